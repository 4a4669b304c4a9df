/*
 * Schedules a wake-up alarm that starts the given service once a day, first at 0:00 of the current
 * day.
 */
package com.velnonex.yankuru.routinework.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmManagerUtil {

    public static void AlarmRegistration(Context context, Class<?> service) {
        Intent intent = new Intent(context, service);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent for the same service,
        // so registering again replaces the earlier alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.setTimeZone(TimeZone.getDefault());
        //0:00, 0分でアラーム登録
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                sender);
    }

}
