/*
 * 替身：地图SDK的 OverlayItem（原SDK的jar不可得）。
 * 按调用方的用法写成：一个标注点的位置、标题、说明和图标。
 */
package com.fenvalio.android.maps;

import android.graphics.drawable.Drawable;

/**
 * 地图标注
 */
public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;
	// 为null时用所在图层的默认图标
	Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}
}
