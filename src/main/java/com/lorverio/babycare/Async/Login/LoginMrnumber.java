/*
 * Logs one child account in with two signed requests, then passes its results on. doInBackground
 * fills the token, tokenSecret, accountId, recordId and statusCode fields, and onPostExecute reads
 * them on the UI thread. The session must be parsed before the second request, because that
 * request is signed with the session's token. Success hands the progress dialog to GetDoctorId,
 * which keeps it showing; only failure dismisses it here.
 */
package com.lorverio.babycare.Async.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.lorverio.babycare.Async.Profile.GetDoctorId;
import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Login of one child account: creates a session (POST oauth/internal/session_create with the MR
 * user name and password, answered "oauth_token=..&oauth_token_secret=..&account_id=.."), reads the
 * account's record id (GET accounts/{account_id}/records/), then hands on to GetDoctorId, which
 * runs the rest of the login chain up to the listener. A refused login shows LoginActivity's own
 * message.
 */
public class LoginMrnumber extends AsyncTask<String, String, String> {
    String TAG = "Result";
    Context context;
    String username, password;
    ProgressDialog progressDialog;
    LoginAsyncTaskCompleteListener<String> listener;
    DBManager dbManager;
    /**
     * Holds the status of the last request that answered; it stays 0 when an exception comes
     * before any response, which leads to the "error" popup.
     */
    int statusCode = 0;
    String token, tokenSecret, accountId, recordId;

    public LoginMrnumber(Context context, String username, String password, ProgressDialog progressDialog,
                         LoginAsyncTaskCompleteListener<String> listener, DBManager dbManager) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.progressDialog = progressDialog;
        this.listener = listener;
        this.dbManager = dbManager;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Casts context to Activity, so the task needs an Activity context; the dialog is skipped
        // if that activity is finishing.
        if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
            postParameters.add(new BasicNameValuePair("username", username));
            postParameters.add(new BasicNameValuePair("password", password));
            HttpPost post = new HttpPost(Constant.digitalAddress + APICalls.sessionCreate);
            post.addHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setEntity(new UrlEncodedFormEntity(postParameters));
            // The first request is signed with the consumer key and secret only, because no
            // session token exists yet.
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer(APICalls.consumerkey, APICalls.consumerSecret);
            consumer.sign(post);
            HttpResponse response = new DefaultHttpClient().execute(post);
            statusCode = response.getStatusLine().getStatusCode();
            String session = EntityUtils.toString(response.getEntity());
            // A refused login returns null, with statusCode kept so onPostExecute can choose
            // "wrong" for 401 or 403.
            if (statusCode != 200) {
                return null;
            }
            // For example, "oauth_token=a&oauth_token_secret=b&account_id=7" gives token a, secret
            // b and account 7. "oauth_token_secret=b" does not start with "oauth_token=", so the
            // order of the checks does not matter.
            for (String pair : session.trim().split("&")) {
                if (pair.startsWith("oauth_token=")) {
                    token = pair.replace("oauth_token=", "");
                } else if (pair.startsWith("oauth_token_secret=")) {
                    tokenSecret = pair.replace("oauth_token_secret=", "");
                } else if (pair.startsWith("account_id=")) {
                    accountId = pair.replace("account_id=", "");
                }
            }
            // The same consumer, now holding the session token, signs the records request for this
            // account.
            consumer.setTokenWithSecret(token, tokenSecret);
            HttpGet get = new HttpGet(APICalls.addressAccount + accountId + APICalls.recordId);
            get.setHeader(APICalls.response, APICalls.application);
            consumer.sign(get);
            HttpResponse records = new DefaultHttpClient().execute(get);
            // Overwrites the session status. The records body is parsed whatever its status, and
            // one without a Record tag leaves recordId null.
            statusCode = records.getStatusLine().getStatusCode();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(EntityUtils.toString(records.getEntity())));
            // Stops at the id attribute of the first Record start tag, or at the end of the
            // document.
            while (recordId == null && parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Record")) {
                    recordId = parser.getAttributeValue(null, "id");
                }
            }
            return recordId;
        } catch (Exception e) {
            // Any failure in signing, the network or XML parsing ends here, and the task returns
            // null.
            Log.d(TAG, "LoginMrnumber " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Goes on only with a record id, a token and an account id; tokenSecret is not checked.
        if (result != null && token != null && accountId != null) {
            new GetDoctorId(context, token, tokenSecret, accountId, recordId, username, password, progressDialog,
                    listener, dbManager).execute();
            return;
        }
        Constant.progressDialogDismiss(progressDialog, context);
        // The popup shows only when LoginActivity started the task: 401 or 403 gives "wrong", and
        // anything else, including 0 or a 200 without a record, gives "error".
        if (context instanceof LoginActivity) {
            ((LoginActivity) context).showresponsePopup(statusCode == 401 || statusCode == 403 ? "wrong" : "error");
        }
    }
}
