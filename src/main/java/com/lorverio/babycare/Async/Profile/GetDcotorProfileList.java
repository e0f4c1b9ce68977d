/*
 * Fetches the doctors linked to an account and caches them on the device. doInBackground signs a
 * JSON POST with OAuth, records the HTTP status in statusCode and returns the body. onPostExecute
 * then runs on the UI thread and parses only a 200 reply. Each listed doctor is inserted or
 * updated in the dr_profile table under a role id, and its avatar and cover art are queued for
 * download when missing. After parsing, the doctor list, sync and login callbacks that are set are
 * notified, even if parsing stopped early.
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
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.Utilities.Constant;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDcotorProfileList extends AsyncTask<String, String, String> {

    Context context = null;
    String token = null;
    String tokenSecret = null;
    String accountId = null;
    String drAccountId = null;
    ProgressDialog progressDialog = null;
    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs afterwards; it
     * stays 0 when the request throws before a response arrives.
     */
    int statusCode = 0;
    Syncdata<String> syncdata;
    DBManager dbManager;

    DoctorListAsyncTaskListener<String> callbackdoctorlist;
    LoginAsyncTaskCompleteListener<String> callbackLogin;
    /**
     * Starts at "1" and is replaced by the doctor_id of the first doctor in each successful
     * doctor_list entry, so when several entries succeed, the last entry's first doctor wins.
     */
    String drId = "1";

    /**
     * Login-flow constructor: the given callbackLogin receives accountId once a 200 reply has been
     * processed.
     */
    public GetDcotorProfileList(Context context, String token, String
            tokenSecret, String accountid, String drAccountid, ProgressDialog progresDialog,Syncdata<String> syncData,LoginAsyncTaskCompleteListener<String> callbackLogin,DBManager dbManager) {
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.drAccountId = drAccountid;
        this.accountId=accountid;
        this.progressDialog = progresDialog;
        this.callbackLogin=callbackLogin;
        this.syncdata=syncData;
        this.dbManager=dbManager;
    }
    /**
     * Sync-flow constructor with no login callback; the raw Syncdata is stored into the
     * Syncdata<String> field.
     */
    public GetDcotorProfileList(Context context, String token, String
            tokenSecret, String accountid, String drAccountid, ProgressDialog progresDialog,Syncdata syncData,DBManager dbManager) {
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId=accountid;
        this.drAccountId = drAccountid;
        this.progressDialog = progresDialog;
        this.syncdata=syncData;
        this.dbManager=dbManager;
    }

    /**
     * Runs off the UI thread and returns the response body, or null when building the body,
     * signing or the request throws; in that case the dialog is already dismissed here, so
     * onPostExecute does nothing.
     */
    @Override
    protected String doInBackground(String... params) {
        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

            consumer.setTokenWithSecret(token, tokenSecret);

            // The URL carries the caller's accountId, while the doctor account travels in the
            // body.
            String urlstring = Constant.digitalAddress + "accounts/" + accountId  + "/doctor/get/doctorlist/";

            HttpPost request = new HttpPost(urlstring);


            Log.i(TagName.TAG, "GetDcotorProfileList  API = " + urlstring);


            // Asks the server for a JSON reply; the request payload's own type is set on the
            // entity below.
            request.setHeader("response_format", "application/json");

            JSONObject jsonTodoObject =new JSONObject();

            // drAccountId is sent as account_email, giving a body of the form {"account_email":
            // drAccountId}.
            jsonTodoObject.put("account_email", drAccountId);

            StringEntity se = new StringEntity(jsonTodoObject.toString());


            Log.i(TagName.TAG,"GetDcotorProfileList Input = "+jsonTodoObject.toString());

            se.setContentType(new BasicHeader("Content-Type", "application/json"));

            request.setEntity(se);

            // sign the request
            consumer.sign(request);
            // The request is executed only after signing, since signing adds the OAuth header
            // built from the token pair set above.
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            // Only the status is kept; the body is returned to onPostExecute whatever the status
            // is.
            statusCode = response.getStatusLine().getStatusCode();
            Log.i(TagName.TAG, "GetDcotorProfileList Status Code = " + response.getStatusLine().getStatusCode());

            return EntityUtils.toString(response.getEntity());
        } catch (IOException e) {

            Log.e(TagName.TAG, "" + e.getMessage());
            // Every failure branch dismisses the dialog and falls through to return null.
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
        }  catch (JSONException e) {

            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        }

        return null;
    }

    /**
     * A null result leaves nothing to do because the dialog was dismissed in doInBackground; a
     * non-200 reply only dismisses the dialog and fires no callback.
     */
    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        if (result != null) {

            Log.i(TagName.TAG, "GetDcotorProfileList Output = " + result);
            if (statusCode == 200) {

                try {

                    JSONObject object=new JSONObject(result);

                    // Expects {"doctors": [{"success": "1", "doctor_list": [...]}, ...]}; a
                    // missing key throws JSONException and skips the rest of parsing.
                    JSONArray data = object.getJSONArray("doctors");

                    for(int i=0;i<data.length();i++){

                        JSONObject json2=new JSONObject();
                        json2=data.getJSONObject(i);

                        String suss= json2.getString("success");

                        // Entries whose success is anything but "1" are skipped and write nothing.
                        if(suss.contentEquals("1")){

                            JSONArray visitArr = json2.getJSONArray("doctor_list");


                            int j=0;
                        for (j = 0; j< visitArr.length(); j++) {

                            JSONObject mainVisit = visitArr.getJSONObject(j);

                            // getString throws on an absent field, so each doctor must carry every
                            // one of these keys or parsing stops at that doctor.
                            String name= mainVisit.getString("name");

                            if(j == 0){
                                drId= mainVisit.getString("doctor_id");
                            }



                            String doctor_id=mainVisit.getString("doctor_id");

                            String fullname=mainVisit.getString("fullname");

                            String avatar=mainVisit.getString("avatar");

                            String cover_art=mainVisit.getString("cover_art");

                            String role=mainVisit.getString("role");

                             String mobile=mainVisit.getString("mobile");

                            String display_name=mainVisit.getString("display_name");

                            String hospital_name=mainVisit.getString("hospital_name");

                            String doctor_email=mainVisit.getString("doctor_email");

                            String contact_no2=mainVisit.getString("contact_no2");

                            String speciality=mainVisit.getString("speciality");

                            String degree=mainVisit.getString("degree");

                            // Without a DBManager the database is left untouched, but the image
                            // downloads below still run.
                            if(dbManager!=null) {
                                dbManager.open();
                                // The key joins the part of drAccountId before the first @ with
                                // doctor_id; for example, drAccountId a@b and doctor 7 give a7.
                                // The same value fills both dr_sid and role_id.
                                String role_Id = drAccountId.split("@")[0] + doctor_id;
                                HashMap<String, String> values = new HashMap<>();
                                values.put("dr_name", name);
                                values.put("dr_accountid", drAccountId);
                                values.put("hospital_name",hospital_name);
                                values.put("degree",degree);
                                values.put("speciality",speciality);
                                // The avatar and cover art names are stored as received, and the
                                // same names build the local file paths below.
                                values.put("profile_image_local_path", avatar);
                                values.put("profile_banner_image_local_path",cover_art);
                                values.put("dr_sid", role_Id);
                                values.put("role_id", role_Id);
                                values.put("email_id",doctor_email);
                                values.put("telephone_1",mobile);
                                values.put("telephone_2",contact_no2);
                                values.put("dr_id",doctor_id);

                                // An empty table always takes an insert. A row with the same
                                // role_id is updated in place. Any other doctor is inserted as a
                                // new row, so a doctor seen again updates its existing row.
                                int rid = DBManager.getCount("dr_profile");

                                if (rid == 0) {
                                    dbManager.inesertValuesIntoTable("dr_profile", values);
                                } else if (dbManager.isValuePresentInTable("dr_profile", "role_id", role_Id)) {
                                    String[] whereColums = new String[1];
                                    whereColums[0] = "role_id";
                                    String[] conditions = new String[1];
                                    conditions[0] = "AND";
                                    String[] whereValues = new String[1];
                                    whereValues[0] = role_Id;
                                    // Rows are matched on role_id alone.
                                    dbManager.updateTable("dr_profile", values, whereColums, null, whereValues);
                                } else {
                                    dbManager.inesertValuesIntoTable("dr_profile", values);
                                }
                            }

                            File doctorFolder = null;
                            // On API level R and above the folder sits under the public Documents
                            // directory; older versions use the root of external storage.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                doctorFolder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/My+Health/Doctor/");
                            }
                            else {
                                doctorFolder=new File(Environment
                                        .getExternalStorageDirectory() + "/My+Health/Doctor/");
                            }

                            File directory = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                directory=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/My+Health/Doctor/"+avatar);
                            }
                            else {
                                directory=new File(Environment
                                        .getExternalStorageDirectory() + "/My+Health/Doctor/"+avatar);
                            }

                            // A download is queued only when the name resolves inside the doctor
                            // folder and no file of that name exists yet, so images already on
                            // disk are not fetched again.
                            if (isInsideFolder(doctorFolder, avatar) && !directory.exists()) {
                                new Download_File(avatar, "Doctor").execute();
                            }

                            File directory1 = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                directory1=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/My+Health/Doctor/"+cover_art);
                            }
                            else {
                                directory1=new File(Environment
                                        .getExternalStorageDirectory() + "/My+Health/Doctor/"+cover_art);
                            }
                            // Cover art follows the same rule, independently of the avatar.
                            if (isInsideFolder(doctorFolder, cover_art) && !directory1.exists()) {
                                new Download_File(cover_art, "Doctor").execute();
                            }

                        }



                            // Logged once per successful entry, after all of that entry's doctors
                            // are written.
                            Log.d(TagName.TAG, "DR PROFILE = "+DBManager.getCount("dr_profile"));

                    }

                    }




                } catch (JSONException e) {
                    // A parse error stops processing of the remaining doctors, but the callbacks
                    // below still fire with the full result.
                    Log.e(TagName.TAG, ""+e.getMessage());

                }
                // Receives the raw response body, not the parsed list.
                if (callbackdoctorlist != null) {
                    callbackdoctorlist.onDoctorListAsyncTaskComplete(result);
                }
                if(this.syncdata!=null){
                    // Reports a finished doctor sync under the Main label with this reply's
                    // status, false for both flags, zero and no product list.
                    boolean isCompleteData=false;
                    java.util.ArrayList<HashMap<String, String>> addNewProducts=null;
                    boolean doctorList=false;

                        syncdata.onSyncDataTaskComplete("Main", statusCode, "doctor", isCompleteData, 0, addNewProducts, doctorList);

                }
                if (callbackLogin != null) {
                    // The login flow continues with the account id rather than the response.
                    callbackLogin.onLoginTaskComplete(accountId);
                }


            } else {
                // Non-200 replies end here; the dialog is closed through Constant and no callback
                // runs.
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }

    }

    /**
     * Keeps names from escaping the doctor folder: both paths are made canonical, and the child
     * must start with the base path plus a separator. For example, an avatar of ../x.png resolves
     * beside the folder and returns false, so no download starts. An IOException while resolving
     * also returns false.
     */
    private static boolean isInsideFolder(File base, String name) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

}
