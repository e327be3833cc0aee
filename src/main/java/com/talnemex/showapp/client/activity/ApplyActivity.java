/*
 * Shows one application record that the server loads by id and lets the user keep or change the
 * chosen work and show time, then complete the application or send it back. onCreate reads the
 * intent extras "id", "look" and "status", may report the record as viewed through changeview,
 * builds the views, then calls getapply. getapply fills the form, sets itemOid and isTiaopei from
 * the response and chains into get_lianxiren for the work's contact details. A selection returned
 * from SelectProActivity replaces itemOid and reloads that contact. The complete button sends
 * itemOid, plus the dispatch time only when isTiaopei is 1.
 */
package com.talnemex.showapp.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.ProBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.datetimepicker.SlideDateTimeListener;
import com.talnemex.showapp.client.view.datetimepicker.SlideDateTimePicker;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyActivity extends FragmentActivity implements View.OnClickListener {
	private Button mBack, mChange_product, mComplete, mBack_org;
	private TextView mOrder_id, mOrder_time, mApply_org, mCity, mStreet,
			mAddress, mPhone, mCultural_product, mServe_type, mNum,
			mOrganizer, mDescription, mcontatcs;
	/**
	 * Filled from the server's showTime or from the picker as "yyyy-MM-dd HH:mm"; its text is sent
	 * on completion only when isTiaopei is 1.
	 */
	private EditText mDispatch_time;

	private TextView mvoltype, mvolname, mvolren, mvoltel;

	private RadioGroup mGroup_tiaopei;
	private RadioButton my, mn;
	/**
	 * huodongid comes from the "id" extra and is the application id in every request; itemOid
	 * starts as the server's itemOid and is replaced by a selection from SelectProActivity.
	 */
	private String huodongid, itemOid;

	// 默认为不调配 0
	private int isTiaopei = 0;

	// 是否是查看        true  不可操作     false    可以操作
	private boolean look;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extras must be read before initUI at the end of onCreate, because initUI uses look
		// to decide whether the action buttons are shown.
		if (intent != null) {
			 huodongid = intent.getStringExtra("id");
			look = intent.getBooleanExtra("look", false);
			//获取ui传过的参数    status  
			if (intent.getStringExtra("status").equals("1")) {
				 //收到申请单点进去后申请状态修改为    已接收
				//只有公司账号去改变已阅状态
				if(UserBean.userBean.getUsertype().equals("2"))
					changeview(huodongid, UserBean.userBean.getUid());
			}
		}
		// The layout has to be inflated before initUI, since findViewById finds nothing until
		// setContentView has run.
		setContentView(R.layout.apply_layout);
		MLog.e("userBean = " + UserBean.userBean.getNickname() + " uid = "
				+ UserBean.userBean.getUid());
		initUI();

		// Without a network the record is never requested, so the form stays empty apart from the
		// toast.
		if (LecoUtils.isNetworkAvailable(getBaseContext()))
			getapply(huodongid, UserBean.userBean.getUid());
		else
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		ShowApp.getInstance().addActivity(this);
	}

	/**
	 * 初始化ui
	 */
	private void initUI() {
		mBack = (Button) findViewById(R.id.back);
		mOrder_id = (TextView) findViewById(R.id.order_id);
		mOrder_time = (TextView) findViewById(R.id.order_time);
		mApply_org = (TextView) findViewById(R.id.apply_org);
		mCity = (TextView) findViewById(R.id.city);
		mStreet = (TextView) findViewById(R.id.street);
		mAddress = (TextView) findViewById(R.id.address);
		mcontatcs = (TextView) findViewById(R.id.contatcs);
		mPhone = (TextView) findViewById(R.id.phone);
		mCultural_product = (TextView) findViewById(R.id.cultural_product);

		mvoltype = (TextView) findViewById(R.id.res_type);
		mvolname = (TextView) findViewById(R.id.vol_name);
		mvolren = (TextView) findViewById(R.id.vol_ren);
		mvoltel = (TextView) findViewById(R.id.vol_tel);

		mChange_product = (Button) findViewById(R.id.change_product);
		mServe_type = (TextView) findViewById(R.id.serve_type);
		mNum = (TextView) findViewById(R.id.num);
		mDispatch_time = (EditText) findViewById(R.id.dispatch_time);
		mOrganizer = (TextView) findViewById(R.id.organizer);
		mDescription = (TextView) findViewById(R.id.description);

		mGroup_tiaopei = (RadioGroup) findViewById(R.id.group_tiaopei);
		my = (RadioButton) findViewById(R.id.tiaopei_y);
		mn = (RadioButton) findViewById(R.id.tiaopei_n);

		mComplete = (Button) findViewById(R.id.complete);
		// 退回申请单位按钮
		mBack_org = (Button) findViewById(R.id.back_org);

		// When look is true the record is view-only: the complete and send-back buttons are
		// hidden.
		if (look) {
			mComplete.setVisibility(View.GONE);
			mBack_org.setVisibility(View.GONE);
		} else {
			mComplete.setVisibility(View.VISIBLE);
			mBack_org.setVisibility(View.VISIBLE);
		}

		mBack.setOnClickListener(this);
		mChange_product.setOnClickListener(this);
		mDispatch_time.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		mBack_org.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the startActivityForResult call in onClick; the result carries
		// the chosen ProBean under "pro". Overwriting itemOid makes the next completion send the
		// new work, and its contact is then reloaded.
		if (resultCode == RESULT_OK && requestCode == 0) {
			ProBean pro = (ProBean) data.getSerializableExtra("pro");
			String id = pro.getItemoid();
			String name = pro.getItemname();
			MLog.e("文化作品id = " + id);
			itemOid = id;
			mCultural_product.setText(name);

			get_lianxiren(id);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.complete:
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				// isTiaopei is 1 only after the server sent hasupdate "1". A date-only value of 10
				// characters in yyyy-MM-dd form gets " 00:00" appended, giving the same
				// 16-character yyyy-MM-dd HH:mm shape the picker writes.
				if (isTiaopei == 1) {
					String st = mDispatch_time.getText().toString();
					if (st.length() <= 10) {
						st += " 00:00";
					}

					complete_apply(UserBean.userBean.getUid(), huodongid,
							itemOid, st);
				} else {
					// When isTiaopei is 0, an empty showtime is sent.
					complete_apply(UserBean.userBean.getUid(), huodongid,
							itemOid, "");
				}
			} else {
				Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.change_product:
			Intent intent = new Intent(getBaseContext(), SelectProActivity.class);
			// Concatenating with "" always yields a String; a null id becomes the text "null".
			intent.putExtra("applyid", huodongid + "");
			startActivityForResult(intent, 0);
			break;
		case R.id.dispatch_time:
			// Opens the picker at the current moment in 24-hour mode; the chosen value arrives in
			// the listener field at the end of the class.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(listener)
					.setInitialDate(new Date())
					.setIs24HourTime(true)
					.build().show();

			break;
		case R.id.back_org:
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				back_org(UserBean.userBean.getUid(), huodongid);
			} else {
				Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取申请单
	 * @param id
	 *            活动id
	 * @param userid
	 *            用户id
	 */
	private void getapply(String id, final String userid) {
		// The spinner stays up until the response arrives and is dismissed first thing in
		// onComplete.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("id", id);
		httpParms.add("userid", userid);
		MLog.e("获取活动申请url:" + UrlConstant.SERVER_URL + "v1/apply/");
		// POSTs id and userid; the reply must be JSON with an int "code", where 0 means an "apply"
		// object follows and anything else comes with a "msg".
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						dialog.dismiss();
						MLog.e("获取活动申请result:" + result);

						try {
							// org.json getString throws JSONException for a missing key. So every
							// key read here, including those whose values are discarded, must be
							// present, or filling stops at that point and the catch only prints
							// the trace.
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONObject object = jsonObject
										.getJSONObject("apply");
								object.getString("id");
								String Telphone = object.getString("Telphone");
								object.getString("adminAreaId");
								String applydate = object
										.getString("applydate");
								String applyno = object.getString("applyno");
								String applyUnit = object
										.getString("applyUnit");
								object.getString("applyUnitId");

								String content = object.getString("content");
								String itemname = object.getString("itemname");
								String itemoid = object.getString("itemOid");
								// Storing the server's item id lets completion work even if the
								// user never picks another work.
								itemOid = itemoid;

								String linkman = object.getString("linkMan");
								// 申请数量
								String pcount = object.getString("pcount");
								object.getString("resTypeId");
								String servertype = object
										.getString("serverType");

								String showtime = object.getString("showTime");
								String showunit = object.getString("showUnit");
								object.getString("venueCity");
								String venuecounty = object
										.getString("venueCounty");
								object.getString("venueLatitude");
								object.getString("venueLongitude");
								object.getString("venueProvince");
								String venuespecific = object
										.getString("venueSpecific");
								String venuestreet = object
										.getString("venueStreet");
								// 是否更新 0 否  
								String hasupdate = object.getString("hasupdate");

								// 申请编号
								mOrder_id.setText(applyno);
								//申请时间
								mOrder_time.setText(applydate);
								//申请单位
								mApply_org.setText(applyUnit);
								//是否更改演出作品
								if (hasupdate.equals("0")) {
									// hasupdate "0" fixes the choice at "no": isTiaopei becomes 0,
									// both radios are locked, the change-work button is hidden and
									// the time box is disabled.
									mGroup_tiaopei.check(R.id.tiaopei_n);
									isTiaopei = 0;

									my.setClickable(false);
									mn.setClickable(false);

									mChange_product.setClickable(false);
									mChange_product.setVisibility(View.GONE);
									mDispatch_time.setEnabled(false);
								}

								// hasupdate "1" fixes the choice at "yes" and sets isTiaopei to 1,
								// but leaves the change-work button and time box usable. Any other
								// value keeps the defaults, so isTiaopei stays 0.
								if (hasupdate.equals("1")) {
									my.setClickable(false);
									mn.setClickable(false);
									mGroup_tiaopei.check(R.id.tiaopei_y);
									isTiaopei = 1;
								}

								//获取作品联系人
								get_lianxiren(itemoid);

								// 申请编号
								mOrder_id.setText(applyno);
								//申请时间
								mOrder_time.setText(applydate);
								//申请单位
								mApply_org.setText(applyUnit);
								//申请单位 县
								mCity.setText(venuecounty);
								//申请单位 街道
								mStreet.setText(venuestreet);
								//申请单位 详细地址
								mAddress.setText(venuespecific);

								//申请人
								mcontatcs.setText(linkman);
								//申请人电话
								mPhone.setText(Telphone);
								//演出作品
								mCultural_product.setText(itemname);

								// Only "1" and "2" map to a label; any other serverType shows an
								// empty string.
								String serveTypeName = "";
								if (servertype.equals("1")) {
									serveTypeName = "志愿服务";
								}
								if (servertype.equals("2")) {
									serveTypeName = "政府购买";
								}
								mServe_type.setText(serveTypeName);
								//演出数量         
								mNum.setText(pcount);

								// This server time is what the complete button later sends, unless
								// the picker replaces it.
								mDispatch_time.setText(showtime);
								mOrganizer.setText(showunit);
								mDescription.setText(content);
							} else {
								// A non-zero code shows the server's message; msg + "" ensures a
								// String is passed to the toast.
								String msg = jsonObject.getString("msg");

								Toast.makeText(getBaseContext(), msg + "",
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e1) {
							// Parse failures are only logged; the dialog is already dismissed, so
							// the user sees a partly filled or empty form.
							e1.printStackTrace();
						}

					}
				});
	}

	/**
	 * 完成预约
	 * 
	 * @param userid
	 * @param applyid
	 * @param itemoid
	 * @param showtime
	 */
	private void complete_apply(String userid, String applyid, String itemoid,
								String showtime) {
		// Posts userid, applyid, itemoid and showtime; on code 0 it shows a toast and finishes the
		// activity, otherwise it shows the server's message.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("userid", userid);
		httpParms.add("applyid", applyid);
		httpParms.add("itemoid", itemoid);
		httpParms.add("showtime", showtime);

		MLog.e("完成预约url:" + UrlConstant.SERVER_URL + "v1/apply/complete"+"  showtime="+showtime+" applyid="+applyid+" itemoid="+itemoid);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/complete",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						MLog.e("完成预约result:" + result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								Toast.makeText(getBaseContext(), "成功",
										Toast.LENGTH_SHORT).show();
								// Closing the activity returns the user to the previous screen
								// once the server accepts.
								finish();
							} else {
								String msg = jsonObject.getString("msg");

								Toast.makeText(getBaseContext(), msg + "",
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				});
	}

	/**
	 * 退回申请单位
	 * 
	 * @param userid
	 * @param applyid
	 */
	private void back_org(String userid, String applyid) {
		// Same request and response handling as complete_apply, but only userid and applyid are
		// sent, to the back endpoint.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("userid", userid);
		httpParms.add("applyid", applyid);

		MLog.e("退回申请单位url:" + UrlConstant.SERVER_URL + "v1/apply/back");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/back",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						MLog.e("退回申请单位result:" + result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								Toast.makeText(getBaseContext(), "成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								String msg = jsonObject.getString("msg");

								Toast.makeText(getBaseContext(), msg + "",
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				});
	}

	/**
	 * 预约选择作品后获取作品联系人
	 * 
	 * @param id
	 */
	private void get_lianxiren(String id) {
		// The item id goes into the URL path and is sent as a GET, so the parameter object stays
		// empty.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

		MLog.e("预约选择作品后获取作品联系人 url:" + UrlConstant.SERVER_URL
				+ "v1/apply/iteminfo/" + id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/apply/iteminfo/"
				+ id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("预约选择作品后获取作品联系人 result:" + result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {

						JSONArray item = jsonObject.getJSONArray("item");
						// Each element overwrites the same four views, so the last element's
						// values are the ones shown. An empty array leaves whatever text was there
						// before.
						for (int i = 0; i < item.length(); i++) {
							JSONObject jsonObject2 = item.getJSONObject(i);
							jsonObject2.getString("ItemType");
							jsonObject2.getString("serverType");
							String typename = jsonObject2.getString("typename");

							String vollinkman = jsonObject2
									.getString("vollinkman");
							String volname = jsonObject2.getString("volname");

							String voltel = jsonObject2.getString("voltel");

							mvoltype.setText(typename);
							mvolname.setText(volname);
							mvolren.setText(vollinkman);
							mvoltel.setText(voltel);

						}

					} else {
						String msg = jsonObject.getString("msg");

						Toast.makeText(getBaseContext(), msg + "",
								Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});
	}

	/**
	 * Posts applyid and userid to mark the record as received; the response code is parsed but not
	 * acted on, and nothing updates the views.
	 */
	private void changeview(String applyid, String userid) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("applyid", applyid);
		httpParms.add("userid", userid);

		MLog.e("设置已接收url:" + UrlConstant.SERVER_URL + "v1/apply/changeview");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL
				+ "v1/apply/changeview", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						MLog.e("设置已接收result:" + result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.getInt("code");

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				});
	}

	/**
	 * The pattern yields 16 characters, so times picked here pass through the padding check in
	 * onClick unchanged.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * A chosen time replaces the dispatch box text; cancelling leaves the previous text in place.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			mDispatch_time.setText(mFormatter.format(date));
		}

		// Optional cancel listener
		@Override
		public void onDateTimeCancel() {
		}

	};
}
