package com.lorverio.ivitalsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.data.DataParser;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {
    private static java.lang.String TAG = "HomeActivity";
    private static java.lang.String Tag = "HomeScreen";
    private static final java.lang.String VERSION = "VERSION";
    /**
     * Used as the context for permission requests and beep players, so it must be set before the
     * scan loops or the data parser run.
     */
    public static Activity activity;
    public static BleController mBleControl = null;

    private DataParser mDataParser;

    private static boolean isVideoCallinProgress = false;


    ArrayList<java.lang.String> spoDropCheckList;
    ArrayList<java.lang.String> bpmDropCheckList;
    boolean isSpoDrop, isSpoHigh;
    boolean isBpmDrop, isBpmHigh;

    private static MediaPlayer mPlayer2;
    private static Pubnub mPubNub;
    private java.lang.String spo2Latest;
    private BpmOperation bpm_operation;
    private static SpoOperation spo_operation = null;
    private static ProgressBar bar_graph;
    private static SharedPreferences mSharedPreferences;



    /**
     * Scans once at once, then re-checks every 12000 ms. The loop re-posts itself only when
     * permissions, location and Bluetooth are all in place. Any failed step requests or enables
     * and then stops the loop, so another call is needed to resume. Each call starts an
     * independent loop.
     */
    private void scanOnLoop() {
        Log.d("blescan", "1scanloopcalled....");
        mBleControl.scanAutoLeDevice(true, 0, getApplicationContext());

        // A no-argument Handler binds to the calling thread's Looper, so this must be called on a
        // thread that has one.
        final Handler h = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {

                java.lang.String[] PERMISSIONS = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,

                };

                if (!hasPermissions(activity, PERMISSIONS)) {
                    // The request code identifies this request in the permission result callback.
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, 6);
                } else {
                    boolean is_location_enabled = checkLocation();
                    if (!is_location_enabled) {
                        enableLocation();
                    } else {
                        // From API 31, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime
                        // permissions and must be granted before scanning.
                        if(Build.VERSION.SDK_INT>=31){
                            java.lang.String[] PERMISSIONS_BLE = {
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,

                            };
                            if (!hasPermissions(activity, PERMISSIONS_BLE)) {
                                ActivityCompat.requestPermissions(activity, PERMISSIONS_BLE, 21);
                            }else {
                                boolean is_bluetooth_enabled = checkBluetooth();
                                if (is_bluetooth_enabled) {
                                    mBleControl.scanAutoLeDevice(true, 0, getApplicationContext());
                                    h.postDelayed(this, 12000);
                                }
                            }
                        }else {

                            boolean is_bluetooth_enabled = checkBluetooth();
                            if (is_bluetooth_enabled) {
                                mBleControl.scanAutoLeDevice(true, 0, getApplicationContext());
                                h.postDelayed(this, 12000);
                                Log.d("blescan", "2scaning....");
                            }
                        }
                    }
                }
            }
        };

        h.postDelayed(r, 12000);

    }

    /**
     * Same as scanOnLoop, but every 2000 ms, with no initial scan and no API 31 Bluetooth
     * permission check.
     */
    private void scanOnAutoLoop() {
        final Handler h1 = new Handler();
        final Runnable r1 = new Runnable() {
            @Override
            public void run() {
                java.lang.String[] PERMISSIONS = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,

                };

                if (!hasPermissions(activity, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, 6);
                } else {
                    boolean is_location_enabled = checkLocation();
                    if (!is_location_enabled) {
                        enableLocation();
                    } else {
                        boolean is_bluetooth_enabled = checkBluetooth();
                        if (is_bluetooth_enabled) {
                            mBleControl.scanAutoLeDevice(true, 0, getApplicationContext());
                            h1.postDelayed(this, 2000);
                        }
                    }
                }

            }
        };

        h1.postDelayed(r1, 2000);

    }


    private void bindServices() {

        // The controller is static, so it is shared by every instance and stays null until this
        // runs.
        mBleControl = BleController.getDefaultBleController(this);
        // Indices are bound in the order 0, 1, 2, 4, 5, 3, 6, 7, 8, and 7 alone goes through
        // bindServiceNew.
        mBleControl.bindService(this, 0);
        mBleControl.bindService(this, 1);
        mBleControl.bindService(this, 2);
        mBleControl.bindService(this, 4);
        mBleControl.bindService(this, 5);
        mBleControl.bindService(this, 3);

        mBleControl.bindService(this, 6);
        mBleControl.bindServiceNew(this, 7);

        mBleControl.bindService(this, 8);
    }

    private void startDataParser() {
        mDataParser = new DataParser(new DataParser.onPackageReceivedListener() {

            @Override
            public void onOxiParamsChanged(final DataParser.OxiParams p) {
                // The parser callback touches views, so the work is moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        java.lang.String spo2 = java.lang.String.valueOf(p.getSpoVal());
                        java.lang.String bpm = java.lang.String.valueOf(p.getBbpmVal());
                        java.lang.String pi = java.lang.String.valueOf(p.getPi());
                        java.lang.String strtimefromepoch = getCurrentTime();
                        java.lang.String timemills = getCurrentMillies();
                        // The millisecond string is parsed back to a long, so it must be plain
                        // digits.
                        java.lang.String dateString = BaseActivity.getDate(Long.parseLong(timemills));
                        updateOxiParams(strtimefromepoch, spo2, bpm, pi);

                        // 127 / 0 readings mean the sensor is off or not attached
                        if (pi.equals("127.127") || pi.equals("127.0")) {
                            Constant.spo2disconnected = true;
                            bar_graph.setVisibility(View.GONE);
                            updateOxiParams("", "-", "-", "");

                        } else if (bpm.equals("127") || bpm.equals("0") || spo2.equals("127") || spo2.equals("0")) {
                            Constant.spo2disconnected = true;
                            bar_graph.setVisibility(View.GONE);
                            updateOxiParams("", "-", "-", "");
                        } else {
                            Constant.spo2disconnected = false;
                            insertOxiParamsinDb(spo2, bpm, pi, timemills, dateString);
                            checkDataDrop(spo2, bpm);
                        }


                        // Only the perfusion sentinel gates the alarm checks below. A bpm or spo2
                        // of "0" or "127" with a normal pi still reaches them.
                        if (!pi.equals("127.127") && !pi.equals("127.0")) {
                            // This already runs on the UI thread, where runOnUiThread executes the
                            // Runnable at once. So the SpO2 block finishes, and assigns
                            // mSharedPreferences, before the pulse block reads it. Posting it
                            // instead would let the pulse block read a stale or null field.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
                                    final int spo_escalationsec = mSharedPreferences.getInt("spoescalationsec", 5000);
                                    final int spo_snoozesec = mSharedPreferences.getInt("sposnoozesec", 5000);
                                    // With escalation off, no SpO2 alarm work is done at all,
                                    // whatever the snooze settings.
                                    boolean spo_escalation = mSharedPreferences.getBoolean("spoescalation", false);
                                    final boolean spo_snooze = mSharedPreferences.getBoolean("sposnooze", false);
                                    final Float spo_min = mSharedPreferences.getFloat("spomin", 50);
                                    final Float spo_max = mSharedPreferences.getFloat("spomax", 100);
                                    Log.d("spo2value", java.lang.String.valueOf(spo2) + "<,>" + spo_min + "," + spo_max + " , " + spo2Latest);

                                    if (spo_escalation) {
                                        if (spo_snooze) {
                                            Log.d("spo_value1", java.lang.String.valueOf(Constant.spo_snooze));
                                            // With snooze enabled, readings start no operation
                                            // while Constant.spo_snooze is false. They also leave
                                            // the message flags unchanged.
                                            if (Constant.spo_snooze) {
                                                Constant.spo_snz_dur = spo_snoozesec;


                                                // Limits are inclusive. With the defaults 50 and
                                                // 100, a reading of 100 or 50 starts an operation,
                                                // and 51 to 99 re-arms both message flags.
                                                if (Float.parseFloat(spo2) >= spo_max) {
                                                    // Each out-of-range reading creates a new
                                                    // SpoOperation and overwrites the static field; the
                                                    // earlier one is not cancelled here.
                                                    spo_operation = new SpoOperation(spo_escalationsec, spo_snoozesec, spo_escalation, spo_snooze, spo_min, spo_max, spo2);
                                                    spo_operation.execute();
                                                } else if (Float.parseFloat(spo2) <= spo_min) {
                                                    spo_operation = new SpoOperation(spo_escalationsec, spo_snoozesec, spo_escalation, spo_snooze, spo_min, spo_max, spo2);
                                                    spo_operation.execute();
                                                } else {
                                                    Constant.spo_high_msg = true;
                                                    Constant.spo_low_msg = true;
                                                }
                                            }

                                        } else {
                                            if (Float.parseFloat(spo2) >= spo_max) {
                                                spo_operation = new SpoOperation(spo_escalationsec, spo_snoozesec, spo_escalation, spo_snooze, spo_min, spo_max, spo2);
                                                spo_operation.execute();
                                            } else if (Float.parseFloat(spo2) <= spo_min) {
                                                spo_operation = new SpoOperation(spo_escalationsec, spo_snoozesec, spo_escalation, spo_snooze, spo_min, spo_max, spo2);
                                                spo_operation.execute();
                                            } else {
                                                Constant.spo_high_msg = true;
                                                Constant.spo_low_msg = true;
                                            }
                                        }
                                    }

                                }

                            });


                            // These reads rely on mSharedPreferences having been set by the SpO2
                            // block just above.
                            final int bpm_escalationsec = mSharedPreferences.getInt("bpmescalationsec", 5000);
                            final int bpm_snoozesec = mSharedPreferences.getInt("bpmsnoozesec", 5000);
                            final boolean bpm_escalation = mSharedPreferences.getBoolean("bpmescalation", false);
                            final boolean bpm_snooze = mSharedPreferences.getBoolean("bpmsnooze", false);
                            final Float bpm_min = mSharedPreferences.getFloat("bpmmin", 50);
                            final Float bpm_max = mSharedPreferences.getFloat("bpmmax", 100);
                            Log.d("bpmvalue", bpm + "<,>" + bpm_min + "," + bpm_max);

                            if (bpm_escalation) {
                                if (bpm_snooze) {
                                    if (Constant.bpm_snooze) {
                                        Constant.bpm_snz_dur = bpm_snoozesec;

                                        // Same inclusive rule as SpO2: with defaults, 100 and 50
                                        // both start a BpmOperation.
                                        if (Float.parseFloat(bpm) >= bpm_max) {
                                            bpm_operation = new BpmOperation(bpm_escalationsec, bpm_snoozesec, bpm_escalation, bpm_snooze, bpm_min, bpm_max, bpm);
                                            bpm_operation.execute();

                                        } else if (Float.parseFloat(bpm) <= bpm_min) {
                                            bpm_operation = new BpmOperation(bpm_escalationsec, bpm_snoozesec, bpm_escalation, bpm_snooze, bpm_min, bpm_max, bpm);
                                            bpm_operation.execute();
                                        } else {
                                            Constant.bpm_low_msg = true;
                                            Constant.bpm_high_msg = true;
                                        }


                                    }

                                } else {

                                    if (Float.parseFloat(bpm) >= bpm_max) {
                                        bpm_operation = new BpmOperation(bpm_escalationsec, bpm_snoozesec, bpm_escalation, bpm_snooze, bpm_min, bpm_max, bpm);
                                        bpm_operation.execute();

                                    } else if (Float.parseFloat(bpm) <= bpm_min) {
                                        bpm_operation = new BpmOperation(bpm_escalationsec, bpm_snoozesec, bpm_escalation, bpm_snooze, bpm_min, bpm_max, bpm);
                                        bpm_operation.execute();
                                    } else {
                                        Constant.bpm_low_msg = true;
                                        Constant.bpm_high_msg = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        mDataParser.start();
    }

    // Beeps and alerts when consecutive SpO2 / pulse readings jump by more than 20 in either direction
    private void checkDataDrop(java.lang.String spo2, java.lang.String bpm) {
        // Both lists must exist before the first call, or size() throws. Values are stored as
        // String.valueOf(float), for example "70.0", and parsed back on each call.
        float spoval = Float.parseFloat(spo2);
        // While fewer than 9 readings are held, each reading is compared with the previous one and
        // then appended.
        if (spoDropCheckList.size() < 9) {
            if (spoDropCheckList.size() == 0) {
                spoDropCheckList.add(java.lang.String.valueOf(spoval));
            } else if (spoDropCheckList.size() > 0) {
                if (Float.parseFloat(spoDropCheckList.get(spoDropCheckList.size() - 1)) - spoval > 20.0f) {
                    isSpoHigh = true;
                    if (isSpoDrop) {
                        // A new player is created on every alert and replaces the previous one in
                        // the static field.
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        // The dialog below is still shown during a video call; only the sound is
                        // held back.
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }
                        showDisconnectAlert("Something Went Worng, Do You want send feedback!!", "drop");
                    }

                } else {
                    isSpoHigh = false;
                }
                if (Float.parseFloat(spoDropCheckList.get(spoDropCheckList.size() - 1)) - spoval < -20.0f) {
                    isSpoDrop = true;
                    if (isSpoHigh) {
                        Log.d("datafluctuate", "true");
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }
                        showDisconnectAlert("Something Went Worng, Do You want send feedback!!", "drop");
                    }

                } else {
                    isSpoDrop = false;
                }

                spoDropCheckList.add(spoDropCheckList.size(), java.lang.String.valueOf(spoval));

            }
        } else {

            // With 9 readings held, the tenth is compared only with index 8 and is never stored.
            // The list is then emptied whatever the result, so the next reading starts a new
            // window. The isSpoHigh and isSpoDrop flags are not reset here, and this branch beeps
            // without showing the dialog.
            float spoScs = Float.parseFloat(spoDropCheckList.get(8)) - spoval;
            if (spoScs > 0) {
                if (spoScs > 20) {
                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                    if (!isVideoCallinProgress) {
                        mPlayer2.start();
                    }
                    spoDropCheckList = new ArrayList<java.lang.String>();
                } else {
                    spoDropCheckList = new ArrayList<java.lang.String>();
                }
            } else if (spoScs < -20.0f) {
                mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                if (!isVideoCallinProgress) {
                    mPlayer2.start();
                }
                spoDropCheckList = new ArrayList<java.lang.String>();
            } else {
                spoDropCheckList = new ArrayList<java.lang.String>();
            }


        }


        float pValue = Float.parseFloat(bpm);
        Log.d("bpmval", java.lang.String.valueOf(pValue));
        Log.d("bpmvallen", java.lang.String.valueOf(bpmDropCheckList.size()));
        if (bpmDropCheckList.size() < 9) {
            if (bpmDropCheckList.size() == 0) {
                bpmDropCheckList.add(java.lang.String.valueOf(pValue));
            } else if (bpmDropCheckList.size() > 0) {
                // Inclusive threshold: 90 to 70 (a difference of exactly 20) already counts as a
                // fall.
                if (Float.parseFloat(bpmDropCheckList.get(bpmDropCheckList.size() - 1)) - pValue >= 20.0f) {
                    isBpmHigh = true;
                    if (isBpmDrop) {
                        Log.d("datafluctuate", "true");
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }
                        showDisconnectAlert("Something Went Worng, Do You want send feedback!!", "drop");
                    }

                } else {
                    isBpmHigh = false;
                }
                if (Float.parseFloat(bpmDropCheckList.get(bpmDropCheckList.size() - 1)) - pValue <= -20.0f) {
                    isBpmDrop = true;
                    if (isBpmHigh) {
                        Log.d("datafluctuate", "true");
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }
                        showDisconnectAlert("Something Went Worng, Do You want send feedback!!", "drop");
                    }

                } else {
                    isBpmDrop = false;
                }
                bpmDropCheckList.add(bpmDropCheckList.size(), java.lang.String.valueOf(pValue));

            }
        } else {
            Log.d("bpmvallen", java.lang.String.valueOf(bpmDropCheckList.size()));
            Log.d("bpmval2", java.lang.String.valueOf(pValue));
            Log.d("bpmval3", java.lang.String.valueOf(bpmDropCheckList.get(8)));
            // Same rule as the SpO2 window, but with strict limits here: a difference of exactly
            // 20 from index 8 does not beep.
            float pRes = Float.parseFloat(bpmDropCheckList.get(8)) - pValue;
            Log.d("bpmval4", java.lang.String.valueOf(pRes));
            if (pRes > 0) {
                if (pRes > 20.0f) {
                    Log.d("Drop", "true");
                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                    if (!isVideoCallinProgress) {
                        mPlayer2.start();
                    }
                    bpmDropCheckList = new ArrayList<java.lang.String>();
                } else {
                    bpmDropCheckList = new ArrayList<java.lang.String>();
                }
            } else if (pRes < -20.0f) {
                Log.d("Drop", "true");
                mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                if (!isVideoCallinProgress) {
                    mPlayer2.start();
                }
                bpmDropCheckList = new ArrayList<java.lang.String>();
            } else {
                bpmDropCheckList = new ArrayList<java.lang.String>();
            }


        }
    }

    /**
     * Publishes only for a registered patient with a non-empty acode. The channel is lower-cased,
     * for example "AB12" gives "receive_hub_data_ab12".
     */
    public void publishOxyValuestoCloud(java.lang.String temperateNew, java.lang.String epochTime, java.lang.String patientid, java.lang.String spo2Value, java.lang.String bpmValue, java.lang.String batteryLevelValue, java.lang.String bpm, java.lang.String tempOffset, java.lang.String roxvalue, java.lang.String celsius) {

        try {

            boolean patreg = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient", java.lang.String.valueOf(patreg));

            if (patreg) {
                java.lang.String channelName;
                java.lang.String acode;
                acode = Injection.getSharedPreference().getString("acode");
                if (acode.length() != 0) {
                    channelName = "receive_hub_data_" + acode.toLowerCase();

                    Log.d("channelname", channelName);

                    JSONObject message = new JSONObject();
                    try {
                        // Keys do not follow parameter names: "tempf" takes celsius, "rr" takes
                        // bpm and "pi" takes batteryLevelValue. Callers must pass arguments in
                        // that positional order.
                        message.put("patientID", patientid);
                        message.put("temp", temperateNew);
                        message.put("tempf", celsius);
                        message.put("o2", spo2Value);
                        message.put("bpm", bpmValue);
                        message.put("rr", bpm);
                        message.put("pi", batteryLevelValue);
                        message.put("timeStamp", epochTime);
                        // Strips the degree suffix, for example "1.5°C" becomes "1.5".
                        message.put("tempoffset", tempOffset.replace("\u00b0C", "").trim());
                        message.put("hub_name", "ivital");
                        message.put("hub_color", "FFFFFF");
                        message.put("code", acode);
                        message.put("rox", roxvalue);
                        message.put("state", "0");
                        message.put("type", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("channelpublish", message.toString() + " , " + spo2Value);
                    appendLog(TAG + "publishserverinputready - " + message.toString());
                    // Readings of "127" or "255" are logged but not sent anywhere.
                    if (!spo2Value.equals("127") && !spo2Value.equals("255")) {
                        // The reading goes out twice, through PubNub and through PublishtoServer.
                        // Only a PubNub failure saves it offline.
                        mPubNub.publish(channelName, message, new Callback() {
                            @Override
                            public void errorCallback(java.lang.String channel, PubnubError error) {
                                super.errorCallback(channel, error);
                                Log.d("oxyvaluesfailed3", "Failed");

                                // The offline line joins six values with "/" and keeps a trailing
                                // slash. For example "98.6/37/97/72/16/3/" is stored with state
                                // "0" and the original epoch time.
                                java.lang.String deliminator = "/";
                                StringBuilder sb = new StringBuilder();
                                sb.append(temperateNew);
                                sb.append(deliminator);
                                sb.append(celsius);
                                sb.append(deliminator);
                                sb.append(spo2Value);
                                sb.append(deliminator);
                                sb.append(bpmValue);
                                sb.append(deliminator);
                                sb.append(bpm);
                                sb.append(deliminator);
                                sb.append(batteryLevelValue);
                                sb.append(deliminator);
                                insertOfflineCsvFile(sb.toString(), "0", epochTime);

                            }
                        });

                        // A failure here is logged only and does not trigger the offline save.
                        try {
                            new PublishtoServer(message).execute();
                            appendLog(TAG + "publishserverinput - " + message.toString());
                        } catch (Exception e) {
                            Log.d("oxyvaluesfailed2", "Failed");
                            appendLog(TAG + "publishserverexc - " + e.getMessage());
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Log.d("oxyvaluesfailed1", "Failed");
            appendLog(TAG + "publishserverPubnubException:input - " + ex.getMessage());
            crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + ex.getMessage(), 0, Tag);
        }
    }


    /**
     * Static variant with the same payload and gating. It sends only through PublishtoServer, with
     * no PubNub publish and no offline fallback on failure.
     */
    public static void publishFWValuestoCloud(java.lang.String temperateNew, java.lang.String epochTime, java.lang.String patientid, java.lang.String spo2Value, java.lang.String bpmValue, java.lang.String batteryLevelValue, java.lang.String bpm, java.lang.String tempOffset, java.lang.String roxvalue, java.lang.String celsius) {

        try {

            boolean patreg = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient", java.lang.String.valueOf(patreg));

            if (patreg) {
                java.lang.String channelName;
                java.lang.String acode;
                acode = Injection.getSharedPreference().getString("acode");
                if (acode.length() != 0) {
                    channelName = "receive_hub_data_" + acode.toLowerCase();

                    Log.d("channelname", channelName);

                    JSONObject message = new JSONObject();
                    try {
                        message.put("patientID", patientid);
                        message.put("temp", temperateNew);
                        message.put("tempf", celsius);
                        message.put("o2", spo2Value);
                        message.put("bpm", bpmValue);
                        message.put("rr", bpm);
                        message.put("pi", batteryLevelValue);
                        message.put("timeStamp", epochTime);
                        // As above, the degree suffix is removed before sending.
                        message.put("tempoffset", tempOffset.replace("\u00b0C", "").trim());
                        message.put("hub_name", "ivital");
                        message.put("hub_color", "FFFFFF");
                        message.put("code", acode);
                        message.put("rox", roxvalue);
                        message.put("state", "0");
                        message.put("type", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("channelpublish", message.toString());
                    appendLog(TAG + "publishserverinputready - " + message.toString());
                    if (!spo2Value.equals("127") && !spo2Value.equals("255")) {

                        try {
                            new PublishtoServer(message).execute();
                            appendLog(TAG + "publishserverinput - " + message.toString());
                        } catch (Exception e) {
                            appendLog(TAG + "publishserverexc - " + e.getMessage());
                        }


                    }
                }
            }

        } catch (Exception ex) {
            appendLog(TAG + "publishserverPubnubException:input - " + ex.getMessage());
            crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + ex.getMessage(), 0, Tag);
        }
    }


}
