/*
 * Fetches one doctor's profile from the account API on a background thread, stores it in the local
 * dr_profile table and then tells a single waiting listener. onPreExecute shows the shared
 * progress dialog, doInBackground sends an OAuth-signed JSON POST and returns the raw body or
 * null, and onPostExecute parses that body on the UI thread. The HTTP status is passed between the
 * two phases through the statusCode field rather than the return value. Each constructor fills
 * exactly one of the four listener fields, and that choice decides who is called back once the
 * profile is saved.
 */
package com.lorverio.babycare.Async.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorverio.babycare.Async.Download.Download_File;
import com.lorverio.babycare.Async.Login.LoginAsyncTaskCompleteListener;
import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.R;
import com.lorverio.mhdb.DBManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import static com.lorverio.babycare.Async.Util.APICalls.application;
import static com.lorverio.babycare.Async.Util.APICalls.consumerSecret;
import static com.lorverio.babycare.Async.Util.APICalls.consumerkey;
import static com.lorverio.babycare.Async.Util.APICalls.drProfile;
import static com.lorverio.babycare.Async.Util.APICalls.response;
import static com.lorverio.babycare.Async.Util.TagName.DoctorProfileAPI;
import static com.lorverio.babycare.Async.Util.TagName.DoctorProfileInput;
import static com.lorverio.babycare.Async.Util.TagName.DoctorProfileOutput;
import static com.lorverio.babycare.Async.Util.TagName.DoctorProfileStatusCode;
import static com.lorverio.babycare.Async.Util.TagName.TAG;

/**
 * Call execute() with no arguments: every input comes from the constructor, so the varargs strings
 * passed to doInBackground are ignored.
 */
public class GetDoctorProfile extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    Context context;
    /**
     * drAccountId is the doctor's email-style login, and drId is the numeric-style id. Together
     * they form both the request body and the local row key.
     */
    String token,tokenSecret,accountId,drId,drAccountId;
    DrAsyncTaskListener<String> callbackDoctor;
    LoginAsyncTaskCompleteListener<String> callbackLogin;
    DrActivityListener<String> callbackDrActivity;
    DrActivityMenuListener<String> callbackDrMenuActivity;

    DBManager dbManager;
    /**
     * Written in doInBackground after the response arrives and read in onPostExecute. It stays 0
     * when no response was received.
     */
    int statusCode = 0;

    /**
     * This constructor and the next three differ only in which listener they store. The other
     * three listener fields stay null, so onPostExecute calls back at most one of them.
     */
    public GetDoctorProfile(Context context, String token, String tokenSecret, String accountId,
                            String drAccountId, String drId, ProgressDialog progressDialog,
                            LoginAsyncTaskCompleteListener<String> callbackLogin, DBManager dbManager) {
        this.context=context;
        this.token=token;
        this.tokenSecret=tokenSecret;
        this.accountId=accountId;
        this.drAccountId=drAccountId;
        this.drId=drId;
        this.progressDialog=progressDialog;
        this.callbackLogin=callbackLogin;
        this.dbManager = dbManager;
    }

    public GetDoctorProfile(Context context, String token, String tokenSecret, String accountId,
                            String drAccountId, String drId, ProgressDialog progressDialog,
                            DrAsyncTaskListener<String> callbackDoctor, DBManager dbManager) {
        this.context=context;
        this.token=token;
        this.tokenSecret=tokenSecret;
        this.accountId=accountId;
        this.drAccountId=drAccountId;
        this.drId=drId;
        this.progressDialog=progressDialog;
        this.callbackDoctor=callbackDoctor;
        this.dbManager = dbManager;
    }
    public GetDoctorProfile(Context context, String token, String tokenSecret, String accountId,
                            String drAccountId, String drId, ProgressDialog progressDialog,
                            DrActivityListener<String> callbackDrActivity, DBManager dbManager) {
        this.context=context;
        this.token=token;
        this.tokenSecret=tokenSecret;
        this.accountId=accountId;
        this.drAccountId=drAccountId;
        this.drId=drId;
        this.progressDialog=progressDialog;
        this.callbackDrActivity=callbackDrActivity;
        this.dbManager = dbManager;
    }
    public GetDoctorProfile(Context context, String token, String tokenSecret, String accountId,
                            String drAccountId, String drId, ProgressDialog progressDialog,
                            DrActivityMenuListener<String> callbackDrMenuActivity, DBManager dbManager) {
        this.context=context;
        this.token=token;
        this.tokenSecret=tokenSecret;
        this.accountId=accountId;
        this.drAccountId=drAccountId;
        this.drId=drId;
        this.progressDialog=progressDialog;
        this.callbackDrMenuActivity=callbackDrMenuActivity;
        this.dbManager = dbManager;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Checked first because the same dialog may be shared with other tasks already showing it,
        // and show() would be redundant.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer(consumerkey,consumerSecret);
            consumer.setTokenWithSecret(token,tokenSecret);
            // The endpoint is built as addressAccount + accountId + drProfile. The account whose
            // token signs the call sits in the path, while the doctor being looked up goes in the
            // body.
            HttpPost httpPost = new HttpPost ( APICalls.addressAccount +accountId + drProfile);
            Log.i(TAG,DoctorProfileAPI+APICalls.addressAccount+ accountId + drProfile);
            httpPost.setHeader(response,application);

            // The body sent is {"profile":{"doctor_id":drId,"doctor_email":drAccountId}}.
            JSONObject dr_info = new JSONObject();
            dr_info.put("doctor_id",drId);
            dr_info.put("doctor_email",drAccountId);

            JSONObject obj = new JSONObject();
            obj.put("profile",dr_info);

            StringEntity entity = new StringEntity(obj.toString());
            Log.i(TAG,DoctorProfileInput+obj.toString());
            entity.setContentType(
                    new BasicHeader("Content-Type",application));
            httpPost.setEntity(entity);
            // Signing has to come after the URL and entity are final and before execute, because
            // it attaches the OAuth Authorization header to this exact request.
            consumer.sign(httpPost);

            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse=httpClient.execute(httpPost);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.i(TAG,DoctorProfileStatusCode+statusCode);
            // The body is returned whatever the status. onPostExecute uses statusCode to decide
            // whether the body is a profile or an error page.
            return EntityUtils.toString(httpResponse.getEntity());

        } catch (IOException e) {
            // Each network or signing failure dismisses the dialog and falls through to return
            // null. onPostExecute then also shows the retry toast.
            Log.e(TAG,""+e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG,""+e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG,""+e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthCommunicationException e) {
            Log.e(TAG,""+e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog,context);
        } catch (JSONException e) {
            // A JSON build failure does not dismiss the dialog here. The null return still leads
            // onPostExecute to dismiss it and show the toast.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Null means doInBackground hit an exception before any body was read.
        if(s!=null){
            Log.i(TAG,DoctorProfileOutput+s);
            if(statusCode == 200 ){
                // contentEquals compares the whole string. The check only diverts a body that is
                // exactly "<h" or exactly "error"; any other non-JSON body reaches the parser and
                // ends in the JSONException handler.
                if(!s.contentEquals("<h") && !s.contentEquals("error")){
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        // getJSONObject and getString throw when a key is absent. A missing
                        // "doctors", "success", "profile" or any single profile field therefore
                        // stops the whole save at the catch below, before anything is written.
                        JSONObject doctorInfo = jsonObject.getJSONObject("doctors");
                        String success = doctorInfo.getString("success");
                        // Any success value other than "1" dismisses the dialog and shows a toast
                        // without a listener call.
                        if(success.contentEquals("1")){
                            JSONObject profile = doctorInfo.getJSONObject("profile");
                            String dr_name = profile.getString("display_name");
                            String avatar = profile.getString("avatar");
                            String cover_art = profile.getString("cover_art");
                            String registration = profile.getString("registration");
                            String speciality = profile.getString("speciality");
                            String degree = profile.getString("degree");
                            String contact_number_1 = profile.getString("contact_number_1");
                            String contact_number_2 = profile.getString("contact_number_2");
                            String address= profile.getString("address");
                            String city = profile.getString("city");
                            String state = profile.getString("state");
                            String role_id = profile.getString("role");
                            String pin_code = profile.getString("pin_code");
                            String biography = profile.getString("biography");
                            String vision = profile.getString("vision");
                            String mission = profile.getString("mission");
                            String summary = profile.getString("summary");
                            String hospital_name = profile.getString("hospital_name");
                            String email_id = profile.getString("email");
                            // The local key is the part of the email before "@" joined with the
                            // doctor id. For example, drAccountId "name@domain" with drId "42"
                            // gives sid "name42". An account value without "@" is used whole.
                            String sid_string = drAccountId.split("@")[0];
                            final String sid = sid_string+drId;
                            Log.d(TAG,"SID = "+sid);
                            // When no DBManager was passed in, nothing is stored, no images are
                            // fetched and no listener is called, so the dialog stays up.
                            if(dbManager!= null){
                                dbManager.open();
                                HashMap<String,String> dr_profile = new HashMap<>();
                                dr_profile.put("dr_name",dr_name);
                                dr_profile.put("dr_id",drId);
                                dr_profile.put("dr_accountid",drAccountId);
                                dr_profile.put("dr_sid",sid);
                                // The role_id column receives the sid, not the role value read
                                // from the profile. The update and lookup below match rows on that
                                // column.
                                dr_profile.put("role_id",sid);
                                dr_profile.put("email_id",email_id);
                                dr_profile.put("telephone_1",contact_number_1);
                                dr_profile.put("telephone_2",contact_number_2);
                                dr_profile.put("reg_number",registration);
                                dr_profile.put("hospital_name",hospital_name);
                                dr_profile.put("degree",degree);
                                dr_profile.put("address",address);
                                dr_profile.put("state",state);
                                dr_profile.put("city",city);
                                dr_profile.put("pincode",pin_code);
                                dr_profile.put("biography",biography);
                                dr_profile.put("speciality",speciality);
                                dr_profile.put("vision",vision);
                                dr_profile.put("mission",mission);
                                dr_profile.put("summary",summary);
                                // The two *_local_path columns hold the avatar and cover_art
                                // values exactly as the server sent them. The same values are used
                                // below as file names inside the Doctor folder.
                                dr_profile.put("profile_image_local_path",avatar);
                                dr_profile.put("profile_banner_image_local_path",cover_art);

                                // For an empty table, the row is inserted without checking for a
                                // match. Otherwise the row whose role_id equals the sid is
                                // updated, or a new row is added for a doctor not seen before.
                                if(DBManager.getCount("dr_profile") == 0){
                                    Log.d(TAG,"DR Profile INSERTED");
                                    dbManager.inesertValuesIntoTable("dr_profile",dr_profile);

                                } else{
                                    Log.d(TAG,"DR Profile UPDATED"+DBManager.getCount("dr_profile"));
                                    if(dbManager.isValuePresentInTable("dr_profile","role_id",sid)){
                                        Log.d(TAG,"DR UPDATED");
                                        dbManager.updateTable("dr_profile", dr_profile, new String[]{"role_id"}, null, new String[]{sid});
                                        Log.d(TAG,"DR Profile UPDATED too shrat");
                                    } else{
                                        dbManager.inesertValuesIntoTable("dr_profile",dr_profile);
                                        Log.d(TAG,"DR Profile Inserted toot");
                                    }
                                }
                                // The folder depends on the platform. On API 30 (R) and later it
                                // is My+Health/Doctor under the public Documents directory; before
                                // that it is the same path under the external storage root. The
                                // image paths below repeat that choice so they resolve inside it.
                                File doctorFolder = null;
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                    doctorFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/My+Health/Doctor");
                                }else{
                                    doctorFolder = new File(Environment.getExternalStorageDirectory() + "/My+Health/Doctor");
                                }
                                File file = null;
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/My+Health/Doctor/" +avatar);
                                }else{
                                    file = new File(Environment.getExternalStorageDirectory() + "/My+Health/Doctor/" +avatar);
                                }
                                // A download starts only when the file is missing and its
                                // canonical path stays inside the Doctor folder. An avatar value
                                // such as "../x.png" resolves one level up and is skipped.
                                if(!file.exists() && isInsideFolder(doctorFolder, file))
                                {
                                    new Download_File(avatar,"Doctor").execute();
                                }

                                File cover_file = null;
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                    cover_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/My+Health/Doctor/" +cover_art);
                                }else{
                                    cover_file = new File(Environment.getExternalStorageDirectory() + "/My+Health/Doctor/" +cover_art);
                                }
                                // The cover image follows the same rule as the avatar. Each image
                                // starts its own Download_File task, and neither waits for the
                                // other.
                                if(!cover_file.exists() && isInsideFolder(doctorFolder, cover_file))
                                {
                                    new Download_File(cover_art,"Doctor").execute();
                                }

                                // The first two callbacks run with the dialog still showing. Only
                                // the activity and menu listeners get it dismissed first.
                                if(callbackDoctor!=null){
                                    Log.d(TAG,"back to loing DR callbackDoctor");
                                    callbackDoctor.onDrTaskComplete(s);
                                }
                                if(callbackLogin!=null){
                                    Log.d(TAG,"back to loing DR UPDATED"+accountId);
                                    // The login listener receives the account id, not the response
                                    // body. The other three listeners get the raw JSON string s.
                                    callbackLogin.onLoginTaskComplete(accountId);
                                }
                                if(callbackDrActivity!=null){
                                    APIConstant.progressDialogDismiss(progressDialog,context);
                                    callbackDrActivity.onDrActivityComplete(s);
                                }
                                if(callbackDrMenuActivity!=null){
                                    APIConstant.progressDialogDismiss(progressDialog,context);
                                    callbackDrMenuActivity.onDrActivityMenuComplete(s);
                                }
                            }
                        } else{
                            // Reached when "success" is present but not "1". The profile is
                            // neither parsed nor stored.
                            APIConstant.progressDialogDismiss(progressDialog,context);
                            APIConstant.setTextToast(context.getResources().getString(R.string.tryagain),context);
                        }
                    } catch (JSONException e) {
                        // No toast is shown on a parse failure, unlike the other failure branches;
                        // the dialog is only dismissed.
                        Log.e(TAG,""+e.getMessage());
                        APIConstant.progressDialogDismiss(progressDialog,context);
                    }
                } else{
                    // This branch dismisses the dialog and shows the toast, like the two
                    // branches below.
                    APIConstant.progressDialogDismiss(progressDialog,context);
                    APIConstant.setTextToast(context.getResources().getString(R.string.tryagain),context);
                }
            }else{
                // Any status other than 200 is treated as a failure, even if the body holds valid
                // JSON.
                APIConstant.progressDialogDismiss(progressDialog,context);
                APIConstant.setTextToast(context.getResources().getString(R.string.tryagain),context);
            }
        } else{
            APIConstant.progressDialogDismiss(progressDialog,context);
            APIConstant.setTextToast(context.getResources().getString(R.string.tryagain),context);
        }
    }
    /**
     * Resolves both paths to canonical form, which collapses "." and ".." and follows links, then
     * checks for a prefix match. The separator is added to the folder path so that a sibling such
     * as ".../Doctor2/a.png" does not count as inside ".../Doctor". If either path cannot be
     * resolved, the method returns false and the download is skipped.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            Log.e(TAG,""+e.getMessage());
            return false;
        }
    }
    /**
     * Implemented by callers of the third constructor. It receives the full response body after
     * the profile is stored and the dialog is dismissed.
     */
    public interface DrActivityListener<T> {
        public void onDrActivityComplete(T result);
    }
    /**
     * Implemented by callers of the fourth constructor. It is invoked at the same point and with
     * the same body as DrActivityListener.
     */
    public interface DrActivityMenuListener<T> {
        public void onDrActivityMenuComplete(T result);
    }
}
