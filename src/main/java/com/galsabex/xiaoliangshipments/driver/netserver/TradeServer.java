/*
 * Wraps the driver's money endpoints: paging trade records, deleting one, reading the balance and
 * applying for a withdrawal. Each method fills a new RequestParams and passes it with the caller's
 * handler to AsyncHttpClientUtils. The two reads and the delete go as GET, and only the withdrawal
 * goes as POST.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.google.gson.Gson;
import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Withdraw;
import com.galsabex.xiaoliangshipments.driver.enums.ConsumptionType;
import com.loopj.android.http.RequestParams;

/**
 * 交易请求Server
 */
public class TradeServer {
    /**
     * 查询交易记录
     */
    public void getTradeRecords(int page, String acountId,ConsumptionType consumptionType,
                                NetMessageResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("accountId", acountId);
        // The enum is sent by its toString, so a null type throws here before any request is made.
        params.put("consumptionType", consumptionType.toString());
        AsyncHttpClientUtils.get("/tradeRecordController/driverGetTradeRecord", params, responseHandler);
    }

    public void deleteTradeRecord(long recordId, long acountId,int roleType,
                                NetMessageResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("recordId", recordId);
        // The key here is spelled "acountId", while the other calls use "accountId".
        params.put("acountId", acountId);
        params.put("roleType",roleType);
        AsyncHttpClientUtils.get("/tradeRecordController/deleteTradeRecord", params, responseHandler);
    }


    public void getBalance(String acountId,
                                  NetMessageResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("accountId", acountId);
        AsyncHttpClientUtils.get("/balanceController/getBalance", params, responseHandler);
    }

    public void withdrawForAlipay(Withdraw withdraw,String paypsd,NetMessageResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The whole Withdraw bean travels as one JSON string in a single form field. Renaming a
        // Withdraw field changes the JSON keys sent, unless Gson annotations say otherwise.
        params.put("withdrawJson", new Gson().toJson(withdraw));
        params.put("payPassword",paypsd);
        AsyncHttpClientUtils.post("/withdrawController/applyForWithdraw", params, responseHandler);
    }
}
