/*
 * Sends one OAuth-signed JSON POST to a caller-given URL on a background thread and reports the
 * outcome to one of two callbacks. The constructor stores the request inputs, the dialog and both
 * listeners. onPreExecute shows the dialog. doInBackground signs and sends the request, records
 * statusCode and returns the body. onPostExecute reads that field together with the returned body.
 * The dialog is dismissed here only when the request fails; after a successful request this class
 * leaves it showing.
 */
package com.lorverio.babycare.Async.Milestone;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class PostMilestone extends AsyncTask<String, String, String> {

    Context context;
    /**
     * Stays 0 when the request throws before a response arrives, so a failed call reaches the
     * listener as status 0 with a null body.
     */
    int statusCode = 0;
    /**
     * type appears only in log lines and in the first listener's callback; sno and stype are used
     * only by the second listener.
     */
    String TAG = "Result", token_key = null, token_secret = null, account_id = null, type = null,
            api = null, json = null, sno = null, stype = null;
    /**
     * Must be non-null, because onPreExecute calls isShowing on it without a check.
     */
    ProgressDialog progressDialog;
    PostMilestoneStatusListener<String> setPostMilestoneStatusListener;
    PostAddPictureMilestoneOrderStatusListener<String> setPostAddPictureMilestoneOrderStatusListener;

    /**
     * context must be an Activity, since onPreExecute casts it. Either listener may be null, but
     * only one is ever called.
     */
    public PostMilestone(Context context, String type, String token_key, String token_secret, String account_id, String sno, String stype, String api, String json, ProgressDialog progressDialog, PostMilestoneStatusListener<String> setPostMilestoneStatusListener, PostAddPictureMilestoneOrderStatusListener<String> setPostAddPictureMilestoneOrderStatusListener) {
        this.context = context;
        this.type = type;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.stype = stype;
        this.sno = sno;
        this.api = api;
        this.json = json;
        this.progressDialog = progressDialog;
        this.setPostMilestoneStatusListener = setPostMilestoneStatusListener;
        this.setPostAddPictureMilestoneOrderStatusListener = setPostAddPictureMilestoneOrderStatusListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Skips showing when the dialog is already visible or the activity is finishing, because
        // showing a dialog over a finishing activity can fail with a window token error.
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing())
            progressDialog.show();
    }


    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {

            OAuthConsumer consumer;
            // The consumer key pair is fixed, while the user's token and secret come from the
            // constructor.
            consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(api);
            Log.d(TAG, "Post Milestone " + type + " API = " + api);
            // response_format is a custom header asking the server for JSON; the body's own
            // Content-Type is set on the entity below.
            httpPost.setHeader("response_format", "application/json");
            StringEntity se = new StringEntity(json, "UTF-8");
            Log.d(TAG, "Post Milestone " + type + " Input = " + json);
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPost.setEntity(se);
            // Signing comes after the URL, headers and entity are set, and it adds the OAuth
            // Authorization header to httpPost.
            consumer.sign(httpPost);
            HttpResponse httpresponse = httpClient.execute(httpPost);
            // The status is stored before the body is read. A non-2xx response does not throw, so
            // its body is still returned.
            statusCode = httpresponse.getStatusLine().getStatusCode();
            Log.d(TAG, "Post Milestone " + type + " Status Code = " + statusCode);
            result = EntityUtils.toString(httpresponse.getEntity());
            Log.d(TAG, "Post Milestone " + type + " Output = " + result);
        } catch (IOException e) {
            // Each failure type logs the message and asks Constant to dismiss the dialog. result
            // stays null.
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
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Only the first non-null listener is called. The milestone listener gets type, body and
        // status. The picture-order listener gets sno, stype and status, but no body.
        if (setPostMilestoneStatusListener != null) {
            setPostMilestoneStatusListener.onSetPostMilestoneStatusListener(type, result, statusCode);
        } else if (setPostAddPictureMilestoneOrderStatusListener != null) {
            setPostAddPictureMilestoneOrderStatusListener.onPostAddPictureMilestoneOrderStatusListene(sno, stype, statusCode);
        }
    }

    public interface PostMilestoneStatusListener<T> {
        void onSetPostMilestoneStatusListener(T Type, T Output, int statuscode);
    }

    public interface PostAddPictureMilestoneOrderStatusListener<T> {
        void onPostAddPictureMilestoneOrderStatusListene(T sno, T stype, int err);
    }
}
