/*
 * Shows one series of vital-sign readings from Constant.csvdatalist as a line chart and lets the
 * user share a picture of it. onCreate reads the patient details from preferences and the series
 * type, limits and file path from the intent extras, then shows a progress dialog and, after a 500
 * ms delay, starts PloatGraph, whose onPostExecute calls ploatGraph on the UI thread to set up the
 * axes and limit lines and load the entries through setData. The share button starts ExportGraph:
 * it captures lingraphview as a bitmap, writes it to a JPEG with saveimage, and opens a chooser
 * for the image plus the optional filepath file. Nearly all state is held in static fields
 * (activity, mChart, pd, type, min, max and the patient strings), so the static helpers and nested
 * tasks act on whichever instance ran onCreate last.
 */
package com.lorverio.ivitalsdk.graph;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.lorverio.ivitalsdk.Application;
import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.R;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.utilities.CircleTransform;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class LineGraphActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener, OnChartGestureListener,
        OnChartValueSelectedListener {
    /**
     * Series selector from the "type" extra: "0" temperature, "1" SpO2, "2" ppm, "3" rpm and "4"
     * ROX. It picks the title, the formatter, the fixed y range and the parsing branch in setData.
     * Any other value matches no branch, so those steps are skipped.
     */
    private static String type;
    private TextView txtGraphType;
    /**
     * Name of the preferences file that holds the "offsetc" and "offsetf" index values. onCreate
     * reads it directly through the application context.
     */
    private static final String NAME = "com.lorverio.ivitalsdk";
    /**
     * type_name is the short series code ("FW", "SPO", "PPM", "RPM" or "ROX") that saveimage puts
     * into the exported image's file name.
     */
    private static String dr_name = "", type_name = "";
    private static String pat_name = "";
    private static String pat_id = "";
    private static String pat_dob = "";
    private static String pat_sex = "";
    private static String gender = "";
    private static String pat_date = "";
    private static String pat_uhid = "";
    private static String bed_no = "";
    private static String android_id;
    private static String pat_age = "";
    /**
     * Path taken from the "filepath" extra. When it is non-empty, the file is added as a second
     * stream next to the graph image whenever a share intent is built.
     */
    private static String filepath = "";

    /**
     * Static handle to the running instance. ploatGraph, the share helpers and both AsyncTasks use
     * it for views, resources and runOnUiThread, so it must be set before any of them runs.
     */
    private static Activity activity;
    /**
     * Chart view, assigned only in ploatGraph. Code that touches it before the first plot has no
     * chart to work on.
     */
    private static LineChart mChart;
    private static LinearLayout lingraphview;
    /**
     * The share button. Its click handler starts ExportGraph, which saves the graph picture and
     * opens the share chooser.
     */
    private static Button btn_share;
    private Button btn_cancel;

    private RelativeLayout linlayProfile;
    private static TextView txtChildProfile, txtDoctorProfile;
    private static ImageView imgChildProfile;

    /**
     * One progress dialog shared by plotting and exporting. PloatGraph, ExportGraph.onPostExecute
     * and showAlert with type 1 dismiss it.
     */
    public static ProgressDialog pd;

    private static DataBaseAdapter db;
    /**
     * graphImage is set by ExportGraph.doInBackground to the JPEG just written.
     * ExportGraph.onPostExecute and showAlert type 1 read it to build the shared content URI.
     */
    private static File file, graphImage;
    private static String filename = "lorverio_vital";

    /**
     * Values for the upper and lower limit lines. For temperature in the Fahrenheit branch they
     * are the converted "min"/"max" extras; in every other case they are the extras as passed.
     */
    private static Float min, max;

    private long reference_timestamp;

    private static final String TAG = "Graph_file";
    private static int progressStatus = 0;

    /**
     * Seek bars whose changes call setData. setData ignores its two arguments, so moving them
     * rebuilds the same entries from Constant.csvdatalist.
     */
    private SeekBar mSeekBarX, mSeekBarY;
    private TextView tvX, tvY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is applied to the window before the layout is set, so the content
        // is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_linechart);

        // A VM policy built with no detect calls replaces the process-wide policy, so no
        // StrictMode VM checks stay active for the rest of the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The header views must be bound first because the patient details below are written
        // straight into them.
        findviewbyid();

        // Must come before pd is built and before PloatGraph runs, since both go through the
        // static activity reference.
        activity = this;

        // Patient fields are read from the shared preference wrapper as strings. pat_dob is
        // expected to hold an epoch value that Long.parseLong accepts.
        pat_name = Injection.getSharedPreference().getString("patname");
        pat_id = Injection.getSharedPreference().getString("patid");
        pat_dob = Injection.getSharedPreference().getString("patdob");
        pat_sex = Injection.getSharedPreference().getString("gen");
        pat_date = Injection.getSharedPreference().getString("patdate");
        dr_name = Injection.getSharedPreference().getString("slctdr");
        bed_no = Injection.getSharedPreference().getString("bedno");

        Log.d("file", filepath);

        if (Constant.checkPatientRegistered()) {
            // Gender mapping: "0" gives "Male" and every other value, including an empty string,
            // gives "Female".
            if (pat_sex.equals("0")) {
                gender = "Male";
            } else {
                gender = "Female";
            }

            Log.d("values", pat_name + " " + pat_sex + " " + pat_dob + " "
                    + pat_date + " " + pat_uhid + " " + bed_no + " " + pat_id);

            String txt_dob = "";

            // An empty date of birth leaves txt_dob empty. sdf_1.parse then throws ParseException,
            // which sends control to the catch block and leaves the age blank.
            if (pat_dob.length() != 0) {
                txt_dob = epochToDateString(Long.parseLong(pat_dob), "dd-MM-yyyy");
            }
            Log.d("values", txt_dob);

            // The date is formatted to dd-MM-yyyy and parsed back, then split into separate day,
            // month and year strings for getAge. For example, "05-03-2010" gives "05", "03" and
            // "2010".
            SimpleDateFormat sdf_1 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sdf_2 = new SimpleDateFormat("dd");
            SimpleDateFormat sdf_3 = new SimpleDateFormat("MM");
            SimpleDateFormat sdf_4 = new SimpleDateFormat("yyyy");
            Date date = null;
            try {
                date = sdf_1.parse(txt_dob);

                String day = sdf_2.format(date);
                String month = sdf_3.format(date);
                String year = sdf_4.format(date);

                Calendar c = Calendar.getInstance();
                c.set(Integer.parseInt(year), Integer.parseInt(month),
                        Integer.parseInt(day));

                // The age is whatever getAge returns for those three strings, turned into text for
                // the header and the share message.
                pat_age = String.valueOf(getAge(day, month, year));
            } catch (ParseException e) {
                // If the date cannot be parsed, the age shows as empty in the header line.
                pat_age = "";
                e.printStackTrace();
                Log.d("vale_txt", String.valueOf(e));
            }

            // Header line has the form "id / name / age / gender". An empty age gives two
            // separators with nothing between them.
            txtChildProfile.setText(pat_id + " / " + pat_name + " / "
                    + pat_age + " / " + gender);

            // Second header line with the selected doctor and bed number from preferences.
            txtDoctorProfile.setText("Doctor Name : " + dr_name + " / Bed No : "
                    + bed_no);

        } else {

            // Without a registered patient only this prompt is shown. The patient strings keep
            // whatever values they already had, because they are static.
            txtChildProfile.setText("Please Register!!");
        }


        try {

            // profileimage holds a file path. The literal "null" selects the avatar drawable, a
            // non-empty path is decoded from disk, and an empty path hides the image view. Any
            // exception leaves the view unchanged.
            String path=Injection.getSharedPreference().getString("profileimage");
            Log.d("profileimagegraph",path);

            if(path.equals("null")) {
                imgChildProfile.setBackgroundResource(R.drawable.profile_avatar);
            }
            else if (path.length() != 0) {
                // decodeFile returns null when the file can't be decoded, and the image view then
                // shows no bitmap.
                final Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(path));
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                imgChildProfile.setImageBitmap(bitmap);

            } else {
                imgChildProfile.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // The database adapter is created from the application context and opened before the chart
        // is plotted.
        db = new DataBaseAdapter(getApplicationContext());
        db.open();

        // A new spinner dialog is built on each onCreate and replaces the static one. It is not
        // cancelable, so only the code paths that dismiss it can close it.
        pd = new ProgressDialog(activity);
        pd.setTitle("Please Wait!!");
        pd.setMessage("Exporting...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setCancelable(false);

        // The intent must carry extras with "type". "min", "max" and "filepath" are read below;
        // getFloat returns 0 for a missing key.
        Bundle b1 = getIntent().getExtras();
        type = b1.getString("type");
        filepath = b1.getString("filepath");

        if (type.equals("0")) {

            txtGraphType.setText("Temperature Graph");
            type_name = "FW";

            // The temp_scale preference chooses the Fahrenheit branch when true. The extras
            // themselves are always read the same way.
            boolean temp_scale = Injection.getSharedPreference().getBoolean("temp_scale");
            // Offsets are read from the "com.lorverio.ivitalsdk" preferences file directly, not
            // through Injection.getSharedPreference().
            SharedPreferences preferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

            // The float extras are turned to strings and passed through the converter, then parsed
            // back into Floats for the limit lines.
            if (temp_scale == true) {
                min = Float.valueOf(Constant.convertCelciusToFerenhit(String.valueOf(b1.getFloat("min"))));
                max = Float.valueOf(Constant.convertCelciusToFerenhit(String.valueOf(b1.getFloat("max"))));

                // The stored offset index defaults to 30 and selects an entry of
                // Constant.fahrenheitOffsets. That entry is shown on a second line under the
                // title.
                int offsetf = preferences.getInt("offsetf", 30);
                String selected_offsetf = Constant.fahrenheitOffsets[offsetf];
                txtGraphType.setText("Temperature Graph\r\nOffset : " + selected_offsetf);

            } else {
                // Celsius path: the limits are used as passed, and the offset label comes from
                // Constant.celciusOffsets with the same default index of 30.
                min = b1.getFloat("min");
                max = b1.getFloat("max");

                int offsetc = preferences.getInt("offsetc", 30);
                String selected_offsetc = Constant.celciusOffsets[offsetc];
                txtGraphType.setText("Temperature Graph\r\nOffset : " + selected_offsetc);
            }

        } else if (type.equals("1")) {

            // The remaining series types show no offset line and use the limit extras unchanged.
            txtGraphType.setText("SpO2 Graph");
            type_name = "SPO";
            min = b1.getFloat("min");
            max = b1.getFloat("max");

        } else if (type.equals("2")) {

            txtGraphType.setText("Ppm Graph");
            type_name = "PPM";
            min = b1.getFloat("min");
            max = b1.getFloat("max");

        } else if (type.equals("3")) {

            txtGraphType.setText("Rpm Graph");
            type_name = "RPM";
            min = b1.getFloat("min");
            max = b1.getFloat("max");
        } else if (type.equals("4")) {

            txtGraphType.setText("ROX Graph");
            type_name = "ROX";
            min = b1.getFloat("min");
            max = b1.getFloat("max");

        }

        btn_share = (Button) findViewById(R.id.share_btn);
        btn_cancel = (Button) findViewById(R.id.cancel_btn);

        tvX = (TextView) findViewById(R.id.tvXMax);
        tvY = (TextView) findViewById(R.id.tvYMax);

        mSeekBarX = (SeekBar) findViewById(R.id.seekBar1);
        mSeekBarY = (SeekBar) findViewById(R.id.seekBar2);

        // Initial positions are 45 and 100. The listeners are attached only afterwards, so these
        // calls do not reach onProgressChanged, which needs the mChart that ploatGraph has not yet
        // assigned.
        mSeekBarX.setProgress(45);
        mSeekBarY.setProgress(100);

        mSeekBarY.setOnSeekBarChangeListener(this);
        mSeekBarX.setOnSeekBarChangeListener(this);

        // The dialog is shown before the delayed plot so the user sees "Plotting Graph..." while
        // the chart is built.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.setMessage("Plotting Graph...");
                pd.setCancelable(false);
                pd.show();
            }
        });

        // After 500 ms on this thread's looper, PloatGraph is started. Its doInBackground does
        // nothing, so the real work is ploatGraph in onPostExecute on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                new PloatGraph().execute();
            }
        }, 500);

        // Cancel just finishes the activity. The static fields keep their values after that.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });


        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both external storage permissions. Without them the permission
                // alert is shown and nothing is exported.
                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};

                if (hasPermissions(getApplicationContext(), permissions))
                {
                    // With permissions granted but no registered patient, the click does nothing.
                    if (Constant.checkPatientRegistered()) {
                        new ExportGraph().execute();
                    }
                } else {
                    showPermissionAlerts(getResources().getString(R.string.storageServices), "", Constant.fileSerivicesEnable, permissions, activity);
                }

            }


        });

    }

    @Override
    protected void onResume() {
        // Both calls only ask the runtime for a garbage collection on every resume. They don't
        // change any state of the screen.
        super.onResume();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Configures mChart and fills it from Constant.csvdatalist. It relies on activity, type, min
     * and max already being set, and must run on the UI thread because it touches views.
     */
    private static void ploatGraph() {

        mChart = (LineChart) activity.findViewById(R.id.chart1);
        // The casts work because this activity implements both chart listener interfaces, so
        // gestures and selections come back to the callbacks below.
        mChart.setOnChartGestureListener((OnChartGestureListener) activity);
        mChart.setOnChartValueSelectedListener((OnChartValueSelectedListener) activity);
        mChart.setDrawGridBackground(false);

        // no description text
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);
        // Starts one zoom-out step from the chart's current scale, before any data is set.
        mChart.zoomOut();

        // Marker popup drawn at the highlighted entry, using the custom_marker_view layout.
        MyMarkerView mv = new MyMarkerView(activity,
                R.layout.custom_marker_view);
        mv.setChartView(mChart);

        // set the marker to the chart
        mChart.setMarker(mv);

        // Clicking the marker replaces its text with the "data" field of the list's first row,
        // followed by "...99".
        mv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mv.setContent(Constant.csvdatalist.get(0).get("data") + "...99");
            }
        });

        // x-axis limit line
        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        // A dashed vertical line at x = 10 is configured here; it is not added to the x axis
        // below.
        llXAxis.setLineWidth(4f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);

        // Dashed vertical grid lines use a 10-unit dash and a 10-unit gap with no phase.
        XAxis xAxis = mChart.getXAxis();

        xAxis.setDrawGridLines(true);
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        // The label for an x position is the "graph" field of row (int) x, so labels are drawn
        // at whole positions only (one step apart), and positions outside 0 to size - 1 of
        // Constant.csvdatalist get an empty label.
        xAxis.setGranularity(1f);
        // All five series types install the same label formatter. For any other type the axis
        // keeps its default numeric labels.
        if (type.equals("0")) {
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                public String getFormattedValue(float value, AxisBase axis) {
                    return graphLabel(value);
                }
            });

            xAxis.setDrawLimitLinesBehindData(true);
        } else if (type.equals("1")) {
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                public String getFormattedValue(float value, AxisBase axis) {
                    return graphLabel(value);
                }
            });

            xAxis.setDrawLimitLinesBehindData(true);
        } else if (type.equals("2")) {
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                public String getFormattedValue(float value, AxisBase axis) {
                    return graphLabel(value);
                }
            });

            xAxis.setDrawLimitLinesBehindData(true);
        } else if (type.equals("3")) {
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                public String getFormattedValue(float value, AxisBase axis) {
                    return graphLabel(value);
                }
            });

            xAxis.setDrawLimitLinesBehindData(true);
        } else if (type.equals("4")) {
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                public String getFormattedValue(float value, AxisBase axis) {
                    return graphLabel(value);
                }
            });

            xAxis.setDrawLimitLinesBehindData(true);
        }

        // Upper limit line at max, with the value in its label. For max = 37.5 the label reads
        // "Upper Limit - (37.5)".
        LimitLine ll1 = new LimitLine(max.floatValue(), "Upper Limit - ("
                + max + ")");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextSize(10f);
        ll1.setLineColor((activity.getResources().getColor(R.color.red)));

        // Lower limit line at min, labelled the same way at the bottom right in the navi_bg
        // colour.
        LimitLine ll2 = new LimitLine(min.floatValue(), "Lower Limit - ("
                + min + ")");
        ll2.setLineWidth(4f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.setTextSize(10f);
        ll2.setLineColor((activity.getResources().getColor(R.color.navi_bg)));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid
        // overlapping lines
        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);

        // Y ranges are fixed per series and not taken from the data: temperature 20–150, SpO2
        // 20–110, ppm 20–260, rpm 0–50 and ROX 0–250. Readings or limits outside these bounds do
        // not widen the axis.
        if (type.equals("0")) {
            leftAxis.setAxisMaximum(150f);
            leftAxis.setAxisMinimum(20f);
        } else if (type.equals("1")) {
            leftAxis.setAxisMaximum(110f);
            leftAxis.setAxisMinimum(20f);
        } else if (type.equals("2")) {
            leftAxis.setAxisMaximum(260f);
            leftAxis.setAxisMinimum(20f);
        } else if (type.equals("3")) {
            leftAxis.setAxisMaximum(50f);
            leftAxis.setAxisMinimum(0f);
        } else if (type.equals("4")) {
            leftAxis.setAxisMaximum(250f);
            leftAxis.setAxisMinimum(0f);

        }

        // Dashed horizontal grid lines, with the zero line turned off.
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        // Only the left axis is shown, so the limit lines and labels all refer to it.
        mChart.getAxisRight().setEnabled(false);

        // add data
        setData(Constant.graphlist.size(), 42);

        // ploatGraph runs from PloatGraph.onPostExecute, and starting the animation is posted to
        // the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The x animation is posted through runOnUiThread and plays for 2500 ms.
                mChart.animateX(2500);
            }

        });

        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.CIRCLE);

    }

    /**
     * Binds the header and graph views to fields. Most are static so that updatePatientProfile,
     * updateProfileImage and ExportGraph can reach them.
     */
    private void findviewbyid() {
        imgChildProfile = (ImageView) findViewById(R.id.child_image);
        txtChildProfile = (TextView) findViewById(R.id.child_profile);
        txtDoctorProfile = (TextView) findViewById(R.id.doctor_profile);
        linlayProfile = (RelativeLayout) findViewById(R.id.rel_profile);
        lingraphview = (LinearLayout) findViewById(R.id.lingraphview);
        txtGraphType = (TextView) findViewById(R.id.graphtype);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 111 with RESULT_OK refreshes the header and the photo for a registered
        // patient. Any exception is swallowed, leaving the header as it was.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                try {
                    if (Constant.checkPatientRegistered()) {
                        updatePatientProfile();

                        updateProfileImage();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 40 and returns only the file name, which ExportGraph
     * joins to the same directory again. The name is
     * lorverio_vital_<type_name>_<patid>_<patname>_<stamp>, where stamp is Timestamp.toString and
     * so contains a space, colons and a dot.
     */
    private static String saveimage(Bitmap bitmap) {
        // These locals hide the static patient fields and are read fresh from preferences, so the
        // file name follows the stored values rather than the header.
        String pat_name = Injection.getSharedPreference().getString(
                "patname");
        String pat_dob = Injection.getSharedPreference().getString(
                "patdob");
        String pat_id = Injection.getSharedPreference().getString(
                "patid");
        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        String name = "lorverio_vital" + "_" + type_name + "_" + pat_id
                + "_" + pat_name + "_" + stamp;

        Environment.getExternalStorageDirectory();
        // On Android 10 and up the image goes under the app's external Documents directory; below
        // that it goes under the external storage root.
        File direct = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                : Environment.getExternalStorageDirectory();

        // mkdirs creates the "My+Health/ivital" subdirectory if it is missing and is harmless when
        // it already exists.
        File direct1 = new File(direct + "/My+Health/ivital");
        direct1.mkdirs();

        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = name + ".jpg";
        File file = new File(direct1, fname);

        Log.i(TAG, "" + file);
        // A file with the same name is removed first. Names include the timestamp down to the
        // millisecond, so they only clash for exports made in the same millisecond.
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);

            // JPEG at quality 40. If writing fails the error is only printed, and the name is
            // still returned, so the caller may point at a file that was not written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fname;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.line, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each toggle flips one setting on every data set, or on the chart itself, and then
        // redraws. These handlers need mChart, which exists only after the first plot.
        int itemId = item.getItemId();
        if (itemId == R.id.actionToggleValues) {
            List<ILineDataSet> sets = mChart.getData()
                    .getDataSets();

            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                set.setDrawValues(!set.isDrawValuesEnabled());
            }
            mChart.invalidate();
        } else if (itemId == R.id.actionToggleIcons) {
            List<ILineDataSet> sets = mChart.getData()
                    .getDataSets();

            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                set.setDrawIcons(!set.isDrawIconsEnabled());
            }
            mChart.invalidate();
        } else if (itemId == R.id.actionToggleHighlight) {
            // Unlike the other data-set toggles, this one checks for chart data before switching
            // highlighting on or off.
            if (mChart.getData() != null) {
                mChart.getData().setHighlightEnabled(
                        !mChart.getData().isHighlightEnabled());
                mChart.invalidate();
            }
        } else if (itemId == R.id.actionToggleFilled) {

            List<ILineDataSet> sets = mChart.getData()
                    .getDataSets();

            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                if (set.isDrawFilledEnabled())
                    set.setDrawFilled(false);
                else
                    set.setDrawFilled(true);
            }
            mChart.invalidate();
        } else if (itemId == R.id.actionToggleCircles) {
            List<ILineDataSet> sets = mChart.getData()
                    .getDataSets();

            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                if (set.isDrawCirclesEnabled())
                    set.setDrawCircles(false);
                else
                    set.setDrawCircles(true);
            }
            mChart.invalidate();
        } else if (itemId == R.id.actionToggleCubic) {
            List<ILineDataSet> sets = mChart.getData()
                    .getDataSets();

            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                // Cubic toggles with linear. From STEPPED or HORIZONTAL_BEZIER a press moves to
                // CUBIC_BEZIER, and a second press goes back to LINEAR.
                set.setMode(set.getMode() == LineDataSet.Mode.CUBIC_BEZIER ? LineDataSet.Mode.LINEAR
                        : LineDataSet.Mode.CUBIC_BEZIER);
            }
            mChart.invalidate();
        } else if (itemId == R.id.actionToggleStepped) {
            List<ILineDataSet> sets = mChart.getData()
                    .getDataSets();

            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                set.setMode(set.getMode() == LineDataSet.Mode.STEPPED ? LineDataSet.Mode.LINEAR
                        : LineDataSet.Mode.STEPPED);
            }
            mChart.invalidate();
        } else if (itemId == R.id.actionToggleHorizontalCubic) {
            List<ILineDataSet> sets = mChart.getData()
                    .getDataSets();

            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                set.setMode(set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER ? LineDataSet.Mode.LINEAR
                        : LineDataSet.Mode.HORIZONTAL_BEZIER);
            }
            mChart.invalidate();
        } else if (itemId == R.id.actionTogglePinch) {
            if (mChart.isPinchZoomEnabled())
                mChart.setPinchZoom(false);
            else
                mChart.setPinchZoom(true);

            mChart.invalidate();
        } else if (itemId == R.id.actionToggleAutoScaleMinMax) {
            // Auto-scaling makes the chart fit the y axis to the visible entries.
            // notifyDataSetChanged is called so the axis limits are worked out again.
            mChart.setAutoScaleMinMaxEnabled(!mChart
                    .isAutoScaleMinMaxEnabled());
            mChart.notifyDataSetChanged();
        } else if (itemId == R.id.animateX) {
            mChart.animateX(3000);
        } else if (itemId == R.id.animateY) {
            mChart.animateY(3000, Easing.EaseInCubic);
        } else if (itemId == R.id.animateXY) {
            mChart.animateXY(3000, 3000);
        } else if (itemId == R.id.actionSave) {
            // saveToPath writes the chart picture under a name made from "title" and the current
            // millis, with an empty subfolder, and returns whether that succeeded.
            if (mChart.saveToPath("title" + System.currentTimeMillis(), "")) {
                Toast.makeText(getApplicationContext(), "Saving SUCCESSFUL!",
                        Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getApplicationContext(), "Saving FAILED!",
                        Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The X label shows progress plus one and the Y label shows the raw progress. For example,
        // progress 45 shows "46".
        tvX.setText("" + (mSeekBarX.getProgress() + 1));
        tvY.setText("" + (mSeekBarY.getProgress()));

        // Rebuilds the data set from Constant.csvdatalist; the two progress values passed here are
        // not used by setData.
        setData(mSeekBarX.getProgress() + 1, mSeekBarY.getProgress());

        // redraw
        mChart.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The reading at chart position x: Constant.csvdatalist holds the newest first, the chart
     * draws the oldest at x = 0.
     */
    private static HashMap<String, String> row(int x) {
        // For a list of 5 rows, x = 0 maps to index 4 and x = 4 maps to index 0.
        return Constant.csvdatalist.get(Constant.csvdatalist.size() - 1 - x);
    }

    /**
     * The "graph" label at chart position value, or an empty string outside the readings.
     */
    private static String graphLabel(float value) {
        // The float is truncated toward zero, so 2.7 reads row 2 and -0.5 reads row 0. Position
        // -1.2 becomes -1 and gets an empty label.
        int x = (int) value;
        if (x < 0 || x >= Constant.csvdatalist.size()) {
            return "";
        }
        return row(x).get("graph");
    }

    /**
     * Builds exactly Constant.csvdatalist.size() entries, with x as the position of row(x), the
     * oldest reading first. Each row needs a "data" string that Float.parseFloat accepts and a
     * non-null "offset".
     */
    private static void setData(int count, float range) {

        ArrayList<Entry> values = new ArrayList<>();

        // The five branches differ only for ROX, which strips " %" before parsing. Any other type
        // leaves values empty.
        if (type.equals("1")) {
            for (int i = 0; i < Constant.csvdatalist.size(); i++) {
                // A "data" string that Float.parseFloat rejects throws NumberFormatException, and
                // plotting stops at that row.
                Float val = Float.parseFloat(row(i).get("data"));
                String offset = row(i).get("offset");
                // The entry's data object is the label shown for it. With xaxis "10:15" and offset
                // "0.5" it becomes "10:15, Offset - 0.5".
                if (offset.length() != 0) {
                    values.add(new Entry(i, val, row(i).get("xaxis") + ", Offset - " + offset));
                } else {
                    values.add(new Entry(i, val, row(i).get("xaxis")));
                }
            }
        } else if (type.equals("0")) {

            for (int i = 0; i < Constant.csvdatalist.size(); i++) {
                Float val = Float.parseFloat(row(i).get("data"));
                String offset = row(i).get("offset");

                if (offset.length() != 0) {
                    values.add(new Entry(i, val, row(i).get("xaxis") + ", Offset - " + offset));
                } else {
                    values.add(new Entry(i, val, row(i).get("xaxis")));
                }
            }

        } else if (type.equals("2")) {
            for (int i = 0; i < Constant.csvdatalist.size(); i++) {

                Float val = Float.parseFloat(row(i).get("data"));
                String offset = row(i).get("offset");
                if (offset.length() != 0) {
                    values.add(new Entry(i, val, row(i).get("xaxis") + ", Offset - " + offset));
                } else {
                    values.add(new Entry(i, val, row(i).get("xaxis")));
                }
            }

        } else if (type.equals("3")) {

            for (int i = 0; i < Constant.csvdatalist.size(); i++) {
                Float val = Float.parseFloat(row(i).get("data"));
                String offset = row(i).get("offset");
                if (offset.length() != 0) {
                    values.add(new Entry(i, val, row(i).get("xaxis") + ", Offset - " + offset));
                } else {
                    values.add(new Entry(i, val, row(i).get("xaxis")));
                }
            }

        } else if (type.equals("4")) {

            for (int i = 0; i < Constant.csvdatalist.size(); i++) {
                // ROX values carry a percent suffix
                Float val = Float.parseFloat(row(i).get("data").replace(" %", ""));

                String offset = row(i).get("offset");

                if (offset.length() != 0) {
                    values.add(new Entry(i, val, row(i).get("xaxis") + ", Offset - " + offset));
                } else {
                    values.add(new Entry(i, val, row(i).get("xaxis")));
                }
            }

        }

        // When a data set already exists, only its values are replaced. Both notify calls are
        // needed so the data and the chart recompute their min, max and entry count before the
        // next draw.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart
                    .getData().getDataSetByIndex(0);
            set1.setValues(values);

            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "");
            // First load: a single dashed black data set with an empty label is created and styled
            // here.
            set1.setDrawIcons(false);

            // draw dashed line
            set1.enableDashedLine(10f, 5f, 0f);

            // black lines and points
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);

            // line thickness and point size
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);

            // draw points as solid circles
            set1.setDrawCircleHole(false);

            // text size of values
            set1.setValueTextSize(9f);

            // draw selection line as dashed
            set1.enableDashedHighlightLine(10f, 5f, 0f);

            // set the filled area
            set1.setDrawFilled(true);

            // Legend form for this set: a 1-unit line dashed 10 on and 5 off, at size 15.
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(activity,
                        R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                // Below API 18 a plain black fill is used instead of the fade_red drawable.
                set1.setFillColor(Color.BLACK);
            }

            // The chart holds a single data set, which is why the update branch above reads index
            // 0.
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mChart.setData(data);
        }
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        try {
            // The gesture callbacks only log. Each wraps its log call in a try that logs the
            // exception message.
            Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        try {
            Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

            // After a drag, pinch, fling or any gesture other than a single tap, the highlight is
            // cleared, so the marker does not stay over a moved or zoomed chart.
            if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
                mChart.highlightValues(null);
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        try {
            Log.i("LongPress", "Chart longpressed.");
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        try {
            Log.i("DoubleTap", "Chart double-tapped.");
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        try {
            Log.i("SingleTap", "Chart single-tapped.");
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        try {
            Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        try {
            Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        try {
            Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        try {
            // Logs the picked entry together with the visible x range and the chart's full x and y
            // extents.
            float xCoordinate = e.getX();
            float yCoordinate = e.getY();
            Log.i("Entry selected", e.toString() + " / " + xCoordinate + " / " + yCoordinate);

            Log.i("LOWHIGH", "low: " + mChart.getLowestVisibleX() + ", high: "
                    + mChart.getHighestVisibleX());
            Log.i("MIN MAX", "xmin: " + mChart.getXChartMin() + ", xmax: "
                    + mChart.getXChartMax() + ", ymin: " + mChart.getYChartMin()
                    + ", ymax: " + mChart.getYChartMax());
        } catch (Exception exe) {
            Log.d("exe", exe.getMessage());
        }
    }

    @Override
    public void onNothingSelected() {
        try {
            Log.i("Nothing selected", "Nothing selected.");
        } catch (Exception e) {
            Log.d("exe", e.getMessage());
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because a width or height of zero makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    public static void showMessage(final String msg, final int intent_class,
                                   final Activity activity) {
        // Builds and shows the dialog on the UI thread, using the light device-default dialog
        // theme on Lollipop and later. OK closes it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = null;
                alertDialog = Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP? new AlertDialog.Builder(
                        activity, android.R.style.Theme_DeviceDefault_Light_Dialog)
                        : new AlertDialog.Builder(activity);

                alertDialog
                        .setTitle(
                                activity.getResources().getString(
                                        R.string.app_name))
                        .setMessage(msg)
                        .setIcon(
                                activity.getResources().getDrawable(
                                        R.drawable.alert_icon))
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        if (intent_class != -1) {

                                            if (intent_class == Constant.registeractivity) {

                                            }

                                        }
                                        dialog.dismiss();
                                    }
                                }).setIcon(R.drawable.alert_icon).show();
            }
        });

    }

    /**
     * Reloads the patient from preferences, recomputes the age and refreshes this screen's header
     * and the navigation drawer labels. It also copies the values into the Constant fields.
     */
    public static void updatePatientProfile() {

        if (Constant.checkPatientRegistered()) {

            pat_name = Injection.getSharedPreference().getString("patname");
            pat_id = Injection.getSharedPreference().getString("patid");
            pat_dob = Injection.getSharedPreference().getString("patdob");
            pat_sex = Injection.getSharedPreference().getString("gen");
            pat_date = Injection.getSharedPreference().getString("patdate");
            bed_no = Injection.getSharedPreference().getString("bedno");
            dr_name = Injection.getSharedPreference().getString("slctdr");

            // Same gender mapping as onCreate: "0" is Male and anything else is Female.
            if (pat_sex.equals("0")) {
                gender = "Male";
            } else {
                gender = "Female";
            }

            Log.d("values", pat_name + " " + pat_sex + " " + pat_dob + " "
                    + pat_date + " " + pat_uhid + " " + bed_no + " " + pat_id);

            String txt_dob = "";

            // The stored epoch value is formatted as dd-MM-yyyy and parsed back, as in onCreate,
            // before being split into day, month and year for getAge.
            if (pat_dob.length() != 0) {
                txt_dob = epochToDateString(Long.parseLong(pat_dob), "dd-MM-yyyy");
            }
            Log.d("values", txt_dob);

            SimpleDateFormat sdf_1 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sdf_2 = new SimpleDateFormat("dd");
            SimpleDateFormat sdf_3 = new SimpleDateFormat("MM");
            SimpleDateFormat sdf_4 = new SimpleDateFormat("yyyy");
            Date date = null;
            try {
                date = sdf_1.parse(txt_dob);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("vale_txt", String.valueOf(e));
            }

            String day = sdf_2.format(date);
            String month = sdf_3.format(date);
            String year = sdf_4.format(date);

            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(year), Integer.parseInt(month),
                    Integer.parseInt(day));

            pat_age = String.valueOf(getAge(day, month, year));

            txtChildProfile.setText(pat_id + " / " + pat_name + " / "
                    + pat_age + " / " + gender);

            txtDoctorProfile.setText("Doctor Name : " + dr_name + " / Bed No : "
                    + bed_no);

            // createPdf reads these Constant copies for its patient and doctor lines, so they must
            // be updated before a PDF is written.
            Constant.patname = pat_name;
            Constant.patid = pat_id;
            Constant.pat_age = pat_age;
            Constant.pat_gender = gender;
            Constant.drname = dr_name;
            Constant.bed_no = bed_no;

            // The drawer shows "name / age / gender" and the id on its own line.
            FragmentDrawer.baby_name.setText(pat_name + " / " + pat_age
                    + " / " + gender);
            FragmentDrawer.baby_id.setText(pat_id);

        } else {
            // Unregistered: both the header and the drawer name show the add_patient text.
            txtChildProfile.setText(activity.getResources().getString(R.string.add_patient));
            FragmentDrawer.baby_name.setText(activity.getResources().getString(R.string.add_patient));
        }
    }


    /**
     * Reloads the profile photo into the header, clearing both this view's and the drawer's
     * background first so the avatar does not remain behind a new photo. Any exception is
     * swallowed.
     */
    public static void updateProfileImage() {
        try {
            imgChildProfile.setBackground(null);
            FragmentDrawer.img_patient.setBackground(null);
            String path=Injection.getSharedPreference().getString("profileimage");
            Log.d("profileimagegraph",path);

            // Literal "null" and an empty path both show the avatar drawable. Only a non-empty
            // real path loads an image.
            if(path.equals("null")) {
                imgChildProfile.setBackgroundResource(R.drawable.profile_avatar);
            }
            else if (path.length() != 0) {
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q)
                {
                    Picasso.get()
                            .load("file://" + path)
                            .transform(new CircleTransform())
                            .into(imgChildProfile);
                }
                else {
                    final Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(path));
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    imgChildProfile.setImageBitmap(bitmap);
                }

            } else {
                imgChildProfile.setBackgroundResource(R.drawable.profile_avatar);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes an A4-style PDF at path with the app name, the patient and doctor lines from the
     * Constant fields, a series title, and a two-column Date/Data table built from
     * Constant.csvdatalist in list order. The type parameter hides the static field.
     */
    public static void createPdf(String path, String type)
    {
        String tittle="";
        // A type outside "0" to "4" leaves the title empty, and the table later gets only its
        // header row.
        if(type.equals("0")){
            tittle="FeverWatch Data";
        }
        else if(type.equals("1")){
            tittle="SpO2 Data";
        }
        else if(type.equals("2")){
            tittle="BPM Data";
        }
        else if(type.equals("3")){
            tittle="RPM Data";
        }
        else if(type.equals("4")){
            tittle="ROX Data";
        }


        // An existing file at path is deleted so the writer starts with an empty file.
        File file=new File(path);
        if (file.exists())
            file.delete();
        try{
            Document document=new Document();
            // The writer must be attached before open, otherwise the document has no output to
            // write to.
            PdfWriter.getInstance(document,new FileOutputStream(path));
            document.open();
            document.setPageSize(PageSize.A4);
            document.addCreationDate();
            document.addAuthor("ivital");
            document.addCreator(activity.getResources().getString(R.string.app_name));
            // The embedded font is loaded from the bundled asset. If it fails to load, an
            // IOException is thrown and the error message is logged below.
            BaseFont urName=BaseFont.createFont("assets/SF-UI-TEXT-MEDIUM.OTF","UTF-8",BaseFont.EMBEDDED);

            LineSeparator lineSeparator=new LineSeparator();
            // Separator colour is given as red 69, green 193, blue 195 and alpha 68; the title
            // uses the same colour fully opaque.
            lineSeparator.setLineColor(new BaseColor(69,193,195,68));

            //Adding Header Tittle

            Font mOrderDetailsTitleFont=new Font(urName,30.0f,Font.NORMAL,new BaseColor(69,193,195,255));
            Chunk mOrderDetailsTitleChunk=new Chunk(activity.getResources().getString(R.string.app_name),mOrderDetailsTitleFont);
            Paragraph mOrderDetailsTittle=new Paragraph(mOrderDetailsTitleChunk);
            mOrderDetailsTittle.setAlignment(Element.ALIGN_CENTER);
            document.add(mOrderDetailsTittle);

            //Adding Patient details
            Font mPatientDetails=new Font(urName,16.0f,Font.NORMAL,BaseColor.BLACK);
            Chunk mPatientDetailsChunk=new Chunk("Patient Details - "+Constant.patname+" / "+Constant.patid+" / "+Constant.pat_age+" / "+Constant.pat_gender,mPatientDetails);
            Paragraph mPatientTitle=new Paragraph(mPatientDetailsChunk);
            mPatientTitle.setAlignment(Element.ALIGN_CENTER);
            document.add(mPatientTitle);

            //Adding Doctor and BedNo details
            Chunk mDoctorBedNoDetails=new Chunk("Doctor Name - "+Constant.drname+" , Bed No - "+Constant.bed_no,mPatientDetails);
            Paragraph mDoctorBedNo=new Paragraph(mDoctorBedNoDetails);
            mDoctorBedNo.setAlignment(Element.ALIGN_CENTER);
            document.add(mDoctorBedNo);

            //Adding Title of FeverWatch,SpO2 etc..
            Chunk mTittleChunk=new Chunk(tittle,mPatientDetails);
            Paragraph mTittle=new Paragraph(mTittleChunk);
            mTittle.setAlignment(Element.ALIGN_CENTER);
            document.add(mTittle);

            document.add(new Paragraph(""));
            document.add(new Chunk(lineSeparator));

            document.add(new Paragraph(""));
            document.add(new Paragraph(""));

            //Adding Date and Data

            PdfPTable mTableList=new PdfPTable(2);

            PdfPCell mDateCell=new PdfPCell(new Phrase("Date"));
            mDateCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            mTableList.addCell(mDateCell);

            PdfPCell mDataCell=new PdfPCell(new Phrase("Data"));
            mDataCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            mTableList.addCell(mDataCell);

            // All five branches add the same two cells per row. The list is walked from index 0,
            // which row() treats as the newest reading.
            if(type.equals("0")){
                for (int i=0;i<Constant.csvdatalist.size();i++){
                    String value=Constant.csvdatalist.get(i).get("data");
                    mTableList.addCell(Constant.csvdatalist.get(i).get("date"));
                    mTableList.addCell(value);
                }
            }
            else if(type.equals("1")){
                for (int i=0;i<Constant.csvdatalist.size();i++){
                    String value=Constant.csvdatalist.get(i).get("data");
                    mTableList.addCell(Constant.csvdatalist.get(i).get("date"));
                    mTableList.addCell(value);
                }
            }
            else if(type.equals("2")){
                for (int i=0;i<Constant.csvdatalist.size();i++){
                    String value=Constant.csvdatalist.get(i).get("data");
                    mTableList.addCell(Constant.csvdatalist.get(i).get("date"));
                    mTableList.addCell(value);
                }
            }

            else if(type.equals("3")){
                for (int i=0;i<Constant.csvdatalist.size();i++){
                    String value=Constant.csvdatalist.get(i).get("data");
                    mTableList.addCell(Constant.csvdatalist.get(i).get("date"));
                    mTableList.addCell(value);
                }

            }

            else if(type.equals("4")){
                for (int i=0;i<Constant.csvdatalist.size();i++){
                    String value=Constant.csvdatalist.get(i).get("data");
                    mTableList.addCell(Constant.csvdatalist.get(i).get("date"));
                    mTableList.addCell(value);
                }

            }

            document.add(mTableList);
            document.add(new Paragraph(""));
            document.add(new Chunk(lineSeparator));

            document.add(new Paragraph(""));

            // Closing the document writes the pages and the trailer to the file.
            document.close();

            // The success toast is posted through runOnUiThread so createPdf can be called from
            // any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(activity,"Created Successfully!!",Toast.LENGTH_SHORT).show();
                }
            });

        }catch (IOException | DocumentException e){

            // Write and layout failures are logged only; the file may be left partly written.
            Log.d("createPdf: Error ",e.getLocalizedMessage());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No application found to open this file.",
                    Toast.LENGTH_SHORT)
                    .show();
        }

    }


    /**
     * Shows a non-cancelable dialog. OK sets Constant.isExporting; then type 0 starts a new export
     * and type 1 shares graphImage, which must already be set, and the filepath file when it is
     * non-empty. Cancel only dismisses.
     */
    public static void showAlert(String error_message,int type) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialog = null;

                alertDialog = Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP? new AlertDialog.Builder(
                        activity, android.R.style.Theme_DeviceDefault_Light_Dialog)
                        : new AlertDialog.Builder(activity);

                alertDialog
                        .setTitle(
                                activity.getResources().getString(
                                        R.string.app_name))
                        .setMessage(error_message)
                        .setIcon(
                                activity.getResources().getDrawable(
                                        R.drawable.alert_icon))
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        // Both Ok paths set the export flag before branching on
                                        // type.
                                        Constant.isExporting = true;

                                        // Type 0 closes this dialog and starts a fresh
                                        // ExportGraph, which captures and saves a new image.
                                        if(type==0) {
                                            dialog.dismiss();
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ExportGraph().execute();
                                                }
                                            });

                                        }
                                        else if(type==1){

                                            // Type 1 reuses the image from the last export. If
                                            // graphImage is still null, getUriForFile fails,
                                            // because no export has set it.
                                            pd.dismiss();

                                            dialog.dismiss();

                                            // The authority is the stored appid plus
                                            // ".fileprovider". It has to match a FileProvider
                                            // declared for the app, and the files must lie in a
                                            // directory that provider exposes.
                                            String header = Injection.getSharedPreference().getString("appid");

                                            Intent sharingIntent = new Intent(
                                                    Intent.ACTION_SEND_MULTIPLE);
                                            // This path sends the items as text/plain, while
                                            // ExportGraph uses image/png for the same attachments.
                                            sharingIntent.setType("text/plain");
                                            String[] email = {""};

                                            sharingIntent.putExtra(Intent.EXTRA_EMAIL,
                                                    email);
                                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                    activity.getResources().getString(
                                                            R.string.app_name));
                                            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                                                    activity.getResources().getString(
                                                            R.string.app_name));

                                            // A second EXTRA_TEXT replaces the app-name text put
                                            // above, so only this patient summary is sent.
                                            sharingIntent
                                                    .putExtra(Intent.EXTRA_TEXT,
                                                            "Name - "
                                                                    + LineGraphActivity.pat_name
                                                                    + " ,  ID - "
                                                                    + LineGraphActivity.pat_id
                                                                    + " ,  Age / Sex - "
                                                                    + LineGraphActivity.pat_age
                                                                    + " / "
                                                                    + LineGraphActivity.gender
                                                                    + " ,  Doctor Name - "
                                                                    + LineGraphActivity.dr_name
                                                                    + " , Bed No - "
                                                                    + LineGraphActivity.bed_no);


                                            ArrayList<Uri> uris = new ArrayList<Uri>();

                                            Uri uri= FileProvider.getUriForFile(activity.getApplicationContext(),header + ".fileprovider",graphImage);
                                            uris.add(uri);

                                            // The extra file is attached only when a path was
                                            // passed in the intent; otherwise the image is sent
                                            // alone.
                                            if(filepath.length()!=0)
                                            {
                                                Uri csvuri= FileProvider.getUriForFile(activity.getApplicationContext(),header + ".fileprovider",new File(filepath));
                                                uris.add(csvuri);
                                            }

                                            sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                                            // The chooser lets the user pick the sending app; it
                                            // is titled "Send mail...".
                                            activity.startActivity(Intent.createChooser(sharingIntent, "Send mail..."));
                                        }
                                    }
                                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Cancel only closes the dialog; Constant.isExporting is left as
                                // it was.
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.alert_icon)
                        .setCancelable(false)
                        .show();
            }
        });

    }

    /**
     * Export pipeline: the constructor shows pd, onPreExecute captures lingraphview,
     * doInBackground writes the JPEG and sets graphImage, and onPostExecute opens the share
     * chooser. The instance must be created on a thread where execute may be called.
     */
    private static class ExportGraph extends AsyncTask<String, Void, String> {

        File imagePath;
        Bitmap graphBitmap;

        public ExportGraph() {

            // Showing the dialog is posted to the UI thread, because pd belongs to the activity's
            // window.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    pd.setMessage("Collecting data...");
                    pd.setCancelable(false);
                    pd.show();

                }
            });

        }

        @Override
        protected void onPreExecute() {
            // The capture runs here on the UI thread because drawing a view must happen there. The
            // file writing is left to doInBackground.
            graphBitmap = getBitmapFromView(lingraphview);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... params) {

            // saveimage returns just the file name. The directory is worked out again with the
            // same Android-version rule and joined to it.
            final String path = saveimage(graphBitmap);
            Environment.getExternalStorageDirectory();
            File export_file;
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
                export_file=activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS);
            }
            else{
                export_file=Environment.getExternalStorageDirectory();
            }
            // For example, on Android 10 and up this is the app's external Documents directory,
            // then "/My+Health/ivital/", then the name ending in ".jpg".
            File file = new File(export_file+ "/My+Health/ivital/" + path);
            // Stored statically so that showAlert type 1 can share the same image later without
            // exporting again.
            graphImage=file;
            imagePath = file;

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            try{
                // onPostExecute runs on the UI thread, so the dialog can be dismissed and the
                // chooser started directly.
                pd.dismiss();

                String header = Injection.getSharedPreference().getString("appid");

                Intent sharingIntent = new Intent(
                        Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.setType("image/png");
                String[] email = {""};

                sharingIntent.putExtra(Intent.EXTRA_EMAIL,
                        email);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        activity.getResources().getString(
                                R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        activity.getResources().getString(
                                R.string.app_name));

                // As in showAlert, this EXTRA_TEXT replaces the app-name text, leaving the patient
                // summary with name, ID, age/sex, doctor and bed.
                sharingIntent
                        .putExtra(Intent.EXTRA_TEXT,
                                "Name - "
                                        + LineGraphActivity.pat_name
                                        + " ,  ID - "
                                        + LineGraphActivity.pat_id
                                        + " ,  Age / Sex - "
                                        + LineGraphActivity.pat_age
                                        + " / "
                                        + LineGraphActivity.gender
                                        + " ,  Doctor Name - "
                                        + LineGraphActivity.dr_name
                                        + " , Bed No - "
                                        + LineGraphActivity.bed_no);


                ArrayList<Uri> uris = new ArrayList<Uri>();

                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths. The catch below logs it, and no chooser appears.
                Uri uri= FileProvider.getUriForFile(activity.getApplicationContext(),header + ".fileprovider",graphImage);
                uris.add(uri);

                if(filepath.length()!=0)
                {
                    Uri csvuri= FileProvider.getUriForFile(activity.getApplicationContext(),header + ".fileprovider",new File(filepath));
                    uris.add(csvuri);
                }
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                activity.startActivity(Intent.createChooser(sharingIntent, "Send mail..."));

            }
            catch (Exception ex){
                // Any failure while building the intent is only logged, and the dialog has already
                // been dismissed.
                Log.d("Exc",ex.getMessage());
            }

        }

    }



    /**
     * Runs ploatGraph from onPostExecute on the UI thread, then dismisses the "Plotting Graph..."
     * dialog shown in onCreate.
     */
    private static class PloatGraph extends AsyncTask<String, Void, String> {

        File imagePath;

        public PloatGraph() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... params) {

            // Nothing runs off the UI thread; the task only moves ploatGraph to onPostExecute.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Charting runs first and the dialog is dismissed afterwards. If ploatGraph throws,
            // the dismiss below is never reached.
            ploatGraph();
            try {

                // The dismiss is wrapped in a try, so a failure here is only logged.
                pd.setCancelable(false);
                pd.dismiss();
            } catch (Exception ex) {
                Log.d("Excp", ex.getMessage());

            }

        }

    }



}
