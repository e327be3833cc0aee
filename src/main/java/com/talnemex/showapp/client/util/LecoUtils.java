/*
 * Static helpers over Android services. The only shared state is one SharedPreferences file, which
 * getSerialNumber fills once. The network methods share getActiveNetwork, which turns a missing
 * ConnectivityManager into null so that callers see no connection. The other methods read system
 * services, network interfaces, the clock or files directly.
 */
package com.talnemex.showapp.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

/**
 * 常用工具：网络状态、设备标识、IP、键盘、日期、缩略图、文件大小、单位换算
 */
public class LecoUtils {
	/**
	 * Used both as the SharedPreferences file name and as the key inside that file.
	 */
	private static final String SH_DEVICE = "sh device";

	/** 当前网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 1 = WiFi, 0 = 手机网络, -1 = 没有连接 */
	public static int isWifiOrPhone(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		// Other connected types, such as Ethernet, also give -1.
		return -1;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 手机的IMEI，取不到时为null */
	public static String getIMEI(Context context) {
		// Any exception, such as a missing phone permission or a null TelephonyManager, gives
		// null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 设备序列号，作为clientid发送。系统不给序列号时用ANDROID_ID，再没有就用一次生成并保存的随机号，
	 * 所以不会为null
	 */
	public static String getSerialNumber(Context context) {
		String serial = Build.SERIAL;
		// Build.UNKNOWN is the value the system reports when it has no serial.
		if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
			serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(serial)) {
			SharedPreferences sp = context.getSharedPreferences(SH_DEVICE, Context.MODE_PRIVATE);
			serial = sp.getString(SH_DEVICE, null);
			if (serial == null) {
				// A UUID without dashes is 32 hex digits, and the first 16 are kept. commit writes
				// synchronously, so later calls that also find no serial and no ANDROID_ID read
				// this same value.
				serial = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				sp.edit().putString(SH_DEVICE, serial).commit();
			}
		}
		return serial;
	}

	/** WiFi的ip地址，如 192.168.1.5 */
	public static String getWifiIP(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// With no WifiManager or no connection info, ip is 0 and the result is 0.0.0.0.
		int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
		// The int holds the address low byte first: 0x0501A8C0 gives 192.168.1.5.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/** 手机网络的ip地址：第一个非回环的IPv4地址，没有时为"" */
	public static String getLocalIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A four-byte address is IPv4, so IPv6 addresses are passed over.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 隐藏软键盘 */
	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 明天，yyyy-MM-dd */
	public static String getTomoData() {
		return getDayAfter(1);
	}

	/** 后天，yyyy-MM-dd */
	public static String getTheDayData() {
		return getDayAfter(2);
	}

	private static String getDayAfter(int days) {
		Calendar calendar = Calendar.getInstance();
		// Calendar carries over the ends of months and years, so the last day of a month plus 1 is
		// the first day of the next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** 图片文件的缩略图，按比例缩小后裁成width×height */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Integer division takes the smaller ratio, so neither side falls below the target. A
		// 4000×3000 image for 200×200 gives min(20, 15) = 15. An image smaller than the target
		// gives 0, which is raised to 1.
		int scale = Math.min(options.outWidth / width, options.outHeight / height);
		options.inSampleSize = Math.max(scale, 1);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// extractThumbnail crops to width×height around the centre, and OPTIONS_RECYCLE_INPUT
		// recycles the decoded bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 视频的缩略图，kind为MediaStore.Video.Thumbnails.MINI_KIND或MICRO_KIND */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 文件大小，单位字节 */
	public static long getFileSize(File file) {
		return file.length();
	}

	/** dp转成px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5
		// = 5px.
		return (int) (dpValue * scale + 0.5f);
	}
}
