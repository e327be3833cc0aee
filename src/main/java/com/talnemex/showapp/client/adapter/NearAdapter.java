/*
 * Lists the distance options of the "nearby" filter, one BaseBean per row with only its name
 * shown. getItem returns the whole bean, so the caller can read its value.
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
 * “附近”的距离选项：每行显示一个 BaseBean 的名称，值（米）由点击处读取。
 */
public class NearAdapter extends BaseAdapter {
	private Context mContext;
	private List<BaseBean> mList;

	public NearAdapter(Context context, List<BaseBean> list) {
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
		// Only a null convertView is inflated. A recycled row is refilled as it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.near_item, null);
		}
		// The TextView is looked up on each call because no holder is kept.
		TextView textView = (TextView) convertView.findViewById(R.id.rad);
		textView.setText(mList.get(position).getName());
		return convertView;
	}
}
