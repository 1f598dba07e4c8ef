/*
 * 替身：地图SDK内部的本地地图包文件描述 MapPackageItem（原SDK的jar不可得）。
 * 只有调用方 TOfflineMapInfo 用到的字段。
 */
package com.fenvalio.maps.offline.data;

/**
 * 本地地图包文件
 */
public class MapPackageItem {
	public long size;
	public int type;
	public String version;
	public String filePath;
}
