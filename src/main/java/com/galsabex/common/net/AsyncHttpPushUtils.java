/*
 * Sends POST requests through one shared asynchronous client, resolving each relative url against
 * NetConstant.getBaseURL().
 */
package com.galsabex.common.net;

import com.galsabex.xiaoliangshipments.driver.constant.NetConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 推送服务的Http工具类，地址为NetConstant.getBaseURL()
 */
public class AsyncHttpPushUtils {
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Set once when the class loads: 30 seconds, in milliseconds, for every request made
		// through this client.
		client.setTimeout(30 * 1000);
	}

	/**
	 * post请求
	 */
	public static void post(String url, RequestParams params,
			NetMessageResponseHandler responseHandler) {
		client.post(NetConstant.getBaseURL() + url, params, responseHandler);
	}
}
