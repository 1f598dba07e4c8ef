/*
 * A user-center screen that leads to profile editing or password change by starting the chosen
 * screen and finishing this one. The title back button and the back key both go through exit(),
 * which returns to MainActivity with a right-slide transition. The home button also goes to
 * MainActivity, but with no transition.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UserInfoActivity extends Activity {
	/**
	 * Static, so it holds the most recently created instance; the anonymous click listeners build
	 * their intents from it rather than from this.
	 */
	private static Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		context=this;
		((TextView) findViewById(R.id.titlemsg)).setText("用户中心");
		Button back = (Button) findViewById(R.id.title_btn_back);
		Button home = (Button) findViewById(R.id.title_btn_home);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.update_userinfo_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UpdateUserInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.pwdchange_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ChangePwdActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	//按下返回键事件
	public void exit() {
		// Finishing comes first, then MainActivity is started; the transition override is applied
		// to this switch.
		finish();
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	//按下返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers exit(); every key event, back included, is still passed to
		// the base class afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
