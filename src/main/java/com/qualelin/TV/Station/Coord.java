/*
 * Holds a longitude or plane x, a latitude or plane y, and a height. The two-argument constructor
 * leaves the height at 0, and no value is range-checked.
 */
package com.qualelin.TV.Station;

/**
 * 坐标：经度（或平面x）、纬度（或平面y）、高度
 */
public class Coord {
	private double lon;	//经度
	private double lat;	//纬度
	private double h;	//高度

	public Coord() {
	}

	public Coord(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public Coord(double lon, double lat, double h) {
		this.lon = lon;
		this.lat = lat;
		this.h = h;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLon() {
		return lon;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLat() {
		return lat;
	}
	public void setH(double h) {
		this.h = h;
	}
	public double getH() {
		return h;
	}
}
