/*
 * Serves as the case-handling hub. onCreate wires four buttons to onClick, which opens the help or
 * report screen, returns to MainActivity, or sends a "MyEventAll" query with the global user and
 * password. The query's reply goes through handleSuccessJsonMessage: code 1 hands the "dt" array
 * to CaseListActivity and closes this screen, and code 2 shows a failure toast. The progress
 * dialog shown before the request is dismissed in handleSuccessJsonMessage and in
 * handleFailureMessage. The back key is routed to exit().
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 案件办理主页面
 * @ClassName CaseMainActivity.java
 */
public class CaseMainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_main);
		TextView tb = (TextView) findViewById(R.id.titlemsg);
		tb.setText("案件办理");
		Button home = (Button) findViewById(R.id.title_btn_home);
		// INVISIBLE hides the home button but keeps its layout space, so the title bar does not
		// shift.
		home.setVisibility(View.INVISIBLE);
		findViewById(R.id.case_help).setOnClickListener(this);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.case_report).setOnClickListener(this);
		findViewById(R.id.case_search).setOnClickListener(this);
	}
	
    @Override  
    public void onClick(View v) {  
        switch (v.getId()){
        case R.id.case_help:
			//用户帮助界面
			Intent help = new Intent(CaseMainActivity.this, CaseHelpActivity.class);
			startActivity(help);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.title_btn_back:
			//退出
			exit();
			break;
		case R.id.case_report:
			//案件上报
			finish();
			Intent report = new Intent(CaseMainActivity.this, CaseReporeActivity.class);
			startActivity(report);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.case_search:
			//所有案件查询
			getAllCaseList();
        }
    } 
    /**
	 * 获取所有事件信息
	 */
	private void getAllCaseList() {
		AndroidUtil.showProgressDialog(CaseMainActivity.this, "",
				"请求数据中.请稍候...");
		RequestParams params = new RequestParams();
		params.put("method", "MyEventAll");
		params.put("user", GlobeVriable.USER);
		params.put("pwd", GlobeVriable.PWD);
		// The post is asynchronous, so onClick returns at once and the result arrives later in one
		// of the overridden callbacks.
		HttpUtil.post(GlobeVriable.URL, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							boolean isSuccess = jsonObject
									.getBoolean("isSuccess");
							if (isSuccess) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("dt");
								// On success, handleSuccessJsonMessage is called directly with
								// code 1 and the "dt" array.
								handleSuccessJsonMessage(1, jsonArray);
							} else {
								// A false "isSuccess" and a JSON parse error both take this path,
								// code 2 with the string "failed".
								sendSuccessMessage(2, "failed");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendSuccessMessage(2, "failed");
						}
					}

					@Override
					protected void handleSuccessJsonMessage(int what,
							Object obj) {
						super.handleSuccessJsonMessage(what, obj);
						AndroidUtil.dismissProgressDialog();
						switch (what) {
						case 1:
							AndroidUtil.Toast(CaseMainActivity.this,
									"查询成功");
							Intent intent = new Intent(
									CaseMainActivity.this,
                                    CaseListActivity.class);
							// The array is passed as its JSON text under "json", so the receiving
							// screen must parse it back.
							intent.putExtra("json", ((JSONArray) obj)
									.toString());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							
							finish();
							break;
						case 2:
							Toast.makeText(getApplicationContext(), "查询失败,请重新查询",
									Toast.LENGTH_LONG).show();
							break;
						}
					}

					@Override
					protected void handleFailureMessage(Throwable arg0,
							String arg1) {
						super.handleFailureMessage(arg0, arg1);
						AndroidUtil.dismissProgressDialog();
						Toast.makeText(getApplicationContext(), "查询失败,请重新查询",
								Toast.LENGTH_LONG).show();
					}
				});

	}
	
	/**
	 * 退出程序
	 */ 
  public void exit(){
		// This screen finishes and MainActivity starts. The right-push animation mirrors the left
		// push used when moving forward.
		finish();
		Intent homeIntent = new Intent(this,MainActivity.class);
		startActivity(homeIntent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	/**
	 * 捕获   返回键
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 	// exit() runs first. The event still reaches the default handler because true is never
	 	// returned here.
	 	if(keyCode == KeyEvent.KEYCODE_BACK){
	 		exit();
		}
		return super.onKeyDown(keyCode, event);
	 }

}
