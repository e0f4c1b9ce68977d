/*
 * Fetches the subscription list for an account with an OAuth-signed GET. Depending on the
 * constructor used, it either hands the raw reply to a listener or writes the is_subscribed flag
 * into the local baby_profile table and carries a login or sync chain forward. Among the
 * callbacks, the first two constructors set only a listener; the last two set syncdata and
 * dbManager, and the fourth also sets callbackLogin. onPostExecute does all of this on the UI
 * thread. On status 200 it calls the listeners, maps is_subscribed to the subscription value,
 * starts GetDcotorProfileList for a login, starts GetBabyProfile when rows are waiting, and
 * otherwise reports the sync step to syncdata.
 */
package com.lorverio.babycare.Async.Subscription;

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

public class Subscription extends AsyncTask<String, String, String> {

    SubscriptionAsyncTaskListener<String> subcription;
    UpdateSubscriptionAsyncTaskListener<String> updateSubcription;
    LoginAsyncTaskCompleteListener<String> callbackLogin;
    Syncdata<String> syncdata;
    ProgressDialog progressDialog;
    Context context;
    DBManager dbManager;
    /**
     * Starts as an empty list so the size checks in onPostExecute work with constructors that pass
     * none; only the third constructor replaces it.
     */
    ArrayList<HashMap<String, String>> babyrowList = new ArrayList<>();
    int statusCode = 0, position = 0;
    /**
     * subscription starts as the caller's value and is overwritten with "0" or "1" from the reply
     * before GetBabyProfile receives it.
     */
    String token, tokenSecret, accountId, type, patient_ooid, drAccountId, recordId, percentage, amount, doctorname, subscription, flashingstar;

    /**
     * Used for a plain lookup: only subcription is set among the callbacks, so onPostExecute calls
     * that listener and starts no chain.
     */
    public Subscription(Context context, String token, String tokenSecret, String accountId, ProgressDialog progressDialog, SubscriptionAsyncTaskListener<String> subcription) {
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;
        this.progressDialog = progressDialog;
        this.subcription = subcription;
    }

    /**
     * Same as the first constructor but for the update listener, which receives babyrowList, here
     * always the empty initial list.
     */
    public Subscription(Context context, String token, String tokenSecret, String accountId, ProgressDialog progressDialog, UpdateSubscriptionAsyncTaskListener<String> updateSubcription) {
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;
        this.progressDialog = progressDialog;
        this.updateSubcription = updateSubcription;
    }

    /**
     * Carries every value GetBabyProfile needs; callbackLogin stays null, so this task starts no
     * doctor profile fetch.
     */
    public Subscription(String type, int position, Context context, String token, String tokenSecret, String accountId, String drAccountId, String recordId, ProgressDialog progressDialog, Syncdata<String> syncdata, DBManager dbManager, ArrayList<HashMap<String, String>> babyrowList, String percentage, String amount, String doctorname, String subscription, String patient_ooid, String flashingstar) {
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
     * babyrowList stays empty here, so when syncdata is also set, the reply leads both to the
     * doctor profile fetch and to an immediate onSyncDataTaskComplete call.
     */
    public Subscription(String type, Context context, String token, String tokenSecret, String accountId, String drAccountId, ProgressDialog progressDialog, Syncdata<String> syncdata, LoginAsyncTaskCompleteListener<String> callbackLogin, DBManager dbManager) {
        this.type = type;
        this.context = context;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.accountId = accountId;
        this.progressDialog = progressDialog;
        this.callbackLogin = callbackLogin;
        this.dbManager = dbManager;
        this.drAccountId = drAccountId;
        this.syncdata = syncdata;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("account_email", accountId));
            String outputInString = URLEncodedUtils.format(nvps, "utf-8");

            Log.d(Constant.TAG, "Subscription Input = " + outputInString);
            String output = null;

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, tokenSecret);

                HttpClient httpclient = new DefaultHttpClient();
                // accountId also goes into the path as it is, without the encoding that the query
                // copy gets.
                HttpGet request = new HttpGet(Constant.digitalAddress + "accounts/" + accountId + "/payment/subscription/list/?" + outputInString);

                Log.d(Constant.TAG, "Subscription API = " + Constant.digitalAddress + "accounts/" + accountId + "/payment/subscription/list/?" + outputInString);

                request.setHeader("response_format", "application/json");
                consumer.sign(request);

                HttpResponse response = httpclient.execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(Constant.TAG, "Subscription Status Code = " + statusCode);
                output = EntityUtils.toString(response.getEntity());
                // The reply is returned from inside the try; each caught exception falls through
                // to return null.
                return output;
        } catch (IOException e) {
            Log.e(Constant.TAG, "" + e.getMessage());
            // Each handler logs the message and passes the dialog to
            // Constant.progressDialogDismiss; onPostExecute then receives null.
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
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        if (result != null) {
            Log.d(Constant.TAG, "Subscription Output = " + result);
            // Only 200 counts as success: any other status with a body skips every listener and
            // the chain and only hands the dialog to Constant.progressDialogDismiss.
            if (statusCode == 200) {
                if (subcription != null) {
                    // This task always passes an empty string as the third argument.
                    subcription.onSubscriptionCompleteListener(result, statusCode, "");
                }
                if (updateSubcription != null) {
                    // The update listener gets the raw body and this task's list, empty with its
                    // constructor.
                    updateSubcription.onUpdateSubscriptionCompleteListener(result, babyrowList);
                }
                // The login and sync chain uses dbManager, which only the third and fourth
                // constructors set.
                if (callbackLogin != null || syncdata != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString turns a JSON null into the text null, so this check skips both
                        // a missing key and a null value; subscription then stays as passed in,
                        // and baby_profile is not touched.
                        if (jsonObject.has("is_subscribed") && !jsonObject.getString("is_subscribed").equalsIgnoreCase("null")) {
                            HashMap<String, String> values = new HashMap<>();
                            Log.d("Result", "local subscription = " + subscription);
                            // The mapping is inverted: true stores "0" and false stores "1"; any
                            // other text leaves subscription unchanged and values empty.
                            if (jsonObject.getString("is_subscribed").equalsIgnoreCase("true")) {
                                values.put("subscription", "0");
                                subscription = "0";
                            } else if (jsonObject.getString("is_subscribed").equalsIgnoreCase("false")) {
                                values.put("subscription", "1");
                                subscription = "1";
                            }
                            Log.d("Result", "Online subscription = " + subscription);
                            // Only an existing baby_profile row for this account is updated; no
                            // row is inserted when none exists.
                            boolean isthere = dbManager.isValuePresentInTable("baby_profile", "account_id", accountId);
                            if (isthere) {
                                Log.d("Result", "Subscription updated for current patient.");
                                String[] values1 = {"account_id"};
                                String[] params = {accountId};
                                dbManager.updateTable("baby_profile", values, values1, null, params);
                            }
                        }
                        // For a login, the doctor profile fetch starts independently of the baby
                        // profile step below, so both can run.
                        if(callbackLogin != null) {
                            GetDcotorProfileList getDcotorProfileList = new GetDcotorProfileList(context, token, tokenSecret, accountId, drAccountId, progressDialog, syncdata, callbackLogin, dbManager);
                            getDcotorProfileList.execute();
                        }
                        if (babyrowList.size() > 0) {
                            // GetBabyProfile receives subscription after the mapping above, so a
                            // reply with is_subscribed overrides the value the caller passed.
                            GetBabyProfile getBabyProfile = new GetBabyProfile(type, position, context, token, tokenSecret, accountId, drAccountId, recordId, progressDialog, syncdata, dbManager, babyrowList, percentage, amount, doctorname, subscription, patient_ooid, flashingstar);
                            getBabyProfile.execute();
                        } else {
                            if (syncdata != null) {
                                // With no baby rows to fetch, the sync step ends here and is
                                // reported as a doctor step with this reply's status.
                                syncdata.onSyncDataTaskComplete(type, statusCode, "doctor", false, 0, null, false);
                            }
                        }
                    } catch (JSONException e) {
                        // For a body that is not valid JSON the chain stops: no further task
                        // starts, and syncdata is not called.
                        e.printStackTrace();
                    }
                }
            } else {
                // The dialog is handed to Constant.progressDialogDismiss here because no listener
                // call or chain task follows on this path.
                Constant.progressDialogDismiss(progressDialog, context);
            }
        } else {
            // A failed request reaches the listeners as the other tasks of this package report one,
            // with an empty key and status 0, and the login or sync chain goes on as after a reply
            // without is_subscribed, so the local subscription value is kept.
            if (subcription != null) {
                subcription.onSubscriptionCompleteListener("", 0, "");
            }
            if (updateSubcription != null) {
                updateSubcription.onUpdateSubscriptionCompleteListener("", babyrowList);
            }
            if (callbackLogin != null || syncdata != null) {
                if (callbackLogin != null) {
                    new GetDcotorProfileList(context, token, tokenSecret, accountId, drAccountId, progressDialog, syncdata, callbackLogin, dbManager).execute();
                }
                if (babyrowList.size() > 0) {
                    new GetBabyProfile(type, position, context, token, tokenSecret, accountId, drAccountId, recordId, progressDialog, syncdata, dbManager, babyrowList, percentage, amount, doctorname, subscription, patient_ooid, flashingstar).execute();
                } else if (syncdata != null) {
                    // A literal 0 is passed rather than statusCode, which may already hold a
                    // status if the failure came while the body was being read.
                    syncdata.onSyncDataTaskComplete(type, 0, "doctor", false, 0, null, false);
                }
            }
        }
    }
}
