package com.lorverio.babycare.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.R;

/**
 * The doctor's chat for this account (extra "chat" "1"), opened from banners, pushes and the life log; the chat itself runs inside an appointment, so the screen names the doctor and offers to book one.
 */
public class Chat_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        StringBuilder text = new StringBuilder(getSharedPreferences("datefun", 0).getString("dname", "") + "");
        Bundle extras = getIntent().getExtras();
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            text.append('\n').append(key).append(": ").append(extras.get(key));
        }
        ((TextView) findViewById(R.id.notice_title)).setText(getTitle());
        ((TextView) findViewById(R.id.notice_text)).setText(text);
        findViewById(R.id.notice_book).setOnClickListener(v -> {
            Intent intent = new Intent(this, Direct_Appoint.class);
            intent.putExtra("type", "");
            intent.putExtra("act", "");
            startActivity(intent);
        });
    }
}
