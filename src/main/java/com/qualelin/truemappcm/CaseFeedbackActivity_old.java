/*
 * Shows one case's details, passed in as a JSON string under the "detail" extra, and lets the user
 * send a review result back to the server. initViews binds the views and fills the spinner, whose
 * positions line up with the state codes in caseinspect_Array_Ids. It then hands the extra to
 * resolveJson, which fills the text views and keeps caseId. submit checks the spinner choice and
 * the opinion text, then sends an IsReworkOrClosed GET with the case id, opinion and state code.
 * The response handler turns isSuccess into code 1 or 2 and either closes the screen or shows a
 * retry message.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseFeedbackActivity_old extends Activity implements View.OnClickListener {
	private TextView name_tv;
	private TextView tel_tv;
	private TextView dalei_tv;
	private TextView xiaolei_tv;
	private TextView eventType_tv;
	private TextView addtime_tv;
	private TextView locate_detail_tv;
	private TextView reason_detail_tv;
	private TextView updatefile_tv;
	private TextView department_tv;
	private TextView casestate_tv;
	private TextView caseadvice_tv;
	private EditText caseinspect_et;
	private Spinner caseinspect_spinner;
	/**
	 * Set by resolveJson from the CaseID field and sent as strCaseID on submit; it stays null if
	 * parsing fails, because CaseID is the first key read.
	 */
	private String caseId;
	/**
	 * Parallel to the spinner labels: index i holds the State code sent for label i, with "-1"
	 * under the placeholder prompt at position 0.
	 */
	private String[] caseinspect_Array_Ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_feedback_old);
		initViews();
	}

	public void initViews() {
		((TextView) findViewById(R.id.titlemsg)).setText("案件重置");
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.submit_bt).setOnClickListener(this);
		findViewById(R.id.cancel_bt).setOnClickListener(this);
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
		caseinspect_et = (EditText) findViewById(R.id.caseinspect_et);
		caseinspect_spinner = (Spinner) findViewById(R.id.caseinspect_spinner);

		String[] caseinspect_Array = new String[] { "...请选择...", "返工", "结案" };
		// Example: choosing 结案 gives spinner position 2, so State "4" is sent; choosing 返工 gives
		// position 1 and State "3".
		caseinspect_Array_Ids = new String[] { "-1", "3", "4" };
		ArrayAdapter<String> caseinspectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, caseinspect_Array);
		caseinspect_spinner.setAdapter(caseinspectAdapter);
		// The caller must put the case JSON under "detail"; resolveJson runs only after the views
		// are bound because it writes into them.
		String jsonString = getIntent().getStringExtra("detail");
		resolveJson(jsonString);
	}

	/**
	 * Every field is read with getString or getInt before any view is set, so one missing key
	 * throws and leaves all text views empty; the exception is only printed.
	 */
	private void resolveJson(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			caseId = jsonObject.getString("CaseID");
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
			int casestate = jsonObject.getInt("STATE");
			String caseadvice = jsonObject.getString("blyj");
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
			// STATE is used as an index into AndroidUtil.stateRes, so it must fall within that
			// array's range; an out-of-range value raises an index exception, not a JSONException,
			// so the catch below does not handle it.
			casestate_tv.setText(AndroidUtil.stateRes[casestate]);
			caseadvice_tv.setText(caseadvice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_bt:
			submit();
			break;
		case R.id.cancel_bt:
			exit();
			break;
		case R.id.title_btn_back:
			exit();
		default:
			break;
		}
	}

	private void submit() {
		String caseinspect = caseinspect_et.getEditableText().toString();
		// The selected position indexes caseinspect_Array_Ids directly, which works because that
		// array has the same three entries, in the same order, as the adapter.
		int inspectNo = caseinspect_spinner.getSelectedItemPosition();
		String inspectId = caseinspect_Array_Ids[inspectNo];
		Log.e("sss", inspectNo + "-------------------------" + inspectId);
		// Position 0 is the placeholder prompt, so its "-1" code is looked up but never sent.
		if (inspectNo == 0) {
			AndroidUtil.Toast(this, "请选择处理方式");
		} else if (caseinspect == null || "".equals(caseinspect)) {
			AndroidUtil.Toast(this, "意见不可为空");
		} else {
			// The dialog opened here is closed in both the failure handler and the success handler
			// below.
			AndroidUtil.showProgressDialog(this, "", "提交数据中.请稍候...");
			RequestParams params = new RequestParams();
			params.put("method", "IsReworkOrClosed");
			params.put("strCaseID", caseId);
			params.put("strFeedbackInfo", caseinspect);
			params.put("State", inspectId);
			HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {
				@Override
				protected void handleFailureMessage(Throwable error, String content) {
					super.handleFailureMessage(error, content);
					AndroidUtil.dismissProgressDialog();
					Toast.makeText(getApplicationContext(), "提交失败,请重新提交", Toast.LENGTH_LONG).show();
				}

				@Override
				protected void handleSuccessJsonMessage(int what, Object response) {
					super.handleSuccessJsonMessage(what, response);
					AndroidUtil.dismissProgressDialog();
					// The codes 1 and 2 are the ones onSuccess passes to sendSuccessMessage: 1
					// when isSuccess is true, 2 otherwise.
					switch (what) {
					case 1:
						AndroidUtil.Toast(CaseFeedbackActivity_old.this, "提交成功");
						Intent intent = new Intent(CaseFeedbackActivity_old.this, CaseListActivity.class);
						CaseFeedbackActivity_old.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						// On success the activity only finishes, which returns the user to
						// whatever screen started it.
						CaseFeedbackActivity_old.this.finish();
						break;
					case 2:
						Toast.makeText(getApplicationContext(), "提交失败,请重新提交", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}

				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						// A response without a boolean isSuccess throws here and is only printed,
						// so neither code reaches the switch above.
						boolean isSuccess = jsonObject.getBoolean("isSuccess");
						if (isSuccess) sendSuccessMessage(1, "succuessed");
						else sendSuccessMessage(2, "failed");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Shared by the cancel button, the title back button and the hardware back key; the slide
	 * transition is set before finishing.
	 */
	public void exit() {
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, exit() finishes the activity, and the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

}
