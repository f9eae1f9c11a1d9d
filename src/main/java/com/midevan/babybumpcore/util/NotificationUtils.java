package com.midevan.babybumpcore.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationUtils {

	public static final String UPDATE_WIDGET_ACTION = "com.midevan.babybump.UPDATE_WIDGET_ACTION";

	/**
	 * Sets a daily alarm at the next local midnight that sends the widgets' update broadcast (the
	 * one ViewUtils.sendUpdateWidgetBroadcast sends), so the week and days left roll over. Calling
	 * it again replaces the alarm.
	 */
	public static void scheduleMidnightWidgetUpdate(Context ctx) {
		Intent intent = new Intent(UPDATE_WIDGET_ACTION);
		// Explicit to this app's package, or Android 8+ does not deliver it to manifest receivers.
		intent.setPackage(ctx.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_YEAR, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);

		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC, midnight.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}
}
