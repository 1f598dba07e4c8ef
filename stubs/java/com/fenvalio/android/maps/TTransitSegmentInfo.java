/*
 * 替身：地图SDK公交换乘方案中的一段（原SDK的jar不可得，类名按调用方 getSegmentInfo() 的用法自定）。
 * 类型取 TBusRoute.BUS_SEGMENT_TYPE_*。
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 换乘方案中的一段：步行、公交或地铁
 */
public class TTransitSegmentInfo {
	private final int mType;
	private final TBusStation mStart;
	private final TBusStation mEnd;
	private final ArrayList<TTransitSegmentLine> mSegmentLine;

	TTransitSegmentInfo(int type, ArrayList<GeoPoint> shapePoints) {
		mType = type;
		mStart = new TBusStation(shapePoints.get(0));
		mEnd = new TBusStation(shapePoints.get(shapePoints.size() - 1));
		mSegmentLine = new ArrayList<TTransitSegmentLine>();
		mSegmentLine.add(new TTransitSegmentLine(shapePoints));
	}

	public int getType() {
		return mType;
	}

	public TBusStation getStart() {
		return mStart;
	}

	public TBusStation getEnd() {
		return mEnd;
	}

	/**
	 * 这一段可乘的线路（替身每段只有一条）
	 */
	public ArrayList<TTransitSegmentLine> getSegmentLine() {
		return mSegmentLine;
	}
}
