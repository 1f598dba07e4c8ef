/*
 * Shows the list of laws and regulations fetched from the server. onCreate wires both title
 * buttons to exit, which goes to MainActivity, and then calls getLawList at once. getLawList shows
 * a progress dialog and sends GetLawList. On a successful reply, it hands the reply's dt array to
 * FlfgAdapter to fill the ListView.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Adapter.FlfgAdapter;
import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 法律法规列表
 * @ClassName FlfgActivity.java
 */
public class FlfgActivity extends Activity {
	private ListView flfg_list;
	/**
	 * Holds this activity so the anonymous callbacks can use it as their Context; it is set in
	 * onCreate before getLawList runs.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flfg);
		context = FlfgActivity.this;
		((TextView) findViewById(R.id.titlemsg)).setText("法律法规");
		View.OnClickListener toMain = new View.OnClickListener() { // 后退、返回首页

			@Override
			public void onClick(View v) {
				exit();
			}
		};
		findViewById(R.id.title_btn_back).setOnClickListener(toMain);
		findViewById(R.id.title_btn_home).setOnClickListener(toMain);
		flfg_list = (ListView) findViewById(R.id.flfg_list);
		// The request starts on every creation, so recreating the activity fetches the list again.
		getLawList();
	}

	private void exit() {
		finish();
		startActivity(new Intent(context, MainActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getLawList() {
		AndroidUtil.showProgressDialog(context, "", "正在加载，请稍后……");
		RequestParams mParams = new RequestParams();
		mParams.put("method", "GetLawList");
		HttpUtil.get(GlobeVriable.URL, mParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				AndroidUtil.dismissProgressDialog();
				try {
					if (response.getBoolean("isSuccess")) {
						// optJSONArray returns null instead of throwing when dt is missing, and
						// that null is passed to the adapter unchanged.
						flfg_list.setAdapter(new FlfgAdapter(response.optJSONArray("dt"), context));
					} else {
						Toast.makeText(context, "数据加载失败！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				// A network failure only closes the dialog and writes a log entry, so the user
				// sees an empty list with no message.
				AndroidUtil.dismissProgressDialog();
				Log.e("LiuZe", " onFailure" + throwable.toString());
			}
		});
	}
}
