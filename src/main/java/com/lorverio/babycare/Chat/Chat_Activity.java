package com.lorverio.babycare.Chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorverio.babycare.R;

/**
 * Chat with the doctor's desk; opened from the banner, the life log and chat pushes (extra chat="1").
 */
public class Chat_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_screen);
        ((TextView) findViewById(R.id.simple_title)).setText(R.string.title_chat);
    }
}
