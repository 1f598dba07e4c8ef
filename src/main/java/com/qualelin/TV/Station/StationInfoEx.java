/*
 * Carries the full record for one station as a mutable bean: position and orientation values,
 * capture time, segment and link GUIDs, neighbour station IDs, image-number matching data and a
 * set of image-availability flags. Fields are read and written only through paired accessors that
 * store and return values without checks or conversion. Neighbouring stations are referenced by ID
 * strings rather than objects, so walking a chain of stations means looking each ID up elsewhere.
 */
package com.qualelin.TV.Station;

public class StationInfoEx {

	//站点基本信息
	private String stationId;				//站点编号
	private double x;						//站点X坐标
	private double y;
	private double lat;
	private double lon;
	private double h;
	private double yaw;
	private double pich;
	private double roll;
	/**
	 * Time is held as an unparsed String, so comparing records by it is textual unless a caller
	 * parses it.
	 */
	private String time;
	private String segmentGuid;
	/**
	 * Sort index and direction are plain ints defaulting to 0; no range is enforced here.
	 */
	private int sortIDX;
	private int direction;
	private String linkGuid;
	/**
	 * Capitalised field names such as Extend and DataType are still reached through setExtend,
	 * getExtend, setDataType and getDataType.
	 */
	private String Extend;
	/**
	 * Previous and next neighbours are stored as station ID strings and stay null until set.
	 */
	private String stationIdPre;
	private int DataType;
	private String stationIdNext;
	private String vid;
	private String address;
	private int versionNum;
	//站点图片编号匹配信息
	private int imgNos;
	/**
	 * imgNos is an int while MatchedImgNos is a String; the two are set independently and nothing
	 * here keeps them consistent.
	 */
	private String MatchedImgNos;
	//站点图片标识信息
	private boolean hasMarkerNum;
	/**
	 * Like hasMarkerNum above, every flag in this block defaults to false until its setter runs.
	 */
	private boolean hasHistory;
	private boolean hasNarrowImg;
	private boolean hasWideImg;
	private boolean hasSinglePano;
	private boolean hasSequencePano;
	private boolean hasPortableImg;
	private boolean hasReversedImg;
	private boolean hasBrothers;
	
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getStationId() {
		return stationId;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getX() {
		return x;
	}
	public void setY(double y) {
		this.y = y;
	}
	public double getY() {
		return y;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLat() {
		return lat;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLon() {
		return lon;
	}
	public void setH(double h) {
		this.h = h;
	}
	public double getH() {
		return h;
	}
	public void setYaw(double yaw) {
		this.yaw = yaw;
	}
	public double getYaw() {
		return yaw;
	}
	public void setPich(double pich) {
		this.pich = pich;
	}
	public double getPich() {
		return pich;
	}
	public void setRoll(double roll) {
		this.roll = roll;
	}
	public double getRoll() {
		return roll;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setSegmentGuid(String segmentGuid) {
		this.segmentGuid = segmentGuid;
	}
	public String getSegmentGuid() {
		return segmentGuid;
	}
	public void setSortIDX(int sortIDX) {
		this.sortIDX = sortIDX;
	}
	public int getSortIDX() {
		return sortIDX;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public int getDirection() {
		return direction;
	}
	public void setLinkGuid(String linkGuid) {
		this.linkGuid = linkGuid;
	}
	public String getLinkGuid() {
		return linkGuid;
	}
	public void setExtend(String extend) {
		this.Extend = extend;
	}
	public String getExtend() {
		return Extend;
	}
	public void setStationIdPre(String stationIdPre){
		this.stationIdPre = stationIdPre;
	}
	public String getStationIdPre(){
		return stationIdPre;
	}
	public void setDataType(int dataType){
		this.DataType = dataType;
	}
	public int getDataType(){
		return DataType;
	}
	public void setStationIdNext(String stationIdNext){
		this.stationIdNext = stationIdNext;
	}
	public String getStationIdNext(){
		return stationIdNext;
	}
	public void setVid(String vid){
		this.vid = vid;
	}
	public String getVid(){
		return vid;
	}
	public void setAddress(String address){
		this.address = address;
	}
	public String getAddress(){
		return address;
	}
	public void setVersionNum(int versionNum){
		this.versionNum = versionNum;
	}
	public int getVersionNum(){
		return versionNum;
	}
	public void setImgNos(int imgNos){
		this.imgNos = imgNos;
	}
	public int getImgNos(){
		return imgNos;
	}
	public void setMatchedImgNos(String MatchedImgNos){
		this.MatchedImgNos = MatchedImgNos;
	}
	public String getMatchedImgNos(){
		return MatchedImgNos;
	}
	/**
	 * The first four flags use a lower-case accessor form such as sethasMarkerNum and
	 * ishasMarkerNum, so code calling them by name must match that spelling.
	 */
	public void sethasMarkerNum(boolean hasMarkerNum) {
		this.hasMarkerNum = hasMarkerNum;
	}
	public boolean ishasMarkerNum() {
		return hasMarkerNum;
	}
	public void sethasHistory(boolean hasHistory) {
		this.hasHistory = hasHistory;
	}
	public boolean ishasHistory() {
		return hasHistory;
	}
	public void sethasNarrowImg(boolean hasNarrowImg) {
		this.hasNarrowImg = hasNarrowImg;
	}
	public boolean ishasNarrowImg() {
		return hasNarrowImg;
	}
	public void sethasWideImg(boolean hasWideImg) {
		this.hasWideImg = hasWideImg;
	}
	public boolean ishasWideImg() {
		return hasWideImg;
	}
	public void setHasSinglePano(boolean hasSinglePano) {
		this.hasSinglePano = hasSinglePano;
	}
	public boolean isHasSinglePano() {
		return hasSinglePano;
	}
	public void setHasSequencePano(boolean hasSequencePano) {
		this.hasSequencePano = hasSequencePano;
	}
	public boolean isHasSequencePano() {
		return hasSequencePano;
	}
	public void setHasPortableImg(boolean hasPortableImg) {
		this.hasPortableImg = hasPortableImg;
	}
	public boolean isHasPortableImg() {
		return hasPortableImg;
	}
	/**
	 * This pair is named HasReversed while the field is hasReversedImg, so anything mapping by
	 * property name sees hasReversed.
	 */
	public void setHasReversed(boolean hasReversed) {
		this.hasReversedImg = hasReversed;
	}
	public boolean isHasReversed() {
		return hasReversedImg;
	}
	public void setHasBrothers(boolean hasBrothers) {
		this.hasBrothers = hasBrothers;
	}
	public boolean isHasBrothers() {
		return hasBrothers;
	}
	
}
