package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK, which can't be had here: this machine has no position fix, so the
 * location is taken from the Java system properties location.latitude, location.longitude and
 * location.address, by default a point at 解放碑 in 重庆市渝中区. start() delivers it once.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Posts the location to the listeners on the main looper. */
	public void start() {
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("location.latitude", "29.5578")),
				Double.parseDouble(System.getProperty("location.longitude", "106.5772")),
				System.getProperty("location.address", "重庆市渝中区民族路解放碑"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
