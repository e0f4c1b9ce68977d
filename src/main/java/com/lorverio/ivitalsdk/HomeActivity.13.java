package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the vital-sign alarm logic as static state. Each reading passes through an escalation
 * delay, then an optional snooze, then one SMS per episode.
 */
public class HomeActivity extends BaseActivity implements
        BleController.StateListener,
        View.OnClickListener,
        FragmentDrawer.FragmentDrawerListener,View.OnLongClickListener,
        GoogleApiClient.ConnectionCallbacks {
    /**
     * Used as the context for beep players and alert dialogs. It must be set before any escalation
     * or alert call runs.
     */
    public static Activity activity;
    public static java.lang.String pat_id="";
    private static final java.lang.String VERSION = "VERSION";
    private static TextView txtPatName;

    /**
     * When true, alarms still show their dialog and send SMS, but no beep is played.
     */
    private static boolean isVideoCallinProgress = false;

    //SpO2 specific
    private static boolean isSpOAlarmSnoozed = false;
    private static boolean isSpOAlarminEsclationTime = false;
    private static boolean isSpOAlarmShowing = false;
    /**
     * True means the next alarm for this vital may send an SMS.
     */
    private static boolean isSpOSMSsend  = true;
    private static long spoAlarmExpectedTime=0;
    /**
     * Non-null while any threshold dialog is on screen. Every dialog button sets it back to null.
     */
    private static android.app.AlertDialog alertThresholdDialog = null;
    /**
     * Type tags that tell the dialog which vital's flags its buttons reset.
     */
    private static int SPO2MIN=0, BPMMIN=1, BPMMAX=2, RPMMIN=3, RPMMAX=4;
    /**
     * Holds only the most recently created player. That is the one the dialog buttons stop.
     */
    private static MediaPlayer mPlayer2;
    /**
     * Reassigned on each escalation call. The snooze listeners read snooze times from it, so they
     * rely on an escalation call having set it first.
     */
    private static SharedPreferences mSharedPreferences;

    private static boolean isBPMAlarmSnoozed = false;
    private static boolean isBPMAlarminEsclationTime = false;
    private static boolean isBPMAlarmShowing = false;
    private static boolean isBPMSMSsend  = true;
    private static long bpmAlarmExpectedTime=0;

    private static boolean isRPMAlarmSnoozed = false;
    private static boolean isRPMAlarminEsclationTime = false;
    private static boolean isRPMAlarmShowing = false;
    private static long rpmAlarmExpectedTime=0;

    public static void bpmEscalation(java.lang.String value, java.lang.String currTimeinScan) {
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        boolean isEscelated = mSharedPreferences.getBoolean("bpmescalation", false);
        boolean isSnoozed = mSharedPreferences.getBoolean("bpmsnooze", false);
        int escalationTime = mSharedPreferences.getInt("bpmescalationsec", 5000);
        int snoozetime = mSharedPreferences.getInt("bpmsnoozesec", 5000);
        Float minValue = mSharedPreferences.getFloat("bpmmin", 50);
        Float maxValue = mSharedPreferences.getFloat("bpmmax", 100);
        // Readings are ignored unless escalation is turned on in preferences. They are also
        // ignored while this vital's alarm is on screen, so a dialog never stacks on top of its
        // own alarm.
        if (isEscelated) {
            if (!isBPMAlarmShowing) {
                // Both bounds are inclusive: a value equal to the minimum counts as low. The value
                // must be a parseable number, or Float.parseFloat throws.
                if (Float.parseFloat(value) <= minValue) {
                    Log.d("AlarmStepBPM1", value + " - " + minValue);
                    if (!isBPMAlarminEsclationTime) {
                        // Starts the escalation window on the first out-of-range reading. The
                        // alarm fires only if a later reading is still out of range once the
                        // window has passed. Example: with the default 5000, a low reading at
                        // t=1000 ms sets the expected time to 6000, and a low reading at 6200
                        // raises the alarm.
                        bpmAlarmExpectedTime = System.currentTimeMillis() + escalationTime;
                        isBPMAlarminEsclationTime = true;
                        Log.d("AlarmStepBPM2", value + " - " + minValue + " - " + bpmAlarmExpectedTime);
                    }
                    if (isBPMAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStepBPM3", value + " - " + minValue + " - " + bpmAlarmExpectedTime + " - " + currentTime);
                        if (currentTime >= bpmAlarmExpectedTime) {
                            Log.d("AlarmStepBPM4", "Alarm BPM Value is low");
                            // The window is cleared before the snooze and dialog checks. So a
                            // reading that is snoozed, or blocked by another open dialog, makes
                            // the next out-of-range reading start a fresh full window.
                            isBPMAlarminEsclationTime = false;
                            bpmAlarmExpectedTime = 0;
                            if (!isBPMAlarmSnoozed) {
                                // All vitals share one dialog slot. If any threshold dialog is
                                // open, this alarm is dropped without sound or SMS.
                                if (alertThresholdDialog == null) {
                                    // A new player is created for every alarm, even during a video
                                    // call. The dialog buttons always call stop on it, so it must
                                    // exist even when the beep is not played.
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    if (!isVideoCallinProgress)
                                        mPlayer2.start();
                                    // The snooze preference decides whether the dialog offers a
                                    // Snooze button.
                                    if (isSnoozed) {
                                        isBPMAlarmShowing = true;
                                        showThresholdAlertwithSnooze("BPM value is too low!!", BPMMIN);
                                    } else {
                                        isBPMAlarmShowing = true;
                                        showThresholdAlert("BPM value is too low!!", BPMMIN);
                                    }
                                    Log.d("BPMSMSSend0", java.lang.String.valueOf(isBPMSMSsend));
                                    // Only one SMS is sent per out-of-range episode. The flag is
                                    // re-armed only by an in-range reading, so dismissing or
                                    // snoozing the dialog does not allow another SMS.
                                    if (isBPMSMSsend) {
                                        java.lang.String doctorName = Injection.getSharedPreference().getString("slctdr");
                                        java.lang.String doctorNumber = Injection.getSharedPreference().getString("slctdrno");
                                        java.lang.String doctorMail = Injection.getSharedPreference().getString("slctdrmail");
                                        // An empty stored number means no SMS goes out, but the
                                        // flag below is still cleared.
                                        if (doctorNumber.length() != 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            // Formatted with the device's default locale and time
                                            // zone.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            java.lang.String formattedDate = dateFormat.format(date);
                                            Log.d("Current Time = ", currTimeinScan);
                                            // The message text reads txtPatName, so the patient
                                            // name view must be set before any SMS is sent.
                                            HomeActivity.sendMessage(doctorNumber, "Pulse Rate Breach at " + value + " Ppm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        isBPMSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStepBPM5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else if (Float.parseFloat(value) >= maxValue) {
                    Log.d("AlarmStepBPM1", value + " - " + maxValue);
                    // The low and high branches share one window. A reading that jumps straight
                    // from low to high keeps the running timer and does not restart it.
                    if (!isBPMAlarminEsclationTime) {
                        bpmAlarmExpectedTime = System.currentTimeMillis() + escalationTime;
                        isBPMAlarminEsclationTime = true;
                        Log.d("AlarmStepBPM2", value + " - " + maxValue + " - " + bpmAlarmExpectedTime);
                    }
                    if (isBPMAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStepBPM3", value + " - " + maxValue + " - " + bpmAlarmExpectedTime + " - " + currentTime);
                        if (currentTime >= bpmAlarmExpectedTime) {
                            Log.d("AlarmStepBPM4", "Alarm BPM Value is high");
                            isBPMAlarminEsclationTime = false;
                            bpmAlarmExpectedTime = 0;
                            if (!isBPMAlarmSnoozed) {
                                if (alertThresholdDialog == null) {
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    if (!isVideoCallinProgress)
                                        mPlayer2.start();
                                    if (isSnoozed) {
                                        isBPMAlarmShowing = true;
                                        showThresholdAlertwithSnooze("BPM value is too high!!", BPMMAX);
                                    } else {
                                        isBPMAlarmShowing = true;
                                        showThresholdAlert("BPM value is too high!!", BPMMAX);
                                    }
                                    Log.d("BPMSMSSend1", java.lang.String.valueOf(isBPMSMSsend));
                                    if (isBPMSMSsend) {
                                        java.lang.String doctorName = Injection.getSharedPreference().getString("slctdr");
                                        java.lang.String doctorNumber = Injection.getSharedPreference().getString("slctdrno");
                                        java.lang.String doctorMail = Injection.getSharedPreference().getString("slctdrmail");
                                        if (doctorNumber.length() != 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            java.lang.String formattedDate = dateFormat.format(date);
                                            Log.d("Current Time = ", currTimeinScan);
                                            HomeActivity.sendMessage(doctorNumber, "Pulse Rate Breach at " + value + " Ppm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        isBPMSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStepBPM5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else {
                    Log.d("AlarmStepBPM0", value + " - " + minValue + " - " + maxValue);
                    isBPMAlarmShowing = false;
                    isBPMAlarminEsclationTime = false;
                    bpmAlarmExpectedTime = 0;
                    isBPMSMSsend = true;
                }
            }
        }
    }

    public static void spo2Escalation(java.lang.String value, java.lang.String currTimeinScan) {
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        boolean isEscelated = mSharedPreferences.getBoolean("spoescalation", false);
        boolean isSnoozed = mSharedPreferences.getBoolean("sposnooze", false);
        int escalationTime = mSharedPreferences.getInt("spoescalationsec", 5000);
        int snoozetime = mSharedPreferences.getInt("sposnoozesec", 5000);
        Float minValue = mSharedPreferences.getFloat("spomin", 50);
        Float maxValue = mSharedPreferences.getFloat("spomax", 100);
        if (isEscelated) {
            if (!isSpOAlarmShowing) {
                // SpO2 raises an alarm only at or below the minimum. Any higher reading takes the
                // reset branch.
                if (Float.parseFloat(value) <= minValue) {
                    Log.d("AlarmStep1", value + " - " + minValue);
                    if (!isSpOAlarminEsclationTime) {
                        spoAlarmExpectedTime = System.currentTimeMillis() + escalationTime;
                        isSpOAlarminEsclationTime = true;
                        Log.d("AlarmStep2", value + " - " + minValue + " - " + spoAlarmExpectedTime);
                    }
                    if (isSpOAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStep3", value + " - " + minValue + " - " + spoAlarmExpectedTime + " - " + currentTime);
                        if (currentTime >= spoAlarmExpectedTime) {
                            Log.d("AlarmStep4", "Alarm SpO2 Value is low");
                            isSpOAlarminEsclationTime = false;
                            spoAlarmExpectedTime = 0;
                            if (!isSpOAlarmSnoozed) {
                                if (alertThresholdDialog == null) {
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    if (!isVideoCallinProgress)
                                        mPlayer2.start();
                                    if (isSnoozed) {
                                        isSpOAlarmShowing = true;
                                        showThresholdAlertwithSnooze("SPO2 value is too low!!", SPO2MIN);
                                    } else {
                                        isSpOAlarmShowing = true;
                                        showThresholdAlert("SPO2 value is too low!!", SPO2MIN);
                                    }
                                    Log.d("SpO2SMSSend0", java.lang.String.valueOf(isSpOSMSsend));
                                    if (isSpOSMSsend) {
                                        java.lang.String doctorName = Injection.getSharedPreference().getString("slctdr");
                                        java.lang.String doctorNumber = Injection.getSharedPreference().getString("slctdrno");
                                        java.lang.String doctorMail = Injection.getSharedPreference().getString("slctdrmail");
                                        if (doctorNumber.length() != 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            java.lang.String formattedDate = dateFormat.format(date);
                                            Log.d("Current Time = ", currTimeinScan);
                                            HomeActivity.sendMessage(doctorNumber, "Oxygen Saturation Breach at " + value + " % for " + pat_id +" - "+ txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        isSpOSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStep5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else {
                    Log.d("AlarmStep0", value + " - " + minValue);
                    isSpOAlarmShowing = false;
                    isSpOAlarminEsclationTime = false;
                    spoAlarmExpectedTime = 0;
                    isSpOSMSsend = true;
                }
            }
        }
    }

    public static void showThresholdAlertwithSnooze(final java.lang.String msg, final int type) {

        // Dialogs must be built on the UI thread, and callers may run on another thread.
        // alertThresholdDialog is set only when this runnable runs, not when the method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder adb;

                // A device-default light dialog theme is used from API 21 on. Older versions get
                // the builder's default theme.
                if (Build.VERSION.SDK_INT >= 21)
                    adb = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                else
                    adb = new android.app.AlertDialog.Builder(activity);

                adb.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))

                        .setPositiveButton("Snooze",

                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Snooze hides the dialog and suppresses this vital's
                                        // alarms until the delayed reset runs. Readings during the
                                        // snooze still consume escalation windows but raise
                                        // nothing.
                                        if(type == SPO2MIN) {
                                            isSpOAlarmShowing = false;
                                            isSpOAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            // The value is passed to postDelayed, which takes
                                            // milliseconds, so the default 5000 is five seconds.
                                            int snoozetime = mSharedPreferences.getInt("sposnoozesec", 5000);
                                            // The Handler is made inside a click callback, so the
                                            // reset runs on the main thread.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStep6", "Alarm is Snooze Removed");
                                                    isSpOAlarmSnoozed = false;
                                                    isSpOAlarmShowing = false;
                                                    isSpOAlarminEsclationTime = false;
                                                    spoAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }
                                        else if(type == BPMMIN) {
                                            isBPMAlarmShowing = false;
                                            isBPMAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            int snoozetime = mSharedPreferences.getInt("bpmsnoozesec", 5000);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStepBPM6", "Alarm is Snooze Removed");
                                                    isBPMAlarmSnoozed = false;
                                                    isBPMAlarmShowing = false;
                                                    isBPMAlarminEsclationTime = false;
                                                    bpmAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }else if(type == BPMMAX) {
                                            isBPMAlarmShowing = false;
                                            isBPMAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            int snoozetime = mSharedPreferences.getInt("bpmsnoozesec", 5000);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStepBPM6", "Alarm is Snooze Removed");
                                                    isBPMAlarmSnoozed = false;
                                                    isBPMAlarmShowing = false;
                                                    isBPMAlarminEsclationTime = false;
                                                    bpmAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }else if(type == RPMMIN) {
                                            isRPMAlarmShowing = false;
                                            isRPMAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            int snoozetime = mSharedPreferences.getInt("rpmsnoozesec", 5000);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStepRPM6", "Alarm is Snooze Removed");
                                                    isRPMAlarmSnoozed = false;
                                                    isRPMAlarmShowing = false;
                                                    isRPMAlarminEsclationTime = false;
                                                    rpmAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }else if(type == RPMMAX) {
                                            isRPMAlarmShowing = false;
                                            isRPMAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            int snoozetime = mSharedPreferences.getInt("rpmsnoozesec", 5000);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStepRPM6", "Alarm is Snooze Removed");
                                                    isRPMAlarmSnoozed = false;
                                                    isRPMAlarmShowing = false;
                                                    isRPMAlarminEsclationTime = false;
                                                    rpmAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }

                                    }
                                }).setNegativeButton("Ok",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Ok ends the alert without snoozing. Monitoring resumes on the
                                // next reading, and a persisting breach raises the alarm again
                                // after a new window. The SMS stays blocked until a reading is
                                // back in range.
                                if(type == SPO2MIN) {
                                    isSpOAlarmShowing = false;
                                    isSpOAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    spoAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }else if(type == BPMMIN) {
                                    isBPMAlarmShowing = false;
                                    isBPMAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    bpmAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }else if(type == BPMMAX) {
                                    isBPMAlarmShowing = false;
                                    isBPMAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    bpmAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }else if(type == RPMMIN) {
                                    isRPMAlarmShowing = false;
                                    isRPMAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    rpmAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }else if(type == RPMMAX) {
                                    isRPMAlarmShowing = false;
                                    isRPMAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    rpmAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }
                            }
                        }).setIcon(R.drawable.alert_icon);
                // Stored so the escalation methods can see that a dialog is open and skip new
                // alarms.
                alertThresholdDialog = adb.create();
                alertThresholdDialog.show();
            }
        });
    }

    /**
     * Same alert without a Snooze button. Ok here clears only the showing and snooze flags, not
     * the expected time.
     */
    public static void showThresholdAlert(final java.lang.String msg, final int type) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder adb;

                if (Build.VERSION.SDK_INT >= 21)
                    adb = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                else
                    adb = new android.app.AlertDialog.Builder(activity);

                adb.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setNegativeButton("Ok",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Resetting isSpOAlarmShowing lets the next SpO2 reading
                                        // be evaluated again.
                                        if(type == SPO2MIN) {
                                            isSpOAlarmShowing = false;
                                            isSpOAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }
                                        else if(type == BPMMIN) {
                                            isBPMAlarmShowing = false;
                                            isBPMAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }else if(type == BPMMAX) {
                                            isBPMAlarmShowing = false;
                                            isBPMAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }else if(type == RPMMAX) {
                                            isRPMAlarmShowing = false;
                                            isRPMAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }else if(type == RPMMIN) {
                                            isRPMAlarmShowing = false;
                                            isRPMAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }
                                    }
                                }).setIcon(R.drawable.alert_icon);
                alertThresholdDialog = adb.create();
                alertThresholdDialog.show();
            }
        });
    }

}
