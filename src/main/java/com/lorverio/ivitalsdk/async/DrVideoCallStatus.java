/*
 * Asks the server, off the main thread, for the doctor's call status of one appointment, and hands
 * the reply to a listener on the main thread. The constructor only stores the credentials and
 * query values. doInBackground builds and signs the GET and records the HTTP status in a field.
 * onPostExecute reads that field, which AsyncTask guarantees runs after doInBackground, and passes
 * it on with the body and the appointment id.
 */
package com.lorverio.ivitalsdk.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.ivitalsdk.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * The doctor's call status for one appointment (signed GET); the listener gets the body, the HTTP
 * status and the appointment id. As com.lorverio.babycare.Async.VideoCall.DrVideoCallStatus, with
 * this app's addresses.
 */
public class DrVideoCallStatus extends AsyncTask<String, String, String> {

    public interface DrVideoCallStatusListener<T> {
        void onDrVideoCallStatusListener(T output, int statusCode, String appointmentId);
    }

    private final String token_key, token_secret, account_id, doctor_id, doctoremail, a_id;
    private final DrVideoCallStatusListener<String> listener;
    /**
     * Written in doInBackground and read in onPostExecute. It stays 0 when the request throws
     * before any response arrives.
     */
    private int statusCode;

    public DrVideoCallStatus(Context context, String token_key, String token_secret, String account_id, String doctor_id, String doctoremail, String a_id, DrVideoCallStatusListener<String> listener) {
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctor_id = doctor_id;
        this.doctoremail = doctoremail;
        this.a_id = a_id;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // URLEncodedUtils.format encodes the three values as UTF-8, so an email such as a@b is
            // sent as a%40b.
            List<NameValuePair> p = new ArrayList<>();
            p.add(new BasicNameValuePair("a_id", a_id));
            p.add(new BasicNameValuePair("doctor_id", doctor_id));
            p.add(new BasicNameValuePair("doctoremail", doctoremail));
            HttpGet get = new HttpGet(Constant.regbaseurl + "/accounts/" + account_id + "/appointment/appointment/doctor/get/status/?" + URLEncodedUtils.format(p, "utf-8"));
            get.setHeader("response_format", "application/json");
            // The app's consumer key pair plus the user's token pair sign the request. Signing
            // comes after the URL is complete because OAuth signs the query parameters too.
            CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
            consumer.setTokenWithSecret(token_key, token_secret);
            consumer.sign(get);
            HttpResponse response = new DefaultHttpClient().execute(get);
            statusCode = response.getStatusLine().getStatusCode();
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            // Any failure in building, signing, sending or reading is only logged and becomes a
            // null result. The exception is not rethrown.
            Log.e("Result", "" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // a_id is handed back with every reply, so a listener shared by several tasks can match
        // each reply to its appointment.
        listener.onDrVideoCallStatusListener(s, statusCode, a_id);
    }
}
