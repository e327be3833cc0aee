package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng online config SDK, which can't be had here: the parameters are the Java system
 * properties of this machine ("cultureserver", "imgserver"), "" when unset.
 */
public class OnlineConfigAgent {
	private static final String[] KEYS = { "cultureserver", "imgserver" };
	private static OnlineConfigAgent instance;
	private boolean debugMode;

	public static synchronized OnlineConfigAgent getInstance() {
		if (instance == null) {
			instance = new OnlineConfigAgent();
		}
		return instance;
	}

	/** Nothing to fetch: the properties are read when asked for. */
	public void updateOnlineConfig(Context context) {
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public String getConfigParams(Context context, String key) {
		return System.getProperty(key, "");
	}

	/** Hands the parameters to the listener, posted on the main looper. */
	public void setOnlineConfigListener(final UmengOnlineConfigureListener listener) {
		final JSONObject json = new JSONObject();
		try {
			for (String key : KEYS) {
				json.put(key, getConfigParams(null, key));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onDataReceived(json);
			}
		});
	}
}
