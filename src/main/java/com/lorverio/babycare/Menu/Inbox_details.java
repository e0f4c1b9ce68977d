/*
 * Shows one inbox message passed in through the launching intent and lets the user delete it after
 * confirming in a popup. Delete removes the local row from NotificationTable at once and then
 * starts DeleteNotification, which sends an OAuth-signed JSON POST to the account's push-log
 * delete endpoint. The request uses the token, secret and account id read from the "datefun"
 * preferences in onCreate. The activity closes with RESULT_OK when the back button is pressed, or
 * when the background request returns any response body.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.Table.NotificationTable;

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

public class Inbox_details extends Activity
{

    /**
     * Filled once in onCreate from the intent extras "send", "receive" and "content".
     */
    public TextView tv_send, tv_receive, tv_content;

    ProgressDialog progressDialog;
    Context context;
    /**
     * id is the value sent to the server, and key_id is the key used to delete the local
     * NotificationTable row; deletion runs only when both are non-null.
     */
    String id = null, key_id = null;

    String TAG = "Result", token = null, token_secret = null, accountId = null;

    @Override
    //Destroy
    public void onDestroy() {
        super.onDestroy();
        Constant.progressDialogDismiss(progressDialog, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inboxdetail);
        context = this;

        tv_send = (TextView) findViewById(R.id.inbox_tvsender);
        tv_receive = (TextView) findViewById(R.id.inbox_tvreceiveat);
        tv_content = (TextView) findViewById(R.id.inbox_tvcontent);

        progressDialog = Constant.initializeProgressbar(progressDialog, context, getResources().getString(R.string.pleasewait));

        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // Concatenating with "" turns a missing preference into the text "null" rather than a null
        // reference, so the request is still built and signed when no token has been stored.
        token ="" +Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = ""+Constant.datee.getString("accountId", null);

        tv_send.setText(getIntent().getStringExtra("send"));
        tv_content.setText(getIntent().getStringExtra("content"));
        tv_receive.setText(getIntent().getStringExtra("receive"));
        id = getIntent().getStringExtra("id");
        key_id = getIntent().getStringExtra("key_id");

        Button btndelete = (Button) findViewById(R.id.inbox_btndelete);
        // Delete only opens the confirmation popup; nothing is removed until its confirm button is
        // pressed.
        btndelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                showChildPopup();
            }
        });

        Button btn_back = (Button) findViewById(R.id.inbox_btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Reports RESULT_OK even though nothing was deleted, so the caller gets the same
                // result from back as from a completed delete.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    public void showChildPopup() {
        // Building or showing a Dialog on a finishing activity fails, so the check runs here and
        // again just before show().
        if (context != null && !((Activity) context).isFinishing()) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A tap outside the popup dismisses it without deleting.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.popup_dialog);

            TextView tv_content = dialog.findViewById(R.id.dialog_content);
            tv_content.setText("Are you sure, Do you want to delete this Message?");

            // This button, found by the pdialog_cancel id, only closes the popup.
            Button dialogButtonYes = (Button) dialog.findViewById(R.id.pdialog_cancel);
            dialogButtonYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_close = (Button) dialog.findViewById(R.id.dialog_close);
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The pdialog_ok button is the one that deletes.
            Button dialogButtonNo = (Button) dialog.findViewById(R.id.pdialog_ok);
            dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (key_id != null && id != null) {
                        Log.d("Result", "dELETE COUNT = " + NotificationTable.getCount("Select * From Inbox") + " - key_id " + key_id);
                        // The local row is removed before the server call starts, so it stays gone
                        // even if the request later fails.
                        NotificationTable.deleteRow(key_id);

                        new DeleteNotification().execute(id);

                        // This count is read right after the local delete, while the server
                        // request may still be running.
                        Log.d("Result", "aFTER dELETE COUNT = " + NotificationTable.getCount("Select * From Inbox"));
                    } else
                        Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
                }
            });

            if (context != null && !((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    //delete notification
    public class DeleteNotification extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String myresponse = null;
            try {
                JSONObject json = new JSONObject();
                // The body is built from the activity's id field, which is the same value passed
                // to execute().
                json.put("id", id);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY_PLACEHOLDER", "CONSUMER_SECRET_PLACEHOLDER");
                consumer.setTokenWithSecret(token, token_secret);

                HttpPost request = new HttpPost(Constant.digitalAddress + "accounts/" + accountId + "/chat/push/log/delete");
                request.setHeader("response_format", "application/json");

                Log.d(TAG, "JSON - " + json.toString());
                Log.d(TAG, "API - " + Constant.digitalAddress + "accounts/" + accountId + "/chat/push/log/delete");
                StringEntity postingString = new StringEntity(json.toString());
                postingString.setContentType(new BasicHeader("Content-Type", "application/json"));
                request.setEntity(postingString);

                // Signing is the last step before sending, so the Authorization header it adds is
                // computed for the final URL with the stored token pair.
                consumer.sign(request);

                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(request);
                myresponse = EntityUtils.toString(response.getEntity());
                // The status code is only logged, so any response body, including an error reply,
                // comes back as a non-null result.
                Log.d(TAG, "Status code = " + response.getStatusLine().getStatusCode());
                Log.d(TAG, "Notification Delete =" + myresponse.toString());

            } catch (IOException e) {
                // Each failure leaves myresponse null, so onPostExecute keeps the activity open
                // after the progress dialog is dismissed.
                Log.d(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthMessageSignerException e) {
                Log.d(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthExpectationFailedException e) {
                Log.d(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthCommunicationException e) {
                Log.d(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (JSONException e) {
                Log.d(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }
            return myresponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means one of the exceptions above was caught; the activity then stays
            // on screen with the local row already deleted.
            if (result != null){
                setResult(Activity.RESULT_OK);
                finish();
                Log.d("Result", "Delete from " +result.toString());
            }
        }
    }
}
