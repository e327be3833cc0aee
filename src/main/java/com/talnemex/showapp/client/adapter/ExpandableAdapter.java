/*
 * Feeds an expandable list with two fixed groups built from one VolunteerBean list. Group 0 has
 * one row per provider, and group 1 holds the programme entries of the first provider's child
 * list. Every header and row view is inflated anew on each call instead of reusing convertView.
 * Tapping a provider row opens the personal or team detail screen according to its vtype. Group
 * 1's header is hidden when the first provider has vtype "1" or has no entries.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.PersonalDetailActivity;
import com.talnemex.showapp.client.activity.TeamDetailActivity;
import com.talnemex.showapp.client.bean.VolunteerBean;
import com.talnemex.showapp.client.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<VolunteerBean> mList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ExpandableAdapter(Context context, List<VolunteerBean> list) {
		this.mContext = context;
		this.mList = list;
		// Loading, empty and failed images all show the default head. RGB_565 stores two bytes per
		// pixel instead of four, and IN_SAMPLE_INT decodes at an integer subsample of the full
		// size.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_df)
				.showImageForEmptyUri(R.drawable.head_df)
				.showImageOnFail(R.drawable.head_df).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	@Override
	public int getGroupCount() {
		// There are always two groups, even when mList is null or empty.
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, three providers whose first has five entries give 3 rows in group 0 and 5
		// in group 1; a null list gives 0 for both.
		int count = 0;
		if (groupPosition==0) {
			if (mList!=null) {
				count = mList.size();
			}else {
				count = 0;
			}
			
		}else if (groupPosition==1) {
			if (mList!=null) {
				count = mList.get(0).getChild().size();
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList!=null?mList.get(groupPosition):null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Mirrors getChildrenCount: group 0 indexes providers and group 1 indexes the first
		// provider's entries.
		return groupPosition==0&&mList!=null?mList.get(childPosition):
			groupPosition==1&&mList!=null?mList.get(0).getChild().get(childPosition):
				null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0, and hasStableIds returns false, so the list does not rely on them.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (groupPosition == 0) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_group_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView is_expand = (ImageView) convertView.findViewById(R.id.is_expand);
			name.setText("服务提供方");
			
			if (isExpanded) {
				is_expand.setBackgroundResource(R.drawable.up);
			}else {
				is_expand.setBackgroundResource(R.drawable.down);
			}
		}
		
		if (groupPosition == 1) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_group_item2, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView is_expand = (ImageView) convertView.findViewById(R.id.is_expand);
			name.setText("节目清单");
			if (isExpanded) {
				is_expand.setBackgroundResource(R.drawable.up);
			}else {
				is_expand.setBackgroundResource(R.drawable.down);
			}	
			// Hiding the inflated header keeps group 1 out of sight when the first provider is
			// personal (vtype "1") or has no entries.
			if (mList.get(0).getVtype().equals("1")||mList.get(0).getChild()==null||mList.get(0).getChild().size()==0) {
				convertView.setVisibility(View.GONE);
			}else {
				convertView.setVisibility(View.VISIBLE);
			}
		}
		

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (groupPosition==0) {
			System.err.println("getChildView childPosition = "+childPosition);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.serve_provider_item, null);
			CircleImageView head = (CircleImageView) convertView.findViewById(R.id.provider_head);
			TextView name = (TextView) convertView.findViewById(R.id.provider_name);
			TextView intro = (TextView) convertView.findViewById(R.id.provider_intro);
			// The image URL is IMG_URL followed by the provider's headImg path.
			imageLoader.displayImage(UrlConstant.IMG_URL+mList.get(childPosition).getHeadImg(), head, options);
			name.setText(mList.get(childPosition).getName());
			intro.setText(mList.get(childPosition).getContent());
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// vtype "1" opens the personal screen and "2" the team screen, and other
					// values do nothing. FLAG_ACTIVITY_NEW_TASK lets the start work when mContext
					// is not an Activity. No "type" extra is put, so TeamDetailActivity reads
					// null.
					if (mList.get(childPosition).getVtype().equals("1")) {
						Intent intent = new Intent(mContext, PersonalDetailActivity.class);
						intent.putExtra("id", mList.get(childPosition).getId());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
					if (mList.get(childPosition).getVtype().equals("2")) {
						Intent intent = new Intent(mContext, TeamDetailActivity.class);
						intent.putExtra("id", mList.get(childPosition).getId());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);					
					}
				}
			});
			
		}
		if (groupPosition==1) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pro_list_item, null);
			
			TextView num = (TextView) convertView.findViewById(R.id.num);
			TextView show_name = (TextView) convertView.findViewById(R.id.sw_name);
			TextView show_type = (TextView) convertView.findViewById(R.id.sw_type);
			// Numbering is one-based, so childPosition 0 shows "1".
			num.setText(""+(childPosition+1));
			show_name.setText(mList.get(0).getChild().get(childPosition).getItemName());
			show_type.setText(mList.get(0).getChild().get(childPosition).getPeople());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Because children are not selectable, row taps arrive only through the OnClickListener
		// set on each row view.
		return false;
	}

}
