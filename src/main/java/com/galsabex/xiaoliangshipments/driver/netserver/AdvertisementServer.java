/*
 * Sends two GET requests for advertisement images, one general and one for the splash screen, both
 * with client set to 1.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 广告管理
 */
public class AdvertisementServer {

	/**获取广告图片*/
	public void getAdvertisement(NetMessageResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The client parameter is the constant 1 in both requests; nothing here changes it.
		params.put("client", 1);
		AsyncHttpClientUtils.get("/advertisementController/getAdvertisement", params, handler);
			
	}
	
	//获取闪屏广告图片
	public void getSplashScreensAdversiment(NetMessageResponseHandler handler)
	{
		RequestParams params = new RequestParams();
		params.put("client", 1);
		AsyncHttpClientUtils.get("/advertisementController/getSplashScreensAdvertisement" ,params,handler);
	}
	
}
