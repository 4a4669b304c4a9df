/*
 * Sends UPDATE_ACTION, which the widget providers answer by redrawing; WidgetTest sees the weekday
 * header come back. The service then stops the start that ran it.
 */
package com.velnonex.yankuru.routinework.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the daily midnight alarm: tells the widgets to redraw for the new day, then stops.
 */
public class RoutineListWidgetUpdateService extends Service {

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    sendBroadcast(new Intent("com.velnonex.yankuru.routinework.UPDATE_ACTION"));
    stopSelf(startId);
    // If the process is killed, the system does not restart the service before the next alarm.
    return START_NOT_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
