/*
 * Binds each ApplyListBean in the list to an order_peisong_item row, showing applying unit, status
 * name, product, organising unit, booking time and delivery time. The action button's label and
 * the screen a click opens both depend on the global user type in UserBean.userBean ("2" or "3")
 * and on the item's status string. The button and the whole row run the same routing:
 * BackApplyActivity, ApplyActivity or ServeCompleteActivity, each receiving the item id and a
 * "look" flag. The list is read again at click time, so clicks see its current contents at that
 * position.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.activity.ApplyActivity;
import com.talnemex.showapp.client.activity.BackApplyActivity;
import com.talnemex.showapp.client.activity.ServeCompleteActivity;
import com.talnemex.showapp.client.bean.ApplyListBean;
import com.talnemex.showapp.client.bean.UserBean;

import java.util.List;

public class OrderPeisongAllAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is kept by reference, not copied; getView and both click handlers index into it
	 * with the captured position.
	 */
	private List<ApplyListBean> mList;

	public OrderPeisongAllAdapter(Context context, List<ApplyListBean> list) {
		mContext = context;
		mList = list;

	}

	/**
	 * returns the count of list
	 */
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view shows nothing instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, not the bean's id field.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its inflated layout, but every field and both click listeners are
		// set again below, so nothing from its previous item stays active.
		if (convertView == null) {
			/***
			 * If converView is null,create new converView object,and use
			 * LayoutInflater to initialize ,if not ,don't need initialize
			 * repeatly . convertView's type is View
			 */
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_peisong_item, null);
		}

		/** Initiate control,the convertView must is new object or not */
		TextView apply_org = (TextView) convertView.findViewById(R.id.apply_org);
		TextView apply_status = (TextView) convertView.findViewById(R.id.apply_status);
		TextView pro_name = (TextView) convertView.findViewById(R.id.pro_name);
		TextView pro_type = (TextView) convertView.findViewById(R.id.pro_type);
		TextView order_time = (TextView) convertView.findViewById(R.id.order_time);
		TextView peisong_time = (TextView) convertView.findViewById(R.id.peisong_time);
		Button banli=(Button)convertView.findViewById(R.id.banli);


		// Fixed Chinese label prefixes are joined to the bean values; a null value shows as the
		// text "null".
		apply_org.setText("申请单位：" + mList.get(position).getApplyunit());
		apply_status.setText(mList.get(position).getStatusname());
		pro_name.setText("产品：" + mList.get(position).getItemname());
		pro_type.setText("承办单位：" + mList.get(position).getShowunit());
		order_time.setText("预约时间：" + mList.get(position).getApplydate());
		peisong_time.setText("配送时间：" + mList.get(position).getShowtime());

        /**根据用户类型和状态决定按钮显示为查看还是办理*/
        if(UserBean.userBean.getUsertype().equals("2")) {
               // User type "2": statuses 0, 6, 3 and 4 show the view label and statuses 1 and 2
               // show the handle label, e.g. status "6" shows 查看.
               if(mList.get(position).getStatus().equals("0")||mList.get(position).getStatus().equals("6")||
                       mList.get(position).getStatus().equals("3")||mList.get(position).getStatus().equals("4")){
                   banli.setText("查看");
               }else{
                   banli.setText("办理");
               }
        }

		// User type "3" uses a different split: 1, 2 and 4 are view-only, anything else shows the
		// handle label. For other user types the label is not set here.
		if(UserBean.userBean.getUsertype().equals("3")) {
			if(mList.get(position).getStatus().equals("1")||mList.get(position).getStatus().equals("2")||
					mList.get(position).getStatus().equals("4")){
				banli.setText("查看");
			}else{
				banli.setText("办理");
			}
		}


		// The "look" extra follows the button label: true where the label is 查看, false where it is
		// 办理. For example, user type "3" with status "3" opens ServeCompleteActivity with
		// look=false. A status outside 0, 1, 2, 3, 4 and 6 starts no screen.
		banli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserBean.userBean.getUsertype().equals("2")) {
					//状态0、6跳转到退租申请界面
					if(mList.get(position).getStatus().equals("0")||mList.get(position).getStatus().equals("6")) {
						Intent intent = new Intent(mContext, BackApplyActivity.class);
						intent.putExtra("id", mList.get(position).getId());
						intent.putExtra("look",true);
						// The new-task flag lets startActivity work when mContext is not an
						// Activity, such as an application context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
          }
					if(mList.get(position).getStatus().equals("1")||mList.get(position).getStatus().equals("2")) {
						Intent intent = new Intent(mContext, ApplyActivity.class);
						intent.putExtra("id", mList.get(position).getId());
						// Only ApplyActivity also receives the raw status string, next to the id
						// and look flag.
						intent.putExtra("status",mList.get(position).getStatus());
						intent.putExtra("look",false);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
					if(mList.get(position).getStatus().equals("3")||mList.get(position).getStatus().equals("4")) {
						Intent intent = new Intent(mContext, ServeCompleteActivity.class);
						intent.putExtra("id", mList.get(position).getId());
						intent.putExtra("look",true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
				// The checks are independent ifs, not else-if, so a user type matching both blocks
				// would be tested twice; with exact string equality at most one block runs.
				if(UserBean.userBean.getUsertype().equals("3")) {
					//状态0、6跳转到退租申请界面
					if(mList.get(position).getStatus().equals("0")||mList.get(position).getStatus().equals("6")) {
						Intent intent = new Intent(mContext, BackApplyActivity.class);
						intent.putExtra("id", mList.get(position).getId());
						intent.putExtra("look",false);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
					if(mList.get(position).getStatus().equals("1")||mList.get(position).getStatus().equals("2")) {
						Intent intent = new Intent(mContext, ApplyActivity.class);
						intent.putExtra("id", mList.get(position).getId());
						intent.putExtra("status",mList.get(position).getStatus());
						intent.putExtra("look",true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
					// Status 3 and 4 go to the same screen for type "3" but differ in look: 3
					// opens editable, 4 view-only.
					if(mList.get(position).getStatus().equals("3")) {
						Intent intent = new Intent(mContext, ServeCompleteActivity.class);
						intent.putExtra("id", mList.get(position).getId());
						intent.putExtra("look",false);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}

					if(mList.get(position).getStatus().equals("4")) {
						Intent intent = new Intent(mContext, ServeCompleteActivity.class);
						intent.putExtra("id", mList.get(position).getId());
						intent.putExtra("look",true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}


				}
			}
		});

		// Tapping anywhere on the row repeats the button's routing exactly, so both entry points
		// open the same screen with the same extras.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The size check only guards against an emptied list; a shrunken list with a stale
				// position is not guarded here.
				if (mList.size() > 0) {
					if(UserBean.userBean.getUsertype().equals("2")) {
						//状态0、6跳转到退租申请界面
						if(mList.get(position).getStatus().equals("0")||mList.get(position).getStatus().equals("6")) {
							Intent intent = new Intent(mContext, BackApplyActivity.class);
							intent.putExtra("id", mList.get(position).getId());
							intent.putExtra("look",true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
						if(mList.get(position).getStatus().equals("1")||mList.get(position).getStatus().equals("2")) {
							Intent intent = new Intent(mContext, ApplyActivity.class);
							intent.putExtra("id", mList.get(position).getId());
							intent.putExtra("status",mList.get(position).getStatus());
							intent.putExtra("look",false);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
						if(mList.get(position).getStatus().equals("3")||mList.get(position).getStatus().equals("4")) {
							Intent intent = new Intent(mContext, ServeCompleteActivity.class);
							intent.putExtra("id", mList.get(position).getId());
							intent.putExtra("look",true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}
					if(UserBean.userBean.getUsertype().equals("3")) {
						//状态0、6跳转到退租申请界面
						if(mList.get(position).getStatus().equals("0")||mList.get(position).getStatus().equals("6")) {
							Intent intent = new Intent(mContext, BackApplyActivity.class);
							intent.putExtra("id", mList.get(position).getId());
							intent.putExtra("look",false);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
						if(mList.get(position).getStatus().equals("1")||mList.get(position).getStatus().equals("2")) {
							Intent intent = new Intent(mContext, ApplyActivity.class);
							intent.putExtra("id", mList.get(position).getId());
							intent.putExtra("status",mList.get(position).getStatus());
							intent.putExtra("look",true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
						if(mList.get(position).getStatus().equals("3")) {
							Intent intent = new Intent(mContext, ServeCompleteActivity.class);
							intent.putExtra("id", mList.get(position).getId());
							intent.putExtra("look",false);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}

						if(mList.get(position).getStatus().equals("4")) {
							Intent intent = new Intent(mContext, ServeCompleteActivity.class);
							intent.putExtra("id", mList.get(position).getId());
							intent.putExtra("look",true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}


					}

				}

			}

		});

		// The same view, recycled or new, goes back to the list view for display.
		return convertView;
	}

}
