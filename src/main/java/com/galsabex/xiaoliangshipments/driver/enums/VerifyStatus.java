/*
 * Review states, each carrying the label text that getName returns for display.
 */
package com.galsabex.xiaoliangshipments.driver.enums;

/**
 * 审核状态
 */
public enum VerifyStatus {
	UN_VERIFY("未审核"), PASS_VERIFY("已审核"), UN_PASS_VERIFY("审核未通过");

	private String name;

	private VerifyStatus(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
