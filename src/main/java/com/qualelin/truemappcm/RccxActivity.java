/*
 * Shows the daily-query menu and turns each category button into a search by starting
 * SearchActivity with a fixed category id and title. goClick routes a tapped view by its id to one
 * handler, and every handler funnels into Next. The static GetPoi runs a separate query through
 * the shared static context, which onCreate sets. Its JSON callback reads the reply, then posts a
 * code that handleSuccessJsonMessage turns into either a new SearchActivity or a failure toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RccxActivity extends Activity {
	/**
	 * Set in onCreate to the latest instance; the static GetPoi has no activity of its own, so it
	 * depends on this for the dialog, the toasts and startActivity.
	 */
	private static Context context;
	Button BTNzxc, BTNzgc, BTZzz, BTNzgy, BTNgjzd, BTNztd, BTNdlwx, BTNzsdd,
			BTNggmtsp;
	Button BTNback;
	/**
	 * Filled by GetPoi from the "dt" array of a reply with isSuccess true; it stays null until
	 * such a reply has been parsed.
	 */
	public static JSONArray mJSONArray = null;
	private Button back;
	Button BTN12319, BTNldcx;
	Button BTNzcw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rccx);
		context = RccxActivity.this;

		TextView titleText = (TextView) findViewById(R.id.titlemsg);
		titleText.setText("日常查询");
		back = (Button) findViewById(R.id.title_btn_back);
		back.setVisibility(View.VISIBLE);
		// Back does not just pop this screen: it finishes it, starts a new MainActivity and plays
		// a slide-to-the-right animation.
		back.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						startActivity(new Intent(RccxActivity.this,
								MainActivity.class));
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key repeats the title-bar back action, and the key event is still
		// handed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(RccxActivity.this, MainActivity.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks the handler from the tapped view's id; an id with no case falls through and does
	 * nothing.
	 */
	public void goClick(View v) {
		switch (v.getId()) {
		case R.id.rccx_zxc_btn:

			OnClickBTNzxc(v);
			break;
		case R.id.rccx_zgc_btn:

			OnClickBTNzgc(v);
			break;
		case R.id.rccx_zcw_btn:
			Log.v("--btn--", "enter zcw");
			OnClickBtnZcw(v);
			break;
		case R.id.rccx_zgy_btn:

			OnClickBTNzgy(v);
			break;
		case R.id.rccx_gjzd_btn:

			OnClickBTNgjzd(v);
			break;
		case R.id.rccx_ztd_btn:

			OnClickBTNztd(v);
			break;
		case R.id.rccx_dlwx_btn:

			OnClickBTNdlwx(v);
			break;
		case R.id.rccx_zsdd_btn:

			OnClickBTNzsdd(v);
			break;
		}

	};

	/**
	 * Puts the id under "typeID" and the title under "serch", so the receiving screen must read
	 * these exact key spellings.
	 */
	public void Next(String typeID, String title) {
		Intent mIntent = new Intent(this, SearchActivity.class);
		mIntent.putExtra("typeID", typeID);
		mIntent.putExtra("serch", title);
		startActivity(mIntent);
	}

	/**
	 * Each OnClick handler only pairs one fixed category id with its display title and passes both
	 * to Next.
	 */
	public void OnClickBTNzxc(View v) {
		String typeID = "3651cc38-cdcd-47a7-9992-0394329d1215";
		String title = "自行车";
		Next(typeID, title);
	}

	public void OnClickBTNzgc(View v) {
		String typeID = "3ecbf91f-9efd-4948-891b-c1855b8ee7fb";
		String title = "公厕";
		Next(typeID, title);
	}

	public void OnClickBtnZcw(View v) {
		String typeID = "5f08821d-aef6-4d99-9b62-36d5b9f20759";
		String title = "停车场";
		Next(typeID, title);
	}

	public void OnClickBTNzgy(View v) {
		String typeID = "9342890c-f2fb-4276-a813-2a643f774129";
		String title = "洗车引导";
		Next(typeID, title);
	}

	public void OnClickBTNgjzd(View v) {
		String typeID = "7cce5e01-6b09-4d84-9dce-f199ebe49bf2";
		String title = "公交站点";
		Next(typeID, title);
	}

	public void OnClickBTNztd(View v) {
		String typeID = " ";
		String title = "摊点";
		Next(typeID, title);

	}

	public void OnClickBTNdlwx(View v) {
		String typeID = " ";
		String title = "道路维修";
		Next(typeID, title);

	}

	public void OnClickBTNzsdd(View v) {
		String typeID = " ";
		String title = "疏导点";
		Next(typeID, title);

	}

	/**
	 * onCreate must have run before this is called, because the progress dialog is shown on the
	 * static context.
	 */
	public static void GetPoi(String type) {
		Log.e("开始", "1");
		AndroidUtil.showProgressDialog(context, "", "正在查询，请稍后……");
		RequestParams mParams = new RequestParams();
		mParams.put("method", "GetPOI_RecordList");
		mParams.put("POI_TypeID", type);
		Log.e("开始", "2");
		HttpUtil.get(GlobeVriable.URL, mParams,
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				Log.i("LiuZe", response.length() + "");
			}

			// Gets the codes posted by sendSuccessMessage: it cancels the dialog if one exists,
			// then 0 opens SearchActivity with no extras and slides left, and 1 shows the failure
			// toast.
			@Override
			protected void handleSuccessJsonMessage(int what,
					Object response) {
				super.handleSuccessJsonMessage(what, response);
				if(AndroidUtil.mProgressDialog!=null){
					AndroidUtil.mProgressDialog.cancel();
				}
						switch (what) {
						case 0: {
							Intent mIntent = new Intent(context,
									SearchActivity.class);
							context.startActivity(mIntent);
							((Activity) context).overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
							break;
						case 1:
							Toast.makeText(context, "查询失败！", Toast.LENGTH_SHORT)
									.show();
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(Throwable throwable) {
						Log.e("LiuZe", " onFailure" + throwable.toString());
						AndroidUtil.mProgressDialog.cancel();
						Toast.makeText(context, "由于网络原因加载失败",
								Toast.LENGTH_SHORT).show();
					}

					// isSuccess true posts code 0 and stores "dt" in mJSONArray, while false posts
					// code 1; a JSONException, such as a missing "isSuccess" or "dt", is only
					// printed, after the dialog has already been cancelled.
					@Override
					public void onSuccess(JSONObject response) {
						Log.e("开始", "3");
						try {
							if(AndroidUtil.mProgressDialog!=null){
								AndroidUtil.mProgressDialog.cancel();
							}
							boolean isSuccess = response
									.getBoolean("isSuccess");
							if (isSuccess) {
								sendSuccessMessage(0, " ");
								System.out.println("list==" + response);
								// Parses the reply again from its string form and then takes the
								// "dt" array from that copy.
								mJSONArray = new JSONObject(response.toString())
										.getJSONArray("dt");

								int size = mJSONArray.length();
								System.out.println("size==" + size);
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
