/*
 * Shows the records of one data file for a date and offers a graph and a share action for it. The
 * intent supplies "type", "filepath" and "date". The type is passed to FileDataFragment, which
 * fills the list area. Graph clicks open LineGraphActivity for types 0 to 4 and
 * ScatterChartActivity for types 5 and 6, passing the file path and a min and max. For a
 * registered patient, declarations copies patient details from preferences into static Constant
 * fields. The share action later builds its mail text from those fields and attaches the file
 * through FileProvider.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.fragment.FileDataFragment;
import com.lorverio.ivitalsdk.graph.LineGraphActivity;
import com.lorverio.ivitalsdk.graph.ScatterChartActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.textview.Mediumtextview;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FileCsvParsedList extends BaseActivity implements View.OnClickListener {

    private ImageView iv_graph, iv_back, iv_share;
    private Mediumtextview mMtv_navititle;
    private String filePath, mDate;
    private FrameLayout fl_datalist;
    /**
     * Stays -1 until read from the intent. In onClick, values 0 to 6 pick a graph; any other value
     * makes the graph button do nothing.
     */
    private int type = -1;
    /**
     * Name of the SharedPreferences file that the graph thresholds are read from.
     */
    private static final String NAME = "com.lorverio.ivitalsdk";
    private static SharedPreferences mSharedPreferences;
    private Activity activity;
    ScatterChart scatterChart;
    ScatterDataSet scatterDataSet;
    ScatterData scatterData;
    ArrayList scatterEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parsedlist);
        // Views must be bound before declarations attaches click listeners to them.
        findviewbyid();
        declarations();
        activity = this;

        // getExtras must not be null. An absent "type" reads as 0, which opens the temperature
        // graph.
        type = getIntent().getExtras().getInt("type");
        filePath = getIntent().getExtras().getString("filepath");
        mDate = getIntent().getExtras().getString("date");

        Log.d("typeinfp", String.valueOf(type));

        hideProgressbar();

        // Runs after the extras are read, because the title uses mDate and the fragment uses type.
        fragmentSetup();

    }

    private void fragmentSetup() {

        mMtv_navititle.setText("Data Record (" + mDate + ")");
        // The fragment receives only the type; the file path is used here only for graphing and
        // sharing.
        FileDataFragment mainFragment = new FileDataFragment(type);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // replace swaps out whatever fragment already sits in fl_datalist instead of stacking
        // another one on it.
        fragmentTransaction.replace(R.id.fl_datalist, mainFragment);
        fragmentTransaction.commit();

    }

    private void declarations() {
        iv_graph.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        // When no patient is registered, the Constant patient fields keep whatever values they
        // had, and sharing is refused later.
        if(Constant.checkPatientRegistered()) {
            String gender = Injection.getSharedPreference().getString("gen");
            String dob = Injection.getSharedPreference().getString("patdob");

            // "0" maps to Male and "1" to Female. Any other value leaves Constant.pat_gender
            // unchanged.
            if(gender.equals("0")){
               Constant.pat_gender = "Male";
            }else  if(gender.equals("1")){
                Constant.pat_gender = "Female";
            }

            String year_text = "";

            // patdob holds an epoch number as text. If it is empty, year_text stays "", the parse
            // below fails, and the age ends up as "". Non-numeric text makes Long.parseLong throw,
            // and nothing here catches it.
            if (dob.length() != 0) {
                String date = epochToDateString(Long.parseLong(dob), "dd-MM-yyyy");
                year_text = date;
            }

            Log.d("values", year_text);

            // The dd-MM-yyyy text is parsed back into a Date so it can be split into separate day,
            // month and year strings for getAge.
            SimpleDateFormat simpleDateFormat_s = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat simpleDateFormat_s_day = new SimpleDateFormat("dd");
            SimpleDateFormat simpleDateFormat_s_month = new SimpleDateFormat("MM");
            SimpleDateFormat simpleDateFormat_s_year = new SimpleDateFormat("yyyy");
            Date date_s_time = null;

            try {
                date_s_time = simpleDateFormat_s.parse(year_text);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("vale_txt", String.valueOf(e));
            }

            String formattedDate_s_day = "";
            String formattedDate_s_month = "";
            String formattedDate_s_year = "";

            Calendar calendar_s_date = Calendar.getInstance();

            // When parsing failed, the three strings stay empty and getAge returns "".
            if (date_s_time != null) {
                formattedDate_s_day = simpleDateFormat_s_day.format(date_s_time);
                formattedDate_s_month = simpleDateFormat_s_month.format(date_s_time);
                formattedDate_s_year = simpleDateFormat_s_year.format(date_s_time);

                calendar_s_date.set(Integer.parseInt(formattedDate_s_year), Integer.parseInt(formattedDate_s_month), Integer.parseInt(formattedDate_s_day));
            }

            Constant.patname = Injection.getSharedPreference().getString("patname");
            // Holds text such as "3 Y 2 M 10 D ", or an empty string if the birth date could not
            // be read.
            Constant.pat_age = String.valueOf(getAge(formattedDate_s_day, formattedDate_s_month, formattedDate_s_year));
            Constant.patid = Injection.getSharedPreference().getString("patid");
            // slctdr is the key Doctorregister writes when it stores the selected doctor.
            Constant.drname = Injection.getSharedPreference().getString("slctdr");
            Constant.bed_no = Injection.getSharedPreference().getString("bedno");
        }
    }

    /**
     * Age from today to the given birth day, month and year, borrowing a year for months and 30
     * days for days. With today as day 10 of month 5 and birth on day 20 of month 8: the year
     * difference is reduced by 1, months are 4-8+12=8 (the day borrow takes one) and days are 10-20+30=20.
     */
    public static String getAge(String strDay, String strMonth, String strYear) {

        // Stays empty if anything below throws, for example when Integer.parseInt gets an empty or
        // non-numeric string.
        String dateString = "";
        try {
            int year, month, day;
            int dyear, dmonth, dday;
            int age_year, age_month, age_day;

            // Both calendars hold the current time, and dob's fields supply today's year, month
            // and day.
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            if (dob.after(today)) {
                throw new IllegalArgumentException("You don't exist yet");
            }

            year = dob.get(Calendar.YEAR);
            dyear = Integer.parseInt(strYear);
            day = dob.get(Calendar.DAY_OF_YEAR);
            dday = today.get(Calendar.DAY_OF_YEAR);
            month = dob.get(Calendar.MONTH);
            // Calendar.MONTH counts from 0, so 1 is added to compare it with the 1-based month
            // string.
            month = month + 1;

            dmonth = Integer.parseInt(strMonth);
            // day and dday are set again to day-of-month values here, and only these reach the
            // comparisons below.
            day = dob.get(Calendar.DAY_OF_MONTH);
            dday = Integer.parseInt(strDay);


            // Before the birth day of the month, the current month is not yet complete.
            if (day < dday) {
                month = month - 1;
            }
            // This is the raw year difference. It loses one more year below when the months have
            // to borrow.
            age_year = year - dyear;

            Log.d("cmnth",String.valueOf(month));
            Log.d("bmnth",String.valueOf(dmonth));

            // Example: today is day 25 of month 6 and the birth is day 15 of month 3. No month is
            // reduced, so months are 6-3=3 and days are 25-15=10.
            if(month >= dmonth){

                int vl = month - dmonth;
                age_month = vl;

            }else {

                int vl = month - dmonth;
                age_month = vl + 12;
                age_year = age_year - 1;
            }

            Log.d("rmnth",String.valueOf(age_month));

            // Days are borrowed as a flat 30-day month
            if (day >= dday) {
                int k = day - dday;
                age_day = k;
            } else {
                int k = day - dday;
                age_day = k + 30;
            }

            // The result has the form "<years> Y <months> M <days> D " with a trailing space.
            dateString = age_year + " Y " + age_month + " M " + age_day + " D ";

        } catch (Exception e) {
            return "";
        }
        return dateString;
    }

    /**
     * Each cast assumes parsedlist declares that id with that widget class.
     */
    private void findviewbyid() {
        fl_datalist = (FrameLayout) findViewById(R.id.fl_datalist);
        iv_graph = (ImageView) findViewById(R.id.graph_btn);
        iv_back = (ImageView) findViewById(R.id.back_btn);
        iv_share = (ImageView) findViewById(R.id.share_btn);
        mMtv_navititle = (Mediumtextview) findViewById(R.id.txt_navititle);

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the bound fields.
        if (v == iv_graph) {
            if (type == 0) {

                // Preferences are read again on every click, so changed thresholds apply the next
                // time a graph opens.
                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

                // Defaults apply when the keys are absent: temperature 28 to 40, SpO2 50 to 100,
                // heart rate 20 to 200, respiration 1 to 50. Types 4 to 6 use fixed bounds
                // instead.
                Float temperatureMin = mSharedPreferences.getFloat("fwmin", 28);
                Float temperatureMax = mSharedPreferences.getFloat("fwmax", 40);

                Intent graph = new Intent(activity, LineGraphActivity.class);
                // The graph screen gets its type as a String extra, not an int, and gets an empty
                // timestamp.
                graph.putExtra("timestamp", "");
                graph.putExtra("type", "0");

                graph.putExtra("min", temperatureMin);
                graph.putExtra("max", temperatureMax);

                graph.putExtra("filepath", filePath);

                startActivity(graph);

            } else if (type == 1) {

                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

                Float minimumSpo2 = mSharedPreferences.getFloat("spomin", 50);
                Float maximumSpo2 = mSharedPreferences.getFloat("spomax", 100);

                Intent graph = new Intent(activity, LineGraphActivity.class);
                graph.putExtra("timestamp", "");
                graph.putExtra("type", "1");

                graph.putExtra("min", minimumSpo2);
                graph.putExtra("max", maximumSpo2);

                graph.putExtra("filepath", filePath);

                startActivity(graph);

            } else if (type == 2) {

                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

                Float minimumHR = mSharedPreferences.getFloat("bpmmin", 20);
                Float maximumHR = mSharedPreferences.getFloat("bpmmax", 200);

                Intent graph = new Intent(activity, LineGraphActivity.class);
                graph.putExtra("timestamp", "");
                graph.putExtra("type", "2");

                graph.putExtra("min", minimumHR);
                graph.putExtra("max", maximumHR);

                graph.putExtra("filepath", filePath);

                startActivity(graph);

            } else if (type == 3) {

                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

                Float minimumRR = mSharedPreferences.getFloat("rpmmin", 1);
                Float maximumRR = mSharedPreferences.getFloat("rpmmax", 50);

                Intent graph = new Intent(activity, LineGraphActivity.class);
                graph.putExtra("timestamp", "");
                graph.putExtra("type", "3");

                graph.putExtra("min", minimumRR);
                graph.putExtra("max", maximumRR);

                graph.putExtra("filepath", filePath);

                startActivity(graph);

            } else if (type == 4) {

                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

                // The bounds are fixed at 1.0 to 150.0 rather than read from preferences.
                Float minimumECG = Float.parseFloat("1.0");
                Float maximumECG = Float.parseFloat("150.0");

                Intent graph = new Intent(activity, LineGraphActivity.class);
                graph.putExtra("timestamp", "");
                graph.putExtra("type", "4");

                graph.putExtra("min", minimumECG);
                graph.putExtra("max", maximumECG);

                graph.putExtra("filepath", filePath);

                startActivity(graph);

            }else if(type == 5){

                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

                Float minimumecgfreqcey = Float.parseFloat("40.0");
                Float maximumecgfreqcey = Float.parseFloat("650.0");

                // Types 5 and 6 go to the scatter chart screen instead of the line graph.
                Intent graph = new Intent(activity, ScatterChartActivity.class);
                graph.putExtra("timestamp", "");
                graph.putExtra("type", "5");

                graph.putExtra("min", minimumecgfreqcey);
                graph.putExtra("max", maximumecgfreqcey);

                graph.putExtra("filepath", filePath);

                startActivity(graph);

            }else if(type == 6){

                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

                Float minimumecgfreq = Float.parseFloat("0.0");
                Float maximumecgfreq = Float.parseFloat("350.0");

                Intent graph = new Intent(activity, ScatterChartActivity.class);
                graph.putExtra("timestamp", "");
                graph.putExtra("type", "6");

                graph.putExtra("min", minimumecgfreq);
                graph.putExtra("max", maximumecgfreq);

                graph.putExtra("filepath", filePath);

                startActivity(graph);

            }

        } else if (v == iv_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == iv_share) {
            if(Constant.checkPatientRegistered()){
                // The FileProvider authority is appid plus ".fileprovider". getUriForFile throws
                // IllegalArgumentException if no provider with that authority covers the file's
                // location.
                String app_id = Injection.getSharedPreference().getString("appid");
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The wildcard MIME type lets any app that accepts ACTION_SEND offer to take the
                // attachment.
                emailIntent.setType("*/*");
                // The recipient list holds one empty address, so the user types the recipient in
                // the mail app.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "iVital+");
                // These values come from declarations, which ran when this activity was created,
                // so preference changes made since then do not show here.
                String string = "Name - "+Constant.patname+" ,  ID - "+Constant.patid+" ,  Age / Sex - "+Constant.pat_age+" / "+Constant.pat_gender+" ,  Doctor Name - "+Constant.drname+" , Bed No - "+Constant.bed_no;
                emailIntent.putExtra(Intent.EXTRA_TEXT, string);
                File file = new File(filePath);

                Uri u1 = FileProvider.getUriForFile(activity, app_id+".fileprovider", file);
                emailIntent.putExtra(Intent.EXTRA_STREAM, u1);

                startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                Log.d("time7",getCurrentTime());
            }else {
                showSnackBar(getResources().getString(R.string.register));
            }

        }
    }

    private void getEntries() {
        scatterEntries = new ArrayList();
        scatterEntries.add(new BarEntry(2f, 0));
        scatterEntries.add(new BarEntry(4f, 1));
        scatterEntries.add(new BarEntry(6f, 1));
        scatterEntries.add(new BarEntry(8f, 3));
        scatterEntries.add(new BarEntry(7f, 4));
        scatterEntries.add(new BarEntry(3f, 3));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

}
