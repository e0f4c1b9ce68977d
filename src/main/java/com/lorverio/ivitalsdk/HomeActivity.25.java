package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.picker.CurrentDatePickerFragment;
import com.lorverio.ivitalsdk.utilities.RadioGridGroup;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen activity. It hosts the manual glucose and blood-pressure entry dialogs, sensor
 * registration and the live SpO2 and pulse charts.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, GoogleApiClient.ConnectionCallbacks, View.OnLongClickListener {

    public static Activity activity;
    private static SharedPreferences mSharedPreferences;
    private static TextView tvBPMLimit, tvSPOLimit, tvBGMUnit, tvLandBGMValue, tvLandBGMUnit;
    public static TextView tvBGM;
    public static TextView tvBPDiastolic;
    public static TextView tvBPSystolic;
    private TextView tvBPSys;
    private TextView tvBPDia;
    private LineChart mBpmChart;
    private LineChart mSpoChart;
    private static AlertDialog bgmDialog = null;
    public static Button btnDate = null;
    public static Button btnTime = null;
    private static AlertDialog bpDialog = null;

    /**
     * Opens the manual glucose dialog, prefilled with the reading in the unit chosen by the
     * "BGMUnit" preference. A save appends a type-5 CSV record and, if the patient is registered,
     * pushes the value to the cloud.
     */
    public void showBGMManualDialog(Activity a, final String mmolval, String mgcval, long milliseconds) {
        createCsvFile(5);

        // Single-element array so the anonymous listeners below can assign the chosen meal-slot
        // label.
        final String[] selectedTime = {""};

        AlertDialog.Builder regbuilder = new AlertDialog.Builder(a);
        View registerView = a.getLayoutInflater().inflate(R.layout.glucodata_dialog, null);
        regbuilder.setView(registerView);
        Date d = new Date(milliseconds);
        System.out.println("Current time => " + d);
        // The date and time button texts use "dd-MM-yyyy" and "hh:mm a". saveValue joins them with
        // a space and parses them with "dd-MM-yyyy hh:mm a", so these patterns must stay in step.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(d);
        // Static and reassigned every time a dialog opens, so it always refers to the button of
        // the most recently built dialog. saveValue reads its text back.
        btnTime = (Button) registerView.findViewById(R.id.btn_time);
        ImageView btnBack = (ImageView) registerView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgmDialog.dismiss();
            }
        });
        String time = new SimpleDateFormat("hh:mm a").format(d);
        btnTime.setText(time);
        Log.d("time", time);

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });
        btnDate = (Button) registerView.findViewById(R.id.btn_date);
        btnDate.setText(date);
        final Button button = (Button) registerView.findViewById(R.id.btn_save);
        final EditText etGlocoData = (EditText) registerView.findViewById(R.id.et_sugarreading);
        final TextView tvGlucoContent = (TextView) registerView.findViewById(R.id.tv_sugarreadingunit);

        final RadioGridGroup radioGridGroup = (RadioGridGroup) registerView.findViewById(R.id.rg_selecttime);
        // Fasting is preselected, so a save normally finds one of the seven meal slots checked.
        radioGridGroup.check(R.id.rb_fasting);

        bgmDialog = regbuilder.create();
        bgmDialog.setCancelable(true);
        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    DialogFragment datefragment = CurrentDatePickerFragment.newInstance(Constant.date_need, 4);
                    datefragment.show(getSupportFragmentManager(), "datefragment");
                } catch (Exception e) {

                }
            }
        });


        // Chooses which of the two prefilled strings appears, with its unit label. The other
        // string is not shown.
        boolean isMgdl = Injection.getSharedPreference().getBoolean("BGMUnit");
        if (isMgdl == true) {
            etGlocoData.setText(mgcval);
            tvGlucoContent.setText(a.getResources().getString(R.string.mgdl));
        } else if (isMgdl == false) {
            etGlocoData.setText(mmolval);
            tvGlucoContent.setText(a.getResources().getString(R.string.mmol));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String glvalue = etGlocoData.getText().toString();
                if (glvalue.length() != 0) {
                    // The unit is read again at save time, so the typed value is taken in whatever
                    // unit is set when Save is pressed.
                    boolean isMgdl = Injection.getSharedPreference().getBoolean("BGMUnit");
                    double val = Double.parseDouble(glvalue);
                    // The home tiles are filled before the range check, so they show the entered
                    // value even when the check below rejects it and nothing is saved.
                    tvBGM.setVisibility(View.VISIBLE);
                    tvBGMUnit.setVisibility(View.VISIBLE);
                    tvLandBGMValue.setVisibility(View.VISIBLE);
                    tvLandBGMUnit.setVisibility(View.VISIBLE);

                    if (isMgdl == false) {
                        double mmol = Double.parseDouble(glvalue);
                        String mmolvalue = String.valueOf(new DecimalFormat("##.##").format(mmol));
                        // 18.0182 converts mmol/L to mg/dL. For example, 5.5 mmol/L gives 99.1001,
                        // which "##.##" shows as "99.1". The pattern limits the fraction to two
                        // digits, but the integer part to none.
                        String mgdlvalue = String.valueOf(new DecimalFormat("##.##").format(mmol * 18.0182));
                        tvBGM.setText(mmolvalue);
                        tvBGMUnit.setText(a.getResources().getString(R.string.mmol));
                        tvLandBGMValue.setText(mmolvalue);
                        tvLandBGMUnit.setText("BGM (" + a.getResources().getString(R.string.mmol) + ")");

                        // In mmol/L, only an upper bound of 35.0 applies. Any value up to 35.0,
                        // zero included, is saved.
                        if (val > 35.0) {
                            etGlocoData.setError("Please enter valid value");
                        } else {
                            saveValue(glvalue, isMgdl);
                        }


                    } else if (isMgdl == true) {

                        double mgdl = Double.parseDouble(glvalue);

                        String mmolvalue = String.valueOf(new DecimalFormat("##.##").format(mgdl / 18.0182));
                        String mgdlvalue = String.valueOf(new DecimalFormat("##.##").format(mgdl));
                        tvBGM.setText(mgdlvalue);
                        tvBGMUnit.setText(a.getResources().getString(R.string.mgdl));
                        tvLandBGMValue.setText(mgdlvalue);

                        tvLandBGMUnit.setText("BGM (" + a.getResources().getString(R.string.mgdl) + ")");

                        // In mg/dL, 40 to 600 inclusive is accepted. The two unit paths do not use
                        // matching limits: 35 mmol/L is about 630.6 mg/dL, and 40 mg/dL is about
                        // 2.22 mmol/L.
                        if (val > 600) {
                            etGlocoData.setError("Please enter valid value");
                        } else if (val < 40) {
                            etGlocoData.setError("Please enter valid value");
                        } else {
                            saveValue(glvalue, isMgdl);
                        }
                    }

                } else {
                    Toast.makeText(a, "Please enter value to save!! ", Toast.LENGTH_SHORT).show();
                }
            }

            // Works out both units again from the typed text and records them as "mmol/mgdl/slot".
            // For example, 100 mg/dL is stored as "5.55/100/" followed by the slot label.
            private void saveValue(String glvalue, boolean isMgdl) {
                String mmolVal = null;
                String mgdlVal = null;

                if (isMgdl == false) {
                    double mmol = Double.parseDouble(glvalue);

                    mmolVal = String.valueOf(new DecimalFormat("##.##").format(mmol));
                    mgdlVal = String.valueOf(new DecimalFormat("##.##").format(mmol * 18.0182));

                } else if (isMgdl == true) {

                    double mgdl = Double.parseDouble(glvalue);

                    mmolVal = String.valueOf(new DecimalFormat("##.##").format(mgdl / 18.0182));
                    mgdlVal = String.valueOf(new DecimalFormat("##.##").format(mgdl));

                }
                int selectedId = radioGridGroup.getCheckedRadioButtonId();
                if (selectedId == R.id.rb_fasting) {
                    selectedTime[0] = a.getResources().getString(R.string.fasting);
                } else if (selectedId == R.id.rb_postbf) {
                    selectedTime[0] = a.getResources().getString(R.string.postbf);
                } else if (selectedId == R.id.rb_prelunch) {
                    selectedTime[0] = a.getResources().getString(R.string.prelunch);
                } else if (selectedId == R.id.rb_postlunch) {
                    selectedTime[0] = a.getResources().getString(R.string.postlunch);
                } else if (selectedId == R.id.rb_predinner) {
                    selectedTime[0] = a.getResources().getString(R.string.predinner);
                } else if (selectedId == R.id.rb_postdinner) {
                    selectedTime[0] = a.getResources().getString(R.string.postdinner);
                } else if (selectedId == R.id.rb_random) {
                    selectedTime[0] = a.getResources().getString(R.string.random);
                }
                Log.d("selectedtime", selectedTime[0]);
                // The timestamp comes from the date and time buttons, not the clock, so a date or
                // time picked in the dialog is what gets recorded.
                String dt = btnDate.getText().toString() + " " + btnTime.getText().toString();
                SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                Date d = null;
                try {
                    d = f.parse(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("vale_txt", String.valueOf(e));
                }
                // The parsed time has minute precision, so the seconds in this string are always
                // "00". A failed parse leaves d null, and then both this line and getTime below
                // throw.
                String curtym = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(d);
                long newmillis = d.getTime();
                insertCsvFile(5, curtym, mmolVal + "/" + mgdlVal + "/" + selectedTime[0], newmillis);

                // The CSV record is always written. The cloud update runs only when the "patreg"
                // flag is set.
                boolean isPatientRegistered = Injection.getSharedPreference().getBoolean("patreg");
                if (isPatientRegistered)
                    updateGlucoVitalvalues(mmolVal, mgdlVal, selectedTime[0], newmillis);
                // Reached only after a successful save. An out-of-range value leaves the dialog
                // open with the field error shown.
                bgmDialog.dismiss();
                Toast.makeText(a, "Saved Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        // Back dismisses the dialog. Returning false still lets the default key handling run.
        bgmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bgmDialog.dismiss();
                }
                return false;
            }
        });
        bgmDialog.show();

    }

    /**
     * Opens the blood-pressure dialog, prefilled with systolic, diastolic and heart-rate values.
     * Saving checks only that each field is non-empty; no numeric range is checked.
     */
    public void showBPDialog(Activity a, final String systolic, final String diastolic, final String hrval, long milliseonds) {
        createCsvFile(6);
        final String[] selectedTime = {""};
        AlertDialog.Builder regbuilder = new AlertDialog.Builder(a);
        View registerView = a.getLayoutInflater().inflate(R.layout.bpdata_dialog, null);
        regbuilder.setView(registerView);
        Date d = new Date(milliseonds);
        System.out.println("Current time => " + d);
        String date = new SimpleDateFormat("dd-MM-yyyy").format(d);
        btnTime = (Button) registerView.findViewById(R.id.btn_time);
        ImageView btnBack = (ImageView) registerView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bpDialog.dismiss();
            }
        });
        String time = new SimpleDateFormat("hh:mm a").format(d);
        btnTime.setText(time);
        Log.d("time", time);
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });
        btnDate = (Button) registerView.findViewById(R.id.btn_date);
        btnDate.setText(date);
        final Button button = (Button) registerView.findViewById(R.id.btn_save);
        final EditText etSysdata = (EditText) registerView.findViewById(R.id.et_sys);
        TextView tvSysdata = (TextView) registerView.findViewById(R.id.tv_sysreading);
        final EditText etDiadata = (EditText) registerView.findViewById(R.id.et_dia);
        final EditText etHrdata = (EditText) registerView.findViewById(R.id.et_hr);

        etSysdata.setText(systolic);
        etDiadata.setText(diastolic);
        etHrdata.setText(hrval);

        bpDialog = regbuilder.create();
        bpDialog.setCancelable(true);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DialogFragment datefragment = CurrentDatePickerFragment.newInstance(Constant.date_need, 4);


                    datefragment.show(getSupportFragmentManager(), "datefragment");
                } catch (Exception e) {

                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sysval = etSysdata.getText().toString();
                String diaval = etDiadata.getText().toString();
                String hrvalue = etHrdata.getText().toString();
                if (sysval.length() != 0) {
                    if (diaval.length() != 0) {
                        if (hrvalue.length() != 0) {

                            // This dialog stamps the record with the current time, so the date and
                            // time buttons shown in it do not affect what is saved.
                            String newmillis = BaseActivity.getCurrentMillies();

                            // A type-6 CSV record is stored as "systolic/diastolic/heartrate".
                            insertCsvFile(6, BaseActivity.getCurrentTime(Long.parseLong(newmillis)), sysval + "/" + diaval + "/" + hrvalue, Long.parseLong(newmillis));
                            boolean isPatientRegistered = Injection.getSharedPreference().getBoolean("patreg");

                            if (isPatientRegistered) {
                                updateBPVitalvalues(sysval, diaval, hrvalue, Long.parseLong(newmillis));
                                // The home BP tiles are updated only when the patient is
                                // registered and the screen is in landscape.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    tvBPDiastolic.setText(diaval);
                                    tvBPSystolic.setText(sysval);
                                    tvBPSys.setVisibility(View.VISIBLE);
                                    tvBPDia.setVisibility(View.VISIBLE);
                                }
                            }
                            bpDialog.dismiss();
                            Toast.makeText(a, "Saved Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(a, "Please enter Heart Rate value!! ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(a, "Please enter Diastolic value!! ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(a, "Please enter Systolic value!! ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bpDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bpDialog.dismiss();
                }
                return false;
            }
        });
        bpDialog.show();


    }

    /**
     * Registers a sensor with the server on a worker thread. Whatever the reply says, a parsed
     * response dismisses the progress dialog and then calls updateLocationtoCloud.
     */
    private void registerSensor(String sensormacid, String sensormacversion, String accesscode, String vendorid, String userid, final String sensortype) {
        new Thread() {
            public void run() {
                try {
                    // Toast.makeText throws on a thread without a Looper. This prepares one for
                    // this worker thread.
                    Looper.prepare();
                    HttpClient client = new DefaultHttpClient();
                    // Only a 60-second connect timeout is set; reading the response has no timeout
                    // here.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
                    // Only spaces in the MAC id and vendor id are escaped as %20. The other
                    // parameters go into the query string as given.
                    String requestregistersensor = Constant.baseurl + Constant.registersensor + sensormacid.replace(" ", "%20") + "&mac_version="
                            + sensormacversion + "&c_code=" + accesscode + "&v_id=" + vendorid.replace(" ", "%20") + "&pid=" + String.valueOf(userid) + "&ctype=" + sensortype;

                    Log.d("sensorregapi", requestregistersensor);
                    HttpResponse response = client.execute(new HttpGet(requestregistersensor));
                    if (response != null) {
                        final String jsonString = EntityUtils.toString(response.getEntity());
                        Log.d("sensorjsonresponse", jsonString);
                        // Expects {"sensor":[{"success":..,"message":..}]} and reads only the
                        // first array element. A missing key or an empty array throws into the
                        // catch below.
                        final JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("sensor");
                        final JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String sucess = jsonObject.getString("success");
                        final String message = jsonObject.getString("message");
                        // Both outcomes show the server message and continue in the same way. Only
                        // the message text differs.
                        if (sucess.equals("1")) {

                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            prgbar.dismiss();
                            updateLocationtoCloud();
                        } else {

                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            prgbar.dismiss();
                            updateLocationtoCloud();
                        }
                    }
                } catch (Exception e) {
                    Log.d("exception", String.valueOf(e));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseActivity.prgbar != null && prgbar.isShowing()) {
                                prgbar.dismiss();
                                showSnackBar("Try Again!!");
                            }
                        }
                    });

                }
            }
        }.start();


    }

    /**
     * Builds the SpO2 chart. The Y range comes from the "spomin" and "spomax" preferences, which
     * default to 50 and 100. The minimum is lowered by 10 and the maximum is kept, so the defaults
     * give 40 to 100.
     */
    private void setupSPOChart() {

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        float spo2Min = mSharedPreferences.getFloat("spomin", (float) 50.0);
        float spo2Max = mSharedPreferences.getFloat("spomax", (float) 100.0);

        float axismin = spo2Min - 10;
        float axismax = spo2Max;

        mSpoChart = (LineChart) findViewById(R.id.spo_chart);
        mSpoChart.getDescription().setEnabled(false);
        mSpoChart.setTouchEnabled(true);
        mSpoChart.setDragEnabled(true);
        mSpoChart.setScaleEnabled(true);
        mSpoChart.setDrawGridBackground(false);
        mSpoChart.setPinchZoom(true);
        mSpoChart.setBackgroundColor(Color.BLACK);

        LineData data = new LineData();
        data.setValueTextColor(Color.YELLOW);
        // The chart starts with an empty LineData.
        mSpoChart.setData(data);

        Legend l = mSpoChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.YELLOW);

        XAxis xl = mSpoChart.getXAxis();
        // Black labels on the black chart background make the X-axis labels invisible.
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(false);
        xl.setGridLineWidth(1f);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        YAxis leftAxis = mSpoChart.getAxisLeft();
        leftAxis.setTextColor(Color.YELLOW);
        leftAxis.setAxisMaximum(axismax);
        leftAxis.setAxisMinimum(axismin);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(1f);
        // Uses the static activity field, which must already be set when this runs.
        leftAxis.setGridColor(activity.getResources().getColor(R.color.ltgrey));
        // Forcing 5 labels spaces them evenly from minimum to maximum. For example, 40 to 100
        // gives 40, 55, 70, 85 and 100.
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mSpoChart.getAxisRight();
        rightAxis.setEnabled(false);
        // Float concatenation shows the range as, for example, "40.0 - 100.0".
        tvSPOLimit.setText(axismin + " - " + axismax);
        feedMultiple();
    }

    /**
     * Builds the pulse chart. The "bpmmin" and "bpmmax" preferences default to 20 and 200 and are
     * padded by 10 on each side, so the defaults give 10 to 210.
     */
    private void setupBpmChart() {
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        float bpmMin = mSharedPreferences.getFloat("bpmmin", (float) 20.0);
        float bpmMax = mSharedPreferences.getFloat("bpmmax", (float) 200.0);
        float axismin = bpmMin - 10;
        float axismax = bpmMax + 10;

        mBpmChart = (LineChart) findViewById(R.id.bpm_chart);
        mBpmChart.getDescription().setEnabled(false);
        mBpmChart.setTouchEnabled(true);
        mBpmChart.setDragEnabled(true);
        mBpmChart.setScaleEnabled(true);
        mBpmChart.setDrawGridBackground(false);
        mBpmChart.setPinchZoom(true);
        mBpmChart.setBackgroundColor(Color.BLACK);

        LineData data = new LineData();
        data.setValueTextColor(Color.GREEN);
        mBpmChart.setData(data);

        Legend l = mBpmChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.GREEN);

        XAxis xl = mBpmChart.getXAxis();
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(true);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        YAxis leftAxis = mBpmChart.getAxisLeft();
        leftAxis.setTextColor(Color.GREEN);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMaximum(axismax);
        leftAxis.setAxisMinimum(axismin);
        leftAxis.setDrawGridLines(true);
        // With the default range, the five labels fall at 10, 60, 110, 160 and 210.
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mBpmChart.getAxisRight();
        rightAxis.setEnabled(false);

        mBpmChart.getAxisLeft().setDrawGridLines(true);
        mBpmChart.getXAxis().setDrawGridLines(true);
        mBpmChart.setDrawBorders(true);
        // With the defaults, this shows "10.0 - 210.0".
        tvBPMLimit.setText(axismin + " - " + axismax);

        feedMultiple();


    }

}
