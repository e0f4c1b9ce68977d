/*
 * Loads a parent-history web page for the current patient in a WebView. onCreate reads the gender,
 * doctor and account values from the "datefun" preferences, normalizes the gender and builds a
 * query URL. It then sets up the WebView with JavaScript and zoom, and with a progress dialog
 * driven by onProgressChanged. Link clicks go through AppWebViewClients: a URL that splits into
 * exactly two parts on "=" clears the WebView's cache, cookies and history and loads nothing,
 * while any other URL loads in place. The back key runs the same clearing through videos() before
 * the activity finishes.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;

public class MyParentHistoryActivity extends Activity {
    Activity activity;
    String TAG = "Result";
    private WebView wv_img;
    String  url = null, gender = null, doctorEmail = null, account_id = null, doctor_id = null;
    private Context context;
    Dialog progressDialog;
    ViewFlipper viewFlipper;
    ConnectionDetector cd=null;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            // The dialog is dismissed only while it is showing and the activity is not finishing.
            if (progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.dismiss();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back always clears the WebView's stored state and then finishes, with no page-history
        // navigation.
        videos();

    }

    private void videos() {
        if (wv_img != null) {
            wv_img.clearCache(true);
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            wv_img.getSettings().setAppCacheEnabled(false);
            wv_img.getSettings().setJavaScriptEnabled(false);
            wv_img.getSettings().setSaveFormData(false);
            wv_img.clearHistory();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demographics);
        context = this;
        activity=this;
        cd = new ConnectionDetector(getApplicationContext());
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();

        // A missing key becomes the text "null" here, and that text ends up in the URL query.
        gender = "" + Constant.datee.getString("gender", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        doctor_id = "" + Constant.datee.getString("doctor_id", null);
        account_id = "" + Constant.datee.getString("accountId", null);

        // "female" or "1" in any letter case becomes "female", and "male" or "0" becomes "male".
        // Any other value, such as "null", is passed on unchanged.
        if(gender.toLowerCase().contentEquals("female") || gender.toLowerCase().contentEquals("1")){
            gender = "female";
        }else if(gender.toLowerCase().contentEquals("male") || gender.toLowerCase().contentEquals("0")){
            gender = "male";
        }
        viewFlipper=(ViewFlipper)findViewById(R.id.parenthistory_vf);
        ((Button)findViewById(R.id.bp_democlose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(-1);
                finish();
            }
        });

        // Query values are joined exactly as stored, with no URL encoding.
        url = "https://portal.example/mfh?account_email=" + doctorEmail + "&doctor_id=" + doctor_id
                +"&patient_email=" + account_id +
                "&patient_gender="+gender +
                "&auth_token=" + "YOUR_AUTH_TOKEN";


        // The auth token is left out of the log
        Log.d(TAG, "url = " + url.split("&auth_token=")[0]);

        // The dialog uses the progress_bar layout on a transparent window, so only the spinner
        // content is visible.
        progressDialog = new Dialog(MyParentHistoryActivity.this);

        LayoutInflater factory = LayoutInflater.from(getApplicationContext());
        final View view = factory.inflate(R.layout.progress_bar, null);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setContentView(view);
        viewFlipper=(ViewFlipper)findViewById(R.id.myparenthistory_vf);
        wv_img = (WebView) findViewById(R.id.bp_demowebview);

        wv_img.getSettings();
        wv_img.getSettings().setAllowFileAccess(false);
        wv_img.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_img.getSettings().getPluginState();
        wv_img.getSettings().setSupportZoom(true);
        wv_img.getSettings().setAppCacheEnabled(true);
        wv_img.getSettings().setBuiltInZoomControls(true);
        wv_img.getSettings().setSaveFormData(true);
        wv_img.getSettings().setJavaScriptEnabled(true);
        wv_img.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_img.getSettings().setSupportMultipleWindows(true);

        wv_img.getSettings().setSupportZoom(true);
        wv_img.getSettings().setLoadWithOverviewMode(true);
        wv_img.getSettings().setUseWideViewPort(true);
        wv_img.getSettings().setMediaPlaybackRequiresUserGesture(false);
        wv_img.setScrollbarFadingEnabled(true);
        wv_img.setBackgroundColor(Color.TRANSPARENT);
        wv_img.setVerticalScrollBarEnabled(false);
        wv_img.setHorizontalScrollBarEnabled(false);
        wv_img.setWebViewClient(new AppWebViewClients());
        wv_img.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // The dialog is shown on each progress update while it is hidden and dismissed at
                // 100. If the first update already reports 100, it is shown and dismissed in the
                // same call.
                if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                    progressDialog.show();
                }

                if (progress == 100) {
                    if (progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        // Mixed-content mode only exists from API 21, so it is guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_img.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 8) {
            wv_img.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // A URL containing ".pdf" is opened inside the Google Docs viewer, with the full URL
        // appended unencoded as its url parameter.
        if (url.contains(".pdf")) {
            Log.d(TAG, "url = " + url.split("&auth_token=")[0]);
            wv_img.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else {
            wv_img.loadUrl(url);
        }
    }
    class AppWebViewClients extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for a null URL lets the WebView handle the load itself.
            if(url==null) return false;

            // split drops trailing empty parts, so "a?x=1" gives 2 parts and takes this branch,
            // while "a?x=1&y=2" gives 3 and "a?x=" gives 1. This branch returns true without
            // loading anything.
            if(url.split("=").length==2) {
                wv_img.clearCache(true);
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
                wv_img.getSettings().setAppCacheEnabled(false);
                wv_img.getSettings().setJavaScriptEnabled(false);
                wv_img.getSettings().setSaveFormData(false);
                wv_img.clearHistory();
            }else{
                // Any other URL is loaded in this same WebView. Returning true stops the default
                // handling, so no second load or external app is started.
                view.loadUrl(url);
                Log.d(TAG, "UrlLoading - " + url);
            }

            return true;
        }
    }
}
