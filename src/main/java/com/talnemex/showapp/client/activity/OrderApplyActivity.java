/*
 * Drives a form for filing a new service application to the server. onCreate fetches the user's
 * starting application data and the chosen item's contact details, and each county choice loads
 * that county's streets. The location button geocodes the county and street and opens MapActivity
 * to get coordinates. The submit button packs the fields into JSON and posts them. The HTTP
 * callbacks, spinner listeners, geocoder and activity results all write shared fields: ids,
 * coordinates, isTiaopei and the JSON in apply. The order in which these writes land decides what
 * is sent.
 */
package com.talnemex.showapp.client.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * 订单，申请item
 * 
 */
public class OrderApplyActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * 标题栏
	 */
	private ActionBar actionBar;
	/** 返回键 */
	private Button mBack;
	/** 保存键 */
	private Button mSubmit;
	/** Button 定位 */
	private Button mLocation;
	/** textView的订单编号 */
	private TextView mOrder_id;
	/** textView 订单时间 */
	private TextView mOrder_time;
	/** 申请单位 textView */
	private TextView mApply_org;
	/** 区县 Spinner, 选择重庆主城区 */
	private Spinner mCity;
	/** 街道 Spinner */
	private Spinner mStreet;
	/** 详细地址 */
	private EditText mAddress;
	/** 联系人 */
	private EditText mcontatcs;
	/** 联系电话 */
	private EditText mPhone;
	/** 产品名称 */
	private EditText mCultural_product;
	/** 更改文化作品 */
	private Button mChange_product;
	/** 服务类型 */
	private EditText mServe_type;
	/** 服务人数 */
	private EditText mNum;
	/** 调度时间 */
	private EditText mDispatch_time;
	/** 主办单位 */
	private EditText mOrganizer;
	/** 演出内容描述*/
	private EditText mDescription;
	/** 志愿者类型 */
	private TextView mvoltype;
	/** 志愿者名称，地址 */
	private TextView mvolname;
	/** 志愿者，联系人 */
	private TextView mvolren;
	/** 志愿者，联系电话*/
	private TextView mvoltel;
	/** 是否调配 */
	private RadioGroup mGroup_tiaopei;
	/** 确定，提交 ,默认隐藏*/
	private Button mComplete;
	/** 返回，申请单位 ,默认隐藏*/
	private Button mBack_org;
	/** 是否调配 */
	private int isTiaopei = 0;
	/** 提交申请时，Post参数json格式 */
	private String apply;

	// 根据地址进行地理编码
	private GeoCoder mGeoCoder;
	// 定位
	private LocationClient mLocationClient;
	/** 选择时间 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Set to the "id" of each entry in the init response's apply array, so it ends up holding the
	 * last one.
	 */
	private String id_only = "";
	/** 提交的街道id */
	private String street_adminareaid;
	/** 提交的区县id */
	private String submit_adminareaid;
	/** 提交的文化作品id */
	private String submit_itemoid;
	/** 提交的文化作品名称 */
	private String submit_itemname;
	/** 提交的申请单位id */
	private String submit_applyunitid;
	/** 经纬度*/
	private double longitude;
	/**
	 * Coordinates sent as venueLatitude and venueLongitude. They start from UserBean's stored
	 * values and are overwritten by whichever arrives last: a successful geocode, the map screen's
	 * result, or a location fix.
	 */
	private double latitude;
	/**
	 * Copied from the init response's applyno and passed to SelectProActivity as "applyid". Until
	 * new_apply returns it is null, and the string concatenation then sends the text "null".
	 */
	private String huodongid;

	/**
	 * The extras are read before initUI, because initUI copies proname into the product field.
	 * Both network calls need UserBean.userBean to be non-null, since its uid is read here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		Intent intent = getIntent();
		if (intent != null) {
			submit_itemoid = intent.getStringExtra("proid");
			submit_itemname = intent.getStringExtra("proname");
		}

		// 初始化经纬度
		longitude = UserBean.longitude;
		latitude = UserBean.latitude;
		
		setContentView(R.layout.order_apply_layout);
		MLog.e("userBean = " + UserBean.userBean.getNickname() + " uid = " + UserBean.userBean.getUid());
		
		/** 初始化控件 */
		initUI();
		
		// Without a network, neither the init data nor the item contacts load. The form stays
		// without an order number, applicant unit or applyunitid, and check() will reject it.
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			new_apply(UserBean.userBean.getUid());
			get_lianxiren(submit_itemoid);
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		// Registers this screen with the app-wide ShowApp instance.
		ShowApp.getInstance().addActivity(this);
	}
	
	/**
	 * Pairs with onPause so the analytics agent records this screen's sessions.
	 */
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

	/**
	 * mGeoCoder is created only in initUI, so this relies on onCreate having reached initUI.
	 */
	@Override
	protected void onDestroy() {
		mGeoCoder.destroy();
		super.onDestroy();
	}

	private void initUI() {
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.title_layout);
		mBack = (Button) actionBar.getCustomView().findViewById(R.id.back);
		mSubmit = (Button) actionBar.getCustomView().findViewById(R.id.btn_ok);
		// Hides the navigation bar for this window.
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
		
		/** 隐藏，提交，返回申请单位 */
		mComplete.setVisibility(View.GONE);
		// The confirm and back-to-unit buttons start hidden.
		mBack_org.setVisibility(View.GONE);
		
		// Shows the proname extra, which is null if the caller passed none.
		mCultural_product.setText(submit_itemname);
		
		/** 区县设置adapter */
		AreaAdapter adapter = new AreaAdapter(getBaseContext(), AreaBean.areas);
		// The adapter and the listener below both index the shared static AreaBean.areas list, so
		// a spinner position maps straight to an entry there.
		mCity.setAdapter(adapter);		
		/** city下拉事件 */
		mCity.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Runs on a user choice and also when new_apply calls setSelection. The
						// new county id replaces the one from the init data, and that county's
						// streets are then fetched.
						submit_adminareaid = AreaBean.areas.get(position).getId();
						getArea(AreaBean.areas.get(position).getId());
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}

				});
		
		/** street 下拉事件 */
		mStreet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Left empty; the street is read through getSelectedItem when the location or submit
			// button is pressed.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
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

		/** 是否调配按钮点击事件*/
		mGroup_tiaopei
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The yes button sets 1 and the no button sets 0. Until a button is
						// checked the field keeps its default of 0, which is sent as hasupdate.
						if (checkedId == R.id.tiaopei_y) {
							isTiaopei = 1;

						}
						if (checkedId == R.id.tiaopei_n) {
							isTiaopei = 0;

						}
					}
				});
		
		
		// Geocode results come back asynchronously to coderResultListener.
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(coderResultListener);
	}
	
	 /**
	  * On a successful geocode the coordinates are replaced; on a null result or an error the
	  * current ones are kept. Either way MapActivity is started with the chosen coordinates under
	  * request code 2, and onActivityResult reads the answer back.
	  */
	 OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
					MLog.e("地理编码查询结果 result = "+result.toString());
					latitude = result.getLocation().latitude;
					longitude = result.getLocation().longitude;
					MLog.e("地理编码查询结果 latitude= "+latitude+"  longitude = "+longitude);
					
				}
				Intent intent_map = new Intent(getBaseContext(),MapActivity.class);
				intent_map.putExtra("latitude", latitude);
				intent_map.putExtra("longitude", longitude);
				startActivityForResult(intent_map, 2);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			}
		};
		
		/** 初始化定位*/
		private void initLocation(){
			// Asks the location client for high-accuracy fixes in gcj02 coordinates, using GPS and
			// including address details. Each non-null fix overwrites longitude and latitude.
			mLocationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("gcj02");
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			option.setOpenGps(true);//打开gps
			option.setLocationNotify(true);
			option.setIsNeedLocationDescribe(true);//返回位置语义化描述
			option.setIsNeedLocationPoiList(true);
			option.setIgnoreKillProcess(false);
			option.SetIgnoreCacheException(false);
			option.setEnableSimulateGps(false);
			mLocationClient.setLocOption(option);

			mLocationClient.registerLocationListener(new BDLocationListener() {
				
				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null ) {
						longitude = location.getLongitude();
						latitude = location.getLatitude();
						MLog.e("定位当前位置成功！经度="+location.getLongitude()+"  纬度"+location.getLatitude());
					}
				}
			});
			mLocationClient.start();
		}
		



	/**
	 * Results other than RESULT_OK are ignored. Request code 0 comes from SelectProActivity and
	 * code 2 from MapActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			if (requestCode == 0) {
				// The returned ProBean becomes the submitted item, and its contacts are fetched
				// again.
				ProBean bean = (ProBean) data.getSerializableExtra("pro");
				String id = bean.getItemoid();
				String name = bean.getItemname();
				MLog.e("文化作品id = "+id);
				submit_itemoid = id;
				mCultural_product.setText(name);
				get_lianxiren(id);
			}
			if (requestCode == 2) {
				// If an extra is missing, the value falls back to UserBean's stored coordinate,
				// not the current field.
				longitude = data.getDoubleExtra("longitude", UserBean.longitude); 
				latitude = data.getDoubleExtra("latitude", UserBean.latitude);
			}
		}
	}

	/** 检查输入提交事件*/
	private boolean check() {
		// Only the contact and count fields are trimmed, so the other required fields pass with
		// just spaces. The phone passes if either the mobile check or the general phone check
		// accepts it. Each failure shows a toast and returns false.
		boolean isProper = false;
		if(TextUtils.isEmpty(mcontatcs.getText().toString().trim())
				|| TextUtils.isEmpty(mNum.getText().toString().trim())
				|| TextUtils.isEmpty(mDispatch_time.getText().toString())
				|| TextUtils.isEmpty(mOrganizer.getText().toString())
				|| TextUtils.isEmpty(mPhone.getText().toString())
				|| TextUtils.isEmpty(mCultural_product.getText().toString())
				|| TextUtils.isEmpty(mApply_org.getText().toString())){
			Toast.makeText(getBaseContext(), "*项为必填项", Toast.LENGTH_SHORT).show();
			return isProper;
		}else if(!StringUtil.isMobileNO(mPhone.getText().toString()) &&
				!StringUtil.checkPhone(mPhone.getText().toString())){
			Toast.makeText(getBaseContext(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			return isProper;
		}else{
			isProper = true;
		}
		return isProper;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.location:
			MLog.e("dddd");
			// The geocode query is the county name plus the street name, always within 重庆市. The
			// result arrives asynchronously in coderResultListener, which opens MapActivity. The
			// street list is empty until getArea returns, or for a county with no streets.
			if(mStreet.getSelectedItem() == null){
				// Stops the geocode when no street is selected.
				Toast.makeText(getBaseContext(), "*项为必填项", Toast.LENGTH_SHORT).show();
				break;
			}
			mGeoCoder.geocode(new GeoCodeOption()
			.city("重庆市")
			.address("重庆市"+((AreaBean)mCity.getSelectedItem()).getName()+((AreaBean)mStreet.getSelectedItem()).getName()));
			
			break;
		case R.id.change_product:
			// Request code 0 matches the item branch in onActivityResult.
			Intent intent = new Intent(getBaseContext(),SelectProActivity.class);
			intent.putExtra("applyid", ""+huodongid);
			startActivityForResult(intent,0);
			break;
		case R.id.dispatch_time:
			// The picker starts at the current time in 24-hour mode; the listener writes the
			// chosen time into mDispatch_time.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
			.setListener(listener)
			.setInitialDate(new Date())
			.setIs24HourTime(true)
			.build()
			.show();
			break;
		case R.id.btn_ok:
			// The cast assumes the county spinner has a selection, which the static area list
			// provides.
			AreaBean city = (AreaBean)mCity.getSelectedItem();
			AreaBean street = (AreaBean)mStreet.getSelectedItem();
			if(street == null){
				Toast.makeText(getBaseContext(), "*项为必填项", Toast.LENGTH_SHORT).show();
				break;
			}
			// The applicant date is normalised to the picker's format. A 10-character yyyy-MM-dd
			// value gets " 00:00" appended; longer values are sent unchanged.
			String od = mOrder_time.getText().toString();
			if(od.length() <= 10){
				od += " 00:00";
			}
			// Every value is sent as a string. String.valueOf turns a null id into the text
			// "null", and coordinates become decimal text. Province and city are fixed to
			// Chongqing.
			JSONObject applyJson = new JSONObject();
			try {
				applyJson.put("linkMan", mcontatcs.getText().toString().trim());
				applyJson.put("venueStreet", String.valueOf(street.getName()));
				applyJson.put("pcount", mNum.getText().toString().trim());
				applyJson.put("applyno", mOrder_id.getText().toString());
				applyJson.put("telphone", mPhone.getText().toString());
				applyJson.put("userid", String.valueOf(UserBean.userBean.getUid()));
				applyJson.put("venueLatitude", String.valueOf(latitude));
				applyJson.put("applyUnitId", String.valueOf(submit_applyunitid));
				applyJson.put("itemOid", String.valueOf(submit_itemoid));
				applyJson.put("venueCity", "重庆市");
				applyJson.put("venueSpecific", mAddress.getText().toString());
				applyJson.put("hasupdate", String.valueOf(isTiaopei));
				applyJson.put("adminAreaId", String.valueOf(submit_adminareaid));
				applyJson.put("showTime", mDispatch_time.getText().toString());
				// Always empty here, because this screen only creates new applications.
				applyJson.put("id", "");
				applyJson.put("showUnit", mOrganizer.getText().toString());
				applyJson.put("content", mDescription.getText().toString());
				applyJson.put("applyUnit", mApply_org.getText().toString());
				applyJson.put("venueCounty", String.valueOf(city.getName()));
				applyJson.put("venueProvince", "重庆");
				applyJson.put("venueLongitude", String.valueOf(longitude));
				applyJson.put("applydate", od);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON is kept in a field so the dialog for code -2 can resend it. It is built
			// before check() runs, but it is posted only if check() passes, first with isinit 0.
			apply = applyJson.toString();
			if(check()){
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					submit_apply(apply,0,UserBean.userBean.getUid());
				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes the chosen time as "yyyy-MM-dd HH:mm", which the submit step sends as showTime.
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
	
	/** 进入新增申请 ,根据userId 初始化申请信息 */
	private void new_apply(String id){
		
		// GET v1/apply/init/{userId}. The callback fills the order number, date, applicant unit
		// and the ids used at submit time.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		final HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("新增初始化申请url:"+UrlConstant.SERVER_URL+"v1/apply/init/"+id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL+"v1/apply/init/"+id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("新增初始化申请result:"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Each array entry overwrites the same fields and views, so with several
					// entries the last one wins.
					if (code == 0) {
						JSONArray apply = jsonObject.getJSONArray("apply");
						for (int i = 0; i < apply.length(); i++) {
							JSONObject object = apply.getJSONObject(i);
							String id = object.getString("id");
							id_only = id;
							String adminareaid = object.getString("adminareaid");
							street_adminareaid = adminareaid;
							String upadminareaid = object.getString("upadminareaid");//区县id
							submit_adminareaid = upadminareaid;
							String applydate = object.getString("applydate");
							String applyno = object.getString("applyno");
							huodongid = applyno;
							String applyunit = object.getString("applyunit");// 申请单位
							String applyunitid = object.getString("applyunitid");//申请单位id
							submit_applyunitid = applyunitid;
							String hasupdate = object.getString("hasupdate");//是否调配
							mOrder_id.setText(applyno);
							mOrder_time.setText(applydate);
							mApply_org.setText(applyunit);
							
							// Checking a button fires the group listener, so isTiaopei
							// follows hasupdate ("0" checks no, anything else yes).
							mGroup_tiaopei.check("0".equals(hasupdate) ? R.id.tiaopei_n : R.id.tiaopei_y);
 						}
						int index = -1;
						if(index == -1){
							// Finds upadminareaid in the static area list and selects it. That
							// fires the county listener, which calls getArea, and getArea then
							// picks the street matching street_adminareaid.
							for(int i=0;i<AreaBean.areas.size();i++){
								if(AreaBean.areas.get(i).getId().equals(submit_adminareaid)){
									index = i;
									break;
								}
							}
							mCity.setSelection(index);
							return;
						}
						
						mCity.setSelection(index);
					} else{
						// A non-zero code shows the server's msg and leaves the form empty.
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), msg+"", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	
	}
	
	/** 
	 * 提交申请 
	 * @param applystr  申请的参数json字符串
	 * @param isinit  通常情况下，初始化为0，重新提交为1
	 * @param userid  用户id
	 */
	private void submit_apply(String applystr,int isinit,String userid){
		// POSTs form parameters apply, isinit and userid to v1/apply/save.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		final HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("apply", applystr);
		httpParms.add("isinit", isinit);
		httpParms.add("userid", userid);
		MLog.e("提交申请申请 url:"+UrlConstant.SERVER_URL+"v1/apply/save");
		MLog.e("提交申请》》  "+applystr);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL+"v1/apply/save", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("提交申请申请 result:"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Code 0 shows the server message and closes the screen.
					if (code == 0) {// 0为成功
						String msg = jsonObject.getString("msg");// 返回提交申请的msg
						Toast.makeText(getBaseContext(), ""+msg, Toast.LENGTH_SHORT).show();
						finish();
					}else if(code == -2){ //弹出对话框，-2政府购买提交，isinit为1
						AlertDialog.Builder bexit = new AlertDialog.Builder(OrderApplyActivity.this);
						bexit.setTitle("政府购买");
						bexit.setMessage("该产品是政府购买产品,需自行付费?");
						bexit.setNegativeButton("取消", null);
						bexit.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (LecoUtils.isNetworkAvailable(getBaseContext())) {
									// Resends the JSON in the apply field, which comes from the
									// last submit press, with isinit set to 1. The answer goes
									// through this same callback again.
									submit_apply(apply,1,UserBean.userBean.getUid());
								} else {
									Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
								}
							}
						});
						bexit.create().show();
					}else{
						String msg = jsonObject.getString("msg");// 返回提交申请的msg
						Toast.makeText(getBaseContext(), ""+msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	
	}
	
	/** 选择作品后获取作品联系人 */
	private void get_lianxiren(String itemoid){
		
		// GET v1/apply/iteminfo/{itemoid}. A null itemoid becomes "null" in the URL through string
		// concatenation.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		final HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("预约选择作品后获取作品联系人 url:"+UrlConstant.SERVER_URL+"v1/apply/iteminfo/"+ itemoid);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL+"v1/apply/iteminfo/" + itemoid , httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("预约选择作品后获取作品联系人 result:"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						JSONArray item = jsonObject.getJSONArray("item");
						for (int i = 0; i < item.length(); i++) {
							JSONObject jsonObject2 = item.getJSONObject(0);
							String itemtype = jsonObject2.getString("ItemType");
							String serverType = jsonObject2.getString("serverType");
							String typename = jsonObject2.getString("typename");
							String vollinkman = jsonObject2.getString("vollinkman");
							String volname = jsonObject2.getString("volname");
							String voltel = jsonObject2.getString("voltel");
							
							mvoltype.setText(typename);
							mvolname.setText(volname);
							mvolren.setText(vollinkman);
							mvoltel.setText(voltel);
							
							// serverType "1" shows volunteer service and "2" shows government
							// purchase. Any other value leaves the previous text in place.
							if(serverType.equals("1")){
								mServe_type.setText("志愿服务");
							}
							if(serverType.equals("2")){
								mServe_type.setText("政府购买");
							}
 						}
					}else{
						// 需清空相关联系人数据，置为空
						mCultural_product.setText("");
						// Clearing the product text makes check() fail until another item is
						// chosen. Clearing submit_itemoid means an empty itemOid would be sent.
						submit_itemoid = "";
						mvoltype.setText("");
						mvolname.setText("");
						mvolren.setText("");
						mvoltel.setText("");
						mServe_type.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	
	}
	
	/** 获取街道数据*/
	private void getArea(String id){
		
		// GET v1/org/area/{countyId}. Each successful reply replaces the street spinner's adapter
		// with a new list built from the citys array.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		final HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取区域url:"+UrlConstant.SERVER_URL+"v1/org/area/"+id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL+"v1/org/area/"+id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("获取区域result:"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						List<AreaBean> areaBeans = new ArrayList<>();
						JSONArray citys = jsonObject.getJSONArray("citys");
						for (int i = 0; i < citys.length(); i++) {
							JSONObject object = citys.getJSONObject(i);
 							String id = object.getString("id");
							int order = object.getInt("order");
							String name = object.getString("name");
							AreaBean bean = new AreaBean();
							bean.setId(id);
							bean.setOrder(order);
							bean.setName(name);
							areaBeans.add(bean);
 						}
						AreaAdapter adapter = new AreaAdapter(getBaseContext(), areaBeans);
						mStreet.setAdapter(adapter);
						// Selects the street whose id equals street_adminareaid from the init
						// data. If init has not returned or no id matches, the spinner keeps its
						// default position.
						if (areaBeans.size() > 0) {
							for (int i =0;i<areaBeans.size();i++) {
								// 初始化数据可能尚未返回
								if(street_adminareaid != null && street_adminareaid.equals(areaBeans.get(i).getId())){
									mStreet.setSelection(i);
									return;
								}
							}
						} 
					}else{
						// A non-zero code leaves the previous street adapter in place.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	
	}


}
