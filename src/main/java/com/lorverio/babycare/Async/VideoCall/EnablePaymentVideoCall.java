/*
 * Checks with the server whether a doctor requires wallet payment before a video call. It then
 * either starts a wallet charge or tells exactly one listener that the call may proceed. The
 * caller's progress dialog is shown in onPreExecute and kept open across the request. It is
 * dismissed on every path except the hand-off to the Account task, which receives the same dialog.
 * doInBackground performs an OAuth-signed GET and returns the body, and onPostExecute parses it to
 * choose between charging, enabling or only dismissing. Most constructor values are never sent and
 * are only forwarded to Account or to the listeners.
 */
package com.lorverio.babycare.Async.VideoCall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Payment.Account;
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
import org.json.JSONException;
import org.json.JSONObject;

public class EnablePaymentVideoCall extends AsyncTask<String, String, String> {
    Context context;
    Activity activity;
    /**
     * At most one of the four listeners is notified, in the order enable() checks them. Note that
     * enableVideoListener holds the EnablePaymentEmergencyAptCallListener type.
     */
    EnablePaymentVideoCallListener<String> enableListener;
    EnablePaymentAptCallListener<String> enableAptVideoListener;
    EnablePaymentEmergencyVideoCallListener<String> enableEmergencyListener;
    EnablePaymentEmergencyAptCallListener<String> enableVideoListener;
    ProgressDialog progressDialog;
    int statusCode = 0;
    String TAG = "Result";
    String token_key = null;
    String token_secret = null;
    String account_id = null;
    String doctorEmail = null;
    String doctor_id = null;
    String aptId = null;
    String dname = null;
    String mrNumber = null;
    String tel_number = null;
    String username = null;
    String category = null;
    /**
     * Forwarded unchanged to Account and to the emergency listeners; it is never parsed here.
     */
    String appointmentfee = null;
    /**
     * Forwarded to Account. In enable() it goes to enableAptVideoListener in that callback's
     * message position.
     */
    String date=null;

    public EnablePaymentVideoCall(Activity activity, Context context, ProgressDialog progressDialog,
                                  String token_key, String token_secret, String account_id, String doctor_id,
                                  String doctorEmail, String username, String tel_number, String category,
                                  String mrNumber, String dname, String appointmentfee, String aptId,
                                  EnablePaymentVideoCallListener<String> enableListener, EnablePaymentEmergencyVideoCallListener<String> enableEmergencyListener,
                                  EnablePaymentEmergencyAptCallListener<String> enableVideoListener, EnablePaymentAptCallListener<String> enableAptVideoListener,
                                  String date) {
        this.activity = activity;
        this.context = context;
        this.progressDialog = progressDialog;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctor_id = doctor_id;
        this.tel_number = tel_number;
        this.category = category;
        this.mrNumber = mrNumber;
        this.dname = dname;
        this.doctorEmail = doctorEmail;
        this.username = username;
        this.appointmentfee = appointmentfee;
        this.aptId = aptId;
        this.enableListener = enableListener;
        this.enableEmergencyListener = enableEmergencyListener;
        this.enableVideoListener = enableVideoListener;
        this.enableAptVideoListener = enableAptVideoListener;
        this.date=date;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Showing is skipped when the dialog is already visible or when the activity is finishing,
        // so the dialog is never put over an activity that is going away.
        if (!progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            List<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
            pairs1.add(new BasicNameValuePair("doctor_id", doctor_id));
            pairs1.add(new BasicNameValuePair("doctor_email", doctorEmail));
            pairs1.add(new BasicNameValuePair("type_appointment", category));
            // Query built from doctor_id, doctor_email and type_appointment, in that order. For
            // example, category "Video Call" is encoded as type_appointment=Video+Call.
            String params = URLEncodedUtils.format(pairs1, "utf-8");
            Log.d(Constant.TAG, "EnablePayment VideoCall Input = " + params);
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);
            String apiString = Constant.digitalAddress + "accounts/" + account_id
                    + "/appointment/appointment/doctor/wallet/status/?" + params;
            HttpGet request = new HttpGet(apiString);
            Log.d(TAG, "EnablePayment VideoCall API =" + apiString);
            request.setHeader("response_format", "application/json");
            consumer.sign(request);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "EnablePayment VideoCall StatusCode = " + statusCode);
            return EntityUtils.toString(response.getEntity());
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
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null body, a non-200 status or a 200 response without force_wallet all end the same
        // way: the dialog is dismissed and no listener is called.
        if (s != null) {
            Log.d(TAG, "EnablePayment VideoCall Output = " + s);
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("force_wallet")) {
                        // getBoolean accepts a JSON boolean or the strings "true"/"false". Any
                        // other value throws a JSONException, which the catch below handles by
                        // dismissing the dialog.
                        if (jsonObject.getBoolean("force_wallet")) {
                            // Wallet payment is required: charge the account before enabling the call
                            if (jsonObject.has("charge")) {
                                // The dialog stays open and is handed over together with every
                                // listener, the charge string as returned, the fee, aptId and
                                // date. On this path this task never calls enable().
                                new Account(activity, context, progressDialog, mrNumber, username, dname, tel_number,
                                        doctorEmail, jsonObject.getString("charge"), category, appointmentfee, aptId,
                                        enableListener, enableEmergencyListener, enableVideoListener, enableAptVideoListener,date)
                                        .execute();
                            } else {
                                // force_wallet is true but there is no charge, so the call is
                                // enabled without charging. Here the listener runs before the
                                // dismiss, whereas the false branch below dismisses first.
                                enable();
                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                        } else {
                            Constant.progressDialogDismiss(progressDialog, context);
                            enable();
                        }
                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        } else {
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }

    /**
     * Notifies only the first non-null listener, checked in field order, always with enable set to
     * true. The plain listener gets an empty string as its appointmentfee argument. Both emergency
     * listeners get the stored fee and an empty message. The apt listener gets an empty fee, the
     * date in the message slot, and aptId.
     */
    private void enable() {
        if (enableListener != null)
            enableListener.onEnablePaymentVideoCallListener(true, "");
        else if (enableEmergencyListener != null)
            enableEmergencyListener.onEnablePaymentEmergencyVideoCallListener(true, appointmentfee, "");
        else if (enableVideoListener != null)
            enableVideoListener.onEnablePaymentEmergencyAptCallListener(true, appointmentfee, "");
        else if (enableAptVideoListener != null)
            enableAptVideoListener.onEnablePaymentAptCallListener(true, "", date,aptId);
    }

    /**
     * The four callback shapes differ only in which extra strings they carry after the enable
     * flag.
     */
    public interface EnablePaymentVideoCallListener<T> {
        public void onEnablePaymentVideoCallListener(boolean enable, T appointmentfee);
    }

    public interface EnablePaymentEmergencyVideoCallListener<T> {
        public void onEnablePaymentEmergencyVideoCallListener(boolean enable, T appointmentfee, T message);
    }

    public interface EnablePaymentEmergencyAptCallListener<T> {
        public void onEnablePaymentEmergencyAptCallListener(boolean enable, T appointmentfee, T message);
    }

    public interface EnablePaymentAptCallListener<T> {
        public void onEnablePaymentAptCallListener(boolean enable, T appointmentfee, T message,T aptId);
    }
}
