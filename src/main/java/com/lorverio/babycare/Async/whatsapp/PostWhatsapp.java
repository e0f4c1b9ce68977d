/*
 * Sends an OAuth-signed POST, carrying a JSON string the caller has already built, to a path under
 * accounts/<accountId> and reports the outcome to the supplied listeners. One constructor takes
 * the token pair, account id, path suffix, body and three listeners, any of which may be null.
 * doInBackground sets statusCode and returns the body. onPostExecute uses the result and the
 * status to decide whether to call each non-null listener. The link and OTP-validate listeners
 * receive an empty string in place of getType, while the update listener receives getType itself.
 */
package com.lorverio.babycare.Async.whatsapp;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("ALL")
public class PostWhatsapp extends AsyncTask<String,String,String> {

    PostWhatsappUpdateListener<String> postWhatsappUpdateListener;
    PostWhatsappOTPValidateListener<String> postWhatsappOTPValidateListener;
    PostWhatsappLinkListener<String> postWhatsappLinkListener;


    Context context;
    String token;
    String tokenSecret;
    String accountId;
    String getType;
    String api;
    /**
     * Sent as the request body exactly as given, so it must already be JSON text. It must also be
     * non-null, because doInBackground calls toString on it without a null check.
     */
    String json;

    ProgressDialog progressDialog;
    int statusCode = 0;

    /**
     * Any listener may be null; onPostExecute calls only the ones that are set, so one task can
     * report to a single flow or to several.
     */
    public PostWhatsapp(Context context, String token, String tokenSecret, String accountId,
                        String getType, String api, String json,
                        PostWhatsappLinkListener<String> postWhatsappLinkListener,
                        PostWhatsappOTPValidateListener<String> postWhatsappOTPValidateListener,
                        PostWhatsappUpdateListener<String> postWhatsappUpdateListener){
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;
        this.getType = getType;
        this.api = api;
        this.json = json;
        this.postWhatsappLinkListener = postWhatsappLinkListener;
        this.postWhatsappOTPValidateListener = postWhatsappOTPValidateListener;
        this.postWhatsappUpdateListener = postWhatsappUpdateListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        String result = null;
        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("chrome", "chrome");
            consumer.setTokenWithSecret(token, tokenSecret);

            // The path suffix is joined with no separator. For example, accountId "7" and api
            // "/link" give digitalAddress + "accounts/7/link".
            HttpPost httpRequest = new HttpPost(Constant.digitalAddress + "accounts/" + accountId + api);
            Log.d(Constant.TAG, getType + " API = " + Constant.digitalAddress + "accounts/" + accountId + api);
            httpRequest.setHeader("response_format", "application/json");

            StringEntity se = new StringEntity(json.toString());
            Log.d(Constant.TAG, getType + " Input = " + json.toString());
            // Labels the body as application/json; otherwise StringEntity would default to
            // text/plain. The separate response_format header asks for a JSON reply.
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            httpRequest.setEntity(se);
            // Signed after the entity and headers are set and before execute, so the request that
            // is sent carries the OAuth header.
            consumer.sign(httpRequest);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // Written on the background thread and read later in onPostExecute; it stays 0 when
            // the request never gets a reply.
            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(Constant.TAG, getType + " Status Code = " + statusCode );
            result = EntityUtils.toString(httpResponse.getEntity());

            Log.d(Constant.TAG, getType + " Output = " + result);

        } catch (IOException e) {
            Log.e(Constant.TAG, ""+e.getMessage());
            // Each failure branch logs the message, passes the progressDialog field to
            // Constant.progressDialogDismiss, and falls through to return null.
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthMessageSignerException e) {
            Log.e(Constant.TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(Constant.TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthCommunicationException e) {
            Log.e(Constant.TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(Constant.TAG, getType + " Output = " + result);
        // A null result means the request failed; the listeners hear of it as from the other
        // tasks, with a null result and status 0 (or the reply's status when only its body could
        // not be read).
        if(result == null || statusCode == 200){

            if(postWhatsappLinkListener != null) {
                // The link and OTP-validate listeners receive "" rather than getType, so they
                // cannot tell requests apart by that argument.
                postWhatsappLinkListener.onPostWhatsappLinkListener(result, statusCode, "");
            }

            if(postWhatsappOTPValidateListener != null) {
                postWhatsappOTPValidateListener.onPostWhatsappOTPValidateListener(result, statusCode, "");
            }

            if(postWhatsappUpdateListener != null) {
                postWhatsappUpdateListener.onPostWhatsappUpdateListener(result, statusCode, getType);
            }
        } else {
            // Reached only by a non-null body with a status other than 200; a 201 or 204 reply
            // lands here as well. No listener is told; only the dialog field is handed to
            // Constant.progressDialogDismiss.
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }
    /**
     * All three listener interfaces have the same shape: the body (or null), the HTTP status (0
     * without a reply) and a label that is "" for the link and OTP-validate listeners.
     */
    public interface PostWhatsappLinkListener<T>
    {
        void onPostWhatsappLinkListener(T result, int statusCode, T getType);
    }

    public interface PostWhatsappOTPValidateListener<T>
    {
        void onPostWhatsappOTPValidateListener(T result, int statusCode, T getType);
    }

    public interface PostWhatsappUpdateListener<T>
    {
        void onPostWhatsappUpdateListener(T result, int statusCode, T getType);
    }
}
