/*
 * Shows one hot question in detail, using the title, content and time passed in the launching
 * Intent's extras. onCreate reads the extras before initView runs, because initView copies those
 * fields into the text views. Back leaves the screen with a slide-right animation, and home starts
 * MainActivity and closes this screen.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RdwtDetailActivity extends Activity {
	private TextView rdwtDetailtitle,rdwtDetailtime,rdwtDetailcont;
	private String title,Content,Time;
	private TextView titlemsg;
	private Button back, home;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rdwtdetail);
		context=this;
		Intent intent = this.getIntent();
		// The launching Intent must carry extras, or getExtras returns null and the next line
		// throws; if a key such as "AddTime" is absent, its field is simply null.
		Bundle bundle = intent.getExtras();
		title = bundle.getString("title");
		Content = bundle.getString("Content");
		Time = bundle.getString("AddTime");
		initView();

	}

	private void initView() {
		titlemsg = (TextView) findViewById(R.id.titlemsg);
		titlemsg.setText("热点问题");
		back = (Button) findViewById(R.id.title_btn_back);
		home = (Button) findViewById(R.id.title_btn_home);

		back.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Runs the normal back handling, applies the slide-right animation and
						// then calls finish explicitly.
						onBackPressed();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					}
				});
		home.setOnClickListener(new Button.OnClickListener() { // 返回首页

					@Override
					public void onClick(View v) {
						// Home opens a new MainActivity rather than walking back through the
						// stack, then closes this screen.
						Intent intent = new Intent(RdwtDetailActivity.this.context,MainActivity.class);
						RdwtDetailActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
						finish();
					}
				});


		rdwtDetailtime=(TextView)findViewById(R.id.rewt_detailtime);
		rdwtDetailcont=(TextView)findViewById(R.id.rdwt_detailcont);
		rdwtDetailtitle=(TextView)findViewById(R.id.rdwt_detailtitle);
		rdwtDetailtitle.setText(title);
		rdwtDetailcont.setText(Content);
		rdwtDetailtime.setText(Time);
	}
	}
