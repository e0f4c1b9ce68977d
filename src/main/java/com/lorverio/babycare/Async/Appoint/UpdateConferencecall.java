/*
 * Posts a caller-supplied JSON object to a caller-supplied URL, signed with OAuth using the user's
 * token pair. It reports the raw response and HTTP status to an optional listener. Unlike the
 * tasks that build an account-scoped path, this one sends to api exactly as given. The dialog is
 * shown before the call and dismissed on any caught failure. statusCode is kept in a field so that
 * onPostExecute can pass it on with the result, which is null on failure.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateConferencecall extends AsyncTask<String, String, String> {
    java.lang.String token_key = null;
    java.lang.String token_secret = null;
    /**
     * Used unchanged as the request URL, so it must already be a complete absolute URL, including
     * any query string.
     */
    java.lang.String api = null;
    Context context;
    JSONObject json;
    ProgressDialog progressDialog;
    /**
     * Remains 0 if the call fails before a response is received, so the listener gets 0 together
     * with a null result.
     */
    int statusCode = 0;

    java.lang.String TAG = "Result";

    SetUpdateConferencecallStatusListener<java.lang.String> setUpdateConferencecallStatusListener;

    public UpdateConferencecall(Context context, java.lang.String token_key,
                                java.lang.String token_secret, java.lang.String api, JSONObject json,
                                ProgressDialog progressDialog,
                                SetUpdateConferencecallStatusListener<java.lang.String> setUpdateConferencecallStatusListener) {
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.api = api;
        this.json = json;
        this.progressDialog = progressDialog;
        this.setUpdateConferencecallStatusListener = setUpdateConferencecallStatusListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Requires an Activity as context. The dialog is not re-shown if it is visible and is not
        // shown for a finishing activity.
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing())
            progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);
            HttpPost request = new HttpPost(api);
            Log.d(TAG, "UpdateConferencecall API = " + api);
            request.setHeader("response_format", "application/json");
            // Encodes the JSON text as UTF-8. The next step replaces StringEntity's plain-text
            // content type with the JSON type.
            StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
            Log.d(TAG, "UpdateConferencecall Input = " + json.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            request.setEntity(entity);
            // Signing follows the setting of the token, headers and body, since the OAuth header
            // is computed for the request as it is at this point.
            consumer.sign(request);
            DefaultHttpClient connection = new DefaultHttpClient();
            HttpResponse responseget = connection.execute(request);
            // The status is read before the body, so it is recorded even if reading the body
            // throws afterwards.
            statusCode = responseget.getStatusLine().getStatusCode();
            Log.d(TAG, "UpdateConferencecall Status Code = " + statusCode);
            HttpEntity entityrespance = responseget.getEntity();
            // The body is returned for any status, including error codes. The caller tells success
            // from failure by statusCode.
            return EntityUtils.toString(entityrespance);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            // After the dialog is dismissed, execution falls through to return null.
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
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener is optional; a null one means the outcome is only discarded.
        if (setUpdateConferencecallStatusListener != null) {
            setUpdateConferencecallStatusListener
                    .onSetUpdateConferencecallStatusListener(result, statusCode);
        }
    }

    public interface SetUpdateConferencecallStatusListener<T> {
        void onSetUpdateConferencecallStatusListener(T result, int statusCode);
    }
}
