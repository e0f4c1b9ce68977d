/*
 * Sends a signed JSON POST to the account's video-conference endpoint and reports the raw response
 * body and HTTP status to a listener. onPreExecute shows the supplied progress dialog on the UI
 * thread. doInBackground builds and signs the request and records statusCode, and onPostExecute
 * forwards the outcome. The dialog is handed to Constant.progressDialogDismiss only on failure; on
 * success this class does not touch it again.
 */
package com.lorverio.babycare.Async.Appoint;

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

public class DeleteVideoConference extends AsyncTask<String, String, String> {

    String token_key = null;
    String token_secret = null;
    String account_id = null;
    /**
     * Stays 0 when the request fails before a response arrives, so a listener can tell a network
     * or signing failure apart from any real HTTP status.
     */
    int statusCode = 0;
    String TAG = "Result";

    Context context;
    JSONObject json;
    ProgressDialog progressDialog;

    /*
        DeleteVideoConference Status Listener
     */

    SetDeleteVideoConferenceStatusListener<String> setDeleteVideoConferenceStatusListener;

    /**
     * context must be an Activity and progressDialog must be non-null, since onPreExecute casts
     * the one and calls the other. json must be non-null for doInBackground.
     */
    public DeleteVideoConference(Context context, String token_key, String token_secret, String account_id, JSONObject json, ProgressDialog progressDialog, SetDeleteVideoConferenceStatusListener<String> setDeleteVideoConferenceStatusListener){
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.json = json;
        this.progressDialog = progressDialog;

        /*
            Set DeleteVideoConference Status Listener
         */
        this.setDeleteVideoConferenceStatusListener = setDeleteVideoConferenceStatusListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Showing is skipped when the dialog is already up or the Activity is finishing, so no
        // dialog is attached to an Activity that is going away.
        if (!progressDialog.isShowing() && !((Activity)context).isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(this.token_key, this.token_secret);
            String uri = Constant.digitalAddress+"accounts/"+ account_id +"/appointment/conf/video/";
            HttpPost httpPost = new HttpPost(uri);

            Log.d(TAG, "DeleteVideoConference API = "+ uri);
            httpPost.setHeader("response_format","application/json");

            // The JSON body is sent as-is. Because it is not form-encoded, OAuth 1.0 signing
            // covers the URL but not this body.
            StringEntity se = new StringEntity(json.toString());
            Log.d(TAG, "DeleteVideoConference Input = "+ json.toString());

            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            // Signing comes after the entity is set and the token is on the consumer, so the
            // request is complete when the signature is computed.
            consumer.sign(httpPost);
            HttpResponse response = new DefaultHttpClient().execute(httpPost);

            // Here the status is read before the body. A failure while reading the body therefore
            // still leaves the real status in statusCode while the result is null.
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "DeleteVideoConference Status Code = " + statusCode);
            return EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            Log.e(TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }
        // Reached only after one of the catch blocks, so the listener gets a null body.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null listener is allowed; the result is then dropped.
        if (setDeleteVideoConferenceStatusListener != null) {
            setDeleteVideoConferenceStatusListener.onSetDeleteVideoConferenceStatusListener(result, statusCode);
        }
    }

    public interface SetDeleteVideoConferenceStatusListener<T>{
        void onSetDeleteVideoConferenceStatusListener(T output, int statusCode);
    }
}
