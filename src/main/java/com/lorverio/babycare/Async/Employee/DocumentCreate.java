/*
 * Sends a JSON document to the server's records/<recordId>/documents/new endpoint as an
 * OAuth-signed POST, using the caller's token key and secret. A progress dialog is shown before
 * the request starts. The response body and HTTP status are handed to whichever listener the
 * chosen constructor set. The graph constructor also carries dates, four reading arrays, a date
 * array and a counter x. onPostExecute returns all of these to the graph listener, with x raised
 * by one, so the caller can tell which step finished.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class DocumentCreate extends AsyncTask<String, String, String> {

	/**
	 * Written on the worker thread and read in onPostExecute; it stays 0 when the request fails
	 * before a response arrives, and listeners receive that 0.
	 */
	int statusCode = 0;
	/**
	 * Counter set only by the graph constructor and incremented just before it is passed back.
	 */
	int x = 0;
    String TAG = "Result";
    Context context = null;
    ProgressDialog progressDialog = null;
    String token_key = null, token_secret = null, recordId = null,
            firstDate = null,startDate = null;
    String tempArray[] = null, spo2pArray[] = null, ppmArray[] = null,
            rrArray[] = null, date[] = null;
    String data = null;
    SetDocumentCreateGraph<String> setDocumentCreateGraphStatusListener = null;
    SetDocumentCreate<String> setDocumentCreateStatusListener = null;

    /**
     * Sets only the plain listener, so onPostExecute reports to that one alone; the graph fields
     * stay null.
     */
    public DocumentCreate(Context context, String token_key, String token_secret, String recordId,
                          String data, ProgressDialog progressDialog,
                          SetDocumentCreate<String> setDocumentCreateStatusListener) {

        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.data = data;
        this.recordId = recordId;
        this.progressDialog = progressDialog;
        this.setDocumentCreateStatusListener = setDocumentCreateStatusListener;
    }

    /**
     * Keeps the array references as given and sets only the graph listener, which later receives
     * them back unchanged along with x + 1.
     */
    public DocumentCreate(Context context, String token_key, String token_secret, String recordId,
                          String data, String startDate, String firstDate,
                          String tempArray[], String spo2pArray[], String ppmArray[],
                          String rrArray[], String date[], int x,
                          ProgressDialog progressDialog,
                          SetDocumentCreateGraph<String> setDocumentCreateGraphStatusListener) {

        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.data = data;
        this.recordId = recordId;
        this.startDate = startDate;
        this.firstDate = firstDate;
        this.tempArray = tempArray;
        this.ppmArray = ppmArray;
        this.rrArray = rrArray;
        this.spo2pArray = spo2pArray;
        this.date = date;
        this.x = x;
        this.progressDialog = progressDialog;
        this.setDocumentCreateGraphStatusListener = setDocumentCreateGraphStatusListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only if it isn't already up and the activity is still alive; context
        // must be an Activity or the cast throws.
        if (!progressDialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {

        try {

        	OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                    "CONSUMER_KEY", "CONSUMER_SECRET");
			// The token pair identifies the user; signing later in the method uses both these and
			// the consumer credentials.
			consumer.setTokenWithSecret(token_key, token_secret);

            String url = Constant.digitalAddress + "records/" + recordId + "/documents/new";
            HttpPost post = new HttpPost(url);
            Log.d(TAG, "SetDocumentCreate API = " + url);

            // add the response format header
            post.setHeader("response_format", "application/json");
            // The body is encoded as UTF-8; the content type set to text/xml on the next line is
            // replaced by application/json two lines further down.
            StringEntity stringEntity = new StringEntity(data, "UTF-8");
            stringEntity.setContentType("text/xml");
            Log.d(TAG, "SetDocumentCreate Input = " + data.toString());
            stringEntity.setContentType(new BasicHeader(
                    HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(stringEntity);
			// Signing comes after the URL, headers and entity are in place, so the request that is
			// signed is the one sent.
			consumer.sign(post);
			HttpResponse response = new DefaultHttpClient().execute(post);
            HttpEntity entity = response.getEntity();
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "SetDocumentCreate Status Code = " + statusCode);
            // The body is returned whatever the status code, so listeners must check statusCode to
            // tell success from an error reply.
            return EntityUtils.toString(entity);
        } catch (IOException e) {
			Log.e(TAG, "" + e.getMessage());
			// On any caught failure the dialog is dismissed here and the method returns null;
			// onPostExecute still runs and passes null on.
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
		}
        return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (setDocumentCreateStatusListener != null)
			setDocumentCreateStatusListener.onSetDocumentCreateStatusListener(result, statusCode);
        // Whichever constructor was used leaves the other listener null, so exactly one of these
        // two branches fires.
        if (setDocumentCreateGraphStatusListener != null)
            setDocumentCreateGraphStatusListener.onSetDocumentCreateGraphStatusListener(result, startDate,
                    firstDate, tempArray, spo2pArray, ppmArray, rrArray, date, ++x, statusCode);
    }

	/**
	 * Callback for the plain constructor: receives the response body, or null on failure, plus the
	 * status code.
	 */
	public interface SetDocumentCreate<T> {
		public void onSetDocumentCreateStatusListener(T result, int statusCode);
	}

    /**
     * Callback for the graph constructor: receives everything the caller passed in, plus the
     * response, the incremented counter and the status.
     */
    public interface SetDocumentCreateGraph<T> {
        void onSetDocumentCreateGraphStatusListener(T result, String startDate,
                                                    String firstDate, String tempArray[], String spo2pArray[],
                                                    String ppmArray[], String rrArray[], String date[], int x, int statusCode);
    }

}
