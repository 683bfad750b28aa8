/*
 * Lists action strings for push events, all sharing one prefix. As interface fields they are
 * implicitly public static final, so they serve as fixed identifiers that senders and receivers
 * must match exactly.
 */
package com.galsabex.xiaoliangshipments.driver.constant;

/**
 * 推送标记定义
 */

public interface PushActionConstant {
	/**收到货主的订单消息*/
	public String ACTION_RECEIVE_ORDER = "com.galsabex.yqby.receiveorder";
	/**签约司机未被选中*/
	public String ACTION_USER_NOT_BEEN_CHOICE = "com.galsabex.yqby.nochoice";
	/**签约司机被选中*/
	public String ACTION_USER_BEEN_CHOICE = "com.galsabex.yqby.choice";
	/**司机支付货款*/
	public String ACTION_USER_PAY = "com.galsabex.yqby.pay";
	/**签约司机被取消订单退款*/
	public String ACTION_USER_CANCEL_ORDER = "com.galsabex.yqby.usercancelorder";
	/**订单完成*/
	public String ACTION_USER_PAY_COMPLETED = "com.galsabex.yqby.pay.completed";
	
	/**
	 * Passing and failing verification each get a separate action.
	 */
	public String ACTION_USER_PASS_VERIFY = "com.galsabex.yqby.passverify";
	public String ACTION_USER_NOT_PASS_VERIFY = "com.galsabex.yqby.nopassverify";
}
