/*
 * Posts a caller-built JSON object to the account's create-lab-report endpoint on a background
 * thread and signs the request with OAuth using the caller's token and secret. It then hands the
 * raw response text and HTTP status to up to two callbacks on the UI thread. doInBackground stores
 * the status in the statusCode field and returns the body; onPostExecute reads both and calls each
 * listener that is not null. On any caught network or signing failure the body is null, statusCode
 * keeps 0, and the progress dialog is passed to Constant.progressDialogDismiss before the
 * listeners still run.
 */
package com.lorverio.babycare.Async.Prescription;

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
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CreateLabReport extends AsyncTask<String, String, String>{

	Context context;
	ProgressDialog progressDialog;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays 0 when no response was
	 * received, which sets a failed call apart from any real HTTP status.
	 */
	int statusCode = 0;
	String TAG = "Result";
	String token_key = null;
	String token_secret = null;
	String account_id  = null;
	CreatingRoomListener<String> createRoomListener;
	CreatingRoomMainListener<String> createRoomMainListener;
	JSONObject json;

	public CreateLabReport(Context context, ProgressDialog progressDialog, String token_key, String token_secret, String account_id, JSONObject json, CreatingRoomListener<String> createRoomListener, CreatingRoomMainListener<String> createRoomMainListener) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.token_key = token_key;
		this.token_secret = token_secret;
		this.account_id = account_id;
		this.json = json;
		this.createRoomListener = createRoomListener;
		this.createRoomMainListener = createRoomMainListener;
		
	}

	/**
	 * Both callbacks receive the same body and status, and either one may be null.
	 */
	public interface CreatingRoomListener<T> {
		public void onCreatingRoomListener(T result, int statusCode);
	}

	public interface CreatingRoomMainListener<T> {
		public void onCreatingRoomMainListener(T result, int statusCode);
	}

	@Override
	protected String doInBackground(String... params) {

		String all_data = null;
		OAuthConsumer consumer;

		try {

			// The consumer key and secret are fixed strings; only the access token and its secret
			// change from call to call.
			consumer = new CommonsHttpOAuthConsumer(
					"chrome", "chrome");

			consumer.setTokenWithSecret(token_key, token_secret);

			HttpResponse response;

			// For account_id "42" this yields Constant.digitalAddress followed by
			// "accounts/42/doctor/create/lab/report"; account_id is concatenated as is.
			String HospitalUrl = Constant.digitalAddress +"accounts/" +account_id+"/doctor/create/lab/report" ;

			HttpPost httpPost = new HttpPost(HospitalUrl);

			Log.d(TAG, "CreateLabReport API ="+HospitalUrl);

			httpPost.setHeader("response_format",
			"application/json");
			// The caller's JSON is sent as UTF-8 text; json must be non-null, because toString is
			// called before the request is built and that exception is not among those caught.
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");

			Log.d(TAG, "CreateLabReport Input ="+json.toString());
			entity.setContentType(new BasicHeader(
					"Content-Type", "application/json"));

			// set the HttpPost entity
			httpPost.setEntity(entity);

			// Signing comes after the URL, headers and body are set, so the OAuth parameters are
			// added to the finished request.
			consumer.sign(httpPost);

			// try to fetch the response
			response = new DefaultHttpClient().execute(httpPost);
			// The body is read before the status line; both come from the same response.
			all_data = EntityUtils.toString(response.getEntity());
			StatusLine stat = response.getStatusLine();
			statusCode = stat.getStatusCode();
			Log.d(TAG, "Creating Room StatusCode = "+all_data);

		} catch (IOException e) {
			Log.e(TAG,""+e.getMessage());
			// The dialog is handed off here only on failure; on success this task does not touch
			// it.
			Constant.progressDialogDismiss(progressDialog, context);
		}catch (OAuthMessageSignerException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog, context);
		} catch (OAuthExpectationFailedException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog, context);
		} catch (OAuthCommunicationException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog, context);
		}

		return all_data;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Each listener is optional and a null one is skipped; after a failure both receive null
		// and 0.
		if(createRoomListener!=null)
			createRoomListener.onCreatingRoomListener(result, statusCode);
		if(createRoomMainListener!=null)
			createRoomMainListener.onCreatingRoomMainListener(result, statusCode);
		
	}

}
