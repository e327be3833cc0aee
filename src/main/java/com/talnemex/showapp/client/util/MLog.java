/*
 * Static wrappers over android.util.Log that tag every message with one fixed tag and log only
 * while DEBUG is true.
 */
package com.talnemex.showapp.client.util;

import android.util.Log;

/**
 * 自己定义的log日志输出
 */

public class MLog {
	/**
	 * Nothing here changes DEBUG, so every message is logged unless this value is edited.
	 */
	private static boolean DEBUG = true;
	private static String TAG = "leco-showapp";
	
	public static void i(String inf){
		if(DEBUG){
			Log.i(TAG, inf);
		}
	}
	
	public static void d(String inf){
		if(DEBUG){
			Log.d(TAG, inf);
		}
	}
	
	public static void e(String inf){
		if(DEBUG){
			Log.e(TAG, inf);
		}
	}
}
