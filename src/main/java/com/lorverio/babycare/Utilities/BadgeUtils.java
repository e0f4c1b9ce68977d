/*
 * Sends the launcher badge broadcast with a count, the package name and the launch activity's
 * class name; clearing sends a count of zero.
 */
package com.lorverio.babycare.Utilities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** The unread count on the app's launcher icon, for launchers that take the badge broadcast. */
public class BadgeUtils {

    public static void setBadge(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        // Without a launch activity there is no class name to send, so nothing is broadcast.
        if (launcher == null) {
            return;
        }
        // No delivery check is made; a launcher that ignores this action simply drops it.
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count", count);
        badge.putExtra("badge_count_package_name", context.getPackageName());
        badge.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(badge);
    }

    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }
}
