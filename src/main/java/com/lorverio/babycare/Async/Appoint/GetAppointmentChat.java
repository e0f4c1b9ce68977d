/*
 * Fetches the chat messages of one appointment with a signed GET whose only query parameter is
 * appointment_id. It then passes the response body, the HTTP status and the startDate field to a
 * listener. doInBackground runs the request and sets statusCode, and onPostExecute reads it along
 * with the returned body. On any caught failure the body is null and statusCode keeps its default
 * 0.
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

public class GetAppointmentChat extends nl.changer.polypicker.utils.AsyncTask <String, String, String> {

    String token_key = null;
    String token_secret = null;
    String account_id = null;
    int statusCode;
    String TAG = "Result";
    String appointmentId = null;
    /**
     * No code in this class assigns startDate, so the listener receives whatever was set on this
     * package-private field, which is null by default.
     */
    Date startDate;

    GetAppointmentChatListener<String> getAppointmentChatListener;
    Context context;
    /**
     * Not set by the constructor. Unless it is assigned elsewhere in the package, it is null when
     * handed to Constant.progressDialogDismiss.
     */
    ProgressDialog progressDialog;

    /**
     * The listener must be non-null, because onPostExecute calls it without a check.
     */
    public GetAppointmentChat(Context context, String token_key, String token_secret, String account_id, String appointmentId, GetAppointmentChatListener<String> getAppointmentChatListener){
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.appointmentId = appointmentId;

        /*
            GetAppointmentChat Listener
         */
        this.getAppointmentChatListener = getAppointmentChatListener;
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
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // An appointmentId of "42" becomes the query appointment_id=42, appended after the
            // trailing slash of the path.
            parameters.add(new BasicNameValuePair("appointment_id",appointmentId));
            String paramString = URLEncodedUtils.format(parameters, "utf-8");
            String uri = Constant.digitalAddress+"accounts/"+ this.account_id +"/chat/get/chatappointment/message/?"+paramString;
            // The token must be on the consumer before sign so the signature uses it. The query is
            // already in the URI, so it is part of what gets signed.
            consumer.setTokenWithSecret(this.token_key, this.token_secret);
            final HttpGet get = new HttpGet(uri);
            Log.d(TAG, "Get Appointment Chat Listener = "+ uri);
            get.setHeader("response_format", "application/json");
            consumer.sign(get);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);
            output = EntityUtils.toString(response.getEntity());
            // Assigned after the body is read, so a failure while reading the body leaves
            // statusCode at 0.
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "Get Appointment Chat StatusCode = "+ statusCode);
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
        Log.d(TAG, "Get Appointment Chat Listener = "+ result);
        // Called even when result is null, so the listener has to handle a null body with status
        // 0.
        getAppointmentChatListener.onGetAppointmentChatListener(result, statusCode, startDate);
    }

    public interface GetAppointmentChatListener<T>{
        void onGetAppointmentChatListener(T output, int statusCode, Date startDate);
    }
}
