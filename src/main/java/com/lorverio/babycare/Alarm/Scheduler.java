/*
 * Schedules a notification to appear later. The caller's NotificationVO fields are first stored as
 * a row in NotificationModel, then sent as extras on a broadcast to BootRescheduleReceiver, which
 * fires at vo.ms through AlarmManagerProxy. The receiver reads those extras when the alarm fires
 * and removes the stored row by the same id, so vo.id links the row, the PendingIntent and the
 * later cleanup.
 */
package com.lorverio.babycare.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.lorverio.mhdb.Table.NotificationModel;

public class Scheduler {
    /**
     * vo.ms must be wall-clock milliseconds since the epoch, because the alarm below uses
     * RTC_WAKEUP.
     */
    public void schedule(Context context, NotificationVO vo) {

        new NotificationModel(context);
        ContentValues cv = new ContentValues();//storing/updating values,

        cv.put("id", vo.id); //Notification id
        cv.put("packageName", vo.packageName);//package Name
        cv.put("title", vo.title);
        cv.put("textContent", vo.textContent);
        cv.put("smallIconColor", vo.smallIconColor);
        cv.put("ms", vo.ms);//time at which the alarm fires
        cv.put("category", vo.category);//category of notification
        cv.put("type", vo.type);
        cv.put("version", vo.version);
        cv.put("date", vo.date);

        NotificationModel.add(cv);


        // The extra keys must match the ones BootRescheduleReceiver reads, or the fired
        // notification gets default or null values.
        Intent myIntent = new Intent(context, BootRescheduleReceiver.class);
        myIntent.putExtra("id", vo.id);
        myIntent.putExtra("packageName", vo.packageName);
        myIntent.putExtra("title", vo.title);
        myIntent.putExtra("textContent", vo.textContent);
        myIntent.putExtra("smallIconColor", vo.smallIconColor);
        myIntent.putExtra("ms", vo.ms);
        myIntent.putExtra("category", vo.category);
        myIntent.putExtra("type", vo.type);
        myIntent.putExtra("version", vo.version);
        myIntent.putExtra("date", vo.date);
        // Using vo.id as the request code means a second schedule with the same id reuses this
        // PendingIntent with updated extras, while different ids get separate alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, vo.id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManagerProxy proxyAlarmManager = new AlarmManagerProxy(context);
        // RTC_WAKEUP wakes the device when the wall-clock time reaches vo.ms.
        proxyAlarmManager.set(AlarmManager.RTC_WAKEUP, vo.ms, pendingIntent);
    }
}
