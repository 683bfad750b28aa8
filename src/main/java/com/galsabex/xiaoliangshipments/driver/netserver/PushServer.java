/*
 * Reports the driver's location and binds a push client id to the driver, posting through
 * AsyncHttpPushUtils rather than the general client. Both calls name the driver by an alias made
 * of a fixed prefix, the account id and a "_d" suffix. A format change in one method must
 * therefore be made in the other too.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.galsabex.common.net.AsyncHttpPushUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.loopj.android.http.RequestParams;

public class PushServer {
    public void updateLocation(double latitude, double longitude, String accountId,NetMessageResponseHandler responseHandler){
        RequestParams requestParams=new RequestParams();
        requestParams.put("latitude",latitude);
        requestParams.put("longitude",longitude);
        // For account id 42 the alias is the fixed prefix followed by "42_d".
        requestParams.put("alias","56K42VlfH36nO1Zx2ACqR1_"+accountId+"_d");
        AsyncHttpPushUtils.post("/GTPushController/updateLocation",requestParams,responseHandler);
    }
    public void bindAlias(String clientId,String accountId,String appId,NetMessageResponseHandler handler){
        RequestParams requestParams=new RequestParams();
        requestParams.put("clientId",clientId);
        requestParams.put("alias","56K42VlfH36nO1Zx2ACqR1_"+accountId+"_d");
        requestParams.put("appId",appId);
        requestParams.put("device","ANDROID");
        AsyncHttpPushUtils.post("/GTPushController/bindAlias", requestParams, handler);

    }
}
