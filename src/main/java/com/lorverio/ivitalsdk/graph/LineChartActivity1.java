/*
 * Builds one LineDataSet from Constant.graphlist and draws the y-axis limit lines with
 * addLimitLines, which ScatterChartActivity also calls. The "type" extra is parsed as an index
 * into NAMES for both the title and the data set label. The "min" and "max" extras place the limit
 * lines.
 */
package com.lorverio.ivitalsdk.graph;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Line chart of Constant.graphlist ("yaxis" values in order, "date" as label) with the "min" and "max" extras as
 * limit lines; "type" names the vital.
 */
public class LineChartActivity1 extends AppCompatActivity {

    /**
     * The array index is the type code, from "0" Temperature to "6" Blood pressure. A type that is
     * not a number from 0 to 6 throws when the title is set.
     */
    static final String[] NAMES = {"Temperature", "SpO2", "Pulse rate", "Respiration rate", "ROX index", "Glucose", "Blood pressure"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linechart);
        // getExtras() returns null for an intent with no extras, so callers must always pass a
        // bundle.
        Bundle extras = getIntent().getExtras();
        String type = extras.getString("type", "0");
        setTitle(NAMES[Integer.parseInt(type)] + " graph");
        List<Entry> values = new ArrayList<>();
        for (HashMap<String, String> point : Constant.graphlist) {
            try {
                // The x value is values.size(), not the row's position, so a skipped row leaves no
                // gap: "98.6", "n/a", "99.1" plot at x 0 and 1. Only the part before the first "/"
                // is plotted, so "120/80" plots 120. The "date" value rides along as the entry's
                // data.
                values.add(new Entry(values.size(), Float.parseFloat(point.get("yaxis").split("/")[0].trim()), point.get("date")));
            } catch (NumberFormatException e) {
                // a row without a number is left out
            }
        }
        LineChart chart = findViewById(R.id.chart1);
        // getFloat returns 0 for a missing key, so both lines then sit at 0.
        addLimitLines(chart.getAxisLeft(), extras.getFloat("min"), extras.getFloat("max"), getResources());
        LineDataSet set = new LineDataSet(values, NAMES[Integer.parseInt(type)]);
        set.setColor(Color.BLACK);
        // The marker shows each entry's date label next to its value.
        chart.setMarker(new MyMarkerView(this, R.layout.custom_marker_view));
        chart.setData(new LineData(set));
    }

    /** The upper (red) and lower limit lines, as LineGraphActivity draws them. */
    static void addLimitLines(YAxis axis, float min, float max, Resources res) {
        // The label repeats the value: a max of 37.5 reads "Upper Limit - (37.5)".
        LimitLine upper = new LimitLine(max, "Upper Limit - (" + max + ")");
        upper.setLineColor(res.getColor(R.color.red));
        LimitLine lower = new LimitLine(min, "Lower Limit - (" + min + ")");
        lower.setLineColor(res.getColor(R.color.navi_bg));
        // Existing limit lines are removed first so repeated calls on the same axis do not stack
        // duplicates.
        axis.removeAllLimitLines();
        axis.addLimitLine(upper);
        axis.addLimitLine(lower);
    }
}
