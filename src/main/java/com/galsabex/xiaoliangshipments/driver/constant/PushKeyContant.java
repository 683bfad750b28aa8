package com.galsabex.xiaoliangshipments.driver.constant;

/**
 * 推送相关的一些Key
 */
public interface PushKeyContant {
	
	/**新订单*/
	public String NEW_ORDER = "newOrder";
}
