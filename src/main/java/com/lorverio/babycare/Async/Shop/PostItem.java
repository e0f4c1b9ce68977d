/*
 * Sends a JSON object as the body of an OAuth-signed POST on a background thread and reports the
 * HTTP status and reply text through one of three listener types. Each constructor sets exactly
 * one callback field, and onPostExecute calls the first non-null one in the order PostListener,
 * PostListListener, PostUpdateListListener. Only the third constructor can set booAllow. Only with
 * booAllow true does the task show the progress dialog before the request and dismiss it after a
 * failed one; otherwise the dialog is left to the caller and the listener.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostItem extends AsyncTask<String, String, String> {

    String TAG = "Result";
    PostListener<String> callbackListener;
    PostListListener<String> callbackPostListener;
    PostUpdateListListener<String> callbackPostUpdateListener;
    ProgressDialog progressDialog;
    Context context;
    /**
     * statusCode stays 0 if the request fails before a response arrives.
     */
    int statusCode = 0;
    String token_key = null, token_secret = null, api = null, apiType = null;
    int position = 0;
    boolean booAllow = false;
    ArrayList<ProductsModel> showList;
    /**
     * json must not be null: doInBackground calls toString on it, and a NullPointerException is
     * not among the exceptions caught there.
     */
    JSONObject json;

    /**
     * Used for PostListener, which gets position and showList back unchanged with the reply.
     */
    public PostItem(Context context, ProgressDialog progressDialog, int position, String apiType, ArrayList<ProductsModel> showList, String api, String token_key, String token_secret, JSONObject json, PostListener<String> callbackListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.position = position;
        this.apiType = apiType;
        this.showList = showList;
        this.api = api;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.json = json;
        this.callbackListener = callbackListener;
    }

    /**
     * With this constructor position stays 0 and showList null, and PostListListener receives
     * neither.
     */
    public PostItem(Context context, ProgressDialog progressDialog, String apiType, String api, String token_key, String token_secret, JSONObject json, PostListListener<String> callbackListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.apiType = apiType;
        this.api = api;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.json = json;
        this.callbackPostListener = callbackListener;
    }

    /**
     * allow decides whether this task shows and dismisses the dialog; position and showList are
     * stored, but PostUpdateListListener receives the context instead of them.
     */
    public PostItem(Context context, ProgressDialog progressDialog, boolean allow, int position, String apiType, ArrayList<ProductsModel> showList, String api, String token_key, String token_secret, JSONObject json, PostUpdateListListener<String> callbackPostUpdateListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.booAllow = allow;
        this.position = position;
        this.apiType = apiType;
        this.showList = showList;
        this.api = api;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.json = json;
        this.callbackPostUpdateListener = callbackPostUpdateListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (booAllow) {
            if (!progressDialog.isShowing()) {
                // When booAllow is true, context must be an Activity for this cast; the dialog is
                // not shown for a finishing Activity or when it is already showing.
                if (!((Activity) context).isFinishing()) {
                    progressDialog.show();
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... param) {
        String output = null;
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost request = new HttpPost(api);
            Log.d(TAG, apiType + " API = " + api);
            request.setHeader("response_format", "application/json");
            // The text is encoded as UTF-8, and this constructor labels the entity text/plain, so
            // the next lines replace the content type with application/json.
            StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
            Log.d(TAG, apiType + " Input = " + json.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            request.setEntity(se);
            // Signing comes after the URL, headers and entity are set, so the OAuth header is
            // added to the finished request.
            consumer.sign(request);
            HttpResponse response = httpclient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, apiType + " Status Code = " + statusCode);
            // output stays null if an exception is thrown before this line, including one thrown
            // while the entity is read.
            output = EntityUtils.toString(response.getEntity());
            Log.d(TAG, apiType + " Output = " + output);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            // The dialog is dismissed only when this task showed it, so a dialog the caller
            // manages is left alone.
            if (booAllow) {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
            if (booAllow) {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
            if (booAllow) {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
            if (booAllow) {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
        return output;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The else-if chain calls at most one listener; with none set, the result is dropped.
        if (callbackListener != null) {
            callbackListener.onPostListener(statusCode, apiType, position, result, progressDialog, showList);
        } else if (callbackPostListener != null) {
            callbackPostListener.onPostListener(statusCode, apiType, result, progressDialog);
        } else if (callbackPostUpdateListener != null) {
            callbackPostUpdateListener.onPostUpdateListener(statusCode, context, result, progressDialog);
        }
    }

    /**
     * The type parameter T covers apiType and response alike; this task supplies String for both.
     */
    public interface PostListener<T> {
        void onPostListener(int code, T apiType, int position, T response, ProgressDialog progressDialog, ArrayList<ProductsModel> showList);
    }

    public interface PostListListener<T> {
        void onPostListener(int code, T apiType, T response, ProgressDialog progressDialog);
    }

    public interface PostUpdateListListener<T> {
        void onPostUpdateListener(int code, Context context, T response, ProgressDialog progressDialog);
    }
}
