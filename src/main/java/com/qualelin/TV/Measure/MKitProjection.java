/*
 * Converts points between geographic latitude/longitude, held in a packed decimal
 * degrees.minutes-seconds form, and Gauss transverse-Mercator plane coordinates on a chosen
 * ellipsoid. m_da and m_df start at zero and every conversion reads them, so SetDatumPara must run
 * first. Each Set method validates its input and, on success, overwrites the shared B/L/H state;
 * each Get method projects that stored state, so a Set must come before the matching Get. The zone
 * variants derive the zone number and central meridian, delegate to the WithL0 pair, and add or
 * strip the zone number as a millions prefix on the easting.
 */
package com.qualelin.TV.Measure;

public class MKitProjection {
	/**
	 * 椭球长半轴
	 */
	private double m_da;
	/**
	 * 椭球扁率的倒数
	 */
	private double m_df;
	/**
	 * 纬度，单位为度，分，秒
	 */
	private double m_dB;
	/**
	 * 经度，单位为度，分，秒
	 */
	private double m_dL;
	/**
	 * 大地高
	 */
	private double m_dH;
	/**
	 * 大地X坐标
	 */
	private double m_dX;
	/**
	 * 大地Y坐标
	 */
	private double m_dY;
	/**
	 * 大地Z坐标
	 */
	private double m_dZ;

	/**
	 * X方向的平移量(南北移)
	 */
	private double m_dDeltaX;
	/**
	 * Y方向的平移量(东西移)
	 */
	private double m_dDeltaY;
	/**
	 * Z方向的平移量
	 */
	private double m_dDeltaZ;

	/**
	 * 设置椭球基准参数
	 * 
	 * @param nEllipsoidType
	 *            : 椭球类型（0-WGS84，1-北京54，2-西安80）
	 * @return : 正确返回1，错误返回0
	 */
	public int SetDatumPara(int nEllipsoidType) {
		// Codes 0, 1 and 2 pick the WGS84, BJ54 and XA80 constants from CoorTrans; any other code
		// leaves m_da and m_df unchanged and returns 0.
		int nReturn = 0;
		if (nEllipsoidType == 0) {
			this.m_da = CoorTrans.WGS84_a;
			this.m_df = CoorTrans.WGS84_f;

			nReturn = 1;
		} else if (nEllipsoidType == 1) {
			this.m_da = CoorTrans.BJ54_a;
			this.m_df = CoorTrans.BJ54_f;

			nReturn = 1;
		} else if (nEllipsoidType == 2) {
			this.m_da = CoorTrans.XA80_a;
			this.m_df = CoorTrans.XA80_f;

			nReturn = 1;
		}

		return nReturn;
	}

	/**
	 * 设置椭球基准参数
	 * 
	 * @param dLongHalfAxis
	 *            : 长半轴a
	 * @param dReciprocalOfFlatRate
	 *            : 扁率的倒数
	 * @return : 正确返回1，错误返回0
	 */
	public int SetDatumPara(double dLongHalfAxis, double dReciprocalOfFlatRate) {
		int nReturn = 0;

		// Accepts only a semi-major axis in [6360000, 6400000] m and an inverse flattening in
		// [290, 300]. For example, 6378137 and 298.257 pass, but passing the flattening itself
		// (about 0.0034) instead of its reciprocal is rejected.
		if ((dLongHalfAxis > 6400000) || (dLongHalfAxis < 6360000) || (dReciprocalOfFlatRate > 300)
				|| (dReciprocalOfFlatRate < 290)) {
			return nReturn;
		}
		this.m_da = dLongHalfAxis;
		this.m_df = dReciprocalOfFlatRate;
		nReturn = 1;

		return nReturn;
	}

	/**
	 * 设置地理坐标
	 * 
	 * @param dB
	 *            : 纬度，单位为度，分，秒
	 * @param dL
	 *            : 经度，单位为度，分，秒
	 * @param dH
	 *            : 大地高
	 * @return : 正确返回true，错误返回false
	 */
	public boolean SetBLHInDMS(double dB, double dL, double dH) {
		boolean bTrue = true;
		double dPrecision = 1.0e-11;

		// The effective limits are |B| <= 90, |L| <= 180 and height >= -a. The height bound uses
		// the current datum, so SetDatumPara must come first.
		if ((Math.abs(dB) < 0) || (Math.abs(dL) < 0) || (Math.abs(dB) > 90) || (Math.abs(dL) > 180)
				|| (dH < -1 * this.m_da)) {
			bTrue = false;
			return bTrue;
		}

		// 检查分是不是有问题
		if (((Math.abs(dB) - Math.floor(Math.abs(dB) + dPrecision)) * 100 > 60)
				|| ((Math.abs(dL) - Math.floor(Math.abs(dL) + dPrecision)) * 100 > 60)) {
			// Reached when the two digits after the decimal point, read as minutes, exceed 60:
			// 30.65 gives (30.65 - 30) * 100 = 65. The 1e-11 added before floor lets a value such
			// as 30.999999999999 floor to 31, so its fraction is not read as 99 minutes.
			bTrue = false;
			return bTrue;
		}

		// 检查秒是不是有问题
		if (((Math.abs(dB) * 100 - Math.floor(Math.abs(dB) * 100 + dPrecision)) * 100 > 60)
				|| ((Math.abs(dL) * 100 - Math.floor(Math.abs(dL) * 100 + dPrecision)) * 100 > 60)) {
			// Seconds are the next two digits: 30.3065 gives (3030.65 - 3030) * 100 = 65 > 60 and
			// is rejected, while exactly 60 minutes or seconds still passes.
			bTrue = false;
			return bTrue;
		}

		// The stored state changes only after every check passes, so a rejected call keeps the
		// previous point.
		this.m_dB = dB;
		this.m_dL = dL;
		this.m_dH = dH;

		double a = this.m_da;
		double f = this.m_df;
		// 地理坐标 单位：度分秒，度分秒，米
		double B = this.m_dB, L = this.m_dL, H = this.m_dH;

		// Latitude and longitude are converted from the packed DMS form to radians for the
		// trigonometry below.
		B = MKitCoorSysDef.DMS2Rad(B);
		L = MKitCoorSysDef.DMS2Rad(L);

		// Because f holds the reciprocal flattening, e is the first eccentricity squared, 2/f -
		// 1/f^2, which is about 0.006694 for f = 298.257.
		double e = 2 / f - 1 / f / f;
		double X, Y, Z;
		double sinB;
		double cosB, sinL, cosL, N;

		sinB = Math.sin(B);
		cosB = Math.cos(B);
		sinL = Math.sin(L);
		cosL = Math.cos(L);

		// N is the prime-vertical radius of curvature at latitude B.
		N = a / Math.sqrt(1 - e * sinB * sinB);

		// 坐标计算
		X = (N + H) * cosB * cosL;
		Y = (N + H) * cosB * sinL;
		// Z scales N by (1 - e) for the polar flattening; the Earth-centred X/Y/Z land in m_dX,
		// m_dY and m_dZ.
		Z = (N * (1 - e) + H) * sinB;

		this.m_dX = X;
		this.m_dY = Y;
		this.m_dZ = Z;

		return bTrue;
	}

	/**
	 * 获取地理坐标
	 * 
	 * @return : 坐标结构MKitCoordinate类（一个正确的对象）
	 */
	public MKitCoordinate GetBLHInDMS() {
		// Returns a new object each call with only dB, dL and dH filled; dN and dE stay zero.
		MKitCoordinate mkCoor = new MKitCoordinate();
		mkCoor.dB = this.m_dB;
		mkCoor.dL = this.m_dL;
		mkCoor.dH = this.m_dH;
		return mkCoor;
	}

	/**
	 * 设置地理坐标
	 * 
	 * @param nFlag
	 *            : 标志，0-无缝高斯变换，1-通用高斯变换
	 * @param dN
	 *            : 北坐标
	 * @param dE
	 *            : 东坐标（含带号）
	 * @param dH
	 *            : 大地高
	 * @return : 正确返回true，错误返回false
	 */
	public boolean SetPlanENH3Zone(int nFlag, double dN, double dE, double dH) {
		boolean bTrue = true;

		double x;
		double y;
		double z;

		x = dN;
		y = dE;
		z = dH;

		// Rejects a negative easting, a northing beyond 9997964.943021 m, a height below -a, and,
		// just after, the exact origin (0, 0).
		if ((y < 0) || (x > 9997964.943021) || (z < -1 * this.m_da)) {
			bTrue = false;
			return bTrue;
		}
		if (x == 0 && y == 0) {
			bTrue = false;
			return bTrue;
		}

		// 计算该点所在三度带下的带号
		double n, l0;

		// 算带号
		n = Math.floor(y / 1000000);

		// The millions part of the easting is the zone number (38500000 gives n = 38), and zones
		// above 60 are refused.
		if (n > 60) {
			bTrue = false;
			return bTrue;
		}
		// The easting left after removing the zone prefix must be at least 333068.35701186 m, so
		// 38300000, which leaves 300000, is refused.
		if (y - 1000000 * n < 333068.35701186) {
			// 如果出现小于333068.35701186的数,则误差太大
			bTrue = false;
			return bTrue;
		}

		// The central meridian is 3n degrees (zone 38 gives 114), converted to the packed DMS form
		// that SetPlanENHWithL0 expects.
		l0 = n * 3;
		l0 = MKitCoorSysDef.Degree2DMS(l0);
		// 减去带号
		y = y - 1000000 * n;

		// 使用此带参数计算大地坐标
		SetPlanENHWithL0(nFlag, l0, x, y, z);

		return bTrue;
	}

	/**
	 * 设置地理坐标
	 * 
	 * @param nFlag
	 *            : 标志，0-无缝高斯变换，1-通用高斯变换
	 * @param dN
	 *            : 北坐标
	 * @param dE
	 *            : 东坐标（含带号）
	 * @param dH
	 *            : 大地高
	 * @return : 正确返回true，错误返回false
	 */
	public boolean SetPlanENH6Zone(int nFlag, double dN, double dE, double dH) {
		boolean bTrue = true;

		double x, y, z;

		x = dN;
		y = dE;
		z = dH;

		if ((y < 0) || (x > 9997964.943021) || (z < -1 * this.m_da)) {
			bTrue = false;
			return bTrue;
		}
		if (x == 0 && y == 0) {
			bTrue = false;
			return bTrue;
		}

		// 计算该点所在六度带下的带号
		double n, l0;

		// 算带号
		n = Math.floor(y / 1000000);

		// The six-degree variant refuses zone numbers above 30.
		if (n > 30) {
			bTrue = false;
			return bTrue;
		}
		if (y - 1000000 * n < 333068.35701186) {
			// 如果出现小于333068.35701186的数,则误差太大
			bTrue = false;
			return bTrue;
		}

		// The six-degree central meridian is 6n - 3, so zone 20 gives 117 degrees.
		l0 = n * 6 - 3;
		l0 = MKitCoorSysDef.Degree2DMS(l0);

		// 减去带号
		y = y - 1000000 * n;

		// 使用此带参数计算大地坐标
		SetPlanENHWithL0(nFlag, l0, x, y, z);

		return bTrue;
	}

	/**
	 * 获取投影坐标
	 * 
	 * @param nFlag
	 *            : 标志，0-无缝高斯变换，1-通用高斯变换
	 * @return ；
	 */
	public MKitCoordinate GetPlanENH3Zone(int nFlag) {
		double l0;
		double n;
		double l = this.m_dL;

		// 计算带号
		n = (MKitCoorSysDef.DMS2Degree(l) - 1.5) / 3;
		// The zone number is floor((L - 1.5) / 3) + 1, so each zone covers L0 ± 1.5 degrees. L =
		// 116.5 degrees gives floor(38.33) + 1 = 39 and L0 = 117.
		n = Math.floor(n);

		n += 1;

		l0 = n * 3;
		l0 = MKitCoorSysDef.Degree2DMS(l0);
		// 赋给一个基准
		MKitCoordinate mkCoord = GetPlanENHWithL0(nFlag, l0);

		// The zone number is prefixed in millions onto the easting: 500000 in zone 39 becomes
		// 39500000, the form SetPlanENH3Zone strips.
		mkCoord.dE = mkCoord.dE + 1000000 * n;
		return mkCoord;
	}

	/**
	 * 获取投影坐标
	 * 
	 * @param nFlag
	 *            : 标志，0-无缝高斯变换，1-通用高斯变换
	 * @return ；
	 */
	public MKitCoordinate GetPlanENH6Zone(int nFlag) {
		double l0;
		double n;
		double l = this.m_dL;

		// 计算带号
		n = MKitCoorSysDef.DMS2Degree(l) / 6;
		// The zone number is floor(L / 6) + 1, so L = 116.5 degrees gives floor(19.42) + 1 = 20
		// and L0 = 20 * 6 - 3 = 117.
		n = Math.floor(n);
		n += 1;

		l0 = n * 6 - 3;
		l0 = MKitCoorSysDef.Degree2DMS(l0);
		// 赋给一个基准
		MKitCoordinate mkCoord = GetPlanENHWithL0(nFlag, l0);

		// The zone prefix is added in millions, matching what SetPlanENH6Zone removes.
		mkCoord.dE = mkCoord.dE + 1000000 * n;
		return mkCoord;
	}

	/**
	 * 使用中央经线设置平面坐标
	 * 
	 * @param nFlag
	 *            : 标志，0-无缝高斯变换，1-通用高斯变换
	 * @param dL0dms
	 * @param dN
	 * @param dE
	 * @param dH
	 * @return
	 */
	public boolean SetPlanENHWithL0(int nFlag, double dL0dms, double dN,
			double dE, double dH) {
		boolean bAns;
		double x, y, z;

		x = dN;
		y = dE;
		z = dH;
		// These are the same range and origin checks as the zone wrappers, applied to the
		// unprefixed coordinates.
		if ((y < 0) || (x > 9997964.943021) || (z < -1 * this.m_da)) {
			bAns = false;
			return bAns;
		}
		if (x == 0 && y == 0) {
			bAns = false;
			return bAns;
		}

		// 使用中央经线
		double a, f;
		double B, L;
		double l0dms = dL0dms;

		a = this.m_da;
		f = this.m_df;

		// 去掉东偏，通用高斯时还原比例因子
		if (nFlag == 1) {
			// Flag 1 removes the 500000 m false easting and divides out the 0.9996 scale, so y =
			// 500999.6 becomes 1000. Flag 0 only removes the false easting.
			x = x / 0.9996;
			y = (y - 500000) / 0.9996;
		} else if (nFlag == 0) {
			y = y - 500000;
		} else {
			// Any other flag zeroes both values, so the point resolves to the equator on the
			// central meridian and the call still returns true.
			x = 0.0;
			y = 0.0;
		}

		double e = 2 / f - 1 / f / f;
		// e2 is the second eccentricity squared, e / (1 - e).
		double e2 = e / (1.0 - e);
		double A, B1, C, D, E, F;
		double xishu1;
		double xishu2;
		// A and the B1..F terms are series in e for meridian arc length; xishu1 = A * a * (1 - e)
		// converts latitude in radians to arc metres.
		A = 1.0 + 0.75 * e + 0.703125 * Math.pow(e, 2.0) + 0.68359375
				* Math.pow(e, 3.0) + 0.67291259765625 * Math.pow(e, 4.0)
				+ 0.6661834716796875 * Math.pow(e, 5.0) + 0.6615571975708008
				* Math.pow(e, 6.0) + 0.65818190574646 * Math.pow(e, 7.0);

		xishu1 = A * a * (1.0 - e);

		double Bf = 0.0;
		long nLoop = 0;

		// The first guess treats the northing as pure arc length.
		B = x / xishu1;

		double cosb, sinb, N;
		double a0;

		// Fixed-point iteration for the footpoint latitude recomputes B from x minus the periodic
		// correction a0 at the current B. It stops when two successive values differ by less than
		// 1e-30, which for these magnitudes means identical doubles, or after more than 100
		// passes.
		while (true) {
			nLoop++;

			// 根据地图坐标计算大地坐标
			sinb = Math.sin(B);
			cosb = Math.cos(B);

			B1 = +0.75 * e + 0.703125 * Math.pow(e, 2.0) + 0.68359375
					* Math.pow(e, 3.0) + 0.67291259765625 * Math.pow(e, 4.0)
					+ 0.6661834716796875 * Math.pow(e, 5.0)
					+ 0.6615571975708008 * Math.pow(e, 6.0) + 0.65818190574646
					* Math.pow(e, 7.0);
			C = +0.46875 * Math.pow(e, 2.0) + 0.4557291666666667
					* Math.pow(e, 3.0) + 0.4486083984375 * Math.pow(e, 4.0)
					+ 0.444122314453125 * Math.pow(e, 5.0)
					+ 0.4410381317138672 * Math.pow(e, 6.0)
					+ 0.43878793716430664 * Math.pow(e, 7.0);
			D = +0.3645833333333333 * Math.pow(e, 3.0) + 0.35888671875
					* Math.pow(e, 4.0) + 0.3552978515625 * Math.pow(e, 5.0)
					+ 0.35283050537109373 * Math.pow(e, 6.0)
					+ 0.3510303497314453 * Math.pow(e, 7.0);
			E = +0.3076171875 * Math.pow(e, 4.0) + 0.304541015625
					* Math.pow(e, 5.0) + 0.3024261474609375 * Math.pow(e, 6.0)
					+ 0.3008831569126674 * Math.pow(e, 7.0);
			F = +0.270703125 * Math.pow(e, 5.0) + 0.2688232421875
					* Math.pow(e, 6.0) + 0.26745169503348215 * Math.pow(e, 7.0);

			a0 = -B1 * a * (1.0 - e);
			xishu2 = -C * a * (1.0 - e);
			double xishu3 = -D * a * (1.0 - e);
			double xishu4 = -E * a * (1.0 - e);
			double xishu5 = -F * a * (1.0 - e);

			a0 = a0 + xishu2 * Math.pow(sinb, 2.0) + xishu3
					* Math.pow(sinb, 4.0) + xishu4 * Math.pow(sinb, 6.0)
					+ xishu5 * Math.pow(sinb, 8.0);
			a0 = a0 * sinb * cosb;

			B = (x - a0) / xishu1;

			// 二者的误差很小的话，就退出
			if (Math.abs(Bf - B) < 1.0e-30)
				break;

			if (nLoop > 100) {
				// 迭代次数过多，停止迭代
				break;
			}

			// Bf trails B by one pass, and Bf is the footpoint latitude used after the loop.
			Bf = B;
		}

		// 根据地图坐标计算大地坐标
		double dFd1, dFd2, dFd3, dFd4;
		double zishu0;
		sinb = Math.sin(Bf);
		cosb = Math.cos(Bf);

		// N and the normalised easting zishu0 = y / (N * cos Bf) feed both series below.
		N = a / Math.sqrt(1.0 - Math.pow(sinb, 2.0) * e);

		zishu0 = y / (N * cosb);

		dFd1 = (1.0 + e2 * cosb * cosb) * sinb * cosb / 2.0;
		dFd2 = (3.0 + (2.0 - 9.0 * e2) * cosb * cosb + 10.0 * e2 * cosb * cosb
				* cosb * cosb) / 12.0;
		dFd3 = (45.0 - 16.0 * cosb * cosb * cosb * cosb) / 360.0;

		// Latitude is the footpoint latitude minus a polynomial in zishu0 squared.
		B = Bf - (1.0 - (dFd2 - dFd3 * zishu0 * zishu0) * zishu0 * zishu0)
				* zishu0 * zishu0 * dFd1;

		dFd1 = 1.0;
		dFd2 = (2.0 - cosb * cosb + e2 * cosb * cosb * cosb * cosb) / 6.0;
		dFd3 = 0.2 - (1.0 / 6.0 - (1.0 + 8.0 * e2) * cosb * cosb / 120.0 + 1.0
				* e2 * cosb * cosb * cosb * cosb / 60.0)
				* cosb * cosb;

		// L is the longitude difference from the central meridian, in radians.
		L = (dFd1 - (dFd2 - dFd3 * zishu0 * zishu0) * zishu0 * zishu0) * zishu0;

		// 转换成度分秒
		L = L + MKitCoorSysDef.DMS2Rad(l0dms);
		// After the central meridian is added back, both angles are converted to packed DMS before
		// being stored.
		B = MKitCoorSysDef.Rad2DMS(B);
		L = MKitCoorSysDef.Rad2DMS(L);

		// Overwrites the stored point, so a later Get call projects this result.
		m_dB = B;
		m_dL = L;
		m_dH = dH;

		bAns = true;

		return bAns;
	}

	/**
	 * 使用中央经线获取平面坐标
	 * 
	 * @param nFlag
	 *            : 标志，0-无缝高斯变换，1-通用高斯变换
	 * @param dL0dms
	 *            ： 中央经线（度分秒）
	 * @return :
	 */
	public MKitCoordinate GetPlanENHWithL0(int nFlag, double dL0dms) {
		double l0dms = dL0dms;
		double l0;

		l0 = l0dms;

		double a = this.m_da;
		double f = this.m_df;

		// 地理坐标，转换为弧度
		double B = this.m_dB, L = this.m_dL, H = this.m_dH;

		B = MKitCoorSysDef.DMS2Rad(B);
		L = MKitCoorSysDef.DMS2Rad(L);
		// The longitude difference is taken in radians against the central meridian, which is
		// supplied in packed DMS.
		l0 = MKitCoorSysDef.DMS2Rad(l0);

		// 计算经差
		double l = L - l0;

		double e = 2 / f - 1 / f / f;
		double e2 = e / (1 - e);

		double A, B1, C, D, E, F;

		double X0, N, l2;
		double sinb, cosb, cosb2;
		double x, y;
		double a0, a3, a4, a5, a6;
		double xishu1;
		double xishu2;
		double xishu3;
		double xishu4;
		double xishu5;
		double xishu6;

		sinb = Math.sin(B);
		cosb = Math.cos(B);
		l2 = l * l;
		N = a / Math.sqrt(1.0 - Math.pow(sinb, 2.0) * e);
		cosb2 = Math.pow(cosb, 2.0);

		A = 1.0 + 0.75 * e + 0.703125 * Math.pow(e, 2.0) + 0.68359375
				* Math.pow(e, 3.0) + 0.67291259765625 * Math.pow(e, 4.0)
				+ 0.6661834716796875 * Math.pow(e, 5.0) + 0.6615571975708008
				* Math.pow(e, 6.0) + 0.65818190574646 * Math.pow(e, 7.0);
		B1 = +0.75 * e + 0.703125 * Math.pow(e, 2.0) + 0.68359375
				* Math.pow(e, 3.0) + 0.67291259765625 * Math.pow(e, 4.0)
				+ 0.6661834716796875 * Math.pow(e, 5.0) + 0.6615571975708008
				* Math.pow(e, 6.0) + 0.65818190574646 * Math.pow(e, 7.0);
		C = +0.46875 * Math.pow(e, 2.0) + 0.4557291666666667 * Math.pow(e, 3.0)
				+ 0.4486083984375 * Math.pow(e, 4.0) + 0.444122314453125
				* Math.pow(e, 5.0) + 0.4410381317138672 * Math.pow(e, 6.0)
				+ 0.43878793716430664 * Math.pow(e, 7.0);
		D = +0.3645833333333333 * Math.pow(e, 3.0) + 0.35888671875
				* Math.pow(e, 4.0) + 0.3552978515625 * Math.pow(e, 5.0)
				+ 0.35283050537109373 * Math.pow(e, 6.0) + 0.3510303497314453
				* Math.pow(e, 7.0);
		E = +0.3076171875 * Math.pow(e, 4.0) + 0.304541015625
				* Math.pow(e, 5.0) + 0.3024261474609375 * Math.pow(e, 6.0)
				+ 0.3008831569126674 * Math.pow(e, 7.0);
		F = +0.270703125 * Math.pow(e, 5.0) + 0.2688232421875 * Math.pow(e, 6.0)
				+ 0.26745169503348215 * Math.pow(e, 7.0);

		xishu1 = A * a * (1.0 - e);
		xishu2 = -B1 * a * (1.0 - e);
		xishu3 = -C * a * (1.0 - e);
		xishu4 = -D * a * (1.0 - e);
		xishu5 = -E * a * (1.0 - e);
		xishu6 = -F * a * (1.0 - e);

		// X0 is the leading arc-length term; a0 collects the periodic arc terms as a polynomial in
		// sin²B.
		X0 = xishu1 * B;

		a0 = xishu2 + xishu3 * Math.pow(sinb, 2.0) + xishu4
				* Math.pow(sinb, 4.0) + xishu5 * Math.pow(sinb, 6.0)
				+ xishu6 * Math.pow(sinb, 8.0);
		a4 = ((0.16666666666666666 * Math.pow(e2, 2.0) * cosb2 + 0.375 * e2)
				* cosb2 + 0.25) * cosb2 + (-0.041666666666666664);
		a6 = (0.16666666666666666 * cosb2 + (-0.08333333333333333)) * cosb2
				+ 0.001388888888888889;

		// The northing adds the l², l⁴ and l⁶ series, scaled by N * sinB * cosB, to the arc
		// length; at l = 0 only the full arc length remains.
		x = X0 + ((0.5 + (a6 * l2 + a4) * l2) * l2 * N + a0) * sinb * cosb;// 单位 米

		a3 = (0.16666666666666666 * e2 * cosb2 + 0.3333333333333333) * cosb2
				+ (-0.16666666666666666);
		a5 = ((0.6 * e2 * cosb2 + (0.2 - 0.48333333333333334 * e2)) * cosb2
				+ (-0.16666666666666666)) * cosb2 + 0.008333333333333333;

		// The easting is the odd series in l times N * cosB plus a 500000 m false easting, so a
		// point on the central meridian gets exactly 500000.
		y = (1.0 + (a5 * l2 + a3) * l2) * l * N * cosb + 500000.0;// 单位 米

		// 通用高斯乘以比例因子
		if (nFlag == 1) {
			// Flag 1 scales about the false easting, so 501000 becomes 500999.6; any other flag
			// leaves the values unscaled.
			x = x * 0.9996;
			y = (y - 500000) * 0.9996 + 500000;
		}

		// Only dN, dE and dH are filled; dB and dL stay zero.
		MKitCoordinate mkCoord = new MKitCoordinate();
		mkCoord.dN = x;
		mkCoord.dE = y;
		mkCoord.dH = H;

		return mkCoord;
	}

	/**
	 * 以当前经度为中央经线计算平面坐标，东坐标取经度对应的弧长
	 * 
	 * @param nFlag
	 *            0-无缝高斯，1-通用高斯
	 * @return 高斯坐标系定义结构MKitCoordinate类
	 */
	public MKitCoordinate GetRunningPlanENH(int nFlag) {
		// The point's own longitude is the central meridian, so the projected easting is 500000.
		// It is then replaced by longitude in radians times a; 90 degrees gives about 10018754 m
		// with a = 6378137.
		MKitCoordinate mkCoord = GetPlanENHWithL0(nFlag, this.m_dL);
		mkCoord.dE = MKitCoorSysDef.DMS2Rad(this.m_dL) * this.m_da;
		return mkCoord;
	}

	/**
	 * 得到3带在经纬度（度）下的带经线
	 * 
	 * @param dLInDMS
	 *            : 经度（度分秒）
	 * @return :
	 */
	public double GetZone3L0InDegree(double dLInDMS) {
		double l0;
		double n;
		double l;
		l = dLInDMS;
		l = MKitCoorSysDef.DMS2Degree(l);

		// Same zone rule as GetPlanENH3Zone but returns plain degrees, not DMS. After conversion,
		// 116.5 gives floor(38.33) + 1 = 39 and returns 117.0.
		n = (l - 1.5) / 3.0;
		n = Math.floor(n) + 1.0;
		l0 = n * 3.0;

		return l0;
	}
}
