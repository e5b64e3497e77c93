/*
 * Schedules and cancels a repeating broadcast, sent with a given action every 30 seconds through
 * AlarmManager.
 */
package com.elralio.albumsxk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmUtils {

	private static final int seconds = 30; // 轮询时间30
	
	public static void startServiceHolder(Context context, String action)
	{
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);//定时器
        Intent intent = new Intent();
		intent.setAction(action);
		// With FLAG_INCLUDE_STOPPED_PACKAGES, the broadcast also reaches receivers in packages
		// that are in the stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);// 已停止的应用也可以接收广播
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first alarm fires right away, then every 30000 ms. RTC alarms do not wake a sleeping
        // device.
        long triggerAtTime = System.currentTimeMillis();
        manager.setRepeating(AlarmManager.RTC, triggerAtTime, seconds * 1000,
                pi);//30s轮询的task
	}

	public static void stopServiceHolder(Context context, String action)
	{
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent is rebuilt with the same action and request code 0 so that it matches the
        // PendingIntent made by startServiceHolder. Without that match, cancel would not find the
        // alarm.
        Intent intent = new Intent();
		intent.setAction(action);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);// 已停止的应用也可以接收广播
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
	}
}
