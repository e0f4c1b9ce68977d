/*
 * Runs a three-page password recovery flow in a ViewFlipper. The user types a phone number, picks
 * one of the entries registered to it, and then enters a one-time code sent for that entry. Each
 * server call is an AsyncTask that builds and signs an Apache HttpClient request with a Signpost
 * OAuth consumer in doInBackground, then updates views in onPostExecute. All four tasks share one
 * ProgressDialog, shown before each call and dismissed after it. The fields mrNumber and
 * phoneNumber carry the tapped entry from the list into code generation, resend and verification.
 * The otpcount preference, together with a 30-second countdown, limits how often a resend is
 * offered.
 */
package com.lorverio.babycare.Login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.UsernameList;
import com.lorverio.babycare.OtpPinView.Pinview;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {
    Button btn_resend, btn_send;
    EditText et_otp, et_checkphnumber;
    TextView txt_timer, tv_childheader, tv_childstatus;
    Context context;
    Activity activity;
    ViewFlipper vf_forgotpassword;
    CheckBox cb_one;
    RecyclerView rv_username;
    ProgressDialog progressDialog;
    /**
     * Replaced with a new 30 000 ms timer on every code generation and every resend. Its onFinish
     * decides whether btn_resend reappears.
     */
    MyCountDowntimer countDownTimer;
    /**
     * Built anew each time GetBabiesList returns a non-empty array. Tapping one of its rows starts
     * code generation.
     */
    UserNameList username_adapter;
    /**
     * Default shared preferences. Only the otpcount key is used here, stored as a decimal string
     * and parsed back with Integer.parseInt.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String TAG = "Result";
    /**
     * Identifier of the tapped entry, set just before GenerateOTP runs. ResendOtp and OtpVerify
     * send it as the username, and the success dialog prints it. It stays empty until a row with
     * access "1" is tapped.
     */
    private String mrNumber = "";
    /**
     * First holds the typed text from btn_send, then the tapped entry's phone. GenerateOTP reads
     * this field instead of its own constructor argument, and ResendOtp and the success dialog use
     * it too.
     */
    private String phoneNumber = "";
    private Pinview pinOTP;

    boolean booAllowOTP = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the shared ProgressDialog from outliving the activity if a task is
        // still running when the screen closes.
        Constant.progressDialogDismiss(progressDialog, context);
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole screen from any flipper page; it does not step back to the
        // previous page.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        // Records a screen view under a fixed name through the shared Constant helper.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Constant.addScreenView(this, firebaseAnalytics, "Forgot Password Screen");
        context = this;
        activity = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        // Pages are switched by index: 1 once a phone number is accepted, 2 once a code has been
        // requested or resent.
        vf_forgotpassword = findViewById(R.id.fp_vf);
        btn_resend = findViewById(R.id.fp_btnresend);
        // Stays hidden until a countdown finishes while fewer than three codes have been counted.
        btn_resend.setVisibility(View.GONE);
        et_otp = findViewById(R.id.fp_etotp);
        txt_timer = findViewById(R.id.fp_tvtimer);
        // Starts at 30 to match the 30 000 ms span that each MyCountDowntimer is given.
        txt_timer.setText("30");
        cb_one = findViewById(R.id.fb_cbone);
        tv_childheader = findViewById(R.id.fp_tvheader);
        tv_childstatus = findViewById(R.id.fp_tvchildlist);
        rv_username = findViewById(R.id.fp_rv);
        et_checkphnumber = findViewById(R.id.fpph_etphno);
        btn_send = findViewById(R.id.fpph_btnsend);

        pinOTP = findViewById(R.id.pin_otp);
        // Digits start masked; cb_one switches masking off while checked and back on when
        // unchecked.
        pinOTP.setPassword(true);
        pinOTP.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                //Get the entered OTP
                String otp = pinview.getValue();
                Constant.hideSoftKeyboard(ForgotPasswordActivity.this, pinview);
                // Same length rule as btn_submit. Empty input and fewer than five digits each get
                // their own toast. Only five or more digits go to OtpVerify, paired with mrNumber.
                if (otp.length() == 0) {
                    setTextToast(getResources().getString(R.string.eotperror));
                } else if (otp.length() < 5) {
                    setTextToast(getResources().getString(R.string.peotperror));
                } else {
                    new OtpVerify(mrNumber, otp).execute();
                }
            }
        });

        cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pinOTP.setPassword(false);
                } else {
                    pinOTP.setPassword(true);
                }
            }
        });

        // This one dialog instance is shown by every task in onPreExecute and dismissed at the end
        // of its onPostExecute.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        // The three back icons all behave alike: they hide the keyboard and finish, whichever page
        // is showing.
        ImageView iv_back1 = findViewById(R.id.fp_ivback1);
        iv_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(ForgotPasswordActivity.this, v);
                finish();
            }
        });
        ImageView iv_back2 = findViewById(R.id.fp_ivback2);
        iv_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(ForgotPasswordActivity.this, v);
                finish();
            }
        });
        ImageView iv_back = findViewById(R.id.fp_ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(ForgotPasswordActivity.this, v);
                finish();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(ForgotPasswordActivity.this, v);
                // Read on every tap, so the request always uses the current text.
                phoneNumber = et_checkphnumber.getText().toString();
                if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    setTextToast(getResources().getString(R.string.nointernet));
                } else if (9 < phoneNumber.length()) {
                    // The list page appears before the request returns. Until onPostExecute fills
                    // it, it shows whatever the views held before.
                    vf_forgotpassword.setDisplayedChild(1);
                    new GetBabiesList(phoneNumber).execute();
                } else {
                    et_checkphnumber.setError(getResources().getString(R.string.pregisterphonenumber));
                }
            }
        });

        Button btn_submit = findViewById(R.id.fp_btnsubmit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(ForgotPasswordActivity.this, v);
                // Same validation as the pin listener, so the button and finishing the pin both
                // lead to the same OtpVerify call.
                String otp = pinOTP.getValue();
                if (otp.length() == 0) {
                    setTextToast(getResources().getString(R.string.eotperror));
                } else if (otp.length() < 5) {
                    setTextToast(getResources().getString(R.string.peotperror));
                } else {
                    new OtpVerify(mrNumber, otp).execute();
                }
            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the 30-second countdown before the resend request goes out. The new
                // timer's onFinish will compare the updated otpcount against 3.
                txt_timer.setText("30");
                countDownTimer = new MyCountDowntimer(30 * 1000, 1000, txt_timer);
                countDownTimer.start();
                // Clears any previously typed digits so the new code is entered from scratch.
                pinOTP.clearValue();
                vf_forgotpassword.setDisplayedChild(2);
                new ResendOtp(mrNumber, phoneNumber).execute();
                // A row tap writes otpcount as "1" before any code is generated, so the key exists
                // by the time this button can be visible. Example: the tap sets 1. The first
                // resend stores 2, and the next countdown shows the button again. The second
                // resend stores 3, and the button stays hidden from then on.
                int OTPCount = Integer.parseInt(preferences.getString("otpcount", null));
                Log.d(TAG, "resend count = " + OTPCount);
                if (editor != null) {
                    // The pre-increment stores the new value. commit writes synchronously, so the
                    // timer's read 30 seconds later sees it. The count rises even if the resend
                    // request itself fails.
                    editor.putString("otpcount", "" + ++OTPCount).commit();
                }
                // Hidden at once so it can't be pressed again during the same countdown; onFinish
                // decides whether it returns.
                btn_resend.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows msg in a non-cancelable popup whose cancel and OK buttons only dismiss it. It is used
     * when a tapped entry has access "0".
     */
    private void showAlertMessage(String msg) {
        // Checked before building the dialog and again before show, so nothing is shown once the
        // activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.popup_dialog);
            Button dialogButton = dialog.findViewById(R.id.dialog_close);
            // The close button is hidden, leaving cancel and OK as the visible ways to dismiss
            // this dialog.
            dialogButton.setVisibility(View.GONE);
            TextView text = dialog.findViewById(R.id.dialog_content);
            text.setText(msg);

            dialogButton = dialog.findViewById(R.id.pdialog_cancel);
            dialogButton.setText(getResources().getString(R.string.cancel));
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialogButton = dialog.findViewById(R.id.dialog_close);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogButton = dialog.findViewById(R.id.pdialog_ok);
            dialogButton.setText(getResources().getString(R.string.ok));
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (context != null && !((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shows msg in a custom toast layout, vertically centred, for the short duration. It is used
     * for input errors and for server error text.
     */
    private void setTextToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = layout.findViewById(R.id.toast_content);
        text.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Counts down the code wait. It writes the whole seconds left into the given TextView on each
     * tick and decides at the end whether a resend is allowed.
     */
    class MyCountDowntimer extends CountDownTimer {
        TextView tv_timer;

        public MyCountDowntimer(long millisInFuture, long countDownInterval, TextView otpTimerTextView) {
            super(millisInFuture, countDownInterval);
            tv_timer = otpTimerTextView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_timer.setVisibility(View.VISIBLE);
            // Integer division truncates; for example, 29 400 ms left shows "29".
            tv_timer.setText(String.valueOf(millisUntilFinished / 1000));
            Log.d(TAG, "" + String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // The timer keeps running after the activity finishes, so the views are only touched
            // while it is still alive.
            if (context != null && !((Activity) context).isFinishing()) {
                tv_timer.setVisibility(View.INVISIBLE);
                // Resend is offered only while fewer than three OTPs were requested
                if (Integer.parseInt(preferences.getString("otpcount", null)) < 3) {
                    btn_resend.setVisibility(View.VISIBLE);
                } else {
                    btn_resend.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fetches the entries registered to a phone number with a signed GET. It fills the
     * RecyclerView, or shows a no-registration message when the result array is empty.
     */
    public class GetBabiesList extends AsyncTask<String, String, String> {
        /**
         * Stays 0 when the request throws, so onPostExecute then has neither a body nor a 200.
         */
        int statusCode = 0;
        String phonenumber;

        public GetBabiesList(String ph) {
            phonenumber = ph;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String data = null;
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("phone_number", phonenumber));

                // Builds phone_number=value with URL encoding, so a leading + becomes %2B before
                // it is appended after the path.
                String paramString = URLEncodedUtils.format(params, "utf-8");

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                Log.i(TAG, "BabiesList API = " + Constant.digitalAddress + "accounts/forgot_password/" + "?" + paramString);
                HttpGet htpget = new HttpGet(Constant.digitalAddress + "accounts/forgot_password/" + "?" + paramString);
                htpget.setHeader("response_format", "application/json");
                // Signed only after the URL and header are set, because the signature is computed
                // over the request as it stands at this point.
                consumer.sign(htpget);

                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(htpget);
                // If any caught exception occurs, data stays null, and onPostExecute skips parsing
                // and only dismisses the dialog.
                data = EntityUtils.toString(response.getEntity());
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "BabiesList Status Code = " + statusCode);
            } catch (IOException up) {
                Log.e(TAG, "" + up.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            // Only a 200 whose status is 1 changes the page. Any other outcome leaves the list
            // page as it was, with no message.
            if (value != null) {
                Log.i(TAG, "BabiesList Output = " + value);
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        if (jsonObj.has("status")) {
                            if (jsonObj.getInt("status") == 1) {

                                // result is read as a string and parsed again as an array.
                                // getString returns the JSON text when the value is already an
                                // array.
                                String result = jsonObj.getString("result");
                                ArrayList<UsernameList> arrayList = new ArrayList<>();

                                JSONArray array = new JSONArray(result);

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);

                                    String name = obj.getString("full_name");
                                    String mrno = obj.getString("mr_number");
                                    // Lower-cased so the adapter's female/male comparison matches
                                    // whatever case the server sends.
                                    String gender = obj.getString("gender").toLowerCase();
                                    String dob = obj.getString("birth_day");
                                    String username = obj.getString("username");
                                    String access = obj.getString("access");
                                    Log.d("accessset", access);

                                    // Each entry takes the activity's phoneNumber, the same text
                                    // btn_send passed in as phonenumber. A missing key in any
                                    // element throws JSONException and abandons the whole list.
                                    arrayList.add(new UsernameList(name, phoneNumber, mrno, gender, dob, username, access));
                                }

                                if (arrayList.size() == 0) {
                                    rv_username.setVisibility(View.GONE);
                                    tv_childheader.setVisibility(View.GONE);
                                    String desc = getString(R.string.nochildreg);
                                    // The string resource holds HTML. Html.fromHtml returns a
                                    // Spannable span set, which Linkify then marks up for web
                                    // addresses and phone numbers.
                                    Spanned sp = Html.fromHtml(desc);
                                    tv_childstatus.setVisibility(View.VISIBLE);
                                    tv_childstatus.setText(sp);
                                    Linkify.addLinks((Spannable) sp, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                                } else {
                                    tv_childheader.setVisibility(View.VISIBLE);
                                    tv_childstatus.setVisibility(View.GONE);
                                    rv_username.setVisibility(View.VISIBLE);
                                    username_adapter = new UserNameList(context, arrayList);
                                    // A single-column grid, so rows stack as a vertical list.
                                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
                                    rv_username.setLayoutManager(mLayoutManager);
                                    rv_username.setItemAnimator(new DefaultItemAnimator());
                                    rv_username.setAdapter(username_adapter);
                                    username_adapter.notifyDataSetChanged();
                                }
                                vf_forgotpassword.setDisplayedChild(1);
                            }
                        }
                    } catch (JSONException j) {
                        Log.e(TAG, "" + j.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }
            // Runs on every path, so the dialog closes whether the body was null, the status was
            // not 200, or the JSON was malformed.
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }

    /**
     * Asks the server to send a code for the tapped entry. On success it moves to the code page
     * and starts the first countdown.
     */
    public class GenerateOTP extends AsyncTask<String, String, String> {
        int statusCode = 0;
        String mrnumber, phonenumber;

        public GenerateOTP(String mr, String ph) {
            mrnumber = mr;
            phonenumber = ph;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String data = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                Log.i(TAG, "Generate OTP API = " + Constant.digitalAddress + "accounts/forgot/password/");
                HttpPost htppost = new HttpPost(Constant.digitalAddress + "accounts/forgot/password/");
                htppost.setHeader("response_format", "application/json");
                JSONObject inputobj = new JSONObject();
                // The identifier is lower-cased before sending, as ResendOtp and OtpVerify also
                // do.
                inputobj.put("user_name", mrnumber.toLowerCase());
                // Sends the activity's phoneNumber field, not the constructor's phonenumber. The
                // row tap sets both to the same value just before execute.
                inputobj.put("phone", phoneNumber);
                StringEntity input = new StringEntity(inputobj.toString());
                Log.i(TAG, "Generate OTP Input = " + inputobj.toString());
                input.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                htppost.setEntity(input);
                // Signed last, once URL, header and body are all in place.
                consumer.sign(htppost);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(htppost);
                data = EntityUtils.toString(response.getEntity());
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "Generate OTP Status Code = " + statusCode);
            } catch (IOException up) {
                Log.e(TAG, "" + up.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException j) {
                Log.e(TAG,"" + j.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (value != null) {
                Log.i(TAG, "Generate OTP Output = " + value);
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        // Success is signalled by the mere presence of a message key, whatever its
                        // value. An error key instead is shown as a toast.
                        if (jsonObj.has("message")) {
                            showOTPMessage("send");
                            vf_forgotpassword.setDisplayedChild(2);
                            txt_timer.setText("30");
                            countDownTimer = new MyCountDowntimer(30 * 1000, 1000, txt_timer);
                            // This is the only place the first countdown starts, so Resend cannot
                            // appear before a code has been requested.
                            countDownTimer.start();
                        } else if (jsonObj.has("error")) {
                            setTextToast(jsonObj.getString("error"));
                        }
                    } catch (JSONException j) {
                        Log.e(TAG, "" + j.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else if (statusCode == 400) {
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        if (jsonObj.has("error")) {
                            setTextToast(jsonObj.getString("error"));
                        }
                    } catch (JSONException j) {
                        Log.e(TAG, "" + j.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }

    /**
     * Requests a fresh code for the same entry. The caller has already restarted the timer and
     * raised otpcount before this runs.
     */
    public class ResendOtp extends AsyncTask<String, String, String> {
        int statusCode = 0;
        String username;
        String phone;

        public ResendOtp(String mr, String ph) {
            username = mr;
            phone = ph;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String data = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                Log.i(TAG, "Resend OTP API = " + Constant.digitalAddress + "accounts/resend/otp/");
                HttpPost htppost = new HttpPost(Constant.digitalAddress + "accounts/resend/otp/");
                htppost.setHeader("response_format", "application/json");
                JSONObject inputobj = new JSONObject();
                // The key here is username, while GenerateOTP sends user_name.
                inputobj.put("username", username.toLowerCase());
                inputobj.put("phone", phone);
                StringEntity input = new StringEntity(inputobj.toString());
                Log.i(TAG, "Resend OTP Input = " + inputobj.toString());
                input.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                htppost.setEntity(input);
                consumer.sign(htppost);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(htppost);
                data = EntityUtils.toString(response.getEntity());
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "Resend OTP Status Code = " + statusCode);
            } catch (IOException up) {
                Log.e(TAG, "" + up.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException j) {
                Log.e(TAG,"" + j.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (value != null) {
                Log.i(TAG, "Resend OTP Output = " + value.toString());
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        // Only a success value that reads as "1" opens the sent dialog. Anything
                        // else, including 0 or a missing key, shows nothing.
                        if (jsonObj.has("success")) {
                            // getString turns a numeric 1 into "1", so the value may arrive as a
                            // number or as a string.
                            if (jsonObj.getString("success").contentEquals("1")) {
                                showOTPMessage("send");
                            }
                        }
                    } catch (JSONException j) {
                        Log.e(TAG, "" + j.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else if (statusCode == 400) {
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        if (jsonObj.has("error")) {
                            setTextToast(jsonObj.getString("error"));
                        }
                    } catch (JSONException j) {
                        Log.e(TAG, "" + j.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }

    /**
     * Checks an entered code for an entry. The second constructor argument is the code itself; it
     * is stored in phone and sent under the otp key.
     */
    public class OtpVerify extends AsyncTask<String, String, String> {
        int statusCode = 0;
        String username;
        String phone;

        public OtpVerify(String mr, String ph) {
            username = mr;
            phone = ph;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String data = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                Log.i(TAG, "OTP Verify API = " + Constant.digitalAddress + "accounts/validate/otp/");
                HttpPost htppost = new HttpPost(Constant.digitalAddress + "accounts/validate/otp/");
                htppost.setHeader("response_format", "application/json");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", username.toLowerCase());
                // phone holds the code here, because both callers pass (mrNumber, otp).
                jsonObject.put("otp", phone);

                StringEntity input = new StringEntity(jsonObject.toString());
                input.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                htppost.setEntity(input);
                consumer.sign(htppost);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(htppost);
                data = EntityUtils.toString(response.getEntity());
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "OTP Verify Status Code = " + statusCode);
            } catch (IOException up) {
                Log.e(TAG, "" + up.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG,"" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException j) {
                Log.e(TAG,"" + j.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (value != null) {
                Log.i(TAG, "OTP Verify Output = " + value);
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        if (jsonObj.has("success")) {
                            // A success of 1 opens the dialog that ends the screen. A success of 0
                            // opens the invalid-code dialog and leaves the typed pin in place for
                            // correction.
                            if (jsonObj.getString("success").contentEquals("1")) {
                                showOTPMessage("valid");
                            } else if (jsonObj.getString("success").contentEquals("0")) {
                                showOTPMessage("invalid");
                            }
                        }
                    } catch (JSONException j) {
                        Log.e(TAG, "" + j.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else if (statusCode == 400) {
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        if (jsonObj.has("error")) {
                            setTextToast(jsonObj.getString("error"));
                        }
                    } catch (JSONException j) {
                        Log.e(TAG, "" + j.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }

    /**
     * Adapter for the entries parsed by GetBabiesList. Each row and its three text views start the
     * same code step when tapped.
     */
    public class UserNameList extends RecyclerView.Adapter<UserNameList.MyViewHolder> {
        Context context;
        ArrayList<UsernameList> list;

        public UserNameList(Context context, ArrayList<UsernameList> list) {
            this.context = context;
            this.list = list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_username, tv_age, tv_mrno;
            RelativeLayout rl_parent, rl_banner;
            ImageView iv_alert;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_username = itemView.findViewById(R.id.unlist_tvname);
                tv_age = itemView.findViewById(R.id.unlist_tvph);
                tv_mrno = itemView.findViewById(R.id.unlist_tvgender);
                rl_parent = itemView.findViewById(R.id.unlist_rlparent);
                rl_banner = itemView.findViewById(R.id.unlist_banner);
                iv_alert = itemView.findViewById(R.id.iv_alert);
            }
        }

        @Override
        public UserNameList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_usernamelist, parent, false);
            return new UserNameList.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull UserNameList.MyViewHolder holder, int position) {
            // The listeners below capture this babyList, so a reused holder acts on the entry it
            // was last bound to.
            UsernameList babyList = list.get(position);
            String gender = babyList.getGender();
            String name = babyList.getName();
            String dob = babyList.getdob();
            String mrno = babyList.getMrno();
            String ph = babyList.getPh();
            Log.d("Result", gender + "," + name + "," + mrno + "," + dob);
            String age = "";
            // An empty birth_day shows "-". An unparseable one leaves age empty, so the label then
            // starts with "/". Dates must use the yyyy-MM-dd pattern.
            if (dob.length() == 0) {
                age = "-";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (dob != null) {
                    try {
                        Date date = sdf.parse(dob);
                        age = Constant.calculateAge(date);
                    } catch (ParseException dateConverionsEx) {
                        Log.e("dateConverionsEx", "" + dateConverionsEx.getMessage());
                    }
                }
            }

            // firstLetterCaps is only applied to a non-empty name.
            if (name.length() > 0) {
                holder.tv_username.setText(Constant.firstLetterCaps(name));
            } else {
                holder.tv_username.setText(name);
            }
            holder.tv_mrno.setText(mrno);

            // Children without mobile access are marked with an alert icon
            String access = babyList.getAccess();
            Log.d("accessget", access);
            // Any access other than "1" shows the icon. The tap handlers act only on "1" or "0",
            // so other values do nothing when tapped.
            if (access.equals("1")) {
                holder.iv_alert.setVisibility(View.GONE);
            } else {
                holder.iv_alert.setVisibility(View.VISIBLE);
            }

            // Genders other than female or male leave the banner and age text untouched. A reused
            // holder may then keep the previous row's values.
            if (gender.contentEquals("female")) {
                holder.rl_banner.setBackgroundResource(R.drawable.babygirl);
                holder.tv_age.setText(age + "/Female");
            } else if (gender.contentEquals("male")) {
                holder.rl_banner.setBackgroundResource(R.drawable.babyboy);
                holder.tv_age.setText(age + "/Male");
            }

            booAllowOTP = true;

            // With access "1", this resets otpcount to 1 so the entry gets a fresh resend limit.
            // It stores the entry's identifiers in the activity fields that later requests read,
            // then generates a code. Access "0" shows why no code can be sent.
            holder.rl_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String access = babyList.getAccess();
                    Log.d("accessget", access);
                    if (access.equals("1")) {
                        if (editor != null) {
                            // Written before GenerateOTP runs, which is why the resend path's
                            // parseInt later finds a value.
                            editor.putString("otpcount", "" + 1).commit();
                        }
                        mrNumber = babyList.getMrno();
                        phoneNumber = babyList.getPh();
                        new GenerateOTP(babyList.getMrno(), babyList.getPh()).execute();
                    } else if (access.equals("0")) {
                        showAlertMessage(getResources().getString(R.string.nomobileaccessgiven));
                    }
                }
            });

            // Duplicates the row handler on this text view, so taps landing on it act the same.
            holder.tv_mrno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String access = babyList.getAccess();
                    Log.d("accessget", access);
                    if (access.equals("1")) {
                        if (editor != null) {
                            editor.putString("otpcount", "" + 1).commit();
                        }
                        mrNumber = babyList.getMrno();
                        phoneNumber = babyList.getPh();
                        new GenerateOTP(babyList.getMrno(), babyList.getPh()).execute();
                    } else if (access.equals("0")) {
                        showAlertMessage(getResources().getString(R.string.nomobileaccessgiven));
                    }
                }
            });

            // Duplicates the row handler again, for the age/gender label.
            holder.tv_age.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String access = babyList.getAccess();
                    Log.d("accessget", access);
                    if (access.equals("1")) {
                        if (editor != null) {
                            editor.putString("otpcount", "" + 1).commit();
                        }
                        mrNumber = babyList.getMrno();
                        phoneNumber = babyList.getPh();
                        new GenerateOTP(babyList.getMrno(), babyList.getPh()).execute();
                    } else if (access.equals("0")) {
                        showAlertMessage(getResources().getString(R.string.nomobileaccessgiven));
                    }
                }
            });

            // Duplicates the row handler a third time, for the name label.
            holder.tv_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String access = babyList.getAccess();
                    Log.d("accessget", access);
                    if (access.equals("1")) {
                        if (editor != null) {
                            editor.putString("otpcount", "" + 1).commit();
                        }
                        mrNumber = babyList.getMrno();
                        phoneNumber = babyList.getPh();
                        new GenerateOTP(babyList.getMrno(), babyList.getPh()).execute();
                    } else if (access.equals("0")) {
                        showAlertMessage(getResources().getString(R.string.nomobileaccessgiven));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Sized by the list handed in; an empty list never reaches here because GetBabiesList
            // shows the no-registration text instead.
            return list.size();
        }
    }

    /**
     * Shows one of three outcomes chosen by val. "send" reports that a code was sent, "invalid"
     * reports a rejected code, and "valid" builds the recovered details from mrNumber and
     * phoneNumber. Any other val leaves the layout's default text.
     */
    public void showOTPMessage(String val) {
        final String valid = val;
        if (activity != null && !activity.isFinishing()) {
            final android.app.Dialog dialog = new android.app.Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // Back can't dismiss it, but a touch outside can. That route skips the button
            // handlers, so a valid result then leaves the screen open.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.altdialog_bookconfirm);
            TextView otptimer = dialog.findViewById(R.id.dialog_timer);
            // The layout's own timer view is hidden, since the countdown lives on the code page
            // instead.
            otptimer.setVisibility(View.GONE);
            final TextView text = dialog.findViewById(R.id.dialog_content);
            if (valid.contentEquals("valid")) {
                text.setText(getResources().getString(R.string.usernamepassword) + " " + mrNumber + " " + getResources().getString(R.string.mobilenumber) + " " + phoneNumber + getResources().getString(R.string.logintomh));
            } else if (valid.contentEquals("invalid")) {
                text.setText(getResources().getString(R.string.otpnotvalid));
            } else if (valid.contentEquals("send")) {
                text.setText(getResources().getString(R.string.otpsend));
            }
            Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only after a valid code does either button also finish the activity. The
                    // send and invalid outcomes just close the dialog so the user can keep
                    // entering a code.
                    if (valid.contentEquals("valid")) {
                        finish();
                    }
                    dialog.dismiss();
                }
            });

            Button okButton = dialog.findViewById(R.id.dialog_ok);
            okButton.setText(getResources().getString(R.string.ok));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (valid.contentEquals("valid")) {
                        finish();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
