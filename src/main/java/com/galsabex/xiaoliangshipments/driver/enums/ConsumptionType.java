/*
 * Trade types, each carrying the label text that getName returns for display.
 */
package com.galsabex.xiaoliangshipments.driver.enums;

/**
 * 交易类型
 */
public enum ConsumptionType {
	WITHDRAW("提现记录"), INCOME("收入记录");

	private String name;

	private ConsumptionType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
