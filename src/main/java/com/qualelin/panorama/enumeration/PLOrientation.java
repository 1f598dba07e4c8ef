/*
 * Coarse screen orientation values: unknown, portrait or landscape.
 */
package com.qualelin.panorama.enumeration;

public enum PLOrientation
{
    PLOrientationUnknown,       // 未知
    PLOrientationPortrait,      // 竖直
    PLOrientationLandscape      // 水平
}
