/*
 * Fetches survey data for one account between fromDate and toDate with an OAuth-signed GET. The
 * account_id is used both as a path segment and as the patient_email query value. onPreExecute
 * shows the progress dialog, and doInBackground returns the raw response body. onPostExecute
 * passes that body with the HTTP status to the listener. On any caught failure the body is null
 * and the status stays at its last value, 0 unless a response arrived.
 */
package com.lorverio.babycare.Async.Employee;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class GetDataRange extends AsyncTask<String, String, String> {
	
	/**
	 * Set on the worker thread when a response arrives; the listener reads it on the main thread
	 * after doInBackground returns.
	 */
	int statusCode = 0;
    String TAG = "Result";
    Context context = null;
    ProgressDialog progressDialog = null;
    String token_key = null, token_secret = null, account_id = null, fromDate = null, toDate = null;
    JSONArray array = null;
    SetGetDataRange<String> setSetGetDataRangeStatusListener = null;

    public GetDataRange(Context context, String token_key, String token_secret, String account_id, String fromDate, String toDate,
                        ProgressDialog progressDialog, SetGetDataRange<String> setSetGetDataRangeStatusListener) {

        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.progressDialog = progressDialog;
        this.setSetGetDataRangeStatusListener = setSetGetDataRangeStatusListener;
    }

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!progressDialog.isShowing()) {
            // Showing a dialog for a finishing activity is skipped; context must be an Activity
            // for this cast.
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }
    }

	@Override
	protected String doInBackground(String... params) {

		String responseBody = null;
		try {

			OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                    "CONSUMER_KEY", "CONSUMER_SECRET");
			consumer.setTokenWithSecret(token_key, token_secret);

			// Values are joined without URL encoding, so fromDate, toDate and account_id must
			// already be safe to place in a query string.
			String url = Constant.digitalAddress + "accounts/" + account_id +"/doctor/get/helvital/survey/?from_date=" + fromDate + "&to_date=" + toDate + "&patient_email=" + account_id;
			HttpGet getRequest = new HttpGet(url);
			Log.d(TAG, "GetDataRange API = " + url);
		 
		    //add request header
			getRequest.setHeader("response_format", "application/json");
			// Signs the GET using the token pair set above; the response_format header is added
			// before signing so it goes out with the signed request.
			consumer.sign(getRequest);
	        
			HttpResponse response = new DefaultHttpClient().execute(getRequest);

		    HttpEntity entity = response.getEntity();
		    statusCode = response.getStatusLine().getStatusCode();
		    // The body is read before the status is logged; an exception while reading leaves
		    // responseBody null even though statusCode was already set.
		    responseBody = EntityUtils.toString(entity);
		    Log.d(TAG,"GetDataRange StatusCode = "+statusCode);

		} catch (IOException e) {
			Log.e(TAG,""+e.getMessage());
			// Each failure type is handled the same way: log the message and dismiss the dialog
			// from the worker thread.
			Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthMessageSignerException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthExpectationFailedException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog,context);
        } catch (OAuthCommunicationException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog,context);
		}
		return responseBody;
	}
	
	@Override
    protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener is optional; when it is null the fetched result is discarded.
		if(setSetGetDataRangeStatusListener != null)
			setSetGetDataRangeStatusListener.onSetGetDataRangeStatusListener(result, statusCode);
    }

	public interface SetGetDataRange<T> {
		public void onSetGetDataRangeStatusListener(T result, int statusCode);
	}

}
