/*
 * 替身：地图SDK的驾车路线结果 TDrivingRouteResult（原SDK的jar不可得）。
 * 保存 TDrivingRoute 算出的形状点、各路段描述和总长度。
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 驾车路线规划结果
 */
public class TDrivingRouteResult {
	private final ArrayList<GeoPoint> mShapePoints;
	private final ArrayList<String> mSegDescriptions;
	private final int mLength;

	TDrivingRouteResult(ArrayList<GeoPoint> shapePoints, ArrayList<String> segDescriptions, int length) {
		mShapePoints = shapePoints;
		mSegDescriptions = segDescriptions;
		mLength = length;
	}

	/**
	 * 路线的形状点（起点、各转弯点、终点）
	 */
	public ArrayList<GeoPoint> getShapePoints() {
		return mShapePoints;
	}

	/**
	 * 路线外接矩形的中心点
	 */
	public GeoPoint getCenterPoint() {
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (GeoPoint p : mShapePoints) {
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		return new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLon + maxLon) / 2));
	}

	public int getSegmentCount() {
		return mSegDescriptions.size();
	}

	public String getSegDescription(int i) {
		return mSegDescriptions.get(i);
	}

	/**
	 * 总长度（米）
	 */
	public int getLength() {
		return mLength;
	}
}
