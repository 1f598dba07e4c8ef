/*
 * 替身：地图SDK的 Projection（原SDK的jar不可得）。
 * 按调用方的用法写成：用Web墨卡托投影（256像素瓦片）在地理坐标与MapView的屏幕像素之间换算，
 * 屏幕中心对应地图中心点。
 */
package com.fenvalio.android.maps;

import android.graphics.Point;

/**
 * 地理坐标与屏幕像素的换算
 */
public class Projection {
	private static final int TILE_SIZE = 256;
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * 地理坐标转为屏幕像素，out为null时新建一个Point
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = worldSize();
		GeoPoint center = mMapView.getMapCenter();
		double x = worldX(in, size) - worldX(center, size) + mMapView.getWidth() / 2.0;
		double y = worldY(in, size) - worldY(center, size) + mMapView.getHeight() / 2.0;
		out.set((int) Math.round(x), (int) Math.round(y));
		return out;
	}

	/**
	 * 屏幕像素转为地理坐标
	 */
	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		GeoPoint center = mMapView.getMapCenter();
		double wx = worldX(center, size) + x - mMapView.getWidth() / 2.0;
		double wy = worldY(center, size) + y - mMapView.getHeight() / 2.0;
		double lon = wx / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * wy / size)));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	// 当前级别下整个世界的像素宽度
	private double worldSize() {
		return TILE_SIZE * Math.pow(2, mMapView.getZoomLevel());
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}
}
