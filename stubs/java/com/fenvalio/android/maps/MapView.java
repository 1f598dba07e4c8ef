/*
 * 替身：地图SDK的 MapView（原SDK的jar不可得）。
 * 按调用方的用法写成：可在布局XML中使用的View，保存中心点、级别和图层列表；
 * 画图时依次画各图层（不画底图瓦片）；一次点击（按下、抬起且没有移动）换算成点下的地理坐标，
 * 从最上层到最下层交给各图层的onTap，直到有图层处理为止。
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图视图
 */
public class MapView extends View {
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 12;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	/**
	 * 内置缩放按钮（替身不显示缩放按钮）
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * 显示缩放按钮（替身不显示缩放按钮）
	 */
	public void displayZoomControls(boolean takeFocus) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) <= mTouchSlop
					&& Math.abs(event.getY() - mDownY) <= mTouchSlop) {
				// 点击：把点下的地理坐标从上到下交给各图层
				GeoPoint p = mProjection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
