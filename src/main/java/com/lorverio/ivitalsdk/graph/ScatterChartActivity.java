/*
 * Pulls up to three numbers from each row's "data" in Constant.csvdatalist and gives each number
 * position its own ScatterDataSet. Every point uses its row index as x, so one row's values stack
 * vertically. Limit lines come from LineChartActivity1.addLimitLines and the marker from
 * MyMarkerView. The share button sends the "filepath" file through a FileProvider whose authority
 * is the stored "appid" preference plus ".fileprovider".
 */
package com.lorverio.ivitalsdk.graph;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.R;
import com.lorverio.ivitalsdk.injection.Injection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scatter chart of Constant.csvdatalist for glucose (type "5") and blood pressure (type "6"): each number of a
 * row's "data" (as systolic/diastolic/pulse) is a point of its own series, with the "min" and "max" extras as
 * limit lines. Share mails the file of the "filepath" extra.
 */
public class ScatterChartActivity extends AppCompatActivity {

    /**
     * Colours go by number position: the first number is red, the second blue, the third green.
     * The array's length also caps a row at three series.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.rgb(0, 150, 0)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scatterchart);
        Bundle extras = getIntent().getExtras();
        String type = extras.getString("type", "5");
        setTitle(LineChartActivity1.NAMES[Integer.parseInt(type)] + " graph");
        List<List<Entry>> series = new ArrayList<>();
        // The pattern matches unsigned integers and decimals only, so "-5" yields 5 and "1e3"
        // yields 1 and 3.
        Pattern number = Pattern.compile("\\d+(\\.\\d+)?");
        for (int i = 0; i < Constant.csvdatalist.size(); i++) {
            HashMap<String, String> row = Constant.csvdatalist.get(i);
            // String.valueOf turns a missing "data" into "null", which has no digits and adds no
            // points.
            Matcher m = number.matcher(String.valueOf(row.get("data")));
            // The loop stops when the numbers run out or after the third, and any fourth number is
            // ignored.
            for (int s = 0; m.find() && s < COLORS.length; s++) {
                // Series are created on demand as s grows by one. A first row "120/80/72" creates
                // three lists, and a later "110/70" adds only to the first two.
                if (series.size() == s) series.add(new ArrayList<>());
                // x is the row index i even when earlier rows gave no numbers. The row's "xaxis"
                // value becomes the marker label.
                series.get(s).add(new Entry(i, Float.parseFloat(m.group()), row.get("xaxis")));
            }
        }
        ScatterData data = new ScatterData();
        for (int s = 0; s < series.size(); s++) {
            ScatterDataSet set = new ScatterDataSet(series.get(s), "");
            set.setColor(COLORS[s]);
            data.addDataSet(set);
        }
        ScatterChart chart = findViewById(R.id.scatter_chart);
        LineChartActivity1.addLimitLines(chart.getAxisLeft(), extras.getFloat("min"), extras.getFloat("max"), getResources());
        chart.setMarker(new MyMarkerView(this, R.layout.custom_marker_view));
        chart.setData(data);
        final String filepath = extras.getString("filepath");
        findViewById(R.id.share_btn).setOnClickListener(v -> {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("*/*");
            email.putExtra(Intent.EXTRA_SUBJECT, "iVital+");
            // The authority must match a FileProvider declared in the manifest that covers this
            // file's folder, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, Injection.getSharedPreference().getString("appid") + ".fileprovider", new File(filepath));
            email.putExtra(Intent.EXTRA_STREAM, uri);
            // This flag gives the chosen app read access to the content URI.
            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(email, "Send mail..."));
        });
    }
}
