/*
 * A map overlay that draws a driving route as one blue, semi-transparent, 6-pixel polyline.
 * setDrivingResult takes the route's shape points, and each draw projects every point to screen
 * pixels and joins them in order.
 */
package com.qualelin.truemappcm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.TDrivingRouteResult;

import java.util.ArrayList;

/**
 * @Description 驾车路线图层，把规划出的路线画在地图上
 * @ClassName DrivingOverlay.java
 */
public class DrivingOverlay extends Overlay {
	private ArrayList<GeoPoint> mPoints = new ArrayList<GeoPoint>();
	private Paint mPaint;

	public DrivingOverlay(Context context) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLUE);
		mPaint.setAlpha(180);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
	}

	/**
	 * 设置驾车路线
	 */
	public void setDrivingResult(TDrivingRouteResult result) {
		mPoints = result.getShapePoints();
	}

	/**
	 * 路线的形状点
	 */
	public ArrayList<GeoPoint> getPoints() {
		return mPoints;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Fewer than two points cannot form a line, so nothing is drawn. The route is projected
		// again on every draw, so it follows the current map view.
		if (mPoints.size() < 2) {
			return;
		}
		Path path = new Path();
		// A single Point is reused for every projection, and the path takes its values immediately
		// after each call.
		Point point = new Point();
		for (int i = 0; i < mPoints.size(); i++) {
			mapView.getProjection().toPixels(mPoints.get(i), point);
			if (i == 0) {
				path.moveTo(point.x, point.y);
			} else {
				path.lineTo(point.x, point.y);
			}
		}
		canvas.drawPath(path, mPaint);
	}
}
