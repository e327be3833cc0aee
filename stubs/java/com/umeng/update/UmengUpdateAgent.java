package com.umeng.update;

import android.content.Context;

/** Stand-in for the Umeng update SDK, which can't be had here: does nothing. */
public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}
