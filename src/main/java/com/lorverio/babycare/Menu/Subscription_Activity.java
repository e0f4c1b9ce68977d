/*
 * Shows the subscription plans for the signed-in account, lets the user buy one from the wallet,
 * and then sends them on according to the "type" extra the screen was started with. onCreate reads
 * the credentials from the "datefun" preferences and, when online, runs SubscriptionList. That
 * task's listener fills the adapter and then runs Subscription, whose listener stores the
 * "subscription" flag ("0" active, "1" none), copies it into baby_profile and switches the views.
 * Tapping a plan stores it in the album fields and runs Accounts, whose listener opens either a
 * confirmation dialog or a wallet popup; confirming, or coming back with request code 201, runs
 * WalletPayment with that same subscription listener. A network receiver is registered in onStart
 * and removed in onStop, and it recreates the activity when connectivity comes back.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.AdapterLogger.subscriptionLogger;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Async.Payment.Accounts;
import com.lorverio.babycare.Async.Payment.WalletPayment;
import com.lorverio.babycare.Async.Subscription.Subscription;
import com.lorverio.babycare.Async.Subscription.SubscriptionAsyncTaskListener;
import com.lorverio.babycare.Async.Subscription.SubscriptionList;
import com.lorverio.babycare.Async.Subscription.SubscriptionListAsyncTaskListener;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.MasterProfile.Master_ProfileActivity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.ExpandableTextView;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.mhdb.DBManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network callback so that the NetworkChangeReceiver built in onCreate can report
 * connectivity changes to onNetworkChangeSubscription.
 */
public class Subscription_Activity extends Activity implements NetworkChangeReceiver.NetworkChangeSubcription {
    Context context;
    Activity activity;
    Button btn_appointment, btn_goto;
    RelativeLayout rl_plan,rl_plandetail,rl_planlist,ll_buttons;
    TextView tv_message,tv_planname,tv_planday,tv_plandate;
    ExpandableTextView tv_planmessage;
    RecyclerView recyclerView;
    /**
     * The list the current adapter holds. The plan-list listener replaces the list and the adapter
     * together, so both always refer to the same object.
     */
    ArrayList<subscriptionLogger> aptList;
    SubscriptiontListAdapter adapter;
    /**
     * Raw plan rows from SubscriptionList, keyed by name, amount, id, product_code,
     * duration_in_days and is_active. Each row becomes one subscriptionLogger in aptList.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    ProgressDialog progressDialog;


    // Bitmap
    Bitmap bitmapBaby;
    /**
     * Both bitmaps are passed to Constant.showPath and Constant.showDoctor, and onDestroy recycles
     * them when they are not null.
     */
    Bitmap bitmapDoctor;
    /**
     * Each of these is filled in onCreate by prefixing a stored preference with an empty string. A
     * missing key therefore becomes the text "null", not a Java null. tAmount is read again before
     * every balance check because the wallet can change while this screen is open.
     */
    String token = null,
            tokenSecret = null,
            accountId = null,
            doctorEmail = null,
            sha = null,
            mrNumber = null,
            p_OOID = null,
            doctorId = null,
            tAmount = null,
            timestamp = null,
            path = null,
            docpath = null,
            username = null,
            tel_number = null,
            doctorName = null;

    DBManager dbManager;
    String TAG = "Result";
    /**
     * The "type" extra; it stays empty when absent so every contentEquals call has a string to
     * work on. The values compared are appointment, menu, addpatient, master, profile, cover, file
     * and attach.
     */
    String type = "";
    /**
     * The plan the user last tapped in the list. These fields carry it across the asynchronous
     * Accounts call and a wallet top-up round trip, up to WalletPayment.
     */
    String albumAmount = null,
            albumProductId = null,
            albumPrductCode = null,
            albumName = null,
            albumDays = null;
    ViewFlipper viewFlipper;
    NetworkChangeReceiver networkChangeReceiver;
    ConnectionDetector cd = null;
    /**
     * Being static, it holds the listener of the most recently created instance. It is assigned in
     * onCreate and handed to Accounts from the adapter's button.
     */
    public static Accounts.EnableSubscriptionListener<String> subscribeListener;
    /**
     * Passed to both Subscription and WalletPayment, so the screen refreshes the same way after a
     * purchase as it does at load.
     */
    SubscriptionAsyncTaskListener<String> subcriptionListener;
    SubscriptionListAsyncTaskListener<String> listener;

    /**
     * Releases the baby and doctor bitmaps when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Recycling frees the pixel memory, and nulling the fields stops a later pass from
        // recycling the same bitmap twice.
        super.onDestroy();

        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }
        if (bitmapDoctor != null) {
            bitmapDoctor.recycle();
            bitmapDoctor = null;
        }
    }

    /**
     * Reads the stored account values, sets up the views and listeners
     * and loads the subscription plans.
     *
     * @param savedInstanceState the saved instance state
     * @see #onActivityResult(int,int,Intent)
     * @see #onStart()
     * @see #onDestroy()
     * @see #onStop()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        context = this;
        activity = this;

        cd = new ConnectionDetector(this);
        networkChangeReceiver = new NetworkChangeReceiver(this);
        // type keeps its empty default when the extra is missing, so none of the later branches
        // match.
        if(getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }

        Log.d(TAG, "DB Open");
        dbManager = new DBManager(getApplicationContext());
        // The opened manager is used by the subscription listener to update baby_profile, and it
        // is also passed to Accounts and WalletPayment.
        dbManager.open();

        // Constant.datee is the shared preferences object; the subscription listener later writes
        // through Constant.datecom, the editor taken from it.
        Constant.datee = getSharedPreferences("datefun", 0);

        //Get Authentication Values

        token = "" + Constant.datee.getString("token", null);
        tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        tAmount = "" + Constant.datee.getString("amount", null);
        mrNumber = "" + Constant.datee.getString("mr_number", null);
        timestamp = "" + Constant.datee.getString("timestamp", null);
        path = "" + Constant.datee.getString("path", null);
        docpath = "" + Constant.datee.getString("docpath", null);
        doctorId = "" + Constant.datee.getString("doctor_id", null);
        username = "" + Constant.datee.getString("fullname", null);
        tel_number = "" + Constant.datee.getString("tel_number", null);
        doctorName = "" + Constant.datee.getString("dname", null);
        p_OOID = "" + Constant.datee.getString("p_OOID", null);
        // The hash input is mrNumber followed directly by timestamp. For example, "M1" and "99"
        // hash the text "M199". The result is sent with every WalletPayment.
        String input = mrNumber + timestamp;
        try {
            sha = Constant.SHA1(input);
            Log.d(TAG, "Sha = " + sha);
            // URL-decoding turns, say, "a%40b" into "a@b". It sits after the SHA1 call in the same
            // try, so a NoSuchAlgorithmException skips it and leaves accountId still encoded.
            accountId = URLDecoder.decode(accountId, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "" + e.getMessage());
        }

        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        viewFlipper = findViewById(R.id.subscription_viewflipper);
        recyclerView = findViewById(R.id.susbscription_rv);
        tv_message = findViewById(R.id.subscription_tvmessage);

        tv_planname = findViewById(R.id.subscribe_tvname);
        tv_planday = findViewById(R.id.subscribe_tvday);
        tv_plandate = findViewById(R.id.subscribe_tvdate);
        tv_planmessage = findViewById(R.id.subscribe_tvmessage);
        btn_appointment = findViewById(R.id.subscribe_btnapt);
        btn_goto = findViewById(R.id.subscribe_btngoto);
        rl_plan = findViewById(R.id.subcription_rlcurrentplan);
        rl_plandetail = findViewById(R.id.subscribe_rlplandetails);
        rl_planlist = findViewById(R.id.subscribe_rlplanlist);
        ll_buttons = findViewById(R.id.subscribe_llbtns);

        Log.d(TAG,"type = "+type);
        // Both "appointment" and "menu" hide the plan list, the button row, the single button and
        // the current-plan card until the subscription listener decides what to show. Other types
        // keep the layout defaults until then.
        if(type.contentEquals("appointment")){
            rl_planlist.setVisibility(View.GONE);
            ll_buttons.setVisibility(View.GONE);
            btn_appointment.setVisibility(View.GONE);
            rl_plan.setVisibility(View.GONE);
        }else if(type.contentEquals("menu")){
            rl_planlist.setVisibility(View.GONE);
            btn_appointment.setVisibility(View.GONE);
            ll_buttons.setVisibility(View.GONE);
            rl_plan.setVisibility(View.GONE);
        }

        //recycler view

        aptList = new ArrayList<>();
        // The adapter starts empty and is replaced once the plan list arrives.
        adapter = new SubscriptiontListAdapter(activity, aptList);

        // A span count of 1 lays the plans out as a single column.
        GridLayoutManager gridManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(gridManager);
        getResources();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        //onclick
        ImageView imgBack = findViewById(R.id.subscription_btnback);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both buttons go through gotoActivity; the only difference between them is the label the
        // subscription listener gives each one.
        btn_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity();
            }
        });

        btn_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               gotoActivity();
            }
        });


        CircleImageView civChild = findViewById(R.id.susbscription_civchild);
        civChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Subscription_Activity.this, User_ProfileActivity.class);
                intent.putExtra("type", "activity");
                startActivity(intent);
            }
        });

        // Display the Doctor and Baby Photo
        CircleImageView civ = findViewById(R.id.susbscription_civchild);
        // civ is the same view as civChild, looked up again by the same id.
        Constant.showPath(path, context, civ, bitmapBaby);
        Constant.showDoctor(docpath, context, (CircleImageView) findViewById(R.id.susbscription_civdoc), bitmapDoctor);

        CircleImageView civDoc = findViewById(R.id.susbscription_civdoc);
        civDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Subscription_Activity.this, Doctor_ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Reads the wallet amount again, then compares it with the last tapped plan's albumAmount.
        // If the balance is enough, the confirmation dialog opens with the album fields. Otherwise
        // the wallet popup opens with the plan amount.
        subscribeListener = new Accounts.EnableSubscriptionListener<String>() {
            @Override
            public void onEnableSubscriptionListener(String result) {
                tAmount = "" + Constant.datee.getString("amount", null);
                if(Constant.greaterBalanceValidation(tAmount, albumAmount)){
                    showDialog(albumName,albumAmount,albumProductId,albumPrductCode,albumDays);
                }
                else{
                    // Show some popup to user to Add Money
                    Constant.showPopup(activity,getResources().getString(R.string.wallet_message), "wallet",albumAmount);
                }

            }
        };


        subcriptionListener = new SubscriptionAsyncTaskListener<String>() {
            @Override
            public void onSubscriptionCompleteListener(String result, int status, String error) {
                try{
                    if (Constant.datee != null) {
                        // commit writes synchronously, so the read of "subscription" further down
                        // already sees the flag stored here.
                        Constant.datecom = Constant.datee.edit();
                        JSONObject RootObject = new JSONObject(result);
                        // Only an is_subscribed that is present and not the text "null" changes
                        // the flag. "true" stores "0", meaning active, and "false" stores "1";
                        // gotoActivity and the visibility switch below read this same encoding.
                        if(RootObject.has("is_subscribed") && !(RootObject.getString("is_subscribed")).equalsIgnoreCase("null")){
                            HashMap<String, String> hashmap = new HashMap<>();
                            if(RootObject.getString("is_subscribed").equalsIgnoreCase("true")) {
                                Constant.datecom.putString("subscription", "0").commit();
                                hashmap.put("subscription", "0");
                                if(RootObject.has("result")){
                                    JSONObject jsonObject = RootObject.getJSONObject("result");
                                    if(jsonObject.has("product_code")){
                                        jsonObject.getString("product_code");
                                    }
                                }

                            }else if(RootObject.getString("is_subscribed").equalsIgnoreCase("false")) {
                                Constant.datecom.putString("subscription", "1").commit();
                                hashmap.put("subscription", "1");
                            }

                            // The flag is copied into the subscription column of baby_profile only
                            // when a row with this account_id exists; the update matches on
                            // account_id.
                            if(dbManager.isValuePresentInTable("baby_profile","account_id", accountId)){
                                Log.d("Result","Subscription updated for current patient.");
                                String cols[] = {"account_id"};
                                String vals[] = {accountId};
                                dbManager.updateTable("baby_profile",hashmap,cols,null,vals);
                            }
                        }

                        // end_date and duration_in_days are required here. If either is missing, a
                        // JSONException jumps to the catch and skips all the view switching below,
                        // but the progress dialog is still dismissed.
                        if(RootObject.has("result")) {
                            JSONObject jsonObject = RootObject.getJSONObject("result");
                            String end_date = jsonObject.getString("end_date");
                            String days = jsonObject.getString("duration_in_days");
                            String name = "";
                            if(jsonObject.has("name")) {
                                name = jsonObject.getString("name");
                            }

                            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                            // The appended Z satisfies the literal 'Z' in the pattern, and the GMT
                            // zone makes the parse treat the time as UTC.
                            end_date = end_date+"Z";

                            sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                            //2015-12-03T16:20:02Z
                            Date parsed = sourceFormat.parse(end_date);
                            // The output formatter uses the device's default time zone. For
                            // example, "2015-12-03T23:30:00" in GMT is displayed as "04 Dec 2015"
                            // on a device at +05:30.
                            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");
                            String expiredate = output.format(parsed);
                            Log.d(TAG, expiredate + " - SLOT OUTPUT");
                            Constant.datecom.putString("expire_subdate", expiredate).commit();

                            tv_plandate.setText(expiredate);
                            tv_planday.setText(days+" Days");
                            tv_planname.setText(name);
                            Log.d(TAG, name + " - product name");
                            Log.d(TAG, days + " - product days");
                            Log.d(TAG, expiredate + " - date");
                        }
                    }

                    // The flag is read back from preferences rather than from the response. When
                    // is_subscribed was absent, the screen follows whatever flag was stored
                    // earlier.
                    String subscription = Constant.datee.getString("subscription", null);
                    if(subscription.contentEquals("0")){
                        // Have Active plan
                        rl_plan.setVisibility(View.VISIBLE);
                        tv_planname.setVisibility(View.VISIBLE);
                        tv_plandate.setVisibility(View.VISIBLE);
                        tv_planday.setVisibility(View.VISIBLE);

                        // With an active plan, "menu" shows no button. Every other type shows the
                        // single button, labelled after the action the user came for, and
                        // gotoActivity continues that action.
                        if(type.contentEquals("menu")){
                            btn_appointment.setVisibility(View.GONE);
                            ll_buttons.setVisibility(View.GONE);
                        }else {
                            btn_appointment.setVisibility(View.VISIBLE);
                            ll_buttons.setVisibility(View.GONE);

                            if(type.contentEquals("appointment")){
                                btn_appointment.setText(getResources().getString(R.string.subscribe_apt));
                            }else if(type.contentEquals("addpatient") || type.contentEquals("master")){
                                btn_appointment.setText(getResources().getString(R.string.subscribe_addbaby));
                            }else if(type.contentEquals("profile")){
                                btn_appointment.setText(getResources().getString(R.string.subscribe_profile));
                            }else if(type.contentEquals("cover")){
                                btn_appointment.setText(getResources().getString(R.string.subscribe_cover));
                            }else if(type.contentEquals("file")){
                                btn_appointment.setText(getResources().getString(R.string.subscribe_file));
                            }else if(type.contentEquals("attach")){
                                btn_appointment.setText(getResources().getString(R.string.subscribe_photo));
                            }
                        }

                        tv_planmessage.setVisibility(View.GONE);
                        rl_planlist.setVisibility(View.GONE);

                    }
                    else if(subscription.contentEquals("1")){
                        // No Active Plan
                        rl_planlist.setVisibility(View.VISIBLE);
                        rl_plan.setVisibility(View.GONE);
                        btn_appointment.setVisibility(View.GONE);

                        if(type.contentEquals("menu")){
                            ll_buttons.setVisibility(View.GONE);
                            tv_planmessage.setVisibility(View.GONE);
                        }else {
                            ll_buttons.setVisibility(View.VISIBLE);
                            tv_planmessage.setVisibility(View.VISIBLE);

                            if(type.contentEquals("appointment")){
                                tv_planmessage.setText(getResources().getString(R.string.taking_subscription));
                            }else if(type.contentEquals("addpatient") || type.contentEquals("master")){
                                tv_planmessage.setText(getResources().getString(R.string.adding_multiple));
                            }else if(type.contentEquals("profile")){
                                tv_planmessage.setText(getResources().getString(R.string.adding_profile));
                            }else if(type.contentEquals("cover")){
                                tv_planmessage.setText(getResources().getString(R.string.adding_banner));
                            }else if(type.contentEquals("file")){
                                tv_planmessage.setText(getResources().getString(R.string.adding_file));
                            }else if(type.contentEquals("attach")){
                                tv_planmessage.setText(getResources().getString(R.string.adding_photo));
                            }

                            //button
                            if(type.contentEquals("appointment")){
                                btn_goto.setText(getResources().getString(R.string.subscribe_apt));
                            }else{
                                btn_goto.setText(getResources().getString(R.string.subcribe_back));
                            }
                        }
                    }

                }catch (JSONException e){
                    Log.e(TAG, "" + e.getMessage());
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                } catch (java.text.ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                }

                // This runs after any of the catches too, so the progress dialog closes both on
                // success and on a caught parse error.
                Constant.progressDialogDismiss(progressDialog, activity);
            }
        };

        listener = new SubscriptionListAsyncTaskListener<String>() {
            @Override
            public void onSubscriptionListCompleteListener(String result, ArrayList<HashMap<String, String>> prodcutionlist) {

                // prodcutionlist is dereferenced directly here; an empty list takes the else
                // branch below.
                Log.d(TAG, "prodcutionlist = " + prodcutionlist.size());
                Log.d(TAG, "result = " + result);
                if (prodcutionlist.size() != 0) {
                    productList = prodcutionlist;

                    // The list and adapter are created before the loop. Because the adapter keeps
                    // a reference to the list, the entries added afterwards appear once it is set
                    // on the view and notified.
                    aptList = new ArrayList<>();
                    adapter = new SubscriptiontListAdapter(activity, aptList);
                    // looping through the product list
                    for (int i = 0; i < productList.size(); i++) {
                        // Each row is mapped key by key; a key absent from the row yields null for
                        // that logger field, because HashMap.get returns null.
                        subscriptionLogger subcrib = new subscriptionLogger(productList.get(i).get("name"),productList.get(i).get("amount"), productList.get(i).get("id"),productList.get(i).get("product_code"),productList.get(i).get("duration_in_days"),productList.get(i).get("is_active"));
                        aptList.add(subcrib);
                    }
                    recyclerView.setAdapter(adapter);
                    //notify adapter about data changes
                    adapter.notifyDataSetChanged();

                    // Subscription runs only after the plans have arrived, so the plan list is
                    // already drawn when the current status decides what is visible. The progress
                    // dialog stays open until that listener dismisses it.
                    if(token!= null && tokenSecret!= null && accountId!= null && progressDialog!= null) {
                        if(progressDialog != null && subcriptionListener != null) {
                            new Subscription(context, token, tokenSecret, accountId, progressDialog, subcriptionListener).execute();
                        }
                        else
                            Constant.progressDialogDismiss(progressDialog, activity);
                    }else
                        Constant.progressDialogDismiss(progressDialog, activity);


                    Log.d(TAG, "recycler view = " + aptList.size());
                }else {
                    // With no plans at all, "appointment" callers go straight on to booking
                    // through gotoActivity. Everyone else sees the no-subscription message.
                    if(type.contentEquals("appointment")){
                        gotoActivity();
                    }else {
                        tv_message.setText(getResources().getString(R.string.nosubscription));
                        tv_message.setVisibility(View.VISIBLE);
                        rl_plan.setVisibility(View.GONE);
                        rl_plandetail.setVisibility(View.GONE);
                        Constant.progressDialogDismiss(progressDialog, activity);
                    }
                }

            }
        };

        // When offline at creation, no task runs and only the message shows; the network receiver
        // recreates the screen once the connection returns.
        if (!Constant.isConnnectInternet(context)) {
            tv_message.setText(getResources().getString(R.string.nointernet));
            tv_message.setVisibility(View.VISIBLE);
            rl_plan.setVisibility(View.GONE);
            rl_plandetail.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.GONE);
            rl_plan.setVisibility(View.GONE);
            rl_plandetail.setVisibility(View.VISIBLE);
            if(token!= null && tokenSecret!= null && accountId!= null && progressDialog!= null)
                new SubscriptionList(context,token,tokenSecret,accountId,progressDialog,listener).execute();
        }

    }

    /**
     * Continues the caller's flow according to type and the stored flag. For example, "profile"
     * with flag "0" sets RESULT_OK and finishes. With flag "1" it finishes without setting a
     * result, so the caller receives RESULT_CANCELED.
     */
    private void gotoActivity() {

        String subscription = Constant.datee.getString("subscription", null);
        // "appointment" opens Direct_Appoint with empty extras whatever the flag says.
        if(type.contentEquals("appointment")){
            Intent intent = new Intent(Subscription_Activity.this,Direct_Appoint.class);
            intent.putExtra("type","");
            intent.putExtra("act","");
            startActivity(intent);
            finish();
        }else if(type.contentEquals("addpatient")){

            if(subscription.contentEquals("0")){ //0 subscription Done
                if(p_OOID!= null){
                    // A p_OOID that is empty, or that contains "null" in any letter case, counts
                    // as no parent id and opens Master_ProfileActivity. That includes the "null"
                    // produced when the preference was never stored. Any other value opens
                    // LoginActivity in "multiple" mode with request code 3223.
                    if(p_OOID.trim().length() == 0 || p_OOID.trim().toLowerCase().contentEquals("null") || p_OOID.toLowerCase().contains("null")){
                        Intent intent = new Intent(activity, Master_ProfileActivity.class); // MasterActivity
                        activity.startActivity(intent);
                    }else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("type", "multiple");
                        intent.putExtra("id", p_OOID);
                        intent.putExtra("auto", false);
                        activity.startActivityForResult(intent, 3223);
                    }
                }else {
                    Intent intent = new Intent(activity, Master_ProfileActivity.class); // MasterActivity
                    activity.startActivity(intent);
                }

                // The screen finishes right after starting either screen, so it does not stay in
                // the back stack.
                finish();

            }else{
                finish();
            }
        }else{
            if(subscription.contentEquals("0")){ //0 subscription Done
                setResult(RESULT_OK);
                finish();
            }else{
                finish();
            }
        }
    }

    /**
     * Builds a confirmation for the plan passed in; subscribeListener supplies the album fields as
     * its arguments.
     */
    private void showDialog(String subName,String amount,String proId,String proCode,String days) {
        // Checking isFinishing avoids attaching a dialog window to an activity that is closing.
        if (context != null && !((Activity) context).isFinishing()) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is not cancelable, back and outside taps do nothing. Only No, the
            // close button or Yes dismisses it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.popup_dialog);
            TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
            content.setGravity(Gravity.CENTER);
            // For a plan named "Gold" costing "500", the text reads the selected string, then
            // "Gold plan,", a line break, the amount string with "Rs.500.", another line break,
            // and the confirm question.
            content.setText("     "+getResources().getString(R.string.susbcriptionselected) +" "+subName+" plan, \n"+getResources().getString(R.string.susbcriptionamount)+" Rs."+amount+". \n"+getResources().getString(R.string.susbcriptionconfirm));

            Button cancel = (Button) dialog.findViewById(R.id.pdialog_cancel);
            cancel.setText(getResources().getString(R.string.no));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button dialog_close = (Button) dialog.findViewById(R.id.dialog_close);
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            Button ok = (Button) dialog.findViewById(R.id.pdialog_ok);
            ok.setText(getResources().getString(R.string.yes));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The timestamp is in whole Unix seconds; for example, 1700000000123 ms
                    // becomes "1700000000".
                    String ts = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                    // A new bill number is generated on every tap of Yes.
                    String billNo = Constant.generateCode(16, 2);
                    Log.d(TAG, "doctorEmail - " + doctorEmail + ", mrNumber" + mrNumber + ", amount = " + amount + ", billno - " + billNo + ", duration days = " + days + ", ts - " + ts + ", sha = " + sha + ", productionId = " + proId + ", productCode = " + proCode + ", accountId = " + accountId + ", doctorId = " + doctorId);

                    // Payment starts only when every listed value is non-null; otherwise the
                    // dialog just closes and nothing is charged.
                    if (activity != null && token != null && tokenSecret != null && doctorEmail != null && mrNumber != null && amount != null && sha != null
                            && billNo != null && days != null && ts != null && proCode != null && proId!= null) {
                        if(progressDialog != null && subcriptionListener != null)
                            new WalletPayment(activity, dbManager, token, tokenSecret, doctorEmail, amount, sha, mrNumber, billNo, ts, proCode,accountId,proId,doctorId,days, progressDialog, subcriptionListener).execute();
                    }

                    dialog.dismiss();
                }
            });

            if (context != null && !((Activity) context).isFinishing())
                dialog.show();
        }
    }

    /**
     * After the wallet top-up returns successfully, pays for the selected plan
     * if the wallet balance is sufficient.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @see #onCreate(Bundle)
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 201 with RESULT_OK means the user came back from a top-up. The balance is
        // read again, and if Constant.checkBalanceValidation passes, the plan still held in the
        // album fields is paid for with a fresh timestamp and bill number.
        if (requestCode == 201 && resultCode == android.app.Activity.RESULT_OK) {
            if (Constant.datee != null) {
                tAmount = "" + Constant.datee.getString("amount", null);
                if (tAmount != null && Constant.checkBalanceValidation(tAmount,albumAmount)) {
                    String ts = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                    String billNo = Constant.generateCode(16, 2);
                    // Besides the payment values, this also requires the progress dialog, the
                    // listener and the album code and days to be present. If any is missing,
                    // nothing happens.
                    if (activity != null && token != null && tokenSecret != null && doctorEmail != null && mrNumber != null && albumAmount != null && sha != null
                            && billNo != null && ts != null && albumProductId!= null && progressDialog != null && subcriptionListener != null && albumPrductCode!=null && albumDays != null) {
                        new WalletPayment(activity, dbManager, token, tokenSecret, doctorEmail, albumAmount, sha, mrNumber, billNo, ts, albumPrductCode, accountId,albumProductId,doctorId, albumDays, progressDialog, subcriptionListener).execute();
                    }
                }
            }
        }
    }

    /**
     * Unregisters the network change receiver.
     *
     * @see #onStart()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with the registration in onStart. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay in matching
        // lifecycle methods.
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Registers the network change receiver for connectivity changes.
     *
     * @see #onStop()
     */
    @Override
    public void onStart() {
        super.onStart();

        // The filter subscribes to the platform's connectivity-change broadcast, which
        // NetworkChangeReceiver turns into onNetworkChangeSubscription calls.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * When connected, it shows flipper child 0 and recreates the activity, which reruns onCreate
     * and reloads the plans. When disconnected, it shows child 1 and wires the retry button, which
     * checks the ConnectionDetector again before recreating.
     */
    @Override
    public void onNetworkChangeSubscription(boolean isConnected) {
        Log.e(TAG, "E -Status: " + isConnected);

        if (isConnected) {
            viewFlipper.setDisplayedChild(0);
            recreate();
        } else {
            Button btn = findViewById(R.id.internet_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cd.isConnectingToInternet()) {
                        viewFlipper.setDisplayedChild(0);
                        recreate();
                    } else {
                        viewFlipper.setDisplayedChild(1);
                    }
                }
            });
            viewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * An inner, non-static class, so the click handler can write the activity's album fields and
     * tAmount and call its getResources.
     */
    public class SubscriptiontListAdapter extends RecyclerView.Adapter<SubscriptiontListAdapter.MyViewHolder> {

        Activity act;
        private List<subscriptionLogger> logList;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_id, tv_day, tv_pay;
            public Button btn_subcribenow;

            /**
             * Looks up the row's views once so that binding can reuse them for each plan.
             */
            public MyViewHolder(View view) {
                super(view);

                tv_id = view.findViewById(R.id.subscribe_tvid);
                tv_day = view.findViewById(R.id.subscribe_tvday);
                tv_pay = view.findViewById(R.id.subscribe_tvamount);
                btn_subcribenow = view.findViewById(R.id.subcribe_nowbtn);

                }
        }

        public SubscriptiontListAdapter(Activity act, List<subscriptionLogger> logList) {
            this.act = act;
            this.logList = logList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_subcriptionlist, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // A plan named "Gold" with days "30" and amount "500" shows "Gold", "30Days" with no
            // space, and the rs string followed by "500".
            final subscriptionLogger album = logList.get(position);
            holder.tv_id.setText("" + album.getName());
            holder.tv_day.setText(album.getDays() + "Days");
            holder.tv_pay.setText(getResources().getString(R.string.rs)+album.getAmount());

            holder.btn_subcribenow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped plan is stored in the album fields before Accounts runs, because
                    // subscribeListener and onActivityResult read the plan from those fields, not
                    // from the row.
                    if(Constant.datee != null) {
                        tAmount = "" + Constant.datee.getString("amount", null);
                        Log.d(TAG, "Wallet = " + tAmount);
                        Log.d(TAG, "Pay = " + album.getAmount());
                        albumName = album.getName();
                        albumPrductCode = album.getProductCode();
                        albumAmount = album.getAmount();
                        albumProductId = album.getProductId();
                        albumDays = album.getDays();
                        if(tAmount != null) {
                            // Accounts is run with subscribeListener, which decides between the
                            // confirmation dialog and the wallet popup once the task completes.
                            new Accounts(activity,context,progressDialog,mrNumber,username,doctorName,tel_number,doctorEmail,"",null,subscribeListener,dbManager,accountId).execute();
                        }
                        else{
                            // Show some popup to user to Add Money
                            Constant.showPopup(activity,getResources().getString(R.string.wallet_message), "wallet",album.getAmount());
                        }
                    }



                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list given to the constructor, which the plan-list
            // listener fills after building the adapter.
            return logList.size();
        }
    }
}
