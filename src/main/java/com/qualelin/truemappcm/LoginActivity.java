/*
 * Implements the phone-number login screen. onStart prefills the phone field from the SIM line
 * number or the saved user name, and prefills the password from preferences; onStop writes both
 * fields back. The login button checks the inputs and calls login, which saves the credentials and
 * posts them to GlobeVriable.URL. onSuccess reads the JSON reply, fills the global session values
 * and user-info slots on success, and reports LOGIN_SUCCESSED or LOGIN_FAILED through
 * sendSuccessMessage. handleSuccessJsonMessage then opens the next screen or shows a failure
 * toast.
 */
package com.qualelin.truemappcm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

    /**
     * Outcome codes that onSuccess hands to sendSuccessMessage and that handleSuccessJsonMessage
     * switches on.
     */
    private final static int LOGIN_SUCCESSED = 0x00001;
    private final static int LOGIN_FAILED = 0x00002;
	// 用户登陆信息保存的xml文件名称
    private final String PREFERENCES_NAME = "userinfo";
    private ProgressDialog mProgressDialog;
    // 手机号码
    private EditText telephoneInput;
    // 用户密码
    private EditText passwordInput;
    private Button  mLoginBtn,mRegisterBtn;
    private SharedPreferences preferences;
	private TextView titlemsg;
	private Button back, home;
	/**
	 * The intent that opened this screen. A successful login reuses this same object, with its
	 * action and extras, to start the next screen.
	 */
	private Intent intent;
	private Context context;
	/**
	 * Credentials from the latest login call. The asynchronous onSuccess copies them into
	 * GlobeVriable only after the server accepts them.
	 */
	private String myUser, myPwd;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        intent = getIntent();
		preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		titlemsg = (TextView)findViewById(R.id.titlemsg);
		titlemsg.setText("用户登录");
		back = (Button)findViewById(R.id.title_btn_back);
		home = (Button)findViewById(R.id.title_btn_home);
		// The title-bar back and home buttons do the same thing as the hardware back key: close
		// this screen and open MainActivity with a right slide.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(context,  MainActivity.class);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(context,  MainActivity.class);
				
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
        telephoneInput = (EditText) findViewById(R.id.telephone_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        // 登陆按钮
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so an all-space entry counts as empty. The phone is
                // checked first, and login only runs when both are non-empty.
                String telephone = telephoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(telephone)) {
                    Toast.makeText(getApplicationContext(), R.string.input_telephone,
                            Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), R.string.input_password,
                            Toast.LENGTH_LONG).show();
                } else {
                    login(telephone, password);
                }

            }
        });

        // 注册按钮
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Passes on the action of the intent that opened this screen; the same action
                // picks the destination after a successful login here.
                intent.setAction(getIntent().getAction());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });
        
        TextView findpwd_tv = (TextView)findViewById(R.id.findpwd_tv);
        findpwd_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,FindPwdActivity1.class);
				startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
			}
		});
       
    }
	@Override
	protected void onStart() {
		super.onStart( );
		String username = preferences.getString("UserName", "");
		String password = preferences.getString("PassWord", "");
		// Runs each time the screen becomes visible. A non-empty SIM number takes priority over
		// the saved user name; replace strips every "+86", so "+8613912345678" becomes
		// "13912345678".
		TelephonyManager tManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tManager.getLine1Number();
		if(number!=null&&!"".equals(number)){
			if (number.startsWith("+86")) {
				number = number.replace("+86", "");
			}
			telephoneInput.setText(number);
			telephoneInput.setEnabled(true);
			passwordInput.setFocusable(true);
			System.out.println(number);
			
		}else{
			telephoneInput.setText(username);
			System.out.println(username);
		}
		
		// An empty saved password leaves the field's current text unchanged.
		if (!password.equals("")) {
			passwordInput.setText(password);
		}
	}
	/**
	 * The back key closes this screen and opens MainActivity; the event is still passed to super
	 * afterwards.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			finish();
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			break;
		}

		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Stores whatever the fields hold, including empty text. Clearing a field and leaving the
	 * screen therefore erases the saved value, which the next onStart reads back.
	 */
	@Override
	protected void onStop() {
		super.onStop( );
		SharedPreferences agPreferences = getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = agPreferences.edit();
		String userName = telephoneInput.getText().toString().trim();
		String passWord = passwordInput.getText().toString().trim();
		editor.putString("UserName", userName);
		editor.putString("PassWord", passWord);
		System.out.println(userName);
		editor.commit();
	}

    /**
     * Each call creates a new dialog and replaces mProgressDialog, so the callbacks cancel only
     * the most recent one.
     */
    private void showProgressDialog(String title, String message) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

	/**
	 * The credentials are written to preferences before the server replies, so they are kept
	 * whether or not the login succeeds. The request carries method=Login plus the user and pwd
	 * values.
	 */
	private void login(String user, final String pwd) {
		showProgressDialog(getString(R.string.login),
				getString(R.string.logining));
		myUser = user;
		myPwd = pwd;

		RequestParams params = new RequestParams();
		params.put("method", "Login");
		params.put("user", user);
		params.put("pwd", pwd);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("UserName", user);
		editor.putString("PassWord", pwd);
		editor.commit();
		HttpUtil.post(GlobeVriable.URL, params, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				Toast.makeText(getApplicationContext(), R.string.login_failed,
						Toast.LENGTH_LONG).show();
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object arg1) {
				super.handleSuccessJsonMessage(what, arg1);
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				// For LOGIN_SUCCESSED, the launching intent's action chooses the target: the
				// caseinfo action goes to CaseMainActivity, the userinfo action to MainActivity.
				// This screen then finishes.
				switch (what) {

				case LOGIN_SUCCESSED:
					if(intent.getAction().equals("com.qualelin.truemappcm.caseinfo")){
						intent.setClass(LoginActivity.this, CaseMainActivity.class);
					}else if(intent.getAction().equals("com.qualelin.truemappcm.userinfo")){
						intent.setClass(LoginActivity.this, MainActivity.class);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    LoginActivity.this.finish();
					break;
				case LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.login_failed,
							Toast.LENGTH_LONG).show();
					break;

				}

			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// 若jsonObject中isSuccess属性值为true则登录成功
					boolean isSuccess = jsonObject.getBoolean("isSuccess");
					if (isSuccess) {
						GlobeVriable.USER = myUser;
						GlobeVriable.PWD = myPwd;
						JSONObject dt = jsonObject.getJSONObject("ret");
						// userinfo slots hold 0 user name, 1 phone, 2 birthday, 3 sex label and 4
						// email. optString yields "" for any missing key.
						AndroidUtil.isLogin = true;
						AndroidUtil.userinfo[0] =  dt.optString("USERNAME");
						AndroidUtil.userinfo[1] = dt.optString("TEL");
						AndroidUtil.userinfo[2] = dt.optString("BIRTHDAY");
						Log.e("sss", dt.optBoolean("SEX")+"");
						// Only the exact, case-sensitive text "False" selects the first label. Any
						// other value, including "" when SEX is absent, selects the second.
						if(dt.optString("SEX").equals("False")){
							AndroidUtil.userinfo[3]="女";
						}else{
							AndroidUtil.userinfo[3]="男";
						}
						AndroidUtil.userinfo[4] = dt.optString("EMAIL");
						
						sendSuccessMessage(LOGIN_SUCCESSED, "login_succuessed");

					} else {
						sendSuccessMessage(LOGIN_FAILED, "login_failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

}
