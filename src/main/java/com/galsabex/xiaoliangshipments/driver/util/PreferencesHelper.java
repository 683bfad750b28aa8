/*
 * Wraps one private SharedPreferences file. Each call to get builds a new helper, but all of them
 * read and write the same file, and every put commits at once.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences读写，全部数据保存在同一个文件中
 */
public class PreferencesHelper {
	private static final String FILE_NAME = "xiaoliang_driver";
	private SharedPreferences preferences;

	private PreferencesHelper(Context context) {
		preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static PreferencesHelper get(Context context) {
		return new PreferencesHelper(context);
	}

	/** value为null时删除该项 */
	public void put(String key, String value) {
		// commit writes synchronously, and its success result is not passed back to the caller.
		preferences.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}

	/** 未保存时为true */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, true);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	/** 只释放该文件，不删除其中的数据：各数据类自行删除自己的键，其它设置保留 */
	public void clear() {
		// After this, the helper must not be used again, because its field is null; call get for a
		// fresh one.
		preferences = null;
	}
}
