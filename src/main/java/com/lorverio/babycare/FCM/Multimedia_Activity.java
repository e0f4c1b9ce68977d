package com.lorverio.babycare.FCM;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorverio.babycare.R;

/**
 * Videos and images the clinic sends; opened from multimedia pushes (extra type "0" with id, "1", "2" with vaccination).
 */
public class Multimedia_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_screen);
        ((TextView) findViewById(R.id.simple_title)).setText(R.string.title_multimedia);
    }
}
