package com.lorverio.babycare.Alarm;

import android.content.Context;

/**
 * Entry point for local reminders: gives the notification its id and package, then hands it to
 * Scheduler, which stores it and sets the alarm.
 */
public class LocalNotifications {

    /**
     * The id is the due time in seconds, so reminders due at different times keep their own
     * alarm instead of replacing one another.
     */
    public static void schedule(NotificationVO vo, Context context) {
        vo.id = (int) (vo.ms / 1000);
        vo.packageName = context.getPackageName();
        new Scheduler().schedule(context, vo);
    }
}
