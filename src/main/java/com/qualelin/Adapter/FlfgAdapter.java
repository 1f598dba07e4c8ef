/*
 * Backs a list of entries from a JSON array, showing each object's DESCRIBE and TITLE strings in a
 * newly inflated flfg_list row. Tapping a row starts FlfgDetailActivity with that object's TITLE,
 * DESCRIBE and ADDTIME copied into extras named TITLE, content and Time. getItem returns an empty
 * string when the element is not a JSON object.
 */
package com.qualelin.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.truemappcm.FlfgDetailActivity;
import com.qualelin.truemappcm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlfgAdapter extends BaseAdapter {
	Context mContext;
	JSONArray jsonArray;

	public FlfgAdapter(JSONArray json, Context c) {
		mContext = c;
		jsonArray = json;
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.flfg_list,
				null, true);
		final ViewHolder holder = new ViewHolder();
		try {
			final JSONObject json = jsonArray.getJSONObject(position);
			holder.rdwt_cont = (TextView) view.findViewById(R.id.flfg_list_cont);
			holder.rdwt_title = (TextView) view
					.findViewById(R.id.flfg_list_title);
			view.setTag(holder);
			// getString throws when a key is missing, so a missing DESCRIBE or TITLE skips the
			// rest of this block and the row gets no click listener.
			holder.rdwt_cont.setText(json.getString("DESCRIBE"));
			holder.rdwt_title.setText(json.getString("TITLE"));
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, FlfgDetailActivity.class);
					// Extras are read at click time from the captured object; if one key is
					// missing, the extras put before it are kept and the activity still starts.
					try {
						intent.putExtra("TITLE", json.getString("TITLE"));
						intent.putExtra("content", json.getString("DESCRIBE"));
						intent.putExtra("Time", json.getString("ADDTIME"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mContext.startActivity(intent);
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	static class ViewHolder {
		TextView rdwt_cont;
		TextView rdwt_title;
		ImageView rdwt_image;
	}
}
