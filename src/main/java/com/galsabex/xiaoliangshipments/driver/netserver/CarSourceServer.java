/*
 * Posts a new car source to the server as one Gson JSON field; the outcome is delivered to the
 * caller's handler.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.google.gson.Gson;
import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.CarSource;
import com.loopj.android.http.RequestParams;

public class CarSourceServer {
	
	//添加车源
	public void addCarSource(CarSource carSource,NetMessageResponseHandler handler)
	{
		RequestParams params = new RequestParams();
		
		// All CarSource fields travel inside this single string, none as separate parameters.
		params.put("carSourceJsonString", new Gson().toJson(carSource));
		
		AsyncHttpClientUtils.post("/carSource/addCarSource", params, handler);
	}
}
