package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RemoteViews;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import com.contec.bp.code.callback.BluetoothSearchCallback;
import com.contec.bp.code.connect.ContecSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.wheelview.WheelView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The home screen holds static UI state, such as activity, the wheel and dialogs, so the static
 * dialogs and broadcast receivers can reach it. activity must be set before any of them run.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {
    private static final java.lang.String VERSION = "VERSION";
    public static Activity activity;
    static Recularbutton btnSnoozeTime;
    static NotificationManager notificationManager = null;
    /**
     * These are snooze lengths in milliseconds, kept as strings for Long.parseLong. There are 21
     * entries: 5 to 60 seconds in 5-second steps, then 2 to 10 minutes in 1-minute steps. The
     * order must match the wheel items.
     */
    private static final java.lang.String[] DURATION_MS = new java.lang.String[]{"5000",
            "10000", "15000", "20000", "25000", "30000", "35000", "40000", "45000",
            "50000", "55000", "60000", "120000", "180000", "240000", "300000", "360000",
            "420000", "480000", "540000", "600000"

    };
    private static MediaPlayer mPlayer3 = null;
    private static java.lang.String TAG = "HomeActivity";
    private static WheelView wv;
    /**
     * This is a shared static gate. The snooze save handler, its timer and
     * BPDownloadCancelReceiver all write it.
     */
    private static boolean isShowBPDeviceConnectAlert = true;
    private static int mHour, mMinute;
    private static AlertDialog bpSnoozeAlertDialog = null;
    private final java.lang.String channel;
    private ContecSdk sdk;
    private BluetoothAdapter mBluetoothAdapter;

    BluetoothSearchCallback bluetoothSearchCallback;

    /**
     * This shows a non-cancelable dialog for picking a snooze duration. Only Save or the back key
     * closes it.
     */
    public static void showSnoozeSlectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.bpsnoozedialoglayout, null);
        builder.setView(view);
        btnSnoozeTime = view.findViewById(R.id.btn_remainder);
        Recularbutton btnSnoozeSave = view.findViewById(R.id.btn_save);
        btnSnoozeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationWheelPicker();
            }
        });
        btnSnoozeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wv is only set once the duration picker has been opened. Saving without opening
                // it skips the snooze and just dismisses the dialog.
                if (wv != null) {
                    isShowBPDeviceConnectAlert = false;
                    int selected = wv.getSeletedIndex();
                    // The 2 matches setOffset(2) in showDurationWheelPicker, so a selected index
                    // of 2 becomes 0 and picks DURATION_MS[0], "5000" ms. The result must stay
                    // within 0 to 20 or the array lookup throws.
                    selected = selected - 2;
                    int finalSelected = selected;
                    Log.d("BPSnoozed1", isShowBPDeviceConnectAlert + " , " + DURATION_MS[finalSelected]);
                    // The alert flag stays false for the chosen duration, then this runnable turns
                    // it back on. For example, the "120000" entry silences alerts for two minutes.
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            isShowBPDeviceConnectAlert = true;
                            Log.d("BPSnoozed2", isShowBPDeviceConnectAlert + "");
                        }
                    }, Long.parseLong(DURATION_MS[finalSelected]));
                }

                if (bpSnoozeAlertDialog != null && bpSnoozeAlertDialog.isShowing())
                    bpSnoozeAlertDialog.dismiss();
            }
        });
        bpSnoozeAlertDialog = builder.create();
        bpSnoozeAlertDialog.setCancelable(false);
        bpSnoozeAlertDialog.setTitle(activity.getResources().getString(R.string.app_name));
        bpSnoozeAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bpSnoozeAlertDialog.dismiss();
                }
                // Returning false lets the dialog still handle the key itself after dismissing.
                return false;
            }
        });

        bpSnoozeAlertDialog.show();
    }

    /**
     * Each call replaces wv, so Save reads whichever wheel was opened last. OK only closes the
     * picker and the selection is read later.
     */
    public static void showDurationWheelPicker() {
        View outerView = LayoutInflater.from(activity).inflate(
                R.layout.wheel_view, null);
        wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(Arrays.asList(DURATION));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, java.lang.String item) {
                Log.d("wheel", "[Dialog]selectedIndex: " + selectedIndex
                        + ",slct" + (selectedIndex) + ", item: " + item);
            }
        });

        new android.app.AlertDialog.Builder(activity).setTitle("Select Duration")
                .setView(outerView)
                .setPositiveButton("OK", null).show();
    }

    private void isDBOpen() {

    }

    /**
     * When location permission is missing, this only requests it with code 0 and nothing starts.
     * When Bluetooth is off, it asks the user to enable it with code 1. The SDK is initialised
     * only when both are in place.
     */
    private void setPermissions() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission isn't granted
            Log.d("ABPM1", "Permission not granted");
            ActivityCompat.requestPermissions(this, new java.lang.String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            // permission granted
            Log.d("ABPM2", "Permission granted");
            if (mBluetoothAdapter == null) {
                Log.d("ABPM3", "adatpternull");
                // Device does not support Bluetooth
                Toast.makeText(this, "This device does not support Bluetooth", Toast.LENGTH_LONG).show();
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    Log.d("ABPM4", "adatpternotnull");
                    Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetoothIntent, 1);
                } else {
                    Log.d("ABPM5", "SDK started");
                    Log.d("NIBPTest", "Permission Enabled");
                    sdk.init("ff", true); // SDK intialization
                    // The search limit is 20 * 1000 = 20000.
                    sdk.startBluetoothSearch(bluetoothSearchCallback, 20 * 1000);
                    Toast.makeText(activity, "searching device", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    public static void clearpatient() {

        SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
        sharedPreferenceManager.put("patreg", false);
        sharedPreferenceManager.put("patname", "");
        sharedPreferenceManager.put("patdob", "");
        sharedPreferenceManager.put("patid", "");
        sharedPreferenceManager.put("gen", "");
        sharedPreferenceManager.put("patdate", "");
        sharedPreferenceManager.put("patuhid", "");
        sharedPreferenceManager.put("bedno", "");
        sharedPreferenceManager.put("caretaker", "");
        sharedPreferenceManager.put("accountemail", "");
        // This stores the four-letter text "null", not a null value.
        sharedPreferenceManager.put("profileimage", "null");
        sharedPreferenceManager.put("acode", "");
        sharedPreferenceManager.put("acodetype", -1);
        sharedPreferenceManager.put("caretakername", "");
        sharedPreferenceManager.put("caretakerphone", "");
        sharedPreferenceManager.put("caretakermail", "");
        sharedPreferenceManager.put("remote_monitor", false);
        Injection.getSharedPreference().put("dmail","doctor@clinic.example");
        Injection.getSharedPreference().put("doctorid", "1");
        // patreg ends as true, because this later put overwrites the false written at the top of
        // the method.
        sharedPreferenceManager.put("patreg", true);
    }

    @Override
    public void onServicesDiscovered() {

    }

    @Override
    public void onAutoFoundFWDevice(BluetoothDevice mDevice) {

    }

    public java.lang.String handleDataEscalation(int dataType) {
        return "";
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {

    }


    /**
     * dateString is in seconds and is scaled to milliseconds. Output is always in GMT, whatever
     * the device zone: 86400 with "dd-MM-yyyy" gives "02-01-1970".
     */
    public static java.lang.String epochToDateStringGMT(long dateString, java.lang.String formatString) {
        Date date = new Date(dateString * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * time picker dialog
     */
    public static void showTimePicker(final int type) {

        final Calendar c = Calendar.getInstance();
        // mHour and mMinute only seed the dialog with the current time. false selects the 12-hour
        // display.
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        Log.d("time", hourOfDay + " : " + minute);
                        // This turns the 24-hour pick into 12-hour text, e.g. 14:05 becomes "02:05
                        // PM". The AM/PM marker follows the default locale.
                        java.lang.String item = java.lang.String.format("%02d:%02d", hourOfDay, minute);
                        java.lang.String timeVal = "";
                        try {
                            SimpleDateFormat sdf24to12 = new SimpleDateFormat("HH:mm");
                            Date date = sdf24to12.parse(item);
                            System.out.println(date);
                            sdf24to12 = new SimpleDateFormat("hh:mm a");
                            timeVal = sdf24to12.format(date);
                            System.out.println(sdf24to12.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Type 0 fills the "from" fields and type 1 the "to" fields. Any other
                        // value changes neither.
                        if (type == 0) {
                            tvFromTime.setText(timeVal);

                        } else if (type == 1) {
                            tvToTime.setText(timeVal);

                        }
                        java.lang.String fromDateToDate = tvFromDate.getText().toString() + " " + tvFromTime.getText().toString();
                        java.lang.String toDateToDate = tvToDate.getText().toString() + " " + tvToTime.getText().toString();
                        // This parses the combined text, for example "05-03-2024 02:05 PM". If
                        // either date or time field is empty or fails to parse, the exception is
                        // ignored and fromEpoch/toEpoch keep their earlier values. getTime() gives
                        // milliseconds, not seconds.
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                            java.util.Date fromDate = format.parse(fromDateToDate);
                            java.util.Date toDate = format.parse(toDateToDate);
                            fromEpoch = java.lang.String.valueOf(fromDate.getTime());
                            toEpoch = java.lang.String.valueOf(toDate.getTime());

                        } catch (Exception e) {

                        }
                        Log.d("selecteddate", fromDateToDate+" to "+toDateToDate+" , "+fromEpoch+" to "+toEpoch);

                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    public static void showDatePicker(final int type) {
        // Both ends are reset to the current time before a new pick, so a pick that fails to parse
        // later leaves "now" rather than an older range.
        fromEpoch = getEpochTime();
        toEpoch = getEpochTime();
        // Get Current Date
        Calendar now = Calendar.getInstance(); // gets the current date and time

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedyear,int selectedmonth, int selectedday) {

                        Toast.makeText(activity, "" + selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear, Toast.LENGTH_SHORT).show();
                        java.lang.String dateVal = "";
                        //Date Object
                        Calendar calendar = Calendar.getInstance();
                        // month is 0-based here, which is why the toast adds 1. The current time
                        // of day stays in the Calendar but is dropped by the "dd-MM-yyyy" format.
                        calendar.set(selectedyear, selectedmonth, selectedday);
                        dateVal = getDate(calendar.getTimeInMillis(), "dd-MM-yyyy");
                        //start Time
                        showTimePicker(type);
                        if (type == 0) {
                            tvFromDate.setText(dateVal);
                        } else if (type == 1) {
                            tvToDate.setText(dateVal);
                        }
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * timeStamp is in milliseconds and is formatted in the device's default time zone, unlike
     * epochToDateStringGMT.
     */
    public static java.lang.String getDate(final long timeStamp, java.lang.String formatStr) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        Date date = calendar.getTime();
        return formatter.format(date);
    }

    public static class BPSnoozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (notificationManager != null) {
                // 0 is the id sendBPNotification posts under. cancelAll then clears any other
                // notifications from this app.
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            System.out.println("Received Snooze Event");
            showSnoozeSlectDialog();

        }
    }

    public static class BPDownloadCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike snooze, nothing here turns the alert back on. The choice is also stored under
            // "bpalert".
            isShowBPDeviceConnectAlert = false;
            System.out.println("Received Cancelled Event");
            Injection.getSharedPreference().put("bpalert", false);
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            if (disconnectAlertDialog != null && disconnectAlertDialog.isShowing()) {
                disconnectAlertDialog.dismiss();
            }
        }
    }

    private static void sendBPNotification(java.lang.String bpValue) {
        // On API level 31 and above this method does nothing: no notification and no beep.
        if (Build.VERSION.SDK_INT < 31) {

            try {
                PendingIntent notifyPendingIntent;
                PendingIntent notifyPendingIntentSnooze;
                Intent snoozeIntent = new Intent(activity, BPSnoozeReceiver.class);
                Intent cancelIntent = new Intent(activity, BPDownloadCancelReceiver.class);
                cancelIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Both broadcasts use request code 0 and flags 0. They target different receiver
                // classes, so the two PendingIntents stay distinct.
                notifyPendingIntent = PendingIntent.getBroadcast(activity, 0, cancelIntent, 0);
                notifyPendingIntentSnooze = PendingIntent.getBroadcast(activity, 0, snoozeIntent, 0);

                Intent notificationIntent = new Intent(activity, SplashScreenActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                RemoteViews contentView = new RemoteViews(activity.getApplicationContext().getPackageName(), R.layout.noty_txt_local);
                contentView.setTextViewText(R.id.notyt_title, "Alert!");
                contentView.setTextViewText(R.id.notyt_time, "");
                contentView.setTextViewText(R.id.notyt_subtitle, bpValue);
                contentView.setOnClickPendingIntent(R.id.btn_cancel, notifyPendingIntent);
                contentView.setOnClickPendingIntent(R.id.btn_snooze, notifyPendingIntentSnooze);

                RemoteViews expandedView = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    Uri alarmSound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.beep);

                    java.lang.String url = activity.getApplicationContext().getString(R.string.app_name);
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Bitmap icon = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(),
                            R.drawable.oreo);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(activity.getApplicationContext(), url)
                            .setSmallIcon(R.drawable.oreo)
                            .setContentTitle("Alert!")
                            .setCustomContentView(contentView)
                            .setCustomBigContentView(contentView)
                            .setLargeIcon(icon)
                            .setSound(alarmSound)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.splash_bg));

                    notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Starting in Android O, a channel is needed to post the notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The channel id is the app_name string, and the channel's visible name is
                        // the current bpValue. Re-creating the channel with the same id does not
                        // change its settings.
                        NotificationChannel notificationChannel = new NotificationChannel(url, bpValue, NotificationManager.IMPORTANCE_HIGH);
                        builder.setChannelId(url);
                        notificationChannel.setLightColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.splash_bg));
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    // Id 0 is the id the snooze and cancel receivers cancel.
                    notificationManager.notify(0, builder.build());
                    builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    builder.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
                    builder.build();
                } else {
                    // Before Android O there are no channels. Sound, vibration and the expanded
                    // view are set directly on the Notification object instead.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity.getApplicationContext())
                            .setSmallIcon(R.drawable.oreo)
                            .setAutoCancel(true)
                            .setContentTitle("Alert!")
                            .setContent(contentView)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentText(bpValue);
                    Notification mNotification = mBuilder.build();
                    expandedView = Constant.getBigContentView(activity.getApplicationContext(), mNotification);
                    if (expandedView == null) {
                        // This falls back to the collapsed view when getBigContentView yields
                        // null.
                        expandedView = Constant.getContentView(activity.getApplicationContext(), mNotification);
                    }
                    mNotification.bigContentView = expandedView;
                    Uri alarmSound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.beep);
                    mNotification.sound = alarmSound;
                    mNotification.defaults |= Notification.DEFAULT_VIBRATE;

                    mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, mNotification);
                }

                // Each alert plays the beep for 2 seconds. A player still running from an earlier
                // alert is stopped and replaced, so only one beep plays at a time.
                if (mPlayer3 == null) {
                    mPlayer3 = MediaPlayer.create(activity, R.raw.beep);
                    mPlayer3.start();
                    // The Handler is created on the UI thread so it has a Looper to post the
                    // delayed stop.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (mPlayer3 != null) {
                                        mPlayer3.stop();
                                        mPlayer3 = null;
                                    }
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

            } catch (NoSuchFieldError nsfe) {
                Log.e(TAG, nsfe.getMessage() + "");

            }

        }
    }


}
