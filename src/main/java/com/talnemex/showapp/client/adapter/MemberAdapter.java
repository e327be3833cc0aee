/*
 * Fills a grid with team members, one cell per MemberBean showing the picture and the name. The
 * picture is loaded by Picasso from UrlConstant.IMG_URL plus the bean's relative path, and a
 * holder in the cell's tag keeps the view lookups to one per cell.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.MemberBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 团队成员网格：每格一个 MemberBean 的圆形头像和名字。
 */
public class MemberAdapter extends BaseAdapter {
	private Context mContext;
	private List<MemberBean> mList;

	public MemberAdapter(Context context, List<MemberBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_cell, parent, false);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.member_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.member_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// head_df shows while the picture loads and again if loading fails. fit and centerCrop
		// scale it to the exact size of the ImageView, cropping the overflow. Loading into a
		// recycled cell's ImageView replaces that view's earlier request.
		Picasso.with(mContext).load(UrlConstant.IMG_URL + mList.get(position).getImgurl())
				.placeholder(R.drawable.head_df).error(R.drawable.head_df).fit().centerCrop()
				.into(viewHolder.head);
		viewHolder.name.setText(mList.get(position).getName());
		return convertView;
	}

	/**
	 * Cached child views of one member_cell, kept in the cell's tag.
	 */
	static class ViewHolder {
		ImageView head;
		TextView name;
	}
}
