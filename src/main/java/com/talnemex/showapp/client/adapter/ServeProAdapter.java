/*
 * Binds a list of Volunteer_Team providers into serve_product_item rows and caches each row's
 * views in a ViewHolder stored in the view tag. Each bind loads the head image through Universal
 * Image Loader, using one shared set of display options that show the same placeholder while
 * loading and on an empty URI or a failure. The bind then fills in the name and area, the first
 * programme's name, the type name and the unit. It ends with a two-colour HTML line holding the
 * send count and praise count.
 */
package com.talnemex.showapp.client.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.Volunteer_Team;
import com.talnemex.showapp.client.util.LecoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ServeProAdapter extends BaseAdapter {
	private Activity mContext;
	private List<Volunteer_Team> mList;
	/**
	 * Process-wide Universal Image Loader instance, which must be initialised with
	 * ImageLoader.init before displayImage is used.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ServeProAdapter(Activity context, List<Volunteer_Team> list) {
		mContext = context;
		mList = list;
		// The options are built once per adapter and reused for every row.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pro_pro_df)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.pro_pro_df)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.pro_pro_df)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.resetViewBeforeLoading(true)
				// 设置图片在下载前是否重置，复位
				.build();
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
		// A new row gets its views looked up once and stored as the tag, while a recycled row
		// reads them back from the tag, so findViewById runs only on inflation.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.serve_product_item, null);
			viewHolder.volunteer_head = (ImageView) convertView
					.findViewById(R.id.volunteer_head);
			viewHolder.volunteer_name = (TextView) convertView
					.findViewById(R.id.volunteer_name);
			viewHolder.volunteer_area = (TextView) convertView
					.findViewById(R.id.volunteer_area);
			viewHolder.volunteer_h = (TextView) convertView
					.findViewById(R.id.volunteer_h);
			viewHolder.volunteer_peixun = (TextView) convertView
					.findViewById(R.id.volunteer_peixun);
			viewHolder.volunteer_hm = (TextView) convertView
					.findViewById(R.id.volunteer_hm);
			viewHolder.volunteer_p = (TextView) convertView
					.findViewById(R.id.volunteer_p);
			viewHolder.volunteer_player = (TextView) convertView
					.findViewById(R.id.volunteer_player);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The head image is fixed at 65 by 90 dp, converted to pixels for the screen: at density 2
		// that is 130 by 180 px. New params are created on every bind.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LecoUtils.dip2px(mContext, 65), LecoUtils.dip2px(mContext, 90));
		viewHolder.volunteer_head.setLayoutParams(layoutParams);
		viewHolder.volunteer_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The URL is IMG_URL with the head image path appended. resetViewBeforeLoading clears any
		// image from the row's earlier use before the new one loads.
		imageLoader.displayImage(
				UrlConstant.IMG_URL + mList.get(position).getHeadimg(),
				viewHolder.volunteer_head, options);
		viewHolder.volunteer_name.setText(mList.get(position).getName());
		viewHolder.volunteer_area.setText(mList.get(position)
				.getAdminareaIdname());
		// Shows only the first programme's name, and none for a provider without programmes.
		// getProBeans must not return null.
		if (mList.get(position).getProBeans().size() > 0) {
			viewHolder.volunteer_h.setText(mList.get(position).getProBeans()
					.get(0).getItemname());
		} else {
			viewHolder.volunteer_h.setText("");
		}

		viewHolder.volunteer_peixun.setText(mList.get(position)
				.getSrestypename());
		// The empty-string prefix makes setText receive a String, whatever type getUnit returns.
		viewHolder.volunteer_p.setText("" + mList.get(position).getUnit());

		// Builds one line in which grey labels surround the send count and the praise count, each
		// count in orange. The run of spaces separates the two halves, since HTML collapses them
		// only partly inside the text.
		String s = "<font color=#7f7f7f>" + "配送次数" + " : " + "</font>"
				+ "<font color=#cc643f>" + mList.get(position).getSendnums()
				+ "</font>" + "<font color=#7f7f7f>" + "次  "
				+ "          点赞次数" + " : " + "</font>"
				+ "<font color=#cc643f>" + mList.get(position).getPraisenums()
				+ "</font>" + "<font color=#7f7f7f>" + "次" + "</font>";
		Spanned spanned = Html.fromHtml(s);
		viewHolder.volunteer_player.setText(spanned);
		return convertView;
	}

	/**
	 * Static so that it holds no reference to the adapter. Its fields mirror the ids found in
	 * serve_product_item.
	 */
	static class ViewHolder {
		ImageView volunteer_head;
		TextView volunteer_name;
		TextView volunteer_area;
		TextView volunteer_h;
		TextView volunteer_hm;
		TextView volunteer_peixun;
		TextView volunteer_p;
		TextView volunteer_player;
	}

}
