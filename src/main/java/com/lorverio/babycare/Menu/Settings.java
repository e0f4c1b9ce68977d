/*
 * Builds the settings menu, where each of five rows opens its own screen. onCreateView reads the
 * stored credentials, creates a progress dialog and sets a click listener on each row. Each
 * listener starts its screen through the host activity's startActivityForResult with its own
 * request code, from 118 to 122, so results come back to the host activity, and the codes let it
 * tell the screens apart.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Activity.ChangePassword;
import com.lorverio.babycare.Menu.Activity.DoctorSettings;
import com.lorverio.babycare.Menu.Activity.Passcode;
import com.lorverio.babycare.Menu.Activity.PaymentHistory;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class Settings extends Fragment
{
    /**
     * Held as an Activity so that startActivityForResult can be called on it directly.
     */
    private Activity context;
    FragmentActivity listener;
    RelativeLayout rl_drsetting,rl_passcode,rl_paymenthistory,rl_password,rl_whatsappmessag;
    ProgressDialog progressDialog;
    String TAG = "Result";
    String token = null;
    String token_secret = null;
    String accountId=null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // Keeps the host for onCreateView, which uses it as the context. It is only set when
            // the attaching context is an Activity.
            this.listener =(FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, null);
        // Must come before any of the uses below, which all need the host activity.
        context = listener;
        // Records a screen view under the name "Settings".
        Constant.addScreenView(context, MainActivity.firebaseAnalytics,"Settings");
        Constant.datee = listener.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        progressDialog = Constant.initializeProgressbar(progressDialog, context,context.getResources().getString(R.string.pleasewait));
        // Prefixing "" turns a missing preference into the text "null", so these fields are never
        // null.
        token = ""+Constant.datee.getString("token",null);
        token_secret = ""+Constant.datee.getString("tokenSecret",null);
        accountId = ""+Constant.datee.getString("accountId",null);

        rl_drsetting = (RelativeLayout)v.findViewById(R.id.fset_rldrsettings);
        rl_passcode = (RelativeLayout)v.findViewById(R.id.fset_rlpasscode);
        rl_password = (RelativeLayout)v.findViewById(R.id.fset_rlpassword);
        rl_paymenthistory = (RelativeLayout)v.findViewById(R.id.fset_rlphistory);
        rl_whatsappmessag = (RelativeLayout)v.findViewById(R.id.fset_rlwhatsapp);

        rl_paymenthistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PaymentHistory.class);
                // Request code 118. Because the call goes through the activity, the result is
                // delivered to the activity's onActivityResult, not to this fragment.
                context.startActivityForResult(i,118);
            }
        });
        rl_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ChangePassword.class);
                // Request code 119 marks results from the password screen.
                context.startActivityForResult(i,119);
            }
        });
        rl_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, Passcode.class);
                // Request code 120 marks results from the passcode screen.
                context.startActivityForResult(i,120);
            }
        });
        rl_drsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, DoctorSettings.class);
                // Request code 121 marks results from the doctor settings screen.
                context.startActivityForResult(i,121);
            }
        });
        rl_whatsappmessag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(context, WhatsappMessage.class);
                // Request code 122 marks results from the WhatsApp message screen, which comes
                // from this same package.
                context.startActivityForResult(a,122);
            }
        });
        return v;
    }
}
