package com.galsabex.xiaoliangshipments.driver.enums;

/**
 * 支付方式
 */
public enum PayWay {
	/** 线上支付 */
	ONLINE,
	/** 线下支付 */
	OFFLINE
}
