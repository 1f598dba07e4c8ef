/*
 * Runs the sign-up screen. The user enters a phone number, requests a verification code, fills in
 * the password, confirmation and code, then submits once the agreement flag is set. The code
 * button checks the number format and sends a GetTelCode request. The register button validates
 * the fields in order and calls register, which posts a Register request. Both requests report
 * their outcome as a code to handleSuccessJsonMessage, which shows a toast or, on success, stores
 * the credentials and opens the next screen. The static AndroidUtil.isRead flag is set by
 * RegistrationActivity and reset here on create and destroy.
 */
package com.qualelin.truemappcm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

public class RegisterActivity extends BaseActivity {

    private EditText mTelephoneInput;

    private EditText mPasswordInput;

    private EditText mComfirmPwdInput;

    private EditText code_et;

    private Button mRegisterBtn;

    private ProgressDialog mProgressDialog;

    /**
     * SharedPreferences file that receives the UserName and PassWord keys after a successful
     * registration.
     */
    private final String PREFERENCES_NAME = "userinfo";

    /**
     * Launching intent. Its action chooses the screen opened after registering, and exit() passes
     * the same action on to LoginActivity.
     */
    private Intent intent;

    /**
     * Credentials copied by register() so the asynchronous success handler can save them. code is
     * filled from code_et by the register button before register() reads it.
     */
    private String myUser;
    private String myPwd;
    private String code;
    /**
     * Outcome codes handed to sendSuccessMessage, and their meaning differs per request. For the
     * code request, SUCCESSED_0 means the number is already registered and SUCCESSED_1 means the
     * code was sent. For Register, SUCCESSED_0 is success, and a bare 4 marks a wrong verification
     * code.
     */
    private static final int SUCCESSED_0 = 1;
    private static final int SUCCESSED_1 = 2;
    private static final int FAILED = 3;

    private TextView titlemsg;
    private Button back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // Clears the agreement flag so each new registration screen requires the agreement to be
        // accepted again.
        AndroidUtil.isRead = false;
        intent = getIntent();
        titlemsg = (TextView) findViewById(R.id.titlemsg);
        titlemsg.setText("用户注册");
        findViewById(R.id.title_btn_home).setVisibility(View.INVISIBLE);
        back = ((Button) findViewById(R.id.title_btn_back));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
        mTelephoneInput = (EditText) findViewById(R.id.telephone_input);
        mPasswordInput = (EditText) findViewById(R.id.password_input);
        mComfirmPwdInput = (EditText) findViewById(R.id.confirm_pwd_input);
        code_et = (EditText) findViewById(R.id.code_et);

        // Runs after the inputs are bound, since it writes into mTelephoneInput.
        setPhoneNumber();

        findViewById(R.id.get_code_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNum = mTelephoneInput.getEditableText().toString();
                // Accepts only 11 digits starting with 13, 14, 15 or 18: 13812345678 passes, while
                // 17812345678 and 1381234567 fail. The register button later checks only that the
                // number is non-empty.
                if (phoneNum == null || "".equals(phoneNum) || !phoneNum.matches("^(13|15|18|14)\\d{9}$")) {
                    AndroidUtil.Toast(RegisterActivity.this, "请输入正确有效的手机号码");
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("method", "GetTelCode");
                params.put("codeType", "1");
                params.put("user", phoneNum);
                HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        super.onSuccess(statusCode, jsonObject);
                        try {
                            // isSuccess false gives FAILED. When it is true, info 1 means the code
                            // was sent and any other info value means the number is taken. A
                            // missing key throws JSONException, which is only printed, so no toast
                            // appears.
                            boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (isSuccess) {
                                if (jsonObject.getInt("info") == 1) {
                                    sendSuccessMessage(SUCCESSED_1, "SUCCESSED_1");
                                } else {
                                    sendSuccessMessage(SUCCESSED_0, "SUCCESSED_0");
                                }
                            } else {
                                sendSuccessMessage(FAILED, "FAILED");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void handleFailureMessage(Throwable error, String content) {
                        super.handleFailureMessage(error, content);
                        // Network or HTTP failure: only a retry prompt is shown and the form stays
                        // as it is.
                        AndroidUtil.Toast(RegisterActivity.this, "请求验证码失败.请重试");
                    }

                    @Override
                    protected void handleSuccessJsonMessage(int what, Object message) {
                        super.handleSuccessJsonMessage(what, message);
                        switch (what) {
                            case SUCCESSED_0:
                                Toast.makeText(getApplicationContext(), "请求失败,该手机已注册!", Toast.LENGTH_LONG).show();

                                break;
                            case SUCCESSED_1:
                                Toast.makeText(getApplicationContext(), "请求成功", Toast.LENGTH_LONG).show();

                                break;
                            case FAILED:
                                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();

                                break;
                        }
                    }
                });
            }
        });

        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String telephone = mTelephoneInput.getText().toString();
                String password = mPasswordInput.getText().toString();
                String comfirmPwd = mComfirmPwdInput.getText().toString();
                code = code_et.getEditableText().toString();

                // Checks run in this order and stop at the first failure: phone present, password
                // present, password length of at least 6 (12345 is rejected), match with the
                // confirmation, code present, then agreement accepted.
                if (TextUtils.isEmpty(telephone)) {
                    Toast.makeText(getApplicationContext(), R.string.input_telephone, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), R.string.input_password, Toast.LENGTH_LONG).show();
                } else if (password.length() < 6) {
                    Toast.makeText(getApplicationContext(), R.string.pwd_too_short, Toast.LENGTH_LONG).show();
                } else if (!password.equals(comfirmPwd)) {
                    Toast.makeText(getApplicationContext(), R.string.pwd_inconformity, Toast.LENGTH_LONG).show();
                } else if (code == null || "".equals(code)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG).show();
                } else {
                    // isRead is set only by RegistrationActivity, so the user must open the
                    // agreement link below and accept before register() runs.
                    if (AndroidUtil.isRead == false) {
                        Toast.makeText(getApplicationContext(), "请先阅读注册协议", Toast.LENGTH_LONG).show();
                    } else {
                        register(telephone, password);
                    }
                }
            }
        });
        TextView to_registration = (TextView) findViewById(R.id.to_registration);
        final SpannableString spannableString = new SpannableString("请先阅读《用户协议》 >");
        // Span 4 to 10 covers the six characters 《用户协议》 at indices 4 through 9, colouring just the
        // agreement title red.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 4, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        to_registration.setText(spannableString);
        to_registration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the agreement screen. On return, AndroidUtil.isRead reflects that screen's
                // checkbox.
                Intent intent = new Intent(RegisterActivity.this, RegistrationActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Returns to LoginActivity carrying the launching intent's action, then closes this screen
     * with a slide-right animation.
     */
    private void exit() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exit() runs before the default Back handling, so Back opens LoginActivity with the
        // slide-right animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Prefills the phone field with the line number when the device reports one. A leading +86 is
     * removed, so +8613812345678 becomes 13812345678. A null number leaves the field empty for
     * manual entry.
     */
    private void setPhoneNumber() {
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String number = tManager.getLine1Number();
        if (null != number) {
            if (number.startsWith("+86")) {
                number = number.replace("+86", "");
            }
            mTelephoneInput.setText(number);
            mTelephoneInput.setEnabled(true);
            mPasswordInput.setFocusable(true);
        }
    }

    /**
     * Creates a new dialog on each call and keeps it in mProgressDialog so the response callbacks
     * can cancel it. Touches outside the dialog do not dismiss it.
     */
    private void showProgressDialog(String title, String message) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Reads the code field set by the register button, so it must run after that click stored it.
     * user and pwd are kept in myUser and myPwd for the success branch.
     */
    private void register(String user, String pwd) {
        // Same +86 stripping as setPhoneNumber, for numbers typed with the country prefix.
        if (user.startsWith("+86")) {
            user = user.replace("+86", "");
        }
        myUser = user;
        myPwd = pwd;
        showProgressDialog(getString(R.string.register), getString(R.string.registering));
        RequestParams params = new RequestParams();
        params.put("method", "Register");
        params.put("user", user);
        params.put("pwd", pwd);
        params.put("code", code);
        HttpUtil.post(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

            @Override
            protected void handleFailureMessage(Throwable error, String content) {
                super.handleFailureMessage(error, content);
                // The dialog is cancelled on this failure path as well as in onSuccess and
                // handleSuccessJsonMessage, so it closes whichever way the request ends.
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                Toast.makeText(getApplicationContext(), R.string.register_failed3, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    System.out.println("========" + jsonObject);
                    // isSuccess true leads to SUCCESSED_0. Otherwise info selects the message: 1
                    // gives SUCCESSED_1, 2 gives 4 (wrong code) and 0 gives FAILED. Any other info
                    // value sends nothing, so only the dialog closes.
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if (isSuccess) {
                        sendSuccessMessage(SUCCESSED_0, "register_successed");
                    } else {
                        if (jsonObject.getInt("info") == 1) {
                            sendSuccessMessage(SUCCESSED_1, "register_failed");
                        } else if (jsonObject.getInt("info") == 2) {
                            //2表示验证码错误!
                            sendSuccessMessage(4, "register_failed");
                        } else if (jsonObject.getInt("info") == 0) {
                            // 0表示注册失败
                            sendSuccessMessage(FAILED, "register_failed");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleSuccessJsonMessage(int what, Object message) {
                super.handleSuccessJsonMessage(what, message);
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                switch (what) {
                    case SUCCESSED_0:
                        // Saves the credentials under UserName and PassWord with a synchronous
                        // commit, and sets GlobeVriable.USER and PWD before leaving the screen.
                        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("UserName", myUser);
                        editor.putString("PassWord", myPwd);
                        editor.commit();
                        Toast.makeText(getApplicationContext(), R.string.register_succussed, Toast.LENGTH_LONG).show();
                        GlobeVriable.USER = myUser;
                        GlobeVriable.PWD = myPwd;
                        Intent intent;
                        // The action com.qualelin.truemappcm.caseinfo leads to CaseMainActivity;
                        // any other action leads to MainActivity.
                        if (RegisterActivity.this.intent.getAction().equals("com.qualelin.truemappcm.caseinfo")) {
                            intent = new Intent(RegisterActivity.this,
                                    CaseMainActivity.class);
                        } else {
                            intent = new Intent(RegisterActivity.this,
                                    MainActivity.class);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                        finish();
                        break;
                    case SUCCESSED_1:
                        Toast.makeText(getApplicationContext(), R.string.register_failed1, Toast.LENGTH_LONG).show();
                        break;
                    case FAILED:
                        Toast.makeText(getApplicationContext(), R.string.register_failed2, Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the agreement flag so an acceptance does not carry over to a later registration
        // screen.
        AndroidUtil.isRead = false;
    }

}
