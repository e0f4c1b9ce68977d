/*
 * Lists the opening intent's extras as "key: value" lines under the stored dname pref, and its
 * button opens Direct_Appoint.
 */
package com.lorverio.babycare.FCM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.R;

/**
 * The multimedia page a banner or push opens (extra "type": "0" media with "id", "1" news, "2" vaccination with "vaccination", "3" feedback with "appointment_id"/"appointment_type"); shows the pushed item's details.
 */
public class Multimedia_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        StringBuilder text = new StringBuilder(getSharedPreferences("datefun", Context.MODE_PRIVATE).getString("dname", "") + "");
        Bundle extras = getIntent().getExtras();
        // Keys are sorted, so extras type "1" and id "5" show "id: 5" then "type: 1"; with no
        // extras only the name line shows.
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            text.append('\n').append(key).append(": ").append(extras.get(key));
        }
        ((TextView) findViewById(R.id.notice_title)).setText(getTitle());
        ((TextView) findViewById(R.id.notice_text)).setText(text);
        findViewById(R.id.notice_book).setOnClickListener(v -> {
            Intent intent = new Intent(this, Direct_Appoint.class);
            // Direct_Appoint is opened with empty type and act extras.
            intent.putExtra("type", "");
            intent.putExtra("act", "");
            startActivity(intent);
        });
    }
}
