/*
 * Shows each string of a Set as one list row. The item at a position comes from a fresh
 * set.toArray() on every call, so row order follows the set's iteration order.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.showapp.client.R;

import java.util.Set;

public class KeywordAdapter extends BaseAdapter {
	private Context mContext;
	private Set<String> set;
	
	public KeywordAdapter(Context context, Set<String> set) {
		this.mContext = context;
		this.set = set;
	}

	@Override
	public int getCount() {
		// A null set gives an empty list.
		return set!=null?set.size():0;
	}

	@Override
	public Object getItem(int position) {
		return set!=null?set.toArray()[position]:null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and only their text is reset.
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.near_item, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.rad);
		textView.setText(set.toArray()[position].toString());
		return convertView;
	}

}
