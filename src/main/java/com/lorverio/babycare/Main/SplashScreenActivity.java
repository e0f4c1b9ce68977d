/*
 * Launch screen that seeds two preference stores with default values, checks runtime permissions
 * on API 23 and above, and resets an AppFiles folder on external storage. After that it waits 800
 * ms and opens one of four screens, chosen from stored session data. Every route out of the splash
 * goes through moveActivity, whose booAllow latch lets only the first caller schedule navigation;
 * booAllowOnce links a permission request to its result. While the activity is started, a
 * connectivity receiver switches the ViewFlipper to an offline page, and it recreates the activity
 * once the connection returns. Constant.datee and Constant.datecom are static and shared with
 * other screens.
 */
package com.lorverio.babycare.Main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorverio.babycare.Land.WelcomeActivity;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Login.WelcomeHome_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the receiver's splash callback, so the NetworkChangeReceiver built with this instance
 * in onCreate reports connectivity changes through onNetworkChangeSplash.
 */
public class SplashScreenActivity extends Activity implements NetworkChangeReceiver.NetworkChangeSplash {

    Context context;
    Activity activity;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ConnectionDetector cd;

    String TAG = "Result";

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set true just before a permission request is sent and cleared by the first matching result,
     * so one request leads to at most one nextActivity call from onRequestPermissionsResult.
     */
    boolean booAllowOnce = false;
    /**
     * Latch for moveActivity: once it is true, later calls schedule nothing. It is never reset
     * within an instance; recreate() builds a fresh instance with it false again.
     */
    boolean booAllow = false;
    /**
     * Collects a label for each permission found missing; requestLocationPermission only tests
     * whether the list is non-empty and never sends the labels. The list is never cleared, so
     * entries pile up across calls.
     */
    ArrayList<String> aryPermission = new ArrayList<>();

    NetworkChangeReceiver networkChangeReceiver;

    /**
     * Value of the "status" launch extra, passed on to MainActivity; it stays empty when the extra
     * is absent.
     */
    String status = "";
    /**
     * Child 0 is the splash page and child 1 is the offline page that holds the internet_btn retry
     * button; onNetworkChangeSplash switches between them.
     */
    ViewFlipper viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_splash);

        //getting status value from the launch intent extras
        if (getIntent().getExtras() != null) {
            // Scans the keys instead of reading "status" directly; the first key equal to "status"
            // wins and the loop stops. getString yields null if that extra is not a String.
            for (String key : getIntent().getExtras().keySet()) {
                if (key.contentEquals("status")) {
                    status = getIntent().getExtras().getString(key);
                    Log.d(TAG, "Key: " + key + " Value: " + status);
                    break;
                }
            }
        }

        // context must be set before initializeDefaultPreferences, which passes it to
        // PreferenceManager.getDefaultSharedPreferences.
        context = SplashScreenActivity.this;
        activity = this;
        networkChangeReceiver = new NetworkChangeReceiver(this);

        cd = new ConnectionDetector(getApplicationContext());

        viewFlipper = findViewById(R.id.splash_viewflipper);
        // Starts on the splash page; the offline page appears only after the receiver reports no
        // connection.
        viewFlipper.setDisplayedChild(0);

        // Both stores are seeded before ConnectInternet, because the navigation it schedules reads
        // "launch" from the default preferences and session keys from Constant.datee.
        initializeDefaultPreferences();
        initializeSharedPreferences();

        // From here on cd wraps the activity context; this instance answers the later
        // isConnectingToInternet calls.
        cd = new ConnectionDetector(context);

        ConnectInternet();

        // Repeats the decision ConnectInternet just made, so checkAndRequestPermission can run
        // twice in one onCreate. A second pass adds missing labels to aryPermission again and
        // sends another request, while booAllow still limits navigation to one scheduling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            // Below API 23 permissions are granted at install time, so navigation is scheduled at
            // once.
            nextActivity();
        }


        //checking external storage access
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Only logs; the folder handling below runs whatever the storage state is.
            Log.d(TAG, "sdcard is thr");
        }

        File f;

        //MANAGEING THE ROOT FOLDER
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the folder sits under the public Documents directory; older versions put
            // it directly under the external storage root.
            f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/AppFiles");
        } else {
            f = new File(Environment.getExternalStorageDirectory() + "/AppFiles");
        }

       // The folder alternates between launches. If it is missing, mkdir creates it, and only one
       // level, so the parent must already exist. If it is present, it is deleted with all its
       // contents and comes back only on the next onCreate.
       if (!f.exists()) {
            boolean res1 = f.mkdir();

            if (res1) {
                Log.d(TAG, f.getAbsolutePath());
            }
        } else {
            //Deleting given folder together with its contents
            deleteChildFiles(f);
        }
    }

    /**
     * Deletes a file or a whole directory tree depth-first, because File.delete cannot remove a
     * non-empty directory. Example: AppFiles holding a.pdf and sub/b.jpg removes a.pdf, recurses
     * into sub to remove b.jpg and then sub, and finally removes AppFiles.
     */
    private void deleteChildFiles(File file) {
        if (file.isDirectory()) {
            String files[] = file.list();
            // list() returns null when the directory cannot be read; both null and empty arrays
            // skip straight to deleting the directory itself.
            if (files == null || files.length == 0) {
                Log.d(TAG, "DELETEPREVIOUS TOP" + file.getPath());//Empty Folder

            } else {
                Log.d(TAG, "DELETEPREVIOUS TOP" + file.getPath());
                for (int i = 0; i < files.length; i++) {
                    File childDir = new File(file, files[i]);
                    if (childDir.isDirectory()) {
                        Log.d(TAG, "Recursive Call" + childDir.getPath());
                        // The recursive call empties the child directory and then removes it
                        // through its own final delete.
                        deleteChildFiles(childDir);
                    } else {
                        Log.d(TAG, "Delete File" + childDir.getPath());
                        boolean deleted = childDir.delete();
                        if (!deleted) {
                            Log.d(TAG, "DELETE FAIL");
                        }
                    }
                }
            }
        }
        // Runs for files and directories alike; a failure is not checked, so a directory whose
        // children could not all be deleted stays in place silently.
        file.delete();
    }

    /**
     * On API 23 and above, navigation waits on checkAndRequestPermission; below that it is
     * scheduled immediately.
     */
    private void ConnectInternet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            nextActivity();
        }
    }

    /**
     * Every route out of the splash in this class passes through here to moveActivity and its
     * booAllow latch.
     */
    private void nextActivity() {
        moveActivity();
    }

    /**
     * Posts the routing 800 ms later on a Handler bound to the calling thread's looper; every
     * caller here runs on the main thread.
     */
    private void moveActivity() {
        if (!booAllow) {
            booAllow = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {


                    // A stored session needs both the accountId and the mr_number keys.
                    // initializeSharedPreferences always writes an mr_number key, so after
                    // onCreate this branch really depends on accountId being present.
                    if (Constant.datee != null && Constant.datee.contains("accountId") && Constant.datee.contains("mr_number")) {

                        // Three fixed doctor identifiers, each accepted plain or with @
                        // percent-encoded as %40, open WelcomeHome_Activity without the status
                        // extra. Any other id opens MainActivity. contains() was just checked, so
                        // the null default matters only if the stored value is not a string.
                        if (Constant.datee.contains("doctorId")) {
                            String id = Constant.datee.getString("doctorId", null);
                            if (id.contentEquals("doctor1@clinic.example") || id.contentEquals("doctor1%40clinic.example") ||
                                    id.contentEquals("doctor2@clinic.example") || id.contentEquals("doctor2%40clinic.example") ||
                                    id.contentEquals("doctor3@clinic.example") || id.contentEquals("doctor3%40clinic.example")) {
                                //home actitivty
                                Intent intent = new Intent(SplashScreenActivity.this, WelcomeHome_Activity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                intent.putExtra("status", status);
                                startActivity(intent);
                            }
                        } else {
                            // A session without a doctorId key also opens MainActivity, carrying
                            // the status extra.
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            intent.putExtra("status", status);
                            startActivity(intent);
                        }

                    } else {
                        // "launch" cannot be null here, because initializeDefaultPreferences
                        // writes "false" whenever it is missing or empty. The value "true" opens
                        // LoginActivity with auto=true and an empty type; any other value opens
                        // WelcomeActivity.
                        if (preferences.getString("launch", null).toString().contentEquals("true")) {
                            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            intent.putExtra("auto", true);
                            intent.putExtra("type", "");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, WelcomeActivity.class);
                            startActivity(intent);
                        }
                    }

                    // Finishes after any of the four targets is started, so Back does not return
                    // to the splash.
                    SplashScreenActivity.this.finish();
                }
            }, 800);
        }


    }


    public void showPopup() {

        // Returns early when the activity is gone, because the Dialog needs a live activity
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.altdialog_registration);
        TextView content = (TextView) dialog.findViewById(R.id.dialogreg_content);
        // The message joins three string resources with spaces: pleaseallow, app_name and
        // allowpush.
        content.setText(getResources().getString(R.string.pleaseallow) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.allowpush));
        TextView top = (TextView) dialog.findViewById(R.id.dialogreg_amount);
        Button cancel = (Button) dialog.findViewById(R.id.dialogreg_cancel);
        Button action = (Button) dialog.findViewById(R.id.dialogreg_Recharge);
        Button later = (Button) dialog.findViewById(R.id.dialogreg_Rechargelatter);

        // Reuses the registration dialog layout with the amount label and cancel button hidden,
        // leaving two buttons relabelled No and Allow.
        top.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        later.setText("No");
        action.setText("Allow");

        // Both buttons end in moveActivity, so navigation goes ahead whatever the user picks;
        // booAllow ignores the call if navigation was already scheduled.
        later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveActivity();
                dialog.dismiss();

            }
        });

        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tries each intent of Constant.POWERMANAGER_INTENTS in order and starts only the
                // first one that some installed activity can handle; if none resolves, nothing is
                // started.
                for (Intent intent : Constant.POWERMANAGER_INTENTS) {
                    final PackageManager packageManager = getPackageManager();
                    final ResolveInfo mInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (mInfo != null) {
                        startActivity(intent);
                        break;
                    }

                }

                // Navigation is still scheduled after the settings screen is started, so the
                // splash finishes 800 ms later behind it.
                moveActivity();
                dialog.dismiss();
            }
        });

        // Checked again because the activity may have begun finishing while the dialog was being
        // built.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Tests eight runtime permissions. If any is missing, a label is recorded for each missing one
     * and a single request follows; if all are granted, navigation is scheduled straight away.
     */
    public void checkAndRequestPermission() {
        if (!isLocationPermissionEnabled() || !isReadPhonePermissionEnabled() || !isCameraPermissionEnabled() ||
                !isCalendarWritePermissionEnabled() || !isCalendarReadPermissionEnabled() || !isWExternalStoragePermissionEnabled() ||
                !isRExternalStoragePermissionEnabled() || !isBluethoothScanPermissionEnabled() ) {
            if (!isLocationPermissionEnabled()) {
                aryPermission.add("Manifest.permission.ACCESS_COARSE_LOCATION");
            }
            if (!isReadPhonePermissionEnabled()) {
                aryPermission.add("Manifest.permission.READ_PHONE_STATE");
            }
            if (!isCameraPermissionEnabled()) {
                aryPermission.add("Manifest.permission.CAMERA");
            }
            if (!isCalendarWritePermissionEnabled()) {
                aryPermission.add("Mainfest.permission.WRITE_CALENDAR");
            }
            if (!isCalendarReadPermissionEnabled()) {
                aryPermission.add("Mainfest.permission.READ_CALENDAR");
            }
            if (!isRExternalStoragePermissionEnabled()) {
                aryPermission.add("Manifest.permission.READ_EXTERNAL_STORAGE");
            }
            if (!isWExternalStoragePermissionEnabled()) {
                aryPermission.add("Manifest.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (!isBluethoothScanPermissionEnabled()) {
                aryPermission.add("Manifest.permission.BLUETOOTH_SCAN");
            }
            requestLocationPermission();
        } else {
            nextActivity();
        }

    }

    /**
     * Each is...Enabled method returns true only when its one manifest permission is currently
     * granted to this app.
     */
    public boolean isLocationPermissionEnabled() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isReadPhonePermissionEnabled() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isCameraPermissionEnabled() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isCalendarReadPermissionEnabled() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isCalendarWritePermissionEnabled() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRExternalStoragePermissionEnabled() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isWExternalStoragePermissionEnabled() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isBluethoothScanPermissionEnabled() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request always names all eight permissions, whichever ones aryPermission lists; the list
     * only decides whether a request is sent at all. With an empty list, navigation is scheduled
     * instead.
     */
    public void requestLocationPermission() {
        if (aryPermission.size() > 0) {
            booAllowOnce = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.BLUETOOTH_SCAN},
                    LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            nextActivity();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is consulted, the ACCESS_COARSE_LOCATION result, because it is
        // first in the request array. If it is granted, navigation happens only when cd reports a
        // connection; otherwise the screen waits for the receiver's recreate. If it is denied,
        // navigation goes ahead anyway. An empty result array does nothing and leaves booAllowOnce
        // set.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (cd.isConnectingToInternet()) {
                    if (booAllowOnce) {
                        booAllowOnce = false;
                        nextActivity();
                    }
                }

            } else {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (booAllowOnce) {
                        booAllowOnce = false;
                        nextActivity();
                    }
                }
            }
        }
    }

    /**
     * Opens the "datefun" store into the static Constant.datee and its editor Constant.datecom.
     * Each key is written only when it is missing or empty, so existing values survive a restart.
     * getString with a non-null default returns that default for a missing key, so the length test
     * is the one that decides. Every write is a synchronous commit.
     */
    private void initializeSharedPreferences() {
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();

        if (Constant.datee.getString("path", "") == null || Constant.datee.getString("path", "").length() == 0) {
            Constant.datecom.putString("path", "empty").commit();
        }

        if (Constant.datee.getString("docpath", "") == null || Constant.datee.getString("docpath", "").length() == 0) {
            Constant.datecom.putString("docpath", "empty").commit();
        }

        if (Constant.datee.getString("refill", "") == null || Constant.datee.getString("refill", "").length() == 0) {
            Constant.datecom.putString("refill", "true").commit();
        }

        if (Constant.datee.getString("amount", "") == null || Constant.datee.getString("amount", "").length() == 0) {
            Constant.datecom.putString("amount", "-1").commit();
        }

        if (Constant.datee.getString("remindme", "") == null || Constant.datee.getString("remindme", "").length() == 0) {
            Constant.datecom.putString("remindme", "false").commit();
        }

        if (Constant.datee.getString("flashingstar", "") == null || Constant.datee.getString("flashingstar", "").length() == 0) {
            Constant.datecom.putString("flashingstar", "false").commit();
        }

        if (Constant.datee.getString("subscriptionAmount", "") == null || Constant.datee.getString("subscriptionAmount", "").length() == 0) {
            Constant.datecom.putString("subscriptionAmount", "0").commit();
        }

        // This writes "" for a missing key; the second masterrelation block further down then
        // turns that into "0".
        if (Constant.datee.getString("masterrelation", "") == null || Constant.datee.getString("masterrelation", "").length() == 0) {
            Constant.datecom.putString("masterrelation", "").commit();
        }

        if (Constant.datee.getString("p_OOID", "") == null || Constant.datee.getString("p_OOID", "").length() == 0) {
            Constant.datecom.putString("p_OOID", "").commit();
        }

        if (Constant.datee.getString("pushcount", "") == null || Constant.datee.getString("pushcount", "").length() == 0) {
            Constant.datecom.putString("pushcount", "0").commit();
        }

        if (Constant.datee.getString("dAddress", "") == null || Constant.datee.getString("dAddress", "").length() == 0) {
            Constant.datecom.putString("dAddress", "").commit();
        }

        if (Constant.datee.getString("cover", "") == null || Constant.datee.getString("cover", "").length() == 0) {
            Constant.datecom.putString("cover", "empty").commit();
        }

        if (Constant.datee.getString("subscription", "") == null || Constant.datee.getString("subscription", "").length() == 0) {
            Constant.datecom.putString("subscription", "2").commit();
        }

        if (Constant.datee.getString("subscriptiondate", "") == null || Constant.datee.getString("subscriptiondate", "").length() == 0) {
            Constant.datecom.putString("subscriptiondate", "").commit();
        }

        if (Constant.datee.getString("subscriptiondialog", "") == null || Constant.datee.getString("subscriptiondialog", "").length() == 0) {
            Constant.datecom.putString("subscriptiondialog", "1").commit();
        }

        if (Constant.datee.getString("expire_subdate", "") == null || Constant.datee.getString("expire_subdate", "").length() == 0) {
            Constant.datecom.putString("expire_subdate", "").commit();
        }


        if (Constant.datee.getString("mheight", "") == null || Constant.datee.getString("mheight", "").length() == 0) {
            Constant.datecom.putString("mheight", "").commit();
        }

        if (Constant.datee.getString("fheight", "") == null || Constant.datee.getString("fheight", "").length() == 0) {
            Constant.datecom.putString("fheight", "").commit();
        }

        if (Constant.datee.getString("hospital_name", "") == null || Constant.datee.getString("hospital_name", "").length() == 0) {
            Constant.datecom.putString("hospital_name", "").commit();
        }

        if (Constant.datee.getString("chat_message", "") == null || Constant.datee.getString("chat_message", "").length() == 0) {
            Constant.datecom.putString("chat_message", "").commit();
        }

        if (Constant.datee.getString("dname", "") == null || Constant.datee.getString("dname", "").length() == 0) {
            Constant.datecom.putString("dname", "").commit();
        }

        if (Constant.datee.getString("doctor_id", "") == null || Constant.datee.getString("doctor_id", "").length() == 0) {
            Constant.datecom.putString("doctor_id", "1").commit();
        }

        if (Constant.datee.getString("profile_percent", "") == null || Constant.datee.getString("profile_percent", "").length() == 0) {
            Constant.datecom.putString("profile_percent", "0").commit();
        }

        if (Constant.datee.getString("video_id", "") == null || Constant.datee.getString("video_id", "").length() == 0) {
            Constant.datecom.putString("video_id", "").commit();
        }

        if (Constant.datee.getString("video_status", "") == null || Constant.datee.getString("video_status", "").length() == 0) {
            Constant.datecom.putString("video_status", "").commit();
        }

        if (Constant.datee.getString("video_cancelstatus", "") == null || Constant.datee.getString("video_cancelstatus", "").length() == 0) {
            Constant.datecom.putString("video_cancelstatus", "").commit();
        }

        if (Constant.datee.getString("childpos", "") == null || Constant.datee.getString("childpos", "").length() == 0) {
            Constant.datecom.putString("childpos", "0").commit();
        }

        if (Constant.datee.getString("doctorpos", "") == null || Constant.datee.getString("doctorpos", "").length() == 0) {
            Constant.datecom.putString("doctorpos", "0").commit();
        }

        if (Constant.datee.getString("prefer_doctor", "") == null || Constant.datee.getString("prefer_doctor", "").length() == 0) {
            Constant.datecom.putString("prefer_doctor", "").commit();
        }

        if (Constant.datee.getString("mr_number", "") == null || Constant.datee.getString("mr_number", "").length() == 0) {
            Constant.datecom.putString("mr_number", "").commit();
        }

        if (Constant.datee.getString("username", "") == null || Constant.datee.getString("username", "").length() == 0) {
            Constant.datecom.putString("username", "").commit();
        }

        if (Constant.datee.getString("password", "") == null || Constant.datee.getString("password", "").length() == 0) {
            Constant.datecom.putString("password", "").commit();
        }

        // Second pass over masterrelation. A fresh install first gets "", whose length is 0 here,
        // so the key ends as "0"; a stored value such as "3" stays "3".
        if (Constant.datee.getString("masterrelation", "0") == null || Constant.datee.getString("masterrelation", "0").length() == 0) {
            Constant.datecom.putString("masterrelation", "0").commit();
        }

        if (Constant.datee.getString("p_name", "") == null || Constant.datee.getString("p_name", "").length() == 0) {
            Constant.datecom.putString("p_name", "").commit();
        }

        if (Constant.datee.getString("p_email", "") == null || Constant.datee.getString("p_email", "").length() == 0) {
            Constant.datecom.putString("p_email", "").commit();
        }

        if (Constant.datee.getString("p_phone", "") == null || Constant.datee.getString("p_phone", "").length() == 0) {
            Constant.datecom.putString("p_phone", "").commit();
        }

        // Unlike most keys here, clickDay is seeded with the literal word "Today" rather than a
        // number, a flag or "".
        if (Constant.datee.getString("clickDay", "") == null || Constant.datee.getString("clickDay", "").length() == 0) {
            Constant.datecom.putString("clickDay", "Today").commit();
        }

        if (Constant.datee.getString("milestoneproceed", "") == null || Constant.datee.getString("milestoneproceed", "").length() == 0) {
            Constant.datecom.putString("milestoneproceed", "false").commit();
        }
    }

    /**
     * Seeds the default preferences with the same missing-or-empty rule. On a fresh install
     * "launch" becomes "false", so moveActivity shows WelcomeActivity until another screen stores
     * "true".
     */
    private void initializeDefaultPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        if (preferences.getString("launch", "") == null || preferences.getString("launch", "").length() == 0) {
            editor.putString("launch", "false").commit();
        }

        if (preferences.getString("remembername", "") == null || preferences.getString("remembername", "").length() == 0) {
            editor.putString("remembername", "").commit();
        }

        if (preferences.getString("rememberpassword", "") == null || preferences.getString("rememberpassword", "").length() == 0) {
            editor.putString("rememberpassword", "").commit();
        }

        if (preferences.getString("rememberme", "") == null || preferences.getString("rememberme", "").length() == 0) {
            editor.putString("rememberme", "true").commit();
        }

        if (preferences.getString("refertype", "") == null || preferences.getString("refertype", "").length() == 0) {
            editor.putString("refertype", "false").commit();
        }

        if (preferences.getString("forcelogout", "") == null || preferences.getString("forcelogout", "").length() == 0) {
            editor.putString("forcelogout", "false").commit();
        }

        if (preferences.getString("otpcount", "") == null || preferences.getString("otpcount", "").length() == 0) {
            editor.putString("otpcount", "0").commit();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart, so the receiver is registered exactly while the
        // activity is started.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {

        super.onStart();
        // CONNECTIVITY_ACTION broadcasts reach networkChangeReceiver, which reports back through
        // onNetworkChangeSplash.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }


    @Override
    public void onNetworkChangeSplash(boolean status) {

        Log.e(TAG, "E -Status: " + status);

        if (status) {
            viewFlipper.setDisplayedChild(0);
            recreate();
        } else {

            // The listener is set again on every offline report, each replacing the one before.
            // Retry asks cd directly: if connected, it recreates the activity; if still offline,
            // it stays on page 1.
            Button tryagain = findViewById(R.id.internet_btn);
            tryagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cd.isConnectingToInternet()) {
                        viewFlipper.setDisplayedChild(0);
                        recreate();
                    } else {
                        viewFlipper.setDisplayedChild(1);
                    }
                }
            });

            viewFlipper.setDisplayedChild(1);
        }
    }
}
