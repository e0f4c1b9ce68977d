/*
 * Performs one OAuth-signed HTTP GET on a background thread and hands the response body and status
 * code to a listener on the UI thread. The constructor used decides which of the two listener
 * fields is filled. onPostExecute picks a listener by taskName: "View" goes to the name listener
 * and any other name to the plain one. The name passed must therefore match the constructor
 * chosen, or the result is sent to a null listener.
 */
package com.lorverio.babycare.Async.Util;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetAsyncTask extends AsyncTask<String, String, String> {

    //Async Task listener
    GetAsyncTaskListener<String> getAsyncTaskListener;
    GetAsyncTaskNameListener<String> getAsyncTaskNameListener;

    //Setting Context
    Context context;

    //Progress dialog
    ProgressDialog progressDialog;

    /**
     * Stays 0 when no response arrives; it is set in doInBackground and read in onPostExecute,
     * which AsyncTask runs after the background work finishes.
     */
    int statusCode = 0;
    String token = null, token_secret = null,api = null, TAG = "Result";
    String taskName = null;

    //    Setting the value in constructor
    public GetAsyncTask(Context context, ProgressDialog progressDialog, String token, String token_secret, String api, String taskName, GetAsyncTaskListener<String> getAsyncTaskListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.token = token;
        this.token_secret = token_secret;
        this.api = api;
        this.taskName = taskName;
        this.getAsyncTaskListener = getAsyncTaskListener;

    }

    //    Setting the value in constructor
    public GetAsyncTask(Context context, ProgressDialog progressDialog, String token, String token_secret, String api, String taskName, GetAsyncTaskNameListener<String> getAsyncTaskNameListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.token = token;
        this.token_secret = token_secret;
        this.api = api;
        this.taskName = taskName;
        this.getAsyncTaskNameListener = getAsyncTaskNameListener;

    }

    @Override
    protected String doInBackground(String... strings) {
        //Response body
        String output = null;
        try {
            // Creates a new consumer per request, signing with the app's consumer credentials plus
            // the caller's token pair.
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer(APICalls.consumerkey, APICalls.consumerSecret);
            consumer.setTokenWithSecret(token, token_secret);

            HttpGet request = new HttpGet(api);

            Log.d(TAG, taskName + " API = " + api);
            request.setHeader(APICalls.response, APICalls.application);

            // Signing must come before execute, since it adds the OAuth authorization to the
            // request that is sent.
            consumer.sign(request);

            HttpClient hc = new DefaultHttpClient();
            HttpResponse response = hc.execute(request);


            statusCode =   response.getStatusLine().getStatusCode();
            // Reads the whole body into a string. If this throws after the status line was read,
            // the listener gets a null body with a real status code.
            output = EntityUtils.toString(response.getEntity());
            Log.d(TAG, taskName + " StatusCode = " + response.getStatusLine().getStatusCode());
            Log.d(TAG, taskName + " Output = " + output);


        } catch (IOException e) {
            // Each failure is only logged; output stays null and reaches the listener as the
            // result.
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return output;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
       // contentEquals on a null taskName throws here, so a name is required even for the plain
       // listener.
       if (taskName.contentEquals("View")){
           getAsyncTaskNameListener.onGetTaskAsyncTaskListener(s,statusCode,taskName);
       }else {
           getAsyncTaskListener.onGetAsyncTaskListener(s, statusCode);
       }

    }

    //Async Task Listener
    public interface GetAsyncTaskListener<T> {
        void onGetAsyncTaskListener(T result, int status);
    }

    //Async Task Listener
    public interface GetAsyncTaskNameListener<T> {
        /**
         * Also receives the task name, typed as T.
         */
        void onGetTaskAsyncTaskListener(T result, int status,T task);
    }



}
