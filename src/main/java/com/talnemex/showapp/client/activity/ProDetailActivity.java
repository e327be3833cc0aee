/*
 * Shows one project's details. onCreate reads the id extra, and if the network is up getShowDetail
 * fetches the item JSON, fills the header views and builds four tab fragments from it. The radio
 * group listener swaps the checked tab's fragment into R.id.content, but only after getShowDetail
 * has created the fragments, so tabs do nothing before the reply arrives. The detail reply writes
 * fields such as itemidto, pro_name and pro_tel, and the booking and want-to-look buttons read
 * them later. Booking first asks the server through valapplyitem and opens the order form only
 * after that.
 */
package com.talnemex.showapp.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.ShowList;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.fragment.AlbumsFragment;
import com.talnemex.showapp.client.fragment.IntroFragment;
import com.talnemex.showapp.client.fragment.ProProviderFragment;
import com.talnemex.showapp.client.fragment.QingdanFragment;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 项目详情
 */
public class ProDetailActivity extends FragmentActivity {

	private CircleImageView mImage;
	private TextView mName, mTel, mArea, mDate;
	private Button mwant_to_look, myuyue, mBack;
	private RadioButton mqingdan, mProvider;
	private RadioGroup mProGroup;
	private TextView mpro_type;

	private Fragment mFragment, mFM_qingdan, mFM_pro, mFM_album, mFM_intro;
	/**
	 * Project id from the launching intent; if the extra is absent it stays null and is appended
	 * to the request URL as the text "null".
	 */
	private String id;
	/**
	 * Item id and name from the detail reply, handed to OrderApplyActivity after the booking
	 * check; both stay null until the reply is parsed.
	 */
	private String itemidto, itemnameto;
	/**
	 * Contact data from the detail reply, forwarded as extras to SendToActivity by the
	 * want-to-look button.
	 */
	private String pro_tel, pro_name, pro_id;
	/**
	 * Photo paths from the albums array are appended here and never cleared, so each parsed reply
	 * adds to the list.
	 */
	private ArrayList<String> piclist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			MLog.e("ProDetailActivity id = " + id);
		}
		setContentView(R.layout.pro_datail_layout);
		initUI();
		// Without a network no request is sent, so the header stays empty and all four tab
		// fragments stay null.
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			getShowDetail(id);
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT)
					.show();
		}

		ShowApp.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause paired on every page to time sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initUI() {
		mBack = (Button) findViewById(R.id.back);
		mpro_type = (TextView) findViewById(R.id.pro_type);
		mImage = (CircleImageView) findViewById(R.id.image);
		mName = (TextView) findViewById(R.id.name);
		mTel = (TextView) findViewById(R.id.tel);
		mArea = (TextView) findViewById(R.id.area);
		mDate = (TextView) findViewById(R.id.date);
		mwant_to_look = (Button) findViewById(R.id.want_to_look);
		myuyue = (Button) findViewById(R.id.yuyue);
		mProGroup = (RadioGroup) findViewById(R.id.pro_group);
		mqingdan = (RadioButton) findViewById(R.id.qingdan);
		mProvider = (RadioButton) findViewById(R.id.provider);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mwant_to_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						SendToActivity.class);
				// Concatenating with "" turns a null field into the text "null", so tapping before
				// the detail reply sends "null" for each extra.
				intent.putExtra("name", "" + pro_name);
				intent.putExtra("id", "" + pro_id);
				intent.putExtra("tel", "" + pro_tel);
				startActivity(intent);
			}
		});

		myuyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Booking passes four gates in order: no uid opens the login page, no network
				// shows a toast, and a usertype other than "3" shows a no-permission toast. Only
				// usertype "3" reaches the server check.
				if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
					if (LecoUtils.isNetworkAvailable(getBaseContext())) {
						if (UserBean.userBean.getUsertype().equals("3")) {
							// A page opened offline has no item to book until its detail loads.
							if (itemidto != null) {
								valapplyitem(itemidto, UserBean.userBean
										.getUid());
							}
						} else {
							Toast.makeText(getBaseContext(), "您没有权限预约",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getBaseContext(), "网络不可用",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(getBaseContext(),
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		mProGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch replaces the content area with the cached fragment for that
						// tab. The null checks make a tab do nothing until getShowDetail has built
						// its fragment.
						if (checkedId == R.id.qingdan) {
							if (mFM_qingdan != null)
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.content, mFM_qingdan)
										.commit();
						}
						if (checkedId == R.id.provider) {
							if (mFM_pro != null)
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.content, mFM_pro)
										.commit();
						}
						if (checkedId == R.id.album) {
							if (mFM_album != null)
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.content, mFM_album)
										.commit();
						}
						if (checkedId == R.id.intro) {
							if (mFM_intro != null)
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.content, mFM_intro)
										.commit();
						}
					}
				});
	}

	private void switchContent(Fragment from, Fragment to) {
		if (mFragment != to) {
			mFragment = to;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!to.isAdded()) {
			transaction.hide(from).add(R.id.content, to).commit();
		} else {
			transaction.hide(from).show(to).commit();
		}
	}

	private void getShowDetail(String id) {
		// The spinner is dismissed first thing in onComplete, so it closes even when parsing then
		// throws.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取节目详情url:" + UrlConstant.SERVER_URL
				+ "v1/volunteer/iteminfo/" + id);
		// The id is sent as part of the path, with an empty parameter set.
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL
				+ "v1/volunteer/iteminfo/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						dialog.dismiss();
						MLog.e("获取节目详情result:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// Code 0 means success. Any other code shows the server's msg and
							// closes the page.
							if (code == 0) {
								// Every getString and getJSONArray below throws JSONException when
								// its key is missing, including the three reads whose values are
								// not kept. The catch only prints the trace, so a missing key
								// leaves the views and fragments unset, though itemidto may
								// already be assigned.
								JSONObject items = jsonObject
										.getJSONObject("items");
								String id = items.getString("id");
								itemidto = id;
								String itemname = items.getString("itemname");
								itemnameto = itemname;
								String AdminAreaIdName = items
										.getString("AdminAreaIdName");
								String itemcontent = items
										.getString("itemcontent");
								items.getString("resType");
								String resTypeName = items
										.getString("resTypeName");
								items.getString("startnumber");
								String serverType = items
										.getString("serverType");
								String itemImg = items.getString("itemImg");
								String headImg = items.getString("headImg");
								items.getString("duration");
								String linkmain = items.getString("linkmain");
								String telphone = items.getString("telphone");
								String volname = items.getString("volname");

								String volid = items.getString("volid");
								String voltype = items.getString("voltype");

								// pro_name takes the linkmain contact rather than itemname, and
								// pro_id holds the same id as itemidto.
								pro_tel = telphone;
								pro_name = linkmain;
								pro_id = id;

								JSONArray itemlist = items
										.getJSONArray("itemlist");
								List<ShowList> qingdans = new ArrayList<ShowList>();
								// Each itemlist entry becomes a ShowList with content, itemName
								// and people. An empty array gives an empty list, which hides the
								// qingdan tab further down.
								for (int i = 0; i < itemlist.length(); i++) {
									JSONObject object = itemlist
											.getJSONObject(i);
									String content = object
											.getString("content");
									String itemName = object
											.getString("itemName");
									String people = object.getString("people");

									ShowList bean = new ShowList();
									bean.setContent(content);
									bean.setItemName(itemName);
									bean.setPeople(people);
									qingdans.add(bean);
								}

								JSONArray albums = items
										.getJSONArray("albums");
								for (int i = 0; i < albums.length(); i++) {
									JSONObject object = albums.getJSONObject(i);
									String photo = object.getString("photo");
									piclist.add(photo);
								}
								// A serverType ending in "2", such as "2" or "12", picks the
								// government-purchase label; any other value shows the
								// volunteer-service label.
								if (serverType.endsWith("2")) {
									String sevStartDate = "";
									// A missing or null date stays the empty string. With start S
									// and end E the label ends in "S-E"; if the start is empty,
									// only the heading is shown, even when an end exists.
									if (!items.isNull("sevStartDate")) {
										sevStartDate = items
												.getString("sevStartDate");
									}
									String sevEndDate = "";
									if (!items.isNull("sevEndDate")) {
										sevEndDate = items
												.getString("sevEndDate");
									}
									if (!TextUtils.isEmpty(sevStartDate)) {
										mDate.setText("政府购买有效期限：\n"
												+ sevStartDate
												+ "-"
												+ sevEndDate);
									}else{
										mDate.setText("政府购买有效期限:\n");
									}

								} else {
									mDate.setText("志愿服务");
								}
								mpro_type.setText("[" + resTypeName + "]");
								mName.setText(itemname);
								mTel.setText("联系电话: " + telphone);
								mArea.setText("注册区域: " + AdminAreaIdName);
								// The image URL is IMG_URL plus the relative itemImg. The
								// placeholder shows until the image loads, and the picture is
								// scaled and center-cropped to 100x100.
								Picasso.with(getBaseContext())
										.load(UrlConstant.IMG_URL + itemImg)
										.placeholder(R.drawable.head_df)
										.resize(100, 100).centerCrop()
										.into(mImage);
								Bundle bundle_qingdan = new Bundle();
								// qingdans is an ArrayList, which implements Serializable, so this
								// cast succeeds.
								bundle_qingdan.putSerializable("qingdan",
										(Serializable) qingdans);
								mFM_qingdan = QingdanFragment
										.getInstance(bundle_qingdan);

								Bundle bundle_pro = new Bundle();
								bundle_pro.putString("name", volname);
								bundle_pro.putString("tel", telphone);
								bundle_pro.putString("img", headImg);
								bundle_pro.putString("volid", volid);
								bundle_pro.putString("voltype", voltype);
								mFM_pro = ProProviderFragment
										.getInstance(bundle_pro);

								Bundle bundle_album = new Bundle();
								bundle_album.putStringArrayList("album", piclist);
								mFM_album = AlbumsFragment
										.getInstance(bundle_album);

								Bundle bundle_intro = new Bundle();
								bundle_intro.putString("content", itemcontent);
								mFM_intro = IntroFragment
										.getInstance(bundle_intro);

								// The first tab is checked here, and the group listener's replace
								// puts its fragment on screen. A non-empty list shows and checks
								// the qingdan tab; an empty one hides it and checks the provider
								// tab instead.
								if (qingdans.size() > 0) {
									mqingdan.setVisibility(View.VISIBLE);
									mFragment = mFM_qingdan;
									// setChecked tells the listener once, and its one replace shows the tab
									// (check() told it twice, and the support library's repeated replace of
									// the same fragment left the content empty).
									mqingdan.setChecked(true);
								} else {
									mqingdan.setVisibility(View.GONE);
									mFragment = mFM_pro;
									mProvider.setChecked(true);
								}
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), "" + msg,
										Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 验证项目是否可以被预约
	 */
	private void valapplyitem(String itemid, String userid) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		// The user and item ids go as request parameters on a GET to the booking check.
		httpParms.add("userid", userid);
		httpParms.add("itemid", itemid);
		MLog.e("验证节目是否可以被预约url:" + UrlConstant.SERVER_URL
				+ "v1/apply/valapplyitem");
		mTask.asyncHttpGetTask(
				UrlConstant.SERVER_URL + "v1/apply/valapplyitem", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						MLog.e("验证节目是否可以被预约result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == -2 || code == 0) {// 即可以预约
								Intent intent = new Intent(getBaseContext(),
										OrderApplyActivity.class);
								// The order form gets the fields set by the detail reply, not the
								// itemid argument; the button passes itemidto, so both hold the
								// same value.
								intent.putExtra("proid", itemidto);
								intent.putExtra("proname", itemnameto);
								startActivity(intent);
							} else {// 不可以预约
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), "" + msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
