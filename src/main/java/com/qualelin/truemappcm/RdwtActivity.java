/*
 * Loads the list of hot questions from the server when it opens and binds it to a ListView through
 * RdwtAdapter. onCreate finds the views first and then sends the request, because the response
 * callback writes to rdwt_list. The JSON callback checks isSuccess, posts LOAD_SUCCESSED or
 * LOAD_FAILED, and decides whether the "more" label is shown. Both title buttons and the hardware
 * back key finish this screen and start MainActivity.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Adapter.RdwtAdapter;
import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RdwtActivity extends Activity {
	/**
	 * Codes sent through sendSuccessMessage and matched again in handleSuccessJsonMessage; only
	 * LOAD_FAILED produces visible feedback.
	 */
	private static final int LOAD_FAILED = 2;
	private static final int LOAD_SUCCESSED = 1;
	private TextView rdwt_more;
	private TextView titlemsg;
	private ListView rdwt_list;
	private Context context;
	private Button back, home;
	/**
	 * Holds the first list that was received; once it is set, later replies do not replace the
	 * adapter.
	 */
	private JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rdwt);
		context = RdwtActivity.this;
		initView();
		getTopConsultative();
	}

	private void initView() {
		titlemsg = (TextView) findViewById(R.id.titlemsg);
		titlemsg.setText("热点问题");
		back = (Button) findViewById(R.id.title_btn_back);
		home = (Button) findViewById(R.id.title_btn_home);

		back.setOnClickListener(new Button.OnClickListener() { // 后退

			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(RdwtActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		home.setOnClickListener(new Button.OnClickListener() { // 返回首页

			@Override
			public void onClick(View v) {

				finish();
				startActivity(new Intent(RdwtActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		rdwt_list = (ListView) findViewById(R.id.rdwt_list);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(RdwtActivity.this, MainActivity.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks the "GetTopConsultative" method for "num" = "10" and shows a progress dialog until a
	 * callback cancels it.
	 */
	public void getTopConsultative() {
		AndroidUtil.showProgressDialog(context, "","正在加载，请稍后……");
		RequestParams mParams = new RequestParams();
		mParams.put("method", "GetTopConsultative");
		mParams.put("num", "10");
		HttpUtil.get(GlobeVriable.URL, mParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONArray response) {
						Log.i("LiuZe", response.length() + "");
					}

					@Override
					protected void handleSuccessJsonMessage(int what,
							Object response) {
						super
								.handleSuccessJsonMessage(what,
										response);
						if(AndroidUtil.mProgressDialog!=null){
							AndroidUtil.mProgressDialog.cancel();
						}
								// LOAD_SUCCESSED needs nothing more here because the list is bound
								// in onSuccess; LOAD_FAILED shows a long toast.
								switch (what) {
								case LOAD_SUCCESSED:

									break;
								case LOAD_FAILED:

									Toast.makeText(RdwtActivity.this.context,
											"数据加载失败！", Toast.LENGTH_LONG)
											.show();
									break;
								}
							}

					@Override
					public void onFailure(Throwable throwable) {
						Log.e("LiuZe", " onFailure" + throwable.toString());
						// On a network failure the dialog is closed through the helper rather than
						// cancelled directly, and then the same failure toast is shown.
						AndroidUtil.dismissProgressDialog();
						Toast.makeText(context, "数据加载失败！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(JSONObject response) {
						try {
							if (AndroidUtil.mProgressDialog != null) {
								AndroidUtil.mProgressDialog.cancel();
							}
							// A missing "isSuccess" throws JSONException, which is only printed,
							// so in that case no code is posted and no list is shown.
							boolean isSuccess = response
									.getBoolean("isSuccess");
							if (isSuccess) {
								sendSuccessMessage(LOAD_SUCCESSED,
										"rdwt_successed");
								Log.i("LiuZe", "onSuccess ");
								System.out.println("==============" + response);
								try {
									JSONArray mArray = new JSONObject(response
											.toString())
											.getJSONArray("dt");
									int ListSize = mArray.length();
									System.out.println("=============="
											+ ListSize);
									rdwt_more = (TextView) findViewById(R.id.rdwt_more);
									// The label is hidden for 10 items or fewer, so a "dt" with 10
									// entries hides it and one with 11 shows it.
									if (ListSize <=10) {
										rdwt_more.setVisibility(View.GONE);
									} else {
										rdwt_more.setVisibility(View.VISIBLE);
									}

									// Sets the adapter only while jsonArray is still null, so the
									// first successful reply fixes the list contents.
									if (jsonArray == null) {
										jsonArray = mArray;
										RdwtAdapter adapter = new RdwtAdapter(
												jsonArray, context);
										rdwt_list.setAdapter(adapter);
									}
									System.out.println("=============="
											+ mArray);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								sendSuccessMessage(LOAD_FAILED,
										"rdwt_failed");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
}
