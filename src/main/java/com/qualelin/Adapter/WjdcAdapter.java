/*
 * Lists survey entries from a JSON array in rdwt_list rows, each showing its Title plus a New or
 * Hot label from a fixed six-entry table. Tapping a row opens AnswerDCActivity with the Title and
 * the integer ID as extras named title and SurveyID. getItem returns an empty string for an
 * element that is not a JSON object.
 */
package com.qualelin.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelin.truemappcm.AnswerDCActivity;
import com.qualelin.truemappcm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WjdcAdapter extends BaseAdapter {
	/**
	 * Label per row position; rows past the sixth reuse the last entry.
	 */
	private String[] state = { "New", "New", "Hot", "New", "Hot", "Hot" };

	JSONArray jsonArray;

	Context mContext;

	public WjdcAdapter(JSONArray json, Context c) {
		jsonArray = json;
		mContext = c;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		Object jsonObject = "";
		try {
			jsonObject = jsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.rdwt_list,
				null);
		ViewHolder holder = new ViewHolder();
		try {
			final JSONObject json = jsonArray.getJSONObject(position);
			holder.rdwt_title = (TextView) view
					.findViewById(R.id.rdwt_listtitle);
			holder.rdwt_state = (TextView) view
					.findViewById(R.id.rdwt_liststate);
			view.setTag(holder);
			// Clamping the index keeps arrays longer than six in bounds: position 9 gives min(9,
			// 5) = 5, which is Hot.
			holder.rdwt_state.setText(state[Math.min(position, state.length - 1)]);
			holder.rdwt_title.setText(json.optString("Title"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Intent intent = new Intent();
                	intent.setClass(mContext, AnswerDCActivity.class);
	    			intent.putExtra("title", json.optString("Title"));
	    			// optInt gives 0 when ID is missing or not numeric.
	    			intent.putExtra("SurveyID", json.optInt("ID"));
	    			mContext.startActivity(intent);
                }
            });
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	static class ViewHolder {
		TextView rdwt_title;
		TextView rdwt_state;
	}
}
