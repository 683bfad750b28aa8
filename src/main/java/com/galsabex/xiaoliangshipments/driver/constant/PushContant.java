/*
 * Holds credentials for the push service; as interface fields, they are implicitly public static
 * final.
 */
package com.galsabex.xiaoliangshipments.driver.constant;

/**
 * 推送相关的一些常数
 */
public interface PushContant {
	public String appId = "YOUR_PUSH_APP_ID";
	public String appKey = "YOUR_PUSH_APP_KEY";
	public String masterSecret = "YOUR_PUSH_MASTER_SECRET";
	public String appSecret = "YOUR_PUSH_APP_SECRET";
}
