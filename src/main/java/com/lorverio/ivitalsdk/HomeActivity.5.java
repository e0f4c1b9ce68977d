package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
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
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.acgluco.BluetoothHandler;
import com.lorverio.ivitalsdk.dialog.DeviceListAdapter;
import com.lorverio.ivitalsdk.dialog.SearchDevicesDialog;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.localrepository.DataBaseHelper;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.welie.blessed.BluetoothCentralManager;
import com.welie.blessed.BluetoothPeripheral;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener,
        FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String VERSION = "VERSION";
    public static Activity activity;
    public static BluetoothCentralManager central;
    static Context context;
    public static DataBaseAdapter db;
    public static BleController mBleControl;
    public static DeviceListAdapter mBtDevicesAdapter;
    static ProgressDialog mProgressDialog;
    public static SearchDevicesDialog mSearchDialog;
    private static SharedPreferences mSharedPreferences;
    private static Toolbar mToolbar;
    public static ArrayList<BluetoothDevice> mBtDevices = new ArrayList<>();
    public static ArrayList<String> mBtDevicesValues = new ArrayList<>();
    public static String pat_id = "";
    private LinearLayout llPortrait, llLandscape;
    private GoogleApiClient googleApiClient;
    private LinearLayout llSlideControler;

    /**
     * Orientations other than landscape or portrait leave the views as they are.
     */
    private void setupOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.VISIBLE);
            llLandscape.setVisibility(View.VISIBLE);
            llPortrait.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbar.setVisibility(View.VISIBLE);
            llLandscape.setVisibility(View.GONE);
            llPortrait.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.VISIBLE);
            llLandscape.setVisibility(View.VISIBLE);
            llPortrait.setVisibility(View.GONE);
            llSlideControler.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbar.setVisibility(View.VISIBLE);
            llLandscape.setVisibility(View.GONE);
            llPortrait.setVisibility(View.VISIBLE);
            llSlideControler.setVisibility(View.GONE);
        }

    }

    private void initBluetoothHandler() {
        BluetoothHandler.getInstance(getApplicationContext());
    }

    /**
     * Each call creates a new central manager and replaces the static central. The argument is
     * used as the peripheral address. context must already be set.
     */
    public static BluetoothPeripheral getPeripheral(String className) {
        BluetoothPeripheral device = null;
        central = new BluetoothCentralManager(context, bluetoothCentralManagerCallback, new Handler());
        device = central.getPeripheral(className);
        return device;
    }

    public static String[] getVitalDatas(String[] vitals, int type, String currentDate, Context context) {
        String[] vitalValues = new String[vitals.length];

        // Returns one entry per vital, in the same order as the input. An entry is "" when there
        // is no average or any step fails, so callers always get an array as long as vitals.
        for (int i = 0; i < vitals.length; i++) {
            try {
                String vital = vitals[i];
                new DataBaseHelper(activity, "ivital.db", null, 2);
                // db is a shared static field. Each loop pass replaces it with a fresh adapter,
                // and other code in this class later calls db.open() on whichever instance is
                // current.
                db = new DataBaseAdapter(context);
                db.open();
                String avgValue = db.getDataAVG(vital, currentDate, String.valueOf(type));
                if (avgValue != null) {
                    Log.d("avgtemp1", avgValue);
                    Double avgValue1 = Double.parseDouble(avgValue);
                    // The "00.##" pattern pads to at least two integer digits and keeps at most
                    // two decimals. For example, 7.456 becomes "07.46", 98.6 stays "98.6" and 36.0
                    // becomes "36".
                    DecimalFormat decimalFormat = new DecimalFormat("00.##");
                    String temp1 = decimalFormat.format(avgValue1);
                    Log.d("avgtemp2", temp1);
                    vitalValues[i] = temp1;
                } else vitalValues[i] = "";
            } catch (Exception e) {
                Log.d("vitalExc", e.getMessage());
                vitalValues[i] = "";
            }
        }
        return vitalValues;
    }

    private void getPatientStatus() {
        String acode, patient_id;
        patient_id = Injection.getSharedPreference().getString("patid");
        // Constant.patid must be set before the URL is built, because the URL reads it. An empty
        // acode skips the profile request.
        Constant.patid = patient_id;
        acode = Injection.getSharedPreference().getString("acode");
        if (acode.length() != 0) {
            String url = Constant.baseurl + Constant.patProfileUrl + acode + "&pid=" + Constant.patid;
            new PatientProfile(url).execute();
        }
    }

    /**
     * The three progress methods can be called from any thread, since they post to the UI thread.
     * activity and mProgressDialog must already be set.
     */
    public static void showSyncProgress(final int max) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setMax(max);
                mProgressDialog.show();
            }
        });
    }

    private static void animateScanButton() {
        try {
            View v = mToolbar.findViewById(R.id.scan);
            Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.blink);
            // The blink repeats until cleared elsewhere. Any failure, such as the scan view not
            // being found, leaves the button unanimated.
            rotation.setRepeatCount(Animation.INFINITE);
            v.startAnimation(rotation);
        } catch (Exception e) {

        }
    }

    public static void updateProgress(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setProgress(progress);
            }
        });
    }

    public static void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                mProgressDialog.cancel();
            }
        });
    }

    public static class PublishLocationtoCloud extends AsyncTask<String, Void, String> {

        String url = null;

        public PublishLocationtoCloud(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // 60000 ms is a 60 s connection timeout.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
                HttpGet httpget = new HttpGet(url);
                httpget.setHeader("Content-Type", "application/json");
                HttpResponse httpResponse = httpclient.execute(httpget);
                // The body is returned only on HTTP 200. Any other status or exception yields
                // null, and onPostExecute ignores the result.
                if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    response = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    private static String latitude = "0.0", longitude = "0.0";

    private static void updateLocationtoCloud() {
        try {
            GPSTracker gps = new GPSTracker(activity);
            // check if GPS enabled
            gps.getLocation();
            if (gps.canGetLocation()) {
                latitude = Double.toString(gps.getLatitude());
                longitude = Double.toString(gps.getLongitude());
                Log.d("latlong", latitude + "," + longitude);
                // A fix of exactly 0.0,0.0 is treated as no fix and not uploaded. latitude and
                // longitude are static, so the last values persist between calls.
                if (!latitude.equals("0.0") || !longitude.equals("0.0")) {
                    String acode = Injection.getSharedPreference().getString("acode");
                    String docode = getDeviceId_2();
                    String timestamp = getEpochTime();
                    // No upload is made without an acode. pat_id is a static field that defaults
                    // to "".
                    if (acode.length() != 0) {
                        String url = Constant.cloudBaseUrl + Constant.updateLocationApi + pat_id + "&code=" + acode + "&dcode=" + docode + "&lat=" + latitude + "&longt=" + longitude + "&timestamp=" + timestamp;
                        Log.d("locationurl", url);
                        new PublishLocationtoCloud(url).execute();
                    }
                }
            } else {
                gps.showSettingsAlert();
            }
        } catch (Exception e) {

        }
    }

    // Rescans for the FeverWatch every minute while location and Bluetooth stay on
    private void offlineModeFerverWatch() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkLocation()) {
                    if (checkBluetooth()) {
                        Log.d("offlinereadingenable","true");
                    mBleControl.scanFeverWatchLeDevice(true, 0, getApplicationContext());
                    handler.postDelayed(this, 60000);
                    }
                } else {
                    enableLocation();
                }
            }
        }, 60000);
    }
    /**
     * Returns true when the GPS provider is off, and starts the enable-location prompt in that
     * case.
     */
    public boolean noLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gps_enabled) {

            enableLoc();
            return true;
        }
        return false;
    }

    private void enableLoc() {

        // Only the first call builds the client and runs the settings check. Once googleApiClient
        // is set, later calls do nothing.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates every 30 s, and no faster than every 5 s.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // Shows the location prompt without offering a "never" option.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(activity, 199);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied and cannot be fixed by a dialog.

                            break;
                    }
                }
            });
        }
    }

    private void initializeBleDeviceList() {
        mBtDevicesAdapter = new DeviceListAdapter(HomeActivity.this, mBtDevices);
        mSearchDialog = new SearchDevicesDialog(HomeActivity.this, mBtDevicesAdapter) {
            @Override
            public void onSearchButtonClicked() {
                // Both lists are cleared together so that positions stay aligned before the new
                // scan fills them.
                mBtDevices.clear();
                mBtDevicesValues.clear();
                mBtDevicesAdapter.notifyDataSetChanged();
                // Scans with mode 1. The FeverWatch rescan loop uses mode 0.
                mBleControl.scanLeDevice(true, 1, getApplicationContext());
            }

            // mBtDevices and mBtDevicesValues are parallel lists, so position must index both.
            // Values are expected as "id/offline". With fewer than two parts, dev_id and
            // offlineenabled stay "".
            @Override
            public void onClickDeviceItem(int position) {
                String dev_id = "", offlineenabled = "";
                final BluetoothDevice device = mBtDevices.get(position);
                String dev_values = mBtDevicesValues.get(position);
                Log.d("devicesvalues",dev_values);
                String dev_value[] = dev_values.split("/");
                if (dev_value.length >= 2) {
                    dev_id = dev_value[0];
                    offlineenabled = dev_value[1];
                }
                mSharedPreferences = Application.getInstance().getApplicationContext().
                        getSharedPreferences("com.lorverio.ivitalsdk", 0);
                // A missing preference counts as enabled. A monitor is treated as off only when
                // its key was explicitly stored as false.
                boolean fwdevice = mSharedPreferences.getBoolean("fw_monitor", true);
                boolean spodevice = mSharedPreferences.getBoolean("spo_monitor", true);
                boolean rrdevice = mSharedPreferences.getBoolean("rr_monitor", true);
                boolean bmidevice = mSharedPreferences.getBoolean("kg_monitor", true);
                // Exact names are matched first. BLESmart_, meter+ and NIBP01 use substring
                // matching, so any name containing those tokens falls into those branches.
                String dname = device.getName();
                final String mac = device.getAddress();
                if (dname.length() != 0) {
                    if (dname.equals("LORVERIO FEVERWATCH")) {
                        if (fwdevice) {
                            String previouseMacId = mSharedPreferences.getString("FeverWatchAddress", "");
                            boolean isFeverWatchOffline = mSharedPreferences.getBoolean("isFeverWatchOffline", false);
                            // A stored FeverWatch address that differs from this one asks the user
                            // first. An empty or matching stored address connects directly.
                            if (!previouseMacId.equals(mac) && previouseMacId.length() != 0) {
                                showAnotherDeviceAlert(device, mac, dev_id, offlineenabled, dname);
                            } else {
                                connectWithFeverWatch(true, device, dname, mac, dev_id, offlineenabled);
                            }
                            // This runs right after the alert is posted to the UI thread, so the
                            // search dialog closes while the user is still choosing.
                            dismiss();
                        } else {
                            showMessage("Please Enable FeverWatch Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }

                    } else if (dname.equals("MEDXING-SpO2")) {
                        if (spodevice) {
                            if (mBleControl.connect(device, false, "")) {
                                // Device types are saved as "1" for SpO2, "5" for every BP
                                // variant, "4" for BGM, and "0" for FeverWatch.
                                saveBleDevices("LORVERIO SPO2", mac, "1");
                                Constant.isSpoConnected = true;
                                db.open();
                                // The deleted-device entry for this address is removed only when
                                // the lookup returns more than 1.
                                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                    db.deletedeleteddevice(device.getAddress());
                                }
                            }
                            dismiss();
                        } else {
                            showMessage("Please Enable SPO2 Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }

                    } else if (dname.equals("MEDXING-NIBP")) {
                        // The NIBP, SFBPBLE, BLESmart_ and meter+ branches are all gated on the
                        // spo_monitor preference, not on a separate BP key.
                        if (spodevice) {
                            if (mBleControl.connect(device, false, "")) {
                                saveBleDevices("LORVERIO BP", mac, "5");
                                Constant.isSpoConnected = true;
                                db.open();
                                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                    db.deletedeleteddevice(device.getAddress());
                                }
                            }
                            dismiss();
                        } else {
                            showMessage("Please Enable BP Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }

                    } else if (dname.equals("MEDXING-BGM")) {
                        if (mBleControl.connect(device, false, "")) {
                            saveBleDevices("LORVERIO BGM", mac, "4");
                            db.open();
                            if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                db.deletedeleteddevice(device.getAddress());
                            }
                        }
                        dismiss();
                    } else if (dname.equals("SFBPBLE")) {
                        if (spodevice) {
                            if (mBleControl.connect(device, false, "")) {
                                saveBleDevices("LORVERIO BP", mac, "5");
                                Constant.isSpoConnected = true;
                                db.open();
                                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                    db.deletedeleteddevice(device.getAddress());
                                }
                            }
                            dismiss();
                        } else {
                            showMessage("Please Enable BP Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }

                    }
                    else if (dname.contains("BLESmart_")) {
                        // If checkDeviceExist fails, nothing happens and the search dialog stays
                        // open.
                        if (checkDeviceExist(device.getAddress())) {
                            if (spodevice) {
                                if (mBleControl.connect(device, false, "")) {
                                    saveBleDevices("LORVERIO BP", mac, "5");
                                    Constant.isSpoConnected = true;
                                    db.open();
                                    if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                        db.deletedeleteddevice(device.getAddress());
                                    }
                                }
                                dismiss();
                            } else {
                                showMessage("Please Enable BP Monitor in Settings", Constant.settingmainactivity,activity);
                                dismiss();
                            }
                        }
                    } else if (dname.contains("meter+")) {
                        if (checkDeviceExist(device.getAddress())) {
                            if (spodevice) {
                                if (mBleControl.connect(device, false, "")) {
                                    saveBleDevices("LORVERIO BP", mac, "5");
                                    Constant.isSpoConnected = true;
                                    db.open();
                                    if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                        db.deletedeleteddevice(device.getAddress());
                                    }
                                }
                                dismiss();
                            } else {
                                showMessage("Please Enable BP Monitor in Settings", Constant.settingmainactivity,activity);
                                dismiss();
                            }
                        }

                    }
                    else if (dname.equals("LORVERIO")) {
                        if (fwdevice) {
                            connectWithFeverWatch(true, device, dname, mac, dev_id, offlineenabled);
                            dismiss();
                        } else {
                            showMessage("Please Enable FeverWatch Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }
                    }
                    else if (dname.contains("NIBP01")) {
                        // This branch only requests permissions. It neither connects nor dismisses
                        // the dialog.
                        setPermissions();

                    }
                }
            }
        };
    }

    private void connectWithFeverWatch(boolean isSyncAllow, BluetoothDevice device, String
            dname, String mac, String dev_id, String offlineenabled) {
        String isDeviceConnected = "true";
        Log.d("connectiontry0", dname + " , " + mac);
        // Only these two names are handled. Any other name returns without side effects.
        if (dname.equals("LORVERIO FEVERWATCH")) {
            Constant.isSyncAllow = isSyncAllow;
            // The stored offline flag and FeverWatch address are cleared before the connect
            // attempt, so they stay cleared even if the connect fails.
            Injection.getSharedPreference().put("isFeverWatchOffline", false);
            Injection.getSharedPreference().put("FeverWatchAddress", "");
            // dev_id becomes true only when it is "true" (case-insensitive). Any other value,
            // including "", gives false.
            if (mBleControl.connect(device, Boolean.parseBoolean(dev_id), offlineenabled)) {
                saveBleDevices(dname, mac, "0");
                isDeviceConnected = "true";
                Log.d("fwconnected","1"+isDeviceConnected);
                Constant.isFWConnected = true;
                db.open();
                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                    db.deletedeleteddevice(device.getAddress());
                }
            }
        } else if (dname.equals("LORVERIO")) {
            Constant.isSyncAllow = isSyncAllow;
            Injection.getSharedPreference().put("isFeverWatchOffline", false);
            Injection.getSharedPreference().put("FeverWatchAddress", "");
            Log.d("connectiontry1", dname + " , " + mac);
            if (mBleControl.connect(device, Boolean.parseBoolean(dev_id), offlineenabled)) {
                saveBleDevices(dname, mac, "0");
                isDeviceConnected = "true";
                Log.d("fwconnected","2"+isDeviceConnected);
                Constant.isFWConnected = true;
                db.open();
                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                    db.deletedeleteddevice(device.getAddress());
                }
            }
        }
    }

    /**
     * YES and NO both connect to the new device. They differ only in the isSyncAllow flag they
     * set: true for YES, false for NO.
     */
    private void showAnotherDeviceAlert(final BluetoothDevice device, final String mac, final String
            dev_id, final String offlineenabled, final String dname) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.app.AlertDialog.Builder builder = null;
                // API 21 and later use the light device-default dialog theme. Older levels use the
                // builder's default theme.
                if (Build.VERSION.SDK_INT >= 21) {
                    builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    builder = new android.app.AlertDialog.Builder(activity);
                }
                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(activity.getResources().getString(R.string.trytoconnectdifferentdevice))
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The alert runs on the UI thread, so the connect call also runs
                                // there.
                                connectWithFeverWatch(true, device, dname, mac, dev_id, offlineenabled);
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        connectWithFeverWatch(false, device, dname, mac, dev_id, offlineenabled);
                    }
                }).setIcon(R.drawable.alert_icon).show();
            }
        });
    }
}
