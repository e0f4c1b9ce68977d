package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorverio.babycare.R;

/**
 * A closed appointment's consultation; opened from a closed row of the appointment list (extras a_id, dr_id, Prescription_status, closed).
 */
public class ConsultationScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_screen);
        ((TextView) findViewById(R.id.simple_title)).setText(R.string.title_consultation);
    }
}
