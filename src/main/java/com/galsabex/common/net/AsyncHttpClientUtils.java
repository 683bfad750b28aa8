/*
 * Wraps one shared AsyncHttpClient, given a 30-second timeout once at class load, behind static
 * GET, POST and download helpers. Relative paths are joined to a base URL taken from the
 * server.url system property, or from a fixed default. Responses go straight to the caller's
 * handler.
 */
package com.galsabex.common.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Http工具类
 * 
 */
public class AsyncHttpClientUtils {
	/**
	 * Read once when the class loads, so later changes to the server.url property have no effect
	 * on requests.
	 */
	private static final String BASE_URL = System.getProperty("server.url", "http://203.0.113.10:7070/Logistics");
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The value is in milliseconds: 30 * 1000 = 30000. It applies to every request sent
		// through this class.
		client.setTimeout(30 * 1000);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void get(String url, RequestParams params,
			NetMessageResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param responseHandler
	 */
	public static void get(String url, NetMessageResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), responseHandler);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void post(String url, RequestParams params,
			NetMessageResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void download(String url, RequestParams params,
			FileAsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 * @param responseHandler
	 */
	public static void download(String url,
			FileAsyncHttpResponseHandler responseHandler) {
		// Unlike the other helpers, this one passes the url as given, without the base URL prefix,
		// so the url must already be absolute.
		client.post(url, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// The two parts are joined with no separator. A path of "/order/list" yields the base
		// followed by "/order/list", so the leading slash must come from the caller.
		return BASE_URL + relativeUrl;
	}

}
