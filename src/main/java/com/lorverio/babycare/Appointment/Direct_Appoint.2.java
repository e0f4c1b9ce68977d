package com.lorverio.babycare.Appointment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.AptLogger;
import com.lorverio.babycare.Async.Appoint.BookEmergencyVideoCall;
import com.lorverio.babycare.Async.Appoint.CallAvailablity;
import com.lorverio.babycare.Async.Call.VideoCallStatus;
import com.lorverio.babycare.Async.VideoCall.CreatingAsyncTaskListener;
import com.lorverio.babycare.Async.VideoCall.EnablePaymentVideoCall;
import com.lorverio.babycare.Async.whatsapp.GetWhatsapp;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;
import com.lorverio.babycare.videoroom.RoomActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appointment screen for the selected day and category. It also hosts the listeners for
 * availability, payment checks, video-room creation and WhatsApp status.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {

    static java.lang.String TAG = "Result";
    public static Context context;
    public static Activity activity;
    RecyclerView recyclerView;
    AptAdapter adapter;
    List<AptLogger> aptList;
    SwippeableRelativeLayout rl_layout;
    GestureDetector mGestureDetector;

    // help page flipper
    ViewFlipper vf;
    ImageView iv_help, iv_apttype;
    /**
     * Static and only overwritten when the launching intent carries "type" or "act". A value from
     * an earlier launch stays otherwise.
     */
    public static java.lang.String actTitle = "", typist = "";
    LinearLayout ll_today, ll_tomorrow, ll_viewschedule;
    ProgressDialog progressDialog;
    Spinner spinnerToday, spinnerTomorrow;

    /**
     * Static, so the filtered lists outlive this activity and are shared by every instance.
     */
    public static ArrayList<HashMap<java.lang.String, java.lang.String>> todayFilterArray = new ArrayList<>();
    public static ArrayList<HashMap<java.lang.String, java.lang.String>> tomorrowFilterArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();

    TextView spinnerTextView, a_one, a_two, a_three, a_four, a_five, a_six, e_one, e_two, e_three, e_four, e_five, e_six,
            em_one, em_two, em_three, em_four, em_five, em_six, m_one, m_two, m_three, m_four, m_five, m_six, tv_msg, tv_apttype, tv_today, tv_tomorrow, tv_todaymonth, tv_tomorrowmonth;

    java.lang.String[] todayLocStringArray = new java.lang.String[]{}, tomorrowLocStringArray = new java.lang.String[]{};
    boolean booCreate = false, booChoose = false;

    SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.US);

    java.lang.String currentDate = null, nextDate = null, currentHour = null;
    Date currentTime = null;
    ConnectionDetector cd = null;
    NetworkChangeReceiver networkChangeReceiver;

    /**
     * Stays -1 until getCalendarId sets it below.
     */
    private int CALENDAR_ID = -1;
    public static java.lang.String channelDoc, channelPat, channelName;
    java.lang.String videoRoomName = null, videoAccessToken = null, videoId = null;
    java.lang.String account_id = null, doctorEmail = null, username = null, devId = null, selectDay = "Today";
    java.lang.String tAmount = null, refillStng = null, mrId = null, vacyType = "all", sha = null, transId = null, timestamp = null, dph1 = null, dname = null, path = null, docpath = null, gender = null, age = null, doctor_id = null, tel_number = null;
    java.lang.String token_key = null, token_secret = null;
    boolean booWhatsapp = false, booVerified = false, booAllowOne = false;

    AppCompatDialog videoProgressConnecting, videoProgressDialog;
    private Dialog showDialog = null;
    Bitmap bitmapBaby, bitmapDoctor;

    /**
     * Static so these can be reached without an instance. Each onCreate replaces them with
     * listeners bound to the newest screen.
     */
    public static CallAvailablity.CallAptAvailablityListener<java.lang.String> callAptAvailablity;
    public static EnablePaymentVideoCall.EnablePaymentEmergencyAptCallListener<java.lang.String> enableVideoListener;
    public static CreatingAsyncTaskListener<java.lang.String> videoListener;
    BookEmergencyVideoCall.BookEmergencyVideoCallAptListener<java.lang.String> bookEmergencyVideoCallAptListener;
    EnablePaymentVideoCall.EnablePaymentAptCallListener<java.lang.String> enableAptListener;
    GetWhatsapp.GetWhatsappEnabledAptListener<java.lang.String> getWhatsappEnabledAptListener;
    VideoCallStatus.AppointmentEmergencyListener<java.lang.String> onAppointmentEmergencyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directappointment);
        cd = new ConnectionDetector(context);
        networkChangeReceiver = new NetworkChangeReceiver(this);
        // Without a stored accountId the login screen is started. finish() does not end this
        // method, so the setup below still runs on whatever the preferences hold.
        Constant.datee = getSharedPreferences("datefun", 0);
        if (Constant.datee == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("auto", false);
            intent.putExtra("type", "");
            startActivity(intent);
            finish();
        } else if (!Constant.datee.contains("accountId")) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("auto", false);
            intent.putExtra("type", "");
            startActivity(intent);
            finish();
        }

        context = this;
        activity = this;

        booCreate = true;
        booAllowOne = false;

        Constant.initializeSettings();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Constant.addScreenView(Direct_Appoint.this, mFirebaseAnalytics, "Appointment Screen");

        iv_help = (ImageView) findViewById(R.id.cnt_ivinfo);
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vf.setDisplayedChild(1);
                iv_help.setVisibility(View.INVISIBLE);
            }
        });

        BadgeUtils.clearBadge(this);

        progressDialog = Constant.initializeProgressbar(progressDialog, Direct_Appoint.context, context.getResources().getString(R.string.pleasewait));
        Constant.datecom = Constant.datee.edit();
        // The stored push count is reset together with the launcher badge.
        Constant.datecom.putString("pushcount", "0");
        Constant.datecom.commit();

        // Prefixing "" turns a missing preference into the literal text "null". That is why later
        // checks compare against "null" instead of testing for null.
        token_key = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        account_id = "" + Constant.datee.getString("accountId", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        username = "" + Constant.datee.getString("fullname", null);
        selectDay = "" + Constant.datee.getString("clickDay", null);
        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);
        mrId = "" + Constant.datee.getString("mr_number", null);
        tel_number = "" + Constant.datee.getString("tel_number", null);
        dname = "" + Constant.datee.getString("dname", null);
        dph1 = "" + Constant.datee.getString("dcontactno1", null);
        timestamp = "" + Constant.datee.getString("timestamp", null);
        path = "" + Constant.datee.getString("path", null);
        docpath = "" + Constant.datee.getString("docpath", null);
        gender = "" + Constant.datee.getString("gender", null);
        java.lang.String dob = "" + Constant.datee.getString("bday", null);
        doctor_id = "" + Constant.datee.getString("doctor_id", null);


        //Selection Type
        tv_apttype = (TextView) findViewById(R.id.apt_tvselect);
        iv_apttype = (ImageView) findViewById(R.id.apt_ivselect);
        tv_apttype.setText(R.string.selectcategory);
        iv_apttype.setBackgroundResource(R.drawable.noty);


        // "null" here is the stored-missing marker, not a date. A dob that fails the dd-MM-yyyy
        // parse leaves age unset.
        if (dob.equalsIgnoreCase("null")) {
            age = "-";
        } else {
            SimpleDateFormat originalDate1 = new SimpleDateFormat("dd-MM-yyyy");
            if (dob != null) {
                Date parsedDate;
                try {
                    parsedDate = originalDate1.parse(dob);
                    age = Constant.calculateAge(parsedDate);
                } catch (ParseException e) {
                    Log.e("dateConverionsEx", "" + e.getMessage());
                }
            }
        }

        // Emergency Video Call
        videoProgressConnecting = videoProgressDialogEnable(context, false);
        videoProgressDialog = videoProgressDialogEnable(context, true);

        // Video Call Details
        channelPat = "videocall_" + account_id;
        channelDoc = "videocall_" + doctorEmail.replace("@", "_").replace(".org", "_") + doctor_id;
        channelName = doctorEmail + "_" + doctor_id;

        Log.d(TAG, channelPat);
        Log.d(TAG, channelDoc);

        // Catches the "null" marker and any value containing it in either case.
        if (dph1.contains("null") || dph1.contains("Null")) {
            dph1 = "-";
        }

        Log.d(TAG, timestamp + " = timeStamp");

        // transId and its hash use the raw mrId and timestamp. Either may be the "null" marker. If
        // SHA1 fails, sha stays null.
        transId = mrId + timestamp;

        try {
            // sha algorithm
            sha = Constant.SHA1(transId);
            Log.d(TAG, "Sha = " + sha);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "" + e.getMessage());
        }

        //Decode Account_id
        try {
            account_id = URLDecoder.decode(account_id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "" + e.getMessage());
        }

        CircleImageView iv_user = (CircleImageView) findViewById(R.id.cnt_user);
        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Direct_Appoint.this, User_ProfileActivity.class);
                intent.putExtra("type", "activity");
                startActivity(intent);
            }
        });


        Constant.showPath(path, context, iv_user, bitmapBaby);
        Constant.showDoctor(docpath, context, (CircleImageView) findViewById(R.id.cnt_doc), bitmapDoctor);

        CircleImageView iv_doc = (CircleImageView) findViewById(R.id.cnt_doc);
        iv_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_doctor = new Intent(Direct_Appoint.this, Doctor_ProfileActivity.class);
                startActivity(intent_doctor);
            }
        });

        if (getIntent().hasExtra("type")) {
            actTitle = "" + getIntent().getStringExtra("type");
            Log.d(TAG, actTitle + " - GetIntent");
        }
        if (getIntent().hasExtra("act")) {
            typist = "" + getIntent().getStringExtra("act");
            Log.d(TAG, typist + " - GetIntent");
        }

        devId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Define the layout
        ll_viewschedule = (LinearLayout) findViewById(R.id.cnt_llfour);
        tv_msg = (TextView) findViewById(R.id.tv_aptview);
        tv_msg.setText(getResources().getString(R.string.plsselectcategory));
        tv_msg.setVisibility(View.VISIBLE);
        ll_viewschedule.setVisibility(View.GONE);

        vf = (ViewFlipper) findViewById(R.id.apt_vf);
        vf.setDisplayedChild(0);

        // Spans from the HTML string are kept and web links and phone numbers are linkified, so
        // they become tappable through LinkMovementMethod.
        Spanned htmlspan = Html.fromHtml(getString(R.string.helpappointment));
        TextView aptHelp = (TextView) findViewById(R.id.apt_tvhelp);
        aptHelp.setText(htmlspan);
        aptHelp.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks((Spannable) htmlspan, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);


        // Define the button set
        a_one = (TextView) findViewById(R.id.cnt_btnaone);
        a_two = (TextView) findViewById(R.id.cnt_btnatwo);
        a_three = (TextView) findViewById(R.id.cnt_btnathree);
        a_four = (TextView) findViewById(R.id.cnt_btnafour);
        a_five = (TextView) findViewById(R.id.cnt_btnafive);
        a_six = (TextView) findViewById(R.id.cnt_btnasix);

        m_one = (TextView) findViewById(R.id.cnt_btnmone);
        m_two = (TextView) findViewById(R.id.cnt_btnmtwo);
        m_three = (TextView) findViewById(R.id.cnt_btnmthree);
        m_four = (TextView) findViewById(R.id.cnt_btnmfour);
        m_five = (TextView) findViewById(R.id.cnt_btnmfive);
        m_six = (TextView) findViewById(R.id.cnt_btnmsix);

        e_one = (TextView) findViewById(R.id.cnt_btneone);
        e_two = (TextView) findViewById(R.id.cnt_btnetwo);
        e_three = (TextView) findViewById(R.id.cnt_btnethree);
        e_four = (TextView) findViewById(R.id.cnt_btnefour);
        e_five = (TextView) findViewById(R.id.cnt_btnefive);
        e_six = (TextView) findViewById(R.id.cnt_btnesix);

        em_one = (TextView) findViewById(R.id.cnt_btnemone);
        em_two = (TextView) findViewById(R.id.cnt_btnemtwo);
        em_three = (TextView) findViewById(R.id.cnt_btnemthree);
        em_four = (TextView) findViewById(R.id.cnt_btnemfour);
        em_five = (TextView) findViewById(R.id.cnt_btnemfive);
        em_six = (TextView) findViewById(R.id.cnt_btnemsix);


        // Layout to click for slot
        ll_today = (LinearLayout) findViewById(R.id.cnt_llone1);
        ll_tomorrow = (LinearLayout) findViewById(R.id.cnt_llone2);


        //Date Time
        tv_today = (TextView) findViewById(R.id.cnt_tvdateltwo);
        tv_tomorrow = (TextView) findViewById(R.id.cnt_tvdatertwo);
        tv_todaymonth = (TextView) findViewById(R.id.cnt_tvdatelthree);
        tv_tomorrowmonth = (TextView) findViewById(R.id.cnt_tvdaterthree);

        // Today is highlighted by default until a stored day says otherwise.
        tv_today.setBackgroundResource(R.drawable.textview_circle);
        tv_tomorrow.setBackgroundResource(android.R.color.transparent);

        // spinner Views
        spinnerToday = (Spinner) findViewById(R.id.cnt_spinnertoday);
        spinnerTomorrow = (Spinner) findViewById(R.id.cnt_spinnertomorrow);
        spinnerTextView = (TextView) findViewById(R.id.cnt_tvlocation);
        TextView nextAppointment = (TextView) findViewById(R.id.tv_aptreport);

        // The two accounts named here get the aptt label; every other doctor gets report.
        if (!doctorEmail.contentEquals("doctor1@clinic.example") && !doctorEmail.contentEquals("doctor2@clinic.example")) {
            nextAppointment.setText(getResources().getString(R.string.report));
        } else {
            nextAppointment.setText(getResources().getString(R.string.aptt));
        }

        // Copies the shared location lists into arrays. A length of 0 means no location spinner is
        // shown for that day.
        todayLocStringArray = new java.lang.String[Constant.todayLocArray.size()];
        todayLocStringArray = Constant.todayLocArray.toArray(todayLocStringArray);
        tomorrowLocStringArray = new java.lang.String[Constant.tomorrowLocArray.size()];
        tomorrowLocStringArray = Constant.tomorrowLocArray.toArray(tomorrowLocStringArray);

        Log.d(TAG, "TODAY" + todayLocStringArray.length);
        Log.d(TAG, "TOMORROW" + tomorrowLocStringArray.length);

        // This local shadows the field cd, and it is the instance the click listeners below
        // capture.
        ConnectionDetector cd = new ConnectionDetector(context);
        if (cd.isConnectingToInternet()) {
            // selectDay comes from "clickDay". Anything other than "Today" or "Tomorrow",
            // including the "null" marker, takes the last branch. That branch behaves like Today
            // and keeps the Today highlight set above.
            if (selectDay.contentEquals("Today")) {
                tv_today.setBackgroundResource(R.drawable.textview_circle);
                tv_tomorrow.setBackgroundResource(android.R.color.transparent);

                // With no locations the spinner is hidden and the whole day list is used as the
                // filter.
                if (todayLocStringArray.length > 0) {
                    spinnerTextView.setTextColor(getResources().getColor(R.color.black));
                    spinnerToday.setVisibility(View.VISIBLE);
                    spinnerTomorrow.setVisibility(View.GONE);
                    TodayArray();
                    // The stored index must be within the spinner's item count.
                    spinnerToday.setSelection(Constant.selected_todayItem);
                } else {
                    spinnerTextView.setTextColor(getResources().getColor(R.color.view_divider_color));
                    spinnerToday.setVisibility(View.GONE);
                    spinnerTomorrow.setVisibility(View.GONE);

                    // This assigns the shared list itself, not a copy. Changes through either name
                    // are seen by both.
                    todayFilterArray = Constant.todayAppArray;
                    setSlotSelection(selectDay);
                }
            } else if (selectDay.contentEquals("Tomorrow")) {
                tv_today.setBackgroundResource(android.R.color.transparent);
                tv_tomorrow.setBackgroundResource(R.drawable.textview_circle);

                if (tomorrowLocStringArray.length > 0) {
                    spinnerTextView.setTextColor(getResources().getColor(R.color.black));
                    spinnerTomorrow.setVisibility(View.VISIBLE);
                    spinnerToday.setVisibility(View.GONE);
                    TomorrowArray();
                    spinnerTomorrow.setSelection(Constant.selected_tomorrowItem);
                } else {
                    spinnerTextView.setTextColor(getResources().getColor(R.color.view_divider_color));
                    spinnerTomorrow.setVisibility(View.GONE);
                    spinnerToday.setVisibility(View.GONE);

                    tomorrowFilterArray = Constant.tomorrowAppArray;
                    setSlotSelection(selectDay);
                }

            } else {
                if (todayLocStringArray.length > 0) {
                    spinnerTextView.setTextColor(getResources().getColor(R.color.black));
                    spinnerToday.setVisibility(View.VISIBLE);
                    spinnerTomorrow.setVisibility(View.GONE);
                    TodayArray();
                    spinnerToday.setSelection(Constant.selected_todayItem);
                } else {
                    spinnerTextView.setTextColor(getResources().getColor(R.color.view_divider_color));
                    spinnerToday.setVisibility(View.GONE);
                    spinnerTomorrow.setVisibility(View.GONE);

                    todayFilterArray = Constant.todayAppArray;
                    setSlotSelection(selectDay);
                }

            }

            selectcat("");
        } else {
            tv_msg.setText(getResources().getString(R.string.nointernet));
            tv_msg.setVisibility(View.VISIBLE);
            ll_viewschedule.setVisibility(View.GONE);
        }

        ll_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    Constant.datecom = Constant.datee.edit();
                    Constant.datecom.putString("clickDay", "Today");
                    Constant.datecom.commit();
                    selectDay = "Today";

                    tv_today.setBackgroundResource(R.drawable.textview_circle);
                    tv_tomorrow.setBackgroundResource(android.R.color.transparent);

                    // The day tap re-checks the status text. If the category shows slot full, dr
                    // not available, no slot or holiday, the chooser opens again instead of
                    // loading slots.
                    if (!tv_apttype.getText().toString().toLowerCase().contentEquals("slot full") && !tv_apttype.getText().toString().toLowerCase().contentEquals("dr not available")
                            && !tv_apttype.getText().toString().toLowerCase().contentEquals("no slot") && !tv_apttype.getText().toString().toLowerCase().contentEquals("holiday")) {

                        // Nothing below runs while the message still reads exactly "Please Select
                        // Category".
                        if (!tv_msg.getText().toString().contentEquals("Please Select Category")) {
                            // Only emergency types reach this branch, so typist is never empty
                            // here. The test therefore reduces to actTitle being empty.
                            if (typist.contentEquals("emergency_voice_call") || typist.contentEquals("emergency_video_call")) {
                                if ((actTitle.length() == 0) || (typist.length() == 0)) {
                                    showAppointment();
                                }
                            } else {
                                if (todayLocStringArray.length > 0) {
                                    spinnerTextView.setTextColor(getResources().getColor(R.color.black));
                                    spinnerToday.setVisibility(View.VISIBLE);
                                    spinnerTomorrow.setVisibility(View.GONE);
                                    TodayArray();
                                    spinnerToday.setSelection(Constant.selected_todayItem);
                                    // Reads the selection right after setting it, so it relies on
                                    // the spinner holding at least one item.
                                    todaySelectedItem(spinnerToday.getSelectedItem().toString());
                                } else {
                                    spinnerTextView.setTextColor(getResources().getColor(R.color.view_divider_color));
                                    spinnerToday.setVisibility(View.GONE);
                                    spinnerTomorrow.setVisibility(View.GONE);

                                    todayFilterArray = Constant.todayAppArray;
                                    setSlotSelection(selectDay);
                                }
                            }

                        }
                    } else {
                        showAppointment();
                    }
                } else {
                    tv_msg.setText(getResources().getString(R.string.nointernet));
                    tv_msg.setVisibility(View.VISIBLE);
                    ll_viewschedule.setVisibility(View.GONE);
                }
            }
        });


        ll_tomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    Constant.datecom = Constant.datee.edit();
                    Constant.datecom.putString("clickDay", "Tomorrow");
                    Constant.datecom.commit();
                    selectDay = "Tomorrow";

                    tv_today.setBackgroundResource(android.R.color.transparent);
                    tv_tomorrow.setBackgroundResource(R.drawable.textview_circle);

                    if (!tv_apttype.getText().toString().toLowerCase().contentEquals("slot full") && !tv_apttype.getText().toString().toLowerCase().contentEquals("dr not available") &&
                            !tv_apttype.getText().toString().toLowerCase().contentEquals("no slot") && !tv_apttype.getText().toString().toLowerCase().contentEquals("holiday")) {
                        if (!tv_msg.getText().toString().contentEquals("Please Select Category")) {
                            if (typist.contentEquals("emergency_voice_call") || typist.contentEquals("emergency_video_call")) {
                                if ((actTitle.length() == 0) || (typist.length() == 0)) {
                                    showAppointment();
                                }
                            } else {
                                if (tomorrowLocStringArray.length > 0) {
                                    spinnerTextView.setTextColor(getResources().getColor(R.color.black));
                                    spinnerTomorrow.setVisibility(View.VISIBLE);
                                    spinnerToday.setVisibility(View.GONE);
                                    TomorrowArray();
                                    spinnerTomorrow.setSelection(Constant.selected_tomorrowItem);
                                    tomorrowSelectedItem(spinnerTomorrow.getSelectedItem().toString());
                                } else {
                                    spinnerTextView.setTextColor(getResources().getColor(R.color.view_divider_color));
                                    spinnerTomorrow.setVisibility(View.GONE);
                                    spinnerToday.setVisibility(View.GONE);

                                    tomorrowFilterArray = Constant.tomorrowAppArray;
                                    setSlotSelection(selectDay);
                                }

                            }

                        }

                    } else {
                        showAppointment();
                    }
                } else {
                    tv_msg.setText(getResources().getString(R.string.nointernet));
                    tv_msg.setVisibility(View.VISIBLE);
                    ll_viewschedule.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout bookAppointment = (LinearLayout) findViewById(R.id.cnt_llone3);
        bookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    // booChoose blocks a second chooser while one request is pending. Within this
                    // method it is reset only when the availability reply fails to parse.
                    if (!booChoose) {
                        booChoose = true;
                        showAppointment();
                    }
                    Log.d(TAG, "select Choose = " + booChoose);
                } else {
                    setTextToast(getResources().getString(R.string.nointernet));
                }
            }
        });


        ImageView ivBack = (ImageView) findViewById(R.id.cnt_btnback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the help page, back leaves help; otherwise it closes the screen.
                if (vf.getDisplayedChild() == 1) {
                    vf.setDisplayedChild(0);
                    iv_help.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        rl_layout = (SwippeableRelativeLayout) findViewById(R.id.cns_rlnavy);
        Constant.SwipePosition("Appointment");

        mGestureDetector = new GestureDetector(activity, new CustomGestureListener(rl_layout) {
            @Override
            public boolean onTouch() {
                return false;
            }

            @Override
            public boolean onSwipeRight() {
                // Swiping right goes to the second-to-last home card, not to position - 1, and
                // needs at least two cards.
                if (Constant.homelist.size() > 0) {
                    if (Constant.homelist.size() > 1) {
                        Constant.SwipteNextActivity(Constant.homelist.get(Constant.homelist.size() - 2).getCardName(), Direct_Appoint.this);
                    }
                }
                return false;
            }

            @Override
            public boolean onSwipeLeft() {
                // Swiping left needs a card at position + 1.
                if (Constant.homelist.size() > 0) {
                    if (Constant.homelist.size() > (Constant.position + 1)) {
                        Constant.SwipteNextActivity(Constant.homelist.get((Constant.position + 1)).getCardName(), Direct_Appoint.this);
                    }
                }
                return false;
            }
        });

        rl_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A gesture the detector consumed is reported as not handled, and vice versa.
                return !mGestureDetector.onTouchEvent(event);
            }
        });
        rl_layout.setGestureDetector(mGestureDetector);


        try {
            Calendar currentCal = Calendar.getInstance();
            // These formats use the device locale. Only inputParser is fixed to Locale.US.
            SimpleDateFormat currDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateValue = new SimpleDateFormat("dd");
            SimpleDateFormat monthValue = new SimpleDateFormat("MMM");

            // Hour and minute are joined without padding, so 9:05 gives "9:5". The HH:mm parser
            // still reads that as 09:05, on 1 January 1970. Only the time of day in currentTime is
            // meaningful.
            currentHour = java.lang.String.valueOf(currentCal.get(Calendar.HOUR_OF_DAY));
            int currentMin = currentCal.get(Calendar.MINUTE);
            java.lang.String currTime = currentHour + ":" + currentMin;
            java.lang.String dateTime = currTime;
            currentTime = inputParser.parse(dateTime);

            currentDate = currDate.format(currentCal.getTime());

            Calendar nextCal = Calendar.getInstance();
            nextCal.add(Calendar.DATE, 1);
            // Adding one calendar day rolls over month and year ends, so the last day of a month
            // is followed by 01 of the next month.
            nextDate = currDate.format(nextCal.getTime());

            tv_today.setText(dateValue.format(currentCal.getTime()));
            tv_todaymonth.setText(monthValue.format(currentCal.getTime()));

            tv_tomorrow.setText(dateValue.format(nextCal.getTime()));
            tv_tomorrowmonth.setText(monthValue.format(nextCal.getTime()));


        } catch (ParseException e) {
            Log.e(TAG, "" + e.getMessage());
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_viewapt);
        recyclerView.setNestedScrollingEnabled(false);
        aptList = new ArrayList<>();
        adapter = new AptAdapter(activity, aptList);

        // A grid with one span lays the items out as a single column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        getResources();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The scroll view takes focus before its children and the list is made non-focusable, so
        // the page opens at the top instead of jumping to the list.
        ScrollView aScroll = (ScrollView) findViewById(R.id.cnt_scrollview);
        aScroll.setFocusableInTouchMode(true);
        aScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        aScroll.scrollTo(0, 0);
        recyclerView.setFocusable(false);

        vacyType = "all";

        // The permission request is asynchronous. On a first launch getCalendarId below runs
        // before the user has answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new java.lang.String[]{Manifest.permission.READ_CALENDAR}, 109);
            }

        }


        CALENDAR_ID = getCalendarId();

        Log.d(TAG, getIntent().getStringExtra("videotype") + " ---- ");

        // A successful booking shows the success popup with the booked time; a failure shows only
        // the message.
        bookEmergencyVideoCallAptListener = new BookEmergencyVideoCall.BookEmergencyVideoCallAptListener<java.lang.String>() {
            @Override
            public void onBookEmergencyVideoCallAptListener(boolean booClick, java.lang.String message, java.lang.String time) {
                if (booClick) {
                    showMessagePopup("success", booClick, "", message, time, false);
                } else {
                    showMessagePopup("message", booClick, "", message, "", false);
                }
            }
        };

        // Emergency video payment check. If the balance covers the charge it goes on to
        // validation; otherwise the insufficient-balance popup shows the balance.
        enableVideoListener = new EnablePaymentVideoCall.EnablePaymentEmergencyAptCallListener<java.lang.String>() {
            @Override
            public void onEnablePaymentEmergencyAptCallListener(boolean booAvailability, java.lang.String amount, java.lang.String balance) {
                if (booAvailability) {
                    emergencyVideoValidate(amount);
                } else {
                    java.lang.String message = context.getResources().getString(R.string.videoinsufficient_message1) + " " + context.getResources().getString(R.string.selectevideo) + ". " + context.getResources().getString(R.string.videoinsufficient_message2) + " " + balance + " " + context.getResources().getString(R.string.videoinsufficient_message3);
                    showPopup(activity, message, balance, "emergency_videocall_directappoint", new Date());
                }
            }
        };

        // A success of "0" marks WhatsApp as disabled. With "1", each entry overwrites the flag,
        // so the last entry's otp_verified decides it.
        getWhatsappEnabledAptListener = new GetWhatsapp.GetWhatsappEnabledAptListener<java.lang.String>() {
            @Override
            public void onGetWhatsappEnabledAptListener(java.lang.String result, int OurStatusCode, java.lang.String otpMobile) {
                if (OurStatusCode == 200) {
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getString("success").contentEquals("0")) {
                                object.getString("message").contentEquals("whatsapp not linked");
                                booWhatsapp = true;
                                Log.d(Constant.TAG, "DISABLED");
                            } else if (object.getString("success").contentEquals("1")) {
                                JSONArray jsonArray = object.getJSONArray("message");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    booVerified = jsonObject.getBoolean("otp_verified");
                                    if (booVerified) {
                                        booWhatsapp = false;
                                    } else {
                                        booWhatsapp = true;
                                        Log.d(Constant.TAG, "DISABLED");
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // Scheduled video payment check. If the balance falls short it shows the
        // insufficient-balance popup; otherwise it asks whether to add complaints for callId.
        enableAptListener = new EnablePaymentVideoCall.EnablePaymentAptCallListener<java.lang.String>() {
            @Override
            public void onEnablePaymentAptCallListener(boolean booAvailability, java.lang.String amount, java.lang.String timeStamp, java.lang.String callId) {
                if (!booAvailability) {
                    java.lang.String message = context.getResources().getString(R.string.videoinsufficient_message1) + context.getResources().getString(R.string.selectvideo) + ". " + context.getResources().getString(R.string.videoinsufficient_message2) + " " + amount + " " + context.getResources().getString(R.string.videoinsufficient_message3);
                    showPopup(activity, message, amount, "videocall_directappoint", new Date(timeStamp));
                } else {
                    showDialog(false, callId, "consult", "Do you want to add complaints?");
                }
            }
        };

        // Room-creation reply. The connecting dialog is dismissed once success is "1", before any
        // debit or navigation.
        videoListener = new CreatingAsyncTaskListener<java.lang.String>() {

            @Override
            public void onCreatingRoomCompleteListener(java.lang.String result, java.lang.String amount, int statusCode) {

                Log.i(TAG, "Creating Room Output = " + result);
                if (statusCode == 200) {
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("success")) {
                                if (jsonObject.getString("success").trim().contentEquals("1")) {
                                    if (jsonObject.has("room_name")) {
                                        videoRoomName = jsonObject.getString("room_name");
                                    }

                                    if (jsonObject.has("access_token")) {
                                        videoAccessToken = jsonObject.getString("access_token");
                                    }

                                    if (jsonObject.has("s_id")) {
                                        videoId = jsonObject.getString("s_id");
                                    }
                                    Constant.progressAppCompatDialogDismiss(videoProgressConnecting, context);

                                    // Debit the emergency video call charge from the balance
                                    if (Constant.datee != null) {
                                        java.lang.String subscription = "" + Constant.datee.getString("subscription", null);
                                        tAmount = "" + Constant.datee.getString("amount", null);
                                        if (subscription.contentEquals("0") || subscription.contentEquals("1") || subscription.contentEquals("2")) {
                                            // Without the amount null check, equalsIgnoreCase on
                                            // the next lines would throw.
                                            if (!tAmount.contains("null") && tAmount != null && amount != null) {
                                                try {
                                                    // The hash is rebuilt from the timestamp stored now.
                                                    // It can differ from the one read in onCreate.
                                                    java.lang.String timestampValue = "" + Constant.datee.getString("timestamp", null);
                                                    sha = Constant.SHA1(mrId + timestampValue);
                                                } catch (NoSuchAlgorithmException e) {
                                                    Log.e(TAG, "" + e.getMessage());
                                                } catch (UnsupportedEncodingException e) {
                                                    Log.e(TAG, "" + e.getMessage());
                                                }
                                                Log.d(TAG, tAmount + " - Amount, Emergency Video Call - " + amount);
                                                if (!amount.equalsIgnoreCase("0.0") && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase("0.00")) {
                                                    if (Constant.checkBalanceValidation(tAmount, amount)) {
                                                        // Seconds since the epoch, not milliseconds.
                                                        java.lang.String tsLong = java.lang.String.valueOf(System.currentTimeMillis() / 1000);
                                                        java.lang.String endCode = Constant.generateCode(16, 2);
                                                        GetDebitMoney getDebitMoney = new GetDebitMoney("", amount, "", tsLong, "", endCode, "", "", "", "", "", "");
                                                        getDebitMoney.execute();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The room screen opens only once a room name is set. Its
                                    // result comes back under request code 1551.
                                    if (videoRoomName != null) {
                                        // Hands the room name, access token and s_id to the room
                                        // screen as the emergency consultation type.
                                        Intent videoIntent = new Intent(context, RoomActivity.class);
                                        videoIntent.putExtra("EXTRA_ROOMID", videoRoomName);
                                        videoIntent.putExtra("type", "emergency_video_call_consultation");
                                        videoIntent.putExtra("access_token", videoAccessToken);
                                        videoIntent.putExtra("s_id", videoId);
                                        Log.d(TAG, "videocall = " + videoRoomName);
                                        startActivityForResult(videoIntent, 1551);
                                    }

                                } else if (jsonObject.getString("success").trim().contentEquals("0")) {
                                    if (jsonObject.has("message")) {
                                        // A success of "0" with a message closes the progress
                                        // dialog and shows that message.
                                        Constant.progressDialogDismiss(progressDialog, context);
                                        showMessageVideoPopup(false, "", "message", jsonObject.getString("message"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Constant.progressDialogDismiss(progressDialog, context);
                            Log.e(TAG, "" + e.getMessage());
                        }
                    } else {
                        // An empty or non-200 reply shows the video-unavailable message.
                        Constant.progressDialogDismiss(progressDialog, context);
                        showMessageVideoPopup(false, "", "message", getResources().getString(R.string.videounavail));
                    }

                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                    showMessageVideoPopup(false, "", "message", getResources().getString(R.string.videounavail));
                }
            }
        };

        // Status 1 clears the pending-cancel timestamp state and shows the waiting dialog. Any
        // other status shows the message.
        onAppointmentEmergencyListener = new VideoCallStatus.AppointmentEmergencyListener<java.lang.String>() {
            @Override
            public void onAppointmentEmergencyListener(int callBackStatus, java.lang.String message, ProgressDialog progDailog) {
                Constant.progressDialogDismiss(progDailog, activity);
                if (callBackStatus == 1) {
                    Constant.isBooTimeStamp = false;
                    Constant.timestampCancel = "";
                    videoProgressDialog.show();
                } else {
                    showMessageVideoPopup(false, "", "message", message);
                }

            }
        };

        // Book Pay for Appointment/ Emergency Audio / Emergency  Video
        callAptAvailablity = new CallAvailablity.CallAptAvailablityListener<java.lang.String>() {
            @Override
            public void onCallAptAvailablityListener(java.lang.String result, int OurStatusCodeCheckAvailability) {
                java.lang.String slotMessage = "";

                Constant.progressDialogDismiss(progressDialog, activity);
                // Any status other than 200 does nothing after the progress dialog is dismissed.
                if (OurStatusCodeCheckAvailability == 200) {
                    boolean bookAppointment = false, bookVaccination = false, bookEmVideo = false, bookEmVoice = false, bookVideo = false, bookVideoConference = false, bookVoice = false, aptAvailable = false;
                    java.lang.String vaccineName = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        java.lang.String readStatus = jsonObject.getString("success");
                        if (readStatus.contentEquals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("details");

                            JSONObject jsonDetails = jsonArray.getJSONObject(0);
                            JSONObject jsonAptAvailable = jsonArray.getJSONObject(1);

                            // The Constant flags are only raised in this method, never cleared.
                            // Once true they stay true across later replies.
                            if (jsonDetails.has("emergency_video_call_appointment_fee")) {
                                JSONObject jsonEmVideo = jsonDetails.getJSONObject("emergency_video_call_appointment_fee");
                                if (jsonEmVideo.getString("status").contentEquals("true")) {
                                    bookEmVideo = true;
                                    Constant.booEmergencyVideoCall = true;
                                }
                            }

                            if (jsonDetails.has("emergency_voice_call_appointment_fee")) {
                                JSONObject jsonEmD = jsonDetails.getJSONObject("emergency_voice_call_appointment_fee");
                                if (jsonEmD.getString("status").contentEquals("true")) {
                                    bookEmVoice = true;
                                    Constant.booEmergencyVoiceCall = true;
                                }
                            }

                            if (jsonDetails.has("video_call_appointment_fee")) {
                                JSONObject jsonVideo = jsonDetails.getJSONObject("video_call_appointment_fee");
                                if (jsonVideo.getString("status").contentEquals("true")) {
                                    bookVideo = true;
                                    Constant.booVideoCall = true;
                                }
                            }

                            // The conference charge is kept as the raw string from the reply.
                            if (jsonDetails.has("video_call_conference")) {
                                JSONObject jsonVideoConference = jsonDetails.getJSONObject("video_call_conference");
                                if (jsonVideoConference.getString("status").contentEquals("true")) {
                                    bookVideoConference = true;
                                    Constant.booConfVideoCall = true;
                                    Constant.confVideoCallPay = jsonVideoConference.getString("charges");
                                }
                            }

                            if (jsonDetails.has("voice_call_appointment_fee")) {
                                JSONObject jsonD = jsonDetails.getJSONObject("voice_call");
                                if (jsonD.getString("status").contentEquals("true")) {
                                    bookVoice = true;
                                }
                            }

                            if (jsonDetails.has("appointment")) {
                                JSONObject jsonAppointment = jsonDetails.getJSONObject("appointment");
                                if (jsonAppointment.getString("status").contentEquals("true")) {
                                    bookAppointment = true;
                                }
                            }

                            if (jsonDetails.has("vaccination")) {
                                JSONObject jsonVaccination = jsonDetails.getJSONObject("vaccination");
                                java.lang.String readVaccination = jsonVaccination.getString("status");
                                vaccineName = jsonVaccination.getString("name");
                                if (readVaccination.contentEquals("true")) {
                                    bookVaccination = true;
                                }
                            }

                            // parseBoolean gives true only for "true" in any case. Any other text
                            // counts as unavailable.
                            if (jsonAptAvailable.has("apt_available")) {
                                java.lang.String readAptStatus = jsonAptAvailable.getString("apt_available");
                                aptAvailable = Boolean.parseBoolean(readAptStatus);

                                if (jsonAptAvailable.has("message")) {
                                    slotMessage = jsonAptAvailable.getString("message");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "" + e.getMessage());
                        booChoose = false;
                    }

                    // A day never chosen is stored as the "null" marker and falls back to "Today"
                    // before the chooser is built.
                    if (selectDay.contentEquals("null")) {
                        selectDay = "Today";
                    }
                    chooseAppointment(bookAppointment, bookVaccination, vaccineName,
                            bookEmVideo, bookEmVoice, bookVideo, bookVideoConference, bookVoice, aptAvailable, slotMessage);

                    //Options Initializer
                    callInitial();

                    Log.d(TAG, "APT = " + bookAppointment + ", Evid = " + bookEmVideo + ", Evoc = " + bookEmVoice + ", Vid = " + bookVideo + ", Voc = " + bookVoice);

                    // Runs after every 200 reply, whether or not the parse succeeded.
                    new CancelListAppointment("", true, false, "", "").execute();
                }
            }
        };

    }

}
