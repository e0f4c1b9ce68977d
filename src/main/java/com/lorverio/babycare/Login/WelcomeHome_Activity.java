/*
 * Shows a welcome screen whose background is chosen from the stored "doctorId" in the "datefun"
 * preferences, then opens MainActivity when Next is tapped. The id is compared against three
 * addresses, each in both plain and percent-encoded form ("%40" for "@"). Each pair maps to one
 * splash drawable, and any other value keeps the layout's default background. The Next handler
 * reads "forcelogout" from the default preferences to decide the "forcequit" extra.
 */
package com.lorverio.babycare.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class WelcomeHome_Activity extends Activity {
    SharedPreferences preferences;
    String doctorEmail;
    RelativeLayout rl_welcome;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomehome);
        context = this;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);

        // Concatenating with "" turns a missing key's null into the text "null", so doctorEmail is
        // never null and the contentEquals calls below cannot throw on it.
        doctorEmail = ""+ Constant.datee.getString("doctorId",null);


        //background
        rl_welcome = (RelativeLayout)findViewById(R.id.welcomehome_rlbg);
        // The background changes only when the key exists; otherwise the layout's own background
        // stays.
        if (Constant.datee != null && Constant.datee.contains("doctorId")) {
            if (doctorEmail.contentEquals("doctor1@clinic.example")) {
                rl_welcome.setBackgroundResource(R.drawable.stalin_splash);
            } else if (doctorEmail.contentEquals("doctor1%40clinic.example")) {
                rl_welcome.setBackgroundResource(R.drawable.stalin_splash);
            }
            //Noida
            else if (doctorEmail.contentEquals("doctor2%40clinic.example")) {
                rl_welcome.setBackgroundResource(R.drawable.noida_splash);
            } else if (doctorEmail.contentEquals("doctor2@clinic.example")) {
                rl_welcome.setBackgroundResource(R.drawable.noida_splash);
            }
            //Goa
            else if (doctorEmail.contentEquals("doctor3%40clinic.example")) {
                rl_welcome.setBackgroundResource(R.drawable.goa_splash);
            } else if (doctorEmail.contentEquals("doctor3@clinic.example")) {
                rl_welcome.setBackgroundResource(R.drawable.goa_splash);
            }
        }
        Button btn_next = (Button)findViewById(R.id.welcomehome_tvname);
        // Label is the localized next string followed by ">>".
        btn_next.setText(getResources().getString(R.string.next)+">>");

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeHome_Activity.this, MainActivity.class);
                // Missing key: no extra is added. Stored "true": forcequit is false. Any other
                // stored value, for example "false": forcequit is true.
                if(preferences.getString("forcelogout",null)!=null)
                {
                    if (preferences.getString("forcelogout",null).contentEquals("true"))
                    {
                        intent.putExtra("forcequit",false);
                    }
                    else
                    {
                        intent.putExtra("forcequit",true);
                    }
                }
                // No finish() follows, so this screen stays on the back stack beneath
                // MainActivity.
                startActivity(intent);

            }
        });

    }
}
