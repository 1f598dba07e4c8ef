/*
 * A plain holder for one attribute of a marker: the marker's GUID plus an attribute name and
 * value. All three are strings with no checks, so any of them may be null.
 */
package com.qualelin.TV.Marker;

/**
 * 标注属性（TrueMap_Marker_Attribute表的一行）
 */
public class MarkerAttribute {
	private String markerGuid;		//标注ID
	private String attributeName;	//属性名
	private String attributeValue;	//属性值

	public void setMarkerGuid(String markerGuid) {
		this.markerGuid = markerGuid;
	}
	public String getMarkerGuid() {
		return markerGuid;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	public String getAttributeValue() {
		return attributeValue;
	}
}
