/*
 * Loads the account's lab list filtered to one doctor with an OAuth-signed GET and returns the raw
 * response text and HTTP status to a single UI-thread listener. The status is stored in statusCode
 * in doInBackground and read in onPostExecute. Caught failures are logged and yield a null body,
 * with statusCode left at 0, or at the real status if only the body read failed.
 */
package com.lorverio.babycare.Async.Prescription;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetMasterLabReport extends AsyncTask<String, String, String> {

	Context context;
	String token_key = null;
	String token_secret = null;
	String account_id = null;
	/**
	 * Used only as a query value; a null id is appended as the text "null".
	 */
	String doctor_id = null;
	int statusCode = 0;
	String TAG = "Result";
	MasterLabReprotStatusListener<String> masterLabReportStatusListener;

	public GetMasterLabReport(Context context, String token_key, String token_secret, String account_id, String doctor_id, MasterLabReprotStatusListener<String> masterLabReportStatusListener) {
		this.context = context;
		this.token_key = token_key;
		this.token_secret = token_secret;
		this.account_id = account_id;
		this.doctor_id = doctor_id;
		this.masterLabReportStatusListener = masterLabReportStatusListener;
	}

	public interface MasterLabReprotStatusListener<T> {
		public void onMasterLabReprotStatusListener(T result, int statusCode);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {

			OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
					"chrome", "chrome");
			consumer.setTokenWithSecret(token_key, token_secret);

			HttpResponse res;
			// For account "3" and doctor "9" this becomes Constant.digitalAddress +
			// "accounts/3/doctor/lab/?filter_option=all&doctor_id=9"; both values are concatenated
			// without URL encoding.
			String HospitalUrl = Constant.digitalAddress +"accounts/"+account_id+"/doctor/lab/?filter_option=all&doctor_id="+doctor_id;
			HttpGet httpGet = new HttpGet(HospitalUrl);
			Log.d(Constant.TAG, "MasterLabReport API = "+HospitalUrl);
			httpGet.setHeader("response_format",
			"application/json");
			consumer.sign(httpGet);
			res = new DefaultHttpClient().execute(httpGet);
			// The status is read before the body, so it survives an IOException while the body is
			// read.
			statusCode = res.getStatusLine().getStatusCode();
			result = EntityUtils.toString(res.getEntity());
			Log.d(TAG, "MasterLabReport StatusCode = "+result);

		} catch (IOException e) {
			Log.e(TAG,""+e.getMessage());
		} catch (OAuthMessageSignerException e) {
			Log.e(TAG,""+e.getMessage());
		} catch (OAuthExpectationFailedException e) {
			Log.e(TAG,""+e.getMessage());
		} catch (OAuthCommunicationException e) {
			Log.e(TAG,""+e.getMessage());
		} 

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// No null check is made, so the listener is required.
		masterLabReportStatusListener.onMasterLabReprotStatusListener(result, statusCode);
	}

}
