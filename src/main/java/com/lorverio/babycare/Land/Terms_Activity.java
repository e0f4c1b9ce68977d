/*
 * Displays a bundled HTML page in a WebView with Close and Agree buttons. Agree stores
 * "remember_terms" = "true" in the "datefun" preferences through the static Constant.datee and
 * Constant.datecom fields, then sets RESULT_OK and finishes. Close and back just finish. The page
 * is loaded by showWebViewClientDialog, whose background step does nothing and whose onPostExecute
 * loads the asset on the main thread. AppWebViewClientsDialog keeps followed links inside the same
 * WebView.
 */
package com.lorverio.babycare.Land;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class Terms_Activity extends Activity {
    /**
     * Copied from the "type" extra when the starting intent has one, otherwise left null; nothing
     * else in this class reads it.
     */
    String type=null;
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_activity);
        if(getIntent()!=null){
            if(getIntent().hasExtra("type")) {
                type=getIntent().getStringExtra("type");
            }
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String viewname = "PP & TC Screen";
        Constant.addScreenView(this, mFirebaseAnalytics, viewname);
        final WebView wv_terms = (WebView) findViewById(R.id.terms_wvheight);

        Button btn_close = (Button) findViewById(R.id.terms_btnclose);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        Button btn_agree = (Button) findViewById(R.id.terms_btnagree);
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefs and editor go into shared static Constant fields, which other
                // screens read too.
                Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
                if (Constant.datee != null) {
                    Constant.datecom = Constant.datee.edit();
                    Constant.datecom.putString("remember_terms", "true");
                    // commit() writes synchronously, so the flag is on disk before the screen
                    // closes.
                    Constant.datecom.commit();
                }
                // The result reaches only a caller that used startActivityForResult; Introactivity
                // opens this screen with plain startActivity.
                setResult(RESULT_OK);
                finish();
            }
        });

        // setWebViewClient is called again further down with AppWebViewClientsDialog, and that
        // later call replaces this instance.
        wv_terms.setWebViewClient(new WebViewClient());
        wv_terms.getSettings().setLoadWithOverviewMode(true);
        wv_terms.getSettings().setBuiltInZoomControls(true);
        wv_terms.getSettings().setSupportZoom(true);
        // Colour 0 is fully transparent, so the layout background shows through the page.
        wv_terms.setBackgroundColor(0);
        wv_terms.getSettings().setJavaScriptEnabled(true);
        wv_terms.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        wv_terms.getSettings().setUseWideViewPort(true);
        wv_terms.setWebViewClient(new AppWebViewClientsDialog());
        // A new task is created here and executed once; the page loads when its onPostExecute
        // runs.
        new showWebViewClientDialog(wv_terms).execute();
    }

    /**
     * Wraps the load in an AsyncTask whose doInBackground returns null straight away, so the only
     * work is the asset load in onPostExecute.
     */
    static class showWebViewClientDialog extends AsyncTask<String, String, String> {
        WebView webView;

        public showWebViewClientDialog(WebView webView) {
            this.webView = webView;
        }

        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... aurl) {
            return null;
        }

        /**
         * onPostExecute runs on the UI thread, which WebView.loadUrl requires.
         */
        protected void onPostExecute(String unused) {

                webView.loadUrl("file:///android_asset/privacy.html");

        }
    }

    static class AppWebViewClientsDialog extends WebViewClient {
        public AppWebViewClientsDialog() {
        }

        /**
         * Returning true after loadUrl marks the navigation as handled, so links open in this
         * WebView instead of an outside browser; a null url returns false and the WebView handles
         * it normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }

            view.loadUrl(url);
            return true;
        }
    }
}
