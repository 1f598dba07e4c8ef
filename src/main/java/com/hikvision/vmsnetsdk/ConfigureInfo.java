/*
 * Public pair of name and URL strings, both starting as empty strings.
 */
package com.hikvision.vmsnetsdk;

public class ConfigureInfo {
	public String name = "";
	public String url = "";
}
