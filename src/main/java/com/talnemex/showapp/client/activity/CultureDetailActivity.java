/*
 * Shows one activity's details, fetched from the server by the id in the launching intent, and
 * lets the user like it, follow its host unit, rate it, share it, dial its phone number and open
 * its venue on a map. onCreate disables the interactive views. show_detail then fills the page
 * and, on success, re-enables the views and starts the like, follow and rating status queries.
 * Those callbacks set zan_this and guanzhu_this, which are sent back as the type argument on the
 * next like or follow tap, and each successful toggle flips them. Sharing is a chain: getbase
 * builds shareUrl, then share and setShareContent configure the sharing service. A venue tap
 * geocodes the address when no coordinates are known, and the geocoder callback opens the map.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.ExpandableAdapter;
import com.talnemex.showapp.client.bean.BaseBean;
import com.talnemex.showapp.client.bean.ShowList;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.bean.VolunteerBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.CustomExpandableListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页
 */
public class CultureDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Activity id from the launching intent's "id" extra; it is appended to the detail URL, and
	 * stays null when the extra is absent.
	 */
	private String id;
	private ScrollView sc;
	private Button mBack;
	private ImageView mImage;
	private TextView mName;  // 活动名字
	private TextView mType;  // 活动类型
	private TextView mTime;  // 活动时间
	private LinearLayout mDianzan; // 赞
	private LinearLayout mShare; // 分享
	private LinearLayout mScore;  // 评分
	private TextView mserve_center;  // 举办单位
	private CheckBox mGuanzhu;  // 关注
	private TextView mTel;			// 联系电话
	private TextView mAddress, ping, zan;// 活动场所名称
	private CustomExpandableListView mExpandableListView;
	private UMSocialService mController;
	/**
	 * Groups for the expandable list. show_detail clears it and adds exactly one volunteer group,
	 * which carries every itemlist entry as its children.
	 */
	private List<VolunteerBean> beans = new ArrayList<VolunteerBean>();
	private ExpandableAdapter adapter;
	private GeoCoder mGeoCoder;
	/**
	 * Client IP sent with a rating. It is set once in onCreate and stays empty when the connection
	 * type is neither of the two values checked there.
	 */
	private String IP = "";
	private String imgurl = "";
	/**
	 * Built by getbase just before share runs, so it is empty until the first share tap's config
	 * request succeeds.
	 */
	private String shareUrl = "";  // 分享时配置的url
	/**
	 * City plus county from the detail response. The address tap prefixes it with the fixed city
	 * name before geocoding.
	 */
	private String addr;
	private String applyid; // 活动申请编号
	private String orgid; // 活动举办单位
	private String itemid; // 活动产品id
	/**
	 * Overwritten by each baselist entry in getbase, so the last entry wins. It stays null if no
	 * entry was ever read.
	 */
	private String actionurl; // action配置路径
	private String shareContent = "";
	/**
	 * Both 0 means unknown: the address tap geocodes first. A value stays unchanged when the
	 * response field is null or empty.
	 */
	private double latitude, longitude; // 纬度、经度

	/**
	 * Order matters here: the layout must be set before initUI looks views up, and the views are
	 * disabled before the detail request so nothing can fire with null ids. The IP lookup runs
	 * even when offline.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
		}
		setContentView(R.layout.culture_detail_layout);
		initUI();
		changeEnable(false);
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			show_detail(id);
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		if (LecoUtils.isWifiOrPhone(getBaseContext()) == 1) {
			IP = LecoUtils.getWifiIP(getBaseContext()); // 获取WiFi的ip地址
		}
		if (LecoUtils.isWifiOrPhone(getBaseContext()) == 0) {
			IP = LecoUtils.getLocalIp();// 获取手机的ip地址
		}
		MLog.e("ip = " + IP);
		ShowApp.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder that initUI created. initUI runs in every onCreate, so the field
		// is set by this point.
		mGeoCoder.destroy();
		super.onDestroy();
	}

	/**
	 * Binds views and registers this activity as the click listener for all of them.
	 * coderResultListener is a field initializer, so it already exists when it is handed to the
	 * new GeoCoder here.
	 */
	private void initUI() {
		sc = (ScrollView) findViewById(R.id.sc);
		mBack = (Button) findViewById(R.id.back);
		mImage = (ImageView) findViewById(R.id.image);
		mName = (TextView) findViewById(R.id.name);
		mType = (TextView) findViewById(R.id.type);
		mTime = (TextView) findViewById(R.id.time);
		mDianzan = (LinearLayout) findViewById(R.id.dianzan);
		mShare = (LinearLayout) findViewById(R.id.share);
		mScore = (LinearLayout) findViewById(R.id.score);
		mserve_center = (TextView) findViewById(R.id.serve_center);
		mGuanzhu = (CheckBox) findViewById(R.id.guanzhu);
		mTel = (TextView) findViewById(R.id.tel);
		mAddress = (TextView) findViewById(R.id.address);
		miszan = (ImageView) findViewById(R.id.iszan);
		zan = (TextView) findViewById(R.id.zan);
		ping = (TextView) findViewById(R.id.ping);
		mExpandableListView = (CustomExpandableListView) findViewById(R.id.elist);
		mBack.setOnClickListener(this);
		mDianzan.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mScore.setOnClickListener(this);
		mGuanzhu.setOnClickListener(this);
		mName.setOnClickListener(this);
		mTel.setOnClickListener(this);
		mAddress.setOnClickListener(this);
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(coderResultListener);
	}

	/**
	 * 设置视图是否能交互
	 * @param b
	 */
	private void changeEnable(boolean b) {
		// The back button is deliberately left out, so the page can always be left while the
		// detail is loading or after it fails.
		mDianzan.setEnabled(b);
		mShare.setEnabled(b);
		mScore.setEnabled(b);
		mGuanzhu.setEnabled(b);
		mName.setEnabled(b);
		mTel.setEnabled(b);
		mAddress.setEnabled(b);
	}

	/**
	 * Taps are dispatched by view id. The like and follow branches do nothing at all when offline,
	 * and the rating branch checks the network only inside its dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.address:
			//地址转为经纬度
			if (latitude == 0 && longitude == 0) {
				mGeoCoder.geocode(new GeoCodeOption().city("重庆市").address("重庆市" + addr));
			} else {
				Intent intent_map = new Intent(getBaseContext(), MapActivity.class);
				intent_map.putExtra("latitude", latitude);
				intent_map.putExtra("longitude", longitude);
				intent_map.putExtra("look", true);
				startActivityForResult(intent_map, 2);
			}
			break;
		case R.id.name:
			Intent intent_p = new Intent(getBaseContext(), ProDetailActivity.class);
			intent_p.putExtra("id", itemid);
			startActivity(intent_p);
			break;
		case R.id.dianzan:
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				// Anonymous users still like: the uid is sent as an empty string and the device
				// serial identifies them. zan_this, the current state, tells the server which way
				// to toggle.
				if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
					add_dianzan(applyid, UserBean.userBean.getUid(), LecoUtils.getSerialNumber(getBaseContext()), zan_this);
				} else {
					add_dianzan(applyid, "", LecoUtils.getSerialNumber(getBaseContext()), zan_this);
				}
			}
			break;
		case R.id.share:
			getbase("102");  // 分享配置编号
			break;
		case R.id.score:
			showPingfen();
			break;
		case R.id.guanzhu:
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				// Following requires login. Without a uid, the login screen opens with request
				// code 3, and onActivityResult re-reads the follow state on return.
				if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
					add_guanzhu(UserBean.userBean.getUid(), orgid, LecoUtils.getSerialNumber(getBaseContext()), guanzhu_this);
				} else {
					Intent intent = new Intent(getBaseContext(), LoginActivity.class);
					startActivityForResult(intent, 3);
				}
			}
			break;
		case R.id.tel:
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + mTel.getText().toString());
			intent.setData(data);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Code 2 is the map launch and needs no handling. Code 3 is the login return. Any other code
	 * is passed to the sharing service's SSO handler for that code, if one is registered.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:

			break;
		case 3:
			if (!TextUtils.isEmpty(UserBean.userBean.getUid())) { // 登录成功后查询关注状态
				isfollows(UserBean.userBean.getUid(), orgid, LecoUtils.getSerialNumber(getBaseContext()));
			} else { // 未登录时显示为未关注
				mGuanzhu.setText("关注");
				guanzhu_this = 0;
			}
			break;
		default:
			/** SSO授权回调 */
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			break;
		}
	}

	/** 
	 * 获取活动详情信息
	 * @param id 活动编号
	 */
	private void show_detail(String id) {
		// The cancelable spinner is dismissed first in the callback, so it closes even when
		// parsing throws. Several fields are read with getString and their values discarded.
		// getString still throws JSONException if any of them is missing, which skips the whole
		// page fill. On success, it stores applyid, itemid, orgid, imgurl and shareContent, which
		// the like, follow, rate and share requests use later.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取活动详情url:" + UrlConstant.SERVER_URL + "v1/apply/show/" + id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/apply/show/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("获取活动详情result:" + result);
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 0) {
						sc.smoothScrollTo(0, 0);
						beans.clear();
						changeEnable(true);
						String id = jsonObject.getString("id");
						applyid = id;
						String itemname = jsonObject.getString("itemname");
						String itemimg = jsonObject.getString("itemimg");
						imgurl = itemimg;
						String itemcontent = jsonObject.getString("itemcontent");
						shareContent = itemcontent;
						String applyunit = jsonObject.getString("applyunit");
						String applyunitid = jsonObject.getString("applyunitid");
						orgid = applyunitid;
						jsonObject.getString("itemmin");
						String itemoid = jsonObject.getString("itemoid");
						itemid = itemoid;
						jsonObject.getString("restypeid");
						String restypeidname = jsonObject.getString("restypeidname");
						jsonObject.getString("adminareaid");
						jsonObject.getString("adminareaidname");
						String showtime = jsonObject.getString("showtime");
						String telphone = jsonObject.getString("telphone");
						String venuecity = jsonObject.getString("venuecity");
						String venuecounty = jsonObject.getString("venuecounty");
						jsonObject.getString("venueprovince");
						String venuespecific = jsonObject.getString("venuespecific");
						jsonObject.getString("venuestreet");
						String venuelatitude = "";
						String venuelongitude = "";
						addr = venuecity + venuecounty;
						// isNull is true for both an absent key and JSON null, so either leaves
						// the string empty and the coordinate keeps its current value.
						if (!jsonObject.isNull("venuelatitude")) {
							venuelatitude = jsonObject.getString("venuelatitude");
						}
						if (!jsonObject.isNull("venuelongitude")) {
							venuelongitude = jsonObject.getString("venuelongitude");
						}
						if (!TextUtils.isEmpty(venuelongitude)) {
							longitude = Double.parseDouble(venuelongitude);
						}
						if (!TextUtils.isEmpty(venuelatitude)) {
							latitude = Double.parseDouble(venuelatitude);
						}
						// 活动简介
						List<ShowList> child = new ArrayList<ShowList>();
						if (!jsonObject.isNull("itemlist")) {
							JSONArray itemlist = jsonObject.getJSONArray("itemlist");
							if (itemlist.length() > 0) {
								for (int i = 0; i < itemlist.length(); i++) {
									JSONObject itemObject = itemlist.getJSONObject(i);
									String contentc = itemObject.getString("content");
									String itemName = itemObject.getString("name");
									String people = itemObject.getString("people");
									ShowList list = new ShowList();
									list.setContent(contentc);
									list.setItemName(itemName);
									list.setPeople(people);
									child.add(list);
								}
							}
						}
						// "vol" is required. It becomes the single group of the list, holding the
						// itemlist children parsed above.
						JSONObject vol = jsonObject.getJSONObject("vol");
						String id_vol = vol.getString("id");
						String name_vol = vol.getString("name");
						String content_vol = vol.getString("content");
						String vtype = vol.getString("vtype");
						String headImg = vol.getString("headImg");

						VolunteerBean bean = new VolunteerBean();
						bean.setId(id_vol);
						bean.setName(name_vol);
						bean.setContent(content_vol);
						bean.setVtype(vtype);
						bean.setHeadImg(headImg);
						bean.setChild(child);
						beans.add(bean);
						// The image URL is IMG_URL plus the relative path from the response,
						// scaled to 900x300 and center-cropped.
						Picasso.with(getBaseContext()).load(UrlConstant.IMG_URL + itemimg).resize(900, 300).centerCrop().into(mImage);
						mName.setText(itemname);
						mType.setText(restypeidname);
						mTime.setText(showtime);
						mserve_center.setText(applyunit);
						mTel.setText(telphone);
						mAddress.setText(venuespecific);
						adapter = new ExpandableAdapter(getBaseContext(), beans);
						mExpandableListView.setAdapter(adapter);
						mExpandableListView.expandGroup(0);
						mExpandableListView.expandGroup(1);
						// Rating and like status are queried for anonymous users too, with an
						// empty uid. Follow status is queried only for a logged-in user; otherwise
						// it is reset locally to "not following", state 0.
						if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
							isevaluation(UserBean.userBean.getUid(), itemid, LecoUtils.getSerialNumber(getBaseContext()));
							ispraise(applyid, UserBean.userBean.getUid(), LecoUtils.getSerialNumber(getBaseContext()));
						} else {
							isevaluation("", itemid, LecoUtils.getSerialNumber(getBaseContext()));
							ispraise(applyid, "", LecoUtils.getSerialNumber(getBaseContext()));
						}
						if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
							isfollows(UserBean.userBean.getUid(), orgid, LecoUtils.getSerialNumber(getBaseContext()));
						} else {
							mGuanzhu.setText("关注");
							guanzhu_this = 0;
						}
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), msg + "", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Like icon. Its background switches between the pressed and normal drawables as the like
	 * state changes.
	 */
	private ImageView miszan;

	/**
	 * Like state: 0 means not liked and -1 means liked. -1 before any status reply arrives.
	 */
	private int zan_this = -1;
	/**
	 * 添加点赞
	 * @param applyid 活动申请编号
	 * @param userid 用户编号 未登录传空字符串
	 * @param clientid 客户端唯一标识 设备号码
	 * @param type 当前点赞状态 0：未点赞 -1：已点赞
	 */
	private void add_dianzan(String applyid, String userid, String clientid, final int type) {
		// Posts the current state as type, and on code 0 flips it. For example, zan_this 0 sends
		// type 0; success shows the pressed icon and "取消点赞" and sets zan_this to -1, so the next
		// tap sends -1 and reverts it. The server message is shown for success and failure alike.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("applyid", applyid);
		httpParms.add("userid", userid);
		httpParms.add("clientid", clientid);
		httpParms.add("type", type);
		MLog.e("添加点赞url:" + UrlConstant.SERVER_URL + "v1/users/praise/add type = " + type);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/praise/add", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("添加点赞result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						if (type == 0) {
							miszan.setBackgroundResource(R.drawable.zan_press);
							zan.setText("取消点赞");
							zan_this = -1;
						} else {
							miszan.setBackgroundResource(R.drawable.zan_normal);
							zan.setText("点赞");
							zan_this = 0;
						}
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), "" + msg, Toast.LENGTH_SHORT).show();
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), "" + msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Follow state, with the same encoding as zan_this: 0 means not following and -1 means
	 * following.
	 */
	private int guanzhu_this = -1;
	/**
	 * 添加关注
	 * @param id 用户编号
	 * @param orgid 被关注机构编号
	 * @param clientid 客户端唯一标识
	 * @param type 当前关注状态 0：未关注 -1：已关注
	 */
	private void add_guanzhu(String id, String orgid, String clientid, final int type) {
		// Same toggle as add_dianzan, but it sends the user under "id" and shows a toast only on
		// failure. For example, type -1 plus success sets the text to "关注" and the state to 0.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("id", id);
		httpParms.add("orgid", orgid);
		httpParms.add("clientid", clientid);
		httpParms.add("type", type);
		MLog.e("添加关注url:" + UrlConstant.SERVER_URL + "v1/users/follows/add type = " + type);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/follows/add", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("添加关注result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						if (type == 0) {
							mGuanzhu.setText("取消关注");
							guanzhu_this = -1;
						} else {
							mGuanzhu.setText("关注");
							guanzhu_this = 0;
						}
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), "" + msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 是否点赞
	 * @param applyid 活动申请编号
	 * @param userid 用户编号
	 * @param clientid 客户端唯一标识
	 */
	private void ispraise(String applyid, String userid, String clientid) {
		// Code 0 is read as already liked; any other code is read as not liked. This sets zan_this
		// for the first like tap.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("applyid", applyid);
		httpParms.add("userid", userid);
		httpParms.add("clientid", clientid);
		MLog.e("是否点赞url:" + UrlConstant.SERVER_URL + "v1/users/praise/ispraise");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/praise/ispraise", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("是否点赞result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						miszan.setBackgroundResource(R.drawable.zan_press);
						zan.setText("取消点赞");
						zan_this = -1;
					} else {
						miszan.setBackgroundResource(R.drawable.zan_normal);
						zan.setText("点赞");
						zan_this = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 是否关注
	 * @param userid 用户编号
	 * @param orgid 被关注机构编号
	 * @param clientid 客户端唯一标识
	 */
	private void isfollows(String userid, String orgid, String clientid) {
		// Code 0 means already following; any other code resets to "关注" and state 0. The user is
		// sent under "id", matching add_guanzhu.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("id", userid);
		httpParms.add("orgid", orgid);
		httpParms.add("clientid", clientid);
		MLog.e("是否关注url:" + UrlConstant.SERVER_URL + "v1/users/follows/isfollows");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/follows/isfollows", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("是否关注result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						mGuanzhu.setText("取消关注");
						guanzhu_this = -1;
					} else {
						mGuanzhu.setText("关注");
						guanzhu_this = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 是否评价
	 * @param userid 用户编号
	 * @param itemid 产品编号
	 * @param clientid 客户端唯一标识
	 */
	private void isevaluation(String userid, String itemid, String clientid) {
		// Only code 0 changes anything: it marks the item as rated and disables scoring. Other
		// codes leave the rating view as it is.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("userid", userid);
		httpParms.add("itemid", itemid);
		httpParms.add("clientid", clientid);
		MLog.e("是否评价url:" + UrlConstant.SERVER_URL + "v1/users/evaluation/isevaluation");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/evaluation/isevaluation", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("是否评价result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						ping.setText("已评价");
						mScore.setEnabled(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 评价星星
	 * @param username 评论用户名称 未登录传空字符串
	 * @param ip 评论ip 获取手机IP或WiFi下的IP
	 * @param userid 用户编号 未登录传空字符串
	 * @param starnumber 评分等级
	 * @param itemid 产品编号
	 * @param clientid 客户端唯一标识（设备号码）
	 */
	private void evaluation(String username, String ip, String userid, int starnumber, String itemid, String clientid) {
		// A success marks the item as rated and disables scoring, the same way isevaluation does,
		// so a second rating can't be sent from this page.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("username", username);
		httpParms.add("ip", ip);
		httpParms.add("userid", userid);
		httpParms.add("starnumber", starnumber);
		httpParms.add("itemid", itemid);
		httpParms.add("clientid", clientid);
		MLog.e("评价星星url:" + UrlConstant.SERVER_URL + "v1/users/evaluation/  starnumber = " + starnumber + " ip=" + ip + " username=" + username + " userid=" + userid +
				" itemid="+itemid);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/evaluation/", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("评价星星result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						ping.setText("已评价");
						mScore.setEnabled(false);
						Toast.makeText(getBaseContext(), "评价成功", Toast.LENGTH_SHORT).show();
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), "" + msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 评分
	 */
	private void showPingfen() {
		// The star count is cut to an int, so a rating of 3.5 is sent as 3. The dialog closes
		// after the button tap, whether or not the request was sent.
		View view = getLayoutInflater().inflate(R.layout.pingfen_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(view);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.xingxing);
		Button button = (Button) view.findViewById(R.id.pingfen);
		dialog.show();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
						evaluation(UserBean.userBean.getUsername(), IP, UserBean.userBean.getUid(),
								(int) ratingBar.getRating(), itemid, LecoUtils.getSerialNumber(getBaseContext()));
					} else {
						evaluation("", IP, "", (int) ratingBar.getRating(), itemid,
								LecoUtils.getSerialNumber(getBaseContext()));
					}
				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 添加分享平台
	 */
	private void addSharePlatform() {
		// 微信
		String weixinappID = "YOUR_WEIXIN_APP_ID";
		// The same WeChat id and secret back two handlers; the second is switched to the friends
		// circle with setToCircle.
		String weixinappSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(CultureDetailActivity.this, weixinappID, weixinappSecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(CultureDetailActivity.this, weixinappID, weixinappSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// QQ空间
		String qqAppID = "YOUR_QQ_APP_ID";
		String qqAppKEY = "YOUR_QQ_APP_KEY";
		// The QQ and QZone handlers share one app id and key.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(CultureDetailActivity.this, qqAppID, qqAppKEY);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(CultureDetailActivity.this, qqAppID, qqAppKEY);
		qZoneSsoHandler.addToSocialSDK();
		// 新浪
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		// Sina and Renren are set on mController's config, so this must run after share has
		// assigned mController.
		mController.getConfig().setSsoHandler(sinaSsoHandler);
		// 人人
		String rppID = "YOUR_RENREN_APP_ID";
		String rppKEY = "YOUR_RENREN_APP_KEY";
		String APP_SECRET_KEY = "YOUR_RENREN_APP_SECRET";
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(CultureDetailActivity.this, rppID, rppKEY, APP_SECRET_KEY);
		mController.getConfig().setSsoHandler(renrenSsoHandler);
	}
	
	/**
	 * 分享文字、图片、链接
	 */
	private void share() {
		// Reached only through getbase, after shareUrl is set. It sets the default text, the
		// bundled icon, the Renren link and the platform list, registers the platform handlers,
		// and opens the chooser with false. setShareContent then sets the content for each
		// platform.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(shareContent + "");
		mController.setShareMedia(new UMImage(getBaseContext(), R.drawable.show_icon));
		
		//设置人人网点击分享内容的跳转链接。
		mController.setAppWebSite(SHARE_MEDIA.RENREN, shareUrl + "");
		
		// 设置分享的平台   
		mController.getConfig().setPlatforms(SHARE_MEDIA.RENREN, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
		// 设置各个平台的分享显示
		addSharePlatform();
		// 是否只有已登录用户才能打开分享选择页
		mController.openShare(CultureDetailActivity.this, false);
		MLog.e("shareContent = " + shareContent);
		setShareContent();
	}

	/**
	 * 设置分享的内容
	 */
	private void setShareContent() {
		// Uses the activity image when show_detail supplied one, and otherwise the bundled icon
		// decoded as a bitmap. Every platform gets the same text, link and image; the
		// friends-circle title reuses the text.
		UMImage urlImage;
		if (TextUtils.isEmpty(imgurl)) {
			urlImage = new UMImage(getBaseContext(), BitmapFactory.decodeResource(getResources(), R.drawable.show_icon));
		} else {
			urlImage = new UMImage(getBaseContext(), UrlConstant.IMG_URL + imgurl);
		}
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent + "");
		weixinContent.setTargetUrl(shareUrl + "");
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
		// 微信朋友圈 
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent + "");
		circleMedia.setTitle(shareContent + "");
		circleMedia.setTargetUrl(shareUrl + "");
		circleMedia.setShareImage(urlImage);
		mController.setAppWebSite(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl + "");
		mController.setShareMedia(circleMedia);
		// 分享回调
		mController.registerListener(mSnsPostListener);
		// 分享到QQ
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent + "");
		qqShareContent.setShareMedia(urlImage);
		qqShareContent.setTargetUrl(shareUrl + "");
		mController.setShareMedia(qqShareContent);
		// QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent + "");
		qzone.setTargetUrl(shareUrl + "");
		qzone.setShareMedia(urlImage);
		mController.setShareMedia(qzone);
		//新浪微博
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(shareContent + "");
		sinaShareContent.setTargetUrl(shareUrl + "");
		sinaShareContent.setShareMedia(urlImage);
		mController.setShareMedia(sinaShareContent);
	}

	/**
	 * 分享回调
	 */
	SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

		// Nothing is needed when a share starts; only its completion is reported.
		@Override
		public void onStart() {
		}

		// 200 is treated as success; any other code is shown to the user in the failure toast.
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode == 200) {
				Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(), "分享失败 : error code : " + eCode, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 获取action配置路径
	 * itemId = 活动产品id
	 * activiId = 活动申请编号
	 * @param id 配置编号，获取对应action配置路径
	 */
	private void getbase(String id) {
		// Fetches the base config for the given number and then starts sharing. The local beans
		// list hides the field, so the detail list is not touched. The stored itemid and applyid
		// become query parameters. For example, actionurl "a/b", itemid "7" and applyid "9" give
		// SERVER_URL + "a/b?itemId=7&activiId=9". An empty or never-set actionurl falls back to a
		// fixed page.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("action配置url:" + UrlConstant.SERVER_URL + "v1/base/" + id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/base/" + id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("action 配置result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray baselist = jsonObject.getJSONArray("baselist");
					List<BaseBean> beans = new ArrayList<BaseBean>();
					for (int i = 0; i < baselist.length(); i++) {
						JSONObject object = baselist.getJSONObject(i);
						String name = object.getString("codename");
						String value = object.getString("codevalue");
						BaseBean bean = new BaseBean();
						bean.setName(name);
						bean.setValue(value);
						beans.add(bean);
						actionurl = "" + value;
					}
					// 获取action的地址是顶级地址，没有参数，拼接上分享功能的参数
					if (!TextUtils.isEmpty(actionurl)) {
						shareUrl = UrlConstant.SERVER_URL + actionurl + "?" + "itemId=" + itemid +"&"+"activiId=" + applyid;
					} else {
						shareUrl = "http://www.baidu.com";
					}
					MLog.e("分享的url = " + shareUrl);
					share();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called after the address tap's geocode. On success it stores the coordinates so later taps
	 * skip geocoding. The map opens even when the lookup fails, using the current, possibly 0,
	 * coordinates.
	 */
	OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				MLog.e("地理编码查询结果 result = " + result.toString());
				latitude = result.getLocation().latitude;
				longitude = result.getLocation().longitude;
				MLog.e("地理编码查询结果 latitude= " + latitude + "  longitude = " + longitude);

			}
			Intent intent_map = new Intent(getBaseContext(), MapActivity.class);
			intent_map.putExtra("latitude", latitude);
			intent_map.putExtra("longitude", longitude);
			intent_map.putExtra("look", true);
			startActivityForResult(intent_map, 2);
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		}
	};
}
