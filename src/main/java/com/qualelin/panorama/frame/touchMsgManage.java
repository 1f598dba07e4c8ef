/*
 * Turns Android motion events into UITouch lists and answers simple questions about them; every
 * method casts the context to Activity, so any other Context throws ClassCastException.
 */
package com.qualelin.panorama.frame;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.qualelin.panorama.opengl.UITouch;
import com.qualelin.panorama.structs.CGPoint;

import java.util.ArrayList;
import java.util.List;

public class touchMsgManage {
	/**
	 * One UITouch per pointer, in pointer-index order, each with the same tap count.
	 */
	public static List<UITouch> getTouches(MotionEvent event, int numTaps, Context context) {
		List<UITouch> touches = new ArrayList<UITouch>();
		for (int i = 0; i < event.getPointerCount(); i++) {
			touches.add(new UITouch((Activity) context, CGPoint.CGPointMake(event.getX(i), event.getY(i)), numTaps));
		}
		return touches;
	}

	public static List<UITouch> getTouches(MotionEvent event, Context context) {
		return getTouches(event, 1, context);
	}

	/**
	 * Compares views by reference; an empty list yields true.
	 */
	public static boolean isTouchInView(List<UITouch> touches, Context context) {
		for (UITouch uiTouch : touches) {
			if (uiTouch.getView() != (Activity) context) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Throws on an empty list.
	 */
	public static CGPoint getLocationOfFirstTouch(List<UITouch> touches, Context context) {
		UITouch touch = touches.get(0);
		return touch.locationInView((Activity) context);
	}

}
