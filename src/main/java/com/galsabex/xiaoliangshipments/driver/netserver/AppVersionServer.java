/*
 * Asks the server for the staff app version with a GET carrying an empty parameter set; the reply
 * goes to the given handler.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.loopj.android.http.RequestParams;

public class AppVersionServer {

	public void getStaffAppVersion(NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		AsyncHttpClientUtils.get("/versionController/getStaffAppVersion", params, responseHandler);
	}
}
