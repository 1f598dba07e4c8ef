/*
 * 替身：地图SDK内部的可下载地图包描述 RemoteMapPackage（原SDK的jar不可得）。
 * 只有调用方 TOfflineMapInfo 用到的字段；center 为"经度,纬度"文字，由 GeoPointUtil 转换。
 */
package com.fenvalio.maps.offline.remote;

/**
 * 可下载的离线地图包
 */
public class RemoteMapPackage {
	public String city;
	public long size;
	public int type;
	public int level;
	public String center;
	public String url;
	public String version;
}
