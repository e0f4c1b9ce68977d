package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeActivity extends BaseActivity implements BleController.StateListener,
        View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener,
        GoogleApiClient.ConnectionCallbacks {
    /**
     * These views and fields are static, so every HomeActivity instance shares them, along with
     * whatever was set last.
     */
    private static TextView tvRR;
    private static TextView txtPatName;

    int typeRR;

    public static FWOperation fw_operation;
    private static boolean isVideoCallinProgress = false;
    private static AlertDialog outofRangeDialog = null;
    public static java.lang.String pat_id = "";
    private static SharedPreferences mSharedPreferences;

    private void roxThresholdAlert(java.lang.String min_threshold, java.lang.String sevre_threshold, java.lang.String roxvalue) {
        try {

            Log.d("roxsnooze", java.lang.String.valueOf(Constant.ROXSNOOZE));


            double min = Double.parseDouble(min_threshold);
            double sevre = Double.parseDouble(sevre_threshold);
            float temp_serv = Float.parseFloat(roxvalue.replace("%",""));
            // The default is 3600000 ms, which is one hour.
            Constant.ROXSNOOZEDURATION = mSharedPreferences.getInt("roxsnoozeduration", 3600000);


            // The alert fires only at or below min and only while Constant.ROXSNOOZE is true.
            // Values above min do nothing.
            if (temp_serv <= min) {
                if (Constant.ROXSNOOZE) {

                    java.lang.String err_message = " ROX Index  - " + roxvalue;
                    java.lang.String alret_pop_message = " ROX Index  - " + roxvalue;


                    Date date1 = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    java.lang.String date2 = dateFormat.format(date1);


                    Log.d("Current Time = ", date2);

                    java.lang.String drname = Injection.getSharedPreference().getString("slctdr");
                    java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");

                    if (temp_serv <= min) {
                        err_message = "";
                        alret_pop_message = "";
                        // Very severe breach
                        if (temp_serv <= sevre) {

                            err_message = "ROX Breach at " + roxvalue + " % for " + pat_id + " - " + txtPatName.getText().toString() +" at " +date2;


                            alret_pop_message = " ROX Index value is Very Severe";

                        } else {
                            err_message = "ROX Breach at " + roxvalue + " % for " + pat_id + " - " + txtPatName.getText().toString()+" at " +date2;
                            alret_pop_message = " ROX Index value is Severe";

                        }
                    }

                    // The guard against a showing threshold dialog stops repeated readings from
                    // stacking beeps, dialogs and messages. Only the first breach while the dialog
                    // is open sends one.
                    if ((thresholdDialog == null || !thresholdDialog.isShowing())) {
                        // show dialog
                        mPlayer2 = MediaPlayer.create(activity, com.lorverio.ivitalsdk.R.raw.beep);
                        // The beep is created but stays silent during a video call. The dialog and
                        // message are still sent.
                        if (!isVideoCallinProgress)
                            mPlayer2.start();

                        showAlert(alret_pop_message, "roxmin", 0);

                        sendMessage(dr_no, err_message);

                    }
                }
            }

        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }


    private boolean plotRRData;

    @Override
    public void onRPMReceiveData(java.lang.String resprate) {
        Log.d("rpmrate3", java.lang.String.valueOf(resprate));
        java.lang.String rate = resprate;
        java.lang.String millies = getCurrentMillies();
        long time_millies = Long.parseLong(millies);
        java.lang.String date = getCurrentTime(time_millies);
        // A rate of zero is treated as no reading. Integer.parseInt throws on non-integer input
        // such as "12.5".
        if (Integer.parseInt(rate) != 0) {
            // Restricted users get no display update and no CSV record.
            boolean restrictedUser = Injection.getSharedPreference().getBoolean("isuserrestricted");
            getEpochTime();

            if (!restrictedUser) {
                // plotRRData is a one-shot flag. The chart and tvRR take a single point and then
                // the flag is cleared until something sets it again.
                if (plotRRData) {
                    addEntry(Float.parseFloat(rate), typeRR, getddmmmyyyyformatdate(date));
                    tvRR.setText(java.lang.String.valueOf(rate));
                    plotRRData = false;
                }

                // These views update on every non-zero reading, regardless of plotRRData.
                txtRpmData.setText(java.lang.String.valueOf(rate));

                txtRpmTime.setText(getddmmmyyyyformatdate(date));
                if (!resprate.equals("0")) {
                    insertCsvFile(3, getCurrentTime(time_millies), java.lang.String.valueOf(rate), time_millies);
                }
            }
        }
    }

    private void escalationLogic(java.lang.String rate) {

        // This throws NumberFormatException before anything is posted if rate is not numeric.
        final Float temp_1 = Float.parseFloat(rate);

        // The preferences are re-read on the UI thread for every reading, so changed settings
        // apply to the next one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", 0);
                int fwescalationsec = mSharedPreferences.getInt("fwescalationsec", 5000);

                int fwsnoozesec = mSharedPreferences.getInt("fwsnoozesec", 5000);

                boolean fwescalation = mSharedPreferences.getBoolean("fwescalation", false);
                boolean fwsnooze = mSharedPreferences.getBoolean("fwsnooze", false);
                Float min = 28f;
                Float max = 40f;

                boolean scale = mSharedPreferences.getBoolean("temp_scale", false);

                // With temp_scale set, the stored Celsius bounds (default 28 to 40) are converted
                // before being compared with temp_1. Without it they are used as stored.
                if (scale) {
                    min = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmin", 28.0f))));
                    max = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmax", 40.0f))));

                } else if (!scale) {
                    min = mSharedPreferences.getFloat("fwmin", 28.0f);
                    max = mSharedPreferences.getFloat("fwmax", 40.0f);

                }


                if(fwescalation){
                    if (fwsnooze) {
                        // With snooze enabled, out-of-range readings escalate only while
                        // Constant.fw_snooze is true. Otherwise the reading is ignored entirely,
                        // including the flag reset below.
                        if (Constant.fw_snooze) {
                            Constant.fw_snz_dur = fwsnoozesec;
                            // The comparisons are strict, so a reading exactly at min or max
                            // counts as in range.
                            if (temp_1 < min) {

                                Log.d("temp_serv_less",java.lang.String.valueOf(temp_1));
                                // Each out-of-range reading replaces fw_operation with a new
                                // FWOperation and executes it.
                                fw_operation = new FWOperation(fwescalationsec, fwsnoozesec, fwescalation, fwsnooze, min, max, java.lang.String.valueOf(temp_1));
                                fw_operation.execute();

                            } else if (temp_1 > max) {
                                Log.d("temp_serv_high",java.lang.String.valueOf(temp_1));
                                fw_operation = new FWOperation(fwescalationsec,fwsnoozesec,  fwescalation, fwsnooze,min,max, java.lang.String.valueOf(temp_1));
                                fw_operation.execute();

                            } else {
                                // An in-range reading re-arms both the high and the low message
                                // flags.
                                Constant.fw_high_msg = true;
                                Constant.fw_low_msg = true;
                            }
                        }
                    } else {

                        if (temp_1 < min) {

                            Log.d("temp_servs_less",java.lang.String.valueOf(temp_1));
                            fw_operation = new FWOperation(fwescalationsec,fwsnoozesec,  fwescalation, fwsnooze, min, max, java.lang.String.valueOf(temp_1));
                            fw_operation.execute();

                        } else if (temp_1 > max) {
                            Log.d("temp_servs_high",java.lang.String.valueOf(temp_1));
                            fw_operation = new FWOperation(fwescalationsec, fwsnoozesec, fwescalation, fwsnooze,min,max, java.lang.String.valueOf(temp_1));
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


    @Override
    public void onBatteryUpdateData(java.lang.String rate) {

        ivBatteryLevel.setVisibility(View.VISIBLE);
        // Bands by level: above 90 full, 81 to 90 level 4, 61 to 80 level 3, 41 to 60 level 2, 40
        // and below red. Non-numeric input throws NumberFormatException.
        int batterylevel = Integer.parseInt(rate);


        if (batterylevel > 90) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_full));
        } else if (batterylevel > 80) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_4));
        } else if (batterylevel > 60) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_3));
        } else if (batterylevel > 40) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_2));
        } else if (batterylevel > 20) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_red));
        } else if (batterylevel <= 20) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_red));
        }

    }

    public static int isConnecteFWNearCount = 0;
    /**
     * isConnecteFWNearCount only advances while isConnecteFWNear is false.
     */
    public static boolean isConnecteFWNear = false;

    @Override
    public void onAutoScanFWStop() {
        if (!isConnecteFWNear) {
            // The count starts at 0 and goes up once per scan stop while the device is not near.
            // The alert shows on the 31st consecutive stop, and the count resets to 0 so the cycle
            // repeats.
            if (isConnecteFWNearCount == 30) {
                isConnecteFWNearCount = 0;
                Constant.isFWDisconnected = true;
                // Any dialog already showing is dismissed first, so only one out-of-range dialog
                // is on screen at a time.
                if (outofRangeDialog != null) {
                    if (outofRangeDialog.isShowing())
                        outofRangeDialog.dismiss();
                }
                showOutofRangeAlert();

            } else {
                isConnecteFWNearCount++;
            }
        }
    }

    private static MediaPlayer mPlayer2;
    private static android.app.AlertDialog thresholdDialog = null;


    @Override
    public void onOfflineFeverwatchData(java.lang.String rate, java.lang.String date) {

        Log.d("thermydata", rate + " , " + date);

        // Data arriving proves the device is reachable again, so a pending out-of-range dialog is
        // closed.
        if (outofRangeDialog != null) {
            if (outofRangeDialog.isShowing())
                outofRangeDialog.dismiss();
        }

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", 0);

        boolean scale = mSharedPreferences.getBoolean("temp_scale", false);
        java.lang.String lastsyncs = mSharedPreferences.getString("lastsync", "");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");

        Date date1 = null;
        Date date2 = null;
        try {

            date2 = formatter.parse(lastsyncs);
            System.out.println(date2);
            date1 = formatter.parse(date);
            Log.d("diffminutes2", lastsyncs + " , " + date);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            long millis1 = cal1.getTimeInMillis();
            long millis2 = cal2.getTimeInMillis();

            long diff = millis1 - millis2;

            Log.d("diffminutes3", cal1.getTimeInMillis() + " , " + cal2.getTimeInMillis());
            // Integer division truncates toward zero, so a 59.9 minute gap counts as 59 and does
            // not alert.
            long diffminutes = diff / (60 * 1000);
            Log.d("diffminutes", diffminutes + "");


            // warn when the device clock and the last sync differ by an hour or more
            if (diffminutes < 0) {

                if (Math.abs(diffminutes) >= 60) {
                    showSyncAlert();
                }
            } else {
                if (diffminutes >= 60) {

                    showSyncAlert();

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // lastsync is updated only after the drift check above, so the check always compares the
        // new reading with the one before it.
        Injection.getSharedPreference()
                .put("lastsync", date);
        java.lang.String cuffed = "";

        if (scale) {
            txtTemperatureScale.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.temperatureinfer));
            // The stored value is an index into the offsets table, and 30 is its default. The
            // entry's unit suffix is stripped and the rest parsed as a signed float, which is
            // added to the raw reading.
            int temp_loc = mSharedPreferences.getInt("offsetf", 30);
            cuffed = Constant.fahrenheitOffsets[temp_loc];
            float offset = Float.parseFloat(cuffed.replace("°F", "").trim());
            float finalTemp = Float.parseFloat(rate) + offset;
            Log.d("temp1", java.lang.String.valueOf(finalTemp));
            java.lang.String epochtime = getEpochTime(date);

            // "##.##" keeps at most two decimals and drops trailing zeros. Example: 36.4 plus an
            // offset of 0.3 gives 36.7, shown as "36.7" rather than "36.70".
            DecimalFormat df1 = new DecimalFormat("##.##");
            rate = df1.format(finalTemp);
            if (Injection.getSharedPreference().getBoolean("remote_monitor")) {
                if (!lastsyncs.equals(date)) {
                    publish("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), offset);
                    publishtoCloud("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), getDate());
                }
            }
            // In this branch the chart receives the value passed through convertCelciusToFerenhit,
            // while the Celsius branch below passes rate unchanged.
            updateFeverWatchData(date, Constant.convertCelciusToFerenhit(rate), 0);
        } else {
            txtTemperatureScale.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.temperatureincelcius));
            int temp_loc = mSharedPreferences.getInt("offsetc", 30);
            cuffed = Constant.celciusOffsets[temp_loc];
            float offset = Float.parseFloat(cuffed.replace("°C", "").trim());
            float finalTemp = Float.parseFloat(rate) + offset;
            java.lang.String epochtime = getEpochTime(date);

            DecimalFormat df1 = new DecimalFormat("##.##");
            rate = df1.format(finalTemp);
            if (Injection.getSharedPreference().getBoolean("remote_monitor")) {
                if (!lastsyncs.equals(date)) {
                    publish("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), offset);
                    publishtoCloud("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), getDate());

                }
            }
            Log.d("temp", java.lang.String.valueOf(finalTemp));
            updateFeverWatchData(date, rate, 0);
        }


        Log.d("insertdata", rate + " type 0");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        Date creation_date = null;
        try {
            creation_date = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long creation_date_msec = creation_date.getTime();
        if (mSharedPreferences.getBoolean("temp_scale", false)) {
            java.lang.String tempinFer = Constant.convertCelciusToFerenhit(rate);
            // The CSV value has the form reading/fahrenheit/offset entry, for example
            // "36.7/<converted>/<table entry>". It is written the same way whichever scale is
            // selected.
            insertCsvFile(0, date, rate + "/" + tempinFer +"/"+ cuffed, creation_date_msec);
            Constant.temperatureF = tempinFer;
        } else {
            java.lang.String tempinFer = Constant.convertCelciusToFerenhit(rate);
            insertCsvFile(0, date, rate +"/"+ tempinFer + "/"+cuffed, creation_date_msec);
            Constant.temperatureF = tempinFer;
        }

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", 0);
        int fwescalationsec = mSharedPreferences.getInt("fwescalationsec", 5000);

        int fwsnoozesec = mSharedPreferences.getInt("fwsnoozesec", 5000);

        boolean fwescalation = mSharedPreferences.getBoolean("fwescalation", false);
        boolean fwsnooze = mSharedPreferences.getBoolean("fwsnooze", false);
        // These bounds are only compared and logged here. No escalation is started from this
        // method.
        Float min = mSharedPreferences.getFloat("fwmin", 28.0f);
        Float max = mSharedPreferences.getFloat("fwmax", 40.0f);

        if (Float.parseFloat(rate) < min) {
            Log.d("temp_less",rate);
        } else if (Float.parseFloat(rate) > max) {
            Log.d("temp_high",rate);
        }

    }


    @Override
    public  void onThermyOfflineFeverwatchData(java.lang.String rate, java.lang.String date) {

        Log.d("thermydata", rate + " , " + date);

        if (outofRangeDialog != null) {
            if (outofRangeDialog.isShowing())
                outofRangeDialog.dismiss();
        }

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", 0);

        boolean scale = mSharedPreferences.getBoolean("temp_scale", false);

        java.lang.String lastsyncs = mSharedPreferences.getString("lastsync", "");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");

        // The previous lastsync is read into lastsyncs before this overwrite, so the
        // !lastsyncs.equals(date) checks below still compare against the earlier reading. A repeat
        // of the same timestamp is stored but not published again.
        Injection.getSharedPreference()
                .put("lastsync", date);
        java.lang.String cuffed = "";

        if (scale) {
            txtTemperatureScale.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.temperatureinfer));
            int temp_loc = mSharedPreferences.getInt("offsetf", 30);
            cuffed = Constant.fahrenheitOffsets[temp_loc];
            float offset = Float.parseFloat(cuffed.replace("°F", "").trim());
            float finalTemp = Float.parseFloat(rate) + offset;
            Log.d("temp1", java.lang.String.valueOf(finalTemp));
            java.lang.String epochtime = getEpochTime(date);

            DecimalFormat df1 = new DecimalFormat("##.##");
            rate = df1.format(finalTemp);
            if (Injection.getSharedPreference().getBoolean("remote_monitor")) {
                if (!lastsyncs.equals(date)) {
                    publish("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), offset);
                    publishtoCloud("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), getDate());
                }
            }
            updateFeverWatchData(date, Constant.convertCelciusToFerenhit(rate), 0);
        } else {
            txtTemperatureScale.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.temperatureincelcius));
            int temp_loc = mSharedPreferences.getInt("offsetc", 30);
            cuffed = Constant.celciusOffsets[temp_loc];
            float offset = Float.parseFloat(cuffed.replace("°C", "").trim());
            float finalTemp = Float.parseFloat(rate) + offset;
            java.lang.String epochtime = getEpochTime(date);

            DecimalFormat df1 = new DecimalFormat("##.##");
            rate = df1.format(finalTemp);
            if (Injection.getSharedPreference().getBoolean("remote_monitor")) {
                if (!lastsyncs.equals(date)) {
                    publish("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), offset);
                    publishtoCloud("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), getDate());

                }
            }
            Log.d("temp", java.lang.String.valueOf(finalTemp));
            updateFeverWatchData(date, rate, 0);
        }


        Log.d("insertdata", rate + " type 0");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        Date creation_date = null;
        try {
            creation_date = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long creation_date_msec = creation_date.getTime();
        if (mSharedPreferences.getBoolean("temp_scale", false)) {
            java.lang.String tempinFer = Constant.convertCelciusToFerenhit(rate);
            insertCsvFile(0, date, rate + "/" + tempinFer +"/"+ cuffed, creation_date_msec);
            Constant.temperatureF = tempinFer;
        } else {
            java.lang.String tempinFer = Constant.convertCelciusToFerenhit(rate);
            insertCsvFile(0, date, rate +"/"+ tempinFer + "/"+cuffed, creation_date_msec);
            Constant.temperatureF = tempinFer;
        }

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", 0);
        int fwescalationsec = mSharedPreferences.getInt("fwescalationsec", 5000);

        int fwsnoozesec = mSharedPreferences.getInt("fwsnoozesec", 5000);

        boolean fwescalation = mSharedPreferences.getBoolean("fwescalation", false);
        boolean fwsnooze = mSharedPreferences.getBoolean("fwsnooze", false);
        Float min = mSharedPreferences.getFloat("fwmin", 28.0f);
        Float max = mSharedPreferences.getFloat("fwmax", 40.0f);

        if (Float.parseFloat(rate) < min) {
            Log.d("temp_less",rate);
        } else if (Float.parseFloat(rate) > max) {
            Log.d("temp_high",rate);
        }

    }

public static Activity activity;

public static ImageView ivBatteryLevel;


    public static TextView txtRpmData;
    public static TextView txtRpmTime;
    public static TextView txtTemperatureScale;



}
