/*
 * Formats numbers to a fixed count of decimal places, and takes the last path segment of a URL.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import android.text.TextUtils;

public class StringUtils {
	public static String getNumberFormat(int decimalsLen, double num) {
		return String.format("%." + decimalsLen + "f", num);
	}

	public static String getNumberFormat(int decimalsLen, float num) {
		return String.format("%." + decimalsLen + "f", num);
	}

	public static String getNumberFormat(int decimalsLen, int num) {
		// The int is widened to double because %f rejects integer arguments; for example (2, 5)
		// gives "5.00" in the default locale.
		return String.format("%." + decimalsLen + "f", (double) num);
	}

	public static String getFileName(String url) {
		String[] strings = TextUtils.split(url, "/");
		// For "a/b/c.png" this yields "c.png".
		return strings[strings.length - 1];
	}
}
