/*
 * Integer codes for projection zoning: three-degree zones, six-degree zones, or a user-defined
 * central meridian.
 */
package com.qualelin.TV.Measure;

public class PrjectionZoneType {

    /**
     * 3°带
     */
    public static final int ZONE3 = 0;
    /**
     * 6°带
     */
    public static final int ZONE6 = 1;
    /**
     * 用户自定义
     */
    public static final int ZONEX = 2;
}
