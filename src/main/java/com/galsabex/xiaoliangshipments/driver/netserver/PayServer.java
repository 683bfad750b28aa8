/*
 * Posts the driver's confirmation that an order was paid offline, sending the account and order
 * ids as longs; the reply goes to the caller's handler and no state is kept.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.loopj.android.http.RequestParams;

public class PayServer {

    /**
     * 货到付款确认
     */
    public void enSurePayWithOffline(long accountId,long orderId,NetMessageResponseHandler netMessageResponseHandler){
        RequestParams requestParams = new RequestParams();
        requestParams.put("accountId", accountId);
        requestParams.put("orderId", orderId);
        AsyncHttpClientUtils.post("/payController/enSurePayWithOffline", requestParams,
                netMessageResponseHandler);
    }
}
