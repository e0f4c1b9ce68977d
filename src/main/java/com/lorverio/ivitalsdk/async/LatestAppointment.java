/*
 * Fetches, off the main thread, the patient's calendar appointments for a date range, and hands
 * the raw response body to a listener on the main thread. The constructor only stores values.
 * doInBackground builds the query, signs it with the consumer and token pairs, and records the
 * HTTP status. onPostExecute passes the body and that status on, together with startDate and type.
 * The task never reads those two values; it returns them to the listener unchanged.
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
import java.util.Date;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * The patient's calendar appointments between two dates (signed GET); the listener gets the body,
 * the HTTP status, the server date and the caller's type. As
 * com.lorverio.babycare.Async.Appoint.LatestAppointment, with this app's addresses.
 */
public class LatestAppointment extends AsyncTask<String, String, String> {

    public interface LatestAppointmentListener<T> {
        void onLatestAppointmentListener(T output, int statusCode, Date startDate, int type);
    }

    /**
     * apptType and mrNumber are sent exactly as given; InternetTimeStamp passes them already
     * wrapped in brackets.
     */
    private final String token_key, token_secret, account_id, fromDate, toDate, apptType, mrNumber;
    /**
     * Plays no part in the request; it is only returned to the listener.
     */
    private final Date startDate;
    private final LatestAppointmentListener<String> listener;
    private final int type;
    /**
     * Set only after a response arrives. It stays 0 if the request throws before that.
     */
    private int statusCode;

    public LatestAppointment(Context context, String token_key, String token_secret, String account_id, String fromDate, String toDate, String apptType, String mrNumber, Date startDate, LatestAppointmentListener<String> listener, int type) {
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.apptType = apptType;
        this.mrNumber = mrNumber;
        this.startDate = startDate;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            List<NameValuePair> p = new ArrayList<>();
            p.add(new BasicNameValuePair("from_date", fromDate));
            p.add(new BasicNameValuePair("to_date", toDate));
            p.add(new BasicNameValuePair("appt_type", apptType));
            p.add(new BasicNameValuePair("mr_number", mrNumber));
            // account_id appears twice: in the path and again as patient_account in the query.
            p.add(new BasicNameValuePair("patient_account", account_id));
            // URLEncodedUtils.format percent-encodes reserved characters, so a bracketed value
            // such as [2] is sent as %5B2%5D.
            HttpGet get = new HttpGet(Constant.regbaseurl + "/accounts/" + account_id + "/appointment/getcalender/v2/patient/?" + URLEncodedUtils.format(p, "utf-8"));
            get.setHeader("response_format", "application/json");
            CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
            consumer.setTokenWithSecret(token_key, token_secret);
            consumer.sign(get);
            HttpResponse response = new DefaultHttpClient().execute(get);
            statusCode = response.getStatusLine().getStatusCode();
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            // A failure is logged and turns into a null body; it is not rethrown.
            Log.e("Result", "" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // On failure the listener gets a null body. statusCode is 0 unless the failure happened
        // after the response arrived.
        listener.onLatestAppointmentListener(result, statusCode, startDate, type);
    }
}
