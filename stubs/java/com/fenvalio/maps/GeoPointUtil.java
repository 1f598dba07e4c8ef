/*
 * 替身：地图SDK内部的 GeoPointUtil（原SDK的jar不可得）。
 * 按调用方 TOfflineMapInfo 的用法写成：把离线地图包描述中的中心点文字（"经度,纬度"）转为 GeoPoint。
 */
package com.fenvalio.maps;

import com.fenvalio.android.maps.GeoPoint;

public class GeoPointUtil {

	/**
	 * "经度,纬度"（度）转为 GeoPoint
	 */
	public static GeoPoint toGeoPoint(String lonLat) {
		String[] parts = lonLat.split(",");
		double lon = Double.parseDouble(parts[0].trim());
		double lat = Double.parseDouble(parts[1].trim());
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
