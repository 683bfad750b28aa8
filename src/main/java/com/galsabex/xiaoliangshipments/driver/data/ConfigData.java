/*
 * Lazily created singleton that stores the driver's order-type choice and the listening on/off
 * switch through PreferencesHelper, under two fixed keys. When nothing has been stored, reads fall
 * back to listening on and to the OrderType.ALL index.
 */
package com.galsabex.xiaoliangshipments.driver.data;

import android.content.Context;

import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;

/**
 * 有关用户设置的信息
 * 
 */
public class ConfigData {
	
	/**立即单*/
	public static final int ORDER_TYPE_IMMEDIATELY = 0;
	/**预约单*/
	public static final int ORDER_TYPE_APPOINTMENT = 1;
	/**全部*/
	public static final int ORDER_TYPE_ALL = 2;

	// key值
	private static final String ORDER_TYPE = "order_type", LISTEN_ORDER_STATE = "listen_order_state";
	/**
	 * Shared instance; PreferencesHelper.get receives the first caller's Context, and contexts
	 * passed later are ignored.
	 */
	private static ConfigData data = null;
	private PreferencesHelper preferencesHelper = null;

	private ConfigData(Context context) {
		preferencesHelper = PreferencesHelper.get(context);
	}

	public static ConfigData getConfigData(Context context) {
		if (data == null) {
			data = new ConfigData(context);
		}
		return data;
	}
	
	/**设置要接的货单类型*/
	public void setOdrerType(int odrerType) {
		preferencesHelper.put(ORDER_TYPE, odrerType);
	}
	
	/**设置是否接货状态*/
	public void setListenOrder(boolean isListenOrder) {
		preferencesHelper.put(LISTEN_ORDER_STATE, isListenOrder);
	}
	
	/**获取是否接货状态*/
	public boolean isListenOrder() {
		return preferencesHelper.getBoolean(LISTEN_ORDER_STATE, true);
	}
	
	/**获取要接的货单类型*/
	public int getOdrerType() {
		// The default comes from the OrderType enum's index, not from ORDER_TYPE_ALL.
		return preferencesHelper.getInt(ORDER_TYPE, OrderType.ALL.index);
	}

	/**
	 * Writes fixed values back rather than removing the keys: order type 0 and listening on.
	 */
	public void clear() {
		preferencesHelper.put(ORDER_TYPE, 0);
		preferencesHelper.put(LISTEN_ORDER_STATE, true);
	}
}
