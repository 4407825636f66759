package com.pelvitix.client.android.utils.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.pelvitix.client.android.BaseApplication;

public class AlarmUtils {

    public static void cancelAlarm(PendingIntent pendingIntent) {
        getAlarmManager().cancel(pendingIntent);
    }

    /**
     * Fires pendingIntent at triggerAtMillis (wall-clock time), waking the device if it sleeps.
     */
    public static void scheduleRtcWakeUpAlarm(long triggerAtMillis, PendingIntent pendingIntent) {
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    private static AlarmManager getAlarmManager() {
        return (AlarmManager) BaseApplication.app.getSystemService(Context.ALARM_SERVICE);
    }
}
