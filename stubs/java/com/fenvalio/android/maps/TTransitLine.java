/*
 * 替身：地图SDK的一个公交换乘方案 TTransitLine（原SDK的jar不可得）。
 * 保存 TBusRoute 算出的各段、名称、总长度和用时。
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 公交换乘方案
 */
public class TTransitLine {
	private final String mName;
	private final int mLength;
	private final int mCostTime;
	private final ArrayList<TTransitSegmentInfo> mSegmentInfo;

	TTransitLine(String name, int length, int costTime, ArrayList<TTransitSegmentInfo> segmentInfo) {
		mName = name;
		mLength = length;
		mCostTime = costTime;
		mSegmentInfo = segmentInfo;
	}

	/**
	 * 方案名称，由各段的方式组成，如"步行-公交-步行"
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 总长度（米）
	 */
	public int getLength() {
		return mLength;
	}

	/**
	 * 用时（分钟）
	 */
	public int getCostTime() {
		return mCostTime;
	}

	public ArrayList<TTransitSegmentInfo> getSegmentInfo() {
		return mSegmentInfo;
	}
}
