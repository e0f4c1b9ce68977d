/*
 * Sends a caller-supplied JSON body as an OAuth-signed POST to the account's video-call
 * doctor-availability endpoint on a background thread, then reports the outcome to one listener on
 * the UI thread. onPreExecute shows the shared progress dialog. doInBackground fills statusCode
 * and returns the raw body. onPostExecute reads the "success" code and "message" text from the
 * "mh" object. The three listener interfaces have the same shape, and the first non-null one in
 * the order video call, appointment emergency, emergency is the only one called; the dialog is
 * passed along so that listener decides when to close it.
 */
package com.lorverio.babycare.Async.Call;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;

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
import org.json.JSONObject;

public class VideoCallStatus extends AsyncTask<String, String, String> {
    Context context;
    /**
     * Written by doInBackground and read by onPostExecute; it stays 0 when the request throws
     * before a status is read.
     */
    int statusCode = 0;
    ProgressDialog progressDialog;
    /**
     * json is posted exactly as given; it is logged but never parsed or checked here.
     */
    String TAG = "Result", token = null, token_secret = null, json = null, account_id = null;
    VideoCallListener<String> onVideoCallListener;
    EmergencyListener<String> onEmergencyListener;
    AppointmentEmergencyListener<String> onAppointmentEmergencyListener;


    /**
     * Any listener may be null, and with all three null the request still runs but nothing is
     * reported. context must be an Activity, because onPreExecute casts it.
     */
    public VideoCallStatus(Context context, ProgressDialog progressDialog, String token, String token_secret,String account_id, String json,
                           VideoCallListener<String> onVideoCallListener,
                           EmergencyListener<String> onEmergencyListener,
                           AppointmentEmergencyListener<String> onAppointmentEmergencyListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.token = token;
        this.token_secret = token_secret;
        this.json = json;
        this.account_id = account_id;
        this.onVideoCallListener = onVideoCallListener;
        this.onEmergencyListener = onEmergencyListener;
        this.onAppointmentEmergencyListener = onAppointmentEmergencyListener;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is not shown again if it is already up, for example when it is shared with
        // another task, and not shown at all when the Activity is finishing.
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = null;
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            // The caller's access token pair is attached here so that sign() below adds it to the
            // OAuth parameters of the request.
            consumer.setTokenWithSecret(token, token_secret);

            String url = Constant.digitalAddress + "accounts/" + account_id + "/voicecall/video/doctor/available/";
            Log.d(TAG, "Video Call Input = " + json);

            HttpPost post = new HttpPost(url);
            Log.d(TAG, "Video Call API = " + url);
            consumer.sign(post);
            StringEntity postData = new StringEntity(json);
            postData.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(postData);
            HttpResponse responses = new DefaultHttpClient().execute(post);

                // If reading the body throws, response stays null and statusCode stays 0, so
                // onPostExecute takes the failure path.
                response = EntityUtils.toString(responses.getEntity());
                statusCode = responses.getStatusLine().getStatusCode();
                Log.d(TAG, "Video Call StatusCode = " + statusCode);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            // Each catch dismisses the dialog here, but onPostExecute still runs afterwards with a
            // null response and reports code 5.
            Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Every failure ends in reportFailure(): a null body, a status other than 200, a missing "mh"
        // or "success", or any parse error. So a task with a listener always gets exactly one
        // callback.
        if (response != null) {
            Log.d(TAG, "Video Call Output = " + response);
            if (statusCode == 200)
            {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.has("mh"))
                    {
                        JSONObject mhArray = mainObject.getJSONObject("mh");
                        if (mhArray.has("success"))
                        {
                            if (onVideoCallListener != null) {
                                // "success" is parsed as an int, so "1" gives 1. A non-numeric
                                // value or a missing "message" throws into the catch below.
                                onVideoCallListener.onVideoCallListener(Integer.parseInt(mhArray.getString("success")), mhArray.getString("message"), progressDialog);
                            } else if (onAppointmentEmergencyListener != null) {
                                onAppointmentEmergencyListener.onAppointmentEmergencyListener(Integer.parseInt(mhArray.getString("success")), mhArray.getString("message"), progressDialog);
                            } else if (onEmergencyListener != null) {
                                onEmergencyListener.onEmergencyListener(Integer.parseInt(mhArray.getString("success")), mhArray.getString("message"), progressDialog);
                            }
                        }
                        else
                        {
                            reportFailure();
                        }
                    }
                    else
                    {
                        reportFailure();
                    }
                } catch (Exception e) {
                    Log.e(TAG, ""+e.getMessage());
                    reportFailure();
                }
            }
            else
            {
                reportFailure();
            }
        } else {
            reportFailure();
        }
    }

    // Reports a failure (code 5) to whichever listener is set
    private void reportFailure()
    {
        // The priority order matches the success path, so the same listener gets either a server
        // code with its message or 5 with an empty message.
        if (onVideoCallListener != null) {
            onVideoCallListener.onVideoCallListener(5, "", progressDialog);
        } else if (onAppointmentEmergencyListener != null) {
            onAppointmentEmergencyListener.onAppointmentEmergencyListener(5, "", progressDialog);
        } else if (onEmergencyListener != null) {
            onEmergencyListener.onEmergencyListener(5, "", progressDialog);
        }
    }

    public interface VideoCallListener<T> {
        /**
         * making is the parsed "success" value, or 5 on any failure; message is the server's
         * "message" text, or empty on failure.
         */
        public void onVideoCallListener(int making, T message, ProgressDialog progressDialog);

    }

    public interface AppointmentEmergencyListener<T> {
        public void onAppointmentEmergencyListener(int making, T message, ProgressDialog progressDialog);

    }

    public interface EmergencyListener<T> {
        public void onEmergencyListener(int making, T message, ProgressDialog progressDialog);

    }
}
