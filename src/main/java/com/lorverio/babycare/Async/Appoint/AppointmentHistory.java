/*
 * Fetches a doctor's public appointment list for one account from the server as a background task
 * and hands the raw response text to an AppointmentListener. The constructor stores the OAuth
 * token pair, the account id, the doctor email and three extra values: date, booAllow and
 * booVideo. doInBackground builds and signs a GET request and saves the HTTP status in a field.
 * onPostExecute then passes the body, that status and the unchanged extra values to the listener.
 * The progress dialog is only handed to Constant.progressDialogDismiss when the request fails, and
 * onPreExecute does not show it.
 */
package com.lorverio.babycare.Async.Appoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.changer.polypicker.utils.AsyncTask;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AppointmentHistory extends AsyncTask<String, String, String> {


    AppointmentListener<String> appointmentHistoryListener;

    String token_key = null;
    String token_secret = null;
    String doctorEmail = null;
    String account_id = null;
    ProgressDialog progressDialog;
    Context context;
    Date date;
    boolean booAllow;
    boolean booVideo;
    String TAG = "Result";
    /**
     * Set by doInBackground and read in onPostExecute, so both steps share it; it stays 0 when the
     * request fails before a response.
     */
    int statusCode;

    /**
     * date, booAllow and booVideo play no part in the request; they are only carried through to
     * the listener so the caller gets its own values back with the result.
     */
    public AppointmentHistory(Context context, String token_key, String token_secret, String account_id, String doctorEmail, ProgressDialog progressDialog, AppointmentListener<String> appointmentHistoryListener, Date date, boolean booAllow, boolean booVideo) {
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctorEmail = doctorEmail;
        this.progressDialog = progressDialog;
        this.appointmentHistoryListener = appointmentHistoryListener;
        this.date = date;
        this.booAllow = booAllow;
        this.booVideo = booVideo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String doctorResponse = null;
        try {
            OAuthConsumer oAuthConsumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            List<BasicNameValuePair> basicNameValuePairList = new ArrayList<BasicNameValuePair>();
            basicNameValuePairList.add(new BasicNameValuePair("doctor", doctorEmail));
            String queryString = URLEncodedUtils.format(basicNameValuePairList, "utf-8");


            String url = Constant.digitalAddress + "accounts/" + account_id + "/doctor/appointment/list/public/?" + queryString;
            oAuthConsumer.setTokenWithSecret(token_key, token_secret);

            HttpGet httpGet = new HttpGet(url);
            Log.i(TAG, "Appointment History API = " + url);
            httpGet.setHeader("response_format", "application/json");
            // Signing comes after the URL is fixed, since its query parameters feed the OAuth
            // signature.
            oAuthConsumer.sign(httpGet);

            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity entity = httpResponse.getEntity();
            doctorResponse = EntityUtils.toString(entity);
            // The status is read only after the body, so any failure in signing, sending or
            // reading leaves statusCode at 0.
            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.i(TAG, "Appointment History StatusCode = " + statusCode);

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
        }
        return doctorResponse;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.i(TAG, "Appointment History Output = " + s);
        // Runs for both outcomes; after a caught failure the listener receives a null s with
        // status 0.
        appointmentHistoryListener.onAppointmentListener(s, statusCode, date, booAllow, booVideo);
    }


}
