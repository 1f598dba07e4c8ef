/*
 * Static help screen with a title bar: the back button and the hardware back key both finish it
 * with a right-slide transition. The home button starts MainActivity, then finishes this screen.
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

public class CaseHelpActivity extends Activity {
	private Button back;
	private Context context;
	private Button home;
	TextView text;
	TextView titlemsg;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_help);
		context = this;
		titlemsg = (TextView) findViewById(R.id.titlemsg);
		// The title text is fixed here rather than taken from the layout.
		titlemsg.setText("市民城管通 ");
		back = (Button) findViewById(R.id.title_btn_back);
		home = (Button) findViewById(R.id.title_btn_home);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				CaseHelpActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// MainActivity is started before finish(), so the user lands there instead of on
				// the screen below this one.
				Intent intent = new Intent(CaseHelpActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				CaseHelpActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);

	}

}
