/*
 * Fetches the subscription plans for an account with a signed GET and turns them into a list of
 * string maps. Which of the four constructors was used decides what happens next. The first two
 * set a UI listener, which receives the raw body and the rows. The last two set the type, sync and
 * database state, so that onPostExecute continues a chain of tasks instead. In that chain, a
 * non-empty plan list starts a Subscription task, while an empty list or a failure sets
 * subscription "2" on the account's baby_profile rows and moves on.
 */
package com.lorverio.babycare.Async.Subscription;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Login.LoginAsyncTaskCompleteListener;
import com.lorverio.babycare.Async.Profile.GetBabyProfile;
import com.lorverio.babycare.Async.Profile.GetDcotorProfileList;
import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionList extends AsyncTask<String, String, String> {

    /**
     * Set only by the second constructor; this listener also receives the progress dialog along
     * with the body and rows.
     */
    SubscriptionRatecardListener<String> callbacklistener;
    /**
     * Set only by the first constructor; it is checked first whenever results are delivered.
     */
    SubscriptionListAsyncTaskListener<String> callback;

    /**
     * Set only by the fourth constructor; it is given accountId when the plan check ends with no
     * plans or fails.
     */
    LoginAsyncTaskCompleteListener<String> callbackLogin;
    Context context;
    /**
     * type controls whether onPreExecute shows the dialog. The other values from the third
     * constructor are only forwarded to the follow-up tasks.
     */
    String type, token, tokenSecret, accountId,drAccountId, recordId, percentage, amount, subscription, doctorname, patient_ooid, flashingstar;
    int position;

    /**
     * doInBackground writes this and onPostExecute reads it; it stays 0 when no response arrives.
     */
    int statusCode = 0;

    ProgressDialog progressDialog;
    Syncdata<String> syncdata;
    DBManager dbManager;
    /**
     * Starts empty so the size() checks work when a constructor supplies no list. A non-empty list
     * selects the longer follow-up constructors in both onPostExecute and subscriptionCallBack.
     */
    ArrayList<HashMap<String, String>> babyrowList = new ArrayList<>();
    /**
     * UI mode: type stays null, so onPreExecute shows no dialog, and results go to callback.
     */
    public SubscriptionList(Context context, String token, String tokenSecret,
                            String accountId, ProgressDialog progressDialog, SubscriptionListAsyncTaskListener<String> callback) {
        this.context = context;

        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;

        this.progressDialog = progressDialog;

        this.callback = callback;

    }
    /**
     * UI mode like the first constructor, but results go to callbacklistener together with the
     * dialog.
     */
    public SubscriptionList(Context context, String token, String tokenSecret,
                            String accountId, ProgressDialog progressDialog, SubscriptionRatecardListener<String> callback) {
        this.context = context;

        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;

        this.progressDialog = progressDialog;

        this.callbacklistener = callback;

    }

    /**
     * Chained mode that carries baby rows and display values, ready to hand them on to
     * Subscription or GetBabyProfile.
     */
    public SubscriptionList(String type, int position,Context context, String token, String tokenSecret, String accountId,String drAccountId,
                            String recordId,  ProgressDialog progressDialog, Syncdata<String> syncdata, DBManager dbManager,
                            ArrayList<HashMap<String, String>> babyrowList,
                            String percentage, String amount, String doctorname, String subscription, String patient_ooid, String flashingstar) {

        this.type = type;
        this.position = position;
        this.context = context;
        this.token = token;
        this.accountId = accountId;
        this.drAccountId = drAccountId;
        this.tokenSecret = tokenSecret;
        this.recordId = recordId;
        this.progressDialog = progressDialog;

        this.syncdata = syncdata;
        this.dbManager = dbManager;
        this.babyrowList = babyrowList;

        this.percentage = percentage;
        this.amount = amount;
        this.subscription = subscription;
        this.doctorname = doctorname;
        this.patient_ooid = patient_ooid;
        this.flashingstar = flashingstar;

    }
    /**
     * Chained mode without baby rows, so the follow-up uses the shorter Subscription constructor
     * or GetDcotorProfileList.
     */
    public SubscriptionList(String type, Context context, String token, String tokenSecret, String accountId, String drAccountId,
                            ProgressDialog progressDialog, LoginAsyncTaskCompleteListener<String> callbackLogin, Syncdata<String> syncdata, DBManager dbManager) {
        this.type = type;
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;

        this.progressDialog = progressDialog;
        this.callbackLogin = callbackLogin;
        this.dbManager = dbManager;
        this.syncdata = syncdata;
        this.drAccountId = drAccountId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is shown only when type is non-null and contains neither "Main" nor "Child";
        // for example, "Profile" shows it and "MainSync" does not. In that case context must be an
        // Activity, or the cast throws ClassCastException.
        if (type != null && !type.contains("Main") && !type.contains("Child")) {
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

    }

    protected String doInBackground(String... params) {
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("account_email", accountId));

            String temp = URLEncodedUtils.format(nvps, "utf-8");
            Log.d(Constant.TAG, "SubscriptionList Input = " + temp);

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            Log.d("Result", "subscriptionlist token and secret set");
            consumer.setTokenWithSecret(token, tokenSecret);

            HttpGet get = new HttpGet(Constant.digitalAddress
                    + "accounts/" + accountId
                    + "/payment/subscription/plan/doctor/?" + temp);

            Log.d(Constant.TAG,
                    "SubscriptionList API = " + Constant.digitalAddress
                            + "accounts/" + accountId
                            + "/payment/subscription/plan/doctor/?" + temp);

            get.setHeader("response_format", "application/json");

            // Signing adds the OAuth header to the request, so it must come after the URL and
            // headers are set and before execute.
            consumer.sign(get);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(get);
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(Constant.TAG, "SubscriptionList Status Code = "
                    + statusCode);

            HttpEntity entity = response.getEntity();
            String output = EntityUtils.toString(entity);
            return output;

        } catch (IOException e) {
            // Each caught failure dismisses the dialog and falls through to return null, which
            // onPostExecute treats as a failure.
            Log.e(Constant.TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthMessageSignerException e) {
            Log.e(Constant.TAG, "" + e.getMessage());

            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(Constant.TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthCommunicationException e) {
            Log.e(Constant.TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }
        return null;

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Rows are added only when the body has both "status" and "result"; every callback path
        // receives this list.
        ArrayList<HashMap<String, String>> rowList = new ArrayList<HashMap<String, String>>();

        if (result != null) {
            Log.d(Constant.TAG, "SubscriptionList Output = " + result);
            if (statusCode == 200) {

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("status")) {
                        // Only the presence of "status" is checked; its value is ignored.
                        if (object.has("result")) {

                            org.json.JSONArray jsonArray = object
                                    .getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject json = jsonArray.getJSONObject(i);

                                HashMap<String, String> hash = new HashMap<String, String>();
                                // Each element must carry all ten keys. If one is missing,
                                // JSONException is thrown; for example, if the third plan lacks
                                // "name", the catch below reports the two rows already added.
                                hash.put("product_code", json.getString("product_code"));

                                hash.put("created_date", json.getString("created_date"));

                                hash.put("amount", json.getString("amount"));
                                hash.put("duration_in_days", json.getString("duration_in_days"));

                                hash.put("is_active", json.getString("is_active"));

                                hash.put("currency_code", json.getString("currency_code"));
                                hash.put("modified_date", json.getString("modified_date"));

                                hash.put("category", json.getString("category"));
                                hash.put("id", json.getString("id"));
                                hash.put("name", json.getString("name"));

                                rowList.add(hash);

                            }

                        }
                    }

                    // Delivery order is callback, then callbacklistener, then the chained flow.
                    // The UI listeners get the raw body, and the dialog is not dismissed on this
                    // path.
                    if (callback != null) {
                        callback.onSubscriptionListCompleteListener(result, rowList);
                    } else if (callbacklistener != null) {
                        callbacklistener.onSubscriptionRatecardCompleteListener(result, rowList, progressDialog);
                    } else {

                        // Chained mode needs callbackLogin or syncdata; with neither, a 200
                        // response ends here and nothing is reported.
                        if (callbackLogin != null || syncdata != null) {

                            Log.d("Result", "subscription list = " + rowList.size() + "");
                            // An empty plan list is handled like a failure: subscriptionCallBack
                            // sets subscription "2" and continues the chain.
                            if (rowList.size() == 0) {
                                subscriptionCallBack(rowList);

                            } else if (rowList.size() > 0) {

                                // If plans exist, the next step is a Subscription task.
                                // babyrowList decides which constructor it uses, matching how this
                                // task was built.
                                if (babyrowList.size() > 0) {
                                    new Subscription(type, position, context, token, tokenSecret, accountId, drAccountId, recordId, progressDialog, syncdata, dbManager,
                                            babyrowList, percentage, amount, doctorname, subscription, patient_ooid, flashingstar).execute();
                                } else {
                                    new Subscription(type, context, token, tokenSecret, accountId, drAccountId, progressDialog, syncdata, callbackLogin, dbManager).execute();
                                }
                            }
                        }

                    }

                } catch (org.json.JSONException e) {
                    // The dialog is dismissed before subscriptionCallBack, even though the chained
                    // path still passes the dialog on to the next task.
                    Log.e(Constant.TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                    subscriptionCallBack(rowList);

                }

            } else {
                // A non-200 status, such as 401, goes down the same path as a parse failure, and
                // the body is not parsed.
                Constant.progressDialogDismiss(progressDialog, context);
                subscriptionCallBack(rowList);
            }
        } else {
            Constant.progressDialogDismiss(progressDialog, context);
            subscriptionCallBack(rowList);
        }
    }

    /**
     * Common end for failures and empty plan lists. UI listeners get an empty key and the rows
     * collected so far; chained mode updates the local database and starts the next task.
     */
    private void subscriptionCallBack(ArrayList<HashMap<String, String>> rowList) {
        if (callback != null) {
            callback.onSubscriptionListCompleteListener("", rowList);
        } else if (callbacklistener != null) {
            callbacklistener.onSubscriptionRatecardCompleteListener("", rowList, progressDialog);
        } else {

            if (callbackLogin != null || syncdata != null) {

                HashMap<String, String> babyhash = new HashMap<String, String>();
                // Writes "2" to the subscription column of the baby_profile rows whose account_id
                // matches accountId, but only if such a row exists. dbManager must be non-null
                // here.
                babyhash.put("subscription", "2");

                String[] array = {"account_id"};
                String[] values = {accountId};

                if (dbManager.isValuePresentInTable("baby_profile", "account_id", accountId)) {
                    Log.d("Result", "Subscription updated for current patient.");
                    dbManager.updateTable("baby_profile",
                            babyhash, array, null, values);
                }

                // The login listener is told before any follow-up task starts.
                if (callbackLogin != null) {
                    callbackLogin.onLoginTaskComplete(accountId);
                }
                // GetBabyProfile receives "2" in place of the stored subscription value. With no
                // baby rows and no syncdata, the chain stops after the login callback.
                if (babyrowList.size() > 0) {
                    new GetBabyProfile(type, position, context, token, tokenSecret, accountId, drAccountId, recordId, progressDialog, syncdata, dbManager,
                            babyrowList, percentage, amount, doctorname, "2", patient_ooid, flashingstar).execute();
                } else if (syncdata != null) {
                    new GetDcotorProfileList(context, token, tokenSecret, accountId, drAccountId, progressDialog, syncdata, dbManager).execute();
                }

            }
        }

    }

}
