/*
 * Drives referral sign-up across four pages of one ViewFlipper. First a phone number and referral
 * code are checked, then an OTP is sent and verified, then the children already tied to that phone
 * are listed, and last a form registers a new child. Each network step is an AsyncTask whose
 * onPostExecute starts the next: VerifyReferCode, GetOTP, VerifyOTP, usernameListed, then
 * RegisterDemo and sentCredential. drEmail and drName are shared state: referral verification
 * overwrites them and later requests send them. One progressDialog spans the chain. When
 * registration returns a usable username and password, they go back to the caller through
 * setResult.
 */
package com.lorverio.babycare.Login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.UsernameList;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the material date picker's OnDateSetListener, so a picked birth date arrives in
 * onDateSet below.
 */
public class RefercodeActivity extends Activity implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener{

    Context context;
    /**
     * The referral page has the phone and code fields, the OTP page has et_otp, and the rest
     * belong to the registration form. All are bound in onCreate and read directly by the
     * AsyncTasks.
     */
    EditText et_phnumber,et_refercode,et_otp,et_basicfname, et_basiclname,et_basicweight,et_basicfathername,et_basicmothername,et_basicfph,et_basicalterph,et_basicfemail,
            et_basicaddress,et_basicregion,et_basicstate,et_basiccountry,et_basicpostalcode;
    Button btn_basicdob;
    RadioGroup rg_basicgender;
    RadioButton rb_basicfemale,rb_basicmale;
    Spinner sp_basicbloodgroup;
    /**
     * A single dialog is shared by every task. A task started in the middle of the chain relies on
     * it already showing and does not show it again.
     */
    ProgressDialog progressDialog;
    Activity activity;
    /**
     * Page indices used here: 0 is referral entry, 1 is shown after an OTP is sent, 2 holds the
     * list of children, and 3 is reached from the list button, an empty list or the popup's Yes.
     */
    ViewFlipper vf_refer;
    RecyclerView rv_username;
    /**
     * Set just before the picker opens and cleared in onDateSet, so only a pick started from the
     * birth-date button writes into that button.
     */
    boolean boo_dob;
    /**
     * Created once in onCreate with its date range fixed, then shown again on each birth-date
     * click.
     */
    DatePickerDialog dpd;

    // Date conversion to database
    SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * editFormat parses the button text that onDateSet writes as day-month-year, and sp reformats
     * it for the server, so "5-3-2020" becomes "2020-03-05".
     */
    SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * One tag for all log output from this activity and its inner tasks.
     */
    String TAG = "Result";
    /**
     * Replaced by a new adapter each time usernameListed receives a non-empty list.
     */
    UserNameList username_adapter;
    /**
     * Fallback doctor details, sent by GetOTP, RegisterDemo and sentCredential whenever
     * VerifyReferCode has not replaced them, as on the route where the list button jumps straight
     * to page 3. drName already carries %20 in place of its space.
     */
    String drEmail = "doctor@clinic.example";
    String drName = "Dr.%20Sample";

    @Override
    protected void onDestroy() {
        // Dismisses the shared dialog so it does not outlive this activity's window while a task
        // is still running.
        super.onDestroy();
        Constant.progressDialogDismiss(progressDialog,context);
    }

    /**
     * Back closes the screen directly, whichever page the flipper shows, rather than stepping back
     * through the pages.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refercode);

        // context and activity both point at this instance. The inner tasks and the Constant
        // helpers take them for resources, toasts and dialog dismissal.
        context = this;
        activity = this;

        // Obtain the Firebase Analytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Constant.addScreenView(activity,mFirebaseAnalytics,"Refer Code Screen");


        // Created once here and reused. Each task shows or dismisses this same instance.
        progressDialog = Constant.initializeProgressbar(progressDialog,context,context.getResources().getString(R.string.pleasewait));

        // Holds the current moment. It seeds the picker's initial date and becomes its upper
        // bound.
        final Calendar calendar = Calendar.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag(
                    "Datepickerdialog");
        }
        // Today is the initial selection. Calendar.MONTH is zero-based, and that is also the form
        // onDateSet receives back.
        dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );
        // Limit the selectable dates from 1900-01-01 to today
        Calendar yearlimit = Calendar.getInstance();
        // Month 0 is January, so the lower bound is 1 January 1900.
        yearlimit.set(1900,0,1);

        dpd.setMinDate(yearlimit);
        // The upper bound is the moment onCreate ran, so future birth dates cannot be picked.
        dpd.setMaxDate(calendar);

        et_phnumber = (EditText)findViewById(R.id.rcode_etphno);
        et_refercode = (EditText)findViewById(R.id.rcode_etrefercode);
        et_otp = (EditText)findViewById(R.id.rcode_etotp);

        vf_refer = (ViewFlipper)findViewById(R.id.rcode_vf);
        // Each onCreate starts on the referral entry page.
        vf_refer.setDisplayedChild(0);
        et_basicfname = (EditText)findViewById(R.id.rcode_eteditablefn);
        et_basiclname = (EditText)findViewById(R.id.rcode_eteditableln);
        btn_basicdob = (Button)findViewById(R.id.rcode_btneditabledob);
        rg_basicgender = (RadioGroup)findViewById(R.id.rcode_rgeditablesex);
        rb_basicfemale = (RadioButton)findViewById(R.id.rcode_rbeditablefemale);
        rb_basicmale = (RadioButton)findViewById(R.id.rcode_rbeditablemale);
        et_basicweight = (EditText)findViewById(R.id.rcode_eteditableweight);
        sp_basicbloodgroup = (Spinner)findViewById(R.id.rcode_speditablebloodGroup);
        et_basicfathername = (EditText)findViewById(R.id.rcode_eteditablefathername);
        et_basicmothername = (EditText)findViewById(R.id.rcode_eteditablemothername);
        et_basicfph = (EditText)findViewById(R.id.rcode_eteditablefph);
        et_basicalterph = (EditText)findViewById(R.id.rcode_eteditablealterph);
        et_basicfemail = (EditText)findViewById(R.id.rcode_eteditableemail);
        et_basicaddress = (EditText)findViewById(R.id.rcode_eteditablestreet);
        et_basicregion = (EditText)findViewById(R.id.rcode_eteditableregion);
        et_basicstate = (EditText)findViewById(R.id.rcode_eteditablestate);
        et_basiccountry = (EditText)findViewById(R.id.rcode_eteditablecountry);
        et_basicpostalcode = (EditText)findViewById(R.id.rcode_eteditablepostalcode);

        // Recyclerview name
        rv_username = (RecyclerView)findViewById(R.id.rlist_rv);

        // Jumps straight to page 3 with no verification step, so drEmail and drName keep their
        // defaults on this route.
        Button btn_rlist = (Button)findViewById(R.id.rlist_btn);
        btn_rlist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vf_refer.setDisplayedChild(3);
            }
        });

        btn_basicdob.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before showing the picker, so onDateSet knows the pick is meant for the
                // birth-date button.
                boo_dob = true;

                // The picker is shown only on API 11 and above, where getFragmentManager exists.
                // On older versions the click just sets the flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    dpd.show(getFragmentManager(), "Datepickerdialog");

                }
            }
        });

        Button btn_cancel = (Button) findViewById(R.id.rcode_btncancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checks run in order and stop at the first failure: connectivity, first name, last name,
        // a chosen birth date, a gender, a phone number, then a phone of at least six characters.
        // Only the last check marks the field inline; the others show a toast.
        Button btn_register = (Button) findViewById(R.id.rcode_btnregister);
        btn_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(activity,v);

                // Connectivity is checked before any field, so without a network no form errors
                // are shown.
                if(!new ConnectionDetector(context).isConnectingToInternet()){
                    Constant.setTextToast(
                            getResources().getString(R.string.nointernet),activity);

                }else if(et_basicfname.getText().toString().length() == 0) {
                    setTextToast(getResources().getString(R.string.bfirstname));

                } else if(et_basiclname.getText().toString().length() == 0) {
                    setTextToast(getResources().getString(R.string.blastname));

                }else if(btn_basicdob.getText().toString().length() == 0){
                    setTextToast(getResources().getString(R.string.choosedob));
                }else if((rb_basicfemale.isChecked() == false) && (rb_basicmale.isChecked() == false)){
                    setTextToast(getResources().getString(R.string.choosegender));
                }else if(et_basicfph.getText().toString().length() == 0){
                    setTextToast(getResources().getString(R.string.eph) );
                }else if(et_basicfph.getText().toString().length() < 6){
                    et_basicfph.setError(getResources().getString(R.string.invalidph));
                }
                else{
                    String firstname = et_basicfname.getText().toString().trim();
                    String lastName = et_basiclname.getText().toString().trim();
                    // Concatenating Date, Month and Year
                    String birth_Day = null ;
                    // birth_Day ends up "" when the button text is empty, yyyy-MM-dd after a good
                    // parse, and null if parsing throws.
                    String date = btn_basicdob.getText().toString();
                    try {
                        if(date.length() == 0){
                            birth_Day = "";
                        }else {
                            // When parsing, dd and MM accept a single digit, so the unpadded
                            // "5-3-2020" that onDateSet writes still parses.
                            Date parsed = editFormat.parse(date);
                            birth_Day = sp.format(parsed);
                        }

                    } catch (ParseException ex) {
                        // birth_Day stays null; day, month and year stay null too
                    }

                    String day = null;
                    String month = null;
                    String year = null;
                    // Splitting on "-" gives year, month and day: "2020-03-05" yields "2020", "03"
                    // and "05". When birth_Day is null, all three stay null and are concatenated
                    // below as the text "null".
                    if (birth_Day != null && birth_Day.split("-").length == 3) {
                        String[] dates = birth_Day.split("-");
                        year = dates[0];
                        month = dates[1];
                        day = dates[2];
                    }

                    String gender ;
                    String weight;
                    String email;
                    String blood_group;
                    String father_name;
                    String mother_name;
                    String phone1 ;
                    String phone2;
                    String street;
                    String region;
                    String state;
                    String postalcode;
                    String country;

                    // Validation has already required one radio button to be checked, so anything
                    // not female is sent as male.
                    if (rb_basicfemale.isChecked()) {
                        gender = "female";
                    } else {
                        gender = "male";
                    }
                    weight = et_basicweight.getText().toString().trim();
                    email = et_basicfemail.getText().toString().trim();
                    // The spinner text is lowercased and trimmed before the comparison below. A
                    // placeholder reading "select option" in any letter case therefore maps to an
                    // empty blood group.
                    blood_group = sp_basicbloodgroup.getSelectedItem().toString().toLowerCase().trim();
                    father_name = et_basicfathername.getText().toString().trim();
                    mother_name = et_basicmothername.getText().toString().trim();
                    phone1 = et_basicfph.getText().toString().trim();
                    street = et_basicaddress.getText().toString().trim();
                    region = et_basicregion.getText().toString().trim();
                    state = et_basicstate.getText().toString().trim();
                    postalcode = et_basicpostalcode.getText().toString().trim();
                    country = et_basiccountry.getText().toString().trim();
                    phone2 = et_basicalterph.getText().toString().trim();

                    if (postalcode.length() == 0) {
                        postalcode = "";
                    }

                    if (state.length() == 0) {
                        state = "";
                    }

                    if (region.length() == 0 ) {
                        region = "";
                    }
                    if (street.length() == 0 ) {
                       street = "";
                    }

                    // An empty weight is sent as "0" rather than as an empty string.
                    if (weight.length() == 0) {
                        weight = "0";
                    }

                    if (blood_group.contentEquals("select option")) {
                        blood_group = "";
                    }

                    if (email.length() == 0) {
                        email = "";
                    }

                    if (country.length() == 0) {
                        country = "";
                    }

                    if (phone2.length() == 0) {
                        phone2 = "";
                    }

                    try {
                        JSONObject object_demo = new JSONObject();
                        // mode 1 marks the payload that RegisterDemo posts to reg.php;
                        // sentCredential later posts mode 3 to the same endpoint.
                        object_demo.put("mode", 1);
                        object_demo.put("demail", "" + drEmail);
                        object_demo.put("fname", "" + firstname);
                        object_demo.put("lname", "" + lastName);
                        object_demo.put("gender", "" + gender);
                        // A fixed time of day is appended, so "2020-03-05" becomes
                        // "2020-03-05T16:30:00.000Z".
                        object_demo.put("dob", "" + birth_Day + "T16:30:00.000Z");
                        object_demo.put("weight", "" + weight);
                        object_demo.put("bgroup", "" + blood_group);
                        // The address parts are joined with commas, keeping empty parts, and
                        // spaces become %20. For example, "x y", "", "1", "", "z" gives
                        // "x%20y,,1,,z".
                        object_demo.put("address", "" + (street + "," + region + "," + postalcode + "," + state + "," + country).replaceAll(" ", "%20"));
                        object_demo.put("father", "" + father_name);
                        object_demo.put("mother", "" + mother_name);
                        object_demo.put("phone1", "" + phone1);
                        object_demo.put("phone2", "" + phone2);
                        object_demo.put("email", "" + email);
                        // edate, emonth and eyear repeat the birth date split into its parts, as
                        // strings.
                        object_demo.put("edate", "" + day);
                        object_demo.put("emonth", "" + month);
                        object_demo.put("eyear", "" + year);

                        Log.d(TAG,"XML String prepared");

                        // RegisterDemo's constructor shows the dialog, so this task must be
                        // created on the UI thread, as it is here inside a click handler.
                        new RegisterDemo(object_demo).execute();


                    }catch (JSONException jsonex){
                        // If building the JSON fails, nothing is sent and no dialog has been
                        // shown.
                        Log.e(TAG,""+jsonex.getMessage());
                    }
                }
            }
        });


        // Every back icon or back button on each page closes the activity outright.
        ImageView iv_back = (ImageView)findViewById(R.id.rcode_ivback);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView iv_back1 = (ImageView)findViewById(R.id.rcode_ivback1);
        iv_back1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView iv_back_rlist = (ImageView)findViewById(R.id.rlist_ivback1);
        iv_back_rlist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button iv_back2 = (Button)findViewById(R.id.rcode_ivback2);
        iv_back2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Validation order is connectivity, then code present, code of at least four characters,
        // phone present, and phone of at least six characters. Apart from the connectivity toast,
        // each error is shown inline on its field.
        Button btn_send = (Button)findViewById(R.id.rcode_btnsend);
        btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.hideSoftKeyboard(RefercodeActivity.this,v);

                String ph = et_phnumber.getText().toString();
                String rcode = et_refercode.getText().toString();

                if(!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){

                    setTextToast(getResources().getString(R.string.nointernet));

                }else {
                    if (rcode.length() == 0) {

                        et_refercode.setError(getResources().getString(R.string.pleaserefer));
                    } else if (rcode.length() < 4) {
                        et_refercode.setError(getResources().getString(R.string.pleaserefercheck));
                    } else if (ph.length() == 0) {
                        et_phnumber.setError(getResources().getString(R.string.epherror));

                    } else if (ph.length() < 6) {
                        et_phnumber.setError(getResources().getString(R.string.invalidph));
                    } else {
                        // VerifyReferCode reads both fields again itself and, on success, chains
                        // into GetOTP(true).
                        new VerifyReferCode().execute();

                    }
                }
            }
        });

        // Resend goes through GetOTP(false), which shows the dialog itself and leaves the page
        // unchanged on success.
        Button btn_resendotp = (Button)findViewById(R.id.rcode_btnresendotp);
        btn_resendotp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!new ConnectionDetector(context).isConnectingToInternet()){
                    Constant.setTextToast(
                            getResources().getString(R.string.nointernet),activity);

                }else {
                    new GetOTP(false).execute();
                }
            }
        });
        Button btn_submit = (Button)findViewById(R.id.rcode_btnsubmit);
        btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(RefercodeActivity.this,v);

                String otp = et_otp.getText().toString().trim();

                // An empty OTP is rejected before connectivity is checked.
                if (otp.length() == 0){
                    setTextToast(getResources().getString(R.string.eotperror));

                }else {

                    if(!new ConnectionDetector(context).isConnectingToInternet()){

                        Constant.setTextToast(
                                getResources().getString(R.string.nointernet),activity);

                    }else {

                        // The trimmed OTP is passed in, while VerifyOTP reads the phone from its
                        // field again.
                        new VerifyOTP(otp).execute();
                    }
                }
            }
        });
    }

    /**
     * monthOfYear is zero-based, hence the +1. Day 5, monthOfYear 2 and year 2020 are written as
     * "5-3-2020", without zero padding.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if(boo_dob){
            boo_dob = false;
            btn_basicdob.setText(
                    ""+dayOfMonth+"-"+(monthOfYear+1)+"-"+year);

        }
    }

    /**
     * Sends a GET to verify.php with mobile and rcode. A "1" success entry in the response's
     * wallet array swaps in the doctor's email and name, then starts the OTP request.
     */
    public class VerifyReferCode extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog shown here stays up on success, because GetOTP(true) takes it over.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            ArrayList<NameValuePair> mod = new ArrayList<NameValuePair>();
            // A literal "+91" is removed from both values, and URLEncodedUtils escapes them into
            // the query string.
            mod.add(new BasicNameValuePair("mobile", et_phnumber.getText().toString().trim().replace("+91","")));
            mod.add(new BasicNameValuePair("rcode", et_refercode.getText().toString().trim().replace("+91","")));
            String paramString = URLEncodedUtils.format(mod, "utf-8");
            String verifyreferral_url = Constant.paymentAddress + "verify.php?" + paramString;
            String response = null;

            try {
                // Each request is signed with signpost's OAuth consumer, only after the URL and
                // headers are in place, because signing reads the request as built.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                HttpGet get = new HttpGet(
                        verifyreferral_url);
                Log.d(TAG,verifyreferral_url);
                get.setHeader("response_format", "application/json");
                consumer.sign(get);

                DefaultHttpClient httpClient =new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(get);
                // The status code is only logged. The body is returned whatever the status.
                response = EntityUtils.toString(httpResponse.getEntity());
                int statuscode = httpResponse.getStatusLine().getStatusCode();

                Log.d(TAG,""+statuscode+" = StatusLine Verify Username List");

            }catch (IOException ioex){
                // Every failure path returns null, which onPostExecute ignores, so the dialog is
                // dismissed here instead.
                Log.e(TAG, "" + ioex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);

            } catch (OAuthMessageSignerException msgex){
                Log.e(TAG,""+msgex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);

            }catch (OAuthExpectationFailedException expex){
                Log.e(TAG,""+expex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);


            }catch (OAuthCommunicationException commex){
                Log.e(TAG,""+commex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);

            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if(response != null){

                Log.d(TAG,"Verify a Friend = "+response.toString());

                try {
                    JSONObject object = new JSONObject(response);

                    // Expected shape:
                    // {"wallet":[{"success":"1","message":...,"dremail":...,"drname":...}]}.
                    // Entries lacking success or message are skipped.
                    JSONArray array = object.getJSONArray("wallet");

                    if(array.length() > 0){
                        for(int i=0; i<array.length(); i++){
                            JSONObject id = array.getJSONObject(i);
                            if(id.has("message") && id.has("success")){
                                // success is compared as a string. "1" continues without
                                // dismissing the dialog; "0" shows the server message, dismisses
                                // the dialog and stops scanning.
                                if(id.getString("success").contentEquals("1")){
                                    Log.d(TAG,"Rcode  User = "+id.getString("success"));
                                    drEmail = id.getString("dremail");
                                    drName = id.getString("drname");
                                    // drEmail must be assigned before this starts, because GetOTP
                                    // sends it as doctor_email.
                                    new GetOTP(true).execute();

                                }else if(id.getString("success").contentEquals("0")){
                                    setTextToast(id.getString("message"));
                                    Constant.progressDialogDismiss(progressDialog,context);
                                    break;
                                }

                            }
                        }
                    }
                }catch (JSONException jsonex){
                    // A malformed body or a missing wallet array ends the chain here.
                    Log.e(TAG,""+jsonex.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);

                }
            }
        }
    }

    /**
     * Second registration step. It posts mode 3 to reg.php with the new record's id, account
     * email, mobile, MR number and the doctor's details, then turns the returned username and
     * password into this activity's result.
     */
    public class sentCredential extends AsyncTask<String,String,String>{
        String accEmail = null;
        String recordId = null;
        String phone = null;
        String mrNumber = null;

        public sentCredential(String accountemail,String record,String mrno,String ph){
            accEmail = accountemail;
            recordId = record;
            mrNumber = mrno;
            phone = ph;
        }


        @Override
        protected String doInBackground(String... params) {

            String res = null;
            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                JSONObject jsonObject  = new JSONObject();
                jsonObject.put("mode",3);
                jsonObject.put("rid",recordId);
                jsonObject.put("mail",accEmail);
                // The same "+91" removal as in the other requests.
                jsonObject.put("mobile",phone.replace("+91",""));
                jsonObject.put("mrid",mrNumber);
                jsonObject.put("demail",drEmail);
                // Spaces in drName become %20; the default value already uses %20.
                jsonObject.put("dname",drName.replaceAll(" ","%20"));

                HttpPost post= new HttpPost(Constant.mhAddress + "reg.php");
                post.setHeader("response_format", "application/json");

                Log.d(TAG,"Send Credential");

                StringEntity yourEntity = new StringEntity(jsonObject.toString());
                yourEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(yourEntity);
                consumer.sign(post);

                DefaultHttpClient httpClient =new DefaultHttpClient();
                HttpResponse httpResponse =  httpClient.execute(post);
                res = EntityUtils.toString(httpResponse.getEntity());
                int status = httpResponse.getStatusLine().getStatusCode();

            } catch (IOException ioex){
                Log.e(TAG,""+ioex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthMessageSignerException msgex){
                Log.e(TAG,""+msgex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthExpectationFailedException frex){
                Log.e(TAG,""+frex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthCommunicationException commex){
                Log.e(TAG,""+commex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (JSONException jsonex){
                Log.e(TAG,""+jsonex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }
            return res;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if(response != null){
                // The response carries the account password, so it is not logged
                Log.d(TAG,"Send Credentials received");

                try {

                    JSONObject object = new JSONObject(response);
                    // Expected shape: {"mh":[{"success":"1","account":{...}}]}. The account's
                    // Message, if present, is shown as a toast.
                    JSONArray array = object.getJSONArray("mh");

                    String username = null;
                    String password = null;

                    for(int i= 0; i<array.length(); i++){
                        JSONObject id = array.getJSONObject(i);
                        if(id.has("success")){
                            if(id.getString("success").contentEquals("1")){
                                    JSONObject obj = id.getJSONObject("account");

                                if(obj.has("Message")){
                                    setTextToast(obj.getString("Message"));
                                }

                                // A missing username or password becomes "", which routes to the
                                // popup below instead of returning credentials.
                                if(obj.has("username")){
                                    username = obj.getString("username");
                                }else {
                                    username = "";
                                }
                                if(obj.has("password")){
                                    password = obj.getString("password");
                                }else {
                                    password = "";
                                }

                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                                        context);
                                SharedPreferences.Editor editor = preferences.edit();
                                // refertype is stored as the string "true" as soon as the server
                                // reports success, before the credentials are examined. commit
                                // writes it synchronously.
                                editor.putString("refertype","true");
                                editor.commit();


                                Constant.progressDialogDismiss(progressDialog,context);

                                // Credentials are returned only when both are non-empty and
                                // neither equals "null" in any letter case, so a password of
                                // "NULL" counts as missing. Otherwise the regaccept popup finishes
                                // the screen with RESULT_OK and no extras.
                                if(username != null && password != null){
                                    if((username.length() > 0 && !username.toLowerCase().contentEquals("null"))
                                            && password.length() > 0 && !password.toLowerCase().contentEquals("null")){

                                        // The caller receives the username and password as string
                                        // extras on the result intent.
                                        Intent intent = new Intent();
                                        intent.putExtra("username", "" + username);
                                        intent.putExtra("password", "" + password);
                                        setResult(RESULT_OK, intent);
                                        finish();

                                    }else {
                                        showChildPopup(false,"");

                                    }
                                }else {
                                    showChildPopup(false,"");
                                }
                            }else {

                                // Any success value other than "1" shows tryagain and stops the
                                // loop.
                                setTextToast(getResources().getString(R.string.tryagain));
                                Constant.progressDialogDismiss(progressDialog,context);
                                break;
                            }
                        }
                    }
                }catch (JSONException jsonex){
                    Log.e(TAG,""+jsonex.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);
                }
            }else{

                Constant.progressDialogDismiss(progressDialog,context);
            }
        }
    }

    /**
     * First registration step. It posts the form payload built in onCreate to reg.php and, on
     * success, extracts the new account's email and record fields for sentCredential.
     */
    public class RegisterDemo extends AsyncTask<String,String,String>{

        JSONObject json = null;

        public RegisterDemo (JSONObject jsonObject){
            json = jsonObject;
            // The dialog is shown in the constructor, not in onPreExecute, so creating this task
            // must happen on the UI thread.
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {

            String res = null;
            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                HttpPost post= new HttpPost(Constant.mhAddress + "reg.php");
                post.setHeader("response_format", "application/json");
                // The body is the JSON text of the payload, tagged application/json. It is set
                // before signing.
                StringEntity yourEntity = new StringEntity(json.toString());
                yourEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(yourEntity);
                consumer.sign(post);

                DefaultHttpClient httpClient =new DefaultHttpClient();
                HttpResponse httpResponse =  httpClient.execute(post);
                res = EntityUtils.toString(httpResponse.getEntity());
                int status = httpResponse.getStatusLine().getStatusCode();

            } catch (IOException ioex){
                Log.e(TAG,""+ioex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthMessageSignerException msgex){
                Log.e(TAG,""+msgex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthExpectationFailedException frex){
                Log.e(TAG,""+frex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthCommunicationException commex){
                Log.e(TAG,""+commex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }

            return res;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if(response != null){
                Log.d(TAG,"Register response received");

                try {

                    JSONObject object = new JSONObject(response);
                    // Expected path: mh[i].account.Account_info.email and
                    // mh[i].account.Demographics.Record with id, mr_number and phone. Any missing
                    // key throws, lands in the catch and dismisses the dialog.
                    JSONArray array = object.getJSONArray("mh");

                    for(int i= 0; i<array.length(); i++){
                        JSONObject id = array.getJSONObject(i);

                        if(id.has("success")){
                            if(id.getString("success").contentEquals("1")){
                                // The server message is shown, and the dialog stays up while
                                // sentCredential runs.
                                setTextToast(id.getString("message"));
                                JSONObject obj = id.getJSONObject("account");

                                JSONObject account_info = obj.getJSONObject("Account_info");
                                JSONObject demographics = obj.getJSONObject("Demographics");
                                String accEmail = account_info.getString("email");
                                JSONObject record = demographics.getJSONObject("Record");
                                String recordId = record.getString("id");
                                String mrNumber = record.getString("mr_number");
                                String phone = record.getString("phone");

                                Log.d(TAG,"Account record received");
                                new sentCredential(accEmail,recordId,mrNumber,phone).execute();

                            }else {

                                // A failure entry shows tryagain, dismisses the dialog and stops
                                // the loop.
                                setTextToast(getResources().getString(R.string.tryagain));
                                Constant.progressDialogDismiss(progressDialog,context);
                                break;
                            }
                        }
                    }

                }catch (JSONException jsonex){
                    Log.e(TAG,""+jsonex.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);
                }

            }else{

                Constant.progressDialogDismiss(progressDialog,context);
            }

        }
    }

    /**
     * Checks the entered OTP with a GET to verify_otp. A status 1 reply whose message contains
     * "Verified successfully." goes on to list the children registered under the phone.
     */
    public class VerifyOTP extends AsyncTask<String,String,String>{
        String otp = null;
        /**
         * The HTTP status is captured in doInBackground and read in onPostExecute. It stays 0 if
         * no response arrived.
         */
        int status;
        public VerifyOTP(String s){
            otp = s;

            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            ArrayList<NameValuePair> mod = new ArrayList<NameValuePair>();
            // The phone number has any "+91" removed, as in GetOTP, so both requests carry the
            // same value.
            mod.add(new BasicNameValuePair("phone_number", et_phnumber.getText().toString().trim().replace("+91","")));
            mod.add(new BasicNameValuePair("otp", otp));

            String paramString = URLEncodedUtils.format(mod, "utf-8");

            String verify_url = Constant.digitalAddress + "accounts/referral/verify_otp/?" + paramString;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                // The query carries the OTP, so only the endpoint is logged
                Log.d(TAG,Constant.digitalAddress + "accounts/referral/verify_otp/");
                HttpGet get = new HttpGet(
                        verify_url);
                get.setHeader("response_format", "application/json");
                consumer.sign(get);

                DefaultHttpClient httpClient =new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(get);
                response = EntityUtils.toString(httpResponse.getEntity());
                status = httpResponse.getStatusLine().getStatusCode();

                Log.d(TAG,""+status+" = StatusLine Username List");

            }catch (IOException ioex){
                Log.e(TAG,""+ioex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthMessageSignerException msgex){
                Log.e(TAG,""+msgex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthExpectationFailedException expex){
                Log.e(TAG,""+expex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthCommunicationException commex){
                Log.e(TAG,""+commex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if(response != null) {
                Log.d(TAG, response.toString());
                try {

                    // An HTML page or an HTTP 500 shows the correctotp toast. A body that is HTML
                    // then fails JSON parsing just below and reaches the catch, which dismisses
                    // the dialog again.
                    if(response.contains("DOCTYPE") || response.contains("head") || status == 500){
                        Log.d(TAG,"Get OTP Verify html error = "+response.toString());
                        setTextToast(getResources().getString(R.string.correctotp));
                        Constant.progressDialogDismiss(progressDialog,context);
                    }
                        JSONObject object = new JSONObject(response);
                        // Keys named "error" or "<h4>" mark a failure, which dismisses the dialog
                        // and shows tryagain.
                        if (!object.has("error") && !object.has("<h4>")) {
                            if(object.has("status") && object.has("message")) {

                                // On status 1 with the verified message, usernameListed takes over
                                // and dismisses the dialog when it finishes. Any other status
                                // dismisses the dialog here.
                                if(object.getInt("status") == 1){
                                    if(object.getString("message").contains("Verified successfully.")){
                                        // The phone is read from the field again and passed to
                                        // usernameListed, which stores it in each listed item.
                                        new usernameListed(et_phnumber.getText().toString().trim()).execute();
                                    }
                                }else{
                                    Constant.progressDialogDismiss(progressDialog,context);
                                }
                            }
                        }else {
                            Constant.progressDialogDismiss(progressDialog,context);
                            setTextToast(getResources().getString(R.string.tryagain));
                            Log.d(TAG,"Get OTP Verify error = "+response.toString());
                        }


                } catch (JSONException jsonex) {
                    Log.e(TAG, "" + jsonex.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);
                }
            }
        }
    }

    /**
     * Posts phone_number and doctor_email as JSON to send_otp. booAllow is true when chained from
     * referral verification: the dialog is already showing and success advances to page 1. It is
     * false for a resend: the dialog is shown here and the page stays put.
     */
    public class GetOTP extends AsyncTask<String,String,String>{

        boolean booAllow = false;


        public GetOTP(boolean booalloow){
            booAllow = booalloow;
            if(!booAllow){
                progressDialog.show();
            }

        }
        @Override
        protected String doInBackground(String... params) {
            String res = null;

            try{

                Log.d(TAG,Constant.digitalAddress+"accounts/referral/send_otp/");

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                HttpPost post = new HttpPost(Constant.digitalAddress+"accounts/referral/send_otp/");

                JSONObject object = new JSONObject();

                // The phone has "+91" removed, and doctor_email comes from the shared drEmail
                // field.
                object.put("phone_number", et_phnumber.getText().toString().trim().replace("+91",""));
                object.put("doctor_email", drEmail);
                post.setHeader("response_format", "application/json");
                Log.d(TAG,"Get OTP request");
                StringEntity yourEntity = new StringEntity(object.toString());
                yourEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(yourEntity);
                consumer.sign(post);

                DefaultHttpClient httpClient =new DefaultHttpClient();
                HttpResponse httpResponse =  httpClient.execute(post);
                res = EntityUtils.toString(httpResponse.getEntity());
                int status = httpResponse.getStatusLine().getStatusCode();

                Log.d(TAG,""+status+" = Get OTP ");

            } catch (IOException ioex){
                Log.e(TAG,""+ioex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthMessageSignerException msgex){
                Log.e(TAG,""+msgex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthExpectationFailedException frex){
                Log.e(TAG,""+frex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthCommunicationException commex){
                Log.e(TAG,""+commex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (JSONException jsonex){
                Log.e(TAG,""+jsonex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }

            return res;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if(response != null){

                Log.d(TAG,"Get OTP = "+response.toString());
                try {
                    // The body is parsed as JSON first, so a non-JSON body throws here and skips
                    // every check below.
                    JSONObject object = new JSONObject(response);

                    if (response.contains("<!DOCTYPE html>") || response.contains("<head>")) {
                        Log.d(TAG,"Get OTP html error = "+response.toString());
                        Constant.progressDialogDismiss(progressDialog,context);
                    } else {
                        if (!object.has("error") && !object.has("<h4>")) {
                            if (object.has("status") && object.has("message")) {
                                if (object.getInt("status") == 1) {

                                    // Only a message containing "OTP has been sent." counts as
                                    // sent, and that message is shown as a toast.
                                    if (object.getString("message").contains("OTP has been sent.")) {

                                        if(booAllow){
                                            vf_refer.setDisplayedChild(1);
                                        }else {
                                            Constant.progressDialogDismiss(progressDialog,context);
                                        }

                                        setTextToast(object.getString("message"));
                                    }
                                } else {
                                    Constant.progressDialogDismiss(progressDialog,context);
                                }
                            }
                        }else { Log.d(TAG,"Get OTP error = "+response.toString());
                            Constant.progressDialogDismiss(progressDialog,context);
                        }
                    }
                }catch (JSONException jsonex){
                    Log.e(TAG,""+jsonex.getMessage());
                }

                // Runs for every non-null response, so the dialog is dismissed on every outcome,
                // including after advancing to the OTP page.
                Constant.progressDialogDismiss(progressDialog,context);
            }
        }
    }

    /**
     * Sends a GET to forgot_password with the phone number; its result lists the children
     * registered under that phone. An empty list goes to page 3; a non-empty list fills page 2 and
     * asks whether to add another child.
     */
    public class usernameListed extends AsyncTask<String,String,String>{
        String ph = "";
        public usernameListed(String phone){
            // The phone is stored so that each UsernameList built from the reply carries it.
            ph = phone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String   response = null;

            ArrayList<NameValuePair> mod = new ArrayList<NameValuePair>();
            // Here the phone is sent trimmed, with no "+91" removal.
            mod.add(new BasicNameValuePair("phone_number", et_phnumber.getText().toString().trim()));
            String paramString = URLEncodedUtils.format(mod, "utf-8");
            String username_url = Constant.digitalAddress + "accounts/forgot_password/?" + paramString;
            try{
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                HttpGet get = new HttpGet(username_url);
                get.setHeader("response_format", "application/json");
                consumer.sign(get);
                DefaultHttpClient httpClient =new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(get);
                response = EntityUtils.toString(httpResponse.getEntity());
                int status = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG,""+status+" = StatusLine Username List");

            }catch (IOException ioex){
                Log.e(TAG,""+ioex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthMessageSignerException msgex){
                Log.e(TAG,""+msgex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthExpectationFailedException expex){
                Log.e(TAG,""+expex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthCommunicationException commex){
                Log.e(TAG,""+commex.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if(response != null){
                Log.d(TAG,"Username list received");

                // Substring checks on the raw body: "<h4>" or "error" anywhere in it counts as
                // failure.
                if (response.contains("<h4>") || response.contains("error")){
                    setTextToast(getResources().getString(R.string.tryagain));
                    Constant.progressDialogDismiss(progressDialog,context);
                } else {

                    try {
                        JSONObject object = new JSONObject(response);

                        if(object.has("status")){
                            if(object.getInt("status") == 1){

                                // result is a string holding a JSON array. Each element needs
                                // full_name, mr_number, gender, birth_day, username and access; a
                                // missing key drops the whole list through the catch.
                                String result = object.getString("result");

                                ArrayList<UsernameList> temp = new ArrayList<>();
                                // Result is in Json Array format
                                JSONArray array = new JSONArray(result);

                                // No children yet, so the user goes straight to page 3.
                                if(array.length() == 0){
                                    vf_refer.setDisplayedChild(3);
                                    Constant.progressDialogDismiss(progressDialog,context);

                                }else if(array.length() > 0){

                                    for (int i = 0; i<array.length();i++){

                                        JSONObject obj = array.getJSONObject(i);

                                        String Full_name = obj.getString("full_name");

                                        String mr_number = obj.getString("mr_number");

                                        String gender = obj.getString("gender").toLowerCase();
                                        String dob = obj.getString("birth_day");

                                        String userName = obj.getString("username");
                                        String access = obj.getString("access");

                                        temp.add(new UsernameList(Full_name,ph,mr_number,gender,dob,userName,access));

                                    }

                                    // A new adapter and a one-column GridLayoutManager are set on
                                    // each run, replacing any earlier list.
                                    username_adapter = new UserNameList(context,temp);

                                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context,1);
                                    rv_username.setLayoutManager(mLayoutManager);
                                    rv_username.setItemAnimator(new DefaultItemAnimator());
                                    rv_username.setAdapter(username_adapter);
                                    username_adapter.notifyDataSetChanged();

                                    vf_refer.setDisplayedChild(2);

                                    // Count text for the popup: 1 gives "1 Child." and 3 gives "3
                                    // Children.".
                                    String strChild = "";

                                    if(array.length() == 1){
                                        strChild = array.length() + " Child.";

                                    }else if(array.length() > 1){
                                        strChild = array.length() + " Children.";
                                    }
                                    Constant.progressDialogDismiss(progressDialog,context);
                                    // The popup is shown after the dialog is dismissed; its Yes
                                    // moves on to page 3.
                                    showChildPopup(true,strChild);

                                }
                            }
                        }

                    }catch (JSONException jsonex){
                        Log.e(TAG,""+jsonex.getMessage());

                    }

                }
                // Dismissed again for every non-null response, which covers the error and
                // parse-failure paths above.
                Constant.progressDialogDismiss(progressDialog,context);
            }
        }
    }

    /**
     * Binds each UsernameList to a card_usernamelist row. The row shows the name, the age joined
     * with the gender, and the MR number, under a banner image chosen by gender.
     */
    public class UserNameList extends RecyclerView.Adapter<UserNameList.MyViewHolder>{

        Context context;
        ArrayList<UsernameList> list;



        public UserNameList(Context con,ArrayList<UsernameList> arrayList){
            context = con;
            list = arrayList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            /**
             * tv_age shows age and gender, and tv_mrno shows the MR number; each is bound to the
             * view id set below.
             */
            TextView tv_username,tv_age,tv_mrno;
            RelativeLayout rl_parent,rl_banner;

            public MyViewHolder(View view){
                super(view);

                tv_username = (TextView)view.findViewById(R.id.unlist_tvname);
                tv_age = (TextView)view.findViewById(R.id.unlist_tvph);
                tv_mrno = (TextView)view.findViewById(R.id.unlist_tvgender);
                rl_parent = (RelativeLayout) view.findViewById(R.id.unlist_rlparent);
                rl_banner = (RelativeLayout)view.findViewById(R.id.unlist_banner);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_usernamelist, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            final UsernameList usernameList = list.get(position);

            String gender = usernameList.getGender();
            String childname = usernameList.getName();
            String birthday = usernameList.getdob();
            String mrNo = usernameList.getMrno();

            Log.d(TAG,"Binding username item "+position);

            // An empty birth_day shows "-" in place of the age. Otherwise the yyyy-MM-dd value is
            // parsed and Constant.calculateAge supplies the text. A parse failure leaves the text
            // empty, so the row reads "/Female" or "/Male".
            int count = birthday.length();

            String formatWithOutHyphen = "";
            if (count == 0){
                formatWithOutHyphen = "-";
            }else{
                SimpleDateFormat sourcedateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    if(birthday != null) {
                        Date birthDay = sourcedateFormat.parse(birthday);
                        formatWithOutHyphen = Constant.calculateAge(birthDay);
                    }
                }catch (ParseException e){
                    Log.e("dateConverionsEx",""+e.getMessage());
                }

            }

            // Non-empty names pass through Constant.firstLetterCaps; an empty name is set as is.
            if(childname.length() > 0){
                holder.tv_username.setText(
                        Constant.firstLetterCaps(childname));
            }else{
                holder.tv_username.setText(childname);
            }

            holder.tv_mrno.setText(mrNo);

            // Gender was lowercased in usernameListed. A value other than female or male sets
            // neither the banner nor the age text.
            if(gender.contentEquals("female")){
                holder.rl_banner.setBackgroundResource(R.drawable.babygirl);
                holder.tv_age.setText(formatWithOutHyphen+"/Female");

            }else if(gender.contentEquals("male")){
                holder.rl_banner.setBackgroundResource(R.drawable.babyboy);
                holder.tv_age.setText(formatWithOutHyphen+"/Male");
            }

        }

        @Override
        public int getItemCount() {
            // Row count follows the list passed to the constructor.
            return list.size();
        }
    }

    /**
     * Shared confirmation dialog. With booAllow true it reports the child count: Yes opens page 3
     * and Cancel only closes the dialog. With booAllow false it shows regaccept, and either button
     * finishes the activity with RESULT_OK.
     */
    public void showChildPopup(final boolean booAllow, final String strChild){

        // Skipped when the activity is finishing, since a dialog cannot attach to a closing
        // window. The check is repeated just before show.
        if(context != null && !((Activity)context).isFinishing()){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key does not dismiss the dialog; it is closed through its buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.altdialog_bookconfirm);

            TextView tv_timer = (TextView)dialog.findViewById(R.id.dialog_timer);
            // The layout's timer view is not used here, so it is hidden.
            tv_timer.setVisibility(View.GONE);

            TextView tv_content = (TextView)dialog.findViewById(R.id.dialog_content);

            if(booAllow){
                tv_content.setText(getResources().getString(R.string.youhave)
                        + " " + strChild + " " + getResources().getString(R.string.anotherchild));
            }else {
                tv_content.setText(getResources().getString(R.string.regaccept));
            }

            Button btn_cancel = (Button)dialog.findViewById(R.id.dialog_cancel);
            btn_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(!booAllow){
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });

            Button btn_ok = (Button)dialog.findViewById(R.id.dialog_ok);

            if(booAllow){
                btn_ok.setText(getResources().getString(R.string.yes));
            }else{
                btn_ok.setText(getResources().getString(R.string.ok));
            }

            btn_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(booAllow){
                        vf_refer.setDisplayedChild(3);
                    }else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
            if(context != null && !((Activity)context).isFinishing()){
                dialog.show();
            }





        }
    }

    /**
     * Shows the message inside the popup_toast layout as a short toast, centred vertically. Most
     * validation and server messages in this class go through it.
     */
    private void setTextToast(String message){

        // Creating Toast with Inflating layout to append textView with message and color

        View layout = getLayoutInflater().inflate(R.layout.popup_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
        TextView text = (TextView)layout.findViewById(R.id.toast_content);
        text.setText(message);
        // Displaying toast on screen
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

}
