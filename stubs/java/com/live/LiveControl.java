/*
 * 替身：视频SDK的实时预览控制类 LiveControl（原SDK及其本地播放库不可得）。
 * 按调用方 RMONActivity 的用法写成：不连接任何地址，startLive 后经主线程的Handler依次报告
 * RTSP_SUCCESS（启动取流成功）和 PLAY_DISPLAY_SUCCESS（播放成功），stop 报告 STOP_SUCCESS（停止成功）；
 * 记下取流地址供测试读取。
 */
package com.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * 实时预览控制
 */
public class LiveControl {
	// 预览状态
	public static final int LIVE_INIT = 0;
	public static final int LIVE_PLAY = 2;
	// 回调消息
	public static final int RTSP_SUCCESS = 10000;
	public static final int PLAY_DISPLAY_SUCCESS = 10002;
	public static final int STOP_SUCCESS = 10003;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LiveCallBack mLiveCallBack = null;
	private String mUrl = null;
	private String mUser = null;
	private String mPassword = null;
	private volatile int mLiveState = LIVE_INIT;

	public LiveControl(Context context) {
	}

	public void setLiveCallBack(LiveCallBack liveCallBack) {
		mLiveCallBack = liveCallBack;
	}

	/**
	 * 设置取流地址、用户名和密码
	 */
	public void setLiveParams(String url, String user, String password) {
		mUrl = url;
		mUser = user;
		mPassword = password;
	}

	/**
	 * 取流地址
	 */
	public String getUrl() {
		return mUrl;
	}

	public int getLiveState() {
		return mLiveState;
	}

	/**
	 * 开始预览（替身不取流、不画面）
	 */
	public void startLive(SurfaceView surfaceView) {
		mLiveState = LIVE_PLAY;
		sendMessage(RTSP_SUCCESS);
		sendMessage(PLAY_DISPLAY_SUCCESS);
	}

	public void stop() {
		mLiveState = LIVE_INIT;
		sendMessage(STOP_SUCCESS);
	}

	/**
	 * 停止录像（替身不录像，无事可做）
	 */
	public void stopRecord() {
	}

	private void sendMessage(final int message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLiveCallBack != null) {
					mLiveCallBack.onMessageCallback(message);
				}
			}
		});
	}
}
