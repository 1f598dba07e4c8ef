/*
 * Plain holder for a marker placed by location: longitude, latitude, height, bitmap, type, name,
 * image and station IDs, a GUID and a distance. Some setter pairs write the same field, so the
 * last call wins.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

public class MarkerForAR {
	private double lon;
	private double lat;
	private double h;
	private Bitmap markerBm;
	private String markerType;
	private String imageID;
	private String name;
	private String stationID;
	/**
	 * Only stored here; nothing in this class computes it.
	 */
	private double distance;
	private String markerGuid;

	/**
	 * Writes the same field as setLon, so station X and longitude always read back equal.
	 */
	public void setStationX(double stationX) {
		this.lon = stationX;
	}

	public double getStationX() {
		return this.lon;
	}

	/**
	 * Writes the same field as setLat.
	 */
	public void setStationY(double stationY) {
		this.lat = stationY;
	}

	public double getStationY() {
		return this.lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLon() {
		return this.lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLat() {
		return this.lat;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public String getStationID() {
		return this.stationID;
	}

	/**
	 * Writes the same field as setH.
	 */
	public void setStaionH(double staionH) {
		this.h = staionH;
	}

	public double getStaionH() {
		return this.h;
	}

	public void setH(double h) {
		this.h = h;
	}

	public double getH() {
		return this.h;
	}

	public void setMarkerType(String markerType) {
		this.markerType = markerType;
	}

	public String getMarkerType() {
		return this.markerType;
	}

	public void setMarkerGuid(String markerID) {
		this.markerGuid = markerID;
	}

	public String getMarkerGuid() {
		return this.markerGuid;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getImageID() {
		return this.imageID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setMarkerBm(Bitmap markerBm) {
		this.markerBm = markerBm;
	}

	public Bitmap getMarkerBm() {
		return this.markerBm;
	}

	public double getDistance() {
		return this.distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
