/*
 * Static fields hold in-memory flags and an Order passed between parts of the app; nothing is
 * persisted.
 */
package com.galsabex.xiaoliangshipments.driver.data;

import com.galsabex.xiaoliangshipments.driver.bean.Order;

/**
 * 备注:此处的数据只用于临时，中转，退出后会被系统回收
 */
public class TempData {
	
	/**主页面是否在最顶层*/
	public static boolean mainActicityIsTop = false;
	
	public static boolean exit = false;

	/**订单信息临时存储 */
	public static Order order = null;
}
