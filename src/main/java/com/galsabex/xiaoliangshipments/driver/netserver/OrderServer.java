/*
 * Wraps the driver-side order endpoints of the backend, one method per call. Each method packs its
 * arguments into a fresh RequestParams, picks a path under /orderController, and hands both with
 * the caller's NetMessageResponseHandler to AsyncHttpClientUtils; the result reaches the caller
 * only through that handler. The four list queries go out as GET with a page number. The six
 * actions on a single order go out as POST. The class has no fields, so calls share no state and
 * need no set order.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class OrderServer {

	/**
	 * This query sends the page as "pageIndex", while the other order lists send "currentPage".
	 * Keep each key as its endpoint expects.
	 */
	public void getGrabOrders(int currentPage,String accountId,String status,NetMessageResponseHandler  netMessageResponseHandler){
		RequestParams requestParams=new RequestParams();
		requestParams.put("pageIndex", currentPage);
		requestParams.put("accountId", accountId);
        requestParams.put("status", status);
		AsyncHttpClientUtils.get("/orderController/getGrabOrders", requestParams,netMessageResponseHandler);
	}

	/**
	 * Pages through the latest orders for the account, with the page sent under "currentPage".
	 */
	public void getLatestOrders(int currentPage,String accountId, NetMessageResponseHandler netMessageResponseHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("currentPage", currentPage);
		requestParams.put("accountId", accountId);
		AsyncHttpClientUtils.get("/orderController/getLastestOrders", requestParams,netMessageResponseHandler);
	}
	/**
	 * This and the done-order query differ only in path; both are GETs keyed by currentPage and
	 * accountId.
	 */
	public void getOngoingOrder(int currentPage,String accountId , NetMessageResponseHandler netMessageResponseHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("currentPage", currentPage);
		requestParams.put("accountId", accountId);
		AsyncHttpClientUtils.get("/orderController/driverGetOngoingOrder", requestParams,netMessageResponseHandler);
	}
	public void getDoneOrder(int currentPage,String accountId , NetMessageResponseHandler netMessageResponseHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("currentPage", currentPage);
		requestParams.put("accountId", accountId);
		AsyncHttpClientUtils.get("/orderController/driverGetDoneOrder", requestParams,netMessageResponseHandler);
	}

	/**
	 * Removes the order record for this account with a POST that carries only the two ids.
	 */
	public void deleteOrder(String orderId,String accountId ,NetMessageResponseHandler netMessageResponseHandler){
		RequestParams requestParams = new RequestParams();
		requestParams.put("orderId", orderId);
		requestParams.put("accountId", accountId);
		AsyncHttpClientUtils.post("/orderController/deleteReceiverOrderRecord", requestParams,netMessageResponseHandler);
	}

	/**
	 * The money and both fees pass through as strings, unchanged.
	 */
	public void grabOrder(String orderId, String accountId,String money,String pickupFee,String homeDeliveryFee, NetMessageResponseHandler netMessageResponseHandler){
		// Claiming an order posts five values, each under the same name as its parameter.
		RequestParams requestParams = new RequestParams();
		requestParams.put("orderId", orderId);
		requestParams.put("accountId", accountId);
		requestParams.put("money",money);
		requestParams.put("pickupFee",pickupFee);
		requestParams.put("homeDeliveryFee",homeDeliveryFee);
		AsyncHttpClientUtils.post("/orderController/grabOrder", requestParams, netMessageResponseHandler);
	}

	/**
	 * 设置服务费
	 */
	public void setServiceCharge(long orderId, long accountId ,double serviceCharge, NetMessageResponseHandler netMessageResponseHandler){
		// Unlike most calls here, the ids are longs.
		RequestParams requestParams = new RequestParams();
		requestParams.put("orderId", orderId);
		requestParams.put("accountId", accountId);
		requestParams.put("serviceCharge", serviceCharge);
		AsyncHttpClientUtils.post("/orderController/setServiceCharge", requestParams,netMessageResponseHandler);
	}

	/**
	 * 司机取货
	 */
	public void pickUpOdrder(String accountId,String orderId,NetMessageResponseHandler netMessageResponseHandler){
		// Marks the order as picked up. The argument order here is accountId first, then orderId,
		// the reverse of deleteOrder and grabOrder, so check callers when editing.
		RequestParams params=new RequestParams();
		params.put("accountId", accountId);
		params.put("orderId", orderId);
		AsyncHttpClientUtils.post("/orderController/driverPickUpOrder", params, netMessageResponseHandler);
	}
	/**
	 * 司机送货完成
	 */
	public void ensureReceivedOrder(String accountId,String orderId,File file,NetMessageResponseHandler netMessageResponseHandler){
		RequestParams params=new RequestParams();
		params.put("accountId", accountId);
		params.put("orderId", orderId);
		// If the receipt file cannot be opened, nothing is posted and the caller hears of it as a
		// failure.
		try {
			// Putting a File makes the library send this request as a multipart upload, and the
			// file is checked at this point, which is why this put can throw.
			params.put("receipt", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			netMessageResponseHandler.onFailure(e.toString(), "文件不存在，请重试");
			return;
		}
		// Only reached once the receipt is attached.
		AsyncHttpClientUtils.post("/orderController/driverEnsureReceivedOrder", params, netMessageResponseHandler);
	}
	/**
	 * 司机确定收款
	 */
	public void ensureSignedMoney(String accountId,String orderId,NetMessageResponseHandler netMessageResponseHandler){
		// Confirms the driver has collected payment; it takes the same two ids, accountId first.
		RequestParams params=new RequestParams();
		params.put("accountId", accountId);
		params.put("orderId", orderId);
		AsyncHttpClientUtils.post("/orderController/driverEnsureSignedMoney", params, netMessageResponseHandler);
	}
}
