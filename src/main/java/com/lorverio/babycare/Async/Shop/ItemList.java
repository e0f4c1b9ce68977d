/*
 * Runs one OAuth-signed GET on a background thread and returns the raw response body, with the
 * HTTP status, to a listener on the UI thread. The item, position, showList and dialog given to
 * the constructor play no part in the request. They are carried unchanged to ItemListAsyncListener
 * so the caller can tie the reply to the row that asked for it. doInBackground stores the status
 * in the statusCode field, which onPostExecute reads after the background work ends.
 */
package com.lorverio.babycare.Async.Shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.AdapterLogger.ProductsModel;
import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.util.ArrayList;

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

public class ItemList extends AsyncTask<String, String, String> {

    String TAG = "Result";
    ItemListAsyncListener<String> callbackListener;
    ProgressDialog progressDialog;
    Context context;
    /**
     * statusCode keeps 0 when the request fails before a response arrives, so the listener then
     * sees 0 together with a null result.
     */
    int statusCode = 0, position = 0;
    String token_key = null, token_secret = null, api = null, apiType = null, item = null;
    ArrayList<ProductsModel> showList;

    /**
     * api is used unchanged as the whole request URL; token_key and token_secret are the OAuth
     * access token pair used to sign it.
     */
    public ItemList(String item, int position, Context context, ProgressDialog progressDialog, String apiType, ArrayList<ProductsModel> showList, String api, String token_key, String token_secret, ItemListAsyncListener<String> callbackListener) {
        this.item = item;
        this.position = position;
        this.context = context;
        this.progressDialog = progressDialog;
        this.apiType = apiType;
        this.showList = showList;
        this.api = api;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.callbackListener = callbackListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!progressDialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
            }
        }
    }

    @Override
    protected String doInBackground(String... param) {
        String output = null;
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            // The token pair must be set before sign, which writes the OAuth Authorization header
            // from the consumer's keys and token.
            consumer.setTokenWithSecret(token_key, token_secret);

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(api);
            Log.d(TAG, apiType + "  API = " + api);
            request.setHeader("response_format", "application/json");
            consumer.sign(request);
            HttpResponse response = httpclient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            // Reading the entity consumes it; the text is decoded with the charset the response
            // declares, or ISO-8859-1 when it declares none.
            output = EntityUtils.toString(response.getEntity());
            Log.d(TAG, apiType + " StatusCode = " + statusCode);
            Log.d(TAG, apiType + " Output = " + output);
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
        return output;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(TAG, "RESULT = " + result);
        // Without a listener the result is only logged.
        if (callbackListener != null) {
            callbackListener.onItemListAsyncListener(item, position, statusCode, apiType, result, progressDialog, showList);
        }
    }

    public interface ItemListAsyncListener<T> {
        void onItemListAsyncListener(T item, int position, int code, T apiType, T response, ProgressDialog progressDialog, ArrayList<ProductsModel> showList);
    }
}
