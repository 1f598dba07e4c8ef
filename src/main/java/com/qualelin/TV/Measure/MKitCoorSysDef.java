/*
 * Provides unit and angle-format helpers used by MKitCoorTrans. Unit codes are multiples of a
 * base, a thousandth of an arc-second for angles and a centimetre for lengths. Converting a value
 * is therefore a multiply and a divide by codes. DMS2Degree, Degree2DMS, DMS2Rad and Rad2DMS
 * unpack and pack ddd.mmss values, carrying the sign separately.
 */
package com.qualelin.TV.Measure;

/**
 * MapKit中坐标系、坐标下的数据单位转化
 */
public class MKitCoorSysDef {

  //按输入坐标的单位p换算到目标单位q
  public static double COOR_UNIT_TRANS(double x,double p, double q)
  {
	  // This is meaningful only when p and q are both angle codes or both length codes; for
	  // example, 1.5 from Degree to Minute gives 1.5·3600000/60000 = 90.
	  return (x*(long)(p))/((long)(q));
  }
  //角度转换，按照3600*1000
  public static double ANGLE2DEGREE(double x,double p)//注意：p为已知单位
  {
    return ((long)(p))*x/(3600*1000);
  }
  //注意：p为目标单位
  public static double DEGREE2ANGLE(double x,double p)//注意：p为目标单位
  {
    return (3600*1000)*x/((long)(p));
  }
  public static double LENGTH2METER(double x,double p)//注意：p为已知单位
  {
    return ((long)(p))*x/100;
  }
  public static double METER2LENGTH(double x,double p)//注意：p为目标单位
  {
    return 100*x/((long)(p));
  }
  public static int SOD(double x)
  {
    if (x > 0)
    {
	  return 1;
	}
    else if (x < 0)
	{
      return -1;
	}
    return 0;
  }
  public static double DMS2Degree(double D)//D为度分秒形式的角度
  {
    double dDgree = 0.0;
    int m_Sign = SOD(D);
    D = Math.abs(D);
    double temp = Math.floor(D + 1e-11);
    double temp2 = Math.floor((D - temp) * 100.0 + 1e-11);
    double temp3 = ((D - temp) * 100.0 - temp2) * 100.0;
    dDgree = m_Sign * (temp + temp2 / 60.0 + temp3 / 3600.0);
    return dDgree;
  }

// 角度单位换算，从度到“度、分、秒”
  public static double Degree2DMS(double dDegree)
  {
    double dms = 0.0;
    int m_Sign = SOD(dDegree);
    dDegree = Math.abs(dDegree);

    double temp1 = Math.floor(dDegree + 1E-11);
    double temp2 = (dDegree - temp1) * 60.0;

    double temp3 = Math.floor(temp2 + 1E-11);
    double temp4 = (temp2 - temp3) * 60.0;

    dms = m_Sign * (temp1 + temp3 / 100.0 + temp4 / 10000.0);

    return dms;
  }
  //角度由度分秒（DMS）转换为弧度，double输入为DMS
  public static double DMS2Rad(double d)
  {
    double dDgree = 0.0;
    int m_Sign = SOD(d);
    d = Math.abs(d);
    double temp = Math.floor(d + 1e-11);
    double temp2 = Math.floor((d - temp) * 100.0 + 1e-11);
    double temp3 = ((d - temp) * 100.0 - temp2) * 100.0;
    dDgree = m_Sign * (temp + temp2 / 60.0 + temp3 / 3600.0);
    return dDgree * (Math.PI / 180.0);
  }

  public static double Rad2DMS(double D)
  {
    double dms = 0.0;
    int m_Sign = SOD(D);
    D = Math.abs(D);

    // Magnitudes above 2π are reduced modulo 2π before packing, so 7 rad becomes about 0.717 rad,
    // or 41.07°. Exactly 2π is not reduced and packs as 360.
    if (D > 2*Math.PI)
    {
      D = D - Math.floor(D/(2*Math.PI)) * 2 * Math.PI;
    }
    D = Math.abs(D * (180.0 / Math.PI));

    double temp1 = Math.floor(D + 1E-11);
    double temp2 = (D - temp1) * 60.0;

    double temp3 = Math.floor(temp2 + 1E-11);
    double temp4 = (temp2 - temp3) * 60.0;

    dms = m_Sign * (temp1 + temp3 / 100.0 + temp4 / 10000.0);

    return dms;
  }
}
