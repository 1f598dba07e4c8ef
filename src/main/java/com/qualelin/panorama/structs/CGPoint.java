/*
 * A mutable screen point with public float coordinates; CGPointMake simply calls the constructor.
 */
package com.qualelin.panorama.structs;

/**
 * 屏幕上的点
 */
public class CGPoint {
	public float x;
	public float y;

	public CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint CGPointMake(float x, float y) {
		return new CGPoint(x, y);
	}
}
