/*
 * Lists the programme lines of a show as ShowList beans. Each row shows a running number starting
 * at 1, the item name and the people.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.bean.ShowList;

import java.util.List;

/**
 * 节目清单：每行一个 ShowList，序号从 1 起，节目名和人员。
 */
public class QingdanAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShowList> mList;

	public QingdanAdapter(Context context, List<ShowList> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a null convertView is inflated. A recycled row is refilled in place.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pro_list_item, null);
		}
		TextView num = (TextView) convertView.findViewById(R.id.num);
		TextView show_name = (TextView) convertView.findViewById(R.id.sw_name);
		TextView show_type = (TextView) convertView.findViewById(R.id.sw_type);
		// Position 0 shows as "1". The int is turned into text first, because setText(int) would
		// look it up as a string resource id.
		num.setText("" + (position + 1));
		show_name.setText(mList.get(position).getItemName());
		// The sw_type view shows the people of the line.
		show_type.setText(mList.get(position).getPeople());
		return convertView;
	}
}
