/*
 * Fetches discharge-card data for one account as a single OAuth-signed HTTP GET, run on an Android
 * AsyncTask. doInBackground builds the URL from Constant.digitalAddress and the account id, signs
 * the request with the stored token pair, and keeps the HTTP status in a field. onPostExecute then
 * passes the body and status to whichever listener the chosen constructor supplied. The second
 * constructor also carries four caller values that are never sent and are simply handed back to
 * the home listener with the response.
 */
package com.lorverio.babycare.Async.Patient;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DischargeCard extends AsyncTask<String, String, String> {
    String TAG = "Result";

    /**
     * OAuth access token and secret for signing; account_id goes into the URL path as given,
     * without encoding.
     */
    String token = null;
    String token_secret = null;
    String account_id = null;

    /**
     * Set only by the second constructor; these are not part of the request and are only echoed
     * back to the home listener.
     */
    String mrid = null;
    String doctoremail = null;
    String yesterdayweight = null;
    String todayweight = null;

    /**
     * Stays 0 when the request fails before a response arrives, so listeners get (null, 0) for a
     * failure.
     */
    int statusCode = 0;

    ProgressDialog progressDialog;
    Context context;

    /**
     * Sets only the plain listener; the home listener stays null, so onPostExecute notifies just
     * this one.
     */
    public DischargeCard(Context context, String token, String token_secret, String account_id, ProgressDialog progressDialog,
                         GetDischargeCardListener<String> setGetDischargeCardListener) {
        this.context = context;
        this.token = token;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.progressDialog = progressDialog;
        this.setGetDischargeCardListener = setGetDischargeCardListener;
    }

    public DischargeCard(Context context, String token, String token_secret, String account_id, ProgressDialog progressDialog, String mrid, String doctoremail, String yesterdayweight, String todayweight,
                         GetHomeDischargeCardListener<String> setGetHomeDischargeCardListener) {
        this.context = context;
        this.token = token;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.progressDialog = progressDialog;

        this.mrid = mrid;
        this.doctoremail = doctoremail;
        this.yesterdayweight = yesterdayweight;
        this.todayweight = todayweight;
        this.setGetHomeDischargeCardListener = setGetHomeDischargeCardListener;
    }

    @Override
    protected String doInBackground(String... params) {
        String responseReg = null;

        // For account id 42 this yields Constant.digitalAddress +
        // "accounts/42/discharge/pervious/pdf/".
        String dischardecardUrl = Constant.digitalAddress + "accounts/" + account_id + "/discharge/pervious/pdf/";

        try {
            OAuthConsumer oAuthconsumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");

            oAuthconsumer.setTokenWithSecret(token, token_secret);

            HttpGet httpGet = new HttpGet(dischardecardUrl);
            Log.d(TAG, "DischargeCard API = " + dischardecardUrl);

            // Headers must be set before sign(), which adds its own authorization data to the
            // request as it stands.
            httpGet.setHeader("response_format", "application/json");
            oAuthconsumer.sign(httpGet);

            DefaultHttpClient httpclient = new DefaultHttpClient();

            HttpResponse httpResponse = httpclient.execute(httpGet);

            statusCode = httpResponse.getStatusLine().getStatusCode();
            // The whole entity is read as a string and is returned unparsed.
            responseReg = EntityUtils.toString(httpResponse.getEntity());

            Log.d(TAG, "DischargeCard StatusCode = " + statusCode);

        } catch (IOException e) {
            // Each failure logs the message, hands the dialog to Constant.progressDialogDismiss
            // and leaves responseReg null.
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

        return responseReg;
    }

    GetDischargeCardListener<String> setGetDischargeCardListener;

    public interface GetDischargeCardListener<T> {
        public void onGetDischargeCardListener(T loginResponseReRetrieve, int loginStatusReRetrieve);
    }

    GetHomeDischargeCardListener<String> setGetHomeDischargeCardListener;

    public interface GetHomeDischargeCardListener<T> {
        public void onGetHomeDischargeCardListener(T loginResponseReRetrieve, int loginStatusReRetrieve,
                                                   T mrid, T doctoremail, T yesterdayweight, T todayweight);
    }

    /**
     * Runs on the UI thread after doInBackground; each listener that is non-null gets the same
     * result and statusCode.
     */
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (setGetDischargeCardListener != null) {
            setGetDischargeCardListener.onGetDischargeCardListener(result, statusCode);
        }

        if (setGetHomeDischargeCardListener != null) {
            setGetHomeDischargeCardListener.onGetHomeDischargeCardListener(result, statusCode, mrid, doctoremail, yesterdayweight, todayweight);
        }


    }

}
