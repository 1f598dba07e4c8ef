/*
 * Fetches the survey list from the server once, when the screen is created, and shows it in a
 * ListView. getSurveyList() shows a progress dialog and sends a GET request with
 * method=GetSurveyList. When the reply is a JSON object whose isSuccess is true, its "dt" array
 * becomes the adapter's data. A request failure or a false isSuccess leads to a toast. The title
 * back button only finishes this screen, while home goes to MainActivity.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Adapter.WjdcAdapter;
import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WjdcActivity extends Activity {
	private Context context;
	private ListView wjdc_list;
	private Button back;
	private Button home;
	/**
	 * Message codes handed to sendSuccessMessage and read back as what in
	 * handleSuccessJsonMessage; only LOAD_FAILED produces visible feedback.
	 */
	private static final int LOAD_SUCCESSED = 1;
	private static final int LOAD_FAILED = 2;
	/**
	 * Holds the first "dt" array received; once it is set, the adapter is never replaced.
	 */
	private JSONArray jsonArray;
	private TextView titlemsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wjdc);
		context=this;
		initView();
		getSurveyList();
	}
	
	/**
	 * 加载数据
	 */
	public void getSurveyList() {
		// Opened before the request; each response path below closes it, through either
		// mProgressDialog.cancel() or dismissProgressDialog().
		AndroidUtil.showProgressDialog(context,"", "正在加载，请稍后……");
		RequestParams requestParams = new RequestParams();

		requestParams.put("method", "GetSurveyList");	
		
		
		HttpUtil.get(GlobeVriable.URL, requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				Log.i("LiuZe", String.valueOf(response.length()));
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object obj) {

				super.handleSuccessJsonMessage(what, obj);
				if (AndroidUtil.mProgressDialog != null) {
					AndroidUtil.mProgressDialog.cancel();
				}

				// Any what other than LOAD_FAILED falls through with nothing more than the base
				// handling and the dialog being closed.
				switch (what) {
				case LOAD_FAILED:
					Toast.makeText(context, "数据加载失败！", Toast.LENGTH_LONG)
							.show();

					break;
				}

			}

			@Override
			public void onFailure(Throwable arg0) {
				Log.e("LiuZe", " onFailure" + arg0.toString());
				AndroidUtil.dismissProgressDialog();
				Toast.makeText(context, "数据加载失败！", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				 try {

					if (AndroidUtil.mProgressDialog != null) {
						AndroidUtil.mProgressDialog.cancel();
					}
					// getBoolean throws JSONException if "isSuccess" is missing or not a boolean;
					// the outer catch only prints it, so the user gets no message, though the
					// dialog is already closed.
					boolean isSuccess = response.getBoolean("isSuccess");
					if (isSuccess) {
						sendSuccessMessage(LOAD_SUCCESSED, "rdwt_successed");
						Log.i("LiuZe", "onSuccess ");
						System.out.println("=============="+response);
						
						JSONObject jsonObject;
						try {
							// The reply is parsed again from its text before "dt" is read. If "dt"
							// is missing, the inner catch prints the error and the list stays
							// empty.
							jsonObject = new JSONObject(response.toString());
							JSONArray jArray = jsonObject.getJSONArray("dt");//得到数据的数组
							
							
							int ListSize = jArray.length();									
								
							System.out.println("=============="+ListSize);
							// For example, if getSurveyList() runs a second time after a list is
							// shown, the new array is ignored and the old one stays on screen.
							if (jsonArray==null) {
								jsonArray=jArray;
								wjdc_list.setAdapter(new WjdcAdapter(jsonArray, context));
							}
							System.out.println("=============="+jArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// Passes LOAD_FAILED, the code that the switch in handleSuccessJsonMessage
						// answers with a toast.
						sendSuccessMessage(LOAD_FAILED, "rdwt_failed");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} 
			}
		});
	
	}
	
	private void initView(){
		titlemsg = (TextView)findViewById(R.id.titlemsg);
		titlemsg.setText("公众问题浏览");
		wjdc_list=(ListView) findViewById(R.id.wjdc_list);
		back = (Button)findViewById(R.id.title_btn_back);
		home = (Button)findViewById(R.id.title_btn_home);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plain finish with no transition, returning to whichever screen started this one.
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
