/*
 * Identifies which navigation arrow, if any, a tap on the panorama hit.
 */
package com.qualelin.panorama.enumeration;

public enum PLClickType
{
    Nothing,                    // 没有箭头
    PreArrow,                   // 点到上一张箭头
    NxtArrow                    // 点到下一张箭头
};
