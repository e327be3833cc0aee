/*
 * Lists product categories as ProTypeBean names and highlights one chosen row. The caller picks
 * that row through changeSelected. At most one row is highlighted, because there is a single
 * index.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.bean.ProTypeBean;

import java.util.List;

/**
 * 分类弹窗的一级、二级分类列表：每行一个 ProTypeBean 的名称，选中的行高亮。
 */
public class ServeProTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProTypeBean> mList;
	/**
	 * -1 matches no position, so no row is highlighted until changeSelected is called.
	 */
	private int mSelected = -1;

	public ServeProTypeAdapter(Context context, List<ProTypeBean> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 高亮 position 行并刷新列表。
	 */
	public void changeSelected(int position) {
		mSelected = position;
		// Redraws the visible rows so the old highlight clears and the new one shows.
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.type_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.type_name);
		name.setText(mList.get(position).getTypename());
		// The selected row is white with orange text, the others grey with dark text.
		name.setBackgroundColor(position == mSelected ? 0xffffffff : 0xfff2f2f2);
		name.setTextColor(position == mSelected ? 0xffcc643f : 0xff333333);
		return convertView;
	}
}
