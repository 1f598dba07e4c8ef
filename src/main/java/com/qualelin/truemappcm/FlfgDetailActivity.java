/*
 * Shows one law or regulation. It reuses the hot-issue detail layout, fills the title, body and
 * time views from the TITLE, content and Time extras, and offers back and home buttons, both with
 * the right-slide animation.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * @Description 法律法规详情
 * @ClassName FlfgDetailActivity.java
 */
public class FlfgDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rdwtdetail);
		// The extra keys differ in case and must match the sender exactly; a missing key gives
		// null text, and launching with no extras at all leaves bundle null.
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.titlemsg)).setText("法律法规");
		((TextView) findViewById(R.id.rdwt_detailtitle)).setText(bundle.getString("TITLE"));
		((TextView) findViewById(R.id.rdwt_detailcont)).setText(bundle.getString("content"));
		((TextView) findViewById(R.id.rewt_detailtime)).setText(bundle.getString("Time"));
		((Button) findViewById(R.id.title_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		((Button) findViewById(R.id.title_btn_home)).setOnClickListener(new View.OnClickListener() { // 返回首页
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FlfgDetailActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				finish();
			}
		});
	}
}
