/*
 * Shows a form for adding or editing one doctor or guardian entry with a name, an email and a
 * phone number. The int extra "type" picks the mode. With 1 the form edits the entry found by the
 * phone number passed in; with any other value it inserts a new entry unless that phone number is
 * already stored. Every save goes through the DataBaseAdapter opened in onCreate. Some saves also
 * copy the name, phone and email into the preference keys slctdr, slctdrno and slctdrmail, which
 * FileCsvParsedList reads back. Saving returns RESULT_OK, and the back arrow or cancel returns
 * RESULT_CANCELED.
 */
package com.lorverio.ivitalsdk;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.textview.Recularedittext;

public class Doctorregister extends BaseActivity {

    private Toolbar mToolbar;
    private Recularedittext edt_drname,edt_drmail,edt_drphone;
    private Recularbutton btn_save,btn_cancel;
    private DataBaseAdapter db;
    /**
     * existingPhoneno keeps the phone number the entry had when the screen opened. The update
     * looks the row up by this number, so the user may change the phone field itself.
     */
    private String existingPhoneno="",drName = "",drEmail = "";
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    /**
     * Edit-mode flag from the intent. When it is 1, saving also rewrites the selected-doctor
     * preference entries.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.doctor_main);

        // Views must be bound before anything below touches the toolbar or the fields.
        findviewbyid();

        db = new DataBaseAdapter(getApplicationContext());
        // The adapter has to be open before any save click reaches updateDoctorDetails,
        // getdoctorexist or insertdoc.
        db = db.open();

        mToolbar.setNavigationIcon(R.drawable.back_btn);

        // The intent must carry extras, or b is null here. A missing "type" key reads as 0, which
        // selects register mode.
        Bundle b = getIntent().getExtras();
        final int type = b.getInt("type");

        if(type == 1){

            mToolbar.setTitle("Edit Doctor / Guardian");

            mToolbar.setTitleTextColor(getResources().getColor(R.color.white));

            // In edit mode the caller passes the current values. They prefill the fields, and the
            // old phone number stays apart as the update key.
            existingPhoneno = b.getString("phoneno");
            drName = b.getString("drname");
            drEmail = b.getString("drmail");
            selected = b.getInt("selected");

            edt_drphone.setText(existingPhoneno);
            edt_drname.setText(drName);
            edt_drmail.setText(drEmail);

        }else {
            mToolbar.setTitle("Register Doctor / Guardian");
            mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        }

        // The back arrow leaves without saving, the same as the cancel button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String drname = edt_drname.getText().toString();
                String drmail = edt_drmail.getText().toString();
                String drno = edt_drphone.getText().toString();

                // Checks run in this order: name not empty, mail not empty, mail format, phone not
                // empty. The first failure shows a snackbar and keeps the screen open. The phone
                // is only checked for being non-empty, not for its format.
                if(drname.length()!=0){
                    if(drmail.length()!=0){

                        if(drmail.matches(emailPattern)) {

                            if (drno.length() != 0) {

                                if (type == 1) {

                                    // An edit is written without the duplicate-phone check that a
                                    // new entry goes through.
                                    db.updateDoctorDetails(existingPhoneno, drname, drmail, drno);

                                    if (selected == 1) {
                                        SharedPreferenceManager prefs = Injection.getSharedPreference();
                                        prefs.put("slctdr", drname);
                                        prefs.put("slctdrno", drno);
                                        prefs.put("slctdrmail", drmail);
                                    }

                                    setResult(RESULT_OK);
                                    finish();

                                } else {
                                    // For new entries the phone number acts as the unique key. A
                                    // count above zero blocks the insert and the screen stays
                                    // open.
                                    if (db.getdoctorexist(drno) > 0) {
                                        showSnackBar("Already Exist Doctor!!");
                                    } else {

                                        db.insertdoc(drname, drmail, drno);
                                        // When getcountofval returns 1 after the insert, the new
                                        // entry's name, phone and mail are stored as the selected
                                        // doctor.
                                        int a = db.getcountofval();
                                        if (a == 1) {
                                            SharedPreferenceManager prefs = Injection.getSharedPreference();
                                            prefs.put("slctdr", drname);
                                            prefs.put("slctdrno", drno);
                                            prefs.put("slctdrmail", drmail);
                                        }

                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }

                            } else {
                                showSnackBar("Please Enter Doctor Mobile No!!");
                            }

                        }else {
                            showSnackBar("Invalid email address");
                        }

                    }else {
                        showSnackBar("Please Enter Doctor Mail!!");
                    }
                }else {
                    showSnackBar("Please Enter Doctor Name!!");
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Each cast assumes doctor_main declares that id with that widget class. A different type
     * throws ClassCastException.
     */
    private void findviewbyid() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        edt_drname = (Recularedittext)findViewById(R.id.edt_dr_name);
        edt_drmail = (Recularedittext) findViewById(R.id.edt_dr_mail);
        edt_drphone = (Recularedittext) findViewById(R.id.edt_dr_phone);
        btn_save = (Recularbutton) findViewById(R.id.btn_save);
        btn_cancel = (Recularbutton) findViewById(R.id.btn_cancel);
    }
}
