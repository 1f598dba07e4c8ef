/*
 * Shows short centered toasts through one shared Toast, so each new message replaces the current
 * text instead of queuing. A null string does nothing.
 */
package com.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast封装处理类
 * 
 */
public final class UtilToast {
	/** 复用的Toast **/
	private static Toast mToast = null;
	/**
	 * 显示Toast信息，复用同一个Toast对象
	 * 
	 * @param context
	 *            Context
	 * @param str
	 *            字符串信息
	 */
	public static void showToast(Context context, String str) {
		if (str != null) {
			if (mToast == null) {
				// Built from the application context because the static field outlives the caller.
				mToast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(str);
			}
			mToast.show();
		}
	}
}
