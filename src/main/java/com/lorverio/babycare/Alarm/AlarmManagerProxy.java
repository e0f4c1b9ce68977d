/*
 * Wraps the system AlarmManager so Scheduler can set alarms through one object. The service is
 * looked up once in the constructor and reused for each call.
 */
package com.lorverio.babycare.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Sets alarms on the system AlarmManager for Scheduler.
 */
public class AlarmManagerProxy {
    private final AlarmManager alarmManager;

    public AlarmManagerProxy(Context context) {
        // Looked up once here; every call to set goes through this same AlarmManager.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Passes the arguments straight through; since API 19, alarms set this way may be delivered
     * late to save power.
     */
    public void set(int type, long triggerAtMillis, PendingIntent operation) {
        alarmManager.set(type, triggerAtMillis, operation);
    }
}
