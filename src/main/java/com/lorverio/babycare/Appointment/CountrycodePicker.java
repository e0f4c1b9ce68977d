/*
 * Runs a dialog-style screen where the user confirms or edits a phone number and a country code
 * for an appointment. The number is prefilled from the "datefun" preferences and sent as a country
 * code plus digits through SaveNotify. SaveNotify also gets the stored token, token secret,
 * account id, MR number, the appointment id from the launching intent, and the shared progress
 * dialog. A response code of 200 dismisses the dialog and closes the screen. The no button, the
 * close button and back close the screen without sending.
 */
package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.lorverio.babycare.Async.Appoint.SaveNotify;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class CountrycodePicker extends Activity {
    Button btn_no, btn_yes,btn_close;
    EditText et_phone;
    ProgressDialog progressDialog;
    Context context;
    /**
     * Credential and profile fields are filled in onCreate from preferences; each is built as ""
     * plus the stored value, so an absent key becomes the text "null" rather than a null
     * reference.
     */
    String token_key = null;
    String token_secret = null;
    String account_id = null;
    String mrId = null;
    String tel_number = null;
    String aptId = null;
    String TAG = "Result";
    String selectedCountryCode = null;
    /**
     * Callback handed to each SaveNotify task; only response code 200 dismisses the progress
     * dialog and finishes, and other codes are only logged.
     */
    SaveNotify.SaveNotifyStatusListener<String> saveNotifyStatusListener;
    @Override
    public void onBackPressed() {
        Constant.progressDialogDismiss(progressDialog, context);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.altdialog_alternumber);
        context = this;
        // Constant.datee is a static field that other classes, such as the push receiver, also
        // reassign; it is set here before any of the reads below use it.
        Constant.datee = getSharedPreferences("datefun",
                Context.MODE_PRIVATE);
        Intent i = getIntent();
        // Appointment id comes only from the launching intent's "aptId" extra and is passed
        // unchanged to SaveNotify.
        aptId = i.getStringExtra("aptId");
        token_key = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        account_id = "" + Constant.datee.getString("accountId", null);
        mrId = "" + Constant.datee.getString("mr_number", null);
        tel_number = "" + Constant.datee.getString("tel_number", null);
        saveNotifyStatusListener = new SaveNotify.SaveNotifyStatusListener<String>() {
            @Override
            public void onSaveNotifyStatusListener(String response, int responseCode) {
                Log.d(TAG,"saveNotifyStatusListener = "+response);
                if(responseCode == 200){
                    Constant.progressDialogDismiss(progressDialog, context);
                    finish();
                }
            }
        };
        btn_no = findViewById(R.id.ccp_btnno);
        btn_yes = findViewById(R.id.ccp_btnyes);
        btn_close = findViewById(R.id.ccp_btnclose);
        et_phone = findViewById(R.id.ccp_etphone);
        // Prefills the stored number, which shows "null" when no tel_number was saved.
        et_phone.setText(tel_number);
        CountryCodePicker ccp = findViewById(R.id.ccp);
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Only fires when the user changes the country, so this field stays null until
                // then.
                selectedCountryCode = ccp.getSelectedCountryCodeWithPlus();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.progressDialogDismiss(progressDialog, context);
                finish();
            }
        });

        // The dialog is created before the yes listener can run, so SaveNotify always receives an
        // initialized dialog.
        progressDialog = Constant.initializeProgressbar(progressDialog, context,
                context.getResources().getString(R.string.pleasewait));
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the code again at click time so the picker's default country is used even
                // if the change listener never fired.
                selectedCountryCode = ccp.getSelectedCountryCodeWithPlus();
                // Only "+91" gets a length check: the field must hold more than 9 characters, so
                // "9876543210" passes and 9 characters show an error and send nothing.
                if(selectedCountryCode.contentEquals("+91")){
                    if(et_phone.getText().length() > 9){
                        // The code and digits are joined with no separator, so "+91" and
                        // "9876543210" become "+919876543210".
                        new SaveNotify(context, token_key, token_secret, account_id, aptId, mrId, selectedCountryCode+et_phone.getText(), progressDialog, saveNotifyStatusListener).execute();
                    }else{
                        et_phone.setError("Please check number");
                    }
                }else{
                    // Any other country sends whatever was typed, with no length check.
                    new SaveNotify(context, token_key, token_secret, account_id, aptId, mrId, selectedCountryCode+et_phone.getText(), progressDialog, saveNotifyStatusListener).execute();
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.progressDialogDismiss(progressDialog, context);
                finish();
            }
        });
    }
}
