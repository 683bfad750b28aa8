/*
 * Holds one listening route: start and destination province, city and optional detail address,
 * plus the driver, account mobile and contact phone. Only driver, mobile and tel have setters; the
 * route fields are assigned directly.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

/**
 * 听单线路 / 物流专线
 */
public class ListenLine {

	/** id */
	public String id;
	/** 司机 */
	public Driver driver;
	/** 帐号 */
	public String mobile;
	/** 联系电话 */
	public String tel;
	/** 起点省 */
	public String startPointProvince;
	/** 起点市 */
	public String startPointCity;
	/** 起点详细地址 */
	public String startPointDetailPosition;
	/** 终点省 */
	public String destinationProvince;
	/** 终点市 */
	public String destinationCity;
	/** 终点详细地址 */
	public String destinationDetailPosition;

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
