/*
 * Sends an OAuth-signed GET to a path under accounts/<accountId> and reports the reply to
 * whichever listeners were supplied. The constructor chosen decides which listeners are set: one
 * sets only GetWhatsappEnabledAptListener, the other sets the enabled and OTP listeners, and unset
 * fields stay null. doInBackground records statusCode and returns the body. onPostExecute then
 * decides from the result and the status whether to call each non-null listener with the body, the
 * status and the getType label. getType also prefixes every log line, so one listener can tell its
 * requests apart.
 */
package com.lorverio.babycare.Async.whatsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("ALL")
public class GetWhatsapp extends AsyncTask<String,String,String> {

    GetWhatsappEnabledListener<String> getWhatsappEnabledListener;
    GetWhatsappOTPListener<String> getWhatsappOTPListener;
    GetWhatsappEnabledAptListener<String> getWhatsappEnabledAptListener;

    Context context;
    String token;
    String tokenSecret;
    String accountId;
    String getType;
    /**
     * Appended directly after accounts/<accountId> with no separator, so it needs its own leading
     * slash. For example, accountId "7" and api "/status" give digitalAddress +
     * "accounts/7/status".
     */
    String api;

    ProgressDialog progressDialog;
    /**
     * Written in doInBackground on the background thread and read in onPostExecute on the main
     * thread. It stays 0 if no reply is received.
     */
    int statusCode = 0;

    /**
     * Sets only the GetWhatsappEnabledAptListener; the enabled and OTP listener fields stay null,
     * and onPostExecute skips them.
     */
    public GetWhatsapp(Context context, String token, String tokenSecret, String accountId,
                       String getType, String api,
                       GetWhatsappEnabledAptListener<String> getWhatsappEnabledAptListener){
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;
        this.getType = getType;
        this.api = api;
        this.getWhatsappEnabledAptListener = getWhatsappEnabledAptListener;
    }

    /**
     * Sets the enabled and OTP listeners, either of which may be null and is then skipped. The
     * GetWhatsappEnabledAptListener field stays null.
     */
    public GetWhatsapp(Context context, String token, String tokenSecret, String accountId,
                       String getType, String api,
                       GetWhatsappEnabledListener<String> getWhatsappEnabledListener,
                       GetWhatsappOTPListener<String> getWhatsappOTPListener){
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;
        this.getType = getType;
        this.api = api;
        this.getWhatsappEnabledListener = getWhatsappEnabledListener;
        this.getWhatsappOTPListener = getWhatsappOTPListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        String result = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("account_email", accountId));
            String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
            Log.d(Constant.TAG, getType + " Input = " + paramString );
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("chrome", "chrome");
            consumer.setTokenWithSecret(token, tokenSecret);

            HttpGet get = new HttpGet(Constant.digitalAddress + "accounts/" + accountId + api);
            Log.d(Constant.TAG, getType + " API = " + Constant.digitalAddress + "accounts/" + accountId + api);
            get.setHeader("response_format", "application/json");
            // Signing before execute adds the OAuth header, built from the token pair, to this
            // request.
            consumer.sign(get);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(get);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(Constant.TAG, getType + " Status Code = " + statusCode );
            // Reads the whole reply body into one string, which consumes the entity's stream.
            result = EntityUtils.toString(httpResponse.getEntity());

        } catch (IOException e) {
            Log.e(Constant.TAG, ""+e.getMessage());
            // Each failure branch logs the message and passes the progressDialog field to
            // Constant.progressDialogDismiss. It then falls through, so doInBackground returns
            // null.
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
        // not be read). Otherwise only exactly 200 counts as success; any other status, other 2xx
        // codes included, just dismisses the dialog without notifying a listener.
        if(result == null || statusCode == 200){

            if(getWhatsappEnabledListener != null) {
                // getType is passed back unchanged, so one listener object serving several
                // requests can tell which one finished.
                getWhatsappEnabledListener.onGetWhatsappEnabledListener(result, statusCode, getType);
            }

            if(getWhatsappOTPListener != null) {
                getWhatsappOTPListener.onGetWhatsappOTPListener(result, statusCode, getType);
            }

            if(getWhatsappEnabledAptListener != null) {
                getWhatsappEnabledAptListener.onGetWhatsappEnabledAptListener(result, statusCode, getType);
            }
        } else {
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }
    /**
     * All three listener interfaces have the same shape: the body (or null), the HTTP status (0
     * when there was no reply) and the getType label given to the constructor.
     */
    public interface GetWhatsappEnabledListener<T>
    {
        void onGetWhatsappEnabledListener(T result, int statusCode, T getType);
    }
    public interface GetWhatsappOTPListener<T>
    {
        void onGetWhatsappOTPListener(T result, int statusCode, T getType);
    }
    public interface GetWhatsappEnabledAptListener<T>
    {
        void onGetWhatsappEnabledAptListener(T result, int statusCode, T getType);
    }
}
