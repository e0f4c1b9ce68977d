/*
 * Works out a subscription status string for an account through two chained OAuth-signed GETs on
 * AsyncTasks. The outer task asks the plan endpoint. Only when the reply says is_subscribed is
 * "true" and lists at least one product does it start the inner SubscriptionCheck, which asks the
 * subscription list endpoint. Both tasks report through the single listener field of the outer
 * instance, sending "0" for subscribed, "1" for not subscribed and "2" for every error or empty
 * case. Each callback also returns the caller's position and JSONArray unchanged. Some parse
 * outcomes, such as a JSONException or a missing key, end without any callback.
 */
package com.lorverio.babycare.Async.Patient;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.net.URLDecoder;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPlanCheck extends AsyncTask<String, String, String> {
    String TAG = "Result";

    String token = null;
    String token_secret = null;
    String account_id = null;

    /**
     * position and jsonarray are not used in the requests; they are returned in every listener
     * call so the caller can match the reply.
     */
    int position = 0;
    int statusCode = 0;

    /**
     * Filled from the plan reply; only its size decides whether the second request runs.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<HashMap<String, String>>();

    JSONArray jsonarray;

    Context context;
    ProgressDialog progressDialog;

    /**
     * Every argument is stored as given; account_id is URL-decoded later, inside doInBackground.
     */
    public SubscriptionPlanCheck(int position, JSONArray jsonarray, Context context, String token, String token_secret, String account_id, ProgressDialog progressDialog,
                                 setSubscriptionCheck<String, String> setSubscriptionCheckStatusListener) {
        this.position = position;
        this.jsonarray = jsonarray;
        this.context = context;
        this.token = token;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.progressDialog = progressDialog;
        this.setSubscriptionCheckStatusListener = setSubscriptionCheckStatusListener;
    }

    @Override
    protected String doInBackground(String... params) {
        String responseReg = null;

        try {
            // The field itself is replaced, so the decoded value is used in the path and query and
            // is later passed to the listener and the inner task.
            account_id = URLDecoder.decode(account_id, "UTF-8");

            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("account_email", account_id));

            // With account_id "x%2By", the decode gives "x+y" and this line re-encodes it to
            // "account_email=x%2By".
            String paramString = URLEncodedUtils.format(valuePairs, "utf-8");

            Log.d(TAG, "Subscription Module Input = " + paramString);

            OAuthConsumer oAuthconsumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
            oAuthconsumer.setTokenWithSecret(token, token_secret);

            // The decoded id goes into the path without re-encoding, while the query carries the
            // encoded form.
            String subscriptionValidityUrl = Constant.digitalAddress + "accounts/" + account_id + "/payment/subscription/plan/doctor/?" + paramString;

            HttpGet httpGet = new HttpGet(subscriptionValidityUrl);

            Log.d(TAG, "Subscription Module API = " + subscriptionValidityUrl);

            httpGet.setHeader("response_format", "application/json");
            oAuthconsumer.sign(httpGet);

            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpGet);

            statusCode = httpResponse.getStatusLine().getStatusCode();

            Log.d(TAG, "Subscription Module Status = " + statusCode);

            responseReg = EntityUtils.toString(httpResponse.getEntity());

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
        }

        return responseReg;
    }

    setSubscriptionCheck<String, String> setSubscriptionCheckStatusListener;

    public interface setSubscriptionCheck<Stirng, T> {
        public void onSetSubscripiotnStatusListener(T token, T token_secret, T account_id, T subscription_module_status, int position, JSONArray jsonarray);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null result means doInBackground failed, and that is reported as status "2".
        if (result != null) {
            Log.d(TAG, "Subscription Module Response = " + result);
            // A body containing "<h4>" or "error" is treated as a failure page before any JSON
            // parsing is tried.
            if (result.contains("<h4>") || result.contains("error")) {

                if (setSubscriptionCheckStatusListener != null)
                    setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

            } else {
                // The JSON is parsed only for HTTP 200; any other status is reported as "2".
                if (statusCode == 200) {
                    try {
                        JSONObject jsonresult = new JSONObject(result);

                        // If "status" is absent nothing happens at all, and the listener is not
                        // called.
                        if (jsonresult.has("status")) {
                            if (jsonresult.has("is_subscribed")) {
                                // contentEquals is case-sensitive, so "True" matches neither this
                                // branch nor the "false" branch and produces no callback.
                                if (jsonresult.getString("is_subscribed").contentEquals("true")) {
                                    if (jsonresult.has("result")) {
                                        JSONArray jsonproductlist = jsonresult.getJSONArray("result");

                                        // getString throws JSONException when any of these keys is
                                        // missing, which aborts the loop with no callback.
                                        for (int pos1 = 0; pos1 < jsonproductlist.length(); pos1++) {
                                            JSONObject jsonObject = jsonproductlist.getJSONObject(pos1);

                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("product_code", jsonObject.getString("product_code"));
                                            map.put("created_date", jsonObject.getString("created_date"));
                                            map.put("amount", jsonObject.getString("amount"));
                                            map.put("duration_in_days", jsonObject.getString("duration_in_days"));
                                            map.put("is_active", jsonObject.getString("is_active"));
                                            map.put("currency_code", jsonObject.getString("currency_code"));
                                            map.put("modified_date", jsonObject.getString("modified_date"));
                                            map.put("category", jsonObject.getString("category"));
                                            map.put("id", jsonObject.getString("id"));

                                            productList.add(map);
                                        }

                                        // Any product at all starts the inner task, which sends
                                        // the final callback; the "2" here is passed into an
                                        // argument that the inner constructor does not store.
                                        if (productList.size() > 0) {
                                            new SubscriptionCheck(context, token, token_secret, account_id, "2", position, jsonarray, progressDialog).execute();
                                        } else if (productList.size() == 0) {

                                            // An empty product array is reported as "2".
                                            setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

                                        }
                                    }
                                } else if (jsonresult.getString("is_subscribed").contentEquals("false")) {

                                    // is_subscribed "false" skips the second request and reports
                                    // "2".
                                    setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

                                }
                            } else if (jsonresult.getString("is_subscribed").contentEquals("false")) {

                                setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; the caller gets no callback on this path.
                        Log.e(TAG, "" + e.getMessage());
                    }
                } else {

                    // Non-200 response without failure markers, for example a 500 with a plain
                    // body, also reports "2".
                    if (setSubscriptionCheckStatusListener != null)
                        setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

                }
            }
        } else {

            // The listener's null check here and in the other error paths guards only these calls.
            if (setSubscriptionCheckStatusListener != null)
                setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

        }
    }

    /**
     * Non-static inner class, so its callbacks go through the outer instance's listener field; its
     * own fields shadow the outer ones of the same names.
     */
    public class SubscriptionCheck extends
            AsyncTask<String, String, String> {

        String TAG = "Result";

        String token = null;
        String token_secret = null;
        String account_id = null;

        int statusCode = 0;
        int position = 0;

        JSONArray jsonarray;

        Context context;
        ProgressDialog progressDialog;

        public SubscriptionCheck(Context context, String token,
                                 String token_secret, String account_id,
                                 String sideMenufrom, int position, JSONArray jsonarray, ProgressDialog progressDialog) {
            this.position = position;
            this.jsonarray = jsonarray;
            this.context = context;
            this.token = token;
            this.token_secret = token_secret;
            this.account_id = account_id;
            this.progressDialog = progressDialog;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseReg = null;

            try {
                // The outer task has already decoded this id once, so it is decoded a second time
                // here; for example "a%2525" becomes "a%25" and then "a%".
                account_id = URLDecoder.decode(account_id, "UTF-8");

                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
                valuePairs.add(new BasicNameValuePair("account_email", account_id));

                String paramString = URLEncodedUtils.format(valuePairs, "utf-8");

                Log.d(TAG, "Subscription Check Input = " + paramString);

                OAuthConsumer oAuthconsumer = new CommonsHttpOAuthConsumer(
                        "CONSUMER_KEY", "CONSUMER_SECRET");
                oAuthconsumer.setTokenWithSecret(token, token_secret);

                // Same account and query as the outer request, but sent to the list endpoint
                // instead of the plan endpoint.
                String url = Constant.digitalAddress + "accounts/"
                        + account_id + "/payment/subscription/list/?" + paramString;

                HttpGet httpGet = new HttpGet(url);

                Log.d(TAG, "Subscription Check API = " + url);

                httpGet.setHeader("response_format", "application/json");
                oAuthconsumer.sign(httpGet);

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = httpclient.execute(httpGet);

                Log.d(TAG, "Subscription Check Status = "
                        + httpResponse.getStatusLine().getStatusCode());

                // The body is read before the status is stored, so a failure while reading leaves
                // statusCode at 0 and the result null.
                responseReg = EntityUtils.toString(httpResponse.getEntity());
                statusCode = httpResponse.getStatusLine().getStatusCode();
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
            }

            return responseReg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.d(TAG, "Subscription Check Response = " + result);
                // Uses the same failure-marker test as the outer task, with the same "2" result.
                if (result.contains("<h4>") || result.contains("error")) {

                    if (setSubscriptionCheckStatusListener != null)
                        setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

                } else {
                    Log.d(TAG, "Subscription Check Response = " + result);

                    if (statusCode == 200) {

                        try {
                            // Parsing happens only when Constant.datee is non-null; otherwise a
                            // 200 response ends with no callback.
                            if (Constant.datee != null) {
                                Constant.datecom = Constant.datee.edit();

                                JSONObject jsonresult = new JSONObject(result);

                                if (jsonresult.has("is_subscribed")) {
                                    // A literal "null" string, or a missing is_subscribed, ends
                                    // without calling the listener.
                                    if (!jsonresult.getString("is_subscribed").equalsIgnoreCase("null")) {
                                        if (jsonresult.getString("is_subscribed").equalsIgnoreCase("true")) {

                                            // "0" means subscribed; the match ignores case, unlike
                                            // the outer task's check.
                                            setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "0", position, jsonarray);

                                        } else if (jsonresult.getString("is_subscribed").equalsIgnoreCase("false")) {

                                            // "1" means not subscribed; any other value, such as
                                            // "yes", sends no callback.
                                            setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "1", position, jsonarray);

                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // As in the outer task, a malformed body is only logged.
                            Log.e(TAG, "" + e.getMessage());
                        }
                    } else {

                        // Non-200 status reports "2".
                        if (setSubscriptionCheckStatusListener != null)
                            setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

                    }
                }
            } else {

                // Failed request (null result) reports "2".
                if (setSubscriptionCheckStatusListener != null)
                    setSubscriptionCheckStatusListener.onSetSubscripiotnStatusListener(token, token_secret, account_id, "2", position, jsonarray);

            }
        }
    }
}
