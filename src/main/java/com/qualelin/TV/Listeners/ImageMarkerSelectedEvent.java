/*
 * Event carrying the touch that picked markers plus the MarkerInfoEx list it hit, both exposed as
 * public fields.
 */
package com.qualelin.TV.Listeners;

import com.qualelin.TV.Marker.MarkerInfoEx;

import java.util.ArrayList;
import java.util.EventObject;

public class ImageMarkerSelectedEvent extends EventObject {
	private static final long serialVersionUID = 7474868470368279685L;
	public ArrayList<MarkerInfoEx> markers;
	public ImageTouchEvent imageTouchEvent;
	/**
	 * Stores the caller's list reference as given, so later changes to that list show through the
	 * event.
	 */
	public ImageMarkerSelectedEvent(Object source,
			ImageTouchEvent imageTouchEvent, ArrayList<MarkerInfoEx> markers) {
		super(source);
		this.imageTouchEvent = imageTouchEvent;
		this.markers = markers;
	}

}
