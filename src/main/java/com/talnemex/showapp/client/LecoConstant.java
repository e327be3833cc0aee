/*
 * Builds the app's storage paths under the external storage root: a showapp folder plus source,
 * photo and cache subfolders.
 */
package com.talnemex.showapp.client;

import android.os.Environment;

public class LecoConstant
{
	/** sdcard地址*/
	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath()+"/showapp";
	/** 用户资源存放地址*/
	public static String SDCARD_PATH_SOURCE = SDCARD_PATH+"/source/";
	/** 渠道商图片存放地址*/
	public static String SDCARD_PATH_PHOTO = SDCARD_PATH+"/photo/";
	public static String SDCARD_cache = SDCARD_PATH+"/cache/";
}
