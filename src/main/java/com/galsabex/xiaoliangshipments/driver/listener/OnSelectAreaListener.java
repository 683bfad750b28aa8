/*
 * Callback that receives the chosen province and city names as strings.
 */
package com.galsabex.xiaoliangshipments.driver.listener;

public interface OnSelectAreaListener {
	public void onselectedArea(String province, String city);
}
