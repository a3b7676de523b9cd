/*
 * Builds and posts a notification as soon as the constructor runs. Tapping it opens AppActivity
 * the way the launcher would, and the notification then disappears.
 */
package org.cocos2dx.javascript.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import games.iyoyo.oceanu.R;

import org.cocos2dx.javascript.AppActivity;

public class NotifiManager {
	public NotifiManager(Context context, String tickerText, String title, String content, Long when) {
		System.out.println(context);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println(notificationManager);
		// This legacy object only carries the icon, ticker and time, which the builder below reads
		// back.
		Notification mNotification = new Notification(R.drawable.icon, tickerText, when);  //引入需要发送的图标
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;   //消息通知栏中的通知点击后自动消失
		Intent notificationIntent = new Intent(context, AppActivity.class); //传递的Intent对象
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed because the caller may be a Service rather than an Activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 and no flags, so every call yields the same PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent, 0);
		mNotification = new Notification.Builder(context).setSmallIcon(mNotification.icon).setTicker(mNotification.tickerText)
				.setWhen(mNotification.when).setAutoCancel(true)
				.setContentTitle(title).setContentText(content).setContentIntent(contentIntent).build(); //设置事件信息
		// With the fixed ID 0, a later reminder such as the 12:00 one replaces the 9:00 one if it
		// is still shown.
		notificationManager.notify(0, mNotification); //所有Notification都会根据ID在Notification Bar上面显示
	}


}
