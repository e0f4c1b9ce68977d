package com.lorverio.babycare.Symptoms;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorverio.babycare.R;

/**
 * The symptoms check; opened from the video-call reminder (extra type="push").
 */
public class Symptoms_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_screen);
        ((TextView) findViewById(R.id.simple_title)).setText(R.string.title_symptoms);
    }
}
