/*
 * Fetches the video conference data for one appointment with an OAuth-signed GET to the account's
 * conference endpoint. It passes the raw response body and HTTP status to a listener. The
 * appointment id travels as a URL-encoded app_id query parameter, so no request body is sent. It
 * extends the AsyncTask from the imported picker utility package and overrides the same three
 * hooks as the other tasks: show the dialog, perform the request, deliver the result. Caught
 * failures dismiss the dialog and deliver a null response.
 */
package com.lorverio.babycare.Async.Appoint;

import android.app.Activity;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class VideoConferenceList extends AsyncTask<String, String, String> {
    java.lang.String token_key = null;
    java.lang.String token_secret = null;
    /**
     * Sent as the app_id query parameter, not in a body.
     */
    java.lang.String appointmentId = null;
    java.lang.String account_id = null;
    Context context;
    ProgressDialog progressDialog;
    int statusCode = 0;
    java.lang.String TAG = "Result";
    VideoConferenceListListener<String> videoConferenceListListener;

    public VideoConferenceList(Context context, java.lang.String token_key,
                               java.lang.String token_secret, java.lang.String account_id,
                               java.lang.String appointmentId, ProgressDialog progressDialog, VideoConferenceListListener<String> videoConferenceListListener) {
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.appointmentId = appointmentId;
        this.progressDialog = progressDialog;
        this.videoConferenceListListener = videoConferenceListListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing())
            progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Left null unless the body is read successfully, so every caught failure returns null.
        java.lang.String response = null;
        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            // URLEncodedUtils form-encodes each pair. For example, an id of "A 1" becomes
            // "app_id=A+1".
            List<NameValuePair> params_get = new ArrayList<NameValuePair>();
            params_get.add(new BasicNameValuePair("app_id", appointmentId));
            java.lang.String paramString = URLEncodedUtils.format(params_get, "utf-8");
            // For account 42 and app_id 7 this gives digitalAddress +
            // "accounts/42/appointment/conf/get/video/?app_id=7".
            java.lang.String url = Constant.digitalAddress + "accounts/" + account_id + "/appointment/conf/get/video/" + "?" + paramString;
            consumer.setTokenWithSecret(token_key, token_secret);
            HttpGet request = new HttpGet(url);
            Log.d(TAG, "VideoConference List API = " + url);
            request.setHeader("response_format", "application/json");
            // OAuth 1.0 signs the query parameters too, so the URL has to be final before this
            // call.
            consumer.sign(request);
            DefaultHttpClient connection = new DefaultHttpClient();
            HttpResponse responseget = connection.execute(request);
            HttpEntity entityrespance = responseget.getEntity();
            // Unlike the POST tasks, the body is read before the status code. If reading the body
            // throws, statusCode stays 0.
            response = EntityUtils.toString(entityrespance);
            statusCode = responseget.getStatusLine().getStatusCode();
            Log.d(TAG, "VideoConference List StatusCode = " + statusCode);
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
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        Log.d(TAG, "VideoConference List Output = " + response);
        // The listener is called without a null check, so the constructor must receive a non-null
        // one.
        videoConferenceListListener.onVideoConferenceListListener(response, statusCode);
    }

    public interface VideoConferenceListListener<T> {
        void onVideoConferenceListListener(T result, int statusCode);
    }
}
