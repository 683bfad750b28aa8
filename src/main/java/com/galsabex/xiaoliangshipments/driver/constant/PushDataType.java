/*
 * Numeric codes that label push message types; the values are sparse, so unlisted numbers have no
 * constant here.
 */
package com.galsabex.xiaoliangshipments.driver.constant;

/**
 * 推送标记定义
 */

public interface PushDataType {
	
	public int USER_ORDERED = 1;
	public int CANCEL_ORDER = 5;
	public int USER_PAYED = 6;
	public int PASS_VERIFY = 8;//验证通过id验证通过
	public int NOT_PASS_VERIFY = 9;//验证未通过
	public int YOU_BEEN_CHOICE = 10;//被选中
	public int YOU_NOT_BEEN_CHOICE = 11;//未选中
	
}
