/*
 * Builds an ongoing notification that is titled with the app name and shows the room name as its
 * text. On Android 8 and later, it first registers a low-importance channel whose id and name are
 * both the app name. Registering a channel that already has this id does not fail, so this runs on
 * every build.
 */
package com.lorverio.babycare.videoroom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorverio.babycare.R;

/**
 * The ongoing notification shown while a video room is open.
 */
public class RoomNotification {
    private final Context context;

    public RoomNotification(Context context) {
        this.context = context;
    }

    public Notification buildNotification(String roomName) {
        String channelId = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.noty)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(roomName)
                .setOngoing(true)
                .build();
    }
}
