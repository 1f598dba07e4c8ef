/*
 * 替身：地图SDK的逆地理编码结果 TGeoAddress（原SDK的jar不可得）。
 * 替身没有地名数据，地址文字由所查的坐标生成（经纬度取四位小数）。
 */
package com.fenvalio.android.maps;

import java.util.Locale;

/**
 * 逆地理编码得到的地址
 */
public class TGeoAddress {
	private final GeoPoint mPoint;

	TGeoAddress(GeoPoint point) {
		mPoint = point;
	}

	/**
	 * 地址，如"东经120.1234°，北纬30.1234°附近"
	 */
	public String getAddress() {
		double lon = mPoint.getLongitudeE6() / 1E6;
		double lat = mPoint.getLatitudeE6() / 1E6;
		return String.format(Locale.US, "%s%.4f°，%s%.4f°附近", lon >= 0 ? "东经" : "西经", Math.abs(lon),
				lat >= 0 ? "北纬" : "南纬", Math.abs(lat));
	}

	/**
	 * 完整地址（替身没有省市名称，与getAddress相同）
	 */
	public String getFullName() {
		return getAddress();
	}
}
