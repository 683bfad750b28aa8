/*
 * Runs once at process start to set up the map SDK, the SMS SDK with its app key and secret, and
 * the shared ImageLoader with its default configuration.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Application;

import cn.smssdk.SMSSDK;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 小量车主端应用入口
 *
 */
public class XiaoliangDriverApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		
		// 初始化universalimageloader
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
