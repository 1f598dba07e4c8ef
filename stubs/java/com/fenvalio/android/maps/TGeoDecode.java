/*
 * 替身：地图SDK的逆地理编码 TGeoDecode（原SDK的jar不可得）。
 * 按调用方的用法写成：search 由坐标生成地址，经主线程的Handler交给监听者（errCode为0表示成功）。
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * 逆地理编码：坐标查地址
 */
public class TGeoDecode {

	public interface OnGeoResultListener {
		void onGeoDecodeResult(TGeoAddress addr, int errCode);
	}

	private final OnGeoResultListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public TGeoDecode(OnGeoResultListener listener) {
		mListener = listener;
	}

	public void search(GeoPoint point) {
		final TGeoAddress addr = new TGeoAddress(point);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGeoDecodeResult(addr, 0);
			}
		});
	}
}
