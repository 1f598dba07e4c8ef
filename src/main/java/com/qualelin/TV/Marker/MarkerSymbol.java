/*
 * A plain holder for a marker symbol: GUID, name, tag and image. The setters store the given
 * references as they are, so the Bitmap stays shared with the caller.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

/**
 * 标注符号（TrueMap_Symbol表的一行）
 */
public class MarkerSymbol {
	private String guid;		//符号ID
	private String name;		//符号名称
	private String tag;			//符号标签
	private Bitmap symolBm;		//符号图片

	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getGuid() {
		return guid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTag() {
		return tag;
	}
	public void setSymolBm(Bitmap symolBm) {
		this.symolBm = symolBm;
	}
	public Bitmap getSymolBm() {
		return symolBm;
	}
}
