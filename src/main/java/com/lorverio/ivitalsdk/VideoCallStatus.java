/*
 * Posts a JSON body to an account's video call doctor availability endpoint and reports the
 * outcome to one listener. The request is signed with OAuth consumer credentials plus the caller's
 * token and secret, and runs in doInBackground while the caller's progress dialog is shown.
 * onPostExecute passes the mh.success number and mh.message to the first non-null listener,
 * checked in this order: video call, appointment emergency, emergency. Each failure path instead
 * reports code 5 with an empty message to that same listener.
 */
package com.lorverio.ivitalsdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

    String TAG = "Result";

    Context context;
    ProgressDialog progressDialog;

    VideoCallListener<String> onVideoCallListener;
    EmergencyListener<String> onEmergencyListener;
    AppointmentEmergencyListener<String> onAppointmentEmergencyListener;

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs in that order. It
     * stays 0 when the request fails before the status is read.
     */
    int statusCode = 0;
    String token = null;
    String token_secret = null;
    String json = null;
    String account_id = null;

    public VideoCallStatus(Context context, ProgressDialog progressDialog, String token, String token_secret, String account_id, String json,
                           VideoCallListener onVideoCallListener, EmergencyListener onEmergencyListener, AppointmentEmergencyListener onAppointmentEmergencyListener) {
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
        // Shows the dialog only if it is not already visible, so a caller may pass one that is
        // already on screen.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            // Adds the caller's token pair, so the signature uses both the consumer credentials
            // and this token and secret.
            consumer.setTokenWithSecret(token, token_secret);


            // The endpoint is built from Constant.regbaseurl and account_id, and the json field
            // becomes the POST body unchanged.
            String API = Constant.regbaseurl + "/accounts/" + account_id + "/voicecall/video/doctor/available/";
            Log.i(TAG, "Video Call Input = " +json);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(API);
            Log.i(TAG, "Video Call API = " +API);
            consumer.sign(httpPost);
            StringEntity se = new StringEntity(json);
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            httpPost.setEntity(se);
            HttpResponse httpResponse = httpClient.execute(httpPost);

            // The body is read for every status, and the status code later decides whether it is
            // parsed. An error response therefore still gives a non-null result.
            result = EntityUtils.toString(httpResponse.getEntity());
            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.i(TAG, "Video Call StatusCode = " +statusCode);

        } catch (IOException e) {
            // Each caught failure dismisses the dialog through the videoconsultation Constant
            // helper and leaves result null, which onPostExecute turns into a code 5 report.
            Log.e(TAG, "" + e.getMessage());
            com.lorverio.videoconsultation.Utilities.Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
            com.lorverio.videoconsultation.Utilities.Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
            com.lorverio.videoconsultation.Utilities.Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
            com.lorverio.videoconsultation.Utilities.Constant.progressDialogDismiss(progressDialog,context);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            Log.i(TAG, "Video Call Output = " +result);
            // For example, status 200 with {"mh":{"success":"1","message":"ok"}} calls the chosen
            // listener with 1 and "ok". A non-numeric success or a missing message throws, falls
            // to the catch below and reports 5.
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("mh")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("mh");
                        if (jsonObject1.has("success")) {
                            if (onVideoCallListener != null) {
                                // The dialog is passed along rather than dismissed here, so the
                                // listener decides when to close it.
                                onVideoCallListener.onVideoCallListener(Integer.parseInt(jsonObject1.getString("success")), jsonObject1.getString("message"), progressDialog);
                            } else if (onAppointmentEmergencyListener != null) {
                                onAppointmentEmergencyListener.onAppointmentEmergencyListener(Integer.parseInt(jsonObject1.getString("success")), jsonObject1.getString("message"), progressDialog);
                            } else if (onEmergencyListener != null) {
                                onEmergencyListener.onEmergencyListener(Integer.parseInt(jsonObject1.getString("success")), jsonObject1.getString("message"), progressDialog);
                            }
                        }else{
                            Exception();
                        }
                    } else {
                        Exception();
                    }
                } catch (Exception e) {
                    Log.e(TAG,"" + e.getMessage());
                    Exception();
                }
            } else {
                Exception();
            }
        } else {
            Exception();
        }
    }

    // reports failure (code 5) to whichever listener is set
    private void Exception(){
        // Uses the same listener order as the success path. If no listener is set, nothing is
        // reported.
        if (onVideoCallListener != null) {
            onVideoCallListener.onVideoCallListener(5, "", progressDialog);
        } else if (onAppointmentEmergencyListener != null) {
            onAppointmentEmergencyListener.onAppointmentEmergencyListener(5, "", progressDialog);
        } else if (onEmergencyListener != null) {
            onEmergencyListener.onEmergencyListener(5, "", progressDialog);
        }
    }

    /**
     * All three callbacks have the same shape: the success code, the message and the progress
     * dialog shown for the request.
     */
    public interface VideoCallListener<T> {
        void onVideoCallListener(int success, T message, ProgressDialog progressDialog);
    }

    public interface EmergencyListener<T> {
        void onEmergencyListener(int success, T message, ProgressDialog progressDialog);
    }

    public interface AppointmentEmergencyListener<T> {
        void onAppointmentEmergencyListener(int success, T message, ProgressDialog progressDialog);
    }
}
