/*
 * Collects a phone number, checks that it holds at least ten digits, then shows a progress
 * indicator and after two seconds sends an OAuth-signed GET to a registration server with that
 * number and the "dmail" value from shared preferences. onCreate must bind the views and listener
 * before any click. The static ValidatePhoneNumber task reaches the screen only through the static
 * activity field. Its result is filtered into Constant.mUsersList, which is reset before each
 * request. The screen then opens UsersList when some record matches and RegisterPatient otherwise,
 * and finishes itself.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.model.UsersModel;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.textview.Recularedittext;

import java.util.ArrayList;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//USING THIS SCREEN USER CAN ENTER HIS PHONE NUMBER FOR VALIDATE THE USER IS REGISTERED OR NOT

public class PhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    private Recularedittext retPhoneNumber;
    private Recularbutton rbtnSubmit;

    /**
     * Holds the most recently created instance so the static ValidatePhoneNumber task can start
     * activities and finish this screen; it is assigned in onCreate.
     */
    private static Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonenumber_main);
        // Must be set before any click, since onClick and the task both dereference it.
        activity = this;
        // Views are found first because declaration attaches the listener to rbtnSubmit, which
        // would still be null otherwise.
        findViewbyid();
        declaration();
    }

    private void declaration() {
        rbtnSubmit.setOnClickListener(this);
    }

    private void findViewbyid() {
        retPhoneNumber=(Recularedittext)findViewById(R.id.ret_phone);
        rbtnSubmit=(Recularbutton)findViewById(R.id.rbtn_submit);
    }


    @Override
    public void onClick(View v) {

        if (v == rbtnSubmit) {

            final String phone=retPhoneNumber.getText().toString();

            // Despite its name, the flag is true only for empty input, and isValidPhoneNumber
            // treats true as grounds to reject.
            boolean phonenumbervalid=false;

            if (phone.length()==0)
            {
                phonenumbervalid=true;
            }

            // For "12-34-56-78-90" the digits left are 1234567890, ten of them, so the request
            // path runs; for "123-45" only five digits remain and the error branch runs.
            if (isValidPhoneNumber(phone,phonenumbervalid))
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressbar(activity, activity.getResources().getString(R.string.wait), 1);

                        // The Handler is created on the main thread, so the delayed runnable also
                        // runs there, and the request starts only after 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                String dname = Injection.getSharedPreference().getString("dmail");
                                // The phone is appended as typed, not in the digit-only form that
                                // was validated, and dname appears both in the path and as the
                                // account_email parameter.
                                String phoneNumberUrl = Constant.regbaseurl+"/accounts/" + dname + Constant.phonenumbervalidate + phone + "&account_email=" + dname;

                                // A fresh list is needed so records from an earlier submit cannot
                                // carry over; onPostExecute fills it.
                                Constant.mUsersList = new ArrayList<>();

                                // From Honeycomb on, the task goes to the thread pool executor so
                                // it is not queued behind other AsyncTasks on the serial default
                                // executor.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                {
                                    new ValidatePhoneNumber(phoneNumberUrl, phone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new ValidatePhoneNumber(phoneNumberUrl, phone).execute();
                                }
                            }
                        }, 2000);
                    }
                });

            }

            else {
                // Marks the field itself and also shows the same message in a snackbar.
                retPhoneNumber.setError("Please enter valid phone number!!");
                showSnackBar("Please enter valid phone number!!");
            }


        }



    }



    /**
     * Strips every non-digit, then returns true only when istext is false and ten or more digits
     * remain; there is no upper limit on length.
     */
    public boolean isValidPhoneNumber(CharSequence phoneNumber, boolean istext)
    {
        boolean isValid = false;


        String ph= phoneNumber.toString().replaceAll("[^\\d]", "");

        if (!istext && ph.length() >= 10){
            isValid=true;
        }

        return isValid;
    }




    /**
     * Runs the request in doInBackground and parses and routes in onPostExecute on the main
     * thread; no parameters are passed to execute, so both inputs come through the constructor.
     */
    public static class ValidatePhoneNumber extends AsyncTask<String,Void,String> {
        String url = null;
        String phone = "";

        public ValidatePhoneNumber(String phoneNumberUrl,String phone) {
            this.url = phoneNumberUrl;
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            try {

                // The signpost consumer signs with the key and secret from Constant; signing must
                // come after the URL and header are set and before execute, or the request goes
                // out unsigned.
                CommonsHttpOAuthConsumer mConsumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);

                HttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);

                HttpGet httpGet = new HttpGet(url);
                httpGet.setHeader("Content-Type", "application/json");
                Log.d("phonenumber",url);
                mConsumer.sign(httpGet);

                HttpResponse response = client.execute(httpGet);

                Log.d("phonenumberstatus",String.valueOf(response.getStatusLine().getStatusCode()));

                // Any other status leaves result null, and onPostExecute then only hides the progress bar.
                if (response.getStatusLine().getStatusCode() ==  200) {
                    result = EntityUtils.toString(response.getEntity());
                }

            } catch (Exception e) {
                // On failure hideProgressbar is called here, and because null is returned
                // onPostExecute calls it again.
                hideProgressbar();
                Log.d("phoneexception",String.valueOf(e.getMessage()));

            }

            return result;
        }

        @Override
        protected void onPostExecute(String submitMsg) {
            super.onPostExecute(submitMsg);


            if(submitMsg != null)
            {
                hideProgressbar();

                Log.d("phonenumber",submitMsg);
                String name = "";
                String mrid = "";
                String dob = "";
                String gender = "";


                try {
                    JSONArray jsonArray = new JSONArray(submitMsg);

                    // An empty array means no records, so the else branch opens RegisterPatient
                    // with the number as typed.
                    if(jsonArray.length()!=0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String phnumber = "";
                            String useremail = "";
                            String doctoremail = "";

                            UsersModel model = new UsersModel();

                            JSONObject rootObject = jsonArray.getJSONObject(i);

                            // Each field is copied only when its key is present, and a JSON null
                            // becomes an empty string rather than an exception.
                            if (rootObject.has("name_given")) {
                                name = rootObject.isNull("name_given") ? "" : rootObject.getString("name_given");
                                model.setName(name);
                            }

                            if (rootObject.has("mr_number")) {
                                mrid = rootObject.isNull("mr_number") ? "" : rootObject.getString("mr_number");
                                model.setMrid(mrid);
                            }

                            if (rootObject.has("bday")) {
                                dob = rootObject.isNull("bday") ? "" : rootObject.getString("bday");
                                model.setDob(dob);
                            }

                            if (rootObject.has("gender")) {
                                gender = rootObject.isNull("gender") ? "" : rootObject.getString("gender");
                                model.setGender(gender);
                            }

                            if (rootObject.has("record_id")) {
                                String recordid = rootObject.isNull("record_id") ? "" : rootObject.getString("record_id");
                                model.setRecordid(recordid);
                            }

                            if (rootObject.has("account_id")) {
                                String accountid = rootObject.isNull("account_id") ? "" : rootObject.getString("account_id");
                                model.setAccountid(accountid);
                            }

                            if (rootObject.has("father_tel_number")) {
                                phnumber = rootObject.isNull("father_tel_number") ? "" : rootObject.getString("father_tel_number");
                                model.setPhonenumber(phnumber);
                            }

                            if (rootObject.has("email")) {
                                useremail = rootObject.isNull("email") ? "" : rootObject.getString("email");
                                model.setUseremail(useremail);
                            }

                            if (rootObject.has("doctor_email")) {
                                doctoremail = rootObject.isNull("doctor_email") ? "" : rootObject.getString("doctor_email");
                                model.setDoctoremail(doctoremail);


                            }

                            String dname = Injection.getSharedPreference().getString("dmail");

                            if (doctoremail.trim().equals(dname)) {
                                Constant.mUsersList.add(model);
                            }


                            // Routing happens once, on the last element: with three records it
                            // fires at i == 2, after all matches are collected. The phone extra is
                            // then the father_tel_number of that last record, not the typed
                            // number.
                            if (i == jsonArray.length() - 1) {
                                if (Constant.mUsersList.size() != 0) {


                                    Intent intent = new Intent(activity, UsersList.class);
                                    intent.putExtra("phone", phnumber);
                                    activity.startActivity(intent);

                                    activity.finish();

                                } else {
                                    Intent intent = new Intent(activity, RegisterPatient.class);
                                    intent.putExtra("phone", phnumber);
                                    // The screen is finished right after starting RegisterPatient
                                    // with request code 111.
                                    activity.startActivityForResult(intent, 111);
                                    activity.finish();
                                }
                            }
                        }
                    } else
                    {
                        Intent intent = new Intent(activity, RegisterPatient.class);
                        intent.putExtra("phone", phone);
                        activity.startActivityForResult(intent, 111);
                        activity.finish();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressbar();
                }

            }
            else
            {
                hideProgressbar();
            }
        }




    }


}
