package com.lorverio.babycare.MasterProfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON body to a full URL and hands the JSON answer and the status code to the listener
 * on the main thread. With showProgress a progress dialog is shown while it runs.
 */
public class POSTMethod extends AsyncTask<String, String, String> {
    String TAG = "Result";
    Activity activity;
    boolean showProgress;
    String url, json;
    Listeners.POSTMethodListener listener;
    ProgressDialog progressDialog;
    int statusCode = 0;

    public POSTMethod(Activity activity, boolean showProgress, String url, String json, Listeners.POSTMethodListener listener) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.url = url;
        this.json = json;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            progressDialog = Constant.initializeProgressbar(progressDialog, activity, activity.getResources().getString(R.string.pleasewait));
            Constant.progressDialogShow(progressDialog, activity);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.addHeader("Content-Type", "application/json");
            httppost.setEntity(new StringEntity(json, "UTF-8"));
            HttpResponse response = httpClient.execute(httppost);
            statusCode = response.getStatusLine().getStatusCode();
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (showProgress) {
            Constant.progressDialogDismiss(progressDialog, activity);
        }
        JSONObject output;
        try {
            output = new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            output = new JSONObject();
        }
        listener.onPostCompleted(output, statusCode);
    }
}
