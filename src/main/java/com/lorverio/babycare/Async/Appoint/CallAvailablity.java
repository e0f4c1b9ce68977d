/*
 * Asks the server whether an appointment slot is free. The constructor stores the OAuth token, the
 * account and the slot fields. doInBackground builds a signed GET whose query carries the slot,
 * and onPostExecute hands the response body and HTTP status to one of two listener interfaces. The
 * fields are written once in the constructor and read on the background thread. statusCode is
 * written there and read afterwards in onPostExecute. A caught failure leaves the body null and
 * statusCode at 0, and callers see that pair instead of an exception.
 */
package com.lorverio.babycare.Async.Appoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.changer.polypicker.utils.AsyncTask;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CallAvailablity extends nl.changer.polypicker.utils.AsyncTask<String, String, String> {

    /**
     * OAuth access token pair, applied to the consumer just before the request is signed.
     */
    String token_key = null;
    String token_secret = null;
    String account_id = null;
    /**
     * HTTP status of the response. It keeps its default 0 when the request or the body read fails,
     * because it is assigned only after the body has been read.
     */
    int statusCode;
    String TAG = "Result";
    String end_time = null;
    String start_time = null;
    String appt_type= null;
    String doctor_id = null;
    String appt_date = null;
    /**
     * Two alternative callbacks. onPostExecute calls only the first non-null one, so if both are
     * passed the second never fires.
     */
    CallAvailablityListener<String> callAvailablity;
    CallAptAvailablityListener<String> callAptAvailablity;

    Context context;
    ProgressDialog progressDialog;

    /**
     * progressDialog is not shown by this class; it is only passed to
     * Constant.progressDialogDismiss in the failure branches.
     */
    public CallAvailablity(Context context, ProgressDialog progressDialog, String token_key, String token_secret, String account_id, String appt_date, String doctor_id, String appt_type, String start_time, String end_time,
                           CallAvailablityListener<String> callAvailablity, CallAptAvailablityListener<String> callAptAvailablity){
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.progressDialog = progressDialog;
        this.appt_type = appt_type;
        this.doctor_id = doctor_id;
        this.appt_date = appt_date;
        this.start_time = start_time;
        this.end_time = end_time;
        this.callAvailablity = callAvailablity;
        this.callAptAvailablity = callAptAvailablity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String output = null;
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            // Parameters go into the query in this order. URLEncodedUtils form-encodes each value,
            // so appt_type "A B" and doctor_id "12" become appt_type=A+B&doctor_id=12&...
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("appt_type",appt_type));
            parameters.add(new BasicNameValuePair("doctor_id",doctor_id));
            parameters.add(new BasicNameValuePair("appt_date",appt_date));
            parameters.add(new BasicNameValuePair("start_time",start_time));
            parameters.add(new BasicNameValuePair("end_time",end_time));

            String paramString = URLEncodedUtils.format(parameters, "utf-8");
            // The token must be on the consumer before sign is called, and the URI with its query
            // must be final by then, because the OAuth signature covers the request URL and its
            // query parameters.
            consumer.setTokenWithSecret(this.token_key, this.token_secret);
            String uri = Constant.digitalAddress+"accounts/"+ this.account_id +"/doctor/appointment/check/public/token/?"+paramString;
            final HttpGet get = new HttpGet(uri);
            get.setHeader("response_format", "application/json");
            Log.i(TAG, "Appointment Availablity API = "+ uri);
            consumer.sign(get);

            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);
            output = EntityUtils.toString(response.getEntity());
            // Read after the body, so an IOException while reading the body skips this assignment
            // and statusCode stays 0.
            statusCode = response.getStatusLine().getStatusCode();
            Log.i(TAG, "Appointment Availablity StatusCode = "+ statusCode);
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
        }
        return output;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i(TAG, "Appointment Availablity Output = "+ result);
        // callAvailablity wins when both listeners are set. With neither set, the result is only
        // logged.
        if (callAvailablity != null) {
            callAvailablity.onCallAvailablityListener(result, statusCode);
        }
        else if(callAptAvailablity != null) {
            callAptAvailablity.onCallAptAvailablityListener(result, statusCode);
        }
    }

    /**
     * Receives the raw response body and the HTTP status; on a caught failure these are null and
     * 0.
     */
    public interface CallAvailablityListener<T>{
        void onCallAvailablityListener(T output, int statusCode);
    }

    public interface CallAptAvailablityListener<T>{
        void onCallAptAvailablityListener(T output, int statusCode);
    }
}
