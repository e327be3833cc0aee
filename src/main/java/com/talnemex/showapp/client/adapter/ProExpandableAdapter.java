/*
 * Binds a list of ShowBean programmes to an expandable list. Each group row shows one programme's
 * name, resource type, service type, star rating and validity text, and each child row shows one
 * of the programme's child entries, numbered from one. Taps on a group row start server calls
 * through AsyncHttpTask. The score view asks whether the item is already rated and, if it is not,
 * opens a rating dialog that posts the score. The order button either checks whether the item can
 * be booked and opens the booking screen, or opens the send-to screen. The fields itemid and IP
 * carry state from the score tap and the dialog setup to the dialog's submit button.
 */
package com.talnemex.showapp.client.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.OrderApplyActivity;
import com.talnemex.showapp.client.activity.ProDetailActivity;
import com.talnemex.showapp.client.activity.SendToActivity;
import com.talnemex.showapp.client.activity.TeamDetailActivity;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProExpandableAdapter extends BaseExpandableListAdapter {
	private List<ShowBean> mList;
	private Activity mContext;
	/**
	 * Set by showPingfen from the kind of network in use and sent with each rating. It keeps its
	 * last value, or the initial empty string, when isWifiOrPhone returns neither 1 nor 0.
	 */
	String IP = "";
	/**
	 * Id of the group whose score view was tapped last. The rating dialog's button reads it later,
	 * so a second score tap before submitting replaces it.
	 */
	String itemid = "";
	/**
	 * Keeps a reference to the caller's list, not a copy, so each bind reads the list as it is at
	 * that moment.
	 */
	public ProExpandableAdapter(Activity context, List<ShowBean> list) {
		mContext = context;
		mList = list;// 分组
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, so the list view asks for no rows.
		return (mList != null) ? mList.size() : 0;
	}// 获得项目数
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// The group's child count. getGroupView hides the expand arrow when this is zero.
		return mList.get(groupPosition).getChild().size();// 大条目组包含个数
	}
	
	
	@Override
	public Object getGroup(int groupPosition) {
		return (mList != null) ? mList.get(groupPosition) : null;
	}
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (mList != null) ? mList.get(groupPosition).getChild().get(childPosition) : null;// 获得组项目
	}
	
	
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, and hasStableIds returns false, so ids are not expected to stay the
		// same across data changes.
		return groupPosition;
	}
	
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports the same id, which is only acceptable because hasStableIds returns
		// false.
		return 0;
	}
	
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	//首项
	@Override
	public View getGroupView(final int groupPosition,final boolean isExpanded, View convertView,final ViewGroup parent) {
		if (convertView == null) {
			// convertView may be a recycled row, so every view below is set again on each bind
			// rather than only on inflation.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_item_e,null);
		}

		TextView pro_name = (TextView) convertView.findViewById(R.id.pro_name);
		TextView peixun_type = (TextView) convertView.findViewById(R.id.peixun_type);
		ImageView is_expand = (ImageView) convertView.findViewById(R.id.is_expand);
		ImageView x1 = (ImageView) convertView.findViewById(R.id.x11);
		ImageView x2 = (ImageView) convertView.findViewById(R.id.x22);
		ImageView x3 = (ImageView) convertView.findViewById(R.id.x33);
		ImageView x4 = (ImageView) convertView.findViewById(R.id.x44);
		ImageView x5 = (ImageView) convertView.findViewById(R.id.x55);
		TextView valid_date = (TextView) convertView.findViewById(R.id.valid_date);
		TextView score = (TextView) convertView.findViewById(R.id.score);
		final TextView order = (TextView) convertView.findViewById(R.id.order);
		if(isExpanded){
			is_expand.setBackgroundResource(R.drawable.up);
		}else{
			is_expand.setBackgroundResource(R.drawable.down);
		}
		// A non-empty static TeamDetailActivity.type overrides the label. Otherwise a logged-in
		// user whose usertype is "3" sees "预约", and everyone else sees "我想看". The order listener
		// below branches on this text, so the label also selects what a tap does.
		if(!TextUtils.isEmpty(TeamDetailActivity.type)){
			order.setText(""+TeamDetailActivity.type);
		}else{//默认是我想看
			if(!TextUtils.isEmpty(UserBean.userBean.getUid())){
				if(UserBean.userBean.getUsertype().equals("3")){
					order.setText("预约");
				}else{
					order.setText("我想看");
				}
			}else{
				order.setText("我想看");
			}
		}
		
		
		// The expand arrow appears only for programmes that have child entries.
		if (mList.get(groupPosition).getChild().size()>0)
		{
			is_expand.setVisibility(View.VISIBLE);
		}
		else{
			is_expand.setVisibility(View.GONE);
		}
		
		pro_name.setText(mList.get(groupPosition).getItemname());

		// The star count comes from a numeric string. A value that does not parse throws
		// NumberFormatException. Examples: "" or 0 leaves all five icons empty, 0.5 fills x1, 3.5
		// fills x1 to x3, and 5 or more fills all five. The others are emptied, as a recycled row
		// may hold the stars of an earlier item.
		String num = mList.get(groupPosition).getStartnumber();
		if (num.equals("")) {
			x1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
			x2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
			x3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
			x4.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
			x5.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
		} else {
			// All five are emptied first; the ranges below fill theirs.
			if (Double.parseDouble(num) >= 0) {
				x1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
				x2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
				x3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
				x4.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
				x5.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_empty));
			}
			if (Double.parseDouble(num) > 0 && Double.parseDouble(num) < 2) {
				x1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
			}
			if (Double.parseDouble(num) >= 2 && Double.parseDouble(num) < 3) {
				x1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
			}
			if (Double.parseDouble(num) >= 3 && Double.parseDouble(num) < 4) {
				x1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
			}
			if (Double.parseDouble(num) >= 4 && Double.parseDouble(num) < 5) {
				x1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x4.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
			}
			if (Double.parseDouble(num) >= 5) {
				x1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x4.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
				x5.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.score_icon));
			}

		}
		// str_p stays empty for any service type other than "1" or "2". In that case only the grey
		// bracketed resource type name is shown. For example, type "2" with resource type X
		// renders grey "[X]" followed by orange "政府购买".
		String str_p = "";
		if (mList.get(groupPosition).getServerType().equals("1")) {
			str_p = "志愿服务";
		}
		if (mList.get(groupPosition).getServerType().equals("2")) {
			str_p = "政府购买";
		}

		Spanned spanned = Html.fromHtml("<font color=#999>" + "["
				+ mList.get(groupPosition).getRestypename() + "]" + "</font>"
				+ "<font color=#ff9b52>" + "  " + str_p + "</font>");
		peixun_type.setText(spanned);

		// The date range needs both dates. If either is empty, the item content is shown in the
		// same view instead.
		if (!TextUtils.isEmpty(mList.get(groupPosition).getSevStartDate())
				&& !TextUtils.isEmpty(mList.get(groupPosition).getSevEndDate())) {
			valid_date.setText("有效期限:" + mList.get(groupPosition).getSevStartDate()
					+ "-" + mList.get(groupPosition).getSevEndDate());
		} else {
			valid_date.setText(mList.get(groupPosition).getItemcontent());
		}
		// The id is read from mList when the tap happens, using the position captured at bind
		// time. With no network the tap does nothing. A user who is not logged in sends an empty
		// userid, and the device serial is always sent as clientid.
		score.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemid = mList.get(groupPosition).getId();
				MLog.e("itemid = " + itemid);
				if (LecoUtils.isNetworkAvailable(mContext)) {
					if(!TextUtils.isEmpty(UserBean.userBean.getUid())){
						isevaluation(UserBean.userBean.getUid(), itemid, LecoUtils.getSerialNumber(mContext));
					}else{
						isevaluation("", itemid,LecoUtils.getSerialNumber(mContext));
					}
				}
			}
		});
		order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch depends on the label set above, not on the user type directly.
				if (order.getText().toString().equals("预约")) {
					// A user who is not logged in is sent to LoginActivity, and no booking check
					// is made.
					if(!TextUtils.isEmpty(UserBean.userBean.getUid())){
						if(LecoUtils.isNetworkAvailable(mContext)){
							// The usertype "3" check is repeated here because the "预约" label can
							// also come from TeamDetailActivity.type for other users.
							if(UserBean.userBean.getUsertype().equals("3")){
								valapplyitem(mList.get(groupPosition).getId(), UserBean.userBean.getUid(),groupPosition);
							}else{
								Toast.makeText(mContext, "您没有权限预约", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent i_login = new Intent(mContext,LoginActivity.class);
						i_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i_login);
					}
				} else {
					// Any label other than "预约" opens SendToActivity. The ""+ concatenation turns
					// a null manager name, id or phone into the string "null".
					Intent i_sendto = new Intent(mContext,SendToActivity.class);
					i_sendto.putExtra("name", ""+ mList.get(groupPosition).getMangername());
					i_sendto.putExtra("id", ""+ mList.get(groupPosition).getId());
					i_sendto.putExtra("tel", ""+ mList.get(groupPosition).getTelphone());
					i_sendto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i_sendto);
				}
			}
		});
		
		is_expand.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// isExpanded is the state at bind time. Each expand or collapse rebinds the row,
				// so the next tap sees the new state. The list is the row's parent.
				if (isExpanded) {
					((ExpandableListView) parent).collapseGroup(groupPosition);
				} else {
					((ExpandableListView) parent).expandGroup(groupPosition, true);
				}
			}
		});
		// A tap elsewhere on the row opens the detail screen for this programme. The score, order
		// and arrow views have their own listeners, so their taps do not reach this one.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProDetailActivity.class);
				intent.putExtra("id", mList.get(groupPosition).getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pro_list_item,null);
		}
		TextView num = (TextView) convertView.findViewById(R.id.num);
		TextView show_name = (TextView) convertView.findViewById(R.id.sw_name);
		TextView show_type = (TextView) convertView.findViewById(R.id.sw_type);

		
		// Shows a 1-based index, so childPosition 0 displays "1".
		num.setText(""+(childPosition+1));
		// Child rows are recycled like group rows, so all three texts are set on every bind.
		show_name.setText(mList.get(groupPosition).getChild().get(childPosition).getItemName());
		show_type.setText(mList.get(groupPosition).getChild().get(childPosition).getPeople());
		return convertView;
	}
	
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected, so tapping them opens nothing.
		return false;
	}
	
	//评分
	private void evaluation(String username, String ip, String userid,int starnumber, String itemid, String clientid)
	{
		// Posts one rating. Response code 0 shows a success toast, and any other code shows the
		// server's msg. If the response does not parse as JSON, the stack trace is printed and no
		// toast appears.
		AsyncHttpTask mTask = new AsyncHttpTask(mContext);
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("username", username);
		httpParms.add("ip", ip);
		httpParms.add("userid", userid);
		// starnumber arrives as the RatingBar value cast to int, which truncates, so a 3.5-star
		// rating is sent as 3.
		httpParms.add("starnumber", starnumber);
		httpParms.add("itemid", itemid);
		httpParms.add("clientid", clientid);
		MLog.e("评价星星url:" + UrlConstant.SERVER_URL + "v1/users/evaluation/  starnumber = "+starnumber+" ip="+ip+" username="+username+" userid="+userid+" itemid="+itemid);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL
				+ "v1/users/evaluation/", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("评价星星result:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) { // 请求成功
								Toast.makeText(mContext, "评价成功", Toast.LENGTH_SHORT).show();
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * 显示评分的数据
	 */
	private void showPingfen()
	{
		// isWifiOrPhone 1 takes the Wi-Fi address and 0 takes the local address. The result goes
		// into the IP field, which the submit button reads later.
		if(LecoUtils.isWifiOrPhone(mContext)==1)
		{	IP = LecoUtils.getWifiIP(mContext);

		}
		if(LecoUtils.isWifiOrPhone(mContext)==0)
		{
			IP = LecoUtils.getLocalIp();
		}
		View view = mContext.getLayoutInflater().inflate(R.layout.pingfen_dialog, null);
		// A new dialog is built on each call. The rating is read only when the button is pressed,
		// so it reflects the user's final choice.
		final Dialog dialog = new Dialog(mContext, R.style.mydialog);
		dialog.setContentView(view);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.xingxing);
		Button button = (Button) view.findViewById(R.id.pingfen);
		dialog.show();
		button.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if(LecoUtils.isNetworkAvailable(mContext))
						{
							if(!TextUtils.isEmpty(UserBean.userBean.getUid()))
							{
								// A logged-in user sends username and uid. Otherwise both are sent
								// empty. itemid comes from the field set by the latest score tap.
								evaluation(UserBean.userBean.getUsername(), IP, UserBean.userBean.getUid(),(int)ratingBar.getRating(), itemid,LecoUtils.getSerialNumber(mContext));
							}
							else
							{
								evaluation("", IP, "",(int)ratingBar.getRating(), itemid,LecoUtils.getSerialNumber(mContext));
							}
							
						}else{
							Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
						}
						// The dialog closes after every press, including when the network is down
						// and nothing is sent.
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * 验证节目是否可以被预约
	 */
	private void valapplyitem(String itemid,String userid,final int pn)
	{
		// Sends a GET with userid and itemid. pn is the group position captured when the order
		// button was tapped.
		AsyncHttpTask mTask = new AsyncHttpTask(mContext);
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("userid", userid);
		httpParms.add("itemid", itemid);
		MLog.e("验证节目是否可以被预约url:" + UrlConstant.SERVER_URL + "v1/apply/valapplyitem");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL
				+ "v1/apply/valapplyitem", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("验证节目是否可以被预约result:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// Both code 0 and code -2 lead to the booking screen. Any other code
							// shows the server's msg.
							if (code == 0||code==-2) { // 请求成功
								Intent xiang=new Intent(mContext,OrderApplyActivity.class);
								// The id and name are read from mList when the response arrives,
								// at position pn.
								xiang.putExtra("proid", mList.get(pn).getId());
								xiang.putExtra("proname", mList.get(pn).getItemname());
								xiang.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(xiang);
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// If the response does not parse, only the stack trace is printed, so
							// the user sees no feedback.
							e.printStackTrace();
						}
					}

				});

	}
	
	/**
	 * Asks the server whether this user or device already rated the item. Code 0 means it did and
	 * only shows a toast. Any other code opens the rating dialog through showPingfen. A reply that
	 * does not parse does neither.
	 */
	private void isevaluation(String userid,String itemid,String clientid)
	{
		AsyncHttpTask mTask = new AsyncHttpTask(mContext);
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("userid", userid);
		httpParms.add("itemid", itemid);
		httpParms.add("clientid", clientid);
		MLog.e("是否评价url:" + UrlConstant.SERVER_URL + "v1/users/evaluation/isevaluation");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL
				+ "v1/users/evaluation/isevaluation", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("是否评价result:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) { // 请求成功
								Toast.makeText(mContext, "已评价",Toast.LENGTH_SHORT).show();
								
							} else {
								// showPingfen runs inside the response callback, after itemid was
								// set by the score tap that started this request.
								showPingfen();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

}
