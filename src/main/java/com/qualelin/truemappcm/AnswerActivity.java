/*
 * Runs the multiple-choice part of a survey: it fetches the questions for the survey ID passed in
 * the intent and shows them one at a time with their options in a ListView. index, options,
 * selected and QuestionID are shared state: showQuestion sets them from jsonArray, taps change
 * selected, and the next button submits the chosen option's name before moving on. After the last
 * question it opens AnswerDCActivity with the same title and survey ID and closes itself.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Adapter.AnswerAdapter;
import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 问卷调查：选择题（答完后转到AnswerDCActivity答问答题）
 * @ClassName AnswerActivity.java
 */
public class AnswerActivity extends Activity {
	private Context context;
	private String title;
	private int ID;
	private TextView text;
	private ListView mList;
	private JSONArray jsonArray;   //题目
	private JSONArray options;     //当前题目的选项
	private int ListSize = 0;
	private int QuestionID = 0;
	private int index = 0;
	private int selected = -1;     //选中的选项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		context = this;
		Bundle bundle = getIntent().getExtras();
		// Needs an intent with extras: title and the int SurveyID, which becomes ID.
		title = bundle.getString("title");
		ID = bundle.getInt("SurveyID");
		initView();
		getQuestionList();
	}

	private void initView() {
		((TextView) findViewById(R.id.titlemsg)).setText(title);
		text = (TextView) findViewById(R.id.dc_title);
		mList = (ListView) findViewById(R.id.answer_list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				// The adapter is rebuilt with the new position so the list redraws the chosen
				// option.
				mList.setAdapter(new AnswerAdapter(options, context, selected));
			}
		});
		findViewById(R.id.title_btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_btn_home).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MainActivity.class));
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				finish();
			}
		});
		findViewById(R.id.anwser_next).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选了选项才提交
				if (selected != -1) {
					// Submission runs in the background and is not awaited; with nothing selected
					// the question is left without submitting.
					submitAnswer(options.optJSONObject(selected).optString("OptionsName"));
				}
				// With 5 questions, indexes 0 to 3 advance; at index 4 the survey moves on to the
				// written answers.
				if (index < (ListSize - 1)) {
					index++;
					showQuestion();
				} else {
					// 选择题答完，转到问答题
					Intent intent = new Intent(context, AnswerDCActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("SurveyID", ID);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			}
		});
		findViewById(R.id.answer_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back reloads the previous question with no option selected; its earlier
				// choice is not shown again.
				if (index == 0) {
					Toast.makeText(context, "已经是第一题", Toast.LENGTH_SHORT).show();
				} else {
					index--;
					showQuestion();
				}
			}
		});
		findViewById(R.id.anwser_done).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without submitting the option selected on the current question.
				finish();
			}
		});
	}

	/**
	 * 显示第index题及其选项
	 */
	private void showQuestion() {
		try {
			JSONObject question = jsonArray.getJSONObject(index);
			text.setText(question.getString("Title"));
			// QuestionID is kept for submitAnswer, which reads it before index moves on.
			QuestionID = question.getInt("ID");
			options = question.getJSONArray("Options");
			// Resets the selection so a choice never carries over to another question.
			selected = -1;
			mList.setAdapter(new AnswerAdapter(options, context, selected));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取选择题
	 */
	public void getQuestionList() {
		AndroidUtil.showProgressDialog(context, "", "正在加载，请稍后……");
		RequestParams params = new RequestParams();
		params.put("method", "GetQuestionList");
		params.put("SurveyID", String.valueOf(ID));
		params.put("OptionsType", "1");
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				// The dialog is dismissed in both callbacks.
				AndroidUtil.dismissProgressDialog();
				try {
					// Expects isSuccess and dt, where each question in dt has Title, ID and an
					// Options array of objects with OptionsName.
					if (response.getBoolean("isSuccess")) {
						jsonArray = response.optJSONArray("dt");
						ListSize = jsonArray.length();
						showQuestion();
					} else {
						Toast.makeText(context, "数据加载失败！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				AndroidUtil.dismissProgressDialog();
				Log.e("LiuZe", " onFailure" + arg0.toString());
			}
		});
	}

	/**
	 * 提交选中的选项
	 */
	private void submitAnswer(String answer) {
		RequestParams params = new RequestParams();
		params.put("method", "SubmitAnswer");
		// Sends the option's name text, not its position, for the question shown when next was
		// pressed.
		params.put("strAnswer", answer);
		params.put("QuestionID", String.valueOf(QuestionID));
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (response.getBoolean("isSuccess")) {
						Toast.makeText(context, "提交成功！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, "提交失败！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				Log.e("LiuZe", " onFailure" + arg0.toString());
			}
		});
	}
}
