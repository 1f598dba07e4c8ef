/*
 * This is a mutable holder for one point's X and Y as ints.
 */
package com.qualelin.TV.Measure;

/**
 * 各种坐标系统中坐标点的内存存储结构
 */
public class MKitCoorS {
  public MKitCoorS()
  {

  }
  public int Xs = 0;//X(经度)坐标(int情况)可以为度、分、秒、米等单位
  public int Ys = 0;// Y(纬度)坐标(int情况)可以为度、分、秒、米等单位

}
