package com.lorverio.babycare.GrowthChart;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorverio.babycare.R;

/**
 * The child's growth chart; opened from the profiles, the banner and growth-chart pushes.
 */
public class GrowthChart_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_screen);
        ((TextView) findViewById(R.id.simple_title)).setText(R.string.title_growthchart);
    }
}
