/*
 * Lets a signed-in user change their account password. A fragment collects the old, new and
 * confirm values and checks them locally. It then runs an AsyncTask that posts the old and new
 * values, OAuth-signed, to the account's password-change endpoint. onCreateView reads the
 * credentials and account id from the "datefun" shared preferences into fields, and the inner task
 * reads those fields on its background thread. The task shows a spinner before the request;
 * onPostExecute parses the reply, shows a toast and, on success, clears the fields.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ChangePassword extends Fragment {
    Context context;
    /**
     * Set in onAttach and reused as context and activity. Every resource lookup, toast and dialog
     * in this class goes through it, so it must be set before onCreateView runs, which the
     * fragment lifecycle provides by attaching first.
     */
    FragmentActivity listener;
    Activity activity;
    EditText et_password, et_npassword, et_cpassword;
    Button btn_submit, btn_reset;
    CheckBox cb_one, cb_two, cb_three;
    /**
     * Each value is built as "" plus the stored preference, so a missing key gives the literal
     * text "null" rather than a Java null.
     */
    String token = null, token_secret = null, accountId = null, tAmount = null, refillStng = null;
    /**
     * Shared between the fragment and the Password task: created and shown in onPreExecute,
     * dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;
    String TAG = "Result";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            listener = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout parameters are not resolved
        // against the container; the fragment manager attaches the returned view itself.
        View rootview = inflater.inflate(R.layout.fragment_changepassword, null);
        Constant.addScreenView(listener, MainActivity.firebaseAnalytics, "ChangePassword Screen");
        context = listener;
        // Constant.datee is a static field, so pointing it at the "datefun" preferences here
        // changes it for every other user of Constant as well.
        Constant.datee = listener.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        activity = listener;
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);

        et_password = (EditText) rootview.findViewById(R.id.et_oldpassword);
        et_npassword = (EditText) rootview.findViewById(R.id.et_newpassword);
        et_cpassword = (EditText) rootview.findViewById(R.id.et_confirmpassword);

        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);
        btn_reset = (Button) rootview.findViewById(R.id.btn_reset);

        cb_one = (CheckBox) rootview.findViewById(R.id.cp_cbone);
        cb_two = (CheckBox) rootview.findViewById(R.id.cp_cbtwo);
        cb_three = (CheckBox) rootview.findViewById(R.id.cp_cbthree);

        // Each of the three checkboxes drives one field: checked shows its text as a visible
        // password, unchecked restores a masked text password.
        cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    //show password
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //hide password
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    //show password
                    et_npassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //hide password
                    et_npassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        cb_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    //show password
                    et_cpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //hide password
                    et_cpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = et_password.getText().toString().trim();
                String npassword = et_npassword.getText().toString().trim();
                String cpassword = et_cpassword.getText().toString().trim();

                // Checks run in order and stop at the first failure, so one error shows per tap,
                // and connectivity is tested before any field. Inputs are trimmed first, so a
                // field holding only spaces counts as empty. Example: old "abc", new "xyz" and
                // confirm "xy" pass the empty checks and fail equality, putting the error on the
                // confirm field.
                if (!Constant.isConnnectInternet(context)) {
                    setTextToast(listener.getResources().getString(R.string.nointernet));
                } else if (password.length() == 0) {
                    et_password.setError(listener.getResources().getString(R.string.penteroldpassword));
                } else if (npassword.length() == 0) {
                    et_npassword.setError(listener.getResources().getString(R.string.penterpassword));
                } else if (cpassword.length() == 0) {
                    et_cpassword.setError(listener.getResources().getString(R.string.penterconfirmpassword));
                } else if (!cpassword.contentEquals(npassword)) {
                    et_cpassword.setError(listener.getResources().getString(R.string.penterconfirmsamepassword));
                } else {
                    // Reached only after every check above passed; the confirm value goes to the
                    // task, but only the old and new values are sent.
                    if (password.length() > 0 && npassword.length() > 0 && cpassword.length() > 0 && cpassword.contentEquals(npassword)) {
                        Password password1 = new Password(password, npassword, cpassword);
                        // An AsyncTask instance can execute only once, so each tap builds a new
                        // one.
                        password1.execute();
                    }
                }
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_password.setText("");
                et_npassword.setText("");
                et_cpassword.setText("");
            }
        });
        return rootview;
    }

    /**
     * Shows the message in the custom popup_toast layout, inflated against the activity's
     * toast_layout_root view, centred vertically for a short duration.
     */
    private void setTextToast(String value_name) {
        LayoutInflater inflater = listener.getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) listener
                .findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(value_name);

        Toast toast = new Toast(listener);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    /**
     * Carries one change request: the three values are fixed at construction, and the body
     * returned by doInBackground is handed to onPostExecute on the main thread.
     */
    public class Password extends AsyncTask<String, String, String> {
        String password, npassword, cpassword;

        public Password(String password, String npassword, String cpassword) {
            this.password = password;
            this.npassword = npassword;
            this.cpassword = cpassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(listener);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            // Not cancelable, so back or an outside touch cannot close it; only the dismissal in
            // onPostExecute removes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null if any of the caught exceptions occurs, which onPostExecute treats as no
            // reply and only dismisses the dialog.
            String pwd = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

                // The token fields are read on the background thread; they were filled in
                // onCreateView before any submit tap could start this task.
                consumer.setTokenWithSecret(token, token_secret);
                // The decoded value is kept in a local, so each run decodes the stored field once.
                // For example, "a%2Bb" becomes "a+b" on every run.
                String decodedAccountId = URLDecoder.decode(accountId, "UTF-8");
                // The URL is Constant's base address plus
                // accounts/<id>/authsystems/password/change, so id "a%2Bb" gives
                // .../accounts/a+b/authsystems/password/change.
                HttpPost post_req = new HttpPost(Constant.digitalAddress + "accounts/" + decodedAccountId + "/authsystems/password/change");

                post_req.setHeader("response_format", "application/json");
                // Fields go in the order new, then old; old "abc" with new "xyz" yields the form
                // body new=xyz&old=abc.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("new", npassword));
                nameValuePairs.add(new BasicNameValuePair("old", password));

                post_req.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Signing happens after the form body is attached, so the signer sees the request
                // as it will be sent.
                consumer.sign(post_req);

                HttpResponse respon = new DefaultHttpClient().execute(post_req);

                // The body is read whatever the status; the status code is only logged, so an
                // error status with a body still reaches onPostExecute.
                pwd = EntityUtils.toString(respon.getEntity());

                final int statusCode = respon.getStatusLine().getStatusCode();

                Log.d(TAG, statusCode + " = StatusLine");

            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, e.getMessage() + "");
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, e.getMessage() + "");
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, e.getMessage() + "");
            }
            return pwd;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    Log.d("Result", s.toString());
                    // The reply is parsed as XML and converted to JSON, so a top-level <ok>
                    // element becomes key "ok" and a top-level <h4> element becomes key "h4".
                    JSONObject obj = XML.toJSONObject(s);

                    Log.i("ChangePassword_Response", "" + obj.toString());

                    // A reply with neither key shows nothing to the user; only the dialog is
                    // dismissed.
                    if (obj.has("ok")) {
                        Log.i("ok", obj.getString("ok"));
                        // getResources() here is the fragment's own, so the fragment must still be
                        // attached when the reply arrives.
                        setTextToast(getResources().getString(R.string.cpsuccess));
                        et_password.setText("");
                        et_cpassword.setText("");
                        et_npassword.setText("");
                    } else if (obj.has("h4")) {
                        Log.i("Error", obj.getString("h4"));
                        setTextToast(listener.getResources().getString(R.string.wordold));
                    }
                }
                // Dismissal also runs when the body is null, and in the catch if JSON parsing throws.
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }
}
