/*
 * Runs once per start: reads the saved push clientId and the logged-in account id, asks PushServer
 * to bind them, and stops itself when the request succeeds or fails. START_NOT_STICKY means the
 * system does not restart the service if it is killed, so a lost binding waits for the next start.
 */
package com.galsabex.xiaoliangshipments.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.constant.PreferencesKeyConstant;
import com.galsabex.xiaoliangshipments.driver.constant.PushContant;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.PushServer;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;

/**
 * 把推送的clientId绑定到当前登录的账号，完成后停止
 */
public class BindAliasService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String clientId = PreferencesHelper.get(getApplicationContext()).getString(PreferencesKeyConstant.PUSH_CLIENTID);
		String accountId = DriverData.getAccountData(getApplicationContext()).getAccountId();
		// Without a stored clientId or a logged-in account there is nothing to bind, so the
		// service stops at once.
		if (TextUtils.isEmpty(clientId) || accountId == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		new PushServer().bindAlias(clientId, accountId, PushContant.appId, new NetMessageResponseHandler() {

			@Override
			public void onSuccess(NetMessage netMessage) {
				Log.i("BindAliasService", "bindAlias code=" + netMessage.getCode());
				stopSelf();
			}

			@Override
			public void onFailure(String error, String message) {
				Log.i("BindAliasService", "bindAlias failed: " + message);
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}
}
