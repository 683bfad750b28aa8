package com.galsabex.xiaoliangshipments.driver.constant;

/**
 * Preferences KEY
 *
 */
public interface PreferencesKeyConstant {

	/** Preferences文件 是否第一次打开应用 */
	public static final String IS_FIRST_START = "is_first_start";
	
	/** 客户端设备用于推送消息的标识 */
	public static final String PUSH_CLIENTID = "push_clientid";
	
	/**广告*/
	public static final String Advertisement = "advertisement";
	
}
