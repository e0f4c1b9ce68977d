/*
 * Shows one web page, taken from the "url" extra, in a WebView with JavaScript, zoom, a wide
 * viewport and autoplay without a user gesture. A URL containing ".pdf" is handed to an embedded
 * online document viewer instead. A full-screen transparent dialog acts as a spinner while pages
 * load. Leaving through the back button clears the WebView's cache, cookies and history before
 * finishing. A connectivity receiver registered from onStart to onStop calls
 * onNetworkChangeWebview, which recreates the activity or flips to an offline page with a retry
 * button.
 */
package com.lorverio.babycare.Media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

public class Web_Activity extends Activity implements  NetworkChangeReceiver.NetworkChangeWebview{
    Activity activity;
    /**
     * Spinner dialog, shown by the chrome client while a page loads and dismissed at full progress
     * or in onDestroy.
     */
    Dialog progressDialog;
    private WebView wv_img;
    String TAG = "Result";
    ViewFlipper vf;
    String url = null;
    ConnectionDetector cd = null;
    /**
     * Set to this activity in onCreate and cast back to Activity for the isFinishing checks.
     */
    private Context context;
    NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing only while showing and not finishing avoids touching a dialog whose window is
        // being torn down.
        if (progressDialog != null && progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never navigates WebView history; it always clears state and finishes through
        // videos().
        videos();
    }
    private void videos() {
        // Clears cache, cookies, the cache, JavaScript and form-data settings, and history, then
        // finishes even when the WebView is null.
        if (wv_img!= null){
            wv_img.clearCache(true);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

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
        setContentView(R.layout.activity_webview);
        context = this;
        activity = this;
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd = new ConnectionDetector(getApplicationContext());
        Bundle video_data;
        video_data = getIntent().getExtras();

        if (video_data != null) {
            // url stays null when there are no extras.
            url = (video_data.getString("url"));
        }
        // A full-screen, title-less dialog with a transparent background showing the progress_bar
        // layout.
        progressDialog = new Dialog(Web_Activity.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflate_video = LayoutInflater
                .from(getApplicationContext());
        View videoView = inflate_video.inflate(
                R.layout.progress_bar, null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        progressDialog.setContentView(videoView);
        vf = (ViewFlipper) findViewById(R.id.webview_vf);
        wv_img = (WebView) findViewById(R.id.webview_wv);
        wv_img.getSettings();
        wv_img.getSettings().setAllowFileAccess(false);
        wv_img.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_img.getSettings().getPluginState();
        wv_img.getSettings().setSupportZoom(true);
        wv_img.getSettings().setBuiltInZoomControls(true);
        wv_img.getSettings().setSaveFormData(true);
        wv_img.getSettings().setJavaScriptEnabled(true);// JavaScript enable
        wv_img.getSettings().setAppCacheEnabled(true);
        wv_img.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_img.getSettings().setSupportMultipleWindows(true);
        wv_img.getSettings().setSupportZoom(true);
        wv_img.getSettings().setLoadWithOverviewMode(true);
        wv_img.getSettings().setUseWideViewPort(true);
        wv_img.getSettings().setMediaPlaybackRequiresUserGesture(false);
        wv_img.setScrollbarFadingEnabled(true);
        // A zero colour makes the WebView background transparent.
        wv_img.setBackgroundColor(0);
        wv_img.setVerticalScrollBarEnabled(false);
        wv_img.setHorizontalScrollBarEnabled(false);
        wv_img.setWebViewClient(new AppWebViewClients());
        wv_img.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress update shows the dialog if hidden, and 100 dismisses it. For
                // example, updates of 10, 60 and 100 show it once and hide it at 100; a later link
                // load shows it again.
                if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                    progressDialog.show();
                }
                if (newProgress == 100) {
                    if (progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, mixed content is handled in compatibility mode.
            wv_img.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            wv_img.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // A URL with ".pdf" anywhere in it, such as one ending in report.pdf, is appended
        // unencoded to the viewer address; any other URL is loaded as is.
        if (url.contains(".pdf")) {
            Log.d(TAG, "url = " + url);
            wv_img.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else {
            wv_img.loadUrl(url);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver registered in onStart, so broadcasts arrive only while the
        // activity is started.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onNetworkChangeWebview(boolean status) {
        Log.e(TAG, "E -Status: " + status);
        // When connected, the first page is shown and the activity is recreated, so onCreate
        // reloads the URL.
        if (status) {
            vf.setDisplayedChild(0);
            activity.recreate();

        } else {
            // When offline, the retry button recreates the activity if a connection now exists, or
            // otherwise keeps the offline page; the offline page is shown right away.
            Button play_btn = (Button) findViewById(R.id.internet_btn);
            play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cd.isConnectingToInternet()) {
                        vf.setDisplayedChild(0);
                        activity.recreate();

                    } else {
                        vf.setDisplayedChild(1);

                    }
                }
            });
            vf.setDisplayedChild(1);

        }
    }

    /**
     * Keeps every non-null link inside this WebView by loading it itself.
     */
    class AppWebViewClients extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // For null, returning false leaves the load to the WebView. A URL that splits into
            // exactly two parts on "=" has WebView state cleared before it is loaded. For
            // example, "a?b=c" gives 2 parts, while "a?b=" gives 1 because trailing empty strings
            // are dropped.
            if (url == null) {
                return false;
            } else if (url.split("=").length == 2) {

                wv_img.clearCache(true);

                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();

                wv_img.getSettings().setAppCacheEnabled(false);
                wv_img.getSettings().setJavaScriptEnabled(false);
                wv_img.getSettings().setSaveFormData(false);
                wv_img.clearHistory();
                view.loadUrl(url);
            } else {
                view.loadUrl(url);
                Log.d(TAG, "UrlLoading - " + url);
            }
            // Returning true tells the WebView the load has already been handled, because loadUrl
            // was called above.
            return true;
        }

    }

}
