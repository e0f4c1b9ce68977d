/*
 * Fetches a patient's surveys for a date range with an OAuth-signed GET and hands the body and
 * HTTP status to up to two listeners. The account_id fills both the path and the patient_email
 * query value. startDate is not sent to the server; it is stored only so the graph listener gets
 * it back with the result. Both listeners can be set at once, and then both are called, the plain
 * one first.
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

public class GetPatientSurvey extends AsyncTask<String, String, String> {
	
	/**
	 * Stays 0 if no response arrives; both listeners receive whatever value it holds when
	 * onPostExecute runs.
	 */
	int statusCode = 0;
    String TAG = "Result";
    Context context = null;
    ProgressDialog progressDialog = null;
    /**
     * patient_email is never assigned; the query's patient_email comes from account_id.
     */
    String token_key = null, token_secret = null, account_id = null, patient_email = null, fromDate = null, toDate = null, startDate = null;
    JSONArray array = null;
    SetGetPatientSurvey<String> setGetPatientSurveyStatusListener = null;
    SetGetGraphPatientSurvey<String> setGetGraphPatientSurveyStatusListener = null;

    /**
     * Either listener may be null; the task reports only to those that are non-null.
     */
    public GetPatientSurvey(Context context, String token_key, String token_secret, String account_id, String fromDate, String toDate, String startDate,
                            ProgressDialog progressDialog, SetGetPatientSurvey<String> setGetPatientSurveyStatusListener,
                            SetGetGraphPatientSurvey<String> setGetGraphPatientSurveyStatusListener) {

        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.startDate = startDate;
        this.progressDialog = progressDialog;
        this.setGetPatientSurveyStatusListener = setGetPatientSurveyStatusListener;
        this.setGetGraphPatientSurveyStatusListener = setGetGraphPatientSurveyStatusListener;
    }

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!progressDialog.isShowing()) {
            // The dialog is shown only for a live Activity that isn't already displaying it.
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

			// Query values are concatenated unencoded, so callers must pass dates already in the
			// server's expected, URL-safe format.
			String url = Constant.digitalAddress + "accounts/" + account_id +"/survey/get/patientsurvey/bydate/?patient_email=" + account_id + "&from_date=" + fromDate + "&to_date=" + toDate;
			HttpGet getRequest = new HttpGet(url);
			Log.d(TAG, "GetPatientSurvey API = " + url);
		 
		    //add request header
			getRequest.setHeader("response_format", "application/json");
			// Signing follows the header so the signed request carries response_format.
			consumer.sign(getRequest);
	        
			HttpResponse response = new DefaultHttpClient().execute(getRequest);

		    HttpEntity entity = response.getEntity();
		    statusCode = response.getStatusLine().getStatusCode();
		    // Reading the entity consumes it; responseBody stays null if this read throws.
		    responseBody = EntityUtils.toString(entity);
		    Log.d(TAG, "GetPatientSurvey StatusCode = " + statusCode);

		} catch (IOException e) {
			Log.e(TAG,""+e.getMessage());
			// After any caught failure the dialog is dismissed here and null is returned to the
			// listeners.
			Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthMessageSignerException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthExpectationFailedException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthCommunicationException e) {
			Log.e(TAG,""+e.getMessage());
			Constant.progressDialogDismiss(progressDialog, context);
		}
		return responseBody;
	}
	
	@Override
    protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (setGetPatientSurveyStatusListener != null)
			setGetPatientSurveyStatusListener.onSetGetPatientSurveyStatusListener(result, statusCode);

        if (setGetGraphPatientSurveyStatusListener != null)
            setGetGraphPatientSurveyStatusListener.onSetGetGraphPatientSurveyStatusListener(result, statusCode, startDate);
    }

	public interface SetGetPatientSurvey<T> {
		public void onSetGetPatientSurveyStatusListener(T result, int statusCode);
	}

    /**
     * T types both the result and the echoed startDate; in this task both are String.
     */
    public interface SetGetGraphPatientSurvey<T> {
        public void onSetGetGraphPatientSurveyStatusListener(T result,
                                                             int statusCode, T startDate);
    }
}
