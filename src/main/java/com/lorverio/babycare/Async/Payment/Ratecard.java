/*
 * Requests the payment settings for an account and the selected doctor in the background and hands
 * the raw outcome to a RatecardListener. onPreExecute shows the shared dialog. doInBackground
 * decodes the inputs, posts an OAuth-signed JSON body and records the HTTP status. onPostExecute
 * forwards status, body and dialog without parsing them. Closing the dialog after a response is
 * left to the listener; this task passes it to Constant.progressDialogDismiss only on a caught
 * exception.
 */
package com.lorverio.babycare.Async.Payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.net.URLDecoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Ratecard extends AsyncTask<String, String, String> {

	String TAG = "Result";
	String token = null;
	String token_secret = null;
	String doctorEmail=null;
	String account_id=null;
	Activity context = null;
	int statusCode=0;
	RatecardListener ratecardListener;
	ProgressDialog progressDialog;

	public Ratecard(Activity context, ProgressDialog progressDialog, String token,
			String account_secret, String doctorEmail, String account_id, RatecardListener ratecardListener) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.token = token;
		this.token_secret = account_secret;
		this.doctorEmail = doctorEmail;
		this.account_id = account_id;
		this.ratecardListener = ratecardListener;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown only while the activity is not finishing and only if it is not
		// already up, so a dialog shared with another task is not shown twice.
		if (!context.isFinishing()) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String output = null;
		try {			
			OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
			consumer.setTokenWithSecret(token, token_secret);

			doctorEmail = URLDecoder.decode(doctorEmail, "UTF-8");
			account_id = URLDecoder.decode(account_id, "UTF-8");

			JSONObject data=new JSONObject();
			data.put("type", "patient");

			data.put("doctor_email", doctorEmail);
			// The selected doctor id must be a decimal integer string: "42" is sent as the number
			// 42, while a non-numeric value throws NumberFormatException, which none of the
			// handlers below catch.
			data.put("doctor_id", Integer.parseInt(Constant.getSelectedDoctorId(context)));

			Log.i(TAG, "Ratecard Input = " + data);

			String uri = Constant.digitalAddress+"accounts/"+account_id+"/payment/settings/get/mobile/";	
			HttpPost postRequest = new HttpPost(uri);
			Log.i(TAG, "Ratecard API = " + uri);
			consumer.sign(postRequest);	
			StringEntity input = new StringEntity(data.toString());
			input.setContentType(new BasicHeader("Content-Type", "application/json"));
			postRequest.setEntity(input);

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(postRequest);	
			HttpEntity resEntity = response.getEntity();
			output = EntityUtils.toString(resEntity);
			StatusLine statusLine = response.getStatusLine();
			statusCode = statusLine.getStatusCode();

			Log.i(TAG, "Ratecard StatusCode = "+statusCode);		 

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
		} catch (JSONException e) {
			Log.e(TAG, "" + e.getMessage());
			Constant.progressDialogDismiss(progressDialog, context);
		}
		// On any caught exception this is null and statusCode is still 0, so the listener receives
		// (0, null, dialog).
		return output;
	}
	
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// Called for success and failure alike, so the listener must check statusCode and a null
		// response itself.
		ratecardListener.onRatecardListener(statusCode, result, progressDialog);
	}
}
