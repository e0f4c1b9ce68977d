/*
 * Chains two requests. A signed POST asks the server for its current time; onPostExecute then
 * parses that time and starts LatestAppointment with it. The final result therefore reaches the
 * appointment listener, not this task. The date, appointment type, MR number and type are only
 * carried through to that second task.
 */
package com.lorverio.ivitalsdk.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.ivitalsdk.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Fetches the server's time ("dd-MM-yyyy HH:mm:ss", the device clock when that fails), then starts
 * LatestAppointment for the one day, handing on the caller's type to the listener. As
 * com.lorverio.babycare.Async.Appoint.InternetTimeStamp, with this app's addresses.
 */
public class InternetTimeStamp extends AsyncTask<String, String, String> {

    private final Context context;
    private final String token_key, token_secret, account_id, date, apptType, mrNumber;
    private final ProgressDialog progressDialog;
    private final LatestAppointment.LatestAppointmentListener<String> listener;
    private final int type;
    private int statusCode;

    public InternetTimeStamp(Context context, String token_key, String token_secret, String account_id, String date, String apptType, String mrNumber, ProgressDialog progressDialog, LatestAppointment.LatestAppointmentListener<String> listener, int type) {
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.date = date;
        this.apptType = apptType;
        this.mrNumber = mrNumber;
        this.progressDialog = progressDialog;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpPost post = new HttpPost(Constant.epibaseurl + Constant.lorverioApi + "cloud/cal.php");
            // Signed with the consumer key pair only; no user token is set for this request.
            new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret).sign(post);
            HttpResponse response = new DefaultHttpClient().execute(post);
            statusCode = response.getStatusLine().getStatusCode();
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Log.e("Result", "" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Starts as the device clock and stays that way when the status is not 200, the body is
        // null, or parsing throws.
        Date serverDate = new Date();
        if (statusCode == 200 && result != null) {
            try {
                // Quotes and square brackets are stripped first, so a JSON-array reply of the form
                // ["dd-MM-yyyy HH:mm:ss"] becomes the bare text the pattern expects.
                serverDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH)
                        .parse(result.replace("\"", "").replace("[", "").replace("]", ""));
            } catch (Exception e) {
                serverDate = new Date();
            }
        }
        // date is used as both from and to, so the query covers that one day. The type and MR
        // number are wrapped in brackets, so apptType 2 is sent as [2].
        new LatestAppointment(context, token_key, token_secret, account_id, date, date, "[" + apptType + "]", "[" + mrNumber + "]", serverDate, listener, type).execute();
    }
}
