/*
 * Lets a user either browse cases by status or file a new case, on two pages of a ViewPager
 * switched by two tab bars or by swiping. The status page opens a case list for the chosen status
 * code. The report page gathers a title, a description, a case type chosen from a spinner, and a
 * map point returned by another activity. It posts them with the stored user name and password to
 * the shared endpoint. Photo, audio and video actions only capture or pick media and report where
 * it went, because their fields are sent empty.
 */
package com.qualelin.truemappcm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page order is fixed by the order in which the two init methods add views to mViews, and the
 * report form reads lat, lon and eventtype from fields that callbacks fill in before submit is
 * pressed.
 */
public class CaseCategoryActivity extends BaseActivity {
	private final String PREFERENCES_NAME = "userinfo";
	private static final int REQUEST_CODE_TAKE_PHOTO = 100;
	private static final int REQUEST_CODE_RECORD_AUDIO = 101;
	private static final int REQUEST_CODE_RECORD_VIDEO = 102;
	private static final int REQUEST_CODE_RECORD_GEOPOINT = 109;
	private static final int TYPE_AUDIO = 0;
	private static final int TYPE_IMAGE = 1;
	private static final int TYPE_VIDEO = 2;
	/**
	 * Status codes stored as view tags and passed on as the "case_category" extra: filed 1,
	 * processing 2, accomplished 3, gave back 4.
	 */
	private static final int FILED = 1;
	private static final int PROCESSING = 2;
	private static final int ACCOMPLISHED = 3;
	private static final int GAVE_BACK = 4;
	private int mSubmitType = -1;
	private Context context;
	private TextView mFiled;// 已立案
	private TextView mProcessing;// 已受理
	private TextView mAccomplished;
	private TextView mGaveBack;
	private String username;
	private String password;
	private TextView mTextView;

	private List<View> mViews = new ArrayList<>();
	private LinearLayout mQueryCase;
	private LinearLayout mReportCase;
	private ViewPager mViewPager;
	private ProgressDialog mProgressDialog;
	private String mImagePath;
	private String mSourceName;
	private Location mLocation;
	private ArrayAdapter<CharSequence> adapter;
	/**
	 * Set only by the spinner callback, to the code matching the selected label; it stays null
	 * until a selection is delivered, and a label with no matching branch keeps the previous code.
	 */
	private String eventtype;

	private Double LAT = GlobeVriable.LAT;
	private Double LON = GlobeVriable.LOG;
	/**
	 * Strings rather than numbers, because they are copied as-is from the map result extras and
	 * posted unchanged; they remain empty until a map result carrying extras arrives.
	 */
	private String lat = "";
	private String lon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_category);
		context = this;
		// The credentials saved under "userinfo" are read once here and reused on every submit, so
		// a missing entry yields null for both.
		SharedPreferences preferences = this.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		username = preferences.getString("UserName", null);
		password = preferences.getString("PassWord", null);
		System.out.println("1====" + username);
		initView();
	}

	private void initView() {
		TextView titlemsg = (TextView) findViewById(R.id.titlemsg);
		titlemsg.setText("案件办理");
		Button back = (Button) findViewById(R.id.title_btn_back);
		Button home = (Button) findViewById(R.id.title_btn_home);
		ImageButton loction_btn = (ImageButton) findViewById(R.id.loction_btn);// 悬浮按钮获取事件地点
		loction_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CaseMapActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The category view must be added before the report view, so the pager's page 0 is the
		// status list and page 1 is the report form; the tab handlers below depend on those
		// indices.
		initCaseCategoryView();
		initReportCaseView();

		mQueryCase = (LinearLayout) findViewById(R.id.query_case);
		mReportCase = (LinearLayout) findViewById(R.id.report_case);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mQueryCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The index check skips a redundant page change; for example, tapping this tab
				// while page 1 is showing moves to page 0, and onPageSelected(0) then moves the
				// indicator here.
				if (mViewPager.getCurrentItem() != 0) {
					mViewPager.setCurrentItem(0);
				}
			}
		});
		mReportCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mViewPager.getCurrentItem() != 1) {
					mViewPager.setCurrentItem(1);
				}
			}
		});
		mViewPager.setAdapter(new CaseAdapter());
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Any index other than 1 counts as the query page, so with two pages the indicator
				// always follows the selected page.
				if (i == 1) {
					mQueryCase.setBackgroundResource(R.color.white);
					mReportCase.setBackgroundResource(R.drawable.tab_indicator_bg);
				} else {
					mQueryCase.setBackgroundResource(R.drawable.tab_indicator_bg);
					mReportCase.setBackgroundResource(R.color.white);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * One listener serves all four status labels and tells them apart only by the Integer tag set
	 * below, so a new label needs a tag or the cast throws.
	 */
	private void initCaseCategoryView() {
		View caseCategoryView = getLayoutInflater().inflate(R.layout.view_case_category, null);
		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Unboxes the tag; tapping the processing label, for instance, starts the case
				// list with case_category 2.
				int caseCategory = (int) view.getTag();
				Intent intent = new Intent(CaseCategoryActivity.this, CaseListActivity.class);
				intent.putExtra("case_category", caseCategory);
				startActivity(intent);
			}
		};

		mFiled = (TextView) caseCategoryView.findViewById(R.id.filed);
		mFiled.setTag(FILED);
		mFiled.setOnClickListener(mClickListener);
		mProcessing = (TextView) caseCategoryView.findViewById(R.id.processing);
		mProcessing.setTag(PROCESSING);
		mProcessing.setOnClickListener(mClickListener);
		mAccomplished = (TextView) caseCategoryView.findViewById(R.id.accomplished);
		mAccomplished.setTag(ACCOMPLISHED);
		mAccomplished.setOnClickListener(mClickListener);
		mGaveBack = (TextView) caseCategoryView.findViewById(R.id.gave_back);
		mGaveBack.setTag(GAVE_BACK);
		mGaveBack.setOnClickListener(mClickListener);

		mViews.add(caseCategoryView);
	}

	/**
	 * Builds the report page; its listeners write the shared fields eventtype, mImagePath, lat and
	 * lon that onActivityResult and submitCase later read.
	 */
	private void initReportCaseView() {
		View reportCaseView = getLayoutInflater().inflate(R.layout.view_report_case, null);
		final TextView describeView = (TextView) reportCaseView.findViewById(R.id.input_case);
		LinearLayout takePhotoBtn = (LinearLayout) reportCaseView.findViewById(R.id.take_photo_btn);
		LinearLayout recordAudioBtn = (LinearLayout) reportCaseView.findViewById(R.id.record_audio_btn);
		LinearLayout recordVideoBtn = (LinearLayout) reportCaseView.findViewById(R.id.record_video_btn);
		Button submitCaseBtn = (Button) reportCaseView.findViewById(R.id.submit_case);
		mTextView = (TextView) reportCaseView.findViewById(R.id.inputtitle);

		Spinner casetype = (Spinner) reportCaseView.findViewById(R.id.casetype);
		adapter = ArrayAdapter.createFromResource(this, R.array.casetype,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		casetype.setAdapter(adapter);
		casetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same string array that fills the adapter, so each label
				// is mapped to its code by exact text comparison.
				String[] caseTypes = getResources().getStringArray(R.array.casetype);
				String caseType = caseTypes[position];
				if (caseType.equals("市容环境")) {
					eventtype = "SRHJ";
				} else if (caseType.equals("房屋建设")) {
					eventtype = "FWJS";

				} else if (caseType.equals("市政公用设施")) {
					eventtype = "SZGYSS";
				} else if (caseType.equals("其他设施")) {
					eventtype = "QTSS";
				} else if (caseType.equals("道路交通设施")) {
					eventtype = "DLJTSS";
				} else if (caseType.equals("园林绿化")) {
					eventtype = "YLLH";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// setOnClickListener keeps only the latest listener, so this one takes over from the
		// listener set in initView, and a tap now starts the map for a result handled under
		// REQUEST_CODE_RECORD_GEOPOINT.
		ImageButton loction_btn = (ImageButton) findViewById(R.id.loction_btn);// 悬浮按钮获取事件地点
		loction_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CaseMapActivity.class);
				startActivityForResult(intent,REQUEST_CODE_RECORD_GEOPOINT);
			}
		});
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The timestamp file name is fixed before launching the camera so the same path
				// can be shown in the toast when the photo result comes back.
				File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				if (pictureDir != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMmddHHmmss");
					String imageName = sdf.format(new Date()) + ".jpg";
					mImagePath = pictureDir.getAbsolutePath() + "/" + imageName;
					Uri uri = Uri.fromFile(new File(mImagePath));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Passing EXTRA_OUTPUT asks the camera to write the full image to that file
					// instead of returning it in the result intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
				} else {
					Toast.makeText(getApplicationContext(), R.string.insert_sdcard, Toast.LENGTH_SHORT).show();
				}
			}
		});
		recordAudioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Picks existing content of type audio/amr through a chooser; the returned Uri is
				// resolved to a file path in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("audio/amr");
				startActivityForResult(intent, REQUEST_CODE_RECORD_AUDIO);
			}
		});
		recordVideoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
			}
		});

		submitCaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order, description then title; only the title is trimmed, so a
				// description of spaces passes while a title of spaces is rejected.
				String describe = describeView.getText().toString();
				String titlename = mTextView.getText().toString().trim();
				if (TextUtils.isEmpty(describe)) {
					Toast.makeText(getApplicationContext(), getString(R.string.pls_input_case, mImagePath), Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(titlename)) {
					Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_LONG).show();
				} else {
					submitCase(describe, titlename,lon, lat);// 上传数据
				}
			}
		});

		mViews.add(reportCaseView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				Toast.makeText(getApplicationContext(), getString(R.string.take_photo_completely, mImagePath), Toast.LENGTH_LONG).show();
			}
			break;
		case REQUEST_CODE_RECORD_AUDIO:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				// Queries the returned Uri and reads the "_data" column of the first row to get a
				// file path for the message.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor.moveToFirst()) {
					String savePath = cursor.getString(cursor.getColumnIndex("_data"));
					Toast.makeText(getApplicationContext(), getString(R.string.record_audio_completely, savePath), Toast.LENGTH_LONG)
							.show();
					cursor.close();
				} else {
					Toast.makeText(getApplicationContext(), R.string.record_audio_failed, Toast.LENGTH_LONG).show();
					cursor.close();
				}
			}
			break;
		case REQUEST_CODE_RECORD_VIDEO:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor.moveToFirst()) {
					String savePath = cursor.getString(cursor.getColumnIndex("_data"));
					Toast.makeText(getApplicationContext(), getString(R.string.record_video_completely, savePath), Toast.LENGTH_LONG)
							.show();
					cursor.close();
				} else {
					Toast.makeText(getApplicationContext(), R.string.record_video_failed, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case REQUEST_CODE_RECORD_GEOPOINT:
			// Without extras, lat and lon keep their earlier values, so a cancelled map pick
			// leaves any previously chosen point in place.
			if (data != null && data.getExtras() != null) {
				lat = data.getExtras().getString("lat");
				lon = data.getExtras().getString("lon");
			} else {
				Toast.makeText(context, "请选择事发地点！", Toast.LENGTH_SHORT).show();
			}
			Log.v("map_location", lat + ":" + lon);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call creates a new dialog and overwrites the field, so the response handlers cancel
	 * only the most recent one.
	 */
	private void showProgressDialog(String title, String message) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	/**
	 * Shows a blocking progress dialog, posts the form as request parameters, and lets the
	 * response handler close it and report the server's verdict.
	 */
	private void submitCase(String describe,String titlename, String lon, String lat) {// 上传数据
		showProgressDialog(getString(R.string.submit_case), getString(R.string.submitting_case));
		RequestParams params = new RequestParams();
		params.put("method", "PostCase");
		params.put("user", username);
		Log.e("username", String.valueOf(username));
		params.put("pwd", password);
		params.put("Title", titlename);
		Log.e("Title", titlename);
		params.put("lon", lon);
		Log.e("lon", String.valueOf(lon));
		params.put("lat", lat);
		Log.e("lat", String.valueOf(lat));
		// Station and the three media parameters are always sent empty, so captured photos, audio
		// and video are not uploaded with the case.
		params.put("stationid", "");
		params.put("eventtype", eventtype);
		Log.e("eventtype", eventtype);
		params.put("eventcontent", describe);
		Log.e("eventcontent", describe);
		params.put("eventsound", "");
		params.put("eventpic", "");
		params.put("eventvideo", "");
		// The dialog is closed from both the failure and the JSON-success hooks, so it is
		// dismissed whichever way the request ends.
		HttpUtil.post(GlobeVriable.URL, params, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable throwable, String responseString) {
				super.handleFailureMessage(throwable, responseString);
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
			}

			@Override
			protected void handleSuccessJsonMessage(int statusCode, Object responseBody ) {
				super.handleSuccessJsonMessage(statusCode, responseBody);
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				System.out.println("jsonObject==" + jsonObject);
				try {
					// getBoolean throws JSONException when "isSuccess" is missing or not boolean;
					// the catch only prints the trace, so in that case no toast appears.
					boolean isSuccess = jsonObject.getBoolean("isSuccess");
					if (isSuccess) {
						Toast.makeText(getApplicationContext(), R.string.submit_case_successed, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.submit_case_failed, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Serves the two views already inflated into mViews instead of creating pages on demand, so
	 * page count and order equal the list.
	 */
	private class CaseAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough to match a view to its page.
			return view == o;
		}

		/**
		 * Removes the same list view that was added, leaving it in mViews so it can be added back
		 * when the page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}
	}
}
