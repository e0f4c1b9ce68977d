/*
 * Turns an incoming broadcast into a custom notification built from the intent's title, text and
 * category extras. It increments a push counter stored in the "datefun" preferences and shows that
 * counter as the app badge. The category and whether "accountId" is stored choose the screen that
 * a tap opens: the main screen, the symptoms screen, the login screen or the original intent.
 * Every post uses notification id 5, so each new one replaces the previous.
 */
package com.lorverio.babycare.Appointment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Symptoms.Symptoms_Activity;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Vcallfifteenminsremain extends BroadcastReceiver {
    /**
     * Push count computed in onReceive and passed to the badge after posting.
     */
    int count = 0;
    Notification notification = null;
    private static final String CHANNEL_ID = "com.example.notificationDemo.channelId";
    String amount = "";
    String TAG = "Result";

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            Intent resultIntent = null;
            Bundle b= intent.getExtras();
            String title = b.getString("title","");
            String body = b.getString("text","");
            String sticker = b.getString("sticker","");
            String type = b.getString("type","0");
            boolean autoOpen = b.getBoolean("autoopen",false);
            String category = b.getString("category","");
            if(category.contentEquals("video_call_push")){
                // The amount is read only for "video_call_push" and is later forwarded to
                // MainActivity as an extra.
                amount = b.getString("amount","");
                Log.d(TAG,"Amount - "+amount);
            }

            Constant.datee = context.getSharedPreferences("datefun", Context.MODE_PRIVATE);
            Constant.datecom = Constant.datee.edit();
            if(Constant.datee.getString("pushcount", "") == null){
                Constant.datecom.putString("pushcount", "0");
            }
            Constant.datecom.commit();


            try {
                // A missing key yields "null", which fails to parse and falls back to 1; a stored
                // "3" gives 4.
                count = Integer.parseInt(""+Constant.datee.getString("pushcount",null))+1;
            }catch (NumberFormatException e){
            count = 1;
        }

            Constant.datecom = Constant.datee.edit();
            // Writes the incremented count back so the next broadcast continues from it.
            Constant.datecom.putString("pushcount", ""+count);
            Constant.datecom.commit();
            // A stored accountId is treated as a signed-in user; without it, a tap opens
            // LoginActivity with auto false and an empty type.
            if(null != Constant.datee && Constant.datee.contains("accountId")) {
                if (null != category) {
                    if (category.contentEquals("video_call") || category.contentEquals("video_call_push")) {
                        resultIntent = new Intent(context, MainActivity.class);
                        // Both video call categories open MainActivity, but only the push variant
                        // adds the "reminder" type and the amount.
                        if (category.contentEquals("video_call_push")) {
                            resultIntent.putExtra("type", "reminder");
                            resultIntent.putExtra("amount", amount);
                        }
                    } else if (category.contentEquals("survey")) {
                        // For a survey, a subscription value of "0" opens Symptoms_Activity with
                        // type "push"; any other value opens MainActivity.
                        if (Constant.datee.getString("subscription", null).contentEquals("0")) {
                            resultIntent = new Intent(context, Symptoms_Activity.class);
                            resultIntent.putExtra("type", "push");
                        } else {
                            resultIntent = new Intent(context, MainActivity.class);
                        }
                    } else {
                        // Unmatched categories reuse the received broadcast intent as the activity
                        // intent.
                        resultIntent = intent;
                    }
                } else {
                    resultIntent = intent;
                }
            }else{
                resultIntent = new Intent(context, LoginActivity.class);
                resultIntent.putExtra("auto", false);
                resultIntent.putExtra("type", "");
            }
            Calendar calendar = Calendar.getInstance();
            // 12-hour time with AM/PM, so 14:05 is shown as "02:05 PM" in the notification.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            String strStartDate = sdf.format(calendar.getTime());
            // The request code is the body length, so a 42-character body uses 42. Without
            // FLAG_UPDATE_CURRENT, an equal request code and a matching intent return the existing
            // PendingIntent, and its earlier extras are kept; with it, the extras are replaced.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, Integer.valueOf(body.length()), resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Custom layout carrying the title, the posting time and the body; it is used for both
            // the collapsed and the expanded view.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noty_txt);
            remoteViews.setTextViewText(R.id.notyt_title, title);
            remoteViews.setTextViewText(R.id.notyt_time, strStartDate);
            remoteViews.setTextViewText(R.id.notyt_subtitle, body);
            Notification.Builder builder = new Notification.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder.setChannelId(CHANNEL_ID);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later a channel is required; creating one with an existing id
                // does not create a duplicate.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Both branches build the same notification; this one uses the builder that
                // already has the channel id set.
                notification =

                        builder.setSmallIcon(R.drawable.noty).setAutoCancel(true)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                                .setTicker(title)
                                .setContentIntent(resultPendingIntent)
                                .setContentTitle(title)
                                .setContent(remoteViews)
                                .setContentText(body)
                                .build();
            } else {
                notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.noty).setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setTicker(title)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(title)
                        .setContent(remoteViews)
                        .setContentText(body)
                        .build();
            }
            // Uses the same custom layout for the expanded view.
            notification.bigContentView = remoteViews;
            // Plays the app's raw "successful" sound resource instead of the default sound.
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/successful");
            // Bitwise OR adds vibration and auto-cancel while keeping any defaults and flags the
            // builder already set.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(5, notification);
            // The badge shows the running push count, not the number of visible notifications.
            BadgeUtils.setBadge(context, count);
        }catch (NoSuchFieldError e){
            Log.e("Result",""+e.getMessage());
        }
    }
}
