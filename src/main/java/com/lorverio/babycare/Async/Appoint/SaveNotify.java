/*
 * Builds a JSON body from aptId, mrNumber and alternateNumber and posts it, OAuth-signed, to the
 * account's save-notifier endpoint. The raw response and HTTP status then go to a listener.
 * onPreExecute shows the progress dialog, and doInBackground builds and sends the request while
 * keeping the status in a field. onPostExecute passes result and statusCode on. Every caught
 * exception, including a JSON build error, dismisses the dialog and leaves the result null. The
 * listener is called without a null check, so callers must supply one.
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
import org.json.JSONException;
import org.json.JSONObject;

public class SaveNotify extends AsyncTask<String, String, String> {

    java.lang.String token_key = null;
    java.lang.String token_secret = null;
    java.lang.String account_id = null;
    java.lang.String aptId = null;
    java.lang.String mrNumber = null;
    java.lang.String alternateNumber = null;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Set only once a response has been received; it stays 0 when the call fails before that
     * point.
     */
    int statusCode = 0;

    java.lang.String TAG = "Result";
    SaveNotifyStatusListener<java.lang.String> saveNotifyStatusListener;

    public SaveNotify(Context context, java.lang.String token_key, java.lang.String token_secret, java.lang.String account_id, java.lang.String aptId, java.lang.String mrNumber, java.lang.String alternateNumber, ProgressDialog progressDialog, SaveNotifyStatusListener<java.lang.String> saveNotifyStatusListener) {
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.aptId = aptId;
        this.mrNumber = mrNumber;
        this.alternateNumber = alternateNumber;
        this.progressDialog = progressDialog;
        this.saveNotifyStatusListener = saveNotifyStatusListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // context must be an Activity for this cast. The dialog is skipped if it is already
        // showing or the activity is finishing.
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing())
            progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null until the body has been read, so each failure path returns null.
        java.lang.String result = null;

        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);
            java.lang.String SaveNotifyURL = Constant.digitalAddress + "accounts/" + account_id
                    + "/appointment/doctor/savenotifier/";
            HttpPost request = new HttpPost(SaveNotifyURL);
            Log.d(TAG, "SaveNotify API = " + SaveNotifyURL);
            request.setHeader("response_format", "application/json");
            // A null value passed to put() removes or omits that key, so the server may receive
            // fewer than four fields.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", aptId);
            jsonObject.put("mr_number", mrNumber);
            // Always sent as this fixed string, never taken from a constructor argument.
            jsonObject.put("country_code", "91");
            jsonObject.put("alternative_number", alternateNumber);
            // No charset is given, so the body uses StringEntity's default encoding rather than
            // the explicit UTF-8 used by the sibling tasks. The JSON content type is set on the
            // next step.
            StringEntity entity = new StringEntity(jsonObject.toString());
            Log.d(TAG, "SaveNotify Input = " + jsonObject.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            request.setEntity(entity);
            // Signing is done after the body is attached and right before execution, so the
            // request is complete when signed.
            consumer.sign(request);
            DefaultHttpClient connection = new DefaultHttpClient();
            HttpResponse responseget = connection.execute(request);

            statusCode = responseget.getStatusLine().getStatusCode();
            Log.d(TAG, "SaveNotify Status Code = " + statusCode);
            HttpEntity entityrespance = responseget.getEntity();
            // The body is kept whatever the status code, so an error response still arrives as a
            // non-null result. The listener has to check statusCode.
            result = EntityUtils.toString(entityrespance);
            Log.d(TAG, "SaveNotify Output = " + result);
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
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // There is no null guard here, so a null listener passed to the constructor fails at this
        // call.
        saveNotifyStatusListener.onSaveNotifyStatusListener(result, statusCode);
    }

    public interface SaveNotifyStatusListener<T> {
        void onSaveNotifyStatusListener(T result, int statusCode);
    }
}
