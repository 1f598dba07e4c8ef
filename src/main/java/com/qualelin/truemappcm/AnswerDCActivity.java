/*
 * Walks the user through the free-text questions of one survey, one question at a time. initView
 * reads the title and SurveyID extras, and getQuestionList fetches the questions; the first
 * successful reply stores the "dt" array and shows question 0. The fields index, ListSize,
 * jsonArray and QuestionID hold the shared state: Next submits any non-blank text for the current
 * QuestionID and then advances, while Back steps down or returns to AnswerActivity. Button
 * listeners are attached in onResume, and Done gets its listener only after the last question is
 * reached.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class AnswerDCActivity extends Activity {
	private Context context;
	private Button mNext;
	private Button mBack;
	private Button mDone;
	private EditText mSuggestion;
	private Button back, home;
	private String title;
	/**
	 * Survey id from the "SurveyID" extra; it is sent with the list request and passed back to
	 * AnswerActivity.
	 */
	private int ID;
	TextView titlemsg;
	private String Suggestion = null;
	/**
	 * Codes passed to sendSuccessMessage and switched on in handleSuccessJsonMessage.
	 */
	private static final int REQUEST_SUCCESSED = 1;
	private static final int REQUEST_FAILED = 2;
	/**
	 * Question objects, each read for its "Title" and "ID"; null until the first successful list
	 * reply.
	 */
	private JSONArray jsonArray;
	private int ListSize = 0;
	/**
	 * "ID" of the question at index; submitAnswer reads it.
	 */
	private int QuestionID = 0;
	int index = 0;
	TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_dc);
		context = this;
		initView();
		// Must run after initView, because the request needs ID from the intent.
		getQuestionList();
	}

	@Override
	protected void onResume() {
		// Runs on each resume; setting a listener again replaces the previous one, so buttons
		// never get duplicate handlers.
		BackOrNext();
		super.onResume();
	}

	private void initView() {
		mNext = (Button) findViewById(R.id.anwser_next);
		mBack = (Button) findViewById(R.id.answer_back);
		mDone = (Button) findViewById(R.id.anwser_done);
		mSuggestion = (EditText) findViewById(R.id.suggestion);
		text = (TextView) findViewById(R.id.dc_title);
		text.setText(" ");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras is used without a null check, so the launching intent is expected to carry
		// both "title" and "SurveyID".
		title = bundle.getString("title");
		ID = bundle.getInt("SurveyID");
		titlemsg = (TextView) findViewById(R.id.titlemsg);
		titlemsg.setText(title);
		back = (Button) findViewById(R.id.title_btn_back);
		home = (Button) findViewById(R.id.title_btn_home);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();

			}
		});
	}

	/**
	 * Called only from Next once the last question is reached, so Done has no listener before
	 * then.
	 */
	private void Complete() {
		mDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void BackOrNext() {
		mNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit the current answer only if something was entered
				if (!mSuggestion.getText().toString().trim().equals("")) {
					// Runs before index changes, so the answer is sent with the QuestionID of the
					// question still on screen; the parameters are built synchronously inside
					// submitAnswer.
					submitAnswer();
				}
				// With ListSize 3, Next moves index 0 to 1 and then 1 to 2; a press at index 2
				// takes the else branch, which shows a toast, swaps Next for Done and wires Done.
				if (index < (ListSize - 1)) {
					text.setText("");
					mSuggestion.setText("");
					index++;
					try {
						text.setText(jsonArray.getJSONObject(index).getString(
								"Title"));
						Log.e("Text",
								jsonArray.getJSONObject(index).getString(
										"Title"));
						QuestionID = jsonArray.getJSONObject(index).getInt("ID");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (index == (ListSize - 1)) {
					Toast.makeText(context, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9898", Toast.LENGTH_SHORT)
							.show();
					mNext.setVisibility(View.GONE);
					mDone.setVisibility(View.VISIBLE);
					Complete();
				}
			}

		});
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At the first question, Back leaves this screen for AnswerActivity, passing the
				// same title and SurveyID on.
				if (index == 0) {
					mNext.setVisibility(View.GONE);
					mDone.setVisibility(View.VISIBLE);
					Intent intent = new Intent();
					intent.setClass(context, AnswerActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("SurveyID", ID);
					startActivity(intent);
					finish();
				} else if (index > 0) {
					text.setText("");
					mSuggestion.setText("");
					index--;
					try {
						text.setText(jsonArray.getJSONObject(index).getString(
								"Title"));
						QuestionID = jsonArray.getJSONObject(index).getInt("ID");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// After stepping back the user is no longer on the last question, so Next is
					// shown again and Done is hidden.
					mNext.setVisibility(View.VISIBLE);
					mDone.setVisibility(View.GONE);
				}
			}

		});
	}

	public void getQuestionList() {

		AndroidUtil.showProgressDialog(context, "", "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
		RequestParams params = new RequestParams();
		params.put("method", "GetQuestionList");
		params.put("SurveyID", String.valueOf(ID));
		params.put("OptionsType", "3");

		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONArray response) {
				int len = response.length();
				Log.i("LiuZe", String.valueOf(len));
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object msg) {
				super.handleSuccessJsonMessage(what, msg);
				if (AndroidUtil.mProgressDialog != null)
					AndroidUtil.mProgressDialog.cancel();

				switch (what) {

				case REQUEST_FAILED:
					Toast.makeText(context, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				AndroidUtil.dismissProgressDialog();
				Toast.makeText(context, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (AndroidUtil.mProgressDialog != null)
						AndroidUtil.mProgressDialog.cancel();
					// getBoolean throws JSONException when "isSuccess" is missing, and the outer
					// catch handles it.
					boolean isSuccess = response.getBoolean("isSuccess");
					// 如果请求数据成功，则解析json
					if (isSuccess) {
						sendSuccessMessage(REQUEST_SUCCESSED, "rdwt_successed");
						System.out.println("==============" + response);
						try {
							// Parses the response text again to read the "dt" array of questions.
							JSONArray array = new JSONObject(response
									.toString()).getJSONArray("dt");
							// ListSize is updated on every successful reply, but jsonArray is
							// assigned only on the first one.
							ListSize = array.length();
							System.out.println("==============" + ListSize);
							if (jsonArray == null) {
								jsonArray = array;
								// On the first load index is 0, so the first question's title and
								// ID are shown.
								text.setText(jsonArray.getJSONObject(index)
										.getString("Title"));
								QuestionID = jsonArray.getJSONObject(index).getInt(
										"ID");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					// 请求数据失败
					else {
						sendSuccessMessage(REQUEST_FAILED, "rdwt_failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Sends the trimmed answer together with the current QuestionID; the outcome reaches the user
	 * as a toast through handleSuccessJsonMessage or onFailure.
	 */
	private void submitAnswer() {
		AndroidUtil.showProgressDialog(context, "", "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
		RequestParams params = new RequestParams();
		params.put("method", "SubmitAnswer");
		params.put("strAnswer", mSuggestion.getText().toString().trim());
		params.put("QuestionID", String.valueOf(QuestionID));
		Log.e("QuestionID", String.valueOf(QuestionID));
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONArray response) {
				int len = response.length();
				Log.i("LiuZe", String.valueOf(len));
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object msg) {
				super.handleSuccessJsonMessage(what, msg);
				if (AndroidUtil.mProgressDialog != null)
					AndroidUtil.mProgressDialog.cancel();

				switch (what) {

				case REQUEST_SUCCESSED:
					Toast.makeText(context, "\u63d0\u4ea4\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
					break;
				case REQUEST_FAILED:
					Toast.makeText(context, "\u63d0\u4ea4\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				Log.e("LiuZe", " onFailure" + arg0.toString());
				AndroidUtil.dismissProgressDialog();
				Toast.makeText(context, "\u63d0\u4ea4\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (AndroidUtil.mProgressDialog != null)
						AndroidUtil.mProgressDialog.cancel();
					boolean isSuccess = response.getBoolean("isSuccess");
					System.out.println("==============" + response);
					// 请求数据成功
					if (isSuccess) {
						sendSuccessMessage(REQUEST_SUCCESSED, "rdwt_successed");

					}
					// 请求数据失败
					else {
						sendSuccessMessage(REQUEST_FAILED, "rdwt_failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

}
