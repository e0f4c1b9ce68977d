package com.lorverio.babycare.Land;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorverio.babycare.R;

/**
 * First-run page that the splash opens until the intro has been passed once (launch="true"); Next
 * leads on to the intro, which opens the login.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.welcome_btnnext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, Introactivity.class));
                finish();
            }
        });
    }
}
