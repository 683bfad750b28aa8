/*
 * Posts a driver's feedback text together with the accountId to the feedback path, passing the
 * server's reply to the handler.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.loopj.android.http.RequestParams;

public class FeedbackServer {

	/**司机提交意见*/
	public void feedback(String content, String accountId,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The content is sent as given, with no length or empty check here.
		params.put("content", content);
		params.put("accountId", accountId);
		AsyncHttpClientUtils.post("/feedbackController/submitFeedback", params,
				responseHandler);
	}
}
