/*
 * Turns push-service broadcasts into in-app events. A payload broadcast is parsed as JSON and, by
 * its push_type, forwarded as an app broadcast carrying the order JSON and shown as a system
 * notification; a cancellation also opens a dialog. A client-id broadcast stores the id and may
 * start alias binding. onReceive drives all of this, calling showNotification for new, paid and
 * chosen orders and showCancelDialog for cancellations. The id field is shared by the
 * notifications one receiver instance posts, and TimeCount ties a 15-second countdown to the
 * cancel dialog.
 */
package com.galsabex.xiaoliangshipments.driver.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galsabex.xiaoliangshipments.driver.ProcessingOrderDetailsActivity;
import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.SourcesInforActivity;
import com.galsabex.xiaoliangshipments.driver.WaitPickUpOrderDetailsActivity;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.PreferencesKeyConstant;
import com.galsabex.xiaoliangshipments.driver.constant.PushActionConstant;
import com.galsabex.xiaoliangshipments.driver.constant.PushDataType;
import com.galsabex.xiaoliangshipments.driver.data.ConfigData;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.enums.VerifyStatus;
import com.galsabex.xiaoliangshipments.driver.service.BindAliasService;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.OrderCancelDialog;
import com.galsabex.xiaoliangshipments.driver.util.NotificationUtil;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PushBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Fetched again on every onReceive; only the client-id branch writes through it.
	 */
	private PreferencesHelper helper = null;
	/**
	 * Written only in the client-id branch; a null account means nobody is logged in, so alias
	 * binding is skipped.
	 */
	private Account account = null;
	
	/**
	 * Notification id used by showNotification; it goes up after each post so later notifications
	 * from this instance get distinct ids and do not replace earlier ones.
	 */
	private int id = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("PushBroadcastReceiver onReceive");
		Bundle bundle = intent.getExtras();
		helper = PreferencesHelper.get(context);
		// The action extra selects the branch; an action matching neither case does nothing.
		switch (bundle.getInt("action")) {

		case 10001:
			// 透传数据
			byte[] payload = bundle.getByteArray("payload");
			System.out.println(payload != null ? new String(payload) : null);
			// A null payload skips parsing entirely; only the print above runs.
			if (payload != null) {
				String data = new String(payload);
				// Any parse failure in this block, such as a missing push_type or order key, lands
				// in the catch below, so the steps after the failing call are skipped for this
				// push.
				try {
					JSONObject jsonObject = new JSONObject(data);
					int push_type = jsonObject.getInt("push_type");
					switch (push_type) {
					case PushDataType.USER_ORDERED:
						Order order=new Gson().fromJson(jsonObject.getString("order"), Order.class);
						int type=ConfigData.getConfigData(context)
								.getOdrerType();
						// Filters by the driver's configured order type. Unless that type is ALL,
						// an order of another type leaves the switch at the inner break, so no
						// broadcast or notification happens. For example, configured type A and
						// order type B means the order is dropped silently.
						if(type!=OrderType.ALL.getIndex())
						{
							if(order.orderType.getIndex()!=type)
							{
								break;
							}
						}
						Intent receiveOrderIntent = new Intent(PushActionConstant.ACTION_RECEIVE_ORDER);
						receiveOrderIntent.putExtra("order", jsonObject.getString("order"));
						// Restricting the broadcast to this package keeps the order data inside
						// the app; the screens that show it hear only the app's own local
						// broadcasts.
						receiveOrderIntent.setPackage(context.getPackageName());
						LocalBroadcastManager.getInstance(context).sendBroadcast(receiveOrderIntent);
						
						// showNotification parses the order JSON again to pick the target screen
						// and build the click intent.
						showNotification(context, jsonObject.getString("order"), PushDataType.USER_ORDERED);
						break;
					case PushDataType.CANCEL_ORDER:
						Intent useCancelIntent = new Intent(PushActionConstant.ACTION_USER_CANCEL_ORDER);
						useCancelIntent.putExtra("order", jsonObject.getString("order"));
						useCancelIntent.setPackage(context.getPackageName());
						LocalBroadcastManager.getInstance(context).sendBroadcast(useCancelIntent);
						
						// Parsed after the broadcast so the dialog can show the cancelled order.
						Order cancelOrder = new Gson().fromJson(jsonObject.getString("order"), Order.class);
						NotificationUtil.showNotification(context, 1, R.drawable.ic_launcher,
								"用户已取消订单", "订单通知", "用户已取消订单", null);
						
						// Opened from the receiver's context; TimeCount closes the dialog after 15
						// seconds.
						showCancelDialog(context, cancelOrder);
						break;
					case PushDataType.USER_PAYED:
						Intent payIntent = new Intent(PushActionConstant.ACTION_USER_PAY);
						payIntent.putExtra("order", jsonObject.getString("order"));
						payIntent.setPackage(context.getPackageName());
						// Unlike the new-order and cancel cases, this goes through
						// context.sendBroadcast, so receivers registered only with
						// LocalBroadcastManager do not hear it.
						context.sendBroadcast(payIntent);
						
						showNotification(context, jsonObject.getString("order"), PushDataType.USER_PAYED);
						break;
					case PushDataType.PASS_VERIFY:
						// Changes the cached driver's status in memory only; with no driver
						// loaded, nothing is broadcast or shown.
						Driver passVDriver = DriverData.getAccountData(context).getDriver();
						if(passVDriver != null) {
							passVDriver.account.verifyStatus = VerifyStatus.PASS_VERIFY;
							Intent passVerifyIntent = new Intent(PushActionConstant.ACTION_USER_PASS_VERIFY);
							passVerifyIntent.setPackage(context.getPackageName());
							LocalBroadcastManager.getInstance(context).sendBroadcast(passVerifyIntent);
							
							NotificationUtil.showNotification(context, 0, R.drawable.ic_launcher,
									"你已通过了审核", "审核通知", "你已通过了审核", null);
						}
						break;
					case PushDataType.NOT_PASS_VERIFY:
						Driver noPassVDriver = DriverData.getAccountData(context).getDriver();
						if(noPassVDriver != null) {
							// Same flow as the pass case, but marks the account as not verified.
							noPassVDriver.account.verifyStatus = VerifyStatus.UN_PASS_VERIFY;
							Intent noPassVerifyIntent = new Intent(PushActionConstant.ACTION_USER_NOT_PASS_VERIFY);
							noPassVerifyIntent.setPackage(context.getPackageName());
							LocalBroadcastManager.getInstance(context).sendBroadcast(noPassVerifyIntent);
							
							NotificationUtil.showNotification(context, 0, R.drawable.ic_launcher,
									"你的审核未通过", "审核通知", "你的审核未通过", null);
						}
						break;
					case PushDataType.YOU_BEEN_CHOICE:{
						Intent choiceIntent = new Intent(PushActionConstant.ACTION_USER_BEEN_CHOICE);
						choiceIntent.putExtra("order", jsonObject.getString("order"));
						choiceIntent.setPackage(context.getPackageName());
						context.sendBroadcast(choiceIntent);
						
						showNotification(context, jsonObject.getString("order"), PushDataType.YOU_BEEN_CHOICE);
						break;
					}
					
					case PushDataType.YOU_NOT_BEEN_CHOICE:{
						Intent noChoiceIntent = new Intent(PushActionConstant.ACTION_USER_NOT_BEEN_CHOICE);
						noChoiceIntent.putExtra("order", jsonObject.getString("order"));
						noChoiceIntent.setPackage(context.getPackageName());
						context.sendBroadcast(noChoiceIntent);
						
						NotificationUtil.showNotification(context, 1, R.drawable.ic_launcher,
								"你未被用户选中", "订单通知", "你未被用户选中", null);
						break;
					}
					default:
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String clientid = bundle.getString("clientid");
			// The client id is saved to preferences first; alias binding is then started only if
			// an account is logged in.
			helper.put(PreferencesKeyConstant.PUSH_CLIENTID, clientid);
			
			account = DriverData.getAccountData(context).getAccount();
			if (account != null) {
				Intent bindAliasIntent = new Intent(context, BindAliasService.class);
				context.startService(bindAliasIntent);
			}
			
			break;
		}
	}

	
	/**
	 * 显示通知栏
	 * 
	 * @param context
	 * @param orderJson
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showNotification(Context context, String orderJson, int pushDataType){
		// An empty or null order JSON posts nothing and leaves the id counter unchanged.
		if (!TextUtils.isEmpty(orderJson)) {
			Class<?> cls = null;
			Log.i("orderJson", orderJson);
			Order order = new Gson().fromJson(orderJson, Order.class);
			
			String title = "";
			String tickertext = "";
			String content = "";
			// Picks the notification text and the activity opened on click; other push types leave
			// all three texts empty.
			switch (pushDataType) {
			case PushDataType.USER_ORDERED:
				title = "收到新订单";
				tickertext = "订单通知";
				content = "收到新订单";
				cls = SourcesInforActivity.class;
				break;
			case PushDataType.USER_PAYED:
				title = "用户已付款";
				tickertext = "订单通知";
				content = "用户已付款";
				cls = ProcessingOrderDetailsActivity.class;
				break;
			case PushDataType.YOU_BEEN_CHOICE:
				title = "已被选择";
				tickertext = "已被用户被选中";
				content = "你已被用户被选中";
				cls = WaitPickUpOrderDetailsActivity.class;
				break;
			default:
				break;
			}
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notify;
			Intent intent = new Intent(context, cls);
			// The parsed Order, not its JSON, travels to the activity under the order key.
			intent.putExtra("order", order);
			
			// Needed because the activity is started from a receiver context, which has no task of
			// its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ONE_SHOT lets this pending intent be sent only once. The order's id as request
			// code keeps each order's pending intent apart, so each notification opens its own order.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, order.id.hashCode(),
					intent, PendingIntent.FLAG_ONE_SHOT);
			
			/**
			 * API level 16 //Android 4.1
			 */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// On API 16 and up, the builder sets sound, auto-cancel and the click intent in
				// one chain.
				Notification.Builder builder = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setTicker(tickertext).setContentTitle(title)
						.setDefaults(Notification.DEFAULT_SOUND)
						.setContentText(content).setAutoCancel(true)
						.setContentIntent(pendingIntent);
				notify = builder.build();
			} else {// API level 11 //Android 3.0
				// Older releases fill the fields directly; FLAG_AUTO_CANCEL removes the
				// notification once it is tapped.
				notify = new Notification();
				notify.icon = R.drawable.ic_launcher;//图标  
		        notify.tickerText = tickertext;//内容 
		        notify.defaults = Notification.DEFAULT_SOUND;//调用系统自带声音 
		        notify.flags |= notify.FLAG_AUTO_CANCEL;//点击后消失  
		        notify.setLatestEventInfo(context, title, content, pendingIntent);  //设置点击信息 
			}
			
			// Posts under the current id, then increments. With id 1, the first notice gets id 1
			// and the next gets id 2.
			nm.notify(id, notify);

			id++;
		}
	}
	
	/**
	 * 显示订单取消对话框，15秒后自动关闭
	 * 
	 * @param context
	 * @param order
	 */
	private void showCancelDialog(Context context, Order order){
		// The dialog is shown before the timer starts, so the 15-second window begins once it is
		// visible.
		final OrderCancelDialog orderCancelDialog = new OrderCancelDialog(context, order);
		orderCancelDialog.show();
		
		// Runs 15000 ms in total with 1000 ms ticks; only onFinish acts, closing the dialog when
		// the time is up.
		final TimeCount timeCount = new TimeCount(15000, 1000, orderCancelDialog);
		timeCount.start();
		
		// If the user dismisses the dialog early, this cancels the timer so onFinish does not run
		// later for a dialog that is already closed.
		orderCancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(timeCount != null)
					timeCount.cancel();
			}
		});
	}
	
	/**
	 * A countdown bound to one cancel dialog, which it closes when time runs out.
	 */
	@SuppressWarnings("deprecation")
	class TimeCount extends CountDownTimer {

		private OrderCancelDialog dialog = null;
		public TimeCount(long millisInFuture, long countDownInterval, OrderCancelDialog dialog) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.dialog = dialog;
		}

		@Override
		public void onFinish() {
			// The isShowing check skips a dialog the user has already closed.
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

		/**
		 * Ticks need no work; only the end of the countdown matters.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			
			
		}
		
	}
	
}
