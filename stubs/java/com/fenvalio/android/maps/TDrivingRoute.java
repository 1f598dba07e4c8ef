/*
 * 替身：地图SDK的驾车路线规划 TDrivingRoute（原SDK的jar不可得）。
 * 替身没有路网数据，路线由两点（及途经点）算出：每两点之间先沿纬线东西向行驶、再沿经线南北向行驶，
 * 每段的长度取大圆距离，描述写明方向和长度；结果经主线程的Handler交给监听者（errCode为0表示成功）。
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Looper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 驾车路线规划
 */
public class TDrivingRoute {
	private static final double EARTH_RADIUS = 6371000;

	public interface OnDrivingResultListener {
		void onDrivingResult(TDrivingRouteResult result, int errCode);
	}

	private final OnDrivingResultListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public TDrivingRoute(OnDrivingResultListener listener) {
		mListener = listener;
	}

	/**
	 * 规划从start经过points到end的驾车路线
	 * 
	 * @param type
	 *            规划策略（替身只有一种走法）
	 */
	public void startRoute(GeoPoint start, GeoPoint end, ArrayList<GeoPoint> points, int type) {
		ArrayList<GeoPoint> stops = new ArrayList<GeoPoint>();
		stops.add(start);
		stops.addAll(points);
		stops.add(end);

		ArrayList<GeoPoint> shape = new ArrayList<GeoPoint>();
		ArrayList<String> desc = new ArrayList<String>();
		ArrayList<String> dirs = new ArrayList<String>();
		ArrayList<Integer> lengths = new ArrayList<Integer>();
		shape.add(start);
		for (int i = 1; i < stops.size(); i++) {
			GeoPoint from = stops.get(i - 1);
			GeoPoint to = stops.get(i);
			GeoPoint corner = new GeoPoint(from.getLatitudeE6(), to.getLongitudeE6());
			// 东西向一段
			if (from.getLongitudeE6() != to.getLongitudeE6()) {
				dirs.add(to.getLongitudeE6() > from.getLongitudeE6() ? "东" : "西");
				lengths.add((int) Math.round(distance(from, corner)));
				shape.add(corner);
			}
			// 南北向一段
			if (from.getLatitudeE6() != to.getLatitudeE6()) {
				dirs.add(to.getLatitudeE6() > from.getLatitudeE6() ? "北" : "南");
				lengths.add((int) Math.round(distance(corner, to)));
				shape.add(to);
			}
		}
		int total = 0;
		for (int i = 0; i < dirs.size(); i++) {
			total += lengths.get(i);
			desc.add((i == 0 ? "从起点" : "") + "向" + dirs.get(i) + "行驶" + lengthText(lengths.get(i))
					+ (i == dirs.size() - 1 ? "，到达终点。" : "；"));
		}
		final TDrivingRouteResult result = new TDrivingRouteResult(shape, desc, total);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onDrivingResult(result, 0);
			}
		});
	}

	/**
	 * 两点间的大圆距离（米）
	 */
	static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	// 长度文字：不足1000米用米，否则用公里
	private static String lengthText(int length) {
		if (length < 1000) {
			return length + "米";
		}
		return new DecimalFormat("0.0").format(length / 1000.0) + "公里";
	}
}
