/*
 * Mutable record for one junction entry: the source and target station IDs, planar X and Y, B, L
 * and H, an integer angle, link and segment GUIDs and a road name. It has only plain getters and
 * setters, with no checks, so any value, including null strings or out-of-range numbers, is stored
 * and returned unchanged.
 */
package com.qualelin.TV.Junction;

public class JunctionInfoEx {
	String strSourceStationID;
	String strTargetStationID;
	double fX;
	double fY;
	double fB;
	double fL;
	double fH;
	/**
	 * Whole-number angle, unlike the double-valued coordinates, so a fractional value must be
	 * rounded by the caller before setAngle.
	 */
	int iAngle;
	String strLinkGuid;
	String strSegmentGuid;
	String strRoadName;

	/**
	 * Leaves every field at its Java default: null strings and 0 numbers, until the setters run.
	 */
	public JunctionInfoEx() {

	}

	public String getSourceStationID() {
		return strSourceStationID;
	}

	public String getTargetStationID() {
		return strTargetStationID;
	}

	public double getX() {
		return this.fX;
	}

	public double getY() {
		return this.fY;
	}

	public double getB() {
		return this.fB;
	}

	public double getL() {
		return this.fL;
	}

	public double getH() {
		return this.fH;
	}

	public int getAngle() {
		return this.iAngle;
	}

	public String getLinkGuid() {
		return this.strLinkGuid;
	}

	public String getSegmentGuid() {
		return this.strSegmentGuid;
	}

	public String getRoadName() {
		return this.strRoadName;
	}

	public void setSourceStationID(String value) {
		this.strSourceStationID = value;
	}

	public void setTargetStationID(String value) {
		this.strTargetStationID = value;
	}

	/** 设置X坐标 */
	public void setX(double value) {
		this.fX = value;
	}

	/** 设置Y坐标 */
	public void setY(double value) {
		this.fY = value;
	}

	/** 设置纬度 */
	public void setB(double value) {
		this.fB = value;
	}

	/** 设置经度 */
	public void setL(double value) {
		this.fL = value;
	}

	/** 设置高度 */
	public void setH(double value) {
		this.fH = value;
	}

	/** 设置角度 */
	public void setAngle(int value) {
		this.iAngle = value;
	}

	/** 设置 LinkGuid */
	public void setLinkGuid(String value) {
		this.strLinkGuid = value;
	}

	/** 设置 SegmentGuid */
	public void setSegmentGuid(String value) {
		this.strSegmentGuid = value;
	}

	/** 设置 RoadName */
	public void setRoadName(String value) {
		this.strRoadName = value;
	}
}
