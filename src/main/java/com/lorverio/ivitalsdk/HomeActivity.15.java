package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.acgluco.BloodPressureMeasurement;
import com.lorverio.ivitalsdk.ble.acgluco.GlucoseMeasurement;
import com.lorverio.ivitalsdk.ble.acgluco.GlucoseMeasurementUnit;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.views.Wave;
import com.lorverio.ivitalsdk.views.WavePleth;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Home screen that receives BLE device callbacks and shows pulse wave, blood pressure, glucose and
 * thermometer state. The static view fields are written from those callbacks, so they must be
 * bound before any device callback arrives.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    public static Activity activity;
    public static java.lang.String pat_id = "";
    public static ProgressBar temp_prg;
    public static RelativeLayout rlBPConnection, rlBGMConnection;
    public static TextView tvSystolic, tvDiastolic, tvBGM,tvBPSystolic, tvBPDiastolic;
    public static WavePleth wavePleth;
    public static Wave wave;
    /**
     * Holds the last pulse packet as spaceless hex. An empty string means the next packet counts
     * as new.
     */
    private static java.lang.String hexPlethysmograph = "";
    private static ImageView ivBGMStatus;
    private static ProgressBar bar_graph;
    /**
     * Tracks the one glucose dialog so a later reading can replace it.
     */
    private static AlertDialog bgmDialog = null;
    private static TextView tvBGMStatus, tvBGMUnit, tvLandBGMValue, tvLandBGMUnit;
    private static RelativeLayout rlLandBGMStatus, rlLandBPStatus;

    private final DateFormat dateFormat;
    private RelativeLayout rlMode;
    private TextView tvBPSys, tvBPDia;
    private TextView tvSys, tvDia;
    private RelativeLayout rlRoundBP;
    private RelativeLayout rlRoundBgm;
    private int data[];
    byte[] value;
    private ImageView ivBPSlash;

    @Override
    public void onPlethWaveReceived(final byte[] data) {
        // The whole packet as hex without spaces is compared with the previous one to detect
        // repeats.
        java.lang.String text = bytesToHexString(data).replace(" ", "");
        // When the signed byte values at offsets 6, 8, 10 and 12 all read 40, the remembered
        // packet is cleared. The packet then goes down the first-packet path below instead of
        // being compared with the last one.
        if (java.lang.String.valueOf(data[8]).equals("40") && java.lang.String.valueOf(data[6]).equals("40") && java.lang.String.valueOf(data[10]).equals("40") && java.lang.String.valueOf(data[10]).equals("40") && java.lang.String.valueOf(data[12]).equals("40")) {
            hexPlethysmograph = "";
        }
        if (hexPlethysmograph.length() == 0) {

            hexPlethysmograph = text;
            try {
                Log.d("plotpoints", "[" + data[6] + "," + data[8] + "," + data[10] + "," + data[12] + "," + data[14] + "," + data[16] + "," + data[18]);
                // Views may only be touched on the UI thread. Posting keeps these updates valid
                // whatever thread delivers the packet.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The seven even offsets 6 to 18 are the plotted amplitudes, joined with
                        // commas. A byte cast to int keeps its sign, so 0x28 gives "40" and 0xC8
                        // gives "-56".
                        java.lang.String nav = ((int) data[6]) + "," + ((int) data[8]) + "," + ((int) data[10]) + "," + ((int) data[12]) + "," + ((int) data[14]) + "," + ((int) data[16]) + "," + ((int) data[18]);
                        // The odd offsets 7 to 19 pair with the amplitudes above, one to one, in
                        // the same order.
                        java.lang.String time = ((int) data[7]) + "," + ((int) data[9]) + "," + ((int) data[11]) + "," + ((int) data[13]) + "," + ((int) data[15]) + "," + ((int) data[17]) + "," + ((int) data[19]);


                        // The patient id is re-read for each packet, so a change in preferences
                        // applies to the next packet. Nothing is published without registration
                        // and a non-empty id.
                        pat_id = Injection.getSharedPreference().getString("patid");
                        if(Injection.getSharedPreference().getBoolean("patreg") && pat_id.length() != 0) {
                            publishPulseValuestoCloud(getEpochTime(), pat_id, time, nav);
                        }

                        // Restricted users get no live wave drawing. Publishing above still
                        // happens for them.
                        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
                            int orientation = getResources().getConfiguration().orientation;
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                   // This already runs on the UI thread, where runOnUiThread runs
                                   // its action at once. Landscape and portrait therefore draw the
                                   // same seven samples at the same point.
                                   activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           // parseInt of String.valueOf(byte) yields the same
                                           // signed value as the byte, within -128..127.
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[6])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[8])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[10])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[12])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[14])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[16])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[18])));
                                       }
                                   });
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[6])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[8])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[10])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[12])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[14])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[16])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[18])));
                            }

                        }

                    }
                });
            } catch (Exception e) {
                Log.d("waveexception", e.getMessage());
            }
        } else if (hexPlethysmograph.equals(text)) {
            hexPlethysmograph = text;
        } else {
            try {
                hexPlethysmograph = text;
                Log.d("plotpoints", "[" + data[6] + "," + data[8] + "," + data[10] + "," + data[12] + "," + data[14] + "," + data[16] + "," + data[18]);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        java.lang.String nav = ((int) data[6]) + "," + ((int) data[8]) + "," + ((int) data[10]) + "," + ((int) data[12]) + "," + ((int) data[14]) + "," + ((int) data[16]) + "," + ((int) data[18]);
                        java.lang.String time = ((int) data[7]) + "," + ((int) data[9]) + "," + ((int) data[11]) + "," + ((int) data[13]) + "," + ((int) data[15]) + "," + ((int) data[17]) + "," + ((int) data[19]);
                        pat_id = Injection.getSharedPreference().getString("patid");
                        if(Injection.getSharedPreference().getBoolean("patreg") && pat_id.length() != 0) {
                            publishPulseValuestoCloud(getEpochTime(), pat_id, time, nav);
                        }

                        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
                            int orientation = getResources().getConfiguration().orientation;
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[6])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[8])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[10])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[12])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[14])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[16])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[18])));
                                    }
                                });
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[6])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[8])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[10])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[12])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[14])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[16])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[18])));
                            }

                        }

                    }
                });
            } catch (Exception e) {
                Log.d("waveexception", e.getMessage());
            }
        }

        java.lang.String hexString = text.split("2396")[1];
        Log.d("wavedata", text + " - " + Arrays.toString(data));

        // Each setProgress replaces the one before, so the bar ends up showing data[19], the last
        // of the odd-offset values.
        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
            bar_graph.setVisibility(View.VISIBLE);
            bar_graph.setProgress(data[7]);
            bar_graph.setProgress(data[9]);
            bar_graph.setProgress(data[11]);
            bar_graph.setProgress(data[13]);
            bar_graph.setProgress(data[15]);
            bar_graph.setProgress(data[17]);
            bar_graph.setProgress(data[19]);
        }

    }

    @Override
    public void onBPReceiveData(final java.lang.String systolic, final java.lang.String diastolic, java.lang.String pr) {

            Log.d("BP Received", "1");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(com.lorverio.ivitalsdk.R.id.iv_slash).setVisibility(View.VISIBLE);
                    findViewById(com.lorverio.ivitalsdk.R.id.txt_sys).setVisibility(View.VISIBLE);
                    findViewById(com.lorverio.ivitalsdk.R.id.txt_dia).setVisibility(View.VISIBLE);
                }
            });

        tvSystolic.setText(systolic);
        tvDiastolic.setText(diastolic);
        // The receipt time on the phone is used here, not a device timestamp. The millisecond
        // string is parsed once for display and once for storage.
        java.lang.String dateTime = getCurrentMillies();
        java.lang.String time = getCurrentTime(Long.parseLong(dateTime));
        // Record type 6 holds blood pressure as "systolic/diastolic/pulse", for example
        // "120/80/72". It is written whether or not the patient is registered.
        insertCsvFile(6,time,systolic+"/"+diastolic+"/"+pr,Long.parseLong(dateTime));
        // The cloud update runs only for a registered patient. The CSV write above runs in every
        // case.
        if(Injection.getSharedPreference().getBoolean("patreg")) {
            updateBPVitalvalues(systolic, diastolic, pr, Long.parseLong(dateTime));
        }

        // The landscape-only views are updated only in that orientation. In portrait, only the
        // main systolic and diastolic fields change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvBPDiastolic.setText(diastolic);
            tvBPSystolic.setText(systolic);
            tvBPSys.setVisibility(View.VISIBLE);
            tvBPDia.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onBGMConnected() {
        showSnackBar(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.organization) + " Glucose Meter Connected");
        tvBGMStatus.setText("Connected");
        // Record type 5 is the glucose file, opened on each connect.
        createCsvFile(5);
        Log.d("BGM", "Connected");
        rlBGMConnection.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
        rlLandBGMStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
        BaseActivity.appendLog("BGM connected");
        rlRoundBgm.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.roundselected);

    }

    @Override
    public void onBGMDisconnected() {
        showSnackBar(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.organization) + " Glucose Meter Disconnected");
        Log.d("BGM", "Disconnected");
        rlBGMConnection.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.redmode);
        rlLandBGMStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.redmode);
        // On disconnect the strip prompt image is hidden, but the last status text is left as it
        // was.
        ivBGMStatus.setVisibility(View.GONE);
        BaseActivity.appendLog("BGM disconnected");
        rlRoundBgm.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.round);
    }

    @Override
    public void onBGMDeviceReady() {
        Log.d("BGM", "Ready");
        // Device ready and take-blood each swap the strip image and the prompt text, walking the
        // user through the test.
        ivBGMStatus.setVisibility(View.VISIBLE);
        ivBGMStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.bgm_v_1);
        tvBGMStatus.setText(getResources().getString(com.lorverio.ivitalsdk.R.string.insertteststrip));
    }

    @Override
    public void onBGMServicesDiscovered() {
        Log.d("BGM", "Service Discovered");
    }

    @Override
    public void onBGMTakeBlood() {
        ivBGMStatus.setVisibility(View.VISIBLE);
        ivBGMStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.bgm_v_2);
        tvBGMStatus.setText(getResources().getString(com.lorverio.ivitalsdk.R.string.inserttestblood));
    }

    @Override
  public void onBGMReceiveData(java.lang.String effea,java.lang.String sugar) {
        tvBGM.setVisibility(View.VISIBLE);
        ivBGMStatus.setVisibility(View.GONE);
        tvBGMStatus.setVisibility(View.GONE);
      // True shows the mg/dL value (sugar) and false the mmol/L value (effea), in portrait and
      // landscape views alike.
      boolean bgmUnit = Injection.getSharedPreference().getBoolean("BGMUnit");
        if (bgmUnit) {
            tvBGM.setText(sugar);
            tvBGMUnit.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mgdl));
            tvLandBGMValue.setText(sugar);
            tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mgdl) + ")");

        } else if (!bgmUnit) {
            tvBGM.setText(effea);
            tvBGMUnit.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mmol));
            tvLandBGMValue.setText(effea);
            tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mmol) + ")");
        }
      long dateTime = System.currentTimeMillis();
        // The argument order is mmol/L value, then mg/dL value, matching the call in
        // onBGMMeasurementReceiveData. The phone's current time is used as the reading time.
        showBGMDialog(activity,effea,sugar,dateTime);
    }

    @Override
    public void onBGMError() {
        ivBGMStatus.setVisibility(View.GONE);
        tvBGMStatus.setText("Error");
    }

    @Override
    public void onBGMCountDown(java.lang.String countDown) {
        ivBGMStatus.setVisibility(View.GONE);
        tvBGMStatus.setText(countDown);
    }



    @Override
    public void onBPMeasurementReceiveData(Serializable bpMeasurement) {
        // A non-null object of any other type throws ClassCastException here. Null ends the call
        // without changing the screen.
        BloodPressureMeasurement bpmeasure = (BloodPressureMeasurement) bpMeasurement;
        if (bpmeasure == null) return;
        Log.d("BP Received", "2");
        // "%.0f" rounds to a whole number, so 119.6 gives "120". Locale.ENGLISH keeps the digits
        // ASCII whatever the device locale is.
        java.lang.String systolic = java.lang.String.format(Locale.ENGLISH, "%.0f", bpmeasure.systolic);
        java.lang.String dias = java.lang.String.format(Locale.ENGLISH, "%.0f", bpmeasure.diastolic);
        java.lang.String pr = java.lang.String.format(Locale.ENGLISH, "%.0f", bpmeasure.pulseRate);
        // The device timestamp is formatted and then parsed back with the same DateFormat.
        // Precision is limited to the fields that format keeps.
        java.lang.String date = java.lang.String.format(Locale.ENGLISH, "%s", dateFormat.format(bpmeasure.timestamp));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(com.lorverio.ivitalsdk.R.id.iv_slash).setVisibility(View.VISIBLE);
                findViewById(com.lorverio.ivitalsdk.R.id.txt_sys).setVisibility(View.VISIBLE);
                findViewById(com.lorverio.ivitalsdk.R.id.txt_dia).setVisibility(View.VISIBLE);
            }
        });
        tvSystolic.setText(systolic);
        tvDiastolic.setText(dias);

        Date date1 = null;
        long timeInMilliseconds = 0;
        try {
            // If parsing fails, timeInMilliseconds stays 0. The CSV row and the cloud update then
            // carry epoch time 0.
            date1 = this.dateFormat.parse(date);
            timeInMilliseconds = date1.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvBPDiastolic.setText(dias);
            tvBPSystolic.setText(systolic);
            tvBPSys.setVisibility(View.VISIBLE);
            tvBPDia.setVisibility(View.VISIBLE);
        }


        // The CSV row uses the device timestamp, unlike onBPReceiveData, which uses the receipt
        // time.
        java.lang.String localDateTime = getCurrentTime(timeInMilliseconds);
        // The type 6 file is also created on connect. Creating it here as well covers a
        // measurement that arrives without a prior connect callback.
        createCsvFile(6);
        insertCsvFile(6,localDateTime,systolic+"/"+dias+"/"+pr,timeInMilliseconds);
        if (Injection.getSharedPreference().getBoolean("patreg")) {
            updateBPVitalvalues(systolic, dias, pr, timeInMilliseconds);
        }

    }


    @Override
    public void onBGMMeasurementReceiveData(Serializable bgmMeasurement) {
        GlucoseMeasurement measure = (GlucoseMeasurement) bgmMeasurement;

        if (measure == null) return;
        tvBGM.setVisibility(View.VISIBLE);
        ivBGMStatus.setVisibility(View.GONE);
        tvBGMStatus.setVisibility(View.GONE);
        float value = measure.value;
        // The reading is rounded to one decimal before conversion, so the converted figure comes
        // from the rounded value. For example, 5.04 mmol/L becomes "5.0", and 5.0 × 18.0182 gives
        // "90.09".
        java.lang.String val = java.lang.String.format(Locale.ENGLISH, "%.1f", measure.value);
        // Any unit other than MmolPerLiter is treated as mg/dL.
        java.lang.String unit = java.lang.String.format(Locale.ENGLISH, "%s", (measure.unit == GlucoseMeasurementUnit.MmolPerLiter ? "mmol/L" : "mg/dL"));
        java.lang.String date = java.lang.String.format(Locale.ENGLISH, "%s", dateFormat.format(measure.timestamp));
        Log.d("glucometerval", java.lang.String.valueOf(value));

        try {
            Date date1 = null;
            long timeInMilliseconds = 0;
            double convertedVal = 0;
            java.lang.String mgdlVal = "", millVal = "";
            try {
                date1 = this.dateFormat.parse(date);
                timeInMilliseconds = date1.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 18.0182 converts glucose between mmol/L and mg/dL
            if (unit.equals("mmol/L")) {
                convertedVal = Double.parseDouble(val) * 18.0182;
                mgdlVal = java.lang.String.valueOf(new DecimalFormat("##.##").format(convertedVal));
                millVal = val;
            } else if (unit.equals("mg/dL")) {
                // For example, 100.2 mg/dL / 18.0182 = 5.561..., which "##.##" prints as "5.56".
                // The pattern caps the fraction at two digits but never truncates the integer
                // part.
                convertedVal = Double.parseDouble(val) / 18.0182;
                mgdlVal = val;
                millVal = java.lang.String.valueOf(new DecimalFormat("##.##").format(convertedVal));
            }
          boolean bgmUnit = Injection.getSharedPreference().getBoolean("BGMUnit");
            if (bgmUnit) {
                tvBGM.setText(mgdlVal);
                tvBGMUnit.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mgdl));
                tvLandBGMValue.setText(mgdlVal);
                tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mgdl) + ")");
            } else if (!bgmUnit) {
                tvBGM.setText(millVal);
                tvBGMUnit.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mmol));
                tvLandBGMValue.setText(millVal);
                tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mmol) + ")");

            }

            long dateTime = System.currentTimeMillis();
            // Any dialog still showing is dismissed first, so only the newest reading is on
            // screen. Every branch ends by showing the new dialog.
            if(bgmDialog != null ) {
                if(bgmDialog.isShowing()) {
                    bgmDialog.dismiss();
                    showBGMDialog(activity,millVal,mgdlVal,timeInMilliseconds);
                }
                else {
                    showBGMDialog(activity,millVal,mgdlVal,timeInMilliseconds);
                }
            }else {
                showBGMDialog(activity, millVal, mgdlVal, timeInMilliseconds);
            }
        } catch (Exception e) {
            Log.d("bgme1", e.getMessage());
            tvBGM.setText(java.lang.String.valueOf(val));
            tvBGMUnit.setText("BGM (" + unit + ")");
            tvLandBGMValue.setText(java.lang.String.valueOf(val));
            tvLandBGMUnit.setText("BGM (" + unit + ")");

     }
    }

    @Override
    public void onThermyConnected() {
        showSnackBar("Examplecorp Thermy Connected");
        // The connect progress indicator is hidden once the thermometer reports connected.
        temp_prg.setVisibility(View.GONE);
        rlMode.setVisibility(View.VISIBLE);
        rlMode.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
    }

    @Override
    public void onThermyDisconnected() {
        rlMode.setVisibility(View.VISIBLE);
        rlMode.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.redmode);
        showSnackBar(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.organization) + " Thermy Disconnected");

    }

    @Override
    public void onBPConnected() {

        showSnackBar(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.organization) + " BP Machine Connected");
        rlBPConnection.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
        rlLandBPStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivBPSlash.setVisibility(View.VISIBLE);
                tvSys.setVisibility(View.VISIBLE);
                tvDia.setVisibility(View.VISIBLE);
            }
        });
        rlRoundBP.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.roundselected);
        // Earlier readings are cleared so a new connection does not show values from the last
        // session.
        tvDiastolic.setText("");
        tvSystolic.setText("");
        createCsvFile(6);
        BaseActivity.appendLog("BP connected");

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvBPDiastolic.setText("");
            tvBPSystolic.setText("");
            tvBPSys.setVisibility(View.VISIBLE);
            tvBPDia.setVisibility(View.VISIBLE);
        }

    }


}
