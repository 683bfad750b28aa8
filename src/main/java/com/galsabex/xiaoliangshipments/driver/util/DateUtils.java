/*
 * Formats epoch milliseconds in the device's default time zone. Each call makes a new
 * SimpleDateFormat, so no instance of that non-thread-safe class is shared.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

	/** 例如 2016-03-08 14:30 */
	public static String getDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** 例如 2016-03-08 */
	public static String getYYMMDD(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
