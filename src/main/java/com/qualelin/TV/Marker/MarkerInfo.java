/*
 * Plain holder for one marker: scale values within an image, latitude and longitude, symbol GUID,
 * name and tag, text, image ID, ID and bitmap. Values are stored as given, with no checks, and
 * unset fields stay null or 0.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

public class MarkerInfo {
	/**
	 * Stored without range checks; nothing in this class computes or limits these values.
	 */
	private double imageXScale;
	private double imageYScale;
	private String symbolGuid;
	private double lat;
	private double lon;
	private String symbolName;
	private String symbolTag;
	private String text;
	private String imageID;
	/**
	 * Kept apart from symbolGuid; the two are never linked or checked against each other here.
	 */
	private String id;
	/**
	 * MarkerForShow reads this once when the marker is attached to it.
	 */
	private Bitmap markerBm;

	public void setImageXScale(double imageXScale) {
		this.imageXScale = imageXScale;
	}

	public double getImageXScale() {
		return this.imageXScale;
	}

	public void setImageYScale(double imageYScale) {
		this.imageYScale = imageYScale;
	}

	public double getImageYScale() {
		return this.imageYScale;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getImageID() {
		return this.imageID;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void setMarkerBm(Bitmap markerBm) {
		this.markerBm = markerBm;
	}

	public Bitmap getMarkerBm() {
		return this.markerBm;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setSymbolGuid(String symbolGuid) {
		this.symbolGuid = symbolGuid;
	}

	public String getSymbolGuid() {
		return this.symbolGuid;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	public String getSymbolTag() {
		return symbolTag;
	}

	public void setSymbolTag(String symbolTag) {
		this.symbolTag = symbolTag;
	}
}
