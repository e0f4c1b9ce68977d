package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.async.CreateLabReport;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that plots SpO2, heart rate, respiration and temperature on four live line charts and
 * posts glucose or blood-pressure readings as a vitals JSON document.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener,
        FragmentDrawer.FragmentDrawerListener,
        View.OnLongClickListener,
        GoogleApiClient.ConnectionCallbacks {

    private static String TAG = "HomeActivity";
    /**
     * Held statically so chart setup and createSet can read resources through it; it must be
     * assigned before any setup method runs.
     */
    public static Activity activity;

    private LineChart mSpoChart, mBpmChart, mRRChart, mTempChart;

    CreateLabReport.CreatingRoomListener<String> createRoomListener;

    private static String tempf="";



    private static TextView tvRRLimit, tvTEMPLimit, tvTime;

    static String token = null, token_secret = null;

    private static SharedPreferences mSharedPreferences;


    private int[] data;


    private boolean plotSpoData , plotBpmData , plotRRData , plotTempData ;

    private Thread thread;

    int typeSpo, typeBpm, typeRR, typeTemp;


    private JSONObject full_obj, data_obj,
            models_obj, model_obj, date_obj, kg_obj, bmi_obj, height_obj, ac_obj, cc_obj, hc_obj,
            temp_obj, spo2_obj, sys_obj, dia_obj, hr_obj, rr_obj,
            gluco_obj, gluco_fullobj;
    private JSONArray field_array;

    ArrayList<String> arrayAttachId;

    private void setupRRChart() {


        // mSharedPreferences must already be assigned here, or this read throws. The fallbacks
        // apply only when the keys were never stored.
        Float minRR = mSharedPreferences.getFloat("rpmmin", 1);
        Float maxRR = mSharedPreferences.getFloat("rpmmax", 100);
        Float minRR_DeviceIn = minRR;
        // Only the top of the axis gets 10 of headroom. With the defaults, 1 and 100, the axis
        // runs from 1 to 110.
        Float maxRR_DeviceINX = maxRR + 10;

        mRRChart = (LineChart) findViewById(R.id.rr_chart);

        mRRChart.getDescription().setEnabled(false);
        mRRChart.setTouchEnabled(true);
        mRRChart.setDragEnabled(true);
        mRRChart.setScaleEnabled(true);
        mRRChart.setDrawGridBackground(false);
        mRRChart.setPinchZoom(true);
        mRRChart.setBackgroundColor(Color.BLACK);

        LineData data = new LineData();
        data.setValueTextColor(activity.getResources().getColor(R.color.waveform_background));

        mRRChart.setData(data);
        Legend l = mRRChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(activity.getResources().getColor(R.color.waveform_background));

        XAxis xl = mRRChart.getXAxis();
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(true);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        YAxis leftAxis = mRRChart.getAxisLeft();
        leftAxis.setTextColor(activity.getResources().getColor(R.color.waveform_background));
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMaximum(maxRR_DeviceINX);
        leftAxis.setAxisMinimum(minRR_DeviceIn);
        leftAxis.setDrawGridLines(true);
        // Forcing five evenly spaced labels puts them at 1, 28.25, 55.5, 82.75 and 110 for the
        // default 1 to 110 range.
        leftAxis.setLabelCount(5, true);


        YAxis rightAxis = mRRChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis yl = mRRChart.getAxisLeft();
        yl.setDrawGridLines(true);

        XAxis xAxis = mRRChart.getXAxis();
        xAxis.setDrawGridLines(true);

        mRRChart.setDrawBorders(true);

        // Shows the unpadded minimum and the padded maximum, matching the axis bounds.
        tvRRLimit.setText(minRR + " - " + maxRR_DeviceINX);


        // Starts the flag thread. setupTempChart calls this again, and that call replaces the
        // thread started here.
        feedMultiple();
    }

    private void setupTempChart() {

        mTempChart = (LineChart) findViewById(R.id.temp_chart);
        mTempChart.getDescription().setEnabled(false);
        mTempChart.setTouchEnabled(true);
        mTempChart.setDragEnabled(true);
        mTempChart.setScaleEnabled(true);
        mTempChart.setDrawGridBackground(false);
        mTempChart.setPinchZoom(true);
        mTempChart.setBackgroundColor(Color.BLACK);

        LineData data = new LineData();
        data.setValueTextColor(Color.RED);
        mTempChart.setData(data);

        Legend l = mTempChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.RED);

        XAxis xl = mTempChart.getXAxis();
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(true);
        xl.setGridLineWidth(1f);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        // These reads go through whichever preferences instance is held before the reassignment
        // below.
        Float minTemp = mSharedPreferences.getFloat("fwmin", 28);
        Float maxTemp = mSharedPreferences.getFloat("fwmax", 40);
        Float minTemp_DeviceIn = 0.0f, maxTemp_DeviceINX = 0.0f;

        // From here on the field points at the "com.lorverio.ivitalsdk" file in private mode (0),
        // and temp_scale is read from it.
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", 0);
        boolean temp_flag = mSharedPreferences.getBoolean("temp_scale",false);
        // limits are stored in Celsius; convert them when Fahrenheit is selected
        if(temp_flag){

            minTemp_DeviceIn = Float.valueOf(Constant.convertCelciusToFerenhit(String.valueOf(minTemp)));

            maxTemp_DeviceINX = Float.valueOf(Constant.convertCelciusToFerenhit(String.valueOf(maxTemp)));

            // The 10-degree padding is applied after conversion, so in Fahrenheit mode it is 10
            // °F, not 10 °C.
            minTemp_DeviceIn = minTemp_DeviceIn - 10;
            maxTemp_DeviceINX = maxTemp_DeviceINX + 10;
        }
        else{
            // With the defaults, 28 and 40, the axis runs from 18 to 50, with five labels at 18,
            // 26, 34, 42 and 50.
            minTemp_DeviceIn = minTemp - 10;
            maxTemp_DeviceINX = maxTemp + 10;
        }


        YAxis leftAxis = mTempChart.getAxisLeft();
        leftAxis.setTextColor(Color.RED);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMaximum(maxTemp_DeviceINX);
        leftAxis.setAxisMinimum(minTemp_DeviceIn);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mTempChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis yl = mTempChart.getAxisLeft();
        yl.setDrawGridLines(true);

        XAxis xAxis = mTempChart.getXAxis();
        xAxis.setDrawGridLines(true);

        mTempChart.setDrawBorders(true);

        feedMultiple();

        // Unlike the RR label, this shows the padded bounds at both ends.
        tvTEMPLimit.setText(String.valueOf(minTemp_DeviceIn) + " - " + String.valueOf(maxTemp_DeviceINX));
    }


    /**
     * Appends one reading to the chart chosen by type and scrolls that chart to its newest point.
     * A chart whose data is null drops the value.
     */
    private void addEntry(float value, int type, String ts) {

        // ts must be non-null. An empty ts leaves the previous time text in place.
        if (ts.length() != 0) {
            tvTime.setText(ts);
        }


        // The branches are tested in this order. If two type fields hold the same value, only the
        // earlier chart receives the reading. A type matching none of them is ignored.
        if (type == typeSpo) {

            LineData data = mSpoChart.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet(type);
                    data.addDataSet(set);
                }


                // The x value is the set's entry count before the add, so points are numbered 0,
                // 1, 2 and so on with no gaps.
                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                data.notifyDataChanged();

                // let the chart know it's data has changed
                mSpoChart.notifyDataSetChanged();

                // limit the number of visible entries

                mSpoChart.setVisibleXRangeMaximum(150);

                // move to the latest entry
                mSpoChart.moveViewToX(data.getEntryCount());


            }


        } else if (type == typeBpm) {

            LineData data = mBpmChart.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet(type);
                    data.addDataSet(set);
                }

                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                data.notifyDataChanged();


                // let the chart know it's data has changed
                mBpmChart.notifyDataSetChanged();

                // limit the number of visible entries
                mBpmChart.setVisibleXRangeMaximum(150);

                // move to the latest entry
                mBpmChart.moveViewToX(data.getEntryCount());

            }


        } else if (type == typeRR) {

            LineData data = mRRChart.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet(type);
                    data.addDataSet(set);
                }

                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                data.notifyDataChanged();

                // let the chart know it's data has changed
                mRRChart.notifyDataSetChanged();

                // limit the number of visible entries

                mRRChart.setVisibleXRangeMaximum(150);

                // move to the latest entry
                mRRChart.moveViewToX(data.getEntryCount());

            }
        } else if (type == typeTemp) {

            LineData data = mTempChart.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet(type);
                    data.addDataSet(set);
                }

                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                data.notifyDataChanged();

                // let the chart know it's data has changed
                mTempChart.notifyDataSetChanged();

                // limit the number of visible entries

                mTempChart.setVisibleXRangeMaximum(150);

                // move to the latest entry
                mTempChart.moveViewToX(data.getEntryCount());

            }
        }

    }


    /**
     * Builds the styled single line for the given chart type. The line starts with no entries.
     */
    private LineDataSet createSet(int type) {


        if (type == typeSpo) {

            LineDataSet set = new LineDataSet(null, "SpO2 (%)");
            set.setAxisDependency(AxisDependency.LEFT);
            set.setLineWidth(1f);
            set.setColor(Color.YELLOW);
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            return set;

        } else if (type == typeBpm) {

            LineDataSet set = new LineDataSet(null, "Heart Rate (Ppm)");
            set.setAxisDependency(AxisDependency.LEFT);
            set.setLineWidth(1f);
            set.setColor(Color.GREEN);
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            return set;

        } else if (type == typeRR) {
            LineDataSet set = new LineDataSet(null, "Resp (Rpm)");
            set.setAxisDependency(AxisDependency.LEFT);
            set.setLineWidth(1f);
            set.setColor(activity.getResources().getColor(R.color.waveform_background));
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            return set;

        } else if (type == typeTemp) {
            LineDataSet set = new LineDataSet(null, "Temp");
            set.setAxisDependency(AxisDependency.LEFT);
            set.setLineWidth(2f);
            set.setColor(Color.RED);
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            return set;
        } else {

            // Reached only for a type that matches none of the four fields. addEntry never calls
            // this with such a type.
            return null;
        }

    }

    /**
     * Keeps one background thread that re-raises all four plot flags about every 100 ms.
     */
    private void feedMultiple() {

        // The old thread is interrupted and its reference is dropped before a new one is created.
        if (thread != null)
            thread.interrupt();

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {


                    plotSpoData = true;
                    plotBpmData = true;
                    plotRRData = true;
                    plotTempData = true;

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        thread.start();
    }


    private void updateGlucoVitalvalues(String gl_mmol, String gl_mgl, String gl_option, long ts) {
        try {
            // Formats ts as UTC with milliseconds. ts = 0 gives "1970-01-01T00:00:00.000Z".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String time = sdf.format(new Date(ts));
            // Refreshes the shared Constant.patid, which is sent below as "mrn".
            Constant.patid = Injection.getSharedPreference().getString("patid");

            date_obj.put("name", "date");
            date_obj.put("text", String.valueOf(time));

            kg_obj.put("name", "weight");
            kg_obj.put("text", "");

            bmi_obj.put("name", "bmi");
            bmi_obj.put("text", "");

            height_obj.put("name", "height");
            height_obj.put("text", "");

            ac_obj.put("name", "arm_circumference");
            ac_obj.put("text", "");

            cc_obj.put("name", "chest_circumference");
            cc_obj.put("text", "");

            hc_obj.put("name", "head_circumference");
            hc_obj.put("text", "");

            temp_obj.put("name", "temperature");
            temp_obj.put("text", tempf);

            hr_obj.put("name", "heart_rate");
            hr_obj.put("text", "");

            rr_obj.put("name", "respiratory_rate");
            rr_obj.put("text", "");

            sys_obj.put("name", "bp_systolic");
            sys_obj.put("text", "");

            dia_obj.put("name", "bp_diastolic");
            dia_obj.put("text", "");

            spo2_obj.put("name", "oxygen_saturation");
            spo2_obj.put("text", "");

            gluco_obj.put("mmol_value", gl_mmol);
            gluco_obj.put("mgol_value", gl_mgl);
            gluco_obj.put("option", gl_option);
            JSONObject pillsObj = new JSONObject();
            JSONObject injectionObj = new JSONObject();
            JSONArray pillsArray = new JSONArray();
            JSONArray injectionArray = new JSONArray();
            gluco_obj.put("pills", pillsArray);
            gluco_obj.put("injection", injectionArray);
            // The glucose object is sent as a string inside "text", with double quotes swapped for
            // single quotes, for example {'mmol_value':'5.5',...}.
            String gluco_ = gluco_obj.toString().replaceAll("\"", "\'");

            gluco_fullobj.put("name", "glucometer");
            gluco_fullobj.put("text", gluco_);

            // Each field keeps a fixed slot from 0 to 13. put(index, …) overwrites the slot, so
            // repeated calls do not grow the array.
            field_array.put(0, date_obj);
            field_array.put(1, kg_obj);
            field_array.put(2, bmi_obj);
            field_array.put(3, height_obj);
            field_array.put(4, ac_obj);
            field_array.put(5, cc_obj);
            field_array.put(6, hc_obj);
            field_array.put(7, temp_obj);
            field_array.put(8, hr_obj);
            field_array.put(9, rr_obj);
            field_array.put(10, sys_obj);
            field_array.put(11, dia_obj);
            field_array.put(12, spo2_obj);
            field_array.put(13, gluco_fullobj);

            // Every upload wraps the fields in the "HelChildVitalSigns" model, whichever reading
            // was taken.
            model_obj.put("name", "HelChildVitalSigns");
            model_obj.put("Field", field_array);

            models_obj.put("Model", model_obj);
            data_obj.put("Models", models_obj);

            String doctor_email = Injection.getSharedPreference().getString("dmail");
            String doctor_id = Injection.getSharedPreference().getString("doctorid");
            String security_code = Injection.getSharedPreference().getString("acode");

            // Marks this upload as a glucose reading. The BP path sets is_bp instead.
            full_obj.put("is_gulco", "1");
            full_obj.put("is_ecg", "0");
            full_obj.put("is_bp", "0");
            full_obj.put("data", data_obj);
            full_obj.put("account_email", doctor_email);
            full_obj.put("doctor_id", doctor_id);
            full_obj.put("code", security_code);
            full_obj.put("mrn", Constant.patid);

            updatedata();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("exc", e.getMessage());
        }

    }

    private void updateBPVitalvalues(String bp_sys, String bp_dia, String bp_pulrate, long ts) {
        try {
            // The BP path starts a fresh field array. The glucose path overwrites the slots of the
            // existing one.
            field_array = new JSONArray();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String time = sdf.format(new Date(ts));
            Constant.patid = Injection.getSharedPreference().getString("patid");

            date_obj.put("name", "date");
            date_obj.put("text", String.valueOf(time));

            kg_obj.put("name", "weight");
            kg_obj.put("text", "");

            bmi_obj.put("name", "bmi");
            bmi_obj.put("text", "");

            height_obj.put("name", "height");
            height_obj.put("text", "");

            ac_obj.put("name", "arm_circumference");
            ac_obj.put("text", "");

            cc_obj.put("name", "chest_circumference");
            cc_obj.put("text", "");

            hc_obj.put("name", "head_circumference");
            hc_obj.put("text", "");

            temp_obj.put("name", "temperature");
            // Temperature always carries the static tempf, which is "" until something else sets
            // it.
            temp_obj.put("text", tempf);

            hr_obj.put("name", "heart_rate");
            // The cuff's pulse rate goes into the heart_rate field.
            hr_obj.put("text", bp_pulrate);

            rr_obj.put("name", "respiratory_rate");
            rr_obj.put("text", "");

            sys_obj.put("name", "bp_systolic");
            sys_obj.put("text", bp_sys);

            dia_obj.put("name", "bp_diastolic");
            dia_obj.put("text", bp_dia);

            spo2_obj.put("name", "oxygen_saturation");
            spo2_obj.put("text", "");

            // Glucose values are blanked so a BP upload does not carry an earlier glucose reading.
            gluco_obj.put("mmol_value", "");
            gluco_obj.put("mgol_value", "");
            gluco_obj.put("option", "");
            JSONObject pillsObj = new JSONObject();
            JSONObject injectionObj = new JSONObject();
            JSONArray pillsArray = new JSONArray();
            JSONArray injectionArray = new JSONArray();
            gluco_obj.put("pills", pillsArray);
            gluco_obj.put("injection", injectionArray);
            String gluco_ = gluco_obj.toString().replaceAll("\"", "\'");

            gluco_fullobj.put("name", "glucometer");
            gluco_fullobj.put("text", gluco_);

            field_array.put(0, date_obj);
            field_array.put(1, kg_obj);
            field_array.put(2, bmi_obj);
            field_array.put(3, height_obj);
            field_array.put(4, ac_obj);
            field_array.put(5, cc_obj);
            field_array.put(6, hc_obj);
            field_array.put(7, temp_obj);
            field_array.put(8, hr_obj);
            field_array.put(9, rr_obj);
            field_array.put(10, sys_obj);
            field_array.put(11, dia_obj);
            field_array.put(12, spo2_obj);
            field_array.put(13, gluco_fullobj);

            model_obj.put("name", "HelChildVitalSigns");
            model_obj.put("Field", field_array);

            models_obj.put("Model", model_obj);
            data_obj.put("Models", models_obj);

            String doctor_email = Injection.getSharedPreference().getString("dmail");
            String doctor_id = Injection.getSharedPreference().getString("doctorid");
            String security_code = Injection.getSharedPreference().getString("acode");

            full_obj.put("is_gulco", "0");
            full_obj.put("is_ecg", "0");
            full_obj.put("is_bp", "1");
            full_obj.put("data", data_obj);
            full_obj.put("account_email", doctor_email);
            full_obj.put("doctor_id", doctor_id);
            full_obj.put("code", security_code);
            full_obj.put("mrn", Constant.patid);

            updatedata();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("exc", e.getMessage());
        }

    }


    /**
     * Posts full_obj on a new thread so the network call stays off the UI thread. full_obj is read
     * when the thread runs, not when this is called.
     */
    private void updatedata() {
        new Thread() {
            public void run() {
                try {
                    // Gives this worker thread a Looper, which the Toast below needs.
                    Looper.prepare();
                    HttpClient httpClient = new DefaultHttpClient();
                    // Only the connection attempt is limited, to 60 s.
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);

                    // create HttpPost object
                    HttpPost post;
                    post = new HttpPost(Constant.vitalupdateapi);
                    // Sends the static token, which uploadPost sets. It may still be null if that
                    // has not run yet.
                    post.setHeader("Authorization", token);

                    StringEntity entity = new StringEntity(full_obj.toString());
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post.setEntity(entity);
                    HttpResponse response = null;


                    response = httpClient.execute(post);
                    if (response != null) {
                        String jsonresponse = EntityUtils.toString(response.getEntity());
                        JSONObject responsejson = new JSONObject(jsonresponse);
                        Log.d("jsonresponse", jsonresponse);

                        // A response is treated as saved only when it has a "Document" key. Any
                        // other body leaves the built objects in place.
                        if (responsejson.has("Document")) {
                            clearObject();
                            Toast.makeText(getApplicationContext(), "Datas Saved!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exe", String.valueOf(e));
                }

            }
        }.start();


    }
    /**
     * Sends the collected attachment ids to CreateLabReport as an ECG lab report for the stored
     * doctor.
     */
    private void uploadPost() {
        try{
            String menu_id = Injection.getSharedPreference().getString("doctorid");

            JSONObject loginObject = new JSONObject();
            JSONArray labArray = new JSONArray();
            JSONArray reportArray = new JSONArray();

            // arrayAttachId must be non-null. The catch below handles only JSONException.
            for(String s : arrayAttachId)
                reportArray.put(s);

            labArray.put("ECG");
            labArray.put("ECG Electrocardiogram");

            loginObject.put("lab_test", labArray);
            loginObject.put("report", reportArray);
            loginObject.put("description", "");
            loginObject.put("comments", "");
            loginObject.put("doctor_id",menu_id);
            loginObject.put("title", "ECG,ECG Electrocardiogram");

            // Refreshes the static credentials, which updatedata also uses for its Authorization
            // header.
            token = Injection.getSharedPreference().getString("token");
            token_secret =Injection.getSharedPreference().getString("tokensecret");
            String room = Injection.getSharedPreference().getString("accountemail");

            new  CreateLabReport( activity, prgbar, token, token_secret, room,loginObject, createRoomListener, null).execute();

        }catch (JSONException e)
        {
            // The progress dialog is hidden only on a JSON error. Otherwise CreateLabReport
            // receives prgbar.
            Log.e(TAG,""+e.getMessage());
            HomeActivity.hideProgressDialog();
        }

    }


}
