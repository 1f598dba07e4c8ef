/*
 * Shows a titled list using the same layout as the survey screen. The title text comes from the
 * "titlemsg" extra of the starting intent, and WjlbAdapter, built from the context alone, supplies
 * the rows. Back finishes this screen, while home starts MainActivity and then finishes.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.Adapter.WjlbAdapter;

public class WjlbActivity extends Activity {
	private TextView titlemsg;
	private Context context;
	private ListView wjdc_list;
	private Button back;
	private Button home;
	private String titlename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wjdc);
		context = this;
		Intent intent = getIntent();
		// Needs the starting intent to carry extras with "titlemsg"; getExtras() returns null for
		// an intent that has none.
		titlename = intent.getExtras().getString("titlemsg");
		// titlename must be read before initView(), which puts it into the title bar.
		initView();
		data();
		
	}
	private void data(){
		wjdc_list.setAdapter(new WjlbAdapter(context));
	
	}
	private void initView(){
	titlemsg = (TextView)findViewById(R.id.titlemsg);
	titlemsg.setText(titlename);
	wjdc_list=(ListView) findViewById(R.id.wjdc_list);
	back = (Button)findViewById(R.id.title_btn_back);
	home = (Button)findViewById(R.id.title_btn_home);
	back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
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
}

}
