/*
 * Requests the category settings for one doctor on a background AsyncTask, as an OAuth-signed HTTP
 * GET. The doctor id goes into the query string, and the account id goes into the URL path.
 * onPostExecute hands the raw response body and the HTTP status to the listener. It also passes
 * back the caller's booAllow flag unchanged, so the caller can tell which request a reply belongs
 * to. Failures are only logged and leave the result null and the status 0.
 */
package com.lorverio.babycare.Async.Patient;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetCategory extends AsyncTask<String, String, String> {
    String TAG = "Result";

    String token = null;
    String token_secret = null;
    String account_id = null;
    String doctor_id = null;

    int statusCode = 0;
    Context context;
    /**
     * Not used in the request; carried through unchanged to the listener's allowAccess argument.
     */
    boolean booAllow;

    public GetCategory(Context context, boolean booAllow, String token, String token_secret, String account_id, String doctor_id,
                       GetCategoryListener<String> setGetCategoryStatusListener) {
        this.context = context;
        this.booAllow = booAllow;
        this.token = token;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctor_id = doctor_id;

        this.setGetCategoryStatusListener = setGetCategoryStatusListener;
    }

    GetCategoryListener<String> setGetCategoryStatusListener;

    /**
     * Called once per run with the raw body (null on failure), the HTTP status (0 if none) and the
     * booAllow flag.
     */
    public interface GetCategoryListener<T> {
        public void onGetCategoryListener(T result, int status, boolean allowAccess);
    }

    @Override
    protected String doInBackground(String... params) {
        String strResultResponse = null;

        try {
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("doctor_id", doctor_id));
            // With doctor_id "7" this gives "doctor_id=7"; a null doctor_id still adds the key to
            // the query.
            String paramString = URLEncodedUtils.format(valuePairs, "utf-8");

            OAuthConsumer consumerInstance = new CommonsHttpOAuthConsumer(
                    "CONSUMER_KEY", "CONSUMER_SECRET");
            consumerInstance.setTokenWithSecret(token, token_secret);
            String url = Constant.digitalAddress + "accounts/" + account_id
                    + "/profile/get/category/setting/?" + paramString;

            HttpGet httpGet = new HttpGet(url);
            Log.d(TAG, "GetCategory API = " + url);
            httpGet.setHeader("response_format", "application/json");
            // Signs after the URL, including its query, and the header are fixed, so they are
            // covered by the signature state.
            consumerInstance.sign(httpGet);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Read before the body, so a failure while reading the body still leaves a real status
            // but a null result.
            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "GetCategory Status Code = " + statusCode);
            strResultResponse = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "GetCategory Result = " + strResultResponse);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return strResultResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Without a listener the response is dropped; onPostExecute runs on the UI thread.
        if (setGetCategoryStatusListener != null)
            setGetCategoryStatusListener.onGetCategoryListener(result, statusCode, booAllow);
    }
}
