/*
 * Implements an online message form with name, phone, email, title and content fields. Goclick
 * either clears the fields or checks them and calls addConsultative. addConsultative shows the
 * shared AndroidUtil progress dialog and sends the form as a GET request to GlobeVriable.URL. The
 * JSON callbacks close that dialog: onSuccess turns the isSuccess flag into SUBMIT_SUCCESSED or
 * SUBMIT_FAILED, which handleSuccessJsonMessage shows as a toast.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class OnlineMsg extends Activity {

	/**
	 * Codes passed from onSuccess through sendSuccessMessage and matched in
	 * handleSuccessJsonMessage.
	 */
	private static final int SUBMIT_SUCCESSED = 0x00001;// 提交成功
	private static final int SUBMIT_FAILED = 0x00002;// 提交失败
	private JSONArray jsonArray;
	EditText mName, mPhone, mMailbox, mTitle, mContent;
	Context context;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.onlinemsg);
		context = OnlineMsg.this;
		initView();

	}

	private void initView() {
		mName = (EditText) findViewById(R.id.onli_name);
		mPhone = (EditText) findViewById(R.id.onli_phone);
		mMailbox = (EditText) findViewById(R.id.onli_mailbox);
		mTitle = (EditText) findViewById(R.id.onli_title);
		mContent = (EditText) findViewById(R.id.onli_content);
		TextView title = (TextView) findViewById(R.id.titlemsg);
		title.setText("网上留言");
		Button back = (Button) findViewById(R.id.title_btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Calls onBackPressed, then sets a right-slide transition and calls finish.
				onBackPressed();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				finish();
			}
		});
	}

	/**
	 * Takes the clicked View and branches on its id. The reset button empties every field; the
	 * submit button validates the fields and sends them.
	 */
	public void Goclick(android.view.View v) {

		switch (v.getId()) {
		case R.id.btn_rest:

			mName.setText("");
			mPhone.setText("");
			mMailbox.setText("");
			mTitle.setText("");
			mContent.setText("");

			break;
		case R.id.btn_subm:
			String na = mName.getText().toString().trim();
			String ph = mPhone.getText().toString().trim();
			String ma = mMailbox.getText().toString().trim();
			String ti = mTitle.getText().toString().trim();
			String co = mContent.getText().toString().trim();
			// Name, phone, title and content must be non-empty after trimming. Email is optional
			// and is sent even when empty.
			if (na.equals("") || ph.equals("") || ti.equals("") || co.equals("")) {
				Toast.makeText(context, "姓名电话标题内容不能空", Toast.LENGTH_SHORT)
						.show();
				Log.e("LZ", "1");
			} else {
				addConsultative(na, ph, ma, ti, co);
				Log.e("LZ", "2");
			}

			break;

		}

	}

	/**
	 * Opens the shared progress dialog before the request. Each reply path below closes it, except
	 * an array reply.
	 */
	public void addConsultative(final String name, String phone, String mailbox,
			String title, String content) {
		
		AndroidUtil.showProgressDialog(context, "", "正在加载，请稍后……");
		RequestParams params = new RequestParams();
		params.put("method", "AddConsultative");
		params.put("Name", name);
		params.put("Tel", phone);
		params.put("Email", mailbox);
		params.put("Title", title);
		params.put("Content", content);
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONArray arg0) {

				Log.i("LiuZe", "" + arg0.length());
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object arg1) {
				super.handleSuccessJsonMessage(what, arg1);
				if (AndroidUtil.mProgressDialog != null) {
					AndroidUtil.mProgressDialog.cancel();
				}
				switch (what) {

				case SUBMIT_SUCCESSED:
					Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
					break;
				case SUBMIT_FAILED:
					Toast.makeText(context, "提交失败！", Toast.LENGTH_LONG).show();
					break;
				}

			}
			@Override
			public void onFailure(Throwable arg0) {
				Log.e("LiuZe", " onFailure" + arg0.toString());
				AndroidUtil.dismissProgressDialog();
				Toast.makeText(context, "提交失败！", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {

				try {
					if (AndroidUtil.mProgressDialog != null) {
						AndroidUtil.mProgressDialog.cancel();
					}
					// 若jsonObject中isSuccess属性值为true则提交成功
					boolean isSuccess = jsonObject.getBoolean("isSuccess");
					if (isSuccess) {
						sendSuccessMessage(SUBMIT_SUCCESSED,
								"rdwt_successed");
						Log.i("LiuZe", "onSuccess ");
						System.out.println("==============" + jsonObject);
					} else {
						sendSuccessMessage(SUBMIT_FAILED, "rdwt_failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

}
