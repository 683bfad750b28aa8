/*
 * Lazily created singleton that writes a raw shop JSON string to preferences under one key, and
 * clears it by overwriting it with null.
 */
package com.galsabex.xiaoliangshipments.driver.data;

import android.content.Context;

import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;

/**
 * 交货点信息缓存
 */
public class ShopData {

	private static final String SHOP_DATA = "shop_data";
	private static ShopData data = null;
	private PreferencesHelper preferencesHelper = null;

	private ShopData(Context context) {
		preferencesHelper = PreferencesHelper.get(context);
	}

	/**
	 * PreferencesHelper keeps the first caller's Context; later calls return the same instance.
	 */
	public static ShopData getShopData(Context context) {
		if (data == null) {
			data = new ShopData(context);
		}
		return data;
	}

	/**保存数据*/
	public void setShop(String shopJson) {
		preferencesHelper.put(SHOP_DATA, shopJson);
	}

	/**清除缓存*/
	public void clear() {
		preferencesHelper.put(SHOP_DATA, null);
	}
}
