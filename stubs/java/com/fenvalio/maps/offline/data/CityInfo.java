/*
 * 替身：地图SDK内部的底图城市信息 CityInfo（原SDK的jar不可得）。
 * 只有调用方 TOfflineMapInfo 用到的字段。
 */
package com.fenvalio.maps.offline.data;

import com.fenvalio.android.maps.GeoPoint;

/**
 * 城市信息
 */
public class CityInfo {
	public String name;
	public int level;
	public GeoPoint center;
}
