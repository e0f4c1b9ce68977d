/*
 * Fetches a patient's preferred-doctor list with an OAuth-signed GET on a background thread and
 * passes the raw response text, HTTP status and a caller flag back to one listener. Nothing is
 * parsed here: the listener receives the body as text, or null if signing or the request failed.
 * Each constructor sets exactly one of the three listeners, and onPostExecute checks the status,
 * start and main listeners in that order and calls only the first non-null one. The start variant
 * also carries a caller-supplied doctor-list string back untouched.
 */
package com.lorverio.babycare.Async.Doctor;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetDoctorPreferedList extends AsyncTask<String, String, String> {
    Context context;
    int statusCode = 0;
    GetDoctorPreferedListMainListener<String> getDoctorPreferedListMainListener;
    GetDoctorPreferedListStatusListener<String> getDoctorPreferedListStatusListener;
    GetDoctorPreferedListStartListener<String> getDoctorPreferedListStartListener;
    /**
     * getDoctorList is set only by the start-listener constructor and is otherwise null. It is
     * never read here except to be handed back.
     */
    String TAG = "Result", token_key = null, token_secret = null, account_id = null,getDoctorList = null;
    boolean booAllow = false;

    public GetDoctorPreferedList(boolean boo, Context context, String token_key, String token_secret, String account_id, GetDoctorPreferedListMainListener<String> getDoctorPreferedListMainListener) {
        this.booAllow = boo;
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.getDoctorPreferedListMainListener = getDoctorPreferedListMainListener;
    }

    public GetDoctorPreferedList(boolean boo, Context context, String token_key, String token_secret, String account_id, GetDoctorPreferedListStatusListener<String> getDoctorPreferedListStatusListener) {
        this.booAllow = boo;
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.getDoctorPreferedListStatusListener = getDoctorPreferedListStatusListener;
    }


    /**
     * The getDoctorList string lets a caller that already holds a doctor list get it back
     * alongside the preferred-list response in one callback.
     */
    public GetDoctorPreferedList(boolean boo,String getDoctorList, Context context, String token_key, String token_secret, String account_id, GetDoctorPreferedListStartListener<String> getDoctorPreferedListStartListener) {
        this.booAllow = boo;
        this.getDoctorList = getDoctorList;
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.getDoctorPreferedListStartListener = getDoctorPreferedListStartListener;
    }

    /**
     * No progress dialog is held by this task, so failures need no dismissal and the task shows
     * nothing while it runs.
     */
    @Override
    protected String doInBackground(String... strings) {
        String response = null;
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);
            String url = Constant.digitalAddress + "accounts/" + account_id + "/profile/patient/prefer_doctor/get/";
            HttpGet post = new HttpGet(url);
            Log.d(Constant.TAG, "GetDoctorPreferedList API = " + url);
            // The response_format header asks the server for a JSON reply; the body is still
            // returned as plain text.
            post.setHeader("response_format", "application/json");
            consumer.sign(post);
            HttpResponse responses = new DefaultHttpClient().execute(post);
            // The status is read before the body, so a failure while reading the body leaves a
            // real status with a null response.
            statusCode = responses.getStatusLine().getStatusCode();
            response = EntityUtils.toString(responses.getEntity());

            Log.d(TAG, "GetDoctorPreferedList StatusCode = " + statusCode);
            Log.d(TAG, "GetDoctorPreferedList Output = " + response);

        } catch (IOException e) {
            // Errors are only logged. onPostExecute still calls the listener, with a null response
            // and a statusCode of 0 if no response arrived.
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // The status listener has priority, then the start listener, then the main listener. With
        // none set, the result is dropped.
        if (getDoctorPreferedListStatusListener != null)
        {
            getDoctorPreferedListStatusListener.onGetDoctorPreferedListStatusListener(response, statusCode, booAllow);
        }
        else if (getDoctorPreferedListStartListener != null)
        {
            getDoctorPreferedListStartListener.onGetDoctorPreferedListStartListener(response,getDoctorList,statusCode,booAllow);
        }
        else if (getDoctorPreferedListMainListener != null)
        {
            getDoctorPreferedListMainListener.onGetDoctorPreferedListMainListener(response, statusCode, booAllow);
        }
    }

    public interface GetDoctorPreferedListStatusListener<T> {
        public void onGetDoctorPreferedListStatusListener(T response, int statusCode, boolean boo);
    }
    public interface GetDoctorPreferedListMainListener<T> {
        public void onGetDoctorPreferedListMainListener(T response, int statusCode, boolean boo);
    }
    public interface GetDoctorPreferedListStartListener<T> {
        /**
         * getDoctorList is the string given to the constructor, returned unchanged next to the new
         * response.
         */
        public void onGetDoctorPreferedListStartListener(T response,String getDoctorList, int statusCode, boolean boo);
    }
}
