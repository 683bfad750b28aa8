/*
 * Application version info: a numeric version code and the URL to download that version from.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

/**
 * 应用版本
 */
public class Version {

	/** 版本号 */
	public int versionCode;
	/** 下载地址 */
	public String downloadURL;

	public int getVersionCode() {
		return versionCode;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
