/*
 * Describes a coordinate reference setup: system type, unit code, central meridian, zoning scheme
 * and ellipsoid semi-major axis and inverse flattening, with defaults taken from
 * CoordinateSystemType, PrjectionZoneType and CoorTrans. One helper picks a comparison tolerance
 * from the system type, and the other checks that the unit code fits that type.
 */
package com.qualelin.TV.Measure;

public class MKitGeoRefSystem {
	/**
	 * 坐标系统定义(0:经纬度,1:平面地理坐标系统,2:用户自定义)
	 */
	public int CoordinateSystem = CoordinateSystemType.WGS842;
	/**
	 * 坐标单位( 1:米/10：分米/100：厘米/1000：毫米/2000：十分之二米/3000：千分之三米)
	 * 经纬度（3600000：秒/60000：分/1000：度）
	 */
	public int CoordinateUnit = 1000;
	/**
	 * 中央经线,单位：度，分，秒
	 */
	public double CenterMeridian = 0;
	/**
	 * 投影分带方式（0： 3 度带/1： 6 度带/2：自定义中央经线）
	 */
	public int PrjZoneType = PrjectionZoneType.ZONEX;
	/**
	 * 椭球长半轴
	 */
	public double LongHalfAxis = CoorTrans.WGS84_a;
	/**
	 * 椭球扁率的倒数
	 */
	public double ReciprocalOfFlatRate = CoorTrans.WGS84_f;

	/**
	 * 不同坐标系统坐标的精度
	 */
	public double CoorPrecision() {
		double dPrecision;
		// The GAUSS2 system gets the looser 1e-7 tolerance; every other system gets 1e-10.
		if (this.CoordinateSystem == CoordinateSystemType.GAUSS2)
			dPrecision = 1e-7;
		else
			dPrecision = 1.0e-10;
		return dPrecision;
	}

	public boolean IsValid() {
		boolean bValid = false;

		// WGS842 needs one of the three angular unit codes, and GAUSS2 needs any code except those
		// three: GAUSS2 with 100 passes, GAUSS2 with 1000 fails. UNKCS2 accepts any unit.
		if (this.CoordinateSystem == CoordinateSystemType.WGS842
				&& (this.CoordinateUnit == 3600000 || this.CoordinateUnit == 60000 || this.CoordinateUnit == 1000)) {
			bValid = true;
		} else if (this.CoordinateSystem == CoordinateSystemType.GAUSS2 && this.CoordinateUnit != 3600000 && this.CoordinateUnit != 60000
				&& this.CoordinateUnit != 1000) {
			bValid = true;
		} else if (this.CoordinateSystem == CoordinateSystemType.UNKCS2) {
			bValid = true;
		}

		return bValid;
	}
}
