/*
 * The caller builds the JSON body, passes an optional ProgressDialog and a listener, then calls
 * execute. The task runs onPreExecute, doInBackground and onPostExecute in that order. statusCode
 * is written in the background and read in onPostExecute. On failure the listener gets a null body
 * with statusCode 0 when no response came, or with the real status when a response came but its
 * body could not be read.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts one follow-up note ({code, mrn, followup_date, notes}) as JSON to Constant.updateNurseNotes in the
 * background, then hands the response body and HTTP status to the listener on the main thread.
 */
public class SaveAppointmentChat extends AsyncTask<String, String, String> {

    Context context;
    String account_id;
    JSONObject reqObj;
    ProgressDialog progressDialog;
    /**
     * Stays 0 when the request never got a response.
     */
    int statusCode;
    String TAG = "Result";

    public interface SaveAppointmentChatStatusListener<T> {
        /**
         * Called once per task, on the main thread, after the dialog is gone.
         */
        void onSetDeleteVideoConferenceStatusListener(T result, int statusCode);
    }

    SaveAppointmentChatStatusListener<String> listener;

    public SaveAppointmentChat(Context context, String account_id, JSONObject reqObj, ProgressDialog progressDialog,
                               SaveAppointmentChatStatusListener<String> listener) {
        this.context = context;
        this.account_id = account_id;
        this.reqObj = reqObj;
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The cast needs context to be an Activity. The dialog is not shown over a finishing
        // activity, and a dialog that is already showing is left as it is.
        if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing())
            progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // The 60 * 1000 ms limit covers opening the connection only. No read timeout is set
            // here.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60 * 1000);
            HttpPost post = new HttpPost(Constant.updateNurseNotes);
            post.setHeader("Content-Type", "application/json");
            post.setEntity(new StringEntity(reqObj.toString(), "UTF-8"));
            HttpResponse response = httpClient.execute(post);
            statusCode = response.getStatusLine().getStatusCode();
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed whether the request succeeded or not.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (listener != null) listener.onSetDeleteVideoConferenceStatusListener(result, statusCode);
    }
}
