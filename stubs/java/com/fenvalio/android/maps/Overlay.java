/*
 * 替身：地图SDK的 Overlay 图层基类（原SDK的jar不可得）。
 * 按调用方（CaseMapActivity、MMapActivity、RMONActivity 的图层子类）用到的方法写成，默认什么都不画、不处理事件。
 */
package com.fenvalio.android.maps;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 地图图层
 */
public abstract class Overlay {

	/**
	 * 可点选的图层（标记接口）
	 */
	public interface Snappable {
	}

	/**
	 * 画图层
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * 画图层，返回true表示需要继续重画
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/**
	 * 点击地图，返回true表示已处理
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
