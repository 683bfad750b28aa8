/*
 * Converts dip to pixels, rounded to nearest: 3 dip at density 1.5 gives 5.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtils {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
