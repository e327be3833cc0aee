package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK's initializer, which can't be had here: the stand-ins need no set-up. */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
