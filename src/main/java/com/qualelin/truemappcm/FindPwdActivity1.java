/*
 * Resets a forgotten password by phone verification. getCode checks the number's format and
 * requests a code with GetTelCode. findPwd then checks the form locally and posts the number, the
 * code and the new password as FindPwd. Both requests answer asynchronously through JSON handlers
 * that toast the outcome. A successful reset, the back key and both title buttons all leave
 * through exit to the login screen.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 找回密码：手机验证码重置密码
 * @ClassName FindPwdActivity1.java
 */
public class FindPwdActivity1 extends Activity implements View.OnClickListener {

	private EditText mTelephoneInput;
	private EditText code_et;
	private EditText mPasswordInput;
	private EditText mComfirmPwdInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd1);
		((TextView) findViewById(R.id.titlemsg)).setText("找回密码");
		mTelephoneInput = (EditText) findViewById(R.id.telephone_input);
		code_et = (EditText) findViewById(R.id.code_et);
		mPasswordInput = (EditText) findViewById(R.id.password_input);
		mComfirmPwdInput = (EditText) findViewById(R.id.confirm_pwd_input);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.title_btn_home).setOnClickListener(this);
		findViewById(R.id.get_code_bt).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
		case R.id.title_btn_home:
			exit();
			break;
		case R.id.get_code_bt:
			getCode();
			break;
		case R.id.commit:
			findPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回登录页面（LoginActivity需要动作）
	 */
	private void exit() {
		Intent intent = new Intent(this, LoginActivity.class);
		// LoginActivity is started with this action set; the method's note says the login screen
		// needs it when handling this return.
		intent.setAction("com.qualelin.truemappcm.caseinfo");
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also leaves through exit, so it opens the login screen with the same slide
		// transition before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		String phoneNum = mTelephoneInput.getEditableText().toString();
		// Accepts exactly 11 digits beginning 13, 14, 15 or 18, with no trimming. 13812345678
		// passes, while 17012345678 or a number with a trailing space is refused and no request is
		// sent.
		if (!phoneNum.matches("^(13|15|18|14)\\d{9}$")) {
			AndroidUtil.Toast(this, "请输入正确有效的手机号码");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("method", "GetTelCode");
		params.put("codeType", "2");
		params.put("user", phoneNum);
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Only isSuccess true together with info 1 counts as sent, and every other
					// reply is reported as an unregistered number. A reply missing either key
					// throws JSONException and shows no message.
					if (jsonObject.getBoolean("isSuccess") && jsonObject.getInt("info") == 1) {
						AndroidUtil.Toast(FindPwdActivity1.this, "验证码已发送");
					} else {
						AndroidUtil.Toast(FindPwdActivity1.this, "该手机未注册");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				AndroidUtil.Toast(FindPwdActivity1.this, "请求验证码失败.请重试");
			}
		});
	}

	/**
	 * 重置密码，提交到服务端
	 */
	private void findPwd() {
		String telephone = mTelephoneInput.getText().toString();
		String code = code_et.getText().toString();
		String password = mPasswordInput.getText().toString();
		String comfirmPwd = mComfirmPwdInput.getText().toString();
		// The checks run in order and only the first failure is shown: number, code, empty
		// password, then a mismatch between the two password fields. No format or length rule is
		// applied to any of them here.
		if (TextUtils.isEmpty(telephone)) {
			Toast.makeText(getApplicationContext(), R.string.input_telephone, Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(code)) {
			AndroidUtil.Toast(this, "请输入验证码");
		} else if (TextUtils.isEmpty(password)) {
			AndroidUtil.Toast(this, "密码不可为空");
		} else if (!password.equals(comfirmPwd)) {
			AndroidUtil.Toast(this, "两次密码不一致");
		} else {
			// The dialog opened here is dismissed first thing in both the success and the failure
			// callbacks, so it closes whatever the reply.
			AndroidUtil.showProgressDialog(this, "", "提交中,请稍候");
			RequestParams params = new RequestParams();
			params.put("method", "FindPwd");
			params.put("user", telephone);
			params.put("code", code);
			params.put("newPwd", password);
			HttpUtil.post(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					AndroidUtil.dismissProgressDialog();
					try {
						if (jsonObject.getBoolean("isSuccess")) {
							AndroidUtil.Toast(FindPwdActivity1.this, "密码重置成功");
							exit();
						} else if (jsonObject.optInt("info") == 2) {
							AndroidUtil.Toast(FindPwdActivity1.this, "验证码错误");
						} else {
							AndroidUtil.Toast(FindPwdActivity1.this, "修改失败");
						}
					} catch (JSONException e) {
						// A reply without isSuccess ends here with no message, although the
						// progress dialog has already been dismissed.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					AndroidUtil.dismissProgressDialog();
					AndroidUtil.Toast(FindPwdActivity1.this, "修改失败");
				}
			});
		}
	}
}
