/*
 * Callback contract for gestures on the image view and on its overlaid control buttons.
 */
package com.qualelin.TV.Listeners;

import com.qualelin.TV.Marker.MarkerInfo;

import java.util.ArrayList;
import java.util.EventListener;

public interface ImageTouchListener extends EventListener {

	public void imageClick(ImageTouchEvent imageTouchEvent);

	void imageonDoubleTap(ImageTouchEvent imageTouchEvent);

	public void imageTouch(ImageTouchEvent imageTouchEvent);

	public void imageHold(ImageTouchEvent imageTouchEvent);

	/**
	 * The list holds MarkerInfo values, not the MarkerInfoEx type carried by
	 * ImageMarkerSelectedEvent.
	 */
	public void imageMarkerSelected(ImageTouchEvent imageTouchEvent,
			ArrayList<MarkerInfo> selectMarkerList);

	/**
	 * ControlBtn calls this with its tag on a confirmed single tap, and controlBtnHold on a long
	 * press.
	 */
	public void controlBtnSelected(String tag);

	public void imageFling(ImageTouchEvent e1, ImageTouchEvent e2,
			float velocityX, float velocityY);

	public void controlBtnHold(String tag);

}
