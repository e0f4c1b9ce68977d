package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.dialog.DeviceListAdapter;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    private static RelativeLayout rlLandBGMStatus;
    private static RelativeLayout rlLandBPStatus;
    private static TextView tvROXIndex;
    private static ProgressBar bar_graph;
    private static TextView txtPatName;
    public static TextView tvDiastolic;
    public static TextView tvSystolic;
    public static TextView txtTempData;
    public static TextView txtTempTime;
    public static TextView txtRpmData;
    public static TextView txtRpmTime;
    public static TextView tvBPDiastolic;
    public static TextView tvBPSystolic;
    private RelativeLayout rlRoundBgm;
    private RelativeLayout rlRoundBP;
    private RelativeLayout rlRoundTemp;
    private RelativeLayout rlRoundRpm;
    private static SharedPreferences mSharedPreferences;
    private String spo2Latest;
    public static RelativeLayout rlBGMConnection;
    public static RelativeLayout rlBPConnection;
    public static String pat_id = "";
    public static DeviceListAdapter mBtDevicesAdapter;
    /**
     * Static lists outlive the activity and are shared by every instance. Each values list runs
     * parallel to the device list of the same prefix.
     */
    public static ArrayList<BluetoothDevice> mFWDevices = new ArrayList<>();
    public static ArrayList<String> mFWDevicesValues = new ArrayList<>();
    public static ArrayList<BluetoothDevice> mSpoDevices = new ArrayList<>();
    public static ArrayList<BluetoothDevice> mBtAllDevices = new ArrayList<>();
    public static ArrayList<String> mBtAllDevicesValues = new ArrayList<>();
    private static String TAG = HomeActivity.class.getSimpleName();
    private static String tempf = "";
    private static boolean isVideoCallinProgress = false;
    private static android.app.AlertDialog alertThresholdDialog = null;
    public static Activity activity;
    private static MediaPlayer mPlayer2;

    private static int RPMMIN = 3;
    private static int RPMMAX = 4;

    private static boolean isRPMAlarmSnoozed = false;
    private static boolean isRPMAlarminEsclationTime = false;
    private static boolean isRPMAlarmShowing = false;
    private static boolean isRPMSMSsend = true;
    private static long rpmAlarmExpectedTime = 0;

    @Override
    public void onAutoFoundDevice(BluetoothDevice btdevice, boolean isautoconnect, String devicevalues) {
        Log.d("blescan6", "Found - "+btdevice.getName());
        // A device already in the list is ignored entirely. Names matching none of the three
        // accepted ones are never added, so meter and BLESmart devices reach their branches below
        // every time they are seen.
        if (!mBtAllDevices.contains(btdevice)) {
            try {
                BluetoothDevice device = btdevice;
                String deviceName = device.getName();
                // Devices without a name are ignored. Any exception while handling a device is
                // swallowed, so one bad entry does not stop later scans.
                if (deviceName != null) {
                    if (deviceName.length() != 0) {
                        if (deviceName.equals("LORVERIO FEVERWATCH") || deviceName.equals("MEDXING-SpO2") || deviceName.equals("LORVERIO")) {
                            // mBtAllDevices and mBtAllDevicesValues are appended together and must
                            // stay index-aligned. Each value is "<autoconnect>/<devicevalues>".
                            mBtAllDevices.add(device);
                            mBtAllDevicesValues.add(isautoconnect + "/" + devicevalues);
                            mBtDevicesAdapter.notifyDataSetChanged();
                        }
                    }

                    if (deviceName.equals("LORVERIO FEVERWATCH")) {
                        // mFWDevices and mFWDevicesValues stay index-aligned in the same way.
                        if (!mFWDevices.contains(device)) {
                            mFWDevices.add(device);
                            mFWDevicesValues.add(isautoconnect + "/" + devicevalues);
                        }
                    } else if (deviceName.equals("MEDXING-SpO2")) {
                        if (!mSpoDevices.contains(device)) {
                            mSpoDevices.add(device);
                        }
                        appendLog(getCurrentTime() + "-" + pat_id + " - SPO2 found - " + device.getAddress());
                        crashlyticsLog(getCurrentTime() + "-" + pat_id + " - SPO2 found - " + device.getAddress(), 0, TAG);
                        new Throwable(getCurrentTime() + "-" + pat_id + " - SPO2 found - " + device.getAddress());
                    } else if (deviceName.contains("meter+")) {
                        // The connected state is shown only for a meter already recorded by
                        // checkDeviceExist.
                        if (checkDeviceExist(device.getAddress())) {
                            rlBGMConnection.setBackgroundResource(R.drawable.greenmode);
                            rlLandBGMStatus.setBackgroundResource(R.drawable.greenmode);
                            createCsvFile(5);
                            Log.d("BGM", "Connected1");
                            rlRoundBgm.setBackgroundResource(R.drawable.roundselected);
                        }
                    } else if (deviceName.contains("BLESmart_")) {
                        if (checkDeviceExist(device.getAddress())) {
                            rlBPConnection.setBackgroundResource(R.drawable.greenmode);
                            rlLandBPStatus.setBackgroundResource(R.drawable.greenmode);
                            tvDiastolic.setText("");
                            tvSystolic.setText("");
                            createCsvFile(6);
                            // The separate BP labels are cleared only in landscape.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                tvBPDiastolic.setText("");
                                tvBPSystolic.setText("");
                            }
                            rlRoundBP.setBackgroundResource(R.drawable.roundselected);
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
    }


    @Override
    public void onOxiReceiveData(String data) {

        // Reset on every packet so that a packet without a usable temperature publishes an empty
        // Fahrenheit value instead of the previous one.
        tempf = "";
        String millis = getCurrentMillies();
        String time = getDate(Long.parseLong(millis));
        Log.d("OxiValuesdata",data);
        // The packet must hold at least five "/:/"-separated fields in the order spo2, bpm, pi,
        // temperature, rpm. A shorter packet throws before anything is updated.
        String[] array = data.split("/:/");
        String spo2 = array[0];
        String bpm = array[1];
        String pi = array[2];
        String temperature = array[3];
        String rpm = array[4];

        this.spo2Latest = spo2;
        String patId = Injection.getSharedPreference().getString("patid");
        pat_id = patId;
        String roxindex = "";
        try {
            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
            String fio2 = mSharedPreferences.getString("fio2","21");
            // An rpm of "0" would divide by zero, so ROX is skipped and reported as "0". Any parse
            // failure below reports it as "". Example: spo2 96, rpm 16 and the default fio2 21
            // give 96 / (16 * 21) * 100 = 28.57, shown as "ROX : 28.57 %".
            if (!rpm.equals("0")) {
                double fio2values = Double.parseDouble(fio2);
                int rpmvalues = Integer.parseInt(rpm);
                int spo22 = Integer.parseInt(spo2);
                // spo2 / (rpm * fio2) * 100
                double firstvalue = rpmvalues * fio2values;
                // spo22 is an int but firstvalue is a double, so this is floating-point division
                // rather than integer division.
                double ROX = (spo22 / (firstvalue)) * 100;

                DecimalFormat df = new DecimalFormat("##.##");
                String result = df.format(ROX);
                roxindex = result + " %";

                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
                    Log.d("roxindex", "" + fio2values + " / " + rpmvalues + " / " + spo22 + " = " + ROX);
                    tvROXIndex.setText("ROX : " + result + " %");
                    if (!roxindex.equals("0")) {
                        insertCsvFile(4, getCurrentTime(Long.parseLong(millis)), String.valueOf(roxindex), Long.parseLong(millis));
                    }

                    boolean isAlertON = mSharedPreferences.getBoolean("roxalert", false);
                    String severrox = mSharedPreferences.getString("severrox", "");
                    String veryseverrox = mSharedPreferences.getString("veryseverrox", "");


                    if (isAlertON) {
                        roxThresholdAlert(severrox, veryseverrox, roxindex);
                    }
                }
                rlRoundRpm.setBackgroundResource(R.drawable.roundselected);

            } else {
                roxindex = "0";
            }
        } catch (Exception ex) {
            Log.d("exception", ex.getMessage());
            roxindex = "";
        }

        Log.d("OxiValues4home", "Spo2 :" + spo2 + " / BPM :" + bpm + " / pi :" + pi + " , "+Constant.isFWConnected);

        String epoch = getCurrentTime(Long.parseLong(millis));
        updateOxiParams(epoch,spo2,bpm,pi);

        // offset applied to the temperature, "0" when no temperature was taken
        String offsetvalue;
        // Temperature from this packet is used only when it is not "0.0" and the fever watch is
        // not connected. A reading below 1 is shown as "-" and publishes with offset "0".
        if(!temperature.equals("0.0") && !Constant.isFWConnected) {
            if(Float.parseFloat(temperature)<1){
                txtTempData.setText("-");
                txtTempTime.setText("");
                offsetvalue = "0";
            }else {
                updateFeverWatchData(epoch, temperature, 1);
                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
                boolean tempscale = mSharedPreferences.getBoolean("temp_scale", false);
                Log.d("tempscale", String.valueOf(tempscale));

                if (tempscale) {
                    // The stored seekbar position, default 30, indexes the offset table. The unit
                    // suffix is stripped before parsing. Example: a reading of 36.5 with an offset
                    // of 0.4 becomes "36.9"; this adjusted value replaces temperature for the CSV,
                    // the cloud and the alarms.
                    int seekbarvalue = mSharedPreferences.getInt("offsetf", 30);
                    int changesvalues = seekbarvalue;
                    String changesvalue = Constant.fahrenheitOffsets[changesvalues];
                    offsetvalue = changesvalue;
                    float changevalue = Float.parseFloat(changesvalue.replace("°F", "").trim());
                    float orgtemp = Float.parseFloat(temperature);

                    float value = orgtemp + changevalue;
                    // "##.##" keeps at most two decimals and drops trailing zeros, so 37.0 is
                    // formatted as "37".
                    DecimalFormat df = new DecimalFormat("##.##");
                    temperature = df.format(value);
                    Log.d("temp1",String.valueOf(temperature));
                    tempf = Constant.convertCelciusToFerenhit(temperature);
                    insertCsvFile(0, getCurrentTime(Long.parseLong(millis)), temperature+"/"+Constant.convertCelciusToFerenhit(temperature)+"/"+changesvalue+"", Long.parseLong(millis));
                } else {
                    int seekbarvalue = mSharedPreferences.getInt("offsetc", 30);
                    int changesvalues = seekbarvalue;
                    String changesvalue = Constant.celciusOffsets[changesvalues];
                    offsetvalue = changesvalue;
                    float changevalue = Float.parseFloat(changesvalue.replace("°C", "").trim());
                    float orgtemp = Float.parseFloat(temperature);

                    float value = orgtemp + changevalue;
                    DecimalFormat df = new DecimalFormat("##.##");
                    temperature = df.format(value);
                    Log.d("temp",String.valueOf(temperature));
                    tempf = Constant.convertCelciusToFerenhit(temperature);
                    insertCsvFile(0, getCurrentTime(Long.parseLong(millis)), temperature+"/"+Constant.convertCelciusToFerenhit(temperature)+"/"+changesvalue+"", Long.parseLong(millis));

                }

                rlRoundTemp.setBackgroundResource(R.drawable.roundselected);

            }
        }else
        {
            offsetvalue = "0";

        }

        Constant.temperatureF = tempf;
        // These pi and spo2 values mean the oximeter sent no valid reading. The packet is then
        // treated as a disconnect, and only the temperature, if any, is published, with empty
        // oximetry fields.
        if (!pi.equals("127.127") && !pi.equals("127.0")) {
            if (!spo2.equals("127") && !spo2.equals("0") && !spo2.equals("255")) {

                Constant.spo2 = spo2;
                Constant.bpm = bpm;
                Constant.rpm = rpm;
                Constant.spo2disconnected = false;
                insertOxiParamsinDb(spo2, bpm, pi, millis, time);

                // Latest values are keyed by patient id so readings of different patients do not
                // overwrite each other.
                Injection.getSharedPreference().put(patId + "spo2Latest", spo2);
                Injection.getSharedPreference().put(patId + "rpmLatest", rpm);
                Injection.getSharedPreference().put(patId + "bpmLatest", bpm);
                Injection.getSharedPreference().put(patId + "temperatureLatest", tempf);

                if (Injection.getSharedPreference().getBoolean("patreg")) {

                    // Values are published only when the patient is registered and an id is known.
                    if (pat_id.length() != 0) {
                        publishOxyValuestoCloud(temperature, getEpochTime(), pat_id, spo2, bpm, pi, rpm, offsetvalue, roxindex, tempf);
                    }
                }

                checkDataDrop(spo2, bpm);

            } else {
                Constant.spo2disconnected = true;
                bar_graph.setVisibility(View.GONE);
                updateOxiParams("", "-","-","");
                if (!temperature.equals("0.0")) {
                    if (Injection.getSharedPreference().getBoolean("patreg")) {
                        if (pat_id.length() != 0) {
                            publishOxyValuestoCloud(temperature, getEpochTime(), pat_id, "", "", "", "", offsetvalue, "", tempf);
                        }
                    }
                }
            }
        } else {
            Constant.spo2disconnected = true;
            bar_graph.setVisibility(View.GONE);
            tvROXIndex.setText("");
            txtRpmData.setText("");
            txtRpmTime.setText("");
            updateOxiParams("", "-","-","");
            if (!temperature.equals("0.0")) {
                if (Injection.getSharedPreference().getBoolean("patreg")) {
                    if (pat_id.length() != 0) {
                        publishOxyValuestoCloud(temperature, getEpochTime(), pat_id, "", "", "", "", offsetvalue, "", tempf);
                    }
                }
            }
        }

        if(!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
            thresholdAlarmSPO2(spo2, bpm, pi, temperature);
        }

        // Escalation runs for every packet, including those treated as disconnected above.
        spo2Escalation(spo2, epoch);
        bpmEscalation(bpm, epoch);
        rpmEscalation(rpm, epoch);
    }



    /**
     * Re-reads its settings from shared preferences on every call, so changes take effect on the
     * next packet. Limits default to 50 and 100 when unset. A non-numeric value throws
     * NumberFormatException, which is not caught here.
     */
    public static void rpmEscalation(String values,String currenttime){
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        boolean isESCON = mSharedPreferences.getBoolean("rpmescalation", false);
        boolean isSnoozeON = mSharedPreferences.getBoolean("rpmsnooze", false);
        int escTimesec = mSharedPreferences.getInt("rpmescalationsec", 5000);
        int snoozesec = mSharedPreferences.getInt("rpmsnoozesec", 5000);
        Float minrpm= mSharedPreferences.getFloat("rpmmin",50);
        Float maxrpm= mSharedPreferences.getFloat("rpmmax",100);

        if(isESCON) {
            // While isRPMAlarmShowing is true this method does nothing at all, not even the
            // in-range reset below, so the flag has to be cleared outside this method before RPM
            // can alarm again.
            if(!isRPMAlarmShowing) {
                // A zero reading is skipped without touching the escalation state, so a running
                // countdown keeps its deadline across zero packets and is neither restarted nor
                // cleared by them.
                if (Float.parseFloat(values) == 0) {
                    // a zero reading raises no alarm

                } else if (Float.parseFloat(values) <= minrpm) {
                    Log.d("AlarmStepRPM1", values + " - " + minrpm);
                    if (!isRPMAlarminEsclationTime) {
                        // The escalation value is added straight to currentTimeMillis, so it is in
                        // milliseconds despite the key name. The default of 5000 means a breach
                        // must last 5 s. Low and high breaches share one deadline, so a swing from
                        // low to high does not restart the countdown.
                        rpmAlarmExpectedTime = System.currentTimeMillis() + escTimesec;
                        isRPMAlarminEsclationTime = true;
                        Log.d("AlarmStepRPM2", values + " - " + minrpm + " - " + rpmAlarmExpectedTime);
                    }

                    if (isRPMAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStepRPM3", values + " - " + minrpm + " - " + rpmAlarmExpectedTime + " - " + currentTime);
                        // The deadline is checked in the same call that arms it, so an escalation
                        // time of 0 or less alarms on the first out-of-range reading.
                        if (currentTime >= rpmAlarmExpectedTime) {
                            Log.d("AlarmStepRPM4", "Alarm RPM Value is low");
                            // The deadline is consumed before the snooze and open-dialog checks.
                            // If the alarm is snoozed or another threshold dialog is already open,
                            // nothing is shown, and the next out-of-range reading starts a fresh
                            // countdown.
                            isRPMAlarminEsclationTime = false;
                            rpmAlarmExpectedTime = 0;
                            if (!isRPMAlarmSnoozed) {
                                if (alertThresholdDialog == null ) {
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    // Only the beep is muted during a video call; the dialog is
                                    // still shown.
                                    if(!isVideoCallinProgress)
                                        mPlayer2.start();

                                    if (isSnoozeON) {
                                        isRPMAlarmShowing = true;
                                        showThresholdAlertwithSnooze("RPM value is too low!!", RPMMIN);
                                    } else {
                                        isRPMAlarmShowing = true;
                                        showThresholdAlert("RPM value is too low!!", RPMMIN);
                                    }

                                    Log.d("RPMSMSSend0",String.valueOf(isRPMSMSsend));
                                    if(isRPMSMSsend) {
                                        String doctorname = Injection.getSharedPreference().getString("slctdr");
                                        String doctorno = Injection.getSharedPreference().getString("slctdrno");
                                        String doctoremail = Injection.getSharedPreference().getString("slctdrmail");
                                        if (doctorno.length() != 0) {
                                            Date c = Calendar.getInstance().getTime();

                                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            String formattedDate = df.format(c);
                                            Log.d("Current Time = ", currenttime);
                                            sendMessage(doctorno, "Respiratory Rate Breach at " + values + " Rpm" + " for "+pat_id+" - " + txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        // Cleared even when no doctor number is stored, so at most
                                        // one SMS goes out per excursion. Only an in-range reading
                                        // sets it back to true.
                                        isRPMSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStepRPM5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else if (Float.parseFloat(values) >= maxrpm) {
                    Log.d("AlarmStepRPM1", values + " - " + maxrpm);
                    if (!isRPMAlarminEsclationTime) {
                        rpmAlarmExpectedTime = System.currentTimeMillis() + escTimesec;
                        isRPMAlarminEsclationTime = true;
                        Log.d("AlarmStepRPM2", values + " - " + maxrpm + " - " + rpmAlarmExpectedTime);
                    }

                    if (isRPMAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStepRPM3", values + " - " + maxrpm + " - " + rpmAlarmExpectedTime + " - " + currentTime);
                        if (currentTime >= rpmAlarmExpectedTime) {
                            Log.d("AlarmStepRPM4", "Alarm RPM Value is high");
                            isRPMAlarminEsclationTime = false;
                            rpmAlarmExpectedTime = 0;
                            if (!isRPMAlarmSnoozed) {
                                if (alertThresholdDialog == null ) {
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    if(!isVideoCallinProgress)
                                        mPlayer2.start();


                                    if (isSnoozeON) {
                                        isRPMAlarmShowing = true;
                                        showThresholdAlertwithSnooze("RPM value is too high!!", RPMMAX);
                                    } else {
                                        isRPMAlarmShowing = true;
                                        showThresholdAlert("RPM value is too high!!", RPMMAX);
                                    }

                                    Log.d("RPMSMSSend1",String.valueOf(isRPMSMSsend));
                                    if(isRPMSMSsend) {
                                        String doctorname = Injection.getSharedPreference().getString("slctdr");
                                        String doctorno = Injection.getSharedPreference().getString("slctdrno");
                                        String doctoremail = Injection.getSharedPreference().getString("slctdrmail");
                                        if (doctorno.length() != 0) {
                                            Date c = Calendar.getInstance().getTime();

                                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            String formattedDate = df.format(c);
                                            Log.d("Current Time = ", currenttime);
                                            sendMessage(doctorno, "Respiratory Rate Breach at " + values + " Rpm" + " for "+pat_id+" - " + txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        isRPMSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStepRPM5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else {
                    // An in-range reading resets every piece of RPM alarm state, including the SMS
                    // flag, so the next breach escalates from scratch.
                    Log.d("AlarmStepRPM0", values + " - " + minrpm + " - " + maxrpm);
                    isRPMAlarmShowing = false;
                    isRPMAlarminEsclationTime = false;
                    rpmAlarmExpectedTime = 0;
                    isRPMSMSsend = true;
                }
            }
        }
    }

}
