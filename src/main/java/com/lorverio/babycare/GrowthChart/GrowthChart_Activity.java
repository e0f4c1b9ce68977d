/*
 * Charts the child's growth from local rows, with the server topping them up. onCreate calls fill
 * from growth_history right away, so the count and charts work offline, wires the five chart
 * buttons, and starts GetGrowth if a connection exists. GetGrowth stores new server rows in the
 * background, then calls fill again on the UI thread; Constant.arrayGrowth is replaced on each
 * fill. The connectivity receiver is registered in onStart and unregistered in onStop, so regained
 * connections trigger a fetch only while the activity is visible.
 */
package com.lorverio.babycare.GrowthChart;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.mhdb.DBManager;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * The child's growth charts: loads the child's measurements from the server (the record's HelChildVitalSigns
 * report) into growth_history, fills Constant.arrayGrowth (month of age, height, weight, head circumference,
 * bmi) from the child's rows, and opens Webview_Dialog's chart for the tapped kind (height "4", weight "6",
 * head circumference "8", height and weight "0", BMI "2"). Offline it charts the rows it holds and loads again
 * when the connection comes back.
 */
public class GrowthChart_Activity extends AppCompatActivity implements NetworkChangeReceiver.NetworkChangeGrowthChart {

    NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growthchart);
        // Must be set before fill, which reads the birthday and MR number from it.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // A missing gender pref becomes the string "null".
        final String gender = Constant.datee.getString("gender", null) + "";
        fill();
        int[] buttons = {R.id.growth_height, R.id.growth_weight, R.id.growth_head, R.id.growth_heightweight, R.id.growth_bmi};
        // Matched to buttons by index: the first button gets "4", the last "2".
        final String[] types = {"4", "6", "8", "0", "2"};
        for (int i = 0; i < buttons.length; i++) {
            // Copied per iteration so each anonymous listener captures its own chart type.
            final String ctype = types[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Webview_Dialog.ShowWebview_Dialog(gender, ctype, GrowthChart_Activity.this, "");
                }
            });
        }
        // Created here but registered only from onStart.
        networkChangeReceiver = new NetworkChangeReceiver(this);
        // Offline, nothing is fetched now; the receiver fetches when the connection returns.
        if (Constant.isConnnectInternet(this)) {
            new GetGrowth().execute();
        }
    }

    /** The chart points from the child's growth_history rows. */
    void fill() {
        String mrNumber = Constant.datee.getString("mr_number", null) + "";
        // A new list on every call, so a refill after a fetch does not add the same points twice.
        Constant.arrayGrowth = new ArrayList<>();
        SimpleDateFormat dmy = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            DBManager db = new DBManager(this).open();
            ArrayList<HashMap<String, String>> rows = db.getRecordsWithWhereCondition("growth_history",
                    new String[]{"mr_number"}, new String[]{}, new String[]{mrNumber});
            // A missing or malformed birthday ("null") throws, so the chart gets no points and the
            // count shows 0.
            Date birth = dmy.parse(Constant.datee.getString("bday", null) + "");
            for (HashMap<String, String> row : rows == null ? new ArrayList<HashMap<String, String>>() : rows) {
                Date measured = dmy.parse(row.get("date_of_measurement"));
                HashMap<String, String> point = new HashMap<>();
                // Age in whole average months of 30.4375 days, truncated and never negative; a
                // measurement 61 days after birth gives 61 / 30.4375 ≈ 2.004, so month 2.
                point.put("month", "" + (long) Math.max(0, (measured.getTime() - birth.getTime()) / (30.4375 * 86400000L)));
                for (String k : new String[]{"height", "weight", "head_circumference", "bmi"}) {
                    // A missing or empty measurement is charted as "0".
                    point.put(k, row.get(k) == null || row.get(k).isEmpty() ? "0" : row.get(k));
                }
                Constant.arrayGrowth.add(point);
            }
        } catch (Exception e) {
            android.util.Log.e("Result", "" + e.getMessage());
        }
        ((TextView) findViewById(R.id.growth_count)).setText(getResources().getString(R.string.growth_measurements, Constant.arrayGrowth.size()));
    }

    /**
     * Reads the record's measurements (signed GET records/{id}/reports/HelChildVitalSigns/, a JSON array of
     * growth_history rows with their document_id and timestamp) and stores the ones the table lacks: a row
     * already stored under the same timestamp gets the server's document id (DBManager.updateEpoch).
     */
    class GetGrowth extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer(APICalls.consumerkey, APICalls.consumerSecret);
                // Signed with the session token and secret saved in prefs at login.
                consumer.setTokenWithSecret(Constant.datee.getString("token", null), Constant.datee.getString("tokenSecret", null));
                HttpGet get = new HttpGet(APICalls.addressRecordId + Constant.datee.getString("recordId", null) + APICalls.growthChart);
                get.setHeader(APICalls.response, APICalls.application);
                consumer.sign(get);
                HttpResponse response = new DefaultHttpClient().execute(get);
                // A non-200 answer stores nothing and returns null, so the chart is not refilled.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                JSONArray rows = new JSONArray(EntityUtils.toString(response.getEntity()));
                DBManager db = new DBManager(GrowthChart_Activity.this).open();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    String documentId = row.getString("document_id"), timestamp = row.getString("timestamp");
                    // A row whose document id is already stored is skipped, so repeated fetches
                    // add no duplicates.
                    if (db.isValuePresentInTable("growth_history", "document_id", documentId)) {
                        continue;
                    }
                    if (db.isValuePresentInTable("growth_history", "timestamp", timestamp)) {
                        // A local row with the same timestamp is given the server's document id
                        // instead of a second copy being inserted.
                        DBManager.updateEpoch(timestamp, documentId);
                        continue;
                    }
                    HashMap<String, String> values = new HashMap<>();
                    // Every JSON key is copied as a string value under a column of the same name.
                    for (Iterator<String> k = row.keys(); k.hasNext(); ) {
                        String key = k.next();
                        values.put(key, row.getString(key));
                    }
                    // Stamped with the current child's MR number, which fill filters on, and
                    // status "0".
                    values.put("mr_number", Constant.datee.getString("mr_number", null) + "");
                    values.put("status", "0");
                    db.inesertValuesIntoTable("growth_history", values);
                }
                // Any non-null result, even "0", means the fetch worked, and it triggers a refill.
                return "" + rows.length();
            } catch (Exception e) {
                android.util.Log.e("Result", "GrowthChart " + e.getMessage());
                // Rows inserted before a failure stay in the table and are charted on the next
                // fill.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // fill touches views, so it is skipped once the activity is finishing.
            if (result != null && !isFinishing()) {
                fill();
            }
        }
    }

    @Override
    public void onNetworkChangeGrowthChart(boolean isConnection) {
        if (isConnection) {
            // Each regained connection fetches again; rows already stored are skipped by document
            // id.
            new GetGrowth().execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION, and it is
        // unregistered again in onStop.
        registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkChangeReceiver);
    }
}
