/*
 * Lists liked shows as Dianzan beans in the same show_item row that ShowAdapter uses. It fills the
 * row through ShowAdapter.ViewHolder and adds the applying unit, which the plain show list does
 * not display.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnemex.showapp.client.bean.Dianzan;

import java.util.List;

/**
 * 我喜欢（点赞过的演出）：每行一个 Dianzan，用 ShowAdapter 的行，另外显示申请单位。
 */
public class DianzanAdapter extends BaseAdapter {
	private Context mContext;
	private List<Dianzan> mList;

	public DianzanAdapter(Context context, List<Dianzan> list) {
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
		// Reuses the holder stored on a recycled row, or inflates and tags a new show_item row.
		ShowAdapter.ViewHolder viewHolder = ShowAdapter.ViewHolder.get(mContext, convertView, parent);
		Dianzan bean = mList.get(position);
		viewHolder.bind(mContext, bean.getItemimg(), bean.getItemname(), bean.getShowtime(),
				ShowAdapter.venue(bean.getVenuecounty(), bean.getVenuestreet(), bean.getVenuespecific()),
				bean.getPraisenums());
		// bind never touches the unit view, so this adapter makes it visible and fills it itself.
		viewHolder.unit.setVisibility(View.VISIBLE);
		viewHolder.unit.setText("申请单位：" + bean.getApplyunit());
		return viewHolder.view;
	}
}
