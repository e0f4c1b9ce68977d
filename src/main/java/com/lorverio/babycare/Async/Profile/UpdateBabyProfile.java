/*
 * Sends the finished demographics text as an OAuth-signed HTTP PUT to the record's demographics
 * address, built from recordId. The request runs in doInBackground, which records the status code
 * in a field for onPostExecute. Only a 200 reply whose body contains neither "<h" nor "error"
 * counts as success, and it reports to whichever listener fields are non-null. Every other outcome
 * dismisses the progress dialog. On success, this class does not dismiss the dialog itself.
 */
package com.lorverio.babycare.Async.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.mhdb.DBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UpdateBabyProfile extends AsyncTask<String, String, String> {


	String token;
	String tokenSecret;
	Context context;
	ProgressDialog progressDialog;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays 0 when no reply arrives.
	 */
	int statusCode = 0;
	String data;
	String recordId;
	/**
	 * Each constructor sets just one of editCallback, callback and syncdata.
	 */
	BabyEditAsyncTaskListener<String> editCallback;
	DBManager dbManager;
	BabyAsyncTaskListener<String> callback;
	String output;
	Syncdata<String> syncdata;
	ArrayList<HashMap<String, String>> babyrowList;
	boolean booMultiPatient;
	int position = 0;

	/**
	 * The two overloads differ only in listener type, and the parameters are raw types, so the
	 * argument's declared type picks the overload.
	 */
	public UpdateBabyProfile(Context context, String token,
							 String tokenSecret, String recordId, String data,
							 ProgressDialog progressDialog, BabyEditAsyncTaskListener callback,
							 DBManager dbManager) {
		this.context = context;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.recordId = recordId;
		this.data = data;
		this.progressDialog = progressDialog;
		this.editCallback = callback;
		this.dbManager = dbManager;
	}

	public UpdateBabyProfile(Context context, String token,
							 String tokenSecret, String recordId, String data,
							 ProgressDialog progressDialog, BabyAsyncTaskListener callback,
							 DBManager dbManager) {
		this.context = context;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.recordId = recordId;
		this.data = data;
		this.progressDialog = progressDialog;
		this.callback = callback;
		this.dbManager = dbManager;
	}

	/**
	 * output, position, babyrowList and booMultiPatient are not used for the request; they are
	 * handed back through onSyncDataTaskComplete.
	 */
	public UpdateBabyProfile(String output, int position, Context context, String token,
							 String tokenSecret, String recordId, String data,
							 ProgressDialog progressDialog, Syncdata syncdata,
							 DBManager dbManager, ArrayList<HashMap<String, String>> babyrowList,
							 boolean booMultiPatient) {
		this.output = output;
		this.position = position;
		this.context = context;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.recordId = recordId;
		this.data = data;
		this.progressDialog = progressDialog;
		this.syncdata = syncdata;
		this.dbManager = dbManager;
		this.booMultiPatient = booMultiPatient;
		this.babyrowList = babyrowList;
	}

	@Override
	protected String doInBackground(String... args) {

		OAuthConsumer consumer;
		HttpPut put;
		HttpResponse response ;
		String result = null;
		try {
			// The app's consumer key and secret are combined with the user's token; consumer.sign
			// must run after the URL and entity are set and before execute.
			consumer = new CommonsHttpOAuthConsumer(
					APICalls.consumerkey, APICalls.consumerSecret);
			consumer.setTokenWithSecret(token, tokenSecret);
			// The URL is three concatenated parts, with recordId inserted as given.
			put = new HttpPut(APICalls.addressRecordId
					+ recordId + APICalls.demoGraphics);
			Log.d(TagName.TAG, TagName.UpdateBabyProfileAPI + APICalls.addressRecordId
					+ recordId + APICalls.demoGraphics);
			// data is sent as UTF-8 text with the content type from APICalls.text.
			StringEntity entity = new StringEntity(data, "UTF-8");
			entity.setContentType(APICalls.text);
			put.setEntity(entity);
			consumer.sign(put);
			HttpClient client = new DefaultHttpClient();
			response = client.execute(put);
			statusCode = response.getStatusLine().getStatusCode();
			Log.d(TagName.TAG, TagName.UpdateBabyProfileStatusCode + statusCode);
			HttpEntity httpEntity = response.getEntity();
			result = EntityUtils.toString(httpEntity);
		} catch (IOException e) {
			APIConstant.progressDialogDismiss(progressDialog, context);
			Log.e(TagName.TAG, "" + e.getMessage());
		} catch (OAuthMessageSignerException e) {
			APIConstant.progressDialogDismiss(progressDialog, context);
			Log.e(TagName.TAG, "" + e.getMessage());
		} catch (OAuthExpectationFailedException e) {
			APIConstant.progressDialogDismiss(progressDialog, context);
			Log.e(TagName.TAG, "" + e.getMessage());
		} catch (OAuthCommunicationException e) {
			APIConstant.progressDialogDismiss(progressDialog, context);
			Log.e(TagName.TAG, "" + e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			Log.d(TagName.TAG, TagName.UpdateBabyProfileOutput + result);
			// Only exactly 200 counts; any other code, such as 201 or 204, goes to the dismiss
			// branch.
			if (statusCode == 200) {
				if (result.contains("<h") || result.contains("error")) {
					APIConstant.progressDialogDismiss(progressDialog, context);
				} else {
					// editCallback receives the raw body, callback receives the literal "baby",
					// and syncdata receives the status code with the tag "profileupdate" and
					// false.
					if (editCallback != null) {
						editCallback.onBabyEditTaskComplete(result);
					}
					if (callback != null) {
						callback.onBabyTaskComplete("baby");
					}
					if (syncdata != null) {
						syncdata.onSyncDataTaskComplete(output, statusCode, "profileupdate",
								false, position, babyrowList, booMultiPatient);
					}
				}
			} else {
				APIConstant.progressDialogDismiss(progressDialog, context);
			}
		} else {
			APIConstant.progressDialogDismiss(progressDialog, context);
		}
	}
}
