/*
 * Draws three line charts, one for each vital, from static lists on SurgeryFollowupDays, which
 * must be filled before this screen starts. Each chart comes from the same plot call with its own
 * list, label and color.
 */
package com.lorverio.ivitalsdk;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Temperature, SpO2 and respiration rate over the follow-up days, from the lists SurgeryFollowupDays filled
 * (tempData, spoData, rrData; tempTime labels the days). Extras: surgerytype, array (the days' data as JSON).
 */
public class Surgerygraphactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surgerygraph);
        setTitle("Follow-up vitals");
        plot(R.id.surgery_tempchart, SurgeryFollowupDays.tempData, "Temperature", Color.RED);
        plot(R.id.surgery_spochart, SurgeryFollowupDays.spoData, "SpO2", Color.BLUE);
        plot(R.id.surgery_rrchart, SurgeryFollowupDays.rrData, "Respiration rate", Color.rgb(0, 150, 0));
    }

    private void plot(int chartId, List<Float> values, String label, int color) {
        List<Entry> entries = new ArrayList<>();
        // A null list gives an empty chart instead of an exception.
        for (int i = 0; values != null && i < values.size(); i++) {
            // Every chart takes its point labels from tempTime, matched by index. A point past the
            // end of tempTime gets an empty label.
            String time = SurgeryFollowupDays.tempTime != null && i < SurgeryFollowupDays.tempTime.size() ? SurgeryFollowupDays.tempTime.get(i) : "";
            // x starts at 1, so values [36.5, 37.0] become the points (1, 36.5) and (2, 37.0).
            entries.add(new Entry(i + 1, values.get(i), time));
        }
        LineDataSet set = new LineDataSet(entries, label);
        set.setColor(color);
        LineChart chart = findViewById(chartId);
        chart.getDescription().setText(label);
        chart.setData(new LineData(set));
    }
}
