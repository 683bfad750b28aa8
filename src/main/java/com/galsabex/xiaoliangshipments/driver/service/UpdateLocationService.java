/*
 * Subscribes to every enabled location provider while the service exists and saves each new
 * position into DriverData. When an account is logged in, it also reports the position through
 * PushServer. Updates are requested at 60 seconds and 100 metres apart, and onDestroy removes the
 * subscription.
 */
package com.galsabex.xiaoliangshipments.driver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.PushServer;

/**
 * 定位：保存每次的位置，已登录时上报给推送服务
 */
public class UpdateLocationService extends Service implements LocationListener {
	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only the providers enabled now, so ones turned on later are not
		// subscribed. A SecurityException from missing permission skips only that provider.
		for (String provider : locationManager.getProviders(true)) {
			try {
				locationManager.requestLocationUpdates(provider, 60000, 100, this);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The position is saved even when nobody is logged in; only the upload needs an account
		// id.
		DriverData driverData = DriverData.getAccountData(getApplicationContext());
		driverData.setLatitude(location.getLatitude());
		driverData.setLongitude(location.getLongitude());
		String accountId = driverData.getAccountId();
		if (accountId != null) {
			// The reply is ignored either way, and a failed upload is not retried.
			new PushServer().updateLocation(location.getLatitude(), location.getLongitude(), accountId,
					new NetMessageResponseHandler() {

						@Override
						public void onSuccess(NetMessage netMessage) {
						}

						@Override
						public void onFailure(String error, String message) {
						}
					});
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
}
