/*
 * 替身：海康 VMS 网络SDK 的数据类 RealPlayURL（原jar不可得）。
 * 调用方 RMONActivity 只用无参构造创建，不读写任何成员。
 */
package com.hikvision.vmsnetsdk;

/**
 * 预览取流地址
 */
public class RealPlayURL {
}
