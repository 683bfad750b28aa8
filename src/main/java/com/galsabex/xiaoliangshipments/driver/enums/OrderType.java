/*
 * Order kinds with fixed indexes 0 to 2 in declaration order, so index equals ordinal().
 */
package com.galsabex.xiaoliangshipments.driver.enums;

/**
 * 订单类型，index 与 ConfigData 中保存的接单类型一致
 */
public enum OrderType {
	/** 轻货 */
	WHOLE(0),
	/** 重货(大宗货物) */
	BULKLOAD(1),
	/** 全部 */
	ALL(2);

	public int index;

	private OrderType(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
