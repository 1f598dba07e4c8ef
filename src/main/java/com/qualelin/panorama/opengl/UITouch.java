/*
 * Stores one touch's activity, position and tap count; locationInView ignores its argument and
 * returns the stored position for whatever activity is passed.
 */
package com.qualelin.panorama.opengl;

import android.app.Activity;

import com.qualelin.panorama.structs.CGPoint;

/**
 * 一个触摸点：所在界面、位置和点击次数
 */
public class UITouch {
	private Activity view;
	private CGPoint location;
	private int tapCount;

	public UITouch(Activity view, CGPoint location, int tapCount) {
		this.view = view;
		this.location = location;
		this.tapCount = tapCount;
	}

	public Activity getView() {
		return view;
	}

	// 触摸点在指定界面中的位置
	public CGPoint locationInView(Activity view) {
		return location;
	}
}
