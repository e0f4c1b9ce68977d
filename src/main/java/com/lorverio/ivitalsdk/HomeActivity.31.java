package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.async.InternetTimeStamp;
import com.lorverio.ivitalsdk.async.LatestAppointment;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.model.UsersModel;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields here carry state into the static task classes below, so they must be set before
 * any of those tasks runs.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener,GoogleApiClient.ConnectionCallbacks {

    /**
     * The tasks use this to start screens and to hand to InternetTimeStamp, so it must point to a
     * live activity before they run.
     */
    public static Activity activity;
    /**
     * Shared by both login tasks; each login replaces it with a fresh consumer that holds only the
     * consumer key and secret.
     */
    static CommonsHttpOAuthConsumer consumer = null;

    private static String TAG = "HomeActivity";

    /**
     * These values select the last argument passed to InternetTimeStamp: checkAppointment sends 0
     * and bookAppointment sends 1.
     */
    static int checkAppointment = 0, bookAppointment = 1;


    /**
     * Because the request is made in the constructor, it blocks whichever thread creates the
     * object, and execute() adds no further work.
     */
    public static class SessionCreateBookAppointment extends AsyncTask<String, Void, String> {
        String url = "", username = "", password = "";
        String token = null, token_secret = null;
        int statusCode;
        String account_id = null, accountemail = "", caretakeremail = "", caretakername = "", caretakerphone = "";

        int type;

        // The whole login request runs here in the constructor; the task methods do nothing.
        public SessionCreateBookAppointment(String username, String password, String accountemail, int type) {
            this.username = username;
            this.password = password;
            this.url = Constant.regbaseurl + Constant.sessioncreate;
            this.accountemail = accountemail;
            this.type = type;

            try {
                consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient client = new DefaultHttpClient();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The username is lowercased before sending and logging, so the login is
                // case-insensitive on this side; the password is sent unchanged.
                nameValuePairs.add(new BasicNameValuePair("username", this.username.toLowerCase()));
                nameValuePairs.add(new BasicNameValuePair("password", password));
                Log.d(TAG, "Login Input =" + this.username.toLowerCase());
                HttpPost httppost = new HttpPost(Constant.regbaseurl + "/oauth/internal/session_create");
                httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //sign the request to authenticate
                consumer.sign(httppost);
                HttpResponse response = client.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                // Read the contents of an entity and return it as a String.
                String content = EntityUtils.toString(response.getEntity());
                if (content == null) {
                    hideProgressbar();
                    return;
                }


                Log.d(TAG, "Login_Response received");
                // A username error ends the flow here only with status 400; with any other status
                // the body falls through to the checks below.
                if (content.toLowerCase().contains("invalid username") || content.toLowerCase().contains("please input correct username") || content.toLowerCase().equals("Invalid Username | please input correct username")) {
                    if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                }

                if (content.toLowerCase().contains("invalid password") || content.toLowerCase().equals(" Invalid password | please input correct password") || content.toLowerCase().contains("please input correct password")) {
                    if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                }
                // Any body containing "<h4>" or "error" ends the flow in this block whichever
                // inner branch matches. The branches differ only in whether the progress bar is
                // hidden.
                if (content.contains("<h4>") || content.contains("error")) {
                    if (content.contains("Permission Denied") || content.toLowerCase().contains("denied") || content.toLowerCase().contains("permission")) {
                        hideProgressbar();
                        return;
                    } else if (statusCode == 403) {
                        hideProgressbar();
                        return;
                    } else if (content.contentEquals("error")) {
                        hideProgressbar();
                    } else if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                    return;
                }

                // A successful body must be exactly three "&"-separated pairs, e.g.
                // "oauth_token=a&oauth_token_secret=b&account_id=c". Two or four pairs are treated
                // as a failed login.
                if (content.contains("&")) {
                    String temp[];
                    temp = content.split("&");
                    if (temp.length == 3) {
                        for (int i = 0; i < temp.length; i++) {
                            // "oauth_token=" does not match inside "oauth_token_secret=", because
                            // "_" follows "token" there. So testing it first does not take the
                            // secret pair.
                            if (temp[i].contains("oauth_token=")) {
                                token = temp[i].toString().replace("oauth_token=", "");
                            } else if (temp[i].contains("oauth_token_secret=")) {
                                // Token and secret are kept exactly as received, with no URL
                                // decoding; only account_id is decoded below.
                                token_secret = temp[i].toString().replace("oauth_token_secret=", "");
                            } else if (temp[i].contains("account_id")) {
                                account_id = temp[i].toString().replace("account_id=", "");
                            }
                        }
                        Log.e(TAG, "tokenss" + account_id);
                    } else {
                        hideProgressbar();
                        return;
                    }
                } else {
                    hideProgressbar();
                    return;
                }

                // Both token and secret are required before anything is stored or requested.
                // account_id may be missing.
                if (token != null && token_secret != null) {

                    Injection.getSharedPreference().getString("acode");
                    // Later signed requests read the user's credentials from these keys.
                    Injection.getSharedPreference().put("token", token);
                    Injection.getSharedPreference().put("tokensecret", token_secret);


                    // Any type other than bookAppointment or checkAppointment stores the tokens
                    // but starts no appointment request.
                    if (type == bookAppointment) {
                        // Day-only date in the device's default time zone; pat_id and
                        // appointmentLatestListener are read as they stand at this moment.
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        new InternetTimeStamp(activity, token, token_secret, accountemail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 1).execute();
                    } else if (type == checkAppointment) {
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        new InternetTimeStamp(activity, token, token_secret, accountemail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 0).execute();
                    }


                    if (account_id != null) {

                        try {
                            account_id = URLDecoder.decode(account_id, "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, TAG + e.getMessage());
                        }
                    }

                }

            } catch (Exception e) {
                hideProgressbar();
                Log.e(TAG, "Push Exception 1 " + e.getMessage() + "");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

        }

        @Override
        protected String doInBackground(String... uri) {

            return null;
        }

    }

    /**
     * Shared by both login tasks to stamp the appointment request with the current day.
     */
    public static SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static String today;
    /**
     * Must be set to the patient before a login task runs; it is passed to InternetTimeStamp
     * unchanged.
     */
    public static String pat_id = "";

    /**
     * Must be assigned before a login task runs; it is passed to InternetTimeStamp as it stands.
     */
    public static LatestAppointment.LatestAppointmentListener<String> appointmentLatestListener;



    /**
     * Looks up patients by phone number. The caller builds the full URL; phone is used only to
     * prefill registration when nothing is found.
     */
    public static class ValidatePhoneNumber extends AsyncTask<String, Void, String> {
        String url = null;
        String phone = "";

        public ValidatePhoneNumber(String url, String phone) {
            this.url = url;
            this.phone = phone;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            String responseString = null;
            try {
                CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient client = new DefaultHttpClient();
                // 60000 ms is 60 s, and it limits only connection setup, not waiting for the
                // response.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000); //Timeout Limit
                HttpGet get = new HttpGet(url);
                get.setHeader("Content-Type", "application/json");
                Log.d("phonenumber", url);
                consumer.sign(get);
                HttpResponse response = client.execute(get);
                Log.d("phonenumberstatus", String.valueOf(response.getStatusLine().getStatusCode()));
                // Any status other than 200 leaves the result null, so onPostExecute does nothing,
                // including leaving the progress bar as it is.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    responseString = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                hideProgressbar();
                Log.d("phoneexception", e.getMessage());
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            JSONArray jsonArray;
            if (res != null) {
                hideProgressbar();
                Log.d("phonenumber", res);

                try {

                    jsonArray = new JSONArray(res);
                    // An empty array goes straight to registration with the searched phone number.
                    if (jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            UsersModel model = new UsersModel();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj.has("name_given"))
                                model.setName(!obj.isNull("name_given") ? obj.getString("name_given") : "");
                            if (obj.has("mr_number"))
                                model.setMrid(!obj.isNull("mr_number") ? obj.getString("mr_number") : "");
                            if (obj.has("bday"))
                                model.setDob(!obj.isNull("bday") ? obj.getString("bday") : "");
                            if (obj.has("gender"))
                                model.setGender(!obj.isNull("gender") ? obj.getString("gender") : "");
                            if (obj.has("record_id"))
                                model.setRecordid(!obj.isNull("record_id") ? obj.getString("record_id") : "");
                            if (obj.has("account_id"))
                                model.setAccountid(!obj.isNull("account_id") ? obj.getString("account_id") : "");
                            String phonenumber = "";
                            if (obj.has("father_tel_number")) {
                                phonenumber = !obj.isNull("father_tel_number") ? obj.getString("father_tel_number") : "";
                                model.setPhonenumber(phonenumber);
                            }
                            String email = "";
                            if (obj.has("email")) {
                                email = !obj.isNull("email") ? obj.getString("email") : "";
                                model.setUseremail(email);
                            }
                            String doctoremail = "";
                            if (obj.has("doctor_email")) {
                                doctoremail = !obj.isNull("doctor_email") ? obj.getString("doctor_email") : "";
                                model.setDoctoremail(doctoremail);
                            }

                            // Only patients whose doctor_email, trimmed, equals the doctor address
                            // stored under "dmail" are listed. A missing doctor_email compares as
                            // "".
                            String doctoremailfromlogin = Injection.getSharedPreference().getString("dmail");
                            if (doctoremail.trim().equals(doctoremailfromlogin))
                                Constant.mUsersList.add(model);

                            // The choice of screen is made once, on the last element. The phone
                            // passed on is that element's father_tel_number, or "" if it has none.
                            if (i == (jsonArray.length() - 1)) {
                                if (Constant.mUsersList.size() != 0) {
                                    Intent intent = new Intent(activity, UsersList.class);
                                    intent.putExtra("phone", phonenumber);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, RegisterPatient.class);
                                    intent.putExtra("phone", phonenumber);
                                    // Request code 111 identifies the registration result when it
                                    // comes back to this activity.
                                    activity.startActivityForResult(intent, 111);
                                }

                            }
                        }
                    } else {
                        Intent intent = new Intent(activity, RegisterPatient.class);
                        intent.putExtra("phone", phone);
                        activity.startActivityForResult(intent, 111);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressbar();

                }

            }
        }
    }

    /**
     * Non-static, so it needs a HomeActivity instance. The request is sent without OAuth signing.
     */
    public class PatientProfile extends AsyncTask<String, Void, String> {
        String url = null;

        public PatientProfile(String url) {
            this.url = url;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            String responseString = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000); //Timeout Limit
                HttpGet get = new HttpGet(url);
                get.setHeader("Content-Type", "application/json");
                HttpResponse response = client.execute(get);
                Log.d("patientprofile", String.valueOf(response.getStatusLine().getStatusCode()));
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    responseString = EntityUtils.toString(response.getEntity());
                    Log.d("patientprofile", String.valueOf(responseString));
                }
            } catch (Exception e) {

            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);


            if (res != null) {

                try {

                    // Expected shape: {"profile":[{"success":"1","details":{"force_cloud":"0" or
                    // "1"}}]}. Only the first profile entry is read, and a missing key throws into
                    // the catch below.
                    JSONObject obj = new JSONObject(res);
                    JSONArray array = obj.getJSONArray("profile");

                    JSONObject object = array.getJSONObject(0);
                    if (object.getString("success").equals("1")) {

                        JSONObject details = object.getJSONObject("details");
                        String cloudForce = details.getString("force_cloud");
                        // "0" lifts the restriction and "1" sets it. Any other value leaves the
                        // stored flag unchanged.
                        if (cloudForce.equals("0")) {

                            Injection.getSharedPreference().put("isuserrestricted", false);
                            int orientation = activity.getResources().getConfiguration().orientation;

                        } else if (cloudForce.equals("1")) {

                            // The flag is stored before the views and files are cleared, so it is
                            // recorded even if clearing fails.
                            Injection.getSharedPreference().put("isuserrestricted", true);
                            clearAllUIViews();
                            deleteAllFiles();
                            int orientation = activity.getResources().getConfiguration().orientation;


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same login rules as SessionCreateBookAppointment, but the request runs in doInBackground and
     * the response is parsed in onPostExecute on the UI thread.
     */
    public static class SessionCreate extends AsyncTask<String, Void, String> {
        String url = "", username = "", password = "";
        String token = null, token_secret = null;
        int statusCode;
        String account_id = null, accountemail = "", caretakeremail = "", caretakername = "", caretakerphone = "";

        int type;

        public SessionCreate(String username, String password, String accountemail, int type, int comefrom) {
            // comefrom is only logged and has no effect on the login.
            Log.d("comefrom", String.valueOf(comefrom));
            this.username = username;
            this.password = password;
            this.url = Constant.regbaseurl + Constant.sessioncreate;
            this.accountemail = accountemail;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;

            try {
                consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient client = new DefaultHttpClient();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("username", username.toLowerCase()));
                nameValuePairs.add(new BasicNameValuePair("password", password));
                Log.d(TAG, "Login Input =" + username.toLowerCase());
                HttpPost httppost = new HttpPost(Constant.regbaseurl + "/oauth/internal/session_create");
                httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //sign the request to authenticate
                consumer.sign(httppost);
                HttpResponse response = client.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                // Read the contents of an entity and return it as a String.
                String content = EntityUtils.toString(response.getEntity());
                // The body is returned for every status. statusCode is kept in a field so
                // onPostExecute can tell 400 and 403 bodies apart.
                responseString = content;
            } catch (Exception e) {
                hideProgressbar();
                Log.e(TAG, "Push Exception 1 " + e.getMessage() + "");
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            Log.d(TAG + "Push Res", String.valueOf(response != null));
            super.onPostExecute(response);
            if (response != null) {


                Log.d(TAG, "Login_Response received");
                if (response.toLowerCase().contains("invalid username") || response.toLowerCase().contains("please input correct username") || response.toLowerCase().equals("Invalid Username | please input correct username")) {
                    if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                }

                if (response.toLowerCase().contains("invalid password") || response.toLowerCase().equals(" Invalid password | please input correct password") || response.toLowerCase().contains("please input correct password")) {
                    if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                }
                if (response.contains("<h4>") || response.contains("error")) {
                    if (response.contains("Permission Denied") || response.toLowerCase().contains("denied") || response.toLowerCase().contains("permission")) {
                        hideProgressbar();
                        return;
                    } else if (statusCode == 403) {
                        hideProgressbar();
                        return;
                    } else if (response.contentEquals("error")) {
                        hideProgressbar();
                    } else if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                    return;
                }

                if (response.contains("&")) {
                    String temp[];
                    temp = response.split("&");
                    if (temp.length == 3) {
                        for (int i = 0; i < temp.length; i++) {
                            if (temp[i].contains("oauth_token=")) {
                                token = temp[i].toString().replace("oauth_token=", "");
                            } else if (temp[i].contains("oauth_token_secret=")) {
                                token_secret = temp[i].toString().replace("oauth_token_secret=", "");
                            } else if (temp[i].contains("account_id")) {
                                account_id = temp[i].toString().replace("account_id=", "");
                            }
                        }
                        Log.e(TAG, "tokenss" + account_id);
                    } else {
                        hideProgressbar();
                        return;
                    }
                } else {
                    hideProgressbar();
                    return;
                }

                if (token != null && token_secret != null) {

                    Injection.getSharedPreference().getString("acode");

                    Injection.getSharedPreference().put("token", token);
                    Injection.getSharedPreference().put("tokensecret", token_secret);


                    if (type == bookAppointment) {
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        new InternetTimeStamp(activity, token, token_secret, accountemail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 1).execute();
                    } else if (type == checkAppointment) {
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        new InternetTimeStamp(activity, token, token_secret, accountemail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 0).execute();
                    }


                    if (account_id != null) {

                        try {
                            account_id = URLDecoder.decode(account_id, "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, TAG + e.getMessage());
                        }
                    }

                }

            }else {
                hideProgressbar();
            }
        }
    }

}
