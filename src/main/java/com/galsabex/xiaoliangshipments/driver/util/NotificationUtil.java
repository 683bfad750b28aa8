/*
 * Posts a status-bar notification that plays the default sound. When a target activity class is
 * given, tapping the notification opens that activity. Posting again with the same id replaces the
 * earlier notification.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtil {

	/**
	 * @param context
	 *            上下文
	 * @param id
	 *            标识,通过此标识可以实现更新和删除
	 * @param icon
	 *            图标
	 * @param tickertext
	 *            在状态栏显示的文本
	 * @param title
	 *            显示在通知窗口的标题
	 * @param content
	 *            显示在通知窗口的内容
	 */
	public static void showNotification(Context context, int id, int icon, String tickertext, String title,
			String content, Class<?> cls) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pendingIntent = null;
		// With a null class no PendingIntent is built, so tapping the notification launches
		// nothing.
		if (cls != null) {
			Intent intent = new Intent(context, cls);
			pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}
		Notification baseNF = new Notification();
		baseNF.icon = icon;
		baseNF.tickerText = tickertext;
		baseNF.defaults = Notification.DEFAULT_SOUND;
		baseNF.setLatestEventInfo(context, title, content, pendingIntent);
		notificationManager.notify(id, baseNF);
	}
}
