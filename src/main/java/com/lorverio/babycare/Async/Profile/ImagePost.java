/*
 * Uploads one picture file as a multipart POST to Constant.imageUploadAddress and reads the JSON
 * reply, whose "image" array gives the filename the server stored. On success, an "image" upload
 * that also has a cover file starts a second ImagePost of type "cover", carrying the new path.
 * Otherwise the stored names are appended to the demographics text and an UpdateBabyProfile task
 * is started. Which listener field is set decides which constructor the follow-up task uses. The
 * progressDialog is shared along this chain and is dismissed only when no follow-up task is
 * started.
 */
package com.lorverio.babycare.Async.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments passed to execute are ignored, since every input comes from a constructor; the String
 * result is the raw response body, or null after an IOException.
 */
public class ImagePost extends AsyncTask<String, String, String> {

    String token;
    String tokenSecret;
    Context context;
    ProgressDialog progressDialog;
    String demographics;
    /**
     * imageString and coverString are Files despite their names; fileString is set to one of them.
     */
    File imageString;
    File coverString;
    /**
     * path and cover start with the caller's values, and a successful upload replaces one of them
     * with the server's filename.
     */
    String cover;
    String path;
    File fileString;
    String recordId;
    BabyEditAsyncTaskListener<String> editCallback;
    BabyAsyncTaskListener<String> babyListener;
    ImageListener<String> imageTaskListener;
    DBManager dbManager;
    /**
     * A type of "image" uploads imageString and may chain a cover upload; any other value uploads
     * coverString, and "Main" also keeps the dialog from being shown.
     */
    String type, output;
    Syncdata<String> syncdata;
    ArrayList<HashMap<String, String>> babyrowList;
    boolean booMultiPatient;
    /**
     * output, position, babyrowList and booMultiPatient are only carried through to follow-up
     * tasks and the sync callback.
     */
    int position = 0;

    /**
     * Used by callers that hold a BabyAsyncTaskListener; the cover upload chained from such a task
     * uses this form again.
     */
    public ImagePost(Context context, String token, String tokenSecret, String recordId,
                     String demographics, String path, String cover, File imageString,
                     File coverString, String type, ProgressDialog progressDialog,
                     BabyAsyncTaskListener<String> babyListener, DBManager dbManager) {
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.recordId = recordId;
        this.imageString = imageString;
        this.coverString = coverString;
        this.demographics = demographics;
        this.path = path;
        this.cover = cover;
        this.type = type;
        this.progressDialog = progressDialog;
        this.dbManager = dbManager;
        this.babyListener = babyListener;
        // type must be non-null; any value other than "image", including "cover", selects the
        // cover file.
        if (type.contentEquals("image")) {
            this.fileString = imageString;
        } else {
            this.fileString = coverString;
        }
    }

    /**
     * Carries imageTaskListener and editCallback; a chained cover upload uses this form whenever
     * imageTaskListener is non-null, and passes editCallback on.
     */
    public ImagePost(Context context, String token, String tokenSecret, String recordId,
                     String demographics, String path, String cover, File imageString,
                     File coverString, String type, ProgressDialog progressDialog,
                     ImageListener<String> imageTaskListener, BabyEditAsyncTaskListener callback,
                     DBManager dbManager){
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.recordId = recordId;
        this.imageString = imageString;
        this.coverString = coverString;
        this.demographics = demographics;
        this.path = path;
        this.cover = cover;
        this.type = type;
        this.progressDialog = progressDialog;
        this.imageTaskListener = imageTaskListener;
        this.dbManager = dbManager;
        this.editCallback = callback;
        if (type.contentEquals("image")) {
            this.fileString = imageString;
        } else {
            this.fileString = coverString;
        }
    }

    /**
     * Sync form, which passes the sync bookkeeping values on so the final UpdateBabyProfile can
     * report back through syncdata.
     */
    public ImagePost(String output, int position, Context context, String token, String tokenSecret, String recordId,
                     String demographics, String path, String cover, File imageString,
                     File coverString, String type, ProgressDialog progressDialog,
                     Syncdata<String> syncdata, DBManager dbManager, ArrayList<HashMap<String, String>> babyrowList,
                     boolean booMultiPatient) {
        this.output = output;
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.recordId = recordId;
        this.imageString = imageString;
        this.coverString = coverString;
        this.demographics = demographics;
        this.path = path;
        this.cover = cover;
        this.type = type;
        this.progressDialog = progressDialog;
        this.dbManager = dbManager;
        this.syncdata = syncdata;
        if (type.contentEquals("image")) {
            this.fileString = imageString;
        } else {
            this.fileString = coverString;
        }
        this.babyrowList = babyrowList;
        this.booMultiPatient = booMultiPatient;
        this.position = position;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The inner if is the body of this one, so for "Main" nothing is shown; for any other
        // type, context is cast to Activity and must be one.
        if(!type.contentEquals("Main"))
        if (!progressDialog.isShowing() && !((Activity)context).isFinishing()) {
            progressDialog.show();
        }
    }

    protected String doInBackground(String... args) {
        // A new client is built for each upload, and unlike UpdateBabyProfile the request is not
        // OAuth-signed.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Constant.imageUploadAddress);
        MultipartEntityBuilder mpEntity = MultipartEntityBuilder.create();
        String result = null;
        HttpResponse response = null;
        try {
            Log.i("Result", "Image Post API = " + Constant.imageUploadAddress);
            // fileString must be non-null. Only IOException is caught, and then null is returned
            // so onPostExecute only dismisses the dialog.
            FileInputStream imageFile = new FileInputStream(fileString);
            // The part is always declared image/jpeg and named after the file, under the form
            // field "photo".
            InputStreamBody encFile = new InputStreamBody(imageFile, "image/jpeg", fileString.getName());
            mpEntity.addPart("photo", encFile);
            httpPost.setEntity(mpEntity.build());

            response = httpClient.execute(httpPost);
            // The body is read whatever the status code, so an error page still reaches
            // onPostExecute as text.
            result = EntityUtils.toString(response.getEntity());
            Log.i("Result", "Image Post Status Code = " + response.getStatusLine().getStatusCode());
        } catch (IOException e) {
            Log.e("Result", "" + e.getMessage());
        }
        return result;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null result, or a reply that starts no follow-up task, dismisses the dialog as
        // UpdateBabyProfile does on failure; no listener is told of it.
        boolean followed = false;
        if (result != null) {
            String success_value;
            String filename;
            Log.d("Result", "Image Post Result" + result.toString());
            try {
                // A reply that is not a JSON object throws here; the catch below leaves followed
                // false, so the dialog is dismissed.
                JSONObject resultObject = new JSONObject(result);
                // These tests run on the whole raw text, so "error" appearing anywhere, even
                // inside a filename, rejects the reply, and "<h" rejects an HTML page.
                if (!result.contains("error")
                        && !result.contains("<h")
                        && resultObject.length() != 0) {
                    JSONArray resultArray;
                    // A missing "image" key throws JSONException and ends up on the same dismiss
                    // path.
                    resultArray = resultObject.getJSONArray("image");

                    if (resultArray.length() > 0) {
                        // Entries are handled one by one, so two successful entries would start
                        // two follow-up tasks.
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject jsonObjectResult = resultArray.getJSONObject(i);
                            if (jsonObjectResult.has("success")) {

                                success_value = jsonObjectResult.getString("success");
                                // The value is compared as a string; getString turns a numeric 1
                                // into "1", so both forms pass.
                                if (success_value.contentEquals("1")) {
                                    filename = jsonObjectResult.getString("filename");
                                    // For example, an "image" upload answered with filename
                                    // "b.jpg" sets path to "b.jpg" and keeps cover as passed in,
                                    // while a "cover" upload replaces cover instead.
                                    if (type.contentEquals("image")) {
                                        path = filename;
                                    } else {
                                        cover = filename;
                                    }
                                    Log.d("Result", "PATH = " + path + "cover = " + cover);
                                    // The image is uploaded; upload the cover next, the profile update follows from that task
                                    if (coverString != null && type.contentEquals("image")) {
                                        try {
                                            // Waits 3000 ms before starting the chained cover
                                            // upload.
                                            Thread.sleep(3000);
                                        } catch (InterruptedException ex) {
                                        }
                                        // The order here is imageTaskListener, then syncdata, then
                                        // babyListener; the new task has type "cover", so it
                                        // uploads coverString and then takes the profile-update
                                        // branch below.
                                        if (imageTaskListener != null) {
                                            new ImagePost(context, token, tokenSecret, recordId,
                                                    demographics, path, cover, imageString, coverString,
                                                    "cover", progressDialog, imageTaskListener,
                                                    editCallback, dbManager).execute();
                                        } else if (syncdata != null) {
                                            new ImagePost(output, position, context, token, tokenSecret, recordId,
                                                    demographics, path, cover, imageString, coverString,
                                                    "cover", progressDialog, syncdata, dbManager, babyrowList,
                                                    booMultiPatient).execute();
                                        } else if (babyListener != null) {
                                            new ImagePost(context, token, tokenSecret, recordId, demographics,
                                                    path, cover, imageString, coverString, "cover",
                                                    progressDialog, babyListener, dbManager).execute();
                                        }
                                        followed = true;
                                        // Skips the profile update for this entry, because the
                                        // cover task sends it with both names filled in.
                                        continue;
                                    }
                                    // demographics must be an open fragment without its closing
                                    // tag; for example, "<Demographics><Name>A</Name>" with path
                                    // "a.jpg" and cover "c.jpg" ends as
                                    // "...<image>a.jpg</image><cover>c.jpg</cover></Demographics>".
                                    String demographicsFnl = (demographics + "<image>"
                                            + path + "</image><cover>" + cover + "</cover></Demographics>");
                                    Log.d("Result", demographicsFnl + "");
                                    followed = true;
                                    // Here editCallback is checked before babyListener and
                                    // syncdata, which is a different order from the cover chain
                                    // above.
                                    if (editCallback != null) {
                                        new UpdateBabyProfile(context, token, tokenSecret, recordId,
                                                demographicsFnl, progressDialog, editCallback,
                                                dbManager).execute();
                                    } else  if (babyListener != null) {
                                        new UpdateBabyProfile(context, token, tokenSecret, recordId,
                                                demographicsFnl, progressDialog, babyListener,
                                                dbManager).execute();
                                    } else if (syncdata != null) {
                                        new UpdateBabyProfile(output, position, context, token, tokenSecret, recordId,
                                                demographicsFnl, progressDialog, syncdata, dbManager, babyrowList,
                                                booMultiPatient).execute();
                                    }

                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("Result", "" + e.getMessage());
            }
        }
        // When a follow-up task was started, the dialog is left open for it.
        if (!followed) {
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }

    /**
     * Callback type held by the second constructor; a non-null instance makes the chained cover
     * upload use that constructor.
     */
    public interface ImageListener<T> {

        public void onImageComplete(T result);
    }
}
