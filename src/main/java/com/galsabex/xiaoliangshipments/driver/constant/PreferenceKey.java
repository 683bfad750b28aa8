/*
 * Collects string keys for locally saved settings. Code that reads and code that writes must use
 * the same constant, because changing a value strands data already stored under the old key.
 */
package com.galsabex.xiaoliangshipments.driver.constant;

/**
 * 该类用来定义一些默认的常数
 */
public interface PreferenceKey {

	// 订单列表的方式
	public static final String KEY_ORDER_TYPE = "orderType";

	public static final String KEY_CITY_NAME = "cityname";
	
	public static final String KEY_LATITUDE = "latitude";
	
	public static final String KEY_LONGITUDE = "longitude";
	
	/** 防止卸载重置的,UUID,和imei卡一个意思,代指设备ID */
	public static final String KEY_UUID = "key_uuid";
	
	/** 员工的手机号 */
	public static final String KEY_PHONE = "phone";
	
	/** 员工工作状态(上班，下班) */
	public static final String KEY_WORK_STATE = "workstate";
	
	/** 监听最新订单 */
	public static final String KEY_LISTEN_ORDER = "listen_order";
	
	/** 公司id */
	public static final String KEY_COMPANY_ID = "companyid";
	
}
