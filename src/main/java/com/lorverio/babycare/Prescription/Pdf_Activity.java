/*
 * Shows a document inside a WebView by appending the URL from the launching intent to the Google
 * Docs viewer's embedded address. A nested chrome client shows a progress dialog while the page
 * loads. A connectivity receiver is registered in onStart and unregistered in onStop, and it calls
 * back onNetworkChangePdf. That callback flips the ViewFlipper between the document (child 0) and
 * an offline panel (child 1). When the connection returns, it recreates the activity so the load
 * runs again.
 */
package com.lorverio.babycare.Prescription;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.ivitalsdk.injection.Injection;

/**
 * Implementing NetworkChangePdf lets the receiver, built with this activity, report connectivity
 * changes back here.
 */
public class Pdf_Activity extends Activity implements NetworkChangeReceiver.NetworkChangePdf{

    Context context ;
    String TAG = "Result";
    /**
     * Shared with the chrome client, which shows it while progress is below 100 and dismisses it
     * at 100.
     */
    ProgressDialog progressDialog_webview;
    ViewFlipper vf;
    Activity activity;
    /**
     * Stays empty if no extras arrive, and becomes null if the extras lack "url"; both end up
     * appending an empty string to the viewer address.
     */
    String urltoload="";
    NetworkChangeReceiver networkChangeReceiver;
    ConnectionDetector cd=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        context = Pdf_Activity.this ;
        activity = Pdf_Activity.this;
        // The receiver only starts getting broadcasts once onStart registers it.
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd = new ConnectionDetector(getApplicationContext());
        progressDialog_webview = new ProgressDialog(Pdf_Activity.this);
        Bundle exData = this.getIntent().getExtras();

        //Getting Values From Bundles
        if(exData != null) {
            urltoload=exData.getString("url");
        }

        WebView wv = (WebView) findViewById(R.id.wv_document);
        ImageView back_btn = (ImageView) findViewById(R.id.iv_back);
        vf = (ViewFlipper) findViewById(R.id.pdf_vf);

        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setSupportZoom(true);
        // Clearing the cache and history makes each opening fetch the viewer page anew, with no
        // earlier pages to go back to.
        wv.clearCache(true);
        wv.clearHistory();
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setWebChromeClient (new AppWebViewChromeClients());
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        Injection.getSharedPreference().getInt("apimode");

        // The target document is passed to this viewer as the value of its url query parameter.
        final String baseUrl = "https://docs.google.com/viewer?embedded=true&url=";
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty title after a finished load is treated as a failed render, and the page
                // is reloaded; this repeats for as long as the title stays empty.
                if (view.getTitle().equals("")) {
                    //the page didn't really load..

                    view.reload();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("loaderror",String.valueOf(error));
            }
        });

        // Uri.encode escapes reserved characters so the whole target stays a single query value,
        // e.g. "a/b.pdf?x=1" becomes "a%2Fb.pdf%3Fx%3D1".
        final String finalUrltoload = baseUrl + (urltoload == null ? "" : Uri.encode(urltoload));
        Log.d("baseloadurl",finalUrltoload);
        // The load is posted to the WebView's queue with a 500 ms delay, so it runs on the UI
        // thread after onCreate has returned.
        wv.postDelayed(new Runnable() {
            public void run() {
                wv.loadUrl(finalUrltoload);
            }
        }, 500);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with registerReceiver in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two lifecycle calls must stay
        // matched.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each connectivity broadcast reaches onNetworkChangePdf through the receiver.
        final IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onNetworkChangePdf(boolean isConnected) {
        Log.e(TAG, "E -Status: " + isConnected);
        if (isConnected) {
            vf.setDisplayedChild(0);
            recreate();
        } else {
            ((Button) findViewById(R.id.internet_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cd.isConnectingToInternet()){
                        vf.setDisplayedChild(0);
                        recreate();
                    }
                    else
                    {
                        vf.setDisplayedChild(1);
                    }
                }
            });
            vf.setDisplayedChild(1);
        }
    }


    /**
     * As an inner class, it reads the activity's progressDialog_webview, context and activity
     * fields.
     */
    class AppWebViewChromeClients extends WebChromeClient {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            super.onJsPrompt(view, url, message, defaultValue, result);

            if(message != null) {
                Log.d(TAG,"Chrome " + message);
                Log.d(TAG,"URL = " + url);
                System.out.println("onJsPrompt: "+message);
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);


            // An IllegalArgumentException thrown while showing or dismissing the dialog is caught
            // and ignored, so progress callbacks cannot crash the activity.
            try {
                // The message and cancel settings are applied again on every progress callback;
                // show() runs only while the activity is not finishing.
                if(progressDialog_webview != null){
                    progressDialog_webview.setMessage(getResources().getString(R.string.pleasewait));
                    progressDialog_webview.setCancelable(false);
                    progressDialog_webview.setCanceledOnTouchOutside(false);

                    if(progress == 100){
                        if (progressDialog_webview != null && progressDialog_webview.isShowing() && !((Activity) context).isFinishing())
                            progressDialog_webview.dismiss();
                        return;
                    }

                    else  if( activity != null && !activity.isFinishing() ){
                        progressDialog_webview.show();
                    }
                }
            } catch( IllegalArgumentException e) {
            }
        }


        @Override
        public boolean onConsoleMessage (ConsoleMessage consoleMessage) {
            super.onConsoleMessage(consoleMessage);

            Log.d(TAG, consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());

            return true;
        }

    }

}
