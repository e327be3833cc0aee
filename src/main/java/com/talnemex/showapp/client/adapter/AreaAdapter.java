/*
 * Feeds a Spinner with AreaBean items, using one TextView layout for both the closed box and the
 * drop-down, and hands back the bean itself from getItem.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.bean.AreaBean;

import java.util.List;

/**
 * 区县、街道下拉框：每项显示 AreaBean 的名称，getItem 返回 AreaBean 本身。
 */
public class AreaAdapter extends BaseAdapter {
	private Context mContext;
	private List<AreaBean> mList;

	public AreaAdapter(Context context, List<AreaBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView, which reads mList directly, is never asked for
		// a row.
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
		// spinner_item's root is the TextView; it serves the closed spinner and the drop-down.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Delegating to getView makes the drop-down rows look the same as the selected item.
		return getView(position, convertView, parent);
	}
}
