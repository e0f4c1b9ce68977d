/*
 * Queries the patient calendar for an account with a signed GET. The query is built from a date
 * range, the appointment type, mrNumber and the account id. The body and status then go to a
 * listener together with a startDate chosen by the caller. InternetTimeStamp creates this task
 * with a server-derived or device-clock Date, and this class passes that Date through unchanged.
 * doInBackground sets statusCode and returns the body; onPostExecute forwards both without
 * checking them.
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LatestAppointment extends nl.changer.polypicker.utils.AsyncTask <String, String, String> {

    String token_key = null;
    String token_secret = null;
    String account_id = null;
    int statusCode;
    String TAG = "Result";
    String fromDate = null;
    String toDate = null;
    String apptType = null;
    String mrNumber = null;
    /**
     * Not used in the request; it is only relayed to the listener.
     */
    Date startDate;

    /*
        LatestAppointment
     */

    LatestAppointmentListener<String> appointmentLatestListener;
    Context context;
    /**
     * Not set by the constructor. Unless it is assigned elsewhere in the package, it is null when
     * passed to Constant.progressDialogDismiss.
     */
    ProgressDialog progressDialog;

    /**
     * apptType and mrNumber arrive already wrapped in brackets when InternetTimeStamp is the
     * caller. The listener must be non-null, because onPostExecute calls it unchecked.
     */
    public LatestAppointment(Context context, String token_key, String token_secret, String account_id, String fromDate, String toDate, String apptType, String mrNumber, Date startDate, LatestAppointmentListener<String> appointmentLatestListener){
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.apptType = apptType;
        this.mrNumber = mrNumber;
        this.startDate = startDate;

        /*
            LatestAppointment Listener
         */
        this.appointmentLatestListener = appointmentLatestListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String output = null;
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            // account_id appears twice: in the path and as patient_account in the query. With from
            // and to both "D", type "[5]" and mrNumber "[7]", the query begins
            // from_date=D&to_date=D&appt_type=%5B5%5D&mr_number=%5B7%5D, because the brackets are
            // percent-encoded.
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("from_date",fromDate));
            parameters.add(new BasicNameValuePair("to_date",toDate));
            parameters.add(new BasicNameValuePair("appt_type",apptType));
            parameters.add(new BasicNameValuePair("mr_number",mrNumber));
            parameters.add(new BasicNameValuePair("patient_account", account_id));


            String paramString = URLEncodedUtils.format(parameters, "utf-8");
            String uri = Constant.digitalAddress +"accounts/"+ this.account_id +"/appointment/getcalender/v2/patient/?"+paramString;
            // The token must be set before sign, and the URI with its query is already fixed, so
            // both enter the signature.
            consumer.setTokenWithSecret(this.token_key, this.token_secret);

            final HttpGet get = new HttpGet(uri);
            Log.d(TAG, "Appointment Latest API = "+ uri);
            get.setHeader("response_format", "application/json");
            consumer.sign(get);
            HttpClient httpClient = new DefaultHttpClient();

            HttpResponse response = httpClient.execute(get);
            output = EntityUtils.toString(response.getEntity());
            // Assigned only after the body is read, so any caught failure leaves statusCode at 0
            // alongside a null body.
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "Appointment Latest StatusCode = "+ statusCode);
        } catch (IOException e) {
            // Each catch block logs the message, passes the dialog to
            // Constant.progressDialogDismiss and lets the method return null.
            Log.e(TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, ""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }
        return output;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(TAG, "Appointment Latest Output = "+ result);
        // Runs even when result is null. startDate is the caller's value whether or not this
        // request succeeded.
        appointmentLatestListener.onLatestAppointmentListener(result, statusCode, startDate);
    }

    public interface LatestAppointmentListener<T>{
        void onLatestAppointmentListener(T output, int statusCode, Date startDate);
    }
}
