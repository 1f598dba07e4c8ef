/*
 * Image view that shows the bitmap of the MarkerInfo it is given and keeps that MarkerInfo for
 * later lookup.
 */
package com.qualelin.TV.Marker;

import android.content.Context;
import android.widget.ImageView;

public class MarkerForShow extends ImageView {
	private MarkerInfo markerInfo;

	public MarkerForShow(Context context) {
		super(context);
	}

	/**
	 * The argument must not be null, since its bitmap is read at once; the bitmap is read only
	 * here, so a later setMarkerBm on the MarkerInfo does not update this view.
	 */
	public void setMarkerInfo(MarkerInfo markerInfo) {
		this.markerInfo = markerInfo;
		this.setImageBitmap(markerInfo.getMarkerBm());
	}

	public MarkerInfo getMarkerInfo() {
		return this.markerInfo;
	}
}
