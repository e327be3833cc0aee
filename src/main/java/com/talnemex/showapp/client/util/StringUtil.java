/*
 * Checks text against fixed patterns; null counts as empty in isEmpty and as invalid in the other
 * two.
 */
package com.talnemex.showapp.client.util;

/**
 * 字符串检查
 */
public class StringUtil {

	/** null或""时为true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 手机号：1开头，第二位3-9，共11位 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so 13912345678 passes and a 10-digit number
		// fails.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 固定电话：可带0开头的区号（可用-隔开），号码7-8位，如 023-12345678、88888888 */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}");
	}
}
