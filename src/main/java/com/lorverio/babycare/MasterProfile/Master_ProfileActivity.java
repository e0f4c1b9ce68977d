/*
 * Collects and validates a parent's name, email, phone and relationship to the person whose
 * details are stored in the "datefun" shared preferences. It then registers that parent with the
 * backend and links the stored person to them. When launched with a "type" extra it edits an
 * existing parent instead. onCreate copies the stored person's data into fields that the later
 * HTTP requests reuse. The register button checks the subscription state and then calls
 * userRegisterationAction. That method validates the form and starts a chain of AsyncTasks (parent
 * registration in create mode, deviceRegister, GetPatientList, SinglePatientAddUpdate,
 * AddRelation), where each task starts the next from onPostExecute after an HTTP 200. The shared
 * progressDialog is shown by these tasks and dismissed on their failure branches or when the chain
 * finishes.
 */
package com.lorverio.babycare.MasterProfile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.Menu.Subscription_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.DenyDialog;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.lorverio.mhdb.DBManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout's ViewFlipper shows the form as child 0 and the help text as child 1. The back
 * button, the back image and the help icon switch between them, and the help icon is hidden while
 * the help page is shown.
 */
public class Master_ProfileActivity extends FragmentActivity {
    /**
     * Public and static so the static getOSVersion can log with it too.
     */
    public static String TAG = "Result";
    EditText etEmail, etName;
    String deviceToken = null;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    /**
     * Each of these String fields is filled in onCreate as preference value + "". A missing key
     * therefore becomes the four-character string "null", not a Java null.
     */
    String flashingStar = null;
    String recordId = null;
    String refillStng = null;
    String tAmount = null;
    String docname = null;
    String mobile_number = null;
    /**
     * Static, so it keeps the last "fullname" read by any instance of this activity.
     */
    public static String username = "";
    String masterRelation = null;
    String p_name = null;
    String p_email = null;
    String firstname = null;
    String token = null;
    String gcm = null;
    String subscription = null;
    Button btn_reg;
    /**
     * The checked button decides the relation code that is saved: self 0, parent 1, sibling 3,
     * other 4, spouse 5.
     */
    RadioButton rb_self, rb_parent, rb_other, rb_sibi, rb_spouse;
    LinearLayout ll_fbusername, ll_fbphemail;
    TextView tv_fbphemail, tv_fbusername, tv_ph;
    String p_phone = null;
    EditText et_ph;
    String token_secret = null;
    /**
     * Request codes for the READ_PHONE_STATE prompt. The value 3 comes from getdeviceUUIDCode and
     * 4 from getRegister, and onRequestPermissionsResult treats them differently.
     */
    private static final int READPHONESTATE = 3;
    private static final int READPHONESTATE_1 = 4;
    String mrId = null;
    String dob = null;
    String doctorEmail = null;
    String gender = null;
    String account_id = null;
    String path = null;
    String cover = null;
    Context context;
    ProgressDialog progressDialog;
    DBManager dbManager;
    Activity activity;
    RadioGroup radioGroup;
    ViewFlipper vf;
    ImageView iv_help;
    /**
     * Registration type and social id sent to the server. userRegisterationAction resets them to
     * these defaults, and p_ID is later overwritten with the userOID returned by parent
     * registration.
     */
    String p_type = "lorverio";
    String p_ID = "000";
    String profile_percent;
    /**
     * Filled only from intent extras. A non-null masterType puts the screen in edit mode, where
     * parentId names the parent being changed.
     */
    String masterType = null, parentId = null, parentName = null, parentEmail = null, parentRelation = null, parentPhone = null;
    ConnectionDetector cd = null;

    @Override
    public void onBackPressed() {
        // Leaves the help page for the form instead of closing the activity, so back only finishes
        // when the form is already showing.
        if (vf.getDisplayedChild() == 1) {
            vf.setDisplayedChild(0);
            iv_help.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @SuppressLint("ServiceCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        context = this;
        activity = this;
        // The extras are read only when "type" is present. Otherwise all the parent fields stay
        // null, and that null later steers userRegisterationAction into the create path.
        if (getIntent().hasExtra("type")) {
            masterType = getIntent().getStringExtra("type");
            parentId = getIntent().getStringExtra("parentId");
            parentName = getIntent().getStringExtra("parentName");
            parentEmail = getIntent().getStringExtra("parentEmail");
            parentRelation = getIntent().getStringExtra("parentRelation");
            parentPhone = getIntent().getStringExtra("parentPhone");
        }
        cd = new ConnectionDetector(context);
        dbManager = new DBManager(getApplicationContext());
        dbManager.open();
        // Constant.datee and Constant.datecom are shared statics that other methods here reuse.
        // Writing "0" to "pushcount" and clearing the launcher badge resets the unread push count
        // whenever this screen opens.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("pushcount", "0").commit();
        BadgeUtils.clearBadge(Master_ProfileActivity.this);
        // One dialog instance is created here and shared by every AsyncTask below, which show it
        // only when it is not already showing.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
        FirebaseApp.initializeApp(this);
        // This reads the token saved on an earlier run. The FCM callback further down writes the
        // fresh token to "gcm_id" only after this line, so deviceToken does not pick it up in the
        // same run.
        deviceToken = Constant.datee.getString("gcm_id", null) + "";
        //  ------------- intialize & Get value ----------------- //

        masterRelation = Constant.datee.getString("p_OOID", null);
        firstname = Constant.datee.getString("fullname", null) + "";
        token = Constant.datee.getString("token", null) + "";
        token_secret = Constant.datee.getString("tokenSecret", null) + "";
        dob = Constant.datee.getString("bday", null) + "";
        mrId = Constant.datee.getString("mr_number", null) + "";
        doctorEmail = Constant.datee.getString("doctorId", null) + "";
        gender = Constant.datee.getString("gender", null) + "";
        account_id = Constant.datee.getString("accountId", null) + "";
        refillStng = Constant.datee.getString("refill", null) + "";
        tAmount = Constant.datee.getString("amount", null) + "";
        flashingStar = Constant.datee.getString("flashingstar", null) + "";
        recordId = Constant.datee.getString("recordId", null) + "";
        mobile_number = Constant.datee.getString("tel_number", null) + "";
        docname = Constant.datee.getString("dname", null) + "";
        username = Constant.datee.getString("fullname", null) + "";
        path = Constant.datee.getString("path", null) + "";
        cover = Constant.datee.getString("cover", null) + "";
        gcm = Constant.datee.getString("gcm_id", null) + "";
        profile_percent = Constant.datee.getString("profile_percent", null) + "";
        Log.d(TAG, "profile = " + path);
        Log.d(TAG, "Cover = " + cover);
        subscription = Constant.datee.getString("subscription", null) + "";

        // Keeps only the part of a remote URL after "upload/". For example x/upload/v1/a.jpg
        // becomes v1/a.jpg. A value with two "upload/" pieces splits into three parts and is left
        // whole. A non-URL value containing "empty" becomes "". A missing preference stays "null".
        if (path.contains("http")) {
            String[] result = path.split("upload/");
            Log.d(TAG, "profile lenth = " + result);
            if (result.length == 2) {
                path = result[1];
                Log.d(TAG, "Path = " + path);
            }
        } else {
            if (path.contains("empty")) {
                path = "";
            }
        }

        if (cover.contains("http")) {
            String[] result = cover.split("upload/");
            if (result.length == 2) {
                cover = result[1];
                Log.d(TAG, "Cover = " + cover);
            }
        } else {
            if (cover.contains("empty")) {
                cover = "";
            }
        }

        // The trimmed values then go through Constant.getPath and Constant.getCover before
        // SinglePatientAddUpdate sends them as "profile" and "cover".
        path = Constant.getPath(path);
        cover = Constant.getCover(cover);
        Log.d(TAG, "Cover = " + cover);
        Log.d(TAG, "Path = " + path);
        Log.d(TAG, mobile_number + " = mobile no");

        //  ------------- intialize (ID) ----------------- //
        TextView tv_relation = (TextView) findViewById(R.id.master_tvrelation);
        tv_relation.setText("Your Relationship with " + firstname + "*");
        radioGroup = (RadioGroup) findViewById(R.id.master_chooserg);
        rb_self = (RadioButton) findViewById(R.id.master_rbself);
        rb_parent = (RadioButton) findViewById(R.id.master_rbmother);
        rb_other = (RadioButton) findViewById(R.id.master_rbother);
        rb_sibi = (RadioButton) findViewById(R.id.master_rbsibi);
        rb_spouse = (RadioButton) findViewById(R.id.master_rbspouse);
        etName = (EditText) findViewById(R.id.master_edtname);
        etEmail = (EditText) findViewById(R.id.master_edtemail);
        btn_reg = (Button) findViewById(R.id.master_btnregister);
        ll_fbusername = (LinearLayout) findViewById(R.id.master_llfbusername);
        ll_fbphemail = (LinearLayout) findViewById(R.id.master_llfbemail);
        tv_fbphemail = (TextView) findViewById(R.id.master_edtfbemail);
        tv_fbusername = (TextView) findViewById(R.id.master_edtfbname);
        tv_ph = (TextView) findViewById(R.id.master_tvphone);
        et_ph = (EditText) findViewById(R.id.master_etph);
        vf = (ViewFlipper) findViewById(R.id.vf_master);
        iv_help = (ImageView) findViewById(R.id.master_ivinfo);
        TextView tv_help = (TextView) findViewById(R.id.master_tvhelp);
        String ph = "Your Phone Number with " + firstname;
        String relation = "Your Relationship with " + firstname;

        // Html.fromHtml is used so that the required-field asterisk after the label can be red.
        tv_ph.setText(Html.fromHtml(ph + "<font color='#EE0000'>*</font>"));
        tv_relation.setText(Html.fromHtml(relation + "<font color='#EE0000'>*</font>"));
        et_ph.setText(mobile_number);

        // In edit mode the radio group is preset from the incoming relation code. Both "1" and "2"
        // check the parent button, but saving always writes the parent button back as "1". Any
        // other code leaves the group as the layout set it.
        if (masterType != null) {
            if (parentRelation.contentEquals("0")) {
                rb_self.setChecked(true);
            } else {
                if (parentRelation.contentEquals("1") || parentRelation.contentEquals("2")) {
                    rb_parent.setChecked(true);
                } else {
                    if (parentRelation.contentEquals("3")) {
                        rb_sibi.setChecked(true);
                    } else {
                        if (parentRelation.contentEquals("4")) {
                            rb_other.setChecked(true);
                        } else {
                            if (parentRelation.contentEquals("5")) {
                                rb_spouse.setChecked(true);
                            }
                        }
                    }
                }
            }
            etName.setText(parentName);
            btn_reg.setText(getResources().getString(R.string.saveprofile));
            etEmail.setText(parentEmail);
            et_ph.setText(parentPhone);
        } else {
            etName.setText(firstname);
            rb_self.setChecked(true);
            btn_reg.setText(getResources().getString(R.string.createpro));
        }

        // Same behaviour as onBackPressed, for the on-screen back image.
        ImageView imgView = (ImageView) findViewById(R.id.master_btnback);
        imgView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (vf.getDisplayedChild() == 1) {
                    iv_help.setVisibility(View.VISIBLE);
                    vf.setDisplayedChild(0);
                } else {
                    finish();
                }
            }
        });

        // Fetches the current FCM token asynchronously. On success it is stored in
        // Constant.GCM_DEVICE_ID and under "gcm_id", which getreqObj and later launches of this
        // screen read. A failure is only logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String CURRENT_DEVICE_TOKEN = task.getResult();
                        Constant.GCM_DEVICE_ID = CURRENT_DEVICE_TOKEN;
                        Constant.datecom = Constant.datee.edit();
                        Constant.datecom.putString("gcm_id", CURRENT_DEVICE_TOKEN);
                        Constant.datecom.commit();
                        Log.d(TAG, "GCM = " + CURRENT_DEVICE_TOKEN);
                    }
                });

        // Handles the register tap: it hides the keyboard, requires connectivity, and then
        // branches on the subscription preference read fresh at tap time.
        btn_reg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(Master_ProfileActivity.this, v);
                if (cd.isConnectingToInternet()) {
                    if (Constant.datee != null) {
                        Constant.datee.getString("flashingstar", null);
                        String subscriPM = Constant.datee.getString("subscription", null) + "";
                        tAmount = Constant.datee.getString("amount", null) + "";

                        // Subscription "0" registers straight away. "1" opens
                        // Subscription_Activity with type "addpatient". "2" first requires a
                        // positive balance in "amount". Any other value does nothing.
                        if (subscriPM.contentEquals("0")) {
                            //   Create Profile Request
                            if (masterType != null) {
                                // In edit mode the form is validated directly. In create mode
                                // getRegister first handles the READ_PHONE_STATE permission on API
                                // levels below 29.
                                userRegisterationAction(v);
                            } else {
                                getRegister(v);
                            }
                        } else {
                            if (subscriPM.contentEquals("1")) {
                                //  No Subscription
                                Intent mIntent = new Intent(context, Subscription_Activity.class);
                                mIntent.putExtra("type", "addpatient");
                                context.startActivity(mIntent);
                            } else {
                                if (subscriPM.contentEquals("2")) {
                                    //  Have Subscription
                                    if (!tAmount.contains("null") && tAmount != null) {
                                        //  Proceed to create a profile.
                                        if (Constant.checkZeroGreaterBalance(tAmount) == true) {
                                            if (masterType != null) {
                                                userRegisterationAction(v);
                                            } else {
                                                getRegister(v);
                                            }
                                        } else {
                                            // Show Dialog for Recharge Amount
                                            if (refillStng.contentEquals("true")) {
                                                Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), activity, false);
                                            } else {
                                                Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                                            }
                                        }
                                    } else {
                                        Constant.setTextToast(context.getResources().getString(R.string.tryagain), activity);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    //No Internet Connection
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });

        // Start on the form page. The help page text comes from an HTML string resource, with
        // clickable links and phone numbers.
        vf.setDisplayedChild(0);
        Spanned result = null;
        result = Html.fromHtml(getString(R.string.helpmasterprofile));
        tv_help.setText(result);
        tv_help.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(tv_help, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        iv_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                vf.setDisplayedChild(1);
                iv_help.setVisibility(View.INVISIBLE);
            }
        });

        // Only create mode prefills the form from the demographics service, so an edit keeps the
        // values passed in the extras.
        if (masterType == null) {
            Log.d(TAG, "Call Demo API for demoone.");
            if (Constant.isConnnectInternet(context)) {
                new DemoOne().execute();
            }
        }
    }

    /**
     * Dismisses the shared dialog before the activity goes away, because a task or masterUpdate
     * can finish the activity while the dialog is still showing.
     */
    protected void onDestroy() {
        Constant.progressDialogDismiss(progressDialog, context);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for request 3, which getdeviceUUIDCode asks for during registration, re-runs
        // userRegisterationAction with a null view, so the keyboard-hide step is skipped. A grant
        // for request 4, which getRegister asks for, starts nothing, and the user taps register
        // again. A denial for either code shows DenyDialog.
        switch (requestCode) {
            case READPHONESTATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(Master_ProfileActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "Read Permission is granted");
                        userRegisterationAction(null);
                    }
                } else if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DenyDialog.DenyDialog(getResources().getString(R.string.dialogreadphone), Master_ProfileActivity.this);
                }
                break;
            }
            case READPHONESTATE_1: {
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DenyDialog.DenyDialog(getResources().getString(R.string.dialogreadphone), Master_ProfileActivity.this);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Registers with GoogleCloudMessaging on a background thread and stores the returned id in
     * both Constant.GCM_DEVICE_ID and the "gcm_id" preference. An IOException is only logged, so
     * both keep their previous values.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getandsaveGcmId() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    GoogleCloudMessaging gcmInstance = GoogleCloudMessaging.
                            getInstance(context);
                    Constant.GCM_DEVICE_ID = gcmInstance.register("YOUR_GCM_SENDER_ID");
                    Constant.datecom = Constant.datee.edit();
                    Constant.datecom.putString("gcm_id", Constant.GCM_DEVICE_ID);
                    Constant.datecom.commit();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage() + "");
                }
                return null;
            }

        }.execute();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint("NewApi")
    public String getdeviceUUIDCode(Context mContext) {
        String dId = "";
        try {
            final String tmDevice, androidId;
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 29) {
                androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                dId = androidId;
            } else {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    tmDevice = tm.getDeviceId();
                    dId = tmDevice;
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READPHONESTATE);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() + "");
        }
        return dId;
    }

    /**
     * Builds text like "android : 10 : Q : sdk=29" by reflecting over the public fields of
     * Build.VERSION_CODES and appending the name of each field whose int value equals SDK_INT. The
     * fields are static, so the Object passed to getInt is ignored. A field that cannot be read
     * keeps -1 and never matches.
     */
    public static String getOSVersion() {
        String strAndroidVersion = null;
        StringBuilder strBuild = new StringBuilder();
        strBuild.append("android : ").append(Build.VERSION.RELEASE);
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;
            try {
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, ex.getMessage() + "");
            } catch (IllegalAccessException ex) {
                Log.e(TAG, ex.getMessage() + "");
            } catch (NullPointerException ex) {
                Log.e(TAG, ex.getMessage() + "");
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                strBuild.append(" : ").append(fieldName).append(" : ");
                strBuild.append("sdk=").append(fieldValue);
            }
        }
        strAndroidVersion = strBuild.toString();
        Log.i("OS: ", strBuild.toString() + "");
        return strAndroidVersion;
    }

    /**
     * Wraps the parent's name, number, device id, OS text, a fixed "+91" country code and the
     * current FCM token as ClientRequest.userVO. Each value has "" appended, so a null is sent as
     * "null". A JSONException is logged, and whatever was built so far is returned.
     */
    public String getreqObj(String pname, String pnumber) {

        JSONObject reqObj = new JSONObject();
        try {
            JSONObject reqParent = new JSONObject();
            JSONObject u = new JSONObject();
            u.put("name", pname + "");
            u.put("mobileNumber", pnumber + "");
            u.put("deviceUUID", getdeviceUUIDCode(context) + "");
            u.put("deviceos", getOSVersion() + "");
            u.put("countryCode", "+91");
            u.put("deviceToken", Constant.GCM_DEVICE_ID + "");
            reqParent.put("userVO", u);
            reqObj.put("ClientRequest", reqParent);
            Log.d(TAG, "Input = " + reqObj);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage() + "");
        }
        return reqObj.toString();
    }

    /**
     * Avoids repeating the maker. For example a manufacturer "samsung" with model "SM-A505F" gives
     * "Samsung SM-A505F", while a model that already starts with the manufacturer string is
     * returned alone, capitalized.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as given. Null or empty input gives
     * "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Rejects input made only of letters, then any length outside 9 to 13 characters, then
     * anything Patterns.PHONE does not fully match. For example "9876543210" (10 characters) can
     * pass, while "12345678" (8 characters) fails on length alone.
     */
    private boolean isValidMobile(String phone2) {
        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", phone2)) {
            if (phone2.length() < 9 || phone2.length() > 13) {
                check = false;
            } else {
                check = Patterns.PHONE.matcher(phone2).matches();
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * URLEncoder does form encoding, turning a space into "+". Replacing "+" afterwards gives %20
     * instead, and a literal "+" in the input is not affected because it was already encoded as
     * %2B. For example "Ann Lee" becomes "Ann%20Lee". String.valueOf turns a null value into the
     * text "null".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    /**
     * Shows the message in the popup_toast layout, centred vertically, for the short toast
     * duration.
     */
    private void setTextToast(String zsetText) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(zsetText);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * From API 29 on no phone permission is needed because getdeviceUUIDCode uses ANDROID_ID.
     * Below that, without the permission, this only requests it with code 4 and the form is not
     * submitted.
     */
    public void getRegister(View v) {
        if (Build.VERSION.SDK_INT >= 29) {
            userRegisterationAction(v);
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                userRegisterationAction(v);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READPHONESTATE_1);
            }
        }
    }

    /**
     * Validates the form in a fixed order and stops at the first problem, showing an error on that
     * field: name present and 3 to 30 characters, email present and matching emailPattern, phone
     * non-empty and passing isValidMobile, and a relation chosen. It then routes to the server or
     * to a local update.
     */
    private void userRegisterationAction(View v) {
        // Empty fields leave p_name and p_email with their earlier values, which are null on the
        // first attempt, so the null checks below are what catch missing input.
        if (etName.getText().toString().length() > 0) {
            p_name = etName.getText().toString();
        }
        if (etEmail.getText().toString().length() > 0) {
            p_email = etEmail.getText().toString().replace("(", "").replace(")", "").replace("-", "").trim();
        }

        if (p_name != null && p_email != null) {
            if (p_name.length() > 0 && p_email.length() > 0) {
                p_ID = "000";
                p_type = "lorverio";
            }
        }
        // p_phone is taken before validation because masterUpdate and deviceRegister read this
        // field rather than the EditText.
        p_phone = et_ph.getText().toString();
        Log.d(TAG, "," + p_type + "," + p_ID + "," + p_email + "," + p_name);
        if (p_name == null) {
            etName.requestFocus();
            etName.setError(context.getResources().getString(R.string.entername));
        } else if (p_name.length() >= 3 && p_name.length() <= 30) {
            if (p_email == null) {
                etEmail.requestFocus();
                etEmail.setError(context.getResources().getString(R.string.enteremail));
            } else if (!p_email.matches(emailPattern)) {
                etEmail.requestFocus();
                etEmail.setError(context.getResources().getString(R.string.invalidemail));
            } else if (et_ph.getText().toString().length() == 0) {
                et_ph.requestFocus();
                et_ph.setError(context.getResources().getString(R.string.enterph));
            } else if (!isValidMobile(et_ph.getText().toString())) {
                et_ph.requestFocus();
                et_ph.setError(context.getResources().getString(R.string.validph));
            } else {
                int selectId = radioGroup.getCheckedRadioButtonId();
                if (selectId == -1) {
                    String msg = getResources().getString(R.string.selectwith) + " " + firstname;
                    setTextToast(msg);
                } else {
                    if (v != null) {
                        Constant.hideSoftKeyboard(Master_ProfileActivity.this, v);
                    }
                    // parentId is non-null only in edit mode, and deviceToken always holds a
                    // string because of the + "" in onCreate. So edit mode calls deviceRegister
                    // directly with the existing parent id, or falls back to a local update
                    // flagged "true" when offline.
                    String did = Constant.getUniquePsuedoID();
                    if (parentId != null && did != null && deviceToken != null && p_name != null && et_ph.getText().toString() != null
                            && getDeviceName() != null && p_email != null && p_ID != null && p_type != null) {
                        if (Constant.isConnnectInternet(context)) {
                            new deviceRegister(parentId, did, deviceToken, p_name, et_ph.getText().toString(), p_email, p_ID, p_type).execute();
                        } else {
                            masterUpdate("true");
                        }
                    } else {
                        // Create mode first registers the parent with the server through
                        // registerValidation. Offline it only shows a toast, because there is no
                        // parent id yet to store locally.
                        if (p_email != null && p_name != null) {
                            Log.d(TAG, "," + p_type + "," + p_ID + "," + p_email + "," + p_name);
                            if (Constant.isConnnectInternet(context)) {
                                registerValidation(p_name, p_email, p_type, p_ID, et_ph.getText().toString());
                            } else {
                                setTextToast(getResources().getString(R.string.nointernet));
                            }
                        }
                    }
                }
            }
        } else {
            etName.requestFocus();
            etName.setError(context.getResources().getString(R.string.nameshouldbe));
        }
    }

    /**
     * Writes the form's parent details into every home_table_patient row whose p_ooid is parentId,
     * and saves them to preferences as well. booUpdate is stored in parent_status: "true" on the
     * offline path and "false" after the server accepted the change. The activity always finishes
     * with RESULT_OK, even when no rows matched.
     */
    private void masterUpdate(String booUpdate) {
        String childId = parentId;
        String pname = p_name;
        String pmobile = p_phone;
        String pemail = p_email;
        String[] getCol = new String[]{"p_ooid"};
        String[] getValue = new String[]{parentId};
        Log.d(TAG, " - CHILD id - " + childId + ", pname = " + pname + ", pmobile = " + pmobile + ", p_email = " + pemail + " , booUpdate = " + booUpdate);
        ArrayList<HashMap<String, String>> masterArray = dbManager.getRecordsWithWhereCondition("home_table_patient", getCol, null, getValue);
        Log.d(TAG, "CHILD SIZE - " + masterArray.size());
        if (masterArray.size() > 0) {
            // The same relation-code mapping as in deviceRegister and SinglePatientAddUpdate. If
            // no button is checked, the code stays "0".
            String relation = "0";
            if (!rb_self.isChecked()) {
                if (rb_parent.isChecked()) {
                    relation = "1";
                } else if (rb_sibi.isChecked()) {
                    relation = "3";
                } else if (rb_other.isChecked()) {
                    relation = "4";
                } else if (rb_spouse.isChecked()) {
                    relation = "5";
                }
            }

            Constant.datecom = Constant.datee.edit();
            Constant.datecom.putString("masterrelation", relation + "").commit();
            Constant.datecom.putString("p_name", pname + "").commit();
            Constant.datecom.putString("p_email", pemail + "").commit();
            Constant.datecom.putString("p_phone", pmobile + "").commit();

            // Each matching row is updated by its own account_id, and a row whose account_id is no
            // longer present is skipped.
            for (int i = 0; i < masterArray.size(); i++) {
                HashMap<String, String> patientMap = new HashMap<String, String>();
                patientMap.put("parent_email", pemail + "");
                patientMap.put("parent_name", pname + "");
                patientMap.put("parent_phone", pmobile + "");
                patientMap.put("relation", relation + "");
                patientMap.put("parent_status", booUpdate);
                patientMap.put("p_ooid", parentId + "");
                String cAccountId = masterArray.get(i).get("account_id");
                if (dbManager.isValuePresentInTable("home_table_patient", "account_id", cAccountId)) {
                    Log.d(TagName.TAG, "Multi PROFILE UPDATED -" + i);
                    String[] clause = {"account_id"};
                    String[] values = {cAccountId};
                    dbManager.updateTable("home_table_patient", patientMap, clause, null, values);
                }
            }
        }
        // Re-reads the rows that now carry this parent id and status. The result is only logged,
        // and the finish does not depend on it.
        String[] getCol1 = new String[]{"p_ooid", "parent_status"};
        String[] getValue1 = new String[]{parentId, booUpdate};
        ArrayList<HashMap<String, String>> mArray = dbManager.getRecordsWithWhereCondition("home_table_patient", getCol1, null, getValue1);
        Log.d(TAG, "CHILD LOCAL UPDATE = " + mArray.size());
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Needs more than three characters, which is stricter than the 3 to 30 check before it. For
     * example "Ann" passes userRegisterationAction but reaches the "valid" toast here. The stored
     * token is copied into Constant.GCM_DEVICE_ID, for getreqObj to send, unless it is exactly the
     * string "NULL".
     */
    private void registerValidation(String pname, String pemail, String pregtype, String pid, String pnumber) {
        if (pname.length() > 3) {
            if (!gcm.equals("NULL")) {
                Constant.GCM_DEVICE_ID = gcm.toString();
                Log.d(TAG, "" + Constant.GCM_DEVICE_ID);
            }
            String response = getreqObj(pname, pnumber);
            Log.d(TAG, response);
            registerParentsInfoToserver(response, pname, pemail, pregtype, pid, pnumber);
        } else {
            setTextToast(context.getResources().getString(R.string.valid));
        }
    }

    /**
     * Posts the JSON from getreqObj to the parent-registration endpoint. Only a ClientResponse
     * with Status "Ok" continues: its userOID becomes p_ID and the "p_OOID" preference, and is
     * then used to call parentsInfoToStoreLDB. Any other status, or a parse error, ends the flow
     * here with only a log line.
     */
    private void registerParentsInfoToserver(String response, final String p_name, final String pemail, final String pregtype, final String pid, final String ph) {
        new POSTMethod(activity, false, Constant.SERVER_PARENT_REGISTERATION, response, new Listeners.POSTMethodListener() {
            public void onPostCompleted(JSONObject output, int statusCode) {
                Log.i("Parents Reg Info:", output.toString());
                try {
                    JSONObject jo = output.getJSONObject("ClientResponse");
                    String statusMsg = jo.getString("Status");
                    if (statusMsg.equals("Ok")) {
                        String p_accOOID = jo.getString("userOID");
                        p_ID = p_accOOID + "";
                        Log.d(TAG, p_accOOID + "");
                        if (Constant.datee != null) {
                            Constant.datecom = Constant.datee.edit();
                            Constant.datecom.putString("p_name", p_name + "").commit();
                            Constant.datecom.putString("p_OOID", p_accOOID + "").commit();
                            Constant.datecom.putString("p_phone", ph + "").commit();
                        }
                        // pid here is the value passed in before this response, not the userOID
                        // just stored in the p_ID field.
                        parentsInfoToStoreLDB(p_name, p_accOOID, pemail, pregtype, pid, ph);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage() + "");
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + "");
                }
            }
        }).execute();
    }

    /**
     * A fresh pseudo id from Constant is used for the device. If any argument is null, nothing
     * further runs.
     */
    public void parentsInfoToStoreLDB(String pName, String p_accOOID, String pemail, String pregtype, String pid, String ph) {
        String did = Constant.getUniquePsuedoID();
        if (p_accOOID != null && did != null && deviceToken != null && pName != null && ph != null && pemail != null
                && pid != null && pregtype != null) {
            new deviceRegister(p_accOOID, did, deviceToken, pName, ph, pemail, pid, pregtype).execute();
        }
    }

    /**
     * Sends the parent and device details to device.php. On HTTP 200, edit mode hands over to
     * masterUpdate("false"). Create mode saves the parent locally and continues with
     * GetPatientList.
     */
    public class deviceRegister extends AsyncTask<String, String, String> {
        String pId = null;
        String did = null;
        String dToken = null;
        String pName = null;
        String pMobile = null;
        String dEmail = null;
        String sId = null;
        String dType = null;
        int statusCode = 0;

        public deviceRegister(String pId, String did, String dToken, String pName, String pMobile, String dEmail, String sId, String dType) {
            this.pId = pId;
            this.did = did;
            this.dToken = dToken;
            this.pName = pName;
            this.pMobile = pMobile;
            this.sId = sId;
            this.dType = dType;
            this.dEmail = dEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared dialog only when it is hidden and the activity is not finishing, so
            // chained tasks do not show it twice.
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // dtype=1 and ccode=IN are fixed, and the number gets a literal +91 prefix ahead
                // of its encoded digits. pregtype carries dType and psocialid carries sId,
                // following the constructor's parameter order.
                String url = Constant.FWAddress + "device.php?pid=" + encodeParam(pId) + "&did=" + encodeParam(did) + "&dname=" + encodeParam(docname)
                        + "&dtoken=" + encodeParam(dToken) + "&pname=" + encodeParam(pName) + "&pmobile=+91" +
                        encodeParam(pMobile) + "&dtype=1&ccode=IN&pemail=" + encodeParam(dEmail) + "&pregtype=" + encodeParam(dType) + "&psocialid=" + encodeParam(sId);
                // Encoded values contain no spaces, so this only changes spaces in the unencoded
                // parts such as Constant.FWAddress.
                url = url.replace(" ", "%20").trim();
                Log.d(TAG, "Master Device Register API = " + url);
                HttpPost httppost = new HttpPost(url);
                httppost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "Master Device Register Status Code = " + response.getStatusLine().getStatusCode());
                // The whole response body is read into one string without line breaks, and
                // onPostExecute uses it only as a non-null success signal.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (ClientProtocolException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.d(TAG, "Master Device Register Output = " + result);
                if (statusCode == 200) {
                    if (masterType != null) {
                        p_name = pName;
                        p_email = dEmail;
                        p_phone = pMobile;
                        parentId = pId;
                        masterUpdate("false");
                    } else {
                        if (masterType == null) {
                            Constant.datecom = Constant.datee.edit();
                            Constant.datecom.putString("p_name", pName + "").commit();
                            Constant.datecom.putString("p_OOID", pId + "").commit();
                            Constant.datecom.putString("p_email", dEmail + "").commit();
                            // p_phone is the field read from the form in userRegisterationAction,
                            // which holds the same number that was sent as pMobile.
                            Constant.datecom.putString("p_phone", p_phone + "").commit();
                            String relation = "0";
                            if (!rb_self.isChecked()) {
                                if (rb_parent.isChecked()) {
                                    relation = "1";
                                } else if (rb_sibi.isChecked()) {
                                    relation = "3";
                                } else if (rb_other.isChecked()) {
                                    relation = "4";
                                } else if (rb_spouse.isChecked()) {
                                    relation = "5";
                                }
                            }

                            Constant.datecom.putString("masterrelation", relation + "").commit();

                            HashMap<String, String> patientMap = new HashMap<String, String>();
                            patientMap.put("parent_email", dEmail + "");
                            patientMap.put("parent_name", pName + "");
                            patientMap.put("parent_phone", p_phone + "");
                            patientMap.put("relation", relation + "");
                            patientMap.put("p_ooid", pId + "");
                            patientMap.put("parent_status", "false");
                            // Updates the stored person's row when its account_id is already in
                            // home_table_patient, and inserts a new row with that account_id
                            // otherwise. Either way the row holds the parent details with
                            // parent_status "false".
                            if (dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id)) {
                                Log.d(TagName.TAG, "Multi PROFILE UPDATED");
                                String[] clause = {"account_id"};
                                String[] operators = {"AND"};
                                String[] values = {account_id};
                                dbManager.updateTable("home_table_patient", patientMap, clause, null, values);
                            } else {
                                patientMap.put("account_id", account_id);
                                dbManager.inesertValuesIntoTable("home_table_patient", patientMap);
                            }
                            // Next step of the chain: fetch the children already linked to this
                            // parent, to decide between adding and updating.
                            new GetPatientList(pId).execute();
                        }
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }

    /**
     * Loads the stored record's demographics to prefill the form in create mode. The GET request
     * is OAuth-signed with the consumer key and secret before it is sent. Any failure leaves the
     * form as onCreate filled it.
     */
    public class DemoOne extends AsyncTask<String, String, String> {
        int statusCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            String line = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                        "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                HttpGet http = new HttpGet(Constant.digitalAddress + "records/" + recordId + "/demographics");
                Log.i(TAG, "Master Demographics API = " + Constant.digitalAddress + "records/" + recordId + "/demographics");
                http.setHeader("Content-Type",
                        "application/x-www-form-urlencoded");
                consumer.sign(http);
                HttpResponse response = httpClient.execute(http);
                line = EntityUtils.toString(response.getEntity());
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "Master Demographic Status Code = " + statusCode);
            } catch (UnsupportedEncodingException
                    uee) {
                Log.e(TAG, uee.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException
                    ioe) {
                Log.e(TAG, ioe.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException
                    e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException
                    e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException
                    e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            }
            // line stays null when an exception is caught, so onPostExecute takes its failure
            // branch.
            return line;

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i(TAG, "Master Demographics Output = " + result);
                try {
                    if (statusCode == 200) {
                        JSONObject jObj = new JSONObject(result);
                        Constant.datecom = Constant.datee.edit();
                        // Stores percentage.percentage under "profile_percent".
                        // SinglePatientAddUpdate later parses this number, so the field is updated
                        // here as well as in preferences.
                        if (jObj.has("percentage")) {
                            JSONObject jObj1 = jObj.getJSONObject("percentage");
                            profile_percent = jObj1.getString("percentage");
                            Log.d(TAG, "Percenage = " + profile_percent);
                            Constant.datecom.putString("profile_percent", profile_percent + "").commit();
                        }
                        if (jObj.has("profile")) {
                            JSONObject profileJson = jObj.getJSONObject("profile");
                            // A literal "null" from the server clears "tel_number" and leaves the
                            // phone field alone. Any other value is saved and shown in the phone
                            // field.
                            if (profileJson.has("father_tel_number")) {
                                if (profileJson.getString("father_tel_number").contentEquals("null")) {
                                    Constant.datecom.putString("tel_number", "").commit();
                                } else {
                                    Log.d(TAG, "PH = " + profileJson.getString("father_tel_number"));
                                    Constant.datecom.putString("tel_number", profileJson.getString("father_tel_number")).commit();
                                    et_ph.setText(profileJson.getString("father_tel_number") + "");
                                }
                            }

                            // getString throws when "father_email" is absent, and the
                            // JSONException branch below then dismisses the dialog.
                            if (masterType == null) {
                                if (profileJson.getString("father_email").toLowerCase().contentEquals("null")) {
                                    etEmail.setText("");
                                } else {
                                    etEmail.setText(profileJson.getString("father_email") + "");
                                }
                            }
                        }
                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage() + "");
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }

    /**
     * Posts the chosen relation code for the parent to parent.php with mode=1, and is the last
     * step of the chain. On 200 the code is saved as "masterrelation" and the dialog is dismissed.
     */
    public class AddRelation extends AsyncTask<String, String, String> {
        String relation = null;
        String p_OOID = null;
        int statusCode = 0;

        public AddRelation(String p_OOID, String relation) {
            this.relation = relation;
            this.p_OOID = p_OOID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = Constant.FWAddress + "parent.php?mode=1&pid=" + encodeParam(p_OOID) + "&ptype=" + encodeParam(relation);
                Log.i(TAG, "Master Add Reletion API = " + url);
                HttpPost httppost = new HttpPost(url);
                httppost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "Master Add Relation Status Code = " + statusCode);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (ClientProtocolException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i(TAG, "Master Add Relation Output = " + result);
                if (statusCode == 200) {
                    Constant.datecom = Constant.datee.edit();
                    Constant.datecom.putString("masterrelation", relation + "").commit();
                    Constant.progressDialogDismiss(progressDialog, context);
                    // Create mode replaces this screen with AddNewChildActivity, passing type
                    // "create". Edit mode returns RESULT_OK to its caller.
                    if (masterType == null) {
                        finish();
                        Intent intent = new Intent(Master_ProfileActivity.this, AddNewChildActivity.class);
                        intent.putExtra("type", "create");
                        startActivity(intent);
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }

    /**
     * Sends the stored person's full record, including tokens, balance, images and subscription,
     * to mhchild.php under the parent id. booMode true sends mode 1 (add) and false sends mode 2
     * (update). Gender "female" becomes 1, and every other value stays 0.
     */
    public class SinglePatientAddUpdate extends AsyncTask<String, String, String> {
        String p_OOID = null;
        String gendertype = "0";
        String mode = "2";
        boolean booMode = false;
        int statusCode = 0;

        public SinglePatientAddUpdate(String p_OOID, boolean booMode) {
            this.p_OOID = p_OOID;
            this.booMode = booMode;
            //If true it will add
            if (booMode) {
                mode = "1";
            } else {
                mode = "2";
            }
            // gender is never null here because onCreate appends "", so a missing preference
            // compares as "null" and keeps 0.
            if (gender.length() > 0) {
                if (gender.toString().toLowerCase().contentEquals("female")) {
                    gendertype = "1";
                } else if (gender.toString().toLowerCase().contentEquals("male")) {
                    gendertype = "0";
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // profile_percent is appended unencoded through Integer.parseInt. A non-number,
                // such as the "null" stored when the preference is missing, throws
                // NumberFormatException before any request is made. That exception is caught
                // below, which dismisses the dialog and ends the chain.
                String singleSrUrl = Constant.FWAddress + "mhchild.php?mode=" + mode + "&pid=" + encodeParam(p_OOID) + "&cid=" + encodeParam(mrId)
                        + "&cname=" + encodeParam(firstname) + "&atoken=" + encodeParam(token)
                        + "&asecret=" + encodeParam(token_secret) + "&dob=" + encodeParam(dob) + "&aid=" + encodeParam(account_id) +
                        "&profile=" + encodeParam(path) + "&cover=" + encodeParam(cover) + "&gender=" + gendertype + "&demail=" + encodeParam(doctorEmail)
                        + "&rstring=" + encodeParam(refillStng) + "&amount=" + encodeParam(tAmount) + "&fstar=" + encodeParam(flashingStar) + "&rid=" + encodeParam(recordId) + "&mobile=" +
                        encodeParam(mobile_number) + "&drname=" + encodeParam(docname) + "&subscription=" + encodeParam(subscription)
                        + "&profile_percent=" + Integer.parseInt(profile_percent);
                singleSrUrl = singleSrUrl.replace(" ", "%20").trim();
                HttpPost httppost = new HttpPost(singleSrUrl);
                // The full URL carries the access token and secret, so only its start is logged
                Log.i(TAG, "MasterAdd/Update API = " + Constant.FWAddress + "mhchild.php?mode=" + mode + "&pid=" + encodeParam(p_OOID));
                httppost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httppost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line = "null";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // The status is read after the body. Both are needed, because onPostExecute
                // requires a non-null body and a 200.
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "MasterAdd/Update Statuscode = " + statusCode);
                return builder.toString();
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (ClientProtocolException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.d(TAG, "MasterAdd/Update Output = " + result);
                if (statusCode == 200) {
                    // The relation code is derived again from the radio buttons at this moment and
                    // handed to AddRelation.
                    String relation = "0";
                    if (!rb_self.isChecked()) {
                        if (rb_parent.isChecked()) {
                            relation = "1";
                        } else if (rb_sibi.isChecked()) {
                            relation = "3";
                        } else if (rb_other.isChecked()) {
                            relation = "4";
                        } else if (rb_spouse.isChecked()) {
                            relation = "5";
                        }
                    }
                    new AddRelation(p_OOID, relation).execute();
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }

    /**
     * Asks mhchild.php for the parent's existing children. The stored person counts as already
     * linked when a child_id equals mrId or an accountid equals account_id, and
     * SinglePatientAddUpdate then updates instead of adding.
     */
    public class GetPatientList extends AsyncTask<String, String, String> {
        String p_OOID = null;
        int statusCode = 0;

        public GetPatientList(String p_OOID) {
            this.p_OOID = p_OOID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // No mode parameter is sent, unlike the add and update calls to the same script.
                String singleSrUrl = Constant.FWAddress + "mhchild.php?&pid=" + encodeParam(p_OOID);
                HttpPost httppost = new HttpPost(singleSrUrl);
                Log.i(TAG, "MasterPatientList API = " + singleSrUrl);
                httppost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "MasterPatientList Statuscode = " + statusCode);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (ClientProtocolException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i(TAG, "MasterPatientList Output = " + result);
                if (statusCode == 200) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // Expects {"myhealth":[{"success":..,"childs":[..]}]}. A missing key
                        // throws JSONException, which dismisses the dialog and stops the chain.
                        JSONArray jArry = jo.getJSONArray("myhealth");
                        jo = jArry.getJSONObject(0);
                        String status = jo.getString("success");
                        boolean existChild = false;
                        // A success other than "1", or an empty childs array, leaves existChild
                        // false, so the record is added. The shared Constant.patientList is
                        // cleared only when some children were returned.
                        if (status.contentEquals("1")) {
                            jArry = jo.getJSONArray("childs");
                            if (jArry.length() > 0) {
                                Constant.patientList.clear();
                                String mrNumber = mrId;
                                for (int i = 0; i < jArry.length(); i++) {
                                    jo = jArry.getJSONObject(i);
                                    String childMRNum = jo.getString("child_id");
                                    String accountId = jo.getString("accountid");
                                    Log.d(TAG, mrNumber + " , child = " + childMRNum);
                                    // The loop stops at the first match. For example, with mrId
                                    // "M12", a child entry {"child_id":"M12"} selects update mode
                                    // even when its accountid differs.
                                    if (mrNumber.contentEquals(childMRNum) || account_id.contentEquals(accountId)) {
                                        existChild = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            existChild = false;
                        }

                        if (existChild == false) {
                            // Add
                            Log.d(TAG, "add");
                            new SinglePatientAddUpdate(p_OOID, true).execute();
                        } else {
                            // Update
                            Log.d(TAG, "udpate");
                            new SinglePatientAddUpdate(p_OOID, false).execute();
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage() + "");
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }

}
