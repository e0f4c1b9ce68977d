/*
 * Fetches one baby's demographic profile from the server with an OAuth-signed GET, stores it in
 * the local database, downloads missing profile images and then hands off to a listener or a
 * follow-up task. The background step only signs, sends and reads the response, leaving the HTTP
 * code in statusCode for onPostExecute to check on the UI thread. onPostExecute parses the JSON
 * and converts dates from year-month-day to day-month-year. It then inserts or updates the
 * "home_table_patient" and "baby_profile" rows keyed by account_id and queues image downloads.
 * Each constructor sets exactly one of callbackBaby, callbackLogin or syncdata, and that choice
 * decides which notification or chained task runs at the end.
 */
package com.lorverio.babycare.Async.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorverio.babycare.Async.Download.Download_File;
import com.lorverio.babycare.Async.Login.LoginAsyncTaskCompleteListener;
import com.lorverio.babycare.Async.MultiPatient.SinglePatientRegister;
import com.lorverio.babycare.Async.MultiPatient.UpdatePatientAccount;
import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String varargs passed to execute() are never read; every input comes from a constructor, and
 * the result is the raw response body or null.
 */
public class GetBabyProfile extends AsyncTask<String, String, String> {

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step, so no extra synchronisation is needed; it stays 0 only when the request
     * threw, and then the result is null anyway.
     */
    int statusCode = 0;
    DBManager dbManager;
    String token, tokenSecret, recordId, drAccountId;
    String username, password, doctorname;

    ProgressDialog progressDialog;
    Context context;
    LoginAsyncTaskCompleteListener<String> callbackLogin;
    BabyAsyncTaskListener<String> callbackBaby;
    String accountId;

    String amount, percentage, subscription;

    /**
     * Output pattern for all three birthdays; sp below parses the server's pattern, so a value
     * sent as yyyy-MM-dd is stored as dd-MM-yyyy.
     */
    SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Starts empty and only the last constructor replaces it; an empty list means the home-table
     * row is written and UpdatePatientAccount is chained, while a non-empty list skips the home
     * table and chains SinglePatientRegister.
     */
    ArrayList<HashMap<String, String>> babyrowList = new ArrayList<>();
    Syncdata<String> syncdata;

    /**
     * Listener constructor: type stays null, so onPreExecute never shows the dialog, and on
     * success callbackBaby receives the "first last" name.
     */
    public GetBabyProfile(Context context, String masterrelation, String token, String tokenSecret, String accountId,
            String drAccountId, String recordId, String username, String password,
            ProgressDialog progressDialog, BabyAsyncTaskListener callbackBaby, DBManager dbManager) {

        this.masterrelation = masterrelation;
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;

        this.drAccountId = drAccountId;
        this.accountId = accountId;

        this.recordId = recordId;
        this.username = username;
        this.password = password;

        this.progressDialog = progressDialog;
        this.callbackBaby = callbackBaby;
        this.dbManager = dbManager;
    }

    /**
     * Login constructor: username and password are written into the home-table row only when both
     * are non-null, which is only guaranteed on this path, and on success UpdatePatientAccount is
     * chained with callbackLogin.
     */
    public GetBabyProfile(Context context, String token, String tokenSecret, String accountId,
            String drAccountId, String recordId, String username, String password, String doctorname,
            ProgressDialog progressDialog,
            LoginAsyncTaskCompleteListener<String> callbackLogin, DBManager dbManager) {

        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;

        this.drAccountId = drAccountId;
        this.accountId = accountId;

        this.recordId = recordId;
        this.username = username;
        this.password = password;
        this.doctorname = doctorname;

        this.progressDialog = progressDialog;
        this.callbackLogin = callbackLogin;
        this.dbManager = dbManager;

        Log.d("Result", "username = " + username);
    }

    String type;

    /**
     * Sync constructor: no credentials or doctor name are set, and babyrowList stays empty, so a
     * successful run chains UpdatePatientAccount with syncdata.
     */
    public GetBabyProfile(String type, Context context, String token, String tokenSecret, String accountId,
            String drAccountId, String recordId, ProgressDialog progressDialog,
            Syncdata syncdata, DBManager dbManager) {

        this.type = type;
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;

        this.drAccountId = drAccountId;
        this.accountId = accountId;

        this.recordId = recordId;
        this.progressDialog = progressDialog;
        this.syncdata = syncdata;
        this.dbManager = dbManager;
    }

    String flashingstar;

    /**
     * Multi-patient constructor: the extra values (position, patient_ooid, amount, percentage,
     * subscription, flashingstar, doctorname) are only forwarded to SinglePatientRegister. The
     * percentage passed on here is the caller's value, not the one read from the response.
     */
    public GetBabyProfile(String type, int position, Context context, String token, String tokenSecret,
            String accountId, String drAccountId, String recordId, ProgressDialog progressDialog,
            Syncdata<String> syncdata, DBManager dbManager, ArrayList<HashMap<String, String>> babyrowList,
            String percentage, String amount, String doctorname, String subscription, String patient_ooid,
            String flashingstar) {

        this.type = type;
        this.position = position;
        this.context = context;
        this.token = token;
        this.accountId = accountId;
        this.drAccountId = drAccountId;
        this.tokenSecret = tokenSecret;
        this.recordId = recordId;
        this.progressDialog = progressDialog;
        this.syncdata = syncdata;
        this.dbManager = dbManager;

        this.babyrowList = babyrowList;
        this.percentage = percentage;
        this.amount = amount;
        this.subscription = subscription;
        this.doctorname = doctorname;

        this.patient_ooid = patient_ooid;
        this.flashingstar = flashingstar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only when a type is set and it is neither "Main" nor contains
        // "Child"; for example "Main", "ChildList" or null show nothing. When it does show,
        // context must be an Activity for the cast, and the isFinishing check keeps the dialog off
        // a closing screen.
        if (type != null && !type.contentEquals("Main") && !type.contains("Child")) {
            if (!progressDialog.isShowing() && !(((Activity) context).isFinishing()))
                progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            /********************** Message Signing *************************/
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                    APICalls.consumerkey, APICalls.consumerSecret);
            consumer.setTokenWithSecret(token, tokenSecret);

            // The endpoint is built by concatenation, so recordId is placed raw between the
            // address prefix and the demographics suffix.
            String uri = APICalls.addressRecordId + recordId
                    + APICalls.demoGraphics;
            HttpGet request = new HttpGet(uri);
            Log.d(TagName.TAG, TagName.BabyProfileAPI + uri);
            // The content-type header is set before signing, so it is part of the request that
            // sign() adds its Authorization header to.
            request.setHeader(APICalls.type, APICalls.encode);
            consumer.sign(request);
            HttpResponse response = new DefaultHttpClient().execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TagName.TAG, TagName.BabyProfileStatusCode + statusCode);
            // The whole entity is read into a String whatever the status; deciding what a non-200
            // means is left to onPostExecute.
            String result = EntityUtils.toString(response.getEntity());
            return result;

        } catch (UnsupportedEncodingException e) {
            // Each caught failure dismisses the dialog and falls through to return null, which
            // onPostExecute treats as a silent failure.
            Log.d(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        } catch (IOException e) {
            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthMessageSignerException e) {
            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthCommunicationException e) {
            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * Only set by the multi-patient constructor and only used as an argument to
     * SinglePatientRegister.
     */
    String patient_ooid;

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Three gates before any parsing: a null body, a status other than 200, or a body rejected
        // by the text check below. The first two only dismiss the dialog; the third also shows the
        // "try again" toast.
        if (result != null) {
            Log.d(TagName.TAG, TagName.BabyProfileOutput + result);
            if (statusCode == 200) {
                try {

                    // Any "<h" (such as an HTML error page) or the word "error" anywhere in the
                    // body rejects it, even if it appears inside a profile value.
                    if (!result.contains("<h") && !result.contains("error")) {

                        JSONObject jsonObject = new JSONObject(result);

                        // Stays empty when the response has no "percentage" object; the nested
                        // value is stored as profile_percent.
                        String category_list = "";
                        if (jsonObject.has("percentage")) {
                            JSONObject percentage = jsonObject.getJSONObject("percentage");
                            category_list = percentage.getString("percentage");
                        }

                        String lastname, first_name, uhid, profile, cover, dob,
                                gender;
                        String mother_lastname,
                                mother_firstname, father_lastname, father_firstname, father_dob, mother_dob,
                                father_email,
                                mother_email, phone_no, alter_phone_no, address, region, city,
                                country, postal_code, bloodgroup, baby_height, baby_weight;
                        String mr_number = "";
                        // getString throws JSONException for any missing key, and all reads and
                        // date parses happen before the database is opened, so one missing or
                        // malformed field stores nothing and only dismisses the dialog.
                        JSONObject profileObject = jsonObject.getJSONObject("profile");
                        first_name = "" + profileObject.getString("name_given");
                        lastname = "" + profileObject.getString("name_family");
                        mother_firstname = "" + profileObject.getString("mother_name_given");
                        mother_lastname = "" + profileObject.getString("mother_name_family");
                        father_firstname = "" + profileObject.getString("father_name_given");
                        father_lastname = "" + profileObject.getString("father_name_family");

                        mr_number = "" + profileObject.getString("mr_number");

                        phone_no = "" + profileObject.getString("father_tel_number");
                        alter_phone_no = "" + profileObject.getString("mother_tel_number");

                        // A JSON null comes back from getString as the text "null", which in any
                        // case means "no date" and gives an empty string; any other text that sp
                        // cannot parse throws ParseException.
                        if (!profileObject.getString("bday").toLowerCase().contentEquals("null")) {
                            Date date = sp.parse("" + profileObject.getString("bday"));
                            dob = "" + editFormat.format(date);
                        } else
                            dob = "";

                        if (!profileObject.getString("father_bday").toLowerCase().contentEquals("null")) {
                            Date date = sp.parse("" + profileObject.getString("father_bday"));
                            father_dob = "" + editFormat.format(date);
                        } else
                            father_dob = "";

                        if (!profileObject.getString("mother_bday").toLowerCase().contentEquals("null")) {
                            Date date = sp.parse("" + profileObject.getString("mother_bday"));
                            mother_dob = "" + editFormat.format(date);
                        } else
                            mother_dob = "";

                        father_email = "" + profileObject.getString("father_email");
                        mother_email = "" + profileObject.getString("mother_email");
                        bloodgroup = "" + profileObject.getString("blood_group");

                        address = "" + profileObject.getString("adr_street");
                        city = "" + profileObject.getString("adr_city");
                        region = "" + profileObject.getString("adr_region");
                        postal_code = "" + profileObject.getString("adr_postalcode");
                        country = "" + profileObject.getString("adr_country");
                        uhid = "" + profileObject.getString("uhid");
                        profile = "" + profileObject.getString("image");
                        cover = "" + profileObject.getString("cover");
                        gender = "" + profileObject.getString("gender");

                        baby_weight = "" + profileObject.getString("birth_weight");
                        baby_height = "" + profileObject.getString("birth_height");

                        Log.d(TagName.TAG, first_name + " , " + lastname);

                        // Without a database the method returns before storing, downloading or
                        // notifying anyone.
                        if (dbManager == null) return;
                        dbManager.open();

                        Log.d("Result", "homepage = " + babyrowList.size());
                        Log.d("Result", "username = " + username);

                        // The home-table row is only maintained when no baby row list was
                        // supplied.
                        if (babyrowList.size() == 0) {

                            // Counted before any write, so an empty table goes straight to insert
                            // without the per-account lookup.
                            int count = DBManager.getCount("home_table_patient");
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("account_id", "" + accountId);
                            hashMap.put("mr_number", "" + mr_number);

                            // Both credentials are stored or neither, so a row never gets a
                            // username without its password.
                            if (username != null && password != null) {
                                hashMap.put("username", "" + username);
                                hashMap.put("password", "" + password);
                            }

                            if (Constant.datee != null) {
                                // Concatenating with "" turns a missing key into the text "null",
                                // so a missing key, a blank value or any value containing "null"
                                // all fall into the branch that blanks the six parent fields.
                                String parent_ooid = "" + Constant.datee.getString("p_OOID", null);
                                if (parent_ooid.trim().length() == 0 || parent_ooid.trim().toLowerCase().contentEquals("null") || parent_ooid.toLowerCase().contains("null")) {
                                    hashMap.put("parent_email", "");
                                    hashMap.put("parent_name", "");
                                    hashMap.put("parent_phone", "");
                                    hashMap.put("relation", "");
                                    hashMap.put("p_ooid", "");
                                    hashMap.put("parent_status", "");
                                } else {
                                    String parent_name = Constant.datee.getString("p_name", null);
                                    String parent_email = Constant.datee.getString("p_email", null);
                                    String parent_phone = Constant.datee.getString("p_phone", null);
                                    // The relation comes from the "masterrelation" key, not from
                                    // the masterrelation field set by the first constructor.
                                    String relation = Constant.datee.getString("masterrelation", null);

                                    hashMap.put("parent_email", "" + parent_email);
                                    hashMap.put("parent_name", "" + parent_name);
                                    hashMap.put("parent_phone", "" + parent_phone);
                                    hashMap.put("relation", "" + relation);
                                    hashMap.put("p_ooid", "" + parent_ooid);
                                    hashMap.put("parent_status", "true");

                                }
                            } else {
                                hashMap.put("parent_email", "");
                                hashMap.put("parent_name", "");
                                hashMap.put("parent_phone", "");
                                hashMap.put("relation", "");
                                hashMap.put("p_ooid", "");
                                hashMap.put("parent_status", "");
                            }

                            // New rows get empty placeholders for the columns that other code
                            // fills in later; the update branch's map lacks these keys, so they
                            // are never passed to updateTable.
                            if (count == 0) {
                                hashMap.put("account_id", "" + accountId);
                                hashMap.put("doctorlist", "");
                                hashMap.put("doctorlistupdate", "");
                                hashMap.put("next_growth", "");
                                hashMap.put("subscriptiondate", "");
                                hashMap.put("next_milestone", "");
                                hashMap.put("next_followup", "");
                                hashMap.put("next_vaccine", "");
                                hashMap.put("amount", "");
                                hashMap.put("category_list", "");
                                hashMap.put("survey_yesterday", "");
                                hashMap.put("survey_today", "");

                                dbManager.inesertValuesIntoTable("home_table_patient", hashMap);
                                Log.d(TagName.TAG,
                                        "HOMEPAGE_TABLE IS INSERTED "
                                                + DBManager.getCount("home_table_patient"));
                            } else {

                                Log.d(TagName.TAG,
                                        "HOMEPAGE_TABLE VALUE IS PRESENT OR NOT = "
                                                + dbManager.isValuePresentInTable("home_table_patient", "account_id",
                                                        accountId));
                                if (dbManager.isValuePresentInTable("home_table_patient", "account_id", accountId)) {
                                    Log.d(TagName.TAG, "HOMEPAGE_TABLE UPDATED");
                                    // update
                                    String[] whereKey = {"account_id"};
                                    String[] whereValue = {accountId};
                                    // Matches on the untrimmed accountId; the null argument fills
                                    // updateTable's fourth slot between the key and value arrays.
                                    dbManager.updateTable("home_table_patient", hashMap, whereKey, null, whereValue);
                                } else {
                                    hashMap.put("account_id", "" + accountId);
                                    hashMap.put("doctorlist", "");
                                    hashMap.put("doctorlistupdate", "");
                                    hashMap.put("next_growth", "");
                                    hashMap.put("subscriptiondate", "");
                                    hashMap.put("next_milestone", "");
                                    hashMap.put("next_followup", "");
                                    hashMap.put("next_vaccine", "");
                                    hashMap.put("amount", "");
                                    hashMap.put("category_list", "");
                                    hashMap.put("survey_yesterday", "");
                                    hashMap.put("survey_today", "");

                                    dbManager.inesertValuesIntoTable("home_table_patient", hashMap);
                                    Log.d(TagName.TAG,
                                            "HOMEPAGE_TABLE IS INSERTED2 = "
                                                    + DBManager.getCount("home_table_patient"));
                                }
                            }
                        }

                        // The row also carries the OAuth token pair and doctor account id used for
                        // this request, so later code reading this row has them.
                        HashMap<String, String> babyProfileRow = new HashMap<String, String>();
                        babyProfileRow.put("first_name", first_name);
                        babyProfileRow.put("last_name", lastname);
                        babyProfileRow.put("dob", dob);
                        babyProfileRow.put("account_id", accountId.trim());
                        babyProfileRow.put("record_id", recordId);
                        babyProfileRow.put("gender", gender);
                        babyProfileRow.put("blood_group", bloodgroup);
                        babyProfileRow.put("birth_weight", baby_weight);
                        babyProfileRow.put("birth_height", baby_height);
                        babyProfileRow.put("profile", profile);
                        babyProfileRow.put("cover", cover);
                        babyProfileRow.put("uhid", uhid);

                        babyProfileRow.put("mother_lastname", mother_lastname);
                        babyProfileRow.put("mother_firstname", mother_firstname);
                        babyProfileRow.put("father_lastname", father_lastname);
                        babyProfileRow.put("father_firstname", father_firstname);

                        babyProfileRow.put("father_dob", father_dob);
                        babyProfileRow.put("mother_dob", mother_dob);

                        babyProfileRow.put("father_email", father_email);
                        babyProfileRow.put("mother_email", mother_email);
                        babyProfileRow.put("phone_no", phone_no);
                        babyProfileRow.put("alter_phone_no", alter_phone_no);
                        babyProfileRow.put("dr_accountid", drAccountId);
                        babyProfileRow.put("address", address);
                        babyProfileRow.put("region", region);
                        babyProfileRow.put("city", city);
                        babyProfileRow.put("country", country);
                        babyProfileRow.put("postal_code", postal_code);
                        babyProfileRow.put("token_secret", tokenSecret);
                        babyProfileRow.put("token_key", token);
                        babyProfileRow.put("profile_percent", category_list);

                        // Same insert-or-update pattern as the home table: the inserted row gets
                        // blank timestamp, dr_name, amount, flashing_star and subscription plus
                        // the mr_number, and an update leaves those six columns out of the map.
                        if (DBManager.getCount("baby_profile") == 0) {
                            babyProfileRow.put("timestamp", "");
                            babyProfileRow.put("dr_name", "");
                            babyProfileRow.put("amount", "");
                            babyProfileRow.put("flashing_star", "");
                            babyProfileRow.put("subscription", "");
                            babyProfileRow.put("mr_number", mr_number);

                            dbManager.inesertValuesIntoTable("baby_profile", babyProfileRow);
                            Log.d(TagName.TAG, "PROFILFE IS INSERTED " + DBManager.getCount("baby_profile"));
                        } else {

                            Log.d(TagName.TAG,
                                    "BABY VALUE IS PRESENT OR NOT = "
                                            + dbManager.isValuePresentInTable("baby_profile", "account_id", accountId));
                            if (dbManager.isValuePresentInTable("baby_profile", "account_id", accountId)) {
                                Log.d(TagName.TAG, "PROFILFE UPDATED");
                                // update
                                String[] whereKey = {"account_id"};
                                String[] whereValue = {accountId};
                                dbManager.updateTable("baby_profile", babyProfileRow, whereKey, null, whereValue);
                            } else {
                                babyProfileRow.put("timestamp", "");
                                babyProfileRow.put("dr_name", "");
                                babyProfileRow.put("amount", "");
                                babyProfileRow.put("flashing_star", "");
                                babyProfileRow.put("subscription", "");
                                babyProfileRow.put("mr_number", mr_number);

                                dbManager.inesertValuesIntoTable("baby_profile", babyProfileRow);
                                Log.d(TagName.TAG,
                                        "PROFILFE IS INSERTED2 = " + DBManager.getCount("baby_profile"));
                            }
                        }

                        /************  Download Profile Image if not stored locally **************/
                        File file = null;
                        // From Android 11 (API level R) the folder lives under the public
                        // Documents directory, on older versions under the external storage root;
                        // isInProfileFolder must pick the same base or no file would ever pass its
                        // check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + profile;
                            file = new File(path);
                        } else {
                            String path = Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + profile;
                            file = new File(path);
                        }

                        // A download starts only when the resolved path is inside the profile
                        // folder and nothing is there yet. An empty image name gives the folder
                        // path itself, whose canonical form lacks the trailing separator, so it
                        // fails the check and nothing is fetched.
                        if (isInProfileFolder(file) && !file.exists()) {
                            String u_id = profile;
                            // Started with the image name and the folder label "Profile"; it runs
                            // as its own task and is not awaited before the callbacks below.
                            new Download_File(u_id, "Profile").execute();
                        }

                        /************  Download Cover Image if not stored locally **************/
                        File cover_file = null;
                        // Same path rule as the profile image, applied to the cover image name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            String path = Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/My+Health/Profile/" + cover;
                            cover_file = new File(path);
                        } else {
                            String path = Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + cover;
                            cover_file = new File(path);
                        }

                        if (isInProfileFolder(cover_file) && !cover_file.exists()) {
                            String u_id = cover;
                            new Download_File(u_id, "Profile").execute();
                        }

                        // Only the listener constructor sets this; it receives the full name built
                        // as "first last".
                        if (callbackBaby != null) {
                            callbackBaby.onBabyTaskComplete("" + first_name + " " + lastname);
                        }

                        if (syncdata != null) {
                            // An empty list (sync constructor) refreshes the patient account, and
                            // a supplied list (multi-patient constructor) registers this single
                            // patient with the profile values just parsed plus the caller's
                            // extras.
                            if (babyrowList.size() == 0) {

                                new UpdatePatientAccount(type, context, token, tokenSecret, accountId, drAccountId,
                                        recordId, username, password, doctorname, progressDialog, syncdata,
                                        null, dbManager, "" + first_name + " " + lastname, mr_number, phone_no).execute();
                            } else {
                                Log.d("Result ", "Account id = " + accountId + "dr acid = " + drAccountId + "single");
                                new SinglePatientRegister(type, position, context, token, tokenSecret, mr_number,
                                        patient_ooid, first_name + " " + lastname, dob, gender, amount,
                                        accountId, flashingstar, doctorname,
                                        recordId, drAccountId, phone_no, profile, cover, subscription, percentage,
                                        null, syncdata, dbManager, babyrowList).execute();

                            }
                        }

                        if (callbackLogin != null) {
                            // Login path: chained with an empty type and no syncdata, so the
                            // follow-up reports through callbackLogin instead.
                            new UpdatePatientAccount("", context, token, tokenSecret, accountId, drAccountId,
                                    recordId, username, password, doctorname, progressDialog, null,
                                    callbackLogin, dbManager, "" + first_name + " " + lastname, mr_number, phone_no).execute();
                        }

                    } else {
                        // Reached when the body is rejected by the text check; this is the only
                        // failure path that shows a toast.
                        APIConstant.progressDialogDismiss(progressDialog, context);
                        // Failure
                        APIConstant.setTextToast(context.getResources().getString(R.string.tryagain), context);
                    }
                } catch (JSONException e) {
                    // Either exception comes from the parsing stage, before any database write, so
                    // local data is left unchanged.
                    Log.e(TagName.TAG, "" + e.getMessage());
                    APIConstant.progressDialogDismiss(progressDialog, context);
                } catch (ParseException e) {
                    Log.e(TagName.TAG, "" + e.getMessage());
                    APIConstant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                // A non-200 status only dismisses the dialog; the body has already been logged
                // above.
                APIConstant.progressDialogDismiss(progressDialog, context);
            }
        } else {
            APIConstant.progressDialogDismiss(progressDialog, context);
        }
    }

    /**
     * Stays 0 unless the multi-patient constructor sets it, and is only forwarded to
     * SinglePatientRegister.
     */
    int position = 0;
    String masterrelation;

    /**
     * Resolves both paths canonically, which removes "." and ".." parts and follows links, then
     * checks the prefix. For example "a.jpg" passes, while "../a.jpg" resolves outside the folder
     * and fails.
     */
    private static boolean isInProfileFolder(File file) {
        File base;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            base = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "My+Health/Profile");
        } else {
            base = new File(Environment.getExternalStorageDirectory(), "My+Health/Profile");
        }
        try {
            // The trailing separator stops a sibling such as "Profile2/x" from matching the prefix
            // "Profile".
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // If a path cannot be resolved, the file is treated as outside the folder, so no
            // download is started.
            Log.e(TagName.TAG, "" + e.getMessage());
            return false;
        }
    }
}
