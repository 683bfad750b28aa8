/*
 * Defines the push server address and joins host, port and project name into the base URL; system
 * properties push.host and push.port override the defaults.
 */
package com.galsabex.xiaoliangshipments.driver.constant;

import android.text.TextUtils;

/**
 * 该类用来定义整个应用使用到的网络相关地址常量
 */
public class NetConstant {
	public static final String HOST = System.getProperty("push.host", "http://192.168.1.109");
	/**
	 * Integer.getInteger falls back to 8080 when the property is missing or not an integer.
	 */
	public static final int PORT = Integer.getInteger("push.port", 8080);
	public static final String PROJECT_NAME = "PushServer";

	/**
	 * 获取基本的URL
	 */
	public static String getBaseURL() {
		StringBuilder baseUrl = new StringBuilder();
		baseUrl.append(HOST);
		baseUrl.append(":");
		baseUrl.append(PORT);
		// An empty PROJECT_NAME gives a URL of just host:port, with no trailing path.
		if (!TextUtils.isEmpty(PROJECT_NAME)) {
			baseUrl.append("/");
			baseUrl.append(PROJECT_NAME);
		}
		return baseUrl.toString();
	}

}
