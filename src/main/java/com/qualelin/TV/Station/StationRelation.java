/*
 * Pairs a station ID string with a yaw value, both held in plain mutable fields.
 */
package com.qualelin.TV.Station;

public class StationRelation {
	private String stationID;
	private double yaw;
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}
	public String getStationID() {
		return stationID;
	}
	public void setYaw(double yaw) {
		this.yaw = yaw;
	}
	public double getYaw() {
		return yaw;
	}
}
