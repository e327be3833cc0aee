/*
 * Loads one service-appointment application from the server, shows it in an editable form, and
 * posts the edited form back as a hand-built JSON string. onCreate reads the "id" and "look"
 * extras, builds the views in initUI, then getapply fetches the record. Its response selects the
 * county spinner and calls getArea, whose callback fills the street spinner and preselects the
 * saved street through strvenuestreet. Picking a product in SelectProActivity (request 0) or a
 * point in MapActivity (request 2, opened after geocoding county and street) feeds back through
 * onActivityResult. The submit button builds the JSON, validates with check and calls
 * submit_apply; network callbacks and clicks share the coordinate, id and flag fields read when
 * the JSON is built.
 */
package com.talnemex.showapp.client.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.AreaAdapter;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ProBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.StringUtil;
import com.talnemex.showapp.client.view.datetimepicker.SlideDateTimeListener;
import com.talnemex.showapp.client.view.datetimepicker.SlideDateTimePicker;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约申请
 * 
 */
public class BackApplyActivity extends FragmentActivity implements
		View.OnClickListener {

	private Button mBack, mSubmit, mLocation;
	private TextView mOrder_id, mOrder_time, mApply_org;
	private Spinner mCity, mStreet;
	private EditText mAddress, mcontatcs, mPhone;
	private EditText mCultural_product, mServe_type, mNum, mDispatch_time,
			mOrganizer, mDescription;
	private Button mChange_product;
	private RadioGroup mGroup_tiaopei;

	private Button mComplete, mBack_org;

	private ActionBar actionBar;

	/**
	 * 1 when the tiaopei_y radio is checked and 0 for tiaopei_n; getapply seeds it from the
	 * server's "hasupdate", and submit sends it back under that key.
	 */
	private int isTiaopei = 0;

	/**
	 * The application's own id, set only by a successful getapply response and sent back as "id";
	 * before that it is null, which string concatenation writes as the text null.
	 */
	private String id_only;

	/**
	 * County id, apply-unit id and product id sent on submit; they start empty so concatenation
	 * yields empty strings until the county spinner, the server record or the product picker sets
	 * them.
	 */
	private String submit_adminareaid = "", submit_applyunitid = "",
			submit_itemoid = "";

	/**
	 * From the "look" extra, default false; when true initUI hides the submit button so the form
	 * can only be viewed.
	 */
	private boolean look;
	/**
	 * Taken from the "id" extra, which replaces the empty default with null when the extra is
	 * absent; sent to getapply and passed to SelectProActivity as "applyid".
	 */
	private String huodongid = "";

	/**
	 * Writes 16 characters such as date plus HH:mm, so the submit code's length > 10 test treats
	 * picker values as already carrying a time.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Holds the last JSON string built on submit, so the -2 retry in submit_apply resends exactly
	 * the same text.
	 */
	private String apply = "";

	private LocationClient mLocationClient;

	/**
	 * Venue coordinates written by the server record, the geocoder, the location listener and the
	 * map screen, in whichever order those arrive; submit sends the current values.
	 */
	private double latitude, longitude;

	private TextView mvoltype, mvolname, mvolren, mvoltel;

	private GeoCoder mGeoCoder;

	/**
	 * Street name from the server record; getArea's callback compares it with each loaded street
	 * name to restore the saved selection.
	 */
	private String strvenuestreet = "";

	/**
	 * Receives forward-geocoding results started from the location button; reverse results are not
	 * used.
	 */
	OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Only a successful lookup overwrites the coordinates; on failure the map still opens,
			// centred on whatever latitude and longitude were held before.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				MLog.e("地理编码查询结果 result = " + result.toString());
				latitude = result.getLocation().latitude;
				longitude = result.getLocation().longitude;
				MLog.e("地理编码查询结果 latitude= " + latitude + "  longitude = "
						+ longitude);
			}

			Intent intent_map = new Intent(getBaseContext(), MapActivity.class);
			intent_map.putExtra("latitude", latitude);
			intent_map.putExtra("longitude", longitude);
			// Request code 2 is what onActivityResult checks to copy the chosen point back.
			startActivityForResult(intent_map, 2);
		}

	};

	/**
	 * The picked date and time replace the dispatch field text; cancelling leaves the field as it
	 * was.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			mDispatch_time.setText(mFormatter.format(date));
		}

		@Override
		public void onDateTimeCancel() {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		Intent intent = getIntent();
		// Extras are read before initUI because initUI uses look to decide whether the submit
		// button shows.
		if (intent != null) {
			huodongid = intent.getStringExtra("id");
			look = intent.getBooleanExtra("look", false);
		}
		setContentView(R.layout.order_apply_layout);
		// UserBean.userBean must already be set by the time this activity starts, since its uid is
		// read here and on every request.
		MLog.e("userBean = " + UserBean.userBean.getNickname() + " uid = "
				+ UserBean.userBean.getUid());
		initUI();
		// When offline only a toast appears and the form stays empty, since nothing else loads the
		// record.
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			getapply(huodongid, UserBean.userBean.getUid());
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}

		// Registers this activity in the app-wide list kept by ShowApp.
		ShowApp.getInstance().addActivity(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder created in initUI.
		mGeoCoder.destroy();
		super.onDestroy();
	}

	private void initUI() {
		// The back and OK buttons live in the custom action-bar title view, not in the content
		// layout, so they are looked up through getCustomView.
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.title_layout);
		mBack = (Button) actionBar.getCustomView().findViewById(R.id.back);
		mSubmit = (Button) actionBar.getCustomView().findViewById(R.id.btn_ok);

		// Hides the system navigation bar for this window.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);

		mLocation = (Button) findViewById(R.id.location);
		mOrder_id = (TextView) findViewById(R.id.order_id);
		mOrder_time = (TextView) findViewById(R.id.order_time);
		mApply_org = (TextView) findViewById(R.id.apply_org);
		mCity = (Spinner) findViewById(R.id.city);
		mStreet = (Spinner) findViewById(R.id.street);
		mAddress = (EditText) findViewById(R.id.address);
		mcontatcs = (EditText) findViewById(R.id.contatcs);
		mPhone = (EditText) findViewById(R.id.phone);
		mCultural_product = (EditText) findViewById(R.id.cultural_product);
		mvoltype = (TextView) findViewById(R.id.res_type);
		mvolname = (TextView) findViewById(R.id.vol_name);
		mvolren = (TextView) findViewById(R.id.vol_ren);
		mvoltel = (TextView) findViewById(R.id.vol_tel);
		mChange_product = (Button) findViewById(R.id.change_product);
		mServe_type = (EditText) findViewById(R.id.serve_type);
		mNum = (EditText) findViewById(R.id.num);
		mDispatch_time = (EditText) findViewById(R.id.dispatch_time);
		mOrganizer = (EditText) findViewById(R.id.organizer);
		mDescription = (EditText) findViewById(R.id.description);
		mGroup_tiaopei = (RadioGroup) findViewById(R.id.group_tiaopei);

		mComplete = (Button) findViewById(R.id.complete);
		mBack_org = (Button) findViewById(R.id.back_org);

		// Complete and return-to-unit buttons are never shown by this screen.
		mComplete.setVisibility(View.GONE);
		mBack_org.setVisibility(View.GONE);

		if (look) {
			mSubmit.setVisibility(View.GONE);
		} else {
			mSubmit.setVisibility(View.VISIBLE);
		}

		// The county spinner is backed by the static AreaBean.areas list, so a spinner position
		// indexes that list directly.
		AreaAdapter adapter = new AreaAdapter(getBaseContext(),
				AreaBean.areas);
		mCity.setAdapter(adapter);

		mCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// A county choice, by hand or by setSelection from getapply, records its id and
				// requests that county's streets; the street spinner keeps its previous list until
				// the getArea response replaces it.
				getArea(AreaBean.areas.get(position).getId());
				submit_adminareaid = AreaBean.areas.get(position).getId();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		mChange_product.setOnClickListener(this);
		mDispatch_time.setOnClickListener(this);

		mGroup_tiaopei
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any other checked id leaves isTiaopei unchanged.
						if (checkedId == R.id.tiaopei_y) {
							isTiaopei = 1;
						}
						if (checkedId == R.id.tiaopei_n) {
							isTiaopei = 0;
						}
					}
				});

		// Created here and released in onDestroy; its results go to coderResultListener.
		mGeoCoder = GeoCoder.newInstance();

		mGeoCoder.setOnGetGeoCodeResultListener(coderResultListener);
	}

	/**
	 * Sets up a high-accuracy, GPS-enabled client returning gcj02 coordinates with address data;
	 * each fix it delivers overwrites the same longitude and latitude that submit sends.
	 */
	private void initLocation() {

		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("gcj02"); // 设置返回的坐标类型为gcj02
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true); // 打开gps

		option.setLocationNotify(true); // 设置是否当gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果

		option.setIgnoreKillProcess(false); // 设置是否在stop的时候杀死定位进程

		option.SetIgnoreCacheException(false); // 设置是否收集CRASH信息
		option.setEnableSimulateGps(false); // 设置是否允许gps仿真结果

		mLocationClient.setLocOption(option);
		// A null location is ignored, leaving the previous coordinates in place.
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					MLog.e("定位当前位置成功！经度=" + location.getLongitude() + "  纬度"
							+ location.getLatitude());

				}
			}
		});
		// Starting the client begins delivering fixes to the listener above.
		mLocationClient.start();

	}

	// 选择作品或地图界面返回时
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is only read when the result is RESULT_OK, so a cancelled picker or map changes
		// nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// The product picker must return a Serializable ProBean under "pro".
				ProBean bean = (ProBean) data.getSerializableExtra("pro");

				String id = bean.getItemoid();
				String name = bean.getItemname();

				MLog.e("文化作品id = " + id);
				submit_itemoid = id;
				mCultural_product.setText(name);
				// A new product also refreshes the volunteer contact labels and service type from
				// the server.
				get_lianxiren(id);
			}

			if (requestCode == 2) {

				// A missing extra falls back to the coordinates stored on UserBean.
				longitude = data.getDoubleExtra("longitude",
						UserBean.longitude);
				latitude = data.getDoubleExtra("latitude", UserBean.latitude);

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.location:
			// 获取活动地址
			MLog.e("dddd");
			// The street list is filled only after getArea returns, and before then (or for a
			// county with no streets) getSelectedItem gives null.
			if (mStreet.getSelectedItem() == null) {
				Toast.makeText(getBaseContext(), "*项为必填项", Toast.LENGTH_SHORT).show();
				break;
			}
			// The address is the fixed city name followed by the county and street names, e.g.
			// county A and street B give 重庆市AB; the answer arrives in coderResultListener, which
			// opens the map.
			mGeoCoder.geocode(new GeoCodeOption().city("重庆市").address(
					"重庆市" + ((AreaBean) mCity.getSelectedItem()).getName()
							+ ((AreaBean) mStreet.getSelectedItem()).getName()));
			break;
		case R.id.btn_ok:
			// The same holds here: the street is read from the street list that getArea loads.
			AreaBean city = (AreaBean) mCity.getSelectedItem();
			AreaBean street = (AreaBean) mStreet.getSelectedItem();
			if (street == null) {
				Toast.makeText(getBaseContext(), "*项为必填项", Toast.LENGTH_SHORT).show();
				break;
			}
			String st = "";
			// A picker value or a saved value with a time is longer than 10 characters and is
			// kept; a date-only value of 10 characters gets " 00:00" appended.
			if (mDispatch_time.getText().toString().length() > 10) {
				st = mDispatch_time.getText().toString();
			} else {
				st = mDispatch_time.getText().toString() + " 00:00";
			}
			String od = mOrder_time.getText().toString();
			// The order date gets the same treatment; an empty order date becomes just " 00:00".
			if (od.length() <= 10) {
				od += " 00:00";
			}
			// Every value is sent as a JSON string, coordinates and the hasupdate flag included;
			// text typed by the user goes through jsonEscape, while ids, the order number, the
			// apply unit and spinner names are inserted as they are.
			String str = "{\"linkMan\":\"" + jsonEscape(mcontatcs.getText().toString().trim())
					+ "\",\"venueStreet\":\"" + street.getName()
					+ "\",\"pcount\":\"" + jsonEscape(mNum.getText().toString().trim())
					+ "\",\"applyno\":\"" + mOrder_id.getText().toString()
					+ "\",\"telphone\":\"" + jsonEscape(mPhone.getText().toString())
					+ "\",\"userid\":\"" + UserBean.userBean.getUid()
					+ "\",\"venueLatitude\":\"" + latitude
					+ "\",\"applyUnitId\":\"" + submit_applyunitid
					+ "\",\"itemOid\":\"" + submit_itemoid
					+ "\",\"venueCity\":\"" + "重庆市"
					+ "\",\"venueSpecific\":\"" + jsonEscape(mAddress.getText().toString())
					+ "\",\"hasupdate\":\"" + isTiaopei
					+ "\",\"adminAreaId\":\"" + submit_adminareaid
					+ "\",\"showTime\":\"" + jsonEscape(st) + "\",\"id\":\"" + id_only
					+ "\",\"showUnit\":\"" + jsonEscape(mOrganizer.getText().toString())
					+ "\",\"content\":\"" + jsonEscape(mDescription.getText().toString())
					+ "\",\"applyUnit\":\"" + mApply_org.getText().toString()
					+ "\",\"venueCounty\":\"" + city.getName()
					+ "\",\"venueProvince\":\"" + "重庆"
					+ "\",\"venueLongitude\":\"" + longitude
					+ "\",\"applydate\":\"" + od + "\"}";
			// Saved before validation so the field always holds the latest attempt for the -2
			// retry.
			apply = str;
			// Validation runs after the string is built, so a rejected form sends nothing but
			// still replaces the stored string.
			if (check()) {
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					submit_apply(apply, 0, UserBean.userBean.getUid());
				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.change_product:
			Intent intent = new Intent(getBaseContext(), SelectProActivity.class);
			// Concatenation turns huodongid into a String even when it is null.
			intent.putExtra("applyid", "" + huodongid);
			startActivityForResult(intent, 0);
			break;
		case R.id.dispatch_time:
			// The picker opens at the current time in 24-hour mode and reports back to listener.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(listener).setInitialDate(new Date())
					.setIs24HourTime(true).build().show();
			break;

		default:
			break;
		}
	}

	// 转义输入内容中的JSON特殊字符
	private static String jsonEscape(String value) {
		// JSONObject.quote escapes the text and wraps it in double quotes; dropping the first and
		// last character keeps only the escaped body, e.g. a"b becomes a\"b and an empty string
		// stays empty.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	private boolean check() {
		// Returns true only when every required field is filled and the phone passes one of the
		// two checks; each failure shows its own toast.
		boolean isV = false;

		// Contacts and count are trimmed before the empty test, the other fields are not, so a
		// field of only spaces passes for organizer or phone.
		if (TextUtils.isEmpty(mcontatcs.getText().toString().trim())
				|| TextUtils.isEmpty(mNum.getText().toString().trim())
				|| TextUtils.isEmpty(mDispatch_time.getText().toString())
				|| TextUtils.isEmpty(mOrganizer.getText().toString())
				|| TextUtils.isEmpty(mPhone.getText().toString())
				|| TextUtils.isEmpty(mCultural_product.getText().toString())
				|| TextUtils.isEmpty(mApply_org.getText().toString())) {
			Toast.makeText(getBaseContext(), "*项为必填项", Toast.LENGTH_SHORT).show();
			isV = false;
		} else {
			// The phone is accepted if either StringUtil.isMobileNO or StringUtil.checkPhone
			// accepts it.
			if (!StringUtil.isMobileNO(mPhone.getText().toString())
					&& !StringUtil.checkPhone(mPhone.getText().toString())) {
				Toast.makeText(getBaseContext(), "请输入正确的电话号码",
						Toast.LENGTH_SHORT).show();
				isV = false;
			} else {
				isV = true;
			}
		}
		return isV;
	}

	// 活动申请获取内容
	private void getapply(String id, String userid) {
		// POSTs the application id and user id; on code 0 it fills the ids, flags, coordinates and
		// form fields, and otherwise shows the server's msg and closes the screen.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams mNameValuePair = new HttpNameValuePairParams();
		mNameValuePair.add("id", id);
		mNameValuePair.add("userid", userid);

		MLog.e("获取活动申请url:" + UrlConstant.SERVER_URL + "v1/apply/");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/",
				mNameValuePair, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("获取活动申请result:" + result);
						// getString throws JSONException for any missing key, so one absent field
						// skips all the setText calls below, though ids read before it stay
						// assigned.
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONObject apply = jsonObject
										.getJSONObject("apply");
								String id = apply.getString("id");
								id_only = id;
								String Telphone = apply.getString("Telphone");
								String adminAreaId = apply
										.getString("adminAreaId");
								submit_adminareaid = adminAreaId;
								String applydate = apply.getString("applydate");
								String applyno = apply.getString("applyno");
								String applyUnit = apply.getString("applyUnit");
								String applyUnitId = apply
										.getString("applyUnitId");
								submit_applyunitid = applyUnitId;
								String content = apply.getString("content");
								String itemname = apply.getString("itemname");
								String itemoid = apply.getString("itemOid");
								submit_itemoid = itemoid;
								String linkman = apply.getString("linkMan");
								String pcount = apply.getString("pcount");
								// Read only so that a missing key fails the parse; the value is
								// not kept.
								apply.getString("resTypeId");
								String servertype = apply
										.getString("serverType");
								String showtime = apply.getString("showTime");
								String showunit = apply.getString("showUnit");
								apply.getString("venueCity");
								String venueCounty = apply
										.getString("venueCounty");

								String venueLatitude = apply
										.getString("venueLatitude");
								String venueLongitude = apply
										.getString("venueLongitude");
								apply.getString("venueProvince");
								String venueSpecific = apply
										.getString("venueSpecific");
								String venueStreet = apply
										.getString("venueStreet");
								// Set before getArea is called so the street callback can find the
								// saved street.
								strvenuestreet = venueStreet;

								String hasupdate = apply.getString("hasupdate");

								// The county is matched by display name; if none matches, the
								// spinner keeps its current county and the saved street is only
								// applied if that county's list contains it.
								for (int i = 0; i < AreaBean.areas.size(); i++) {
									if (venueCounty.equals(AreaBean.areas.get(i)
											.getName())) {
										mCity.setSelection(i);
										getArea(AreaBean.areas.get(i).getId());
										break;
									}
								}

								// An empty coordinate string falls back to the value stored on
								// UserBean.
								if (!TextUtils.isEmpty(venueLongitude)) {
									longitude = Double.parseDouble(venueLongitude);
								} else {
									longitude = UserBean.longitude;
								}
								if (!TextUtils.isEmpty(venueLatitude)) {
									latitude = Double.parseDouble(venueLatitude);
								} else {
									latitude = UserBean.latitude;
								}

								mOrder_id.setText(applyno);
								mOrder_time.setText(applydate);
								mApply_org.setText(applyUnit);
								// Values other than "0" and "1" leave isTiaopei at its current
								// value and the radio group unchanged.
								if (hasupdate.equals("0")) {
									isTiaopei = 0;
									mGroup_tiaopei.check(R.id.tiaopei_n);
								}
								if (hasupdate.equals("1")) {
									isTiaopei = 1;
									mGroup_tiaopei.check(R.id.tiaopei_y);
								}

								// Contacts are only fetched when the record already names a
								// product.
								if (!TextUtils.isEmpty(itemoid)) {
									get_lianxiren(itemoid);
								}

								mOrder_id.setText(applyno);
								mOrder_time.setText(applydate);
								mApply_org.setText(applyUnit);
								mAddress.setText(venueSpecific);
								mcontatcs.setText(linkman);
								mPhone.setText(Telphone);
								mCultural_product.setText(itemname);

								// Only service-type codes 1 and 2 produce text; get_lianxiren may
								// overwrite this field later.
								if (servertype.equals("1")) {
									mServe_type.setText("志愿服务");
								}
								if (servertype.equals("2")) {
									mServe_type.setText("政府购买");
								}
								mNum.setText(pcount);
								mDispatch_time.setText(showtime);
								mOrganizer.setText(showunit);
								mDescription.setText(content);
							} else {
								// A nonzero code closes the activity after the message, so the
								// form is never shown half loaded in that case.
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(),
										"" + msg, Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});

	}

	// 完成预约
	private void complete_apply(String userid, String applyid) {
		// POSTs user id and application id; the response code is parsed but nothing in the
		// activity changes with it.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams mNameValuePair = new HttpNameValuePairParams();
		mNameValuePair.add("userid", userid);
		mNameValuePair.add("applyid", applyid);

		MLog.e("完成预约url:" + UrlConstant.SERVER_URL + "v1/apply/complete");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL
				+ "v1/apply/complete", mNameValuePair,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("完成预约result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.getInt("code");
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});

	}

	// 退回申请单位
	private void back_org(String userid, String applyid) {
		// Same request shape as complete_apply against the return endpoint; the response code is
		// read and left unused.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams mNameValuePair = new HttpNameValuePairParams();
		mNameValuePair.add("userid", userid);
		mNameValuePair.add("applyid", applyid);

		MLog.e("退回申请单位url:" + UrlConstant.SERVER_URL + "v1/apply/back");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/back",
				mNameValuePair, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("退回申请单位result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.getInt("code");
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});

	}

	// 提交预约申请
	private void submit_apply(String applystr, int isinit, String userid) {
		// POSTs the JSON under "apply" with isinit and user id; code 0 shows success and closes,
		// code -2 resends with isinit 1, any other code shows msg and keeps the form open for
		// edits.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams mNameValuePair = new HttpNameValuePairParams();
		mNameValuePair.add("apply", applystr);
		mNameValuePair.add("isinit", isinit);
		mNameValuePair.add("userid", userid);

		MLog.e("提交申请申请 url:" + UrlConstant.SERVER_URL + "v1/apply/save");
		MLog.e("提交申请》》  " + applystr);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/save",
				mNameValuePair, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("提交申请申请 result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								Toast.makeText(getBaseContext(),
										"提交成功", Toast.LENGTH_SHORT).show();
								finish();
							} else if (code == -2) {
								if (LecoUtils
										.isNetworkAvailable(getBaseContext())) {
									// The retry sends the apply field rather than applystr; both
									// hold the same text when called from the submit button.
									submit_apply(apply, 1,
											UserBean.userBean.getUid());
								} else {
									Toast.makeText(getBaseContext(), "网络不可用",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(),
										"" + msg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});

	}

	// 获取作品联系人
	private void get_lianxiren(String id) {
		// GETs the product's contact info by id in the path; code 0 fills the volunteer labels and
		// service type, any other code shows msg and closes the whole activity.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams mNameValuePair = new HttpNameValuePairParams();

		MLog.e("预约选择作品后获取作品联系人 url:" + UrlConstant.SERVER_URL
				+ "v1/apply/iteminfo/" + id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL
				+ "v1/apply/iteminfo/" + id, mNameValuePair,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("预约选择作品后获取作品联系人 result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("item");
								for (int i = 0; i < jsonArray.length(); i++) {
									// Every pass reads element 0, so the labels show the array's
									// first item, and an empty array leaves them unchanged.
									JSONObject item = jsonArray.getJSONObject(0);
									item.getString("ItemType");
									String serverType = item
											.getString("serverType");
									String typename = item
											.getString("typename");
									String vollinkman = item
											.getString("vollinkman");
									String volname = item.getString("volname");
									String voltel = item.getString("voltel");

									mvoltype.setText(typename);
									mvolname.setText(volname);
									mvolren.setText(vollinkman);
									mvoltel.setText(voltel);

									if (serverType.equals("1")) {
										mServe_type.setText("志愿服务");
									}
									if (serverType.equals("2")) {
										mServe_type.setText("政府购买");
									}

								}
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(),
										"" + msg, Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});

	}

	// 获取区域下属街道列表
	private void getArea(String id) {
		// GETs the streets of one county; the "citys" array becomes a fresh AreaBean list that
		// replaces the street spinner's adapter.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams mNameValuePair = new HttpNameValuePairParams();

		MLog.e("获取区域url:" + UrlConstant.SERVER_URL + "v1/org/area/" + id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/org/area/"
				+ id, mNameValuePair, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("获取区域result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						List<AreaBean> areaBeans = new ArrayList<AreaBean>();
						JSONArray jsonArray = jsonObject.getJSONArray("citys");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							String id = item.getString("id");
							int order = item.getInt("order");
							String name = item.getString("name");

							AreaBean areaBean = new AreaBean();
							areaBean.setId(id);
							areaBean.setOrder(order);
							areaBean.setName(name);
							areaBeans.add(areaBean);

						}

						AreaAdapter streetAdapter = new AreaAdapter(
								getBaseContext(), areaBeans);
						mStreet.setAdapter(streetAdapter);

						// strvenuestreet is never cleared, so on later county changes the saved
						// name is searched again; with no match the spinner keeps the position the
						// new adapter starts at.
						if(!TextUtils.isEmpty(strvenuestreet)){
							for (int i = 0; i < areaBeans.size(); i++) {
								if (strvenuestreet.equals(areaBeans.get(i)
										.getName())) {
									mStreet.setSelection(i);
									// Returning only ends this callback once the saved street is
									// selected.
									return;
								}
							}
						}else{
							// With no saved street the first street is chosen.
							mStreet.setSelection(0);
						}

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
	}

}
