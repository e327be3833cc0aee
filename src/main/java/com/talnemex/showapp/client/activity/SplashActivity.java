/*
 * Shows a full-screen splash image for 4 seconds, then opens HomeActivity and finishes itself.
 * When the network is up, it also downloads the area list (parent id "0") and the product types
 * and starts a Baidu location client. These fill static state: AreaBean.areas, UserBean.proType
 * and UserBean's position fields. The lists are also cached through ACache under "area" and
 * "type". The area download and the location fix can arrive in either order, so both callbacks run
 * the same address-to-area match to set UserBean.userArea.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.ACache;
import com.talnemex.showapp.client.util.CharacterParser;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private CharacterParser characterParser = new CharacterParser();
	/**
	 * Created during construction on the UI thread, so the delayed Runnable runs there and can
	 * start an activity; onDestroy clears it.
	 */
	private final Handler mHandler = new Handler();
    private LocationClient mLocationClient;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置了splash画面。
		ImageView view = new ImageView(this);
		view.setBackgroundResource(R.drawable.splash);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(view);
		/**
		 * 在无网络情况下，不做任何网络准备工作。
		 */
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			getArea("0");
			get_pro_type();

			initLocation();
			
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		// The timer does not wait for the requests or the location fix; after 4000 ms HomeActivity
		// opens whether or not they have finished, and also when there is no network.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}, 4000);

	}

	public void onResume() {
		super.onResume();
		// Umeng analytics pairs this call with the onPause call below to time the page.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Left before the delay ends (Back): the home screen is not opened after all.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	

	
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
        // Each fix overwrites UserBean.longitude, latitude and addArea, then looks for an area
        // name inside the address string.
        mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation mlocation) {
				if (mlocation != null) {
					UserBean.longitude=mlocation.getLongitude();
					UserBean.latitude=mlocation.getLatitude();
					UserBean.addArea=mlocation.getAddrStr();
					MLog.e("定位当前位置成功！经度="+mlocation.getLongitude() + "  纬度" + mlocation.getLatitude()+" "+UserBean.addArea);
					
					// Skipped while the area list is still empty; getArea's callback runs the same
					// match once the list arrives.
					if(AreaBean.areas.size()>0&&!TextUtils.isEmpty(UserBean.addArea)){
						for(int i=0;i<AreaBean.areas.size();i++){
							// The first matching area wins; for example, if the names at index 2
							// and index 5 both occur in the address, index 2 is chosen and the
							// return ends the search.
							if(UserBean.addArea.contains(AreaBean.areas.get(i).getName())){
								UserBean.userArea=AreaBean.areas.get(i);
								MLog.e("定位的区域>> "+UserBean.userArea.getName());
							    return;
							}
						}
					}

				}
			}
		});
        mLocationClient.start();
	}
	
	

	

	/**
	 * 省市区
	 * 
	 * @param addressId
	 */
	private void getArea(String addressId) {

		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

		MLog.e("获取区域url:" + UrlConstant.SERVER_URL + "v1/org/area/" + addressId);
		// A GET with no parameters; the parent id is appended to the path, so "0" requests
		// ".../v1/org/area/0".
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/org/area/" + addressId, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("获取区域result:" + result);
						try {

							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// The shared list is cleared before it is refilled, so a repeated
								// download replaces the entries instead of adding duplicates.
								AreaBean.areas.clear();
								JSONArray citys=jsonObject.getJSONArray("citys");
								for(int i=0;i<citys.length();i++){
									JSONObject o=citys.getJSONObject(i);
									String id = o.getString("id");
									int order = o.getInt("order");
									String name = o.getString("name");
									
									AreaBean area=new AreaBean();
									area.setId(id);
									area.setOrder(order);
									area.setName(name);
									String pinyin = characterParser.getSelling(name);
									// The sort letter is the first character of getSelling's
									// result, uppercased; a string starting "beijing" gives "B",
									// while one starting with a digit fails the [A-Z] test and
									// gets "#".
									String sortString = pinyin.substring(0, 1).toUpperCase();
									if (sortString.matches("[A-Z]")) {
										area.setSortLetters(sortString.toUpperCase());
									} else {
										area.setSortLetters("#");
									}
									
									AreaBean.areas.add(area);
								}
								// The whole rebuilt list is stored under "area", replacing any
								// earlier cached copy.
								ACache.get(getBaseContext()).put("area", (Serializable) AreaBean.areas);
								
								// This repeats the listener's match in case the location fix
								// arrived before the list; if addArea is still empty, the listener
								// does the match later.
								if(AreaBean.areas.size()>0&&!TextUtils.isEmpty(UserBean.addArea)){
									for(int i=0;i<AreaBean.areas.size();i++){
										if(UserBean.addArea.contains(AreaBean.areas.get(i).getName())){
											UserBean.userArea=AreaBean.areas.get(i);
											MLog.e("定位的区域>> "+UserBean.userArea.getName());
										    return;
										}
									}
								}
								
							} else {
								// For a nonzero code the server's "msg" is shown; if "msg" is
								// missing, getString throws and the catch below only logs it.
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), ""+msg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void get_pro_type() {

		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

		MLog.e("获取产品类型url:" + UrlConstant.SERVER_URL + "v1/res/all");
		// Product types come from a single GET of ".../v1/res/all" with no parameters.
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/res/all", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("获取产品类型result:" + result);
				try {

					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// The list is cleared first, so the entries added below replace whatever
						// an earlier call left in UserBean.proType.
						UserBean.proType.clear();
						JSONArray res = jsonObject.getJSONArray("res");
						for(int i = 0 ;i<res.length()-1;i++){
							JSONObject o = res.getJSONObject(i);
							String id  = o.getString("id");
							String ord = o.getString("ord");
							String providerType = o.getString("providerType");
							String typename = o.getString("typename");
							String upid = o.getString("upid");
							String imgurl=o.getString("imgurl");
							
							ProTypeBean pro = new ProTypeBean();
							pro.setId(id);
							// "ord" arrives as a string and is parsed to an int for the bean.
							pro.setOrd(Integer.parseInt(ord));
							pro.setProviderType(providerType);
							pro.setTypename(typename);
							pro.setUpid(upid);
							pro.setImgUrl(imgurl);
							
							UserBean.proType.add(pro);
						}
						// An entry with an empty id and a fixed label is added after the loop, so
						// it always sits at the end of the list.
						ProTypeBean pro = new ProTypeBean();
						pro.setId("");
						pro.setTypename("分类不限");
						UserBean.proType.add(pro);
						// The list is cached under "type" only after that final entry is added, so
						// the cached copy includes it.
						ACache.get(getBaseContext()).put("type", (Serializable) UserBean.proType);
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void showDialog(String reason) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("由于" + reason + "\n程序将关闭！");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShowApp.getInstance().exit();
			}
		});

		alertDialog.create().show();
	}
}
