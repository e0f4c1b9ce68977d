/*
 * Records a chosen doctor as an account's preferred doctor with one OAuth-signed JSON POST on a
 * background thread, then reports the raw body and HTTP status to one listener. One constructor
 * registers the two status-style listeners and the other registers the two main-style listeners.
 * Each also takes an allowRepeats flag and a patient position, which the task never inspects and
 * only echoes back. onPreExecute shows the progress dialog unless type is "Main". doInBackground
 * posts {"prefer_doctor": selectedDoctor}. onPostExecute calls the first non-null listener in a
 * fixed order. On failure the result is null.
 */
package com.lorverio.babycare.Async.Doctor;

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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SetDoctorPreferedList extends AsyncTask<String, String, String> {
    String TAG = "Result";

    Context context;
    ProgressDialog progressDialog;

    String token_key = null, token_secret = null, account_id = null;
    /**
     * selectedDoctor holds the constructor's doctor_email argument; it becomes the prefer_doctor
     * value and is echoed to the multi-patient status listener. type only controls whether the
     * dialog is shown.
     */
    String selectedDoctor = null, type = null;

    /**
     * Passed unchanged to every listener; nothing in this class branches on it.
     */
    boolean booAllow = false;

    /**
     * statusCode stays 0 until a response arrives; patientPos is an index returned only to the two
     * multi-patient listeners.
     */
    int statusCode = 0, patientPos = 0;

    /**
     * Each constructor fills two of these four fields, so the other two stay null, and
     * onPostExecute uses that to pick a callback.
     */
    SetDoctorPreferedListMainListener<String> setDoctorPreferedListMainListener;
    SetDoctorPreferedListStatusListener<String> setDoctorPreferedListStatusListener;
    SetMultiPatientPreferedListStatusListener<String> setMultiPatientPreferedListStatusListener;
    SetMultiPatientPreferedListMainListener<String> setMultiPatientPreferedListMainListener;


    /**
     * Status-style constructor. If both listeners are non-null, only the single-doctor one is
     * called, so callers pass null for the one they do not want.
     */
    public SetDoctorPreferedList(boolean allowReapits,
                                 Context context,
                                 String type,
                                 String token,
                                 String token_secret,
                                 String account_id,
                                 String doctor_email,
                                 ProgressDialog progressDialog,
                                 SetDoctorPreferedListStatusListener<String> setDoctorPreferedListStatusListener,
                                 SetMultiPatientPreferedListStatusListener<String> setMultiPatientPreferedListStatusListener,
                                 int patCode_id
    ) {
        this.booAllow = allowReapits;

        this.context = context;
        this.type = type;
        this.token_key = token;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.selectedDoctor = doctor_email;
        this.progressDialog = progressDialog;
        this.setDoctorPreferedListStatusListener = setDoctorPreferedListStatusListener;
        this.setMultiPatientPreferedListStatusListener = setMultiPatientPreferedListStatusListener;
        this.patientPos = patCode_id;
    }

    /**
     * Main-style constructor, with the same rule: when both listeners are given, the single-doctor
     * main listener takes precedence.
     */
    public SetDoctorPreferedList(boolean allowRepeats,
                                 Context context,
                                 String type,
                                 String token,
                                 String token_secret,
                                 String account_id,
                                 String doctor_email,
                                 ProgressDialog progressDialog,
                                 SetDoctorPreferedListMainListener<String> setDoctorPreferedListMainListener,
                                 SetMultiPatientPreferedListMainListener<String> setMultiPatientPreferedListMainListener,
                                 int patCode_id
    ) {

        this.booAllow = allowRepeats;

        this.context = context;
        this.type = type;
        this.token_key = token;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.selectedDoctor = doctor_email;
        this.progressDialog = progressDialog;

        this.setDoctorPreferedListMainListener = setDoctorPreferedListMainListener;
        this.setMultiPatientPreferedListMainListener = setMultiPatientPreferedListMainListener;
        this.patientPos = patCode_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // type must be non-null. Only the exact string "Main" suppresses the dialog, and any other
        // value shows it.
        if (!type.contentEquals("Main")) {
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        String result = null;
        String gen_url = "";

        try {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);

            gen_url = Constant.digitalAddress + "accounts/" + account_id + "/profile/patient/prefer_doctor/create/";

            HttpPost request = new HttpPost(gen_url);

            Log.d(TAG, "SetDoctorPreferedList API = " + gen_url);

            request.setHeader("response_format", "application/json");
            JSONObject object = new JSONObject();
            // org.json drops a key whose value is null, so a null doctor produces the body {}
            // rather than a null field.
            object.put("prefer_doctor", this.selectedDoctor);

            // The StringEntity constructor can throw UnsupportedEncodingException, an IOException,
            // which ends up in the IOException handler below.
            StringEntity entity = new StringEntity(object.toString());

            Log.d(TAG, "SetDoctorPreferedList Input = " + object.toString());

            // Marks the body as JSON. Without this the entity has no JSON content type, so the
            // server would not be told the body is JSON.
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            request.setEntity(entity);

            // Signing comes after the URL and entity are set. OAuth 1 signs only form-encoded
            // bodies, so this JSON payload is not part of the signature.
            consumer.sign(request);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(request);

            // Read before the body, so a failure while reading the body still leaves the real
            // status for the listener.
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "SetDoctorPreferedList Status Code = " + statusCode);

            result = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "SetDoctorPreferedList Output = " + result);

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

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Checked in a fixed order: single status, multi status, single main, multi main. Only the
        // first non-null listener is called, and if none is set the outcome is dropped.
        if (this.setDoctorPreferedListStatusListener != null) {
            this.setDoctorPreferedListStatusListener.onSetDoctorPreferedListStatusListener(s, statusCode, booAllow);
        } else if (this.setMultiPatientPreferedListStatusListener != null) {
            // Besides the position and flag, this callback alone gets selectedDoctor back, so the
            // caller can match the response to the doctor it sent.
            this.setMultiPatientPreferedListStatusListener.onSetMultiPatientPreferedListStatusListener(s, statusCode, patientPos, booAllow, selectedDoctor);
        } else if (this.setDoctorPreferedListMainListener != null) {
            this.setDoctorPreferedListMainListener.onSetDoctorPreferedListMainListener(s, statusCode, booAllow);
        } else if (this.setMultiPatientPreferedListMainListener != null) {
            // Receives the position and flag but not the doctor value.
            this.setMultiPatientPreferedListMainListener.onSetMultiPatientPreferedListMainListener(s, statusCode, patientPos, booAllow);
        }
    }

    public interface SetDoctorPreferedListStatusListener<T> {
        void onSetDoctorPreferedListStatusListener(T result, int statusCode, boolean allowRepeats);
    }

    public interface SetMultiPatientPreferedListStatusListener<T> {
        void onSetMultiPatientPreferedListStatusListener(T result,
                                                         int statusCode,
                                                         int patCode_id,
                                                         boolean allowRepeats,
                                                         T docEmail);
    }

    public interface SetDoctorPreferedListMainListener<T> {
        void onSetDoctorPreferedListMainListener(T result, int statusCode, boolean allowRepeats);
    }

    public interface SetMultiPatientPreferedListMainListener<T> {
        void onSetMultiPatientPreferedListMainListener(T result, int statusCode, int patCode_id, boolean allowRepeats);
    }
}
