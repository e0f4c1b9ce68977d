/*
 * Records a completed subscription payment on the server in the background, then hands off to a
 * Subscription task if the payment was accepted. The constructor captures the OAuth token pair,
 * the payment details, the progress dialog and the listener. doInBackground builds a JSON body
 * from these values, signs it and POSTs it, and stores the HTTP status in a field for
 * onPostExecute to read. onPostExecute runs on the UI thread and treats only a 200 response whose
 * JSON status is "1" as success. Every other outcome reports ("", 0, amount) to the listener and
 * dismisses the dialog.
 */
package com.lorverio.babycare.Async.Subscription;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.text.SimpleDateFormat;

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
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionActivation extends AsyncTask<String, String, String> {

	Activity activity;

	/**
	 * amount is never sent in the request body; it is only echoed back to the listener on failure.
	 * accountId serves as both the URL path segment and the patient_email value.
	 */
	String amount, token, accountId, tokenSecret, doctorEmail, subscriptionSettingId, doctorId, feePaid, transactionId,
			billNumber, duration_in_days;

	/**
	 * The listener is called directly only on failure; on success it is passed into the
	 * Subscription task instead.
	 */
	SubscriptionAsyncTaskListener<String> subcriptionListener;

	/**
	 * doInBackground sets this from the response status line, and it stays 0 if no response
	 * arrives; onPostExecute reads it because it receives only the body.
	 */
	int statusCode = 0;

	/**
	 * This task never shows the dialog. It is dismissed here on failure, or passed on to
	 * Subscription on success.
	 */
	ProgressDialog progressDialog;

	public SubscriptionActivation(Activity activity, String token, String tokenSecret,
			String accountId, ProgressDialog progressDialog, String doctorEmail, String subscriptionSettingId,
			String doctorId, String feePaid, String amount, String transactionId, String billNumber,
			String duration_in_days,
			SubscriptionAsyncTaskListener<String> subcriptionListener) {
		
		this.activity = activity;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.accountId = accountId;
		this.progressDialog = progressDialog;
		this.doctorEmail = doctorEmail;
		this.subscriptionSettingId = subscriptionSettingId;
		this.doctorId = doctorId;
		this.feePaid = feePaid;
		this.amount = amount;
		this.transactionId = transactionId;
		this.billNumber = billNumber;
		this.duration_in_days = duration_in_days;
		this.subcriptionListener = subcriptionListener;

	}

	/**
	 * Returns the response body for any status code, or null when building, signing or sending the
	 * request throws one of the caught exceptions.
	 */
	protected String doInBackground(String... params) {
		String output = null;
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			JSONObject object = new JSONObject();
			object.put("doctor_email", doctorEmail);
			object.put("type", 1);
			// subscriptionSettingId and doctorId must be numeric strings. Integer.parseInt throws
			// NumberFormatException on a value such as "abc", and none of the catch blocks below
			// handles it.
			object.put("subscription_setting_id", Integer.parseInt(subscriptionSettingId));
			object.put("doctor_id", Integer.parseInt(doctorId));
			object.put("user_type", "patient");
			object.put("fee_paid", Float.parseFloat(feePaid));
			object.put("category", "subscription");
			// fee_paid and doctor_charges both come from feePaid; for example, "499.0" sends 499.0
			// in each, with discount fixed at 0.0.
			object.put("doctor_charges", Float.parseFloat(feePaid));
			object.put("description", "fee for subscription");
			object.put("patient_email", accountId);
			object.put("bill_no", billNumber);
			object.put("mode", "APP");
			object.put("transaction_id", transactionId);
			object.put("discount", 0.0);
			// duration_in_days is sent as the string it was given, unlike the ids parsed to
			// numbers above.
			object.put("duration_in_days", duration_in_days);

			OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
					"YOUR_CONSUMER_SECRET");
			consumer.setTokenWithSecret(token, tokenSecret);

			HttpPost post = new HttpPost(Constant.digitalAddress
					+ "accounts/" + accountId
					+ "/payment/subscription/payment/record/");

			Log.i(Constant.TAG,
					"SubscriptionActivation API = " + Constant.digitalAddress
					+ "accounts/" + accountId
					+ "/payment/subscription/payment/record/");
			Log.i(Constant.TAG, "SubscriptionActivation Input = "
					+ object.toString());

			StringEntity entity = new StringEntity(object.toString());
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			post.setEntity(entity);
			// Signing adds the OAuth authorization header to this request, so it must come after
			// the URL and entity are set and before execute.
			consumer.sign(post);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(post);
			statusCode = response.getStatusLine().getStatusCode();

			HttpEntity entity2 = response.getEntity();
			output = EntityUtils.toString(entity2);
			Log.i(Constant.TAG, "Subscription Activation Status Code = " + statusCode);

		} catch (IOException e) {
			// On any caught failure, output stays null, and onPostExecute sends null to the
			// listener's failure call.
			Log.e(Constant.TAG, "" + e.getMessage());
		} catch (OAuthMessageSignerException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		} catch (OAuthExpectationFailedException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		} catch (OAuthCommunicationException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		} catch (org.json.JSONException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		}
		return output;
	}

	@Override
	protected void onPostExecute(String string) {
		super.onPostExecute(string);

		if (string != null) {
			Log.i(Constant.TAG, "SubscriptionActivation Output = " + string);
			// A non-null body with any status other than 200 is logged above but never parsed.
			if (statusCode == 200) {

				try {

					JSONObject object = new JSONObject(string);
					if (object.has("status")) {
						String status = object.getString("status");
						if (status.contentEquals("1")) {
							// On success, the server's message is toasted and Subscription starts
							// with the application context and the same listener and dialog. A
							// missing "message" key throws JSONException, which is caught below
							// and sent to callback.
							Constant.setTextToast(
									object.getString("message"),
									activity);
							new Subscription(
									activity.getApplicationContext(), token,
									tokenSecret, accountId, progressDialog,
									subcriptionListener).execute();
										

						} else {
							// A "status" that is present but not "1", such as "0", counts as a
							// failure.
							callback("");
						}
					} else {
						callback("");
					}

				} catch (org.json.JSONException e) {
					// The exception text is only logged; the listener still receives an empty key.
					callback(""+e.getMessage());
				}

			} else {
				// Report the failed payment to the listener
				if (subcriptionListener != null) {
					subcriptionListener.onSubscriptionCompleteListener("", 0, amount);
				}
				Constant.progressDialogDismiss(progressDialog, activity);
			}
		} else {
			// Report the failed payment to the listener
			if (subcriptionListener != null) {
				subcriptionListener.onSubscriptionCompleteListener("", 0, amount);
			}
			Constant.progressDialogDismiss(progressDialog, activity);
		}
	}
	
	/**
	 * Failure path shared by the JSON cases: it logs the input, dismisses the dialog, then gives
	 * the listener an empty key, status 0 and the original amount.
	 */
	private void callback(String input) {
		Log.e(Constant.TAG, "" + input);
		Constant.progressDialogDismiss(progressDialog, activity);
		if (subcriptionListener != null) {
			subcriptionListener.onSubscriptionCompleteListener("", 0, amount);
		}
	}
}
