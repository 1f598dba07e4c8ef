/*
 * 替身：地图SDK的 MapController（原SDK的jar不可得）。
 * 按调用方的用法写成：设置MapView的级别和中心点；替身不做动画，animateTo直接移到目标点。
 */
package com.fenvalio.android.maps;

/**
 * 地图控制器，控制平移和缩放
 */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(int zoom) {
		mMapView.mZoom = zoom;
		mMapView.postInvalidate();
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.postInvalidate();
	}

	/**
	 * 移到指定点（替身不做动画）
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * 停止动画（替身没有动画，无事可做）
	 */
	public void stopAnimation(boolean jumpToFinish) {
	}
}
