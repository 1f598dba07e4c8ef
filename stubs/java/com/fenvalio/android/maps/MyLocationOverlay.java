/*
 * 替身：地图SDK的 MyLocationOverlay（原SDK的jar不可得）。
 * 按调用方的用法写成：作为 LocationListener 交给 LocationManager，记下最近一次定位结果，
 * getMyLocation 返回它（还没有定位结果时返回null），并在地图上画出当前位置；
 * 启用时先取设备最近一次已知的定位。
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 我的位置图层
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final MapView mMapView;
	private final Context mContext;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mMyLocationEnabled = false;
	private Location mLastFix = null;

	public MyLocationOverlay(Context context, MapView mapView) {
		mMapView = mapView;
		mContext = context;
		mPaint.setColor(Color.BLUE);
	}

	/**
	 * 启用指南针（替身没有指南针，无事可做）
	 */
	public boolean enableCompass() {
		return false;
	}

	/**
	 * 停用指南针（替身没有指南针，无事可做）
	 */
	public void disableCompass() {
	}

	/**
	 * 启用我的位置：先取最近一次已知的定位，有定位结果时在地图上画出
	 */
	public boolean enableMyLocation() {
		mMyLocationEnabled = true;
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			Location fix = lm.getLastKnownLocation(provider);
			if (fix != null && (mLastFix == null || fix.getTime() > mLastFix.getTime())) {
				mLastFix = fix;
			}
		}
		return true;
	}

	/**
	 * 停用我的位置：不再在地图上画出
	 */
	public void disableMyLocation() {
		mMyLocationEnabled = false;
	}

	/**
	 * 最近一次定位的位置，还没有定位结果时为null
	 */
	public GeoPoint getMyLocation() {
		if (mLastFix == null) {
			return null;
		}
		return new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
	}

	@Override
	public void onLocationChanged(Location location) {
		mLastFix = location;
		mMapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint p = getMyLocation();
		if (mMyLocationEnabled && p != null) {
			Point pos = mapView.getProjection().toPixels(p, null);
			canvas.drawCircle(pos.x, pos.y, 8, mPaint);
		}
	}
}
