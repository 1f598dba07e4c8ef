/*
 * Package-private holder for a version description and a download address, both null until set.
 */
package com.hikvision.vmsnetsdk;

public class ClientVersionInfo {
	String versionDesc = null;
	String downloadAddr = null;
}
