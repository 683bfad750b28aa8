package com.galsabex.xiaoliangshipments.driver.enums;

/**
 * 用户类型
 */
public enum RoleType {
	/** 货主 */
	USER,
	/** 个人司机 */
	PERSONAL,
	/** 专线公司 */
	COMPANY
}
