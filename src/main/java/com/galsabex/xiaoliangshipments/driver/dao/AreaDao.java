/*
 * Reads province and city rows through ORMLite DAOs taken from AreaHelper in the constructor.
 * getProvinces lists every province, and getCities filters cities by province id. A SQLException
 * is printed, and the method then returns null instead of a list.
 */
package com.galsabex.xiaoliangshipments.driver.dao;

import android.content.Context;

import com.galsabex.xiaoliangshipments.driver.bean.City;
import com.galsabex.xiaoliangshipments.driver.bean.Province;
import com.galsabex.xiaoliangshipments.driver.util.AreaHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 获取省市表数据
 */
public class AreaDao {
	
	private Dao<Province, Integer> provinceDao;
	private Dao<City, Integer> cityDao;

	/**
	 * If getting a DAO throws, the exception is printed and the fields not yet assigned stay null;
	 * a failure on the province DAO also skips the city DAO.
	 */
	public AreaDao(Context context) {
		try {
			provinceDao = AreaHelper.getInstance(context).getDao(
					Province.class);
			cityDao = AreaHelper.getInstance(context).getDao(City.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**获取省份*/
	public List<Province> getProvinces() {
		List<Province> provincerList = null;
		try {
			provincerList = provinceDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return provincerList;
	}
	
	/**获取城市*/
	public List<City> getCities(int provinceid) {
		List<City> cityList = null;
		try {
			// Matches on the column named "provinceid"; an id with no cities gives an empty list.
			cityList = cityDao.queryForEq("provinceid", provinceid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cityList;
	}
}
