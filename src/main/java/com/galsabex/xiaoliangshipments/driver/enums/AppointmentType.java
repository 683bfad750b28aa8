package com.galsabex.xiaoliangshipments.driver.enums;

/**
 * 预约类型
 */
public enum AppointmentType {
	/** 立即单 */
	IMMEDIATELY,
	/** 预约单 */
	APPOINTMENT
}
