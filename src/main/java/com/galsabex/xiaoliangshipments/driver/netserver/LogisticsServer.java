/*
 * Writes and reads logistics entries for an order. uploadLogisticsInfo posts an account's
 * description against an orderId, and getLogisticsInfo fetches entries by orderId with a GET.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.loopj.android.http.RequestParams;

public class LogisticsServer {

	public void uploadLogisticsInfo(String accountId, String orderId,
			String description, NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// Uploads carry the accountId as well as the order, while getLogisticsInfo sends only the
		// orderId.
		params.put("accountId", accountId);
		params.put("orderId", orderId);
		params.put("description", description);
		AsyncHttpClientUtils.post("/logisticsInfo/uploadLogisticsInfo", params,
				responseHandler);
	}

	public void getLogisticsInfo(String orderId,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		AsyncHttpClientUtils.get("/logisticsInfo/getLogisticsInfo", params,
				responseHandler);
	}

}
