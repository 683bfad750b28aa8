/*
 * ORMLite row of the city table, linked to a province only through the provinceid number.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市表
 */
@DatabaseTable(tableName = "city")
public class City {

	/**
	 * generatedId means the database assigns id on insert, so it stays 0 until then.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public int provinceid;
	@DatabaseField
	public String city;

	public City() {
	}

	public City(int provinceid, String city, Province province) {
		this.provinceid = provinceid;
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
