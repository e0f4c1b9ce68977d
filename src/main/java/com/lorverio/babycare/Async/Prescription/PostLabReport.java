/*
 * Submits lab result attachments for one overview and doctor to the account's op_review lab_result
 * endpoint. doInBackground wraps the caller's JSONArray in a nested lab_results object, signs the
 * POST with OAuth, stores the HTTP status in statusCode and returns the response text.
 * onPostExecute forwards both to the optional listener. Any caught failure, including one while
 * building the JSON, is logged and passed with the dialog to Constant.progressDialogDismiss; it
 * leaves a null result and a status of 0, or the status already read.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostLabReport extends AsyncTask<String, String, String> {

	Context context;
	ProgressDialog progressDialog;
	/**
	 * Sent as the attachments value exactly as given; its items are not inspected here.
	 */
	JSONArray jsonArray = null;
	String token = null;
	String token_secret = null;
	String accountId = null;
	String overViewId = null;
	String doctorId = null;
	int statusCode = 0;
	String TAG = "Result";
	/**
	 * May be null, in which case onPostExecute skips the callback.
	 */
	PostLabReportListener<String> onPostLabReportListener = null;

	public PostLabReport(Context context, ProgressDialog progressDialog, String token, String token_secret, String accountId, String overViewId, String doctorId, JSONArray jsonArray, PostLabReportListener<String> onPostLabReportListener) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.token = token;
		this.token_secret = token_secret;
		this.accountId = accountId;
		this.overViewId = overViewId;
		this.doctorId = doctorId;
		this.jsonArray = jsonArray;
		this.onPostLabReportListener = onPostLabReportListener;
	}

	public interface PostLabReportListener<T> {
		public void onPostLabReportListenerListener(T result, int statusCode);
	}

	@Override
	protected String doInBackground(String... params) {

		String result = null;

		try {
			OAuthConsumer consumer;
			consumer = new CommonsHttpOAuthConsumer(
					"chrome", "chrome");

			consumer.setTokenWithSecret(token, token_secret);

			HttpResponse response;
			// The path ends in a slash; for accountId "5" it is
			// "accounts/5/doctor/op_review/lab_result/" after Constant.digitalAddress.
			String HospitalUrl = Constant.digitalAddress +"accounts/" +accountId+"/doctor/op_review/lab_result/" ;
			HttpPost httpPost = new HttpPost(HospitalUrl);

			Log.d(TAG, "Post LabReport API = "+HospitalUrl);

			// With doctor "9", overview "12" and array [a,b], the body becomes
			// {"lab_results":{"doctor_id":"9","overview_id":"12","attachments":[a,b]}}, though key
			// order may differ.
			JSONObject json = new JSONObject();
			JSONObject j = new JSONObject();;
			j.put("doctor_id",doctorId);
			j.put("overview_id",overViewId);
			j.put("attachments",jsonArray);

			json.put("lab_results", j);

			Log.d(TAG, "Post LabReport Input = "+json.toString());

			// Encoded as UTF-8; unlike the create and delete tasks, no Content-Type header is set
			// on this entity.
			httpPost.setEntity(new StringEntity(json.toString(),  "UTF-8"));
			// Make the call for sign this request with the given token
			consumer.sign(httpPost);

			// try to fetch the response
			response = new DefaultHttpClient().execute(httpPost);

			HttpEntity responseHttpEntity = response.getEntity();

			// Read before the body, so a failure while reading the body still leaves the real
			// status here.
			statusCode = response.getStatusLine().getStatusCode();

			Log.d(TAG, "Post LabReport StatusCode = "+ response.getStatusLine().getStatusCode());

			result = EntityUtils.toString(responseHttpEntity);

			Log.d(TAG, "Post LabReport Output = "+result);

		} catch (IOException e) {
			Log.e(TAG,""+e.getMessage());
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
		} catch (JSONException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog, context);
		}


		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if(onPostLabReportListener!=null) {
			onPostLabReportListener.onPostLabReportListenerListener(result, statusCode);
		}

	}

}
