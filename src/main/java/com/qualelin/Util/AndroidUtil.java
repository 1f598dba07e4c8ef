/*
 * Holds app-wide static state (login and agreement flags, five user info fields, case status
 * labels) and small UI helpers: one shared progress dialog, short toasts, and conversion of server
 * time strings to minute precision.
 */
package com.qualelin.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.ProgressDialog;
import android.content.Context;

public class AndroidUtil {
	public static boolean isLogin;   //是否已登录
	public static boolean isRead;    //是否已阅读注册协议
	public static String[] userinfo = new String[5];   //用户名、电话、生日、性别、邮箱
	public static String[] stateRes = { "", "已立案", "已受理", "已处理", "已退回", "已结案", "返工" };   //案件状态
	public static ProgressDialog mProgressDialog;

	public static void showProgressDialog(Context context, String title, String message) {
		// Each call replaces the shared dialog, so dismissProgressDialog only cancels the most
		// recently shown one.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
	}

	public static void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * 服务器时间（yyyy-MM-dd HH:mm:ss 或 /Date(ms)/）转为 yyyy-MM-dd HH:mm，无法解析时原样返回
	 */
	public static String getTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			if (time.startsWith("/Date(")) {
				// For a value like /Date(123+0800)/ the regex keeps 123 as epoch milliseconds and
				// drops the rest; the result is formatted in the device's default time zone.
				return format.format(new Date(Long.parseLong(time.replaceAll("^/Date\\((-?\\d+).*$", "$1"))));
			}
			return format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (Exception e) {
			// A null time throws in startsWith and is caught here, so null comes back.
			return time;
		}
	}
}
