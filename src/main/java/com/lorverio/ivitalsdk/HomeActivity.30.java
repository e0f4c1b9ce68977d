package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.Symptoms.Symptoms_Activity;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen. Its static fields hold the activity, the OAuth tokens, the consumer and dialog
 * state that the nested tasks share.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener,
        FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks  {

    private static java.lang.String TAG = "HomeActivity";

    /**
     * The nested tasks call runOnUiThread and showAlert on this value, so it must be set before
     * any task finishes.
     */
    public static Activity activity = null;
    public static java.lang.String pat_id = "";


    private static android.app.AlertDialog alertDialog = null;
    private static android.app.AlertDialog p2palertDialog = null;
    public static ProgressDialog prgDialog;
    /**
     * Set by SurveySessionCreate after login and used to sign GetRecordId.
     */
    static java.lang.String token = null,token_secret=null;
    static CommonsHttpOAuthConsumer consumer=null;
    public static java.lang.String patEmail;

    private static MediaPlayer mCallRingPlayer = null;

    /**
     * Only ever set to 0 or 1, from the room status in the P2P status tasks.
     */
    private static int mCallItemCount=0;

    /**
     * Looks up the record for an account with the stored token, saves the account and record keys
     * to preferences, and opens Symptoms_Activity.
     */
    public static class GetRecordId extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String patEmail="";

        public GetRecordId(java.lang.String patEmail) {
            this.patEmail = patEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {
            java.lang.String txt = null;

            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY_PLACEHOLDER","CONSUMER_SECRET_PLACEHOLDER");
                consumer.setTokenWithSecret(token, token_secret);

                // The account id goes into the path without encoding. It comes already URL-decoded
                // from SurveySessionCreate.
                HttpGet request = new HttpGet(Constant.regbaseurl + "/accounts/"+patEmail+"/records/");
                Log.d("Result", "PatientProfile " + (Constant.regbaseurl + "/accounts/"+patEmail+"/records/"));
                request.setHeader("response_format", "application/json");
                consumer.sign(request);
                HttpResponse response = (new DefaultHttpClient()).execute(request);
                Log.d("Result", "PatientProfile " + response.getStatusLine().getStatusCode());
                // Only a 200 response keeps its body. Any other status returns null.
                if(response.getStatusLine().getStatusCode()==200) {
                    txt = EntityUtils.toString(response.getEntity());

                    Log.d("Result", "PatientProfile " + txt);

                }
            } catch (Exception e1) {
                Log.d("Result", "PatientProfile " + e1.getMessage());
            }

            return txt;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            hideProgressbar();
            try {

                // A null result comes from a non-200 status or a failed request. It throws on
                // length() and lands in the empty catch at the end, so nothing else happens.
                if (result.length() != 0) {
                    JSONObject json = new XmlToJson.Builder(java.lang.String.valueOf(result)).build().toJson();

                    Log.i("jsonres", java.lang.String.valueOf(json));
                    if (json.has("Records")) {

                        try {
                            JSONObject Patient;
                            // Expects Records.Record to be a single object. If it is not one, or
                            // if accountId, id or label is missing, a JSONException is thrown and
                            // Symptoms_Activity is not started.
                            Patient = json.getJSONObject("Records").getJSONObject("Record");
                            final java.lang.String accountEmail=Patient.getString("accountId");
                            final java.lang.String recId=Patient.getString("id");
                            final java.lang.String label=Patient.getString("label");

                            Log.i("jsonres", accountEmail+" , "+recId+" , "+label);
                            // onPostExecute already runs on the UI thread, so runOnUiThread runs
                            // this block at once. It depends on the static activity being set.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    java.lang.String doctorId = Injection.getSharedPreference().getString("dmail");

                                    pat_id = Injection.getSharedPreference().getString("patid");

                                    // The tokens are reloaded from preferences rather than taken
                                    // from the static fields, then written back unchanged next to
                                    // the record keys.
                                    token=Injection.getSharedPreference().getString("token");
                                    token_secret=Injection.getSharedPreference().getString("tokensecret");
                                    Injection.getSharedPreference().put("accountId", accountEmail);
                                    Injection.getSharedPreference().put("token", token);
                                    Injection.getSharedPreference().put("tokensecret", token_secret);
                                    Injection.getSharedPreference().put("doctorId", doctorId);
                                    Injection.getSharedPreference().put("recordId", recId);
                                    // The value read from "patid" is stored under "mr_number".
                                    Injection.getSharedPreference().put("mr_number", pat_id);

                                    Intent intent = new Intent(activity, Symptoms_Activity.class);
                                    intent.putExtra("type", "menu");
                                    activity.startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressbar();
                            Log.i("jsonexc", e.getMessage());

                        }

                    }


                    Log.i("onSuccess", java.lang.String.valueOf(result));
                } else {
                    Log.i("onEmptyResponse", "Returned empty response");

                }

                if (result.length() != 0) {
                    Log.d("Appointment", result);


                }
            } catch (Exception e) {

            }

        }
    }





    /**
     * Logs in with a username and password. On success it stores the OAuth token and secret, then
     * looks up the record for the returned account.
     */
    public static class SurveySessionCreate extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String url = "";
        java.lang.String username = "", password = "", token=null, token_secret=null, account_id=null, accountemail="";
        java.lang.String caretakeremail = "", caretakername = "", caretakerphone = "";
        int statusCode;

        public SurveySessionCreate( java.lang.String userId, java.lang.String pass,java.lang.String accEmail) {
            this.username = userId;
            this.password = pass;
            url = (Constant.regbaseurl + Constant.sessioncreate);
            this.accountemail=accEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {

            java.lang.String str_response = null;
            try {
                // This assigns the shared static consumer. The P2P and booking task constructors
                // also replace it, so whichever was assigned last signs the next request.
                consumer=new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient httpclient = new DefaultHttpClient();

                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
                // The username is lowercased before it is sent, so login does not depend on the
                // case the user typed.
                nameValuePairs.add(new BasicNameValuePair("username", username.toLowerCase()));
                nameValuePairs.add(new BasicNameValuePair("password", password));

                // the password is kept out of the log
                Log.d(TAG, "Login Input =" + username.toLowerCase());

                HttpPost httppost = new HttpPost(Constant.regbaseurl + "/oauth/internal/session_create");

                httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Signing comes after the entity and Content-Type are set, because OAuth 1.0 puts
                // form-encoded body parameters into the signature base string. This consumer has
                // no token, so only the consumer key and secret sign the login.
                consumer.sign(httppost); // the consumer will add the signature
                HttpResponse response = httpclient.execute(httppost);
                // statusCode stays 0 if the request throws before a response arrives. The 400 and
                // 403 checks in onPostExecute then cannot match.
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                str_response = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                hideProgressbar();
                Log.e(TAG, "Push Exception 1 " + e.getMessage());
            }

            return str_response;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {

            // the response holds the OAuth tokens, so only its status is logged
            Log.d(TAG + "Push Res", "status " + statusCode);

            super.onPostExecute(result);
            // A null result means the request threw.
            if (result != null) {

                Log.d(TAG, "Login_Response status = " + statusCode);

                // Every error branch below only hides the progress bar. The user is shown no
                // message.
                if ((result.toLowerCase().contains("invalid username") || result.toLowerCase().contains("please input correct username")||result.toLowerCase().equals("Invalid Username | please input correct username"))&& statusCode==400) {
                    hideProgressbar();

                } else if ((result.toLowerCase().contains("invalid password") || result.toLowerCase().equals(" Invalid password | please input correct password")||result.toLowerCase().contains("please input correct password")) && statusCode==400) {
                    hideProgressbar();

                } else if (result.contains("<h4>") || result.contains("error")) {
                    if (result.contains("Permission Denied") || result.toLowerCase().contains("denied") || result.toLowerCase().contains("permission") || statusCode==403) {
                        hideProgressbar();

                    } else if (result.contentEquals("error") || statusCode==400) {
                        hideProgressbar();

                    }
                } else if (result.contains("&")) {
                    // A successful login body is form-encoded with exactly three pairs, for
                    // example "oauth_token=t1&oauth_token_secret=s1&account_id=x%40y" gives token
                    // "t1", secret "s1" and account_id "x%40y". Any other number of pairs only
                    // hides the progress bar.
                    if (result.split("&").length == 3) {

                        java.lang.String[] ary = result.split("&");
                        for (int i = 0; i < ary.length; i++) {
                            // The "oauth_token=" test cannot match the secret pair, because
                            // "oauth_token_secret=" never contains "oauth_token=" as a substring,
                            // so the branch order does not matter.
                            if (ary[i].contains("oauth_token=")) {

                                token = (ary[i].toString()).replace("oauth_token=", "");

                            } else if (ary[i].contains("oauth_token_secret=")) {

                                token_secret = (ary[i].toString()).replace("oauth_token_secret=", "");

                            } else if (ary[i].contains("account_id")) {

                                account_id = ary[i].toString().replace("account_id=", "");

                            }
                        }

                        Log.e(TAG, "tokenss"+(token!=null)+" , "+(token_secret!=null)+" , "+account_id);
                        if (token!=null&&token_secret != null) {
                            Injection.getSharedPreference().getString("acode");

                            Injection.getSharedPreference().put("token", token);
                            Injection.getSharedPreference().put("tokensecret", token_secret);

                            // The task's own token fields shadow the static ones, so the class
                            // name is needed here. GetRecordId signs with these static values, so
                            // they must be set before it is started below.
                            HomeActivity.token=token;
                            HomeActivity.token_secret=token_secret;
                            // Without an account_id the tokens are still stored, but no record
                            // lookup is started.
                            if (account_id!=null) {

                                try {
                                    Injection.getSharedPreference().put("token", token);
                                    Injection.getSharedPreference().put("tokensecret", token_secret);
                                    // Decodes percent escapes and '+' in the account id, so
                                    // "x%40y" becomes "x@y" before it is put into the records URL
                                    // path.
                                    account_id = URLDecoder.decode(account_id, "UTF-8");
                                    (new GetRecordId(account_id)).execute();
                                } catch (UnsupportedEncodingException e) {
                                    Log.e(TAG,TAG+ e.getMessage());
                                }

                            }
                        }
                    } else {
                        hideProgressbar();
                    }

                }  else {
                    hideProgressbar();

                }
            } else{
                hideProgressbar();

            }
        }
    }


    /**
     * Polls the P2P video call status for an account and updates the call badge only, with no
     * dialogs.
     */
    public static class getP2PCallStatus extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String url = "";
        java.lang.String token = null, token_secret = null, account_id = null, accountemail = "", caretakername = "", caretakeremail = "", caretakerphone = "";
        java.lang.String accountid = "";
        int statusCode;
        JSONObject reqObj;

        public getP2PCallStatus(java.lang.String doctorid,java.lang.String accessCode,java.lang.String mainid,java.lang.String token,java.lang.String tokensecret,java.lang.String doctoremail) {
            consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
            consumer.setTokenWithSecret(token, tokensecret);
            this.accountemail = mainid;
            try {
                reqObj = new JSONObject();
                reqObj.put("doctor_id", doctorid);
                reqObj.put("doctor_email", doctoremail);
                reqObj.put("code", accessCode);
            } catch (Exception e) {

            }

            // mainid goes into the URL path as given.
            url = Constant.regbaseurl + "/accounts/" + mainid + Constant.p2pVideoCallStatus;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {

            java.lang.String str_response = null;
            try {

                HttpClient httpclient = new DefaultHttpClient();

                Log.d(TAG, "P2PVideocallInput =" + url);
                Log.d(TAG + "P2PVideocallInput", java.lang.String.valueOf(reqObj));


                HttpPost httppost = new HttpPost(url);

                httppost.addHeader("Content-Type", "application/json");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));

                // A JSON body is not covered by the OAuth 1.0 signature. Only the method, the URL
                // and its query parameters are signed.
                httppost.setEntity(new StringEntity(reqObj.toString()));


                consumer.sign(httppost); // the consumer will add the signature
                HttpResponse response = httpclient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                str_response = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                prgDialog.dismiss();
                Log.e(TAG, "P2PVideocall Exception 1 " + e.getMessage());
            }

            return str_response;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {

            super.onPostExecute(result);

            // The dialogs are dismissed whether or not a response arrived.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressbar();
                    if(prgbar != null && prgbar.isShowing())
                    {
                        prgbar.dismiss();
                    }
                    prgDialog.dismiss();
                }
            });

            if (result != null) {

                try {

                    Log.d(TAG + "P2PVideocall Res", java.lang.String.valueOf(result));
                    JSONObject json = new JSONObject(result);
                    // Only JSONException is caught. A missing "success" or "details" key drops to
                    // the catch and leaves the badge as it was.
                    if (json.getString("success").equals("1")) {

                        JSONObject details = json.getJSONObject("details");

                        // room_status "0" sets the badge to one pending call, and any other value
                        // clears it. Reading room_name and room_sid first means that if either is
                        // missing, the badge is not set.
                        if (details.getString("room_status").equals("0")) {


                            java.lang.String room_name=details.getString("room_name");
                            java.lang.String room_sid=details.getString("room_sid");

                            mCallItemCount=1;
                            setupBadge();

                        }else{
                            mCallItemCount=0;
                            setupBadge();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Same request as getP2PCallStatus. It also handles the ringing dialog and, when calltype is
     * 1, reports an expired call.
     */
    public static class P2PCallStatus extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String url = "";
        java.lang.String token = null, token_secret = null, account_id = null, accountemail = "", caretakername = "", caretakeremail = "", caretakerphone = "";
        java.lang.String accountid = "";
        int statusCode;
        JSONObject reqObj;
        int calltype=0;

        public P2PCallStatus(java.lang.String doctorid, java.lang.String accessCode, java.lang.String mainid, java.lang.String token, java.lang.String tokensecret, java.lang.String doctoremail,int calltype) {
            consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
            consumer.setTokenWithSecret(token, tokensecret);
            this.calltype=calltype;
             this.accountemail = mainid;
            try {
                reqObj = new JSONObject();
                reqObj.put("doctor_id", doctorid);
                reqObj.put("doctor_email", doctoremail);
                reqObj.put("code", accessCode);
            } catch (Exception e) {

            }

            url = Constant.regbaseurl + "/accounts/" + mainid + Constant.p2pVideoCallStatus;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {

            java.lang.String str_response = null;
            try {

                HttpClient httpclient = new DefaultHttpClient();

                Log.d(TAG, "P2PVideocallInput =" + url);
                Log.d(TAG + "P2PVideocallInput", java.lang.String.valueOf(reqObj));


                HttpPost httppost = new HttpPost(url);

                httppost.addHeader("Content-Type", "application/json");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));

                httppost.setEntity(new StringEntity(reqObj.toString()));


                consumer.sign(httppost); // the consumer will add the signature
                HttpResponse response = httpclient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                str_response = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                prgDialog.dismiss();
                Log.e(TAG, "P2PVideocall Exception 1 " + e.getMessage());
            }

            return str_response;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {

            Log.d(TAG+"P2PVideocall Res", java.lang.String.valueOf(result));

            super.onPostExecute(result);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressbar();
                }
            });
            // A failed request ends here once the progress bar has been hidden.
            if (result == null) {
                return;
            }
            try {

                JSONObject json=new JSONObject(result);
                if(json.getString("success").equals("1")){

                    JSONObject details=json.getJSONObject("details");

                    if(details.getString("room_status").equals("0")){

                        java.lang.String room_name=details.getString("room_name");
                        java.lang.String room_sid=details.getString("room_sid");

                        mCallItemCount=1;
                        setupBadge();

                        // With no ringing dialog, a found room only logs. With a ringing dialog
                        // and no P2P dialog, the ring dialog is closed, the ringtone is stopped,
                        // and the progress dialog is shown for 500 ms.
                        if(alertDialog==null) {

                            if (p2palertDialog == null) {
                                Log.d("dialogsh1","dialogsh");
                            }

                        }else{

                            if(p2palertDialog==null) {
                                alertDialog.cancel();
                                alertDialog = null;

                                mCallRingPlayer.stop();

                                prgDialog.show();
                                // The no-argument Handler binds to the looper of the current
                                // thread. That is the main looper here, because onPostExecute runs
                                // on the UI thread.
                                new Handler().postDelayed(
                                        new Runnable() {

                                            public void run() {

                                                prgDialog.dismiss();

                                                if(p2palertDialog!=null){

                                                    if (!p2palertDialog.isShowing()) {
                                                        Log.d("dialogsh","dialogsh");
                                                    }
                                                }

                                            }
                                        },500);
                            }


                        }



                    }else{
                        mCallItemCount=0;
                        setupBadge();
                        // The expiry alert appears only when calltype is 1, so a background status
                        // poll stays silent.
                        if(calltype==1) {
                            showAlert("Sorry, this video call expired!!", activity, -1);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Books an emergency video call ("appt_type" "video_call") for the given doctor and access
     * code, then shows the outcome in an alert.
     */
    public static class BookAppointment extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String url = "";
        java.lang.String token = null, token_secret = null, account_id = null, accountemail = "", caretakername = "", caretakeremail = "", caretakerphone = "";
        java.lang.String accountid = "";
        int statusCode;
        JSONObject reqObj;

        public BookAppointment(java.lang.String doctorid,java.lang.String acceescode,java.lang.String mainid,java.lang.String token,java.lang.String tokensecret) {
            // Creating the task shows the progress bar, and onPreExecute then shows prgDialog as
            // well. Both are dismissed in onPostExecute.
            showProgressbar(activity,"Please Wait!!",1);
             consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
            consumer.setTokenWithSecret(token, tokensecret);
            this.accountemail = mainid;
            try {
                reqObj = new JSONObject();
                reqObj.put("doctor_id", doctorid);
                reqObj.put("appt_type", "video_call");
                reqObj.put("access_code", acceescode);
            } catch (Exception e) {

            }

            url = Constant.regbaseurl + "/accounts/" + mainid + Constant.bookEmergencyVideoCall;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.show();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {

            java.lang.String str_response = null;
            try {

                HttpClient httpclient = new DefaultHttpClient();

                Log.d(TAG, "BookAppointmentInput =" + url);
                Log.d(TAG + "BookAppointmentInput", java.lang.String.valueOf(reqObj));


                HttpPost httppost = new HttpPost(url);

                httppost.addHeader("Content-Type", "application/json");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));

                httppost.setEntity(new StringEntity(reqObj.toString()));


                consumer.sign(httppost); // the consumer will add the signature
                HttpResponse response = httpclient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                str_response = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                prgDialog.dismiss();
                Log.e(TAG, "BookAppointment Exception 1 " + e.getMessage());
            }

            return str_response;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {

            Log.d(TAG+"BookAppointment Res", java.lang.String.valueOf(result));

            super.onPostExecute(result);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressbar();
                    if(prgbar != null && prgbar.isShowing())
                    {
                        prgbar.dismiss();
                    }
                    prgDialog.dismiss();
                }
            });
            if (result!=null) {
                prgDialog.dismiss();
                Log.d(TAG,  "BookAppointment Response = " + result);

                try {

                    JSONObject resobj=new JSONObject(result);
                    // status "1" shows the server's own message, and any other status shows a
                    // fixed failure text. A missing "status" key or unparsable JSON shows no
                    // alert.
                    if (resobj.has("status")) {
                        if (resobj.getString("status").equals("1")) {
                            prgDialog.dismiss();
                            showAlert(resobj.getString("message"), activity, -1);

                        } else {
                            prgDialog.dismiss();
                            showAlert("Booking Failed!!", activity, -1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    prgDialog.dismiss();
                }
            }
        }
    }

}
