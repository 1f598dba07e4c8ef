/*
 * Integer zoom levels 0 to 4 for online images; each value equals its level number.
 */
package com.qualelin.TV.Enum;

/**
 * 在线图片的缩放级别
 */
public final class ZoomEnum {
	public static final int zoom_Level0 = 0;
	public static final int zoom_Level1 = 1;
	public static final int zoom_Level2 = 2;
	public static final int zoom_Level3 = 3;
	public static final int zoom_Level4 = 4;
}
