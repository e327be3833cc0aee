/*
 * Shows a map centred on a coordinate passed in the intent, or on UserBean's static latitude and
 * longitude, with a draggable marker at that point. The geocoder reverse-geocodes the start point
 * and each drag end, and its listener writes the address into the text view. Dragging also updates
 * the latitude and longitude fields, which the ok button returns to the caller as extras with
 * RESULT_OK. The look flag hides that button, leaving the map view-only.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.util.MLog;
import com.umeng.analytics.MobclickAgent;

public class MapActivity extends Activity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView textView;
	private Button button;
	/**
	 * Current point: starts as the intent's value, follows the marker after each drag and is read
	 * by the ok button.
	 */
	private double latitude, longitude;// 地图坐标
	/**
	 * True when the screen is opened only for viewing; initUI hides the ok button then.
	 */
	private boolean look;
	private LatLng point;// 坐标
	private Marker marker;
	private GeoCoder mGeoCoder;

	/**
	 * Shared listener for mGeoCoder's replies; the reverse result fills the address text.
	 */
	OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null) {
				textView.setText(result.getAddress());
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Forward results change the fields only when the search reports NO_ERROR.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				MLog.e("地理编码查询结果 result = " + result.toString());
				latitude = result.getLocation().latitude;
				longitude = result.getLocation().longitude;
				MLog.e("地理编码查询结果 latitude= " + latitude + "  longitude = " + longitude);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras default to UserBean's coordinate, and a passed 0 is replaced by it
			// too: an intent with latitude 0 and longitude 116.4 yields UserBean.latitude and
			// 116.4.
			longitude = intent.getDoubleExtra("longitude", UserBean.longitude);
			latitude = intent.getDoubleExtra("latitude", UserBean.latitude);
			look = intent.getBooleanExtra("look", false);

			if (longitude == 0) {
				longitude = UserBean.longitude;
			}
			if (latitude == 0) {
				latitude = UserBean.latitude;
			}

			MLog.e("MapActivity latitude= " + latitude + "  longitude = " + longitude);
		}

		setContentView(R.layout.map_layout);
		// Created before initUI, which sends the first reverse-geocode request through it.
		mGeoCoder = GeoCoder.newInstance();
		initUI();
		ShowApp.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs the activity's resume, pause and destroy forwarded to it.
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder and map created in onCreate before super.onDestroy.
		mGeoCoder.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
	}
	
	private void initUI() {
		textView = (TextView) findViewById(R.id.address);
		button = (Button) findViewById(R.id.ok);
		mMapView = (MapView) findViewById(R.id.bmapView);
		if (look) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.localtion);
		// Built after onCreate has settled latitude and longitude, so the camera, the marker and
		// the first reverse geocode all use the same start point.
		point = new LatLng(latitude, longitude);
		// 构建地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15)
				.build();

		// 构造MapStatusUpdate
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(u);
		mBaiduMap.setMyLocationEnabled(true);

		// draggable(true) is what lets the drag listener below fire.
		OverlayOptions options = new MarkerOptions().position(point)
				.icon(bitmap).zIndex(15).draggable(true);
		marker = (Marker) (mBaiduMap.addOverlay(options));

		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
			}

			// Only the end of a drag is handled: it asks for the new point's address and moves the
			// stored coordinate there, so the ok button returns where the marker was dropped.
			public void onMarkerDragEnd(Marker marker) {
				mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption())
						.location(marker.getPosition()));
				latitude = marker.getPosition().latitude;
				longitude = marker.getPosition().longitude;
			}

			public void onMarkerDragStart(Marker marker) {
			}
		});

		mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(point));
		mGeoCoder.setOnGetGeoCodeResultListener(coderResultListener);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new intent carries only the two doubles, under the keys latitude and
				// longitude.
				Intent intent = new Intent();
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				MLog.e("返回的经纬度》》  latitude = " + latitude + "  longitude = "
						+ longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
