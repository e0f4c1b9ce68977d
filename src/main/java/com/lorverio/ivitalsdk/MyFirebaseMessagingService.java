/*
 * Turns incoming Firebase Cloud Messaging data messages into a custom notification and, for one
 * message text, into an incoming-call screen. onMessageReceived reads title, message and type from
 * the data payload and passes them to sendNotification, which posts the notification with a tap
 * action that opens SplashScreenActivity. sendNotification then posts work to the main thread to
 * show a toast. If the message body contains "Doctor is now available", that work checks the lock
 * screen and the top running activity. Depending on both, it either calls openActivity to launch
 * PhoneCallActivity or starts HomeActivity.SessionCreate with HomeActivity's static fields.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("messagereceived",String.valueOf(remoteMessage.getData()));

        try {
            // The data payload is a map of string pairs, so each value reaches the JSONObject as a
            // string.
            JSONObject jobj = new JSONObject(remoteMessage.getData());
            // getString throws JSONException if any of title, message or type is missing. In that
            // case no notification is shown, but the logging after the catch still runs.
            String title = jobj.getString("title");
            String message = jobj.getString("message");
            String type = jobj.getString("type");

            Log.i("dbg","Title : "+title);
            Log.i("dbg","Message : "+message);
            Log.i("dbg","Type : "+type);

            Intent in = new Intent(this, SplashScreenActivity.class);
            // The same value 1 serves as the PendingIntent request code and the notification id. A
            // new message therefore replaces the previous notification, and FLAG_UPDATE_CURRENT
            // refreshes the existing pending intent.
            int requestCode = 1;
            // An empty title is allowed here; sendNotification replaces it with the app name.
            sendNotification(message,in,requestCode,"",title,"Message2","Message3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void logPayload(RemoteMessage remoteMessage) {

        if (remoteMessage != null) {

            Map<String, String> payLoad = remoteMessage.getData();
            if (payLoad != null ) {

                Iterator<String> keyItr = payLoad.keySet().iterator();
                String key;

                if (keyItr != null ) {

                    while (keyItr.hasNext()) {

                        key = keyItr.next().toString();
                        Log.i("payload", key + " : " + payLoad.get(key));
                    }

                } else {

                    Log.i("payload", "Iterator failed");
                }

            } else {
                Log.i("payload", "Null Data Payload");
            }

        } else {
            Log.i("payload", "Null Message");
        }
    }

    /**
     * Called when the FCM registration token is refreshed.
     */
    @Override
    public void onNewToken(String token) {

        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }


    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(final String messageBody, Intent intent, int requestCode, final String name, final String title, final String msg2,final String msg3) {

        try {
            String msg = "";
            // An empty title falls back to the app_name string resource. For example, title ""
            // shows the app name, and title "Reminder" shows "Reminder".
            if (title.length() == 0) {
                msg = getApplicationContext().getResources().getString(R.string.app_name);
            } else {
                msg = title;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // The custom layout carries the heading, an always-blank time field and the message
            // body as subtitle. The same RemoteViews is used for both the collapsed and expanded
            // views on Android O and later.
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.noty_txt);
            remoteViews.setTextViewText(R.id.notyt_title, msg);
            remoteViews.setTextViewText(R.id.notyt_time, "");
            remoteViews.setTextViewText(R.id.notyt_subtitle, messageBody);
            // Android O and later need a notification channel. The older branch builds the
            // Notification directly and sets its sound and vibration fields by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.mysound);
                // On O and later, tapping the layout's upper area fires the same pending intent as
                // tapping the notification.
                remoteViews.setOnClickPendingIntent(R.id.notyt_upper_layout, pendingIntent);


                // The channel id is the app name, so every message from this service goes to one
                // shared channel.
                String channelId = getApplicationContext().getString(R.string.app_name);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Bitmap bigPicture = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.oreo);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.oreo)
                        .setContentTitle(msg)
                        .setCustomContentView(remoteViews)
                        .setCustomBigContentView(remoteViews)
                        .setLargeIcon(bigPicture)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.splash_bg))
                        .setContentIntent(pendingIntent);


                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                /* Create or update. */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // The channel's user-visible name is taken from the current message body.
                    // Creating a channel with an existing id updates that channel instead of
                    // adding another one.
                    NotificationChannel mChannel = new NotificationChannel(channelId, messageBody, importance);
                    notificationBuilder.setChannelId(channelId);
                    mChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.splash_bg));
                    notificationManager.createNotificationChannel(mChannel);
                }
                // The notification is posted under requestCode, which replaces any notification
                // already shown with that id.
                notificationManager.notify(requestCode, notificationBuilder.build());
                notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                notificationBuilder.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
                Notification notification = notificationBuilder.build();


            } else {
                Notification mBuilders = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.oreo)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(msg)
                        .setContent(remoteViews)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setContentText(messageBody)
                        .build();

                // If Constant returns no big content view for this notification, the normal
                // content view is used as the expanded view.
                RemoteViews bigContentView = Constant.getBigContentView(getApplicationContext(), mBuilders);
                if (bigContentView == null) {
                    bigContentView = Constant.getContentView(getApplicationContext(), mBuilders);
                }

                mBuilders.bigContentView = bigContentView;
                // These fields are set after build(), so they are written straight onto the
                // Notification before it is posted.
                mBuilders.sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.mysound);
                mBuilders.defaults |= Notification.DEFAULT_VIBRATE;
                mBuilders.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(requestCode, mBuilders);
            }

            try {
                // notificationManager is assigned more than once, so it is not effectively final.
                // The anonymous Runnable needs this final copy to capture it.
                final NotificationManager finalNotificationManager = notificationManager;

                // onMessageReceived runs on a background thread. Posting to the main looper lets
                // the Runnable show a Toast and start activities from a thread that has a Looper.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getApplicationContext(), messageBody, Toast.LENGTH_SHORT).show();

                        String currentActivityCls = "";

                        try {

                            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                            // Only one task is requested, the top one. currentActivityCls stays
                            // empty if the list comes back empty.
                            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

                            if (taskInfo.size() != 0)
                                currentActivityCls = taskInfo.get(0).topActivity.getClassName();

                            // Both sides are lowercased, so the match ignores case. For example,
                            // "DOCTOR IS NOW AVAILABLE for you" matches. Any other message stops
                            // after the toast.
                            if (messageBody != null && messageBody.toLowerCase().contains("Doctor is now available".toLowerCase())) {

                                Log.i("tst", "open Main Activity");

                                KeyguardManager km = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);

                                // isDeviceLocked should be 'true' when locked
                                // and 'false' when unlocked
                                boolean isDeviceLocked = km.isKeyguardLocked();

                                Log.i("dbg", isDeviceLocked ? "Device is locked" : "Device is UnLocked");

                                // While the keyguard is showing, the call screen is always opened,
                                // whatever activity is on top.
                                if (isDeviceLocked) {

                                    openActivity(intent, messageBody, finalNotificationManager, currentActivityCls);

                                } else {

                                    // When unlocked, nothing more happens unless
                                    // Application.foregroundActivityRef is null.
                                    if (Application.foregroundActivityRef == null) {

                                        if (currentActivityCls.length() != 0) {

                                            Log.d("currentactivity", currentActivityCls);
                                            Activity currentActivityInstance;

                                            if (currentActivityCls.equals("com.lorverio.ivitalsdk.HomeActivity")) {

                                                currentActivityInstance = (Activity) Class.forName(currentActivityCls).newInstance();

                                                new HomeActivity.SessionCreate(HomeActivity.pat_id, HomeActivity.dobyyyymmdd, HomeActivity.patEmail, HomeActivity.checkAppointment,1).execute();

                                            } else {
                                                // A top activity whose class name contains this
                                                // app's package name gets SessionCreate instead of
                                                // the call screen. An activity from any other
                                                // package gets the call screen.
                                                if (currentActivityCls.contains("com.lorverio.ivitalsdk")) {
                                                    new HomeActivity.SessionCreate(HomeActivity.pat_id, HomeActivity.dobyyyymmdd, HomeActivity.patEmail, HomeActivity.checkAppointment,1).execute();
                                                } else {
                                                    openActivity(intent, messageBody, finalNotificationManager, currentActivityCls);
                                                }

                                            }

                                        } else {

                                            // If the top activity could not be found, the call
                                            // screen is opened.
                                            openActivity(intent, messageBody, finalNotificationManager, currentActivityCls);
                                        }

                                    }
                                }
                            }

                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
            }

        } catch (NoSuchFieldError noSuchFieldError) {
            Log.e(TAG, "" + noSuchFieldError.getMessage());
        }
    }

    /**
     * Launches PhoneCallActivity from the service context, which needs FLAG_ACTIVITY_NEW_TASK.
     * SINGLE_TOP and REORDER_TO_FRONT reuse an existing instance and bring it forward. Only flag,
     * msg and current get real values; "info" is empty. Because of that, PhoneCallActivity's
     * six-field split fails and it shows the raw message.
     */
    private void openActivity(Intent intent, String msg, NotificationManager finalNotificationManager, String currentActivityCls) {

        Log.i("dbg", "Starting Activity with extra");

        Intent intent1 = new Intent(getApplicationContext(), PhoneCallActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent1.putExtra("flag", "1");
        intent1.putExtra("type", "");
        intent1.putExtra("msg", msg);
        intent1.putExtra("name", "");
        intent1.putExtra("mrno", "");
        intent1.putExtra("patemail", "");
        intent1.putExtra("aid", "");
        intent1.putExtra("atype", "");
        intent1.putExtra("info", "");

        intent1.putExtra("current", currentActivityCls);
        startActivity(intent1);
    }
}
