/*
 * 替身：地图SDK公交换乘结果中一段所走的线路（原SDK的jar不可得，类名按调用方 getSegmentLine() 的用法自定）。
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 一段换乘所走线路的形状
 */
public class TTransitSegmentLine {
	private final ArrayList<GeoPoint> mShapePoints;

	TTransitSegmentLine(ArrayList<GeoPoint> shapePoints) {
		mShapePoints = shapePoints;
	}

	public ArrayList<GeoPoint> getShapePoints() {
		return mShapePoints;
	}
}
