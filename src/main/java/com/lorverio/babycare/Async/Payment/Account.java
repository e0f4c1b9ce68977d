/*
 * Checks the user's wallet balance before a paid consultation. doInBackground posts the patient
 * and doctor details as JSON to account.php under Constant.paymentAddress, with a key token header
 * and an OAuth signature. onPostExecute reads the wallet total from the reply, saves it under the
 * preference key amount, and compares it with the consultation cost. The result, plus the
 * shortfall when the balance is too low, goes to whichever of the four EnablePaymentVideoCall
 * listeners enable picks. The task never shows the progress dialog itself, but it dismisses it in
 * the background failure paths and when onPostExecute ends.
 */
package com.lorverio.babycare.Async.Payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.VideoCall.EnablePaymentVideoCall;
import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    String TAG = "Result", username = null, dname = null, tel_number = null, doctorEmail = null, mrNumber = null, consultAmount = null, category = null, type = null, appointmentfee = null, aptId = null, date;
    Context context;
    Activity activity;

    int statusCode = 0;

    EnablePaymentVideoCall.EnablePaymentVideoCallListener<String> enableListener;
    EnablePaymentVideoCall.EnablePaymentEmergencyVideoCallListener<String> enableEmergencyListener;
    EnablePaymentVideoCall.EnablePaymentEmergencyAptCallListener<String> enableVideoListener;
    EnablePaymentVideoCall.EnablePaymentAptCallListener<String> enableAptVideoListener;

    /**
     * Leaves category, the amounts and all listeners null. After storing the balance,
     * onPostExecute therefore returns early at the category check and no listener is called.
     */
    public Account(Activity activity, Context context, ProgressDialog progressDialog, String mrNumber, String username, String dname, String tel_number, String doctorEmail, String type) {

        this.activity = activity;
        this.context = context;
        this.progressDialog = progressDialog;
        this.mrNumber = mrNumber;
        this.username = username;
        this.dname = dname;
        this.tel_number = tel_number;
        this.doctorEmail = doctorEmail;
        this.type = type;

    }

    /**
     * For paid calls, consultAmount and appointmentfee must be numeric strings, because
     * onPostExecute parses them with Float.valueOf once the balance is known. date and aptId are
     * only passed on to the appointment listener.
     */
    public Account(Activity activity, Context context, ProgressDialog progressDialog, String mrNumber, String username, String dname, String tel_number, String doctorEmail, String consultAmount, String category, String appointmentfee, String aptId, EnablePaymentVideoCall.EnablePaymentVideoCallListener<String> enableListener, EnablePaymentVideoCall.EnablePaymentEmergencyVideoCallListener<String> enableEmergencyListener, EnablePaymentVideoCall.EnablePaymentEmergencyAptCallListener<String> enableVideoListener, EnablePaymentVideoCall.EnablePaymentAptCallListener<String> enableAptVideoListener, String date) {

        this.activity = activity;
        this.context = context;
        this.progressDialog = progressDialog;
        this.mrNumber = mrNumber;
        this.username = username;
        this.dname = dname;
        this.tel_number = tel_number;
        this.doctorEmail = doctorEmail;
        this.consultAmount = consultAmount;
        this.category = category;
        this.appointmentfee = appointmentfee;
        this.aptId = aptId;
        this.enableListener = enableListener;
        this.enableEmergencyListener = enableEmergencyListener;
        this.enableVideoListener = enableVideoListener;
        this.enableAptVideoListener = enableAptVideoListener;
        this.date = date;

    }

    @Override
    protected String doInBackground(String... params) {

        String output = null;
        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            String URL = Constant.paymentAddress + "account.php";
            HttpPost request = new HttpPost(URL);
            Log.d(TAG, "Account API = " + URL);
            request.setHeader("response_format", "application/json");
            request.setHeader("Keytoken", "YOUR_KEY_TOKEN");
            request.addHeader("Content-type", "multipart/form-data");

            JSONObject json = new JSONObject();
            // The null test must come before contentEquals, which would throw on null. Together
            // the two checks turn both a missing value and the literal text "null" into an empty
            // string.
            if (username == null)
                username = "";

            if (username.contentEquals("null"))
                username = "";

            if (dname == null)
                dname = "";

            if (dname.contentEquals("null"))
                dname = "";

            if (tel_number == null)
                tel_number = "";

            if (tel_number.contentEquals("null"))
                tel_number = "";

            if (doctorEmail == null)
                doctorEmail = "";

            if (doctorEmail.contentEquals("null"))
                doctorEmail = "";

            json.put("uname", username);
            json.put("umobile", tel_number);
            json.put("dname", dname);
            json.put("demail", doctorEmail);
            json.put("reftype", 0);
            // mrNumber is not normalized like the other fields. With org.json, putting a null
            // value removes the key, so mrid is then left out of the body.
            json.put("mrid", mrNumber);

            StringEntity se = new StringEntity(json.toString(), "UTF-8");

            Log.d(TAG, "Account Input = " + json.toString());
            se.setContentType(new BasicHeader("Content-Type",
                    "application/json"));
            request.setEntity(se);

            // Signed after the entity is attached and before execute, so the request goes out with
            // its OAuth header.
            consumer.sign(request);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);

            // If an exception occurs before this point, statusCode stays 0 and output stays null,
            // and onPostExecute only dismisses the dialog.
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "Account Status Code = " + statusCode);

            output = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "Account Status Output = " + output);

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
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }

        return output;
    }

    protected void onPostExecute(String output) {
        super.onPostExecute(output);
        // Only a non-null body with status 200 is parsed; every other result just dismisses the
        // dialog.
        if (output != null) {
            if (statusCode == 200) {
                try {

                    JSONObject details = new JSONObject(output);
                    // Expected shape: {"wallet":[{"success":"1","response":[{"total":...}]}]}.
                    // Entries whose success is not "1" are skipped, and when several totals are
                    // present the last one read is the one kept in success.
                    JSONArray response = details.getJSONArray("wallet");
                    String success = null;
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);

                        if (object.getString("success").contentEquals("1")) {
                            JSONArray responseArray = object.getJSONArray("response");
                            for (int j = 0; j < responseArray.length(); j++) {
                                JSONObject arrayObject = responseArray.getJSONObject(j);
                                success = arrayObject.getString("total");
                                // Each total is written through Constant.datee's editor under the
                                // key amount and committed immediately.
                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("amount", success).commit();
                            }
                        }

                    }

                    // success stays null when no entry succeeded, and category is null with the
                    // first constructor. In either case nothing is compared and no listener is
                    // called.
                    if (category == null || success == null) {
                        Constant.progressDialogDismiss(progressDialog, context);
                        return;
                    }
                    // Emergency consultations also charge the appointment fee
                    float cAmount = 0f;
                    // Example: consultAmount "300" and appointmentfee "100" give 400.0 for an
                    // emergency video call, while any other category uses 300.0 alone.
                    if(category.contentEquals("emergency_video_call_consultation")){
                        cAmount = Float.valueOf(consultAmount) + Float.valueOf(appointmentfee);
                    } else {
                        cAmount = Float.valueOf(consultAmount);
                    }
                    // The balance and the cost are passed as strings to
                    // Constant.greaterBalanceValidation. When it returns true, the listener gets
                    // true and an empty amount.
                    if (Constant.greaterBalanceValidation(success, String.valueOf(cAmount))) {
                        Constant.progressDialogDismiss(progressDialog, context);
                        enable(true, "");
                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                        // The shortfall is cost minus balance, turned into a float string; for
                        // example, 400.0 minus a balance of 250 gives "150.0".
                        enable(false, String.valueOf(cAmount - Float.valueOf(success)));
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else
                Constant.progressDialogDismiss(progressDialog, context);
        } else
            Constant.progressDialogDismiss(progressDialog, context);


    }

    /**
     * Dismisses the dialog, then calls only the first non-null listener, in the order normal,
     * emergency, emergency appointment, appointment. bool is the balance result and amount is the
     * shortfall or an empty string. The two emergency listeners also get appointmentfee, and the
     * appointment listener gets date and aptId.
     */
    private void enable(boolean bool, String amount) {

        Constant.progressDialogDismiss(progressDialog, context);
        if (enableListener != null) {
            enableListener.onEnablePaymentVideoCallListener(bool, amount);
            return;
        }
        if (enableEmergencyListener != null) {
            enableEmergencyListener.onEnablePaymentEmergencyVideoCallListener(bool, appointmentfee, amount);
            return;
        }
        if (enableVideoListener != null) {
            enableVideoListener.onEnablePaymentEmergencyAptCallListener(bool, appointmentfee, amount);
            return;
        }
        if (enableAptVideoListener != null) {
            enableAptVideoListener.onEnablePaymentAptCallListener(bool, amount, date, aptId);
            return;
        }

    }


}
