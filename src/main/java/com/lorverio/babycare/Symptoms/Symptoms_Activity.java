/*
 * Runs the daily symptom survey. onCreate takes the session (account, token pair, record, MR
 * number) from the SDK's settings when opened from the menu, and otherwise from "datefun". load
 * fetches the survey start date, and only after that succeeds does surveys fetch the days from
 * start to today. Those days feed showSurveys, which builds the question checkboxes, history list
 * and home row, and showGraph, which draws the daily symptom share and then the readings for the
 * same span. submit files today's ticks as a document and reloads both. Two connectivity
 * receivers, registered between onStart and onStop, redo whichever step is still due when the
 * network returns.
 */
package com.lorverio.babycare.Symptoms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lorverio.babycare.Async.Employee.DocumentCreate;
import com.lorverio.babycare.Async.Employee.GetDataRange;
import com.lorverio.babycare.Async.Employee.GetPatientSurvey;
import com.lorverio.babycare.Async.Employee.GetSurveyDate;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.mhdb.DBManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The symptom survey, opened by the survey reminder (extra "type" "push": the child's session in "datefun") and by
 * iVital's drawer (type "menu": the session HomeActivity.GetRecordId stores in iVital's settings). The survey's
 * start (GetSurveyDate), its questions and answered days (GetPatientSurvey: the list and the graph, with the
 * iVital readings of the period from GetDataRange); today's answers go into the record (DocumentCreate). The
 * child's share of symptoms today and yesterday is kept in the home row (survey_today, survey_yesterday), which
 * the home page's corona card shows.
 */
public class Symptoms_Activity extends AppCompatActivity implements NetworkChangeReceiver.NetworkChangeSymptoms,
        NetworkChangeReceiver.NetworkChangeSymptomsGraph {

    /**
     * Server date format; it is also the key format of the days map and of today.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Day, short month name and year, for dates shown to the user.
     */
    private final SimpleDateFormat shown = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    /**
     * startDate stays null until load succeeds, and the network callbacks use that to decide
     * whether to restart from load.
     */
    private String type, accountId, token, tokenSecret, recordId, mrNumber, startDate, today;
    private ProgressDialog progressDialog;
    private NetworkChangeReceiver symptomsReceiver, graphReceiver;
    private TextView tv_start;
    private LinearLayout ll_questions;
    private ListView lv_history;
    private LineChart chart;
    /**
     * Checkboxes in question order; showSurveys rebuilds them and submit reads them.
     */
    private final List<CheckBox> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptoms);
        // Joining with an empty string turns a missing extra into the text "null", which falls to
        // the else branch.
        type = "" + getIntent().getStringExtra("type");
        if (type.contentEquals("menu")) {
            // Menu launches use the session in the SDK's own settings, whose keys differ from
            // "datefun" (tokensecret in lower case).
            SharedPreferenceManager prefs = Injection.getSharedPreference();
            accountId = prefs.getString("accountId");
            token = prefs.getString("token");
            tokenSecret = prefs.getString("tokensecret");
            recordId = prefs.getString("recordId");
            mrNumber = prefs.getString("mr_number");
        } else {
            Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
            // Each value is joined with an empty string, so a missing key becomes the text "null"
            // rather than null.
            accountId = "" + Constant.datee.getString("accountId", null);
            token = "" + Constant.datee.getString("token", null);
            tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
            recordId = "" + Constant.datee.getString("recordId", null);
            mrNumber = "" + Constant.datee.getString("mr_number", null);
        }
        // Fixed when the screen is created; every request and the today/yesterday lookup use this
        // value.
        today = day.format(new Date());
        tv_start = findViewById(R.id.symptoms_tvstart);
        ll_questions = findViewById(R.id.symptoms_llquestions);
        lv_history = findViewById(R.id.symptoms_lvhistory);
        chart = findViewById(R.id.symptoms_chart);
        progressDialog = Constant.initializeProgressbar(progressDialog, this, getString(R.string.pleasewait));
        findViewById(R.id.symptoms_btnsubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The cast picks which constructor overload is used, so each receiver calls only its own
        // callback.
        symptomsReceiver = new NetworkChangeReceiver((NetworkChangeReceiver.NetworkChangeSymptoms) this);
        graphReceiver = new NetworkChangeReceiver((NetworkChangeReceiver.NetworkChangeSymptomsGraph) this);
        load();
    }

    /** The survey's start date, then its days. */
    private void load() {
        // Without a network only the message is shown; because startDate is still null, the
        // symptoms receiver calls load again once a connection arrives.
        if (!Constant.isConnnectInternet(this)) {
            tv_start.setText(R.string.nointernet);
            return;
        }
        new GetSurveyDate(this, token, tokenSecret, accountId, today, progressDialog, new GetSurveyDate.SetGetSurveyDate<String>() {
            @Override
            public void onSetGetSurveyDateStatusListener(String result, int statusCode) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Needs both HTTP 200 and status "1"; anything else is shown as no survey
                    // running.
                    if (statusCode == 200 && json.optString("status").contentEquals("1")) {
                        startDate = json.getString("start_date");
                        tv_start.setText(getString(R.string.survey_since, shown.format(day.parse(startDate))));
                        // startDate is set first because both follow-up requests use it.
                        surveys(true, true);
                        // Returns without dismissing the dialog, leaving it up for the survey
                        // requests that follow.
                        return;
                    }
                    tv_start.setText(R.string.survey_none);
                } catch (JSONException | ParseException | NullPointerException e) {
                    tv_start.setText(R.string.tryagain);
                }
                Constant.progressDialogDismiss(progressDialog, Symptoms_Activity.this);
            }
        }).execute();
    }

    /** The answered days from the start to today, for the list and questions and/or the graph. */
    private void surveys(boolean list, boolean graph) {
        // Passing null for one listener is how callers ask for only the list or only the graph.
        new GetPatientSurvey(this, token, tokenSecret, accountId, startDate, today, startDate, progressDialog,
                list ? new GetPatientSurvey.SetGetPatientSurvey<String>() {
                    @Override
                    public void onSetGetPatientSurveyStatusListener(String result, int statusCode) {
                        Constant.progressDialogDismiss(progressDialog, Symptoms_Activity.this);
                        showSurveys(result, statusCode);
                    }
                } : null,
                graph ? new GetPatientSurvey.SetGetGraphPatientSurvey<String>() {
                    @Override
                    public void onSetGetGraphPatientSurveyStatusListener(String result, int statusCode, String start) {
                        showGraph(result, statusCode, start);
                    }
                } : null).execute();
    }

    /** Today's questions (ticked as answered today), the days answered, and the home row's today/yesterday. */
    private void showSurveys(String result, int statusCode) {
        try {
            JSONObject json = new JSONObject(result);
            if (statusCode != 200 || !json.optString("status").contentEquals("1")) {
                Constant.setTextToast(getString(R.string.tryagain), this);
                return;
            }
            Map<String, JSONObject> days = days(json);
            // Null when today has no answers, which leaves every box unticked.
            JSONObject answered = days.get(today);
            JSONArray questions = json.getJSONArray("questions");
            ll_questions.removeAllViews();
            answers.clear();
            for (int i = 0; i < questions.length(); i++) {
                CheckBox question = new CheckBox(this);
                question.setText(questions.getString(i));
                // Ticked only when today's answers hold "yes" under this exact question text; a
                // missing key gives an empty string.
                question.setChecked(answered != null && answered.getJSONObject("answers").optString(questions.getString(i)).contentEquals("yes"));
                ll_questions.addView(question);
                answers.add(question);
            }
            List<String> rows = new ArrayList<>();
            for (Map.Entry<String, JSONObject> d : days.entrySet()) {
                // Inserting at position 0 reverses the server's order, so the newest day is listed
                // first.
                rows.add(0, getString(R.string.survey_day, shown.format(day.parse(d.getKey())), d.getValue().getString("percentage")));
            }
            lv_history.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // Menu launches leave the home row alone; only reminder launches update it.
            if (!type.contentEquals("menu")) {
                // Yesterday's key is today's midnight minus 86,400,000 ms (24 hours), formatted
                // back into the server format.
                JSONObject yesterday = days.get(day.format(new Date(day.parse(today).getTime() - 86400000L)));
                HashMap<String, String> home = new HashMap<>();
                // An empty string stands for a day with no answers.
                home.put("survey_today", answered == null ? "" : answered.getString("percentage"));
                home.put("survey_yesterday", yesterday == null ? "" : yesterday.getString("percentage"));
                new DBManager(this).open().updateTable("home_table_patient", home, new String[]{"account_id"}, null, new String[]{accountId});
            }
        } catch (JSONException | ParseException | NullPointerException e) {
            Constant.setTextToast(getString(R.string.tryagain), this);
        }
    }

    /** The share of symptoms by day since the start, then the iVital readings of the same days. */
    private void showGraph(String result, int statusCode, final String start) {
        try {
            // Any status other than 200 leaves the chart unchanged and skips the readings request.
            if (statusCode != 200) {
                return;
            }
            List<Entry> points = new ArrayList<>();
            for (Map.Entry<String, JSONObject> d : days(new JSONObject(result)).entrySet()) {
                // x is days since the start and y is that day's percentage; a survey four days
                // after the start plots at x = 4.
                points.add(new Entry(dayOf(d.getKey(), start), Float.parseFloat(d.getValue().getString("percentage"))));
            }
            // The symptom line is the first data set; the readings are added to this same LineData
            // later.
            final LineData data = new LineData(new LineDataSet(points, getString(R.string.survey_symptoms)));
            chart.setData(data);
            chart.invalidate();
            // The readings request starts only after the symptom line is drawn, and it covers the
            // start to today.
            new GetDataRange(this, token, tokenSecret, accountId, start, today, progressDialog, new GetDataRange.SetGetDataRange<String>() {
                @Override
                public void onSetGetDataRangeStatusListener(String result, int statusCode) {
                    Constant.progressDialogDismiss(progressDialog, Symptoms_Activity.this);
                    try {
                        JSONArray readings = new JSONObject(result).getJSONArray("data");
                        // Groups readings by their type in first-seen order, giving one line per
                        // type.
                        Map<String, List<Entry>> kinds = new LinkedHashMap<>();
                        for (int i = 0; i < readings.length(); i++) {
                            JSONObject r = readings.getJSONObject(i);
                            if (!kinds.containsKey(r.getString("type"))) {
                                kinds.put(r.getString("type"), new ArrayList<Entry>());
                            }
                            // dayOf parses only the leading yyyy-MM-dd, so readings from the same
                            // day share an x value with that day's survey.
                            kinds.get(r.getString("type")).add(new Entry(dayOf(r.getString("date"), start), Float.parseFloat(r.getString("value"))));
                        }
                        for (Map.Entry<String, List<Entry>> k : kinds.entrySet()) {
                            data.addDataSet(new LineDataSet(k.getValue(), k.getKey()));
                        }
                        // The chart has to be told about the added sets before it redraws.
                        chart.notifyDataSetChanged();
                        chart.invalidate();
                    } catch (JSONException | ParseException | NumberFormatException | NullPointerException e) {
                        android.util.Log.e("Result", "" + e.getMessage());
                    }
                }
            }).execute();
        } catch (JSONException | ParseException | NumberFormatException e) {
            android.util.Log.e("Result", "" + e.getMessage());
        }
    }

    /** Today's answers (yes for each ticked question) and their share, filed as a survey document of the record. */
    private void submit() {
        // There is nothing to send until showSurveys has built the questions.
        if (answers.isEmpty()) {
            return;
        }
        if (!Constant.isConnnectInternet(this)) {
            Constant.setTextToast(getString(R.string.nointernet), this);
            return;
        }
        try {
            JSONObject given = new JSONObject();
            int yes = 0;
            for (CheckBox answer : answers) {
                // Keyed by question text, which is also how showSurveys matches saved answers back
                // to boxes.
                given.put(answer.getText().toString(), answer.isChecked() ? "yes" : "no");
                yes += answer.isChecked() ? 1 : 0;
            }
            JSONObject document = new JSONObject().put("type", "survey").put("account_id", accountId).put("mr_number", mrNumber)
                    .put("date", today).put("answers", given).put("percentage", String.format(Locale.US, "%.1f", yes * 100f / answers.size()));
            new DocumentCreate(this, token, tokenSecret, recordId, document.toString(), progressDialog, new DocumentCreate.SetDocumentCreate<String>() {
                @Override
                public void onSetDocumentCreateStatusListener(String result, int statusCode) {
                    // Both 200 and 201 count as filed; success reloads the list and the graph so
                    // today's ticks and share appear.
                    if (statusCode == 200 || statusCode == 201) {
                        Constant.setTextToast(getString(R.string.survey_sent), Symptoms_Activity.this);
                        surveys(true, true);
                    } else {
                        // Failure dismisses the dialog here, since no further request will.
                        Constant.progressDialogDismiss(progressDialog, Symptoms_Activity.this);
                        Constant.setTextToast(getString(R.string.tryagain), Symptoms_Activity.this);
                    }
                }
            }).execute();
        } catch (JSONException e) {
            Constant.setTextToast(getString(R.string.tryagain), this);
        }
    }

    /** The answered days by date (the server's list, oldest first). */
    private Map<String, JSONObject> days(JSONObject json) throws JSONException {
        // The linked map keeps the server's order; a repeated date keeps its first position but
        // takes the later entry.
        Map<String, JSONObject> days = new LinkedHashMap<>();
        JSONArray surveys = json.optJSONArray("surveys");
        // A missing "surveys" array gives an empty map.
        for (int i = 0; surveys != null && i < surveys.length(); i++) {
            days.put(surveys.getJSONObject(i).getString("date"), surveys.getJSONObject(i));
        }
        return days;
    }

    private float dayOf(String date, String start) throws ParseException {
        // Millisecond difference over 86,400,000, so two days apart gives 2.0; a day with a clock
        // change can give a fraction such as 0.96.
        return (day.parse(date).getTime() - day.parse(start).getTime()) / 86400000f;
    }

    @Override
    public void onNetworkChangeSymptoms(boolean isConnection) {
        // On reconnect, restarts from load if no start date was obtained, and otherwise refreshes
        // only the list and questions.
        if (isConnection) {
            if (startDate == null) {
                load();
            } else {
                surveys(true, false);
            }
        }
    }

    @Override
    public void onNetworkChangeSymptomsGraph(boolean isConnection) {
        // The graph refresh needs a start date, so it waits until load has succeeded.
        if (isConnection && startDate != null) {
            surveys(false, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both receivers listen to the same broadcast, so one network change triggers both
        // callbacks.
        registerReceiver(symptomsReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        registerReceiver(graphReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart, so no network callback runs while the screen is
        // stopped.
        unregisterReceiver(symptomsReceiver);
        unregisterReceiver(graphReceiver);
    }
}
