/*
 * Lets a signed-in user change their account password. onCreate wires three password fields, their
 * show-password checkboxes and the buttons, and the submit handler validates the input before
 * starting the Password task. That task posts the old and new password to the server's
 * password-change endpoint as an OAuth-signed request on a background thread. Back on the UI
 * thread it parses the XML reply, stores the new password in the local database on success, and
 * reports the outcome through a custom toast. The token, secret and account id are read from the
 * "datefun" preferences in onCreate and must be set before the task runs.
 */
package com.lorverio.babycare.Menu.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Every exit path, the back key or the on-screen back button, finishes with RESULT_OK, so a caller
 * cannot tell a changed password from a cancelled screen by result code alone.
 */
public class ChangePassword extends Activity {
    Button btn_reset, btn_submit;
    CheckBox cb_one, cb_two, cb_three;
    EditText et_password, et_npassword, et_cpassword;
    ImageView iv_help;
    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    /**
     * The values assigned in onCreate are built as "" plus a preference lookup, so a missing key
     * becomes the four-letter text null rather than a Java null.
     */
    String TAG = "Result", token = null, token_secret = null, accountId = null, tAmount=null,refillStng=null;

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_changepassword);
        activity = this;
        context = this;
        Constant.addScreenView(this, MainActivity.firebaseAnalytics, "ChangePassword Screen");
        // Constant.datee is shared static state; pointing it at the "datefun" preferences here
        // means the reads below, and any other code using Constant.datee, see that file.
        Constant.datee = this.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        activity = this;
        /*getting shared preference*/
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);
        et_password = (EditText) findViewById(R.id.et_oldpassword);
        et_npassword = (EditText) findViewById(R.id.et_newpassword);
        et_cpassword = (EditText) findViewById(R.id.et_confirmpassword);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_reset = (Button) findViewById(R.id.btn_reset);
        Button back = (Button) findViewById(R.id.cp_btnback);
        cb_one = (CheckBox) findViewById(R.id.cp_cbone);
        cb_two = (CheckBox) findViewById(R.id.cp_cbtwo);
        cb_three = (CheckBox) findViewById(R.id.cp_cbthree);
        iv_help = (ImageView) findViewById(R.id.cp_ivinfo);
        /*Back Button*/
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();

            }
        });

        /*Help Button*/
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*go to help activity*/
                Intent intent = new Intent(ChangePassword.this, Help_Activity.class);
                // The "Change Password" extra matches a branch in Help_Activity, which then shows
                // the password help text with the change-password header; any other spelling falls
                // back to the home help.
                intent.putExtra("html", "Change Password");
                startActivity(intent);
            }
        });

        /*toggling password visibility*/
        cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the typed characters and unchecking restores the masked text
                // input type; each box toggles only its own field.
                if (isChecked) {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_npassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    et_npassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        cb_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_cpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    et_cpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        /*Submit Password*/
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before checking and sending, so leading or trailing spaces
                // are dropped from what is submitted, and input made only of spaces counts as
                // empty.
                String password = et_password.getText().toString().trim();
                String newpassword = et_npassword.getText().toString().trim();
                String cpassword = et_cpassword.getText().toString().trim();
                // Connectivity is tested first, so without a connection only the no-internet toast
                // appears and no field errors are shown, even for empty inputs.
                boolean status = Constant.isConnnectInternet(context);
                if (status) {
                    // The checks run in order and stop at the first failure, marking just that
                    // field; for example old "a1", new "abc", confirm "abd" passes the three empty
                    // checks and puts the mismatch error on the confirm field.
                    if (password.length() == 0) {
                        et_password.setError(getResources().getString(R.string.penteroldpassword));
                    } else if (newpassword.length() == 0) {
                        et_npassword.setError(getResources().getString(R.string.penterpassword));

                    } else if (cpassword.length() == 0) {
                        et_cpassword.setError(getResources().getString(R.string.penterconfirmpassword));

                    } else if (!cpassword.contentEquals(newpassword)) {
                        et_cpassword.setError(getResources().getString(R.string.penterconfirmsamepassword));

                    } else if (password.length() > 0 && newpassword.length() > 0 && cpassword.length() > 0 && cpassword.contentEquals(newpassword)) {
                        // Reached only once all fields are non-empty and confirm matches new; a
                        // new task is created on each submit because an AsyncTask instance can
                        // execute only once.
                        new Password(password,newpassword,cpassword).execute();
                    }
                } else {
                    setTextToast(getResources().getString(R.string.nointernet));
                }
            }
        });
        /*Reset Button*/
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is local only and does not affect a request that is already running.
                et_password.setText("");
                et_cpassword.setText("");
                et_npassword.setText("");
            }
        });

    }
    /*Password Async*/
    public class Password extends AsyncTask<String, String, String> {
        String new_password = null;
        String old_password = null;
        String re_password = null;
        /**
         * Holds the trimmed values captured at submit time, so edits made while the request is in
         * flight change neither what is sent nor what is saved on success.
         */
        public Password(String opassword, String npassword, String rpassword) {
            this.old_password = opassword;
            this.new_password = npassword;
            this.re_password = rpassword;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity's field so onPostExecute can dismiss it;
            // setCancelable(false) stops the back key from closing it while the request runs.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = null;
            String responsex = null;
            try {
                // The request is signed with the consumer credentials plus the user's token and
                // secret from preferences, which ties it to the logged-in account.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                // The decoded form is placed in the path; the field keeps the stored value, so each
                // submit decodes it once.
                url = Constant.digitalAddress + "accounts/" + URLDecoder.decode(accountId, "UTF-8") + "/authsystems/password/change";
                HttpPost httppost = new HttpPost(url);
                httppost.setHeader("response_format", "application/json");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // The form carries only the new and old passwords under the keys new and old; the
                // confirm value is checked on the device and is not sent.
                nameValuePairs.add(new BasicNameValuePair("new", new_password));
                nameValuePairs.add(new BasicNameValuePair("old", old_password));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Signing happens after the form body is attached, so the signature is computed
                // over the finished request just before it is executed.
                consumer.sign(httppost);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httppost);
                responsex = EntityUtils.toString(response.getEntity());
                // The status code is only logged; the body is returned whatever the status, so an
                // error reply still reaches onPostExecute and is judged there by its content.
                int statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + statusCode + " = StatusLine");

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            // If signing or the network call throws one of the caught exceptions before the body
            // is read, responsex stays null and onPostExecute skips parsing.
            return responsex;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            JSONObject json = null;
            try {
                if (response != null) {
                    Log.d("Result", "" + response.toString());
                    // XML.toJSONObject turns each top-level element into a key, and the has checks
                    // below look only at that top level.
                    json = XML.toJSONObject(response);
                    Log.i("ChangePassword_Response",""+json.toString());
                    // An "ok" element means success: the phone's stored login row takes the new
                    // password, and the fields are cleared so the old values are not resent.
                    if (json.has("ok")) {
                        String ok = json.getString("ok");
                        Log.i("ok",ok);
                        HashMap<String, String> row = new HashMap<String, String>();
                        row.put("password", new_password);
                        // Only the password column is written, and the stored accountId is passed
                        // as read from preferences rather than the decoded form placed in the URL.
                        new DBManager(context).open().updateTable("home_table_patient", row, new String[]{"account_id"}, null, new String[]{accountId});
                        setTextToast(getResources().getString(R.string.cpsuccess));
                        et_password.setText("");
                        et_cpassword.setText("");
                        et_npassword.setText("");

                    } else if (json.has("h4")) {
                        String ok = json.getString("h4");
                        Log.i("Error",ok);
                        setTextToast(getResources().getString(R.string.wordold));
                    }
                }
                // The dialog is dismissed even when the response is null or parsing throws.
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                // A parsing failure is only logged, so the user sees the dialog close with no
                // message.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }

        }
    }
    /*Popup Toast*/
    private void setTextToast(String title){
        // Inflates the popup_toast layout, puts the given text in it and shows it as a short toast
        // centred vertically; callers pass already resolved string resources.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView theTextView = (TextView) layout.findViewById(R.id.toast_content);
        theTextView.setText(title);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

}
