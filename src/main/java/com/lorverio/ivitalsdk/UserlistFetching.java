/*
 * Looks up the patient records tied to a phone number for the stored account, then opens the right
 * next screen. onCreate builds the query URL from the PHONE extra and the stored dmail preference,
 * resets the shared Constant.mUsersList and starts ValidatePhoneNumber. That task fetches a JSON
 * array with an OAuth-signed GET off the main thread, turns each element into a UsersModel and
 * keeps those whose doctor_email matches dmail. After the last element, a non-empty kept list
 * opens UsersList and an empty one opens RegisterPatient, and this screen finishes in both cases.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.model.UsersModel;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.ivitalsdk.textview.Mediumtextview;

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

public class UserlistFetching extends BaseActivity {

    /**
     * Static so the static ValidatePhoneNumber task can reach the screen to start the next
     * activity and finish it. onCreate sets it before the task starts.
     */
    private static Activity activity;
    private RelativeLayout rlAddNew;
    private Mediumtextview mtvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userslist_main);
        activity = this;
        mtvTitle = (Mediumtextview) findViewById(R.id.mtv_title);
        rlAddNew = (RelativeLayout) findViewById(R.id.rl_addnew);
        // The add-new row and title in the shared list layout are hidden because this screen only
        // shows progress while the lookup runs.
        rlAddNew.setVisibility(View.GONE);
        mtvTitle.setVisibility(View.GONE);

        // The launching intent must carry extras. PHONE is the number sent to the server, while
        // PHONE_NUMBER is only logged.
        Bundle extras = getIntent().getExtras();
        String fetchingphone = extras.getString("PHONE");
        String phone = extras.getString("PHONE_NUMBER");
        Log.d("phone",phone+" , "+fetchingphone);

        // The progress indicator stays up until onPostExecute, or the catch in doInBackground,
        // hides it.
        showProgressbar(activity, activity.getResources().getString(R.string.wait), 1);
        SharedPreferenceManager sharedPreference = Injection.getSharedPreference();
        String dmail = sharedPreference.getString("dmail");
        // The account email appears twice, as the path segment after /accounts/ and as the
        // account_email query value. The phone is appended right after
        // Constant.phonenumbervalidate.
        String url  = Constant.regbaseurl+"/accounts/"+dmail+Constant.phonenumbervalidate +fetchingphone+"&account_email=" +dmail;
        // A fresh list is made before the request, so entries from an earlier lookup are not
        // carried over. UsersList reads this same list to build its rows.
        Constant.mUsersList = new ArrayList<>();
        ValidatePhoneNumber validatePhoneNumber = new ValidatePhoneNumber(url,fetchingphone);
        validatePhoneNumber.execute();

    }

    /**
     * Static nested task, so it holds no implicit reference to the activity and works through the
     * static activity field. When the server returns an empty array, the phone passed in here is
     * what goes to RegisterPatient.
     */
    public static class ValidatePhoneNumber extends AsyncTask<String, Void, String> {
        String url, phone = "";

        public ValidatePhoneNumber(String url, String phone) {
            this.url = url;
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String responseBody = null;
            try {
                // Signs with the consumer key and secret only; no access token is set on this
                // consumer.
                CommonsHttpOAuthConsumer consumer1 = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient client1 = new DefaultHttpClient();
                // Only the connection timeout is set, to 60000 ms (60 seconds); no read timeout is
                // set here.
                HttpConnectionParams.setConnectionTimeout(client1.getParams(), 60000);
                HttpGet httpget1 = new HttpGet(url);
                httpget1.setHeader("Content-Type", "application/json");

                Log.d("phonenumber", url);
                consumer1.sign(httpget1);
                HttpResponse response1 = client1.execute(httpget1);
                Log.d("phonenumberstatus", String.valueOf(response1.getStatusLine().getStatusCode()));
                // Any status other than 200 leaves responseBody null, which onPostExecute handles
                // the same as a failed request.
                if (response1.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(response1.getEntity());
                }
            } catch (Exception e) {
                // Network, signing and reading errors are logged, and the method returns null.
                hideProgressbar();
                Log.d("phoneexception",String.valueOf(e.getMessage()));
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result only hides the progress. No navigation happens.
            hideProgressbar();
            if (result != null) {
                Log.d("phonenumber", result);
                try {
                    // The body must be a JSON array. An object or malformed text throws
                    // JSONException, which is caught below, and no screen opens.
                    JSONArray json = new JSONArray(result);
                    if (json.length() != 0) {
                        for (int i = 0; i < json.length(); i++) {
                            UsersModel model = new UsersModel();
                            JSONObject json_obj = json.getJSONObject(i);
                            // Each field follows the same rule. A missing key leaves the model
                            // field unset, while an explicit JSON null becomes the empty string.
                            if (json_obj.has("name_given")) {
                                String name;
                                if (!json_obj.isNull("name_given")){
                                    name = json_obj.getString("name_given");
                                }
                                else {
                                    name = "";
                                }
                                model.setName(name);
                            }
                            if (json_obj.has("mr_number")) {
                                String mrid;
                                if (!json_obj.isNull("mr_number")){
                                    mrid = json_obj.getString("mr_number");
                                }
                                else {
                                    mrid = "";
                                }
                                model.setMrid(mrid);
                            }
                            if (json_obj.has("bday")) {
                                String bday;
                                if (!json_obj.isNull("bday")){
                                    bday = json_obj.getString("bday");
                                }
                                else {
                                    bday = "";
                                }
                                model.setDob(bday);
                            }
                            if (json_obj.has("gender")) {
                                String gen;
                                if (!json_obj.isNull("gender")){
                                    gen = json_obj.getString("gender");
                                }
                                else {
                                    gen = "";
                                }
                                model.setGender(gen);
                            }
                            if (json_obj.has("record_id")) {
                                String recordid;
                                if (!json_obj.isNull("record_id")){
                                    recordid = json_obj.getString("record_id");
                                }
                                else {
                                    recordid = "";
                                }
                                model.setRecordid(recordid);
                            }
                            if (json_obj.has("account_id")) {
                                String accountid;
                                if (!json_obj.isNull("account_id")){
                                    accountid = json_obj.getString("account_id");
                                }
                                else {
                                    accountid = "";
                                }
                                model.setAccountid(accountid);
                            }
                            // Declared outside the has check because the last element's value is
                            // what gets forwarded. A missing father_tel_number forwards the empty
                            // string.
                            String phonenumber = "";
                            if (json_obj.has("father_tel_number")){
                                if (!json_obj.isNull("father_tel_number")){
                                    phonenumber = json_obj.getString("father_tel_number");
                                }
                                else {
                                    phonenumber = "";
                                }
                                model.setPhonenumber(phonenumber);
                            }
                            String email = "";
                            if (json_obj.has("email")){
                                if (!json_obj.isNull("email")){
                                    email = json_obj.getString("email");
                                }
                                else {
                                    email = "";
                                }
                                model.setUseremail(email);
                            }

                              // Starts empty, so an element with no doctor_email, or a null one,
                              // is compared as the empty string below.
                              String doctormailid = "";
                            if (json_obj.has("doctor_email")){
                                if (!json_obj.isNull("doctor_email")){
                                    doctormailid = json_obj.getString("doctor_email");
                                }
                                model.setDoctoremail(doctormailid);
                            }

                            SharedPreferenceManager sharedPreference = Injection.getSharedPreference();

                            String dmail = sharedPreference.getString("dmail");

                            // only keep patients registered under the logged-in doctor
                            if (doctormailid.trim().equals(dmail)) {
                                // The trim applies only to the server value; the stored dmail is
                                // compared as is. A null dmail keeps no rows.
                                Constant.mUsersList.add(model);
                            }


                            // The choice waits for the last element so every row has been filtered
                            // first. For example, three elements where only the second matches
                            // give a list of one, so UsersList opens. If none match,
                            // RegisterPatient opens instead.
                            if (i == json.length()-1) {
                                if(Constant.mUsersList.size() != 0) {
                                    Intent intent = new Intent(activity, UsersList.class);
                                    // The phone passed on is the last element's father_tel_number,
                                    // not the number that was searched.
                                    intent.putExtra("phone", phonenumber);
                                    activity.startActivity(intent);
                                    // Finishing removes this progress screen from the back stack,
                                    // so pressing back on the next screen does not return here.
                                    activity.finish();
                                }else{
                                    Intent intent = new Intent(activity, RegisterPatient.class);
                                    intent.putExtra("phone", phonenumber);
                                    activity.startActivityForResult(intent, 111);
                                    activity.finish();
                                }
                            }
                        }
                    } else {
                        // An empty array goes straight to registration and forwards the searched
                        // phone held by the task.
                        Intent intent = new Intent(activity, RegisterPatient.class);
                        intent.putExtra("phone",phone);
                        activity.startActivityForResult(intent, 111);
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure only hides the progress, and the screen stays open.
                    hideProgressbar();
                }
            }
        }
    }

}
