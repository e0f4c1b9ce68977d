/*
 * Runs an in-app payment: onCreate reads intent extras and stored session values, starts a
 * five-minute countdown and requests an invoice (GetWalletCredit), whose bill number and timestamp
 * let webviewLoad open the gateway page in a WebView. The WebView client and processHTML react to
 * the outcome; success posts the transaction (GetWalletMoney), which chains into PatientRaise and
 * UserAccount to refresh the balance. Meanwhile PendingPaymentCheck and PendingPaymentHistory fill
 * the static Constant lists of pending debits and refunds, which getAllPendingPayment settles one
 * entry at a time via getPostPayment, GetWalletMoneys or GetRefundMoney, then updateChatId and a
 * popup. The tasks share activity fields such as countDownTimerPayment, booPending and
 * pendingTotal.
 */
package com.lorverio.babycare.Payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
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

public class Payment_Activity extends Activity implements NetworkChangeReceiver.NetworkChangePayment{
    /**
     * Set to this activity in onCreate; the many isFinishing checks cast it back to Activity
     * before touching dialogs.
     */
    Context context;
    ProgressDialog progressDialog,progressDialog_webview;
    /**
     * Session values read in onCreate from the "datefun" preferences; each read has "" appended,
     * so a missing key yields the four-letter text "null" rather than a Java null, and later
     * string concatenation and comparisons never see null from these fields.
     */
    String token=null,token_secret=null,recordId = null;
    String TAG="Result",path=null,docpath=null,timestamp=null,account_id=null;
    String doctorEmail=null,mrNumber = null,mrId = null; String tel_number=null,doctorName = null;
    /**
     * ePoch is the current Unix time in whole seconds as text, billno is mrId followed by that
     * value, and sha is the SHA-1 of mrId plus the stored timestamp; sha is sent as the Hash
     * header by GetWalletCredit and GetWalletMoney.
     */
    String ePoch = null,billno = null,sha=null;
    /**
     * type starts as "wallet" but onCreate overwrites it from the intent, so the caller must pass
     * a "type" extra; values the code branches on are "wallet", "shop", "subscribe" and "pending".
     */
    String name,email,phone,pay,type="wallet";
    /**
     * The gateway URLs come from the intent; success_url and failure_url are compared against each
     * URL the WebView requests or finishes, and request_url is the page loaded with the key query
     * parameter.
     */
    String vendar_name,vendar_image,cancel_url,success_url,request_url,failure_url;
    WebView wv_pay;
    Dialog dialog;
    SharedPreferences preferences;
    NetworkChangeReceiver networkChangeReceiver;
    ViewFlipper vf_pay;
    String username;
    /**
     * Reset to null whenever it is cancelled, so the repeated null checks also tell whether the
     * session countdown is still running.
     */
    MyCountDowntimerPayment countDownTimerPayment=null;
    Activity activity;
    /**
     * A single instance is kept in a field so that showDialog and the failure path can raise its
     * clearHistory flag on the same client the WebView uses.
     */
    AppWebViewClients appWebViewClients = new AppWebViewClients();
    Bitmap bitmapBaby,bitmapDoctor;
    ConnectionDetector cd;

    /**
     * Formats dates as day-month-year, e.g. "05-03-2024"; GetRefundMoney replaces this field with
     * a new instance of the same pattern.
     */
    SimpleDateFormat df = new SimpleDateFormat ("dd-MM-yyyy");
    /**
     * poId is filled only for "shop" payments; pendingTotal holds the server's
     * total_amount_pending and stays 0 when the check reports nothing pending.
     */
    String poId="",product="Your Product"; float pendingTotal=0.0f;
    /**
     * Set by PendingPaymentCheck when the server reports pending fees; while it is still true at
     * the end of UserAccount the activity stays open so getAllPendingPayment can settle them.
     */
    boolean booPending =false;
    TextView tv_timer;
    /**
     * Invoice timestamp and bill number returned by GetWalletCredit, kept by webviewLoad for the
     * duration of the gateway page.
     */
    String newTimeStamp = null,newBillNo = null;
    /**
     * SHA-512 of the salted invoice string built in webviewLoad, appended to request_url as the
     * key query parameter.
     */
    String keyValue=null;

    @Override
    protected void onDestroy() {
        if (bitmapBaby!= null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }

        if (bitmapDoctor!= null) {
            bitmapDoctor.recycle();
            bitmapDoctor = null;
        }

        Constant.progressDialogDismiss(progressDialog,context);

        if(dialog!=null&&dialog.isShowing()&& !((Activity) context).isFinishing()){
            dialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        showDialog();
    }

    /**
     * Shared OAuth consumer; GetWalletCredit, GetWalletMoney, getPostPayment and PatientRaise set
     * the user token on it and sign with it, while the other tasks build their own consumer.
     */
    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads payment details from the intent, loads session values, computes the bill number
        // and hash, starts the countdown and, when online, starts the invoice request and the
        // pending-fee check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        context = this;
        activity = this;
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd = new ConnectionDetector(getApplicationContext());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Constant.addScreenView(this,analytics,"Pay Screen");

        pay = getIntent().getStringExtra("pay");
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");

        // contentEquals is called on type directly, so a missing "type" extra stops onCreate here;
        // only shop payments carry a purchase order id.
        if(type.contentEquals("shop")){
            poId = getIntent().getStringExtra("poId");
        }

        vendar_name = getIntent().getStringExtra("vendar_name");
        vendar_image = getIntent().getStringExtra("vendar_image");

        request_url = getIntent().getStringExtra("request_url");
        cancel_url = getIntent().getStringExtra("cancel_url");
        success_url = getIntent().getStringExtra("success_url");
        failure_url = getIntent().getStringExtra("failure_url");

        Log.d(TAG,"SUCCESS URL = "+success_url);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Assigned to the static Constant.datee so later code, including the constructors of
        // GetRefundMoney and GetWalletMoneys, can read the same preferences; those constructors
        // rely on this assignment having happened.
        Constant.datee = getSharedPreferences("datefun", 0);
        token = Constant.datee.getString("token", null) + "";
        token_secret = Constant.datee.getString("tokenSecret", null) + "";
        recordId = Constant.datee.getString("recordId", null) + "";

        username = Constant.datee.getString("fullname", null) + "";
        account_id = Constant.datee.getString("accountId", null) + "";
        doctorEmail = Constant.datee.getString("doctorId", null) + "";
        doctorName = Constant.datee.getString("dname", null) + "";

        mrNumber = Constant.datee.getString("mr_number", null) + "";
        tel_number = Constant.datee.getString("tel_number", null) + "";
        // mrId and mrNumber both come from the "mr_number" key; mrId is the one used in hashes,
        // bill numbers and messages.
        mrId = Constant.datee.getString("mr_number", null) + "";

        path = Constant.datee.getString("path", null) + "";
        docpath = Constant.datee.getString("docpath", null) + "";

        timestamp = Constant.datee.getString("timestamp", null) + "";

        vf_pay = (ViewFlipper) findViewById(R.id.vf_pay);
        // Child 0 holds the payment screen; child 1 is shown when the success URL is hit and also
        // when the network drops.
        vf_pay.setDisplayedChild(0);

        // Seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000", so with mrId "P12"
        // billno is "P121700000000".
        ePoch = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        billno = mrId + ePoch;

        try {
            // If hashing throws, the error is logged and sha stays null, which is then what the
            // Hash header carries.
            sha = Constant.SHA1(mrId + timestamp);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage() + "");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage() + "");
        }

        tv_timer = (TextView) findViewById(R.id.rpay_timer);
        tv_timer.setVisibility(View.VISIBLE);

        // Payment session expires after five minutes
        countDownTimerPayment = new MyCountDowntimerPayment(5*60000,1000);
        // Started before any network call, so the five minutes also cover the invoice request;
        // onTick updates tv_timer once per second.
        countDownTimerPayment.start();

        Constant.showPath(path, context, (CircleImageView) findViewById(R.id.rpay_civchild), bitmapBaby);
        Constant.showDoctor(docpath, context, (CircleImageView) findViewById(R.id.rpay_civdoc), bitmapDoctor);

        // Created before the tasks start because GetWalletCredit shows it in onPreExecute and
        // later tasks dismiss it through Constant.progressDialogDismiss.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        // Offline, nothing is requested and only the timer runs; the connectivity receiver later
        // recreates the activity when the network returns.
        if (new ConnectionDetector(context).isConnectingToInternet()) {
            // With plain execute() AsyncTasks share one serial background thread by default, so
            // the pending-fee check starts its request after the invoice request has finished.
            new GetWalletCredit(context,progressDialog,name,doctorEmail,vendar_name,pay,phone,email).execute();
            // Passing true makes a positive pending check also fetch the payment history that
            // fills the pending lists.
            new PendingPaymentCheck(true).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showDialog() {

        if(context !=null && ! ((Activity) context).isFinishing()) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.popup_dialog);

            TextView title = (TextView) dialog.findViewById(R.id.dialog_close);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
            content.setText(getResources().getString(R.string.exitpay));

            Button bcancel = (Button) dialog.findViewById(R.id.pdialog_cancel);
            bcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button bok = (Button) dialog.findViewById(R.id.pdialog_ok);
            bok.setOnClickListener(new View.OnClickListener() {
                // Confirming exit stops the gateway page: it flags history clearing, wipes cookies
                // and WebView databases, blanks, clears and destroys the WebView, stops the
                // countdown and returns RESULT_CANCELED.
                @Override
                public void onClick(View v) {

                    if (progressDialog_webview != null && progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                        progressDialog_webview.dismiss();

                    appWebViewClients.clearHistory();

                    clearCookies(context);

                    context.deleteDatabase("webview.db");
                    context.deleteDatabase("webviewCache.db");

                    if (wv_pay!= null) {

                        // Below API 18 clearView blanks the page; newer versions load about:blank
                        // instead.
                        if(Build.VERSION.SDK_INT<18)
                            wv_pay.clearView();
                        else
                            wv_pay.loadUrl("about:blank");

                        wv_pay.clearCache(true);
                        wv_pay.clearHistory();

                        // After destroy the WebView must not be used again, which is why finish
                        // follows in the same handler.
                        wv_pay.destroy();
                    }

                    if (countDownTimerPayment != null) {
                        countDownTimerPayment.cancel();
                        countDownTimerPayment = null;
                    }

                    // RESULT_CANCELED tells the calling screen that no payment was completed.
                    setResult(RESULT_CANCELED);

                    dialog.dismiss();
                    finish();

                }
            });

            if(context !=null && !((Activity) context).isFinishing()) {
                dialog.show();
            }

        }

    }

    public void clearCookies(Context context){
        // Creates the sync manager before any CookieManager use, then from API 22 removes all
        // cookies asynchronously and flushes; older versions remove all and session cookies
        // between startSync and stopSync and then force a sync.
        CookieSyncManager.createInstance(context);
        if (Build.VERSION.SDK_INT >= 22) {

            Log.d(TAG, "Using clearCookies code for API >=" + String.valueOf(22));

            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();

        } else {

            Log.d(TAG, "Using clearCookies code for API <" + String.valueOf(22));

            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();

        }
    }

    /**
     * The background step does nothing; the task exists so that onPostExecute loads the gateway
     * URL on the main thread after webviewLoad has set up the WebView.
     */
    class showWebViewClientPay extends AsyncTask<String, String, String> {

        protected void onPreExecute() {

        }

        protected void onPostExecute(String result) {

            // Spaces become %20 before loading, e.g. a request_url of "a b" with key "k1" becomes
            // "a%20b?key=k1".
            String url = request_url+"?key="+keyValue;

            String str = url.replaceAll(" ","%20");

            Log.d(TAG,str);

            wv_pay.loadUrl(str);

        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

    }

    private void webviewLoad(final String newTimeStamp,final  String newBillNo, final ProgressDialog dialog) {

        this.newTimeStamp =newTimeStamp;
        this.newBillNo= newBillNo;

        // The transparent full-screen dialog with the progress layout, shown while the gateway
        // page loads; it is stored in the dialog field so onDestroy can dismiss it.
        this.dialog = new Dialog(Payment_Activity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View linear = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.progress_bar, null);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        this.dialog.setContentView(linear);

        wv_pay = (WebView) findViewById(R.id.rpay_wv);
        progressDialog_webview = new ProgressDialog(Payment_Activity.this);

        // Databases, cache and history are cleared before each load so the gateway page starts
        // without stored data from an earlier run.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");

        wv_pay.getSettings().setBuiltInZoomControls(true);
        wv_pay.getSettings().setDisplayZoomControls(false);
        wv_pay.getSettings().setSupportZoom(true);
        wv_pay.clearCache(true);
        wv_pay.clearHistory();
        // Colour 0 is fully transparent, so the activity background shows through the WebView.
        wv_pay.setBackgroundColor(0);
        wv_pay.getSettings().setJavaScriptEnabled(true);
        // Page scripts see this object under the name "Android".
        wv_pay.addJavascriptInterface(new WebAppInterface(this), "Android");
        wv_pay.setHorizontalScrollBarEnabled(false);

        wv_pay.setWebChromeClient(new AppWebViewChromeClients());
        wv_pay.setWebViewClient(appWebViewClients);
        wv_pay.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = wv_pay.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // File URLs may not reach other origins or other files, while DOM storage and
        // script-opened windows are allowed for the gateway page.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Shows the full-screen dialog on the first progress event and dismisses it at 100; set
        // last, this anonymous client is the chrome client the WebView calls.
        wv_pay.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (!Payment_Activity.this.dialog.isShowing() && ! ((Activity) context).isFinishing()) {

                    Payment_Activity.this.dialog.show();
                }

                if(progress==100&&Payment_Activity.this.dialog.isShowing()&& !((Activity) context).isFinishing()) {
                    Payment_Activity.this.dialog.dismiss();
                }
            }
        });

        // Fields are joined with "|" after the fixed salt, e.g. bill "B1", phone "999", amount
        // "100", timestamp "T5" give "...|B1|999|100|T5"; any change of order, separator or field
        // changes keyValue.
        String keyString = "YOUR_PAYMENT_SALT|"+newBillNo+"|"+phone+"|"+pay+"|"+newTimeStamp;
        keyValue = Constant.Sha512(keyString);

        Log.d(TAG,"VALUE = "+newBillNo+"|"+phone+"|"+pay+"|"+newTimeStamp);
        Log.d(TAG,"VALUE 512 = "+request_url+"?key="+keyValue);

        // Dismisses the invoice progress dialog passed in, now that the WebView has its own
        // loading indicator.
        Constant.progressDialogDismiss(dialog,context);

        // Loading happens in the task's onPostExecute, after the background step returns null.
        new showWebViewClientPay().execute();

    }

    private void setTextToast(String msg){
        // Inflates the custom toast layout, puts msg in its text view and shows it centred
        // vertically for the short duration.
        LayoutInflater inflater = getLayoutInflater();
        View toast_layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView toast_content = (TextView) toast_layout.findViewById(R.id.toast_content);
        toast_content.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toast_layout);
        toast.show();
    }


    /**
     * Parses the payment result JSON that a page passes in as HTML text and ends or continues the
     * payment by its order status.
     */
    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void processHTML(String html) {

            Log.d(TAG, "process " + html);

            // Only these four exact lowercase tags are stripped, e.g.
            // "<head></head><body>{...}</body>" becomes "{...}"; any other wrapper stays and makes
            // JSONObject throw, which is only logged.
            String one1 = html.replace("<head>", "");
            String one2 = one1.replace("</head>", "");
            String one3 = one2.replace("<body>", "");
            String one4 = one3.replace("</body>", "");

            try {

                JSONObject jsonObject = new JSONObject(one4);
                Log.d(TAG, "" + jsonObject.toString());

                JSONArray jsonArray = jsonObject.getJSONArray("payment");
                Log.d(TAG, "" + jsonArray.toString());

                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                Log.d(TAG, "" + jsonObject1.toString());

                String success = jsonObject1.getString("success");
                Log.d(TAG, "" + success.toString());

                JSONArray response = jsonObject1.getJSONArray("response");
                Log.d(TAG, "" + response.toString());

                String tracking_id = null;
                String order_status = null;
                String status_message = null;

                for (int h = 0; h < response.length(); h++) {

                    JSONObject pay = response.getJSONObject(h);
                    Log.d(TAG, "" + pay.toString());

                    if (pay.has("tracking_id")) {

                        tracking_id = pay.getString("tracking_id");

                        Log.d(TAG, "" + tracking_id);

                    }

                    if (pay.has("order_status")) {

                        order_status = pay.getString("order_status");

                        Log.d(TAG, "" + order_status);

                    }

                    if (pay.has("status_message")) {

                        status_message = pay.getString("status_message");

                        Log.d(TAG, "" + status_message);

                    }

                }

                // No order_status means nothing happens and the countdown keeps running.
                if (order_status != null) {

                    // Aborted: stops the timer, hides the WebView dialog, shows the gateway's
                    // status message and returns RESULT_CANCELED.
                    if (order_status.contentEquals("Aborted")) {

                        //Cancel Or Aborted

                        Log.d(TAG, "Cancel");

                        if (countDownTimerPayment != null) {
                            countDownTimerPayment.cancel();
                            countDownTimerPayment = null;
                        }

                        if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                            progressDialog_webview.dismiss();

                        setTextToast(status_message);

                        setResult(RESULT_CANCELED);

                        finish();

                        Log.d(TAG, "Finish");

                    } else if (order_status.contentEquals("Success")) {

                        //Success

                        if (tracking_id != null) {

                            //Transaction ID

                            Log.d(TAG, "Transaction Id = " + tracking_id);

                            // A fresh invoice number "INV" plus epoch seconds, e.g.
                            // "INV1700000000", used as the bill number of the wallet transaction.
                            String invoiceNo = "INV"+Long.valueOf(System.currentTimeMillis() / 1000).toString();

                            // Posts the successful transaction with the onCreate hash, today's
                            // date and the paid amount; a Success without a tracking_id posts
                            // nothing.
                            new GetWalletMoney(type,sha, df.format(new Date()),pay, tracking_id, invoiceNo).execute();


                        }

                    } else if (order_status.contentEquals("Failure")) {

                        // failure
                        if (countDownTimerPayment != null) {
                            // Failure is handled like Aborted: timer stopped, dialog hidden,
                            // message shown and RESULT_CANCELED returned.
                            countDownTimerPayment.cancel();
                            countDownTimerPayment = null;
                        }

                        if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                            progressDialog_webview.dismiss();

                        setTextToast(status_message);

                        setResult(RESULT_CANCELED);

                        finish();
                    }

                }

            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }


    }

    /**
     * WebView client that reacts to the gateway's success and failure URLs, keeps every navigation
     * inside the WebView and clears history once when asked.
     */
    class AppWebViewClients extends WebViewClient {

        /**
         * Raised by clearHistory and consumed on the next resource load, so the history is cleared
         * after the current navigation rather than immediately.
         */
        private boolean clearHistory = false;

        public void clearHistory() {
            clearHistory = true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            try {

                String url = request.getUrl().toString();

                Log.d(TAG, "Request url = " + url);

                // The success URL must match exactly after trimming; on a match the flipper
                // switches to child 1 and a non-cancellable wait dialog covers the screen until
                // the transaction is recorded.
                if (url.trim().contentEquals(success_url)) {

                    vf_pay.setDisplayedChild(1);

                    if (progressDialog_webview != null) {
                        progressDialog_webview.setMessage(getResources().getString(R.string.pleasewait));
                        progressDialog_webview.setCancelable(false);
                        progressDialog_webview.setCanceledOnTouchOutside(false);

                        if (activity != null && !activity.isFinishing())
                            progressDialog_webview.show();
                    }
                } else if (url.trim().contentEquals(failure_url) || (url.contains("failure"))) {

                    if (progressDialog_webview != null && progressDialog_webview.isShowing() && !((Activity) context).isFinishing())
                        progressDialog_webview.dismiss();

                    clearCookies(context);

                    context.deleteDatabase("webview.db");
                    context.deleteDatabase("webviewCache.db");

                    if (countDownTimerPayment != null) {
                        countDownTimerPayment.cancel();
                        countDownTimerPayment = null;
                        // The history flag is set only when the timer was still running at this
                        // point.
                        appWebViewClients.clearHistory();
                    }

                    setResult(RESULT_CANCELED);

                    finish();
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView viw, String url) {

            if (url == null) {
                return false;
            }

            viw.loadUrl(url);
            Log.d(TAG, "UrlLoading" + url);
            return true;

        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Log.d(TAG, "host = " + host + "realm = " + realm);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "STARTED = " + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (clearHistory) {
                Log.d(TAG, "clearHistory now");
                clearHistory = false;
                wv_pay.clearHistory();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished" + url);

            if (url != null) {

                if (url.trim().equalsIgnoreCase(success_url.trim())) {

                    if (countDownTimerPayment != null) {
                        countDownTimerPayment.cancel();
                        countDownTimerPayment = null;
                    }

                    if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                        progressDialog_webview.dismiss();

                    setResult(RESULT_OK);

                    finish();
                }

            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Log.d(TAG, "onPageCommitVisible" + url);
        }
    }

    /**
     * Chrome client that logs prompts and console messages and shows progressDialog_webview while
     * a page is below 100 percent.
     */
    class AppWebViewChromeClients extends WebChromeClient {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // you can use "message" to do some checking stuff
            super.onJsPrompt(view, url, message, defaultValue, result);

            if (message != null) {

                Log.d(TAG, "Chrome " + message);
                Log.d(TAG, "URL = " + url);
                System.out.println("onJsPrompt: " + message);
            }

            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {

                if (progressDialog_webview != null) {
                    progressDialog_webview.setMessage(getResources().getString(R.string.pleasewait));
                    progressDialog_webview.setCancelable(false);
                    progressDialog_webview.setCanceledOnTouchOutside(false);

                    if (newProgress == 100) {
                        if (progressDialog_webview != null && progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                            progressDialog_webview.dismiss();
                    } else {
                        if (activity != null && !activity.isFinishing())
                            progressDialog_webview.show();
                    }
                }
            } catch (IllegalArgumentException s) {
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            super.onConsoleMessage(consoleMessage);

            String message = consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId();
            Log.d(TAG, message);

            return true;
        }


    }

    /**
     * Registered on the WebView as "Android"; it keeps no reference to the activity passed in.
     */
    class WebAppInterface {
        public WebAppInterface(Activity activity) {
        }
    }


    /**
     * Ends the screen as a success; used when the pending-fee loop has nothing more to settle or
     * cannot continue.
     */
    private void getActivityFinish(){
        setResult(RESULT_OK);
        finish();
    }

    private void getAllPendingPayment(final boolean booLoop,final int pos,final String tAmount){

        try{

            if(Constant.datee!=null){

                // A balance of "0" or "-20" ends here; a non-numeric balance throws
                // NumberFormatException, which is only logged and leaves the screen open.
                if (0.0f < Float.parseFloat(tAmount)) {

                    boolean booNoSufficient=false;

                    // Only in loop mode is each item checked against the balance: fee "120.00"
                    // with balance "100" is unaffordable, fee "80.00" with balance "100" goes
                    // ahead, and a fee equal to the balance also counts as unaffordable.
                    if(booLoop&&pos<Constant.arrayPayment.size()) {

                        Log.d(TAG,Constant.arrayPayment.size()+" - Payment List  "+Constant.arrayPayment.get(pos).get("fee").toString().replace("-", ""));

                        Log.d(TAG,pos+" cnt , pay - "+tAmount);

                        if (!(Float.parseFloat(Constant.arrayPayment.get(pos).get("fee").toString().replace("-", "")) < Float.parseFloat(tAmount))) {
                            booNoSufficient = true;
                        }
                    }

                    if(!booNoSufficient) {

                        if(pos<Constant.arrayPayment.size()){

                            if(pos<Constant.arrayPayment.size()) {

                                Log.d(TAG, "Pending Debit");

                                // Starts the server-side payment of the item at pos with the sign
                                // removed from its fee; getPostPayment then chains to the wallet
                                // debit and the status update.
                                new getPostPayment(Constant.arrayPayment.get(pos).get("category"), Constant.arrayPayment.get(pos).get("bill"), Constant.arrayPayment.get(pos).get("fee").toString().replace("-", ""), pos, booLoop).execute();
                                Log.d(TAG, "bILL NO" + Constant.arrayPayment.get(pos).get("bill") + Constant.arrayPayment.get(pos).get("fee").toString().replace("-", "") + " - " + booLoop);

                            }

                        }else if(Constant.arrayWalletPayment.size()>0){

                            Log.d(TAG,Constant.arrayWalletPayment.size()+" -  Refund Size");

                            //Refund
                            if(Constant.arrayWalletPayment.size()>0) {

                                Log.d(TAG, "Pending refund");

                                new GetRefundMoney(Constant.arrayWalletPayment.get(0).get("category"), Constant.arrayWalletPayment.get(0).get("bill"), Constant.arrayWalletPayment.get(0).get("fee").toString().replace("-", ""), 0).execute();
                                Log.d(TAG, "bILL NO" + Constant.arrayWalletPayment.get(0).get("bill") + Constant.arrayWalletPayment.get(0).get("fee").toString().replace("-", ""));

                            }

                        }else{
                            getActivityFinish();
                            Constant.progressDialogDismiss(progressDialog,context);
                        }

                    }else{
                        getActivityFinish();
                        Constant.progressDialogDismiss(progressDialog,context);
                    }

                }else{
                    getActivityFinish();
                }

            }else{
                getActivityFinish();
            }

        }catch(NumberFormatException e){
            Log.e(TAG,""+e.getMessage());
        }

    }

    public void showConfirmPaymentPopup(final String message, final int pos, final boolean booAllow, final String type, final boolean booLoop,final String balAmount) {

        if(context !=null && ! ((Activity) context).isFinishing()) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.altdialog_bookconfirm);

            TextView tVExpiry = (TextView) dialog.findViewById(R.id.dialog_timer);
            tVExpiry.setVisibility(View.GONE);

            TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
            content.setText(message);

            Button bRemove = (Button) dialog.findViewById(R.id.dialog_cancel);
            Log.d(TAG, "" + type);

            bRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // balAmount is parsed here without a catch, so it must be a number string such
                    // as "75.50".
                    if(Float.parseFloat(balAmount)<0.0f) {
                        getActivityFinish();
                    }else{

                        if(booAllow){
                            showNextPopup(pos,type,booLoop,balAmount);
                        }else {

                            if(type.contains("refund")){
                                refundIteration(pos,balAmount);
                            }else if(type.contains("debit")){
                                getAllPendingPayment(booLoop,pos,balAmount);
                            }
                        }

                    }

                    dialog.dismiss();
                }
            });

            Button bok = (Button) dialog.findViewById(R.id.dialog_ok);
            bok.setText("Ok");
            bok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(Float.parseFloat(balAmount)<0.0f) {
                        getActivityFinish();
                    }else {

                        if (booAllow) {
                            showNextPopup(pos,type,booLoop,balAmount);
                        }else {
                            if(type.contains("refund")){
                                refundIteration(pos,balAmount);
                            }else if(type.contains("debit")){
                                getAllPendingPayment(booLoop,pos,balAmount);
                            }
                        }

                    }

                    dialog.dismiss();

                }
            });

            if(!((Activity) context).isFinishing()) {
                dialog.show();
            }

        }

    }

    private void refundIteration(int pos,String balAmount){
        // Starts the refund for the entry after pos while the balance is positive; past the end of
        // the refund list nothing is started and the screen stays as it is.
        try {

            if (0.0f < Float.parseFloat(balAmount)) {

                SimpleDateFormat dformat = new SimpleDateFormat("dd MMM yy hh:mm a");
                String timeStamp = dformat.format(new Date());
                int cnt = pos+1;
                Log.d(TAG,cnt+" - "+Constant.arrayWalletPayment.size());

                if(cnt<Constant.arrayWalletPayment.size()) {
                    new GetRefundMoney(Constant.arrayWalletPayment.get(cnt).get("category"), Constant.arrayWalletPayment.get(cnt).get("bill"), Constant.arrayWalletPayment.get(cnt).get("fee").toString().replace("-", ""), cnt).execute();
                    Log.d(TAG, "bILL NO" + Constant.arrayWalletPayment.get(cnt).get("bill") + Constant.arrayWalletPayment.get(cnt).get("fee").toString().replace("-", "") + " - pos - " + cnt);
                }
            }
        }catch(NumberFormatException e){
            Log.e(TAG,""+e.getMessage());
        }
    }

    private void showNextPopup(final int pos,final String type,final boolean booloop,final String tAmount){

        try{
            float amt = Float.parseFloat(tAmount);

            if(amt<50.0f) {

                // The test reduces to amt above 0, since any amount above 0 is also not below -50;
                // e.g. 30 gets the outstanding message and -10 the minimum-balance one.
                if (!(amt < -50.0f) && !(amt <= 0.0f)) {
                    showConfirmPaymentPopup("Please clear your wallet outstanding Rs.50. \r\n\n " +
                                    "Looking forward to be using our services.  \r\n\n " +
                                    "Any problem or feedback? Please reach us at Support."
                            , pos,false,type,booloop,tAmount);

                } else {

                    showConfirmPaymentPopup("Your Wallet Balance is below minimal required level. Please refill the wallet. \r\n\n " +
                                    "Any problem or feedback? Please reach us at Support."
                            , pos,false,type,booloop,tAmount);
                }

            }else if(50.0f<amt){

                // The Handler is created on the thread running this method, which is the main
                // thread when reached from a popup button, so the 5000 ms delay runs the next
                // settlement there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllPendingPayment(booloop,pos,tAmount);
                    }
                },5000);
            }else{
                getActivityFinish();
            }
        }catch(NumberFormatException e){
            Log.e(TAG,""+e.getMessage());
        }

    }

    @Override
    protected void onStop() {
        // Unregisters the connectivity receiver registered in onStart, keeping the two calls
        // paired.
        super.onStop();
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for the connectivity change broadcast while the activity is started.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    public void onNetworkChangePayment(boolean state) {
        Log.e(TAG,"E -Status: "+state);
        if(state){
            vf_pay.setDisplayedChild(0);
            recreate();
        }else{
            Button btn_retry = (Button)findViewById(R.id.internet_btn);
            btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cd.isConnectingToInternet()){
                        vf_pay.setDisplayedChild(0);
                        recreate();
                    }else{
                        vf_pay.setDisplayedChild(1);
                    }
                }
            });

            vf_pay.setDisplayedChild(1);
        }
    }

    /**
     * Countdown for the payment session; ticks refresh the timer label and the end cancels the
     * payment.
     */
    class MyCountDowntimerPayment extends CountDownTimer {

        public MyCountDowntimerPayment(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Formats the remaining time as minutes and seconds, e.g. 125000 ms gives "02m:05s".
            String res = String.format(Locale.getDefault(), "%02dm:%02ds",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
            tv_timer.setText(res);
        }

        @Override
        public void onFinish() {

            // At zero it shows the time-elapsed toast and returns RESULT_CANCELED, unless the
            // activity is already finishing.
            if(context!=null && ! ((Activity) context).isFinishing()) {

                setTextToast(getResources().getString(R.string.timeelapsed));
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    // AsyncTask Method

    public class UserAccount extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute; it stays 0 when the request throws,
         * in which case onPostExecute does nothing.
         */
        int statusCode = 0;

        /**
         * Needs status 200 and a body without "<h4>" or "error"; it stores the timestamp, a
         * flashingstar flag and the balance for each success row, then either finishes or hands
         * the new balance to the pending-fee loop.
         */
        protected void onPostExecute(String result) {
            if (result != null && statusCode == 200) {
                try {

                    if (!result.contains("<h4>") && !result.contains("error")) {

                        JSONObject JsonObject = new JSONObject(result);

                        JSONArray jsonArray = JsonObject.getJSONArray("wallet");
                        String amountNew = null;

                        for (int k = 0; k < jsonArray.length(); k++) {

                            JSONObject wlt = jsonArray.getJSONObject(k);

                            String success = wlt.getString("success");

                            if (success.contentEquals("1")) {

                                JSONArray rwa = wlt.getJSONArray("response");

                                for (int i = 0; i < rwa.length(); i++) {

                                    JSONObject c = rwa.getJSONObject(i);

                                    String timestamp = c.getString("timestamp");

                                    if (Constant.datee != null) {

                                        Constant.datecom = Constant.datee.edit();

                                        Constant.datecom.putString("timestamp", timestamp).commit();

                                        String mrid = mrId;

                                        String rstatus = c.getString("rstatus");
                                        Log.d(TAG,"Reg="+rstatus);

                                        // An rstatus of "1" stores flashingstar "false"; any other
                                        // value stores "true".
                                        if (rstatus.contentEquals("1")) {
                                            Constant.datecom.putString("flashingstar", "false").commit();
                                        } else {
                                            Constant.datecom.putString("flashingstar", "true").commit();
                                        }

                                        String amount = c.getString("total");

                                        Constant.datecom.putString("amount", amount).commit();

                                        Constant.amountUpdate(activity.getApplicationContext(),null,amount,account_id);

                                        // With several response rows, amountNew ends up holding
                                        // the last total.
                                        amountNew = amount;

                                        Log.d(TAG,amount);
                                    }

                                }

                            }

                        }

                        if(type.contentEquals("wallet")&&amountNew!=null) {

                            setTextToast(getResources().getString(R.string.walletpay)+amountNew+" "+getResources().getString(R.string.successthank));

                            Float tAmt=Float.parseFloat(amountNew);

                            // With pendingTotal 300 and balance 500 all items are settled without
                            // per-item checks; with balance 200 and a first fee of 150 the loop
                            // runs with checks; with a first fee of 250 booPending is cleared and
                            // the screen finishes.
                            if(booPending){

                                Log.d(TAG,"size - "+Constant.arrayPayment.size()+" , boo pending - "+booPending);

                                if(0.0f<pendingTotal){
                                    if(pendingTotal<=tAmt) {
                                        //Iterate in loop
                                        getAllPendingPayment(false, 0, amountNew);
                                    }else if(tAmt<pendingTotal){

                                        Log.d(TAG,tAmt+" - pay, total pending - "+pendingTotal);

                                        if(Constant.arrayPayment.size()>0) {
                                            if (Float.parseFloat(Constant.arrayPayment.get(0).get("fee")) < tAmt) {
                                                getAllPendingPayment(true, 0, amountNew);
                                            } else {
                                                booPending = false;
                                            }

                                        }else{
                                            booPending=false;
                                        }
                                    }

                                }else{
                                    booPending = false;
                                }
                            }

                        }else{
                            booPending = false;
                        }

                        if(countDownTimerPayment!=null){
                            countDownTimerPayment.cancel();
                            countDownTimerPayment=null;
                        }

                        if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                            progressDialog_webview.dismiss();

                        // booPending still true means getAllPendingPayment was started and will
                        // finish the activity itself.
                        if(!booPending) {
                            setResult(RESULT_OK);
                            finish();
                        }

                    } else {

                        // A body containing an error marker returns RESULT_CANCELED after stopping
                        // the timer and dialog.
                        if(countDownTimerPayment!=null){
                            countDownTimerPayment.cancel();
                            countDownTimerPayment=null;
                        }

                        if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                            progressDialog_webview.dismiss();

                        setResult(RESULT_CANCELED);
                        finish();
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                }

            }
        }

        /**
         * Posts the user, doctor, referral flag and patient id as JSON to account.php and returns
         * the body; the consumer used here has no token set.
         */
        protected String doInBackground(String... params) {
            String responseBody = null;
            //Calling the api
            String url = null;
            try {

                JSONObject wParamsWallet = new JSONObject();
                wParamsWallet.put("uname", username);
                wParamsWallet.put("umobile", tel_number);
                wParamsWallet.put("dname", doctorName);
                wParamsWallet.put("demail", doctorEmail);

                // reftype is 1 only when the refertype preference is exactly "true"; a missing
                // preference gives 0.
                if ("true".equals(preferences.getString("refertype", null))) {
                    wParamsWallet.put("reftype", 1);
                } else {
                    wParamsWallet.put("reftype", 0);
                }

                wParamsWallet.put("mrid", mrId);

                Log.d(TAG,"UserAccount Input = "+wParamsWallet.toString());

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                url = Constant.paymentAddress+"account.php";

                HttpPost httpPost = new HttpPost(url);
                Log.d(TAG,"UserAccount Api = "+url);

                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httpPost.addHeader("Content-type", "multipart/form-data");

                StringEntity parame = new StringEntity(wParamsWallet.toString(), HTTP.UTF_8);
                parame.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(parame);

                consumer.sign(httpPost);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);

                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG,"UserAccount Statuscode = "+statusCode);

                responseBody = EntityUtils.toString(response.getEntity());

                Log.d(TAG,"UserAccount Output = "+responseBody);

            } catch (IOException e) {
                Log.d(TAG,""+e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.d(TAG,""+e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.d(TAG,""+e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.d(TAG,""+e.getMessage());
            } catch (JSONException e) {
                Log.e(TAG,""+e.getMessage());
            }
            return responseBody;
        }

    }

    /**
     * Raises the invoice for a completed wallet credit or shop purchase on the digital server,
     * then finishes a shop order or refreshes the wallet through UserAccount.
     */
    public class PatientRaise extends AsyncTask<String, String, String> {

        String type = null;
        String amount = null;
        String ts = null;
        String slot_id = null;
        String bill_no = null;

        public PatientRaise(String type, String amount, String ts, String bill_no) {
            this.type = type;
            this.amount = amount;
            this.ts = ts;
            this.bill_no = bill_no;
        }

        //this api is for PatientRaise when Payment is added to Wallet
        protected String doInBackground(String... params) {
            String responseBody = null;
            String url = null;
            try {

                OAuthConsumer consumer1 = consumer;
                consumer1.setTokenWithSecret(token, token_secret);
                url = Constant.digitalAddress + "accounts/" + account_id + "/payment/raise/invoice/";
                Log.d(TAG, "API = " + url);

                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("response_format", "application/json");
                JSONObject wParamsWallet = new JSONObject();
                wParamsWallet.put("account_email", account_id);
                wParamsWallet.put("doctor_email", doctorEmail);

                int doctor_id = Integer.parseInt(Constant.getSelectedDoctorId(Payment_Activity.this));

                wParamsWallet.put("doctor_id", doctor_id);

                // A wallet payment is raised under the category "addwallet"; any other type is
                // sent as its own name.
                if (type.contentEquals("wallet")) {
                    wParamsWallet.put("category", "addwallet");
                } else {
                    wParamsWallet.put("category", type);
                }

                wParamsWallet.put("description", "");
                wParamsWallet.put("doctor_charges", Float.parseFloat(amount));
                wParamsWallet.put("user_type", "patient");
                wParamsWallet.put("slot_id", "");
                wParamsWallet.put("appt_type", "addmoneytowallet");
                wParamsWallet.put("transaction_id", ts);
                wParamsWallet.put("fee_paid", Float.parseFloat(amount));
                wParamsWallet.put("bill_no", bill_no);
                wParamsWallet.put("mode", "APP");
                wParamsWallet.put("type", 2);

                Log.d(TAG, wParamsWallet.toString());

                StringEntity params1 = new StringEntity(wParamsWallet.toString());
                params1.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

                httpPost.setEntity(params1);

                consumer1.sign(httpPost);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);

                responseBody = EntityUtils.toString(response.getEntity());

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (NumberFormatException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return responseBody;
        }

        /**
         * A body with "error" or "<h4>" must be JSON with an "error" key; for shop and wallet its
         * text is shown and the activity still returns RESULT_OK.
         */
        protected void onPostExecute(String Patient_Raise) {
            if (Patient_Raise != null) {

                Log.d(TAG, " Payment Raise = " + Patient_Raise.toString());
                Log.d(TAG, TAG);

                try {

                    if (Patient_Raise.contains("error") || Patient_Raise.contains("<h4>")) {

                        if (type.contentEquals("shop") || type.contentEquals("wallet")) {

                            JSONObject dataJsonObj_stsat = new JSONObject(Patient_Raise);
                            String error = dataJsonObj_stsat.getString("error");
                            setTextToast(error);

                            setResult(RESULT_OK);
                            // finish only schedules the close, so the timer and dialog cleanup
                            // after it still runs.
                            finish();

                            if (countDownTimerPayment != null) {
                                countDownTimerPayment.cancel();
                                countDownTimerPayment = null;
                            }

                            if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                                progressDialog_webview.dismiss();
                        }

                    } else {

                        // A success body must carry amount, date, category, id, bill_no and
                        // description; a missing key throws JSONException and nothing further
                        // happens.
                        JSONObject dataJsonObj_stsat = new JSONObject(Patient_Raise.trim());
                        String amount = "" + dataJsonObj_stsat.getString("amount");
                        String date = "" + dataJsonObj_stsat.getString("date");
                        String category = "" + dataJsonObj_stsat.getString("category");
                        String id = "" + dataJsonObj_stsat.getString("id");
                        String bill_no = "" + dataJsonObj_stsat.getString("bill_no");
                        String description = "" + dataJsonObj_stsat.getString("description");

                        Log.d(TAG, amount.toString());
                        Log.d(TAG, date.toString());
                        Log.d(TAG, category.toString());
                        Log.d(TAG, id.toString());
                        Log.d(TAG, bill_no.toString());
                        Log.d(TAG, description.toString());

                        if (type.contentEquals("shop")) {

                            Constant.generateNotification(context, "You Order of " + product + " has been successfully placed", "You Order of " + product + " has been successfully placed with Transaction ID is " + ts, "Purchased");

                            setTextToast(getResources().getString(R.string.orderplaced));

                            setResult(RESULT_OK);
                            finish();

                            if (countDownTimerPayment != null) {
                                countDownTimerPayment.cancel();
                                countDownTimerPayment = null;
                            }

                            if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                                progressDialog_webview.dismiss();

                        } else if (type.contentEquals("wallet")) {

                            // For a wallet credit, UserAccount fetches the new balance and decides
                            // when to finish; the notification shows the amount given to this
                            // task, not the one in the response.
                            new UserAccount().execute();

                            Constant.generateNotification(context, "You have been Credited successfully Rs." + this.amount + " to your Wallet", "You have been credit successfully Rs." + this.amount + " to  your Wallet against the Patient ID " + mrId + " and your Transaction ID is " + ts, "Payment Credit");

                        }

                    }

                } catch (JSONException e1) {
                    Log.e(TAG, "" + e1.getMessage());
                }

            }
        }
    }

    /**
     * Records a gateway transaction at transact.php with a type code per payment kind, stores the
     * returned balance, then continues to PatientRaise or UserAccount on success.
     */
    public class GetWalletMoney extends AsyncTask<String, String, String> {

        String sha = null;
        String newDateStr = null;
        String amount = null;
        String transactionId = null;
        String bill_no = null;
        String type = null;

        String cate;
        /**
         * cate and position are not set by the constructor, so they keep null and 0 unless
         * assigned directly.
         */
        int position =0;

        public GetWalletMoney(String type, String sha, String newDateStr, String amount, String transactionId, String bill_no) {
            this.sha = sha;
            this.newDateStr = newDateStr;
            this.amount = amount;
            this.transactionId = transactionId;
            this.bill_no = bill_no;
            this.type = type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            String result = null;

            try {

                String ePoch = Long.valueOf(System.currentTimeMillis() / 1000).toString();

                JSONObject wParamsWallet = new JSONObject();
                wParamsWallet.put("amount", amount);
                wParamsWallet.put("timestamp", ePoch);

                // Type codes sent: subscribe "5", wallet "4" with the gateway name, shop "7" with
                // the purchase order id, pending "1" with its own date and an "INV" transaction
                // number; any other type sends none of these fields.
                if (type.contentEquals("subscribe")) {
                    wParamsWallet.put("transno", transactionId);
                    wParamsWallet.put("date", newDateStr);
                    wParamsWallet.put("type", "5");
                    wParamsWallet.put("message", "Your MyHealth is Subscribed successfully for Rs." + amount + " on " + newDateStr + " through " + vendar_name + " " + transactionId);
                } else if(type.contentEquals("wallet")){
                    wParamsWallet.put("transno", transactionId);
                    wParamsWallet.put("date", newDateStr);
                    wParamsWallet.put("type", "4");
                    wParamsWallet.put("gateways", vendar_name);
                    wParamsWallet.put("message", "Your MyHealth Wallet is Credited successfully for Rs." + amount + " on " + newDateStr + " through " + vendar_name + " " + transactionId);
                } else if(type.contentEquals("shop")){
                    wParamsWallet.put("transno", transactionId);
                    wParamsWallet.put("date", newDateStr);
                    wParamsWallet.put("type", "7");
                    wParamsWallet.put("poid", poId);
                    wParamsWallet.put("message",product+" is purchased in shop for Rs." + amount + " on " + newDateStr + " through " + vendar_name + " " + transactionId);
                } else if(type.contentEquals("pending")){
                    wParamsWallet.put("date", df.format(new Date()));
                    wParamsWallet.put("transno", "INV"+ePoch);
                    wParamsWallet.put("message", "You have been debited Rs." + pay + " for " + cate + " against the patient ID " + mrId + " and your transaction id is INV"+ePoch);
                    wParamsWallet.put("type", "1");
                }

                wParamsWallet.put("billno", bill_no);
                wParamsWallet.put("demail", doctorEmail);

                consumer.setTokenWithSecret(token, token_secret);

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Constant.paymentAddress+"transact.php");

                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                // The Hash header carries the SHA-1 computed in onCreate from mrId and the stored
                // timestamp.
                httpPost.setHeader("Hash", sha);

                Log.d(TAG,wParamsWallet.toString()+" - Payment");

                StringEntity parame = new StringEntity(wParamsWallet.toString());
                parame.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(parame);

                consumer.sign(httpPost);
                HttpResponse r = httpclient.execute(httpPost);

                HttpEntity data = r.getEntity();

                result = EntityUtils.toString(data);

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return result;
        }

        protected void onPostExecute(String Get_Wallet_Money) {
            if (Get_Wallet_Money != null) {

                Log.d(TAG, "Get Success = " + Get_Wallet_Money.toString());

                try {

                    // An error marker in the body ends the payment with RESULT_CANCELED.
                    if (Get_Wallet_Money.contains("error") || Get_Wallet_Money.contains("<h4>")) {

                        if (countDownTimerPayment != null) {
                            countDownTimerPayment.cancel();
                            countDownTimerPayment = null;
                        }


                        if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                            progressDialog_webview.dismiss();

                        setResult(RESULT_CANCELED);
                        finish();

                    } else {

                        JSONObject dataJsonObj_stsat = new JSONObject(Get_Wallet_Money.toString());
                        JSONArray jsonArray = dataJsonObj_stsat.getJSONArray("wallet");

                        for (int k = 0; k < jsonArray.length(); k++) {

                            JSONObject wlt = jsonArray.getJSONObject(k);
                            String totalAmount = wlt.getString("amount");

                            if(Constant.datee!=null){

                                Constant.datecom = Constant.datee.edit();
                                // The returned balance is saved and pushed through amountUpdate
                                // before success is checked, so it is stored even for a failed
                                // entry.
                                Constant.datecom.putString("amount", totalAmount).commit();
                            }

                            Constant.amountUpdate(activity.getApplicationContext(),null,totalAmount,account_id);

                            String success = wlt.getString("success");
                            String transaction_no = wlt.getString("transaction_no");

                            Log.d(TAG,totalAmount);
                            Log.d(TAG,success);
                            Log.d(TAG, transaction_no);

                            if(success.contentEquals("1")){

                                if (type.contentEquals("subscribe")) {
                                    new UserAccount().execute();
                                }else if(type.contentEquals("shop")){
                                    // Shop purchases raise the invoice with the activity's pay
                                    // amount and the server's transaction number.
                                    new PatientRaise("shop", pay, transaction_no, bill_no).execute();
                                }else if(type.contentEquals("pending")){

                                    Constant.generateNotification(context, "You have been debited Rs." + pay + " for " + cate + ".", "You have been debited Rs." + pay + " for " + cate + " against the patient ID " + mrId + " and your transaction id is INV"+transaction_no, "Payment Debit");
                                    new updateChatId(cate,bill_no,pay,position,"debit",false,totalAmount).execute();

                                }else if(type.contentEquals("wallet")){

                                    new PatientRaise(type, pay, transaction_no, bill_no).execute();
                                }

                            } else{

                                // For pending debits the notification and status update are sent
                                // even when success is not "1", and the screen still closes with
                                // RESULT_CANCELED.
                                if(type.contentEquals("pending")){

                                    Constant.generateNotification(context, "You have been debited Rs." + pay + " for " + cate + ".", "You have been debited Rs." + pay + " for " + cate + " against the patient ID " + mrId + " and your transaction id is INV"+transaction_no, "Payment Debit");
                                    new updateChatId(cate,bill_no,pay,position,"debit",false,totalAmount).execute();

                                }

                                if (countDownTimerPayment != null) {
                                    countDownTimerPayment.cancel();
                                    countDownTimerPayment = null;
                                }

                                if (progressDialog_webview != null&&progressDialog_webview.isShowing()&& !((Activity) context).isFinishing())
                                    progressDialog_webview.dismiss();

                                setResult(RESULT_CANCELED);
                                finish();

                            }
                        }
                    }

                } catch (JSONException e1) {
                    Log.e(TAG, "" + e1.getMessage());
                }

            }

        }
    }

    /**
     * Marks one pending bill as paid on the digital server, then debits the wallet for it through
     * GetWalletMoneys.
     */
    public class getPostPayment extends AsyncTask<String, String, String> {
        String pay,billno=null,cate=null;
        int position =0;
        boolean booAllow =false;

        public getPostPayment(String cate,String billno,String pay,int position,boolean booAllow) {
            this.pay = pay;
            this.billno = billno;
            this.cate = cate;
            this.position = position;
            this.booAllow = booAllow;

            // A category of the text "null" is shown as "Raise Payment"; the shared progress
            // dialog is shown as soon as the task is constructed.
            if(cate.contentEquals("null")){
                this.cate = "Raise Payment";
            }

            if (progressDialog != null&&!progressDialog.isShowing()&& !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        /**
         * Sends the account, the fee as a float, an epoch-seconds transaction id and the bill
         * number to payment/make; a non-numeric fee is caught and returns null.
         */
        protected String doInBackground(String... params) {

            String resp = null;

            try {

                String ePoch = Long. valueOf(System. currentTimeMillis() / 1000).toString();

                JSONObject wParamsWallet = new JSONObject();
                wParamsWallet.put("account_email", "" + account_id);
                wParamsWallet.put("fee_paid", Float.parseFloat(pay));
                wParamsWallet.put("transaction_id", "" + ePoch);
                wParamsWallet.put("user_type","patient");
                wParamsWallet.put("bill_no", "" + billno);

                Log.d(TAG, "" + wParamsWallet);

                consumer.setTokenWithSecret(token, token_secret);

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/payment/make/");

                StringEntity parame = new StringEntity(wParamsWallet.toString());
                parame.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(parame);

                consumer.sign(httpPost);
                HttpResponse r = httpclient.execute(httpPost);

                HttpEntity data = r.getEntity();

                resp = EntityUtils.toString(data);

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
            } catch (NumberFormatException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }

            return resp;
        }

        protected void onPostExecute(String SuccessUrl) {
            if (SuccessUrl != null) {
                Log.d(TAG, "Pay SuccessUrl" + SuccessUrl.toString());

                try {

                    if (SuccessUrl.contains("error") || SuccessUrl.contains("<h4>")) {
                        Log.e(TAG, "Server Error On GetPostPayment");
                        Constant.progressDialogDismiss(progressDialog, context);
                    } else {

                        JSONObject dataJsonObj_stsat = new JSONObject(SuccessUrl);
                        if (dataJsonObj_stsat.has("message")) {

                            // Any message containing "paid" passes, which already covers "fee
                            // paid."; other messages start no debit.
                            if (dataJsonObj_stsat.getString("message").contains("paid") || dataJsonObj_stsat.getString("message").contains("fee paid."))
                                new GetWalletMoneys(cate,billno,pay,position,booAllow).execute();

                        }
                    }

                } catch (JSONException e1) {
                    Log.e(TAG, "" + e1.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            }
        }
    }

    /**
     * Asks the server whether fees are pending and records the answer in booPending and
     * pendingTotal for UserAccount to act on.
     */
    public class PendingPaymentCheck extends AsyncTask<String, String, String> {
        boolean booLoop=false;
        public PendingPaymentCheck(boolean booLoop){
            this.booLoop = booLoop;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String resp = null;
            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("account_email", account_id));

                String paramString = URLEncodedUtils.format(pairs, "utf-8");

                HttpGet httpGetLat = new HttpGet(Constant.digitalAddress+"accounts/"+account_id+"/payment/fee_pending/check/?"+paramString);
                Log.i(TAG, "Pending Payment Check APIs = "+Constant.digitalAddress+"accounts/"+account_id+"/payment/fee_pending/check/?"+paramString);
                consumer.sign(httpGetLat);
                HttpClient httpClientLat = new DefaultHttpClient();
                HttpResponse responseLat = httpClientLat.execute(httpGetLat);

                Log.i(TAG, "Pending Payment Check Status code"+responseLat.getStatusLine().getStatusCode());

                resp = EntityUtils.toString(responseLat.getEntity());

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

            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {

                Log.i(TAG, "Pending Payment Check Response = " + result.toString());

                if (!result.contains("<h4>")&&!result.contains("error")){

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // Acts only when status is "1" and is_pending is "true" in any case; a
                        // missing is_pending key throws JSONException, which is logged.
                        if (jsonObject.has("status")&&jsonObject.getString("status")!=null&&jsonObject.getString("status").contentEquals("1")) {
                            if((jsonObject.getString("is_pending").equalsIgnoreCase("true"))) {

                                if(booLoop) {
                                    //Incomplete Payment Raised By Patient History
                                    new PendingPaymentHistory().execute();
                                }

                                booPending = true;

                                // A total_amount_pending of "null" leaves pendingTotal at its
                                // current value.
                                if(!jsonObject.getString("total_amount_pending").equalsIgnoreCase("null"))
                                    pendingTotal = Float.parseFloat(jsonObject.getString("total_amount_pending"));
                            }
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                }else{
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            }
        }
    }

    // Full list of payments raised for the patient
    public class PendingPaymentHistory extends AsyncTask<String,String,String>{
        /**
         * Fetches the patient's full payment history from payment/history/patient; any failure
         * logs, dismisses the progress dialog and returns null.
         */
        @Override
        protected String doInBackground(String... params) {
            String responAPI=null;

            try{

                OAuthConsumer oAuthConsumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                oAuthConsumer.setTokenWithSecret(token, token_secret);
                HttpGet httpGet = new HttpGet(Constant.digitalAddress+"accounts/"+account_id+"/payment/history/patient/");
                Log.i(TAG, "Raise Payment History APIs = "+Constant.digitalAddress+"accounts/"+account_id+"/payment/history/patient/");
                oAuthConsumer.sign(httpGet);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);

                Log.i(TAG, "Raise Payment History Status code"+httpResponse.getStatusLine().getStatusCode());

                responAPI = EntityUtils.toString(httpResponse.getEntity());

                Log.d(TAG,""+httpResponse.getStatusLine().getStatusCode());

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

            return responAPI;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {

                Log.i(TAG, "Raise Payment History Response = " + result.toString());
                try {
                    // Removing brackets detects an empty array, e.g. "[]" becomes "" and only the
                    // progress dialog is dismissed.
                    if (!result.contains("<h4>")&&!result.contains("error")&&result.replace("[","").replace("]","").length()!=0){

                        // The old lists are emptied before being replaced, so any holder of the
                        // old list objects also sees them empty.
                        Constant.arrayWalletPayment.clear();
                        Constant.arrayPayment.clear();

                        Constant.arrayPayment = new ArrayList<>();
                        Constant.arrayWalletPayment = new ArrayList<>();

                        DateFormat outputFormat;

                        outputFormat = new SimpleDateFormat("dd-MMM-yyyy");

                        // Declared outside the loop, so a row missing a field or holding "null"
                        // keeps the previous row's value, e.g. a row without bill_no reuses the
                        // last bill number.
                        String category="",fee_pending="";
                        String status="", payment_status="",billNo="";
                        String feePaid="",doctor_charges="";

                        JSONArray jsonArray = new JSONArray(result);

                        Log.d(TAG,"Payment History Size = "+jsonArray.length());
                        Log.d(TAG,""+jsonArray.length());

                        if(jsonArray.length()==0){
                            Constant.progressDialogDismiss(progressDialog, context);
                        }else{

                            for (int a = 0; a < jsonArray.length(); a++) {
                                JSONObject object = jsonArray.getJSONObject(a);

                                String description="",paymentMode,paymentDate,id,billDate;

                                if(object.has("category")) {
                                    if (!object.getString("category").contentEquals("null")) {
                                        category = object.getString("category");
                                    } else {
                                        category = "Payment Raise";
                                    }
                                }

                                if(object.has("description")) {
                                    if (!object.getString("description").contentEquals("null")) {
                                        description = object.getString("description");
                                    }
                                }

                                if(object.has("bill_no")) {
                                    if (!object.getString("bill_no").contentEquals("null")) {
                                        billNo = object.getString("bill_no");
                                    }
                                }

                                if(object.has("doctor_charges")) {
                                    if (!object.getString("doctor_charges").contentEquals("null")) {
                                        doctor_charges = object.getString("doctor_charges");
                                    }
                                }

                                if(object.has("payment_mode")) {
                                    if (!object.getString("payment_mode").contentEquals("null")) {
                                        paymentMode = object.getString("payment_mode");
                                    }
                                }

                                if(object.has("payment_date")) {
                                    if (!object.getString("payment_date").contentEquals("null")) {
                                        paymentDate = object.getString("payment_date");
                                    }
                                }

                                if(object.has("id")) {
                                    if (!object.getString("id").contentEquals("null")) {
                                        id = object.getString("id");
                                    }
                                }

                                if(object.has("fee_paid")) {
                                    if (!object.getString("fee_paid").contentEquals("null")) {
                                        feePaid = object.getString("fee_paid");
                                    }
                                }

                                if(object.has("bill_date")) {
                                    if (!object.getString("bill_date").contentEquals("null")) {
                                        // Appends "Z" and parses as GMT with a literal Z; a value
                                        // that does not fit throws ParseException, which ends
                                        // processing of the remaining rows.
                                        SimpleDateFormat   inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                                        billDate = object.getString("bill_date")+"Z";
                                        inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                        Date date = inputFormat.parse(billDate);
                                        billDate = outputFormat.format(date);
                                    }
                                }

                                if(object.has("status")) {
                                    if (!object.getString("status").contentEquals("null")) {
                                        status = object.getString("status");
                                    }
                                }

                                if(object.has("payment_status")) {
                                    if (!object.getString("payment_status").contentEquals("null")) {
                                        payment_status = object.getString("payment_status");
                                    }
                                }

                                if(object.has("fee_pending")) {

                                    if (!object.getString("fee_pending").contentEquals("null")) {

                                        // The sign is removed, e.g. "-150.5" becomes "150.5",
                                        // stored as "150.50"; zero written as "0", "0.0" or "0.00"
                                        // is skipped, while forms like "0.000" still become an
                                        // entry.
                                        fee_pending = object.getString("fee_pending").replace("-","");

                                        if (status.contentEquals("pending")) {

                                            if (!fee_pending.contentEquals("0") && !fee_pending.contentEquals("0.0") && !fee_pending.contentEquals("0.00")) {

                                                HashMap<String, String> dataPayment = new HashMap<String, String>();

                                                dataPayment.put("bill", billNo);

                                                Log.d(TAG, fee_pending + " - ISSUES ");

                                                dataPayment.put("fee", String.format("%.02f", Double.parseDouble(fee_pending)));
                                                dataPayment.put("category", category);

                                                Log.d(TAG, "fee " + String.format("%.02f", Double.parseDouble(fee_pending)) + " - " + billNo);
                                                Constant.arrayPayment.add(dataPayment);
                                            }

                                        }

                                    } else {
                                        Log.d(TAG, "Fee Pening is null");
                                    }
                                }

                                if(status.contentEquals("refund")) {

                                    Log.d(TAG, "Refund Status = "+payment_status);

                                    Log.d(TAG,""+Constant.arrayWalletPayment.size());

                                    // Only refunds with payment_status "1" are listed; fee_pending
                                    // here may also come from an earlier row, as it is set before
                                    // the status check.
                                    if (payment_status.contentEquals("1")) {

                                        HashMap<String, String> dataWallety = new HashMap<String, String>();

                                        dataWallety.put("bill", billNo);

                                        fee_pending = fee_pending.replace("-","");
                                        doctor_charges = doctor_charges.replace("-","");

                                        boolean booPay=false;

                                        String fee="0.0";

                                        // Refund the pending fee, or else the doctor charges; skip when both are zero
                                        if(fee_pending.equals("0.00") || fee_pending.equals("0") || fee_pending.equals("0.0")){

                                            if(doctor_charges.equals("0.00") || doctor_charges.equals("0") || doctor_charges.equals("0.0")){

                                                if(fee_pending.equals("0.00") || fee_pending.equals("0") || fee_pending.equals("0.0")){
                                                    fee = fee_pending;
                                                    booPay=true;
                                                }else if(doctor_charges.equals("0.00") || doctor_charges.equals("0") || doctor_charges.equals("0.0")){
                                                    fee = doctor_charges;
                                                }

                                            }else{
                                                fee=doctor_charges;
                                            }

                                        }else{
                                            fee = fee_pending;
                                        }

                                        dataWallety.put("fee", String.format("%.02f", Double.parseDouble(fee)));
                                        dataWallety.put("category", category);

                                        if(!booPay) {

                                            Constant.arrayWalletPayment.add(dataWallety);
                                            Log.d(TAG, "" + Constant.arrayWalletPayment.size());
                                        }

                                    }

                                }

                            }

                        }

                    }else{

                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }catch(JSONException e){
                    Log.e(TAG,""+e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }catch(ParseException e){
                    Log.e(TAG,""+e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }catch(NumberFormatException e){
                    Log.e(TAG,""+e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            }
        }
    }

    /**
     * Reports one settled bill to payment/status/update and, on confirmation, shows the result
     * popup that drives the next step.
     */
    public class updateChatId extends AsyncTask <String, String, String>{

        String billno=null,cate=null,pay=null,type=null,balAmount=null;
        int position =0;
        boolean booAllow=false;

        public updateChatId(String cate,String billno,String pay,int position,String type,boolean booAllow,String balAmount){
            this.billno=billno;
            this.position = position;
            this.cate = cate;
            this.pay = pay;
            this.type = type;
            this.booAllow = booAllow;
            this.balAmount = balAmount;
        }

        @Override
        protected String doInBackground(String... params){
            String resp = null;
            try {
                Log.d(TAG,"BLUE");

                List<String> mList = null;
                mList = new ArrayList<>();
                JSONObject wParamsWallet = new JSONObject();
                wParamsWallet.put("account_email", account_id);

                mList.add(billno);

                String[] billArr = mList.toArray(new String[mList.size()]);
                // Arrays.toString gives "[B1]" for bill B1, and JSONArray reads the unquoted token
                // as the string "B1"; a bill number containing a comma would split into two
                // entries.
                wParamsWallet.put("bill_no", new JSONArray(Arrays.toString(billArr)));

                Log.d(TAG,billno);
                OAuthConsumer consumer1 = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer1.setTokenWithSecret(token, token_secret);
                HttpPost httpPost = new HttpPost(Constant.digitalAddress+"accounts/"+account_id+"/payment/status/update/");

                StringEntity parame = new StringEntity(wParamsWallet.toString());
                Log.d(TAG, "Status Input "+wParamsWallet.toString());

                parame.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(parame);

                consumer1.sign(httpPost);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);

                resp = EntityUtils.toString(response.getEntity());

                Log.d(TAG,resp.toString()+"setStsat from Payment History");
            } catch (IOException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String ChatId){
            super.onPostExecute(ChatId);
            if (ChatId != null) {
                Log.i(TAG, "update Chat Id Response = "+ChatId.toString());
                if (ChatId.contains("<h4>")||ChatId.contains("error")){
                    Constant.progressDialogDismiss(progressDialog, context);
                }else{
                    try {

                        JSONObject messageObject = new JSONObject(ChatId);

                        if (messageObject.has("message")){

                            // Continues only on the exact message "payment status updated."; any
                            // other message leaves the progress dialog as it is.
                            if(messageObject.getString("message").contentEquals("payment status updated.")){

                                String withRefund = "";
                                if(type.contentEquals("refund")) {
                                    withRefund = " has been refunded";
                                }

                                // E.g. cate "Raise Payment", pay "150.00" and a refund give "Your
                                // total bill for your Raise Payment With ... is Rs.150.00 has been
                                // refunded."
                                String dMsg = "Your total bill for your "+cate+" With "+doctorName+" is Rs."+pay+withRefund+"." +
                                        "\r\n\n Thanking you for using our services.";

                                Constant.progressDialogDismiss(progressDialog, context);
                                // The popup gets the next position, booAllow true, and this task's
                                // booAllow as its booLoop argument, plus the new balance.
                                showConfirmPaymentPopup(dMsg, position+1,true,type,booAllow,balAmount);
                            }

                        }

                    } catch (JSONException e) {
                        Log.e(TAG,""+e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }
        }

    }

    /**
     * Refunds one bill to the wallet at transact.php with type "3", then reports the bill as
     * updated through updateChatId.
     */
    public class GetRefundMoney extends AsyncTask<String, String, String> {

        String cate=null,bill=null,fee =null;
        int prv =0;

        ArrayList<String> mlist = new ArrayList<>();
        String sha = null;

        public GetRefundMoney(String cate,String bill, String fee,int prv) {
            this.fee = fee;
            this.cate = cate;
            this.prv = prv;
            this.bill = bill;
            Log.d(TAG, fee.toString());

            mlist.add(bill);

            // Reads the stored timestamp from Constant.datee, which onCreate must have set, and
            // hashes it with mrId for the Hash header.
            String timestamp = Constant.datee.getString("timestamp", null) + "";
            String stringToConvert = mrId + timestamp;
            try {
                sha = Constant.SHA1(stringToConvert);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG,""+e.getMessage());
            }
        }

        protected String doInBackground(String... params) {
            String result = null;
            try {
                df = new SimpleDateFormat("dd-MM-yyyy");

                String ePoch = Long.valueOf(System.currentTimeMillis() / 1000).toString();

                JSONObject wParamsWallet = new JSONObject();
                wParamsWallet.put("amount", fee);
                wParamsWallet.put("timestamp", ePoch);
                wParamsWallet.put("type", "3");
                wParamsWallet.put("message", "You have been refunded successfully Rs." + fee + " for " + cate + " against the patient ID " + mrId + " and your transaction id is " + ePoch);
                wParamsWallet.put("date", df.format(new Date()));
                // Bill and transaction numbers come from Constant.generateCode, while the message
                // text quotes the epoch seconds as the transaction id.
                wParamsWallet.put("billno", Constant.generateCode(15, 6));
                wParamsWallet.put("transno", "INV" + Constant.generateCode(15, 3));
                wParamsWallet.put("demail", doctorEmail);

                Log.d(TAG, wParamsWallet.toString());

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Constant.paymentAddress+"transact.php");

                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httpPost.setHeader("Hash", sha);

                StringEntity parame = new StringEntity(wParamsWallet.toString());
                parame.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(parame);

                consumer.sign(httpPost);
                HttpResponse r = httpclient.execute(httpPost);

                HttpEntity data = r.getEntity();

                result = EntityUtils.toString(data);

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
            }

            return result;
        }

        protected void onPostExecute(String Get_Success) {
            if (Get_Success != null) {

                Log.d(TAG, "Get Success = " + Get_Success.toString());

                try {

                    // No error-marker check here: an error body that is not JSON throws
                    // JSONException, which dismisses the progress dialog.
                    JSONObject JsonObject = new JSONObject(Get_Success.toString());
                    JSONArray jsonArray = JsonObject.getJSONArray("wallet");

                    for (int k = 0; k < jsonArray.length(); k++) {

                        JSONObject wlt = jsonArray.getJSONObject(k);
                        String amount = wlt.getString("amount");

                        if(Constant.datee!=null) {

                            Constant.datecom = Constant.datee.edit();
                            Constant.datecom.putString("amount", amount).commit();
                        }

                        Constant.amountUpdate(activity.getApplicationContext(),null,amount,account_id);

                        String success = wlt.getString("success");
                        String transaction_no = wlt.getString("transaction_no");

                        Log.d(TAG,amount);
                        Log.d(TAG,success);
                        // The refund notification is posted for each wallet entry before success
                        // is checked.
                        Constant.generateNotification(context, "You have been refunded successfully Rs." + fee + " for " + cate, "You have been refunded successfully Rs." + fee + " for " + cate + " against the Patient ID " + mrId + " and your Transaction ID is " + transaction_no, "Payment Refund");

                        if (success.contentEquals("1")) {
                            new updateChatId(cate, bill, fee, prv,"refund",false,amount).execute();
                        }

                    }

                } catch (JSONException e1) {
                    Log.e(TAG, "" + e1.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }

    /**
     * Debits one pending fee from the wallet at transact.php with type "1" and passes the new
     * balance on to updateChatId.
     */
    public class GetWalletMoneys extends AsyncTask<String, String, String> {

        String pay = null,bill_nosub=null,sha=null;
        int position =0;
        boolean booAllow =false;
        String cate;
        public GetWalletMoneys(String cate,String bill_nosub, String pay,int position,boolean booAllow) {

            this.pay = pay;
            this.bill_nosub = bill_nosub;
            this.cate = cate;
            this.position = position;
            this.booAllow = booAllow;
            String timestamp = Constant.datee.getString("timestamp", null) + "";
            String stringToConvert = mrId + timestamp;
            try {
                sha = Constant.SHA1(stringToConvert);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG,""+e.getMessage());
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            String resp=null;

            try {
                String ePoch = Long.valueOf(System.currentTimeMillis() / 1000).toString();

                JSONObject wParamsWallet = new JSONObject();
                wParamsWallet.put("type", "1");
                wParamsWallet.put("amount", pay);
                wParamsWallet.put("timestamp", ePoch);
                wParamsWallet.put("message", "You have been debited Rs." + pay + " for " + cate+ " against the patient ID "+mrId+" and your transaction id is INV"+ePoch);
                wParamsWallet.put("date", df.format(new Date()));
                wParamsWallet.put("billno", bill_nosub);
                // The transaction number is "INV" plus epoch seconds, e.g. "INV1700000000", the
                // same value quoted in the message.
                wParamsWallet.put("transno", "INV"+ePoch);
                wParamsWallet.put("demail", doctorEmail);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Constant.paymentAddress+"transact.php");
                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httpPost.setHeader("Hash", sha);

                Log.d(TAG,wParamsWallet.toString()+" Get Wallet "+Constant.paymentAddress+"transact.php");

                StringEntity parame = new StringEntity(wParamsWallet.toString());
                parame.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(parame);

                consumer.sign(httpPost);
                HttpResponse r = httpclient.execute(httpPost);

                HttpEntity data = r.getEntity();

                resp = EntityUtils.toString(data);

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
            }
            return resp;
        }

        protected void onPostExecute(String Get_Success_Debit) {
            if (Get_Success_Debit != null) {
                Log.d(TAG, "Get Wallet Money = " + Get_Success_Debit.toString());
                try {

                    if (!Get_Success_Debit.contains("<h4>") && !Get_Success_Debit.contains("error")) {

                        JSONObject JsonObject = new JSONObject(Get_Success_Debit.toString());
                        JSONArray jsonArray = JsonObject.getJSONArray("wallet");

                        for (int k = 0; k < jsonArray.length(); k++) {

                            JSONObject wlt = jsonArray.getJSONObject(k);
                            String amount = wlt.getString("amount");
                            String success = wlt.getString("success");
                            String transaction_no = wlt.getString("transaction_no");

                            if(Constant.datee!=null) {

                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("amount", amount).commit();
                            }

                            Constant.amountUpdate(activity.getApplicationContext(),null,amount,account_id);

                            Log.d(TAG,"Amount = "+amount);

                            // The debit notification is posted for each entry whatever its success
                            // value; only success "1" continues to the status update.
                            Constant.generateNotification(context, "You have been debited Rs." + pay + " for " + cate + ".", "You have been debited Rs." + pay + " for " + cate + " against the patient ID " + mrId + " and your transaction id is INV"+transaction_no, "Payment Debit");

                            if(success.contentEquals("1")) {
                                new updateChatId(cate, bill_nosub, pay, position,"debit",booAllow,amount).execute();
                            }

                        }

                    } else {
                        Log.e(TAG, "Server Error On GetWalletMoney");
                        Constant.progressDialogDismiss(progressDialog, context);
                    }

                } catch (JSONException e1) {
                    Log.e(TAG, "" + e1.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }

    /**
     * Requests an invoice from getinvoice.php for a wallet credit and, when the server returns
     * one, loads the gateway page through webviewLoad.
     */
    public class GetWalletCredit extends AsyncTask<String, String, String> {

        int statusCode = 0;
        /**
         * These fields take the place of the activity fields of the same names inside the task;
         * the activity passes its own values in.
         */
        Context context;
        ProgressDialog progressDialog;
        String name = null,doctorEmail = null,vendar_name = null,pay = null,phone = null,email = null;

        public GetWalletCredit(Context context, ProgressDialog progressDialog, String name, String doctorEmail, String vendar_name, String pay, String phone, String email) {
            this.context = context;
            this.progressDialog = progressDialog;

            this.name = name;
            this.doctorEmail = doctorEmail;
            this.vendar_name = vendar_name;
            this.pay = pay;
            this.phone = phone;
            this.email = email;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog must be non-null here, as isShowing is called without a check.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        /**
         * Sends patient name, doctor, today's date, gateway, amount, mobile and email with
         * pay_type "wallet_credit" and mode "0"; status code and body are kept for onPostExecute.
         */
        protected String doInBackground(String... params) {

            String resp=null;

            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String newDateStr = ""+df.format(calendar.getTime());

                JSONObject wParams =null;

                wParams = new JSONObject();
                wParams.put("patient_name", name);
                wParams.put("demail", doctorEmail);
                wParams.put("date", newDateStr);
                wParams.put("gateway", vendar_name);
                wParams.put("amount", pay);
                wParams.put("pay_type", "wallet_credit");
                wParams.put("mobile", phone);
                wParams.put("mode", "0");
                wParams.put("email", email);

                consumer.setTokenWithSecret(token, token_secret);

                String url = Constant.paymentAddress+"getinvoice.php";

                HttpPost httpPost = new HttpPost(url);
                Log.d(TAG,"Post Wallet Money API = "+url);

                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httpPost.setHeader("Hash", sha);

                Log.d(TAG,"Post Wallet Money Input = "+wParams.toString());

                StringEntity parame = new StringEntity(wParams.toString(), HTTP.UTF_8);
                parame.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(parame);

                consumer.sign(httpPost);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity responseEntity = httpResponse.getEntity();

                statusCode = httpResponse.getStatusLine().getStatusCode();

                Log.d(TAG,"Post Wallet Money Status Code = "+statusCode);

                resp= EntityUtils.toString(responseEntity);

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
            }catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return resp;
        }

        protected void onPostExecute(String paymentPayu) {
            // Anything but status 200 with a non-null, error-free body returns RESULT_CANCELED; a
            // body that is not valid JSON only dismisses the dialog and leaves the screen open.
            if (statusCode == 200) {
                if (paymentPayu != null) {

                    Log.d(TAG, "Post Wallet Money Output = "+paymentPayu);

                    try {

                        if (!paymentPayu.contains("<h4>")&&!paymentPayu.contains("error")) {

                            JSONObject JsonObject = new JSONObject(paymentPayu);
                            JSONArray jsonArray = JsonObject.getJSONArray("wallet");

                            for (int k = 0; k < jsonArray.length(); k++) {

                                JSONObject wlt = jsonArray.getJSONObject(k);

                                String timestamp = wlt.getString("timestamp");
                                String success = wlt.getString("success");
                                String bill_no = wlt.getString("bill_no");

                                Log.d(TAG,"timestamp = "+timestamp);
                                Log.d(TAG,"success = "+success);
                                Log.d(TAG,"bill_no = "+bill_no);

                                // A success entry hands its timestamp and bill number to
                                // webviewLoad; any other success value cancels the payment.
                                if(success.contentEquals("1")){

                                    webviewLoad(timestamp,bill_no,progressDialog);

                                }else {
                                    Constant.progressDialogDismiss(progressDialog, context);
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }

                        } else {
                            Constant.progressDialogDismiss(progressDialog, context);
                            setResult(RESULT_CANCELED);
                            finish();
                        }


                    } catch (JSONException e1) {
                        Log.e(TAG, "" + e1.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }else {
                    Constant.progressDialogDismiss(progressDialog, context);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }else{
                Constant.progressDialogDismiss(progressDialog, context);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

}
