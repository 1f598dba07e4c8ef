/*
 * Stores one station's descriptive data as a mutable bean, and lets a station stand for a node
 * that groups other StationInfo objects through isNode, nodeList and nodeIsBegin. Every setter
 * just assigns its argument, so a Coord or list passed in stays shared with the caller.
 */
package com.qualelin.TV.Station;

import java.util.ArrayList;

public class StationInfo {
	private String stationId;				//站点
	private String address;					//返回所处位置的详细名称    
	private Coord coord;
	private String cityCode;				//所处城市编码
	/**
	 * The camera count is kept as a String, so nothing here parses or validates it.
	 */
	private String  cameraNo;				//相机数量
    private boolean isNode = false;			//是否为交点
    /**
     * Stays null until setNodeList is called, even when isNode is true.
     */
    private ArrayList<StationInfo> nodeList;//交点包含的站点
    /**
     * Defaults to 0; no values for it are defined or checked here.
     */
    private int nodeIsBegin;				//此站点作为交点时，记录是否为起点或终点
    private double yaw;
    
    public void setStationId(String stationId){
    	this.stationId = stationId;
    }
    public String getStationId(){
    	return stationId;
    }
    public void setAddress(String address){
    	this.address =address;
    }
    public String getAddress(){
    	return address;
    }
    public void setCoord(Coord coord){
    	this.coord = coord;
    }
	public Coord getCoord(){
		return this.coord;
	}
    public void setCityCode(String cityCode){
    	this.cityCode = cityCode;
    }
    public String getCityCode(){
    	return cityCode;
    }
    public void setCameraNo(String cameraNo){
    	this.cameraNo = cameraNo;
    }
    public String getCameraNo(){
    	return cameraNo;
    }
    public void setNode(boolean isNode){
    	this.isNode=isNode;
    }
    public boolean isNode(){
    	return isNode;
    }
    public void setNodeList(ArrayList<StationInfo> nodeList){
    	this.nodeList = nodeList;
    }
    public ArrayList<StationInfo> getNodeList(){
    	return nodeList;
    }
    public void setNodeIsBegin(int nodeIsBeginOrEnd){
    	this.nodeIsBegin = nodeIsBeginOrEnd;
    }
    public int getNodeIsBegin(){
    	return nodeIsBegin;
    }
    public void setYaw(double yaw){
    	this.yaw = yaw;
    }
    public double getYaw(){
    	return yaw;
    }
}
