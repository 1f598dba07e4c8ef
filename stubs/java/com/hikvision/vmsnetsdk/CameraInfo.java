/*
 * 替身：海康 VMS 网络SDK 的数据类 CameraInfo（原jar不可得）。
 * 调用方 RMONActivity 只用无参构造创建，不读写任何成员。
 */
package com.hikvision.vmsnetsdk;

/**
 * 监控点信息
 */
public class CameraInfo {
}
