/*
 * Starts the app's screens, packing each target's inputs into the launching Intent under fixed
 * extra keys such as "order", "balance", "orderLatitude" and "consumptionType". The receiving
 * activities read these same keys, so renaming a key here means changing the reader as well. Most
 * methods start the screen and return at once. The waybill entry screen is instead started for a
 * result with request code 101, which the calling Activity must match in onActivityResult.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galsabex.xiaoliangshipments.driver.CancelExpiredOrderDetailsActivity;
import com.galsabex.xiaoliangshipments.driver.CompletedOrderDetailsActivity;
import com.galsabex.xiaoliangshipments.driver.InputWayInforActivity;
import com.galsabex.xiaoliangshipments.driver.NavigationActivity;
import com.galsabex.xiaoliangshipments.driver.ProcessingOrderDetailsActivity;
import com.galsabex.xiaoliangshipments.driver.SourcesInforActivity;
import com.galsabex.xiaoliangshipments.driver.TradeRecordsActivity;
import com.galsabex.xiaoliangshipments.driver.WaitPickUpOrderDetailsActivity;
import com.galsabex.xiaoliangshipments.driver.WithdrawalsActivity;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.enums.ConsumptionType;

public class UISkip {
	public static void skip(boolean isClearTop, Context from, Class<?> to) {
		Intent intent = new Intent(from, to);
		// CLEAR_TOP finishes the activities above an existing instance of the target and brings
		// that instance forward. Without it, a new copy is pushed onto the task.
		if (isClearTop) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		from.startActivity(intent);
	}

	/**
	 * 跳转提现页面
	 * @param context
	 * @param balance 余额
	 */
	public static void skipToWithdrawalsActivity(Context context, double balance) {
		Intent intent = new Intent(context, WithdrawalsActivity.class);
		// Stored as a double extra, so the reader must use getDoubleExtra with the same key.
		intent.putExtra("balance", balance);
		context.startActivity(intent);
	}

	/**
	 * 跳转到导航页面
	 * @param context
	 * @param latitude
	 * @param longitude
	 */
	public static void skipToNavigationActivity(Context context, double latitude, double longitude) {
		Intent intent = new Intent(context, NavigationActivity.class);
		// The coordinates travel as two separate double extras rather than as one object.
		intent.putExtra("orderLatitude", latitude);
		intent.putExtra("orderLongitude", longitude);
		context.startActivity(intent);
	}

	/**
	 * 跳转到货源信息页面
	 * @param context
	 * @param order
	 */
	public static void skipToSourcesInforActivity(Context context, Order order) {
		Intent intent = new Intent(context, SourcesInforActivity.class);
		// The putExtra overload for an object requires Order to be Serializable or Parcelable.
		intent.putExtra("order", order);
		context.startActivity(intent);
	}

	/**
	 * 跳转到交易记录页面
	 * @param context
	 * @param consumptionType
	 */
	public static void skipToTradeRecordsActivity(Context context, ConsumptionType consumptionType) {
		Intent intent = new Intent(context, TradeRecordsActivity.class);
		// The enum is passed as a Serializable, so the reader retrieves it with
		// getSerializableExtra and a cast.
		intent.putExtra("consumptionType", consumptionType);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到待取货订单详情页面
	 * @param context
	 * @param order
	 */
	public static void skipToWaitPickUpOrderDetailsActivity(Context context, Order order) {
		Intent intent = new Intent(context, WaitPickUpOrderDetailsActivity.class);
		intent.putExtra("order", order);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到进行中订单详情页面
	 * @param context
	 * @param order
	 */
	public static void skipToProcessingOrderDetailsActivity(Context context, Order order) {
		Intent intent = new Intent(context, ProcessingOrderDetailsActivity.class);
		intent.putExtra("order", order);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到已完成订单详情页面
	 * @param context
	 * @param order
	 */
	public static void skipToCompletedOrderDetailsActivity(Context context, Order order) {
		Intent intent = new Intent(context, CompletedOrderDetailsActivity.class);
		intent.putExtra("order", order);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到已取消、已超时订单详情页面
	 * @param context
	 * @param order
	 */
	public static void skipToCancelExpiredOrderDetailsActivity(Context context, Order order) {
		Intent intent = new Intent(context, CancelExpiredOrderDetailsActivity.class);
		intent.putExtra("order", order);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转至运单信息录入页面,以请求码101等待结果
	 * @param activity
	 * @param order
	 */
	public static void skipToInputWayInforActivity(Activity activity, Order order) {
		Intent intent = new Intent(activity, InputWayInforActivity.class);
		intent.putExtra("order", order);
		// Request code 101 lets the caller tell this result apart from its other requests. A plain
		// Context cannot receive results, so an Activity is required here.
		activity.startActivityForResult(intent, 101);
	}
}
