/*
 * 替身：地图SDK的公交换乘结果 TTransitResult（原SDK的jar不可得）。
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 公交换乘规划结果
 */
public class TTransitResult {
	private final ArrayList<TTransitLine> mTransitLines;

	TTransitResult(ArrayList<TTransitLine> transitLines) {
		mTransitLines = transitLines;
	}

	/**
	 * 各换乘方案
	 */
	public ArrayList<TTransitLine> getTransitLines() {
		return mTransitLines;
	}
}
