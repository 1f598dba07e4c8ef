/*
 * Feeds a list with one row per object in a JSON array, showing each object's OptionsName text.
 * The position given to the constructor stays fixed for the adapter's life. getView compares each
 * row's position against it and gives only the matching row the radio_down background and gray
 * text. getItem returns an empty string when the element is not a JSON object.
 */
package com.qualelin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelin.truemappcm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerAdapter extends BaseAdapter {
	/**
	 * Index of the option to highlight; a value outside 0 to count minus 1 highlights no row.
	 */
	int curpos;
	Context mContext;
	JSONArray jsonArray;

	public AnswerAdapter(JSONArray json, Context c, int cur_pos) {
		mContext = c;
		jsonArray = json;
		curpos = cur_pos;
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
		Log.e("TEST", "refresh once");
		// A new row is inflated on every call, so the highlight applied below cannot carry over to
		// another row's view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.answer_list, null, false);
		ViewHolder holder = new ViewHolder();
		try {
			JSONObject json = jsonArray.getJSONObject(position);
			holder.rdwt_cont = (TextView) view.findViewById(R.id.an_text);
			holder.image = (TextView) view.findViewById(R.id.anwser_onepic);

			view.setTag(holder);

			holder.rdwt_cont.setText(json.optString("OptionsName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Mark the currently selected option
		if (position == curpos) {
			Log.e("position", String.valueOf(position));
			Log.e("curpos", String.valueOf(curpos));
			holder.image.setBackgroundResource(R.drawable.radio_down);
			holder.rdwt_cont.setTextColor(Color.GRAY);
		}
		return view;
	}

	static class ViewHolder {
		TextView rdwt_cont;
		TextView image;
	}
}
