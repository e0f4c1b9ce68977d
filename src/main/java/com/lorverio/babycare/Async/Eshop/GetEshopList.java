/*
 * Runs one OAuth-signed HTTP GET off the main thread and hands the response body and HTTP status
 * back on the UI thread. The constructor captures the credentials, the path and query pieces and
 * an optional listener. doInBackground builds the URL, signs and executes the request, and stores
 * the status in a field. onPostExecute then passes that status and the returned body to the
 * listener. If the request fails before a response arrives, the body is null and the status stays
 * 0.
 */
package com.lorverio.babycare.Async.Eshop;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetEshopList extends AsyncTask<String, String, String> {

    /**
     * Written in doInBackground and read in onPostExecute; it stays 0 when no response was
     * received, so a status of 0 separates failures to connect or sign from HTTP error codes.
     */
    int statusCode = 0;

    /**
     * type only labels the log lines, so one class can serve several list requests.
     */
    String TAG = "Result", type = null, account_id = null, token = null, token_secret = null, apiString = null, paramString = null;

    Context context;

    public interface GetEshopListListener<T> {
        void onGetEshopListListener(T result, int statusCode);
    }

    GetEshopListListener<String> setGetEshopListListener;

    public GetEshopList(Context context, String type, String token, String token_secret, String account_id, String apiString, String paramString, GetEshopListListener<String> getEshopListListener) {
        this.context = context;
        this.type = type;
        this.token = token;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.apiString = apiString;
        this.paramString = paramString;
        this.setGetEshopListListener = getEshopListListener;
    }

    @Override
    protected String doInBackground(String... params) {

        String res = null;

        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token, token_secret);

            // Example: account_id "42", apiString "/products" and paramString "page=1" give
            // Constant.digitalAddress + "accounts/42/products?page=1"; the "?" is always appended,
            // even when paramString is empty.
            String APIString = Constant.digitalAddress + "accounts/" + account_id + apiString + "?" + paramString;
            HttpGet request = new HttpGet(APIString);

            Log.d(TAG, type + " API = " + APIString);

            request.setHeader("response_format", "application/json");

            // The signature is computed from the final request, so this must follow URL and header
            // setup and precede execute.
            consumer.sign(request);

            HttpClient client = new DefaultHttpClient();

            HttpResponse response = client.execute(request);

            statusCode = response.getStatusLine().getStatusCode();

            Log.d(TAG, type + " Status Code = " + statusCode);

            // The body is read whatever the status code, so error responses also reach the
            // listener as text.
            res = EntityUtils.toString(response.getEntity());

            Log.d(TAG, type + " Result = " + res);

        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        // Null after any caught exception; statusCode may still hold a value if the failure came
        // after the response arrived.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);
        // The listener is optional; with none, the result is discarded.
        if (setGetEshopListListener != null) {
            setGetEshopListListener.onGetEshopListListener(res, statusCode);
        }
    }
}
