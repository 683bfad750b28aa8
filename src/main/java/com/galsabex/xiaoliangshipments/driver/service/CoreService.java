/*
 * While the service runs, listens on the local broadcast manager for new-order broadcasts. When
 * order listening is enabled in ConfigData, it turns the JSON order extra into an Order and shows
 * a NewOrderDialog. The receiver is registered in onCreate and unregistered in onDestroy, so the
 * dialog only appears while the service lives.
 */
package com.galsabex.xiaoliangshipments.driver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.PushActionConstant;
import com.galsabex.xiaoliangshipments.driver.data.ConfigData;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.NewOrderDialog;

/**
 * 听单：收到新订单广播且开启听单时弹出新订单对话框
 */
public class CoreService extends Service {

	private BroadcastReceiver newOrderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The setting is read on every broadcast, so turning listening off takes effect for
			// the next order.
			if (!ConfigData.getConfigData(getApplicationContext()).isListenOrder()) {
				return;
			}
			// Any exception from parsing or showing the dialog is printed, and that order is
			// dropped.
			try {
				Order order = new Gson().fromJson(intent.getStringExtra("order"), Order.class);
				new NewOrderDialog(getApplicationContext(), order).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LocalBroadcastManager.getInstance(this).registerReceiver(newOrderReceiver, new IntentFilter(PushActionConstant.ACTION_RECEIVE_ORDER));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(newOrderReceiver);
		super.onDestroy();
	}
}
