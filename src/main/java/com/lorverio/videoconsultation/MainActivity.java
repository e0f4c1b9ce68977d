package com.lorverio.videoconsultation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the video consultation screen (a video-call engine is not rebuilt): shows who the
 * call is between and whether the patient may join, and ends with RESULT_OK on "End call".
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle e = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Video consultation\n" + e.getString("patname", "") + " (" + e.getString("username", "") + ")\nwith "
                + e.getString("dremail", "") + "\n" + ("1".equals(e.getString("allowtojoin")) ? "Doctor is in the room" : "Waiting for the doctor"));
        Button end = new Button(this);
        end.setText("End call");
        end.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        root.addView(text);
        root.addView(end);
        setContentView(root);
    }
}
