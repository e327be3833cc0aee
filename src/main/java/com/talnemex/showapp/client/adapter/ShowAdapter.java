/*
 * Lists shows as ShowBean rows with picture, name, time, venue and heat. The ViewHolder nested
 * here owns the show_item layout: get inflates it or fetches it from a recycled row's tag, and
 * bind fills the shared fields. DianzanAdapter reuses ViewHolder, bind and venue for its own rows,
 * so changes to them affect both lists.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.ShowBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 演出列表：每行一个 ShowBean，显示图片、名称、时间、地点和热度。行本身不接收点击，点击由列表的
 * OnItemClickListener 处理。
 */
public class ShowAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShowBean> mList;

	public ShowAdapter(Context context, List<ShowBean> list) {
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
		// Returns the tagged holder of a recycled row, or a newly inflated one.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent);
		ShowBean bean = mList.get(position);
		viewHolder.bind(mContext, bean.getItemimg(), bean.getItemname(), bean.getShowtime(),
				venue(bean.getVenuecounty(), bean.getVenuestreet(), bean.getVenuespecific()),
				"" + bean.getPraisenums());
		return viewHolder.view;
	}

	/**
	 * Joins the non-empty parts of a venue, e.g. "渝中区 解放碑街道 人民广场".
	 */
	static String venue(String county, String street, String specific) {
		StringBuilder builder = new StringBuilder();
		for (String part : new String[] { county, street, specific }) {
			if (!TextUtils.isEmpty(part)) {
				// A space is added only once something has been written, so there is no leading
				// space. For example ("渝中区", "", "人民广场") gives "渝中区 人民广场", and three empty parts
				// give "".
				builder.append(builder.length() > 0 ? " " : "").append(part);
			}
		}
		return builder.toString();
	}

	/**
	 * Holds the views of a show_item row; DianzanAdapter uses the same row.
	 */
	static class ViewHolder {
		/**
		 * Root of the row. getView returns it in place of convertView.
		 */
		View view;
		ImageView img;
		TextView name;
		TextView time;
		TextView address;
		/**
		 * Not filled by bind. Only DianzanAdapter shows it.
		 */
		TextView unit;
		TextView heat;

		static ViewHolder get(Context context, View convertView, ViewGroup parent) {
			// This assumes any recycled view is a show_item row that get itself tagged, because it
			// casts the tag without checking.
			if (convertView != null) {
				return (ViewHolder) convertView.getTag();
			}
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.view = LayoutInflater.from(context).inflate(R.layout.show_item, parent, false);
			viewHolder.img = (ImageView) viewHolder.view.findViewById(R.id.show_img);
			viewHolder.name = (TextView) viewHolder.view.findViewById(R.id.show_name);
			viewHolder.time = (TextView) viewHolder.view.findViewById(R.id.show_time);
			viewHolder.address = (TextView) viewHolder.view.findViewById(R.id.show_address);
			viewHolder.unit = (TextView) viewHolder.view.findViewById(R.id.show_unit);
			viewHolder.heat = (TextView) viewHolder.view.findViewById(R.id.show_heat);
			viewHolder.view.setTag(viewHolder);
			return viewHolder;
		}

		/**
		 * Loads the picture from IMG_URL plus the relative path, using pic_df as placeholder and
		 * on error, and prefixes each text with its label.
		 */
		void bind(Context context, String img, String name, String time, String address, String heat) {
			Picasso.with(context).load(UrlConstant.IMG_URL + img).placeholder(R.drawable.pic_df)
					.error(R.drawable.pic_df).fit().centerCrop().into(this.img);
			this.name.setText(name);
			this.time.setText("时间：" + time);
			this.address.setText("地点：" + address);
			this.heat.setText("热度：" + heat);
		}
	}
}
