/*
 * Abstract base activity for the app's screens, plus a large set of static helpers that other
 * classes call directly. onCreate stores the current instance in the static activity field, and
 * most static helpers rely on it for context, resources, the package manager and permission
 * requests, so they act on whichever subclass instance was created last. Local measurement files
 * are listed from per-type folders, or from a folder picked through the document-tree flow, into
 * Constant.mFilesList, then FileManager is opened with a type extra or a no-data alert is shown.
 * Request code 2 links the storage-permission requests to folder creation in
 * onRequestPermissionsResult. Request code 511 links the folder picker to readSDK30 through
 * onActivityResult.
 */
package com.lorverio.ivitalsdk.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.lorverio.ivitalsdk.AccesscodeRegister;
import com.lorverio.ivitalsdk.Application;
import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.FileManager;
import com.lorverio.ivitalsdk.HomeActivity;
import com.lorverio.ivitalsdk.R;
import com.lorverio.ivitalsdk.SettingMain;
import com.lorverio.ivitalsdk.SplashScreenActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.model.FileManagerModel;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.Inflater;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Implements ConnectionCallbacks so that enableLocation can register this instance on its
 * GoogleApiClient; the two callbacks below do nothing, so connection events have no effect.
 */
public abstract class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks{

    /**
     * Name of a SharedPreferences file that showMessage clears completely when its OK button is
     * pressed for Constant.homeactivity.
     */
    private static final String NAME = "com.lorverio.ivitalsdk";
    /**
     * Request code passed by requestPermissions. onRequestPermissionsResult has no branch for code
     * 1, so those results only reach the shared first-permission check.
     */
    protected static int PERMISSION_ALL = 1;
    /**
     * Set in every onCreate, so it holds the most recently created subclass instance. Static
     * helpers such as requestPermissions, readSDK30, getAppVersion, clearApplicationData and
     * showExportMessage use it as their Context or dialog host even after that screen has been
     * paused.
     */
    private static Activity activity;
    /**
     * Return values of getPermissionStatus; a caller compares the result against these three
     * constants.
     */
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int BLOCKED_OR_NEVER_ASKED = 2;

    protected static String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};


    /**
     * Folder chosen by the last getLocalFiles or getECGLocalFiles call. It is static and shared,
     * so a getLocalFiles type outside 0 to 6 reuses whatever folder the previous call left here.
     */
    static File file;
    /**
     * The dialog most recently created by showProgressbar. Each call replaces the reference, so
     * hideProgressbar can only dismiss the latest one.
     */
    public static ProgressDialog prgbar = null;
    /**
     * Request code given to startResolutionForResult in enableLocation; the user's answer to the
     * location dialog returns to onActivityResult with this code.
     */
    final static int REQUEST_LOCATION = 199;
    /**
     * Response body of the last apiParser call. It is reset to "" when the request throws and left
     * unchanged when execute returns null.
     */
    static String json_string="";
    /**
     * Built lazily by enableLocation and never cleared, so the location settings check runs at
     * most once per activity instance.
     */
    private GoogleApiClient googleApiClient;

    static ActivityManager activityManager;

    /**
     * listFile, mFilePathStrings and mFileNameStrings are parallel buffers that getLocalFiles and
     * getECGLocalFiles refill. After sorting, index i in each one refers to the same file.
     */
    private static File[] listFile = new File[0];
    private static String[] mFilePathStrings;
    private static String[] mFileNameStrings;
    /**
     * Holds the dialog built by the last showOptions or showOptionsDate call. The button handlers
     * dismiss through this field rather than through their own dialog.
     */
    private static AlertDialog optionDialog;

    private static AlertDialog daterangeDialog;
    /**
     * Tree URI returned by the document picker (request 511). Its read permission is persisted in
     * onActivityResult before readSDK30 lists it.
     */
    private Uri treeuri;

    private Inflater mInflater;

    public static TextView tvFromDate, tvToDate, tvFromTime, tvToTime;
    /**
     * showOptionsDate has parameters with these same names, so inside that method the handlers
     * pass the parameters and not these static fields.
     */
    public static String fromEpoch="",toEpoch="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before anything else runs, so that static helpers called later from this screen
        // use this instance as their context.
        activity = this;
        // With permitAll, StrictMode does not flag disk or network work on the main thread. This
        // matters because apiParser and readSDK30 do that work on the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Keeps the display on while any subclass screen is in the foreground; the flag belongs to
        // this window only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

    }

    @Override
    protected void onPause() {
        // clearReferences has an empty body, so pausing and destroying only reach the superclass.
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    private void clearReferences(){

    }

    /**
     * Anchors the snackbar to the window's content root, so callers do not need a view of their
     * own.
     */
    protected void showSnackBar(String msg) {
        showSnackBar(msg,findViewById(android.R.id.content));
    }

    protected void showSnackBar(String msg,View view) {
        Snackbar snakeBar =Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        // Looks up the Material snackbar's text view by its library id and forces white text on
        // it.
        TextView snackTextview = (TextView) snakeBar.getView().findViewById(R.id.snackbar_text);
        snackTextview.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        snakeBar.show();
    }

    /**
     * Same result as the one-argument showSnackBar, anchored to the content root.
     */
    protected void showSearchBar(String msg) {
        Snackbar snakeBar=Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
        TextView snackTextview = (TextView) snakeBar.getView().findViewById(R.id.snackbar_text);
        snackTextview.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        snakeBar.show();
    }

    protected void setTitle(String name) {
        // A null title leaves the current title unchanged. A screen without a support action bar
        // also ignores the call.
        if (name == null)
            return;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
        }
    }

    protected void showLog(String tag, String logMessage) {
        Log.d(tag, logMessage);
    }

    //Type = 0 for cancellable,  1 for not cancellable
    protected static void showProgressbar(final Activity activity, final String message, final int cancelable) {
        try {
            // The dialog is created inside runOnUiThread, so callers may be on any thread. When
            // the caller is already on the UI thread, the Runnable runs at once, before this
            // method returns.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // A new dialog is created on every call. If an earlier one is still showing,
                    // prgbar no longer points to it and hideProgressbar cannot dismiss it.
                    prgbar = new ProgressDialog(activity);
                    prgbar.setTitle(message);
                    // Any value other than 0 or 1 keeps ProgressDialog's default cancelable
                    // setting.
                    if (cancelable == 0) {
                        prgbar.setCancelable(true);
                    } else if (cancelable == 1) {
                        prgbar.setCancelable(false);
                    }

                    prgbar.show();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the caller's thread and is not posted. If showProgressbar was called from a
     * background thread and its Runnable has not run yet, this sees the previous dialog or null.
     */
    public static void hideProgressbar() {
        try {
            // Does nothing when no dialog was ever created or when the latest one is already
            // closed; any exception from dismiss is ignored.
            if (prgbar != null && prgbar.isShowing()) {
                prgbar.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The same insert rules as saveBleDevice: it writes only when the address is not already
     * stored, and exceptions are swallowed. Here "LORVERIO", in capitals, is renamed.
     */
    protected void saveBleDevices(String devicename, String deviceaddress,String type) {

        // The adapter is opened on the application context, so it does not depend on this activity
        // staying alive.
        DataBaseAdapter db=new DataBaseAdapter(getApplicationContext());
        db.open();

        Date currDate = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currDate);
        // Day-month-year string stored as the insert's date column. The epoch milliseconds
        // computed below go into the separate time column.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
        String date = dateFormat1.format(currDate);

        try {
            // Duplicates are detected by address only, through HomeActivity's lookup. A known
            // address with a new name is therefore not stored again.
            boolean result = HomeActivity.checkDeviceExist(deviceaddress);
            if (!result) {
                Date currDate1 = Calendar.getInstance().getTime();
                // Formats the current time with millisecond precision and parses it back, giving
                // the epoch milliseconds that are stored as a string.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz");
                String date1 = dateFormat.format(currDate1);
                Log.d("Current Time = ", date1);
                Date mDate = dateFormat.parse(date1);
                long timeMilliseconds = mDate.getTime();

                if (devicename.equals("MEDXING-SpO2")){
                    devicename = "LORVERIO SPO2";
                } else if (devicename.equals("LORVERIO")){
                    devicename = "LORVERIO THERMY";
                }
                Log.d("deviceinsert1",devicename+" , "+deviceaddress);
                // Argument order: display name, MAC address, day-month-year date, epoch
                // milliseconds as text, and the caller's type code.
                db.insertdevicemac(devicename, deviceaddress,date,String.valueOf(timeMilliseconds),type);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Deletes the stored row for this address through DataBaseAdapter.deletedevice; removing an
     * address that is not stored has no effect here.
     */
    protected void removeBleDevices(String deviceaddress) {

        DataBaseAdapter db=new DataBaseAdapter(getApplicationContext());
        db.open();
        db.deletedevice(deviceaddress);

    }

    /**
     * A granted permission returns GRANTED. When it is not granted,
     * shouldShowRequestPermissionRationale decides the result: true gives DENIED, false gives
     * BLOCKED_OR_NEVER_ASKED. False covers both a permission that was never requested and one set
     * to "don't ask again", and this call cannot tell those apart.
     */
    public static int getPermissionStatus(Activity activity, String androidPermissionName) {
        if(ContextCompat.checkSelfPermission(activity, androidPermissionName) != PackageManager.PERMISSION_GRANTED){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)){
                return BLOCKED_OR_NEVER_ASKED;
            }
            return DENIED;
        }
        return GRANTED;
    }

    protected static  boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, or with a null context or null array, nothing is checked and true is
        // returned. An empty array also gives true. The first permission that is not granted
        // returns false at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any listed permission has no rationale to show, and false for an
     * empty list. The platform also reports no rationale for a permission that is already granted,
     * so check grant status before calling this.
     */
    protected static boolean isPermissionRestricted(Activity activity,String... permissions){
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
    protected static void requestPermissions(String[] PERMISSIONS) {
        // Uses the static activity, not the caller, as the requesting screen; the results come
        // back to that instance's onRequestPermissionsResult with code PERMISSION_ALL.
        ActivityCompat.requestPermissions(activity,PERMISSIONS,PERMISSION_ALL);
    }

    protected static void requestLocationPermissions(String[] PERMISSIONS) {
        // Request code 2 is the one onRequestPermissionsResult answers by calling makeDirectories
        // when the first result is granted.
        ActivityCompat.requestPermissions(activity,PERMISSIONS,2);
    }

    protected boolean checkBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth, so this method and
        // setBluetooth require an adapter to be present.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.isEnabled();
    }

    protected boolean setBluetooth(boolean enable) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = mBluetoothAdapter.isEnabled();
        // enable and disable only start the state change and return whether it began. True is also
        // returned when the adapter is already in the requested state.
        if (enable && !isEnabled) {
            return mBluetoothAdapter.enable();
        }
        else if(!enable && isEnabled) {
            return mBluetoothAdapter.disable();
        }
        // No need to change bluetooth state
        return true;
    }


    protected void requestSinglePermission(String androidPermissionName) {
        // Requests a single permission on this instance with request code 1, the same code used by
        // requestPermissions.
        ActivityCompat.requestPermissions(this, new String[]{androidPermissionName}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first permission in the result decides which branch runs. A pending rationale
        // means a plain denial, which is only logged. No rationale together with no grant means
        // the system will not ask again, so the user is sent to the settings alert.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            Log.d("Permission","Denaid");
        } else {
            if (ActivityCompat.checkSelfPermission(this,permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                Log.d("Permission","allowd");
            } else {
                Log.e("set to never ask again", String.valueOf(permissions));
                Log.d("Permission","neveraskedagainclicked");
                // Resources and the dialog host come from the static activity, which is normally
                // this instance because it was the last one created.
                showPermissionAlert(activity.getResources().getString(R.string.enablepermission),activity);
            }
        }

        // Code 2 comes from requestLocationPermissions, showOptions and showOptionsDate. A grant
        // creates the folder tree, but the options dialog that triggered the request is not shown
        // again here.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeDirectories();
            }
        }
    }

    public static void makeDirectories() {
        // Builds the folder tree at the external storage root: the app folder with Logs and Datas,
        // then five per-device folders inside Datas. mkdirs creates missing parents, so both
        // branches of each check end with the same folders.
        File sd = Environment.getExternalStorageDirectory();
        File myDirs = new File(sd, "/My+Health/ivital/");
        if (!myDirs.exists()) {
            myDirs.mkdirs();
            File f10 = new File(sd, "/My+Health/ivital/Logs");
            if (!f10.exists()) {
                f10.mkdirs();
            }
        } else {
            File f10 = new File(sd, "/My+Health/ivital/Logs");
            if (!f10.exists()) {
                f10.mkdirs();
            }
        }
        // By this point the first block has normally created myDirs, so this usually takes the
        // else branch, which creates Datas.
        if (!myDirs.exists()) {
            myDirs.mkdirs();
            File f10 = new File(sd, "/My+Health/ivital/Datas");
            if (!f10.exists()) {
                f10.mkdirs();
            }
        } else {
            File f10 = new File(sd, "/My+Health/ivital/Datas");
            if (!f10.exists()) {
                f10.mkdirs();
            }
        }
        // The per-device folders are created only when Datas exists. If Datas could not be
        // created, for example without storage permission, the method creates none of them and
        // reports nothing.
        if (new File(sd, "/My+Health/ivital/Datas").exists()) {
            File f11 = new File(sd, "/My+Health/ivital/Datas/FWDatas");//FeverWatch local datas
            if (!f11.exists()) {
                f11.mkdirs();
            }
            File f12 = new File(sd, "/My+Health/ivital/Datas/SpODatas");//Spo2 local datas
            if (!f12.exists()) {
                f12.mkdirs();
            }
            File f13 = new File(sd, "/My+Health/ivital/Datas/BPMDatas");//Bpm local datas
            if (!f13.exists()) {
                f13.mkdirs();
            }
            File f14 = new File(sd, "/My+Health/ivital/Datas/RPMDatas");//Rpm local datas
            if (!f14.exists()) {
                f14.mkdirs();
            }
            File f15 = new File(sd, "/My+Health/ivital/Datas/ROXDatas");//ROX local datas
            if (!f15.exists()) {
                f15.mkdirs();
            }
        }
    }

    protected boolean checkIfAlreadyhavePermission(String permission) {
        // Unlike hasPermissions, this has no SDK-level shortcut and asks the platform directly on
        // every version.
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean checkLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked. When it is off, the settings dialog is started and
        // false is returned at once, without waiting for the user's answer.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            enableLocation();
            return false;
        }
        return true;
    }

    protected void enableLocation() {
        // Everything, including the settings check, lives inside this null test. After the first
        // call creates the client, later calls do nothing even if GPS is still off.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        }
                    }).build();
            // connect() is asynchronous. The settings check below is queued on the client without
            // waiting for onConnected.
            googleApiClient.connect();

            // High accuracy with a 30-second interval and a 5-second fastest interval. This
            // request only describes what the settings check must allow; no location updates are
            // subscribed here.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            //**************************
            builder.setAlwaysShow(true); //this is the key ingredient
            //**************************

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // SUCCESS needs no action. RESOLUTION_REQUIRED opens the system dialog, whose
                    // answer returns with REQUEST_LOCATION. Any other status code is ignored, and
                    // a SendIntentException is swallowed.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(BaseActivity.this, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;

                    }
                }
            });
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 111 refreshes HomeActivity: on RESULT_OK, profile data and image are
            // refreshed only if a patient is registered; on RESULT_CANCELED, only the image is
            // refreshed. Other result codes do nothing.
            if (requestCode == 111) {
                if (resultCode == RESULT_OK) {
                    if (Constant.checkPatientRegistered()) {
                        HomeActivity.updatePatientProfile();
                        HomeActivity.updateProfileImage();
                    }
                } else
                    if (resultCode == RESULT_CANCELED) {
                        HomeActivity.updateProfileImage();
                    }
            } else if (resultCode == RESULT_OK && requestCode == 511) {
                if (data != null) {
                    treeuri = data.getData();

                       ContentResolver contentResolver = activity.getContentResolver();

                       // Persisting read access keeps the tree readable after the app restarts.
                       // Only read access is taken, which is all readSDK30 needs.
                       contentResolver.takePersistableUriPermission(treeuri,  Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Log.d("step1","step1");
                        // The wait dialog is not cancelable (1). readSDK30 dismisses it on each of
                        // its end paths.
                        showProgressbar(activity,activity.getResources().getString(R.string.wait),1);
                        readSDK30(treeuri);


                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Lists only the top level of the picked tree. Matching PDF entries become FileManagerModel
     * items carrying a content URI string instead of a file path. The outcome, FileManager with
     * type 7 or the no-data alert, is decided after the last entry.
     */
    private static void readSDK30(Uri treeuri) {
        DocumentFile pickedDir = DocumentFile.fromTreeUri(activity, treeuri);

        List<String> strArrFileList = new ArrayList<String>(); // File List
        DocumentFile[] datafiles = pickedDir.listFiles(); // Root directory Files
        Log.d("step2","step2 - "+datafiles.length);
        // The shared list is replaced, not appended to, so an earlier listing from getLocalFiles
        // or getECGLocalFiles is discarded.
        Constant.mFilesList = new ArrayList<>();
        // An empty folder gets the no-data alert directly. The progress dialog from
        // onActivityResult is dismissed first.
        if (datafiles.length != 0) {
            for (int i = 0; i < datafiles.length; i++) {
                try {
                    Log.d("step3","step3 - "+datafiles[i].getName());
                    FileManagerModel filemodel = new FileManagerModel();
                    HashMap<String, String> map = new HashMap<String, String>();
                    Date lastModDate = new Date(datafiles[i].lastModified());
                    long timeMilliseconds = lastModDate.getTime();
                    int date = lastModDate.getDate();
                    int month = lastModDate.getMonth() + 1;
                    int year = lastModDate.getYear();

                    String timeoff = String.valueOf(lastModDate.getTimezoneOffset());
                    Log.d("timeoff", timeoff);
                    String d = String.valueOf(date);
                    String mnth = String.valueOf(month);
                    // Day and month without zero padding joined by "-", so day 5 of month 3 gives
                    // "5-3". It is only logged and put into the local map.
                    String lastmodified = d + "-" + mnth;
                    Log.d("lastmodified", String.valueOf(lastmodified));
                    // Both substrings are matched anywhere in the name and with case kept:
                    // "IMED_x.pdf" is kept, while a name with lower-case "imed_" or ".PDF" is
                    // skipped.
                    if (datafiles[i].getName().contains(".pdf") && datafiles[i].getName().contains("IMED_") ) {
                        map.put("filepath", String.valueOf(datafiles[i].getUri()));
                        map.put("filetitle", datafiles[i].getName());
                        map.put("filedate", lastmodified);
                        // Stored as day, short month name, two-digit year and 24-hour time, via
                        // getGraphTime.
                        filemodel.setmDate(getGraphTime(timeMilliseconds));// Last Modified date will stay here
                        filemodel.setmFileName(datafiles[i].getName());//File Name will stay here
                        filemodel.setmFilePath(String.valueOf(datafiles[i].getUri()));
                        Constant.mFilesList.add(filemodel);
                    }

                    // The decision is made at the last index, so it runs once, after every entry
                    // has been tested. It sits inside the same try as the entry's own processing.
                    if (i == datafiles.length - 1) {
                        Log.d("step7","step7");
                        hideProgressbar();
                        if (Constant.mFilesList.size() != 0) {
                            Log.d("step6","step6");
                            Intent it = new Intent(activity,FileManager.class);
                            it.putExtra("type",7);
                            activity.startActivity(it);
                        } else {
                            Log.d("step5","step5");
                            showAlert(activity.getResources().getString(R.string.nodata), activity,7);
                        }
                    }
                } catch (Exception e) {
                    Log.d("stepexception",e.getMessage());
                }
            }
        }
        else{
            Log.d("step4","step4");
            hideProgressbar();
            showAlert(activity.getResources().getString(R.string.nodata), activity,7);
        }
    }

    /**
     * Returns "<years> Y <months> M <days> D " with a trailing space. The birth parts are parsed
     * as integers, and any parse failure or other exception returns "".
     */
    public static String getAge(String birthday, String birthmonth,String birthyear) {
        // Get current date
        try {
            String result= "";
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            if (dob.after(today)) {
                throw new IllegalArgumentException(
                        "You don't exist yet");
            }

            // Get difference between years
            int cyear = dob.get(Calendar.YEAR);
            // The current year, month and day come from dob, which was created as the current date
            // above.
            int byear = Integer.parseInt(birthyear);
            int cday = dob.get(Calendar.DAY_OF_YEAR);
            int bday = today.get(Calendar.DAY_OF_YEAR);
            int cmnth = dob.get(Calendar.MONTH);
            cmnth = cmnth + 1;
            int bmnth = Integer.parseInt(birthmonth);
            int cdate = dob.get(Calendar.DATE);
            int bdate = Integer.parseInt(birthday);

            // Before the birth day of the month, the current month is not yet complete.
            if (cdate < bdate) {
                cmnth = cmnth - 1;
            }
            int ryear = cyear - byear;
            int rmnth = 0;
            int rdate = 0;

            Log.d("cmnth",String.valueOf(cmnth));
            Log.d("bmnth",String.valueOf(bmnth));

            // Month borrow: current month 3 and birth month 5 give 3 - 5 + 12 = 10 months, and one
            // year is taken off. After the day adjustment above, current day 15 and birth day 20
            // lower the month to 2 first, giving 9 months.
            if (cmnth >= bmnth) {
                rmnth = cmnth - bmnth;
            } else {
                rmnth = cmnth - bmnth + 12;
                ryear = ryear - 1;
            }
            Log.d("rmnth",String.valueOf(rmnth));

            // A day borrow counts the month as 30 days (the month was taken off above). With
            // current day 15 and birth day 20, days = 15 - 20 + 30 = 25.
            if (cdate >= bdate) {
                rdate = cdate - bdate;
            } else {
                rdate = cdate - bdate + 30;
            }

            result = ryear + " Y " +rmnth + " M "+rdate +" D ";

            return result;

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * The epoch is in seconds and is multiplied by 1000 for Date. The pattern is applied in the
     * device's default time zone and locale.
     */
    protected static String epochToDateString(long epoch, String format){

        Date date = new Date(epoch * 1000);
        DateFormat dateFormat = new SimpleDateFormat(format);
        String formatted = dateFormat.format(date);
        return formatted;
    }

    /**
     * Reads the "patreg" flag through the injected preference manager; showLogout sets it back to
     * false.
     */
    protected static boolean checkPatientRegistered() {
        SharedPreferenceManager sharedMananger = Injection.getSharedPreference();
        if (!sharedMananger.getBoolean("patreg")) {
            return false;
        }else{
            return true;
        }
    }

    /**
     * Reads the "devicereg" flag; this class never writes it.
     */
    protected static boolean checkDeviceRegistered(){
        SharedPreferenceManager sharedMananger = Injection.getSharedPreference();
        if (!sharedMananger.getBoolean("devicereg")) {
            return false;
        }else{
            return true;
        }
    }

    protected static void blink(final View view,boolean status) {

        final Handler handler = new Handler();
        // True starts the blink animation from resources with infinite repeats; any failure while
        // loading it is ignored. False only sets the view to GONE and does not cancel a running
        // animation.
        if (status) {
            try{
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.blink);  // GET THE XML
                anim.setRepeatCount(Animation.INFINITE);                                // SET INFINITE
                view.startAnimation(anim);                                              // ANIMATE VIEW
            }catch (Exception e){

            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected static String getDeviceId_2(){
        // ANDROID_ID is read through the static activity's content resolver.
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }

    protected static String getDeviceName() {
        // Build.MODEL is the model string; getDeviceManufacture returns Build.MANUFACTURER.
        String manufacturer = Build.MODEL;
        return manufacturer;
    }

    protected static  String getDeviceManufacture() {
        String manufacturer = Build.MANUFACTURER;

        return manufacturer;
    }

    protected static String getOsVersionName() {
        StringBuilder builder = new StringBuilder();
        builder.append("android : ").append(Build.VERSION.RELEASE);
        // Walks every public field of Build.VERSION_CODES and appends the name of each one whose
        // value equals SDK_INT, so two constants sharing that value are both appended. A field
        // that cannot be read keeps -1 and never matches.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;
            try {
                // The constants are static, so the object argument is ignored and any instance
                // would do.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            } catch (NullPointerException e) {

                e.printStackTrace();
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(" , ").append(fieldName).append(" , ").append(fieldValue);
            }
        }
        return builder.toString();
    }

    protected static int getOsVersion() {
        return 40;
    }


    public static String getAppVersion() {
        PackageInfo pinfo = null;
        try {
            // Looks up this package's own PackageInfo through the static activity; versionName
            // comes from the app's build configuration.
            pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String appVersionName = pinfo.versionName;
        return appVersionName;
    }

    public static String getDbSize() {
        DataBaseAdapter db = HomeActivity.db;
        // Reports the size of the app database file as found on disk. A missing file has length 0,
        // which getFileSize shows as "0".
        long length2 = activity.getDatabasePath("ivital.db").length();
        return getFileSize(length2);
    }

    public static String getFileSize(long size) {
        // Zero or negative sizes return "0" with no unit.
        if (size <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // The unit index is the base-1024 logarithm, rounded down. Example: 1536 gives log10(1536)
        // / log10(1024) = 1.06, so index 1; 1536 / 1024 = 1.5, printed as "1.5 KB". The five units
        // cover sizes below 1024 to the fifth power.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Collects patient fields from preferences and device, app, storage and database details into
     * one multi-line text. Every helper it calls that needs a context uses the static activity.
     */
    public static String getFeedbackText(){
        String patname = Injection.getSharedPreference().getString("patname");
        String patdob = Injection.getSharedPreference().getString("patdob");
        String patdate = Injection.getSharedPreference().getString("patdate");
        String patid = Injection.getSharedPreference().getString("patid");
        String patgender = Injection.getSharedPreference().getString("gen");
        String patuhid = Injection.getSharedPreference().getString("patuhid");
        String bedno = Injection.getSharedPreference().getString("bedno");
        String acode = Injection.getSharedPreference().getString("acode");
        String time = getCurrentTime();

        String sysinfo = " APP NAME:  iVital+ \n OS VERSION: " +
                getOsVersionName() +",\n APP VERSION: "
                +getAppVersion() +",\n DEVICE: " + getDeviceManufacture()+" / " + getDeviceName() +",\nDEVICE ID: "
                +getDeviceId_2()+",\nPatient Details: "+patname + " / " +patdate + " / "  + patid + " / " + (patgender.equals("0")? "Male":patgender.equals("1")? "Female" :"")+" / "+patuhid
                +" / "+bedno+",\nAccess Code: "+acode+",\nTime: "
                +time + ",\nAvailableInternalMemory: "+getAvailableInternalMemorySize() + "/" + getTotalInternalMemorySize()+",\nAvailableExternalMemory: "+getAvailableExternalMemorySize()+ "/" + getTotalExternalMemorySize()+",\nDBSize: "+getDbSize();
        return sysinfo;
    }

    protected static boolean isInternetPresent() {
        // Besides returning the result, this stores the detector and the connectivity flag in
        // Constant's shared fields, which other code can read.
        Constant.cd = new ConnectionDetector(activity);
        Constant.isInternetPresent = Constant.cd.isConnectingToInternet();
        if (Constant.isInternetPresent) {
            return true;
        } else {
           return false;
        }
    }

    public static void showMessage(final String msg, final int intentClass, final Activity activity) {
        // The dialog is built on the UI thread, so callers may be on any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {


                android.app.AlertDialog.Builder alertDialogBuilder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new android.app.AlertDialog.Builder(activity,
                            android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                else{
                    alertDialogBuilder = new android.app.AlertDialog.Builder(activity);
                }

                alertDialogBuilder.setTitle("iVital+").setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // -1 means OK only closes the dialog. Otherwise the value picks a
                                // target: settings screen, access-code screen, or a reset path for
                                // homeactivity. The registeractivity value opens nothing.
                                if (intentClass != -1) {

                                    if (intentClass == Constant.settingmainactivity) {
                                        Intent i = new Intent(activity, SettingMain.class);
                                        activity.startActivity(i);
                                    } else if (intentClass == Constant.registeractivity) {
                                        // no screen is opened for the register type
                                    } else if (intentClass == Constant.accesscodeactivity) {
                                        Intent i = new Intent(activity, AccesscodeRegister.class);
                                        activity.startActivity(i);
                                    }else if (intentClass == Constant.homeactivity) {
                                        // The reset path clears data through the Application
                                        // instance, clears the preferences file named by NAME,
                                        // then starts the splash screen and finishes this activity
                                        // after 1000 ms.
                                        Application.getInstance().clearApplicationData();
                                        Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
                                        // The Handler is created inside the click callback, which
                                        // runs on the main thread, so the delayed Runnable also
                                        // runs there.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Intent i = new Intent(activity, SplashScreenActivity.class);
                                                activity.startActivity(i);
                                                activity.finish();
                                            }
                                        }, 1000);
                                    }
                                }

                                dialog.dismiss();

                            }
                        }).setIcon(R.drawable.alert_icon).show();
            }
        });
    }

    /**
     * Builds and shows the dialog on the caller's thread, so it must be called from the UI thread.
     */
    public static void showLogout(final String msg, final Activity activity) {


        android.app.AlertDialog.Builder alertDialogBuilders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilders = new android.app.AlertDialog.Builder(activity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog);
        }
        else{
            alertDialogBuilders = new android.app.AlertDialog.Builder(activity);
        }

        alertDialogBuilders.setTitle("iVital").setMessage(msg)
                .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // Yes resets every patient, caretaker, surgery and follow-up preference to
                        // an empty or unset value. It then deletes app files, refreshes
                        // HomeActivity from the cleared values, stores bonded meters again, and
                        // shows the logout alert.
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
                        // The profile image key is set to the text "null", not to a null value.
                        sharedPreferenceManager.put("profileimage", "null");
                        sharedPreferenceManager.put("acode", "");
                        // -1 is the unset value for the numeric keys acodetype, surgerytype and
                        // surgeryadded; the seven day counters are reset to 0.
                        sharedPreferenceManager.put("acodetype", -1);
                        sharedPreferenceManager.put("caretakername", "");
                        sharedPreferenceManager.put("caretakerphone", "");
                        sharedPreferenceManager.put("caretakermail", "");
                        sharedPreferenceManager.put("remote_monitor", false);
                        // Doctor mail and doctor id go back to fixed default values instead of
                        // empty ones.
                        Injection.getSharedPreference().put("dmail", "doctor@clinic.example");
                        Injection.getSharedPreference().put("doctorid", "1");

                        Injection.getSharedPreference().put("surgerytype", -1);
                        Injection.getSharedPreference().put("treatingdr", "");
                        Injection.getSharedPreference().put("surgeon", "");
                        Injection.getSharedPreference().put("surgeryadded", -1);
                        Injection.getSharedPreference().put("currentfollowupdate", 0);
                        Injection.getSharedPreference().put("dischargedon", "");
                        Injection.getSharedPreference().put("day1", 0);
                        Injection.getSharedPreference().put("day2", 0);
                        Injection.getSharedPreference().put("day3", 0);
                        Injection.getSharedPreference().put("day4", 0);
                        Injection.getSharedPreference().put("day5", 0);
                        Injection.getSharedPreference().put("day6", 0);
                        Injection.getSharedPreference().put("day7", 0);

                        Injection.getSharedPreference().put("day1data", "");
                        Injection.getSharedPreference().put("day2data", "");
                        Injection.getSharedPreference().put("day3data", "");
                        Injection.getSharedPreference().put("day4data", "");
                        Injection.getSharedPreference().put("day5data", "");
                        Injection.getSharedPreference().put("day6data", "");
                        Injection.getSharedPreference().put("day7data", "");

                        Injection.getSharedPreference().put("day1date", "");
                        Injection.getSharedPreference().put("day2date", "");
                        Injection.getSharedPreference().put("day3date", "");
                        Injection.getSharedPreference().put("day4date", "");
                        Injection.getSharedPreference().put("day5date", "");
                        Injection.getSharedPreference().put("day6date", "");
                        Injection.getSharedPreference().put("day7date", "");

                        // Deletes every entry under the app data directory except "lib", including
                        // stored databases, before the views are refreshed.
                        clearApplicationData();
                        HomeActivity.clearViews();

                        HomeActivity.updatePatientProfile();
                        HomeActivity.updateProfileImage();

                        // Runs after the deletion, so bonded BP and glucose meters are inserted
                        // again through new DataBaseAdapter instances.
                        getPairedDevicesLists(activity);
                        // Type -1 shows the message without a device label; pressing its OK runs
                        // getPairedDevicesLists a second time.
                        showAlert(activity.getResources().getString(R.string.patientlogout),activity,-1);
                        dialog.dismiss();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setIcon(R.drawable.alert_icon).show();
    }

    private static void getPairedDevicesLists(Activity activity) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only devices already bonded with the phone are listed; no scan is started here.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        List<BluetoothDevice> itemss = new ArrayList<BluetoothDevice>();
        itemss.addAll(pairedDevices);

        for(int i=0;i<itemss.size();i++) {
            Log.d("bondeditem",itemss.get(i).getName()+" ---- "+itemss.get(i).getAddress());


            String itmname = itemss.get(i).getName();
            String itemadd = itemss.get(i).getAddress();



            // Bonded names containing "BLESmart_" or "BLEsmart_" are saved as "LORVERIO BP" with
            // type "5". Names containing "meter+" are saved as "LORVERIO BGM" with type "4". Other
            // bonded devices are ignored. Every name must be non-null.
            if (isOmronBP(itmname)) {
                saveBleDevice("LORVERIO BP",itemadd,"5",activity);
            } else if (itmname.contains("meter+")) {
                saveBleDevice("LORVERIO BGM",itemadd,"4",activity);
            }


        }
    }

    /**
     * Static variant of saveBleDevices that takes its database context from the caller's activity
     * and logs each outcome, including failures.
     */
    protected static void saveBleDevice(String devicename, String deviceaddress, String type,Activity activity) {

        DataBaseAdapter db=new DataBaseAdapter(activity);
        db.open();

        Date currDate = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currDate);
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
        String date = dateFormat1.format(currDate);

        try {
            // As in saveBleDevices, an address already known to HomeActivity's lookup is skipped.
            boolean result = HomeActivity.checkDeviceExist(deviceaddress);
            if (!result) {
                Log.d("bondeditemsave",deviceaddress);
                Date currDate1 = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz");
                String date1 = dateFormat.format(currDate1);
                Log.d("Current Time = ", date1);
                Date mDate = dateFormat.parse(date1);
                long timeMilliseconds = mDate.getTime();

                if (devicename.equals("MEDXING-SpO2")){
                    devicename = "LORVERIO SPO2";
                } else if (devicename.equals("Lorverio")){
                    devicename = "LORVERIO THERMY";
                }
                Log.d("deviceinsert2",devicename+" , "+deviceaddress);
                db.insertdevicemac(devicename, deviceaddress,date,String.valueOf(timeMilliseconds),type);
            } else {
                // Calls the lookup again only to log its result; nothing is written on this path.
                Log.d("bondeditemsave1", String.valueOf(HomeActivity.checkDeviceExist(deviceaddress)));
            }
        } catch (Exception e) {
                  Log.d("bondeditemsave2", e.getMessage());
        }
    }

    private static boolean isOmronBP(String itmname) {
        // Both spellings are matched with case kept: "BLESmart_x" and "BLEsmart_x" match,
        // "BLESMART_x" does not. A null name would throw.
        return itmname.contains("BLESmart_") || itmname.contains("BLEsmart_");
    }

    public static void clearApplicationData() {
        // The parent of the cache directory is the app's private data directory.
        File cacheDirectory = activity.getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            // list() returns null when the directory cannot be read. "lib" is the only entry that
            // is kept.
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Recursive delete. A null argument returns true. A directory's own entry is not removed; only
     * the files beneath it are deleted, so its folder tree remains.
     */
    public static boolean deleteFile(File file) {

        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call is the left operand, so it still runs after an earlier
                    // failure. deletedAll becomes false if any file delete fails.
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    protected static String apiParser(final String url) {
        // run() is called directly rather than on a Thread, so the request runs synchronously on
        // the caller's thread and json_string is ready when the method returns.
        new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    final HttpParams httpParams = httpClient.getParams();
                    // Only the connection timeout is set, to 60000 ms; reading the response has no
                    // timeout from this code.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                    HttpGet httpGet = new HttpGet(url);

                    HttpResponse response = httpClient.execute(httpGet);
                    if (response != null) {
                        // The whole body is read as a string using the entity's declared charset.
                        json_string = EntityUtils.toString(response.getEntity());
                        Log.i("result", json_string);
                    }
                } catch (Exception e) {
                    try {
                        Log.i("resultexeption", e.getMessage());
                        json_string = "";
                    } catch (Exception ex) {
                    }
                }
            }
        }.run();
        return json_string;
    }

    public static void showPermissionAlerts(final String msg,final String msg1, final int type, final String[] permissions, final Activity context) {
        // Posted to the caller's UI thread, although the permission requests go through the static
        // activity.
        context.runOnUiThread(new Runnable() {
            public void run() {

                android.app.AlertDialog.Builder ER_AlertDialog;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ER_AlertDialog = new android.app.AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                else{
                    ER_AlertDialog = new android.app.AlertDialog.Builder(context);
                }

                ER_AlertDialog.setTitle("iVital+")
                        .setMessage(msg)
                        .setIcon(context.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int id) {
                                // For fileSerivicesEnable, Accept requests with code 2, so a grant
                                // creates the folder tree. For profileimageSerivicesEnable it
                                // requests with code 1. Any other type makes Accept do nothing.
                                if (type == Constant.fileSerivicesEnable) {
                                    requestLocationPermissions(permissions);
                                }
                                else if (type == Constant.profileimageSerivicesEnable) {
                                    requestPermissions(permissions);
                                }

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int id) {

                                // No shows an explanation through showMessage with -1, so OK there
                                // opens no screen; the message depends on the type.
                                if (type == Constant.fileSerivicesEnable) {
                                    showMessage(context.getResources().getString(R.string.storageServicesnot), -1, context);
                                }
                                else if (type == Constant.profileimageSerivicesEnable) {
                                    showMessage(context.getResources().getString(R.string.profileImageServicesnot), -1, context);
                                }

                                di.dismiss();
                            }
                        })
                        .setIcon(R.drawable.alert_icon).show();
            }
        });
    }

    public static String getCurrentTime() {

        // Twelve-hour clock with an AM/PM marker, in the default locale and time zone.
        // getddmmmyyyyformatdate and the one-argument getEpochTime accept exactly this pattern.
        Date currDate = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        String date = dateFormat.format(currDate);
        Log.d("Current Time = ", date);
        return date;
    }

    public static String getCurrentTimeValue() {

        Date currDate = Calendar.getInstance().getTime();
        // Hours and minutes only, twelve-hour clock with the AM/PM marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        String date = dateFormat.format(currDate);
        Log.d("Current Time = ", date);
        return date;
    }

    public static String getCurrentTimeToday() {
        Date currDate = Calendar.getInstance().getTime();
        // Same as getCurrentTime except that the month is its short name in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        String date = dateFormat.format(currDate);
        Log.d("Current Time = ", date);
        return date;
    }

    public static String getDate() {
        long timeMilliSeconds = System.currentTimeMillis();
        // Four-digit year. The overload below takes a timestamp and uses a two-digit year, so the
        // two give different strings for the same day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date resultDate = new Date(timeMilliSeconds);
        return dateFormat.format(resultDate);
    }

    public static String getDate(long timeMilliSeconds) {
        // Two-digit year; getLocalFiles shows file dates in this form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
        Date resultDate = new Date(timeMilliSeconds);
        return dateFormat.format(resultDate);
    }

    public static String getCurrentTime(long timeMilliSeconds) {
        // Same pattern as getCurrentTime() but for the given epoch milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        Date resultDate = new Date(timeMilliSeconds);
        return dateFormat.format(resultDate);
    }

    public static String getGraphTime(long timeMilliSeconds) {
        // Twenty-four-hour time with a short month name and two-digit year; readSDK30 dates its
        // entries this way.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
        Date resultDate = new Date(timeMilliSeconds);
        return dateFormat.format(resultDate);
    }

    public static String getddmmmyyyyformatdate(String date) {
        String inputDate = date;
        String outputDate = "";

        // The input must match getCurrentTime's pattern. If parsing fails, myDate stays null and
        // the format call below throws NullPointerException.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        Date myDate = null;
        try {
            myDate = format.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("vale_txt",String.valueOf(e));
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        outputDate = timeFormat.format(myDate);
        return outputDate;
    }

    protected static String getEpochTime(String actual) {
        String inputDate = actual;

        Date myDate = null;

        // Parses the twelve-hour pattern. Unparseable input leaves myDate null, so the format call
        // below it throws, outside any catch.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        try {
            myDate = format.parse(inputDate);
            System.out.println(myDate);
            System.out.println(format.format(myDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Formatting and parsing back without milliseconds truncates to whole seconds.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date = dateFormat.format(myDate);
        Log.d("Current Time = ", date);
        Date mDate = null;
        String dateInString = "";
        try {
            mDate = dateFormat.parse(date);
            long timeInMilliseconds = mDate.getTime();
            // Keeps the first ten digits of the millisecond value: 1234567890123 becomes
            // "1234567890", which is epoch seconds for any 13-digit value.
            dateInString = String.valueOf(timeInMilliseconds).substring(0, 10);

        } catch (Exception e) {
        }
        return dateInString;
    }

    /**
     * Returns epoch milliseconds, not seconds. Input that does not match the pattern leaves myDate
     * null and throws at the return.
     */
    protected static long getDateTimemillies(String actual,String format) {
        String inputDate = actual;


        Date myDate = null;

        SimpleDateFormat format1 = new SimpleDateFormat(format);
        try {
            myDate = format1.parse(inputDate);
            System.out.println(myDate);
            System.out.println(format1.format(myDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return myDate.getTime();
    }

    /**
     * Same conversion to ten-digit epoch seconds as the one-argument version, but the input
     * pattern is chosen by the caller.
     */
    protected static String getEpochTime(String actual,String format) {
        String inputDate = actual;

        Date myDate = null;

        SimpleDateFormat format1 = new SimpleDateFormat(format);
        try {
            myDate = format1.parse(inputDate);
            System.out.println(myDate);
            System.out.println(format1.format(myDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date = dateFormat.format(myDate);
        Log.d("Current Time = ", date);
        Date mDate = null;
        String dateInString = "";
        try {
            mDate = dateFormat.parse(date);
            long timeInMilliseconds = mDate.getTime();
            dateInString = String.valueOf(timeInMilliseconds).substring(0, 10);

        } catch (Exception e) {
        }
        return dateInString;
    }

    /**
     * The current time truncated to whole seconds by the format round trip, returned as the first
     * ten digits of its milliseconds.
     */
    public static String getEpochTime() {

        Date currDate = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date = dateFormat.format(currDate);
        Log.d("Current Time = ", date);
        Date mDate = null;
        String dateInString = "";
        try {
            mDate = dateFormat.parse(date);
            long timeInMilliseconds = mDate.getTime();
            dateInString = String.valueOf(timeInMilliseconds).substring(0, 10);

        } catch (Exception e) {
        }
        return dateInString;
    }

    /**
     * Unformatted epoch milliseconds as decimal text.
     */
    public static String getCurrentMillies() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getDateTime(){
        long timeMilliSeconds = System.currentTimeMillis();
        // Twenty-four-hour date and time with a four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date resultDate = new Date(timeMilliSeconds);
        return dateFormat.format(resultDate);
    }

    protected static void sendFeedBack(Activity activity, String msg) {

        String fbmail = "feedback@support.example";

        // Several blank lines come first so the user writes above them. The caller's message is
        // placed in parentheses in the note.
        String sysinfo = "\r\n\r\n\r\n\r\n\r\n"+"Don't delete contents given below, this helps us to address your issue ( " + msg +" ) \r\n" ;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "iVital+ Report");
        // The MIME type is set to image/jpg although only text extras are attached.
        intent.setType("image/jpg");

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{fbmail});
        intent.putExtra(Intent.EXTRA_TEXT, sysinfo);

        PackageManager pm = BaseActivity.activity.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);


        ResolveInfo best = null;
        // The last match whose package ends in ".gm" or whose class name contains "gmail" wins and
        // is targeted directly. With no such match, the system resolves the intent.
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        activity.startActivity(intent);

    }

    public static void appendLog(String text) {
        String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public static boolean externalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts as available; read-only mounts return false.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static String getAvailableInternalMemorySize() {
        // Free space on the data partition: available blocks times block size, both long, then
        // shown by formatSize.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        return formatSize(availableBlocks * blockSize);
    }

    public static String getTotalInternalMemorySize() {
        // Total size of the data partition, computed the same way from the total block count.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);

    }

    public static String getAvailableExternalMemorySize() {
        // Returns the text "error" when external storage is not mounted, so callers always get a
        // string.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return formatSize(availableBlocks * blockSize);
        } else {
            return "error";
        }
    }

    public static String getTotalExternalMemorySize() {
        // Same check as above, but with the total block count of the external storage volume.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return formatSize(totalBlocks * blockSize);
        } else {
            return "error";
        }
    }

    public static String getRamSize()
    {
        // Returns total RAM in bytes as raw decimal text without formatting. The local
        // activityManager shadows the static field set in onCreate.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return (String.valueOf(memoryInfo.totalMem));  // this is total Ram
    }

    public static String formatSize(long size) {
        String suffix = null;


        // Divides by 1024 at most twice with integer division, so the result is in bytes, KB or
        // MB. The suffix is appended without a space.
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts a comma every three digits from the right. Example: 2,000,000,000 bytes gives
        // 1953125 KB, then 1907 MB; with length 4 the offset is 1, so the text becomes "1,907MB".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
    public static void showExportMessage(final File createxls, final File graphimagename, final int type) {
        // Posted to the static activity's UI thread. The dialog cannot be cancelled from outside,
        // so one of its two buttons must be pressed.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                android.app.AlertDialog.Builder alertDialogBuilder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new android.app.AlertDialog.Builder(activity,
                            android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                else{
                    alertDialogBuilder = new android.app.AlertDialog.Builder(activity);
                }

                alertDialogBuilder
                        .setTitle("iVital+")
                        .setMessage(activity.getResources().getString(R.string.exportreadymessage))
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                        // Type 0 shares only the spreadsheet file as a single stream. Any other
                        // type shares the graph image and the spreadsheet together through
                        // ACTION_SEND_MULTIPLE.
                        if (type == 0) {
                            String APPID = Injection.getSharedPreference().getString("appid");
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("*/*");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "iVital+");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Name - " + Constant.patname + " ,  ID - " + Constant.patid + " ,  Age / Sex - " + Constant.pat_age + " / " + Constant.pat_gender + " ,  Doctor Name - " + Constant.drname + " , Bed No - " + Constant.bed_no);
                            // The authority is the stored app id plus ".fileprovider".
                            // FileProvider throws IllegalArgumentException if that provider is not
                            // declared or the file lies outside its configured paths.
                            emailIntent.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(
                                            BaseActivity.activity.getApplicationContext(),
                                            APPID + ".fileprovider", createxls));
                            BaseActivity.activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            Log.d("time7", getCurrentTime());
                        } else {
                            String APPID = Injection.getSharedPreference().getString("appid");
                            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            emailIntent.setType("text/plain");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "iVital+");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "iVital+");
                            // Putting EXTRA_TEXT a second time replaces the first value, so only
                            // the patient summary built from Constant fields is sent.
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Name - " + Constant.patname + " ,  ID - " + Constant.patid + " ,  Age / Sex - " + Constant.pat_age + " / " + Constant.pat_gender + " ,  Doctor Name - " + Constant.drname + " , Bed No - " + Constant.bed_no);
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            uris.add(FileProvider.getUriForFile(
                                    BaseActivity.activity.getApplicationContext(),
                                    APPID + ".fileprovider", graphimagename));
                            uris.add(FileProvider.getUriForFile(
                                    BaseActivity.activity.getApplicationContext(),
                                    APPID + ".fileprovider", createxls));
                            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            BaseActivity.activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        }
                    }
                }).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                }).setIcon(R.drawable.alert_icon).setCancelable(false)
                        .show();
            }
        });

    }

    /**
     * Reads the file line by line and returns true at the first line containing the text. It
     * returns false when no line matches, and also when the file cannot be opened or read.
     */
    public static boolean exist(String name,File file){

        boolean verifyAvailability = false;
        String line;


        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));

            while ((line = reader.readLine()) != null) {

                if (line.contains(name)) { // Here name is the word that you want to search.
                    verifyAvailability = true;
                    break;
                } else {
                    verifyAvailability = false;

                }
            }
            reader.close();
            return verifyAvailability;

        }catch(Exception e)
        {

        }

        return verifyAvailability;
    }

    public static void getLocalFiles(int types,Activity activity) {
        File sd = Environment.getExternalStorageDirectory();
        File dext = null;
        // From API 29, files are read from the app-specific Documents directory; below that, from
        // the external storage root used by makeDirectories.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            dext = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {

            dext = Environment.getExternalStorageDirectory();
        }

        // Not cancelable. Every path below ends with hideProgressbar, either at the last file or
        // on the no-data branches.
        showProgressbar(activity,activity.getResources().getString(R.string.wait),1);
        Constant.mFilesList = new ArrayList<>();
        // Types 0 to 6 map to one Datas subfolder each. Any other value leaves the static file
        // field unchanged, so the previous call's folder is listed, or null is used on the first
        // call.
        if (types == 0) {
            file = new File(dext, "/My+Health/ivital/Datas/FWDatas");//FeverWatch local datas
        }else if (types == 1) {
            file = new File(dext, "/My+Health/ivital/Datas/SPODatas");//SpO2 local datas
        }else if (types == 2) {
            file = new File(dext, "/My+Health/ivital/Datas/BPMDatas");//BPM local datas
        }
        else if (types == 3) {
            file = new File(dext, "/My+Health/ivital/Datas/RPMDatas");//RPM local datas
        }
        else if (types == 4) {
            file = new File(dext, "/My+Health/ivital/Datas/ROXDatas");//ROX local datas
        }else if (types == 5) {
            file = new File(dext, "/My+Health/ivital/Datas/BGMDatas");//BGM local datas

        }else if (types == 6) {
            file = new File(dext, "/My+Health/ivital/Datas/BPDatas");//BP local datas

        }

        if (file.isDirectory()) {
            listFile = new File[0];
            listFile = file.listFiles();
            if (listFile.length != 0) {

                mFilePathStrings = new String[listFile.length];
                mFileNameStrings = new String[listFile.length];
                // Newest first by last-modified time, using the commons-io comparator, so
                // FileManager receives the list in that order.
                Arrays.sort(listFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (int i = 0; i < listFile.length; i++) {
                    FileManagerModel filemodel = new FileManagerModel();
                    HashMap<String, String> map = new HashMap<String, String>();
                    mFilePathStrings[i] = listFile[i].getAbsolutePath();
                    mFileNameStrings[i] = listFile[i].getName();
                    // To update last modified
                    File f = new File(listFile[i].getAbsolutePath());
                    Date lastModDate = new Date(f.lastModified());
                    long timeMilliseconds = lastModDate.getTime();
                    int date = lastModDate.getDate();
                    int month = lastModDate.getMonth() + 1;
                    int year = lastModDate.getYear();
                    String timeoff = String.valueOf(lastModDate.getTimezoneOffset());
                    Log.d("timeoff", timeoff);
                    String d = String.valueOf(date);
                    String mnth = String.valueOf(month);
                    String lastmodified = d + "-" + mnth;
                    Log.d("lastmodified", String.valueOf(lastmodified));
                    map.put("filepath", mFilePathStrings[i]);
                    map.put("filetitle", mFileNameStrings[i]);
                    map.put("filedate", lastmodified);
                    filemodel.setmDate(getDate(timeMilliseconds));// Last Modified date will stay here
                    filemodel.setmFileName(mFileNameStrings[i]);//File Name will stay here
                    filemodel.setmFilePath(mFilePathStrings[i]);
                    String fileid = "";
                    if (types == 0) {
                        // File names are "<prefix><patientId>_<rest>". After the prefix is
                        // removed, the first "_" segment is the id compared with the stored patid.
                        // For "lorverio_ivital_BP_123_a.csv" the id is "123". For type 0 the name
                        // needs at least three segments after the prefix, because segments 1 and 2
                        // are logged.
                        String[] ns1 = mFileNameStrings[i].replace("lorverio_ivital_FW_TEMP_", "").split("_");
                        Log.d("fileid", ns1[0]);
                        Log.d("fileid1", ns1[1]);
                        Log.d("fileid2", ns1[2]);
                        fileid = ns1[0];
                    }else if (types == 1) {
                        String[] ns1 = mFileNameStrings[i].replace("lorverio_ivital_OXI_SpO2_", "").split("_");
                        fileid = ns1[0];
                    }else if (types == 2) {
                        String[] ns1 = mFileNameStrings[i].replace("lorverio_ivital_OXI_HR_", "").split("_");
                        fileid = ns1[0];
                    }
                    else if (types == 3) {
                        String[] ns1 = mFileNameStrings[i].replace("lorverio_ivital_OXI_RPM_", "").split("_");
                        fileid = ns1[0];
                    }else if (types == 4) {
                        String[] ns1 = mFileNameStrings[i].replace("lorverio_ivital_OXI_ROX_", "").split("_");
                        fileid = ns1[0];
                    }else if (types == 5) {
                        String[] ns1 = mFileNameStrings[i].replace("lorverio_ivital_BGM_", "").split("_");
                        fileid = ns1[0];
                    }else if (types == 6) {
                        String[] ns1 = mFileNameStrings[i].replace("lorverio_ivital_BP_", "").split("_");
                        fileid = ns1[0];
                    }

                    // Re-read from preferences for every file and stored in the shared
                    // Constant.patid. Only files whose first segment equals it exactly are kept.
                    Constant.patid = Injection.getSharedPreference().getString("patid");
                    if (Constant.patid.equals(fileid)) {
                        Constant.mFilesList.add(filemodel);
                    }
                    // Decided once at the last file. Even when every file belongs to another
                    // patient, the no-data alert is shown, with the device label for types 0 to 2.
                    if (i == listFile.length - 1) {
                        hideProgressbar();
                        if (Constant.mFilesList.size() != 0) {
                            Intent it = new Intent(activity,FileManager.class);
                            // The type extra tells FileManager which kind of listing it is
                            // showing.
                            it.putExtra("type",types);
                            activity.startActivity(it);
                        } else {
                            showAlert(activity.getResources().getString(R.string.nodata), activity,types);
                        }
                    }
                }
            }else{
                hideProgressbar();
                showAlert(activity.getResources().getString(R.string.nodata), activity,types);
            }
        }
        else{
            hideProgressbar();
            showAlert(activity.getResources().getString(R.string.nodata), activity,types);
        }
    }

    public static void getECGLocalFiles(int types,Activity activity) {
        File sd = Environment.getExternalStorageDirectory();
        File dext = null;
        // Always reads the Download subfolder under the external storage root, whatever the API
        // level.
        dext = Environment.getExternalStorageDirectory();
        file = new File(dext, "Download/ivital");
        showProgressbar(activity,activity.getResources().getString(R.string.wait),1);
        Constant.mFilesList = new ArrayList<>();
        if (file.isDirectory()) {
            listFile = new File[0];
            listFile = file.listFiles();
            if (listFile.length != 0) {

                mFilePathStrings = new String[listFile.length];
                mFileNameStrings = new String[listFile.length];
                Arrays.sort(listFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (int i = 0; i < listFile.length; i++) {
                    FileManagerModel filemodel = new FileManagerModel();
                    HashMap<String, String> map = new HashMap<String, String>();
                    mFilePathStrings[i] = listFile[i].getAbsolutePath();
                    mFileNameStrings[i] = listFile[i].getName();
                    // To update last modified
                    File f = new File(listFile[i].getAbsolutePath());
                    Date lastModDate = new Date(f.lastModified());
                    long timeMilliseconds = lastModDate.getTime();
                    int date = lastModDate.getDate();
                    int month = lastModDate.getMonth() + 1;
                    int year = lastModDate.getYear();
                    String timeoff = String.valueOf(lastModDate.getTimezoneOffset());
                    Log.d("timeoff", timeoff);
                    String d = String.valueOf(date);
                    String mnth = String.valueOf(month);
                    String lastmodified = d + "-" + mnth;
                    Log.d("lastmodified", String.valueOf(lastmodified));
                    map.put("filepath", mFilePathStrings[i]);
                    map.put("filetitle", mFileNameStrings[i]);
                    map.put("filedate", lastmodified);
                    filemodel.setmDate(getDate(timeMilliseconds));// Last Modified date will stay here
                    filemodel.setmFileName(mFileNameStrings[i]);//File Name will stay here
                    filemodel.setmFilePath(mFilePathStrings[i]);
                    // Unlike getLocalFiles, there is no patient-id filter; every entry in the
                    // folder is listed.
                    Constant.mFilesList.add(filemodel);
                    if (i == listFile.length - 1) {
                        hideProgressbar();
                        if (Constant.mFilesList.size() != 0) {
                            Intent it = new Intent(activity, FileManager.class);
                            // Always opens FileManager with type 7, the same type readSDK30 uses
                            // for picked PDFs.
                            it.putExtra("type", 7);
                            activity.startActivity(it);
                        } else {
                            showAlert(activity.getResources().getString(R.string.nodata), activity, types);
                        }
                    }
                }
            }else{
                hideProgressbar();
                showAlert(activity.getResources().getString(R.string.nodata), activity,types);
            }
        }
        else{
            hideProgressbar();
            showAlert(activity.getResources().getString(R.string.nodata), activity,types);
        }
    }

    public static void showOptionsDate(final Activity activity, final String fromdate, final String todate, final String fromEpoch, final String toEpoch) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.option_dialog, null);
        dialogBuilder.setView(dialogView);
        final Button btn_fw = (Button) dialogView.findViewById(R.id.btn_fw);
        final Button btn_spo2 = (Button) dialogView.findViewById(R.id.btn_spo2);

        final Button btn_bpm = (Button) dialogView.findViewById(R.id.btn_bpm);
        final Button btn_rpm = (Button) dialogView.findViewById(R.id.btn_rpm);
        final Button btn_rox = (Button) dialogView.findViewById(R.id.btn_rox);
        final Button btn_bgm = (Button) dialogView.findViewById(R.id.btn_bgm);
        final Button btn_bp = (Button) dialogView.findViewById(R.id.btn_bp);
        final Button btn_ecg = (Button) dialogView.findViewById(R.id.btn_ecg);

        String patid = Injection.getSharedPreference().getString("patid");

        // The date-range variant shows only the four chart buttons; ROX, BGM, ECG and BP start
        // hidden.
        btn_rox.setVisibility(View.GONE);
        btn_bgm.setVisibility(View.GONE);
        btn_ecg.setVisibility(View.GONE);
        btn_bp.setVisibility(View.GONE);

        btn_fw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = Injection.getSharedPreference().getString("token");
                String tokensecret = Injection.getSharedPreference().getString("tokensecret");
                String accountemail = Injection.getSharedPreference().getString("accountemail");
                // Type codes "0" to "3" select the chart. fromEpoch and toEpoch here are this
                // method's parameters, and the credentials are read from preferences at the moment
                // of the click.
                HomeActivity.GetChartDatas t = new HomeActivity.GetChartDatas(token, tokensecret, accountemail, "0",fromdate,todate,fromEpoch,toEpoch);
                t.execute();
                optionDialog.dismiss();
            }
        });

        btn_spo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = Injection.getSharedPreference().getString("token");
                String tokensecret = Injection.getSharedPreference().getString("tokensecret");
                String accountemail = Injection.getSharedPreference().getString("accountemail");
                HomeActivity.GetChartDatas t = new HomeActivity.GetChartDatas(token, tokensecret, accountemail, "1",fromdate,todate,fromEpoch,toEpoch);
                t.execute();
                optionDialog.dismiss();
            }
        });

        btn_bpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = Injection.getSharedPreference().getString("token");
                String tokensecret = Injection.getSharedPreference().getString("tokensecret");
                String accountemail = Injection.getSharedPreference().getString("accountemail");
                HomeActivity.GetChartDatas t = new HomeActivity.GetChartDatas(token, tokensecret, accountemail, "2",fromdate,todate,fromEpoch,toEpoch);
                t.execute();
                optionDialog.dismiss();
            }
        });
        btn_rpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = Injection.getSharedPreference().getString("token");
                String tokensecret = Injection.getSharedPreference().getString("tokensecret");
                String accountemail = Injection.getSharedPreference().getString("accountemail");
                HomeActivity.GetChartDatas t = new HomeActivity.GetChartDatas(token, tokensecret, accountemail, "3",fromdate,todate,fromEpoch,toEpoch);
                t.execute();
                optionDialog.dismiss();
            }
        });
        btn_rox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getLocalFiles(4,activity);
                optionDialog.dismiss();
            }
        });
        btn_bgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getLocalFiles(5,activity);
                optionDialog.dismiss();
            }
        });
        btn_bp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getLocalFiles(6,activity);
                optionDialog.dismiss();
            }
        });
        btn_ecg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    showECGAlert("Please open documents folder and click ( USE THIS FOLDER -------> ALLOW ) on upcomming screen",activity);
                } else {
                    getECGLocalFiles(7,activity);
                }
                optionDialog.dismiss();
            }
        });
        // Stored in the static field before any handler can fire, because the handlers dismiss
        // through optionDialog.
        optionDialog = dialogBuilder.create();
        optionDialog.setCancelable(false);
        optionDialog.setTitle("Select Device...");
        // With setCancelable(false), back would not close the dialog, so this listener dismisses
        // it on the back key. Returning false leaves the key event unconsumed.
        optionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    optionDialog.dismiss();
                }
                return false;
            }
        });
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        Log.d("permissionsstorage", String.valueOf(hasPermissions(activity.getApplicationContext(), PERMISSIONS)));

        // Without storage permission, the dialog is not shown; the request goes out with code 2,
        // and the user has to open the options again after granting.
        if (!hasPermissions(activity.getApplicationContext(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity,PERMISSIONS,2);
        }else{
            optionDialog.show();
        }
    }


    /**
     * Offers every local file type: each button lists one folder through getLocalFiles with types
     * 0 to 6. ECG takes the folder-picker path on API 30 and above.
     */
    public static void showOptions(final Activity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.option_dialog, null);
        dialogBuilder.setView(dialogView);
        final Button btn_fw = (Button) dialogView.findViewById(R.id.btn_fw);
        final Button btn_spo2 = (Button) dialogView.findViewById(R.id.btn_spo2);

        final Button btn_bpm = (Button) dialogView.findViewById(R.id.btn_bpm);
        final Button btn_rpm = (Button) dialogView.findViewById(R.id.btn_rpm);
        final Button btn_rox = (Button) dialogView.findViewById(R.id.btn_rox);
        final Button btn_bgm = (Button) dialogView.findViewById(R.id.btn_bgm);
        final Button btn_bp = (Button) dialogView.findViewById(R.id.btn_bp);
        final Button btn_ecg = (Button) dialogView.findViewById(R.id.btn_ecg);

        String patid = Injection.getSharedPreference().getString("patid");

        btn_fw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocalFiles(0,activity);
                optionDialog.dismiss();
            }
        });

        btn_spo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocalFiles(1,activity);
                optionDialog.dismiss();
            }
        });

        btn_bpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocalFiles(2,activity);
                optionDialog.dismiss();
            }
        });
        btn_rpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocalFiles(3,activity);
                optionDialog.dismiss();
            }
        });
        btn_rox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocalFiles(4,activity);
                optionDialog.dismiss();
            }
        });
        btn_bgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocalFiles(5,activity);
                optionDialog.dismiss();
            }
        });
        btn_bp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocalFiles(6,activity);
                optionDialog.dismiss();
            }
        });
        btn_ecg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 30 the ECG files are reached through the document-tree picker, which
                // ends in readSDK30. Older versions list the Download folder directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    showECGAlert("Please open documents folder and click ( USE THIS FOLDER -------> ALLOW ) on upcomming screen",activity);
                } else {
                    getECGLocalFiles(7,activity);
                }
                optionDialog.dismiss();
            }
        });
        optionDialog = dialogBuilder.create();
        optionDialog.setCancelable(false);
        optionDialog.setTitle("Select Device...");
        optionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    optionDialog.dismiss();
                }
                return false;
            }
        });
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        Log.d("permissionsstorage", String.valueOf(hasPermissions(activity.getApplicationContext(), PERMISSIONS)));

        if (!hasPermissions(activity.getApplicationContext(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity,PERMISSIONS,2);
        }else{
            optionDialog.show();
        }
    }

    /**
     * Built on the caller's thread; OK starts the folder picker and NO only closes the dialog.
     */
    protected static void showECGAlert(final String msg,final Activity activity) {

        android.app.AlertDialog.Builder alertDialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new android.app.AlertDialog.Builder(activity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog);
        }
        else{
            alertDialogBuilder = new android.app.AlertDialog.Builder(activity);
        }

        alertDialogBuilder.setTitle("iVital+").setMessage(msg)
                .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showECGPermission(activity);
                        dialog.dismiss();
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        })


                .setIcon(R.drawable.alert_icon).show();
    }

    public static void showECGPermission(Activity activity) {
        StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The picker intent is only created on API 29 and above. The lines below need it to be
            // non-null, and this class reaches this method only from API 30 through showECGAlert.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();

            }
        }

        String startDir =
                ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
        Log.d("Result", "INITIAL_URI scheme: " + startDir);
        // Turns the volume's root URI into a document URI and appends the URL-encoded colon plus
        // "documents", so the picker opens at the Documents folder of the primary volume.
        startDir = startDir.replace("/root/", "/document/");
        Uri uri = Uri.parse(startDir + "%3Adocuments");
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        Log.d("Result", "uri: " + uri.toString());
        // The chosen tree comes back to onActivityResult as request 511.
        activity.startActivityForResult(intent, 511);
    }

    protected static void showAlert(final String msg,final Activity activity,int type) {

        String mgs = "";

        // Types 0, 1 and 2 add a device label to the message; any other type, including -1 and 7,
        // shows the message alone.
        if (type == 0) {
            mgs = msg + " for FeverWatch";
        }else if (type == 1) {
            mgs = msg + " for SpO2";
        }else if (type == 2) {
            mgs = msg + " for BPM";
        }else {
            mgs = msg;
        }

        android.app.AlertDialog.Builder alertDialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new android.app.AlertDialog.Builder(activity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog);
        }
        else{
            alertDialogBuilder = new android.app.AlertDialog.Builder(activity);
        }

        // Shown on the caller's thread, so it must be called from the UI thread, as readSDK30 and
        // the file-listing paths do.
        alertDialogBuilder.setTitle("iVital")
                .setMessage(mgs)
                .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Acknowledging any of these alerts scans bonded devices again and
                                // stores new BP and glucose meters.
                                getPairedDevicesLists(activity);
                                dialog.dismiss();
                            }
                        })
                .setIcon(R.drawable.alert_icon).show();
    }

    protected static void showPermissionAlert(final String msg,final Activity activity) {

        android.app.AlertDialog.Builder alertDialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new android.app.AlertDialog.Builder(activity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog);
        }
        else{
            alertDialogBuilder = new android.app.AlertDialog.Builder(activity);
        }

        alertDialogBuilder.setTitle("iVital")
                .setMessage(msg)
                .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                                // Opens this app's system details page, where the user can grant a
                                // permission the system will no longer prompt for.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            }
                        })
                .setIcon(R.drawable.alert_icon).show();
    }

    public static void crashlyticsInitialization() {

    }

    public static void crashlyticsLog(String method, int line, String message) {
    }

    public static void crashlyticsExeptionLog(Throwable e) {

    }

    public static void buttonClickEventLog(String patientid,String pagename,String pagecomponent,String functionName,Activity activity) {
    }

}
