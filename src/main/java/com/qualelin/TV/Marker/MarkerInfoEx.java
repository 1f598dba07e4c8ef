/*
 * Plain string holder for one marker record: GUIDs, type, tag, name, and pixel and geographic
 * shapes. All values are stored unparsed.
 */
package com.qualelin.TV.Marker;

public class MarkerInfoEx {
	private String SymbolGuid;
	private String Guid;
	/**
	 * PixShape and GeoShape stay raw strings; nothing here parses or checks them.
	 */
	private String PixShape;
	private String Type;
	private String Tag;
	private String Name;
	private String GeoShape;
	/** ImageGuid, exposed as StationGuid */
	private String ImageGuid;

	public void setGuid(String Guid) {
		this.Guid = Guid;
	}

	public String getGuid() {
		return this.Guid;
	}

	public void setPixShape(String PixShape) {
		this.PixShape = PixShape;
	}

	public String getPixShape() {
		return this.PixShape;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getType() {
		return this.Type;
	}

	public void setTag(String Tag) {
		this.Tag = Tag;
	}

	public String getTag() {
		return this.Tag;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return this.Name;
	}

	public void setGeoShape(String GeoShape) {
		this.GeoShape = GeoShape;
	}

	public String getGeoShape() {
		return this.GeoShape;
	}

	public void setSymbolGuid(String SymbolGuid) {
		this.SymbolGuid = SymbolGuid;
	}

	public String getSymbolGuid() {
		return this.SymbolGuid;
	}

	/**
	 * Sole way to write ImageGuid; there is no accessor under the field's own name.
	 */
	public void setStationGuid(String StationGuid) {
		this.ImageGuid = StationGuid;
	}

	public String getStationGuid() {
		return this.ImageGuid;
	}
}
