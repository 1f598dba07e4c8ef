/*
 * Shows the convenience-monitoring menu and opens SearchActivity for the monitoring category that
 * was tapped. Every button, including the title-bar back button, uses this activity as its single
 * click listener, and onClick picks the action by view id. startSearch sends one shared Intent
 * with the category title, the id and a BMJK flag.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 便民监控
 */
public class RccxBmjkActivity extends Activity implements View.OnClickListener {

	private Context context;
	private String typeID, title;
	/**
	 * Built once in onCreate and reused for every tap, so each call overwrites the extras left by
	 * the one before.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		intent=new Intent();
		intent.setClass(this, SearchActivity.class);
		setContentView(R.layout.activity_rccx_bmjk);
		TextView titleText = (TextView) findViewById(R.id.titlemsg);
		titleText.setText("便民监控");
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.rccx_bmjk_lkjk).setOnClickListener(this);
		findViewById(R.id.rccx_bmjk_jqjk).setOnClickListener(this);
		findViewById(R.id.rccx_bmjk_fxjk).setOnClickListener(this);
		findViewById(R.id.rccx_bmjk_sjjk).setOnClickListener(this);
		findViewById(R.id.rccx_bmjk_dwdjk).setOnClickListener(this);
		findViewById(R.id.rccx_bmjk_jqlhjk).setOnClickListener(this);
		// This view gets the listener but is then hidden, and onClick has no case for its id.
		findViewById(R.id.rccx_bmjk_jqlhjk).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			startActivity(new Intent(RccxBmjkActivity.this,MainActivity.class));
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.rccx_bmjk_lkjk:
			title = "路况监控";
			typeID = "5923374a-50bc-4312-8ad9-292ebfc7bf75";
			startSearch(title, typeID);
			break;
		case R.id.rccx_bmjk_jqjk:
			title = "景区监控";
			typeID = "2b9ffe86-5f66-4028-9a32-93066f8a347d";
			startSearch(title, typeID);
			break;
		case R.id.rccx_bmjk_fxjk:
			title = "防汛监控";
			typeID = "63667fbf-f8eb-4144-9187-2bde6cabc193";
			startSearch(title, typeID);
			break;
		case R.id.rccx_bmjk_dwdjk:
			title = "低洼地监控";
			typeID = "f96c7ca5-38b3-475f-982f-088496c62c22";
			startSearch(title, typeID);
			break;
		case R.id.rccx_bmjk_sjjk:
			title = "窗口区域";
			typeID = "768f6bef-a684-44cf-8334-e66d7f658a29";
			startSearch(title, typeID);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts the same "typeID" and "serch" keys as the daily-query screen and adds BMJK set to true,
	 * which lets the receiver tell that the request came from here.
	 */
	private void startSearch(String title, String typeId) {
		intent.putExtra("typeID", typeId);
		intent.putExtra("serch", title);
		intent.putExtra("BMJK", true);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to a new MainActivity instead of the previous screen, and the event is still
		// passed to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(RccxBmjkActivity.this,MainActivity.class));
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
