/*
 * Fetches a server time string, turns it into a Date, and then starts a LatestAppointment request
 * that carries that Date along to the caller's listener. doInBackground sends a POST with no body
 * and records the status; setTokenWithSecret is not called, so no access token is set.
 * onPostExecute falls back to the device clock through new Date() when the status is not 200, the
 * body is null, or parsing fails, so the chained request always gets a non-null Date. This class
 * never calls a listener itself; the listener it holds is passed straight to LatestAppointment.
 */
package com.lorverio.babycare.Async.Appoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class InternetTimeStamp extends AsyncTask <String, String, String> {

    String token_key = null;
    String token_secret = null;
    String account_id = null;
    /**
     * Used as both the from and the to date of the chained LatestAppointment, so the follow-up
     * query's range starts and ends at the same value.
     */
    String date = null;
    String apptType = null;
    int statusCode;
    String TAG = "Result";
    String mrNumber = null;

    /*
        LatestAppointment
     */

    LatestAppointment.LatestAppointmentListener<String> appointmentLatestListener;
    Context context;
    /**
     * Only handed to Constant.progressDialogDismiss on failure; it is not passed to the chained
     * LatestAppointment.
     */
    ProgressDialog progressDialog;

    public InternetTimeStamp(Context context, String token_key, String token_secret, String account_id, String date, String apptType, String mrNumber, ProgressDialog progressDialog, LatestAppointment.LatestAppointmentListener<String> appointmentLatestListener){
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.date = date;
        this.apptType = apptType;
        this.mrNumber = mrNumber;
        this.progressDialog = progressDialog;

        /*
            LatestAppointment Listener
         */
        this.appointmentLatestListener = appointmentLatestListener;
    }

    /**
     * The default android.os.AsyncTask onPreExecute does nothing, so skipping super here changes
     * nothing.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        String output = null;
        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            String uri = Constant.digitalAddre88 + "helyxonapi/cloud/cal.php";
            Log.i(TAG, "Internet Time Stamp API = "+ uri);

            final HttpPost httpPost = new HttpPost(uri);
            consumer.sign(httpPost);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            // The status is read before the body. A failed body read can therefore leave
            // statusCode at 200 with a null result, and the null check in onPostExecute covers
            // that case.
            statusCode = response.getStatusLine().getStatusCode();
            Log.i(TAG, "Internet Time Stamp StatusCode = "+ statusCode);
            output = EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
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
        Date convertedDate;
        // Three cases fall back to new Date(): a status other than 200, a null body, or a body
        // that does not parse.
        if (statusCode == 200) {
            if (result != null) {
                try {
                    // Used only for the log line below. It formats with the default locale and a
                    // 12-hour clock with AM/PM.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

                    Log.d(TAG, "Internet Time Stamp Output = " + result);
                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                    // Strips JSON quoting and brackets before parsing. A body shaped like
                    // ["dd-MM-yyyy HH:mm:ss"] becomes dd-MM-yyyy HH:mm:ss, which is the exact
                    // pattern of inputFormat.
                    String newString = result.replace("\"", "").replace("[", "").replace("]", "");
                    // parse reads from the start of the string and ignores trailing text, so extra
                    // characters after the seconds do not raise a ParseException.
                    convertedDate = inputFormat.parse(newString);
                    Log.d(TAG, "Internet Date Output = " + outputFormat.format(convertedDate));

                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                    convertedDate = new Date();
                }
            }
            else {
                convertedDate = new Date();
            }
        }
        else {
            convertedDate = new Date();
        }
        // apptType and mrNumber are wrapped in square brackets, so "5" becomes "[5]". The same
        // date string fills both the from and the to arguments.
        new LatestAppointment(context, token_key, token_secret, account_id, date, date, "[" + apptType + "]", "[" + mrNumber + "]", convertedDate, appointmentLatestListener).execute();
    }
}
