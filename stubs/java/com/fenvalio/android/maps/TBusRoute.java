/*
 * 替身：地图SDK的公交换乘规划 TBusRoute（原SDK的jar不可得）。
 * 替身没有公交线路数据，方案由两点算出：
 *  方案一 步行到两点连线10%处，乘公交沿街道（先东西、后南北）到90%处，再步行到终点；
 *  方案二 步行到20%处，乘地铁直达80%处，再步行到终点。
 * 每段长度取大圆距离，用时按步行5、公交20、地铁35公里每小时计算；结果经主线程的Handler交给监听者。
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 公交换乘规划
 */
public class TBusRoute {
	public static final int BUS_SEGMENT_TYPE_BUS = 1;
	public static final int BUS_SEGMENT_TYPE_SUBWAY = 2;
	public static final int BUS_SEGMENT_TYPE_WALK = 3;
	public static final int BUS_SEGMENT_TYPE_SUBWAY_WALK = 4;

	public interface OnTransitResultListener {
		void onTransitResult(TTransitResult result, int errCode);
	}

	private final OnTransitResultListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public TBusRoute(OnTransitResultListener listener) {
		mListener = listener;
	}

	/**
	 * 规划从start到end的公交换乘方案
	 * 
	 * @param type
	 *            规划策略（替身总是给出两个方案）
	 */
	public void startRoute(GeoPoint start, GeoPoint end, int type) {
		ArrayList<TTransitLine> lines = new ArrayList<TTransitLine>();

		GeoPoint busOn = along(start, end, 0.1);
		GeoPoint busOff = along(start, end, 0.9);
		lines.add(plan(straight(start, busOn), BUS_SEGMENT_TYPE_BUS, street(busOn, busOff), straight(busOff, end)));

		GeoPoint subwayOn = along(start, end, 0.2);
		GeoPoint subwayOff = along(start, end, 0.8);
		lines.add(plan(straight(start, subwayOn), BUS_SEGMENT_TYPE_SUBWAY, straight(subwayOn, subwayOff),
				straight(subwayOff, end)));

		final TTransitResult result = new TTransitResult(lines);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onTransitResult(result, 0);
			}
		});
	}

	// 步行-乘车-步行的方案
	private static TTransitLine plan(ArrayList<GeoPoint> walk1, int rideType, ArrayList<GeoPoint> ride,
			ArrayList<GeoPoint> walk2) {
		ArrayList<TTransitSegmentInfo> segs = new ArrayList<TTransitSegmentInfo>();
		segs.add(new TTransitSegmentInfo(BUS_SEGMENT_TYPE_WALK, walk1));
		segs.add(new TTransitSegmentInfo(rideType, ride));
		segs.add(new TTransitSegmentInfo(BUS_SEGMENT_TYPE_WALK, walk2));
		String name = "";
		double length = 0;
		double minutes = 0;
		for (TTransitSegmentInfo seg : segs) {
			double len = length(seg.getSegmentLine().get(0).getShapePoints());
			name += (name.length() == 0 ? "" : "-") + typeName(seg.getType());
			length += len;
			minutes += len / (speed(seg.getType()) * 1000 / 60);
		}
		return new TTransitLine(name, (int) Math.round(length), (int) Math.ceil(minutes), segs);
	}

	// 两点连线上比例f处的点
	private static GeoPoint along(GeoPoint a, GeoPoint b, double f) {
		return new GeoPoint((int) Math.round(a.getLatitudeE6() + (b.getLatitudeE6() - a.getLatitudeE6()) * f),
				(int) Math.round(a.getLongitudeE6() + (b.getLongitudeE6() - a.getLongitudeE6()) * f));
	}

	private static ArrayList<GeoPoint> straight(GeoPoint a, GeoPoint b) {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		points.add(a);
		points.add(b);
		return points;
	}

	// 沿街道：先东西向、后南北向
	private static ArrayList<GeoPoint> street(GeoPoint a, GeoPoint b) {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		points.add(a);
		points.add(new GeoPoint(a.getLatitudeE6(), b.getLongitudeE6()));
		points.add(b);
		return points;
	}

	private static double length(ArrayList<GeoPoint> points) {
		double len = 0;
		for (int i = 1; i < points.size(); i++) {
			len += TDrivingRoute.distance(points.get(i - 1), points.get(i));
		}
		return len;
	}

	private static String typeName(int type) {
		switch (type) {
		case BUS_SEGMENT_TYPE_BUS:
			return "公交";
		case BUS_SEGMENT_TYPE_SUBWAY:
			return "地铁";
		default:
			return "步行";
		}
	}

	// 速度（公里每小时）
	private static double speed(int type) {
		switch (type) {
		case BUS_SEGMENT_TYPE_BUS:
			return 20;
		case BUS_SEGMENT_TYPE_SUBWAY:
			return 35;
		default:
			return 5;
		}
	}
}
