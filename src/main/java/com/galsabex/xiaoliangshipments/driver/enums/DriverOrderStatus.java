package com.galsabex.xiaoliangshipments.driver.enums;

/**
 * 司机订单状态
 */
public enum DriverOrderStatus {
	/** 待提货 */
	WAIT_FOR_PICK_UP,
	/** 运输中 */
	ON_GOING,
	/** 已完成 */
	DONE,
	/** 已取消 */
	CANCELED
}
