/*
 * Shows one case's details: it fills the handling and inspection fields straight from the JSON in
 * the "detail" extra, then fetches the rest from the server by the case's GUID. initViews starts
 * AsynDetail, which downloads the JSON string in the background. Its onPostExecute takes the first
 * row of "dt" and posts it to handler, which calls resolveJson on the main thread to fill address,
 * description, state and pictures. The urls field is shared: resolveJson fills it from the
 * Attachment value, and handler message 2 reads its first two entries. getCaseInfo fetches the
 * same record through HttpUtil and also ends in resolveJson.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.qualelin.Util.HttpConnectionHelp;
import com.qualelin.Util.ImageLoader;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailActivity extends Activity implements View.OnClickListener {
	private TextView casestate_tv,caseinspect_tv,caseadvice_tv,casedate_tv,reason_detail_tv,locate_detail_tv;
	private ImageView casePic,casePic2,hcPic,hcPic2;
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the Attachment value split on '|'; stays null until resolveJson sees a non-empty
	 * Attachment.
	 */
	private String[] urls;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_detail);
		initViews();
	}

	public void initViews() {
		((TextView) findViewById(R.id.titlemsg)).setText("案件详情");
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		
		locate_detail_tv = (TextView) findViewById(R.id.locate_detail_tv);
		reason_detail_tv = (TextView) findViewById(R.id.reason_detail_tv);
		casestate_tv = (TextView) findViewById(R.id.casestate_tv);
		caseadvice_tv = (TextView) findViewById(R.id.caseadvice_tv);
		caseinspect_tv = (TextView) findViewById(R.id.caseinspect_tv);
		casedate_tv = (TextView) findViewById(R.id.casedate_tv);
		
		casePic = (ImageView) findViewById(R.id.casepic);
		casePic2 = (ImageView) findViewById(R.id.casepic2);
		hcPic = (ImageView) findViewById(R.id.hcpic);
		hcPic2 = (ImageView) findViewById(R.id.hcpic2);
		Intent intent = getIntent();
		
		String jsonString = intent.getStringExtra("detail");
		// Starts empty, so if the detail JSON fails to parse, the request below still goes out
		// with an empty strId.
		String guid="";
		String caseadvice;
		String caseinspect;
		String casedate;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			guid = jsonObject.getString("GUID");
			caseadvice = jsonObject.getString("blyj");
			caseinspect = jsonObject.getString("hcyj");
			casedate = jsonObject.getString("ClosedTime");
			
			caseadvice_tv.setText(caseadvice);
			caseinspect_tv.setText(caseinspect);
			// An empty ClosedTime clears the date field instead of passing an empty string to
			// AndroidUtil.getTime.
			if(casedate!=null && !"".equals(casedate)){
				casedate_tv.setText(AndroidUtil.getTime(casedate));
			}else{
				casedate_tv.setText("");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, guid "abc" gives GlobeVriable.URL + "?method=GetCaseInfoById&strId=abc".
		String url = GlobeVriable.URL + "?method=GetCaseInfoById&strId="+guid;
        new AsynDetail().execute(url);
		
	}

	/**
	 * Requests the same record as AsynDetail, but through HttpUtil with method and strId as
	 * request parameters; AndroidUtil's progress dialog shows until a handler branch dismisses it.
	 */
	public void getCaseInfo(String guid){
		AndroidUtil.showProgressDialog(CaseDetailActivity.this, "", "请求数据中.请稍候...");
		RequestParams params = new RequestParams();
		params.put("method", "GetCaseInfoById");
		params.put("strId", guid);
		
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler(){
			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				AndroidUtil.dismissProgressDialog();
				Toast.makeText(CaseDetailActivity.this,
						"查询失败,请重新查询", Toast.LENGTH_LONG).show();
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object obj) {
				super.handleSuccessJsonMessage(what, obj);
				// what 1 carries the case row and renders it; what 2 only reports failure.
				switch(what){
				case 1:
					AndroidUtil.dismissProgressDialog();
					JSONObject jsonObject = (JSONObject) obj;
					try {
						resolveJson(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					AndroidUtil.dismissProgressDialog();
					Toast.makeText(CaseDetailActivity.this, "获取详细失败！", Toast.LENGTH_SHORT).show();
					break;
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					boolean isSuccess = response.getBoolean("isSuccess");
					if(isSuccess){
						JSONArray jsonArray = response.getJSONArray("dt");
						// Only the first row of dt is used, and it is handed to
						// handleSuccessJsonMessage directly rather than through
						// sendSuccessMessage.
						JSONObject jsonObject = (JSONObject) jsonArray.get(0);
						this.handleSuccessJsonMessage(1, jsonObject);
					}else{
						sendSuccessMessage(2, "failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	
	}
	
	// what 1: show case detail; what 2: load the case pictures
    private Handler handler=new Handler(){  
        // Case 2 reads urls[0] and urls[1], so resolveJson must first have split an Attachment
        // value with at least two parts.
        public void handleMessage(Message msg) {  
            switch (msg.what) { 
            case 1:
				try {
					resolveJson((JSONObject)msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				ImageLoader imgLoader1 = new ImageLoader();
				imgLoader1.loadImage(urls[0], casePic);
				ImageLoader imgLoader2 = new ImageLoader();
				imgLoader2.loadImage(urls[1], casePic2);
				break;
			default:
				break;
            }  
        }  
    }; 
    
/**
 * Reads all four keys before changing any view, so a missing key throws JSONException and leaves
 * the screen as it was. Otherwise it starts the picture loads and then sets the address,
 * description and state.
 */
public void resolveJson(JSONObject jsonObject) throws JSONException{
		 	String locate_detail = jsonObject.getString("Evtaddress");
			String reason_detail = jsonObject.getString("Evtdescribe");
			int casestate = jsonObject.getInt("STATE");
			String picUrl = jsonObject.getString("Attachment");
			if(picUrl!=null&&!"".equals(picUrl)){
			urls = picUrl.split("\\|");

			ImageLoader imgLoader1 = new ImageLoader();
			imgLoader1.loadImage("http://"+urls[0], casePic);
			if(urls.length>1){
			ImageLoader imgLoader2 = new ImageLoader();
			imgLoader2.loadImage("http://"+urls[1], casePic2);
			}

			} 
			locate_detail_tv.setText(locate_detail);
			reason_detail_tv.setText(reason_detail);
			// STATE is used as an index into AndroidUtil.stateRes, so it must lie within that
			// array's range.
			casestate_tv.setText(AndroidUtil.stateRes[casestate]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			exit();
			break;
		}
	}
	
	public void exit() {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs exit() first, then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*异步加载详细数据方法*/
	class AsynDetail extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cancelable, so the user can dismiss it before the
			// request returns.
			mProgressDialog = ProgressDialog.show(CaseDetailActivity.this, null, "查询中请稍后...", true,true);

		}
		@Override
		protected String doInBackground(String... params) {
			
			// Runs off the main thread; the returned string, which may be null or empty, goes to
			// onPostExecute.
			return HttpConnectionHelp.resultStringData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// A null or empty body ends here without any message, after the dialog is closed.
			if(result==null || "".equals(result))
			{
				return;
			}
			

			try {
			
				JSONObject jsonObject = new JSONObject(result);
				
				boolean isSuccess = jsonObject.getBoolean("isSuccess");
				if (isSuccess) {
					JSONArray jsonArray = jsonObject.getJSONArray("dt");
				
					// The row goes through handler so that resolveJson runs on the thread that
					// owns handler, which was created with the activity.
					Message message = new Message();
					message.what = 1;
					message.obj = jsonArray.getJSONObject(0);
					handler.sendMessage(message);
				} else {
					// When isSuccess is false, a short toast shows and the address, description
					// and state fields stay unchanged.
					Toast.makeText(CaseDetailActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
