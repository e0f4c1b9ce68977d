/*
 * Sends reqObj as a JSON POST to Constant.getFollowupNotes off the main thread and passes the
 * outcome to a listener. doInBackground returns the response body only for status 200 and returns
 * null for any other status or on an exception. onPostExecute then always calls the listener with
 * that text and the stored status code.
 */
package com.lorverio.ivitalsdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetAppointmentChat extends AsyncTask<String, String, String>{

    Context context;
    ProgressDialog progressDialog;
    String account_id = null,TAG = "Result";
    JSONObject reqObj = new JSONObject();
    Date startDate;
    /**
     * Set in doInBackground and read in onPostExecute. It stays 0 when the request throws before a
     * response arrives.
     */
    int statusCode;

    public interface GetAppointmentChatListener<T> {
        void onGetAppointmentChatListener(T result, int statusCode);
    }

    /**
     * It must be non-null, because onPostExecute calls it without a check.
     */
    GetAppointmentChatListener<String> getAppointmentChatListener;

    public GetAppointmentChat(Context context, String account_id, GetAppointmentChatListener<String> getAppointmentChatListener, JSONObject reqObj) {
        this.context = context;
        this.account_id = account_id;
        this.reqObj = reqObj;
        this.getAppointmentChatListener = getAppointmentChatListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        String email = Injection.getSharedPreference().getString("demail");
        String devmode = Injection.getSharedPreference().getString("devmode");
        String doctorid = Injection.getSharedPreference().getString("doctorid");
        // Refreshes the shared Constant.token from preferences before the request.
        Constant.token = Injection.getSharedPreference().getString("token");

        String result = null;

        try {

            HttpClient httpClient = new DefaultHttpClient();
            // Only the connection timeout is set, to 60 seconds (60 * 1000 ms).
            HttpConnectionParams.setConnectionTimeout(
                    httpClient.getParams(), 60 * 1000);

            String urlString = Constant.getFollowupNotes ;

            Log.d(TAG + "Cancelvcall ", urlString);

            HttpPost post = new HttpPost(urlString);
            post.setHeader("Content-Type", "application/json");
            // The body is reqObj's JSON text. The arguments passed to execute are not read.
            StringEntity se = new StringEntity(reqObj.toString());
            post.setEntity(se);
            HttpResponse response = httpClient.execute(post);

            Log.d(TAG, "Calendar Count Status Code = "
                    + (response.getStatusLine().getStatusCode()));

            statusCode = response.getStatusLine().getStatusCode();

            String temp = "";
            // A status other than 200 returns null while statusCode holds the real status, so the
            // listener can tell an HTTP error from a failure before any response, where the status
            // is 0.
            if (response.getStatusLine().getStatusCode() == 200) {
                temp = EntityUtils.toString(response.getEntity());

                result = temp;
            }

        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller sees a null result.
            BaseActivity.hideProgressbar();
            Log.e(TAG, String.valueOf(e.getMessage()), e);

        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Log.d(TAG, "Get Appointment Chat Listener = " + result);

        // Runs on the main thread, so the listener may update the UI directly.
        getAppointmentChatListener.onGetAppointmentChatListener(result,statusCode);

    }
}
