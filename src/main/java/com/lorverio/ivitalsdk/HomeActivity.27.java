package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener,
        FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener,  GoogleApiClient.ConnectionCallbacks {

    private final String channel;
    private static final String VERSION = "VERSION";
    public static Activity activity;
    private static MediaPlayer mPlayer3 = null;
    private static String TAG = "HomeActivity";
    static String token = null;
    private static AlertDialog errorMessageDialog = null;
    private JSONObject full_obj,data_obj,models_obj,model_obj,date_obj,kg_obj,bmi_obj,height_obj,ac_obj,
            cc_obj,hc_obj,temp_obj,spo2_obj,sys_obj,dia_obj,hr_obj,rr_obj,gluco_obj,gluco_fullobj;
    private JSONArray field_array;
    /**
     * Cancels every notification from this app, not only id 0. It does nothing until
     * sendNotification has set notificationManager.
     */
    public static class SnoozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            System.out.println("Received Snooze Event");
        }
    }

    /**
     * Besides cancelling notifications, this clears isShowDeviceConnectAlert and closes the
     * disconnect dialog if it is open.
     */
    public static class DownloadCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShowDeviceConnectAlert = false;
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            if (disconnectAlertDialog != null && disconnectAlertDialog.isShowing()) {
                disconnectAlertDialog.dismiss();
            }
            System.out.println("Received Cancelled Event");
        }
    }

    /**
     * Replaces every request-building field with a new empty JSON object or array before a new
     * request is assembled.
     */
    private void clearObject(){
        full_obj = new JSONObject();
        data_obj = new JSONObject();
        models_obj = new JSONObject();
        model_obj = new JSONObject();
        date_obj = new JSONObject();
        kg_obj = new JSONObject();
        bmi_obj = new JSONObject();
        height_obj = new JSONObject();
        ac_obj = new JSONObject();
        cc_obj = new JSONObject();
        hc_obj = new JSONObject();
        temp_obj = new JSONObject();
        spo2_obj = new JSONObject();
        sys_obj = new JSONObject();
        dia_obj = new JSONObject();
        hr_obj = new JSONObject();
        rr_obj = new JSONObject();
        gluco_obj = new JSONObject();
        gluco_fullobj = new JSONObject();
        field_array = new JSONArray();
    }

    private void updateecgdata(final JSONObject reqObj) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Gives this new thread a Looper. Looper.prepare may run only once per thread,
                    // which holds because every upload gets a fresh Thread.
                    Looper.prepare();
                    HttpClient client = new DefaultHttpClient();
                    // 60000 ms = 60 s, applied to connection setup only. No socket read timeout is
                    // set here.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
                    HttpResponse response;
                    HttpPost post = new HttpPost(Constant.ecguploadapi);
                    // The static token is sent as the Authorization header exactly as stored.
                    post.setHeader("Authorization", token);
                    Log.d("request",String.valueOf(reqObj));
                    StringEntity se = new StringEntity( reqObj.toString());
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post.setEntity(se);
                    response = client.execute(post);
                    /* Checking response */
                    if(response!=null){
                        String jsonResponse = EntityUtils.toString(response.getEntity());
                        // Parsed only to check that the response is valid JSON
                        new JSONObject(jsonResponse);
                        Log.d("ecgjsonresponse",String.valueOf(jsonResponse));

                    }
                }catch(Exception e){
                    Log.d("Exe",String.valueOf(e));
                }
            }
        };
        t.start();
    }

    /**
     * Yes/No dialog that leads the user to grant access to the documents folder. See the code
     * handling in the positive button.
     */
    protected void showECGAlert(String message, final Activity finalActivity, int code,String str) {
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(finalActivity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new android.app.AlertDialog.Builder(finalActivity);
        }
        builder.setTitle("iVital+")
                .setMessage(message)
                .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This is a two-step prompt. Code 0 shows a second dialog with code 1, and
                        // code 1 opens the folder picker. Both steps store str in
                        // Constant.ecgfilename first. Any other code only dismisses.
                        if(code == 0){
                            Constant.ecgfilename = str;
                            showECGAlert("Please open documents folder and click ( USE THIS FOLDER -------> ALLOW ) on upcomming screen",finalActivity, 1,str);
                        }else  if(code == 1){
                            Constant.ecgfilename = str;
                            StorageManager sm = (StorageManager) finalActivity.getSystemService(Context.STORAGE_SERVICE);
                            Intent intent = null;
                            // Both checks together mean Android 10 (Q) or later. Only there are
                            // getPrimaryStorageVolume and createOpenDocumentTreeIntent called to
                            // build the picker intent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                StorageVolume volume = sm.getPrimaryStorageVolume();
                                intent = volume.createOpenDocumentTreeIntent();
                            }

                            // Point the document picker at the "documents" folder
                            String scheme = ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
                            Log.d(TAG, "INITIAL_URI scheme: " + scheme);
                            // The volume's INITIAL_URI is a tree root URI. Replacing "/root/" with
                            // "/document/" and appending "%3A" (an encoded ':') plus "documents"
                            // gives a document URI for the documents folder. For example,
                            // ".../root/X" becomes ".../document/X%3Adocuments".
                            String uriString = scheme.replace("/root/", "/document/");
                            uriString += "%3A" + "documents";
                            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(uriString));
                            Log.d(TAG, "uri: " + Uri.parse(uriString).toString());
                            // The result comes back to finalActivity's onActivityResult under
                            // request code 411, so the code checked there has to match.
                            finalActivity.startActivityForResult(intent, 411);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.alert_icon)
                .show();
    }

    private static boolean isOmronBPM(String deviceName) {
        // Matches both "BLESmart_" and "BLEsmart_". deviceName must not be null.
        return deviceName.contains("BLESmart_") || deviceName.contains("BLEsmart_");
    }

    public static void showErrorMessage(String message) {
        // Depends on the static activity being set. errorMessageDialog is static and replaced on
        // each call, so only the latest dialog is reachable from its listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialoglayout, null);
        builder.setView(convertView);
        TextView tvmsg = (TextView) convertView.findViewById(R.id.tvmsg);
        Button btnneg = (Button) convertView.findViewById(R.id.btnnegative);
        Button btnpos = (Button) convertView.findViewById(R.id.btnpositive);

        tvmsg.setText(message);

        btnpos.setText("OK");
        btnneg.setVisibility(View.GONE);
        // OK opens DeviceMaintenance. Back (below) only dismisses.
        btnpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorMessageDialog.dismiss();
                Intent schedule = new Intent(activity,DeviceMaintenance.class);
                activity.startActivity(schedule);

            }
        });
        errorMessageDialog = builder.create();
        errorMessageDialog.setCancelable(false);
        errorMessageDialog.setTitle(activity.getResources().getString(R.string.app_name));
        errorMessageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    errorMessageDialog.dismiss();
                }
                // Returning false leaves the back key unconsumed after the dismiss.
                return false;
            }
        });
        errorMessageDialog.show();
    }


    /**
     * Returns true when Bluetooth is already in the requested state. Otherwise it returns the
     * result of enable() or disable(). It returns false on any exception, including a null adapter
     * on devices without Bluetooth.
     */
    private boolean setBluetooths(boolean enable) {
        try {
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean isEnabled = mBluetoothAdapter.isEnabled();
            if (enable && !isEnabled) {
                return mBluetoothAdapter.enable();
            }
            else if(!enable && isEnabled) {
                return mBluetoothAdapter.disable();
            }
            // No need to change bluetooth state
            return true;
        } catch (IllegalStateException e) {
            Log.d(TAG, "Cannot start scan. Bluetooth may be turned off.");
        } catch (NullPointerException e) {
            Log.d(TAG, "Cannot start scan. Unexpected NPE.");
        } catch (SecurityException e) {
            Log.d(TAG, "Cannot start scan.  Security Exception");
        } catch (Exception e) {
        }
        return false;
    }

    static NotificationManager notificationManager = null;

    private static void sendNotifications(String msg) {
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets the content intent fire once only. Request code 0 with this same
        // intent matches an earlier PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must equal the one created for Android O and later below. Otherwise the
        // notification is posted to a channel that does not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "iVital+ Alert Notification Channel").setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Alert!")
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(contentIntent);
        // This is a local manager, so the static notificationManager the receivers use is not set
        // by this method.
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                NotificationChannel mChannel = new NotificationChannel(
                        "iVital+ Alert Notification Channel", "iVital+", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setSound(soundUri, attributes);
                notificationManager.createNotificationChannel(mChannel);
            }
            // Uses id 0, the same id as sendNotification, so the two replace each other and
            // cancel(0) removes either.
            notificationManager.notify(0, builder.build());
        }
    }

    private void sendNotification(String msg) {

        // Everything below runs only on Android versions before 12 (S). On S and later no
        // notification is posted and no beep is played.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {


                Intent snoozeIntent = new Intent(activity, SnoozeReceiver.class);
                Intent cancelIntent = new Intent(activity, DownloadCancelReceiver.class);
                cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Flags 0 carries no PendingIntent mutability flag, which Android 12 requires;
                // this block runs only below 12. Both broadcasts use request code 0, but their
                // target receivers differ, so they stay distinct PendingIntents.
                PendingIntent pCi = PendingIntent.getBroadcast(this, 0, cancelIntent, 0);
                PendingIntent pSi = PendingIntent.getBroadcast(this, 0, snoozeIntent, 0);
                Intent intent = new Intent(activity, SplashScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                // Stored in the static field so SnoozeReceiver and DownloadCancelReceiver can
                // cancel what is posted here.
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);

                RemoteViews smallv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.noty_txt_local);
                smallv.setTextViewText(R.id.notyt_title, "Alert!");
                smallv.setTextViewText(R.id.notyt_time, "");
                smallv.setTextViewText(R.id.notyt_subtitle, msg);

                smallv.setOnClickPendingIntent(R.id.btn_cancel, pCi);
                smallv.setOnClickPendingIntent(R.id.btn_snooze, pSi);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    // The channel id is the app name. The channel's name is msg, so re-creating
                    // the channel with the same id renames it to the latest message. Its
                    // importance cannot be raised after the first creation.
                    String NOTIFICATION_CHANNEL_ID = getApplicationContext().getString(R.string.app_name);
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.oreo);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.oreo)
                            .setContentTitle("Alert!")
                            .setCustomContentView(smallv)
                            .setCustomBigContentView(smallv)
                            .setLargeIcon(icon)
                            .setSound(sound)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.splash_bg));

                    notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, msg, importance);
                        notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                        notificationChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.splash_bg));

                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // Notification id 0 is shared with sendNotifications, so each new alert
                    // replaces the one shown before it.
                    notificationManager.notify(0, notificationBuilder.build());

                    notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;

                    notificationBuilder.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
                    notificationBuilder.build();
                } else {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.oreo)
                            .setAutoCancel(true)
                            .setContentTitle("Alert!")
                            .setContent(smallv)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentText(msg);

                    Notification notification = mBuilder.build();
                    RemoteViews bigV = Constant.getBigContentView(getApplicationContext(), notification);
                    // Falls back to the normal content view when no big view can be built.
                    notification.bigContentView = (bigV == null) ? Constant.getContentView(getApplicationContext(), notification) : bigV;
                    notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, notification);
                }
                // Play the beep for two seconds
                if (mPlayer3 == null) {
                    mPlayer3 = MediaPlayer.create(activity, R.raw.beep);
                    mPlayer3.start();
                    // Handler() needs a Looper, so the 2000 ms delayed stop is posted from the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mPlayer3.stop();
                                    mPlayer3 = null;
                                }
                            }, 2000);
                        }
                    });


                } else {
                    try {
                        mPlayer3.stop();
                        mPlayer3 = MediaPlayer.create(activity, R.raw.beep);
                        mPlayer3.start();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // An earlier delayed stop may already have stopped and
                                        // cleared the player.
                                        if (mPlayer3 != null) {
                                            mPlayer3.stop();
                                            mPlayer3 = null;
                                        }
                                    }
                                }, 2000);
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            } catch (NoSuchFieldError e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }

}
