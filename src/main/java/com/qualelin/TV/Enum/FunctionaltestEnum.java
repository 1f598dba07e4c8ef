/*
 * String constants naming the image-navigation actions written to functional-test logs; each value
 * equals its field name.
 */
package com.qualelin.TV.Enum;

/**
 * 功能测试日志中的操作类型
 */
public final class FunctionaltestEnum {
	public static final String locImgByImgID = "locImgByImgID";
	public static final String locImgByLonlat = "locImgByLonlat";
	public static final String findPreImage = "findPreImage";
	public static final String findNextImage = "findNextImage";
	public static final String step = "step";
	public static final String rightImage = "rightImage";
	public static final String leftImage = "leftImage";
}
