/*
 * Sends a support mail request for one account. The JSON body given to the constructor is posted
 * on a background thread to that account's support mail endpoint under Constant.digitalAddress,
 * signed with OAuth using the caller's token key and secret. The progress dialog is shown before
 * the request and is dismissed here only when the request fails. The raw response body and HTTP
 * status code are then handed to the listener on the UI thread.
 */
package com.lorverio.babycare.Async.Patient;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SupportEmail extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    Context context;
    String TAG = "Result";
    /**
     * Stays 0 when the request throws before a response arrives, so the listener can tell a
     * signing or transport failure (status 0, null output) from a real server status.
     */
    int statusCode = 0;
    String token_key = null;
    String token_secret = null;
    String account_id = null;
    JSONObject json;
    SetSupportEmailStatusListener<String> setSupportEmailStatusListener;

    public SupportEmail(Context context,
                        String token_key, String token_secret,
                        String account_id, JSONObject json,
                        ProgressDialog progressDialog,
                        SetSupportEmailStatusListener<String> setSupportEmailStatusListener) {

        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.json = json;
        this.progressDialog = progressDialog;
        this.setSupportEmailStatusListener = setSupportEmailStatusListener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The cast requires the context to be an Activity. The dialog is skipped if it is already
        // showing or if the activity is finishing, since its window is going away.
        if (!progressDialog.isShowing() && !((Activity)context).isFinishing())
            progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        String output = null;
        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            // The user's access token and secret are set on the consumer so that sign adds them to
            // the OAuth header along with the consumer credentials.
            consumer.setTokenWithSecret(token_key, token_secret);

            // For example, an account_id of 42 gives Constant.digitalAddress followed by
            // accounts/42/cusdashboard/support/mail/.
            String URL = Constant.digitalAddress + "accounts/" + account_id + "/cusdashboard/support/mail/";

            HttpPost request = new HttpPost(URL);

            Log.d(TAG, "SupportEmail API = " + URL);
            request.setHeader("response_format", "application/json");

            StringEntity se = new StringEntity(json.toString(), "UTF-8");

            Log.d(TAG, "SupportEmail Input = " + json.toString());
            se.setContentType(new BasicHeader("Content-Type",
                    "application/json"));
            request.setEntity(se);

            // Signing happens after the URL, headers and entity are in place and before execute,
            // so the OAuth header is on the request when it is sent.
            consumer.sign(request);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);

            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "SupportEmail Status Code = " + statusCode);

            // Reads the whole body as a string. If this throws, statusCode already holds the
            // server code while output stays null.
            output = EntityUtils.toString(response.getEntity());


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
    protected void onPostExecute(String output) {
        super.onPostExecute(output);

        if (setSupportEmailStatusListener != null){
            // Receives whatever doInBackground returned, including null output and status 0 after
            // a failure. With no listener set, the result is dropped.
            setSupportEmailStatusListener.onSetSupportEmailStatusListener(output, statusCode);
        }

    }

    public interface SetSupportEmailStatusListener<T> {
        void onSetSupportEmailStatusListener(T object, int statusCode);
    }
}
