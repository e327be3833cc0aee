/*
 * Lists followed organisations as Guanzhu beans, each row showing the name, a count in parentheses
 * and a red dot for unread news. A ViewHolder stored in the row's tag lets recycled rows skip the
 * view lookups.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.bean.Guanzhu;

import java.util.List;

/**
 * 我的关注：每行一个关注的机构，名称、数量，未读时显示红点。
 */
public class GuanzhuAdapter extends BaseAdapter {
	private Context mContext;
	private List<Guanzhu> mList;

	public GuanzhuAdapter(Context context, List<Guanzhu> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.guanzhu_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.guanzhu_name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.guanzhu_count);
			viewHolder.unread = convertView.findViewById(R.id.guanzhu_unread);
			// Stores the holder so that a later getView call with this row as convertView can
			// fetch it.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Guanzhu guanzhu = mList.get(position);
		viewHolder.name.setText(guanzhu.getOrgname());
		// The count string is wrapped in parentheses, so "5" shows as "(5)".
		viewHolder.count.setText("(" + guanzhu.getCount() + ")");
		// isread "0" means the organisation has news not yet read.
		viewHolder.unread.setVisibility("0".equals(guanzhu.getIsread()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView count;
		View unread;
	}
}
