/*
 * Converts between geographic and Gauss plane coordinates, and measures lengths and areas on the
 * plane. GaussToBL and BLToGauss describe a 3-degree zone in metres and WGS842 in degrees as two
 * MKitGeoRefSystem objects, then defer to MKitCoorTrans.GeoCoorTrans. BLH2NEH is a self-contained
 * series projection from packed ddd.mmss latitude and longitude to northing and easting on a given
 * ellipsoid. CaclLength and CaclArea pick a whole-degree central meridian with CanCacl and project
 * every point on WGS84 through ConvertBLH2NEH. They then work on the planar results.
 */
package com.qualelin.TV.Measure;

import com.qualelin.TV.Station.Coord;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据椭球信息进行坐标转换等几个算法
 */

public class CoorTrans {
	// 定义全局变量
	public static final double	BJ54_a	= 6378245;				// 北京54的长半轴
	/**
	 * Each _a is a semi-major axis in metres and each _f an inverse flattening; BLH2NEH takes such
	 * a pair as da and df, and ConvertBLH2NEH passes the WGS84 pair.
	 */
	public static final double	BJ54_f	= 298.3;				// 北京54的反扁率
	public static final double	WGS84_a	= 6378137;
	public static final double	WGS84_f	= 298.257223563;
	public static final double	XA80_a	= 6378140;
	public static final double	XA80_f	= 298.257;
	public static final double	HK80_a	= 6378388;
	public static final double	HK80_f	= 297;

	/**
	 * 高斯直角坐标转经纬度
	 * 
	 * @param X ：高斯坐标X（米）
	 * @param Y ：高斯坐标Y（米）
	 * @return 经度、纬度（度）
	 */
	public static double[] GaussToBL(double X, double Y) {
		double[] BL = new double[2];

		MKitGeoRefSystem srcRef = new MKitGeoRefSystem();// 存储源坐标系统的内存结构
		srcRef.CoordinateSystem = CoordinateSystemType.GAUSS2;// 高斯直角坐标
		srcRef.CoordinateUnit = CoordinateUnitType.Meter;// 直角坐标系是米为单位
		srcRef.PrjZoneType = PrjectionZoneType.ZONE3;// 3度带

		MKitGeoRefSystem destRef = new MKitGeoRefSystem();// 存储目标坐标系统的内存结构
		destRef.CoordinateSystem = CoordinateSystemType.WGS842;// 经纬度坐标
		destRef.CoordinateUnit = CoordinateUnitType.Degree;
		destRef.PrjZoneType = PrjectionZoneType.ZONE3;

		// The two systems differ and the source is not WGS842, so GeoCoorTrans takes the
		// UnProjection path. X and Y are the first and second pair elements, in metres. The result
		// is {longitude, latitude} in degrees, because the Degree code cancels in DEGREE2ANGLE.
		BL = MKitCoorTrans.GeoCoorTrans(srcRef, destRef, X, Y);
		return BL;
	}

	/**
	 * 经纬度转高斯直角坐标
	 * 
	 * @param longitude ：经度（度）
	 * @param latitude ：纬度（度）
	 * @return 高斯坐标X、Y（米）
	 */
	public static double[] BLToGauss(double longitude, double latitude) {
		double[] XY = new double[2];
		MKitGeoRefSystem srcRef = new MKitGeoRefSystem();// 存储源坐标系统的内存结构
		srcRef.CoordinateSystem = CoordinateSystemType.WGS842;// 经纬度坐标
		srcRef.CoordinateUnit = CoordinateUnitType.Degree;
		srcRef.PrjZoneType = PrjectionZoneType.ZONE3;

		MKitGeoRefSystem destRef = new MKitGeoRefSystem();// 存储目标坐标系统的内存结构
		destRef.CoordinateSystem = CoordinateSystemType.GAUSS2;// 高斯直角坐标
		destRef.CoordinateUnit = CoordinateUnitType.Meter;// 直角坐标系是米为单位
		destRef.PrjZoneType = PrjectionZoneType.ZONE3;// 3度带

		// This takes the Projection path. The result holds the projection's dE value first and dN
		// second, in metres, since METER2LENGTH with the Meter code leaves values unchanged.
		XY = MKitCoorTrans.GeoCoorTrans(srcRef, destRef, longitude, latitude);
		return XY;
	}

	/**
	 * 根据椭球信息，坐标转换 （B纬度、L经度、H高程、L0中央子午线经度，均以度分秒表示；mode=1时按0.9996比例缩放）
	 * 
	 * @param mB
	 * @param mL
	 * @param mH
	 * @param dL0dms
	 * @param mode
	 * @param da
	 * @param df
	 * @return
	 */
	public static Coord BLH2NEH(double mB, double mL, double mH, double dL0dms, int mode, double da, double df) {
		double m_B = mB;
		double m_L = mL;
		double m_H = mH;
		double m_L0 = dL0dms;
		double m_a = da;
		double m_f = df;
		int m_mode = mode;

		// 输入以度分秒为单位，转为弧度
		m_B = DMS2Rad(mB);
		m_L = DMS2Rad(mL);
		m_L0 = DMS2Rad(m_L0);
		// l is the offset from the central meridian in radians, the variable every series term
		// below is expanded in; mH skips conversion and is copied straight into the result.
		double l = m_L - m_L0;

		// 用于正算的公式,求解第一偏心率平方e，第二偏心率平方e12
		double e = 2 / m_f - 1 / m_f / m_f;
		double e12 = e / (1 - e);
		double e1 = 1 - e;

		double dsin = Math.sin(m_B);
		double dcos = Math.cos(m_B);
		double l2 = l * l;

		// 需要一些计算的辅助量:
		double N = m_a / Math.sqrt(1 - Math.pow(dsin, 2) * e);
		double dcos2 = Math.pow(dcos, 2);
		// 计算A1、B1、C1、D1、E1、F1、a4、a6、a3、a5系数
		double a4, a6, a3, a5;
		// A1 to F1 are the coefficients of the meridian arc series in powers of e up to e^7, so
		// they depend only on the ellipsoid.
		double A1 = 1 + 0.75 * e + 0.703125 * Math.pow(e, 2) + 0.68359375 * Math.pow(e, 3) + 0.67291259765625
				* Math.pow(e, 4) + 0.6661834716796875 * Math.pow(e, 5) + 0.6615571975708008 * Math.pow(e, 6)
				+ 0.65818190574646 * Math.pow(e, 7);
		double B1 = 0.75 * e + 0.703125 * Math.pow(e, 2) + 0.68359375 * Math.pow(e, 3) + 0.67291259765625
				* Math.pow(e, 4) + 0.6661834716796875 * Math.pow(e, 5) + 0.6615571975708008 * Math.pow(e, 6)
				+ 0.65818190574646 * Math.pow(e, 7);
		double C1 = (15.d / 32.d) * Math.pow(e, 2) + 0.4557291666666667 * Math.pow(e, 3) + 0.4486083984375
				* Math.pow(e, 4) + 0.444122314453125 * Math.pow(e, 5) + 0.4410381317138672 * Math.pow(e, 6)
				+ 0.43878793716430664 * Math.pow(e, 7);
		double D1 = (35.d / 96.d) * Math.pow(e, 3) + 0.35888671875 * Math.pow(e, 4) + 0.3552978515625
				* Math.pow(e, 5) + 0.35283050537109373 * Math.pow(e, 6) + 0.3510303497314453 * Math.pow(e, 7);
		double E1 = (315.d / 1024.d) * Math.pow(e, 4) + 0.304541015625 * Math.pow(e, 5) + 0.3024261474609375
				* Math.pow(e, 6) + 0.3008831569126674 * Math.pow(e, 7);
		double F1 = 0.270703125 * Math.pow(e, 5) + 0.2688232421875 * Math.pow(e, 6) + 0.26745169503348215
				* Math.pow(e, 7);
		double A1_a_e1 = A1 * m_a * e1;
		double B1_a_e1 = -B1 * m_a * e1;
		double C1_a_e1 = -C1 * m_a * e1;
		double D1_a_e1 = -D1 * m_a * e1;
		double E1_a_e1 = -E1 * m_a * e1;
		double F1_a_e1 = -F1 * m_a * e1;

		double X0 = A1_a_e1 * m_B;
		// 修正
		double a0 = B1_a_e1 + C1_a_e1 * Math.pow(dsin, 2) + D1_a_e1 * Math.pow(dsin, 4) + E1_a_e1
				* Math.pow(dsin, 6) + F1_a_e1 * Math.pow(dsin, 8);

		// 高斯坐标
		a4 = (((1.0 / 6.0) * Math.pow(e12, 2) * dcos2 + (3.0 / 8.0) * e12) * dcos2 + 1.0 / 4.0) * dcos2
				- 1.0 / 24.0;
		a6 = ((1.0 / 6.0) * dcos2 - 1.0 / 12.0) * dcos2 + 1.0 / 720.0;
		// The northing is the meridian arc plus the l², l⁴ and l⁶ terms; at l = 0 it reduces to X0
		// + a0·sinB·cosB, the arc alone.
		double x84 = X0 + ((0.5 + (a6 * l2 + a4) * l2) * l2 * N + a0) * dsin * dcos;
		a3 = ((1.0 / 6.0) * e12 * dcos2 + 1.0 / 3.0) * dcos2 - 1.0 / 6.0;
		a5 = (((3.0 / 5.0) * e12 * dcos2 + (1.0 / 5.0 - (29.0 / 60.0) * e12)) * dcos2 - 1.0 / 6.0) * dcos2
				+ 1.0 / 120.0;
		// The easting takes the odd terms in l plus 500000, so a point on the central meridian
		// gets exactly 500000 and points west of it get less.
		double y84 = (1 + (a5 * l2 + a3) * l2) * l * N * dcos + 500000;
		// 缩放处理
		if (m_mode == 1) {
			// Scaling pivots on the central meridian. The 500000 is removed before multiplying and
			// added back, so an easting of 600000 becomes 599960, while the northing scales from
			// the equator.
			x84 = x84 * 0.9996;
			y84 = (y84 - 500000) * 0.9996 + 500000;
		}
		Coord coorResult = new Coord();
		// The northing x84 is stored through setLon and the easting y84 through setLat; CaclLength
		// and CaclArea read the pair back through the same getters.
		coorResult.setLon(x84);
		coorResult.setLat(y84);
		coorResult.setH(m_H);
		return coorResult;
	}

	/**
	 * 角度单位换算，从“度、分、秒”到弧度
	 * 
	 * @param dms
	 * @return
	 */
	private static double DMS2Rad(double dms) {
		int m_Sign = SOD(dms);
		dms = Math.abs(dms);

		// For example, 30.3015 unpacks to Degree 30, Minute 30 and Second ≈15, which is
		// 30.5041667° or ≈0.5324 rad. The 1e-11 nudge keeps a product such as 29.9999999999 from
		// flooring one unit low.
		double Degree = Math.floor(dms + 1e-11);
		double Minute = Math.floor((dms - Degree) * 100.0 + 1e-11);
		double Second = ((dms - Degree) * 100.0 - Minute) * 100.0;

		return (m_Sign * (Degree + (Minute / 60.0) + (Second / 3600.0)) * (Math.PI / 180.0));
	}

	/**
	 * 返回数值的符号
	 * 
	 * @param value
	 * @return
	 */
	private static int SOD(double value) {
		int result = 0;
		if (value > 0) {
			result = 1;
		} else if (value < 0) {
			result = -1;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 角度单位换算，从度到“度、分、秒”
	 * 
	 * @param dDegree
	 * @return
	 */
	public static double Degree2DMS(double dDegree) {
		int m_Sign = SOD(dDegree);
		dDegree = Math.abs(dDegree);

		double temp1 = Math.floor(dDegree + 1e-11);
		double temp2 = (dDegree - temp1) * 60.0;

		double temp3 = Math.floor(temp2 + 1e-11);
		double temp4 = (temp2 - temp3) * 60.0;

		// This packs degrees into ddd.mmss: 30.5041667 gives 30, 30.25 minutes, 30 and 15 seconds,
		// so 30 + 0.30 + 0.0015 = 30.3015; -30.5 becomes -30.30.
		double dms = m_Sign * (temp1 + (temp3 / 100.0) + (temp4 / 10000.0));

		return dms;
	}

	/**
	 * 由度分秒形式向标准度形式转换
	 * 
	 * @param Dms
	 * @return
	 */
	public static double DMS2Degree(double Dms) {
		int m_Sign = SOD(Dms);
		Dms = Math.abs(Dms);

		double Degree = Math.floor(Dms + 1e-11);
		double Minute = Math.floor((Dms - Degree) * 100.0 + 1e-11);
		double Second = ((Dms - Degree) * 100.0 - Minute) * 100.0;

		return (m_Sign * (Degree + (Minute / 60.0) + (Second / 3600.0)));
	}

	/**
	 * 计算长度
	 * 
	 * @param Coords
	 * @return
	 */
	public static double CaclLength(List<Coord> Coords) {
		// A result of -1 means CanCacl rejected the span. Otherwise the result sums the straight
		// segments between consecutive points in list order, without a closing segment, so a
		// single point or an empty list gives 0.
		double result = -1;
		double L = CanCacl(Coords);
		if (L != -1) {
			result = 0;
			List<Coord> PtsNEH = ConvertBLH2NEH(Coords, L);

			for (int i = 0; i < PtsNEH.size() - 1; ++i) {
				Coord ptNEH = PtsNEH.get(i);
				Coord ptNEH1 = PtsNEH.get(i + 1);
				result += Math.sqrt((ptNEH.getLon() - ptNEH1.getLon()) * (ptNEH.getLon() - ptNEH1.getLon())
						+ (ptNEH.getLat() - ptNEH1.getLat()) * (ptNEH.getLat() - ptNEH1.getLat()));
			}

		}
		return result;
	}

	/**
	 * 计算面积
	 * 
	 * @param Coords
	 * @return
	 */
	public static double CaclArea(List<Coord> Coords) {
		double ResultArea = -1;
		double L = CanCacl(Coords);
		if (L != -1) {
			ResultArea = 0;
			List<Coord> PtsNEH = ConvertBLH2NEH(Coords, L);
			for (int i = 0; i < PtsNEH.size(); ++i) {
				int index1 = (i + 0) % PtsNEH.size();
				int index2 = (i + 1) % PtsNEH.size();
				Coord ptNEH = PtsNEH.get(index1);
				Coord ptNEH1 = PtsNEH.get(index2);
				// This adds one trapezoid term per edge, with the modulo closing the ring.
				// Projected points (0,0), (0,10) and (10,0), taken as (getLon, getLat), give the
				// terms 0, 50 and 0, so the area is 50.
				ResultArea += 0.50 * (ptNEH.getLat() - ptNEH1.getLat()) * (ptNEH.getLon() + ptNEH1.getLon());
			}
			ResultArea = Math.abs(ResultArea);
		}
		return ResultArea;
	}

	/**
	 * 判断是否可以计算：经度跨度小于6度时返回中央经线，否则返回-1
	 * 
	 * @param Coords
	 * @return
	 */
	private static double CanCacl(List<Coord> Coords) {
		double dmin = Double.MAX_VALUE;
		double dmax = -Double.MAX_VALUE;
		for (int i = 0; i < Coords.size(); ++i) {
			double cdt = Coords.get(i).getLon();
			if (cdt > dmax)
				dmax = cdt;
			if (cdt < dmin)
				dmin = cdt;
		}
		// Longitudes are decimal degrees, and a span under 6 gives the midpoint truncated toward
		// zero: 113.2 and 115.9 give 114, while 110.0 and 116.5 give -1. An empty list makes dmax
		// - dmin negative and yields 0.
		double L = -1;
		if (dmax - dmin < 6)
			L = (int) ((dmax + dmin) / 2);
		return L;
	}

	/**
	 * 将经度、纬度、高度转换成北、东、高
	 * 
	 * @param Coords ：存放一个点、还是多个点信息的集合
	 * @param L ：中央子午线经度
	 * @return
	 */
	private static List<Coord> ConvertBLH2NEH(List<Coord> Coords, double L) {
		List<Coord> CoordResult = new ArrayList<Coord>();
		if (Coords.size() >= 1)// 判断集合中点的个数
		{
			for (int i = 0; i < Coords.size(); ++i)// 遍历集合中每个点
			{
				Coord Coor = Coords.get(i);
				// L is a whole number of degrees, so it reads the same in packed ddd.mmss form and
				// can be passed as dL0dms unchanged. Height is forced to 0, and mode 0 leaves the
				// result unscaled.
				Coord tempCoor = CoorTrans.BLH2NEH(CoorTrans.Degree2DMS(Coor.getLat()), CoorTrans.Degree2DMS(Coor
						.getLon()), 0, L, 0, WGS84_a, WGS84_f);
				CoordResult.add(tempCoor);
			}
		}
		return CoordResult;
	}
}
