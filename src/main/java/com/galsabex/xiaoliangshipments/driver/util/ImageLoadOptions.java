/*
 * Builds Universal Image Loader options that cache in memory and on disk and show one placeholder
 * for every state.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载参数，drawableRes 为加载中、地址为空和加载失败时显示的图片
 */
public class ImageLoadOptions {

	public static DisplayImageOptions getOptions(int drawableRes) {
		return getOptions(drawableRes, 0);
	}

	/** cornerRadius 为圆角半径(像素) */
	public static DisplayImageOptions getOptions(int drawableRes, int cornerRadius) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes).showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes).cacheInMemory(true).cacheOnDisk(true);
		// A radius of 0 or less keeps the loader's default displayer, so getOptions(res) gives
		// square corners.
		if (cornerRadius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
		}
		return builder.build();
	}
}
