/*
 * Shows the help entries as BaseBean rows, with the name, the question, above the value, the
 * answer.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.bean.BaseBean;

import java.util.List;

/**
 * 帮助列表：每行一个 BaseBean，名称（问题）在上，值（回答）在下。
 */
public class ShowBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<BaseBean> mList;

	public ShowBaseAdapter(Context context, List<BaseBean> list) {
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
		// Only a null convertView is inflated. A recycled row gets both texts replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.help_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.help_name);
		TextView value = (TextView) convertView.findViewById(R.id.help_value);
		name.setText(mList.get(position).getName());
		value.setText(mList.get(position).getValue());
		return convertView;
	}
}
