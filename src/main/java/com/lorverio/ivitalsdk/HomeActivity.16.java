package com.lorverio.ivitalsdk;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.BluetoothLeSpoService;
import com.lorverio.ivitalsdk.ble.BluetoothLetempService;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.pubnub.api.Pubnub;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen that reacts to device callbacks for SPO2, BP and the fever watch. It updates the
 * shared views, publishes readings and status over PubNub, and raises disconnect alerts. Most
 * fields are static so callbacks and background operations can reach them through the class. Every
 * handler below uses `activity` for resources and UI-thread posting, so it must be set before any
 * callback arrives.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {
    private static RelativeLayout relSensorColor;
    private RelativeLayout rlRoundRpm, rlRoundSpO, rlRoundPpm, rlRoundTemp, rlRoundBP, rlMode;
    public static ImageView ivBatteryLevel;
    private static RelativeLayout rlLandBPStatus;
    public static RelativeLayout rlBPConnection;
    private static android.app.AlertDialog disconnectAlertDialog = null;
    private static java.lang.String pat_name = "";
    public static java.lang.String pat_id = "";
    public static FWOperation fw_operation;
    private static long fw_espected_time = 0;
    private static SpoOperation spo_operation = null;
    private RpmOperation rpm_operation;
    private BpmOperation bpm_operation;
    public static BleController mBleControl;

    private static Pubnub mPubNub;
    private static SharedPreferences mSharedPreferences;
    private static MediaPlayer mPlayer2;
    public static DataBaseAdapter db;
    public static ArrayList<BluetoothDevice> mSpoDevices = new ArrayList<>();
    private static java.lang.String Tag = "HomeScreen";
    private static java.lang.String TAG = "HomeActivity";
    private static boolean isVideoCallinProgress = false;
    private static boolean isShowDeviceConnectAlert = true;
    public static Activity activity;
    private static ProgressBar bar_graph;
    public static ProgressBar bpm_prg;
    public static ProgressBar spo_prg;
    public static ProgressBar temp_prg;
    private static TextView tvBPM;
    public static TextView tvDiastolic;
    private static TextView tvRR;
    private static TextView tvSPO;
    private static TextView tvTemp;
    private static TextView tvTime;
    public static TextView txtBpmData;
    public static TextView txtBpmTime;
    public static TextView txtOffset;
    public static TextView txtPiData;
    public static TextView txtRpmData;
    public static TextView txtRpmTime;
    public static TextView txtSpoData;
    public static TextView txtSpoTime;
    public static TextView txtTempData;
    public static TextView txtTempTime;
    static NotificationManager notificationManager = null;

    /**
     * Shows the BP machine as disconnected on the round, connection and landscape status views.
     */
    @Override
    public void onBPDisconnected() {
        showSnackBar(activity.getResources().getString(R.string.organization)+" BP Machine Disconnected");
        rlRoundBP.setBackgroundResource(R.drawable.round);
        rlBPConnection.setBackgroundResource(R.drawable.redmode);
        rlLandBPStatus.setBackgroundResource(R.drawable.redmode);
        appendLog("BP disconnected");
    }

    @Override
    public void onBPDeviceReady() {
        createCsvFile(6);
    }

    @Override
    public void onBPStatus(java.lang.String msg, java.lang.String info) {
        Log.d("datastatus2", msg);
        tvDiastolic.setText(msg);
    }
    /**
     * Publishes one reading to the hub channel. This happens only for a registered patient
     * ("patreg") with a non-empty access code. Any exception is logged and swallowed, so callers
     * never see a failure.
     */
    public void publishPulseValuestoCloud(java.lang.String tstamp, java.lang.String pid, java.lang.String bpm, java.lang.String spo2) {

        try {
            boolean registerBool = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient",java.lang.String.valueOf(registerBool));
            if (registerBool) {
                final java.lang.String accessCode = Injection.getSharedPreference().getString("acode");
                if (accessCode.length() != 0) {

                    // The code is lowercased only in the channel name; the payload keeps it as
                    // stored. For example, "AB12" gives channel "receive_hub_detail_ab12" with
                    // code "AB12".
                    final java.lang.String channelname = "receive_hub_detail_" + accessCode.toLowerCase();
                    Log.d("channelname", channelname);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("patientID", pid);
                        object.put("bargraph", bpm);
                        object.put("plethysmograph", spo2);
                        object.put("timeStamp", tstamp);
                        object.put("hub_name", "ivital");
                        object.put("hub_color", "FFFFFF");
                        object.put("code", accessCode);
                        object.put("state", "0");
                        object.put("type", "1");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("channelpublish", object.toString());
                    appendLog(TAG+ "publishserverinputready - " + object.toString());
                    // The payload is built and logged even when a value is empty. Only the publish
                    // is skipped if bpm or spo2 is empty. A null value throws here and ends in the
                    // outer catch.
                    if ((spo2.length() != 0) && (bpm.length() != 0)) {
                        mPubNub.publish(channelname, object, new BasicCallback());
                    }

                }

            }

        } catch (Exception ex) {
            appendLog(TAG+ "publishserverPubnubException:input - " + ex.getMessage());
            BaseActivity.crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + ex.getMessage(), 0, Tag);
        }

    }
    /**
     * Despite the parameter names, the value checked is `status` parsed as a temperature; `pulse`
     * and `patientid` are not read. A non-numeric status throws NumberFormatException to the
     * caller. Readings of 1 or less skip all checks.
     */
    private void thresholdAlarmSPO2(java.lang.String pulse, java.lang.String patientid, java.lang.String deviceid, java.lang.String status) {

        Float trecpulse;

        trecpulse = Float.parseFloat(status);


        if (trecpulse > 1) {
            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Activity.MODE_PRIVATE);
            int fwescsec = mSharedPreferences.getInt("fwescalationsec", 5000);
            int fwsnoosec = mSharedPreferences.getInt("fwsnoozesec", 5000);
            boolean fwesc = mSharedPreferences.getBoolean("fwescalation", false);
            boolean fwsnoo = mSharedPreferences.getBoolean("fwsnooze", false);
            Float minc=28f;
            Float maxc=40f;

            boolean isFahrenheit = mSharedPreferences.getBoolean("temp_scale",
                    false); // getting boolean

            // Limits default to 28 and 40. When "temp_scale" is true, the stored limits are
            // converted before comparing, so the reading must already be in the chosen scale.
            if(isFahrenheit) {
                // Temp in Ferenhit
                minc = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmin", 28f))));
                maxc = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmax", 40f))));
            }else if(isFahrenheit==false){
                // Temp in Celcius
                minc = mSharedPreferences.getFloat("fwmin", 28f);
                maxc = mSharedPreferences.getFloat("fwmax", 40f);

            }
            Log.d("tempalertvalues", "Temperature Rec: " + trecpulse + " - " + "TTempMin: " + minc + "TTempMax: " + maxc + "eBool: " + fwesc + "sBool: " + fwsnoo + "eSec: " + fwescsec + "sSec: " + fwsnoosec + " snsta: " + Constant.fw_snooze + " , "
                    + Constant.fw_max_count + " , " + Constant.fw_min_count + " , " + fw_espected_time);
            // This test only decides whether to post to the UI thread. The runnable reloads the
            // preferences and limits itself, so a settings change made before it runs decides the
            // final outcome.
            if (minc > trecpulse || maxc < trecpulse) {

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Activity.MODE_PRIVATE);
                        int fwescsec = mSharedPreferences.getInt("fwescalationsec", 5000);
                        int fwsnoosec = mSharedPreferences.getInt("fwsnoozesec", 5000);
                        boolean fwesc = mSharedPreferences.getBoolean("fwescalation", false);
                        boolean fwsnoo = mSharedPreferences.getBoolean("fwsnooze", false);
                        Log.d("fwescalation",java.lang.String.valueOf(fwesc));
                        Log.d("fwsnooze", java.lang.String.valueOf(fwsnoo));
                        Log.d("fwescalationdur",java.lang.String.valueOf(fwescsec));
                        Log.d("fwsnoozedur", java.lang.String.valueOf(fwsnoosec));
                        Float min=28f;
                        Float max=40f;
                        boolean isFahrenheit = mSharedPreferences.getBoolean("temp_scale",
                                false); // getting boolean

                        if(isFahrenheit) {
                            // Temp in Ferenhit
                            min = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmin", 28f))));
                            max = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmax",40f))));
                        }else if(isFahrenheit==false){
                            // Temp in Celcius
                            min = mSharedPreferences.getFloat("fwmin", 28f);
                            max = mSharedPreferences.getFloat("fwmax", 40f);

                        }
                        // Nothing starts unless escalation is on. With snooze on, an operation
                        // starts only while Constant.fw_snooze is true, and fw_snz_dur is set to
                        // the snooze length first. With snooze off, every out-of-range reading
                        // starts a new operation. Each start replaces the instance held in
                        // fw_operation.
                        if (fwesc) {

                            if (fwsnoo) {

                                if (Constant.fw_snooze) {
                                    Constant.fw_snz_dur = fwsnoosec;
                                    if (trecpulse < min) {
                                        Log.d("temp_serv_less", java.lang.String.valueOf(trecpulse));
                                        fw_operation = new FWOperation(fwescsec, fwsnoosec, fwesc, fwsnoo, min, max, java.lang.String.valueOf(trecpulse));
                                        fw_operation.execute();

                                    } else if (trecpulse > max) {
                                        Log.d("temp_serv_high", java.lang.String.valueOf(trecpulse));
                                        fw_operation = new FWOperation(fwescsec, fwsnoosec, fwesc, fwsnoo, min, max, java.lang.String.valueOf(trecpulse));
                                        fw_operation.execute();
                                    } else {
                                        Constant.fw_high_msg = true;
                                        Constant.fw_low_msg = true;
                                    }

                                }


                            } else {

                                if (trecpulse < min) {

                                    Log.d("temp_servs_less", java.lang.String.valueOf(trecpulse));
                                    fw_operation = new FWOperation(fwescsec, fwsnoosec, fwesc, fwsnoo, min, max, java.lang.String.valueOf(trecpulse));
                                    fw_operation.execute();

                                } else if (trecpulse > max) {
                                    Log.d("temp_servs_high", java.lang.String.valueOf(trecpulse));
                                    fw_operation = new FWOperation(fwescsec, fwsnoosec, fwesc, fwsnoo, min, max, java.lang.String.valueOf(trecpulse));
                                    fw_operation.execute();
                                } else {
                                    Constant.fw_high_msg = true;
                                    Constant.fw_low_msg = true;
                                }
                            }

                        }
                    }
                });


            }

        }

        if (!deviceid.equals("127.127")) {
            if (!deviceid.equals("127.0")) {

            }
        }


    }

    /**
     * Marks SPO2 as connected, hides the progress bars, prepares the CSV files, registers the
     * sensor for a registered patient, closes any disconnect dialog, clears notifications and
     * highlights the SPO2 and pulse circles.
     */
    @Override
    public void onSpoConnected() {


        showSnackBar(activity.getResources().getString(R.string.organization) + " SPO2 Connected");
        Constant.spo2disconnected=false;

        spo_prg.setVisibility(View.GONE);
        bpm_prg.setVisibility(View.GONE);

        java.lang.String[] stRequestWritePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        Log.d("permissionsstorage", java.lang.String.valueOf(hasPermissions(activity.getApplicationContext(), stRequestWritePermissions)));

        // Files are created only when both storage permissions are already held. When permission
        // is first requested (request code 4), no files are created in this call.
        if (!hasPermissions(activity.getApplicationContext(), stRequestWritePermissions)) {
            ActivityCompat.requestPermissions(activity, stRequestWritePermissions, 4);

        }else{
            createCsvFile(1);
            createCsvFile(2);
            createCsvFile(3);
            createCsvFile(4);
            createCsvFile(8);
        }

        try {
            java.lang.String sa = Injection.getSharedPreference().getString("SPOConnectedBackgroundAddress");
            appendLog(getCurrentTime() + "-" + pat_id + " - SPO2 Connected" + " - " + sa);
            crashlyticsLog(getCurrentTime() + "-" + pat_id + " - SPO2 Connected" + " - " + sa, 0, TAG);
            Throwable t = new Throwable(getCurrentTime() + "-" + pat_id + " - SPO2 Connected" + " - " + sa);

            // The sensor is registered with its address without colons; for example,
            // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". Any failure in this block is swallowed
            // so the dialog and UI updates below still run.
            if (Constant.checkPatientRegistered()) {

                final java.lang.String accessCode = Injection.getSharedPreference().getString("acode");
                registerSensor(sa.toString().replace(":", ""), "", accessCode, "self", pat_id, "1");
            }

        } catch (Exception e) {

        }

        try {
            // Dismissal is posted to the UI thread, and only when the dialog exists and is
            // showing.
            if (disconnectAlertDialog != null) {
                Log.d("disconnectalert", java.lang.String.valueOf(disconnectAlertDialog.isShowing()));
                if (disconnectAlertDialog.isShowing()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            disconnectAlertDialog.dismiss();
                        }
                    });
                }


            }
        } catch (Exception e) {

        }
        appendLog("spo connected");

        // Cancel and clear the SPO2 disconnect notification
        if(notificationManager!=null){

            // cancelAll also removes every other notification this app has posted, not only id 0.
            notificationManager.cancel(0);
            notificationManager.cancelAll();
        }

        rlRoundSpO.setBackgroundResource(R.drawable.roundselected);

        rlRoundPpm.setBackgroundResource(R.drawable.roundselected);



    }
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("www.google.com");
            return !ipAddr.equals("");
        } catch (UnknownHostException e) {
            return false;
        }
    }
    /**
     * On SPO2 loss this publishes a status message, clears the device list and connected address,
     * and cancels the background operations. It then blanks the readings, and if
     * "disconnect_monitor" (default true) is set, it schedules the alert. Finally it restarts the
     * auto-scan.
     */
    @Override
    public void onSpoDisconnected() {
        Log.d("spodisconnected","Disconnected");
        java.lang.String accessCode = Injection.getSharedPreference().getString("acode");
        if (accessCode.length() != 0) {

            // pat_id is reloaded from preferences before use. The channel is "status_" plus
            // patient id and access code, both lowercased; for example "P7" and "AB" give
            // "status_p7_ab". Nothing is published without an access code.
            pat_id = Injection.getSharedPreference().getString("patid");
            final java.lang.String statuschannelname = "status_" + pat_id.toLowerCase() + "_" + accessCode.toLowerCase();
            Log.d("statuschannelname", statuschannelname);
            JSONObject object1 = new JSONObject();
            try {
                object1.put("patientID", pat_id);
                object1.put("devicetype", 1);
                object1.put("status", "disconnected");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("statuschannelpublish", object1.toString());
            mPubNub.publish(statuschannelname, object1, new BasicCallback());

        }
        Constant.spo2disconnected=true;
        mSpoDevices.clear();
        mBleControl.spoDisconnect();
        Log.d("spodisconnectedd",java.lang.String.valueOf(Constant.spo2disconnected));
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Activity.MODE_PRIVATE);

        boolean isAlert = mSharedPreferences.getBoolean("disconnect_monitor",
                true); // getting boolean
        Injection.getSharedPreference().put("SPOConnectedAddress", "");

        // Each operation is cancelled only if it was ever created. A null field is simply skipped.
        if (spo_operation != null) {
            Log.d("back_spo", "spo_stopped");
            spo_operation.cancel(true);
        }
        if (bpm_operation != null) {
            Log.d("back_bpm", "bpm_stopped");
            bpm_operation.cancel(true);
        }
        if (rpm_operation != null) {
            Log.d("back_bpm", "bpm_stopped");
            rpm_operation.cancel(true);
        }

        // Every SPO2, pulse and respiration message flag is set back to true, matching what an
        // in-range temperature does for its own flags.
        Constant.spo_high_msg = true;
        Constant.spo_low_msg = true;
        Constant.bpm_high_msg = true;
        Constant.bpm_low_msg = true;
        Constant.rpm_high_msg = true;
        Constant.rpm_low_msg = true;


        txtBpmData.setText("-");
        txtSpoData.setText("-");
        txtSpoTime.setText("");
        txtBpmTime.setText("");
        txtPiData.setText("");
        txtRpmData.setText("");
        txtRpmTime.setText("");
        bar_graph.setVisibility(View.GONE);


        tvSPO.setText("-");
        tvBPM.setText("-");
        tvRR.setText("-");
        tvTime.setText("");
        // Temperature fields and the battery icon are left as they are while
        // Constant.isFWConnected is true.
        if(!Constant.isFWConnected){

            txtTempData.setText("");
            txtTempTime.setText("");
            txtOffset.setText("");
            relSensorColor.setBackground(null);
            ivBatteryLevel.setVisibility(View.GONE);
            tvTemp.setText("-");
        }
        showSnackBar(activity.getResources().getString(R.string.organization) + "-SPO2 Disconnected");

        if (isAlert) {

            // Get the doctor info
            final Handler handler = new Handler();
            // The alert waits 60000 ms, and the runnable checks mConnectionState at run time. A
            // reconnect within that minute therefore suppresses the SMS, beep and dialog. The
            // notification sent after this block goes out immediately either way.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Alert only if the SPO2 device is still disconnected
                    if (BluetoothLeSpoService.mConnectionState == 0) {


                        db.getalldoctors();
                        java.lang.String selecteddoctor = Injection.getSharedPreference().getString("slctdr");
                        java.lang.String selectedNumber = Injection.getSharedPreference().getString("slctdrno");
                        java.lang.String selectedMailId = Injection.getSharedPreference().getString("slctdrmail");

                        Date currentTime = Calendar.getInstance().getTime();

                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
                        java.lang.String strDate = sdf.format(currentTime);
                        Log.d("Current Time = ", strDate);
                        java.lang.String message = "" + "Dear Sir, \n  *Critical* \n Patient : " + pat_name + "\n Device: " + activity.getResources().getString(R.string.organization) + "-OXY2 Disconnected from iVital App. @ " + strDate + " Please check immediately.\n Help : info@support.example";
                        // Characters in the second argument stay literal and all others are
                        // percent-encoded. For example, a space becomes %20 and a newline becomes
                        // %0A.
                        message = Uri.encode(message, "@#&=*+-_.,:!?()/~'%");

                        sendMessage(selectedNumber, message);
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        Log.d("isVideocall", java.lang.String.valueOf(isVideoCallinProgress));

                        // The player is created either way, but the beep only sounds when no video
                        // call is in progress.
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }

                        showDeviceDisconnectAlert(activity.getResources().getString(R.string.organization) + "-SPO2 Disconnected", "");


                    }

                }
            }, 60000);
            sendNotification(activity.getResources().getString(R.string.organization) + "-SPO2 Disconnected");
        }
        try{
            // Scanning restarts right after the disconnect. Failures here are swallowed so the UI
            // reset below still runs.
            mBleControl.scanAutoLeDevice(true,0,getApplicationContext());
            appendLog(getCurrentTime() + "-" + HomeActivity.pat_id + " - SPO2 Disconnected");
            crashlyticsLog(getCurrentTime() + "-" + HomeActivity.pat_id + " - SPO2 Disconnected", 0, TAG);
            Throwable t = new Throwable(getCurrentTime() + "-" + HomeActivity.pat_id + " - SPO2 Disconnected");
        }catch (Exception e){

        }

        isShowDeviceConnectAlert = true;
        appendLog("spo disconnected");


        rlRoundSpO.setBackgroundResource(R.drawable.round);

        rlRoundPpm.setBackgroundResource(R.drawable.round);

        rlRoundRpm.setBackgroundResource(R.drawable.round);
        // The temperature circle stays highlighted while the temperature service reports state 2.
        if(BluetoothLetempService.mConnectionState != 2){
            rlRoundTemp.setBackgroundResource(R.drawable.round);
        }
    }

    /**
     * Tears down the fever watch connection, unbinds its service, stops its operation and clears
     * the saved address. It then starts scanning for advertisements before any alert.
     */
    @Override
    public void onFWDisconnected() {
        temp_prg.setVisibility(View.GONE);
        rlMode.setVisibility(View.VISIBLE);
        rlMode.setBackgroundResource(R.drawable.redmode);
        rlRoundTemp.setBackgroundResource(R.drawable.round);
        Constant.fw_low_msg = true;
        Constant.fw_high_msg = true;
        mBleControl.fwDisconnect();
        mBleControl.unbindService(this,1);
        BluetoothLetempService.stopfwoperation(true);
        Injection.getSharedPreference().put("FWConnectedAddress", "");
        Constant.isFWDisconnected=true;
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Activity.MODE_PRIVATE);

        boolean isAlert = mSharedPreferences.getBoolean("disconnect_monitor",
                true); // getting boolean
        scanforAdvertismentData();
        showSnackBar(activity.getResources().getString(R.string.organization) + " Fever Watch Disconnected");

        if (isAlert) {

            // Get the doctor info

            final Handler handler = new Handler();
            // Unlike the SPO2 path, this alert fires after 1000 ms with no check of the connection
            // state. When "disconnect_monitor" is on, the SMS, beep and dialog always follow a
            // fever watch disconnect.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    db.getalldoctors();
                    java.lang.String selecteddoctor = Injection.getSharedPreference().getString("slctdr");
                    java.lang.String selectedNumber = Injection.getSharedPreference().getString("slctdrno");
                    java.lang.String selectedMailId = Injection.getSharedPreference().getString("slctdrmail");
                    Date currentTime = Calendar.getInstance().getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
                    java.lang.String strDate = sdf.format(currentTime);
                    Log.d("Current Time = ", strDate);
                    java.lang.String message = "" + "Dear Sir, \n  *Critical* \n Patient : " + pat_name + "\n Device: " + activity.getResources().getString(R.string.organization) + " Fever Watch Disconnected from iVital App. @ " + strDate + " Please check immediately.\n Help : info@support.example";
                    message = Uri.encode(message, "@#&=*+-_.,:!?()/~'%");

                    sendMessage(selectedNumber, message);

                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                    if (!isVideoCallinProgress) {
                        mPlayer2.start();
                    }

                    showDeviceDisconnectAlert(activity.getResources().getString(R.string.organization)+ " Fever Watch Disconnected", "");


                }

            }, (long) 1000);
        }

    }
}
