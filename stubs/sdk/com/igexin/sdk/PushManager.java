// Stand-in for the Getui push SDK's PushManager: hands the app a client id the way the SDK does,
// as a broadcast with extras action=10002 and clientid to the receiver registered for
// "com.igexin.sdk.action.<appId>". Payload pushes (action=10001, payload bytes) reach the same
// receiver from whoever plays the push service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.galsabex.xiaoliangshipments.driver.constant.PushContant;

import java.util.UUID;

public class PushManager {
	private static PushManager instance = new PushManager();
	private String clientId = null;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent("com.igexin.sdk.action." + PushContant.appId);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/**
	 * Only forgets the client id, so the next initialize broadcasts a new one; the real SDK stops
	 * its push service here.
	 */
	public void stopService(Context context) {
		clientId = null;
	}
}
