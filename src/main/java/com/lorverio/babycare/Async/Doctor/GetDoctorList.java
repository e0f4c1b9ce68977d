/*
 * Fetches an account's doctor list by POSTing the patient email as OAuth-signed JSON, then hands
 * the raw body and status to one listener and stores each returned doctor in the local dr_profile
 * table. The constructor that is used decides which listener is set; onPostExecute prefers the
 * status listener over the main one. doInBackground only fills statusCode and the response text.
 * Parsing, database writes and image downloads all happen in onPostExecute, after the listener has
 * already been called. Profile and cover image names are checked against the Doctor folder before
 * any download is started.
 */
package com.lorverio.babycare.Async.Doctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorverio.babycare.Async.Download.Download_File;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDoctorList extends AsyncTask<String, String, String> {
    Context context;
    GetDoctorListMainListener<String> getDoctorListMainListener;
    GetDoctorListStatusListener<String> getDoctorListStatusListener;
    int statusCode = 0;
    /**
     * doctorEmail is used twice: as the request's "account_email" and as the prefix source for
     * each stored doctor's sid.
     */
    String TAG = "Result", token_key = null, token_secret = null, account_id = null, doctorEmail = null, type = null;
    ProgressDialog progressDialog;
    /**
     * booAllow is never read here beyond being passed back unchanged to the listener.
     */
    boolean booAllow = false;
    DBManager dbManager;

    /**
     * With a null dbManager the listener is still called, but no rows are written and no downloads
     * start. The two constructors differ only in which listener they set.
     */
    public GetDoctorList(boolean boo, Context context, String type, String token_key, String token_secret, String account_id, String doctorEmail,
                         ProgressDialog progressDialog, GetDoctorListMainListener<String> getDoctorListMainListener, DBManager dbManager) {
        this.booAllow = boo;
        this.context = context;
        this.type = type;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctorEmail = doctorEmail;
        this.progressDialog = progressDialog;
        this.getDoctorListMainListener = getDoctorListMainListener;
        this.dbManager = dbManager;
    }


    public GetDoctorList(boolean boo, Context context, String type, String token_key, String token_secret, String account_id, String doctorEmail,
                         ProgressDialog progressDialog, GetDoctorListStatusListener<String> getDoctorListStatusListener, DBManager dbManager) {
        this.booAllow = boo;
        this.context = context;
        this.type = type;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctorEmail = doctorEmail;
        this.progressDialog = progressDialog;
        this.getDoctorListStatusListener = getDoctorListStatusListener;
        this.dbManager = dbManager;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Type "Main" runs without showing the dialog; any other type casts context to Activity
        // and shows it.
        if (!type.contentEquals("Main")) {
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = null;
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);
            String url = Constant.digitalAddress + "accounts/" + account_id + "/doctor/get/doctorlist/";
            HttpPost post = new HttpPost(url);
            Log.d(TAG, "GetDoctorList  API = " + url);
            post.setHeader("response_format", "application/json");

            JSONObject jsonObject = new JSONObject();
            // The patient email is the only field in the request body.
            jsonObject.put("account_email", doctorEmail);

            StringEntity postData = new StringEntity(jsonObject.toString());
            Log.d(TAG, "GetDoctorList Input = " + jsonObject.toString());
            postData.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(postData);
            consumer.sign(post);
            HttpResponse responses = new DefaultHttpClient().execute(post);
            // The status is read before the body, so if reading the body fails, the real status is
            // kept while response stays null.
            statusCode = responses.getStatusLine().getStatusCode();
            Log.d(TAG, "GetDoctorList Status Code = " + responses.getStatusLine().getStatusCode());
            response = EntityUtils.toString(responses.getEntity());
            Log.d(TAG, "GetDoctorList Output = " + responses.getStatusLine().getStatusCode());
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // The listener is called before any parsing. It therefore gets the raw body and status
        // even when the parse below fails, and it gets null when the request failed.
        if (getDoctorListStatusListener != null) {
            getDoctorListStatusListener.onGetDoctorListStatusListener(response, statusCode, booAllow);
        } else if (getDoctorListMainListener != null) {
            getDoctorListMainListener.onGetDoctorListMainListener(response, statusCode, booAllow);
        }
        if (response != null) {
            try {

                // The expected shape is an object with a "doctors" array whose entries have
                // "success" and, when that is "1", a "doctor_list" array. Any missing key throws
                // and ends the whole loop, so doctors already written stay stored and the rest are
                // skipped.
                JSONObject main_array = new JSONObject(response);
                JSONArray success = main_array.getJSONArray("doctors");
                Log.d(TagName.TAG, "Dr IS INSERTED = " + DBManager.getCount("dr_profile"));
                for (int i = 0; i < success.length(); i++) {
                    JSONObject getDoctorList = success.getJSONObject(i);
                    // Entries whose "success" is anything other than the string "1" are skipped
                    // entirely.
                    if (getDoctorList.getString("success").contentEquals("1")) {
                        JSONArray arrays = getDoctorList.getJSONArray("doctor_list");
                        for (int j = 0; j < arrays.length(); j++) {
                            JSONObject obj = arrays.getJSONObject(j);
                            // name and role are read but not kept; getString still throws if
                            // either key is absent, which ends the parse.
                            obj.getString("name");
                            String doctor_id = obj.getString("doctor_id");
                            String degree = obj.getString("degree");
                            obj.getString("role");
                            String mobile = obj.getString("mobile");
                            String profile_pic = obj.getString("avatar");
                            String cover_pic = obj.getString("cover_art");
                            String display_name = obj.getString("display_name");
                            String speciality = obj.getString("speciality");
                            String city = obj.getString("city");
                            String pincode = obj.getString("pincode");
                            String state = obj.getString("state");
                            String address = obj.getString("address");
                            String reg_no = obj.getString("reg_no");
                            String contact_no2 = obj.getString("contact_no2");
                            String doctor_email = obj.getString("doctor_email");
                            String hospital_name = obj.getString("hospital_name");
                            String sid = doctorEmail.split("@")[0] + doctor_id;
                            Log.d(TAG, "SID = " + sid);
                            if(dbManager != null)
                            {
                                dbManager.open();
                                HashMap<String, String> values = new HashMap<>();
                                values.put("dr_name", "" + display_name);
                                values.put("dr_id", "" + doctor_id);
                                values.put("dr_accountid", "" + doctorEmail);
                                values.put("dr_sid", "" + sid);
                                // role_id gets the same sid as dr_sid. This lets the update below
                                // match on role_id while the existence check uses dr_sid.
                                values.put("role_id", "" + sid);
                                values.put("email_id", "" + doctor_email);
                                values.put("telephone_1", "" + mobile);
                                values.put("telephone_2", "" + contact_no2);
                                values.put("reg_number", "" + reg_no);
                                values.put("hospital_name", "" + hospital_name);
                                values.put("degree", "" + degree);
                                values.put("address", "" + address);
                                values.put("state", "" + state);
                                values.put("city", "" + city);
                                values.put("pincode", "" + pincode);
                                // biography, vision, mission and summary are written as empty
                                // strings on every insert and on every update, overwriting any
                                // earlier values.
                                values.put("biography", "");
                                values.put("speciality", "" + speciality);
                                values.put("vision", "");
                                values.put("mission", "");
                                values.put("summary", "");
                                // The image columns hold the server file names, which are the same
                                // names looked up under the Doctor folder below.
                                values.put("profile_image_local_path", "" + profile_pic);
                                values.put("profile_banner_image_local_path", "" + cover_pic);




                                // An empty table goes straight to insert. Otherwise an existing
                                // dr_sid is updated and a new one is inserted, so repeated runs
                                // refresh rows instead of adding duplicates.
                                int count = DBManager.getCount("dr_profile");
                                Log.d(TAG, "sid = " + sid);
                                if (count == 0) {
                                    dbManager.inesertValuesIntoTable("dr_profile", values);
                                    Log.d(TagName.TAG, "Dr IS INSERTED " + DBManager.getCount("dr_profile"));
                                } else {
                                    Log.d(TagName.TAG, "Dr COUNT = " + DBManager.getCount("dr_profile"));
                                    Log.d(TagName.TAG, "Dr VALUE IS PRESENT OR NOT = " + dbManager.isValuePresentInTable("dr_profile", "dr_sid", sid));
                                    if (dbManager.isValuePresentInTable("dr_profile", "dr_sid", sid)) {
                                        Log.d(TagName.TAG, "Dr UPDATED");
                                        String[] _condKeys = new String[1];
                                        _condKeys[0] = "role_id";

                                        String[] _andor = new String[1];
                                        _andor[0] = "AND";

                                        String[] _condStringValues = new String[1];
                                        _condStringValues[0] = sid;
                                        // A single condition key with one string value selects the
                                        // row where role_id equals sid.
                                        dbManager.updateTable("dr_profile", values, _condKeys, null, _condStringValues);
                                    } else {
                                        dbManager.inesertValuesIntoTable("dr_profile", values);
                                    }
                                }

                                File source = null;
                                // Android 11 (API R) and later use the public Documents directory;
                                // older versions use the external storage root.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    source = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Doctor/" + profile_pic);

                                } else {
                                    source = new File(Environment.getExternalStorageDirectory() + "/My+Health/Doctor/" + profile_pic);

                                }
                                // A download starts only when the name resolves inside the Doctor
                                // folder and the file is not already there. A name that resolves
                                // outside the folder, such as "../x", gets no download.
                                if (isInDoctorFolder(source) && !source.exists()) {
                                    // Each download runs as its own task, is given the file name
                                    // and the "Doctor" folder name, and is not awaited here.
                                    new Download_File(profile_pic, "Doctor").execute();
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    source = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Doctor/" + cover_pic);

                                } else {
                                    source = new File(Environment.getExternalStorageDirectory() + "/My+Health/Doctor/" + cover_pic);

                                }
                                if (isInDoctorFolder(source) && !source.exists()) {
                                    new Download_File(cover_pic, "Doctor").execute();
                                }
                            }

                        }
                    }
                }
                Log.d(TagName.TAG, "Dr IS INSERTED = " + DBManager.getCount("dr_profile"));
            } catch (JSONException e) {
                // A parse failure is only printed; the listener has already been called, and rows
                // written before the failure are kept.
                e.printStackTrace();
            }
        }
    }

    /**
     * Both paths are resolved canonically, which collapses ".." and symbolic links, and the file
     * must lie strictly inside the folder. The appended separator keeps the folder itself or a
     * sibling such as "Doctor2" from matching. An IOException while resolving counts as outside.
     */
    private static boolean isInDoctorFolder(File file) {
        File folder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Doctor/");
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + "/My+Health/Doctor/");
        }
        try {
            return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both listener types receive the raw body (null on failure), the HTTP status (0 if none was
     * read) and booAllow unchanged.
     */
    public interface GetDoctorListStatusListener<T> {
        public void onGetDoctorListStatusListener(T response, int statusCode, boolean boo);
    }

    public interface GetDoctorListMainListener<T> {
        public void onGetDoctorListMainListener(T response, int statusCode, boolean boo);
    }
}
