/*
 * ORMLite row of the province table; provinceid is the key that City rows refer to.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省份表
 */
@DatabaseTable(tableName = "province")
public class Province {

	/**
	 * With id = true the caller supplies provinceid and the database does not generate it, so each
	 * inserted provinceid must be unique.
	 */
	@DatabaseField(id = true)
	public int provinceid;
	@DatabaseField
	public String province;

	public Province() {
	}

	public Province(int provinceid, String province) {
		this.provinceid = provinceid;
		this.province = province;
	}

	public int getProvinceid() {
		return provinceid;
	}

	public String getProvince() {
		return province;
	}
}
