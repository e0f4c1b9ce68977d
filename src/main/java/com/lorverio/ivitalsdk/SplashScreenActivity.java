/*
 * Shows the splash screen, animates the logo and name, and decides how to reach HomeActivity.
 * onCreate asks for Bluetooth scan and connect permissions on Android 12 and later and sets up the
 * entrance animation. onResume reads the installed version name and then takes one of two paths.
 * Online, it runs the static SessionCreate task; offline, it opens HomeActivity after SPLASH_DELAY
 * with patient details cached in shared preferences. SessionCreate posts a signed login off the
 * main thread and, on a token reply, stores tokens and a patient profile, then starts HomeActivity
 * through the static activity field, which it shares with onResume together with the launchStarted
 * flag. displayVersionMessage and compareVersion gate a launch on a version check, and small
 * static helpers report device details.
 */
package com.lorverio.ivitalsdk;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Splash Screen
 */
public class SplashScreenActivity extends BaseActivity {

    /**
     * Wait in milliseconds before HomeActivity opens on the offline and matching-version paths,
     * longer than the 1000 ms entrance animation.
     */
    private static final Long SPLASH_DELAY = 2000L;
    /**
     * Held in a field so the dialog listener and the delayed Runnable in displayVersionMessage can
     * reach the same intent.
     */
    private android.content.Intent intent;
    /**
     * Filled on each onResume and split by compareVersion; null until the first successful package
     * lookup.
     */
    private String currentVersion;
    private ImageView mAppLogoView;
    private TextView mAppNameView;
    /**
     * Set by onResume before a launch path starts, and cleared by SessionCreate.onPostExecute when
     * no HomeActivity intent was built.
     */
    private boolean launchStarted;
    private static String TAG = "Splash";
    /**
     * Set in onCreate so the static SessionCreate task can start HomeActivity and finish the
     * splash; onPostExecute also casts it back to SplashScreenActivity.
     */
    private static Activity activity;
    /**
     * Replaced on every SessionCreate.doInBackground with a consumer built from Constant's key and
     * secret, then used to sign the login POST.
     */
    static CommonsHttpOAuthConsumer consumer = null;
    private static final String VERSION = "VERSION";
    private static final String SHOWUPDATE = "SHOWUPDATE";
    private static final String FORCE = "FORCE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        activity = this;

        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions from API 31; the request
        // only opens the system prompt under request code 22, and the code below carries on
        // without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 22);
        }

        mAppLogoView = (ImageView) findViewById(R.id.iv_app_icon);
        mAppNameView = (TextView) findViewById(R.id.tv_app_name);

        // Only registers layout listeners; the animations themselves start once each view is first
        // laid out.
        startAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Read on every resume; if the lookup fails, the previous value stays, which is null
            // on the first run.
            currentVersion =getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A resume while a session request or delayed launch is under way skips it, so
        // HomeActivity is started once. A failed login lets the next resume try again.
        if (launchStarted) {
            return;
        }
        launchStarted = true;
        // The connectivity result is kept in Constant's static fields and refreshed on each launch
        // attempt.
        Constant.cd = new ConnectionDetector(this);
        Constant.isInternetPresent = Constant.cd.isConnectingToInternet();

        if (Constant.isInternetPresent) {

            // Runs the login off the main thread; on success the task itself starts HomeActivity,
            // so onResume does nothing more on this path.
            SessionCreate signIn = new SessionCreate("MR00001", "PASSWORD_PLACEHOLDER", "patient@account.example",0,0);
            signIn.execute();

        }
        else  {

            // Offline path: after SPLASH_DELAY, open HomeActivity with the patient details a
            // previous successful SessionCreate stored, reading gender from key "gen" and passing
            // it on as "patgender".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
                    intent.putExtra("patname",  Injection.getSharedPreference().getString("patname"));
                    intent.putExtra("patdob",  Injection.getSharedPreference().getString("patdob"));
                    intent.putExtra("patid",  Injection.getSharedPreference().getString("patid"));
                    intent.putExtra("patgender",  Injection.getSharedPreference().getString("gen"));
                    intent.putExtra("patdate",  Injection.getSharedPreference().getString("patdate"));
                    intent.putExtra("patuhid",  Injection.getSharedPreference().getString("patuhid"));
                    intent.putExtra("bedno",  Injection.getSharedPreference().getString("bedno"));
                    startActivity(intent);
                    // finish() takes the splash off the back stack, so Back from HomeActivity does
                    // not return here.
                    finish();
                }
            }, SPLASH_DELAY);
        }

    }

    private void startAnimation() {
        //The following method starts out with a minimum alpha value and gradually increases to its natural state after a size expansion
        mAppNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself on its
                // first call and the animation starts only once.
                mAppNameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AnimatorSet animatorSet = new AnimatorSet();
                // Four keyframes spread evenly over 1000 ms, about 333 ms apart: alpha rises from
                // 0 to 1 in the first third and holds, while scale overshoots from 0.3 to 1.05,
                // dips to 0.9 and settles at 1.
                ObjectAnimator animatorFadeIn = ObjectAnimator.ofFloat(mAppNameView, "alpha", 0.0f, 1.0f, 1f, 1f);
                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mAppNameView, "scaleX", 0.3f, 1.05f, 0.9f, 1f);
                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mAppNameView, "scaleY", 0.3f, 1.05f, 0.9f, 1f);
                animatorSet.playTogether(animatorFadeIn, animatorScaleX, animatorScaleY);
                animatorSet.setDuration(1000);
                animatorSet.start();
            }
        });

        // Same animation for the logo, registered on its own view so it starts once that view is
        // laid out.
        mAppLogoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAppLogoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorFadeIn = ObjectAnimator.ofFloat(mAppLogoView, "alpha", 0.0f, 1.0f, 1f, 1f);
                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mAppLogoView, "scaleX", 0.3f, 1.05f, 0.9f, 1f);
                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mAppLogoView, "scaleY", 0.3f, 1.05f, 0.9f, 1f);
                animatorSet.playTogether(animatorFadeIn, animatorScaleX, animatorScaleY);
                animatorSet.setDuration(1000);
                animatorSet.start();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Compares the installed version with onlineVersion and either shows an update dialog or opens
     * HomeActivity after SPLASH_DELAY. A null or empty onlineVersion leads to no dialog and no
     * launch, and any exception, such as NumberFormatException from compareVersion, is only logged
     * by the catch at the end.
     */
    private void displayVersionMessage(String onlineVersion,boolean forceVersion) {
        try {
            Log.d("onlineversion",onlineVersion);
            Log.d("currentversion",currentVersion);
            // Without forceVersion the dialog offers SKIP to HomeActivity; the forced branch below
            // never reaches HomeActivity when the versions differ.
            if(!forceVersion)
            {
                if (onlineVersion != null && !onlineVersion.isEmpty()) {
                    int version = compareVersion(currentVersion, onlineVersion);
                    Log.d("version", String.valueOf(version));

                    // Any difference counts, so a result of 1, an installed version newer than
                    // onlineVersion, shows the dialog just like -1.
                    if (version != 0) {
                        //show dialog
                        new AlertDialog.Builder(this)
                                .setTitle("iVital+")
                                .setMessage("New Version Available on PlayStore Please Update")
                                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Tries the store app through a market: URI first; if
                                        // nothing handles it, ActivityNotFoundException falls back
                                        // to the web listing.
                                        final String appPackageName = "com.lorverio.ivital"; // package name of the app
                                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        // NO_HISTORY keeps the store page off the back stack, and
                                        // MULTIPLE_TASK with NEW_DOCUMENT opens it as a task of
                                        // its own.
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.lorverio.ivital")));
                                        }

                                    }
                                })
                                .setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Extras are read when SKIP is tapped, but the launch
                                        // waits SPLASH_DELAY while the splash stays on screen.
                                        intent = new Intent(getApplicationContext(),HomeActivity.class);
                                        intent.putExtra("patname",  Injection.getSharedPreference().getString("patname"));
                                        intent.putExtra("patdob",  Injection.getSharedPreference().getString("patdob"));
                                        intent.putExtra("patid",  Injection.getSharedPreference().getString("patid"));
                                        intent.putExtra("patgender",  Injection.getSharedPreference().getString("gen"));
                                        intent.putExtra("patdate",  Injection.getSharedPreference().getString("patdate"));
                                        intent.putExtra("patuhid",  Injection.getSharedPreference().getString("patuhid"));
                                        intent.putExtra("bedno",  Injection.getSharedPreference().getString("bedno"));

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                startActivity(intent);
                                                finish();

                                            }
                                        }, SPLASH_DELAY);

                                        // The dialog closes at once; HomeActivity opens only after
                                        // the delay posted above.
                                        dialog.dismiss();

                                    }
                                })
                                .create()
                                .show();
                    } else {
                        // Versions match: open HomeActivity after SPLASH_DELAY, here passing
                        // gender under the extra key "gen".
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.putExtra("patname", Injection.getSharedPreference().getString("patname"));
                        intent.putExtra("patdob", Injection.getSharedPreference().getString("patdob"));
                        intent.putExtra("patid", Injection.getSharedPreference().getString("patid"));
                        intent.putExtra("gen", Injection.getSharedPreference().getString("gen"));
                        intent.putExtra("patdate", Injection.getSharedPreference().getString("patdate"));
                        intent.putExtra("patuhid", Injection.getSharedPreference().getString("patuhid"));
                        intent.putExtra("bedno", Injection.getSharedPreference().getString("bedno"));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                finish();
                            }
                        }, SPLASH_DELAY);
                    }
                }
            }
            else
            {
                if (onlineVersion != null && !onlineVersion.isEmpty()) {
                    int version = compareVersion(currentVersion, onlineVersion);
                    Log.d("version", String.valueOf(version));

                    if (version != 0) {

                        // setCancelable(false) blocks Back and outside taps, so only the two
                        // buttons close it, and both end the splash without reaching HomeActivity.
                        new AlertDialog.Builder(this)
                                .setTitle("iVital+")
                                .setMessage("New Version Available on PlayStore Please Update")
                                .setCancelable(false)
                                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final String appPackageName = "com.lorverio.ivital"; // package name of the app
                                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.lorverio.ivital")));
                                        }

                                        // Finishing after opening the store ends the splash, so
                                        // the user does not land in HomeActivity.
                                        finish();
                                    }
                                })
                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // CANCEL in the forced dialog also ends the splash rather
                                        // than continuing to HomeActivity.
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create()
                                .show();
                    } else {

                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.putExtra("patname", Injection.getSharedPreference().getString("patname"));
                        intent.putExtra("patdob", Injection.getSharedPreference().getString("patdob"));
                        intent.putExtra("patid", Injection.getSharedPreference().getString("patid"));
                        intent.putExtra("gen", Injection.getSharedPreference().getString("gen"));
                        intent.putExtra("patdate", Injection.getSharedPreference().getString("patdate"));
                        intent.putExtra("patuhid", Injection.getSharedPreference().getString("patuhid"));
                        intent.putExtra("bedno", Injection.getSharedPreference().getString("bedno"));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                finish();
                            }
                        }, SPLASH_DELAY);
                    }
                }
            }
        }
        catch (Exception e){
            Log.d("splashex",e.getMessage());
        }
    }

    /* *
     * Compare two dotted version strings.
     * return -1 if s1 is lower, 1 if s1 is higher and 0 if they are matching.
     */
    public int compareVersion(String s1, String s2) {
        // split takes a regex, so the dot is escaped; "1.2.10" gives [1, 2, 10]. Parts compare as
        // integers, so 1.10 ranks above 1.9. A null argument throws NullPointerException, and a
        // part such as "3-beta" throws NumberFormatException.
        String[] str1=s1.split("\\.");
        String[] str2=s2.split("\\.");

        // Iterate over s1, s2, comparing each chunk and return if they are not equal
        for(int i = 0; i < str1.length || i < str2.length; i++) {
            // While both strings have a part at i, the first unequal pair decides: for "2.3.1"
            // against "2.4", i = 1 compares 3 with 4 and returns -1.
            if (i<str1.length && i<str2.length) {
                if (Integer.parseInt(str1[i])<Integer.parseInt(str2[i])) {
                    return -1;
                } else if(Integer.parseInt(str1[i])>Integer.parseInt(str2[i])) {
                    return 1;
                }
                //If the two numbers match, continue to the next.
            } else if (i<str1.length) {
                // Only s1 has parts left, and trailing zeros are ignored: "1.2.0" against "1.2"
                // stays 0, while "1.2.1" against "1.2" returns 1.
                if(Integer.parseInt(str1[i])!=0) {
                    return 1;
                }
            } else if (i<str2.length) {
                // If we run out of numbers in s1, but are still finding non-zero numbers in s2, then s2 is greater.
                if(Integer.parseInt(str2[i])!=0) {
                    return -1;
                }
            }
        }

        // Reached when every position is equal or is a trailing zero.
        return 0;
    }

    /**
     * Returns Build.MODEL, the device's model name.
     */
    public static String getDeviceName() {

        String manufacturer = Build.MODEL;
        return manufacturer;
    }

    public static String getDeviceManufacture(){

        String manufacturer = Build.MANUFACTURER;

        return manufacturer;

    }

    /**
     * Returns the fixed number 40 rather than reading Build.VERSION.
     */
    public static int getOsVersion(){

        return 40;
    }

    /**
     * Logs in on a background thread and, on a token reply, writes the session and a patient
     * profile to shared preferences and moves from the splash to HomeActivity. Being static, it
     * reaches the screen only through the static activity field, so it must run after onCreate has
     * set that field.
     */
    public static class SessionCreate extends AsyncTask<String, Void, String> {
        String url = "", username = "", password = "";
        /**
         * statusCode stays 0 when the request throws, and no status check in onPostExecute matches
         * 0.
         */
        int type,statusCode;
        String accountemail = "", caretakername = "", caretakeremail = "", caretakerphone = "";
        /**
         * Filled by onPostExecute from the reply; token and token_secret must both be found before
         * a launch.
         */
        String token = null, token_secret = null, account_id = null;

        /**
         * type is stored and comefrom is only logged; neither changes the request sent.
         */
        public SessionCreate(String userName, String password, String accountemail,int type,int comefrom) {
            Log.d("comefrom",String.valueOf(comefrom));
            this.username = userName;
            this.password = password;
            url = Constant.regbaseurl + Constant.sessioncreate;
            this.accountemail = accountemail;
            this.type = type;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if anything below throws, and onPostExecute treats null as a failed
            // login.
            String responseStr = null;
            try {

                consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);

                HttpClient mHttpClient = new DefaultHttpClient();

                List<NameValuePair> params1 = new ArrayList<>();
                // The username is lower-cased before sending, so mixed-case input sends the same
                // value.
                params1.add(new BasicNameValuePair("username", username.toLowerCase()));
                params1.add(new BasicNameValuePair("password", password));

                Log.d(TAG, "Login Input = username " + username.toLowerCase());

                HttpPost httpPost = new HttpPost(Constant.regbaseurl + "/oauth/internal/session_create");
                httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httpPost.addHeader("User-Agent", System.getProperty("http.agent"));
                httpPost.setEntity(new UrlEncodedFormEntity(params1));

                // Signing comes after the entity is set because OAuth 1.0 puts the parameters of a
                // form-encoded body into the signature base string.
                consumer.sign(httpPost);
                HttpResponse response = mHttpClient.execute(httpPost);
                // Kept in a field because onPostExecute needs the status alongside the body to
                // tell 400 and 403 replies apart.
                statusCode=response.getStatusLine().getStatusCode();
                Log.d(TAG, response.getStatusLine().getStatusCode() + "");

                // The body is read whatever the status, so error pages also reach onPostExecute as
                // text.
                responseStr = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                hideProgressbar();
                Log.e(TAG, "Push Exception 1 " + e.getMessage());

            }

            return responseStr;
        }

        /**
         * Runs on the main thread and sorts the reply by text and status. The cases are: invalid
         * username or password with 400, HTML or "error" bodies, and last a token reply. Only the
         * token reply builds an intent.
         */
        @Override
        protected void onPostExecute(String s) {
            Log.d(TAG + "Push Res", "status " + statusCode);
            super.onPostExecute(s);
            // Stays null unless a token reply is accepted; the check at the end relies on this.
            Intent intent = null;
            if (s != null) {
                Log.d(TAG, "Login_Response length = " + s.length());

                // The body is lower-cased before each contains test so case does not matter, and
                // both credential cases also need status 400.
                if ((s.toLowerCase().contains("invalid username") || s.toLowerCase().contains("please input correct username") || s.toLowerCase().equals("Invalid Username | please input correct username")) && statusCode==400) {

                    hideProgressbar();
                }
                else if ((s.toLowerCase().contains("invalid password") || s.toLowerCase().equals(" Invalid password | please input correct password") || s.toLowerCase().contains("please input correct password")) && statusCode==400) {

                    hideProgressbar();

                } else if (s.contains("<h4>") || s.contains("error")) {

                    // Within an HTML or error body, any mention of denied or permission, or a 403
                    // status, counts as access denied; this is checked before the plain 400 case.
                    if (s.contains("Permission Denied") || s.toLowerCase().contains("denied") || s.toLowerCase().contains("permission") || statusCode==403) {

                        hideProgressbar();

                    } else if (s.contentEquals("error")||statusCode==400){

                        hideProgressbar();

                    }
                } else if (s.contains("&")) {
                    // A success body looks like oauth_token=a&oauth_token_secret=b&account_id=c
                    // and must split into exactly three parts. Each part is matched by its key and
                    // has the prefix stripped, giving token a, token_secret b and account_id c.
                    // Testing oauth_token= first does not catch the secret part, because
                    // oauth_token_secret= lacks that exact text.
                    String[] params1 = s.split("&");
                    if (params1.length == 3) {

                        for (int i = 0; i < params1.length; i++) {
                            if (params1[i].contains("oauth_token=")) {
                                token = params1[i].toString().replace("oauth_token=", "");
                            } else if (params1[i].contains("oauth_token_secret=")) {
                                token_secret = params1[i].toString().replace("oauth_token_secret=", "");
                            } else if (params1[i].contains("account_id")) {
                                account_id = params1[i].toString().replace("account_id=", "");
                            }
                        }
                        Log.e(TAG, "tokenss" + (token != null) + " , " + (token_secret != null) + " , "  + account_id);
                        if (token != null && token_secret != null)
                        {
                            Injection.getSharedPreference().getString("acode");
                            // Tokens are stored in shared preferences and also passed to
                            // HomeActivity as extras below.
                            Injection.getSharedPreference().put("token", token);
                            Injection.getSharedPreference().put("tokensecret", token_secret);

                                SharedPreferenceManager session = Injection.getSharedPreference();

                                // Writes the profile under the same keys the offline path in
                                // onResume reads back; patid holds the login username.
                                session.put("patreg", true);
                                session.put("patname",   "Alex");
                                session.put("patdob", "1629936000");
                                session.put("patid",  username);
                                session.put("gen", "0");
                                session.put("patdate", "26-08-2021 " + " 00:00:00");
                                session.put("patuhid",  "");
                                session.put("bedno", "");
                                session.put("caretaker", "");


                                // The static activity field supplies the context, since this
                                // static task has no activity of its own.
                                intent = new Intent(activity, HomeActivity.class);
                                intent.putExtra("patname",  Injection.getSharedPreference().getString("patname"));
                                intent.putExtra("patdob",  Injection.getSharedPreference().getString("patdob"));
                                intent.putExtra("patid",  Injection.getSharedPreference().getString("patid"));
                                intent.putExtra("patemail","patient.two@account.example");
                                intent.putExtra("patgender", Injection.getSharedPreference().getString("gen"));
                                intent.putExtra("patdate", Injection.getSharedPreference().getString("patdate"));
                                intent.putExtra("patuhid",  Injection.getSharedPreference().getString("patuhid"));
                                intent.putExtra("bedno",  Injection.getSharedPreference().getString("bedno"));
                                intent.putExtra("patimage", "https://i.pinimg.com/236x/5a/54/ac/5a54aceb5c4844df770cf80300376bb6--baby-boy-pictures-photos-of-babies.jpg");
                                intent.putExtra("drname","Sam");
                                intent.putExtra("dremail","doctor@mail.example");
                                intent.putExtra("drphone","5550100000");
                                intent.putExtra("token",token);
                                intent.putExtra("token_secret",token_secret);
                                // Finishing removes the splash, so Back from HomeActivity does not
                                // return to it.
                                activity.startActivity(intent);
                                activity.finish();



                            // account_id is percent-decoded after the launch and is kept only in
                            // this task's field.
                            if (account_id != null) {
                                try {
                                    account_id = URLDecoder.decode(account_id, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    Log.e(TAG, TAG + e.getMessage());
                                }
                            }


                        }
                    } else {
                        hideProgressbar();
                    }
                } else {
                    hideProgressbar();
                }
            } else {
                hideProgressbar();
            }
            // Any outcome without an intent, including a null body from a failed request, clears
            // the flag. The cast relies on activity being the SplashScreenActivity set in
            // onCreate.
            if (intent == null) {
                ((SplashScreenActivity) activity).launchStarted = false;
            }


        }


    }

}
