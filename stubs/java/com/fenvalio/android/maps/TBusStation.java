/*
 * 替身：地图SDK公交换乘结果中一段的起止站点（原SDK的jar不可得，类名按调用方 getStart()/getEnd() 的用法自定）。
 */
package com.fenvalio.android.maps;

/**
 * 公交换乘中一段的起点或终点
 */
public class TBusStation {
	private final GeoPoint mPoint;

	TBusStation(GeoPoint point) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
