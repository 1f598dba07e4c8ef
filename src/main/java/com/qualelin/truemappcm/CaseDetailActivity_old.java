/*
 * Shows one case's full details using only the JSON string passed in the "detail" extra, with no
 * network request. initViews binds fourteen text views and hands the string to resolveJson. Back,
 * from either the title button or the key, closes the screen with a slide animation.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qualelin.Util.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailActivity_old extends Activity implements View.OnClickListener {
	private TextView name_tv,
	                 tel_tv,
	                 dalei_tv,
	                 xiaolei_tv,
	                 eventType_tv,
	                 addtime_tv,
	                 locate_detail_tv,
	                 reason_detail_tv,
	                 updatefile_tv,
	                 department_tv,
	                 casestate_tv,
	                 caseadvice_tv,
	                 caseinspect_tv,casedate_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_detail_old);
		initViews();
	}

	public void initViews() {
		((TextView) findViewById(R.id.titlemsg)).setText("案件详情");
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		
		name_tv = (TextView) findViewById(R.id.name_tv);
		tel_tv = (TextView) findViewById(R.id.tel_tv);
		dalei_tv = (TextView) findViewById(R.id.dalei_tv);
		xiaolei_tv = (TextView) findViewById(R.id.xiaolei_tv);
		eventType_tv = (TextView) findViewById(R.id.eventType_tv);
		addtime_tv = (TextView) findViewById(R.id.addtime_tv);
		locate_detail_tv = (TextView) findViewById(R.id.locate_detail_tv);
		reason_detail_tv = (TextView) findViewById(R.id.reason_detail_tv);
		updatefile_tv = (TextView) findViewById(R.id.updatefile_tv);
		department_tv = (TextView) findViewById(R.id.department_tv);
		casestate_tv = (TextView) findViewById(R.id.casestate_tv);
		caseadvice_tv = (TextView) findViewById(R.id.caseadvice_tv);
		caseinspect_tv = (TextView) findViewById(R.id.caseinspect_tv);
		casedate_tv = (TextView) findViewById(R.id.casedate_tv);
		Intent intent = getIntent();
		
		String jsonString = intent.getStringExtra("detail");
		resolveJson(jsonString);
		
	}
	
    /**
     * Reads every key before touching any view. A JSONException from a missing or mistyped key is
     * only printed, so the screen stays blank rather than partly filled.
     */
    private void resolveJson(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String name = jsonObject.getString("ReportName");
			String tel = jsonObject.getString("ReportContact");
			String dalei = jsonObject.getString("Maintypename");
			String xiaolei = jsonObject.getString("Subtypename");
			String eventType = jsonObject.getString("EventTypeName");
			String addtime = jsonObject.getString("ADDTIME");
			String locate_detail = jsonObject.getString("Evtaddress");
			String reason_detail = jsonObject.getString("Evtdescribe");
			String updatefile = jsonObject.getString("FileName");
			String department = jsonObject.getString("DeptName");
			
			// STATE indexes AndroidUtil.stateRes, so it must be within that array's range.
			int casestate = jsonObject.getInt("STATE");
			String caseadvice = jsonObject.getString("blyj");
			String caseinspect = jsonObject.getString("hcyj");
			String casedate = jsonObject.getString("ClosedTime");
			
			name_tv.setText(name);
			tel_tv.setText(tel);
			dalei_tv.setText(dalei);
			xiaolei_tv.setText(xiaolei);
			eventType_tv.setText(eventType);
			addtime_tv.setText(addtime);
			locate_detail_tv.setText(locate_detail);
			reason_detail_tv.setText(reason_detail);
			updatefile_tv.setText(updatefile);
			department_tv.setText(department);
			casestate_tv.setText(AndroidUtil.stateRes[casestate]);
			caseadvice_tv.setText(caseadvice);
			caseinspect_tv.setText(caseinspect);
			// An empty ClosedTime blanks the date field rather than going through
			// AndroidUtil.getTime.
			if(casedate!=null && !"".equals(casedate)){
				casedate_tv.setText(AndroidUtil.getTime(casedate));
			}else{
				casedate_tv.setText("");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			exit();
			break;
		}
	}
	
	/**
	 * The transition override comes before finish(); the title button and the back key both reach
	 * this method.
	 */
	public void exit() {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// exit() runs first, and the key is then still passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
