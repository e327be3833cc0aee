/*
 * Binds a list of ShowBean rows into product_item views, showing the name, a star rating, a
 * coloured type line and the description, and wires three click targets on each row. Tapping the
 * row opens ProDetailActivity. The order button either checks through valapplyitem that the item
 * can be booked and then opens OrderApplyActivity, sends a guest to LoginActivity, or opens
 * SendToActivity. The score button asks the server whether the item was already rated; if not,
 * showPingfen opens a rating dialog whose submit posts the stars through evaluation. The itemid
 * and IP fields carry state from the score click into that dialog.
 */
package com.talnemex.showapp.client.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.OrderApplyActivity;
import com.talnemex.showapp.client.activity.PersonalDetailActivity;
import com.talnemex.showapp.client.activity.ProDetailActivity;
import com.talnemex.showapp.client.activity.SendToActivity;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends BaseAdapter {
	private Activity mContext;
	private List<ShowBean> mList;
	/**
	 * Device address sent with a rating. showPingfen fills it from Wi-Fi or the local interface;
	 * when neither case matches it keeps its last value, which starts as empty.
	 */
	String IP = "";

	public ProductAdapter(Activity context, List<ShowBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of a crash, and getItem likewise returns null.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and every view and listener is bound again below,
		// so each listener captures this call's position rather than the position the view was
		// first built for.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_item, null);
		}
		TextView pro_name = (TextView) convertView.findViewById(R.id.pro_name);
		final Button score = (Button) convertView.findViewById(R.id.score);
		final Button order = (Button) convertView.findViewById(R.id.order);
		RatingBar starts_num = (RatingBar) convertView
				.findViewById(R.id.starts_num);
		TextView peixun_type = (TextView) convertView
				.findViewById(R.id.peixun_type);
		TextView shuoming = (TextView) convertView.findViewById(R.id.shuoming);

		pro_name.setText(mList.get(position).getItemname());
		String num = mList.get(position).getStartnumber();
		// an empty or zero rating is shown as full stars
		if (num.equals("")) {
			starts_num.setRating(5);
		} else {
			if (Float.parseFloat(num) == 0) {
				starts_num.setRating(5);
			} else {
				// Fractions are truncated: "3.8" gives 3 stars, and "0.4" passes the zero test, so
				// it gives 0 stars where "0" gives 5.
				starts_num.setRating(((int) Float.parseFloat(num)));
			}
		}

		// A non-empty PersonalDetailActivity.type takes precedence. Otherwise a logged-in user of
		// type "3" gets the first label and everyone else, guests included, gets the second. The
		// order click handler branches on this exact text, so the two must stay in step.
		if (!TextUtils.isEmpty(PersonalDetailActivity.type)) {
			order.setText("" + PersonalDetailActivity.type);
		} else if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
			if (UserBean.userBean.getUsertype().equals("3")) {
				order.setText("预约");
			} else {
				order.setText("我想看");
			}
		} else {
			order.setText("我想看");
		}
		String server_type = "";

		// Server types "1" and "2" map to two labels; any other value leaves the orange span
		// empty.
		if (mList.get(position).getServerType().equals("1")) {
			server_type = "志愿服务";
		}
		if (mList.get(position).getServerType().equals("2")) {
			server_type = "政府购买";
		}

		// The resource type name appears in grey brackets, followed by the server-type label in
		// orange.
		Spanned spanned = Html.fromHtml("<font color=#999" + ">["
				+ mList.get(position).getRestypename()
				+ "]</font><font color=#ff9b52" + ">  " + server_type
				+ "</font>");
		peixun_type.setText(spanned);
		shuoming.setText(mList.get(position).getItemcontent());

		score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row's id is stored in the shared field first, because showPingfen's submit
				// handler reads itemid later instead of receiving it as an argument.
				itemid = mList.get(position).getId();
				// When offline the tap does nothing and shows no message. Guests are checked with
				// an empty user id together with the device serial number.
				if (LecoUtils.isNetworkAvailable(mContext)) {
					if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
						isevaluation(UserBean.userBean.getUid(), itemid,
								LecoUtils.getSerialNumber(mContext));
					} else {
						isevaluation("", itemid,
								LecoUtils.getSerialNumber(mContext));
					}
				}
			}
		});

		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first label leads to the booking path. Any other label, including a
				// value taken from PersonalDetailActivity.type, opens SendToActivity with the
				// manager name, id and phone passed as strings.
				if (order.getText().toString().equals("预约")) {
					// Guests are sent to LoginActivity. The user type is checked again, so a
					// logged-in user whose type is not "3" gets a refusal toast.
					if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
						if (LecoUtils.isNetworkAvailable(mContext)) {
							if (UserBean.userBean.getUsertype().equals("3")) {
								valapplyitem(mList.get(position).getId(),
										UserBean.userBean.getUid(), position);
							} else {
								Toast.makeText(mContext, "您没有权限预约",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent intent = new Intent(mContext,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent) ;
					}
				} else {
					Intent intent = new Intent(mContext, SendToActivity.class);
					intent.putExtra("name", ""
							+ mList.get(position).getMangername());
					intent.putExtra("id", "" + mList.get(position).getId());
					intent.putExtra("tel", "" + mList.get(position).getTelphone());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere else on the row opens the detail screen with the item id.
				Intent intent = new Intent(mContext, ProDetailActivity.class);
				intent.putExtra("id", mList.get(position).getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Id of the item that was scored last. The score button writes it and the dialog's submit
	 * handler reads it, so one value is shared by all rows.
	 */
	String itemid = "";

	private void evaluation(String username, String ip, String userid,
			int starnumber, String itemid, String clientid) {
		// Posts the star count along with the user and device fields. Response code 0 shows a
		// success toast, any other code shows the server's msg, and a parse failure is only
		// printed.
		AsyncHttpTask mTask = new AsyncHttpTask(mContext);

		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("username", username);
		httpParms.add("ip", ip);
		httpParms.add("userid", userid);
		httpParms.add("starnumber", starnumber);
		httpParms.add("itemid", itemid);
		httpParms.add("clientid", clientid);
		MLog.e("评价星星url:" + UrlConstant.SERVER_URL
				+ "v1/users/evaluation/  starnumber = " + starnumber + " ip="
				+ ip + " username=" + username + " userid=" + userid + " itemid="
				+ itemid);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL
				+ "v1/users/evaluation/", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("评价星星result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								Toast.makeText(mContext, "评价成功",
										Toast.LENGTH_SHORT).show();
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(mContext, "" + msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showPingfen() {
		// isWifiOrPhone is called twice. A result of 1 selects the Wi-Fi address and 0 selects the
		// local address.
		if (LecoUtils.isWifiOrPhone(mContext) == 1) {
			IP = LecoUtils.getWifiIP(mContext);
		}
		if (LecoUtils.isWifiOrPhone(mContext) == 0) {
			IP = LecoUtils.getLocalIp();
		}
		LayoutInflater inflater = mContext.getLayoutInflater();
		View view = inflater.inflate(R.layout.pingfen_dialog, null);
		final Dialog dialog = new Dialog(mContext, R.style.mydialog);
		dialog.setContentView(view);
		final RatingBar ratingBar = (RatingBar) view
				.findViewById(R.id.xingxing);
		Button button = (Button) view.findViewById(R.id.pingfen);
		dialog.show();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rating is cast to int, so 3.5 stars are sent as 3. The dialog is dismissed
				// whether or not the request was sent.
				if (LecoUtils.isNetworkAvailable(mContext)) {
					if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
						evaluation(UserBean.userBean.getUsername(), IP,
								UserBean.userBean.getUid(),
								(int) ratingBar.getRating(), itemid,
								LecoUtils.getSerialNumber(mContext));
					} else {
						evaluation("", IP, "", (int) ratingBar.getRating(),
								itemid, LecoUtils.getSerialNumber(mContext));
					}
				} else {
					Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Checks with a GET request whether the item can be booked. Codes 0 and -2 both open
	 * OrderApplyActivity with the row's id and name, and any other code shows the server's msg. pn
	 * is looked up in mList when the response arrives.
	 */
	private void valapplyitem(String itemid, String userid, final int pn) {
		AsyncHttpTask mTask = new AsyncHttpTask(mContext);
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("userid", userid);
		httpParms.add("itemid", itemid);
		MLog.e("验证节目是否可以被预约url:" + UrlConstant.SERVER_URL
				+ "v1/apply/valapplyitem");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/apply/valapplyitem",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("验证节目是否可以被预约result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0 || code == -2) {
								Intent intent = new Intent(mContext,
										OrderApplyActivity.class);
								intent.putExtra("proid", mList.get(pn).getId());
								intent.putExtra("proname", mList.get(pn).getItemname());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(mContext, "" + msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Asks whether this user or device has already rated the item. Code 0 means it has, and only a
	 * toast appears; any other code opens the rating dialog, and this is the only way showPingfen
	 * is reached.
	 */
	private void isevaluation(String userid, String itemid, String clientid) {
		AsyncHttpTask mTask = new AsyncHttpTask(mContext);

		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("userid", userid);
		httpParms.add("itemid", itemid);
		httpParms.add("clientid", clientid);
		MLog.e("是否评价url:" + UrlConstant.SERVER_URL
				+ "v1/users/evaluation/isevaluation");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL
				+ "v1/users/evaluation/isevaluation", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("是否评价result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								Toast.makeText(mContext, "已评价",
										Toast.LENGTH_SHORT).show();
							} else {
								showPingfen();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
