/*
 * Shows six fixed rows from built-in title and state arrays, with no JSON input; each rdwt_list
 * row gets the title and the Hot label at its position. The two arrays must keep the same length,
 * because getCount uses the length of title while getView also indexes state.
 */
package com.qualelin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelin.truemappcm.R;

public class WjlbAdapter extends BaseAdapter {
	private String[] title = { "你对交通的看法？", "你对交通的看法？", "你对交通的看法？", "你对交通的看法？",
			"你对交通的看法？", "你对交通的看法？" };
	private String[] state = { "Hot", "Hot", "Hot", "Hot", "Hot", "Hot" };

	Context mContext;

	public WjlbAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title string itself rather than a JSON object.
		return title[position];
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
		holder.rdwt_title = (TextView) view.findViewById(R.id.rdwt_listtitle);
		holder.rdwt_state = (TextView) view.findViewById(R.id.rdwt_liststate);
		view.setTag(holder);
		holder.rdwt_state.setText(state[position]);
		holder.rdwt_title.setText(title[position]);
        // The listener's body is empty, so tapping a row triggers nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		return view;
	}

	static class ViewHolder {
		TextView rdwt_title;
		TextView rdwt_state;
	}
}
