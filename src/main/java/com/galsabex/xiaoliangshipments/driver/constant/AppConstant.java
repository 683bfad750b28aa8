/*
 * Holds app-wide constants: sharing service credentials and the order disappearance delay.
 */
package com.galsabex.xiaoliangshipments.driver.constant;

/**
 * 该类用来定义整个应用使用到的常量
 */
public class AppConstant {
	public static final String SHARESDK_APP_KEY = "YOUR_SHARESDK_APP_KEY";
	public static final String SHARESDK_APP_SECRET = "YOUR_SHARESDK_APP_SECRET";
	
	/**
	 * Equals 86,400,000 ms; not final, so it can be reassigned.
	 */
	public static int orderVanishTime = 1*24*60*60*1000; //24小时之后订单消失

}
