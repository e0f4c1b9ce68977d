/*
 * Shows the enrolment step of a post-surgery follow-up and registers the surgery with a server the
 * first time it is used. onCreate builds a patient summary from stored preferences. It also
 * restores any treating doctor, surgeon, discharge date and surgery type saved earlier. When the
 * patient is not yet registered, Continue validates the inputs, saves them and runs
 * CheckPostSurgeryDetails, a background POST. Otherwise Continue saves them and opens
 * SurgeryFollowupDays directly. The task reaches the screen through the static activity field, and
 * a success reply of "1" marks the surgery as added before moving on.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.picker.CurrentDatePickerFragment;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.textview.Recularedittext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Surgery type is stored as a code from 0 to 3: cardiac, gastric, liver and renal. The restore
 * block, the Continue handler and the request's surgery_name all use this same mapping.
 */
public class SurgeryFollowup extends BaseActivity {


    private RadioGroup rgSurgeryType;
    private Recularedittext etSurgeonName,etTreatingDrName;

    /**
     * Prefix written at the start of every appendLog entry made by the background task.
     */
    private static String TAG = "PostDischarge";

    private TextView tvPatientDetail;

    private Recularbutton btnContinue;
    private Toolbar mToolbar;
    /**
     * Set in onCreate to the screen being created. The static nested task uses it for toasts,
     * navigation and finish, since it holds no reference of its own.
     */
    private static Activity activity;
    /**
     * Its text doubles as the chosen discharge date. The R.string.dischargedon placeholder text
     * means no date has been picked, and Continue checks for exactly that.
     */
    public static Recularbutton btnDischargedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.followup_main);

        // Assigned before any listener or task is created, because all of them read it later.
        activity = SurgeryFollowup.this;

        // Must run after setContentView and before the toolbar setup below, since it assigns every
        // view field those steps use.
        findviewbyid();


        mToolbar.setNavigationIcon(R.drawable.back_btn);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle("Clinical Pathway");
        setSupportActionBar(mToolbar);
        // The title is set again through the support action bar after setSupportActionBar has
        // taken over the toolbar.
        getSupportActionBar().setTitle("Clinical Pathway");


        // Stored gender "0" becomes Male and "1" becomes Female. Any other value leaves the gender
        // empty in the summary.
        String getgender = Injection.getSharedPreference().getString("gen");
        String getptdob = Injection.getSharedPreference().getString("patdob");
        String convertedgen = "";
        String dobstring = "";
        String peris="";
        if (getgender.equals("0")) {
            convertedgen = "Male";
        } else if (getgender.equals("1")) {
            convertedgen = "Female";
        }
        if (getptdob.length()!=0) {
            // The stored birth date is parsed as a long and formatted as dd-MM-yyyy. A non-numeric
            // value would throw here, because only an empty value is skipped.
            dobstring = epochToDateString(Long.parseLong(getptdob), "dd-MM-yyyy");

        }
        Log.d("values12",dobstring);
        // The date string is parsed back to a Date and then split into separate parts for getAge.
        // For example, "05-03-1990" gives day "05", month "03" and year "1990".
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat d = new SimpleDateFormat("dd");
        SimpleDateFormat m = new SimpleDateFormat("MM");
        SimpleDateFormat y = new SimpleDateFormat("yyyy");
        Date strDate = null;
        try {
            strDate = sdf.parse(dobstring);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("vale_txt", String.valueOf(e));
        }

        // Age stays empty when the date of birth is missing or unparsable
        try {
            String result = d.format(strDate);
            String mnt = m.format(strDate);
            String yer = y.format(strDate);
            Log.d("agecalculator12", result + "-" + mnt + "-" + yer);
            peris = String.valueOf(getAge(result,mnt,yer));
        } catch (Exception ex) {
        }
        // Patient fields are copied into static Constant fields, which this class later reads for
        // the request's mrn.
        Constant.patname = Injection.getSharedPreference().getString("patname");
        Constant.patid = Injection.getSharedPreference().getString("patid");
        Constant.pat_age = peris;
        Constant.pat_gender = convertedgen;
        Constant.bed_no = Injection.getSharedPreference().getString("bedno");
        Constant.patuhid = Injection.getSharedPreference().getString("patuhid");

        // Joined as name / age / id / gender / uhid. A missing age or gender leaves an empty slot
        // between separators, for example "Ann /  / 42 / Female / U1".
        String finalform = Constant.patname + " / " + Constant.pat_age + " / " + Constant.patid + " / " + Constant.pat_gender + " / " + Constant.patuhid;

        tvPatientDetail.setText(finalform);


        String tretdr = Injection.getSharedPreference().getString("treatingdr");
        String surgn = Injection.getSharedPreference().getString("surgeon");

        int scrtype = Injection.getSharedPreference().getInt("surgerytype");
        // An empty saved date shows the placeholder, which Continue treats as no date chosen.
        String dischargedOn = Injection.getSharedPreference().getString("dischargedon");
        if (dischargedOn.length()!=0){
            btnDischargedDate.setText(dischargedOn);
        }else {
            btnDischargedDate.setText(R.string.dischargedon);
        }

        if (tretdr.length() != 0) {
            etTreatingDrName.setText(tretdr);
        }

        if (surgn.length() != 0) {
            etSurgeonName.setText(surgn);
        }

        // Only codes 0 to 3 pre-select a radio button. Any other stored value leaves the group
        // unchecked.
        if (scrtype != -1) {
            if (scrtype == 0) {
                rgSurgeryType.check(R.id.rb_cardiac);
            } else if (scrtype == 1) {
                rgSurgeryType.check(R.id.rb_gastric);
            } else if (scrtype == 2) {
                rgSurgeryType.check(R.id.rb_liver);
            } else if (scrtype == 3) {
                rgSurgeryType.check(R.id.rb_renal);
            }
        }

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button id is mapped to a type code. If no button is checked, the
                // code stays -1 and validation rejects it.
                int clickedrb = rgSurgeryType.getCheckedRadioButtonId();
                int surgerytype = -1;
                if (clickedrb == R.id.rb_cardiac) {
                    surgerytype = 0;
                } else if (clickedrb == R.id.rb_gastric) {
                    surgerytype = 1;
                } else if (clickedrb == R.id.rb_liver) {
                    surgerytype = 2;
                } else if (clickedrb == R.id.rb_renal) {
                    surgerytype = 3;
                }
                String surgeon = etSurgeonName.getText().toString();
                String treatingdr = etTreatingDrName.getText().toString();
                String dscDate = btnDischargedDate.getText().toString();
                // Checks run in this order: treating doctor, surgeon, discharge date, surgery
                // type. Only the toast for the first failed check appears.
                if (treatingdr.length() != 0) {
                    if (surgeon.length() != 0) {
                        // The date counts as chosen only when the button text differs from the
                        // placeholder resource string.
                        if (!dscDate.equals(getResources().getString(R.string.dischargedon))) {
                            if (surgerytype != -1) {
                                // Saved before the branch, so both paths keep the latest entries.
                                // The task also reads surgerytype back from here after the server
                                // replies.
                                Injection.getSharedPreference().put("surgerytype", surgerytype);
                                Injection.getSharedPreference().put("treatingdr", treatingdr);
                                Injection.getSharedPreference().put("surgeon", surgeon);

                                // A value of -1 is treated as not yet registered with the server.
                                // Any other value skips the request.
                                int opened = Injection.getSharedPreference().getInt("surgeryadded");
                                // First enrolment: reset the follow-up days and register the surgery
                                if (opened == -1) {
                                    // surgeryadded is set to 1 only after the server replies "1".
                                    // If the request fails or returns "0", the next Continue sends
                                    // the request again.
                                    Injection.getSharedPreference().put("currentfollowupdate", 0);
                                    // The discharge date is stored only on this path. On later
                                    // visits a changed date is sent to neither preferences nor the
                                    // server.
                                    Injection.getSharedPreference().put("dischargedon", dscDate);
                                    // Clears the status, data and date entries for all seven
                                    // follow-up days, so a new enrolment starts from day one.
                                    Injection.getSharedPreference().put("day1", 0);
                                    Injection.getSharedPreference().put("day2", 0);
                                    Injection.getSharedPreference().put("day3", 0);
                                    Injection.getSharedPreference().put("day4", 0);
                                    Injection.getSharedPreference().put("day5", 0);
                                    Injection.getSharedPreference().put("day6", 0);
                                    Injection.getSharedPreference().put("day7", 0);
                                    Injection.getSharedPreference().put("day1data", "");
                                    Injection.getSharedPreference().put("day2data", "");
                                    Injection.getSharedPreference().put("day3data", "");
                                    Injection.getSharedPreference().put("day4data", "");
                                    Injection.getSharedPreference().put("day5data", "");
                                    Injection.getSharedPreference().put("day6data", "");
                                    Injection.getSharedPreference().put("day7data", "");
                                    Injection.getSharedPreference().put("day1date", "");
                                    Injection.getSharedPreference().put("day2date", "");
                                    Injection.getSharedPreference().put("day3date", "");
                                    Injection.getSharedPreference().put("day4date", "");
                                    Injection.getSharedPreference().put("day5date", "");
                                    Injection.getSharedPreference().put("day6date", "");
                                    Injection.getSharedPreference().put("day7date", "");

                                    // The request carries the stored code, the patient id as mrn,
                                    // today's date, both doctor names, the discharge date text and
                                    // the surgery name.
                                    JSONObject reqObj = new JSONObject();
                                    try {
                                        String surgeryname = "";
                                        if (surgerytype == 0) {
                                            surgeryname = "cardiac";
                                        } else if (surgerytype == 1) {
                                            surgeryname = "gastric";
                                        } else if (surgerytype == 2) {
                                            surgeryname = "liver";
                                        } else if (surgerytype == 3) {
                                            surgeryname = "renal";
                                        }
                                        reqObj.put("code", Injection.getSharedPreference().getString("acode"));
                                        reqObj.put("mrn", Constant.patid);
                                        reqObj.put("enrolled_date",BaseActivity.getDate());
                                        reqObj.put("surgeon", surgeon);
                                        reqObj.put("treating_doctor", treatingdr);
                                        reqObj.put("discharge_date", dscDate);
                                        reqObj.put("surgery_name", surgeryname);
                                        // The progress bar is shown before the task starts, and
                                        // onPostExecute hides it.
                                        showProgressbar(activity, "Please Wait!!", 0);
                                        new CheckPostSurgeryDetails(reqObj).execute();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // For an already registered patient, the days screen opens
                                    // with the type code as an extra. Calling finish removes this
                                    // screen, so Back does not return to it.
                                    Intent intToSurgeryFollowupDays = new Intent(SurgeryFollowup.activity, SurgeryFollowupDays.class);
                                    intToSurgeryFollowupDays.putExtra("surgerytype", surgerytype);
                                    startActivity(intToSurgeryFollowupDays);
                                    SurgeryFollowup.this.finish();
                                }

                            } else {
                                Toast.makeText(SurgeryFollowup.activity, "Please select surgery type", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(SurgeryFollowup.activity, "Please select discharged date", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SurgeryFollowup.activity, "Please enter Surgeon Name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SurgeryFollowup.activity, "Please enter Treating Doctor Name", Toast.LENGTH_SHORT).show();
                }
            }
        });


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow closes the screen without saving anything entered.
                SurgeryFollowup.this.finish();
            }
        });
        btnDischargedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date picker. Continue later reads the discharge date only from this
                // button's text.
                CurrentDatePickerFragment.newInstance(Constant.date_need, 5)
                        .show(getSupportFragmentManager(), "datefragment");
            }
        });
    }

    /**
     * Binds the fields to views in followup_main. The casts depend on each id matching the
     * declared widget type.
     */
    private void findviewbyid() {
        btnDischargedDate=findViewById(R.id.rbtn_discharged);
        tvPatientDetail = (TextView) findViewById(R.id.tv_patientdetail);
        mToolbar = findViewById(R.id.toolbar);
        btnContinue = findViewById(R.id.btn_continue);
        rgSurgeryType = findViewById(R.id.rg_surgeryfor);
        etSurgeonName = findViewById(R.id.et_surgeon);
        etTreatingDrName = findViewById(R.id.et_treatingdr);
    }

    /**
     * A static nested task, so it keeps no implicit reference to the activity. The request is
     * fixed in the constructor and logged there, and execute is called with no params.
     */
    public static class CheckPostSurgeryDetails extends AsyncTask<String, Void, String> {

        JSONObject reqObj;

        public CheckPostSurgeryDetails(JSONObject reqObj) {
            this.reqObj = reqObj;
            appendLog(TAG + "postsurgcreatereq - " + reqObj.toString());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null unless the server answers with status 200. A null value makes
            // onPostExecute show the retry toast.
            String resp = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Only the connection timeout is set, at 60000 ms, which is 60 seconds.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
                HttpPost httpPost = new HttpPost(Constant.getCreatePatientPostSurgery);
                httpPost.setHeader("Content-Type", "application/json");
                // The JSON is sent as a UTF-8 string body with a JSON content type header.
                httpPost.setEntity(new StringEntity(reqObj.toString(), "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                Log.d("postsurgcreatereq", reqObj.toString());
                appendLog(TAG + "-" + getCurrentTime() + "-postsurgcreaterequrl - " + reqObj.toString() + Constant.getCreatePatientPostSurgery);
                Log.d("postsurgcreatestatus", String.valueOf(response.getStatusLine().getStatusCode()));
                appendLog(TAG + "-" + getCurrentTime() + "-postsurgstatus - " + String.valueOf(response.getStatusLine().getStatusCode()));
                // Any status other than 200 leaves resp null. onPostExecute then hides the
                // progress bar and asks the user to retry.
                if (response.getStatusLine().getStatusCode() == 200) {
                    resp = EntityUtils.toString(response.getEntity());
                    Log.d("postsurgcreateres", resp.toString());
                    appendLog(TAG + "-" + getCurrentTime() + "-postsurgcreateres - " + resp.toString());
                }
            } catch (Exception e) {
                // Any failure during the request is logged with its message, and resp is returned
                // as null.
                hideProgressbar();
                appendLog(TAG + "-" + getCurrentTime() + "-postsurgcreaterequestexception - " + e.getMessage());
            }
            return resp;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so it hides the progress bar in every outcome before
            // showing toasts or navigating.
            hideProgressbar();
            // On a null or empty body the user stays on this screen and is asked to retry.
            if (s == null || s.length() == 0) {
                Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(s);
                    // A reply without "success", or with a value other than "0" or "1", only hides
                    // the progress bar and leaves the user here. Unparsable JSON is printed and
                    // handled the same way.
                    if (obj.has("success")) {
                        String suc = obj.getString("success");
                        if (suc.equals("0")) {
                            Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
                        } else if (suc.equals("1")) {
                            // Marking the surgery as added makes the next Continue skip the
                            // request and go straight to the days screen.
                            Injection.getSharedPreference().put("surgeryadded", 1);
                            // The type code is read back from preferences, where the click handler
                            // saved it before starting this task.
                            int surgerytype = Injection.getSharedPreference().getInt("surgerytype");
                            Intent intToSurgeryFollowupDays = new Intent(activity, SurgeryFollowupDays.class);
                            intToSurgeryFollowupDays.putExtra("surgerytype", surgerytype);
                            activity.startActivity(intToSurgeryFollowupDays);
                            activity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
