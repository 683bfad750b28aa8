package com.galsabex.xiaoliangshipments.driver.enums;

/**
 * 货主订单状态
 */
public enum ShipperOrderStatus {
	/** 待抢单 */
	WAIT_FOR_GRAB,
	/** 待选择司机 */
	WAIT_FOR_CHOICE,
	/** 待支付 */
	WAIT_FOR_PAY,
	/** 已支付 */
	PAYED,
	/** 已评价 */
	EVALUATED,
	/** 已取消 */
	CANCELED,
	/** 已过期 */
	EXPIRED
}
