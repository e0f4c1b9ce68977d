/*
 * Shows the intro screen, records a screen view through Constant.addScreenView, and wires its text
 * labels to two destinations. The two description labels open Terms_Activity on top of this
 * screen. The start label and the two sign-in labels each store "launch" = "true" in the default
 * shared preferences, then replace this screen with LoginActivity, passing "auto" true and an
 * empty "type". findviewbyid fills the label fields and must run before their listeners are
 * attached, and back presses are ignored here.
 */
package com.lorverio.babycare.Land;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class Introactivity extends Activity {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private TextView tv_start;
    private String TAG = "Result";
    private TextView tv_signin,tv_signin1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_intro);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String viewname = "Intro Screen";
        Constant.addScreenView(this, mFirebaseAnalytics, viewname);
        // findviewbyid assigns tv_start, tv_signin and tv_signin1; it has to run after
        // setContentView and before the setOnClickListener calls below, or those fields are still
        // null and the setup throws.
        findviewbyid();

        TextView wc_tvdesc2 = (TextView) findViewById(R.id.wc_tvdesc2);
        wc_tvdesc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Introactivity.this,Terms_Activity.class);
                startActivity(intent);
            }
        });

        TextView wc_tvdesc1 = (TextView) findViewById(R.id.wc_tvdesc1);
        wc_tvdesc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Introactivity.this,Terms_Activity.class);
                startActivity(intent);
            }
        });

        // The click handlers below read this field, so it must be assigned before any tap; it is
        // the default preference file, not the "datefun" file that Terms_Activity writes.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = preferences.edit();
                // commit() writes synchronously, so the flag is already stored when the log line
                // reads it back and when LoginActivity starts.
                editor.putString("launch","true").commit();

                // The value was just committed, so this read returns "true" rather than the null
                // default.
                Log.d(TAG, "Launch = "+preferences.getString("launch",null).toString());

                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("auto", true);
                i.putExtra("type","");
                startActivity(i);
                // Finishing removes the intro from the back stack, so going back from the login
                // screen does not return here.
                finish();
            }
        });
        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor = preferences.edit();
                editor.putString("launch","true").commit();

                Log.d(TAG, "Launch = "+preferences.getString("launch",null).toString());

                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("auto", true);
                i.putExtra("type","");
                startActivity(i);
                finish();
            }
        });
        // Same steps as the start handler, minus the log line.
        tv_signin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor = preferences.edit();
                editor.putString("launch","true").commit();


                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("auto", true);
                i.putExtra("type","");
                startActivity(i);
                finish();
            }
        });
    }

    private void findviewbyid()
    {
        tv_start=(TextView)findViewById(R.id.wc_tvstart);
        tv_signin=(TextView)findViewById(R.id.wc_tvdesc3);
        tv_signin1=(TextView)findViewById(R.id.wc_tvdesc4);

    }
    /**
     * The empty body swallows the back key; without super.onBackPressed() the activity is not
     * finished.
     */
    @Override
    public void onBackPressed() {

    }
}
