/*
 * Shows the registration agreement and records acceptance in the static AndroidUtil.isRead flag,
 * which RegisterActivity checks before registering. The checkbox updates the flag on every toggle,
 * and the confirm button closes the screen only while the box is checked.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Util.AndroidUtil;

public class RegistrationActivity extends Activity {

	private CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		((TextView) findViewById(R.id.titlemsg)).setText("注册协议");
		checkBox = (CheckBox) findViewById(R.id.argeed_ck);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag follows the box at once, so checking it and then leaving by Back still
				// counts as accepted.
				if (isChecked) {
					AndroidUtil.isRead = true;
				} else {
					AndroidUtil.isRead = false;
				}

			}
		});
		Button button = (Button) findViewById(R.id.register_bt);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While unchecked, the screen stays open and shows a toast instead.
				if (checkBox.isChecked()) {
					AndroidUtil.isRead = true;
					RegistrationActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				} else {
					Toast.makeText(RegistrationActivity.this, "您必须同意注册协议后才能开始注册!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.title_btn_home).setVisibility(View.INVISIBLE);
		Button back = (Button) findViewById(R.id.title_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}
	/**
	 * Closes with the slide-right animation; used by both the title back button and the Back key.
	 */
	private void exit() {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
