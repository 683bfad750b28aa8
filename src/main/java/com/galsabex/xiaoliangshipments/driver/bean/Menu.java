/*
 * One side-menu row: an icon resource, a label, and whether MenuAdapter shows its hint dot.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

/**
 * 侧滑菜单项
 */
public class Menu {

	/** 图标 */
	public int icon;
	/** 名称 */
	public String name;
	/** 是否显示提示 */
	public boolean isShow;

	public Menu(int icon, String name, boolean isShow) {
		this.icon = icon;
		this.name = name;
		this.isShow = isShow;
	}
}
