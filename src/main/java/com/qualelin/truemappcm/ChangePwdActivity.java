/*
 * Changes the user's password: three fields are read, checked to be non-empty with matching new
 * values, and sent to GlobeVriable.URL with method ResetPwd. The response's isSuccess becomes code
 * 0 or 1, and on 0 the stored PassWord preference is blanked and AndroidUtil.isLogin cleared
 * before returning to MainActivity. A progress dialog in mProgressDialog covers the request and is
 * cancelled when a failure or a coded result arrives.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

	private EditText oldpwd_et;              //旧密码
	private EditText newpwd_et;            //新密码
	private EditText newpwd_c_et;    //重复密码
	/**
	 * Opened in onCreate on the userinfo file; only the success branch of changePwd writes to it.
	 */
	private SharedPreferences preferences;
    private final String PREFERENCES_NAME = "userinfo";
	private String oldPwd;
	private String newPwd;
	private String newCPwd;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd2);	
		preferences = this.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
		oldpwd_et = (EditText) findViewById(R.id.oldpwd_et);
		newpwd_et = (EditText) findViewById(R.id.newpwd_et);
		newpwd_c_et = (EditText) findViewById(R.id.newpwd_c_et);
		
		findViewById(R.id.commit).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:   //提交修改到服务器
			changePwd();			
			break;
		case R.id.cancel:
			
			exit();  //取消，跳转到首页
			break;
	    default:
			break;
		}

	}
	/**
	 * Returns to MainActivity with the slide animation and finishes this screen.
	 */
	public void exit() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		finish();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();

		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Creates a new dialog on each call and stores it in mProgressDialog so the response handlers
	 * can cancel it; a touch outside does not dismiss it.
	 */
	private void showProgressDialog(String title,String message)
	{
		mProgressDialog= new ProgressDialog(this);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	
	/**
	 * 修改密码，提交到服务端
	 * */
	private void changePwd(){
		oldPwd=oldpwd_et.getEditableText().toString();
		newPwd=newpwd_et.getEditableText().toString();
		newCPwd=newpwd_c_et.getEditableText().toString();
		
		// All three fields must be non-empty before the match check, so a blank field reports that
		// passwords cannot be empty rather than a mismatch.
		if(oldPwd!=null&&newPwd!=null&&newCPwd!=null&&!"".equals(oldPwd)&&!"".equals(newCPwd)&&!"".equals(newPwd)){
			if(!newPwd.equals(newCPwd)){
				AndroidUtil.Toast(this, "两次密码不一致");
			}else{
				showProgressDialog("修改中...", "请稍候...");
				RequestParams res=new RequestParams();
				// Only the old and new passwords are sent; the repeated entry is checked locally.
				res.put("method", "ResetPwd");
				res.put("user", GlobeVriable.USER);
				res.put("oldPwd", oldPwd);
				res.put("newPwd", newPwd);
				HttpUtil.post(GlobeVriable.URL, res, new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						try {
							Log.e("sss", "bbb" + jsonObject.toString());
							boolean isSuccess=jsonObject.getBoolean("isSuccess");
							Log.e("sss", isSuccess+"--");
							if(isSuccess){
								sendSuccessMessage(0, "s");
								
							}else{
								sendSuccessMessage(1, "f");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					protected void handleFailureMessage(Throwable arg0, String arg1) {
						super.handleFailureMessage(arg0, arg1);
						if(mProgressDialog!=null)
						{
							mProgressDialog.cancel();
						}
						AndroidUtil.Toast(ChangePwdActivity.this, "修改失败");
					}
					@Override
					protected void handleSuccessJsonMessage(int arg0, Object arg1) {
						super.handleSuccessJsonMessage(arg0, arg1);
						// The dialog is cancelled before either code is handled, so it closes on
						// both success and rejection.
						if(mProgressDialog!=null)
						{
							mProgressDialog.cancel();
						}
						switch(arg0){
						case 0:
							AndroidUtil.Toast(ChangePwdActivity.this, "修改成功");
							// The saved PassWord is set to an empty string and isLogin cleared, so
							// the old password is no longer kept locally after the change.
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("PassWord", "");
							editor.commit();
							AndroidUtil.isLogin = false;
							
							exit();
							break;
						case 1:
							AndroidUtil.Toast(ChangePwdActivity.this, "修改失败");
							break;
						default:
							break;
						}
					}
				});
			}
				
			
		}else{
			AndroidUtil.Toast(this, "密码不可为空");
		}
	}

}
