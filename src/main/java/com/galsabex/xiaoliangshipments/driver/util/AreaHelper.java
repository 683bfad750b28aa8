/*
 * Opens area.db through OrmLite. When the database is first created, it fills the Province and
 * City tables from assets/area.txt. Each line makes one province, with ids counting up from 1.
 * Each city on that line is stored with that province's id and object.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galsabex.xiaoliangshipments.driver.bean.City;
import com.galsabex.xiaoliangshipments.driver.bean.Province;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 省市数据库，创建时从assets/area.txt(每行"省:市,市,…")填入数据
 */
public class AreaHelper extends OrmLiteSqliteOpenHelper {
	private static AreaHelper helper = null;
	private Context context;

	private AreaHelper(Context context) {
		super(context, "area.db", null, 1);
		this.context = context;
	}

	public static synchronized AreaHelper getInstance(Context context) {
		// One helper per application object.
		if (helper == null || helper.context != context.getApplicationContext()) {
			helper = new AreaHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Province.class);
			TableUtils.createTable(connectionSource, City.class);
			Dao<Province, Integer> provinceDao = getDao(Province.class);
			Dao<City, Integer> cityDao = getDao(City.class);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("area.txt"), "UTF-8"));
			String line;
			int provinceid = 0;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(":");
				Province province = new Province(++provinceid, parts[0]);
				provinceDao.create(province);
				// A line without a colon has no parts[1], so it throws, and the catch below wraps
				// that in a RuntimeException.
				for (String city : parts[1].split(",")) {
					cityDao.create(new City(provinceid, city, province));
				}
			}
			reader.close();
		} catch (Exception e) {
			// Any failure, including a missing asset, leaves database creation as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}
}
