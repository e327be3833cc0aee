package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's geocoder, which can't be had here: it knows the places of the table
 * below, in 重庆市's main districts. An address is the place whose name stands last in it (the most
 * precise one); a point is the address of the nearest place within 50 km. Results are posted on the
 * main looper.
 */
public class GeoCoder {
	/** Name, the district it lies in ("" for a district), latitude, longitude. */
	private static final Object[][] PLACES = {
			{ "渝中区", "", 29.5530, 106.5690 }, { "解放碑", "渝中区", 29.5578, 106.5772 },
			{ "朝天门", "渝中区", 29.5660, 106.5880 }, { "江北区", "", 29.5750, 106.5450 },
			{ "观音桥", "江北区", 29.5753, 106.5328 }, { "南岸区", "", 29.5230, 106.5630 },
			{ "南坪", "南岸区", 29.5300, 106.5650 }, { "沙坪坝区", "", 29.5410, 106.4580 },
			{ "三峡广场", "沙坪坝区", 29.5575, 106.4570 }, { "九龙坡区", "", 29.5020, 106.5110 },
			{ "杨家坪", "九龙坡区", 29.5058, 106.5123 }, { "大渡口区", "", 29.4840, 106.4830 },
			{ "渝北区", "", 29.7180, 106.6310 }, { "巴南区", "", 29.4020, 106.5400 },
			{ "北碚区", "", 29.8250, 106.3970 } };
	private static final double MAX_KM = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		String address = option.address == null ? "" : option.address;
		Object[] best = null;
		int bestIndex = -1;
		for (Object[] place : PLACES) {
			String name = (String) place[0];
			int index = address.lastIndexOf(name);
			if (index > bestIndex || index >= 0 && index == bestIndex && name.length() > ((String) best[0]).length()) {
				best = place;
				bestIndex = index;
			}
		}
		final GeoCodeResult result = best == null
				? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, address, null)
				: new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, new LatLng((Double) best[2], (Double) best[3]));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	/** Releases the geocoder: results not yet delivered are dropped, and its listener is let go. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.location;
		Object[] nearest = null;
		double nearestKm = MAX_KM;
		for (Object[] place : PLACES) {
			double north = (Double) place[2] - point.latitude;
			double east = ((Double) place[3] - point.longitude) * Math.cos(Math.toRadians(point.latitude));
			double km = Math.hypot(north, east) * 111.2;
			if (km <= nearestKm) {
				nearest = place;
				nearestKm = km;
			}
		}
		final ReverseGeoCodeResult result = nearest == null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, "重庆市" + nearest[1] + nearest[0]);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
