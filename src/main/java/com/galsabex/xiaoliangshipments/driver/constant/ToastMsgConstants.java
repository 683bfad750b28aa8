/*
 * Holds short user-facing messages; only DownloadFail is final, and the others can be reassigned
 * at runtime.
 */
package com.galsabex.xiaoliangshipments.driver.constant;

public class ToastMsgConstants {
	/***
	 * 网络请求失败
	 */
	public static String FailureMessage = "网络异常，请稍后再试";
	public static String FailureMessage1 = "操作失败，请稍后再试";
	
	public static String PaySuccess = "支付成功";
	
	public static final String DownloadFail = "下载失败";
}
