package com.lorverio.babycare.MasterProfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Async.Doctor.SetDoctorPreferedList;
import com.lorverio.babycare.Async.Download.Download_File;
import com.lorverio.babycare.Async.Patient.SubscriptionPlanCheck;
import com.lorverio.babycare.Async.Profile.ImagePost;
import com.lorverio.babycare.Async.Profile.UpdateBabyProfile;
import com.lorverio.babycare.Async.Subscription.SubscriptionList;
import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Babies;
import com.lorverio.babycare.Menu.Subscription_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.lorverio.mhdb.DBManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing NetworkChangeAddNewChild lets the NetworkChangeReceiver built in onCreate call
 * onNetworkChangeAddNewChild when connectivity changes while the receiver is registered between
 * onStart and onStop.
 */
public class AddNewChildActivity extends FragmentActivity implements NetworkChangeReceiver.NetworkChangeAddNewChild {

    /**
     * Screen width in pixels, set in onCreate. The adapter uses it to size cover images: local
     * covers are decoded at width - 100 and remote covers are resized to the full width.
     */
    int width;
    /**
     * One dialog shared by the activity and every task it starts. The onPreExecute methods show it
     * only when childType is "create". It is dismissed at the end or failure of each chain and
     * again in onDestroy.
     */
    ProgressDialog progressDialog;

    Context context;
    Activity activity;
    Button btn_edit;


    RecyclerView rv_patient;
    /**
     * Replaced with a new adapter each time getData or addChildsAdapter rebuilds the card list, so
     * the RecyclerView always gets a fresh instance.
     */
    ListPatient patient_adapter;
    /**
     * Opened in onCreate before getParentStatus, which queries it straight away.
     * BabyProfileSyncdata and getdbEverySingleChild read through MainActivity.dbManager instead of
     * this instance.
     */
    DBManager dbManager;
    /**
     * Completion callback passed to ImagePost, UpdateBabyProfile and SubscriptionList. Its msg
     * value decides which step of the sync runs next.
     */
    Syncdata<String> syncdata;
    TextView tv_name, tv_ph, tv_relation;
    String TAG = "Result";
    /**
     * Default shared preferences; GetWallet reads "refertype" from here to set reftype in its
     * request.
     */
    SharedPreferences preferences;

    Button mFacebookSignInButton;
    RelativeLayout mFacebookSignInRl;

    /**
     * Read from preferences without a "" prefix, so it can be a real null. The other fields below
     * are prefixed, so a missing key turns into the text "null".
     */
    String p_OOID;
    String dob = null, mrId = null, name = null, gender = null, accountId = null, doctorEmail = null, masterRelation, p_name,
            p_email, p_phone, doctorName = null, username = null, subscription = null, babyprofile_percent = null,
            selectedDoctor = null, gcm_id = null,
            flashingStar = null, recordId = null, refillStng = null, tAmount = null, timestamp = null, tel_number = null, childType = null;

    boolean booShowFB = false;

    /**
     * Server date format: dates go out as yyyy-MM-dd. For example, 05-03-2020 in editFormat
     * becomes 2020-03-05 here.
     */
    SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Format used for dates stored locally and shown on the cards.
     */
    SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Backing list for the cards; getData builds a new list instead of clearing this one.
     */
    ArrayList<Babies> aptList = new ArrayList<>();
    /**
     * Callback handed to every SetDoctorPreferedList in the chain that setPreferDoctor starts;
     * each completion uses it to start the next child's request.
     */
    public static SetDoctorPreferedList.SetMultiPatientPreferedListStatusListener<String> setMultiPatientPreferedListStatusListener;
    /**
     * Wallet timestamps in the order the GetWallet responses arrive. GetWallet later reads
     * times.get(s) for child s, so each child must add exactly one entry.
     */
    ArrayList<String> times = new ArrayList<>();
    /**
     * Number of server children reached by nextPosition. PatientList sets it to 0 before the walk,
     * and nextPosition uses it to tell when the walk is done.
     */
    int childMove = 0;

    /**
     * Receives the session token pair and the child position from SubscriptionPlanCheck, and
     * starts singlepatientRegs for that child.
     */
    SubscriptionPlanCheck.setSubscriptionCheck<String, String> setSubscriptionCheckStatusListener;
    /**
     * Page 0 is the profile and card list, page 1 is the help text and page 2 is the offline
     * screen with a refresh button.
     */
    ViewFlipper vf;
    ImageView iv_help;


    /**
     * Used by the offline refresh button to check the connection again before it recreates the
     * activity.
     */
    ConnectionDetector cd = null;
    NetworkChangeReceiver networkChangeReceiver;

    /**
     * Back from the help page returns to the list. From the list or the offline page it closes the
     * activity.
     */
    @Override
    public void onBackPressed() {

        if (vf.getDisplayedChild() == 1) {
            vf.setDisplayedChild(0);
            iv_help.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.progressDialogDismiss(progressDialog, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first, then the adapter and callbacks are set up. The database is opened
        // only at the end, just before getParentStatus starts the sync that depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addchild);
        context = this;
        activity = this;

        cd = new ConnectionDetector(context);
        networkChangeReceiver = new NetworkChangeReceiver(this);
        // childType must be present in the intent: later code calls contentEquals on it, for
        // example to decide whether to show the progress dialog and which SubscriptionList type to
        // use.
        childType = getIntent().getStringExtra("type");

        Constant.addScreenView(this, FirebaseAnalytics.getInstance(this), "Master Profile Screen");

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Constant.datee and Constant.datecom are static, so other screens see the same "datefun"
        // preferences and editor that this activity writes.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();

        // Resets the stored push count to "0" and clears the launcher badge whenever this screen
        // opens.
        Constant.datecom.putString("pushcount", "0").commit();
        BadgeUtils.clearBadge(this);

        new ConnectionDetector(context);

        // Only built here; it is shown later, either just below for "create" or by a task's
        // onPreExecute.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        final ImageView iv_back = (ImageView) findViewById(R.id.addchild_btnback);
        // Same rule as onBackPressed: leave the help page first, otherwise close.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vf.getDisplayedChild() == 1) {
                    vf.setDisplayedChild(0);
                    iv_help.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        tv_name = (TextView) findViewById(R.id.addchild_tvname);
        tv_ph = (TextView) findViewById(R.id.addchild_tvph);
        tv_relation = (TextView) findViewById(R.id.addchild_tvrel);
        rv_patient = (RecyclerView) findViewById(R.id.addchild_rvlist);

        mFacebookSignInRl = (RelativeLayout) findViewById(R.id.addchild_rlfb);
        mFacebookSignInButton = (Button) findViewById(R.id.addchild_btnfb);
        btn_edit = (Button) findViewById(R.id.master_btnedit);
        // The parent edit button is always visible on this screen.
        btn_edit.setVisibility(View.VISIBLE);


        // Both the button and its container only set booShowFB to true; tapping again has no
        // further effect.
        mFacebookSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (booShowFB == false) {
                    booShowFB = true;
                }
            }
        });
        mFacebookSignInRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (booShowFB == false) {
                    booShowFB = true;
                }
            }
        });

        // Loads the currently selected child's details, which the adapter's card click wrote to
        // preferences. addChildsAdapter uses them for the fallback card when the server returns no
        // children.
        p_OOID = Constant.datee.getString("p_OOID", null);
        gender = "" + Constant.datee.getString("gender", null);
        dob = "" + Constant.datee.getString("bday", null);
        mrId = "" + Constant.datee.getString("mr_number", null);
        name = "" + Constant.datee.getString("fullname", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);
        flashingStar = "" + Constant.datee.getString("flashingstar", null);
        recordId = "" + Constant.datee.getString("recordId", null);
        timestamp = "" + Constant.datee.getString("timestamp", null);
        tel_number = "" + Constant.datee.getString("tel_number", null);
        doctorName = "" + Constant.datee.getString("dname", null);
        babyprofile_percent = "" + Constant.datee.getString("profile_percent", null);
        username = "" + Constant.datee.getString("fullname", null);
        subscription = "" + Constant.datee.getString("subscription", null);
        selectedDoctor = "" + Constant.datee.getString("prefer_doctor", null);
        gcm_id = "" + Constant.datee.getString("gcm_id", null);


        // Must run after the three header TextViews are found above, because it writes into them.
        addInitialValue();

        final String p_path = "" + Constant.datee.getString("path", null);
        final String p_cover = "" + Constant.datee.getString("cover", null);

        // Get Device Width
        DisplayMetrics metrics = new DisplayMetrics();
        // Used only for sizing images in the card list.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        // Check p_path format
        if (p_path.contains("http")) {
            p_path.replace(Constant.imageAddress, "").trim();
            Log.d(TAG, p_path + "");

        }
        Log.d(TAG, p_path + " cover");

        // Check p_cover format
        if (p_cover.contains("http")) {
            p_cover.replace(Constant.imageAddress, "").trim();
            Log.d(TAG, p_cover + "");

        }

        vf = (ViewFlipper) findViewById(R.id.vf_addchild);
        iv_help = (ImageView) findViewById(R.id.addchild_ivinfo);

        // Always start on the list page, including after recreate() when the connection comes
        // back.
        vf.setDisplayedChild(0);

        // The help string is HTML. Links in it become tappable through LinkMovementMethod, and
        // Linkify adds tappable web links and phone numbers.
        Spanned text = Html.fromHtml(getString(R.string.helpmasterprofile));
        TextView tv_help = (TextView) findViewById(R.id.addchild_tvhelp);
        tv_help.setText(text);
        tv_help.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(tv_help, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        // Opens the help page and hides the icon; both ways back show the icon again.
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vf.setDisplayedChild(1);
                iv_help.setVisibility(View.INVISIBLE);
            }
        });

        // Editing the parent needs a connection. Master_ProfileActivity gets the current parent
        // fields and returns on request 1313, which reloads the header in onActivityResult.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.isConnnectInternet(context)) {
                    Intent intent = new Intent(AddNewChildActivity.this, Master_ProfileActivity.class);
                    intent.putExtra("type", "master");
                    intent.putExtra("parentId", ""+p_OOID);
                    intent.putExtra("parentName", ""+p_name);
                    intent.putExtra("parentEmail",""+p_email);
                    intent.putExtra("parentRelation",""+masterRelation);
                    intent.putExtra("parentPhone",""+p_phone);
                    startActivityForResult(intent, 1313);
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });
        // 1. Recycler one by one

        syncdata = new Syncdata<String>() {
            // One callback for all sync steps. Only results of type "Child" or "Create" are
            // handled; msg picks what runs next.
            public void onSyncDataTaskComplete(String type, int position,
                                               String msg, boolean status, int patientPosition, ArrayList<HashMap<String, String>> babyrowList, boolean booDesalert) {

                if (type.contentEquals("Child") || type.contentEquals("Create")) {
                    Log.d(TAG, "result type = " + type);
                    // "profileupdate" follows an upload by uploadProfile. For example, with 3
                    // pending rows, an upload of row 0 reports patientPosition 0, so row 1 is
                    // uploaded next. After row 2 reports, nextPosition is 3 and equals the size,
                    // so the per-child subscription fetch starts.
                    if (msg.contentEquals("profileupdate")) {
                        int nextPosition = patientPosition + 1;
                        if (babyrowList.size() == nextPosition) {
                            getdbEverySingleChild();
                        } else {
                            uploadProfile(nextPosition, babyrowList);
                        }

                    }
                    // "multipatient" follows one SubscriptionList request. For example, with 2
                    // stored children: after child 0 it moves to child 1, and after child 1 the
                    // count equals the size, so the server child list is fetched with the session
                    // walk enabled.
                    if (msg.contentEquals("multipatient")) {

                        Log.d(TAG, " Multipatient = " + patientPosition + ", " + babyrowList.size());
                        int l = patientPosition + 1;
                        if (babyrowList.size() == l) {
                            new PatientList(p_OOID, true).execute();

                        } else {
                            getserverEverySingleChild(l, babyrowList);
                        }

                    } else if (msg.contentEquals("doctor")) {
                        getData(false);
                    }
                }

            }
        };


        patient_adapter = new ListPatient(context, aptList);
        // A grid with a span of 1 lays the cards out in a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        rv_patient.setLayoutManager(mLayoutManager);
        rv_patient.setItemAnimator(new DefaultItemAnimator());
        rv_patient.setAdapter(patient_adapter);


        // 3. Subscription Check


        setSubscriptionCheckStatusListener = new SubscriptionPlanCheck.setSubscriptionCheck<String, String>() {

            // The accountId argument is not used here; singlepatientRegs reads the child's account
            // id from jsonArray at the given position.
            public void onSetSubscripiotnStatusListener(String token, String tokenSecret, String accountId, String subscriptionStatus, int position, JSONArray jsonArray) {
                new singlepatientRegs(position, jsonArray, token, tokenSecret, subscriptionStatus).execute();
            }
        };

        // Only the "create" flow blocks the screen with the dialog from the start. Otherwise the
        // list is usable while the sync runs in the background.
        if (childType.contentEquals("create")) {
            Constant.progressDialogShow(progressDialog, activity);
        }
        dbManager = new DBManager(getApplicationContext());
        dbManager.open();

        // Starts the whole load and sync chain; dbManager must be open before this call.
        getParentStatus();

    }


    /**
     * Reloads the parent's name, phone, email and relation from preferences and writes them into
     * the header. It is also run after the parent edit screen returns.
     */
    private void addInitialValue() {
        Log.d(TAG, "RESET VALUE");
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        masterRelation = "" + Constant.datee.getString("masterrelation", null);
        p_name = "" + Constant.datee.getString("p_name", null);
        p_email = "" + Constant.datee.getString("p_email", null);
        p_phone = "" + Constant.datee.getString("p_phone", null);

        tv_name.setText(p_name);
        tv_ph.setText(p_phone);

        // Relation codes map to labels; codes 1 and 2 both show "Parent". Any other code leaves
        // the label as it was.
        if (masterRelation.contentEquals("0")) {
            tv_relation.setText("MySelf");
        } else if (masterRelation.contentEquals("1")) {
            tv_relation.setText("Parent");
        } else if (masterRelation.contentEquals("2")) {
            tv_relation.setText("Parent");
        } else if (masterRelation.contentEquals("3")) {
            tv_relation.setText("Siblings");
        } else if (masterRelation.contentEquals("4")) {
            tv_relation.setText("Other");
        } else if (masterRelation.contentEquals("5")) {
            tv_relation.setText("Spouse");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connectivity broadcasts reach the receiver only while the activity is started. onStop
        // must unregister it, because registering again in the next onStart without unregistering
        // would leave two registrations.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onNetworkChangeAddNewChild(boolean status) {
        Log.e(TAG, "E -Status: " + status);
        // Once the connection is back, the activity is recreated, which runs onCreate and the
        // whole sync again from the start.
        if (status == true) {
            vf.setDisplayedChild(0);
            recreate();
        } else {
            // Offline: show page 2. Its refresh button recreates the activity only if
            // ConnectionDetector reports a connection, and otherwise stays on the offline page.
            Button btn_refresh = (Button) findViewById(R.id.internet_btn);
            btn_refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cd.isConnectingToInternet()) {
                        vf.setDisplayedChild(0);
                        recreate();
                    } else {
                        vf.setDisplayedChild(2);
                    }
                }
            });
            vf.setDisplayedChild(2);
        }
    }


    /**
     * Fills the cards from this parent's baby_profile rows. With booSync it then starts the sync:
     * pending uploads if there are rows, or a server fetch if the table has none for this parent.
     * Without booSync it only reloads the list and dismisses the dialog.
     */
    private void getData(boolean booSync) {

        ArrayList<HashMap<String, String>> countList = dbManager.getRecordsWithWhereCondition("baby_profile", new String[]{"p_ooid"}, null, new String[]{p_OOID});
        aptList = new ArrayList<>();
        if (countList.size() > 0) {
            for (int iinner = 0; iinner < countList.size(); iinner++) {

                String dob = countList.get(iinner).get("dob");
                // Card ids are shown with the "DMR" prefix changed to "MR"; for example, DMR123
                // becomes MR123.
                String mrid = countList.get(iinner).get("mr_number").replace("DMR", "MR");
                String name = countList.get(iinner).get("first_name");
                String gender = countList.get(iinner).get("gender");

                String cover = countList.get(iinner).get("cover");
                String profile = countList.get(iinner).get("profile");

                String token = countList.get(iinner).get("token_key");
                String tokenSecret = countList.get(iinner).get("token_secret");
                String accountId1 = countList.get(iinner).get("account_id");
                String doctorEmail = countList.get(iinner).get("dr_accountid");
                String refill_string = countList.get(iinner).get("refill_string");
                String recordId1 = countList.get(iinner).get("record_id");

                String uamount = countList.get(iinner).get("amount");
                String flashingStar = countList.get(iinner).get("flashing_star");
                String drName = countList.get(iinner).get("dr_name");
                String tellNumber = countList.get(iinner).get("phone_no");
                String timestamp = countList.get(iinner).get("timestamp");
                String subscriptionName = (String) countList.get(iinner).get("subscription");
                String updateStatus = countList.get(iinner).get("status");
                String profilePercent = countList.get(iinner).get("profile_percent");

                Log.d(TAG, "inner token loaded for " + mrid);
                Babies element = new Babies(name, gender, dob, mrid, profile, cover, token, tokenSecret, p_OOID, accountId1, doctorEmail, refill_string, recordId1, uamount, flashingStar, false, drName, tellNumber, timestamp, subscriptionName, updateStatus, profilePercent);
                aptList.add(element);

                // After the last row, a sentinel card with mrid "abc" and addPatient true is
                // added. The adapter draws that card as the add-child button. For example, 2 rows
                // give 3 cards. When there are no rows, no sentinel is added here.
                if (countList.size() - 1 == iinner) {
                    Babies element1 = new Babies("", "", "", "abc", "", "", "", "", "" + p_OOID, "", "", "", "", "", "", true, "", "", "", "2", "0", "0");
                    aptList.add(element1);

                    Log.d(TAG, ";S");
                }
            }

            patient_adapter = new ListPatient(context, aptList);
            rv_patient.setAdapter(patient_adapter);
            patient_adapter.notifyDataSetChanged();

            // With booSync, the dialog stays up for the sync chain to dismiss. Without a
            // connection, no sync starts.
            if (booSync) {
                if (Constant.isConnnectInternet(context)) {
                    // Upload Profile data
                    BabyProfileSyncdata();
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        } else {
            if (booSync) {
                if (Constant.isConnnectInternet(context)) {
                    new PatientList(p_OOID, true).execute();
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }


    /**
     * Looks for a home_table_patient row for this parent whose parent_status is "true". If there
     * is one, it registers this device with the parent's details, and deviceRegister then clears
     * that flag and calls getData(true). Otherwise it loads and syncs directly.
     */
    private void getParentStatus() {

        ArrayList<HashMap<String, String>> countList = dbManager.getRecordsWithWhereCondition("home_table_patient", new String[]{"p_ooid", "parent_status"}, new String[]{"AND"}, new String[]{p_OOID, "true"});
        Log.d(TAG, "masterlist = " + countList.size());

        // Pseudo device id sent as did in the device registration.
        String uniquePsuedoID = Constant.getUniquePsuedoID();
        FirebaseApp.initializeApp(this);

        if (countList.size() > 0) {

            for (int j = 0; j < countList.size(); j++) {

                String masterName = countList.get(j).get("parent_name");
                String masterEmail = countList.get(j).get("parent_email");
                String masterPhone = countList.get(j).get("parent_phone");


                String parentId = countList.get(j).get("p_ooid");
                // The query already filters on p_ooid, so the first row matches. The break makes
                // sure only one registration request starts.
                if (parentId.contentEquals(p_OOID)) {
                    // The fixed "000" goes out as psocialid and "appvendor" as pregtype in the
                    // request that deviceRegister builds.
                    new deviceRegister(p_OOID, uniquePsuedoID, gcm_id, masterName, masterPhone, getDeviceName(), masterEmail, "000", "appvendor").execute();
                    break;
                }

            }
        } else {
            getData(true);
        }
        APIConstant.printBabyProfile(dbManager);
    }

    /**
     * Builds a readable device name for the registration. With manufacturer "maker" and model
     * "Z1", it gives "Maker Z1". If the model already starts with the manufacturer text
     * (case-sensitive), it returns only the capitalized model.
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
     * Uppercases only the first character, leaves the rest unchanged, and returns "" for null or
     * empty input.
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
     * TextUtils.htmlEncode escapes characters such as <, > and & before a value goes into the XML.
     * A null passes through, and string concatenation then writes the text "null" into the
     * element.
     */
    private String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * The "" prefix turns null into the text "null" before encoding. URLEncoder encodes a space as
     * "+" and a "+" as "%2B", so the "+91" prefix reaches the server intact.
     */
    private String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode("" + value, "UTF-8");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode == RESULT_OK) {


            // 1212 comes back from the add-child login started by allowAddChild; the list is
            // reloaded from the database without a sync.
            if (requestCode == 1212) {
                Log.d(TAG, "Add Child 1212");
                getData(false);

            } else if (requestCode == 2277) {
                Log.d(TAG, "Add Child 2277");
                new PatientList(p_OOID, true).execute();

            } else if (requestCode == 1313) {
                Log.d(TAG, "Add Child 1313");
                addInitialValue();

            }

        }
    }


    // Edit Profile

    private void BabyProfileSyncdata() {

        ArrayList<HashMap<String, String>> individualpatient = new ArrayList<>();
        if (!p_OOID.contentEquals("null") && !(p_OOID.length() <= 1)) {
            // Because the query keeps only status "1" rows, every row of this list passes the
            // status check in uploadProfile.
            individualpatient = MainActivity.dbManager.getRecordsWithWhereCondition("baby_profile", new String[]{"p_ooid", "status"}, new String[]{"AND"}, new String[]{p_OOID, "1"});

            if (individualpatient.size() <= 0) {
                // LIST DB AND SERVER
                getdbEverySingleChild();
            } else {
                // PROFILE UPDATE DB
                uploadProfile(0, individualpatient);
            }
        }
    }


    /**
     * Uploads one row: the first row from patientPosition onward with status "1". The loop stops
     * with break after starting a single request, and the syncdata "profileupdate" callback calls
     * this again with the next index. So rows are uploaded one after another, never in parallel.
     */
    private void uploadProfile(int patientPosition, ArrayList<HashMap<String, String>> babyrowList) {

        Log.d(TAG, "STATUS 1 PROFILE");
        for (int i = patientPosition; i < babyrowList.size(); i++) {
            Log.d(TAG, "server udpate = " + babyrowList.get(i).get("account_id"));
            if (babyrowList.get(i).get("status").contentEquals("1")) {
                Log.d(TAG, "server udpate = " + babyrowList.get(i).get("account_id"));


                final String last_name = babyrowList.get(i).get("last_name").trim();
                final String f_name = babyrowList.get(i).get("first_name").trim();

                // Dates are stored as dd-MM-yyyy and sent as yyyy-MM-dd. For example, "05-03-2020"
                // becomes "2020-03-05", and an empty date stays "".
                String ch_dob = babyrowList.get(i).get("dob").trim();
                String f_dob = babyrowList.get(i).get("father_dob").trim();
                String m_dob = babyrowList.get(i).get("mother_dob").trim();
                // A parse failure leaves this and the later dates null
                String childDob = null, fatherDob = null, motherDob = null;
                try {

                    if (ch_dob.length() == 0) {
                        childDob = "";
                    } else {
                        Date client = editFormat.parse(ch_dob);
                        childDob = sp.format(client);
                    }

                    if (f_dob.length() == 0) {
                        fatherDob = "";
                    } else {
                        Date client = editFormat.parse(f_dob);
                        fatherDob = sp.format(client);
                    }

                    Log.d(TAG, "mother = " + motherDob);
                    if (m_dob.length() == 0) {
                        motherDob = "";
                    } else {
                        Date client = editFormat.parse(m_dob);
                        motherDob = sp.format(client);
                    }

                    Log.d(TAG, "server mother = " + motherDob);
                } catch (ParseException e) {

                }


                String gender = babyrowList.get(i).get("gender").trim();

                // Stored gender codes become words for the server: "1" becomes "female" and "0"
                // becomes "male". Any other non-empty value is sent as it is.
                if (gender.length() > 0) {
                    if (gender.toString().toLowerCase().contentEquals("1")) {
                        gender = "female";
                    } else if (gender.toString().toLowerCase().contentEquals("0")) {
                        gender = "male";
                    }
                }

                final String w_name = babyrowList.get(i).get("birth_weight").trim();
                final String h_name = babyrowList.get(i).get("birth_height").trim();
                final String f_email = babyrowList.get(i).get("father_email").trim();
                final String b_name = babyrowList.get(i).get("blood_group").trim();
                final String faf_name = babyrowList.get(i).get("father_firstname").trim();
                final String fal_name = babyrowList.get(i).get("father_lastname").trim();
                final String mom_fname = babyrowList.get(i).get("mother_firstname").trim();
                final String mom_lname = babyrowList.get(i).get("mother_lastname").trim();

                final String caps = babyrowList.get(i).get("phone_no").trim();
                final String ca_name = babyrowList.get(i).get("address").trim();
                final String cr_name = babyrowList.get(i).get("region").trim();
                final String cc_fname = babyrowList.get(i).get("city").trim();
                final String cp_fname = babyrowList.get(i).get("postal_code").trim();
                final String ccountry = babyrowList.get(i).get("country").trim();
                final String p_path = babyrowList.get(i).get("profile").trim();
                final String p_cover = babyrowList.get(i).get("cover").trim();
                final String uhid = babyrowList.get(i).get("uhid").trim();
                final String alt_phoneno = babyrowList.get(i).get("alter_phone_no").trim();
                final String mr_number = babyrowList.get(i).get("mr_number").trim();

                final String tokenKey = babyrowList.get(i).get("token_key").trim();
                final String tokenSecret = babyrowList.get(i).get("token_secret").trim();

                final String recordId = babyrowList.get(i).get("record_id").trim();


                // Values are escaped before they are joined into the XML. The root element stays
                // open here and is only closed in the no-upload branch below.
                String webServiceInfo = "<Demographics xmlns=\"http://indivo.org/vocab/xml/documents#\">" +

                        "<mrNumber>" + escapeXml(mr_number) + "</mrNumber>" +
                        "<patientSince>1970-01-01</patientSince>" +
                        "<dateOfBirth>" + escapeXml(childDob) + "</dateOfBirth>" +

                        "<fatherDob>" + escapeXml(fatherDob) + "</fatherDob>" +
                        "<motherDob>" + escapeXml(motherDob) + "</motherDob>" +

                        "<gender>" + escapeXml(gender) + "</gender>" +


                        "<fatherEmail>" + escapeXml(f_email) + "</fatherEmail>" +

                        "<bloodGroup>" + escapeXml(b_name) + "</bloodGroup>" +

                        "<birthHeight>" + 0 + "</birthHeight>" +
                        "<birthWeight>" + escapeXml(w_name) + "</birthWeight>" +

                        "<name><familyName>" + escapeXml(last_name) +
                        "</familyName><givenName>" + escapeXml(f_name) +
                        "</givenName></name>" +

                        "<fatherName><familyName>" + escapeXml(fal_name) +
                        "</familyName><givenName>" + escapeXml(faf_name) +
                        "</givenName></fatherName>" +
                        "<motherName><familyName>" + escapeXml(mom_lname) +
                        "</familyName><givenName>" + escapeXml(mom_fname) +
                        "</givenName></motherName>" +
                        "<telephone><type>h</type><number>" + escapeXml(caps) + "</number></telephone>" +

                        "<telephone><type>h</type><number>" + escapeXml(alt_phoneno) + "</number></telephone>" +

                        "<Address><country>" + escapeXml(ccountry) +
                        "</country><city>" + escapeXml(cc_fname) +
                        "</city><postalCode>" + escapeXml(cp_fname) +
                        "</postalCode><region>" + escapeXml(cr_name) +
                        "</region><street>" + escapeXml(ca_name) + "</street></Address>" +

                        "<uhid>" + escapeXml(uhid) + "</uhid>";


                Log.d(TAG, "Local to Server Update data = " + webServiceInfo);

                // A path counts as a local image to send only if it is not "null" or "empty", is
                // longer than one character, contains neither "http" nor "img_", and the file
                // exists. Any other path is sent as text in the image or cover element.
                boolean booPath = false;

                boolean booCover = false;

                if (p_path != null) {
                    if (!p_path.toLowerCase().contentEquals("null")) {
                        if (!p_path.contentEquals("empty") && !(p_path.length() <= 1) && !p_path.contains("http") && (!p_path.contains("img_"))) {
                            booPath = true;
                            File file = new File(p_path);
                            if (!file.exists()) {
                                booPath = false;
                            }
                        }

                    }
                }
                if (p_cover != null) {
                    if (!p_cover.toLowerCase().contentEquals("null")) {
                        if (!p_cover.contentEquals("empty") && !(p_cover.length() <= 1) && !p_cover.contains("http") && (!p_cover.contains("img_"))) {

                            booCover = true;
                            File file = new File(p_cover);
                            if (!file.exists()) {
                                booCover = false;
                            }
                        }
                    }
                }


                Log.d("Result", "mrNummber = " + mr_number + ", path =" + p_path + ", cover = " + p_cover);

                // The profile image decides the request. For example, a profile "/sdcard/a.jpg"
                // that exists with cover "img_7.jpg" goes to the first ImagePost with a null cover
                // file. With no local profile but a local cover, ImagePost is sent with type
                // "cover". With neither, UpdateBabyProfile sends the XML alone.
                if (booPath == true) {
                    Log.d(TAG, "booPath - " + booPath);
                    // The request starts only when all of these references are set; if one is
                    // null, no request starts for this row.
                    if (context != null && tokenKey != null && tokenSecret != null && webServiceInfo != null && p_path != null && p_cover != null && progressDialog != null && dbManager != null) {
                        if (booCover == true) {
                            // Cover Image is there
                            Log.d(TAG, "COVER is there- ");
                            new ImagePost("Child", i, context, tokenKey, tokenSecret, recordId, webServiceInfo, p_path, p_cover, new File(p_path), new File(p_cover), "image", progressDialog, syncdata, dbManager, babyrowList, false).execute();

                        } else {
                            // Null
                            Log.d(TAG, "COVER is null- ");
                            new ImagePost("Child", i, context, tokenKey, tokenSecret, recordId, webServiceInfo, p_path, p_cover, new File(p_path), null, "image", progressDialog, syncdata, dbManager, babyrowList, false).execute();

                        }
                    }


                } else if (booCover == true) {
                    Log.d(TAG, "booCover - " + p_cover);
                    if (context != null && tokenKey != null && tokenSecret != null && webServiceInfo != null && p_path != null && p_cover != null && progressDialog != null && dbManager != null) {
                        // A File is built for the profile path in this branch even though it did
                        // not pass the local-image check.
                        new ImagePost("Child", i, context, tokenKey, tokenSecret, recordId, webServiceInfo, p_path, p_cover, new File(p_path), new File(p_cover), "cover", progressDialog, syncdata, dbManager, babyrowList, false).execute();
                    }

                } else {
                    if (context != null && tokenKey != null && tokenSecret != null && webServiceInfo != null && progressDialog != null && dbManager != null) {
                        Log.d(TAG, "data update to server - ");
                        // Only this branch closes the Demographics root. The image and cover texts
                        // go in as sent, for example "img_3.jpg" or a full address.
                        webServiceInfo = webServiceInfo + "<image>" + escapeXml(p_path) + "</image><cover>" + escapeXml(p_cover) + "</cover></Demographics>";
                        new UpdateBabyProfile("Child", i, context, tokenKey, tokenSecret, recordId, webServiceInfo, progressDialog, syncdata, dbManager, babyrowList, false).execute();
                    }
                }
                // Stops after the first matching row, so at most one upload is in flight. The next
                // row is started from the syncdata callback.
                break;
            }
        }
    }


    // Step 1: Get Data From db of every Child
    private void getdbEverySingleChild() {
        Log.d(TAG, "Get data collect from db and also get from server and post to server");
        ArrayList<HashMap<String, String>> kid = new ArrayList<>();
        if (!p_OOID.contentEquals("null") && !(p_OOID.length() <= 1)) {
            kid = MainActivity.dbManager.getRecordsWithWhereCondition("baby_profile", new String[]{"p_ooid"}, null, new String[]{p_OOID});
            Log.d(TAG, "Get data collect from db ");
            getserverEverySingleChild(0, kid);
        }

    }

    // Step 2 Get Server DATA FROM BABY PROFILE
    private void getserverEverySingleChild(int serverPosition, ArrayList<HashMap<String, String>> babyrowList) {
        Log.d(TAG, babyrowList.size() + ", GET SERVER DATA FROM BABY PRIFILE = " + serverPosition);
        if (serverPosition < babyrowList.size()) {
            Log.d(TAG, "GET SERVER DATA FROM BABY PRIFILE = " + serverPosition);
            String tokenKey = babyrowList.get(serverPosition).get("token_key").trim();
            String tokenSecret = babyrowList.get(serverPosition).get("token_secret").trim();

            String recordId = babyrowList.get(serverPosition).get("record_id").trim();
            // The "" prefix keeps each value a string even when its column holds null; trim is
            // called first, so every listed column must be present.
            String percentage = "" + babyrowList.get(serverPosition).get("profile_percent").trim();
            String accountId = "" + babyrowList.get(serverPosition).get("account_id").trim();
            String doctorEmail = "" + babyrowList.get(serverPosition).get("dr_accountid").trim();
            String subscriptionStatus = "" + babyrowList.get(serverPosition).get("subscription").trim();
            String uP_OOID = "" + babyrowList.get(serverPosition).get("p_ooid").trim();
            String uflashingStar = "" + babyrowList.get(serverPosition).get("flashing_star").trim();
            String drname = "" + babyrowList.get(serverPosition).get("dr_name").trim();
            String uAmount = "" + babyrowList.get(serverPosition).get("amount").trim();

            Log.d(TAG, "account id " + accountId);
            if (context != null && tokenKey != null && tokenSecret != null && recordId != null && progressDialog != null && dbManager != null) {

                // The flow type from the intent is passed on, so the callback later accepts
                // results of type "Create" as well as "Child".
                String type = childType.contentEquals("create") ? "Create" : "Child";


                new SubscriptionList(type, serverPosition, context, tokenKey, tokenSecret, accountId, doctorEmail, recordId, progressDialog, syncdata, dbManager, babyrowList, percentage, uAmount, drname, subscriptionStatus, uP_OOID, uflashingStar).execute();

            }
        }
    }

    /**
     * Fetches the parent's details by pid, copies the non-"null" fields into the header and the
     * p_name, p_email, p_phone and masterRelation fields, and then, with booAllow, fetches the
     * child list with the session walk enabled.
     */
    public class ParentRegister extends AsyncTask<String, String, String> {

        String pid = null;
        int statuscode = 0;
        boolean booAllow = false;

        public ParentRegister(String pid, boolean booAllow) {
            super();
            this.pid = pid;
            this.booAllow = booAllow;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown only in the "create" flow, and only if it is not already showing
            // and the activity is not finishing.
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing() && childType.contentEquals("create")) {
                progressDialog.show();
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... params) {
            try {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                String address = (Constant.FWAddress + "parent.php?pid=" + pid);

                Log.i(TAG, "Parent Register API = " + address);
                HttpPost httpPost = new HttpPost(address);
                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                // The status code is stored here and checked in onPostExecute, after the body has
                // been read.
                statuscode = response.getStatusLine().getStatusCode();

                Log.i(TAG, "Parent Register Status Code = " + statuscode);

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

                StringBuilder builder = new StringBuilder();

                // Response lines are joined without line breaks; the body is parsed as JSON
                // afterwards.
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


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {

                Log.d(TAG, "Parent Register Output = " + result);
                try {
                    if (statuscode == 200) {
                        // Expected shape: {"myhealth":[{"success":"1","parent":[...]}]}. Only the
                        // first element of myhealth is read.
                        JSONObject myhealth = new JSONObject(result);
                        JSONArray array = myhealth.getJSONArray("myhealth");
                        myhealth = array.getJSONObject(0);
                        String success = myhealth.getString("success");

                        if (success.contentEquals("1")) {

                            JSONArray jsonArray = myhealth.getJSONArray("parent");

                            Constant.totalChild = jsonArray.length();
                            Log.d(TAG, jsonArray.toString());
                            if (jsonArray.length() > 0) {

                                Constant.patientList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject c = jsonArray.getJSONObject(i);

                                    // The server sends missing fields as JSON null, which
                                    // getString returns as the text "null". Such fields are
                                    // skipped so the current header value stays. With several
                                    // parent entries, the last one wins.
                                    if (!c.getString("parent_name").contentEquals("null")) {
                                        p_name = c.getString("parent_name");
                                        tv_name.setText(p_name);
                                    }

                                    if (!c.getString("parent_type").equalsIgnoreCase("null")) {
                                        masterRelation = c.getString("parent_type");
                                        if (masterRelation.contentEquals("0")) {
                                            tv_relation.setText("MySelf");
                                        } else if (masterRelation.contentEquals("1")) {
                                            tv_relation.setText("Parent");
                                        } else if (masterRelation.contentEquals("2")) {
                                            tv_relation.setText("Parent");
                                        } else if (masterRelation.contentEquals("3")) {
                                            tv_relation.setText("Siblings");
                                        } else if (masterRelation.contentEquals("4")) {
                                            tv_relation.setText("Other");
                                        } else if (masterRelation.contentEquals("5")) {
                                            tv_relation.setText("Spouse");
                                        }

                                    }
                                    if (!c.getString("parent_email").equalsIgnoreCase("null")) {
                                        p_email = c.getString("parent_email");
                                    }
                                    if (!c.getString("parent_mobile").equalsIgnoreCase("null")) {
                                        p_phone = c.getString("parent_mobile");
                                        tv_ph.setText(p_phone);
                                    }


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

                // The child fetch follows even when the parent JSON failed to parse, as long as a
                // body came back.
                if (booAllow == true) {
                    new PatientList(pid, true).execute();
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }


    /**
     * Binds Babies entries to card_patients views. The entry with mrid "abc" becomes the add-child
     * card, and every other entry becomes a child card with age, gender, id and images.
     */
    public class ListPatient extends RecyclerView.Adapter<ListPatient.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * iv_pt and mImageView both look up the same view id, hmpts_ivlogo.
             */
            TextView tv_pgender, tv_pname, tv_pmrno, tv_page, tv_add;
            CircleImageView iv_pt;
            ImageView mImageView;
            RelativeLayout rl_banner, rl_pt, rl_ptadd;
            ImageView iv_coveradd;
            ImageView iv_cover;

            public MyViewHolder(View view) {
                super(view);
                tv_pgender = view.findViewById(R.id.hmpts_tvgender);
                tv_pname = view.findViewById(R.id.hmpts_tvname);
                tv_pmrno = view.findViewById(R.id.hmpts_tvid);
                tv_page = view.findViewById(R.id.hmpts_tvage);
                iv_pt = view.findViewById(R.id.hmpts_ivlogo);
                rl_banner = view.findViewById(R.id.hmpts_rlcontainer);
                rl_pt = view.findViewById(R.id.hmpts_rlhigh);
                mImageView = view.findViewById(R.id.hmpts_ivlogo);
                rl_ptadd = view.findViewById(R.id.hmpts_rlhighadd);
                tv_add = view.findViewById(R.id.hmpts_tvadd);
                iv_cover = view.findViewById(R.id.hmpts_ivcover);
                iv_coveradd = view.findViewById(R.id.hmpts_ivcoversingle);

            }
        }

        ArrayList<Babies> babiesArray;
        Context context;

        public ListPatient(Context applicationContext, ArrayList<Babies> aptList) {
            context = applicationContext;
            // The adapter keeps the list it is given; it makes no copy.
            babiesArray = aptList;
        }

        @Override
        public ListPatient.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_patients, parent, false);
            return new ListPatient.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ListPatient.MyViewHolder holder, final int position) {
            Babies mData = babiesArray.get(position);


            // Selecting a child saves all of its fields under the keys that onCreate and other
            // screens read, marks the profile as updated, refreshes the stored amount and closes
            // this screen. "" + writes a missing field as the text "null".
            holder.rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Constant.newPatient = mData.getMrid();
                    Constant.datecom = Constant.datee.edit();
                    // Each putString commits on its own, so each value is written before the next
                    // one is set.
                    Constant.datecom.putString("childpos", "" + position).commit();
                    Constant.datecom.putString("mr_number", "" + mData.getMrid()).commit();
                    Constant.datecom.putString("token", "" + mData.getToken()).commit();
                    Constant.datecom.putString("tokenSecret", "" + mData.getToken_secret()).commit();
                    Constant.datecom.putString("accountId", "" + mData.getAccountId()).commit();
                    Constant.datecom.putString("fullname", "" + mData.getName()).commit();
                    Constant.datecom.putString("gender", "" + mData.getGender()).commit();
                    Constant.datecom.putString("p_OOID", "" + mData.getP_OOID()).commit();
                    Constant.datecom.putString("cover", "" + mData.getCover()).commit();
                    Constant.datecom.putString("path", "" + mData.getProfile()).commit();
                    Constant.datecom.putString("bday", "" + mData.getDob()).commit();
                    Constant.datecom.putString("doctorId", "" + mData.getDoctorEmail()).commit();
                    Constant.datecom.putString("refill", "" + mData.getRefill_string()).commit();
                    Constant.datecom.putString("amount", "" + mData.getAmount()).commit();
                    Constant.datecom.putString("flashingstar", "" + mData.getFlashing_star()).commit();
                    Constant.datecom.putString("recordId", "" + mData.getRecord_id()).commit();
                    Constant.datecom.putString("timestamp", "" + mData.getTimeStamp()).commit();
                    Constant.datecom.putString("subscription", "" + mData.getSubscription()).commit();
                    Constant.datecom.putString("chat_message", "").commit();
                    Constant.datecom.putString("profile_percent",""+mData.getPercentage()).commit();

                    Log.d(TAG, subscription + " = add subscription updated - " + name);
                    Constant.datecom.commit();

                    Constant.booProfileUpdate = true;
                    Constant.amountUpdate(activity.getApplicationContext(), null, mData.getAmount(), mData.getAccountId());

                    finish();
                }
            });

            // Adding a child depends on the stored subscription. "0" allows it at once, "1" opens
            // the subscription screen, and "2" needs a balance. Any other value does nothing.
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "Add New Child");

                    String flashingStar = null;
                    if (Constant.datee != null) {
                        flashingStar = Constant.datee.getString("flashingstar", null);
                        String subscription = "" + Constant.datee.getString("subscription", null);
                        tAmount = "" + Constant.datee.getString("amount", null);

                        if (subscription.contentEquals("0")) {
                            // Allow to Login
                            allowAddChild();
                        } else if (subscription.contentEquals("1")) {
                            Intent i = new Intent(context, Subscription_Activity.class);
                            i.putExtra("type", "master");
                            context.startActivity(i);
                        } else if (subscription.contentEquals("2")) {
                            // A missing amount, stored as the text "null", shows the try-again
                            // message instead of checking the balance.
                            if (tAmount.contains("null") || tAmount == null) {
                                Constant.setTextToast(context.getResources().getString(R.string.tryagain), activity);
                            } else {
                                // When Constant.checkZeroGreaterBalance accepts the amount, the
                                // child can be added. Otherwise a refill dialog appears, and its
                                // message depends on whether the stored refill setting is "true".
                                if (Constant.checkZeroGreaterBalance(tAmount)) {
                                    allowAddChild();
                                } else {

                                    if (refillStng.contentEquals("true")) {
                                        Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), activity, false);

                                    } else {
                                        Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);

                                    }
                                }
                            }


                        }
                    }
                }
            });

            Log.d(TAG, mData.getMrid() + "");
            Log.d(TAG, mData.getName() + "");
            Log.d(TAG, mData.getGender() + "");

            // The sentinel card hides the child layout and shows the add layout with the default
            // boy image as its cover.
            if (mData.getMrid().equalsIgnoreCase("abc")) {
                holder.rl_pt.setVisibility(View.GONE);
                holder.rl_ptadd.setVisibility(View.VISIBLE);
                holder.iv_coveradd.setBackgroundResource(R.drawable.babyboy);
                holder.iv_coveradd.setVisibility(View.VISIBLE);
                holder.iv_cover.setVisibility(View.GONE);
            } else {
                holder.rl_pt.setVisibility(View.VISIBLE);
                holder.rl_ptadd.setVisibility(View.GONE);
                holder.iv_coveradd.setVisibility(View.GONE);
                holder.iv_cover.setVisibility(View.VISIBLE);

                String gender = mData.getGender(), pName = mData.getName(), pDob = mData.getDob(), pRegNo = mData.getMrid(), pPath = mData.getProfile(), cPath = mData.getCover();
                Log.d("Result", "" + gender + "," + pName + "," + pRegNo + "," + pPath);
                String strAge = "";

                // An empty dob shows "-". Otherwise the dd-MM-yyyy date is passed to
                // Constant.calculateAge, and a parse failure leaves the age empty, so the text
                // reads "/Female" or "/Male".
                if (pDob.length() == 0) {
                    strAge = "-";
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Date convertedDate = null;
                    if (pDob != null) {
                        try {
                            convertedDate = dateFormat.parse(pDob);
                            strAge = Constant.calculateAge(convertedDate);
                        } catch (ParseException e) {

                            Log.e("dateConverionsEx", e.getMessage() + "");

                        }
                    }

                }


                if (gender != null) {
                    // Both stored codes and words are accepted: "1" or "female" gives the girl
                    // banner and "0" or "male" gives the boy banner. Any other value leaves the
                    // banner and the age text unchanged.
                    if (gender.contentEquals("1") || gender.toLowerCase().contentEquals("female")) {

                        holder.rl_banner.setBackgroundResource(R.drawable.babygirl);

                        holder.tv_page.setText(strAge + "/Female");

                    } else if (gender.contentEquals("0") || gender.toLowerCase().contentEquals("male")) {
                        holder.rl_banner.setBackgroundResource(R.drawable.babyboy);

                        holder.tv_page.setText(strAge + "/Male");
                    }
                }

                if (pName.length() > 0) {
                    holder.tv_pname.setText(Constant.firstLetterCaps(pName));
                } else {
                    holder.tv_pname.setText(pName);
                }
                holder.tv_pmrno.setText(pRegNo);

                Context mContext = activity.getApplicationContext();
                // 1. Set Cover Image
                if (gender.contentEquals("female") || gender.contentEquals("1")) {
                    holder.iv_cover.setBackgroundResource(R.drawable.babygirl);
                } else if (gender.contentEquals("male") || gender.contentEquals("0")) {
                    holder.iv_cover.setBackgroundResource(R.drawable.babyboy);
                }
                // Cover rules: a local path ("http" or "img_" absent) is decoded from disk if the
                // file exists. A server name is loaded with Picasso when online, with
                // Constant.imageAddress put in front when it has no "http". Offline, a cached copy
                // is tried.
                if (!cPath.toLowerCase().contentEquals("null")) {

                    if (!cPath.contentEquals("empty") && !(cPath.length() <= 1) && cPath != null) {
                        if (!cPath.contains("http") && (!cPath.contains("img_"))) {
                            File file = new File(cPath);

                            if (file.exists()) {

                                Bitmap bitmap = Constant.decodeBitmapPath(cPath, width - 100, mContext.getResources().getDimensionPixelSize(R.dimen.image_cover));
                                holder.iv_cover.setImageBitmap(bitmap);

                            }

                        } else {
                            ConnectionDetector cd = new ConnectionDetector(mContext);

                            if (cd.isConnectingToInternet()) {

                                String uri = cPath;
                                if (!cPath.contains("http")) {
                                    // For example, cover "img_4.jpg" is loaded from
                                    // Constant.imageAddress followed by "img_4.jpg", while a full
                                    // "http" address is used unchanged.
                                    uri = Constant.imageAddress + cPath;
                                }
                                Picasso.get()
                                        .load(uri)
                                        .resize(width, mContext.getResources().getDimensionPixelSize(R.dimen.image_cover))
                                        .centerCrop()
                                        .into(holder.iv_cover);
                            } else {
                                File file;
                                // From Android 11 (API 30, VERSION_CODES.R) cached images are
                                // looked up under the public Documents directory; before that,
                                // under the root of external storage. The same folder layout is
                                // used in both cases.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + cPath);
                                } else {
                                    file = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + cPath);
                                }

                                if (file.exists()) {
                                    Bitmap bitmap = Constant.decodeBitmapPath(file.getPath(), width - 100, mContext.getResources().getDimensionPixelSize(R.dimen.image_cover));

                                    holder.iv_cover.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }

                }


                // 2. Profile Image

                if (!pPath.toLowerCase().contentEquals("null")) {
                    if (!pPath.contentEquals("empty") && !(pPath.length() <= 1)) {
                        if (!pPath.contains("http") && (!pPath.contains("img_"))) {
                            File profile = new File(pPath);
                            if (profile.exists()) {
                                Bitmap bitmap = Constant.decodeBitmapPath(pPath, 312, 312);

                                holder.iv_pt.setImageBitmap(bitmap);
                            }
                        } else {
                            ConnectionDetector cd = new ConnectionDetector(mContext);

                            if (cd.isConnectingToInternet()) {

                                String uri = pPath;
                                if (!pPath.contains("http")) {
                                    uri = Constant.imageAddress + pPath;
                                }
                                Picasso.get()
                                        .load(uri)
                                        .resize(312, 312)
                                        .into(holder.iv_pt);
                            } else {
                                File file;
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + pPath);
                                } else {
                                    file = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + pPath);
                                }

                                if (file.exists()) {

                                    Bitmap bitmap = Constant.decodeBitmapPath(file.getPath(), 312, 312);
                                    holder.iv_pt.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Needs a connection. An empty parent id opens Master_ProfileActivity to create the parent
         * first. Any other id, including null, opens LoginActivity in "multiple" mode for that
         * parent, and the result comes back as request 1212.
         */
        private void allowAddChild() {
            if (Constant.isConnnectInternet(context)) {
                if (p_OOID != null && p_OOID.length() == 0) {

                    Intent intent = new Intent(context, Master_ProfileActivity.class);
                    context.startActivity(intent);
                } else {

                    String id = "" + Constant.datee.getString("p_OOID", null);

                    Log.d(TAG, id + " = Parent id");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("type", "multiple");
                    intent.putExtra("id", id);
                    intent.putExtra("auto", false);

                    // This calls the activity's startActivityForResult, so the result comes back
                    // to AddNewChildActivity.onActivityResult.
                    startActivityForResult(intent, 1212);
                }
            } else {
                Constant.setTextToast(context.getResources().getString(R.string.nointernet), activity);
            }
        }


        @Override
        public int getItemCount() {
            // The count includes the sentinel add card when the list has one.
            return babiesArray.size();
        }
    }


    // 4. update multiple childrens
    public class PatientList extends AsyncTask<String, String, String> {

        String pid = null;
        int statuscode = 0;
        boolean booAllow = false;

        public PatientList(String pid, boolean booAllow) {
            super();
            this.pid = pid;
            this.booAllow = booAllow;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String address = (Constant.FWAddress + "mhchild.php?&pid=" + pid);
                HttpPost httpPost = new HttpPost(address);

                Log.d(TAG, "NewChildPatientList API = " + address);
                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

                StringBuilder builder = new StringBuilder();

                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                // The status code is read only after the whole body has been read.
                statuscode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "NewChildPatientList Statuscode = " + statuscode);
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


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.i(TAG, "NewChildPatientList Output = " + result);
                if (statuscode == 200) {

                    try {
                        // The counter is set back to 0 before each walk, so nextPosition counts
                        // from the first child again.
                        childMove = 0;
                        Log.d(TAG, "udpate tatus, child " + childMove);
                        if (Constant.datee != null) {
                            Constant.datecom = Constant.datee.edit();
                            // The fetched parent id is saved as the current parent, so later
                            // screens and runs use it.
                            Constant.datecom.putString("p_OOID", "" + pid).commit();
                        }
                        Log.d(TAG, "NewChild p_OOID = " + pid);
                        JSONObject myhealth = new JSONObject(result);
                        JSONArray array = myhealth.getJSONArray("myhealth");
                        myhealth = array.getJSONObject(0);

                        String success = "" + myhealth.getString("success");

                        // Any success value other than "1", or an empty "childs" array, ends here
                        // and dismisses the progress dialog.
                        if (success.contentEquals("1")) {

                            JSONArray jsonArray = myhealth.getJSONArray("childs");

                            // Constant.totalChild holds the number of children in this response.
                            Constant.totalChild = jsonArray.length();

                            Log.d(TAG, jsonArray.toString());
                            if (jsonArray.length() > 0) {
                                Constant.patientList.clear();
                                // Timestamps from the previous run are dropped, so the indexes in
                                // times match the positions in this child list.
                                times = new ArrayList<>();
                                times.clear();
                                if (booAllow == true) {


                                    nextPosition(0, jsonArray);


                                } else {

                                    // Open Multiple
                                    if (jsonArray.length() > 0) {
                                        // The wallet chain starts with child 0. Each GetWallet
                                        // starts the next child's request itself.
                                        JSONObject c = jsonArray.getJSONObject(0);
                                        String name = c.getString("child_name");
                                        String id = c.getString("child_id").replace("DMR", "MR");
                                        String doctorName = c.getString("drname");
                                        String doctorEmail = c.getString("doctor_email");
                                        String utell = c.getString("mobile");

                                        new GetWallet(name, utell, doctorName, doctorEmail, id, 0, jsonArray).execute();

                                    }
                                }
                            } else {
                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                        } else {
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    } catch (JSONException jsone) {
                        Log.e(TAG, jsone.getMessage() + "");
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


    // Credits
    public class GetWallet extends AsyncTask<String, String, String> {
        int statuscode = 0;
        String uname = null;
        String utelnumber = null;
        String dname = null;
        String demail = null;
        String childid = null;
        int listCount = 0;
        JSONArray jsonArray;

        public GetWallet(String uname, String utelnumber, String dname, String demail, String childid, int listCount, JSONArray jsonArray) {
            super();
            this.uname = uname;
            this.utelnumber = utelnumber;
            this.dname = dname;
            this.demail = demail;
            this.childid = childid;
            this.listCount = listCount;
            this.jsonArray = jsonArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing() && childType.contentEquals("create")) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responseBody = null;
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uname", uname);
                jsonObject.put("umobile", utelnumber);
                jsonObject.put("dname", dname);
                jsonObject.put("demail", demail);
                // reftype is 1 only when the "refertype" preference is the text "true"; a missing
                // preference counts as 0.
                if ("true".equals(preferences.getString("refertype", null))) {
                    jsonObject.put("reftype", 1);
                } else {
                    jsonObject.put("reftype", 0);
                }
                jsonObject.put("mrid", childid);
                Log.d(TAG, "NewchildAccountDetail Input = " + jsonObject.toString());
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                String address = Constant.paymentAddress + "account.php";
                Log.d(TAG, "NewchildAccountDetail API = " + address);
                HttpPost httppost = new HttpPost(address);
                httppost.setHeader("response_format", "application/json");
                httppost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httppost.addHeader("Content-type", "multipart/form-data");

                StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));

                httppost.setEntity(entity);

                // The signpost consumer signs the POST with the consumer key and secret only,
                // without a user token.
                consumer.sign(httppost);

                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httppost);
                statuscode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "NewchildAccountDetail StatusCode = " + statuscode);
                responseBody = EntityUtils.toString(response.getEntity());

                Log.d(TAG, "NewchildAccountDetail Output = " + responseBody);
            } catch (IOException io) {
                Log.d(TAG, io.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.d(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.d(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.d(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException jsone) {
                Log.e(TAG, jsone.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog, context);
            }

            return responseBody;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if (statuscode == 200) {
                        JSONObject jsonObject = new JSONObject(result);

                        JSONArray walletArray = jsonObject.getJSONArray("wallet");
                        // Only wallet entries with success "1" add timestamps; each entry in their
                        // response array adds one.
                        for (int k = 0; k < walletArray.length(); k++) {

                            JSONObject c = walletArray.getJSONObject(k);
                            String success = c.getString("success");
                            if (success.contentEquals("1")) {
                                JSONArray response = c.getJSONArray("response");
                                for (int l = 0; l < response.length(); l++) {
                                    JSONObject inner = response.getJSONObject(l);
                                    String timestamp = inner.getString("timestamp");
                                    times.add(timestamp);
                                }
                            }
                        }

                        // listCount is the index of the child whose reply this is, plus one; a
                        // value below the child count starts the next request.
                        listCount++;

                        if (listCount < jsonArray.length()) {
                            JSONObject c = jsonArray.getJSONObject(listCount);
                            String uname = c.getString("child_name");
                            String childId = c.getString("child_id").replace("DMR", "MR");


                            String dname = c.getString("drname");
                            String demail = c.getString("doctor_email");
                            String dnumber = c.getString("mobile");
                            new GetWallet(uname, dnumber, dname, demail, childId, listCount, jsonArray).execute();

                        }
                        boolean booAllow = false;
                        // Storing goes ahead only after the last reply, when the timestamp count
                        // equals the child count. For example, 3 children with one timestamp each
                        // give listCount 3 and times 3. If one child returned two timestamps,
                        // times would be 4, so nothing would be stored.
                        if (listCount == jsonArray.length() && jsonArray.length() == times.size()) {
                            booAllow = true;
                        } else {
                            booAllow = false;
                        }
                        Log.d(TAG, "1= " + jsonArray.length());
                        Log.d(TAG, "2= " + listCount);
                        Log.d(TAG, "3=" + times.size());
                        Log.d(TAG, "booAllow =" + booAllow);
                        if (!booAllow) {
                            return;
                        }
                        ArrayList<HashMap<String, String>> patientListing = new ArrayList<>();
                        // Errors while storing the children are only logged; the doctor update still runs
                        try {
                            for (int s = 0; s < jsonArray.length(); s++) {

                                HashMap<String, String> map = new HashMap<String, String>();

                                JSONObject c = jsonArray.getJSONObject(s);

                                String name = c.getString("child_name");
                                String id = c.getString("child_id").replace("DMR", "MR");
                                String pId = c.getString("parent_id");

                                String token = c.getString("accessToken");
                                String tokenSecret = c.getString("accessSecret");
                                String cover = c.getString("cover_url");
                                String path = c.getString("profile_url");
                                String accountId = c.getString("accountid");
                                String dob = c.getString("dob");
                                String gender = c.getString("gender");
                                String doctor_email = c.getString("doctor_email");
                                String flashing_star = c.getString("flashing_star");
                                String record_id = c.getString("record_id");
                                String amount = c.getString("amount");
                                String refill_string = c.getString("refill_string");
                                String drName = c.getString("drname");
                                String utelNumber = c.getString("mobile");

                                String subscriptionStatus = c.getString("subscription");
                                String percentage = c.getString("profile_percent");
                                Log.d("Result", "inner token loaded for " + id);

                                // Map keys here ("mrid", "token", "docname", "utellnumber") are
                                // the keys that setPreferDoctor and addChildsAdapter read from
                                // Constant.patientList.
                                map.put("mrid", "" + id);
                                map.put("p_OOID", "" + pId);
                                map.put("path", "" + path);
                                map.put("cover", "" + cover);
                                map.put("account_id", "" + accountId);
                                map.put("name", "" + name);
                                map.put("dob", "" + dob);
                                map.put("gender", "" + gender);
                                map.put("token", "" + token);
                                map.put("token_secret", "" + tokenSecret);
                                map.put("doctor_email", "" + doctor_email);
                                map.put("flashing_star", flashing_star);
                                map.put("amount", amount);
                                map.put("refill_string", refill_string);
                                map.put("record_id", record_id);
                                map.put("docname", drName);
                                map.put("utellnumber", "" + utelNumber);
                                map.put("timestamp", times.get(s));
                                map.put("subscription", "" + subscriptionStatus);
                                map.put("profile_percent", "" + percentage);
                                patientListing.add(map);
                                if (dbManager != null) {
                                    dbManager.open();
                                    HashMap<String, String> newContact = new HashMap<String, String>();

                                    // Names are split on single spaces. For example, "Ann Marie
                                    // Lee" is stored as first name "Ann" and last name "Marie
                                    // Lee". One word, or five or more words, keeps the whole name
                                    // as the first name with an empty last name.
                                    String[] splitName = name.split(" ");
                                    if (splitName.length == 1) {
                                        newContact.put("first_name", name);
                                        newContact.put("last_name", "");
                                    } else if (splitName.length == 2) {

                                        newContact.put("first_name", splitName[0]);
                                        newContact.put("last_name", splitName[1]);

                                    } else if (splitName.length == 3) {

                                        newContact.put("first_name", splitName[0]);
                                        newContact.put("last_name", splitName[1] + " " + splitName[2]);

                                    } else if (splitName.length == 4) {

                                        newContact.put("first_name", splitName[0]);
                                        newContact.put("last_name", splitName[1] + " " + splitName[2] + " " + splitName[3]);

                                    } else {
                                        newContact.put("first_name", name);
                                        newContact.put("last_name", "");
                                    }
                                    newContact.put("dob", dob);
                                    newContact.put("gender", gender);
                                    newContact.put("p_ooid", "" + pId);
                                    newContact.put("account_id", accountId);
                                    newContact.put("record_id", record_id);
                                    newContact.put("profile", path);
                                    newContact.put("cover", cover);
                                    newContact.put("token_key", token);
                                    newContact.put("token_secret", tokenSecret);
                                    newContact.put("dr_accountid", doctor_email);
                                    newContact.put("flashing_star", flashing_star);
                                    newContact.put("amount", amount);
                                    newContact.put("refill_string", refill_string);
                                    newContact.put("record_id", record_id);
                                    newContact.put("phone_no", utelNumber);
                                    newContact.put("timestamp", times.get(s));
                                    newContact.put("subscription", subscriptionStatus);
                                    newContact.put("profile_percent", percentage);
                                    newContact.put("dr_name", drName);

                                    // Rows are matched by account_id. A new account is inserted
                                    // together with its mr_number, and an existing one is updated
                                    // without changing its mr_number.
                                    if (dbManager.getCount("baby_profile") == 0) {
                                        newContact.put("mr_number", id);
                                        dbManager.inesertValuesIntoTable("baby_profile", newContact);
                                        Log.d(TagName.TAG, "PROFILE IS INSERTED " + dbManager.getCount("baby_profile"));

                                    } else {
                                        Log.d(TagName.TAG, "PROFILE COUNT = " + dbManager.getCount("baby_profile"));
                                        Log.d(TagName.TAG, "PROFILE VALUE IS PRESENT OR NOT = " + dbManager.isValuePresentInTable("baby_profile", "account_id", accountId));
                                        if (dbManager.isValuePresentInTable("baby_profile", "account_id", accountId)) {
                                            Log.d(TagName.TAG, "PROFILE UPDATED");

                                            String[] compare = new String[]{"account_id"};
                                            String[] whereCondition = new String[]{"AND"};
                                            String[] value = new String[]{accountId};

                                            dbManager.updateTable("baby_profile", newContact, compare, null, value);

                                        } else {
                                            newContact.put("mr_number", id);
                                            dbManager.inesertValuesIntoTable("baby_profile", newContact);
                                            Log.d(TagName.TAG, "PROFILE IS INSERTED 2 = " + dbManager.getCount("baby_profile"));

                                        }

                                    }

                                    // home_table_patient rows written here always have
                                    // parent_status "false", so getParentStatus does not register
                                    // the device again for them.
                                    HashMap<String, String> homeContact = new HashMap<String, String>();
                                    homeContact.put("account_id", accountId);

                                    homeContact.put("parent_email", "" + p_email);
                                    homeContact.put("parent_name", "" + p_name);
                                    homeContact.put("parent_phone", "" + p_phone);
                                    homeContact.put("relation", "" + masterRelation);

                                    homeContact.put("amount", amount);
                                    homeContact.put("p_ooid", "" + p_OOID);
                                    homeContact.put("parent_status", "false");
                                    homeContact.put("doctorlist", selectedDoctor);
                                    homeContact.put("doctorlistupdate", "false");
                                    homeContact.put("mr_number", id);
                                    homeContact.put("username", "" + id);
                                    // The stored password is the dob in yyyyMMdd digits. For
                                    // example, "05-03-2020" becomes "2020-03-05" and then
                                    // "20200305". An empty dob stores "". A parse failure stores
                                    // no password.
                                    try {
                                        String dob1 = dob;
                                        if (dob.length() == 0) {
                                            dob1 = "";
                                            homeContact.put("password", "");
                                        } else {

                                            Date client = editFormat.parse(dob);
                                            dob1 = sp.format(client);
                                        }

                                        if (dob1.split("-").length == 3) {
                                            String[] arr = dob1.split("-");
                                            homeContact.put("password", arr[0] + arr[1] + arr[2]);
                                        } else {
                                            homeContact.put("password", "");
                                        }
                                    } catch (ParseException p) {

                                    }

                                    if (dbManager.isValuePresentInTable("home_table_patient", "account_id", accountId)) {
                                        Log.d(TagName.TAG, "Multi PROFILE UPDATED NEWS");
                                        String[] compare = new String[]{"account_id"};
                                        String[] whereCondition = new String[]{"AND"};
                                        String[] value = new String[]{accountId};

                                        dbManager.updateTable("home_table_patient", homeContact, compare, null, value);

                                    } else {
                                        Log.d(TagName.TAG, "Multi PROFILE Inserted");

                                        dbManager.inesertValuesIntoTable("home_table_patient", homeContact);
                                    }


                                }
                            }

                            ArrayList<Babies> aptList = new ArrayList<>();
                            Constant.patientList.clear();
                            Constant.patientList = new ArrayList<>();
                            // From here on, the static Constant.patientList holds this run's
                            // children in server order; setPreferDoctor and addChildsAdapter read
                            // it.
                            Constant.patientList = patientListing;
                            if (Constant.patientList.size() > 0) {
                                for (int k = 0; k < Constant.patientList.size(); k++) {

                                    SimpleDateFormat sp = new SimpleDateFormat("dd-MM-yyyy");
                                    String dob = Constant.patientList.get(k).get("dob");
                                    String mrid = Constant.patientList.get(k).get("mrid");
                                    String name = Constant.patientList.get(k).get("name");

                                    String gender = Constant.patientList.get(k).get("gender");
                                    String p_OOID = Constant.patientList.get(k).get("p_OOID");
                                    String cover = Constant.patientList.get(k).get("cover");
                                    String path = Constant.patientList.get(k).get("path");
                                    String token = Constant.patientList.get(k).get("token");
                                    String tokenSecret = Constant.patientList.get(k).get("token_secret");
                                    String accountId = Constant.patientList.get(k).get("account_id");
                                    String doctorEmail = Constant.patientList.get(k).get("doctor_email");
                                    String refill_string = Constant.patientList.get(k).get("refill_string");
                                    String record_id = Constant.patientList.get(k).get("record_id");
                                    String amount = Constant.patientList.get(k).get("amount");
                                    String flashingStar = Constant.patientList.get(k).get("flashing_star");
                                    String docname = Constant.patientList.get(k).get("docname");
                                    String utellnumber = Constant.patientList.get(k).get("utellnumber");
                                    String timeStamp = Constant.patientList.get(k).get("timestamp");
                                    String subscription = Constant.patientList.get(k).get("subscription");
                                    String updateStatus = Constant.patientList.get(k).get("update_status");
                                    String percentage = Constant.patientList.get(k).get("profile_percent");


                                    boolean booExistPath = false, booExistCover = false;

                                    // For each child, any profile or cover name that is not found
                                    // in the local cache folder is downloaded into the "Profile"
                                    // cache that the adapter uses when offline.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        booExistPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + path).exists();

                                    } else {
                                        booExistPath = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + path).exists();

                                    }
                                    if (!booExistPath) {
                                        new Download_File(path, "Profile").execute();
                                    }

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        booExistCover = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + cover).exists();

                                    } else {
                                        booExistCover = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + cover).exists();

                                    }
                                    if (!booExistCover) {
                                        new Download_File(cover, "Profile").execute();
                                    }

                                    if (Constant.patientList.size() - 1 == k) {
                                        Babies element = new Babies(name, gender, dob, mrid, path, cover, token, tokenSecret, p_OOID, accountId, doctorEmail, refill_string, record_id, amount, flashingStar, true, docname, utellnumber, timeStamp, subscription, updateStatus, percentage);
                                        aptList.add(element);
                                    } else {
                                        Babies element = new Babies(name, gender, dob, mrid, path, cover, token, tokenSecret, p_OOID, accountId, doctorEmail, refill_string, record_id, amount, flashingStar, false, docname, utellnumber, timeStamp, subscription, updateStatus, percentage);
                                        aptList.add(element);
                                    }
                                }
                            }
                        } catch (JSONException jsone) {
                            Log.e(Constant.TAG, jsone.getMessage() + "");
                        }

                        // Starts the preferred-doctor chain, which ends by rebuilding the cards
                        // from Constant.patientList.
                        setPreferDoctor();
                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } catch (JSONException jsone) {
                    Log.e(TAG, jsone.getMessage() + "");
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }


    /**
     * Registers this device for the parent. On status 200 it clears the parent_status "true" flag
     * on this parent's home_table_patient rows. It always ends with getData(true), whatever the
     * result.
     */
    public class deviceRegister extends AsyncTask<String, String, String> {
        String pId = null, did = null, dToken = null;
        String pName = null;
        String pMobile = null;
        String dName = null;
        String dEmail = null;
        String sId = null;
        String dType = null;
        int statusCode;

        public deviceRegister(String pId, String did, String dToken, String pName, String pMobile, String dName, String dEmail, String sId, String dType) {
            super();
            this.pId = pId;
            this.did = did;
            this.dToken = dToken;
            this.pName = pName;
            this.pMobile = pMobile;
            this.dName = dName;
            this.sId = sId;
            this.dType = dType;
            this.dEmail = dEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing() && childType.contentEquals("create")) {
                progressDialog.show();
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... params) {
            try {

                // The status code is saved before the body is read, and onPostExecute checks it.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Every registration sends a fixed "+91" prefix on the phone, dtype 1 and ccode
                // IN. The parent name, phone and email are URL-encoded, and other spaces become %20.
                String address = (Constant.FWAddress + "device.php?pid=" + pId + "&did=" + did + "&dname=" + dName + "&dtoken=" + dToken + "&pname=" + encodeParam(pName) + "&pmobile=" + encodeParam("+91" + pMobile) + "&dtype=" + 1 + "&ccode=IN&pemail=" + encodeParam(dEmail) + "&pregtype=" + dType + "&psocialid=" + sId).replace(" ", "%20").trim();

                Log.i(TAG, "Master Device Register API = " + address);
                HttpPost httpPost = new HttpPost(address);

                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "Master Device Register Status Code = " + response.getStatusLine().getStatusCode());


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


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.i(TAG, "Master Device Register Output = " + result);
                if (statusCode == 200) {

                    String[] getColumn = new String[]{"p_ooid", "parent_status"};
                    String[] value = new String[]{p_OOID, "true"};

                    ArrayList<HashMap<String, String>> masterList1 = new ArrayList<HashMap<String, String>>();
                    // Repeats the query from getParentStatus, so only rows that still have
                    // parent_status "true" are changed.
                    masterList1 = dbManager.getRecordsWithWhereCondition("home_table_patient", getColumn, new String[]{"AND"}, value);


                    if (masterList1.size() > 0) {
                        for (int j = 0; j < masterList1.size(); j++) {
                            String account_id = masterList1.get(j).get("account_id");
                            HashMap<String, String> updateMaster = new HashMap<String, String>();
                            updateMaster.put("parent_status", "false");
                            if (p_OOID.contentEquals(masterList1.get(j).get("p_ooid"))) {
                                if (dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id)) {
                                    Log.d(TagName.TAG, "Multi PROFILE UPDATED");
                                    String[] compare = new String[]{"account_id"};

                                    String[] whereCondition = new String[]{account_id};

                                    // Each row is updated by its account_id to parent_status
                                    // "false", so the next onCreate goes straight to getData.
                                    dbManager.updateTable("home_table_patient", updateMaster, compare, null, whereCondition);

                                }
                            }

                        }

                    }

                    ArrayList<HashMap<String, String>> masterList11 = new ArrayList<HashMap<String, String>>();
                    masterList11 = dbManager.getRecordsWithWhereCondition("home_table_patient", getColumn, new String[]{"AND"}, value);
                    Log.d(TAG, "After masterupdate = " + masterList11.size());
                    // After a successful registration the dialog stays up, because getData(true)
                    // continues the sync.
                    getData(true);
                } else {
                    getData(true);
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                getData(true);
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }


    // 6. SetSubscription Plan Check and Get Some Data
    public class SessionCreate extends AsyncTask<String, String, String> {
        int statuscode = 0;
        int position = 0;
        String username = null, password = null;
        JSONArray jsonArray;

        public SessionCreate(String username, String password, int position, JSONArray jsonArray) {
            super();
            this.username = username;
            this.password = password;
            this.position = position;
            this.jsonArray = jsonArray;
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient client = new DefaultHttpClient();
                ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
                postParameters.add(new BasicNameValuePair("username", username.toLowerCase()));
                postParameters.add(new BasicNameValuePair("password", password));
                Log.i(TAG, "NewChild Session Create  Input = username " + username.toLowerCase());
                Log.i(TAG, "NewChild Session API = " + Constant.digitalAddress + "oauth/internal/session_create");

                HttpPost post = new HttpPost(Constant.digitalAddress + "oauth/internal/session_create");
                post.addHeader("Content-Type", "application/x-www-form-urlencoded");
                // The User-Agent is the system http.agent property; the form body is signed with
                // the consumer key and secret.
                post.addHeader("User-Agent", System.getProperty("http.agent"));
                post.setEntity(new UrlEncodedFormEntity(postParameters));
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.sign(post);

                HttpResponse response = client.execute(post);
                statuscode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "NewChild Session Create Status Code = " + response.getStatusLine().getStatusCode());


                return EntityUtils.toString(response.getEntity());

            } catch (IOException io) {

                Log.d(TAG, io.getMessage() + "");
            } catch (OAuthMessageSignerException e) {
                Log.d(TAG, e.getMessage() + "");
            } catch (OAuthExpectationFailedException e) {
                Log.d(TAG, e.getMessage() + "");
            } catch (OAuthCommunicationException e) {
                Log.d(TAG, e.getMessage() + "");
            } catch (IllegalArgumentException e) {
                Log.d(TAG, e.getMessage() + "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);


            if (result != null) {
                Log.i(TAG, "Newchild Session Create Output received");
                if (statuscode == 200) {
                    // The reply must be form-encoded with exactly three parts. For example,
                    // "oauth_token=a&oauth_token_secret=b&account_id=c" gives token a, secret b
                    // and account c.
                    if (result.contains("&")) {
                        String[] bothparams = result.split("&");
                        if (bothparams.length == 3) {
                            String token = null, tokenSecret = null, account_id = null;
                            for (int i = 0; i < bothparams.length; i++) {
                                // "oauth_token_secret=" does not contain "oauth_token=" (an
                                // underscore follows "oauth_token", not "="), so the first test
                                // matches only the token part.
                                if (bothparams[i].contains("oauth_token=")) {
                                    token = bothparams[i].toString().replace("oauth_token=", "");
                                } else if (bothparams[i].contains("oauth_token_secret=")) {
                                    tokenSecret = bothparams[i].toString().replace("oauth_token_secret=", "");
                                } else if (bothparams[i].contains("account_id")) {
                                    account_id = bothparams[i].toString().replace("account_id=", "");
                                }
                            }
                            Log.d(TAG, "ADD NEW TOKEN received");
                            new SubscriptionPlanCheck(position, jsonArray, context, token, tokenSecret, account_id, progressDialog, setSubscriptionCheckStatusListener).execute();

                        } else {
                            // A reply that is not in that form still moves the walk on, so one
                            // failed child does not stop the children after it.
                            nextPosition(position + 1, jsonArray);
                        }
                    } else {
                        nextPosition(position + 1, jsonArray);
                    }

                } else {
                    nextPosition(position + 1, jsonArray);
                }

            } else {
                nextPosition(position + 1, jsonArray);
            }
        }
    }


    /**
     * Sends one child's details to the server in mode 2, using values taken from the child's
     * profile, and then moves the session walk on to position + 1.
     */
    public class singlepatientReg extends AsyncTask<String, String, String> {
        String parentId = null;
        String firstName = null;
        String dob = null;
        String gender = null;
        String amount = null;
        String flashing = null;
        String mrid = null;
        String docname = null;
        String mobile = null;
        String path = null;
        String type = null;
        String cover = null;
        String childaccountid = null;
        String recordId = null;
        String docEmail = null;
        String subscription = null;
        String token = null;
        String token_secret = null;
        String percentage = null;
        Syncdata<String> syncdata;
        int position = 0;
        DBManager dbManager;
        int statuscode = 0;
        Context context;
        JSONArray jsonArray;
        ArrayList<HashMap<String, String>> babyrowList = new ArrayList<>();


        public singlepatientReg(JSONArray jsonArray, int position, Context context, String token, String token_secret, String mrId, String parentId, String name, String dob, String gender, String amount, String accountid, String flashing, String docname, String rid, String docEmail, String mobile, String path, String cover, String subscription, String percentage) {
            super();
            this.jsonArray = jsonArray;
            this.context = context;
            // The "" prefix stores a null argument as the text "null", which is then sent that way
            // in the query.
            this.token = "" + token;
            this.token_secret = "" + token_secret;
            this.firstName = "" + name;
            this.mrid = "" + mrId;
            this.parentId = "" + parentId;
            this.path = "" + path;
            this.cover = "" + cover;
            this.childaccountid = "" + accountid;
            this.dob = "" + dob;
            if (gender.length() > 0) {
                if (gender.toString().toLowerCase().contentEquals("female")) {
                    this.gender = "0";
                } else if (gender.toString().toLowerCase().contentEquals("male")) {
                    this.gender = "1";
                }
            }
            this.docEmail = "" + docEmail;
            this.flashing = "" + flashing;
            this.percentage = "" + percentage;
            // A missing flashing value is sent as "false".
            if (this.flashing.contentEquals("null")) {
                this.flashing = "false";
            }
            this.recordId = "" + rid;
            this.amount = "" + amount;
            this.docname = "" + docname;
            this.mobile = "" + mobile;
            this.subscription = "" + subscription;
            this.position = position;

        }


        @Override
        protected String doInBackground(String... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Values are joined into the query unencoded, and only spaces are changed to %20
                // afterwards. The doctor name has its spaces replaced first.
                String address = (Constant.FWAddress + "mhchild.php?mode=2&pid=" + parentId + "&cid=" + mrid + "&cname=" + firstName + "&atoken=" + token + "&asecret=" + token_secret + "&dob=" + dob + "&aid=" + childaccountid + "&profile=" + path + "&cover=" + cover + "&gender=" + gender + "&demail=" + docEmail + "&rstring=false&amount=" + amount + "&fstar=" + flashing + "&rid=" + recordId + "&mobile=" + mobile + "&drname=" + docname.replace(" ", "%20") + "&subscription=" + subscription + "&profile_percent=" + Integer.parseInt(percentage)).replace(" ", "%20");
                Log.i(Constant.TAG, "Single Patient Register  API = " + Constant.FWAddress + "mhchild.php");

                HttpPost httpPost = new HttpPost(address);
                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

                StringBuilder builder = new StringBuilder();

                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                statuscode = response.getStatusLine().getStatusCode();
                Log.i(Constant.TAG, "SinglePatientRegister Status Code =  " + statuscode);
                return builder.toString();
            } catch (ClientProtocolException e) {
                Log.e(Constant.TAG, e.getMessage() + "");

            } catch (IOException e) {
                Log.e(Constant.TAG, e.getMessage() + "");

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only a received body moves the walk on; a network failure here stops the remaining
            // children.
            if (result != null) {
                Log.i(TAG, "NewChild Single Patient Output =  " + result);
                nextPosition(position + 1, jsonArray);
            }
        }
    }


    /**
     * Reads one child's demographics with that child's token pair, converts the birthday, and
     * passes the result to singlepatientReg for the same position.
     */
    public class babyData extends AsyncTask<String, String, String> {
        int position = 0;

        int statuscode = 0;

        String recordId;
        String token;
        String token_secret;
        String account_id;
        String drEmail;
        String flashingStar;
        String refillString;
        String tAmount;
        String drname;
        String subscription;
        JSONArray jsonArray;

        public babyData(String token, String token_secret, String account_id, int position, JSONArray jsonArray, String subscription) {
            super();
            this.token = token;
            this.token_secret = token_secret;
            this.account_id = account_id;
            this.subscription = subscription;
            this.position = position;
            this.jsonArray = jsonArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing() && childType.contentEquals("create")) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                for (int i = position; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    recordId = jsonObject.getString("record_id");
                    drEmail = jsonObject.getString("doctor_email");
                    flashingStar = jsonObject.getString("flashing_star");
                    tAmount = jsonObject.getString("amount");
                    refillString = jsonObject.getString("refill_string");
                    drname = jsonObject.getString("drname");
                }

                // The request is signed with the app's consumer key and secret plus this child's
                // token and secret.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer(APICalls.consumerkey, APICalls.consumerSecret);
                consumer.setTokenWithSecret(token, token_secret);

                HttpGet request = new HttpGet(APICalls.addressRecordId + recordId + APICalls.demoGraphics);
                Log.d(TagName.TAG, TagName.BabyProfileAPI + APICalls.addressRecordId + recordId + APICalls.demoGraphics);
                request.setHeader(APICalls.type, APICalls.encode);

                consumer.sign(request);
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);

                statuscode = response.getStatusLine().getStatusCode();
                Log.d(TagName.TAG, TagName.BabyProfileStatusCode + statuscode);

                return EntityUtils.toString(response.getEntity());

            } catch (UnsupportedEncodingException e) {
                Log.d(TagName.TAG, e.getMessage() + "");
                APIConstant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TagName.TAG, e.getMessage() + "");
                APIConstant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TagName.TAG, e.getMessage() + "");
                APIConstant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TagName.TAG, e.getMessage() + "");
                APIConstant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TagName.TAG, e.getMessage() + "");
                APIConstant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {

                Log.d(TagName.TAG, TagName.BabyProfileOutput + result);
                if (statuscode == 200) {
                    try {


                        // A reply containing "<h" or "error" counts as a failure and shows the
                        // try-again message.
                        if (result.contains("<h") || result.contains("error")) {
                            APIConstant.progressDialogDismiss(progressDialog, context);
                            APIConstant.setTextToast(context.getResources().getString(R.string.tryagain), context);
                        } else {
                            JSONObject jsonObject = new JSONObject(result);

                            String percentage = "";

                            // The percentage object is optional; without it, an empty percentage
                            // is passed on.
                            if (jsonObject.has("percentage")) {
                                JSONObject percent = jsonObject.getJSONObject("percentage");
                                percentage = percent.getString("percentage");
                            }

                            JSONObject profileJSON = jsonObject.getJSONObject("profile");


                            String f_name = "" + profileJSON.getString("name_given");
                            String l_name = "" + profileJSON.getString("name_family");
                            String mrId = "" + profileJSON.getString("mr_number");
                            String caps = "" + profileJSON.getString("father_tel_number");
                            String path = "" + profileJSON.getString("image");
                            String cover = "" + profileJSON.getString("cover");

                            String gender = "" + profileJSON.getString("gender");
                            String dob = "";
                            // The server's yyyy-MM-dd birthday is stored as dd-MM-yyyy; for
                            // example, 2020-03-05 becomes 05-03-2020. A "null" birthday gives "".
                            if (!profileJSON.getString("bday").toLowerCase().contentEquals("null")) {

                                Date client = sp.parse("" + profileJSON.getString("bday"));
                                dob = "" + editFormat.format(client);
                            }

                            new singlepatientReg(jsonArray, position, context, token, token_secret, mrId, p_OOID, f_name + " " + l_name, dob, gender, tAmount, account_id, flashingStar, drname, recordId, drEmail, caps, path, cover, subscription,percentage).execute();

                        }
                    } catch (JSONException jsone) {
                        Log.e(TagName.TAG, jsone.getMessage() + "");
                        APIConstant.progressDialogDismiss(progressDialog, context);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    APIConstant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                APIConstant.progressDialogDismiss(progressDialog, context);
            }
        }
    }


    /**
     * Walks the server child list one child at a time. Each call opens a session for the child at
     * position. That session's completion comes back here with position + 1, either through
     * SubscriptionPlanCheck and singlepatientRegs or straight from a SessionCreate failure branch;
     * a child whose dob gives no password is passed over at once.
     * childMove counts how many children were reached across those asynchronous hops, because
     * position alone is not kept between them.
     */
    private void nextPosition(int position, JSONArray jsonArray) {

        try {
            if (position < jsonArray.length()) {
                JSONObject c = jsonArray.getJSONObject(position);

                String mrId = c.getString("child_id").replace("DMR", "MR");
                String profileJSONDOB = c.getString("dob");
                String updateStatus = c.getString("update_status");
                // Counted once for each child that is reached, including children passed over for
                // a bad dob. The end check below needs the count to equal the number of children.
                childMove++;
                Log.d(TAG, updateStatus + "udpate tatus, child " + childMove);
                Log.d(TAG, "TRUE UDPATE STATUS" + jsonArray);
                String[] splitDob = profileJSONDOB.split("-");
                Log.d(TAG, "DOB = " + splitDob.length);
                // A dob that does not split into three parts starts no SessionCreate, and the walk
                // moves straight on to the next child.
                if (splitDob.length == 3) {
                    Log.d(TAG, "SESSION ALLOW = ");
                    // The password is the dob reordered from dd-MM-yyyy to yyyyMMdd. For example,
                    // "05-03-2020" gives "20200305", and the username is the child id with "DMR"
                    // changed to "MR".
                    new SessionCreate(mrId, "" + splitDob[2] + splitDob[1] + splitDob[0], position, jsonArray).execute();

                } else {
                    // This calls itself recursively, so a run of children without a usable dob is
                    // passed over within a single call.
                    nextPosition(position + 1, jsonArray);
                }


            }
            Log.d(TAG, childMove + "Position = " + position + ", child length = " + jsonArray.length());
            // This holds once the walk has moved past the last child after reaching every child.
            // It then swaps the session walk for a second server fetch that runs the wallet chain.
            if (position >= jsonArray.length() && childMove == jsonArray.length()) {
                // For example, with 2 children: nextPosition(2) finds childMove at 2, raises it to
                // 3 and starts the second fetch. A later call cannot match the check again,
                // because childMove is now past the child count.
                childMove = childMove + 1;
                times = new ArrayList<>();
                times.clear();
                new PatientList(p_OOID, false).execute();
            }
        } catch (JSONException jsone) {
            Log.e(TAG, jsone.getMessage() + "");
        }
    }

    /**
     * Sends the preferred doctor for every child in Constant.patientList, one request at a time,
     * starting with selectedDoctor for child 0. After the last child it rebuilds the cards with
     * addChildsAdapter. An empty list starts nothing.
     */
    private void setPreferDoctor() {
        setMultiPatientPreferedListStatusListener = new SetDoctorPreferedList.SetMultiPatientPreferedListStatusListener<String>() {
            @Override
            public void onSetMultiPatientPreferedListStatusListener(String result, int statuscode, int listCount, boolean booAllow, String doctorEmail) {

                Log.d(TAG, "SetDoctorPreferedListStatusListener Result = " + result + ", " + statuscode);
                // A non-200 status or an "error" reply stops the chain at that child, and the
                // later children are not sent.
                if (statuscode == 200) {
                    if (result.contains("error")) {
                        Constant.setTextToast(getResources().getString(R.string.tryagain), AddNewChildActivity.this);
                    } else {
                        // For example, with 2 children: the reply for child 0 moves listCount to 1
                        // and starts child 1, then the reply for child 1 moves it to 2, which
                        // equals the size, so the cards are rebuilt.
                        listCount = listCount + 1;
                        if (listCount < Constant.patientList.size()) {
                            String accessToken = Constant.patientList.get(listCount).get("token");
                            String accessSecret = Constant.patientList.get(listCount).get("token_secret");
                            String accountId = Constant.patientList.get(listCount).get("account_id");
                            // Each later request uses the doctorEmail returned in the previous
                            // callback rather than selectedDoctor.
                            new SetDoctorPreferedList(false, context, "Child", accessToken, accessSecret, accountId, doctorEmail, progressDialog, null, setMultiPatientPreferedListStatusListener, listCount).execute();
                        }
                        if (listCount == Constant.patientList.size()) {
                            // finish and update data
                            addChildsAdapter();
                        }
                    }
                }
            }
        };

        if (Constant.patientList.size() > 0) {
            String accessToken = Constant.patientList.get(0).get("token");
            String accessSecret = Constant.patientList.get(0).get("token_secret");
            String accountId = Constant.patientList.get(0).get("account_id");
            new SetDoctorPreferedList(false, context, "Child", accessToken, accessSecret, accountId, selectedDoctor, progressDialog, null, setMultiPatientPreferedListStatusListener, 0).execute();
        }
    }

    /**
     * Rebuilds the cards from Constant.patientList with the add card last. If that list is empty,
     * it shows the selected child from preferences followed by the add card.
     */
    private void addChildsAdapter() {
        ArrayList<Babies> babyList = new ArrayList<>();

        babyList.clear();

        if (Constant.patientList.size() > 0) {
            for (int k = 0; k < Constant.patientList.size(); k++) {

                String dob = Constant.patientList.get(k).get("dob");
                // Ids are shown with the "DMR" prefix changed to "MR", as in getData.
                String mrid = Constant.patientList.get(k).get("mrid").replace("DMR", "MR");
                String name = Constant.patientList.get(k).get("name");

                String gender = Constant.patientList.get(k).get("gender");
                String p_OOID = Constant.patientList.get(k).get("p_OOID");
                String cover = Constant.patientList.get(k).get("cover");
                String path = Constant.patientList.get(k).get("path");
                String token = Constant.patientList.get(k).get("token");
                String tokenSecret = Constant.patientList.get(k).get("token_secret");
                String accountId = Constant.patientList.get(k).get("account_id");
                String doctorEmail = Constant.patientList.get(k).get("doctor_email");
                String refill_string = Constant.patientList.get(k).get("refill_string");
                String record_id = Constant.patientList.get(k).get("record_id");
                String amount = Constant.patientList.get(k).get("amount");
                String flashingStar = Constant.patientList.get(k).get("flashing_star");
                String docname = Constant.patientList.get(k).get("docname");
                String utellnumber = Constant.patientList.get(k).get("utellnumber");
                String timeStamp = Constant.patientList.get(k).get("timestamp");
                String subscription = Constant.patientList.get(k).get("subscription");
                String update_status = Constant.patientList.get(k).get("update_status");
                String percentage = Constant.patientList.get(k).get("profile_percent");
                babyList.add(new Babies(name, gender, dob, mrid, path, cover, token, tokenSecret, p_OOID, accountId, doctorEmail, refill_string, record_id, amount, flashingStar, false, docname, utellnumber, timeStamp, subscription, update_status, percentage));

                if (Constant.patientList.size() - 1 == k) {
                    babyList.add(new Babies("", "", "", "abc", "", "", "", "", "" + p_OOID, "", "", "", "", "", "", true, "", "", "", "2", "0", "0"));
                    Log.d(TAG, ";S");
                }
            }

            Constant.progressDialogDismiss(progressDialog, context);

        } else {
            // The fallback list always has two cards: index 0 is built from the activity's fields
            // read in onCreate, and index 1 is the add card.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    Babies babies = new Babies();
                    babies.setDob(dob);
                    babies.setName(name);
                    babies.setMrid(mrId);

                    // The gender word from preferences becomes the code the adapter reads: "male"
                    // becomes "0" and "female" becomes "1".
                    if (gender.length() > 0) {
                        if (gender.toString().toLowerCase().contentEquals("male")) {
                            babies.setGender("0");
                        } else if (gender.toString().toLowerCase().contentEquals("female")) {
                            babies.setGender("1");
                        }
                    }

                    babies.setProfile("");
                    babies.setCover("");
                    babies.setTokenSecret("");
                    babies.setToken("");
                    babies.setAccountId("" + accountId);
                    babies.setp_OOID("" + p_OOID);
                    babies.setDoctorEmail("" + doctorEmail);
                    babies.setRecord_id(recordId);
                    babies.setFlashing_star(flashingStar);
                    babies.setRefill_string(refillStng);
                    babies.setAmount(tAmount);
                    babies.setTimeStamp(timestamp);
                    babies.setDocname(doctorName);
                    babies.setUtelnumber(tel_number);
                    babies.setSubscription(subscription);
                    babies.setUpdateStatus("1");
                    babies.setPercentage(babyprofile_percent);
                    babyList.add(babies);
                }

                if (i == 1) {
                    Babies babies = new Babies();
                    babies.setDob("");
                    babies.setName("");
                    babies.setMrid("abc");
                    babies.setGender("");
                    babies.setProfile("");
                    babies.setCover("");
                    babies.setTokenSecret("");
                    babies.setToken("");
                    babies.setAccountId("");
                    babies.setp_OOID("" + p_OOID);
                    babies.setDoctorEmail("");
                    babies.setRecord_id("");
                    babies.setFlashing_star("");
                    babies.setRefill_string("");
                    babies.setAmount("");
                    babies.setDoctorEmail("");
                    babies.setDocname("");
                    babies.setTimeStamp("");
                    babies.setAddPatient(true);
                    babies.setSubscription("2");
                    babies.setUpdateStatus("0");
                    babies.setPercentage("0");
                    babyList.add(babies);
                }
            }
        }

        // The new adapter replaces the previous one; the dialog is dismissed once the list is
        // shown.
        patient_adapter = new ListPatient(context, babyList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        rv_patient.setLayoutManager(mLayoutManager);
        rv_patient.setItemAnimator(new DefaultItemAnimator());
        rv_patient.setAdapter(patient_adapter);
        patient_adapter.notifyDataSetChanged();
        Constant.progressDialogDismiss(progressDialog, context);


    }


    /**
     * Registers one server child again in mode 2, using the fresh token pair from its session and
     * the subscription status from SubscriptionPlanCheck, and then moves the session walk on.
     */
    public class singlepatientRegs extends AsyncTask<String, String, String> {
        String pid = null;
        String firstname = null;
        String childdob = null;
        String gendertype = null;
        String childamount = null;
        String flashing = null;
        String dmrId = null;
        String docname = null;
        String childmobile = null;
        String path = null;
        String cover = null;
        String childaccountid = null;
        String childrecordid = null;
        String percentage = null;
        String docEmail = null;
        String childsubscription = null;
        String updateStatus = null;
        String token = null;
        String token_secret = null;
        int position = 0;
        int statuscode = 0;
        JSONArray jsonArray = null;

        /**
         * Reads the child's fields from jsonArray at position. A JSON error leaves the remaining
         * fields null, and they are then sent as "null" in the query.
         */
        public singlepatientRegs(int position, JSONArray jsonArray, String token, String token_secret, String childsubscription) {
            super();
            try {
                this.position = position;
                this.token = token;
                this.token_secret = token_secret;
                this.jsonArray = jsonArray;
                JSONObject c = jsonArray.getJSONObject(position);
                firstname = c.getString("child_name");
                dmrId = c.getString("child_id");
                pid = c.getString("parent_id");
                // Profile and cover values are passed through Constant.getPath and
                // Constant.getCover before they are sent.
                path = Constant.getPath(c.getString("profile_url"));
                cover = Constant.getCover(c.getString("cover_url"));
                childaccountid = c.getString("accountid");
                childdob = c.getString("dob");
                gendertype = c.getString("gender");
                docEmail = c.getString("doctor_email");
                flashing = c.getString("flashing_star");
                childrecordid = c.getString("record_id");
                childamount = c.getString("amount");
                docname = c.getString("drname");
                childmobile = c.getString("mobile");
                this.childsubscription = childsubscription;
                updateStatus = c.getString("update_status");
                percentage = c.getString("profile_percent");
            } catch (JSONException jsone) {
                Log.d(TAG, jsone.getMessage() + "");
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Values are joined into the query unencoded, and only spaces become %20.
                // profile_percent must be a whole number, for example "40" is sent as 40; anything
                // else is handled by the NumberFormatException branch below.
                String address = (Constant.FWAddress + "mhchild.php?mode=2&pid=" + pid + "&cid=" + dmrId + "&cname=" + firstname + "&atoken=" + token + "&asecret=" + token_secret + "&dob=" + childdob + "&aid=" + childaccountid + "&profile=" + path + "&cover=" + cover + "&gender=" + gendertype + "&demail=" + docEmail + "&rstring=false&amount=" + childamount + "&fstar=" + flashing + "&rid=" + childrecordid + "&mobile=" + childmobile + "&drname=" + docname.replace(" ", "%20") + "&subscription=" + childsubscription + "&profile_percent=" + Integer.parseInt(percentage)).replace(" ", "%20");
                Log.d(TAG, "NewChild Single Patient API = " + Constant.FWAddress + "mhchild.php");

                HttpPost httpPost = new HttpPost(address);
                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                statuscode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "NewChild Single Patient Status Code =  " + statuscode);

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

                StringBuilder builder = new StringBuilder();

                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (ClientProtocolException e) {
                Log.e(TAG, e.getMessage() + "");
            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
            } catch (NumberFormatException e) {
                // A percentage that is not a whole number skips this child's update, and the walk
                // goes on to the next child.
                Log.e(TAG, e.getMessage() + "");
                return "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A received body, or a skipped update, advances the walk. A network failure leaves
            // the remaining children unprocessed.
            if (result != null) {
                Log.i(TAG, "NewChild Single Patient Output =  " + result);
                nextPosition(position + 1, jsonArray);
            }
        }
    }

}
