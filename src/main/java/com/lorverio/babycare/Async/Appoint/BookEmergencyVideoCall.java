/*
 * Books an emergency video call with a doctor by POSTing a signed JSON body to the account's
 * booking endpoint, then turns the server's JSON reply into a callback. onPreExecute shows the
 * progress dialog if it is not already up and the activity is not finishing. doInBackground sends
 * the request and keeps the status code in a field that onPostExecute reads along with the body.
 * At most one callback fires: the plain listener when it is set, otherwise the appointment
 * listener, and none if both are null. Every path through onPostExecute ends by handing the dialog
 * to Constant.progressDialogDismiss.
 */
package com.lorverio.babycare.Async.Appoint;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BookEmergencyVideoCall extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    BookEmergencyVideoCallListener<String> bookEmergencyVideoCallListener;
    BookEmergencyVideoCallAptListener<String> bookEmergencyVideoCallAptListener;
    /**
     * Stays 0 if the request fails before a response, which sends onPostExecute into its non-200
     * branch.
     */
    int statusCode = 0;
    String TAG = "Result";

    String token_key = null;
    String token_secret = null;
    String account_id = null;
    String doctor_id = null;
    Context context;

    /**
     * Both callbacks have the same shape; onPostExecute uses the first when it is non-null and
     * falls back to the second, so passing null for one selects the other.
     */
    public interface BookEmergencyVideoCallListener<T> {
        /**
         * The third argument carries appointment_id on a confirmed booking, the server's
         * available_time_in_utc otherwise, and "" when the reply could not be used.
         */
        public void onBookEmergencyVideoCallListener(boolean availableStatus, T message, T availabeTime);
    }
    public interface BookEmergencyVideoCallAptListener<T> {
        public void onBookEmergencyVideoCallAptListener(boolean availableStatus, T message, T availabeTime);
    }

    public BookEmergencyVideoCall(Context context, ProgressDialog progressDialog, String token_key,
                                  String token_secret, String account_id, String doctor_id,
                                  BookEmergencyVideoCallListener<String> bookEmergencyVideoCallListener,
                                  BookEmergencyVideoCallAptListener<String> bookEmergencyVideoCallAptListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctor_id = doctor_id;
        this.bookEmergencyVideoCallListener = bookEmergencyVideoCallListener;
        this.bookEmergencyVideoCallAptListener = bookEmergencyVideoCallAptListener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!progressDialog.isShowing()){
            // The cast requires context to be an Activity, otherwise a ClassCastException is
            // thrown before the dialog is shown.
            if (!((Activity) context).isFinishing()){
                progressDialog.show();
            }
           }
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = null;
        try {
            OAuthConsumer oAuthConsumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            oAuthConsumer.setTokenWithSecret(token_key, token_secret);

            // Body is {"appt_type":"emergency_video_call","doctor_id":...}; with a null doctor_id,
            // JSONObject.put drops the key.
            JSONObject json = new JSONObject();
            json.put("appt_type", "emergency_video_call");
            json.put("doctor_id", doctor_id);
            Log.d(TAG, "BookEmergency VideoCall Input = " + json.toString());

            String url = Constant.digitalAddress + "accounts/" + account_id + "/voicecall/video/book/emergency/videocall/";
            HttpPost httpPost = new HttpPost(url);
            Log.d(TAG, "BookEmergency VideoCall API = " + url);
            httpPost.setHeader("response_format", "application/json");

            StringEntity stringEntity = new StringEntity(json.toString());
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPost.setEntity(stringEntity);

            // The body has a JSON content type, so OAuth signs only the URL and OAuth parameters,
            // not the body.
            oAuthConsumer.sign(httpPost);

            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();

            // The status is stored before the body is read. If reading then fails, statusCode can
            // be 200 while response stays null, and onPostExecute treats that as the no-body case.
            statusCode = httpResponse.getStatusLine().getStatusCode();
            response = EntityUtils.toString(entity);

            Log.d(TAG, "BookEmergency VideoCall StatusCode = " + statusCode);
            Log.d(TAG, "BookEmergency VideoCall Output = " + response);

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
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }


        return response;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Only HTTP 200 is parsed; any other code, including 0 from a failed request, reports
        // unavailability with an empty time.
        if (statusCode == 200) {
            if (s != null) {

                JSONObject json = null;
                try {
                    // A body that is not a JSON object throws here and is handled by the catch
                    // below.
                    json = new JSONObject(s);


                    // A reply without "status", or with a status other than "1" or "0", fires no
                    // callback; only the dialog is dismissed.
                    if (json.has("status")) {
                        if (json.getString("status").contentEquals("1")) {
                            if (json.has("message")) {
                                // Success needs the message "booking confirmed" in any case. For
                                // example, {"status":"1","message":"Booking
                                // Confirmed","appointment_id":42} gives (true, "Booking
                                // Confirmed", "42").
                                if (json.getString("message").equalsIgnoreCase("booking confirmed")) {
                                    // If appointment_id or available_time_in_utc is missing,
                                    // getString throws before the call, so the catch reports
                                    // instead and only one callback fires.
                                    if (bookEmergencyVideoCallListener != null)
                                        bookEmergencyVideoCallListener.onBookEmergencyVideoCallListener(true, json.getString("message") + "", json.getString("appointment_id") + "");
                                    else {
                                        if (bookEmergencyVideoCallAptListener != null) {
                                            bookEmergencyVideoCallAptListener.onBookEmergencyVideoCallAptListener(true, json.getString("message") + "", json.getString("appointment_id") + "");
                                        }
                                    }

                                } else {
                                    // Status "1" with any other message counts as unavailable, and
                                    // the server's message is replaced by fixed text.
                                    if (bookEmergencyVideoCallListener != null)
                                        bookEmergencyVideoCallListener.onBookEmergencyVideoCallListener(false, "Doctor is not available.", json.getString("available_time_in_utc") + "");
                                    else {
                                        if (bookEmergencyVideoCallAptListener != null) {
                                            bookEmergencyVideoCallAptListener.onBookEmergencyVideoCallAptListener(false, "Doctor is not available.", json.getString("available_time_in_utc") + "");
                                        }
                                    }
                                }
                            } else {
                                // Status "1" without a message takes the same unavailable path.
                                if (bookEmergencyVideoCallListener != null)
                                    bookEmergencyVideoCallListener.onBookEmergencyVideoCallListener(false, "Doctor is not available.", json.getString("available_time_in_utc") + "");
                                else {
                                    if (bookEmergencyVideoCallAptListener != null) {
                                        bookEmergencyVideoCallAptListener.onBookEmergencyVideoCallAptListener(false, "Doctor is not available.", json.getString("available_time_in_utc") + "");
                                    }
                                }
                            }
                        } else if (json.getString("status").contentEquals("0")) {
                            // Status "0" passes the server's own message through with
                            // available_time_in_utc.
                            if (bookEmergencyVideoCallListener != null)
                                bookEmergencyVideoCallListener.onBookEmergencyVideoCallListener(false, json.getString("message") + "", json.getString("available_time_in_utc") + "");
                            else {
                                if (bookEmergencyVideoCallAptListener != null) {
                                    bookEmergencyVideoCallAptListener.onBookEmergencyVideoCallAptListener(false, json.getString("message") + "", json.getString("available_time_in_utc") + "");
                                }
                            }
                        }
                    }
                    // Reached after every branch above, including those that fired no callback.
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    // Any parse or missing-key failure reports unavailability with an empty time.
                    if (bookEmergencyVideoCallListener != null)
                        bookEmergencyVideoCallListener.onBookEmergencyVideoCallListener(false, "Doctor is not available.", "");
                    else {
                        if (bookEmergencyVideoCallAptListener != null) {
                            bookEmergencyVideoCallAptListener.onBookEmergencyVideoCallAptListener(false, "Doctor is not available.", "");
                        }
                    }
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                // A 200 with no body, which also occurs when reading the body failed after the
                // status was stored.
                if (bookEmergencyVideoCallListener != null)
                    bookEmergencyVideoCallListener.onBookEmergencyVideoCallListener(false, "Doctor is not available.", "");
                else {
                    if (bookEmergencyVideoCallAptListener != null) {
                        bookEmergencyVideoCallAptListener.onBookEmergencyVideoCallAptListener(false, "Doctor is not available.", "");
                    }
                }
                Constant.progressDialogDismiss(progressDialog, context);

            }
        } else {
            // Non-200 or failed request: fixed unavailable message, empty time.
            if (bookEmergencyVideoCallListener != null)
                bookEmergencyVideoCallListener.onBookEmergencyVideoCallListener(false, "Doctor is not available.", "");
            else {
                if (bookEmergencyVideoCallAptListener != null) {
                    bookEmergencyVideoCallAptListener.onBookEmergencyVideoCallAptListener(false, "Doctor is not available.", "");
                }
            }
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }

}
