/*
 * Fetches the POI records of one category and hands off to a result screen. onCreate reads the
 * search text, category ID and optional BMJK flag from the intent, then calls GetPoi, which sends
 * a GetPOI_RecordList request. A successful response stores its dt array in the static mJSONArray
 * and opens RMONActivity or MMapActivity with the search text. A failed flag or a network error
 * shows a toast and closes the screen.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面：按类别查询POI后跳转到地图或监控界面
 */

public class SearchActivity extends Activity {

	/**
	 * Static so the static runnable and the response callbacks can reach the current screen; set
	 * in onCreate.
	 */
	private static Context mContext;
	public static String text = "";// 自定义的搜索内容
	private String typeID = "";
	private boolean isBmjk=false;// 为true时结果在监控界面显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		Intent intent = getIntent();
		intent.getExtras();
		// Kept in the static text so the result intent can forward it as the serch extra.
		text = intent.getStringExtra("serch");// 取得搜索文本
		typeID = intent.getStringExtra("typeID");// 传入的类别ID
		// Without a BMJK extra, isBmjk stays false and results go to MMapActivity.
		if(intent.hasExtra("BMJK")){
			isBmjk=intent.getBooleanExtra("BMJK", false);
			Log.e("sss", isBmjk+"");
		}
		GetPoi(typeID);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	static Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				((Activity) (mContext)).finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	static String type = ""; // 类别

	/**
	 * Holds the dt array of the last successful query. The launched screen receives only the
	 * search text, not this array.
	 */
	public static JSONArray mJSONArray = null;

	public void GetPoi(String typeID) {
		type = typeID;
		RequestParams params = new RequestParams();
		params.put("method", "GetPOI_RecordList");
		params.put("POI_TypeID", typeID);
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {
			private Intent intent;

			@Override
			public void onSuccess(JSONArray response) {
				Log.e("LiuZe", response.length() + "");
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object message) {
				super.handleSuccessJsonMessage(what, message);
				switch (what) {
				// Code 0 opens the chosen result screen and closes this one; code 1 shows a toast
				// and closes.
				case 0:
					if(isBmjk){
						intent = new Intent(mContext, RMONActivity.class);
					}else{
						intent = new Intent(mContext, MMapActivity.class);
					}
					
					intent.putExtra("serch", text);
					mContext.startActivity(intent);
					((Activity) (mContext)).finish();
					break;

				case 1:
					AndroidUtil.Toast(mContext, "查询失败!");
					((Activity) (mContext)).finish();
					break;
				}
			}

			@Override
			public void onFailure(Throwable error) {
				Log.e("LiuZe", " onFailure" + error.toString());
				AndroidUtil.Toast(mContext, "由于网络原因加载失败");
				((Activity) (mContext)).finish();
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// isSuccess true sends 0 and false sends 1. A JSONException is only printed,
					// so neither branch runs and the screen stays open.
					boolean isSuccess = response.getBoolean("isSuccess");
					if (isSuccess) {
						mJSONArray = new JSONObject(response.toString())
								.optJSONArray("dt");
						Log.e("sss", mJSONArray.length() + "-----");
						sendSuccessMessage(0, " ");
					} else {
						sendSuccessMessage(1, " ");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
