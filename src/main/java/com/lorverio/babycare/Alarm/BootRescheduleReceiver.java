/*
 * Turns a fired alarm broadcast into a visible notification. Each broadcast's extras (id, title,
 * text, category, type and more) are copied into the instance fields. The receiver logs the
 * message as a pending row in NotificationTable and advances a push counter kept in the "datefun"
 * shared preferences. It then removes the scheduled record with the same id, picks a target
 * activity from the stored "accountId" and the category and type, and posts a custom-layout
 * notification whose id is derived from the counter. Any Exception or NoSuchFieldError is caught
 * and only logged.
 */
package com.lorverio.babycare.Alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorverio.babycare.Immunisation.Immunisation_Activity;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.Table.NotificationModel;
import com.lorverio.mhdb.Table.NotificationTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BootRescheduleReceiver extends BroadcastReceiver {
    String type,packageName;
    String title, textContent, category;
    /**
     * Filled from the intent extras on each onReceive call, overwriting whatever the previous
     * broadcast left.
     */
    int id, smallIconColor;
    private static final String CHANNEL_ID = "com.lorverio.babycare.channelId";
    /**
     * Serves as both the PendingIntent request code and the notification id, and is also passed to
     * the badge helper.
     */
    int count = 0;
    String TAG="Result";

    @Override
    public void onReceive(Context context, Intent intent) {


        try {


        // A missing "id" extra becomes 0, and that 0 is also the id removed from NotificationModel
        // below.
        this.id = intent.getIntExtra("id", 0);
        this.packageName = intent.getStringExtra("packageName");
        this.title = intent.getStringExtra("title");
        this.textContent = intent.getStringExtra("textContent");
        this.type = intent.getStringExtra("type");
        this.category = intent.getStringExtra("category");
        this.smallIconColor = intent.getIntExtra("smallIconColor", 0);

        Calendar currentCal = Calendar.getInstance();
        // Pattern gives a two-digit day, short month name, four-digit year and a 12-hour time with
        // AM/PM marker, in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        String formattedDate = sdf.format(currentCal.getTime());

        new NotificationTable(context);
        HashMap<String, String> values = new HashMap<>();
        // Concatenating with "" stores a null category or text as the string "null" rather than a
        // null value.
        values.put("sender", category + "");

        values.put("date", formattedDate + "");
        values.put("content", textContent + "");
        values.put("short", textContent + "");
        values.put("status", "pending");
        values.put("id", "0");
        values.put("acc_id", "");
        values.put("question", "");
        values.put("answer", "");
        // Milliseconds since the epoch, kept as a string like the other columns.
        values.put("timestamp", "" + String.valueOf(new Date().getTime()));
        NotificationTable.addNotification(values);


        Constant.datee = context.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        if (Constant.datee.getString("pushcount", "") == null) {
            Constant.datecom.putString("pushcount", "0");
        }
        Constant.datecom.commit();

        int cnt = 1;
        try {
            // Trace: a stored "4" gives cnt 5, which is written back as "5"; with no stored value,
            // getString returns null, ""+null is "null", parseInt throws, and cnt stays 1.
            cnt = Integer.parseInt("" + Constant.datee.getString("pushcount", null));
            cnt += 1;
        } catch (NumberFormatException e) {
            // unreadable stored count: start again from 1
        }


        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("pushcount", "" + cnt);
        Constant.datecom.commit();
        // Constant.getNotiId maps the running counter to the notification id used below.
        count = Constant.getNotiId(cnt);


        /* remove the stored record of the notification that has now fired */
    NotificationModel nmodel = new    NotificationModel(context);
    nmodel.remove(id);

    Intent myIntent = null;

        // A stored "accountId" sends the tap to an in-app screen chosen by category; otherwise it
        // always goes to LoginActivity. With an account, a null or unmatched category, or a type
        // other than "0" or "1", leaves myIntent null.
        if (Constant.datee != null && Constant.datee.contains("accountId")) {
            if (category != null) {
                if (category.contentEquals("emergency_video_call")) {

                    // Type "0" opens MainActivity with one marker extra; type "1" adds the "act"
                    // and "videotype" extras as well.
                    if (type.contentEquals("0")) {
                        myIntent = new Intent(context, MainActivity.class);
                        myIntent.putExtra("type", "emergencyvideocall");

                    } else if (type.contentEquals("1")) {
                        myIntent = new Intent(context, MainActivity.class);
                        myIntent.putExtra("type", "emergency_video_call");
                        myIntent.putExtra("act", "emergency_video_call");
                        myIntent.putExtra("videotype", "emergencyvideocall");
                    }

                } else if (category.contentEquals("immunization")) {
                    myIntent = new Intent(context, Immunisation_Activity.class);
                    myIntent.putExtra("packageName",packageName);

                } else if (category.contentEquals("video_call")) {

                    if (type.contentEquals("0")) {
                        myIntent = new Intent(context, MainActivity.class);

                    } else if (type.contentEquals("1")) {
                        myIntent = new Intent(context, MainActivity.class);
                        myIntent.putExtra("videotype", "videocall");
                        myIntent.putExtra("type", "video_call");
                        myIntent.putExtra("act", "video_call");
                    }
                }
            }



        } else {
            myIntent = new Intent(context, LoginActivity.class);
            myIntent.putExtra("auto",false);
            myIntent.putExtra("type","");
        }


        // When no target activity was chosen, nothing is posted, though the table row and counter
        // changes above have already been made.
        if (myIntent != null) {


                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code and intent. FLAG_IMMUTABLE is required for PendingIntents on
                // recent Android versions.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        count, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.noty_txt);
                contentView.setTextViewText(R.id.notyt_title, title);
                contentView.setTextViewText(R.id.notyt_time, formattedDate);
                contentView.setTextViewText(R.id.notyt_subtitle, textContent);

                // Tapping the upper area of the custom layout fires the same PendingIntent as the
                // notification itself.
                contentView.setOnClickPendingIntent(R.id.notyt_upper_layout, pendingIntent);


                Notification.Builder builder = new Notification.Builder(context);
                // Channels exist only from Android O, so the channel id is set only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(CHANNEL_ID);
                }
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification mNotification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel that already exists does not reset the settings the user
                    // has changed, so calling this on every broadcast is harmless.
                    NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(mNotificationChannel);
                    mNotification = builder.setSmallIcon(R.drawable.noty)
                            .setAutoCancel(true).setContentIntent(pendingIntent)
                            .setContentTitle(title).setContent(contentView)
                            .setContentText(textContent).build();
                } else {
                    mNotification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.noty)
                            .setAutoCancel(true).setContentIntent(pendingIntent)
                            .setContentTitle(title).setContent(contentView)
                            .setContentText(textContent).build();
                }

                // Setting the expanded view to the same RemoteViews makes the expanded
                // notification show the same title, time and text layout.
                mNotification.bigContentView = contentView;

                // On Android O and later the channel's settings govern sound and vibration, so
                // these fields take effect mainly on older versions.
                mNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/successful");
                mNotification.defaults |= Notification.DEFAULT_VIBRATE;
                mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(count, mNotification);
                BadgeUtils.setBadge(context,count);
        }
        }catch(NoSuchFieldError e ){
            Log.e(TAG,""+e.getMessage());
        } catch (Exception e) {
            Log.e(TAG,""+e.getMessage());
        }


    }
}
