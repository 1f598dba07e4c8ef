package com.qualelin.panorama.enumeration;

/**
 * Device orientation; face up and face down are flat, neither portrait nor landscape.
 */
public enum UIDeviceOrientation
{
    UIDeviceOrientationUnknown,
    UIDeviceOrientationPortrait,            // 设备申正常, 主页按键在申下部
    UIDeviceOrientationPortraitUpsideDown,  // 设备申正常, 主页按键在其上部
    UIDeviceOrientationLandscapeLeft,       // 设备水平, 主页按键在左边
    UIDeviceOrientationLandscapeRight,      // 设备水平, 主页按键在右边
    UIDeviceOrientationFaceUp,              // 设备平躺, 屏幕朝上
    UIDeviceOrientationFaceDown,            // 设备平躺, 屏幕朝下
};
