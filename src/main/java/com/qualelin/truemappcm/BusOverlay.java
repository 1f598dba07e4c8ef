/*
 * Draws one chosen transit plan on the map, as one polyline per segment. initBus picks a plan from
 * a transit result and keeps its segment list, which both getPoints and draw read. Until initBus
 * is called that list is empty and draw paints nothing. On each draw, every segment's shape points
 * are projected to screen pixels and joined into a Path. Each Path is stroked with one shared
 * Paint, whose colour and dash are reset for each segment's type.
 */
package com.qualelin.truemappcm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.TBusRoute;
import com.fenvalio.android.maps.TTransitLine;
import com.fenvalio.android.maps.TTransitResult;
import com.fenvalio.android.maps.TTransitSegmentInfo;

import java.util.ArrayList;

/**
 * @Description 公交换乘图层，把选中的换乘方案按段画在地图上（步行虚线，公交蓝色，地铁绿色）
 * @ClassName BusOverlay.java
 */
public class BusOverlay extends Overlay {
	private ArrayList<TTransitSegmentInfo> mSegments = new ArrayList<TTransitSegmentInfo>();
	private Paint mPaint;
	/**
	 * Walking segments use 10 px dashes with 8 px gaps, and this one instance serves every walking
	 * segment.
	 */
	private DashPathEffect mDash = new DashPathEffect(new float[] { 10, 8 }, 0);

	public BusOverlay(Context context) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
	}

	/**
	 * 设置选中的换乘方案
	 * @param selected 方案序号
	 */
	public void initBus(Context context, TTransitResult result, int selected) {
		// selected indexes the result's list of transit lines, so it must lie within that list's
		// bounds.
		TTransitLine line = result.getTransitLines().get(selected);
		mSegments = line.getSegmentInfo();
	}

	/**
	 * 方案各段的形状点，依次连成一条
	 */
	public ArrayList<GeoPoint> getPoints() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for (TTransitSegmentInfo seg : mSegments) {
			// Only the first line of each segment is used, as in draw, so the combined list traces
			// exactly what is drawn.
			points.addAll(seg.getSegmentLine().get(0).getShapePoints());
		}
		return points;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// One Point receives every toPixels result, because each x and y is copied into the Path
		// straight away.
		Point point = new Point();
		for (TTransitSegmentInfo seg : mSegments) {
			ArrayList<GeoPoint> points = seg.getSegmentLine().get(0).getShapePoints();
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				mapView.getProjection().toPixels(points.get(i), point);
				if (i == 0) {
					path.moveTo(point.x, point.y);
				} else {
					path.lineTo(point.x, point.y);
				}
			}
			switch (seg.getType()) {
			case TBusRoute.BUS_SEGMENT_TYPE_BUS:
				mPaint.setColor(Color.BLUE);
				// The Paint is shared across segments, so a dash left by an earlier walking
				// segment has to be cleared here and in the subway case.
				mPaint.setPathEffect(null);
				break;
			case TBusRoute.BUS_SEGMENT_TYPE_SUBWAY:
				mPaint.setColor(Color.rgb(0, 160, 60));
				mPaint.setPathEffect(null);
				break;
			default:// 步行、地铁站内步行
				mPaint.setColor(Color.GRAY);
				mPaint.setPathEffect(mDash);
				break;
			}
			canvas.drawPath(path, mPaint);
		}
	}
}
