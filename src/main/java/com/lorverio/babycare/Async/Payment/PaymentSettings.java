/*
 * Fetches a doctor's payment settings for an account in the background and logs the charges it
 * finds for two consultation modules. doInBackground decodes the email and account id, posts an
 * OAuth-signed JSON body and keeps the HTTP status in statusCode. onPostExecute then reads that
 * field together with the returned body. No dialog is shown here, and the caller's dialog is
 * passed to Constant.progressDialogDismiss only on a caught exception.
 */
package com.lorverio.babycare.Async.Payment;

import android.app.ProgressDialog;
import android.content.Context;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSettings extends AsyncTask<String, String, String> {

	Context context = null;
	String token_key = null;
	String token_secret = null;
	String account_id=null;
	String doctorEmail=null;
	String TAG = "Result";
	/**
	 * Stays 0 until a response arrives. A non-null result implies it was set, because the body is
	 * read and the status taken with no throwing step between them.
	 */
	int statusCode=0;

	ProgressDialog progressDialog;

	public PaymentSettings(Context context, String token,
			String account_secret,String account_id, String doctorEmail, ProgressDialog progressDialog) {
		this.context = context;
		this.token_key = token;
		this.token_secret = account_secret;
		this.account_id = account_id;
		this.doctorEmail = doctorEmail;
		this.progressDialog = progressDialog;
	}

	@Override
	protected String doInBackground(String... params) {
		String output = null;
		try {
			OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
					"YOUR_CONSUMER_SECRET");
			// The consumer credentials are fixed; the user's token and secret from the constructor
			// complete the OAuth pair used to sign the request.
			consumer.setTokenWithSecret(token_key, token_secret);
			
			doctorEmail = URLDecoder.decode(doctorEmail, "UTF-8");
			account_id = URLDecoder.decode(account_id, "UTF-8");
			
			JSONObject data=new JSONObject();
			data.put("type", "patient");
			data.put("doctor_email", doctorEmail);

			String uri = Constant.digitalAddress + "accounts/" + account_id+ "/payment/settings/get/mobile/";

			HttpPost postRequest = new HttpPost(uri);
			Log.d(TAG, "Payment Settings API = "+uri);
			// Signing runs before the JSON entity is attached, so the body is not yet on the
			// request when the signature is computed.
			consumer.sign(postRequest);
			StringEntity input = new StringEntity(data.toString());
			Log.d(TAG, "Payment Settings Input = "+data.toString());
			input.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			postRequest.setEntity(input);
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(postRequest);
			
			HttpEntity resEntity = response.getEntity();
			// The whole body is read into one string; output stays null on any caught exception,
			// and onPostExecute then does nothing.
			output = EntityUtils.toString(resEntity);
			
			StatusLine statusLine = response.getStatusLine();
			statusCode = statusLine.getStatusCode();
			Log.d(TAG, "Payment Settings Status Code = "+statusCode);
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
		return output;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(result != null)
		{
			Log.d(TAG, "Payment Settings Output = "+result);
			
			// Only a 200 body is parsed; any other status is logged above and otherwise ignored,
			// leaving the dialog as it is.
			if(statusCode == 200)
			{
				try {
					// The body must be a JSON array; an object or plain text raises JSONException
					// and goes to the handler below.
					JSONArray jArray =  new JSONArray(result);
					Log.d(TAG, ""+jArray.length());
					if(jArray.length() > 0)
					{
						for(int i=0; i<jArray.length(); i++)
						{
							JSONObject jObj = jArray.getJSONObject(i);
							// Entries without "module" are skipped, and so is a match without
							// "doctor_charge"; e.g.
							// {"module":"video_call_consultation","doctor_charge":"300"} logs
							// "Video_Call_Consultation Pay = 300".
							if(jObj.has("module"))
							{
								if((jObj.getString("module")).equals("emergency_video_call_consultation") && jObj.has("doctor_charge"))
								{
									String amount = jObj.getString("doctor_charge");
									Log.d(TAG, "Emergency_Video_Call_Consultation Pay = "+amount);
								}
								
								
								if((jObj.getString("module")).equals("video_call_consultation") && jObj.has("doctor_charge"))
								{
									String amount = jObj.getString("doctor_charge");
									Log.d(TAG, "Video_Call_Consultation Pay = "+amount);
								}
							}
						}						
					}	
				} catch (JSONException e) {
					Log.e(TAG, "" + e.getMessage());
					Constant.progressDialogDismiss(progressDialog, context);
				}				
			}	
		}
	}

	public interface PaymentSettingsListener<String> {
		void onPaymentSettingsListener(String status, int statusCode);
	}

}
