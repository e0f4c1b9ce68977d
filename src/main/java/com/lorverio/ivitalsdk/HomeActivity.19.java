package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;

/**
 * Home screen that receives BLE state callbacks and owns the app's alert dialogs. The alert
 * helpers are static and reach the screen through the static activity field, so that field must be
 * set before any of them is called.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener,
        FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener,  GoogleApiClient.ConnectionCallbacks  {

    private static final java.lang.String VERSION = "VERSION";
    /**
     * Shared by every static alert helper. It is used both to post work to the UI thread and as
     * the dialog context.
     */
    public static Activity activity;
    public static BleController mBleControl;
    /**
     * Every button handler in the alerts below calls stop() on this player, so it must be non-null
     * before any such dialog can be clicked.
     */
    private static MediaPlayer mPlayer2;

    private static SharedPreferences mSharedPreferences;

    private static android.app.AlertDialog disconnectAlertDialog = null;
    /**
     * Cancelled from the alert buttons only while it is not FINISHED. A null value is skipped.
     */
    private static SpoOperation spo_operation = null;
    private static AlertDialog outofRangeDialog = null;
    /**
     * Holds only the most recent threshold alert. Each call to showAlert replaces it.
     */
    private static android.app.AlertDialog thresholdDialog = null;

    /**
     * Shows a threshold alert from any thread by posting to the UI thread. typevalue selects the
     * counters to reset and must not be null, because length() is called on it. An empty typevalue
     * only dismisses the dialog and stops the sound. playSound is not read in this method.
     */
    public static void showAlert(final java.lang.String msg, final java.lang.String typevalue, final int playSound) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder builder;
                // API 21 and above get the light device-default dialog theme. Older levels use the
                // default theme.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity);
                }

                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("Snooze", new DialogInterface.OnClickListener() {
                            // Snooze mutes one alert family for its snooze duration, then clears
                            // that alert's counters. Both min and max of a family share one snooze
                            // flag.
                            public void onClick(DialogInterface di, int i) {
                                if (typevalue.length() != 0) {
                                    if (typevalue.equals("bpmmin") || typevalue.equals("bpmmax")) {
                                        // The flag is false while snoozed. The delayed task sets
                                        // it back to true after bpm_snz_dur milliseconds; for
                                        // example, 60000 gives one minute.
                                        Constant.bpm_snooze = false;
                                        Log.d("bpm_value", java.lang.String.valueOf(Constant.bpm_snooze) + " duration - " + Constant.bpm_snz_dur);
                                        // This Handler is created inside a click callback, so it
                                        // binds to the main looper. The re-enable therefore runs
                                        // on the UI thread.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.bpm_snooze = true;
                                            }
                                        }, Constant.bpm_snz_dur);
                                    } else if (typevalue.equals("rpmmin") || typevalue.equals("rpmmax")) {
                                        Constant.rpm_snooze = false;
                                        Log.d("rpm_value", java.lang.String.valueOf(Constant.rpm_snooze) + " duration - " + Constant.rpm_snz_dur);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.rpm_snooze = true;
                                            }
                                        }, Constant.rpm_snz_dur);
                                    } else if (typevalue.equals("spomin") || typevalue.equals("spomax")) {
                                        Constant.spo_snooze = false;
                                        Log.d("spo_value",  java.lang.String.valueOf(Constant.spo_snooze) + " duration - " + Constant.spo_snz_dur);

                                        // Snoozing SpO2 also cancels the running spo_operation
                                        // task, but only while it is still pending or running.
                                        if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                            Log.d("back_spo","spo_stopped");
                                            HomeActivity.spo_operation.cancel(true);
                                        }

                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.spo_snooze = true;
                                            }
                                        }, Constant.spo_snz_dur);
                                    } else if (typevalue.equals("fwmin") || typevalue.equals("fwmax")) {
                                        Constant.fw_snooze = false;
                                        Log.d("fw_value",  java.lang.String.valueOf(Constant.fw_snooze) + " duration - " + Constant.fw_snz_dur);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.fw_snooze = true;
                                            }
                                        }, Constant.fw_snz_dur);
                                    } else if (typevalue.equals("roxmin")) {
                                        Constant.ROXSNOOZE = false;
                                        Log.d("rox_value", java.lang.String.valueOf(Constant.ROXSNOOZE) + " duration - " + Constant.ROXSNOOZEDURATION);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.ROXSNOOZE = true;
                                            }
                                        }, Constant.ROXSNOOZEDURATION);
                                    }
                                }

                                // Both buttons reset the count and the alertshow value, so the
                                // alert can be raised again from zero. An unmatched non-empty
                                // typevalue resets nothing but still dismisses.
                                if (typevalue.length() != 0) {
                                    if (typevalue.equals("bpmmin")) {
                                        Constant.bpm_min_count = 0;
                                        Constant.bpm_min_alertshow = 0;
                                    } else if (typevalue.equals("bpmmax")) {
                                        Constant.bpm_max_count = 0;
                                        Constant.bpm_max_alertshow = 0;
                                    } else if (typevalue.equals("rpmmin")) {
                                        Constant.rpm_min_count = 0;
                                        Constant.rpm_min_alertshow = 0;
                                    } else if (typevalue.equals("rpmmax")) {
                                        Constant.rpm_max_count = 0;
                                        Constant.rpm_max_alertshow = 0;
                                    } else if (typevalue.equals("spomin")) {
                                        Constant.spo_min_alertshow = 0;
                                        Constant.spo_min_count = 0;
                                    } else if (typevalue.equals("spomax")) {
                                        Constant.spo_max_alertshow = 0;
                                        Constant.spo_max_count = 0;
                                    } else if (typevalue.equals("fwmin")) {
                                        Constant.fw_min_alertshow = 0;
                                        Constant.fw_min_count = 0;
                                    } else if (typevalue.equals("fwmax")) {
                                        Constant.fw_max_alertshow = 0;
                                        Constant.fw_max_count = 0;
                                    }
                                    di.dismiss();
                                    // The sound is stopped on every path, matched or not, after
                                    // the dialog is dismissed.
                                    mPlayer2.stop();
                                } else {
                                    di.dismiss();
                                    mPlayer2.stop();
                                }
                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            // Ok clears the counters without snoozing, so the alert can come back
                            // as soon as the counts build up again. Only the two SpO2 types also
                            // cancel spo_operation here.
                            public void onClick(DialogInterface di, int i) {
                                if (typevalue.length() != 0) {
                                    if (typevalue.equals("bpmmin")) {
                                        Constant.bpm_min_count = 0;
                                        Constant.bpm_min_alertshow = 0;
                                    } else if (typevalue.equals("bpmmax")) {
                                        Constant.bpm_max_count = 0;
                                        Constant.bpm_max_alertshow = 0;
                                    } else if (typevalue.equals("rpmmin")) {
                                        Constant.rpm_min_count = 0;
                                        Constant.rpm_min_alertshow = 0;
                                    } else if (typevalue.equals("rpmmax")) {
                                        Constant.rpm_max_count = 0;
                                        Constant.rpm_max_alertshow = 0;
                                    } else if (typevalue.equals("spomin")) {

                                        if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                            Log.d("back_spo","spo_stopped");
                                            HomeActivity.spo_operation.cancel(true);
                                        }

                                        Constant.spo_min_alertshow = 0;
                                        Constant.spo_min_count = 0;
                                    } else if (typevalue.equals("spomax")) {

                                        if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                            Log.d("back_spo","spo_stopped");
                                            HomeActivity.spo_operation.cancel(true);
                                        }

                                        Constant.spo_max_alertshow = 0;
                                        Constant.spo_max_count = 0;
                                    } else if (typevalue.equals("fwmin")) {
                                        Constant.fw_min_alertshow = 0;
                                        Constant.fw_min_count = 0;
                                    } else if (typevalue.equals("fwmax")) {
                                        Constant.fw_max_alertshow = 0;
                                        Constant.fw_max_count = 0;
                                    }
                                    di.dismiss();
                                    mPlayer2.stop();
                                } else {
                                    di.dismiss();
                                    mPlayer2.stop();
                                }

                            }
                        }).setIcon(R.drawable.alert_icon);

                // The dialog is cancelable by default, so it can also be closed without either
                // button. In that case no counters are reset and the sound is not stopped.
                thresholdDialog = builder.create();

                thresholdDialog.show();
            }
        });
    }

    /**
     * Instance method, unlike the other alerts. OK starts a scan through mBleControl using the
     * application context, so the scan is not tied to this screen's context.
     */
    public void showSyncAlert() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder builder;
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity);
                }

                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(activity.getResources().getString(R.string.readytosync))
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                mBleControl.scanFeverWatchforAutoConnectLeDevice(true, 0, getApplicationContext());
                                di.dismiss();
                            }
                        })
                        .setIcon(R.drawable.alert_icon)
                        .show();
            }
        });
    }


    /**
     * Unlike the other alerts, this one is not posted through runOnUiThread. It builds views
     * directly, so it must be called on the UI thread.
     */
    public static void showOutofRangeAlert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View customView = activity.getLayoutInflater().inflate(R.layout.dialoglayout, null);

        builder1.setView(customView);

        TextView tvmsg = (TextView) customView.findViewById(R.id.tvmsg);
        Button btnnegative = (Button) customView.findViewById(R.id.btnnegative);
        Button btnpositive = (Button) customView.findViewById(R.id.btnpositive);

        tvmsg.setText(activity.getResources().getString(R.string.outofrange));
        btnpositive.setText("OK");
        // Only one button is shown. The negative button is hidden, not removed.
        btnnegative.setVisibility(View.GONE);
        btnpositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses whatever dialog the static field holds when the click happens,
                // which is the one assigned below.
                outofRangeDialog.dismiss();

            }
        });

        outofRangeDialog = builder1.create();
        // Not cancelable by touch, but the key listener still dismisses it on Back. Returning
        // false lets the key event continue through normal handling.
        outofRangeDialog.setCancelable(false);
        outofRangeDialog.setTitle(activity.getResources().getString(R.string.app_name));
        outofRangeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    outofRangeDialog.dismiss();
                }
                return false;
            }
        });
        outofRangeDialog.show();
    }

    /**
     * Like showDisconnectAlert, but the dialog is not cancelable, so only OK closes it. The dialog
     * is also tracked in disconnectAlertDialog until it is dismissed.
     */
    public static void showDeviceDisconnectAlert(final java.lang.String msg, final java.lang.String typevalue) {
        // This only catches exceptions thrown while posting, for example a null activity.
        // Exceptions inside run() happen later on the UI thread and are not caught here.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    android.app.AlertDialog.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        builder = new android.app.AlertDialog.Builder(HomeActivity.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                    } else {
                        builder = new android.app.AlertDialog.Builder(HomeActivity.activity);
                    }
                    builder.setTitle(activity.getResources().getString(R.string.app_name))
                            .setMessage(msg)
                            .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int i) {
                                    if (typevalue.length() != 0) {
                                        if (typevalue.equals("bpmmin")) {
                                            Constant.bpm_min_count = 0;
                                            Constant.bpm_min_alertshow = 0;
                                        } else if (typevalue.equals("bpmmax")) {
                                            Constant.bpm_max_count = 0;
                                            Constant.bpm_max_alertshow = 0;
                                        } else if (typevalue.equals("rpmmin")) {
                                            Constant.rpm_min_count = 0;
                                            Constant.rpm_min_alertshow = 0;
                                        } else if (typevalue.equals("rpmmax")) {
                                            Constant.rpm_max_count = 0;
                                            Constant.rpm_max_alertshow = 0;
                                        } else if (typevalue.equals("spomin")) {

                                            if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                                Log.d("back_spo","spo_stopped");
                                                HomeActivity.spo_operation.cancel(true);
                                            }

                                            Constant.spo_min_alertshow = 0;
                                            Constant.spo_min_count = 0;
                                        } else if (typevalue.equals("spomax")) {
                                            Constant.spo_max_alertshow = 0;
                                            Constant.spo_max_count = 0;
                                        } else if (typevalue.equals("fwmin")) {
                                            Constant.fw_min_alertshow = 0;
                                            Constant.fw_min_count = 0;
                                        } else if (typevalue.equals("fwmax")) {
                                            Constant.fw_max_alertshow = 0;
                                            Constant.fw_max_count = 0;
                                        } else if (typevalue.equals("drop")) {
                                            // Defaults apply when no threshold is stored. With all
                                            // four defaults the text reads "SPO2 : (50.0 - 100.0)
                                            // , \nPPM : (50.0 - 100.0)", since a Float
                                            // concatenates with one decimal place.
                                            Float spomin = mSharedPreferences.getFloat("spomin", 50f);
                                            Float spomax = mSharedPreferences.getFloat("spomax", 100f);
                                            // The PPM range is read from the bpmmin and bpmmax
                                            // keys.
                                            Float ppmmin = mSharedPreferences.getFloat("bpmmin", 50f);
                                            Float ppmmax = mSharedPreferences.getFloat("bpmmax", 100f);

                                            java.lang.String finalstring = "SPO2 : (" + spomin + " - " + spomax + ") , \nPPM : (" + ppmmin + " - " + ppmmax + ")";
                                            java.lang.String feedbacktext = getFeedbackText() + ",\nSPO2 MACID: " + Constant.connectedSpo2Address + ",\nThreshold: " + finalstring;
                                            sendFeedBack(activity, feedbacktext);
                                        }
                                        di.dismiss();
                                        mPlayer2.stop();
                                    } else {
                                        di.dismiss();
                                        mPlayer2.stop();
                                    }

                                }
                            })
                            .setIcon(R.drawable.alert_icon);
                    disconnectAlertDialog = builder.create();
                    disconnectAlertDialog.setCancelable(false);

                    disconnectAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the field on dismiss means no reference to a closed dialog
                            // is kept.
                            disconnectAlertDialog = null;
                        }
                    });

                    if (!disconnectAlertDialog.isShowing())
                        disconnectAlertDialog.show();

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Same button handling as showDeviceDisconnectAlert, but the dialog is left cancelable and is
     * not stored in a field. Closing it without OK skips the counter reset and leaves the sound
     * playing.
     */
    public static void showDisconnectAlert(final java.lang.String msg, final java.lang.String typevalue) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder builder;
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity);
                }
                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {

                                if (typevalue.length() != 0) {
                                    if (typevalue.equals("bpmmin")) {
                                        Constant.bpm_min_count = 0;
                                        Constant.bpm_min_alertshow = 0;
                                    } else if (typevalue.equals("bpmmax")) {
                                        Constant.bpm_max_count = 0;
                                        Constant.bpm_max_alertshow = 0;
                                    } else if (typevalue.equals("rpmmin")) {
                                        Constant.rpm_min_count = 0;
                                        Constant.rpm_min_alertshow = 0;
                                    } else if (typevalue.equals("rpmmax")) {
                                        Constant.rpm_max_count = 0;
                                        Constant.rpm_max_alertshow = 0;
                                    } else if (typevalue.equals("spomin")) {

                                        // As in showDeviceDisconnectAlert, only spomin cancels
                                        // spo_operation here.
                                        if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                            Log.d("back_spo","spo_stopped");
                                            HomeActivity.spo_operation.cancel(true);
                                        }

                                        Constant.spo_min_alertshow = 0;
                                        Constant.spo_min_count = 0;
                                    } else if (typevalue.equals("spomax")) {
                                        Constant.spo_max_alertshow = 0;
                                        Constant.spo_max_count = 0;
                                    } else if (typevalue.equals("fwmin")) {
                                        Constant.fw_min_alertshow = 0;
                                        Constant.fw_min_count = 0;
                                    } else if (typevalue.equals("fwmax")) {
                                        Constant.fw_max_alertshow = 0;
                                        Constant.fw_max_count = 0;
                                    } else if (typevalue.equals("drop")) {
                                        Float spomin = mSharedPreferences.getFloat("spomin", 50f);
                                        Float spomax = mSharedPreferences.getFloat("spomax", 100f);
                                        Float ppmmin = mSharedPreferences.getFloat("bpmmin", 50f);
                                        Float ppmmax = mSharedPreferences.getFloat("bpmmax", 100f);

                                        java.lang.String finalstring = "SPO2 : (" + spomin + " - " + spomax + ") , \nPPM : (" + ppmmin + " - " + ppmmax + ")";
                                        java.lang.String feedbacktext = getFeedbackText() + ",\nSPO2 MACID: " + Constant.connectedSpo2Address + ",\nThreshold: " + finalstring;
                                        sendFeedBack(activity, feedbacktext);
                                    }
                                    di.dismiss();
                                    mPlayer2.stop();
                                } else {
                                    di.dismiss();
                                    mPlayer2.stop();
                                }

                            }
                        })
                        .setIcon(R.drawable.alert_icon)
                        .show();
            }
        });

    }

}
