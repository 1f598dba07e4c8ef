/*
 * Shows a paged list of cases taken from the "json" extra and opens a case's details when its row
 * button is pressed. CaseListAdapter shows a window of viewCount entries starting at pageCount *
 * viewCount, and checkButton enables or disables the paging buttons from the same two values.
 * Pressing a row button chains GetBlyj and, for cases not in the ACCOMPLISHED state, GetHcyj
 * requests. Each response is stored into the shared JSON entry before CaseFeedbackActivity or
 * CaseDetailActivity is opened. When the feedback screen returns, onActivityResult writes the new
 * STATE into that entry and redraws the list.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseListActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Request code for the feedback screen; onActivityResult acts only on results that carry it.
	 */
	private static final int FEEDBACK_REQUESTCODE = 999;
	private static Context context;
	private ListView mList;
	private Button pageup;
	private Button pagedown;
	/**
	 * The whole case list parsed from the "json" extra. Pages are windows over it, and its entries
	 * are edited in place by the adapter's request handlers and by onActivityResult.
	 */
	private JSONArray jsonArray;
	private CaseListAdapter mAdapter;
	private List<String> mCaseTitles = new ArrayList<String>();
	/**
	 * Zero-based current page; together with viewCount (the page size) it turns a row position
	 * into an index into jsonArray.
	 */
	private int pageCount = 0;
	private int viewCount = 10;
	private static final int FILED = 1;
	private static final int PROCESSING = 2;
	/**
	 * The STATE value that sends a case straight to the feedback screen in start().
	 */
	private static final int ACCOMPLISHED = 3;
	private static final int GAVE_BACK = 4;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_case_list);
		context = this;
		pageup = (Button) findViewById(R.id.pageup);
		pageup.setOnClickListener(this);
		pagedown = (Button) findViewById(R.id.pagedown);
		pagedown.setOnClickListener(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.page_ly);
		TextView titlemsg = (TextView) findViewById(R.id.titlemsg);
		TextView case_category = (TextView) findViewById(R.id.case_category);
		titlemsg.setText("案件列表");
		Button back = (Button) findViewById(R.id.title_btn_back);
		Button home = (Button) findViewById(R.id.title_btn_home);
		back.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				exit();
			}
		});

		home.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mList = (ListView) findViewById(R.id.case_list);
		// The caller must pass the list as a JSON array string under "json".
		String json = getIntent().getStringExtra("json");
		try
		{
			jsonArray = new JSONArray(json);
			// With no cases mAdapter is never created; the disabled buttons keep onClick from
			// reaching it.
			if (jsonArray.length() == 0)
			{
				case_category.setText("无案件记录");
				pageup.setEnabled(false);
				pagedown.setEnabled(false);
			} else
			{
				mAdapter = new CaseListAdapter(this);
				mList.setAdapter(mAdapter);
				checkButton();
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pageup:
			// Only the buttons' enabled state keeps pageCount in range, so checkButton must run
			// after every change.
			pageCount--;
			mAdapter.notifyDataSetChanged();
			checkButton();
			break;
		case R.id.pagedown:
			pageCount++;
			mAdapter.notifyDataSetChanged();
			checkButton();
			break;
		default:
			break;
		}
	}

	/**
	 * Example with 23 cases and 10 per page: page 0 disables pageup and enables pagedown since 23
	 * > 10; on page 1, 23 - 10 = 13 > 10 enables both; on page 2, 23 - 20 = 3 <= 10 disables
	 * pagedown. With exactly 20 cases, page 1 gives 20 - 10 = 10, so pagedown is disabled.
	 */
	public void checkButton()
	{
		if (pageCount <= 0)
		{
			pageup.setEnabled(false);
			pagedown.setEnabled(jsonArray.length() > viewCount);
		} else if (jsonArray.length() - pageCount * viewCount <= viewCount)
		{
			pageup.setEnabled(true);
			pagedown.setEnabled(false);
		} else
		{
			pageup.setEnabled(true);
			pagedown.setEnabled(true);
		}

	}

	/**
	 * Both the title back button and the hardware back key end here: the list finishes and
	 * CaseMainActivity is opened instead of returning to the previous screen.
	 */
	public void exit()
	{
		finish();
		startActivity(new Intent(this, CaseMainActivity.class));
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class CaseListAdapter extends BaseAdapter
	{
		private Context mContext;

		public CaseListAdapter(Context context)
		{
			mContext = context;
		}

		/**
		 * Rows on the current page: 23 cases on page 2 give ori = 20, and 23 - 20 = 3 is below 10,
		 * so 3 rows; a full page gives 10.
		 */
		public int getCount()
		{
			int ori = viewCount * pageCount;
			return (jsonArray.length() - ori) < viewCount ? (jsonArray.length() - ori) : viewCount;
		}

		public Object getItem(int position)
		{
			Object o = null;
			try
			{
				o = jsonArray.get(position);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return o;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Scratch fields shared by all getView calls instead of locals; each call overwrites them
		 * before setting the row's text.
		 */
		private JSONObject jsonObject;
		private String time;
		private int stateInt;
		private String state;
		private String title;
		private int positionI;
		class ViewHolder
		{
			TextView caseTime;
			TextView caseState;
			TextView caseTitle;
			Button detailBtn;
		}

		/**
		 * Rows are recycled through a ViewHolder kept in the view's tag, so the findViewById
		 * lookups happen only when a row is first inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.case_list_item, null);
				holder.caseTime = (TextView) convertView.findViewById(R.id.case_time);
				holder.caseState = (TextView) convertView.findViewById(R.id.case_state);
				holder.caseTitle = (TextView) convertView.findViewById(R.id.case_title);
				holder.detailBtn = (Button) convertView.findViewById(R.id.detail_btn);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{
				// Page offset plus row position: row 3 on page 1 reads jsonArray entry 13.
				jsonObject = (JSONObject) jsonArray.get(viewCount * pageCount + position);
				time = jsonObject.getString("ADDTIME");
				stateInt = jsonObject.getInt("STATE");
				state = AndroidUtil.stateRes[stateInt];
				title = jsonObject.getString("Evtdescribe");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			holder.caseTime.setText(AndroidUtil.getTime(time));
			holder.caseState.setText(state);
			holder.caseTitle.setText(title);

			// A fresh listener is set on every bind because a recycled row would otherwise keep
			// the listener for its old position.
			holder.detailBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						// The absolute index is kept in the adapter so that start() can hand it to
						// the feedback screen, and the returned result can find the same entry.
						positionI = position + viewCount * pageCount;
						JSONObject object = (JSONObject) jsonArray.get(position + viewCount * pageCount);
						int stateI = object.getInt("STATE");
						getCaseBlyj(stateI, object);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

		JSONObject blyjObject;
		int m_caseState;

		/**
		 * First request for a row: fetches GetBlyj for the case, stores the text under blyj in the
		 * entry itself, then either opens the feedback screen or moves on to getCaseHcyj.
		 */
		private void getCaseBlyj(int caseState, JSONObject jsonObject)
		{
			this.blyjObject = jsonObject;
			this.m_caseState = caseState;
			try
			{
				// This dialog stays open through the chained GetHcyj request. It is closed on
				// failure, in the ACCOMPLISHED branch of start(), or in the GetHcyj success
				// handler.
				AndroidUtil.showProgressDialog(mContext, "", "请求数据中.请稍候...");
				RequestParams params = new RequestParams();
				params.put("method", "GetBlyj");
				params.put("strId", blyjObject.getString("CaseID"));
				HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler()
				{
					private String blyjString;

					@Override
					protected void handleFailureMessage(Throwable error, String content)
					{
						super.handleFailureMessage(error, content);
						AndroidUtil.dismissProgressDialog();
						Toast.makeText(mContext, "查询失败,请重新查询", Toast.LENGTH_LONG).show();
					}

					@Override
					protected void handleSuccessJsonMessage(int what, Object response)
					{
						super.handleSuccessJsonMessage(what, response);
						// Code 1 carries the FeedbackInfo text. Code 2 means no opinion was read;
						// the flow still goes on, using "无" as the text.
						switch (what)
						{
						case 1:
							blyjString = (String) response;
							start();
							break;
						case 2:
							blyjString = "无";
							start();
							break;
						default:
							break;
						}
					}

					public void start()
					{
						try
						{
							// The key is removed before accumulate, because accumulate on an
							// existing key would turn the value into an array. This keeps blyj a
							// single string when the same row is opened again.
							if (blyjObject.has("blyj"))
							{
								blyjObject.remove("blyj");
							}
							blyjObject.accumulate("blyj", blyjString);

							// state 3 opens the feedback screen, other states load the check opinion first
							if (m_caseState == ACCOMPLISHED)
							{
								AndroidUtil.Toast(mContext, "查询成功");
								AndroidUtil.dismissProgressDialog();
								Intent intent = new Intent(mContext, CaseFeedbackActivity.class);
								intent.putExtra("detail", blyjObject.toString());
								// The absolute index travels with the request so the feedback
								// result can be matched back to this entry.
								intent.putExtra("position", positionI);
								((Activity) mContext).startActivityForResult(intent, FEEDBACK_REQUESTCODE);
								((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else
							{
								getCaseHcyj(blyjObject);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(JSONObject jsonObject)
					{
						try
						{
							boolean isSuccess = jsonObject.getBoolean("isSuccess");
							// Only the first row of dt is read. Success calls
							// handleSuccessJsonMessage directly, while the failure flag goes
							// through sendSuccessMessage.
							if (isSuccess)
								handleSuccessJsonMessage(1, ((JSONObject) jsonObject.getJSONArray("dt").get(0)).getString("FeedbackInfo"));
							else
								sendSuccessMessage(2, "failed");
						} catch (JSONException e)
						{
							e.printStackTrace();
							// A missing field or an empty dt also ends as code 2, so the case
							// still opens, with "无" as its text.
							sendSuccessMessage(2, "failed");
						}
					}
				});
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		JSONObject hcyjObject;

		/**
		 * Second step, for cases not in the ACCOMPLISHED state: fetches GetHcyj for the same case
		 * and stores the text under hcyj. It then opens CaseDetailActivity with the entry, which
		 * already holds blyj by this point.
		 */
		private void getCaseHcyj(JSONObject jsonObject)
		{
			try
			{
				this.hcyjObject = jsonObject;
				RequestParams params = new RequestParams();
				params.put("method", "GetHcyj");
				params.put("strId", hcyjObject.getString("CaseID"));
				HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler()
				{

					private String hcyjString;

					@Override
					protected void handleFailureMessage(Throwable error, String content)
					{
						super.handleFailureMessage(error, content);
						AndroidUtil.dismissProgressDialog();
						Toast.makeText(mContext, "查询失败,请重新查询", Toast.LENGTH_LONG).show();
					}

					@Override
					protected void handleSuccessJsonMessage(int what, Object response)
					{
						super.handleSuccessJsonMessage(what, response);
						// Closes the dialog opened in getCaseBlyj, because the request chain ends
						// in this handler.
						AndroidUtil.dismissProgressDialog();
						switch (what)
						{
						case 1:
							hcyjString = (String) response;
							start();
							break;
						case 2:
							hcyjString = "无";
							start();
							break;
						default:
							break;
						}
					}

					public void start()
					{
						try
						{
							// Same remove-then-accumulate step as for blyj, so hcyj stays a single
							// string across repeated opens.
							if (hcyjObject.has("hcyj"))
							{
								hcyjObject.remove("hcyj");
							}
							hcyjObject.accumulate("hcyj", hcyjString);
							AndroidUtil.Toast(mContext, "查询成功");
							Intent i = new Intent(mContext, CaseDetailActivity.class);
							i.putExtra("detail", hcyjObject.toString());
							mContext.startActivity(i);
							((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(JSONObject jsonObject)
					{
						try
						{
							boolean isSuccess = jsonObject.getBoolean("isSuccess");
							if (isSuccess)
								handleSuccessJsonMessage(1, ((JSONObject) jsonObject.getJSONArray("dt").get(0)).getString("FeedbackInfo"));
							else
								sendSuccessMessage(2, "failed");
						} catch (JSONException e)
						{
							e.printStackTrace();
							sendSuccessMessage(2, "failed");
						}
					}

				});
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the state returned by the feedback screen back into the list. The position extra is
	 * the absolute index positionI, so row 3 on page 1 updates entry 13.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == FEEDBACK_REQUESTCODE && data != null && data.hasExtra("position"))
		{
			int position = data.getIntExtra("position", -1);
			if (position != -1)
			{
				try
				{
					String state = data.getStringExtra("state");
					JSONObject jsonObject = jsonArray.getJSONObject(position);
					if (state != null)
					{
						jsonObject.remove("STATE");
						// state arrives as a string and is stored as an Integer so that getView's
						// getInt and stateRes lookup keep working; a non-numeric string would
						// throw NumberFormatException, which the catch below does not handle.
						jsonObject.put("STATE", Integer.valueOf(state));
						// The redraw keeps the current page, since pageCount is left unchanged.
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
