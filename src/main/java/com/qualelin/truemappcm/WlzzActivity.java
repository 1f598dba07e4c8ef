/*
 * A two-choice menu screen. Tapping the answer image opens SjlbActivity and tapping the survey
 * image opens OnlineMsg, each with a left-slide transition and without finishing this screen, so
 * returning from either comes back here. The title back button, the home button and the back key
 * all finish this screen and start MainActivity with a right-slide transition.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The activity itself is the click listener, but only for the two images; the title buttons get
 * their own anonymous listeners.
 */
public class WlzzActivity extends Activity implements View.OnClickListener {
	private Context context;
	private Button back;
	private Button home;
	private ImageView answer;
	private ImageView survey;
	private TextView titlemsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlzz);
		context = this;
		initView();
	}

	private void initView() {
		titlemsg = (TextView) findViewById(R.id.titlemsg);
		titlemsg.setText("请您支招");
		back = (Button) findViewById(R.id.title_btn_back);
		home = (Button) findViewById(R.id.title_btn_home);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MainActivity.class);
				// Finishing before starting MainActivity still lets the new activity launch, and
				// the transition override then applies to this switch.
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MainActivity.class);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		answer = (ImageView) findViewById(R.id.wlzz_answer);
		survey = (ImageView) findViewById(R.id.wlzz_survey);
		answer.setOnClickListener(this);
		survey.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted; the event is still passed to the base class after
		// MainActivity is started.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			startActivity(new Intent(context,MainActivity.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The target class is set per case; a click from any view id other than the two images
		// starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.wlzz_answer:
			intent.setClass(this, SjlbActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.wlzz_survey:
			intent.setClass(this, OnlineMsg.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}

	}

}
