/*
 * Asks the server to delete a lab report entry for an account by sending a one-field JSON body
 * whose key is chosen by booDelete, then reports the outcome to a single listener on the UI
 * thread. doInBackground builds and signs the POST, stores the HTTP status in statusCode and
 * returns the response text. onPostExecute passes that text along with the original delete_id and
 * booDelete, so the caller knows which item and which kind of id the result belongs to. Failures
 * in signing, transport or JSON building are only logged, which leaves a null body and status 0.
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
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deleting LabReport.
 * When booDelete is true, delete_id is sent as the overview id, otherwise as the lab id.
 */
public class DeleteLabReport extends AsyncTask<String, String, String> {

	Context context;
	/**
	 * Stays 0 unless a response arrives.
	 */
	int statusCode = 0;
	String TAG = "Result";
	String token_key = null;
	String token_secret = null;
	String account_id  = null;
	String delete_id  = null;
	/**
	 * Selects the JSON key for delete_id and is also handed back to the listener unchanged.
	 */
	boolean booDelete  = false;
	DeleteLapReportListener<String> deleteLapReportListener;

	public DeleteLabReport(Context context, String token_key, String token_secret, String account_id, String delete_id, boolean booDelete , DeleteLapReportListener<String> deleteLapReportListener) {
		this.context = context;
		this.token_key = token_key;
		this.token_secret = token_secret;
		this.account_id = account_id;
		this.delete_id = delete_id;
		this.booDelete = booDelete;
		this.deleteLapReportListener = deleteLapReportListener;
	}

	public interface DeleteLapReportListener<T> {
		/**
		 * delete_id and booDelete are the constructor's values and are not read from the response.
		 */
		public void onDeleteLapReportListener(T result, int statusCode, T delete_id, boolean booDelete);
	}

	@Override
	protected String doInBackground(String... params) {

		String all_data = null;
		OAuthConsumer consumer;

		try {

			consumer = new CommonsHttpOAuthConsumer(
					"chrome", "chrome");

			consumer.setTokenWithSecret(token_key, token_secret);

			HttpResponse response;

			// For account_id "7" the path ends in "accounts/7/doctor/delete/lab/report"; the same
			// endpoint serves both kinds of delete.
			String HospitalUrl = Constant.digitalAddress +"accounts/" +account_id+"/doctor/delete/lab/report" ;

			HttpPost httpPost = new HttpPost(HospitalUrl);

			Log.d(TAG, "Delete LapReport API ="+HospitalUrl);

			httpPost.setHeader("response_format",
			"application/json");
			JSONObject jsonobject = new JSONObject();
			// With delete_id "15", true gives {"overview_id":"15"} and false gives
			// {"lab_id":"15"}, so exactly one key is sent.
			if(booDelete)
				jsonobject.put("overview_id", delete_id);
			else
				jsonobject.put("lab_id", delete_id);
			// No charset is passed here, unlike in the create task, so the entity uses the
			// library's default encoding.
			StringEntity entity = new StringEntity(jsonobject.toString());

			Log.d(TAG, "Delete LapReport Input ="+jsonobject.toString());
			entity.setContentType(new BasicHeader(
					"Content-Type", "application/json"));

			// set the HttpPost entity
			httpPost.setEntity(entity);

			// Signed last, so the OAuth parameters reflect the finished request.
			consumer.sign(httpPost);

			// try to fetch the response
			response = new DefaultHttpClient().execute(httpPost);
			all_data = EntityUtils.toString(response.getEntity());
			StatusLine stat = response.getStatusLine();
			statusCode = stat.getStatusCode();
			Log.d(TAG, "Delete LapReport StatusCode = "+ statusCode);
			Log.d(TAG, "Delete LapReport Output = "+all_data);

		} catch (IOException e) {
			Log.e(TAG,""+e.getMessage());
		}catch (OAuthMessageSignerException e) {
			Log.e(TAG,""+e.getMessage());
		} catch (OAuthExpectationFailedException e) {
			Log.e(TAG,""+e.getMessage());
		} catch (OAuthCommunicationException e) {
			Log.e(TAG,""+e.getMessage());
		}catch (JSONException e) {
			Log.e(TAG,""+e.getMessage());
		}

		return all_data;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Called without a null check, so a listener must be supplied; it also runs after a
		// failure, receiving null and 0.
		deleteLapReportListener.onDeleteLapReportListener(result, statusCode, delete_id, booDelete);
	}

}
