/*
 * Edits the signed-in user's profile. The form is filled from the shared AndroidUtil.userinfo
 * array, which holds name, phone, birthday, sex and email at indexes 0 to 4. Submitting posts
 * UpdateUserInfo with the stored GlobeVriable credentials. On success, the server's ret object
 * overwrites that array and the screen returns to UserInfoActivity. Back, cancel and the back key
 * return to the user centre, while the home button goes to MainActivity.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 修改个人资料
 * @ClassName UpdateUserInfoActivity.java
 */
public class UpdateUserInfoActivity extends Activity implements View.OnClickListener {

	private EditText username_et;   //姓名
	private EditText birthday_et;   //生日
	private EditText email_et;      //邮箱
	private RadioGroup radioGroup1; //性别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_userinfo);
		((TextView) findViewById(R.id.titlemsg)).setText("修改个人资料");
		username_et = (EditText) findViewById(R.id.username_et);
		birthday_et = (EditText) findViewById(R.id.birthday_et);
		email_et = (EditText) findViewById(R.id.email_et);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		username_et.setText(AndroidUtil.userinfo[0]);
		birthday_et.setText(AndroidUtil.userinfo[2]);
		email_et.setText(AndroidUtil.userinfo[4]);
		// Only the exact text 女 selects the second radio button; anything else, including an empty
		// or null value, selects the first.
		if ("女".equals(AndroidUtil.userinfo[3])) {
			((RadioButton) findViewById(R.id.radio1)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.radio0)).setChecked(true);
		}
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.title_btn_home).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:   //提交修改到服务器
			updateUserInfo();
			break;
		case R.id.title_btn_back:
		case R.id.cancel:
			exit();
			break;
		case R.id.title_btn_home:
			finish();
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回用户中心
	 */
	public void exit() {
		finish();
		startActivity(new Intent(this, UserInfoActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void updateUserInfo() {
		AndroidUtil.showProgressDialog(this, "", "提交中,请稍候");
		RequestParams params = new RequestParams();
		params.put("method", "UpdateUserInfo");
		// The account comes from GlobeVriable's USER and PWD rather than from this form, so both
		// must already be set when this screen submits.
		params.put("user", GlobeVriable.USER);
		params.put("pwd", GlobeVriable.PWD);
		params.put("USERNAME", username_et.getText().toString().trim());
		params.put("BIRTHDAY", birthday_et.getText().toString().trim());
		// Sex is sent as text: the second radio button gives False and any other state gives True.
		// This is the reverse of the mapping applied to the reply below.
		params.put("SEX", radioGroup1.getCheckedRadioButtonId() == R.id.radio1 ? "False" : "True");
		params.put("EMAIL", email_et.getText().toString().trim());
		HttpUtil.post(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				AndroidUtil.dismissProgressDialog();
				try {
					if (jsonObject.getBoolean("isSuccess")) {
						// getJSONObject throws when ret is absent. A success reply without it then
						// updates nothing and shows no message, with the dialog already closed.
						JSONObject dt = jsonObject.getJSONObject("ret");
						AndroidUtil.userinfo[0] = dt.optString("USERNAME");
						// Index 1 is refreshed from the reply even though this form has no phone
						// field, keeping the whole array in step with the server.
						AndroidUtil.userinfo[1] = dt.optString("TEL");
						AndroidUtil.userinfo[2] = dt.optString("BIRTHDAY");
						// Only the exact string False maps to 女. A missing SEX reads as an empty
						// string through optString and becomes 男, as does a reply carrying True.
						if (dt.optString("SEX").equals("False")) {
							AndroidUtil.userinfo[3] = "女";
						} else {
							AndroidUtil.userinfo[3] = "男";
						}
						AndroidUtil.userinfo[4] = dt.optString("EMAIL");
						AndroidUtil.Toast(UpdateUserInfoActivity.this, "修改成功");
						exit();
					} else {
						AndroidUtil.Toast(UpdateUserInfoActivity.this, "修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				AndroidUtil.dismissProgressDialog();
				AndroidUtil.Toast(UpdateUserInfoActivity.this, "修改失败");
			}
		});
	}
}
