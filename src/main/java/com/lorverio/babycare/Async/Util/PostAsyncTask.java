/*
 * Sends a JSON body as an OAuth-signed HTTP POST on a background thread and passes the response
 * text to one of three callback interfaces on the UI thread. The constructor used decides which
 * callback is set: the first sets only the one that receives a count, and the second sets the
 * other two. doInBackground signs the request with the stored token pair, runs it, stores the
 * status code in a field and returns the body. onPostExecute then reads that field and calls the
 * first non-null callback it finds.
 */
package com.lorverio.babycare.Async.Util;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostAsyncTask extends AsyncTask<String, String, String> {

    Context context;
    /**
     * Stays 0 when no response arrives, so a failed request reaches the callback as a null result
     * with code 0.
     */
    int statusCode = 0;
    ProgressDialog progressDialog;
    JSONObject jsonObject = null;

    String token = null;
    String token_secret = null;
    String api = null;
    String TAG = "Result";
    String taskName = null;

    PostAsyncTaskListener<String> onPostAsyncTaskListener = null;
    PostHomeAsyncTaskListener<String> onPostHomeAsyncTaskListener = null;
    PostAptAsyncTaskListener<String> onPostAptAsyncTaskListener = null;
    /**
     * Passed back unchanged to the count callback, so a caller that starts several requests can
     * tell which one finished.
     */
    int count = 0;

    /**
     * Only the count callback is set and the other two stay null, so onPostExecute always reaches
     * the third branch.
     */
    public PostAsyncTask(Context context, ProgressDialog progressDialog, String token, String token_secret, String api, String taskName, JSONObject jsonObject, int count, PostAptAsyncTaskListener<String> onPostAptAsyncTaskListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.token = token;
        this.token_secret = token_secret;
        this.api = api;
        this.taskName = taskName;
        this.jsonObject = jsonObject;
        this.count = count;
        this.onPostAptAsyncTaskListener = onPostAptAsyncTaskListener;
    }

    /**
     * Either callback may be null, but if both are given, onPostExecute calls only the first.
     */
    public PostAsyncTask(Context context, ProgressDialog progressDialog, String token, String token_secret, String api, String taskName, JSONObject jsonObject, PostAsyncTaskListener<String> onPostAsyncTaskListener, PostHomeAsyncTaskListener<String> onPostHomeAsyncTaskListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.token = token;
        this.token_secret = token_secret;
        this.api = api;
        this.taskName = taskName;
        this.jsonObject = jsonObject;
        this.onPostAsyncTaskListener = onPostAsyncTaskListener;
        this.onPostHomeAsyncTaskListener = onPostHomeAsyncTaskListener;
    }


    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            // The consumer key pair is fixed here, and the per-user token pair from the
            // constructor is attached next; signing needs both.
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token, token_secret);
            HttpPost request = new HttpPost(api);

            Log.d(TAG, "" + taskName + " API = " + api);

            // jsonObject must be non-null, because a NullPointerException here is not one of the
            // caught exceptions. The body is sent as UTF-8 text.
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
            request.setEntity(stringEntity);
            // Signing has to come after the entity is set and before execute, so that the request
            // carries the OAuth header when it is sent.
            consumer.sign(request);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();

            // The body is kept whatever the status, so error responses such as a 401 also reach
            // the callback with their text.
            statusCode = response.getStatusLine().getStatusCode();
            result = EntityUtils.toString(entity);

            Log.d(TAG, "" + taskName + " StatusCode = " + response.getStatusLine().getStatusCode());

        } catch (IOException e) {
            // In each failure branch the dialog is closed and result stays null.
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
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Exactly one callback runs, checked in this fixed order.
        if (onPostAsyncTaskListener != null) {
            onPostAsyncTaskListener.onPostAsyncTaskListener(s, taskName, statusCode);
        } else if (onPostHomeAsyncTaskListener != null) {
            onPostHomeAsyncTaskListener.onPostHomeAsyncTaskListener(s, taskName, statusCode);
        } else if (onPostAptAsyncTaskListener != null) {
            onPostAptAsyncTaskListener.onPostAptAsyncTaskListener(s,count, statusCode);
        }


    }

    /**
     * T carries both the response text and the task name; code is the HTTP status, or 0 after a
     * failure.
     */
    public interface PostAsyncTaskListener<T> {
        void onPostAsyncTaskListener(T result, T taskName, int code);
    }

    public interface PostHomeAsyncTaskListener<T> {
        void onPostHomeAsyncTaskListener(T result, T taskName, int code);
    }

    /**
     * Gets the count given to the first constructor in place of a task name.
     */
    public interface PostAptAsyncTaskListener<T> {
        void onPostAptAsyncTaskListener(T result, int count, int code);
    }
}
