/*
 * Posts a wallet debit for a subscription and, when the payment service reports success, starts
 * SubscriptionActivation. doInBackground builds the debit JSON, adds the Keytoken and Hash
 * headers, OAuth-signs the request, posts it to transact.php and keeps the HTTP status in
 * statusCode. onPostExecute parses the "wallet" array, stores the returned balance through
 * Constant and hands the same dialog and listener on to SubscriptionActivation. Other paths go
 * through callback, which dismisses the dialog and notifies the listener with empty values.
 */
package com.lorverio.babycare.Async.Payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Subscription.SubscriptionActivation;
import com.lorverio.babycare.Async.Subscription.SubscriptionAsyncTaskListener;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPayment extends AsyncTask<String, String, String> {

	Activity activity;
	DBManager dbManager;
	/**
	 * Activation needs token, tokenSecret, accountId, doctorEmail, subscriptionSettingId, feePaid,
	 * duration_in_days, doctorId and billNumber to be non-null; sha, mrNumber, planName and
	 * transactionId only feed the debit request.
	 */
	String token, tokenSecret, doctorEmail, feePaid, billNumber, transactionId, 
	planName, accountId, subscriptionSettingId, doctorId, duration_in_days, mrNumber,sha;

	int statusCode = 0;
	ProgressDialog progressDialog;
	SubscriptionAsyncTaskListener<String> subcriptionListener = null;

	public WalletPayment(Activity activity, DBManager dbManager,
			String token, String tokenSecret, String doctorEmail, String feePaid,
			String sha, 
			String mrNumber, String billNumber, String transactionId, String planName, 
			String accountId, String subscriptionSettingId, String doctorId, 
			String duration_in_days, ProgressDialog progressDialog, 
			SubscriptionAsyncTaskListener<String> subcriptionListener) {
		this.activity = activity;
		this.dbManager = dbManager;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.doctorEmail = doctorEmail;
		this.feePaid = feePaid;
		this.sha = sha;
		this.mrNumber = mrNumber;
		this.billNumber = billNumber;
		this.transactionId = transactionId;
		this.planName = planName;
		this.accountId = accountId;
		this.subscriptionSettingId = subscriptionSettingId;
		this.doctorId = doctorId;
		this.duration_in_days = duration_in_days;
		this.progressDialog = progressDialog;
		this.subcriptionListener = subcriptionListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (!activity.isFinishing()) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	protected String doInBackground(String... urls) {
		String outputstring = null;		
		try 
		{
			// Uses the default locale and time zone, so the date is sent as day-month-year with
			// two-digit day and month.
			SimpleDateFormat dateformat=new SimpleDateFormat("dd-MM-yyyy");

			JSONObject data=new JSONObject();
			data.put("type","11");
			data.put("amount", feePaid);
			// The same transactionId fills "timestamp" and, prefixed with "INV", both "transno"
			// and the message, so "1234" is sent as "INV1234".
			data.put("timestamp", transactionId);
			data.put("message","Amount debitted for subscription with "+planName+
					" against the patient ID "+mrNumber+" and your transaction id is INV"+transactionId);
			data.put("date",dateformat.format(new Date()));
			data.put("billno", billNumber);
			data.put("transno","INV"+transactionId);
			data.put("demail",doctorEmail);

			OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",	"YOUR_CONSUMER_SECRET");
			consumer.setTokenWithSecret(token, tokenSecret);

			Log.d(Constant.TAG, "WalletPayment API = "+Constant.paymentAddress+"transact.php");
			HttpPost postRequest = new HttpPost(Constant.paymentAddress+"transact.php");
			postRequest.setHeader("response_format", "application/json");
			postRequest.setHeader("Keytoken", "YOUR_KEY_TOKEN");
			// The caller-supplied sha is sent as given; nothing here computes or checks it.
			postRequest.setHeader("Hash", sha);

			Log.d(Constant.TAG, "WalletPayment Input = "+data.toString());
			StringEntity input = new StringEntity(data.toString());
			input.setContentType(new BasicHeader("Content-Type", "application/json"));
			postRequest.setEntity(input);

			consumer.sign(postRequest);		
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(postRequest);

			HttpEntity resEntity = response.getEntity();
			outputstring = EntityUtils.toString(resEntity);
			StatusLine statusLine = response.getStatusLine();
			statusCode = statusLine.getStatusCode();
			Log.d(Constant.TAG, "WalletPayment Status Code = "+statusCode);

		} catch (IOException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		} catch (OAuthMessageSignerException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		} catch (OAuthExpectationFailedException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		} catch (OAuthCommunicationException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		} catch (JSONException e) {
			Log.e(Constant.TAG, "" + e.getMessage());
		}

		return outputstring;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result != null) {
			Log.d(Constant.TAG, "WalletPayment Output = "+result);

			if (statusCode == 200) {
				try {
					JSONObject jsonobject = new JSONObject(result);
					// A missing "wallet" key or a non-array value throws JSONException, which
					// reaches callback with its message.
					JSONArray walletarray = jsonobject.getJSONArray("wallet");

					// Each entry is handled on its own: two successful entries start two
					// activations, and each failing entry triggers callback again. An empty array
					// runs neither, leaving the dialog and listener untouched.
					for (int j = 0; j < walletarray.length(); j++) {
						JSONObject walletobject = walletarray.getJSONObject(j);
						String success = walletobject.getString("success");
						// Only "1" counts as success; a numeric 1 also passes because getString
						// turns it into "1".
						if (success.contentEquals("1")) {

							if (subcriptionListener != null) {
								String transaction_no = walletobject.getString("transaction_no");
								String currentWalletAmount = walletobject.getString("amount");
								// The returned balance is written under "amount" through
								// Constant.datee's editor only when that is set, and is then
								// passed to Constant.amountUpdate with the account id.
								if(Constant.datee!=null){
									Constant.datecom = Constant.datee.edit();
									Constant.datecom.putString("amount", currentWalletAmount).commit();
								}
								Constant.amountUpdate(activity.getApplicationContext(), dbManager, currentWalletAmount, accountId);

								Log.d(Constant.TAG, "WalletPayment id = "+transaction_no);
								Log.d(Constant.TAG, "WalletPayment amount = "+currentWalletAmount);

								// A single null argument sends the flow to callback instead, so
								// activation never starts with incomplete data.
								if (activity != null && token != null &&
										tokenSecret != null && accountId != null &&
										progressDialog != null && doctorEmail != null &&
										subscriptionSettingId != null && feePaid != null &&
										currentWalletAmount != null && transaction_no != null &&
										duration_in_days != null && doctorId != null &&
										billNumber != null && subcriptionListener != null) {
									// From here the dialog and listener belong to
									// SubscriptionActivation; this task does not dismiss or notify
									// on the success path.
									new SubscriptionActivation(activity, token, tokenSecret,
											accountId, progressDialog, doctorEmail, subscriptionSettingId, 
											doctorId, feePaid, currentWalletAmount, transaction_no, 
											billNumber, duration_in_days, subcriptionListener).execute();
								} else {
									callback("");
								}
							} else {
								callback("");
							}
						} else {
							callback("");
						}
					}
				} catch (JSONException e) {
					callback("" + e.getMessage());
				}
			} else {
				callback("");
			}
		} else {
			callback("");
		}
	}

	/**
	 * The message is only logged; the listener receives ("", 0, "") every time, so it cannot tell
	 * a JSON error from a failed debit.
	 */
	private void callback(String message) {
		Log.e(Constant.TAG, "" + message);
		Constant.progressDialogDismiss(progressDialog, activity);
		if (subcriptionListener != null) {
			subcriptionListener.onSubscriptionCompleteListener("", 0, "");
		}
	}
}
