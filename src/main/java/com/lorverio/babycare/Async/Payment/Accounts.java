/*
 * Fetches the user's wallet balance and reports it to the calling screen. doInBackground posts
 * patient and doctor JSON to account.php under Constant.paymentAddress, with a key token header
 * and an OAuth signature. For each successful wallet total in the reply, onPostExecute does four
 * things in order: it saves the total to the amount preference, passes it to
 * Constant.amountUpdate, updates the amount column of the matching home_table_patient row through
 * DBManager if that row exists, and then calls enable. enable reports to one of the static
 * listeners that the constructor set.
 */
package com.lorverio.babycare.Async.Payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.IOException;
import java.util.HashMap;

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

public class Accounts extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    Context context;
    String TAG = "Result";
    String username = null;
    String dname = null;
    String tel_number = null;
    String doctorEmail = null;
    String mrNumber = null;
    String type = null;
    /**
     * Identifies the account for both the amountUpdate call and the home_table_patient row whose
     * amount is updated.
     */
    String account_id = null;
    int statusCode = 0;


    Activity activity;
    DBManager dbManager;

    /**
     * These listeners are static, so all instances share them. Each constructor assigns its own
     * two and clears the other two. enable chooses among
     * all four in its own priority order.
     */
    public static EnableSubscriptionListener<String> subscribeListener;
    public static EnableChatListener<String> chatListener;
    public static EnableHomeVideoCallListener<String> homeVideoListener;
    public static EnableHomeVoiceCallListener<String> homeVoiceListener;


    public Accounts(Activity activity, Context context, ProgressDialog progressDialog, String mrNumber, String username, String dname, String tel_number, String doctorEmail, String type, Accounts.EnableChatListener<String> chatListener, Accounts.EnableSubscriptionListener<String> subscribeListener,DBManager dbManager,String account_id) {
        this.activity = activity;
        this.context = context;
        this.progressDialog = progressDialog;
        this.mrNumber = mrNumber;
        this.username = username;
        this.dname = dname;
        this.tel_number = tel_number;
        this.doctorEmail = doctorEmail;
        this.type = type;
        this.dbManager = dbManager;

        // Because these fields are static, building another Accounts before this task finishes
        // replaces the listeners, and this task's enable then reports to the newer ones.
        this.subscribeListener = subscribeListener;
        this.chatListener = chatListener;
        Accounts.homeVideoListener = null;
        Accounts.homeVoiceListener = null;
        this.account_id = account_id;
    }

    /**
     * Either home listener may be null, in which case enable falls through to the other. With both
     * null and the chat pair cleared here, no listener is called.
     */
    public Accounts(Activity activity, Context context, ProgressDialog progressDialog, String mrNumber, String username, String dname, String tel_number, String doctorEmail, String type, Accounts.EnableHomeVideoCallListener<String> homeVideoListener, Accounts.EnableHomeVoiceCallListener<String> homeVoiceListener, DBManager dbManager, String account_id) {
        this.activity = activity;
        this.context = context;
        this.progressDialog = progressDialog;
        this.mrNumber = mrNumber;
        this.username = username;
        this.dname = dname;
        this.tel_number = tel_number;
        this.doctorEmail = doctorEmail;
        this.type = type;
        this.dbManager = dbManager;


        this.homeVideoListener = homeVideoListener;
        this.homeVoiceListener = homeVoiceListener;
        Accounts.subscribeListener = null;
        Accounts.chatListener = null;
        this.account_id = account_id;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // type must not be null. The dialog is shown only when type is empty, so a caller passing
        // a non-empty type runs without this task showing it.
        if (type.length() == 0)
            if (!progressDialog.isShowing() && !activity.isFinishing())
                progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        String output = null;
        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            String URL = Constant.paymentAddress + "account.php";
            HttpPost request = new HttpPost(URL);
            Log.d(TAG, "Accounts API = " + URL);
            request.setHeader("response_format", "application/json");
            request.setHeader("Keytoken", "YOUR_KEY_TOKEN");
            request.addHeader("Content-type", "multipart/form-data");

            JSONObject json = new JSONObject();

            // Checked for null first so contentEquals is never called on null; a missing value and
            // the literal text "null" both become an empty string.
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
            // mrNumber is not normalized. With org.json, putting a null value removes the key, so
            // mrid is then omitted.
            json.put("mrid", mrNumber);

            StringEntity se = new StringEntity(json.toString(), "UTF-8");

            Log.d(TAG, "Accounts Input = " + json.toString());
            se.setContentType(new BasicHeader("Content-Type",
                    "application/json"));
            request.setEntity(se);

            // Signed after the entity is attached and before execute, so the OAuth header goes out
            // with the request.
            consumer.sign(request);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);

            // Remains 0 if an exception occurs earlier; output is then null as well, and
            // onPostExecute only dismisses the dialog.
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "Accounts StatusCode = " + statusCode);

            output = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "Accounts Output = " + output);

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
        // Only a non-null body with status 200 is parsed; any other outcome only dismisses the
        // dialog.
        if (output != null) {
            if (statusCode == 200) {
                try {

                    JSONObject details = new JSONObject(output);
                    JSONArray response = details.getJSONArray("wallet");
                    String success = null;
                    // Only wallet entries with success "1" are read, and each total in their
                    // response array runs the full update and an enable call. A reply with several
                    // totals therefore notifies the listener several times, while a reply with
                    // none never reaches enable and leaves the dialog as it is.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);

                        if (object.getString("success").contentEquals("1")) {
                            JSONArray responseArray = object.getJSONArray("response");
                            for (int j = 0; j < responseArray.length(); j++) {
                                JSONObject arrayObject = responseArray.getJSONObject(j);
                                success = arrayObject.getString("total");
                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("amount", success).commit();

                                // Hands the new total and account_id to Constant.amountUpdate,
                                // using the application context rather than the activity.
                                Constant.amountUpdate(activity.getApplicationContext(), null, success, account_id);

                                Log.d(TagName.TAG,"HOMEPAGE_TABLE VALUE WALLET IS PRESENT OR NOT = "+dbManager.isValuePresentInTable("home_table_patient","account_id",account_id));

                                // The update runs only when a home_table_patient row with this
                                // account_id already exists; no row is inserted otherwise.
                                if(dbManager.isValuePresentInTable("home_table_patient","account_id",account_id)){

                                    Log.d(TagName.TAG, "PROFILE ACCOUNTS UPDATED" );
                                    HashMap<String, String> h = null;
                                    h = new HashMap<>();
                                    h.put("amount", success);
                                    // Selects rows whose account_id equals this task's account_id
                                    // and sets only their amount column.
                                    String whereFields[] = {"account_id"};
                                    String whereValues[] = {account_id};
                                    dbManager.updateTable("home_table_patient", h, whereFields, null, whereValues);

                                    Log.d(TagName.TAG, "HOMEPAGE_TABLE WALLET VALUE updated  ");

                                }


                                // Runs after the preference, amountUpdate and table writes, so the
                                // listener is called once the new balance is already stored.
                                enable(success);
                            }
                        }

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
     * Notifies at most one listener, in the order home video, home voice, chat, subscription. The
     * chat branch passes type instead of the wallet total and does not dismiss the dialog; the
     * other branches dismiss it before calling.
     */
    private void enable(String wallet) {

        if (homeVideoListener != null) {
            Constant.progressDialogDismiss(progressDialog, context);
            homeVideoListener.onEnableHomeVideoCallListener(wallet);
        } else if (homeVoiceListener != null) {
            Constant.progressDialogDismiss(progressDialog, context);
            homeVoiceListener.onEnableHomeVoiceCallListener(wallet);
        } else if (chatListener != null) {
            chatListener.onEnableChatListener(type);
        } else if (subscribeListener != null) {
            Constant.progressDialogDismiss(progressDialog, context);
            subscribeListener.onEnableSubscriptionListener(wallet);
        }

    }

    /**
     * The subscription and both home call listeners receive the wallet total as a string, while
     * the chat listener receives type.
     */
    public interface EnableSubscriptionListener<T> {
        void onEnableSubscriptionListener(T object);
    }

    public interface EnableChatListener<T> {
        void onEnableChatListener(T object);
    }

    public interface EnableHomeVideoCallListener<T> {
        void onEnableHomeVideoCallListener(T object);
    }

    public interface EnableHomeVoiceCallListener<T> {
        void onEnableHomeVoiceCallListener(T object);
    }

}
