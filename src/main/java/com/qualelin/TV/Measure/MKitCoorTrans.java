/*
 * Converts arrays of points between a geographic system and Gauss projected systems described by
 * MKitGeoRefSystem. GeoCoorTrans chooses the path: a plain unit rescale when both are geographic
 * or share a Gauss zone, Projection from a geographic source, and UnProjection otherwise. Two
 * projected setups of one system that differ in zone or meridian go through both via a temporary
 * geographic system. Points are a flat array of interleaved pairs, longitude-like at even indexes,
 * and nPtSize counts pairs.
 */
package com.qualelin.TV.Measure;

/**
 * 坐标转换库
 */
public class MKitCoorTrans {
  public static  double [] GeoCoorTrans(MKitGeoRefSystem Ref1,MKitGeoRefSystem Ref2,double X1, double Y1)
  {
    double pt[] = {X1,Y1};
    return GeoCoorTrans(Ref1,Ref2,pt,1);
  }
  public static double []GeoCoorTrans(MKitGeoRefSystem Ref1,MKitGeoRefSystem Ref2,double [] pPtBuff,int nPtSize)
  {
	  double [] result=new double[nPtSize*2];//结果数组 
    // Only object identity is checked: the same instance passed twice returns null, while distinct
    // objects with equal fields go through the branches below.
    if(Ref1 == Ref2)
    {
	  //如果是同一参考系对象则直接返回null
      return null;
	}

	if (Ref1.CoordinateSystem == Ref2.CoordinateSystem)
	{
		//同一投影系
		if (Ref1.CoordinateSystem== CoordinateSystemType.WGS842 || ( Ref1.CoordinateSystem == CoordinateSystemType.GAUSS2 && Ref1.PrjZoneType == Ref2.PrjZoneType && (Ref1.PrjZoneType != PrjectionZoneType.ZONEX || Ref1.CenterMeridian == Ref2.CenterMeridian )))
		{
			// Each of the 2·nPtSize values is only rescaled, so 1.5 with Degree into Second gives
			// 1.5·3600000/1000 = 5400.
			int n = nPtSize*2;
			//同一参考系下的地理坐标系 或 同带投影系 直接单位变换
			for (int i = 0; i< n; i++)
			{
				result[i] = MKitCoorSysDef.COOR_UNIT_TRANS(pPtBuff[i],Ref1.CoordinateUnit,Ref2.CoordinateUnit);
			}
		}
		else
		{
			MKitGeoRefSystem GeoRef=new MKitGeoRefSystem();//临时地理坐标系参数
			//其它 同一参考系下的投影坐标系之间
			//反算 -> 正算

			//反算
			GeoRef.CoordinateSystem = CoordinateSystemType.WGS842;
			// Code 1000 equals CoordinateUnitType.Second, and the same GeoRef is the output of
			// UnProjection and the input of Projection, so both steps read the intermediate values
			// in one unit.
			GeoRef.CoordinateUnit = 1000;
			GeoRef.LongHalfAxis = Ref1.LongHalfAxis;
			GeoRef.ReciprocalOfFlatRate = Ref1.ReciprocalOfFlatRate;
			result=UnProjection(pPtBuff,nPtSize,Ref1,GeoRef);

			//正算
			result=Projection(result,nPtSize,GeoRef,Ref2);
		}
	}
	else
	{
		//不同投影系
		if (Ref1.CoordinateSystem == CoordinateSystemType.WGS842)
		{
		//	正算
			result=Projection(pPtBuff,nPtSize,Ref1,Ref2);
		}
		else
		{
		//	反算
			result=UnProjection(pPtBuff,nPtSize,Ref1,Ref2);
		}
	}
	return result;
}
  /**
   * The result starts as a copy of the input, so a zone type matching no case returns the points
   * unchanged.
   */
  private static double [] Projection(double [] pPtBuff,int nPtSize,MKitGeoRefSystem GeoSys,MKitGeoRefSystem PrjSys)
  {
    //pPtBuff 地理坐标
    //nPtSize 点的个数
    //GeoSys 地理坐标系属性信息
    //PrjSys 要投影到的属性信息
    double [] result=pPtBuff.clone();
    MKitProjection PrjAlgorithm=new MKitProjection();              //投影算法对象
    // One projection object serves every point. The ellipsoid is set once from the geographic
    // side, and each iteration sets a point before reading that point's plane result.
    PrjAlgorithm.SetDatumPara(GeoSys.LongHalfAxis , GeoSys.ReciprocalOfFlatRate);//设置投影椭球参数

    double X,Y,H;
    switch( PrjSys.PrjZoneType )
    {
    case PrjectionZoneType.ZONE3:
      {
        for(int i=0,j=0,k=1;i<nPtSize;++i,j+=2,k+=2)//每个点占两个元素：X(经度)、Y(纬度)
        {
          X = pPtBuff[j];
          Y = pPtBuff[k];
          // Each value goes from GeoSys units to degrees, then to packed ddd.mmss, latitude first
          // and height 0: 5400 in Second units becomes 1.5°, then 1.30.
          PrjAlgorithm.SetBLHInDMS(MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(Y , GeoSys.CoordinateUnit)),//将角度单位转换成度分秒
                                   MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(X , GeoSys.CoordinateUnit)),//同上
                                   0);

          MKitCoordinate temp=PrjAlgorithm.GetPlanENH3Zone(0);
          Y=temp.dN;
          X=temp.dE;
          H=temp.dH;

          // dE fills the first slot and dN the second, converted from metres into PrjSys's unit,
          // so 2500 with Kilometer gives 2.5.
          result[j]=MKitCoorSysDef.METER2LENGTH(X , PrjSys.CoordinateUnit);//将米转换成长度
          result[k]=MKitCoorSysDef.METER2LENGTH(Y , PrjSys.CoordinateUnit);
        }
        break;
      }
    case PrjectionZoneType.ZONE6:
      {

        for(int i=0,j=0,k=1;i<nPtSize;++i,j+=2,k+=2)
        {
          X = pPtBuff[j];
          Y = pPtBuff[k];
          PrjAlgorithm.SetBLHInDMS(MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(Y , GeoSys.CoordinateUnit)),
                                   MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(X , GeoSys.CoordinateUnit)),
                                   0);
          MKitCoordinate temp=PrjAlgorithm.GetPlanENH6Zone(0);
          Y=temp.dN;
          X=temp.dE;
          H=temp.dH;

          result[j]=MKitCoorSysDef.METER2LENGTH(X , PrjSys.CoordinateUnit);
          result[k]=MKitCoorSysDef.METER2LENGTH(Y , PrjSys.CoordinateUnit);
        }
        break;
      }
    case PrjectionZoneType.ZONEX:
      {
        for(int i=0,j=0,k=1;i<nPtSize;++i,j+=2,k+=2)
        {
          X = pPtBuff[j];
          Y = pPtBuff[k];

          PrjAlgorithm.SetBLHInDMS(MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(Y , GeoSys.CoordinateUnit)),
                                   MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(X , GeoSys.CoordinateUnit)),
                                   0);
          // Of the three cases, only ZONEX passes PrjSys.CenterMeridian to the projection.
          MKitCoordinate temp=PrjAlgorithm.GetPlanENHWithL0(0,PrjSys.CenterMeridian);
          Y=temp.dN;
          X=temp.dE;
          H=temp.dH;
          result[j]=MKitCoorSysDef.METER2LENGTH(X , PrjSys.CoordinateUnit);
          result[k]=MKitCoorSysDef.METER2LENGTH(Y , PrjSys.CoordinateUnit);
        }
        break;
      }
    }
	return result;
  }
  /**
   * This reverses Projection, with the ellipsoid taken from GeoSys; unmatched zone types also
   * return an unchanged copy.
   */
  private static double[] UnProjection(double [] pPtBuff,int nPtSize,MKitGeoRefSystem PrjSys,MKitGeoRefSystem GeoSys)
  {
    //pPtBuff 投影坐标
    //nPtSize 点的个数
    //PrjSys 投影坐标系属性信息
    //GeoSys 要转换到的地理坐标系属性信息
	  double [] result=pPtBuff.clone();
    MKitProjection PrjAlgorithm=new MKitProjection();              //投影算法对象
    PrjAlgorithm.SetDatumPara(GeoSys.LongHalfAxis , GeoSys.ReciprocalOfFlatRate);//设置投影椭球参数

    double X,Y,H;
    switch( PrjSys.PrjZoneType )
    {
    case PrjectionZoneType.ZONE3:
      {
        for(int i=0,j=0,k=1;i<nPtSize;++i,j+=2,k+=2)
        {
          X = pPtBuff[j];
          Y = pPtBuff[k];
          // The second pair element is handed over before the first, mirroring Projection, which
          // stores dN second and dE first.
          PrjAlgorithm.SetPlanENH3Zone(0,MKitCoorSysDef.LENGTH2METER(Y , PrjSys.CoordinateUnit),MKitCoorSysDef.LENGTH2METER(X , PrjSys.CoordinateUnit),0);
          MKitCoordinate mkcoord=PrjAlgorithm.GetBLHInDMS();
          Y=mkcoord.dB;
          X=mkcoord.dL;
          H=mkcoord.dH;

          // GetBLHInDMS yields packed ddd.mmss, so each value is unpacked to degrees and then
          // scaled; 30.3 with Degree gives 30.5.
          result[j] = MKitCoorSysDef.DEGREE2ANGLE(MKitCoorSysDef.DMS2Degree(X) , GeoSys.CoordinateUnit);
          result[k] = MKitCoorSysDef.DEGREE2ANGLE(MKitCoorSysDef.DMS2Degree(Y) , GeoSys.CoordinateUnit);
        }
        break;
      }
    case PrjectionZoneType.ZONE6:
      {
        for(int i=0,j=0,k=1;i<nPtSize;++i,j+=2,k+=2)
        {
          X = pPtBuff[j];
          Y = pPtBuff[k];
          PrjAlgorithm.SetPlanENH6Zone(0,MKitCoorSysDef.LENGTH2METER(Y , PrjSys.CoordinateUnit),MKitCoorSysDef.LENGTH2METER(X , PrjSys.CoordinateUnit),0);
          MKitCoordinate mkcoord=PrjAlgorithm.GetBLHInDMS();
          Y=mkcoord.dB;
          X=mkcoord.dL;
          H=mkcoord.dH;
          result[j] = MKitCoorSysDef.DEGREE2ANGLE(MKitCoorSysDef.DMS2Degree(X) , GeoSys.CoordinateUnit);
          result[k] = MKitCoorSysDef.DEGREE2ANGLE(MKitCoorSysDef.DMS2Degree(Y) , GeoSys.CoordinateUnit);
        }
        break;
      }
    case PrjectionZoneType.ZONEX:
      {
        for(int i=0,j=0,k=1;i<nPtSize;++i,j+=2,k+=2)
        {
          X = pPtBuff[j];
          Y = pPtBuff[k];
          PrjAlgorithm.SetPlanENHWithL0(0,PrjSys.CenterMeridian,MKitCoorSysDef.LENGTH2METER(Y , PrjSys.CoordinateUnit),MKitCoorSysDef.LENGTH2METER(X , PrjSys.CoordinateUnit),0);
          MKitCoordinate mkcoord=PrjAlgorithm.GetBLHInDMS();
          Y=mkcoord.dB;
          X=mkcoord.dL;
          H=mkcoord.dH;

          result[j] = MKitCoorSysDef.DEGREE2ANGLE(MKitCoorSysDef.DMS2Degree(X) , GeoSys.CoordinateUnit);
          result[k] = MKitCoorSysDef.DEGREE2ANGLE(MKitCoorSysDef.DMS2Degree(Y) , GeoSys.CoordinateUnit);
        }
        break;
      }
    }
	 return result;
  }
}
