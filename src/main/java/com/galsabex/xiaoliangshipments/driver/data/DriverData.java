/*
 * Lazily created singleton holding the logged-in driver, the saved password and the last
 * coordinates in PreferencesHelper. The Driver is stored as Gson JSON and kept in memory after the
 * first read. The Account is taken from that Driver, not stored on its own. Coordinates are saved
 * as strings and parsed back to doubles.
 */
package com.galsabex.xiaoliangshipments.driver.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;

/**
 * 存储司机的基本信息
 */
public class DriverData {
	
	public static final String DRIVER_DATA = "driver_data";
	
	public static final String USER_PASSWORD = "user_password";
	
	public static final String LATITUDE = "latitude",
			LONGITUDE = "longitude";
	
	private static DriverData data = null;
	private PreferencesHelper preferencesHelper = null;
	
	private Account account = null;
	private Driver driver = null;
	private Gson gson = null;

	private DriverData(Context context) {
		gson = new Gson();
		preferencesHelper = PreferencesHelper.get(context);
	}
	
	/**
	 * Returns the shared instance; PreferencesHelper gets the first caller's Context.
	 */
	public static DriverData getAccountData(Context context) {
		if (data == null) {
			data = new DriverData(context);
		}
		return data;
	}

	public Account getAccount() {
		if(account == null && getDriver() != null) {
			account = getDriver().account;
		}
		return account;
	}
	
	/**
	 * Goes through getDriver, so it returns null when no driver is cached or saved.
	 */
	public String getAccountId() {
		if(account == null) {
			if(getDriver() == null) {
				return null;
			}
			account = getDriver().account;
		}
		return account.id;
	}
	
	/**请传入司机的详细信息*/
	public void setDriver(Driver driver) {
		this.driver = driver;
		// Memory and preferences are updated together, so a fresh instance reading through
		// getDriver sees the same driver.
		preferencesHelper.put(DRIVER_DATA, gson.toJson(driver));
	}
	
	/**获取司机的详细信息*/
	public Driver getDriver() {
		if(driver == null) {
			String json = preferencesHelper.getString(DRIVER_DATA);
			if(TextUtils.isEmpty(json)) {
				return null;
			}
			driver = gson.fromJson(json, Driver.class);
		}
		return driver;
	}
	
	public void setUserPassword(String password) {
		preferencesHelper.put(USER_PASSWORD, password);
	}
	
	public String getUserPassword() {
		return preferencesHelper.getString(USER_PASSWORD);
	}
	
	/**纬度*/
	public double getLatitude() {
		// For example, setLatitude(31.2) stores "31.2", which Double.valueOf parses back to 31.2.
		return Double.valueOf(preferencesHelper.getString(LATITUDE));
	}

	public void setLatitude(double latitude) {
		preferencesHelper.put(LATITUDE, latitude + "");
	}

	/**经度*/
	public double getLongitude() {
		return Double.valueOf(preferencesHelper.getString(LONGITUDE));
	}

	public void setLongitude(double longitude) {
		preferencesHelper.put(LONGITUDE, longitude + "");
	}

	/**清除缓存*/
	public void clear() {
		account = null;
		driver = null;
		preferencesHelper.put(DRIVER_DATA, null);
		
		preferencesHelper.put(USER_PASSWORD, null);
		
		preferencesHelper.put(LATITUDE, null);
		preferencesHelper.put(LONGITUDE, null);
		preferencesHelper.put(LONGITUDE, null);
		// The static instance is dropped and preferencesHelper is nulled, so this object must not
		// be used after clear. The next getAccountData call builds a new one.
		data = null;
		preferencesHelper.clear();
		preferencesHelper = null;
	}

}
