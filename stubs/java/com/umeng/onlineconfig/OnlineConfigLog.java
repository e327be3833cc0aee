package com.umeng.onlineconfig;

import android.util.Log;

/** Stand-in for the Umeng online config SDK's log: writes to the Android log. */
public class OnlineConfigLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
