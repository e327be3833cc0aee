/*
 * Lists areas sorted by their sort letter. A letter header appears above the first row of each
 * letter group, and one chosen row is highlighted through changeSelected. Headers are placed by
 * comparing each row with the one before it, so the list must already be ordered with equal
 * letters next to each other.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.bean.AreaBean;

import java.util.List;

/**
 * 按拼音排好序的区域列表：每行一个 AreaBean，每组首行上方显示首字母，选中的行高亮。
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<AreaBean> mList;
	/**
	 * -1 matches no position, so no row is highlighted at first.
	 */
	private int mSelected = -1;

	public SortAdapter(Context context, List<AreaBean> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 高亮 position 行并刷新列表。
	 */
	public void changeSelected(int position) {
		mSelected = position;
		// Redraws the visible rows so the highlight moves.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_item, parent, false);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.sort_letter);
		TextView name = (TextView) convertView.findViewById(R.id.sort_name);
		String sortLetters = mList.get(position).getSortLetters();
		// The letter heads the first row of each letter group.
		if (!TextUtils.isEmpty(sortLetters) && (position == 0
				|| !sortLetters.equals(mList.get(position - 1).getSortLetters()))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(sortLetters);
		} else {
			// Hidden explicitly because a recycled row may have shown a header.
			letter.setVisibility(View.GONE);
		}
		name.setText(mList.get(position).getName());
		// The selected row is white with orange text, the others grey with dark text.
		name.setBackgroundColor(position == mSelected ? 0xffffffff : 0xfff2f2f2);
		name.setTextColor(position == mSelected ? 0xffcc643f : 0xff333333);
		return convertView;
	}
}
