/*
 * Fetches a doctor's status for an appointment with an OAuth-signed GET whose parameters travel in
 * the query string. It hands the raw response body and HTTP status to one callback on the UI
 * thread. The constructor stores credentials and identifiers, doInBackground encodes them into the
 * URL and records the status code, and onPostExecute picks which callback to call. No JSON is
 * parsed here, so callers interpret the body themselves.
 */
package com.lorverio.babycare.Async.VideoCall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class DrVideoCallStatus extends AsyncTask<String, String, String> {
    Context context;
    DrVideoCallStatusListener<String> videoCallStatusListener;
    DrVideoCallListener<String> videoCallListener;
    /**
     * 0 means no HTTP response was received. It is set before the body is read, so a failure while
     * reading the body leaves the real status here while the result stays null.
     */
    int statusCode = 0;
    String a_id = null;
    String TAG = "Result";
    String token_key = null;
    String token_secret = null;
    String account_id = null;
    String doctor_id = null;
    String doctoremail = null;

    public DrVideoCallStatus(Context context, String token_key, String token_secret, String account_id,
                             String doctor_id, String doctoremail, String a_id,
                             DrVideoCallStatusListener<String> videoCallStatusListener, DrVideoCallListener<String> videoCallListener) {
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctor_id = doctor_id;
        this.doctoremail = doctoremail;
        this.a_id = a_id;
        this.videoCallStatusListener = videoCallStatusListener;
        this.videoCallListener = videoCallListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            List<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
            pairs1.add(new BasicNameValuePair("a_id", a_id));
            pairs1.add(new BasicNameValuePair("doctor_id", doctor_id));
            pairs1.add(new BasicNameValuePair("doctoremail", doctoremail));
            // Form-encodes the pairs in insertion order, joins them with '&' and escapes reserved
            // characters. For example, a_id 12, doctor_id 7 and doctoremail "a b" give
            // a_id=12&doctor_id=7&doctoremail=a+b.
            String params =  URLEncodedUtils.format(pairs1, "utf-8");
            Log.d(Constant.TAG,"Dr VideoCall Status Input = "+params);
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);
            String url = Constant.digitalAddress + "accounts/" + account_id
                    + "/appointment/appointment/doctor/get/status/?" + params;
            HttpGet request = new HttpGet(url);
            Log.d(Constant.TAG, "Dr VideoCall Status API = " +
                    Constant.digitalAddress + "accounts/" + account_id
                    + "/appointment/appointment/doctor/get/status/?" + params);
            request.setHeader("response_format", "application/json");
            // Signing happens after the full URL is built, so the query parameters take part in
            // the OAuth signature. Changing the URL afterwards would invalidate that signature.
            consumer.sign(request);
            HttpClient httpClient1 = new DefaultHttpClient();
            HttpResponse response = httpClient1.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            result = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "Dr VideoCall Status StatusCode = " + result+", "+statusCode);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return result;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Only one listener is notified. videoCallStatusListener wins when both are set, and
        // nothing happens when neither is.
        if (videoCallStatusListener != null) {
            videoCallStatusListener.onDrVideoCallStatusListener(s, statusCode);
        } else if (videoCallListener != null) {
            videoCallListener.onDrVideoCallListener(s, statusCode);
        }
    }

    /**
     * Both callback interfaces have the same shape (body, status). Which one fires depends only on
     * which constructor argument is non-null.
     */
    public interface DrVideoCallStatusListener<T> {
        public void onDrVideoCallStatusListener(T output1, int statuscode);
    }

    public interface DrVideoCallListener<T> {
        public void onDrVideoCallListener(T output1, int statuscode);
    }
}
