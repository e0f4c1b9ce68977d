package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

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

/**
 * Activity whose BabyAccount task fetches the parent's wallet total from account.php before the
 * appointment is shown.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {

    public static Context context;
    public static Activity activity;

    static java.lang.String TAG = "Result";
    ProgressDialog progressDialog;

    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    java.lang.String doctorEmail = null, account_id = null, username = null, tAmount = null, mrId = null, tel_number = null, dname = null;

    /*
    --------------------------------------------------------------------------------------------
                To Check the Parent wallet account amount
    --------------------------------------------------------------------------------------------
     */
    public class BabyAccount extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        /**
         * Stays 0 when the request fails before any response arrives, so onPostExecute then skips
         * all parsing.
         */
        int statusCode = 0;

        @Override
        protected java.lang.String doInBackground(java.lang.String... strings) {

            java.lang.String result = null;

            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

                java.lang.String url = Constant.paymentAddress + "account.php";

                HttpPost httpPost = new HttpPost(url);

                Log.d(TAG, "BabyAccount API = " + url);

                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httpPost.addHeader("Content-type", "multipart/form-data");

                JSONObject jsonObject = new JSONObject();

                // Both null and the literal text "null" become an empty string. These are instance
                // fields, so the cleaned values also persist for later use.
                if (username == null) {
                    username = "";
                }
                if (username.contentEquals("null")) {
                    username = "";
                }

                if (dname == null) {
                    dname = "";
                }
                if (dname.contentEquals("null")) {
                    dname = "";
                }

                if (tel_number == null) {
                    tel_number = "";
                }
                if (tel_number.contentEquals("null")) {
                    tel_number = "";
                }

                if (doctorEmail == null) {
                    doctorEmail = "";
                }
                if (doctorEmail.contentEquals("null")) {
                    doctorEmail = "";
                }

                jsonObject.put("uname", username);
                jsonObject.put("umobile", tel_number);
                jsonObject.put("dname", dname);
                jsonObject.put("demail", doctorEmail);
                jsonObject.put("reftype", 0);

                // mrId is put unchecked; org.json drops the key when the value is null, so "mrid"
                // is then absent from the body.
                jsonObject.put("mrid", mrId);

                StringEntity stringEntity = new StringEntity(jsonObject.toString());
                Log.d(TAG, "BabyAccount Input = " + jsonObject.toString());
                stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

                httpPost.setEntity(stringEntity);

                // Signing must come after the URL, headers and entity are set, so the signature is
                // computed over the request as sent.
                consumer.sign(httpPost);

                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

                HttpResponse httpResponse = defaultHttpClient.execute(httpPost);

                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "BabyAccount StatusCode = " + statusCode);

                // The body is read whatever the status; onPostExecute only trusts it when the
                // status is 200.
                result = EntityUtils.toString(httpResponse.getEntity());
                Log.d(TAG, "BabyAccount Output = " + result);

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                // On any failure the result stays null, so onPostExecute does nothing and the
                // dialog is closed here instead.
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
        protected void onPostExecute(java.lang.String s) {
            super.onPostExecute(s);

            // Only a 200 with a body is parsed; otherwise showAppointment is never reached.
            if (s != null && statusCode == 200) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray walletArray = jsonObject.getJSONArray("wallet");

                    for (int i = 0; i < walletArray.length(); i++) {

                        JSONObject walletObject = walletArray.getJSONObject(i);

                        java.lang.String success = walletObject.getString("success");

                        if (success.contentEquals("1")) {

                            JSONArray responseArray = walletObject.getJSONArray("response");

                            // Each entry overwrites tAmount and the saved "amount", so the last
                            // one wins. For totals "50" then "75", "75" is kept.
                            for (int l = 0; l < responseArray.length(); l++) {

                                JSONObject responseObject = responseArray.getJSONObject(l);

                                tAmount = responseObject.getString("total");

                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("amount", tAmount).commit();
                            }
                            // Runs once per wallet entry whose success is "1", using that entry's
                            // last total.
                            Constant.amountUpdate(activity.getApplicationContext(), null, tAmount, account_id);
                        }
                    }
                    // Reached even when no wallet entry succeeded, but skipped if the JSON fails
                    // to parse.
                    showAppointment();
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }
}
