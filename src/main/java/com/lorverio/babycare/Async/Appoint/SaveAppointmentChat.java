/*
 * Posts a caller-built JSON object to the account's chat-appointment message endpoint as an
 * OAuth-signed request. It hands the raw response body and the HTTP status to an optional
 * listener. onPreExecute shows the progress dialog and doInBackground sends the request.
 * doInBackground keeps the status in a field, so onPostExecute can pass it along with the body.
 * Any caught failure dismisses the dialog and yields a null result.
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

public class SaveAppointmentChat extends AsyncTask<String, String, String> {
    java.lang.String token_key = null;
    java.lang.String token_secret = null;
    java.lang.String account_id = null;
    Context context;
    JSONObject json;
    ProgressDialog progressDialog;
    /**
     * Stays 0 if the call fails before a response arrives. It can be non-zero while the result is
     * null if reading the body then fails.
     */
    int statusCode = 0;

    java.lang.String TAG = "Result";

    SaveAppointmentChatStatusListener<java.lang.String> setSaveAppointmentChatStatusListener;

    public SaveAppointmentChat(Context context, java.lang.String token_key,
                               java.lang.String token_secret, java.lang.String account_id, JSONObject json,
                               ProgressDialog progressDialog,
                               SaveAppointmentChatStatusListener<java.lang.String> setSaveAppointmentChatStatusListener) {
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.json = json;
        this.progressDialog = progressDialog;
        this.setSaveAppointmentChatStatusListener = setSaveAppointmentChatStatusListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The cast requires context to be an Activity. The dialog is shown only when it is not
        // already visible and the activity is not finishing, so no window is opened for an
        // activity that is going away.
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing())
            progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            // The user token pair must be set before sign() so that the OAuth header carries it.
            consumer.setTokenWithSecret(token_key, token_secret);
            // account_id is concatenated without escaping. For example, account_id 42 gives
            // digitalAddress + "accounts/42/chat/save/chatappointment/message/".
            java.lang.String url = Constant.digitalAddress + "accounts/" + account_id
                    + "/chat/save/chatappointment/message/";
            HttpPost request = new HttpPost(url);
            Log.d(TAG, "SaveAppointmentChat API = " + url);
            request.setHeader("response_format", "application/json");
            // The body is the JSON string encoded as UTF-8. The JSON content type is set
            // separately because StringEntity otherwise labels the body as plain text.
            StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
            Log.d(TAG, "SaveAppointmentChat Input = " + json.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            request.setEntity(entity);
            // Signing comes last, after the URL, headers and body are in place, just before the
            // request is executed.
            consumer.sign(request);
            DefaultHttpClient connection = new DefaultHttpClient();
            HttpResponse responseget = connection.execute(request);
            statusCode = responseget.getStatusLine().getStatusCode();
            Log.d(TAG, "SaveAppointmentChat Status Code = " + statusCode);
            HttpEntity entityrespance = responseget.getEntity();
            // The body is returned whatever the status, so an error response still reaches the
            // listener as a non-null result. Callers must check statusCode to tell success from
            // failure.
            return EntityUtils.toString(entityrespance);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            // After dismissal, control falls through to the final return null, so every caught
            // failure ends the same way.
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
        Log.d(TAG, "SaveAppointmentChat Listener = " + result);
        // A null listener is allowed; the outcome is then only logged.
        if (setSaveAppointmentChatStatusListener != null) {
            setSaveAppointmentChatStatusListener
                    .onSetDeleteVideoConferenceStatusListener(result, statusCode);
        }
    }

    public interface SaveAppointmentChatStatusListener<T> {
        void onSetDeleteVideoConferenceStatusListener(T result, int statusCode);
    }
}
