/*
 * Builds audio and image folder paths under the external storage root; they are resolved once, at
 * class load, and each ends with a slash.
 */
package com.galsabex.xiaoliangshipments.driver.constant;

import android.os.Environment;

/**
 * 该类用来定义整个应用使用到的文件路径相应常量
 */
public class FilePathContact {
	public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String ADUIO_PATH = SD_CARD_PATH + "/Bole/server/audio/";//伯乐订单相关语音目录
	public static String IMAGE_PATH = SD_CARD_PATH + "/Bole/server/image/";
	
}
