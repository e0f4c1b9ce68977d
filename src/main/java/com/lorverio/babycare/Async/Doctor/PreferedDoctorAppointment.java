/*
 * Asks the server, with one OAuth-signed GET on a background thread, for the preferred-doctor
 * appointment of an account, then hands the raw response body and HTTP status to a listener on the
 * UI thread. The constructor stores the token pair, the account id, the three query values, a
 * progress dialog and the listener. onPreExecute shows the dialog, doInBackground builds the query
 * URL and then signs and sends the request, and onPostExecute delivers the outcome. statusCode is
 * written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the UI
 * thread. On a failure the result stays null.
 */
package com.lorverio.babycare.Async.Doctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Description : API call that requests the preferred doctor appointment of an account
 */
public class PreferedDoctorAppointment extends AsyncTask<String, String, String> {
    /**
     * Tag for the status and error logs; the request URL is logged under Constant.TAG instead.
     */
    String TAG = "Result";

    Context context;
    ProgressDialog progressDialog;

    /**
     * The token pair signs the request, and account_id is placed unencoded in the URL path.
     */
    String token_key = null, token_secret = null, account_id = null;
    /**
     * preferdoctor is sent as the doctor_id query value and prefermrnumber as mr_num.
     */
    String preferdoctor = null, prefermrnumber = null;
    String doctor_email = null;

    /**
     * Stays 0 if the request fails before any response arrives, so a listener seeing 0 knows no
     * HTTP status was received.
     */
    int statusCode = 0;

    PreferedDoctorAppointmentListener<String> getPreferedDoctorAppointmentListener;

    public PreferedDoctorAppointment(Context context,
                                     String token,
                                     String token_secret,
                                     String account_id,
                                     String prefDoctor,
                                     String prefMRNumber,
                                     String docEmail,
                                     ProgressDialog progressDialog,
                                     PreferedDoctorAppointmentListener<String> getPreferedDoctorAppointmentListener) {
        this.context = context;
        this.token_key = token;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.preferdoctor = prefDoctor;
        this.prefermrnumber = prefMRNumber;
        this.doctor_email = docEmail;

        this.progressDialog = progressDialog;
        this.getPreferedDoctorAppointmentListener = getPreferedDoctorAppointmentListener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // context is cast to Activity, so it must be an Activity. The dialog is shown only when it
        // is not already up and the activity is not finishing, because showing a dialog for a
        // finishing activity can fail.
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        String result = null;

        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);

            //Query parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String gen_url;
            params.add(new BasicNameValuePair("doctor_email", doctor_email));
            params.add(new BasicNameValuePair("doctor_id", preferdoctor));
            params.add(new BasicNameValuePair("mr_num", prefermrnumber));


            // Percent-encodes each pair and joins them with '&', for example
            // doctor_email=a%40b.com&doctor_id=7&mr_num=12.
            String paramString = URLEncodedUtils.format(params, "utf-8");

            // The path ends in "/?" so the encoded query string follows it directly.
            gen_url = Constant.digitalAddress + "accounts/" + account_id + "/appointment/preffered/doctor/appointment/?" + paramString;

            HttpGet request = new HttpGet(gen_url);
            Log.d(Constant.TAG, "PreferedDoctorAppointment API = " + gen_url);

            // The URL and header are set before signing, so the OAuth signature is computed over
            // the final URL and its query values.
            request.setHeader("response_format", "application/json");
            consumer.sign(request);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(request);
            // The status is read before the body, so statusCode is set even if reading the body
            // then throws.
            statusCode = response.getStatusLine().getStatusCode();
            result = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "PreferedDoctorAppointment StatusCode = " + statusCode + ", result = " + result);

        } catch (IOException e) {
            // Each handler logs and dismisses the dialog, then falls through to return a null
            // result.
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
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A null listener means the outcome is silently dropped. Otherwise it receives the body,
        // which may be null, and the status.
        if (this.getPreferedDoctorAppointmentListener != null) {
            this.getPreferedDoctorAppointmentListener.onPreferedDoctorAppointmentListener(s, statusCode);
        }
    }

    public interface PreferedDoctorAppointmentListener<T> {
        void onPreferedDoctorAppointmentListener(T result, int statusCode);
    }
}
