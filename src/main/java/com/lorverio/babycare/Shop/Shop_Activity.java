/*
 * Shows a shop page in a WebView. onCreate reads the user's and doctor's details from the
 * "datefun" shared preferences and puts them in the query of the page's URL. A full-screen
 * progress dialog covers the screen while the WebChromeClient reports that a page is loading. The
 * avatar, back and help buttons are wired here, and swipes move to neighbouring screens listed in
 * Constant.homelist. The ViewFlipper's child 1 holds the help text; back returns from it before
 * the screen is left. The nested WebViewClient handles every link itself, and wipes the cache,
 * cookies and JavaScript for some of them.
 */
package com.lorverio.babycare.Shop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
public class Shop_Activity extends Activity {

    Context context;
    ImageView iv_help;
    Dialog progressDialog;

    /**
     * Both bitmaps are recycled in onDestroy; onCreate passes them to Constant's image helpers.
     */
    Bitmap bitmapBaby;
    Bitmap bitmapDoctor;


    ViewFlipper vf;
    GestureDetector mGestureDetector;
    TextView textView_message;
    SwippeableRelativeLayout rl_layout;
    String TAG= "Result";
    private WebView wv_img;
    private FirebaseAnalytics firebaseAnalytics;
    Activity activity;
    /**
     * Filled from preferences in onCreate. account_id, tel_number, doctorEmail, mrId, username and
     * doctorName are sent in the shop URL; path and docpath choose the avatar images.
     */
    String path = null;
    String docpath = null;
    String doctorId = null;
    String tel_number=null;
    String account_id=null;
    String token=null;
    String doctorEmail=null;
    String mrId=null;
    String username=null;
    String doctorName=null;

    @Override
    public void onBackPressed() {
        // Child 1 is the help panel opened by iv_help. Back first returns to child 0 and shows the
        // help icon again, and only leaves the screen from child 0.
        if (vf.getDisplayedChild() == 1) {
            vf.setDisplayedChild(0);
            iv_help.setVisibility(View.VISIBLE);
        } else {
            // videos() wipes the WebView's cache, cookies and history and turns JavaScript off
            // before the activity closes.
            videos();
            finish();
        }
    }
    /**
     * Runs on exit through back: clears the cache, removes all cookies, turns off app cache,
     * JavaScript and form saving, drops the back history, then finishes. If the WebView was never
     * found, it only finishes.
     */
    private void  videos()
    {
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
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled, and its field is set to null so it cannot be used after
        // destruction.
        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }

        if (bitmapDoctor != null) {
            bitmapDoctor.recycle();
            bitmapDoctor = null;
        }


        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here if a page load was still under way.
        if (progressDialog != null && progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        context = this;
        Constant.addScreenView(this, FirebaseAnalytics.getInstance(this), "Shop Screen");
        BadgeUtils.clearBadge(this);

        // The preference file and its editor are stored in static Constant fields. Setting
        // "pushcount" to "0" with commit() writes at once, next to the badge clearing above.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("pushcount", "0").commit();

        // None of these fields is ever null. Concatenating with "" turns a missing path, docpath,
        // doctorId or token into the literal text "null"; an unset value that goes into the shop
        // URL defaults to "" and is sent empty.
        path = "" +Constant.datee.getString("path",null);
        docpath = "" + Constant.datee.getString("docpath",null);
        doctorId = "" + Constant.datee.getString("doctorId",null);
        account_id = Constant.datee.getString("accountId","");
        token = "" + Constant.datee.getString("token",null);
        // Reads the same "doctorId" key as doctorId but without the "" prefix, so if that key is
        // unset this is "" rather than "null". It is sent as the ac parameter.
        doctorEmail = Constant.datee.getString("doctorId","");
        mrId = Constant.datee.getString("mr_number","");
        username = Constant.datee.getString("fullname","");
        doctorName = Constant.datee.getString("dname","");
        tel_number = Constant.datee.getString("tel_number","");

        vf = (ViewFlipper) this.findViewById(R.id.shop_vf);
        iv_help = (ImageView) this.findViewById(R.id.shop_ivinfo);
        textView_message = (TextView) this.findViewById(R.id.shop_tvmessage);

        // The loading overlay is a full-screen, untitled dialog on a transparent background that
        // shows the progress_bar layout. requestWindowFeature must be called before
        // setContentView.
        progressDialog = new Dialog(Shop_Activity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.progress_bar, null);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setContentView(v);


        wv_img = (WebView) findViewById(R.id.shop_wv);
        // JavaScript, zoom and plugin state are set more than once, each time to the same value,
        // so the later calls change nothing.
        final WebSettings webSettings = wv_img.getSettings();
        wv_img.getSettings().setAllowFileAccess(true);
        wv_img.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_img.getSettings().getPluginState();
        wv_img.getSettings().setSupportZoom(true);
        wv_img.getSettings().setAppCacheEnabled(true);
        wv_img.getSettings().setBuiltInZoomControls(true);
        wv_img.getSettings().setJavaScriptEnabled(true);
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
                // Any progress report shows the overlay if it is hidden, and a report of 100
                // dismisses it. A first report of 100 shows and dismisses the overlay in the same
                // call. The isFinishing checks keep the dialog from being shown or dismissed on a
                // window that is being torn down.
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
        // To let insecure images, but not scripts, into the secure page from API level 21 onward:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }


        // Tapping the child avatar opens the user profile with type "activity". Constant.showPath
        // draws the image stored under "path" into this avatar.
        CircleImageView civbaby = (CircleImageView) findViewById(R.id.shop_civchild);
        civbaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent(Shop_Activity.this, User_ProfileActivity.class);
                intent.putExtra("type","activity");
                startActivity(intent);
            }
        });
        Constant.showPath(path, context, civbaby, bitmapBaby);

        CircleImageView civdoctor = (CircleImageView) findViewById(R.id.shop_civdoc);
        Constant.showDoctor(docpath,context,civdoctor,bitmapDoctor);



        civdoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Shop_Activity.this , Doctor_ProfileActivity.class);
                startActivity(intent);
            }
        });

        ImageView btngohome = (ImageView) findViewById(R.id.shop_btnback);
        btngohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like onBackPressed, but leaving from child 0 calls finish() without
                // videos(), so the cache and cookies are kept.
                if (vf.getDisplayedChild() == 1) {
                    vf.setDisplayedChild(0);
                    iv_help.setVisibility(View.VISIBLE);
                } else
                    finish();
            }
        });

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_help.setVisibility(View.INVISIBLE);
                vf.setDisplayedChild(1);
            }
        });

        // The help text is HTML taken from resources. LinkMovementMethod makes its links tappable,
        // and Linkify adds links for web addresses and phone numbers in the plain text.
        Spanned text=Html.fromHtml(getString(R.string.helpeshop));
        TextView textView=(TextView)findViewById(R.id.shop_tvhelp);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);



        // navigation
        rl_layout=(SwippeableRelativeLayout)findViewById(R.id.shop_rlnavy);
        Constant.SwipePosition("e-Shop");
        mGestureDetector = new GestureDetector(context,new CustomGestureListener(rl_layout){
            @Override
            public boolean onSwipeRight() {
                // Swipe right opens the previous card in Constant.homelist. With position 3 it
                // opens index 2. Nothing happens on an empty list or at position 0.
                if (Constant.homelist.size() > 0 && Constant.position > 0) {
                    if (Constant.homelist.size() >= Constant.position-1) {
                        if (Constant.homelist.size() > Constant.position-1)
                            Constant.SwipteNextActivity(Constant.homelist.get(Constant.position-1).getCardName(), Shop_Activity.this);
                    }
                }
                return false;
            }

            @Override
            public boolean onSwipeLeft() {

                // Swipe left opens the next card and wraps around. With 5 cards and position 4
                // there is no index 5, so it opens index 0.
                if (Constant.homelist.size() > 0 && Constant.homelist.size() > Constant.position+1)
                    Constant.SwipteNextActivity(Constant.homelist.get(Constant.position+1).getCardName(), Shop_Activity.this);
                else
                    Constant.SwipteNextActivity(Constant.homelist.get(0).getCardName(), Shop_Activity.this);
                return false;

            }

            @Override
            public boolean onTouch() {
                return false;
            }
        });

        rl_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent MyMotionEvent) {
                // Returns true, consuming the event, exactly when the gesture detector did not
                // handle it, and false when it did.
                boolean Result = mGestureDetector.onTouchEvent(MyMotionEvent);
                return !Result;
            }
        });
        rl_layout.setGestureDetector(mGestureDetector);
        // navigation end

        activity=this;
        // When offline, the no-internet message is shown and no page is loaded.
        if(!Constant.isConnnectInternet(context))
        {
            textView_message.setVisibility(View.VISIBLE);
            textView_message.setText(getResources().getString(R.string.nointernet));
        }
        else
        {
            try {
                // Every value is URL-encoded. Spaces become "+", so "A B" is sent as "A+B".
                String encodedUsername = URLEncoder.encode(username, "UTF-8");
                String encodedDoctorName = URLEncoder.encode(doctorName, "UTF-8");
                String baseUrl = "https://test.shop.example/api/mh/api/v3.1/eshop_redirect.php?";
            String url = baseUrl + "ac=" + URLEncoder.encode(doctorEmail, "UTF-8") + "&patient_email=" + URLEncoder.encode(account_id, "UTF-8") + "&mr=" + URLEncoder.encode(mrId, "UTF-8") +
                        "&name=" + encodedUsername + "&phone=" + URLEncoder.encode(tel_number, "UTF-8") + "&dname=" + encodedDoctorName;
                Log.d(TAG,"URL = "+url);
                wv_img.loadUrl(url);
            textView_message.setVisibility(View.GONE);
            }catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }


        }



    }
    /**
     * Returns true for every link, so the WebView never follows a link by itself. This class
     * either loads the link or drops it.
     */
    class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) return false;
            // A link is dropped when splitting it on "=" gives exactly two parts. "p?x=1" gives
            // two parts, so the cache, cookies and history are wiped, JavaScript is turned off and
            // nothing loads. "p" (one part) and "p?a=1&b=2" (three parts) load in this WebView.
            // split drops trailing empty strings, so "p?x=" counts as one part and loads.
            String[] space = url.split("=");
            if (space.length == 2) {

                wv_img.clearCache(true);
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
                wv_img.getSettings().setAppCacheEnabled(false);
                wv_img.getSettings().setJavaScriptEnabled(false);
                wv_img.getSettings().setSaveFormData(false);
                wv_img.clearHistory();



            } else {
                view.loadUrl(url);
                Log.d(TAG, "UrlLoading - " + url);
            }

            return true;
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged, and the WebView keeps whatever it shows. This overload
            // is called from API 23.
            super.onReceivedError(view, request, error);
            Log.d(TAG, "UrlLoading getDescription - " + error.getDescription());
            Log.d(TAG, "UrlLoading getErrorCode- " + error.getErrorCode());
        }
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP responses with status 400 or higher are logged field by field, then passed to
            // the default handling.
            Log.d(TAG, "UrlLoading getEncoding - " + errorResponse.getEncoding());
            Log.d(TAG, "UrlLoading getStatusCode - " + errorResponse.getStatusCode());
            Log.d(TAG, "UrlLoading getMimeType - " + errorResponse.getMimeType());
            Log.d(TAG, "UrlLoading getReasonPhrase - " + errorResponse.getReasonPhrase());
            Log.d(TAG, "UrlLoading getResponseHeaders - " + errorResponse.getResponseHeaders());
            Log.d(TAG, "UrlLoading getData - " + errorResponse.getData());
            super.onReceivedHttpError(view, request, errorResponse);
        }

    }
}
