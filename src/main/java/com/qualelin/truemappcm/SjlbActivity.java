/*
 * Loads the survey list from the server and shows it in a ListView. onCreate binds the title bar
 * through initView, then calls getSurveyList, which shows the shared AndroidUtil progress dialog
 * and sends a GetSurveyList request. The JSON object callback closes the dialog, checks isSuccess
 * and, on success, builds a WlzzAdapter from the dt array. Failures close the dialog and show a
 * toast.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Adapter.WlzzAdapter;
import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjlbActivity extends Activity {

	private ListView sjlb_list;
	private Context context;
	/**
	 * The survey array bound to the list; once set, it is not replaced.
	 */
	private JSONArray jsonArray;

	private static final int LOAD_SUCCESSED = 1;
	private static final int LOAD_FAILED = 2;

	private TextView titlemsg; // 标题
	private Button back; // 返回按钮
	private Button home; // 主页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sjlb);
		context = this;
		initView();
		getSurveyList();
	}

	/**
	 * Shows the dialog before sending, so every response path below must cancel or dismiss
	 * AndroidUtil's shared dialog.
	 */
	public void getSurveyList() {
		AndroidUtil.showProgressDialog(context, "", "正在加载，请稍后……");
		RequestParams params = new RequestParams();
		params.put("method", "GetSurveyList");
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				Log.i("LiuZe", response.length() + "");
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object message) {
				super.handleSuccessJsonMessage(what, message);
				// Only LOAD_FAILED has a case. LOAD_SUCCESSED just closes the dialog, because the
				// list is filled directly in onSuccess.
				if (AndroidUtil.mProgressDialog != null) {
					AndroidUtil.mProgressDialog.cancel();
				}
				switch (what) {
				case LOAD_FAILED:
					Toast.makeText(context, "数据加载失败！", Toast.LENGTH_LONG)
							.show();

					break;
				}
			}

			@Override
			public void onFailure(Throwable error) {
				Log.e("LiuZe", " onFailure" + error.toString());
				// Network or HTTP failure: the dialog is dismissed and the list stays empty.
				AndroidUtil.dismissProgressDialog();
				Toast.makeText(context, "数据加载失败！", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (AndroidUtil.mProgressDialog != null) {
						AndroidUtil.mProgressDialog.cancel();
					}
					final boolean isSuccess = response.getBoolean("isSuccess");
					if (isSuccess) {
						// The success message is sent before dt is parsed, so a missing or
						// malformed dt still counts as success and leaves the list empty.
						sendSuccessMessage(LOAD_SUCCESSED,
								"rdwt_successed");

						Log.i("LiuZe", "onSuccess "
								);

						System.out.println("==============" + response);
						try {

							JSONArray jArray = new JSONObject(response
									.toString()).getJSONArray("dt");
							int ListSize = jArray.length();// 问题列表大小
							System.out.println("==============" + ListSize);

							// Only the first successful response sets the adapter. Later responses
							// on the same instance leave the list unchanged.
							if (jsonArray == null) {
								jsonArray = jArray;
								sjlb_list.setAdapter(new WlzzAdapter(jsonArray,
										context));
							}

							System.out.println("==============" + jArray);
						} catch (JSONException e) {
							e.printStackTrace();

						}
					} else {
						sendSuccessMessage(LOAD_FAILED, "rdwt_failed");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void initView() {
		titlemsg = (TextView) findViewById(R.id.titlemsg);  //标题
		titlemsg.setText("问卷列表");
		sjlb_list = (ListView) findViewById(R.id.sjlb_list);
		back = (Button) findViewById(R.id.title_btn_back);
		home = (Button) findViewById(R.id.title_btn_home);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SjlbActivity.this.onBackPressed();
				SjlbActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				SjlbActivity.this.finish();
			}
		});
		// 主页
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity and closes this screen, using the same slide-right animation
				// as the back button.
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				SjlbActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				SjlbActivity.this.finish();
			}
		});
	}

}
