package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.lorverio.babycare.AdapterLogger.AptLogger;
import com.lorverio.babycare.Async.Appoint.BookEmergencyVideoCall;
import com.lorverio.babycare.Async.Appoint.CallAvailablity;
import com.lorverio.babycare.Async.Call.VideoCallStatus;
import com.lorverio.babycare.Async.VideoCall.CreatingAsyncTaskListener;
import com.lorverio.babycare.Async.VideoCall.EnablePaymentVideoCall;
import com.lorverio.babycare.Async.whatsapp.GetWhatsapp;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;
import com.pubnub.api.PubNub;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.videoroom.RoomActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import java.util.Arrays;
import java.util.TimeZone;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;
import androidx.core.app.ActivityCompat;
import com.bumptech.glide.Glide;
import com.lorverio.babycare.Async.VideoCall.CreatingRoom;
import com.lorverio.babycare.Async.VideoCall.EndingVideoCall;
import com.lorverio.babycare.Chat.DateTimeUtil;
import com.lorverio.babycare.Payment.Wallet;
import com.lorverio.babycare.Utilities.DenyDialog;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import com.lorverio.babycare.Alarm.LocalNotifications;
import com.lorverio.babycare.Alarm.NotificationVO;
import com.lorverio.complaint.MHLifelogbody;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import java.text.DateFormat;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import java.util.HashSet;
import com.lorverio.babycare.Menu.HomePage;
import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Handler;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.widget.EditText;
import com.lorverio.babycare.Menu.WhatsappMessage;
import java.io.IOException;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import com.lorverio.babycare.Async.SMSMessageDr;
import android.content.ContentUris;

/**
 * Appointment screen for the selected day and category. It also hosts the listeners for
 * availability, payment checks, video-room creation and WhatsApp status.
 *
 * This screen picks an appointment type for the selected doctor and day. It fetches availability
 * and then offers consult, procedure, voice and video options.
 *
 * Screen for booking or starting an appointment with a doctor. Many fields are static, so the last
 * created instance's values are the ones the static showPopup and other callers see.
 *
 * Handles booking and joining video consultations. It listens on PubNub for doctor replies matched
 * by mrId and answers each with a call, a cancel popup or a reminder.
 *
 * Shows the free appointment slots for today or tomorrow as 24 one-hour buttons. Tapping a filled
 * hour starts the payment request for that hour once.
 *
 * Activity that holds one day's slots split into 24 hourly windows and reports whether any slot is
 * left for the current hour or later today.
 *
 * Booking screen for calls, appointments and vaccinations. It also receives network-change
 * callbacks. The static activity and context fields are shared by every instance, and dialogs are
 * built on them.
 *
 * Booking screen. PatientBlockToken reserves a slot with a signed JSON POST, and
 * CancelListAppointment fetches a doctor's public appointment list with a signed GET. Both tasks
 * share the OAuth consumer and the fields below.
 *
 * Activity whose inner tasks send OAuth-signed requests for payment settings, server time and
 * emergency voice-call booking. All of them share the outer progressDialog and booAllowOne fields.
 *
 * Screen listing appointments, with row taps leading to calls, complaints, payments or the
 * consultation.
 *
 * Activity whose BabyAccount task fetches the parent's wallet total from account.php before the
 * appointment is shown.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
    Bitmap bitmapBaby, bitmapDoctor;
    /**
     * Static, so every task reads the same activity and context, whichever instance set them last.
     */
    public static Activity activity = null;
    /**
     * This field is static, so it outlives any single Activity instance. ContextCompat.getColor
     * and isConnnectInternet in this class read it, so it must be set before setSlotSelection or
     * any tap handler runs.
     *
     * Static, so the click handlers can reach it for the connection check and intents.
     *
     * Static, and read by the tasks to check whether the activity is finishing and to dismiss
     * dialogs.
     */
    public static Context context = null;
    /**
     * Static and only overwritten when the launching intent carries "type" or "act". A value from
     * an earlier launch stays otherwise.
     */
    public static String actTitle = "";
    /**
     * Passed to showCategoryMessage. When it is empty, the holiday header is shown unless the
     * message matched a full or not-available phrase.
     *
     * Static, so every instance sees the same value. getConferencecall reads it as "video-conf"
     * for a video conference.
     *
     * Selects the booking kind by exact, case-sensitive match: "voice_call", "video_call",
     * "vaccination" or "video-conf" (hyphen, not underscore). The empty default and any other
     * value fall through to the general appointment wording.
     *
     * Static, so every instance and both tasks see the same appointment type. The code compares it
     * against "appointment", "video-conf", "voice_call", "video_call", "video_call_conference" and
     * "vaccination".
     */
    public static String typist = "";
    TextView tv_apttype, tv_today,tv_tomorrow;
    ImageView iv_apttype, iv_help;
    SwippeableRelativeLayout rl_layout;
    // help page flipper
    ViewFlipper vf;
    RecyclerView recyclerView;
    List<AptLogger> aptList;
    //Loader
    ProgressDialog progressDialog;
    AptAdapter adapter;
    Spinner spinnerToday,spinnerTomorrow;
    ArrayAdapter<String> spinnerArrayAdapterToday, spinnerArrayAdapterTomorrow;
    /**
     * Each group holds six one-hour buttons: em covers hours 0 to 6, m covers 6 to 12, a covers 12
     * to 18 and e covers 18 to 24.
     */
    TextView a_one, a_two, a_three, a_four, a_five, a_six, e_one,e_two,e_three,e_four,e_five,e_six,
        m_one, m_two,m_three,m_four,m_five,m_six;
    TextView tv_msg;
    LinearLayout ll_viewschedule,ll_today,ll_tomorrow;
    TextView tv_todaymonth, tv_tomorrowmonth,spinnerTextView;
    TextView em_one, em_two, em_three, em_four, em_five, em_six;
    String devId;
    /**
     * Hour buckets filled by setSlotSelection. Each call replaces them with new lists. The comment
     * inside setSlotSelection gives the hour of each one.
     *
     * array1 holds the 05:59–06:59 window, and each later list is the next hour, up to array24 for
     * 04:59–05:59. Both chains below rely on this order.
     */
    ArrayList<HashMap<String, String>> array1 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array2 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array3 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array4 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array5 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array6 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array7 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array8 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array9 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array10 = new ArrayList<>();

    ArrayList<HashMap<String, String>> array11 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array12 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array13 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array14 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array15 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array16 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array17 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array18 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array19 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array20 = new ArrayList<>();

    ArrayList<HashMap<String, String>> array21 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array22 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array23 = new ArrayList<>();
    ArrayList<HashMap<String, String>> array24 = new ArrayList<>();
    //**********Parsing SLot Time*********************
    /**
     * Parses clock times into dates that all fall on the same base day, so comparing two results
     * compares only the time of day. SimpleDateFormat is not thread safe, so keep this shared
     * instance on one thread.
     *
     * Locale.US keeps the "HH:mm" digits ASCII whatever the device locale is. Times parsed here
     * all fall on the same epoch day, so comparing them compares time of day only.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * The click handlers join currentDate and nextDate with "T" and an hour, so these fields hold
     * only the date part.
     *
     * currentDate is the date for today's request. nextDate is the date for the chained request
     * that follows it.
     */
    String currentDate = null;
    String nextDate= null;
    String currentHour = null;
    Date currentTime = null;
    //*****Calendar Integration********
    /**
     * Stays -1 until getCalendarId sets it below.
     */
    private int CALENDAR_ID = -1;
    //String Variables
    String doctorEmail = null;
    String account_id = null;
    String username = null;
    String regId = null;

    /**
     * Events table of the Android calendar content provider.
     *
     * Calendar events provider, queried only by getEventById.
     */
    static final Uri CONTENT_URI = Uri.parse("content://com.android.calendar/events");
    static String TAG = "Result";

    private static final int READ_CALENDAR_LOG = 109;

    /**
     * These are static, so the last complaint text and id outlive a single screen and are passed
     * to the complaint screen from any instance.
     *
     * Reset to empty each time a block-token task starts.
     */
    private static String showcomplaint = "", showcomplaintId = "", complaintpresent = "";

    GestureDetector mGestureDetector;
    ArrayList<HashMap<String, String>> arrayMain = new ArrayList<>();
    String startTime = null, endTime = null;
    /**
     * The day selector starts on today.
     *
     * The click handlers recognise only "Today" and "Tomorrow". Any other value leaves startTime
     * and endTime unchanged.
     */
    String selectDay = "Today";
    /**
     * The quoted 'Z' is written as a plain letter and does no zone conversion. Times are formatted
     * in the default time zone unless one is set on this formatter.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * sessionTime is the number of minutes added to the current time before the Today cutoff. With
     * "0", only hours whose xx:59 mark has already passed are disabled. tAmount holds the text
     * "null" when no amount was found.
     *
     * Must hold an integer string. A null value or the text "null" is turned back into "0" before
     * parsing.
     */
    String tAmount = null, refillStng = null,mrId=null,sessionTime = "0";
    ArrayList<HashMap<String, String>> cancelAptArray = new ArrayList<>();
    String vacyType = "all";
    String ePoch = null, sha = null, transId = null, tel_number = null, dname = null, dph1 = null,timestamp = null,path=null,docpath=null,gender= null,age=null;
    String doctor_id=null;
    int cnt=0;
    public static final int REQUEST_AUDIO_ACCESS_PERMISSION = 420;
    public static final int REQUEST_AUDIO_ACCESS_PERMISSION_EMERGENCY = 520;

    //*******DataStream***************
    public static PubNub mPubnub_DataStream = null;
    public List<String> PUBSUB_CHANNEL = null;
    public static String channelName, channelDoc, channelPat;
    /**
     * One consumer is shared by both tasks. Each task sets the token pair on it just before
     * signing, so token_key and token_secret must be filled in before either task runs.
     *
     * Shared by every getDateSchedule; each request resets its token before signing.
     * CancelConfirmation builds its own consumer.
     */
    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
    String token_key=null, token_secret=null;
    boolean booWhatsapp = false, booVerified = false, booWhatsappEnable = false;
    /**
     * Empty rather than null, so code that reads the length or builds an adapter from these gets
     * zero items before any locations load.
     */
    String[] todayLocStringArray = new String[0];
    String[] tomorrowLocStringArray = new String[0];
    boolean booCreate = false, booChoose = false;
    ConnectionDetector cd = null;
    ArrayList<String> aryPermission = new ArrayList<>();
    String location = "";
    /**
     * After setSlotSelection runs, this points at one of the two static filter lists. It stays
     * empty when the day name is not recognised.
     */
    ArrayList<HashMap<String,String>> currentArray = new ArrayList<>();
    /**
     * Set from whether the chosen day's filter list had entries. Each call updates only the flag
     * for the chosen day.
     *
     * disableHours only ever sets this to true, and nothing in this class sets it back to false.
     */
    boolean todaySlotAvailable = false, tomorrowSlotAvailable = false, available = false;
    /**
     * Header state carried from one matching entry to the next while a response is parsed.
     */
    String gettimeslot = null,days=null,months=null,years=null;
    /**
     * One-shot guard so that repeated taps on any hour button start only one payment request.
     *
     * Set to false on every failure path and after a booking is handled in PatientBlockToken.
     */
    boolean booAllowOne = false, booAllowTwo = false;
    private String slot_Id="",aptId="";
    private String reportTime="";
    NetworkChangeReceiver networkChangeReceiver;
    String videoRoomName = null,videoAccessToken = null,videoId = null;
    /**
     * A null or empty name is treated the same: no conference name yet.
     */
    String conName = "",conEmail  ="",conPhone = "",conCountry = "";
    boolean booAllowType = false,booReturn = false;
    /**
     * Static, so the filtered slot lists are shared by every instance and survive this activity.
     * onDestroy() does not clear them.
     *
     * Static, so the filtered lists outlive this activity and are shared by every instance.
     *
     * setSlotSelection reads these lists by reference. Each entry is read for the keys "token",
     * "slot" and "time".
     *
     * Static, so they are shared by every instance of this activity.
     */
    public static ArrayList<HashMap<String, String>> todayFilterArray = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> tomorrowFilterArray = new ArrayList<>();
    public static Dialog videoDialog = null;
    AppCompatDialog videoProgressDialog,videoProgressConnecting;
    public static EnablePaymentVideoCall.EnablePaymentEmergencyAptCallListener<String> enableVideoListener;
    public static CreatingAsyncTaskListener<String> videoListener;
    BookEmergencyVideoCall.BookEmergencyVideoCallAptListener<String> bookEmergencyVideoCallAptListener;
    EnablePaymentVideoCall.EnablePaymentAptCallListener<String> enableAptListener;
    GetWhatsapp.GetWhatsappEnabledAptListener<String> getWhatsappEnabledAptListener;
    /**
     * Static so these can be reached without an instance. Each onCreate replaces them with
     * listeners bound to the newest screen.
     *
     * This is static so the availability task can report back. It is passed to every
     * CallAvailablity request.
     */
    public static CallAvailablity.CallAptAvailablityListener<String> callAptAvailablity;
    VideoCallStatus.AppointmentEmergencyListener<String> onAppointmentEmergencyListener;
    private Dialog confirmDialog = null;
    //Dialogs
    private Dialog chooseDialog = null;
    private Dialog bookDialog = null;
    private Dialog popupDialog = null;
    private Dialog payDialog = null;
    private Dialog tokenDialog = null;
    private Dialog cancelDialog = null;
    //Custom Dialog
    private Dialog showDialog = null;
    private Dialog connectDialog = null;

    /**
     * The bitmaps are nulled after recycle() so nothing later draws or recycles them a second
     * time. A recycled bitmap can no longer be rendered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }
        if (bitmapDoctor != null) {
            bitmapDoctor.recycle();
            bitmapDoctor = null;
        }
        // The shared static flag is reset here so the next instance of this screen does not start
        // with it still set.
        Constant.booShowVideoDialogApt = false;
        // Open progress dialogs are dismissed so none outlive this activity's window.
        Constant.progressAppCompatDialogDismiss(videoProgressDialog,context);
        Constant.progressAppCompatDialogDismiss(videoProgressConnecting,context);
        Constant.progressDialogDismiss(progressDialog,context);
        unSubscribe();
    }

    /**
     * Safe to call more than once: the shared client reference is cleared on the first call, so
     * later calls do nothing. The client is unsubscribed and stopped only when a channel list
     * exists. With no channel list, the reference is still dropped and the video type is still
     * reset.
     */
    public void unSubscribe() {
        if (mPubnub_DataStream != null) {
            if (PUBSUB_CHANNEL != null) {
                mPubnub_DataStream.unsubscribe().channels(PUBSUB_CHANNEL).execute();
                mPubnub_DataStream.stop();
            }
            mPubnub_DataStream = null;
            // Runs whenever a client existed, even if it was never subscribed, so the shared video
            // type always falls back to "home" after teardown.
            Constant.emergencyVideoType = "home";
        }
    }
    /**
     * The flipper's second page (index 1) is treated as a sub-view: back returns to page 0 and
     * shows the help icon again. Only from page 0 does back close the screen.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directappointment);
        cd = new ConnectionDetector(this);
        networkChangeReceiver = new NetworkChangeReceiver(this);
        // Without a stored accountId the login screen is started. finish() does not end this
        // method, so the setup below still runs on whatever the preferences hold.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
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
        Linkify.addLinks(aptHelp, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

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
                // Swiping right needs a card at position - 1.
                if (Constant.homelist.size() > 0) {
                    if (Constant.position > 0 && Constant.homelist.size() > (Constant.position - 1)) {
                        Constant.SwipteNextActivity(Constant.homelist.get((Constant.position - 1)).getCardName(), Direct_Appoint.this);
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
                requestPermissions(new java.lang.String[]{Manifest.permission.READ_CALENDAR}, READ_CALENDAR_LOG);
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
                                JSONObject jsonD = jsonDetails.getJSONObject("voice_call_appointment_fee");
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

    /**
     * To show Appointment
     */
    private void showAppointment() {
        if (tAmount != null) {

            try {
                float balamt = 0.0f;
                balamt = Float.valueOf(Float.parseFloat(tAmount));
                // A zero balance still counts as enough. Only a negative amount takes the refill
                // branch.
                if (balamt >= 0.0) {
                    try {
                        // A stored clickDay that is missing, empty or the literal text "null" is
                        // reset to "Today", and that value is saved back to preferences.
                        if (Constant.datee.getString("clickDay", null) != null) {
                            if (Constant.datee.getString("clickDay", null).length() > 0 && !Constant.datee.getString("clickDay", null).toLowerCase().contentEquals("null"))
                                selectDay = Constant.datee.getString("clickDay", null);
                            else {
                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("clickDay", "Today");
                                Constant.datecom.commit();
                                selectDay = "Today";
                            }
                        } else {
                            Constant.datecom = Constant.datee.edit();
                            Constant.datecom.putString("clickDay", "Today");
                            Constant.datecom.commit();
                            selectDay = "Today";
                        }

                        SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        desiredFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                        String dateS = "";
                        String dateS1 = "";
                        String nowDate = "";

                        // Any selectDay other than "Today" or "Tomorrow" leaves dateS, dateS1 and
                        // nowDate as empty strings, and the availability request is still sent.
                        if (selectDay.contentEquals("Today")) {
                            dateS = Constant.getGMTTime();
                            // The window for today runs from the current GMT time to the end of
                            // currentDate in device time, expressed in GMT. oldFormat parses in
                            // the device zone and desiredFormat prints in GMT. On a device 5:30
                            // ahead of GMT, local 23:59:59 becomes "…T18:29:59Z" on the same day.
                            dateS1 = desiredFormat.format(oldFormat.parse(currentDate + " 23:59:59")).replace(" ", "T") + "Z";
                            nowDate = currentDate;
                            Log.d(TAG, "Current Date and Time = " + dateS);
                            Log.d(TAG, "Current Date and Time = " + dateS1);
                        } else if (selectDay.contentEquals("Tomorrow")) {
                            String dateInString = nextDate + " 00:00:00";
                            String dateInString1 = nextDate + " 23:59:59";
                            // Tomorrow covers the whole local day of nextDate, from 00:00:00 to
                            // 23:59:59, with both ends shifted to GMT and given the "T…Z" form.
                            dateS = desiredFormat.format(oldFormat.parse(dateInString)).replace(" ", "T") + "Z";
                            dateS1 = desiredFormat.format(oldFormat.parse(dateInString1)).replace(" ", "T") + "Z";
                            nowDate = nextDate;
                            Log.d(TAG, "Tmr Date and Time = " + dateS);
                            Log.d(TAG, "Tmr Date and Time = " + dateS1);
                        }

                        // On success booChoose stays as it is. Every failure branch in this method
                        // clears it.
                        new CallAvailablity(context, progressDialog, token_key, token_secret, account_id, nowDate, Constant.getSelectedDoctorId(Direct_Appoint.this), "appointment", dateS, dateS1, null, callAptAvailablity).execute();
                    } catch (ParseException ex) {
                        booChoose = false;
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else {
                    // For a negative balance the category and title selections are cleared, the
                    // schedule is hidden and the refill dialog is offered.
                    new CancelListAppointment("", false, false, "", "").execute();
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText(getResources().getString(R.string.nagetivebalance));
                    ll_viewschedule.setVisibility(View.GONE);
                    booChoose = false;
                    actTitle = "";
                    typist = "";
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText("");
                    ll_viewschedule.setVisibility(View.GONE);
                    Constant.progressDialogDismiss(progressDialog, context);
                    Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), Direct_Appoint.activity, true);
                }
            } catch (NumberFormatException ex) {
                booChoose = false;
                Log.e(TAG, "" + ex.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
        } else {
            booChoose = false;
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }
    
    /**
     * The flags set which options are enabled. message and noSlots explain why nothing is
     * available when every option is off.
     */
    private void chooseAppointment(boolean booApt, boolean booVacy, String category, boolean booEVidcall, boolean booEVoccall, boolean booVidcall, boolean booConVidCall, boolean booVoccall, boolean noSlots, String message) {
        Log.d(TAG, "selectDay = " + selectDay);
        // The dialog needs a live Activity. When context is null or finishing, nothing is shown,
        // but booChoose is still cleared at the end.
        if (context != null && !((Activity) context).isFinishing()) {
            tv_apttype.setText(getResources().getString(R.string.selectcategory));
            iv_apttype.setBackgroundResource(R.drawable.noty);
            typist = "";
            actTitle = "";
            tv_msg.setText(getResources().getString(R.string.plsselectcategory));
            tv_msg.setVisibility(View.VISIBLE);
            ll_viewschedule.setVisibility(View.GONE);

            if (selectDay.contentEquals("Today"))
                available = todaySlotAvailable;
            else
                available = tomorrowSlotAvailable;

            chooseDialog = new Dialog(Direct_Appoint.context);
            chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be cancelled from outside. Only the cancel button or an enabled
            // choice closes it.
            chooseDialog.setCancelable(false);
            chooseDialog.setContentView(R.layout.altdialog_choosecategory);
            Button btnchoosecancel = (Button) chooseDialog.findViewById(R.id.choose_btncancel);
            btnchoosecancel.setVisibility(View.VISIBLE);
            btnchoosecancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    booChoose = false;
                    chooseDialog.dismiss();
                }
            });
            LinearLayout llperson = (LinearLayout) chooseDialog.findViewById(R.id.choose_llinperson);
            RelativeLayout rlconsult = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlconsult);
            RelativeLayout rlprocedure = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlprocedure);
            Button btnconsult = (Button) chooseDialog.findViewById(R.id.choose_btnconsult);
            Button btnprocedure = (Button) chooseDialog.findViewById(R.id.choose_btnprocedure);

            // The procedure icon depends only on category. booVacy changes only the container
            // colour.
            if (category.equalsIgnoreCase("vaccination")) {
                btnprocedure.setBackgroundResource(R.drawable.choose_vaccination_white);
            } else {
                btnprocedure.setBackgroundResource(R.drawable.choose_procedure_white);
            }
            if (booApt) {
                rlconsult.setBackgroundResource(R.drawable.choose_green);
                btnconsult.setBackgroundResource(R.drawable.choose_consult_white);
            } else {
                rlconsult.setBackgroundResource(R.drawable.choose_gray);
                btnconsult.setBackgroundResource(R.drawable.choose_consult_gray);
            }
            if (booVacy) {
                rlprocedure.setBackgroundResource(R.drawable.choose_blue);
                if (category.equalsIgnoreCase("vaccination")) {
                    btnprocedure.setBackgroundResource(R.drawable.choose_vaccination_white);
                } else {
                    btnprocedure.setBackgroundResource(R.drawable.choose_procedure_white);
                }
            } else {
                rlprocedure.setBackgroundResource(R.drawable.choose_gray);
                if (category.equalsIgnoreCase("vaccination")) {
                    btnprocedure.setBackgroundResource(R.drawable.choose_vaccination_white);
                } else {
                    btnprocedure.setBackgroundResource(R.drawable.choose_procedure_white);
                }
            }
            // The in-person header is white only when consult and procedure are both available.
            if (booApt && booVacy) {
                llperson.setBackgroundResource(R.drawable.person_white);
            } else {
                llperson.setBackgroundResource(R.drawable.person_gray);
            }
            btnconsult.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Constant.booBlockTokenAllow=false;
                    // Taps on a disabled choice do nothing and leave the dialog open.
                    if (booApt) {
                        tv_msg.setVisibility(View.GONE);
                        tv_msg.setText("");
                        ll_viewschedule.setVisibility(View.VISIBLE);
                        actTitle = "appointment";
                        typist = "appointment";
                        tv_apttype.setText(getResources().getString(R.string.inperson));
                        iv_apttype.setBackgroundResource(R.drawable.apt_dark);
                        Log.d(TAG, "Appointment Schedule");
                        new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", false, "online").execute();
                        booChoose = false;
                        chooseDialog.dismiss();
                    }
                }
            });
            btnprocedure.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Constant.booBlockTokenAllow=false;
                    if (booVacy) {
                        tv_msg.setVisibility(View.GONE);
                        tv_msg.setText("");
                        ll_viewschedule.setVisibility(View.VISIBLE);
                        actTitle = "vaccination";
                        typist = "vaccination";
                        tv_apttype.setText(getResources().getString(R.string.aptvacy));
                        iv_apttype.setBackgroundResource(R.drawable.apt_vacy_dark);
                        Log.d(TAG, "Vaccination Schedule");
                        new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", false, "online").execute();
                        booChoose = false;
                        chooseDialog.dismiss();
                    }
                }
            });

            LinearLayout llvoicecall = (LinearLayout) chooseDialog.findViewById(R.id.choose_llvoicecall);
            RelativeLayout rlevoicecall = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlevoicecall);
            RelativeLayout rlvoicecall = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlvoicecall);
            Button btnevoicecall = (Button) chooseDialog.findViewById(R.id.choose_btnevoicecall);
            Button btnvoicecall = (Button) chooseDialog.findViewById(R.id.choose_btnvoicecall);

            boolean voiceEnabled = false;
            boolean emerVoiceEnabled = false;

            if (booVoccall) {
                llvoicecall.setBackgroundResource(R.drawable.voicecall_white);
                rlvoicecall.setBackgroundResource(R.drawable.choose_green);
                btnvoicecall.setBackgroundResource(R.drawable.choose_apt_white);
                voiceEnabled = true;
            } else {
                rlvoicecall.setBackgroundResource(R.drawable.choose_gray);
                btnvoicecall.setBackgroundResource(R.drawable.choose_apt_gray);
            }

            btnvoicecall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Constant.booBlockTokenAllow=false;
                    if (booVoccall) {
                        callAudio();
                        chooseDialog.dismiss();
                    }
                }
            });

            Log.d(TAG, "selectDay = " + selectDay.contentEquals("Today"));
            // Emergency voice and video are offered only when the selected day is Today.
            if (booEVoccall && selectDay.contentEquals("Today")) {
                llvoicecall.setBackgroundResource(R.drawable.voicecall_white);
                rlevoicecall.setBackgroundResource(R.drawable.choose_emergency);
                btnevoicecall.setBackgroundResource(R.drawable.choose_emergency_white);
                emerVoiceEnabled = true;
            } else {
                rlevoicecall.setBackgroundResource(R.drawable.choose_gray);
                btnevoicecall.setBackgroundResource(R.drawable.choose_emergency_gray);
            }

            // The voice header turns grey only when both normal and emergency voice are off.
            if (!(voiceEnabled) && !(emerVoiceEnabled)) {
                llvoicecall.setBackgroundResource(R.drawable.voicecall_gray);
            }

            btnevoicecall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Constant.booBlockTokenAllow=false;

                    if (booEVoccall) {
                        // The tap is ignored for Tomorrow, which matches the greyed-out emergency
                        // button.
                        if (!selectDay.contentEquals("Tomorrow")) {
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("");
                            ll_viewschedule.setVisibility(View.GONE);
                            tv_apttype.setText(getResources().getString(R.string.selectevoice));
                            iv_apttype.setBackgroundResource(R.drawable.apt_voice_emer);

                            actTitle = "emergency_voice_call";
                            typist = "emergency_voice_call";
                            // Without a connection only a toast is shown, but the emergency voice
                            // type stays selected.
                            if (!new ConnectionDetector(context).isConnectingToInternet())
                                setTextToast(getResources().getString(R.string.nointernet));
                            else
                                new GetInitialPayments(token_key, token_secret, account_id, doctorEmail, false).execute();
                            booChoose = false;
                            chooseDialog.dismiss();
                        }
                    }

                }
            });

            LinearLayout llvideocall = (LinearLayout) chooseDialog.findViewById(R.id.choose_llvideocall);
            RelativeLayout rlevideocall = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlevideocall);
            RelativeLayout rlvideocall = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlvideocall);
            Button btnevideocall = (Button) chooseDialog.findViewById(R.id.choose_btnevideocall);
            Button btnvideocall = (Button) chooseDialog.findViewById(R.id.choose_btnvideocall);

            Log.d(TAG, "Constant.boovideocall " + Constant.booVideoCall);
            boolean videoEnabled = false;
            boolean emerVideoEnabled = false;

            if (booVidcall) {
                llvideocall.setBackgroundResource(R.drawable.videocall_white);
                rlvideocall.setBackgroundResource(R.drawable.choose_green);
                btnvideocall.setBackgroundResource(R.drawable.choose_apt_white);
                videoEnabled = true;
            } else {
                rlvideocall.setBackgroundResource(R.drawable.choose_gray);
                btnvideocall.setBackgroundResource(R.drawable.choose_apt_gray);
            }

            btnvideocall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (booVidcall) {
                        // For a conference video call AddConferencecall opens instead of the
                        // direct call. Request code 3234 identifies its result.
                        if (booConVidCall) {
                            Intent in = new Intent(Direct_Appoint.this, AddConferencecall.class);
                            in.putExtra("type", "dialog");
                            in.putExtra("pay", Constant.confVideoCallPay);
                            startActivityForResult(in, 3234);
                        } else {
                            callVideo();
                        }
                        chooseDialog.dismiss();
                    }
                }
            });

            if (booEVidcall && selectDay.contentEquals("Today")) {
                llvideocall.setBackgroundResource(R.drawable.videocall_white);
                rlevideocall.setBackgroundResource(R.drawable.choose_emergency);
                btnevideocall.setBackgroundResource(R.drawable.choose_emergency_white);
                emerVideoEnabled = true;
            } else {
                rlevideocall.setBackgroundResource(R.drawable.choose_gray);
                btnevideocall.setBackgroundResource(R.drawable.choose_emergency_gray);
            }

            // Likewise, the video header turns grey only when both video options are off.
            if (!(videoEnabled) && !(emerVideoEnabled))
                llvideocall.setBackgroundResource(R.drawable.videocall_gray);

            btnevideocall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Constant.booBlockTokenAllow=false;

                    channelPat = "videocall_" + account_id;
                    channelDoc = "videocall_" + doctorEmail.replace("@", "_").replace(".org", "_") + doctor_id;
                    channelName = doctorEmail + "_" + doctor_id;

                    Log.d(TAG, "" + channelPat);
                    Log.d(TAG, "" + channelDoc);

                    // Arrays.asList gives a fixed-size list that holds only the patient channel.
                    PUBSUB_CHANNEL = Arrays.asList(channelPat);

                    initPubNub();

                    if (booEVidcall) {
                        if (!selectDay.contentEquals("Tomorrow")) {
                            booChoose = false;
                            chooseDialog.dismiss();
                            // From API 23, audio permissions are granted at runtime and must be
                            // checked here. Below API 23 they are granted at install, so the call
                            // proceeds directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isAudioSettingsPermissionEnabled() && isRecordAudioPermissionEnabled()) {
                                    videoEmergencyPermissionEnabled();
                                } else {
                                    tv_msg.setVisibility(View.VISIBLE);
                                    tv_msg.setText("");
                                    ll_viewschedule.setVisibility(View.GONE);
                                    if (!isAudioSettingsPermissionEnabled()) {
                                        aryPermission.add("android.Manifest.permission.MODIFY_AUDIO_SETTINGS");
                                    }
                                    if (!isRecordAudioPermissionEnabled()) {
                                        aryPermission.add("android.Manifest.permission.RECORD_AUDIO");

                                    }
                                    requestLocationPermissionEmergency();
                                }
                            } else {
                                videoEmergencyPermissionEnabled();
                            }
                        }
                    }

                }
            });

            // The dialog opens only if at least one of these flags is true. booVacy or
            // booConVidCall alone does not open it. Otherwise the reason text is shown instead.
            if (booApt || booEVidcall || booEVoccall || booVidcall || booVoccall) {
                chooseDialog.show();
            } else {
                tv_msg.setText(message);
                tv_msg.setVisibility(View.VISIBLE);
                ll_viewschedule.setVisibility(View.GONE);
                if (noSlots) {
                    tv_apttype.setText(getResources().getString(R.string.noslots));
                    iv_apttype.setBackgroundResource(R.drawable.noty);
                } else if (message.toLowerCase().contains("full")) { //Doctor is Full
                    tv_apttype.setText(getResources().getString(R.string.slotfull));
                    iv_apttype.setBackgroundResource(R.drawable.noty);
                } else if (message.toLowerCase().contains("not available")) { //Doctor is not Available
                    tv_apttype.setText(getResources().getString(R.string.drnotavailable));
                    iv_apttype.setBackgroundResource(R.drawable.noty);
                } else {
                    tv_apttype.setText(getResources().getString(R.string.holiday));
                    iv_apttype.setBackgroundResource(R.drawable.noty);
                }

                // This dismisses a dialog that was never shown, so no dialog is left on this path.
                chooseDialog.dismiss();
            }
        }
        booChoose = false;
    }

    private void callAudio() {
        tv_msg.setVisibility(View.GONE);
        tv_msg.setText("");
        ll_viewschedule.setVisibility(View.VISIBLE);
        actTitle = "voice_call";
        typist = "voice_call";
        tv_apttype.setText(getResources().getString(R.string.selectvoice));
        iv_apttype.setBackgroundResource(R.drawable.apt_voice_dark);

        // Voice calls request the "tele" schedule. Consult and procedure use "online".
        new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", false, "tele").execute();
        booChoose = false;
    }

    /**
     * This starts a normal video call once the audio permissions are present. Any that are missing
     * are queued in aryPermission before they are requested.
     */
    private void callVideo() {
        booChoose = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isAudioSettingsPermissionEnabled() && isRecordAudioPermissionEnabled()) {
                audioPermissionEnabled();
            } else {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText("");
                ll_viewschedule.setVisibility(View.GONE);
                if (!isAudioSettingsPermissionEnabled()) {
                    aryPermission.add("android.Manifest.permission.MODIFY_AUDIO_SETTINGS");
                }
                if (!isRecordAudioPermissionEnabled()) {
                    aryPermission.add("android.Manifest.permission.RECORD_AUDIO");
                }
                requestLocationPermission();
            }
        } else {
            audioPermissionEnabled();
        }
    }

    /**
     * Sets the type label and icon. An unrecognised type leaves both views unchanged. A null type
     * throws, because contentEquals is called on it.
     */
    private void showCategoryMessage(java.lang.String type) {

        if (type.contentEquals("appointment")) {

            tv_apttype.setText(getResources().getString(R.string.inperson));
            iv_apttype.setBackgroundResource(R.drawable.apt_dark);
        } else if (type.contentEquals("vaccination")) {
            tv_apttype.setText(getResources().getString(R.string.aptvacy));
            iv_apttype.setBackgroundResource(R.drawable.apt_vacy_dark);
        } else if (type.contentEquals("voice_call")) {
            tv_apttype.setText(getResources().getString(R.string.selectvoice));
            iv_apttype.setBackgroundResource(R.drawable.apt_voice_dark);
        } else if (type.contentEquals("emergency_voice_call")) {
            tv_apttype.setText(getResources().getString(R.string.selectevoice));
            iv_apttype.setBackgroundResource(R.drawable.apt_voice_emer);
        } else if (type.contentEquals("video_call")) {
            tv_apttype.setText(R.string.selectvideo);
            iv_apttype.setBackgroundResource(R.drawable.apt_vid_dark);
        } else if (type.contentEquals("emergency_video_call")) {
            tv_apttype.setText(getResources().getString(R.string.selectevideo));
            iv_apttype.setBackgroundResource(R.drawable.apt_vid_emer);
        }
    }

    /**
     * booAllowType selects the conference flow and otherwise the normal video call flow. Each one
     * only changes the screen when its Constant flag is set. If the flag is not set, nothing
     * happens.
     */
    private void audioPermissionEnabled() {
        if (booAllowType) {
            if (Constant.booConfVideoCall) {
                tv_msg.setVisibility(View.GONE);
                ll_viewschedule.setVisibility(View.VISIBLE);
                actTitle = "video-conf";
                typist = "video-conf";
                tv_apttype.setText(R.string.selectvideoconf);
                iv_apttype.setBackgroundResource(R.drawable.conference_call);

                getDateSchedule latterDay = new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", false, "tele");
                latterDay.execute();
            }
        } else {

            // Cleared only on the normal video path. The conference path leaves it as it was.
            Constant.booBlockTokenAllow = false;
            if (Constant.booVideoCall) {
                tv_msg.setVisibility(View.GONE);
                ll_viewschedule.setVisibility(View.VISIBLE);
                actTitle = "video_call";
                typist = "video_call";
                tv_apttype.setText(R.string.selectvideo);
                iv_apttype.setBackgroundResource(R.drawable.apt_vid_dark);
                getDateSchedule latterDay = new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", false, "tele");
                latterDay.execute();
            }
        }
    }

    /**
     * An emergency call has no slots to pick, so the schedule is hidden and the message line is
     * shown blank. The payment check runs only when the device is online. Otherwise the user sees
     * a no-internet toast.
     */
    private void videoEmergencyPermissionEnabled() {
        actTitle = "emergency_video_call";
        typist = "emergency_video_call";
        tv_msg.setVisibility(View.VISIBLE);
        tv_msg.setText("");
        ll_viewschedule.setVisibility(View.GONE);
        tv_apttype.setText(getResources().getString(R.string.selectevideo));
        iv_apttype.setBackgroundResource(R.drawable.apt_vid_emer);

        ConnectionDetector con = new ConnectionDetector(context);

        if (!con.isConnectingToInternet()) {

            setTextToast(getResources().getString(R.string.nointernet));
        } else {
            GetInitialPayments paymentInitial = new GetInitialPayments(token_key, token_secret, account_id, doctorEmail, false);
            paymentInitial.execute();
        }

    }

    public boolean isAudioSettingsPermissionEnabled() {
        return ContextCompat.checkSelfPermission(context, MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRecordAudioPermissionEnabled() {
        return ContextCompat.checkSelfPermission(context, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both audio permissions with code 420 when aryPermission holds entries. Otherwise it
     * goes straight to the scheduled video flow.
     */
    public void requestLocationPermission() {
        if (aryPermission.size() > 0) {
            ActivityCompat.requestPermissions(activity, new java.lang.String[]{RECORD_AUDIO, MODIFY_AUDIO_SETTINGS}, REQUEST_AUDIO_ACCESS_PERMISSION);
        } else {
            audioPermissionEnabled();
        }
    }

    /**
     * Same as requestLocationPermission, but uses code 520 so the result leads to the emergency
     * video flow.
     */
    public void requestLocationPermissionEmergency() {
        if (aryPermission.size() > 0) {

            ActivityCompat.requestPermissions(activity, new java.lang.String[]{RECORD_AUDIO, MODIFY_AUDIO_SETTINGS}, REQUEST_AUDIO_ACCESS_PERMISSION_EMERGENCY);
        } else {
            videoEmergencyPermissionEnabled();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, java.lang.String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_AUDIO_ACCESS_PERMISSION: {

                // An empty result array means the request was interrupted, and it is treated as a
                // denial. Only grantResults[0], which is RECORD_AUDIO as the first permission
                // requested, decides. The MODIFY_AUDIO_SETTINGS result is not read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    audioPermissionEnabled();

                } else {

                    DenyDialog.DenyDialog(getResources().getString(R.string.dialogaudio), activity);
                }
            }
            break;
            case REQUEST_AUDIO_ACCESS_PERMISSION_EMERGENCY: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    videoEmergencyPermissionEnabled();

                } else {

                    DenyDialog.DenyDialog(getResources().getString(R.string.dialogaudio), activity);
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Static, so it reads strings through the static context field, which must already be set. For
     * a type other than the two handled below, the buttons keep their layout text and the pay
     * button only dismisses the dialog.
     */
    public static void showPopup(final Activity activity, final java.lang.String message, final java.lang.String amount, final java.lang.String type, final Date date) {
        if (activity != null && !activity.isFinishing()) {
            videoDialog = new Dialog(activity);
            videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            videoDialog.setCancelable(false);
            // Calling this after setCancelable(false) makes the dialog cancelable again, so both
            // the back key and an outside touch close it.
            videoDialog.setCanceledOnTouchOutside(true);
            videoDialog.setContentView(R.layout.altdialog_registration);
            TextView tvmsg = (TextView) videoDialog.findViewById(R.id.dialogreg_content);
            tvmsg.setText(message);
            TextView tvamount = (TextView) videoDialog.findViewById(R.id.dialogreg_amount);
            tvamount.setVisibility(View.GONE);
            Button btnpay = (Button) videoDialog.findViewById(R.id.dialogreg_Recharge);
            Button btncancel = (Button) videoDialog.findViewById(R.id.dialogreg_Rechargelatter);
            Button btnok = (Button) videoDialog.findViewById(R.id.dialogreg_cancel);

            if (type.contentEquals("emergency_videocall_directappoint")) {
                btncancel.setText(context.getResources().getString(R.string.cancel));
                btnpay.setText(context.getResources().getString(R.string.registernow));
            } else if (type.contentEquals("videocall_directappoint")) {
                btncancel.setText(context.getResources().getString(R.string.remindlater));
                btnpay.setText(context.getResources().getString(R.string.registernow));

            }

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (type.contentEquals("videocall_directappoint")) {
                        setReminder(date, false, amount);
                    }

                    videoDialog.dismiss();
                }
            });
            btnpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoDialog.dismiss();
                    if (type.contentEquals("emergency_videocall_directappoint")) {
                        Intent intUser = new Intent(activity, Wallet.class);
                        intUser.putExtra("type", "emergency_videocall_directappoint");
                        intUser.putExtra("pay", amount);
                        // Request code 122 marks an emergency video payment and 124 a scheduled
                        // video payment. The result handler tells the two apart by these codes.
                        activity.startActivityForResult(intUser, 122);
                    } else if (type.contentEquals("videocall_directappoint")) {
                        Intent intUser = new Intent(activity, Wallet.class);
                        intUser.putExtra("type", "videocall_directappoint");
                        intUser.putExtra("pay", amount);
                        activity.startActivityForResult(intUser, 124);
                    }
                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    videoDialog.dismiss();

                }
            });
            // Checked again just before show, because showing a dialog for a finishing activity
            // throws a window token error.
            if (activity != null && !activity.isFinishing()) {
                videoDialog.show();
            }
        }
    }

    /**
     * The context is cast to Activity, so passing any other Context throws. Returns null when the
     * context is null or finishing, and callers must allow for that. With booanswer true the
     * dialog shows a cancel button and an animation. With false it shows only a spinner that
     * cannot be cancelled.
     */
    public AppCompatDialog videoProgressDialogEnable(final Context context, boolean booanswer) {
        if (context != null && !((Activity) context).isFinishing()) {
            final AppCompatDialog progressDialog = new AppCompatDialog(context);
            progressDialog.setCancelable(false);
            // A transparent window background lets only the layout's own shapes show.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_videodialog);

            ImageView gifImageView = (ImageView) progressDialog.findViewById(R.id.progressvid_ivgif);
            Button btncancel = (Button) progressDialog.findViewById(R.id.progressvid_btncancel);
            ProgressBar pb = (ProgressBar) progressDialog.findViewById(R.id.progressvid_pb);
            TextView tvtimer = (TextView) progressDialog.findViewById(R.id.progressvid_timer);

            if (booanswer) {

                btncancel.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                tvtimer.setText(getResources().getString(R.string.pleasewaitvideocall));

            } else {

                btncancel.setVisibility(View.GONE);
                gifImageView.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                tvtimer.setText(getResources().getString(R.string.videoconnect));
            }

            try {
                Glide.with(context).asGif().load(R.drawable.cb).into(gifImageView);
            } catch (Exception e) {

                Log.e(TAG, "" + e.getMessage());
            }

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both checks guard against a second tap and against dismissing after the
                    // activity has begun finishing.
                    if (progressDialog != null && progressDialog.isShowing() && !((Activity) context).isFinishing()) {

                        progressDialog.dismiss();

                        // An emergency call also tells the doctor over PubNub that it was
                        // cancelled. Both branches then end the call on the server.
                        if (Constant.emergencyVideoType.contentEquals("emergencyvideo")) {

                            if (mPubnub_DataStream != null) {

                                HashMap<java.lang.String, java.lang.String> mapMetadata = new HashMap<>();
                                mapMetadata.put("sender", account_id);
                                mapMetadata.put("message", "cancel_ecall");
                                mapMetadata.put("name", username);
                                mapMetadata.put("date", DateTimeUtil.getTimeStampUtc());
                                mapMetadata.put("receiver", doctorEmail);
                                mapMetadata.put("room_id", channelName);
                                mapMetadata.put("gender", gender);
                                mapMetadata.put("age", age);
                                mapMetadata.put("mode", "cancel_ecall");
                                mapMetadata.put("mr_number", mrId);

                                Log.d(TAG, mapMetadata.toString() + " - E-Video Cancel");

                                // The message goes to channelPat, while room_id inside it carries
                                // channelName. The publish result is ignored.
                                mPubnub_DataStream.publish().channel(channelPat).message(mapMetadata).async(new PNCallback<PNPublishResult>() {
                                    @Override
                                    public void onResponse(PNPublishResult r_result, PNStatus status) {

                                    }
                                });
                            }

                            EndingVideoCall videoCall = new EndingVideoCall(token_key, token_secret, account_id, doctor_id, doctorEmail, videoId, null);
                            videoCall.execute();

                        } else {
                            EndingVideoCall videoCall = new EndingVideoCall(token_key, token_secret, account_id, doctor_id, doctorEmail, videoId, null);
                            videoCall.execute();
                        }
                    }
                }
            });
            return progressDialog;
        }
        return null;
    }

    /**
     * Runs its work only once per booCreate, which it clears first. Every path except "videocall"
     * sets emergencyVideoType to "emergencyvideo". The "videocall" path leaves that value
     * unchanged.
     */
    private void callInitial() {
        if (booCreate) {

            booCreate = false;
            if (getIntent().getStringExtra("videotype") != null) {
                Log.d(TAG, "" + getIntent().getStringExtra("videotype") + " ---- ");
                if (getIntent().getStringExtra("videotype").contentEquals("videocall")) {

                    CreatingRoom creatingRoom = new CreatingRoom(context, token_key, token_secret, account_id, doctor_id, doctorEmail, "", "", "video", videoListener, null);
                    creatingRoom.execute();
                } else if (getIntent().getStringExtra("videotype").contentEquals("emergencyvideocall")) {

                    tv_msg.setText("");
                    tv_msg.setVisibility(View.VISIBLE);
                    ll_viewschedule.setVisibility(View.GONE);

                    Constant.emergencyVideoType = "emergencyvideo";
                    actTitle = "emergency_video_call";
                    typist = "emergency_video_call";

                    setSlotSelection(selectDay);
                    tv_apttype.setText(R.string.selectevideo);
                    iv_apttype.setBackgroundResource(R.drawable.apt_evid);
                    Log.d(TAG, "Emergency Video call today = " + getIntent().getStringExtra("type"));
                    if (mPubnub_DataStream != null) {

                        HashMap<java.lang.String, java.lang.String> mapMetadata = new HashMap<>();
                        mapMetadata.put("sender", account_id);
                        mapMetadata.put("message", "Emergency Video Call");
                        mapMetadata.put("name", username);
                        mapMetadata.put("date", DateTimeUtil.getTimeStampUtc());
                        mapMetadata.put("receiver", doctorEmail);
                        mapMetadata.put("room_id", channelName);
                        mapMetadata.put("gender", gender);
                        mapMetadata.put("age", age);
                        mapMetadata.put("mode", "emergency_video_call");
                        mapMetadata.put("mr_number", mrId);
                        // videoProgressDialog must already be built here, or this throws. It is
                        // shown only when PubNub is ready, so the waiting dialog appears together
                        // with the emergency request.
                        videoProgressDialog.show();
                        mPubnub_DataStream.publish().channel(channelPat).message(mapMetadata).async(new PNCallback<PNPublishResult>() {
                            @Override
                            public void onResponse(PNPublishResult r_result, PNStatus status) {

                            }
                        });
                    }
                } else {
                    Constant.emergencyVideoType = "emergencyvideo";
                }
            } else {
                Constant.emergencyVideoType = "emergencyvideo";
            }
        } else {
            Constant.emergencyVideoType = "emergencyvideo";
        }
    }

    public void showMessageVideoPopup(boolean isAppointment,
                                      final java.lang.String aPtid, final java.lang.String type,
                                      java.lang.String message) {
        // Context is static and cast to Activity. The popup is skipped when it is missing or
        // already finishing, because a dialog cannot be shown on a finishing activity.
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                connectDialog = new Dialog(context);
                connectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                connectDialog.setCancelable(false);
                connectDialog.setCanceledOnTouchOutside(true);
                connectDialog
                        .setContentView(R.layout.altdialog_bookconfirm);

                TextView dialog_timer = (TextView) connectDialog.findViewById(R.id.dialog_timer);
                dialog_timer.setVisibility(View.GONE);

                TextView content = (TextView) connectDialog
                        .findViewById(R.id.dialog_content);

                // The type string picks the text. "message", "noslot" and "consult" show the
                // message as is. "cancel" prefixes the busy text. Any other type shows the booking
                // text with aPtid, or the emergency permission text. A null type throws here and
                // is caught below, so no dialog appears.
                if (type.contentEquals("message") || type.contentEquals("noslot") || type.contentEquals("consult")) {
                    content.setText(message);
                } else {
                    if (type.contentEquals("cancel")) {
                        content.setText(getResources().getString(R.string.docbusy)+" "+message);
                    } else {
                        if (isAppointment) {
                            content.setText(getResources().getString(R.string.vidbooking)
                                    + aPtid);
                        } else {
                            content.setText(context.getResources().getString(R.string.emergencyvideopermission));
                        }
                    }
                }

                Button cancel = (Button) connectDialog
                        .findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // For "noslot" both buttons reload the schedule for currentDate, so the
                        // user gets the slot list whichever button is pressed.
                        if (type.contentEquals("noslot")) {
                            new getDateSchedule(currentDate, true, typist,
                                    false, "", false, false, "", "", false, "tele").execute();
                        }
                        connectDialog.dismiss();
                    }
                });

                Button ok = (Button) connectDialog
                        .findViewById(R.id.dialog_ok);
                ok.setText(getResources().getString(R.string.key));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        connectDialog.dismiss();
                        if (type.contentEquals("pick")) {
                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat d_sdf = new SimpleDateFormat(
                                    "dd-MM-yyyy");
                            java.lang.String current_date = d_sdf.format(cal.getTime());

                            try {
                                Log.d(TAG, "VIDEO CALL");
                                // Whole seconds since the epoch as text: 1700000000123 ms becomes
                                // "1700000000".
                                java.lang.String timestamp = Long.valueOf(
                                        System.currentTimeMillis() / 1000L)
                                        .toString();

                                JSONObject object = new JSONObject();
                                object.put("a_id", "");
                                object.put("doctor_id", doctor_id);
                                object.put("age", age);
                                object.put("mode", "emergency_video_call");
                                object.put("mr_number", mrId);
                                object.put("date", current_date);
                                object.put("name", username);
                                object.put("gender", gender);
                                object.put("demail", doctorEmail);
                                object.put("sender", account_id);
                                object.put("timestamp", timestamp);
                                object.put("channel", channelDoc);

                                // Resetting these lets the doctor's next "pick" on PubNub be
                                // handled as the first one for this request.
                                Constant.booTimeStamp = false;
                                Constant.timestamp = "";
                                new VideoCallStatus(context, progressDialog,
                                        token_key, token_secret,
                                        account_id, object.toString(), null, null, onAppointmentEmergencyListener).execute();
                            }

                            catch (JSONException e) {
                                Log.e(TAG, ""+e.getMessage());
                            }
                        }
                        else if(type.contentEquals("noslot")){
                            new getDateSchedule(currentDate, true, typist,
                                    false, "", false, false, "", "", false, "tele").execute();
                        }
                        else if(type.contentEquals("consult")){
                            // Concatenating with "" turns a missing preference into the text
                            // "null". The extras never hold null, but they can hold "null".
                            java.lang.String usernameP = "" + Constant.datee.getString("username", null);
                            java.lang.String passwordP = ""+Constant.datee.getString("password", null);

                            Intent emergency = new Intent(Direct_Appoint.this,MHLifelogbody.class);
                            emergency.putExtra("username", ""+usernameP);
                            emergency.putExtra("password", ""+passwordP);
                            emergency.putExtra("token", ""+token_key);
                            emergency.putExtra("tokensecret", ""+token_secret);
                            emergency.putExtra("patemail", ""+account_id);
                            emergency.putExtra("baseaddress", ""+Constant.digitalAddress);
                            emergency.putExtra("dremail", ""+doctorEmail);
                            emergency.putExtra("drid", ""+doctor_id);
                            // The extra is always present; a null appointment id is sent as an
                            // empty string.
                            if(aPtid != null)
                                emergency.putExtra("appointmentId", ""+aPtid);
                            else
                                emergency.putExtra("appointmentId", "");

                            emergency.putExtra("complaints", ""+showcomplaint);
                            emergency.putExtra("complaintid", ""+showcomplaintId);
                            emergency.putExtra("complaintpresent", ""+complaintpresent);
                            Log.d(TAG, " Complaints = "+showcomplaint+" , show = "+showcomplaintId);
                            // Request code 900 identifies this launch in onActivityResult.
                            startActivityForResult(emergency, 900);
                        }
                    }
                });
                connectDialog.show();
            }
            catch (RuntimeException e) {
                Log.e(TAG, ""+e.getMessage());
            }
        }
    }

    /**
     * Returns the _id of the first calendar the provider lists. It returns -1 when there is none,
     * when the query returns null, or when calendar access is refused. CalendarContract needs API
     * 14, hence the version check.
     */
    private int getCalendarId() {
        java.lang.String[] projection = new java.lang.String[] { "_id" };
        int calendarId = -1;
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                Cursor calendars = getContentResolver().query(
                        CalendarContract.Calendars.CONTENT_URI, projection, null, null,
                        null);

                if (calendars != null) {
                    if (calendars.moveToFirst()) {
                        calendarId = (int) calendars.getLong(0);
                        return calendarId;
                    }
                }
            }
        } catch(SecurityException e) {
            Log.e(TAG, ""+e.getMessage());
        }
        catch (Exception u) {
            Log.e(TAG, ""+u.getMessage());
        }
        return -1;
    }

    private final void initPubNub() {
        // The client is static, so it is built and subscribed once per process. Later instances
        // reuse it and keep the first instance's uuid, channels and listener, with that instance's
        // mrId and tokens. PUBSUB_CHANNEL and channelPat must be set before the first call.
        if (mPubnub_DataStream == null) {
            PNConfiguration config = new PNConfiguration();
            config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
            config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
            config.setUuid(channelPat);
            config.setSecure(true);
            mPubnub_DataStream = new PubNub(config);
            mPubnub_DataStream.subscribe().channels(PUBSUB_CHANNEL).execute();

            mPubnub_DataStream.hereNow().channels(PUBSUB_CHANNEL).async(new PNCallback<PNHereNowResult>() {
                @Override
                public void onResponse(PNHereNowResult result, PNStatus status) {
                    status.isError();
                }
            });

            mPubnub_DataStream.addListener(new SubscribeCallback() {
                @Override
                public void status(PubNub pubnub, PNStatus status) {

                }

                @Override
                public void message(PubNub pubnub, PNMessageResult message) {
                    try {
                        Log.d(TAG, "Appointment Doctor Message = " + message.getMessage());
                        JSONObject json = new JSONObject(
                                message.getMessage().toString());
                        // Messages without "mr_number", or with another record number, are
                        // dropped. This lets several patients share the subscribed channels.
                        if (json.has("mr_number")
                                && json.getString("mr_number").contentEquals(
                                mrId)) {
                            if (json.has("message")) {
                                Log.d(TAG, Constant.booTimeStamp + ", Time stamp = " + Constant.timestamp);
                                if (json.getString("message").contentEquals(
                                        "pick")) {
                                    // Call the new Call Activity
                                    if (!Constant.booTimeStamp) {
                                        Constant.booTimeStamp = true;
                                        Constant.timestamp = json
                                                .getString("timestamp");
                                        // Clearing the cancel state here makes the next "cancel"
                                        // for this call count as the first one. It is then not
                                        // compared against a timestamp left by an earlier call.
                                        Constant.isBooTimeStamp = false;
                                        Constant.timestampCancel = "";

                                        Constant.progressAppCompatDialogDismiss(videoProgressDialog, context);
                                        new showProgressThread().execute();
                                        try {
                                            // Emergency calls go through GetInitialPayments first.
                                            // A plain video call opens the room directly, and only
                                            // when a room name is already set. Any other type does
                                            // nothing here.
                                            if (Constant.emergencyVideoType
                                                    .contentEquals("emergencyvideo")) {
                                                new GetInitialPayments(true,
                                                        context, token_key,
                                                        token_secret, account_id,
                                                        doctorEmail).execute();
                                            }
                                            else if(Constant.emergencyVideoType.contentEquals("video") && videoRoomName!=null){
                                                Intent audiovideocall = new Intent(context, RoomActivity.class);
                                                audiovideocall.putExtra("EXTRA_ROOMID", videoRoomName);
                                                audiovideocall.putExtra("type", "video_call_consultation");
                                                audiovideocall.putExtra("access_token", videoAccessToken);
                                                audiovideocall.putExtra("s_id", videoId);
                                                Log.d(TAG, ""+videoRoomName);
                                                // Request code 455 marks the room launch in
                                                // onActivityResult.
                                                startActivityForResult(audiovideocall, 455);
                                            }
                                        }
                                        catch (NumberFormatException e) {
                                            Log.e(TAG, ""+e.getMessage());
                                        }
                                    }
                                    else if (!json.getString("timestamp")
                                            .contentEquals(Constant.timestamp)) {
                                        Constant.timestamp = json
                                                .getString("timestamp");
                                        Constant.progressAppCompatDialogDismiss(videoProgressDialog, context);
                                        Constant.isBooTimeStamp = false;
                                        Constant.timestampCancel = "";
                                        try {
                                            new showProgressThread().execute();
                                            if (Constant.emergencyVideoType
                                                    .contentEquals("emergencyvideo")) {
                                                new GetInitialPayments(true,
                                                        context, token_key,
                                                        token_secret, account_id,
                                                        doctorEmail).execute();
                                            }
                                            else if(Constant.emergencyVideoType.contentEquals("video") && videoRoomName!=null){
                                                Intent audiovideocall = new Intent(context, RoomActivity.class);
                                                audiovideocall.putExtra("EXTRA_ROOMID", videoRoomName);
                                                audiovideocall.putExtra("type", "video_call_consultation");
                                                audiovideocall.putExtra("access_token", videoAccessToken);
                                                audiovideocall.putExtra("s_id", videoId);
                                                Log.d(TAG, ""+videoRoomName);
                                                startActivityForResult(audiovideocall, 455);
                                            }
                                        } catch (NumberFormatException e) {
                                            Log.e(TAG, ""+e.getMessage());
                                        }
                                    }
                                }
                                else if (json.getString("message")
                                        .equalsIgnoreCase("cancel")) {
                                    Log.d(TAG, Constant.isBooTimeStamp + ", Time stamp = " + Constant.timestampCancel);
                                    // Cancels keep their own flag and timestamp under the same
                                    // rule as picks. The first is always handled, and later ones
                                    // only when their timestamp is new.
                                    if (!Constant.isBooTimeStamp) {

                                        Constant.isBooTimeStamp = true;
                                        Constant.timestampCancel = json
                                                .getString("timestamp");
                                        Constant.booShowVideoDialogApt = false;
                                        new EndingVideoCall(
                                                token_key,
                                                token_secret, account_id,
                                                doctor_id, doctorEmail, videoId, null)
                                                .execute();
                                        // Ends the session for videoId before telling the user the
                                        // doctor will call later.
                                        new showDialogThread(getResources().getString(R.string.later)).execute();
                                    }
                                    else if (Constant.isBooTimeStamp &&
                                            !json.getString("timestamp").contentEquals(Constant.timestampCancel)) {
                                        Constant.timestampCancel = json
                                                .getString("timestamp");
                                        Constant.booShowVideoDialogApt = false;
                                        new EndingVideoCall(
                                                token_key,
                                                token_secret, account_id,
                                                doctor_id, doctorEmail, videoId, null)
                                                .execute();

                                        new showDialogThread(getResources().getString(R.string.later)).execute();
                                    }
                                } else if (json.getString("message")
                                        .equalsIgnoreCase("call after 15 mins")) {
                                    new EndingVideoCall(token_key,
                                            token_secret, account_id,
                                            doctor_id, doctorEmail, videoId, null)
                                            .execute();

                                    if(Constant.emergencyVideoType.equalsIgnoreCase("video"))
                                        addReminder(15, "mins", "video");
                                    else {
                                        // For emergency calls the pending flag is cleared, so
                                        // onResume does not bring the waiting dialog back after
                                        // the doctor has deferred.
                                        Constant.booShowVideoDialogApt = false;
                                        addReminder(15, "mins", "emergency");
                                    }
                                    new showDialogThread(getResources().getString(R.string.call15)).execute();
                                }
                                else if (json.getString("message")
                                        .equalsIgnoreCase("call after 30 mins")) {
                                    new EndingVideoCall(token_key,
                                            token_secret, account_id, doctor_id, doctorEmail, videoId, null).execute();

                                    if(Constant.emergencyVideoType.equalsIgnoreCase("video"))
                                        addReminder(30, "mins", "video");
                                    else {
                                        Constant.booShowVideoDialogApt = false;
                                        addReminder(30, "mins", "emergency");
                                    }
                                    new showDialogThread(getResources().getString(R.string.call30)).execute();
                                }
                                else if (json.getString("message")
                                        .equalsIgnoreCase("call after 1 hour")) {
                                    new EndingVideoCall(token_key,
                                            token_secret, account_id, doctor_id, doctorEmail, videoId, null).execute();
                                    if(Constant.emergencyVideoType.equalsIgnoreCase("video"))
                                        addReminder(1, "hour", "video");
                                    else {
                                        Constant.booShowVideoDialogApt = false;
                                        addReminder(1, "hour", "emergency");
                                    }
                                    new showDialogThread(getResources().getString(R.string.call1)).execute();
                                }
                            }
                        }
                    }
                    catch (JSONException e) {
                        Log.e(TAG, ""+e.getMessage());
                    }
                }

                @Override
                public void presence(PubNub pubnub, PNPresenceEventResult message) {
                    Log.d(TAG, "presence ");
                }
            });
        }
    }

    /**
     * Schedules a local notification delayedTime minutes from now when type is "mins", and
     * delayedTime hours from now for any other type. An emergencyType of "video" picks the
     * video-call text; anything else picks the emergency text.
     */
    private void addReminder(int delayedTime, java.lang.String type, java.lang.String emergencyType) {
        DateFormat datee = new SimpleDateFormat("dd-MM-yyyy");

        LocalNotifications notifications = new LocalNotifications();

        NotificationVO notificationVO = new NotificationVO();

        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTime(new Date());
        if(type.contentEquals("mins"))
            mcurrentTime.add(Calendar.MINUTE, delayedTime);
        else
            mcurrentTime.add(Calendar.HOUR, delayedTime);

        if(emergencyType.contentEquals("video")) {
            notificationVO.textContent = "Your Video Call with Doctor starts now !!";
            notificationVO.title = "Video Call";
            notificationVO.category = "video_call";
        }
        else {
            notificationVO.textContent = "Your Emergency Video Call with Doctor starts now !!";
            notificationVO.title = "Emergency Video Call";
            notificationVO.category = "emergency_video_call";
        }
        // Due time in epoch milliseconds: with 30 and "mins", it is now plus 1800000 ms.
        notificationVO.ms = mcurrentTime.getTimeInMillis();
        notificationVO.smallIconColor = 0xFF3C81;
        notificationVO.version = "";
        // This is the day of scheduling, not of the reminder. A one-hour reminder set at 23:30
        // fires the next day but still carries today's date.
        notificationVO.date = datee.format(new Date());
        notificationVO.type = "" + 1;

        LocalNotifications.schedule(notificationVO, context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the waiting dialog once after returning, then clears the flag. This relies on
        // videoProgressDialog existing, which onPause checks before it sets the flag.
        if(Constant.emergencyVideoType
                .contentEquals("emergencyvideo") && Constant.booShowVideoDialogApt){
            Constant.booShowVideoDialogApt = false;
            videoProgressDialog.show();
        }
    }

    @Override
    public void onPause() {
        // Records that the emergency waiting dialog was open when the activity was left without
        // finishing, so onResume can show it again.
        super.onPause();
        if(Constant.emergencyVideoType
                .contentEquals("emergencyvideo")){
            if(videoProgressDialog!=null && videoProgressDialog.isShowing()) {
                Activity a = (Activity) context;
                if(!a.isFinishing()) {
                    Constant.booShowVideoDialogApt = true;
                }
            }
        }
    }
    private void TodayArray() {
        if(null != spinnerArrayAdapterToday ) {
            spinnerArrayAdapterToday.notifyDataSetChanged();
        }
        spinnerArrayAdapterToday = new ArrayAdapter<String>(this, R.layout.spinner_item, todayLocStringArray) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position % 2 == 1) {
                    tv.setBackgroundColor(Color.parseColor("#55c5d0"));
                } else {
                    tv.setBackgroundColor(Color.parseColor("#55c5d0"));
                }
                return view;
            }
        };
        spinnerArrayAdapterToday.setDropDownViewResource(R.layout.spinner_item);

        spinnerToday.setAdapter(spinnerArrayAdapterToday);
        spinnerToday.setSelection(0);
        spinnerToday.setVisibility(View.VISIBLE);
        // Only one day's spinner is visible at a time.
        spinnerTomorrow.setVisibility(View.GONE);
        spinnerToday.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        String selState = (String) parent.getItemAtPosition(position);
                        Log.d(TAG, selState);
                        todaySelectedItem(selState);
                        location = "" + selState;
                        Constant.selected_todayItem = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // The listener is attached after the selection is set, so the current item is filtered
        // here directly as well. With an empty location list nothing is selected, and
        // todayFilterArray keeps its old contents.
        if(spinnerToday.getSelectedItem()!=null){
            todaySelectedItem(spinnerToday.getSelectedItem().toString());
            location = "" + spinnerToday.getSelectedItem().toString();
        }

    }

    private void todaySelectedItem(String selItem) {
        Log.d(TAG, Constant.todayAppArray.size() + "Today Array size");
        // A new list replaces the old one instead of clearing it, so anything holding the previous
        // reference keeps the old rows.
        todayFilterArray=new ArrayList<>();
        for (int i=0;i<Constant.todayAppArray.size();i++){
            // Every entry needs a "location" value, because contentEquals throws on null.
            if(selItem.contentEquals(Constant.todayAppArray.get(i).get("location"))){
                HashMap<String,String> hashMap=new HashMap<>();

                // Prefixing "" turns a missing value into the text "null", so a row without
                // "token" stores "null" rather than null.
                hashMap.put("slot", "" + Constant.todayAppArray.get(i).get("slot"));
                hashMap.put("time", "" + Constant.todayAppArray.get(i).get("time"));
                hashMap.put("token", "" + Constant.todayAppArray.get(i).get("token"));
                hashMap.put("location", "" + Constant.todayAppArray.get(i).get("location"));

                todayFilterArray.add(hashMap);
            }
        }
        Log.d(TAG, "" + todayFilterArray.size());
        setSlotSelection(selectDay);
    }
    private void TomorrowArray() {
        if(null != spinnerArrayAdapterTomorrow ) {
            spinnerArrayAdapterTomorrow.notifyDataSetChanged();
        }
        spinnerArrayAdapterTomorrow = new ArrayAdapter<String>(this, R.layout.spinner_item, tomorrowLocStringArray) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position % 2 == 1) {
                    tv.setBackgroundColor(Color.parseColor("#55c5d0"));
                } else {
                    tv.setBackgroundColor(Color.parseColor("#55c5d0"));
                }
                return view;
            }
        };
        spinnerArrayAdapterTomorrow.setDropDownViewResource(R.layout.spinner_item);
        spinnerTomorrow.setAdapter(spinnerArrayAdapterTomorrow);
        spinnerTomorrow.setSelection(0);
        spinnerTomorrow.setVisibility(View.VISIBLE);
        spinnerToday.setVisibility(View.GONE);
        spinnerTomorrow.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        String selState = (String) parent.getItemAtPosition(position);
                        Log.d(TAG, selState);
                        tomorrowSelectedItem(selState);
                        location = "" + selState;
                        Constant.selected_tomorrowItem = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Filters the current item directly, because the listener was attached after the selection
        // was set. Nothing happens when the list is empty.
        if(spinnerTomorrow.getSelectedItem()!=null){
            tomorrowSelectedItem(spinnerTomorrow.getSelectedItem().toString());
            location = "" + spinnerTomorrow.getSelectedItem().toString();
        }
    }

    private void tomorrowSelectedItem(String selItem) {
        Log.d(TAG, Constant.tomorrowAppArray.size() + "Tomorrow Array size");
        // A new list replaces the old one, so earlier references keep the previous rows.
        tomorrowFilterArray=new ArrayList<>();
        for (int i=0;i<Constant.tomorrowAppArray.size();i++){
            // Every entry needs a "location" value, because contentEquals throws on null.
            if(selItem.contentEquals(Constant.tomorrowAppArray.get(i).get("location"))){
                HashMap<String,String> hashMap=new HashMap<>();

                hashMap.put("slot", "" + Constant.tomorrowAppArray.get(i).get("slot"));
                hashMap.put("time", "" + Constant.tomorrowAppArray.get(i).get("time"));
                hashMap.put("token", "" + Constant.tomorrowAppArray.get(i).get("token"));
                hashMap.put("location", "" + Constant.tomorrowAppArray.get(i).get("location"));

                tomorrowFilterArray.add(hashMap);
            }
        }
        Log.d(TAG, "" + tomorrowFilterArray.size());
        setSlotSelection(selectDay);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration is paired with the unregister in onStop. Both must stay in these two
        // callbacks or the receiver is left registered or removed twice.
        registerReceiver(networkChangeReceiver, intent);

        // booReturn skips a single reload when the activity comes back to the front. It is reset
        // here, so the next onStart reloads again.
        if(!booReturn) {
            if (new ConnectionDetector(context).isConnectingToInternet()) {
                // The dialog is only shown while the activity is not finishing, since a dialog
                // shown on a finishing activity cannot attach its window.
                if (progressDialog != null && !progressDialog.isShowing() && !((Activity)context).isFinishing())
                    progressDialog.show();
                Constant.AptError = false;
                new BabyAccount().execute();
            }
        }
        else
            booReturn=false;
    }

    // Builds the location list for today or tomorrow, then loads tomorrow's schedule
    // after today's, or continues with the cancel list once tomorrow's is in.
    private void nextShcedule(boolean booToday, boolean booCancel, String message, boolean otherCancel, boolean booTyphoid,
                              String length1, String length2, boolean booPost, String text, ProgressDialog dialog) {
        if (booToday) {
            // The array is filled from the list before duplicates are removed, so the spinner gets
            // the locations as received. The HashSet then rewrites Constant.todayLocArray with
            // each location once, in no set order.
            todayLocStringArray = new String[Constant.todayLocArray.size()];
            todayLocStringArray = Constant.todayLocArray.toArray(todayLocStringArray);
            HashSet<String> set = new HashSet<>();
            set.addAll(Constant.todayLocArray);
            Constant.todayLocArray.clear();
            Constant.todayLocArray.addAll(set);
            Constant.setSlotSelection();
        } else {
            tomorrowLocStringArray = new String[Constant.tomorrowLocArray.size()];
            tomorrowLocStringArray = Constant.tomorrowLocArray.toArray(tomorrowLocStringArray);
            HashSet<String> set = new HashSet<>();
            set.addAll(Constant.tomorrowLocArray);
            Constant.tomorrowLocArray.clear();
            Constant.tomorrowLocArray.addAll(set);
        }
        Log.d(TAG, "Today Location Size = " + Constant.todayLocArray.size());
        Log.d(TAG, "Tomorrow Location Size = " + Constant.tomorrowLocArray.size());
        Log.d(TAG, "Today App Size = " + Constant.todayAppArray.size());
        Log.d(TAG, "Tomorrow App Size = " + Constant.tomorrowAppArray.size());
        if (booToday) {
            // Today's list is done, so this loads tomorrow's schedule for nextDate (false marks
            // tomorrow). The cancel and post flags ride along so the tomorrow pass can finish the
            // chain.
            new getDateSchedule(nextDate, false, typist, booCancel, message, otherCancel, booTyphoid, length1, length2, booPost, text).execute();
        } else if (booPost) {
            Constant.progressDialogDismiss(dialog, context);
        } else {
            setSlotSelection(selectDay);
            // The cancel list is always loaded after tomorrow's schedule. Only the cancel message
            // and its flags are carried or blanked.
            if (booCancel) {
                new CancelListAppointment(message, otherCancel, booTyphoid, length1, length2).execute();
            } else {
                new CancelListAppointment("", false, false, "", "").execute();
            }
        }
    }

    private void selectcat(String msg) {
        // The label still reading the prompt text, in any case, means no category has been chosen.
        // The schedule is then hidden and only the prompt message is shown.
        if (tv_apttype.getText().toString().toLowerCase().contentEquals("select category")) {
            tv_msg.setText(getResources().getString(R.string.plsselectcategory));
            tv_msg.setVisibility(View.VISIBLE);
            ll_viewschedule.setVisibility(View.GONE);
        } else {
            tv_msg.setText(msg);
            tv_msg.setVisibility(View.GONE);
            ll_viewschedule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the hour buttons for "Today" or "Tomorrow". It needs a stored, non-negative numeric
     * amount. It sorts the chosen day's entries into 24 hour buckets, shows or hides one button
     * per bucket, and for Today disables hours that end before the current time plus sessionTime.
     */
    private void setSlotSelection(String currentDay){
        Log.d(TAG, "DAY - " + currentDay);
            try {
                tAmount = "" + Constant.datee.getString("amount",null);
                // The "" + prefix turns a null lookup result into the text "null". This check, not
                // a null check, is what skips the whole method when no amount is stored, and in
                // that case nothing on screen changes.
                if(!tAmount.equalsIgnoreCase("null")) {
                    // A non-numeric amount throws NumberFormatException here. The catch at the end
                    // only logs it, so the screen keeps its previous state. The text "NaN" parses
                    // without error, and because every comparison with NaN is false it falls
                    // through to the last else branch below, which shows an empty message.
                    Float totalAmount = Float.parseFloat(tAmount);
                    Log.d(TAG, "tAmount = " + totalAmount);

                    if (0 <= totalAmount) {
                        // contentEquals is exact and case sensitive. If currentDay is neither
                        // "Today" nor "Tomorrow", currentArray stays this empty list, no message
                        // is set, and the bucket and button steps below are skipped.
                        currentArray=new ArrayList<>();
                        // New lists are made here rather than clearing the old ones. arrayMain may
                        // still point at a bucket from an earlier tap, and that list keeps its old
                        // entries instead of being emptied under it.
                        array1=new ArrayList<HashMap<String, String>>();
                        array2=new ArrayList<HashMap<String, String>>();
                        array3=new ArrayList<HashMap<String, String>>();
                        array4=new ArrayList<HashMap<String, String>>();
                        array5=new ArrayList<HashMap<String, String>>();
                        array6=new ArrayList<HashMap<String, String>>();
                        array7=new ArrayList<HashMap<String, String>>();
                        array8=new ArrayList<HashMap<String, String>>();
                        array9=new ArrayList<HashMap<String, String>>();
                        array10=new ArrayList<HashMap<String, String>>();
                        array11=new ArrayList<HashMap<String, String>>();
                        array12=new ArrayList<HashMap<String, String>>();
                        array13=new ArrayList<HashMap<String, String>>();
                        array14=new ArrayList<HashMap<String, String>>();
                        array15=new ArrayList<HashMap<String, String>>();
                        array16=new ArrayList<HashMap<String, String>>();
                        array17=new ArrayList<HashMap<String, String>>();
                        array18=new ArrayList<HashMap<String, String>>();
                        array19=new ArrayList<HashMap<String, String>>();
                        array20=new ArrayList<HashMap<String, String>>();
                        array21=new ArrayList<HashMap<String, String>>();
                        array22=new ArrayList<HashMap<String, String>>();
                        array23=new ArrayList<HashMap<String, String>>();
                        array24=new ArrayList<HashMap<String, String>>();

                        if (currentDay.contentEquals("Today")) {
                            tv_today.setBackgroundResource(R.drawable.textview_circle);
                            tv_tomorrow.setBackgroundResource(android.R.color.transparent);
                            // This aliases the shared static list and makes no copy, so any later
                            // change to todayFilterArray also changes what currentArray sees.
                            currentArray=todayFilterArray;
                            if (currentArray.size() == 0) {
                                todaySlotAvailable=false;
                                tv_msg.setText("");
                                tv_msg.setVisibility(View.VISIBLE);
                                // A zero slot count shows the configured message for the day. A
                                // nonzero count with no entries shows either the slots-full text
                                // or, when AptError is set, the try-later text with dph1 and
                                // dname.
                                if (Constant.slotCntToday == 0) {
                                    tv_msg.setText(Constant.aptTodayMessage);
                                } else {
                                    if (!Constant.AptError)
                                        tv_msg.setText("Dear " + username + "\nAll the slots for the day are full. \nTry for another day" + ". OR\n" +
                                                "Please try calling the hospital directly. \n" + "Wishing you early Healing...");
                                    else
                                        tv_msg.setText("Please try later or contact \n" + dph1 + " for further  help.\n" + "This happens when I am in the \n" + "process of setting up a new schedule\n" + dname);
                                }
                                // Both empty-day paths hide the schedule, so no hour buttons are
                                // shown for a day without entries.
                                ll_viewschedule.setVisibility(View.GONE);
                            } else {
                                todaySlotAvailable=true;
                                // selectcat("") is called here and again after the buttons and
                                // cutoff are applied.
                                selectcat("");
                            }
                        } else if (currentDay.contentEquals("Tomorrow")) {
                            tv_today.setBackgroundResource(android.R.color.transparent);
                            tv_tomorrow.setBackgroundResource(R.drawable.textview_circle);
                            currentArray=tomorrowFilterArray;
                            if (currentArray.size() == 0) {
                                tomorrowSlotAvailable=false;
                                tv_msg.setText("");
                                tv_msg.setVisibility(View.VISIBLE);
                                if (Constant.slotCntTmr == 0) {
                                    tv_msg.setText(Constant.aptTmrMessage);
                                } else {
                                    if (!Constant.AptError)
                                        tv_msg.setText("Dear " + username + "\nAll the slots for the day are full. \nTry for another day" + ". OR\n" +
                                                "Please try calling the hospital directly. \n" + "Wishing you early Healing...");
                                    else
                                        tv_msg.setText("Please try later or contact \n" + dph1 + " for further  help.\n" + "This happens when I am in the \n" + "process of setting up a new schedule\n" + dname);
                                }
                                ll_viewschedule.setVisibility(View.GONE);
                            } else {
                                tomorrowSlotAvailable=true;
                                selectcat("");
                            }
                        }

                        // Runs on every path that reaches it, whether or not the day has entries,
                        // and before the header tests that read tv_msg.
                        showCategoryMessage(typist);

                        // These tests read the message text, so the header depends on the wording
                        // set above. Rewording the "full" message or any "not available" text
                        // changes which header and icon appear. "full" is tested first, so a
                        // message holding both phrases gets the slot-full header.
                        if ((tv_msg.getText().toString()).toLowerCase().contains("full")) {
                            tv_apttype.setText(R.string.slotfull);
                            iv_apttype.setBackgroundResource(R.drawable.noty);
                        } else if ((tv_msg.getText().toString()).toLowerCase().contains("not available")) {
                            // Only this exact text, ignoring case, keeps its wording and gets the
                            // no-slots header. Any other message that mentions "not available" is
                            // replaced with "Doctor is not available" and gets the
                            // doctor-not-available header.
                            if ((tv_msg.getText().toString()).toLowerCase().contentEquals("appointment is not available")) {
                                tv_apttype.setText(R.string.noslots);
                            } else {
                                tv_apttype.setText(R.string.drnotavailable);
                                tv_msg.setText("Doctor is not available");
                            }
                            iv_apttype.setBackgroundResource(R.drawable.noty);
                        } else if (typist.length() == 0) {
                            // The holiday header is used only when typist is empty and the message
                            // matched neither phrase above. Otherwise tv_apttype and iv_apttype
                            // keep whatever they showed before.
                            tv_apttype.setText(getResources().getString(R.string.holiday));
                            iv_apttype.setBackgroundResource(R.drawable.noty);
                        }

                        Log.d(TAG, "today - " + Constant.todayAppArray.size());
                        Log.d(TAG, "tomorrow - " + Constant.tomorrowAppArray.size());
                        Log.d(TAG, "current" + currentArray.size());

                        // Buttons, cutoff and the final selectcat call are updated only when the
                        // day has entries. On an empty day the buttons keep their state from the
                        // previous call while ll_viewschedule is hidden.
                        if (currentArray.size() > 0) {
                            // array1..array18 hold the hours 6 to 24, array19..array24 the hours 0 to 6
                            for (int i = 0; i < currentArray.size(); i++) {
                                HashMap<String, String> appoint_item = new HashMap<String, String>();
                                // Only token, slot and time are copied into the new map. The "" +
                                // prefix stores a missing key as the text "null" rather than as
                                // null.
                                appoint_item.put("token", "" + currentArray.get(i).get("token"));
                                appoint_item.put("slot", "" + currentArray.get(i).get("slot"));
                                appoint_item.put("time", "" + currentArray.get(i).get("time"));

                                // A missing time becomes the text "null" and is passed to
                                // isTimeBetweenTwoTime unchanged.
                                String selectedtime="" + currentArray.get(i).get("time");

                                // The chain stops at the first range that matches. A time that
                                // matches two adjacent ranges, such as one on a shared xx:59 edge,
                                // goes into the earlier bucket of the chain. A time that matches
                                // no range is dropped and counts toward no button.
                                if(Constant.isTimeBetweenTwoTime("05:59", "06:59", selectedtime)){
                                    array1.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("06:59", "07:59", selectedtime)){
                                    array2.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("07:59", "08:59", selectedtime)){
                                    array3.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("08:59", "09:59", selectedtime)){
                                    array4.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("09:59", "10:59", selectedtime)){
                                    array5.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("10:59", "11:59", selectedtime)){
                                    array6.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("11:59", "12:59", selectedtime)){
                                    array7.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("12:59", "13:59", selectedtime)){
                                    array8.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("13:59", "14:59", selectedtime)){
                                    array9.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("14:59", "15:59", selectedtime)){
                                    array10.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("15:59", "16:59", selectedtime)){
                                    array11.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("16:59", "17:59", selectedtime)){
                                    array12.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("17:59", "18:59", selectedtime)){
                                    array13.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("18:59", "19:59", selectedtime)){
                                    array14.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("19:59", "20:59", selectedtime)){
                                    array15.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("20:59", "21:59", selectedtime)){
                                    array16.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("21:59", "22:59", selectedtime)){
                                    array17.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("22:59", "23:59", selectedtime)){
                                    array18.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("23:59", "00:59", selectedtime)){
                                    // This range runs past midnight, from 23:59 to 00:59. The hour
                                    // 0 bucket fills only if isTimeBetweenTwoTime accepts an end
                                    // time earlier than its start time.
                                    array19.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("00:59", "01:59", selectedtime)){
                                    array20.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("01:59", "02:59", selectedtime)){
                                    array21.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("02:59", "03:59", selectedtime)){
                                    array22.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("03:59", "04:59", selectedtime)){
                                    array23.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("04:59", "05:59", selectedtime)){
                                    array24.add(appoint_item);
                                }
                            }

                            // The counts are logged in clock order, so the hours 0 to 6 buckets,
                            // array19 to array24, come first.
                            Log.d(TAG,"0 to 1 - " + array19.size());
                            Log.d(TAG,"1 to 2 - " + array20.size());
                            Log.d(TAG,"2 to 3 - " + array21.size());
                            Log.d(TAG,"3 to 4 - " + array22.size());
                            Log.d(TAG,"4 to 5 - " + array23.size());
                            Log.d(TAG,"5 to 6 - " + array24.size());

                            Log.d(TAG,"6 to 7 - " + array1.size());
                            Log.d(TAG,"7 to 8 - " + array2.size());
                            Log.d(TAG,"8 to 9 - " + array3.size());
                            Log.d(TAG,"9 to 10 - " + array4.size());
                            Log.d(TAG,"10 to 11 - " + array5.size());
                            Log.d(TAG,"11 to 12 - " + array6.size());

                            Log.d(TAG,"12 to 13 - " + array7.size());
                            Log.d(TAG,"13 to 14 - " + array8.size());
                            Log.d(TAG,"14 to 15 -" + array9.size());
                            Log.d(TAG,"15 to 16 - " + array10.size());
                            Log.d(TAG,"16 to 17 - " + array11.size());
                            Log.d(TAG,"17 to 18 - " + array12.size());

                            Log.d(TAG,"18 to 19 - " + array13.size());
                            Log.d(TAG,"19 to 20 - " + array14.size());
                            Log.d(TAG,"20 to 21 - " + array15.size());
                            Log.d(TAG,"21 to 22 - " + array16.size());
                            Log.d(TAG,"22 to 23 - " + array17.size());
                            Log.d(TAG,"23 to 24 - " + array18.size());

                            // Buttons map to buckets as follows: em_one to em_six show array19 to
                            // array24 (hours 0 to 6), m_one to m_six show array1 to array6, a_one
                            // to a_six show array7 to array12, and e_one to e_six show array13 to
                            // array18. An empty bucket hides, disables and greys its button. A
                            // filled bucket shows its button in the style of that part of the day.
                            if(array19.size() == 0){
                                em_one.setVisibility(View.GONE);
                                em_one.setEnabled(false);
                                em_one.setClickable(false);
                                em_one.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_one.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_one.setVisibility(View.VISIBLE);
                                em_one.setEnabled(true);
                                em_one.setClickable(true);
                                em_one.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_one.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array20.size() == 0){
                                em_two.setVisibility(View.GONE);
                                em_two.setEnabled(false);
                                em_two.setClickable(false);
                                em_two.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_two.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_two.setVisibility(View.VISIBLE);
                                em_two.setEnabled(true);
                                em_two.setClickable(true);
                                em_two.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_two.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array21.size() == 0){
                                em_three.setVisibility(View.GONE);
                                em_three.setEnabled(false);
                                em_three.setClickable(false);
                                em_three.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_three.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_three.setVisibility(View.VISIBLE);
                                em_three.setEnabled(true);
                                em_three.setClickable(true);
                                em_three.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_three.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array22.size() == 0){
                                em_four.setVisibility(View.GONE);
                                em_four.setEnabled(false);
                                em_four.setClickable(false);
                                em_four.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_four.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_four.setVisibility(View.VISIBLE);
                                em_four.setEnabled(true);
                                em_four.setClickable(true);
                                em_four.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_four.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array23.size() == 0){
                                em_five.setVisibility(View.GONE);
                                em_five.setEnabled(false);
                                em_five.setClickable(false);
                                em_five.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_five.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_five.setVisibility(View.VISIBLE);
                                em_five.setEnabled(true);
                                em_five.setClickable(true);
                                em_five.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_five.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array24.size() == 0){
                                em_six.setVisibility(View.GONE);
                                em_six.setEnabled(false);
                                em_six.setClickable(false);
                                em_six.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_six.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_six.setVisibility(View.VISIBLE);
                                em_six.setEnabled(true);
                                em_six.setClickable(true);
                                em_six.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_six.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            // The 6 to 12 buttons use the same selected style as the 0 to 6
                            // buttons.
                            if(array1.size() == 0){
                                m_one.setVisibility(View.GONE);
                                m_one.setEnabled(false);
                                m_one.setClickable(false);
                                m_one.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_one.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_one.setVisibility(View.VISIBLE);
                                m_one.setEnabled(true);
                                m_one.setClickable(true);
                                m_one.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_one.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array2.size() == 0){
                                m_two.setVisibility(View.GONE);
                                m_two.setEnabled(false);
                                m_two.setClickable(false);
                                m_two.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_two.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_two.setVisibility(View.VISIBLE);
                                m_two.setEnabled(true);
                                m_two.setClickable(true);
                                m_two.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_two.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array3.size() == 0){
                                m_three.setVisibility(View.GONE);
                                m_three.setEnabled(false);
                                m_three.setClickable(false);
                                m_three.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_three.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_three.setVisibility(View.VISIBLE);
                                m_three.setEnabled(true);
                                m_three.setClickable(true);
                                m_three.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_three.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array4.size() == 0){
                                m_four.setVisibility(View.GONE);
                                m_four.setEnabled(false);
                                m_four.setClickable(false);
                                m_four.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_four.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_four.setVisibility(View.VISIBLE);
                                m_four.setEnabled(true);
                                m_four.setClickable(true);
                                m_four.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_four.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array5.size() == 0){
                                m_five.setVisibility(View.GONE);
                                m_five.setEnabled(false);
                                m_five.setClickable(false);
                                m_five.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_five.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_five.setVisibility(View.VISIBLE);
                                m_five.setEnabled(true);
                                m_five.setClickable(true);
                                m_five.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_five.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array6.size() == 0){
                                m_six.setVisibility(View.GONE);
                                m_six.setEnabled(false);
                                m_six.setClickable(false);
                                m_six.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_six.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_six.setVisibility(View.VISIBLE);
                                m_six.setEnabled(true);
                                m_six.setClickable(true);
                                m_six.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_six.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            // afternoon

                            if(array7.size() == 0){
                                // The 12 to 18 buttons take the afternoon style when their bucket
                                // is filled.
                                a_one.setVisibility(View.GONE);
                                a_one.setEnabled(false);
                                a_one.setClickable(false);
                                a_one.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_one.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_one.setVisibility(View.VISIBLE);
                                a_one.setEnabled(true);
                                a_one.setClickable(true);
                                a_one.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_one.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array8.size() == 0){
                                a_two.setVisibility(View.GONE);
                                a_two.setEnabled(false);
                                a_two.setClickable(false);
                                a_two.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_two.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_two.setVisibility(View.VISIBLE);
                                a_two.setEnabled(true);
                                a_two.setClickable(true);
                                a_two.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_two.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array9.size() == 0){
                                a_three.setVisibility(View.GONE);
                                a_three.setEnabled(false);
                                a_three.setClickable(false);
                                a_three.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_three.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_three.setVisibility(View.VISIBLE);
                                a_three.setEnabled(true);
                                a_three.setClickable(true);
                                a_three.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_three.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array10.size() == 0){
                                a_four.setVisibility(View.GONE);
                                a_four.setEnabled(false);
                                a_four.setClickable(false);
                                a_four.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_four.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_four.setVisibility(View.VISIBLE);
                                a_four.setEnabled(true);
                                a_four.setClickable(true);
                                a_four.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_four.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array11.size() == 0){
                                a_five.setVisibility(View.GONE);
                                a_five.setEnabled(false);
                                a_five.setClickable(false);
                                a_five.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_five.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_five.setVisibility(View.VISIBLE);
                                a_five.setEnabled(true);
                                a_five.setClickable(true);
                                a_five.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_five.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array12.size() == 0){
                                a_six.setVisibility(View.GONE);
                                a_six.setEnabled(false);
                                a_six.setClickable(false);
                                a_six.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_six.setBackgroundColor(getResources().getColor(R.color.vaccinered));
                                a_six.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_six.setVisibility(View.VISIBLE);
                                a_six.setEnabled(true);
                                a_six.setClickable(true);
                                a_six.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_six.setBackgroundColor(getResources().getColor(R.color.afternoon));
                                a_six.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            // evening

                            if(array13.size() == 0){
                                // The 18 to 24 buttons take the night style when their bucket is
                                // filled.
                                e_one.setVisibility(View.GONE);
                                e_one.setEnabled(false);
                                e_one.setClickable(false);
                                e_one.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_one.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_one.setVisibility(View.VISIBLE);
                                e_one.setEnabled(true);
                                e_one.setClickable(true);
                                e_one.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_one.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array14.size() == 0){
                                e_two.setVisibility(View.GONE);
                                e_two.setEnabled(false);
                                e_two.setClickable(false);
                                e_two.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_two.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_two.setVisibility(View.VISIBLE);
                                e_two.setEnabled(true);
                                e_two.setClickable(true);
                                e_two.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_two.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array15.size() == 0){
                                e_three.setVisibility(View.GONE);
                                e_three.setEnabled(false);
                                e_three.setClickable(false);
                                e_three.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_three.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_three.setVisibility(View.VISIBLE);
                                e_three.setEnabled(true);
                                e_three.setClickable(true);
                                e_three.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_three.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array16.size() == 0){
                                e_four.setVisibility(View.GONE);
                                e_four.setEnabled(false);
                                e_four.setClickable(false);
                                e_four.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_four.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_four.setVisibility(View.VISIBLE);
                                e_four.setEnabled(true);
                                e_four.setClickable(true);
                                e_four.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_four.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array17.size() == 0){
                                e_five.setVisibility(View.GONE);
                                e_five.setEnabled(false);
                                e_five.setClickable(false);
                                e_five.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_five.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_five.setVisibility(View.VISIBLE);
                                e_five.setEnabled(true);
                                e_five.setClickable(true);
                                e_five.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_five.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array18.size() == 0){
                                e_six.setVisibility(View.GONE);
                                e_six.setEnabled(false);
                                e_six.setClickable(false);
                                e_six.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_six.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_six.setVisibility(View.VISIBLE);
                                e_six.setEnabled(true);
                                e_six.setClickable(true);
                                e_six.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_six.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            // hours ending before now plus the session time can no longer be booked today
                            Date date = new Date();
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            Log.d(TAG,"Session Time = " + sessionTime);
                            // sessionTime must be a whole number of minutes. Any other value
                            // throws NumberFormatException, which ends the method after the
                            // buttons are set but before the cutoff and the final selectcat call.
                            c.add(Calendar.MINUTE, Integer.parseInt(sessionTime));
                            // Adding the minutes can carry the clock past midnight. At 23:40 with
                            // "30" this gives 0:10, so on Today no hour is disabled.
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int min = c.get(Calendar.MINUTE);
                            Log.d(TAG,hour+":"+min);
                            Log.d(TAG,"HOURS-"+hour);
                            // The time is built without zero padding, as in "9:5", and
                            // SimpleDateFormat still parses that as 09:05. Both sides of the
                            // comparison below come from the same formatter on the same base day,
                            // so only the time of day counts.
                            Date bookHour=inputParser.parse(hour+":"+min);

                            // Tomorrow gets no cutoff, so every filled bucket for tomorrow stays
                            // enabled.
                            if(currentDay.contentEquals("Today")){
                                // i covers every hour of the clock, 0 to 23, so all four button
                                // groups are checked against the cutoff.
                                for (int i = 0; i < 24; i++) {
                                    Date currentHour=inputParser.parse(i + ":" + "59");
                                    // Example: the time now is 10:20 and sessionTime is "30",
                                    // which gives 10:50. The values 0:59 through 9:59 are before
                                    // it, so hours 0 to 9 are passed to disableSlots. 10:59 is not
                                    // before it, so the 10 to 11 hour stays bookable.
                                    if(currentHour.before(bookHour)){
                                        disableSlots(i);
                                    }
                                }
                                // Runs once, after every hour before the cutoff has been passed to
                                // disableSlots.
                                disableHours();
                            }
                            // Also runs for Tomorrow, once all buttons have been set.
                            selectcat("");
                        }
                    } else {
                        // The outer test has already failed, so this branch sees only negative
                        // amounts or NaN. The inner else is reached only for NaN.
                        if (0 > totalAmount) {
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText(getResources().getString(R.string.nagetivebalance));
                            ll_viewschedule.setVisibility(View.GONE);
                        }else {
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("");
                            ll_viewschedule.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (ParseException e) {
                // A parse or number error stops the method where it happens and is only logged.
                // Views already updated keep their new state. Other exception types are not caught
                // here.
                Log.e(TAG,""+e.getMessage());
            }catch (NumberFormatException e) {
                Log.e(TAG,""+e.getMessage());
            }

    // Every hour button handler follows the same order. It stores the button text, builds the
    // start and end text of its hour for the selected day, points arrayMain at the button's
    // bucket, and then starts the payment request at most once.
    em_one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stores the label shown on the tapped button at the moment of the tap.
            gettimeslot = em_one.getText().toString();
            // If selectDay is neither value, startTime and endTime keep whatever an earlier tap
            // left in them.
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "00" + ":00:00Z";
                endTime=currentDate + "T" + "01" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "00" + ":00:00Z";
                endTime=nextDate + "T" + "01" + ":00:00Z";
            }

            // arrayMain aliases this bucket rather than copying it. A later setSlotSelection call
            // swaps in new bucket lists and leaves this one unchanged.
            arrayMain=array19;
            // A tap on an empty bucket while online does nothing and shows no message. The
            // internet check runs only after the flag and size checks pass.
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                // The flag is set before getConferencecall() is checked, so a false result still
                // leaves it true. None of the code here sets it back to false. While it is true, a
                // later tap does nothing when online and only shows the no-internet toast when
                // offline.
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_one.getText().toString(),"12:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                // This toast also appears when booAllowTwo is already true or the bucket is empty,
                // as long as the device is offline.
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_two.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "01" + ":00:00Z";
                endTime=currentDate + "T" + "02" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "01" + ":00:00Z";
                endTime=nextDate + "T" + "02" + ":00:00Z";
            }

            arrayMain=array20;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_two.getText().toString(),"00:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_three.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_three.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "02" + ":00:00Z";
                endTime=currentDate + "T" + "03" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "02" + ":00:00Z";
                endTime=nextDate + "T" + "03" + ":00:00Z";
            }

            arrayMain=array21;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_three.getText().toString(),"01:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_four.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_four.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "03" + ":00:00Z";
                endTime=currentDate + "T" + "04" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "03" + ":00:00Z";
                endTime=nextDate + "T" + "04" + ":00:00Z";
            }

            arrayMain=array22;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_four.getText().toString(),"02:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_five.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_five.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "04" + ":00:00Z";
                endTime=currentDate + "T" + "05" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "04" + ":00:00Z";
                endTime=nextDate + "T" + "05" + ":00:00Z";
            }

            arrayMain=array23;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_five.getText().toString(),"03:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_six.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_six.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "05" + ":00:00Z";
                endTime=currentDate + "T" + "06" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "05" + ":00:00Z";
                endTime=nextDate + "T" + "06" + ":00:00Z";
            }

            arrayMain=array24;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_six.getText().toString(),"04:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_one.getText().toString();
            if (selectDay.contentEquals("Today")) {
                // For the 6 to 7 hour on Today this gives currentDate followed by "T06:00:00Z" as
                // the start and "T07:00:00Z" as the end.
                startTime=currentDate + "T" + "06" + ":00:00Z";
                endTime=currentDate + "T" + "07" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "06" + ":00:00Z";
                endTime=nextDate + "T" + "07" + ":00:00Z";
            }

            arrayMain=array1;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_one.getText().toString(),"05:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_two.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "07" + ":00:00Z";
                endTime=currentDate + "T" + "08" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "07" + ":00:00Z";
                endTime=nextDate + "T" + "08" + ":00:00Z";
            }

            arrayMain=array2;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_two.getText().toString(),"06:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_three.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_three.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "08" + ":00:00Z";
                endTime=currentDate + "T" + "09" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "08" + ":00:00Z";
                endTime=nextDate + "T" + "09" + ":00:00Z";
            }

            arrayMain=array3;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_three.getText().toString(),"07:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_four.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_four.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "09" + ":00:00Z";
                endTime=currentDate + "T" + "10" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "09" + ":00:00Z";
                endTime=nextDate + "T" + "10" + ":00:00Z";
            }

            arrayMain=array4;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_four.getText().toString(),"08:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_five.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_five.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "10" + ":00:00Z";
                endTime=currentDate + "T" + "11" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "10" + ":00:00Z";
                endTime=nextDate + "T" + "11" + ":00:00Z";
            }

            arrayMain=array5;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_five.getText().toString(),"09:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_six.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_six.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "11" + ":00:00Z";
                endTime=currentDate + "T" + "12" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "11" + ":00:00Z";
                endTime=nextDate + "T" + "12" + ":00:00Z";
            }

            arrayMain=array6;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_six.getText().toString(),"10:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    // afternoon

    a_one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_one.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "12" + ":00:00Z";
                endTime=currentDate + "T" + "13" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "12" + ":00:00Z";
                endTime=nextDate + "T" + "13" + ":00:00Z";
            }

            arrayMain=array7;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_one.getText().toString(),"11:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_two.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "13" + ":00:00Z";
                endTime=currentDate + "T" + "14" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "13" + ":00:00Z";
                endTime=nextDate + "T" + "14" + ":00:00Z";
            }

            arrayMain=array8;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_two.getText().toString(),"12:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_three.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_three.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "14" + ":00:00Z";
                endTime=currentDate + "T" + "15" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "14" + ":00:00Z";
                endTime=nextDate + "T" + "15" + ":00:00Z";
            }

            arrayMain=array9;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_three.getText().toString(),"01:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_four.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_four.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "15" + ":00:00Z";
                endTime=currentDate + "T" + "16" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "15" + ":00:00Z";
                endTime=nextDate + "T" + "16" + ":00:00Z";
            }

            arrayMain=array10;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_four.getText().toString(),"02:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_five.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_five.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "16" + ":00:00Z";
                endTime=currentDate + "T" + "17" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "16" + ":00:00Z";
                endTime=nextDate + "T" + "17" + ":00:00Z";
            }

            arrayMain=array11;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_five.getText().toString(),"03:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_six.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_six.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "17" + ":00:00Z";
                endTime=currentDate + "T" + "18" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "17" + ":00:00Z";
                endTime=nextDate + "T" + "18" + ":00:00Z";
            }

            arrayMain=array12;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_six.getText().toString(),"04:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    // evening

    e_one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_one.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "18" + ":00:00Z";
                endTime=currentDate + "T" + "19" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "18" + ":00:00Z";
                endTime=nextDate + "T" + "19" + ":00:00Z";
            }

            arrayMain=array13;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_one.getText().toString(),"05:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_two.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "19" + ":00:00Z";
                endTime=currentDate + "T" + "20" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "19" + ":00:00Z";
                endTime=nextDate + "T" + "20" + ":00:00Z";
            }

            arrayMain=array14;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_two.getText().toString(),"06:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_three.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_three.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "20" + ":00:00Z";
                endTime=currentDate + "T" + "21" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "20" + ":00:00Z";
                endTime=nextDate + "T" + "21" + ":00:00Z";
            }

            arrayMain=array15;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_three.getText().toString(),"07:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_four.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_four.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "21" + ":00:00Z";
                endTime=currentDate + "T" + "22" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "21" + ":00:00Z";
                endTime=nextDate + "T" + "22" + ":00:00Z";
            }

            arrayMain=array16;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_four.getText().toString(),"08:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_five.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_five.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "22" + ":00:00Z";
                endTime=currentDate + "T" + "23" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "22" + ":00:00Z";
                endTime=nextDate + "T" + "23" + ":00:00Z";
            }

            arrayMain=array17;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_five.getText().toString(),"09:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_six.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_six.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "23" + ":00:00Z";
                endTime=currentDate + "T" + "24" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "23" + ":00:00Z";
                endTime=nextDate + "T" + "24" + ":00:00Z";
            }

            arrayMain=array18;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_six.getText().toString(),"10:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });
}

    /**
     * Returns true when the slot can go ahead: the type is not "video-conf", or a conference name
     * is already set. Otherwise it opens the conference dialog and returns false, so the caller
     * must wait for that result.
     */
    private boolean getConferencecall() {
        Log.d(TAG, "slot click = " + typist);
        boolean res=false;
        if (typist.contentEquals("video-conf")) {
            if (conName == null) {
                Log.d(TAG, "slot click = " + 3);
                addConferenceCall();
            } else if (conName.length() <= 0) {
                Log.d(TAG, "slot click = " + 2);
                addConferenceCall();

            } else {
                Log.d(TAG, "slot click = " + 1);
                res = true;
            }
        } else {
            Log.d(TAG, "slot click = " + 4);
            res = true;
        }
        Log.d(TAG, "slot click = " + res);
        return res;
    }

    /**
     * Opened for a result with request code 3234, so whatever handles the result has to match that
     * code. "pay" carries the conference video-call charge into the dialog.
     */
    private void addConferenceCall() {
        Intent intent = new Intent(this, AddConferencecall.class);
        intent.putExtra("type", "dialog");
        intent.putExtra("pay", Constant.confVideoCallPay);
        startActivityForResult(intent, 3234);
    }
    /*
     * Checks whether the current hour and any later hour of today have free slots,
     * and updates the emergency call buttons on the home page
     */
    private void disableHours() {
        try {
            SimpleDateFormat date24Format = new SimpleDateFormat("HH:mm");
            java.lang.String currentTime = date24Format.format(new Date());

            // Cleared first so a true value left from an earlier call cannot survive once the
            // current window turns out to be empty.
            Constant.booSlotEmergencyVideoCall=false;

            // Adjacent windows share an endpoint, such as 06:59. In an else-if chain only the
            // first window that matches counts, so a time on a boundary is never checked against
            // two lists.
            if (Constant.isTimeBetweenTwoTime("05:59", "06:59", currentTime)) {
                if (array1.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("06:59", "07:59", currentTime)) {
                if (array2.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("07:59", "08:59", currentTime)) {
                if (array3.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("08:59", "09:59", currentTime)) {
                if (array4.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("09:59", "10:59", currentTime)) {
                if (array5.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("10:59", "11:59", currentTime)) {
                if (array6.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("11:59", "12:59", currentTime)) {
                if (array7.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            }else if (Constant.isTimeBetweenTwoTime("12:59", "13:59", currentTime)) {
                if (array8.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("13:59", "14:59", currentTime)) {
                if (array9.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("14:59", "15:59", currentTime)) {
                if (array10.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            }else if (Constant.isTimeBetweenTwoTime("15:59", "16:59", currentTime)) {
                if (array11.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("16:59", "17:59", currentTime)) {
                if (array12.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("17:59", "18:59", currentTime)) {
                if (array13.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            }else if (Constant.isTimeBetweenTwoTime("18:59", "19:59", currentTime)) {
                if (array14.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("19:59", "20:59", currentTime)) {
                if (array15.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("20:59", "21:59", currentTime)) {
                if (array16.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            }else if (Constant.isTimeBetweenTwoTime("21:59", "22:59", currentTime)) {
                if (array17.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("22:59", "23:59", currentTime)) {
                if (array18.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("23:59", "00:59", currentTime)) {
                if (array19.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("00:59", "01:59", currentTime)) {
                if (array20.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("01:59", "02:59", currentTime)) {
                if (array21.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            }else if (Constant.isTimeBetweenTwoTime("02:59", "03:59", currentTime)) {
                if (array22.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("03:59", "04:59", currentTime)) {
                if (array23.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }

            } else if (Constant.isTimeBetweenTwoTime("04:59", "05:59", currentTime)) {
                if (array24.size() > 0) {
                    Constant.booSlotEmergencyVideoCall = true;
                }
            }

            // The null check skips the update when HomePage has no view assigned. INVISIBLE keeps
            // the layout space, so the home page does not reflow.
            if (HomePage.ll_video_emergency !=null) {
                if (Constant.booEmergencyVideoCall) {
                    HomePage.ll_video_emergency.setVisibility(View.VISIBLE);
                } else {
                    HomePage.ll_video_emergency.setVisibility(View.INVISIBLE);
                }
            }
            if (HomePage.ll_voice_emergency !=null) {
                if (Constant.booEmergencyVoiceCall) {
                    HomePage.ll_voice_emergency.setVisibility(View.VISIBLE);
                } else {
                    HomePage.ll_voice_emergency.setVisibility(View.INVISIBLE);
                }
            }

            // Checks each hourly slot end, ik:59, against a cutoff one hour from now. For example,
            // at 14:20 the cutoff is 15:20, so only 15:59 through 23:59 are tested and earlier
            // hours are skipped.
            for (int ik = 0; ik < 24; ik++) {
                // "HH" still parses the single digit in "6:59", and formatting pads it back to
                // "06:59".
                Date d = inputParser.parse(ik+":59");
                java.lang.String slotTime = date24Format.format(d);
                Log.d(TAG, "24 HOURS - "+slotTime);

                Date nowF = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(nowF);
                cal.add(Calendar.HOUR, 1);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);

                // Only hour and minute are kept, so this parses onto the same epoch day as d and
                // the after() test compares times of day.
                Date currentTime1 = inputParser.parse(hour+":"+minute);

                if (d.after(currentTime1)) {
                    // slotTime always lands exactly on a window endpoint. Which list it checks
                    // depends on how isTimeBetweenTwoTime treats endpoints, and the first branch
                    // that matches wins.
                    if (Constant.isTimeBetweenTwoTime("05:59", "06:59", slotTime)) {
                        if (array1.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array1 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("06:59", "07:59", slotTime)) {
                        if (array2.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array2 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("07:59", "08:59", slotTime)) {
                        if (array3.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array3 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("08:59", "09:59", slotTime)) {
                        if (array4.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array4 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("09:59", "10:59", slotTime)) {
                        if (array5.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array5 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("10:59", "11:59", slotTime)) {
                        if (array6.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array6 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("11:59", "12:59", slotTime)) {
                        if (array7.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array7 - " + todaySlotAvailable);
                        }

                    }else if (Constant.isTimeBetweenTwoTime("12:59", "13:59", slotTime)) {
                        if (array8.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array8 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("13:59", "14:59", slotTime)) {
                        if (array9.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array9 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("14:59", "15:59", slotTime)) {
                        if (array10.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array10 - " + todaySlotAvailable);
                        }

                    }else if (Constant.isTimeBetweenTwoTime("15:59", "16:59", slotTime)) {
                        if (array11.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array11 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("16:59", "17:59", slotTime)) {
                        if (array12.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array12 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("17:59", "18:59", slotTime)) {
                        if (array13.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array13 - " + todaySlotAvailable);
                        }

                    }else if (Constant.isTimeBetweenTwoTime("18:59", "19:59", slotTime)) {
                        if (array14.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array14 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("19:59", "20:59", slotTime)) {
                        if (array15.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array15 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("20:59", "21:59", slotTime)) {
                        if (array16.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array16 - " + todaySlotAvailable);
                        }

                    }else if (Constant.isTimeBetweenTwoTime("21:59", "22:59", slotTime)) {
                        if (array17.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array17 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("22:59", "23:59", slotTime)) {
                        if (array18.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array18 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("23:59", "00:59", slotTime)) {
                        if (array19.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array19 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("00:59", "01:59", slotTime)) {
                        if (array20.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array20 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("01:59", "02:59", slotTime)) {
                        if (array21.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array21 - " + todaySlotAvailable);
                        }

                    }else if (Constant.isTimeBetweenTwoTime("02:59", "03:59", slotTime)) {
                        if (array22.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array22 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("03:59", "04:59", slotTime)) {
                        if (array23.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array23 - " + todaySlotAvailable);
                        }

                    } else if (Constant.isTimeBetweenTwoTime("04:59", "05:59", slotTime)) {
                        if (array24.size() > 0) {
                            todaySlotAvailable = true;
                            Log.d(TAG, "array124 - " + todaySlotAvailable);
                        }
                    }
                }
            }
        } catch(final ParseException e){
                Log.e(TAG, "" + e.getMessage());
            }
    }

    /**
     * Method for disabling the Time Slots (avoiding clicking on unused slots).
     **/
    private void disableSlots(int slotNum) {

        // Slot numbers map in groups of six: 0-5 are the em_ views, 6-11 the m_ views, 12-17 the
        // a_ views and 18-23 the e_ views, each group in one-to-six order. The checks are
        // independent ifs, so exactly one view changes for 0-23, and any other value, including
        // negatives, changes nothing.
        if(slotNum==0){
            em_one.setEnabled(false);
            em_one.setClickable(false);
            em_one.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_one.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==1){
            em_two.setEnabled(false);
            em_two.setClickable(false);
            em_two.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_two.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==2){
            em_three.setEnabled(false);
            em_three.setClickable(false);
            em_three.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_three.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==3){
            em_four.setEnabled(false);
            em_four.setClickable(false);
            em_four.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_four.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==4){
            em_five.setEnabled(false);
            em_five.setClickable(false);
            em_five.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_five.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==5){
            em_six.setEnabled(false);
            em_six.setClickable(false);
            em_six.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_six.setBackgroundResource(R.drawable.unselect_textview);
        }

        // Second group starts here: slotNum 6 is m_one and 11 is m_six.
        if(slotNum==6){
            m_one.setEnabled(false);
            m_one.setClickable(false);
            m_one.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_one.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==7){
            m_two.setEnabled(false);
            m_two.setClickable(false);
            m_two.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_two.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==8){
            m_three.setEnabled(false);
            m_three.setClickable(false);
            m_three.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_three.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==9){
            m_four.setEnabled(false);
            m_four.setClickable(false);
            m_four.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_four.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==10){
            m_five.setEnabled(false);
            m_five.setClickable(false);
            m_five.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_five.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==11){
            m_six.setEnabled(false);
            m_six.setClickable(false);
            m_six.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_six.setBackgroundResource(R.drawable.unselect_textview);
        }

        // Third group: slotNum 12 is a_one, so for example 14 is a_three.
        if(slotNum==12){
            a_one.setEnabled(false);
            a_one.setClickable(false);
            a_one.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_one.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==13){
            a_two.setEnabled(false);
            a_two.setClickable(false);
            a_two.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_two.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==14){
            a_three.setEnabled(false);
            a_three.setClickable(false);
            a_three.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_three.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==15){
            a_four.setEnabled(false);
            a_four.setClickable(false);
            a_four.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_four.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==16){
            a_five.setEnabled(false);
            a_five.setClickable(false);
            a_five.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_five.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==17){
            a_six.setEnabled(false);
            a_six.setClickable(false);
            a_six.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_six.setBackgroundResource(R.drawable.unselect_textview);
        }

        // Last group: 18 is e_one and 23 is e_six. 24 or more matches no branch.
        if(slotNum==18){
            e_one.setEnabled(false);
            e_one.setClickable(false);
            e_one.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_one.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==19){
            e_two.setEnabled(false);
            e_two.setClickable(false);
            e_two.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_two.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==20){
            e_three.setEnabled(false);
            e_three.setClickable(false);
            e_three.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_three.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==21){
            e_four.setEnabled(false);
            e_four.setClickable(false);
            e_four.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_four.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==22){
            e_five.setEnabled(false);
            e_five.setClickable(false);
            e_five.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_five.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==23){
            e_six.setEnabled(false);
            e_six.setClickable(false);
            e_six.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_six.setBackgroundResource(R.drawable.unselect_textview);
        }
    }

    /**
     * Show Payment Confirmation Dialog.
     **/
    public void showConfirmPaymentPopup(final java.lang.String doctor_name, final java.lang.String doc_fee, final java.lang.String reporting_time) {
        // No dialog is built while the activity is missing or finishing, because showing a dialog
        // on a finishing activity's window fails.
        if (activity != null && (!activity.isFinishing())) {
            confirmDialog = new Dialog(activity);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back is blocked, but a touch outside still dismisses the dialog. That path runs
            // neither button handler, so booAllowTwo is not reset and no token request is made.
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setContentView(R.layout.altdialog_bookconfirm);
            // The separate timer view stays hidden; the thirty-minute notice is written into the
            // content text instead.
            TextView timerTxt= (TextView) confirmDialog.findViewById(R.id.dialog_timer);
            timerTxt.setVisibility(View.GONE);

            java.lang.String dialog_timer=java.lang.String.valueOf(Html.fromHtml("\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));

            TextView text = (TextView) confirmDialog.findViewById(R.id.dialog_content);
            // Each booking kind uses its own lead-in string, followed by the doctor name, the fee
            // and the red thirty-minute notice. Adding a kind means adding a branch here and one
            // in setTextToastShow, or it gets the general appointment text.
            if (typist.contentEquals("voice_call")) {
                text.setText(Html.fromHtml(getResources().getString(R.string.bookvoice) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            }else if(typist.contentEquals("video_call")){
                text.setText(Html.fromHtml(getResources().getString(R.string.bookvideo) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            }else if(typist.contentEquals("vaccination")){
                text.setText(Html.fromHtml(getResources().getString(R.string.bookvaccine) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            } else if(typist.contentEquals("video-conf")){
                text.setText(Html.fromHtml(getResources().getString(R.string.bookconvideo) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            }else{
                text.setText(Html.fromHtml(getResources().getString(R.string.bookapt) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            }

            Button dialogButton = (Button) confirmDialog.findViewById(R.id.dialog_cancel);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    booAllowTwo=false;
                    confirmDialog.dismiss();
                }
            });
            Button dialogButton2 = (Button) confirmDialog.findViewById(R.id.dialog_ok);
            dialogButton2.setText(getResources().getString(R.string.confirmed));
            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    booAllowTwo=false;

                    // The loader is shown only if it exists, is not already visible and the
                    // activity is still running. The cast requires context to be an Activity.
                    if (progressDialog != null && !progressDialog.isShowing() && (!((Activity) context).isFinishing())) {
                        progressDialog.show();
                    }

                    // The token request needs both startTime and endTime. If either is null, only
                    // the retry toast shows, although the loader may already be showing. The
                    // dialog is dismissed on both paths.
                    if (startTime != null && endTime != null) {
                        new PatientBlockToken(startTime, endTime, true,doc_fee,reporting_time).execute();
                    }
                    else{
                        setTextToast(getResources().getString(R.string.tryagain));
                    }
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Method to set toast content.
     * @param content - any character/string could be passed to display in toast
     */
    private void setTextToast(java.lang.String content) {
        // Inflates the custom toast layout so the message uses the app's styling. The toast is
        // centred vertically and shown for the short duration.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast,(ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(content);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Method to set the content for appointment dialog.
     *
     * @param token_number   - Token Number.
     * @param apt_id         - Appointment id.
     * @param reporting_time - Reporting Time.
     * @param success        - Whether the appointment is already booked.
     */
    private void setTextToastShow(final java.lang.String token_number, final java.lang.String apt_id, java.lang.String doc_fee, final java.lang.String reporting_time, boolean success,Date textdate,boolean from_video_call) {
        // Shows the booking result: token number, the slot or reporting time, and the follow-up
        // step. Nothing is shown while the activity is missing or finishing.
        if (activity != null && (!activity.isFinishing())) {
            showDialog = new Dialog(activity);
            showDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            showDialog.setCancelable(false);
            showDialog.setCanceledOnTouchOutside(true);
            showDialog.setContentView(R.layout.altdialog_appointment);

            TextView token = (TextView) showDialog.findViewById(R.id.dialogapt_tokennumber);
            TextView report = (TextView) showDialog.findViewById(R.id.dialogapt_reportingtime);
            TextView slot = (TextView) showDialog.findViewById(R.id.dialogapt_slot);

            TextView timerTxt= (TextView) showDialog.findViewById(R.id.dialogapt_timer);
            timerTxt.setVisibility(View.GONE);

            TextView text = (TextView) showDialog.findViewById(R.id.dialogapt_content);
            // success means the slot is already booked. It shows the already-booked text with no
            // thirty-minute notice. A new booking shows the payment prompt with the red notice
            // appended to the slot line. The doctor name comes from the dname field, not from a
            // parameter.
            if (typist.contentEquals("voice_call")) {
                if(success){
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.voicecallslot) + " " + gettimeslot));
                }else{
                    text.setText(getResources().getString(R.string.payvoice) + " " + dname + " " + getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.voicecallslot) + " " + gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }else if(typist.contentEquals("vaccination")) {
                if (success) {
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.vaccineslot) + " " + gettimeslot));
                }else{
                    text.setText(getResources().getString(R.string.payvaccine)+" "+dname+" "+getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.vaccineslot) + " " + gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }else if(typist.contentEquals("video_call")){
                if (success) {
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.videocallslot) + " " + gettimeslot));
                }else{
                    text.setText(getResources().getString(R.string.payvideocall)+" "+dname+" "+getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.videocallslot) + " " + gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }else if(typist.contentEquals("video-conf")){
                if (success){
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.convideocallslot) + " " + gettimeslot));
                }else{
                    text.setText(getResources().getString(R.string.payconferencevideocall)+" "+dname+" "+getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.convideocallslot) + " " + gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }
            else{
                if (success){
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.aptslot) + " "+gettimeslot));
                }
                else{
                    text.setText(getResources().getString(R.string.payapt) + " " + dname+" "+getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.aptslot) + " " +gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }
            // Final copies let the click listeners below capture the outcome and the appointment
            // id.
            final boolean finalSuccess = success;
            final java.lang.String finalKey = apt_id;
            // Only the one fixed doctor email shows the reporting-time line and hides the slot
            // line; every other doctor hides the reporting-time line and keeps the slot line. The
            // rebook notice is added only when the slot was already booked.
            if (doctorEmail.contentEquals("doctor@clinic.example")){
                if (finalSuccess){
                    report.setText(Html.fromHtml(getResources().getString(R.string.appointmentingtime) + " " + reporting_time+"<br><b><font color='#EE0000'>"+getResources().getString(R.string.rebook)+"</font></b>"));
                }else{
                    report.setText(getResources().getString(R.string.appointmentingtime) + " " + reporting_time);
                }
                slot.setVisibility(View.GONE);
            }else{
                report.setVisibility(View.GONE);
            }

            // The token number is always shown, whatever the booking kind or outcome.
            token.setText(getResources().getString(R.string.tokennumber) + " " + token_number);
            Button dialogButton = (Button) showDialog.findViewById(R.id.dialogapt_cancel);
            // Both buttons run the same sequence: dismiss, then the follow-up step, then reset
            // booAllowTwo.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                    // With from_video_call set, both buttons skip the complaints and WhatsApp
                    // follow-ups and start the video-call payment request instead. Its result
                    // comes back through enableAptListener. A null textdate is sent as the text
                    // "null", because String.valueOf(Object) turns null into that string.
                    if (from_video_call) {
                        new EnablePaymentVideoCall(Direct_Appoint.this,context, progressDialog, token_key, token_secret, account_id, doctor_id, doctorEmail, Constant.userName, tel_number,
                                "video_call_consultation", mrId, dname, null, finalKey, null, null, null,enableAptListener, java.lang.String.valueOf(textdate)).execute();
                    } else {
                        // The complaints prompt appears only for a new, payment-pending booking
                        // that is not a vaccination. Already-booked or vaccination bookings
                        // instead go to the WhatsApp dialog, and only when booWhatsapp is set.
                        if (!finalSuccess && !(typist.contentEquals("vaccination"))) {
                            showDialog(false, finalKey, "consult","Do you want to add complaints?");
                        }
                        else{
                            if(booWhatsapp){
                                whatsAppDialog();
                            }
                        }
                    }
                    booAllowTwo = false;
                }
            });
            Button dialogButton2 = (Button) showDialog.findViewById(R.id.dialogapt_ok);
            dialogButton2.setText(context.getResources().getString(R.string.ok));
            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                    if (from_video_call) {
                       new EnablePaymentVideoCall(Direct_Appoint.this,context, progressDialog, token_key, token_secret, account_id, doctor_id, doctorEmail, Constant.userName, tel_number,
                                "video_call_consultation", mrId, dname, null, finalKey, null, null, null,enableAptListener,java.lang.String.valueOf(textdate)).execute();
                    } else {
                        if (!finalSuccess && !(typist.contentEquals("vaccination"))) {
                            showDialog(false, finalKey, "consult","Do you want to add complaints?");
                        }
                        else{
                            if(booWhatsapp){
                                whatsAppDialog();
                            }
                        }
                    }
                    booAllowTwo = false;
                }
            });
            showDialog.show();
        }
    }

    /**
     * Method to get Event by ID
     */

    @SuppressLint("Range")
    private HashMap<java.lang.String, java.lang.String> getEventById(java.lang.String eventId) {

        try {
            // The projection lists exactly the columns read below, so each getColumnIndex call
            // finds its column. The Range lint check is suppressed on that basis.
            java.lang.String[] projection = new java.lang.String[]{"_id", "title", "description",
                    "dtstart", "dtend"};
            // Looks up one calendar event by its _id. The result maps the five projected column
            // names to their string values. It returns null when no row matches, when calendar
            // permission is missing (SecurityException), or on any other exception, including a
            // null cursor.
            Cursor eventCursor = getContentResolver().query(CONTENT_URI, projection, "_id = ?", new java.lang.String[]{eventId}, null);

            if (eventCursor.moveToFirst()) {
                HashMap<java.lang.String, java.lang.String> event = new HashMap<>();
                event.put("_id", eventCursor.getString(eventCursor.getColumnIndex("_id")));
                event.put("title", eventCursor.getString(eventCursor.getColumnIndex("title")));
                event.put("description", eventCursor.getString(eventCursor.getColumnIndex("description")));
                event.put("dtstart", eventCursor.getString(eventCursor.getColumnIndex("dtstart")));
                event.put("dtend", eventCursor.getString(eventCursor.getColumnIndex("dtend")));
                eventCursor.close();
                return event;
            }
            else {
                eventCursor.close();
            }

        } catch (SecurityException se) {
            // Adding "" turns a null message into the text "null", so Log.e always receives a
            // string.
            Log.e(TAG, se.getMessage()+"");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage()+"");

        }

        return null;

    }

    private void showDialog(final boolean booAllow, final java.lang.String emergencyPay, final java.lang.String type, java.lang.String message)
    {
        // A dialog needs a live activity window; showing one on a finishing activity fails. The
        // context field must hold an Activity, or the cast throws.
        if(context!=null && !((Activity) context).isFinishing()) {
            payDialog=new Dialog(Direct_Appoint.context);
            payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            payDialog.setCancelable(false);
            payDialog.setContentView(R.layout.popup_dialog);
            TextView textview=(TextView)payDialog.findViewById(R.id.dialog_content);
            textview.setText(message);
            Button dialog_cancel=(Button)payDialog.findViewById(R.id.pdialog_cancel);
            dialog_cancel.setText(getResources().getString(R.string.no));
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payDialog.dismiss();
                }
            });
            Button  dialog_close= (Button) payDialog.findViewById(R.id.dialog_close);
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.dismiss();
                }
            });

            Button dialog_ok=(Button)payDialog.findViewById(R.id.pdialog_ok);
            dialog_ok.setText(getResources().getString(R.string.yes));
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(type.contentEquals("consult")) {
                        // String concatenation turns a missing preference into the text "null", so
                        // the extras are never null.
                        java.lang.String username = "" + Constant.datee.getString("username", null);
                        java.lang.String password = "" + Constant.datee.getString("password", null);
                        Intent intent = new Intent(Direct_Appoint.this, MHLifelogbody.class);
                        intent.putExtra("username", "" + username);
                        intent.putExtra("password", "" + password);
                        intent.putExtra("token", "" + token_key);
                        intent.putExtra("tokensecret", "" + token_secret);
                        intent.putExtra("patemail", "" + account_id);
                        intent.putExtra("baseaddress", "" + Constant.digitalAddress);
                        intent.putExtra("dremail", "" + doctorEmail);
                        intent.putExtra("drid", "" + doctor_id);
                        // A null emergencyPay is sent as an empty appointmentId rather than being
                        // left out.
                        if(emergencyPay!=null)
                            intent.putExtra("appointmentId", ""+emergencyPay);
                        else
                            intent.putExtra("appointmentId", "");

                        intent.putExtra("complaints", "" + showcomplaint);
                        intent.putExtra("complaintid", "" +  showcomplaintId);
                        intent.putExtra("complaintpresent", "" + complaintpresent);
                        Log.d(TAG," Complaints = "+showcomplaint+" , show = "+showcomplaintId);

                        // Request code 900 marks the complaint screen's result.
                        startActivityForResult(intent,900);
                    }
                    payDialog.dismiss();
                }
            });
            // The activity may start finishing while the dialog is built, so the check is repeated
            // right before show().
            if(context!=null && !((Activity) context).isFinishing()) {
                payDialog.show();
            }
        }
    }

    private void emergencyVideoValidate(java.lang.String emergency)
    {
        try {
            if (Constant.datee != null) {
                java.lang.String subscriptionS = "" + Constant.datee.getString("subscription", null);
                tAmount = "" + Constant.datee.getString("amount", null);;
                // A missing "amount" preference becomes the text "null", which Float.parseFloat
                // rejects. The NumberFormatException is caught below and nothing is shown.
                Float cost = Float.parseFloat(emergency);
                Float balance = Float.parseFloat(tAmount);
                // Only the literal texts "0", "0.0" and "0.00" count as free, and even then only
                // when the balance is not negative. "0.000" falls through to the subscription
                // check.
                if ((emergency.equalsIgnoreCase("0.0") || emergency.equalsIgnoreCase("0") ||
                        emergency.equalsIgnoreCase("0.00")) && (cost <= balance)) { // free of cost
                    showMessageVideoPopup(false, emergency,"pick","");
                } else if (subscriptionS.contentEquals("0") || subscriptionS.contentEquals("1") ||
                        subscriptionS.contentEquals("2"))
                {
                    if (!tAmount.contains("null") && tAmount != null && emergency!=null) {
                        Log.d(TAG, "" + tAmount + " - Amount, Emergency Call - " + emergency);
                        if (Constant.greaterBalanceValidation(tAmount, emergency)) {
                            showMessageVideoPopup(true, emergency,"pick","");
                        } else {
                            if(refillStng.contentEquals("true"))
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.furthermake),activity,false);
                            else
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.further),activity,false);
                        }
                    } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                    }
                }
            }
        }catch(NumberFormatException n)
        {
            Log.e(TAG,""+n.getMessage());
        }
    }

    private void emergencyVoiceValidate(java.lang.String emergency)
    {
        try {
            if (Constant.datee != null) {
                java.lang.String subscriptionS = "" + Constant.datee.getString("subscription", null);
                tAmount = "" + Constant.datee.getString("amount", null);
                Float cost = Float.parseFloat(emergency);
                Float balance = Float.parseFloat(tAmount);
                // Same free-of-charge rule as the video check: a literal zero cost and a balance
                // of at least zero.
                if ((emergency.equalsIgnoreCase("0.0") || emergency.equalsIgnoreCase("0") ||
                        emergency.equalsIgnoreCase("0.00")) && (cost <= balance)) { // free of cost
                    showMessagePopup("permission", false, emergency, "", "", false);
                } else if (subscriptionS.contentEquals("0") || subscriptionS.contentEquals("1") ||
                        subscriptionS.contentEquals("2"))
                {
                    if (!tAmount.contains("null") && tAmount != null && emergency!=null) {
                        if (Constant.greaterBalanceValidation(tAmount, emergency)) {
                            // The true flag makes the dialog show the price appended to the
                            // agreement text before the call is booked.
                            showMessagePopup("permission", true, emergency, "", "", false);
                        } else {
                            if(refillStng.contentEquals("true"))
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.furthermake),activity,false);
                            else
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.further),activity,false);
                        }
                    } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                    }
                }
            }
        }catch(NumberFormatException n)
        {
            Log.e(TAG,""+n.getMessage());
        }
    }

    public void showMessagePopup(final java.lang.String type, final boolean booAllow, final java.lang.String emergencyPay, java.lang.String message, final java.lang.String time, boolean notify_next_slot)
    {
        if(context!=null && !((Activity) context).isFinishing()) {
            try {
                popupDialog = new Dialog(Direct_Appoint.context);
                popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                popupDialog.setCancelable(false);
                // This call comes after setCancelable(false), and the platform makes a dialog
                // cancelable again when cancel-on-touch-outside is turned on. Both back key and
                // outside touch can therefore close it.
                popupDialog.setCanceledOnTouchOutside(true);
                popupDialog.setContentView(R.layout.altdialog_bookconfirm);
                TextView dialog_timer = (TextView) popupDialog.findViewById(R.id.dialog_timer);
                dialog_timer.setVisibility(View.GONE);
                TextView dialog_content = (TextView) popupDialog.findViewById(R.id.dialog_content);
                if (type.contentEquals("permission")) {
                    if (booAllow) {
                        dialog_content.setText(getResources().getString(R.string.agreeemergecnyvoice)+emergencyPay);
                    } else {
                        dialog_content.setText(context.getResources().getString(R.string.emergencyvoicepermission));
                    }
                } else if (type.contentEquals("success")) {
                    dialog_content.setText(context.getResources().getString(R.string.emergencysuccess));
                } else if (type.contentEquals("failure")) {
                    dialog_content.setText(context.getResources().getString(R.string.emergencyfailure));
                }else if (type.contentEquals("message")) {
                    if(notify_next_slot) {
                        // The day comes from the device's local date while the time is read as
                        // UTC, so near midnight the two can refer to different calendar days. time
                        // must be "HH:mm:ss"; anything else throws ParseException, which is caught
                        // below, and the dialog is never shown.
                        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                        java.lang.String todayS = s.format(new Date());
                        SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                        java.lang.String dt = todayS+"T"+time+"Z";
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date date = simpleDateFormat.parse(dt);
                        Date systemDate = new Date();

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss",Locale.ENGLISH);
                        // The next-slot line is added only while that slot is still ahead of the
                        // device clock.
                        if(systemDate.before(date)) {
                            SimpleDateFormat dateFormat  = new SimpleDateFormat("hh:mm a");
                            java.lang.String reportingTime = dateFormat.format(date);
                            dialog_content.setText(message + "\n     " + getResources().getString(R.string.nextslotavail) + " " + reportingTime);
                        }
                        else
                        {
                            dialog_content.setText(message);
                        }
                    }
                   else
                    {
                        dialog_content.setText(message);
                    }
                }
                Button dialog_cancel = (Button) popupDialog.findViewById(R.id.dialog_cancel);
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                    }
                });

                Button dialog_ok = (Button) popupDialog.findViewById(R.id.dialog_ok);
                dialog_ok.setText(getResources().getString(R.string.key));
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type.contentEquals("permission")) {
                            new BookEmergencyVoiceCall(booAllow, emergencyPay).execute();
                        } else if (type.contentEquals("success")) {
                            // The value passed as time here becomes the appointmentId extra of the
                            // complaint screen.
                            showDialog(false, time, "consult", "Do you want to add complaints?");
                            new CancelListAppointment("",false,false,"","").execute();
                        } else if (type.contentEquals("failure")) {

                        }
                        popupDialog.dismiss();
                    }
                });

                popupDialog.show();
            }catch (RuntimeException r)
            {
                Log.e(TAG,""+r.getMessage());
            }
            catch (ParseException t)
            {
                Log.e(TAG,""+t.getMessage());
            }
        }
    }

    private void showCancelPopup(final boolean booAllow, final java.lang.String transaction_id, final java.lang.String date,
                                 final java.lang.String slot, final java.lang.String token, java.lang.String ignored,
                                 final java.lang.String type, final java.lang.String status,
                                 final java.lang.String apt_id, boolean videoCall)
    {
        if(activity!=null && !activity.isFinishing()) {
            cancelDialog =new Dialog(Direct_Appoint.activity);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setCancelable(false);
            // Same order as the other dialog: the outside-touch setting makes this dialog
            // cancelable again.
            cancelDialog.setCanceledOnTouchOutside(true);
            cancelDialog.setContentView(R.layout.altdialog_bookconfirm);
            TextView dialog_timer = (TextView) cancelDialog.findViewById(R.id.dialog_timer);
            dialog_timer.setText("60");
            dialog_timer.setVisibility(View.GONE);
            TextView dialog_content= (TextView)cancelDialog.findViewById(R.id.dialog_content);
            // The height is in pixels, so its on-screen size depends on display density.
            dialog_content.getLayoutParams().height=200;
            // Without stored preferences the content keeps the layout's default text.
            if (Constant.datee != null) {
                java.lang.String subscription = "" + Constant.datee.getString("subscription",null);
                if(videoCall)
                {
                    // The cancel text appears when subscription is "0" or booAllow is true. The
                    // confirm text appears only for a paid subscription with booAllow false.
                    if(subscription.contentEquals("0"))
                        dialog_content.setText(getResources().getString(R.string.appointcancel)+ " Video Call Conference?");
                    else
                    if(!booAllow)
                        dialog_content.setText(getResources().getString(R.string.appointok)+ " Video Call Conference?");
                    else
                    dialog_content.setText(getResources().getString(R.string.appointcancel) +" Video Call Conference?");
                }
                else {
                    if (subscription.contentEquals("0"))
                        dialog_content.setText(getResources().getString(R.string.appointcancel) + " " + type + "?");
                    else if (!booAllow)
                        dialog_content.setText(getResources().getString(R.string.appointok) + " " + type + "?");
                    else
                        dialog_content.setText(getResources().getString(R.string.appointcancel) + " " + type + "?");
                }
            }
            Button dialog_cancel=(Button)cancelDialog.findViewById(R.id.dialog_cancel);
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDialog.dismiss();
                }
            });

            Button dialog_ok=(Button)cancelDialog.findViewById(R.id.dialog_ok);
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is shown before the task starts, and the confirm dialog
                    // is closed right after.
                    Constant.progressDialogShow(progressDialog,context);
                    new CancelConfirmation(type,status,slot,token,date,
                            booAllow,transaction_id,apt_id).execute();
                    cancelDialog.dismiss();
                }
            });

            cancelDialog.show();
            // The one-shot flag is cleared once the dialog is on screen.
            booAllowOne=false;
        }
    }

    public static boolean calculateAge(Date date, Date date1) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();

        calendar.setTime(date);
        calendar1.setTime(date1);

        long millis = calendar.getTimeInMillis();
        long currentSys = calendar1.getTimeInMillis();
        long diff = currentSys - millis;
        // Integer division truncates toward zero, so the hour count only turns negative after a
        // full hour. Result is true for a gap from just under one hour before up to just under 30
        // minutes after: date1 30 minutes before date gives min -30, time 0, true; two hours
        // before gives time -2, false; 45 minutes after gives min 45, false.
        long min = (diff / (60 * 1000));
        long time = (diff / (3600000));
        Log.d(TAG, "MINUTES CANCELLED M = " + min);
        Log.d(TAG, "MINUTES CANCELLED H = " + time);
        if(java.lang.String.valueOf(time).contains("-"))
            return false;
        else if (time < 1 && min < 30)
            return true;
        else
            return false;
    }

    public static boolean  calculatePassed(Date dt, Date dt1)
    {
        // Strict comparison: equal instants return false.
        if(dt.before(dt1))
        {
            return true;
        }
        return false;
    }

    public static boolean calculateCancel(Date date, Date date1) {

        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();

        calendar.setTime(date);
        calendar1.setTime(date1);

        long millis = calendar.getTimeInMillis();
        long currentSys = calendar1.getTimeInMillis();
        // Only the sign of the whole-hour count matters here, so true needs date1 at least one
        // full hour before date. 59 minutes before gives time 0 and false; 61 minutes before gives
        // time -1 and true. The minute and day values are only logged.
        long diff = currentSys - millis;
        long min = (diff / (60 * 1000));
        long time = (diff / (3600000));
        long days = (diff / (24 * 3600000));
        Log.d(TAG, "MINUTES CANCELLED Minute = " + min);
        Log.d(TAG, "MINUTES CANCELLED Hours = " + time);
        Log.d(TAG, "MINUTES CANCELLED Day = " + days);
        if(java.lang.String.valueOf(time).contains("-")) {
            Log.d(TAG,"String got minus");
            return true;
        }
        else
            return false;
    }

    /**
     * The result text is not read; the adapter is rebound and the whole list is redrawn.
     */
    private void reArrange(java.lang.String result)
    {
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void showSuccessMessage(java.lang.String result,java.lang.String txt)
    {
        try {
            if(result!=null && result.length()>0) {
                JSONObject json = new JSONObject(result);
                if(json.has("token") && json.has("slot")) {
                    SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    // The slot comes without a zone suffix; adding Z and parsing in GMT reads it
                    // as UTC. Output formats below use the device zone.
                    java.lang.String dt = json.getString("slot")+"Z";
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date date = simpleDateFormat.parse(dt);
                    java.lang.String reportingTime = null;
                    // Call bookings show the slot's own clock time in the device zone.
                    if(typist.contentEquals("voice_call")){
                        SimpleDateFormat dateFormat  = new SimpleDateFormat("hh:mm a");
                        reportingTime = dateFormat.format(date);
                        Log.d(TAG,"Voice_Call Reporting Time = "+reportingTime);
                    }

                    else if(typist.contentEquals("video_call") || typist.contentEquals("video-conf") )
                    {
                        SimpleDateFormat dateFormat  = new SimpleDateFormat("hh:mm a");
                        reportingTime = dateFormat.format(date);
                        Log.d(TAG,"Video_Call Reporting Time = "+reportingTime);
                    }

                    else
                    {
                        // For bookings that are not calls, the reporting time is a quarter hour
                        // before the slot hour. Slot 10:00 local becomes 09:00, is formatted "09
                        // AM", and the space is replaced to give "09:45AM". Minutes of the slot
                        // are dropped.
                        SimpleDateFormat dateFormat  = new SimpleDateFormat("hh a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.HOUR, -1);
                        reportingTime = dateFormat.format(calendar.getTime()).replace(" ", ":45");
                        Log.d(TAG,"Appointment  Reporting Time = "+reportingTime);
                    }
                    // -1 means no calendar is known, and then no event or reminder is written.
                    // From Android 6.0 the event is also skipped unless READ_CALENDAR has been
                    // granted.
                    if(CALENDAR_ID!=-1)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if(ContextCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR ) == PackageManager.PERMISSION_GRANTED) {
                                // Only video bookings get a reminder; every booking type gets the
                                // calendar event.
                                if (typist.contentEquals("video_call") || typist.contentEquals("video-conf")) {
                                    setReminder(date, true, "");
                                }
                                appointmentCalendar(date);
                            }
                        }
                        else
                        {
                            if (typist.contentEquals("video_call") || typist.contentEquals("video-conf")) {
                                setReminder(date, true, "");
                            }
                            appointmentCalendar(date);
                        }
                    }
                    Log.d(TAG,""+typist);
                    if (typist.contentEquals("video_call") || typist.contentEquals("video-conf"))
                        setTextToastShow(json.getString("token"), json.getString("appointment_id"), reportingTime, txt, false, date, true);
                    else
                        setTextToastShow(json.getString("token"), json.getString("appointment_id"), reportingTime, txt, false, date, false);

                    // Immunisation bookings end here and return RESULT_OK with a null "date" extra
                    // to the caller.
                    if(getIntent().hasExtra("videotype") && getIntent().getStringExtra("videotype")!=null) {
                        Log.d(TAG,getIntent().getStringExtra("videotype")+" ---- ");
                        if(getIntent().getStringExtra("videotype").equalsIgnoreCase("Immunisation")) { // immunization / emergency both flow
                            Log.d(TAG,"Immunisation");
                            java.lang.String resultDate = null;
                            Log.d(TAG,resultDate+"");
                            Constant.progressDialogDismiss(progressDialog, context);
                            Intent in = new Intent();
                            in.putExtra("date", resultDate);
                            setResult(RESULT_OK, in);
                            finish();
                        }
                    }
                    // The schedule is reloaded one second after a booking so the list shows the
                    // new slot.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,"After Booking Schedule");
                            new getDateSchedule(currentDate, true, typist,false,"",false,false,"","",false,"online").execute();
                        }
                    }, 1000);
                    Constant.progressDialogDismiss(progressDialog,context);
                }
                else if(json.has("error"))
                {
                    Constant.progressDialogDismiss(progressDialog,context);
                    setTextToast("" + json.getString("error"));
                }
            }
            else
            {
                Constant.progressDialogDismiss(progressDialog,context);
            }
            Constant.progressDialogDismiss(progressDialog,context);
        }catch (JSONException j)
        {
            Log.e(TAG,""+j.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
        catch (ParseException e)
        {
            Log.e(TAG,""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
        catch (SecurityException s)
        {
            Log.e(TAG,""+s.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
        catch (Exception e)
        {
            Log.e(TAG,""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
    }
    public void appointmentCalendar(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long start=cal.getTimeInMillis();
        // Every event is one hour long, starting at the slot.
        cal.add(Calendar.HOUR,1);
        long end=cal.getTimeInMillis();
        TimeZone timeZone=cal.getTimeZone();

        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, start);

        values.put(CalendarContract.Events.DTEND, end);
        if(typist.contentEquals("voice_call")) {
            values.put(CalendarContract.Events.TITLE, "Dr. Voice_call");
            values.put(CalendarContract.Events.DESCRIPTION, "Your Voice_call has been booked");
        }
        else if(typist.contentEquals("video_call") || typist.contentEquals("video-conf"))
        {
            values.put(CalendarContract.Events.TITLE, "Dr. Video_call");
            values.put(CalendarContract.Events.DESCRIPTION, "Your Video_call has been booked");
        }
        else  if(typist.contentEquals("vaccination"))
        {
            values.put(CalendarContract.Events.TITLE, "Dr. Vaccination");
            values.put(CalendarContract.Events.DESCRIPTION, "Your Vaccination has been booked");
        }
        else {
            values.put(CalendarContract.Events.TITLE, "Dr. Appointment");
            values.put(CalendarContract.Events.DESCRIPTION, "Your appointment has been booked");
        }
        values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);

        // The zone is stored as its long display name, taken from the device default zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getDisplayName());
        Uri uri1 =null;
        if (Build.VERSION.SDK_INT >= 8)
            uri1 = Uri.parse("content://com.android.calendar/events");
        else
            uri1 = Uri.parse("content://calendar/events");
        Uri event = getContentResolver().insert(uri1, values);
        // When the insert returns no Uri, the id comes from the "event_id" extra, or -1 if that is
        // absent.
        long eventId = event!=null && !event.equals("")?Long.parseLong(event.getLastPathSegment()):getIntent().getLongExtra("event_id", -1);
        getEventById(java.lang.String.valueOf(eventId));
    }

    /**
     * Schedules a wall-clock alarm (RTC_WAKEUP wakes the device) that broadcasts to
     * Vcallfifteenminsremain at c's time. Needs the static context to be set first, or
     * getSystemService throws. The target class is the same as in setvideocall7minsremainder, and
     * FLAG_UPDATE_CURRENT is used. So the same requestcode in either method reuses one
     * PendingIntent: its extras are overwritten and the earlier alarm is replaced.
     */
    public static void setvideocall5minsremainder(Calendar c, int requestcode) {
        //getting the alarm manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Vcallfifteenminsremain.class);
        i.putExtra("title", "Video Call");
        i.putExtra("text", "Your Video Call with Doctor will start in 10 mins!!");
        i.putExtra("sticker", "Video Call");
        i.putExtra("type", "1");
        i.putExtra("category", "video_call");
        i.putExtra("autoopen", true);
        // Request codes must differ per reminder to keep separate alarms; matching PendingIntents
        // ignore extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, requestcode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
    }

    /**
     * Same scheduling as setvideocall5minsremainder, but the receiver gets category
     * "video_call_push" and the amount as a string extra. It shares that method's requestcode
     * space.
     */
    public static void setvideocall7minsremainder(Calendar c, int requestcode, java.lang.String amount) {
        //getting the alarm manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Vcallfifteenminsremain.class);
        i.putExtra("title", "Video Call");
        i.putExtra("text", " You planned to recharge your wallet for your video call consultation with the doctor!!");
        i.putExtra("sticker", "Video Call");
        i.putExtra("type", "1");
        i.putExtra("category", "video_call_push");
        i.putExtra("autoopen", true);
        i.putExtra("amount", amount);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestcode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
    }

    /**
     * Returns only the minutes part left after whole days and hours are removed, not the total
     * minutes. For example, a gap of 1 day 2 h 5 min 30 s returns 5, and a gap of 65 min returns
     * 5. If endDate is before startDate, Java's % keeps the sign and the result is negative.
     */
    public static long datedifferencemins(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
        return elapsedMinutes;
    }

    public static void setReminder(Date date, boolean booRemind, java.lang.String strTimer) {
        try {
            java.lang.String strNewDate = "";
            long timeBeforeAppointment = 0, newTime = 0;
            if (booRemind) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.MINUTE, -2);
                java.util.Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(c.getTime());
                newTime = calendar1.getTime().getTime() / 1000;

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                strNewDate = formatter.format(date);
                Calendar c1 = Calendar.getInstance();
                Date da = formatter.parse(strNewDate);

                c1.setTime(date);
                c1.add(Calendar.MINUTE, -10);
                java.util.Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(c1.getTime());
                timeBeforeAppointment = da.getTime() / 1000;
                setvideocall5minsremainder(calendar2, (int) timeBeforeAppointment);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                strNewDate = formatter.format(date);
                Calendar c1 = Calendar.getInstance();
                Date da = formatter.parse(strNewDate);

                c1.setTime(date);
                c1.add(Calendar.MINUTE, -7);
                java.util.Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(c1.getTime());
                timeBeforeAppointment = da.getTime() / 1000;
                setvideocall7minsremainder(calendar2, (int) timeBeforeAppointment, strTimer);
            }
        } catch (ParseException e) {
        }
    }

    /**
     * Shows the booking confirmation for the chosen slot. The progress dialog is dismissed first
     * so it never sits over this one. Nothing is shown if the static activity is null or
     * finishing, because a Dialog on a dead window would throw.
     */
    public void showConfirmPopup(java.lang.String strDayTime, java.lang.String strSlotId, boolean boo, java.lang.String consultFees) {

        Constant.progressDialogDismiss(this.progressDialog, activity);

        if ((activity != null) && (!activity.isFinishing())) {

            this.bookDialog = new Dialog(activity);
            this.bookDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.bookDialog.setCancelable(false);
            // In Dialog, setCanceledOnTouchOutside(true) also turns cancelable back on. An outside
            // touch or back press then closes the dialog without running either button handler.
            this.bookDialog.setCanceledOnTouchOutside(true);
            this.bookDialog.setContentView(R.layout.altdialog_bookconfirm);

            TextView tv = ((TextView) this.bookDialog.findViewById(R.id.dialog_timer));

            // The countdown text is set but the view is hidden, so no timer is visible.
            tv.setText("60");
            tv.setVisibility(View.GONE);

            ((TextView) this.bookDialog.findViewById(R.id.dialog_content)).setText(getResources().getString(R.string.health_status) + " "
                    + this.dname
                    + " " + getResources().getString(R.string.appointbookingat) + " " + this.selectDay + " " + strDayTime + ".\n  "
                    + getResources().getString(R.string.frontdesk) + ". "
                    + ((typist.contentEquals("vaccination")) ? getResources().getString(R.string.vacyotherwise) :
                    getResources().getString(R.string.appointotherwise)));

            ((Button) this.bookDialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Direct_Appoint.this.booAllowTwo = false;
                    Direct_Appoint.this.bookDialog.dismiss();
                }

            });

            ((Button) this.bookDialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Cleared on both buttons so a new booking attempt is allowed either way.
                    Direct_Appoint.this.booAllowTwo = false;
                    // A token is blocked only when both slot times are known; otherwise the user
                    // is asked to retry and nothing is sent.
                    if ((Direct_Appoint.this.startTime != null)
                            && (Direct_Appoint.this.endTime != null)) {
                        PatientBlockToken blockToken = new PatientBlockToken(
                                Direct_Appoint.this.startTime, Direct_Appoint.this.endTime, boo, null, consultFees);
                        blockToken.execute();
                    } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                    }
                    Direct_Appoint.this.bookDialog.dismiss();
                }
            });

            this.bookDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            // Even when the conference screen is cancelled, callVideo() still runs, but with
            // booAllowType false.
            if (requestCode == 3234) {
                this.booAllowType = false;
                this.booAllowTwo = false;
                this.booReturn = true;
                callVideo();
            } else if (requestCode == 3435) {
                this.booAllowType = false;
                this.booReturn = true;
                this.booAllowTwo = false;
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 900) {
                if (resultCode == RESULT_OK) {
                    if (this.booWhatsapp) {
                        whatsAppDialog();
                    }
                    // After a successful return the appointment list is reloaded through
                    // CancelListAppointment, with the same empty arguments as code 3221.
                    CancelListAppointment cancelListAppointment = new CancelListAppointment("", false, false, "", "");
                    cancelListAppointment.execute();
                    this.booAllowType = false;
                    this.booAllowTwo = false;
                    this.booReturn = true;
                }
            } else if (requestCode == 124) {
                Log.d(TAG, "VIDEO CALL RETURN ");

            } else if (requestCode == 122) {
                showMessageVideoPopup(false, "", "message", getResources().getString(R.string.availevideo));

            } else if (requestCode == 3234) {
                // On RESULT_OK, 3234 switches the screen to video-conference mode and allows token
                // blocking before callVideo(). data must be non-null here, or getStringExtra
                // throws.
                this.booAllowType = true;
                this.booAllowTwo = false;
                this.booReturn = true;
                actTitle = "video-conf";
                typist = "video-conf";
                Constant.booBlockTokenAllow = true;
                this.conName = data.getStringExtra("conf_name");
                this.conPhone = data.getStringExtra("conf_phone_no");
                this.conEmail = data.getStringExtra("conf_email");
                this.conCountry = data.getStringExtra("country_code");
                callVideo();
            } else if (requestCode == 3435) {
                this.booReturn = true;
                this.booAllowType = false;
                this.booAllowTwo = false;
                CancelListAppointment cancelListAppointment = new CancelListAppointment("", true, false, "", "");
                cancelListAppointment.execute();
            } else if (requestCode == 3221) {
                this.booReturn = true;
                this.booAllowType = false;
                this.booAllowTwo = false;

                CancelListAppointment cancelListAppointment = new CancelListAppointment("", false, false, "", "");
                cancelListAppointment.execute();
            } else if(requestCode==455){
                Log.d(TAG, resultCode+"");
                // Both 455 and 355 end the video call with the ids held by this activity. 355 also
                // blanks the message and hides the schedule first, so tv_msg and ll_viewschedule
                // must already be bound.
                new EndingVideoCall(token_key, token_secret, account_id, doctor_id, doctorEmail, videoId, null).execute();
            }else if(requestCode==355){
                Log.d(TAG, resultCode+"");
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText("");
                ll_viewschedule.setVisibility(View.GONE);
                new EndingVideoCall(token_key, token_secret, account_id, doctor_id, doctorEmail, videoId, null).execute();
            }
        }
    }

    /**
     * Sends the complaints for an appointment. booupdate chooses the update endpoint over the
     * chooser endpoint. Each entry is trimmed, and strPain must be non-null. A null strApptId is
     * sent as the text "null", because string concatenation turns null into that text.
     */
    private void showComplaint(java.lang.String strPain[], boolean booupdate, java.lang.String strApptId) {
        try {
            Log.d(TAG, "first = " + strPain.length + ", booUpdate = " + booupdate);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < strPain.length; i++) {
                jsonArray.put(strPain[i].trim());
            }
            jsonObject.put("complaint_name", jsonArray);
            jsonObject.put("appointment_id", "" + strApptId);

            if (booupdate) {
                java.lang.String url = Constant.digitalAddress + "accounts/" + this.account_id + "/complaint/category/update/";
                ComplaintTask complaintTask = new ComplaintTask(Direct_Appoint.context,
                        this.progressDialog, this.token_key, this.token_secret, url, "Update Complaint", jsonObject, strPain, booupdate, strApptId);
                complaintTask.execute();

            } else {
                java.lang.String url = Constant.digitalAddress + "accounts/" + this.account_id + "/complaint/category/chooser/";
                ComplaintTask complaintTask = new ComplaintTask(Direct_Appoint.context,
                        this.progressDialog, this.token_key, this.token_secret, url, "Add Complaint", jsonObject, strPain, booupdate, strApptId);
                complaintTask.execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkChangeAppointment(boolean isConnected) {
        Log.e("MainActivity", "Status: " + isConnected);
        Log.e(TAG, "E -Status: " + isConnected);
        if (isConnected) {
            vf.setDisplayedChild(0);
            recreate();
        } else {
            ((Button) findViewById(R.id.internet_btn)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (cd.isConnectingToInternet()) {
                        vf.setDisplayedChild(0);
                        recreate();
                    } else {
                        vf.setDisplayedChild(2);
                        // Every open dialog is closed so none stays on top of the offline page.
                        closeDialog();
                    }
                }
            });
            vf.setDisplayedChild(2);
            closeDialog();
        }
    }

    /**
     * Dismisses any dialog this screen may have open; null fields are skipped.
     */
    private void closeDialog() {
        if (this.cancelDialog != null) {
            this.cancelDialog.dismiss();
        }
        if (this.chooseDialog != null) {
            this.chooseDialog.dismiss();
        }
        if (this.bookDialog != null) {
            this.bookDialog.dismiss();
        }
        if (this.payDialog != null) {
            this.payDialog.dismiss();
        }
        if (this.tokenDialog != null) {
            this.tokenDialog.dismiss();
        }
        if (this.popupDialog != null) {
            this.popupDialog.dismiss();
        }

        if (this.showDialog != null) {
            this.showDialog.dismiss();
        }
        if (Direct_Appoint.videoDialog != null) {
            Direct_Appoint.videoDialog.dismiss();
        }
        if (this.connectDialog != null) {
            this.connectDialog.dismiss();
        }
        if (Direct_Appoint.videoDialog != null) {
            Direct_Appoint.videoDialog.dismiss();
        }
    }

    @SuppressLint("InflateParams")
    private void whatsAppDialog() {
        // The static context is cast to Activity, so it must hold an Activity and not an
        // application context.
        if ((Direct_Appoint.context != null) && (!(((Activity) Direct_Appoint.context).isFinishing()))) {
            final Dialog dialog = new Dialog(Direct_Appoint.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.altdialog_question);
            TextView tvContent = (TextView) dialog
                    .findViewById(R.id.dialogques_tvcontent);

            EditText etrecharge = (EditText) dialog.findViewById(R.id.dialogques_etvrecharge);
            Button btn1 = (Button) dialog.findViewById(R.id.dialogques_btnone);
            Button btn2 = (Button) dialog.findViewById(R.id.dialogques_btntwo);
            Button btn3 = (Button) dialog.findViewById(R.id.dialogques_btnthree);
            Button btncancel = (Button) dialog.findViewById(R.id.dialogques_btncancel);

            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            tvContent.setText(getResources().getString(R.string.whatsappreceive));
            btn1.setText(getResources().getString(R.string.cancel));
            btn2.setText(getResources().getString(R.string.yes));
            btn3.setText(getResources().getString(R.string.remindlater));

            // Only cancel and yes stay visible: the recharge field and the remind-later button are
            // hidden.
            etrecharge.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);

            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intentitem = new Intent(Direct_Appoint.context, WhatsappMessage.class);
                    // Opens the WhatsApp message screen with request code 1221.
                    startActivityForResult(intentitem, 1221);
                    dialog.dismiss();
                }
            });

            btn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            if ((Direct_Appoint.context != null) && (!(((Activity) Direct_Appoint.context).isFinishing()))) {
                dialog.show();
            }
        }
    }

    /**
     * Does no background work. It exists so that onPostExecute, which AsyncTask runs on the main
     * thread, can show the connecting dialog when started from a PubNub callback.
     *
     * Does no background work. It exists so show() runs on the main thread through onPostExecute.
     * videoProgressConnecting must be set before execute.
     */
    public class showProgressThread extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {
        @Override
        protected java.lang.String doInBackground(java.lang.String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(java.lang.String s) {
            super.onPostExecute(s);
            videoProgressConnecting.show();
        }
}

    /**
     * Uses the same main-thread hop as showProgressThread. The "cancel" popup it shows puts the
     * doctor-busy text in front of the message.
     *
     * Same pattern: dismisses the video progress dialog and shows the message popup on the main
     * thread.
     */
    public class showDialogThread extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {
        java.lang.String message = null;

        public showDialogThread(java.lang.String message) {
            this.message = message;
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(java.lang.String s) {
            super.onPostExecute(s);
            Constant.progressAppCompatDialogDismiss(videoProgressDialog, context);
            showMessageVideoPopup(false, "", "cancel", message);
        }
}

    /**
     * Posts the complaint JSON, OAuth-signed with the user's token and secret. statusCode stays 0
     * when a request throws, so a network or signing failure skips onPostExecute's work without
     * any message.
     */
    public class ComplaintTask extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {
        int statusCode = 0, count = 0;
        JSONObject jsonObject = null;
        Context context;
        ProgressDialog progressDialog;
        boolean booUpdate = false;
        java.lang.String token = null, token_secret = null, api = null, TAG = "Result", taskName = null, id = null;
        java.lang.String[] complaintArray = null;

        public ComplaintTask(Context context, ProgressDialog progressDialog,
                             java.lang.String token, java.lang.String token_secret, java.lang.String url, java.lang.String taskname,
                             JSONObject jsonObject, java.lang.String[] complaint, boolean booUpdate, java.lang.String appoint_Id) {
            this.context = context;
            this.progressDialog = progressDialog;
            this.token = token;
            this.token_secret = token_secret;
            this.api = url;
            this.taskName = taskname;
            this.jsonObject = jsonObject;
            this.count = 0;
            this.complaintArray = complaint;
            this.id = appoint_Id;
            this.booUpdate = booUpdate;
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {
            java.lang.String s = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(this.token, this.token_secret);
                HttpPost request = new HttpPost(this.api);

                Log.d(this.TAG, this.taskName + " API = " + this.api);
                Log.d(this.TAG, this.taskName + " Input = " + this.jsonObject.toString());

                // The body is UTF-8 so non-ASCII complaint names survive.
                request.setEntity(new StringEntity(this.jsonObject.toString(),
                        "UTF-8"));

                // Signing must come after the entity is set, because the request is signed as it
                // stands at that point.
                consumer.sign(request);
                org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(request);
                HttpEntity resEntity = response.getEntity();
                this.statusCode = response.getStatusLine().getStatusCode();
                s = EntityUtils.toString(resEntity);

                Log.d(this.TAG, this.taskName + " StatusCode = " + response.getStatusLine().getStatusCode());
                Log.d(this.TAG, this.taskName + " Output = " + s);
            } catch (IOException e) {
                Log.e(this.TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(this.progressDialog, this.context);
            } catch (OAuthMessageSignerException e) {
                Log.e(this.TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(this.progressDialog, this.context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(this.TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(this.progressDialog, this.context);
            } catch (OAuthCommunicationException e) {
                Log.e(this.TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(this.progressDialog, this.context);
            }
            return s;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            // Only HTTP 200 counts as success. Success resets the booking flags and reloads the
            // appointment list; any other status leaves the screen unchanged.
            if (this.statusCode == 200) {
                Log.d(this.TAG, "" + this.complaintArray.length + ", count = " + this.count);

                Direct_Appoint.this.booReturn = true;
                Direct_Appoint.this.booAllowType = false;
                Direct_Appoint.this.booAllowTwo = false;

                CancelListAppointment cancelListAppointment = new CancelListAppointment("", false, false, "", "");
                cancelListAppointment.execute();
            }
        }
}

    /**
     * Releases a blocked slot on the server. typist is read from the static field when the
     * background work runs, not when the task is created.
     */
    public class PatientReleaseToken extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        java.lang.String slot_Id;

        public PatientReleaseToken(java.lang.String slot_Id) {
            this.slot_Id = slot_Id;
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {
            java.lang.String res = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(Direct_Appoint.this.token_key,
                        Direct_Appoint.this.token_secret);
                Log.d(Direct_Appoint.TAG, Constant.digitalAddress + "accounts/"
                        + Direct_Appoint.this.account_id + "/doctor/appointment/booking/token/release/");

                HttpPost post = new HttpPost(Constant.digitalAddress + "accounts/"
                        + Direct_Appoint.this.account_id + "/doctor/appointment/booking/token/release/");

                post.setHeader("response_format", "application/json");
                JSONObject json = new JSONObject();
                json.put("id", this.slot_Id);
                json.put("appt_type", typist);
                json.put("account_email", Direct_Appoint.this.account_id);
                // The body is sent as JSON through the Content-Type set on the entity, plus a
                // response_format header.
                StringEntity se = new StringEntity(json.toString());
                Log.d(Direct_Appoint.TAG, "Release toke input =" + json.toString());
                se.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                post.setEntity(se);
                consumer.sign(post);
                org.apache.http.client.HttpClient client = new DefaultHttpClient();
                HttpResponse statusResponse = client.execute(post);
                HttpEntity statusEntity = statusResponse.getEntity();
                res = EntityUtils.toString(statusEntity);
            } catch (IOException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            }

            // res is null after any exception, and onPostExecute then does nothing.
            return res;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.d(Direct_Appoint.TAG, " PatientReleaseToken = " + result.toString());
                try {
                    // Any reply containing "h4" or "error" is only logged and never parsed. Any
                    // other reply must be JSON with a "slot" key, or the JSONException is logged.
                    if (result.contains("h4") || result.contains("error")) {
                        Log.d(Direct_Appoint.TAG, "Release token error");
                    } else {
                        JSONObject json = new JSONObject(result.toString());
                        Log.d(Direct_Appoint.TAG, json.toString());
                        java.lang.String strMsg = "" + json.getString("slot");
                        Log.d(Direct_Appoint.TAG, strMsg.toString());
                    }
                } catch (JSONException e) {
                    Log.e(Direct_Appoint.TAG, "" + e.getMessage());
                }
            }
        }
}

    public class GetWalletMoney extends AsyncTask<String, String, String> {
        String bill_no,refund = null,slot=null,toke=null,slotdate=null,apt_id=null ;
        boolean booPayRaiseFail = false;
        String type= null;
        String transaction_id;
        public GetWalletMoney(String type,String refunded,boolean book,String token,String slot,String slotdate,String apt_id,String transaction_id) {
            refund= refunded;
            booPayRaiseFail = book;
            this.slot = slot;
            this.toke = token;
            this.slotdate = slotdate;
            this.apt_id = apt_id;
            this.type = type;
            this.bill_no = Constant.generateCode(16,1);
            this.transaction_id = transaction_id;
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {

                SimpleDateFormat simpledatet = new SimpleDateFormat("dd-MM-yyyy");
                String ts = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "3");
                jsonObject.put("amount", refund);
                jsonObject.put("timestamp", ts);
                String stringRaise = "You have been refunded successfully Rs."+refund + " for cancel "+type+" against the patient ID " + mrId+ " and your transaction id is INV" + ts;
                jsonObject.put("message", stringRaise);
                jsonObject.put("date", simpledatet.format(new Date()));
                jsonObject.put("billno", bill_no);
                jsonObject.put("transno", "INV"+ts);
                jsonObject.put("demail", doctorEmail);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpPost httpPost = new HttpPost(Constant.paymentAddress + "transact.php");
                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                String hash = sha;
                httpPost.setHeader("Hash", hash);
                Log.d(TAG, "Response Get Wallet = " + jsonObject.toString());
                StringEntity entity = new StringEntity(jsonObject.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(entity);
                consumer.sign(httpPost);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                jsonString = EntityUtils.toString(httpEntity);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return jsonString;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s!=null){
                Log.d(TAG, "GetWalletMoney = "+s.toString());
                try {
                    if(!s.contains("<h4>") && !s.contains("error")) {
                        JSONArray jsonArray = (new JSONObject(s.toString())).getJSONArray("wallet");
                        for (int i=0; i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            String success = object.getString("success");
                            if(success.contentEquals("1")){
                                String amount = object.getString("amount");
                                String transaction_no = object.getString("transaction_no");
                                if(Constant.datee !=null) {
                                    Constant.datecom = Constant.datee.edit();
                                    Constant.datecom.putString("amount", amount).commit();
                                }
                                Constant.amountUpdate(activity.getApplicationContext(), null, amount, account_id);
                                Log.d(TAG, amount);
                                Log.d(TAG, success);
                                Log.d(TAG, transaction_no);

                                if(transaction_id.length() == 0) {
                                    setTextToast(getResources().getString(R.string.refundwallet));
                                }
                                if(booPayRaiseFail){
                                    setTextToast(getResources().getString(R.string.transactionfailed));
                                    new CancelConfirmation(type, "", slot, toke, slotdate, false, "", apt_id).execute();
                                }else{
                                    Log.d(TAG,"CANCEL TYPE - "+type);
                                    new PatientRaise(refund, "", bill_no, "cancelrefund", refund,transaction_no, "", "", "", "", "",apt_id,type,transaction_id).execute();
                                }

                            }else{
                                Constant.progressDialogDismiss(progressDialog,context);
                            }
                        }
                    }else{
                        Log.d(TAG," Amount transaction cancel");
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                    Constant.progressDialogDismiss(progressDialog,context);
                } catch (JSONException e) {
                    Log.e(TAG,""+e.getMessage());
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
}

    public class PatientRaise extends AsyncTask<String, String, String> {
        String type = null;
        String amount = null;
        String ts = null;
        String slot_id = null;
        String jsonString = null;
        String videocallType = null;
        String slotdate = null;
        String token = null;
        String slotCancel = null;
        String aptId = null;
        String bill_no = null;
        String reportTime = null;
        String transaction_id = null;
        String conf_pay = null;

        // Raises a payment invoice for the selected doctor
        public PatientRaise(String conf_pay, String reportTime, String bill_no, String type, String amount, String ts, String slot_id, String jsonString,
                String slotDate, String token, String slotCancel, String aptId, String videocallType, String transaction_id) {
            // Fourteen positional String arguments; the call order differs from the field order,
            // so swapping two of them will not be caught at compile time.
            this.conf_pay = conf_pay;
            this.reportTime = reportTime;
            this.bill_no = bill_no;
            this.type = type;
            this.amount = amount;
            this.ts = ts;
            this.slot_id = slot_id;
            this.jsonString = jsonString;
            this.slotdate = slotDate;
            this.token = token;
            this.slotCancel = slotCancel;
            this.aptId = aptId;
            this.videocallType = videocallType;
            this.transaction_id = transaction_id;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The consumer is shared by the whole activity, so the token pair is set again on
                // every request before signing.
                consumer.setTokenWithSecret(token_key, token_secret);
                String url = Constant.digitalAddress + "accounts/" + account_id + "/payment/raise/invoice/";
                Log.d(TAG, "API = " + url);
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("response_format", "application/json");
                JSONObject jsonObject = new JSONObject();
                Log.d(TAG, "APT - " + aptId);
                jsonObject.put("account_email", account_id);
                jsonObject.put("doctor_email", doctorEmail);
                // A selected doctor id that is not numeric throws NumberFormatException here; it
                // is caught below and the task returns null.
                jsonObject.put("doctor_id", Integer.parseInt(Constant.getSelectedDoctorId(Direct_Appoint.this)));
                jsonObject.put("description", "");
                jsonObject.put("user_type", "patient");
                // Branch order matters: a refund is matched before any call type, and the
                // consultation values of videocallType are tested before type, so they win over a
                // type of "appointment". videocallType must not be null, because it is read before
                // most type tests and a NullPointerException is not caught.
                if (type.contentEquals("cancelrefund")) {
                    jsonObject.put("appt_type", "cancelrefund");
                    // A conference refund charges conf_pay; every other refund uses amount.
                    if (videocallType.equalsIgnoreCase("video-conf")) {
                        jsonObject.put("category", "video_call_conference");
                        jsonObject.put("fee_paid", Float.parseFloat(conf_pay));
                        jsonObject.put("doctor_charges", Float.parseFloat(conf_pay));
                    } else {
                        jsonObject.put("category", videocallType);
                        jsonObject.put("fee_paid", Float.parseFloat(amount));
                        jsonObject.put("doctor_charges", Float.parseFloat(amount));
                    }
                    // type is 2 for a refund and 1 for every debit below.
                    jsonObject.put("type", 2);
                    jsonObject.put("slot_id", slot_id);
                    jsonObject.put("appointment_id", aptId);
                } else if (videocallType.contentEquals("emergency_video_call_consultation")) {
                    jsonObject.put("appt_type", "emergency_video_call_consultation");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "emergency_video_call_consultation");
                    // Consultations send an empty slot_id and no appointment_id.
                    jsonObject.put("slot_id", "");
                    jsonObject.put("fee_paid", Float.parseFloat(amount));
                    jsonObject.put("doctor_charges", Float.parseFloat(amount));
                } else if (videocallType.contentEquals("video_call_consultation")) {
                    jsonObject.put("appt_type", "video_call_consultation");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "video_call_consultation");
                    jsonObject.put("slot_id", "");
                    jsonObject.put("fee_paid", Float.parseFloat(amount));
                    jsonObject.put("doctor_charges", Float.parseFloat(amount));
                } else if (type.contentEquals("appointment")) {
                    jsonObject.put("appt_type", "appointment");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "appointment");
                    jsonObject.put("slot_id", slot_id);
                    jsonObject.put("appointment_id", aptId);
                    jsonObject.put("fee_paid", Float.parseFloat(amount));
                    jsonObject.put("doctor_charges", Float.parseFloat(amount));
                } else if (type.contentEquals("vaccination")) {
                    jsonObject.put("appt_type", "vaccination");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "vaccination");
                    jsonObject.put("slot_id", slot_id);
                    jsonObject.put("appointment_id", aptId);
                    jsonObject.put("fee_paid", Float.parseFloat(amount));
                    jsonObject.put("doctor_charges", Float.parseFloat(amount));
                } else if (type.contentEquals("voice_call")) {
                    jsonObject.put("appt_type", "voice_call_appointment_fee");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "voice_call_appointment_fee");
                    jsonObject.put("slot_id", slot_id);
                    jsonObject.put("appointment_id", aptId);
                    jsonObject.put("fee_paid", Float.parseFloat(amount));
                    jsonObject.put("doctor_charges", Float.parseFloat(amount));
                } else if (type.contentEquals("video_call") || videocallType.contentEquals("video_call")) {
                    jsonObject.put("appt_type", "video_call_appointment_fee");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "video_call_appointment_fee");
                    jsonObject.put("slot_id", slot_id);
                    jsonObject.put("appointment_id", aptId);
                    jsonObject.put("fee_paid", Float.parseFloat(amount));
                    jsonObject.put("doctor_charges", Float.parseFloat(amount));
                } else if (type.contentEquals("video-conf") || videocallType.contentEquals("video-conf")) {
                    jsonObject.put("appt_type", "video_call_conference");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "video_call_conference");
                    jsonObject.put("slot_id", slot_id);
                    jsonObject.put("appointment_id", aptId);
                    jsonObject.put("fee_paid", Float.parseFloat(conf_pay));
                    jsonObject.put("doctor_charges", Float.parseFloat(conf_pay));
                } else if (type.contentEquals("emergency_video_call")) {
                    jsonObject.put("appt_type", "emergency_video_call_appointment_fee");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "emergency_video_call_appointment_fee");
                    jsonObject.put("slot_id", "");
                    jsonObject.put("fee_paid", Float.parseFloat(amount));
                    jsonObject.put("doctor_charges", Float.parseFloat(amount));
                } else if (type.contentEquals("emergency_voice_call")) {
                    jsonObject.put("appt_type", "emergency_voice_call_appointment_fee");
                    jsonObject.put("type", 1);
                    jsonObject.put("category", "emergency_voice_call_appointment_fee");
                    jsonObject.put("slot_id", "");
                    jsonObject.put("appointment_id", aptId);
                    jsonObject.put("fee_paid", Float.parseFloat(amount));
                    jsonObject.put("doctor_charges", Float.parseFloat(amount));
                }
                // transaction_id is filled from ts, not from the transaction_id field. If no
                // branch above matched, the body goes out with only the common fields.
                jsonObject.put("transaction_id", ts);
                jsonObject.put("bill_no", bill_no);
                jsonObject.put("mode", "APP");
                Log.d(TAG, "Raise invoice input = " + jsonObject.toString());
                StringEntity se = new StringEntity(jsonObject.toString());
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(se);
                // Signing adds the Authorization header, so it must come after the URL, headers
                // and entity are final.
                consumer.sign(httpPost);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                // The body is returned whatever the HTTP status; onPostExecute tells success from
                // failure by its content.
                return EntityUtils.toString(httpEntity);
            } catch (IOException ie) {
                // Every failure dismisses the dialog and returns null, and onPostExecute then does
                // nothing.
                Log.e(TAG, "" + ie.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (NumberFormatException ne) {
                Log.e(TAG, "" + ne.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.d(TAG, type + " Payment Raise = " + result.toString());
                JSONObject jsonObjectParsing = null;
                String description = "";
                String date = "";
                String billNo = "";
                String id = "";
                String fees = "";
                String category = "";

                try {
                    // Any body containing "<h4>" or "error" counts as a failure. A booked
                    // appointment, voice call, video call or vaccination then gets its debit
                    // refunded and its booking cancelled.
                    if (result.contains("<h4>") || result.contains("error")) {
                        if (type.contentEquals("appointment") || type.contentEquals("voice_call") || type.contentEquals("video_call") || type.contentEquals("vaccination")) {
                            Constant.progressDialogDismiss(progressDialog, context);
                            new GetWalletMoney(type, amount, true, token, slotCancel, slotdate, aptId, "").execute();
                        }
                    } else {
                        // getString throws JSONException when a key is missing; that is caught at
                        // the end and the dialog is dismissed.
                        jsonObjectParsing = new JSONObject(result.trim());
                        fees = fees + jsonObjectParsing.getString("amount");
                        date = date + jsonObjectParsing.getString("date");
                        category = category + jsonObjectParsing.getString("category");
                        id = id + jsonObjectParsing.getString("id");
                        billNo = billNo + jsonObjectParsing.getString("bill_no");
                        description = description + jsonObjectParsing.getString("description");
                        Log.d(TAG, fees.toString());
                        Log.d(TAG, category.toString());
                        Log.d(TAG, billNo.toString());
                        Log.d(TAG, description.toString());
                        if (type.contentEquals("cancelrefund")) {
                            if (videocallType.contentEquals("appointment")) {
                                Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
                                String raise = "You have been refunded successfully Rs." + amount + " for Appointment Cancel";
                                String desi = "You have been refunded successfully Rs." + amount + " for  Appointment Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                Constant.generateNotification(context, raise, desi, "Payment Refund");
                            } else if (videocallType.contentEquals("voice_call")) {
                                Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
                                String raise = "You have been refunded successfully Rs." + amount + " for Voice Call Appointment Cancel";
                                String desi = "You have been refunded successfully Rs." + amount + " for  Voice Call Appointment Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                Constant.generateNotification(context, raise, desi, "Payment Refund");
                            } else if (videocallType.contentEquals("vaccination")) {
                                Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
                                String raise = "You have been refunded successfully Rs." + amount + " for Vaccination Cancel";
                                String desi = "You have been refunded successfully Rs." + amount + " for  Vaccination Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                Constant.generateNotification(context, raise, desi, "Payment Refund");
                            } else if (videocallType.contentEquals("video_call")) {
                                Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
                                String raise = "You have been refunded successfully Rs." + amount + " for Video Call Appointment Cancel";
                                String desi = "You have been refunded successfully Rs." + amount + " for  Video Call Appointment Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                Constant.generateNotification(context, raise, desi, "Payment Refund");
                            } else if (videocallType.contentEquals("video-conf")) {
                                // A conference refund keeps the dialog up and asks for the cancel
                                // amount, using the task's transaction_id rather than ts.
                                new GetCancelAmount("video_call", transaction_id, "", aptId).execute();
                                String raise = "You have been refunded successfully Rs." + conf_pay + " for Video Call Conference Cancel";
                                String desi = "You have been refunded successfully Rs." + conf_pay + " for  Video Call Conference Appointment Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                Constant.generateNotification(context, raise, desi, "Payment Refund");
                            }
                        } else {
                            // This order mirrors the request branches, so a consultation is
                            // reported even when type is "appointment".
                            if (videocallType.contentEquals("emergency_video_call_consultation")) {
                                String raise = "You have been debited Rs." + amount + " for Emergency Video Call Consultation";
                                String desi = "You have been debited Rs." + amount + " for Emergency Video Call Consultation against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                Constant.generateNotification(context, raise, desi, "Payment Raise");
                                Constant.progressDialogDismiss(progressDialog,context);
                            } else if (videocallType.contentEquals("video_call_consultation")) {
                                String desi = "You have been debited Rs." + amount + " for Video Call Consultation against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                String des = "You have been debited Rs." + amount + " for Video Call Consultation";
                                Constant.generateNotification(context, des, desi, "Payment Raise");
                                Constant.progressDialogDismiss(progressDialog,context);
                            } else if (type.contentEquals("video_call") || videocallType.contentEquals("video_call")) {
                                String desi = "You have been debited Rs." + amount + " for Video Call Appointment against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                String des = "You have been debited Rs." + amount + " for Video Call Appointment";
                                Constant.generateNotification(context, des, desi, "Payment Raise");
                                showSuccessMessage(jsonString, reportTime);
                            } else if (videocallType.contentEquals("video-conf")) {
                                String desi = "You have been debited Rs." + conf_pay + " for Video Call Conference against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                String des = "You have been debited Rs." + conf_pay + " for Video Call Conference.";
                                Constant.generateNotification(context, des, desi, "Payment Raise");
                                // Unix time in seconds, for example 1234567890123 ms becomes
                                // "1234567890".
                                String count = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                                // This local token shadows the field; this.token below passes the
                                // field value.
                                String token = Constant.generateCode(16, 1);
                                // This passes the activity's slot_Id, not the task's slot_id.
                                new GetDebitMoney(conf_pay, amount, reportTime, count, jsonString, token, this.token, slotdate, slot_Id, slotCancel, aptId, "video_call").execute();
                            } else if (type.contentEquals("appointment")) {
                                String desi = "You have been debited Rs." + amount + " for Appointment against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                String des = "You have been debited Rs." + amount + " for Appointment";
                                Constant.generateNotification(context, des, desi, "Payment Raise");
                                showSuccessMessage(jsonString, reportTime);
                            } else if (type.contentEquals("vaccination")) {
                                String desi = "You have been debited Rs." + amount + " for Vaccination against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                String des = "You have been debited Rs." + amount + " for Vaccination";
                                Constant.generateNotification(context, des, desi, "Payment Raise");
                                showSuccessMessage(jsonString, reportTime);
                            } else if (type.contentEquals("voice_call")) {
                                String desi = "You have been debited Rs." + amount + " for Voice Call Appointment against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                String des = "You have been debited Rs." + amount + " for Voice Call Appointment";
                                Constant.generateNotification(context, des, desi, "Payment Raise");
                                showSuccessMessage(jsonString, reportTime);
                            } else if (type.contentEquals("video-conf")) {
                                String desi = "You have been debited Rs." + conf_pay + " for Video Call Conference Appointment against the Patient ID " + mrId + " and your Transaction ID is " + ts;
                                String des = "You have been debited Rs." + conf_pay + " for Video Call Conference Appointment";
                                Constant.generateNotification(context, des, desi, "Payment Raise");
                                showSuccessMessage(jsonString, reportTime);
                            } else if (type.contentEquals("emergency_voice_call")) {
                                // The emergency voice call shows a popup instead of the success
                                // message used by the other debits.
                                showMessagePopup("success", false, amount, "",aptId,false);
                                Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
                            } else if (type.contentEquals("emergency_video_call")) {
                                Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
                }
            }
        }
}

    public class GetDebitMoney extends AsyncTask<String,String,String>{

        String jsonString = null,bill_no=null,videocallType=null,reportTime=null,token=null,slot=null,slotdate=null,slotCancel = null,aptId=null,pay=null,confPay=null;
        String transactionId;
        public GetDebitMoney(String confPay,String pay,String reportTime,String transactionId,String jsonString,String bill_no,String token,String slotDate,String slot,String slotCancel,String aptId,String videocallType) {
            this.confPay = confPay;
            this.pay = pay;
            this.reportTime = reportTime;
            this.transactionId = transactionId;
            this.jsonString = jsonString;
            this.bill_no = bill_no;
            this.slotdate = slotDate;
            this.token = token;
            this.slot = slot;
            this.slotCancel =slotCancel;
            this.aptId = aptId;
            this.videocallType = videocallType;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Log.d(TAG,"Voice call  type "+typist);
                String jsonString = null;
                SimpleDateFormat simpledatet = new SimpleDateFormat("dd-MM-yyyy");
                String ts = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type","1");
                if(videocallType.equalsIgnoreCase("video-conf")){
                    jsonObject.put("amount",confPay);
                    jsonObject.put("message", "You have been debited Rs." + confPay + " for Video Call Conference against the patient ID " + mrId + " and your transaction id is " + transactionId);
                }else if(videocallType.equalsIgnoreCase("video_call")){
                    jsonObject.put("amount",pay);
                    jsonObject.put("message", "You have been debited Rs." + pay + " for Video Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                } else {
                    if (typist.contentEquals("voice_call")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Voice Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    } else if (typist.contentEquals("emergency_voice_call")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Emergency Voice Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    } else if (typist.contentEquals("emergency_video_call")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Emergency Video Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    } else if (typist.contentEquals("video_call")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Video Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    } else if (typist.contentEquals("video-conf")) {
                        jsonObject.put("amount", confPay);
                        jsonObject.put("message", "You have been debited Rs." + confPay + " for Video Call Conference against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    }else if (typist.contentEquals("vaccination")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Vaccination against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    }else {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Appointment Booking against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    }
                }
                jsonObject.put("timestamp",ts);
                jsonObject.put("date",simpledatet.format(new Date()));
                jsonObject.put("billno",bill_no);
                jsonObject.put("transno",transactionId);
                jsonObject.put("demail",doctorEmail);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpPost httpPost = new HttpPost(Constant.paymentAddress+"transact.php");
                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                String hash = sha;
                httpPost.setHeader("Hash", hash);
                Log.d(TAG, "Debit Money Input = " + jsonObject.toString());
                StringEntity entity = new StringEntity(jsonObject.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(entity);
                consumer.sign(httpPost);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response= client.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                jsonString = EntityUtils.toString(httpEntity);
                return jsonString;
            } catch (IOException e) {
                Log.e(TAG,""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthMessageSignerException e) {
                Log.e(TAG,""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthExpectationFailedException e){
                Log.e(TAG,""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthCommunicationException e) {
                Log.e(TAG,""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s !=null){
                Log.d(TAG,"Get Success = "+s.toString());
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    JSONArray jsonArray = obj.getJSONArray("wallet");
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        String amount = object.getString("amount");
                        String success = object.getString("success");
                        String transaction_no = object.getString("transaction_no");
                        if(Constant.datee !=null) {
                            Constant.datecom = Constant.datee.edit();
                            Constant.datecom.putString("amount", amount).commit();
                        }
                        Constant.amountUpdate(activity.getApplicationContext(), null, amount, account_id);
                        if(success.contentEquals("1")){
                            if(videocallType.equalsIgnoreCase("video-conf")){
                                new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,videocallType,"").execute();
                            }else if(videocallType.equalsIgnoreCase("video_call")){
                                new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,videocallType,"").execute();
                            }else {
                                if(typist.contentEquals("emergency_video_call")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else if(typist.contentEquals("voice_call")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else if(typist.contentEquals("video_call")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else if(typist.contentEquals("video-conf")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else if(typist.contentEquals("emergency_voice_call")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else {
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }
                            }
                        }else{
                            Constant.progressDialogDismiss(progressDialog, context);
                            booAllowTwo = false;

                            if (slot !=null && slot.length()>0)
                                new PatientReleaseToken(slot).execute();

                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG,""+e.getMessage());
                }
            }
        }
}

    public class GetCancelAmount extends AsyncTask<String,String,String>{
        String transaction_id = null;
        String apt_id = null;
        String type= null;
        String transaction_id2;

        public GetCancelAmount(String type,String transc_id,String transaction_id2,String apt_id) {
            transaction_id = transc_id;
            this.transaction_id2 = transaction_id2;
            this.apt_id = apt_id;
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {

                List<NameValuePair> qparams = new ArrayList<NameValuePair>();
                qparams.add(new BasicNameValuePair("transaction_id", transaction_id));
                String paramString = URLEncodedUtils.format(qparams, "utf-8");
                Log.d(TAG,"Get Cancel Amount API = "+Constant.digitalAddress + "accounts/" +account_id+"/doctor/appointment/charges/?" + paramString);
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpGet httpGet = new HttpGet(Constant.digitalAddress + "accounts/" +account_id+"/doctor/appointment/charges/?" +paramString);
                httpGet.setHeader("response_format", "application/json");
                consumer.sign(httpGet);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpGet);
                HttpEntity httpEntity = response.getEntity();
                jsonString = EntityUtils.toString(httpEntity);
                Log.d(TAG,"Get Cancel Amount Status Code = "+response.getStatusLine().getStatusCode());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s!=null){
                Log.d(TAG,"Get Cancel Amount Output = "+s.toString());
                try {
                    if(!s.contains("<h4>") && !s.contains("error")) {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        String charges = "" + jsonObject.getString("charges");
                        Log.d(TAG, charges.toString() + ", video type - " + type);
                        if (charges != null && !charges.equals("null")) {
                            new GetWalletMoney(type,charges, false, "", "", "", apt_id, transaction_id2).execute();
                        }
                    }else{
                        Log.d(TAG," Amount transaction cancel");
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } catch (JSONException e) {
                    Log.e(TAG,""+e.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);
                }
            }
        }
}

    /**
     * Takes a slot's start and end times and rewrites them in GMT.
     *
     * Reserves a slot for start to end. doInBackground returns the raw response body, or null
     * after any caught failure. The dialog is already dismissed on that failure path, so
     * onPostExecute then does nothing.
     */
    public class PatientBlockToken extends AsyncTask<String, String, String> {
        String start = null;
        String end = null;
        String pay = null;
        String confPay = null;
        boolean booAllow = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showcomplaint = "";
            // The dialog is shown only when it is not already visible and neither activity is
            // finishing. context must be an Activity, or the cast throws ClassCastException.
            if (!progressDialog.isShowing() && !activity.isFinishing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        public PatientBlockToken(String from, String to, boolean booAllow, String pay, String confPay) {
            this.booAllow = booAllow;
            this.pay = pay;
            this.confPay = confPay;
            try {
                // The 'Z' is a literal, so the input is read in the device's default time zone,
                // not as UTC.
                SimpleDateFormat formatOne = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                Date ffrom = formatOne.parse(from);
                Date fto = formatOne.parse(to);
                SimpleDateFormat formatTwo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                // Writing in GMT shifts the clock by the device offset. For example, 10:00:00 read
                // on a device at UTC+5:30 becomes 04:30:00Z.
                formatTwo.setTimeZone(TimeZone.getTimeZone("GMT"));
                this.start = formatTwo.format(ffrom);
                this.end = formatTwo.format(fto);
                Log.d(TAG, start);
                Log.d(TAG, end);
            } catch (ParseException pe) {
                Log.e(TAG, "" + pe.getMessage());
                booAllowTwo = false;
            }
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... arg0) {
            java.lang.String jsonString = null;
            HttpClient client = new DefaultHttpClient();
            try {
                if (location == null)
                    location = "";

                consumer.setTokenWithSecret(token_key, token_secret);

                Log.d(TAG, Constant.digitalAddress
                        + "accounts/" + account_id
                        + "/doctor/appointment/booking/token/block/");

                HttpPost post = new HttpPost(Constant.digitalAddress
                        + "accounts/" + account_id
                        + "/doctor/appointment/booking/token/block/");
                post.setHeader("response_format", "application/json");
                JSONObject json = new JSONObject();
                json.put("account_email", account_id);
                json.put("start_datetime", start);
                json.put("end_datetime", end);
                json.put("location", location);
                json.put("doctor_id", "" + doctor_id);

                // Only null and the literal "null" are normalised. Any other non-numeric text
                // still makes parseInt throw NumberFormatException, and none of the catches below
                // handle it.
                if (sessionTime == null) {
                    sessionTime = "0";
                } else if (sessionTime != null
                        && sessionTime.equalsIgnoreCase("null")) {
                    sessionTime = "0";
                }

                int token_Session = Integer.parseInt(sessionTime);
                json.put("token_session", token_Session);

                // When conference blocking is on, a "video-conf" booking sends the conference
                // contact inside a one-element video_conf array with type 2. The array is sent
                // with video_conf_add true and appt_type "video_call".
                if (Constant.booBlockTokenAllow && typist.contentEquals("video-conf")) {
                    json.put("video_conf_add", true);

                    JSONObject json2 = new JSONObject();
                    json.put("appt_type", "video_call");
                    json2.put("conf_name", conName);
                    json2.put("conf_phone_no", conPhone);
                    json2.put("conf_email", conEmail);
                    json2.put("country_code", conCountry);
                    json2.put("account_email", account_id);
                    json2.put("doctor_id", doctor_id);
                    json2.put("type", 2);

                    JSONArray array = new JSONArray();
                    array.put(0, json2);
                    json.put("video_conf", array);
                } else {
                    // The server gets "video_call" in place of the local "video-conf" name. Every
                    // other type is sent unchanged.
                    if (typist.contentEquals("video-conf"))
                        json.put("appt_type", "video_call");
                    else
                        json.put("appt_type", typist);

                    json.put("video_conf_add", false);
                }

                Log.d(TAG, "Block Token Input = " + json.toString());

                StringEntity _entity = new StringEntity(json.toString());
                _entity.setContentType(new BasicHeader(
                        "Content-Type", "application/json"));
                post.setEntity(_entity);

                // Signing must come after the URL and headers are final, because the signature is
                // computed over the request as it stands at this point.
                consumer.sign(post);

                HttpResponse response = client
                        .execute(post);

                jsonString = EntityUtils
                        .toString(response.getEntity());

                return jsonString;
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    Log.d(TAG, result.toString());

                    // Any body containing "<h4>" or the substring "error" anywhere counts as a
                    // failure before JSON parsing. This includes valid JSON whose values contain
                    // that word.
                    if (result.contains("<h4>") || result.contains("error")) {
                        Constant.progressDialogDismiss(progressDialog, context);
                        setTextToast(getResources().getString(R.string.tryagain));
                        booAllowTwo = false;
                    } else {
                        Log.d(TAG, "PatientBlockToken = " + result.toString());
                        JSONObject obj = new JSONObject(result.trim());

                        // A "success" key means no new booking was made. "0" with message "already
                        // booked" re-shows the existing appointment, and "2" with a message shows
                        // the no-slot popup. Any other value only closes the dialog.
                        if (obj.has("success")) {
                            Constant.progressDialogDismiss(progressDialog, context);
                            if (obj.getString("success").contentEquals("0")) {
                                // getString throws JSONException when "message" is absent. The
                                // outer catch handles that by closing the dialog and clearing
                                // booAllowTwo.
                                if (obj.getString("message").trim()
                                        .contentEquals("already booked")) {
                                    if (obj.has("appointment")) {
                                        JSONObject jsonAppt = obj
                                                .getJSONObject("appointment");

                                        java.lang.String patTok = "";
                                        java.lang.String apptId = "";
                                        java.lang.String slotTime = "";
                                        if (jsonAppt.has("token"))
                                            patTok = jsonAppt.getString("token");
                                        if (jsonAppt.has("appointment_id")) {
                                            apptId = jsonAppt
                                                    .getString("appointment_id");
                                            Constant.datecom = Constant.datee
                                                    .edit();
                                            Constant.datecom.putString(
                                                    "appointmentId", apptId);
                                            Constant.datecom.commit();
                                        }
                                        if (jsonAppt.has("slot")) {
                                            slotTime = jsonAppt.getString("slot");

                                            SimpleDateFormat dateFormate = new SimpleDateFormat(
                                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                                    Locale.ENGLISH);

                                            SimpleDateFormat dateFormateBig = new SimpleDateFormat(
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
                                                    Locale.ENGLISH);

                                            // The slot arrives without a zone suffix. Appending
                                            // "Z" lets the literal 'Z' in the pattern match, and
                                            // the time is read as GMT. For example, "...T09:30:00"
                                            // becomes "...T09:30:00Z".
                                            java.lang.String dateString = slotTime + "Z";
                                            Date nw = null;
                                            dateFormate.setTimeZone(TimeZone
                                                    .getTimeZone("GMT"));
                                            try {
                                                nw = dateFormate
                                                        .parse(dateString);
                                            } catch (ParseException err) {
                                                Log.e(TAG, "" + err.getMessage());
                                                nw = dateFormateBig
                                                        .parse(dateString);
                                            }

                                            // This pattern uses the device's default zone and
                                            // locale, so the report time is shown in local time.
                                            // For example, a 09:30 GMT slot on a GMT+5:30 device
                                            // gives "03:00 PM", or "02:45 PM" with the 15-minute
                                            // offset.
                                            dateFormate = new SimpleDateFormat(
                                                    "hh:mm a");
                                            // doctorEmail must be set before this point. Calling
                                            // contentEquals on a null doctorEmail throws
                                            // NullPointerException, and no catch here handles it.
                                            Calendar cal = Calendar.getInstance();
                                            // These doctors get the slot time itself; all others 15 minutes earlier
                                            if (doctorEmail.contentEquals("doctor.a@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.b@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.c@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.d@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.e@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.f@clinic.example")) {
                                                cal.setTime(nw);
                                                Date dd = cal.getTime();

                                                reportTime = dateFormate.format(dd);
                                            } else {
                                                cal.setTime(nw);
                                                cal.add(Calendar.MINUTE, -15);
                                                Date dd = cal.getTime();

                                                reportTime = dateFormate.format(dd);
                                            }
                                        }

                                        Constant.progressDialogDismiss(progressDialog, context);
                                        // The earlier booking is shown only when token, slot and
                                        // appointment id were all present. Otherwise the dialog
                                        // just closes.
                                        if (patTok.length() > 0
                                                && slotTime.length() > 0
                                                && apptId.length() > 0) {
                                            setTextToastShow(patTok, apptId, slotTime, reportTime, true,
                                                    new Date(), false);
                                        }
                                    }
                                }
                            } else if (obj.getString("success").contentEquals("2") && obj.has("message")) {
                                booAllowTwo = false;
                                showMessageVideoPopup(false, "", "noslot", obj.getString("message"));
                            }
                        } else {
                            // For plain appointments slot_Id comes from "slot_id". For every other
                            // type it reuses "appointment_id".
                            if (typist.contentEquals("appointment")) {
                                if (obj.has("slot_id"))
                                    slot_Id = obj.getString("slot_id");
                            } else {
                                if (obj.has("appointment_id"))
                                    slot_Id = obj.getString("appointment_id");
                            }
                            if (obj.has("appointment_id")) {
                                aptId = obj.getString("appointment_id");
                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("appointmentId",
                                        aptId);
                                Constant.datecom.commit();
                            }

                            Log.d(TAG, "aptId - " + aptId);
                            Log.d(TAG, slot_Id + " = slot_Id");

                            Log.d("Booked Appointmentid", aptId);
                            // This write runs even when the response had no appointment_id. In
                            // that case it stores whatever aptId already holds, which is empty on
                            // the first run.
                            Constant.datecom = Constant.datee
                                    .edit();
                            Constant.datecom.putString("appointmentId", aptId);
                            Constant.datecom.commit();

                            JSONObject jsonAppt = new JSONObject(obj.toString());

                            // If the response lacks either token or slot, processing ends here
                            // with no message, SMS or debit.
                            if (jsonAppt.has("token")
                                    && jsonAppt.has("slot")) {
                                SimpleDateFormat dateFormate = new SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                        Locale.ENGLISH);

                                SimpleDateFormat dateFormateBig = new SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
                                        Locale.ENGLISH);

                                java.lang.String slotTime = jsonAppt.getString("slot");
                                java.lang.String dateString = slotTime + "Z";
                                Date nw = null;
                                dateFormate.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                try {
                                    nw = dateFormate
                                            .parse(dateString);
                                } catch (ParseException err) {
                                    Log.e(TAG, "" + err.getMessage());
                                    nw = dateFormateBig
                                            .parse(dateString);
                                }

                                SimpleDateFormat timeFormate = new SimpleDateFormat(
                                        "hh:mm a");
                                Calendar cal = Calendar.getInstance();
                                // These doctors get the slot time itself; all others 15 minutes earlier
                                if (doctorEmail.contentEquals("doctor.a@clinic.example")
                                        || doctorEmail.contentEquals("doctor.b@clinic.example")
                                        || doctorEmail.contentEquals("doctor.c@clinic.example")
                                        || doctorEmail.contentEquals("doctor.d@clinic.example")
                                        || doctorEmail.contentEquals("doctor.e@clinic.example")
                                        || doctorEmail.contentEquals("doctor.f@clinic.example")) {
                                    cal.setTime(nw);
                                    Date dd = cal.getTime();

                                    reportTime = timeFormate.format(dd);
                                } else {
                                    cal.setTime(nw);
                                    cal.add(Calendar.MINUTE, -15);
                                    Date dd = cal.getTime();

                                    reportTime = timeFormate.format(dd);
                                }

                                java.lang.String token = jsonAppt
                                        .getString("token");
                                java.lang.String date = "";
                                java.lang.String time = "";

                                // Unlike the parse above, this one has no fallback format. A slot
                                // with fractional seconds throws ParseException here, and the
                                // catch below only logs it.
                                dateFormate.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));

                                Date dd = dateFormate.parse(dateString);
                                // Date and time are formatted in the device's default zone. For
                                // example, a 09:30 GMT slot on a GMT+5:30 device gives time "03:00
                                // PM".
                                dateFormate = new SimpleDateFormat(
                                        "dd-MMM-yyyy");

                                SimpleDateFormat dateFormate2 = new SimpleDateFormat(
                                        "hh:mm a");

                                date = dateFormate.format(dd);
                                time = dateFormate2.format(dd);

                                Log.d(TAG, aptId + " - id, Appointment "
                                        + typist);
                                java.lang.String tstamp = "";

                                // Seconds since the epoch, truncated. For example, 12345678 ms
                                // gives "12345".
                                tstamp = ""
                                        + Long.valueOf(System.currentTimeMillis() / 1000);

                                java.lang.String code = Constant.generateCode(16, 2);

                                // Selected doctors are notified of the booking by SMS
                                if (doctorEmail.contentEquals("doctor.b@clinic.example") || doctorEmail.contentEquals("doctor.g@clinic.example")) {
                                    // Any type not listed keeps the generic "Appointment" wording.
                                    java.lang.String aptType = "Appointment";
                                    if (typist.equalsIgnoreCase("appointment")) {
                                        aptType = "An Appointment";
                                    } else if (typist.equalsIgnoreCase("voice_call")) {
                                        aptType = "A Voice Call Appointment";
                                    } else if (typist.equalsIgnoreCase("video_call") || typist.equalsIgnoreCase("video-conf")) {
                                        aptType = "A Video Call Appointment";
                                    } else if (typist.equalsIgnoreCase("video_call_conference")) {
                                        aptType = "A Conference Video Call Appointment";
                                    } else if (typist.equalsIgnoreCase("vaccination")) {
                                        aptType = "A Vaccination";
                                    }

                                    java.lang.String textString = "Dear Doctor, " + aptType + " for Date : " + date + ", Time : " + time + " is booked by " + mrId + ", " + username + ". " + "Token - " + token;
                                    // Only spaces become %20. Every other character passes to
                                    // SMSMessageToDr unchanged.
                                    textString = textString.replace(" ", "%20");
                                    // The number is chosen in this order: dcontactno1, then
                                    // dcontactno2, then the fixed fallback number. If dcontactno1
                                    // is blank and dcontactno2 is present but blank, no SMS is
                                    // sent.
                                    if (Constant.datee != null) {
                                        if (Constant.datee.getString("dcontactno1", null) != null) {
                                            java.lang.String contact = Constant.datee.getString("dcontactno1", null).trim();
                                            if (contact.length() > 0 && !contact.equalsIgnoreCase("null")) {
                                                new SMSMessageDr.SMSMessageToDr(textString, contact).execute();
                                            } else if (Constant.datee.getString("dcontactno2", null) != null) {
                                                contact = Constant.datee.getString("dcontactno2", null).trim();
                                                if (contact.length() > 0 && !contact.equalsIgnoreCase("null")) {
                                                    new SMSMessageDr.SMSMessageToDr(textString, contact).execute();
                                                }
                                            } else {
                                                new SMSMessageDr.SMSMessageToDr(textString, "5550100100").execute();
                                            }
                                        } else if (Constant.datee.getString("dcontactno2", null) != null) {
                                            java.lang.String contact = Constant.datee.getString("dcontactno2", null).trim();
                                            if (contact.length() > 0 && !contact.equalsIgnoreCase("null")) {
                                                new SMSMessageDr.SMSMessageToDr(textString, contact).execute();
                                            } else {
                                                new SMSMessageDr.SMSMessageToDr(textString, "5550100100").execute();
                                            }
                                        } else {
                                            new SMSMessageDr.SMSMessageToDr(textString, "5550100100").execute();
                                        }
                                    } else {
                                        new SMSMessageDr.SMSMessageToDr(textString, "5550100100").execute();
                                    }
                                }

                                booAllowTwo = false;
                                // When booAllow is true, the booking goes on to GetDebitMoney with
                                // pay and confPay. Otherwise the success message is shown straight
                                // away.
                                if (booAllow) {
                                    if (typist.contentEquals("video-conf")) {
                                        // The conference contact is cleared before debiting so a
                                        // later booking does not resend it.
                                        conCountry = "";
                                        conEmail = "";
                                        conName = "";
                                        conPhone = "";

                                        new GetDebitMoney(
                                                confPay,
                                                pay,
                                                reportTime,
                                                tstamp,
                                                obj.toString(),
                                                code,
                                                token,
                                                date,
                                                slot_Id,
                                                dateString, aptId, "video-conf").execute();
                                    } else {
                                        new GetDebitMoney(
                                                confPay,
                                                pay,
                                                reportTime,
                                                tstamp,
                                                obj.toString(),
                                                code,
                                                token,
                                                date,
                                                slot_Id,
                                                dateString, aptId, "").execute();
                                    }
                                } else {
                                    showSuccessMessage(obj.toString(),
                                            reportTime);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors close the dialog and clear booAllowTwo.
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                    booAllowTwo = false;
                } catch (ParseException e) {
                    // A ParseException is only logged. The dialog stays up and booAllowTwo is left
                    // as it was.
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
}

    /**
     * Fetches the public appointment list for doctorEmail. The constructor only stores the type,
     * flags, transaction id and appointment id it is given.
     *
     * Parses the appointment list for doctor_id into aptList and cancelAptArray. It then refreshes
     * the day spinners and may fetch a cancel amount for transaction_id.
     */
    public class CancelListAppointment
            extends
            AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        java.lang.String transaction_id = null;
        java.lang.String apt_id = null;

        java.lang.String type = null;

        /**
         * boo_progress keeps the spinners unchanged and boo_add requests a cancel amount after
         * parsing.
         */
        boolean boo_progress = false;
        boolean boo_add = false;

        public CancelListAppointment(java.lang.String strType, boolean booProgress,
                                     boolean booAdd, java.lang.String strTransaction, java.lang.String strAptId) {
            boo_progress = booProgress;
            boo_add = booAdd;
            transaction_id = strTransaction;
            apt_id = strAptId;
            type = strType;
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... arg0) {
            java.lang.String jsonString = null;
            HttpClient client = new DefaultHttpClient();
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("doctor",
                        doctorEmail));

                java.lang.String paramString = URLEncodedUtils
                        .format(nameValuePairs, "utf-8");
                Log.d(TAG, "Cancel List Appointment API = " + Constant.digitalAddress
                        + "accounts/" + account_id
                        + "/doctor/appointment/list/public/?" + paramString);

                // The token is set again here because the consumer is shared with
                // PatientBlockToken.
                consumer.setTokenWithSecret(token_key, token_secret);

                HttpGet get = new HttpGet(Constant.digitalAddress
                        + "accounts/" + account_id
                        + "/doctor/appointment/list/public/?" + paramString);
                get.setHeader("response_format", "application/json");
                // OAuth 1.0 includes query parameters in the signature, so the URL must not change
                // after this call.
                consumer.sign(get);

                HttpResponse response = client
                        .execute(get);

                jsonString = EntityUtils
                        .toString(response.getEntity());

                return jsonString;
            } catch (IOException e) {
                // Failures close the dialog and return null. Unlike the booking task, this one
                // leaves booAllowTwo unchanged.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }

            return null;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null response does nothing here: the dialog stays open and no WhatsApp check
            // starts.
            if(response!=null){
                try {

                    Log.d(TAG,"Cancel List Appointment Output = "+ response.toString());
                    SimpleDateFormat formatee = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

                    JSONObject jsonObject=new JSONObject(response);

                    if(jsonObject.has("appointments")){
                        // An "appointments" value of "0" means there is no list to parse.
                        if(!jsonObject.getString("appointments").contentEquals("0")) {
                            String hisAppoint=jsonObject.getString("appointments");

                            Log.d(TAG, "History Appointments = " + hisAppoint);

                            JSONArray array = new JSONArray(hisAppoint);

                            if(array.length() == 0){
                                Constant.progressDialogDismiss(progressDialog,context);
                            } else {

                                Log.d(TAG,""+array.length());
                                // Both lists are refilled from scratch on every non-empty
                                // response, so repeated calls do not duplicate entries. An empty
                                // array leaves them as they were.
                                aptList.clear();
                                cancelAptArray.clear();
                                ArrayList<HashMap<String, String>>appointmentList= new ArrayList<HashMap<String, String>>();
                                ArrayList<String> appSortList= new ArrayList<String>();
                                // Reset the header state so the first matching entry of each
                                // response shows its full year, month and day.
                                years=null;
                                months=null;
                                days=null;
                                String ID = "";

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject obj=array.getJSONObject(i);
                                    HashMap<String, String> mapList= new HashMap<String, String>();
                                    mapList.put("status",""+obj.getString("status"));
                                    mapList.put("token",""+obj.getString("token"));
                                    mapList.put("transaction_id",""+obj.getString("transaction_id"));
                                    long epoch = System.currentTimeMillis()/1000;
                                    String cretTime=String.valueOf(epoch).toString();
                                    if(obj.has("created_at")) {
                                        mapList.put("timestamp",""+obj.getString("created_at"));
                                    }else {
                                        mapList.put("timestamp",""+cretTime);

                                    }
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                    SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.ENGLISH);

                                    // The slot is read as UTC. It gets a trailing Z and a T in
                                    // place of the space to fit sdf, so "yyyy-MM-dd 14:30:00"
                                    // becomes "yyyy-MM-ddT14:30:00Z".
                                    String serverDateUTTime = obj.getString("item.slot");
                                    serverDateUTTime=serverDateUTTime+"Z";
                                    serverDateUTTime = serverDateUTTime.replace(" ","T");

                                    Date dates = null;
                                    String doctrId = "";
                                    if(obj.has("id")){
                                        ID=obj.getString("id");
                                    }
                                    if(obj.has("with_doctor_id")){
                                        doctrId=obj.getString("with_doctor_id");
                                    }

                                    mapList.put("doctor_id",""+doctrId);

                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    try {
                                        dates = sdf.parse(serverDateUTTime);
                                    } catch (ParseException ex) {
                                        Log.e(TAG,""+ex.getMessage());
                                        // The fallback pattern accepts six fractional digits. If
                                        // it also fails, the ParseException reaches the outer
                                        // catch and the rest of the array is not processed.
                                        dates = sdf_new.parse(serverDateUTTime);
                                    }

                                    // Formatters without an explicit zone use the device zone, so
                                    // report time and date are shown in local time.
                                    SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm a");
                                    Calendar cal = Calendar.getInstance();
                                    String reportTime="";
                                    String formatee_val="";
                                    //Report time is 15 minutes before the slot, except for emergency calls and these doctors
                                    if(obj.getString("type").contentEquals("emergency_voice_call")|| doctorEmail.contentEquals("doctor1@clinic.example")|| doctorEmail.contentEquals("doctor2@clinic.example")|| doctorEmail.contentEquals("doctor3@clinic.example") || doctorEmail.contentEquals("doctor4@clinic.example")|| doctorEmail.contentEquals("doctor5@clinic.example") || doctorEmail.contentEquals("doctor6@clinic.example")|| doctorEmail.contentEquals("doctor7@clinic.example")){
                                        cal.setTime(dates);
                                        reportTime=sdf_time.format(cal.getTime());
                                        formatee_val=formatee.format(dates);

                                    }else {
                                        cal.setTime(dates);
                                        // A slot at 10:00 AM gives a report time of 09:45 AM. The
                                        // sort value still uses the unshifted slot.
                                        cal.add(Calendar.MINUTE, -15);
                                        reportTime=sdf_time.format(cal.getTime());
                                        formatee_val=formatee.format(dates);

                                    }
                                    mapList.put("report_time",""+reportTime);
                                    Log.d(TAG, "output - "+reportTime);
                                    appSortList.add(formatee_val);

                                    SimpleDateFormat formateee = new SimpleDateFormat("dd-MMM-yyyy");
                                    String strDateTime = formateee.format(dates);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh a");
                                    String strDate = dateFormat.format(dates);

                                    //adding one hour into date
                                    Calendar cal_plus = Calendar.getInstance();
                                    cal_plus.setTime(dates);
                                    cal_plus.add(Calendar.HOUR_OF_DAY, 1);
                                    String strDateEnd=dateFormat.format(cal_plus.getTime());

                                    strDate=strDate.replace(" ",":00");
                                    strDateEnd=strDateEnd.replace(" ",":00");

                                    mapList.put("date",""+strDateTime);
                                    mapList.put("sort",""+formatee_val);
                                    mapList.put("apt_id",ID);
                                    mapList.put("slot",""+obj.getString("item.slot"));
                                    mapList.put("type",""+obj.getString("type"));
                                    mapList.put("timestamp",""+obj.getString("created_at"));
                                    mapList.put("prescription_status",""+obj.getString("prescription_status"));
                                    String compaint="";
                                    String presLeft="0";
                                    String complainID="";
                                    String complaintPresent="0";
                                    JSONArray array1=new JSONArray();
                                    if(obj.has("complaint")){
                                        complaintPresent=obj.getString("complaint");
                                        // Only a complaint value of "1" reads complaint_details.
                                        // Only entries whose active is "true" are joined, and
                                        // names and ids are joined in the same order so they stay
                                        // aligned.
                                        if(obj.getString("complaint").contentEquals("1")){
                                            presLeft="1";
                                            JSONArray array2 = obj.getJSONArray("complaint_details");
                                            for (int j = 0; j < array2.length(); j++) {
                                                JSONObject obj1=array2.getJSONObject(j);
                                                array1.put(obj1.getString("complaint_type"));
                                                if(compaint.length()==0){
                                                    if(obj1.getString("active").equals("true")) {
                                                        compaint=obj1.getString("complaint_type");
                                                        complainID=obj1.getString("id");
                                                    }
                                                }else {
                                                    if(obj1.getString("active").equals("true")) {
                                                        compaint = compaint + "," + obj1.getString("complaint_type");
                                                        complainID=complainID+","+obj1.getString("id");
                                                    }
                                                }
                                            }
                                        }else {
                                            presLeft="0";
                                        }
                                    }

                                    Log.d(TAG,"COMPAINT = "+array1.toString());
                                    mapList.put("complaint",compaint);
                                    mapList.put("complaintpresent",""+complaintPresent);
                                    // The "dd-MMM-yyyy" date splits into day, month and year. The
                                    // length check skips the headers if the split does not give
                                    // three parts.
                                    String splitMOnth[]=strDateTime.split("-");
                                    //only appointments with this doctor
                                    if(doctrId.contentEquals(doctor_id)) {
                                        // year, month and day are only shown when they differ from the previous appointment
                                        String yearVal=null, monthVal=null, dayVal=null;
                                        if(splitMOnth.length==3) {
                                            // Year, month and day are compared with the previous
                                            // matching entry, so the headers depend on the
                                            // server's array order. For days 05, 05 and 06 of one
                                            // month, year and month are set only on the first
                                            // entry and the days come out as "05", "", "06".
                                            if(years==null){
                                                years=splitMOnth[2].toString().trim();
                                                yearVal=years;
                                            }else if(years.contentEquals(splitMOnth[2].toString())) {
                                                years = splitMOnth[2].toString().trim();
                                                yearVal="";
                                            }else if(!years.contentEquals(splitMOnth[2].toString())) {
                                                months=null;
                                                days=null;
                                                years = splitMOnth[2].toString().trim();
                                                yearVal=years;
                                            }
                                            if(months==null) {
                                                months = splitMOnth[1].toString().trim();
                                                monthVal=months;
                                            }else if(months.contentEquals(splitMOnth[1].toString())){
                                                months = splitMOnth[1].toString().trim();
                                                monthVal="";
                                            }else if(!months.contentEquals(splitMOnth[1].toString())){
                                                days=null;
                                                months = splitMOnth[1].toString().trim();
                                                monthVal=months;
                                            }
                                            if(days==null) {
                                                days = splitMOnth[0].toString().trim();
                                                dayVal=days;
                                            }else if(days.contentEquals(splitMOnth[0].toString())) {
                                                days = splitMOnth[0].toString().trim();
                                                dayVal="";
                                            }else if(days.contentEquals(splitMOnth[0].toString())){
                                            }
                                            else{
                                                days = splitMOnth[0].toString().trim();
                                                dayVal=days;
                                            }

                                        }
                                        mapList.put("year", yearVal);
                                        mapList.put("month", monthVal);
                                        mapList.put("day", dayVal);
                                        Log.d(TAG,"prescription = "+obj.getString("prescription_status")+", Token No = "+obj.getString("token"));
                                        appointmentList.add(mapList);

                                        boolean boo_judge = false;
                                        if (obj.has("video_conf_details")) {
                                            // org.json returns the text "null" for a JSON null, so
                                            // this is the case with no conference details.
                                            if(obj.getString("video_conf_details").contentEquals("null")) {
                                                boo_judge = false;
                                                mapList.put("transaction_id", "" + obj.getString("transaction_id"));
                                            }else {
                                                if(obj.getJSONObject("video_conf_details")!=null) {
                                                    String bill_no = obj.getJSONObject("video_conf_details").getString("bill_no");
                                                    JSONArray array11 = new JSONArray();
                                                    array11.put(bill_no);
                                                    array11.put(obj.getString("transaction_id"));
                                                    Log.d(TAG, "array - " + array11.toString());
                                                    // The entry becomes a JSON array string of [bill_no,
                                                    // transaction_id]. The map is already in
                                                    // appointmentList, so that list sees the change too.
                                                    mapList.put("transaction_id", "" + array11.toString());
                                                    boo_judge = true;

                                                    AptLogger ap = new AptLogger("" + obj.getString("prescription_status"),compaint,complainID,presLeft,doctrId,reportTime,obj.getString("created_at"),""+obj.getString("type"),""+obj.getString("status")
                                                            ,""+strDateTime,""+obj.getString("item.slot"),""+obj.getString("token"),""+ array11.toString(),yearVal,monthVal,dayVal,ID,""+obj.getString("video_conf"),complaintPresent);
                                                    aptList.add(ap);
                                                }
                                            }
                                        }else {
                                            boo_judge=false;
                                            mapList.put("transaction_id",""+obj.getString("transaction_id"));
                                        }
                                        cancelAptArray.add(mapList);
                                        // Each matching entry gets exactly one AptLogger, either
                                        // in the video_conf_details branch above or here.
                                        if(!boo_judge) {
                                            AptLogger ap = new AptLogger("" + obj.getString("prescription_status"), compaint, complainID, presLeft, doctrId, reportTime, obj.getString("created_at"), ""+ obj.getString("type"), "" + obj.getString("status")
                                                    , "" + strDateTime, "" + obj.getString("item.slot"), "" + obj.getString("token"), "" + obj.getString("transaction_id"),yearVal,monthVal,dayVal,ID,""+obj.getString("video_conf"),complaintPresent);
                                            aptList.add(ap);
                                        }
                                    }
                                }

                                Log.d(TAG,aptList.size()+" = apt");
                                // The list is regrouped with the current filter, which is "all"
                                // unless it has been changed.
                                reArrange(vacyType);
                            }

                        }
                        else {
                            Log.d(TAG, "Cancel list is null");
                        }
                    }

                    //to get the whatsapp enable status
                    GetWhatsapp getWhatsapp=new GetWhatsapp(context,token_key,token_secret,account_id,"GetWhatsappEnabled","/mobcom/check/whatsapp/enabled/",
                            getWhatsappEnabledAptListener);
                    getWhatsapp.execute();

                    Log.d(TAG, "TODAY R TOMORROW " + boo_progress);
                    // When boo_progress is set, the spinners are not refreshed and the dialog is
                    // not dismissed here.
                    if (!boo_progress) {
                        if (selectDay.contentEquals("Today")) {
                            Log.d(TAG, "TAG - Today");
                            // The location spinner shows only when locations exist. Otherwise the
                            // shared appointment array is used directly.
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
                        } else if (selectDay.contentEquals("Tomorrow")) {
                            Log.d(TAG, "TAG - Tomorrow");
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
                        }
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                    Log.d(TAG, "Subscription check = " + transaction_id + ", type = " + type);
                    if (Constant.datee != null) {

                        JSONArray cancel_array = null;

                        // A transaction_id holding "[" or "]" is the JSON array built from
                        // video_conf_details, as [bill_no, transaction_id]. Any other value is
                        // passed on as a plain id.
                        if (!transaction_id.contains("[") && !transaction_id.contains("]")) {
                            Log.d(TAG, " transaction is number");
                            cancel_array = null;
                        } else {
                            Log.d(TAG, "transaction is array");
                            cancel_array = new JSONArray(transaction_id);
                        }

                        // A missing subscription value becomes the string "null", which is not
                        // "0", so it takes the subscribed branch.
                        String subscribe_result = "" + Constant.datee.getString("subscription", null);
                        if (!subscribe_result.contentEquals("0")) {
                            if (boo_add) {

                                if (cancel_array == null) {
                                    GetCancelAmount amount = new GetCancelAmount(type, transaction_id, "", apt_id);
                                    amount.execute();
                                }
                                if (cancel_array != null) {

                                    // Two elements send the bill number and the transaction id.
                                    // One element sends only the first. Any other length starts no
                                    // GetCancelAmount.
                                    if (cancel_array.length() == 2) {

                                        GetCancelAmount amount = new GetCancelAmount(type, cancel_array.get(0).toString(), cancel_array.get(1).toString(), apt_id);
                                        amount.execute();
                                    } else if (cancel_array.length() == 1) {

                                        GetCancelAmount amount = new GetCancelAmount(type, cancel_array.get(0).toString(), "", apt_id);
                                        amount.execute();
                                    }
                                }
                            } else {
                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                        } else if (subscribe_result.contentEquals("0")) {

                            // Without a subscription, a cancel amount is only fetched for
                            // video_call, voice_call and video-conf types.
                            if (type.contentEquals("video_call") || type.contentEquals("voice_call") || type.contentEquals("video-conf")) {

                                if (boo_add) {
                                    if (cancel_array == null) {
                                        GetCancelAmount amount = new GetCancelAmount(type, transaction_id, "", apt_id);
                                        amount.execute();
                                    }
                                    if (cancel_array != null) {

                                        if (cancel_array.length() == 2) {

                                            GetCancelAmount amount = new GetCancelAmount(type, cancel_array.get(0).toString(), cancel_array.get(1).toString(), apt_id);
                                            amount.execute();
                                        } else if (cancel_array.length() == 1) {

                                            GetCancelAmount amount = new GetCancelAmount(type, cancel_array.get(0).toString(), "", apt_id);
                                            amount.execute();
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
                }catch(JSONException | ParseException e) {
                    Log.e(TAG,""+e.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);

                }finally {
                    Constant.progressDialogDismiss(progressDialog,context);
                }
            }
        }
}
    
    /**
     * Fetches the account's payment settings. The constructor used decides which flags are set,
     * and only the first one sets context.
     */
    public class GetInitialPayments extends AsyncTask<String, String, String>{
        boolean booAllow=false, booInitial=false, booVidType=false, booVideoPubnub=false;
        
        /**
         * These fields shadow the outer fields of the same names, so inside this task token_key,
         * token_secret, account_id, doctorEmail and context mean these copies, while doctor_id and
         * currentDate still come from the activity.
         */
        String token_key=null, token_secret=null, account_id=null, doctorEmail=null, transaction_id=null, ts=null,
                token=null, slot=null, date=null, type=null, status=null, start=null, end=null, apt_id=null;
        Context context=null;

        public GetInitialPayments(boolean booVideoPubnub, Context mcontext, String key, String secret_key,
                String acc_id, String email) {
            this.context=mcontext;
            this.token_key=key;
            this.token_secret=secret_key;
            this.account_id=acc_id;
            this.doctorEmail=email;
            this.booVideoPubnub=booVideoPubnub;
        }

        public GetInitialPayments(String key, String secret_key, String acc_id, String email, boolean booInitial) {
            this.token_key=key;
            this.token_secret=secret_key;
            this.account_id=acc_id;
            this.doctorEmail=email;
            this.booInitial=booInitial;
        }

        public GetInitialPayments(String key, String secret_key, String acc_id, String email, String start,
                String end) {
            this.start=start;
            this.end=end;
            this.token_key=key;
            this.token_secret=secret_key;
            this.account_id=acc_id;
            this.doctorEmail=email;
        }

        public GetInitialPayments(String key, String secret_key, String acc_id, String email, String trans_id,
                boolean allow, String date, String type, String ts, String slot, String token, String status,
                                  String apt_id, boolean booVidType) {
            this.transaction_id=trans_id;
            this.booAllow=allow;
            this.date=date;
            this.ts=ts;
            this.slot=slot;
            this.token_key=key;
            this.type=type;
            this.status=status;
            this.token=token;
            this.token_secret=secret_key;
            this.account_id=acc_id;
            this.doctorEmail=email;
            this.apt_id=apt_id;
            this.booVidType=booVidType;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown only for the start/end constructor. The video and
            // initial variants run without it.
            if(!booVideoPubnub && !booInitial)
                Constant.progressDialogShow(progressDialog, activity);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Each task builds its own consumer and sets the token on it, so token state is
                // never shared between tasks running at once.
                OAuthConsumer consumer=new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);
                // Decoding overwrites doctorEmail before it goes into the body. account_id comes
                // from the activity's field, which onCreate has already decoded.
                doctorEmail=URLDecoder.decode(doctorEmail, "UTF-8");

                JSONObject jsonObj8=new JSONObject();
                jsonObj8.put("type", "patient");
                jsonObj8.put("doctor_email", doctorEmail);
                // doctor_id comes from the outer field, not from any constructor. A null or
                // non-numeric value throws NumberFormatException, caught below, and the task
                // returns null.
                jsonObj8.put("doctor_id", Integer.parseInt(doctor_id));

                HttpPost httppost8 = new HttpPost(Constant.digitalAddress+"accounts/"+account_id+"/payment/settings/get/mobile/");
                Log.d(TAG, "Payment Settings API = "+Constant.digitalAddress+"accounts/"+account_id+"/payment/settings/get/mobile/");
                Log.d(TAG, "Payment Settings Input = "+jsonObj8.toString());
                consumer.sign(httppost8);
                StringEntity se = new StringEntity(jsonObj8.toString());
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                httppost8.setEntity(se);

                HttpResponse httpResponse8 = new DefaultHttpClient().execute(httppost8);
                final String responseString = EntityUtils.toString(httpResponse8.getEntity());
                return responseString;
            } catch (IOException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (NumberFormatException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

    @Override
    protected void onPostExecute(java.lang.String feedback) {
        super.onPostExecute(feedback);

        if(feedback!=null){

        try {

                                                    Log.d(TAG, "Get Payment Settings = "+feedback.toString()+" - "+tAmount);

            // A body containing "h4" or "error" is treated as a failure and never parsed as JSON.
            if (!feedback.contains("h4") && !feedback.contains("error")) {

            JSONArray jsonArray = new JSONArray(feedback);

                Log.d(TAG, "" + jsonArray.length());

            if (jsonArray.length() > 0) {
                java.lang.String pay = null,voicepay=null,vidpay=null,conpay=null,emecallpay=null,
                    vacPay = null,emevidpay=null,emevidconpay=null;

                // Each entry is matched by its "module" name. A later entry for the same module
                // overwrites an earlier charge, and an entry without "doctor_charge" leaves that
                // charge null. The Constant flags are only ever set to true here, never cleared.
                for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                                               if (jo.has("module")) {
                                            java.lang.String module_name = jo.getString("module");

                    if (module_name.equals("appointment")) {

                        if(jo.has("doctor_charge")){
                            pay = jo.getString("doctor_charge");
                            Constant.booAppointment = true;
                            Log.d(TAG, "Appointment Pay = " + pay);
                        }

                    }

    if (module_name.equals("vaccination")) {

                        if(jo.has("doctor_charge")){
                            vacPay = jo.getString("doctor_charge");
                            Log.d(TAG, "Vaccination Pay = " + vacPay);
                        }
                    }

    if (module_name.equals("voice_call_appointment_fee")) {

                        if(jo.has("doctor_charge")){
                            voicepay = jo.getString("doctor_charge");
                            Constant.booVoiceCall = true;
                            Log.d(TAG, "Voice_Call Pay = " + voicepay);
                        }

                    }
    if (module_name.equals("video_call_appointment_fee")) {

                        if(jo.has("doctor_charge")){
                            vidpay = jo.getString("doctor_charge");
                            Constant.booVideoCall = true;
                            Log.d(TAG, "Video_Call Pay = " + vidpay);
                        }}

    if (module_name.equals("video_call_conference")) {

                        if(jo.has("doctor_charge")){
                            conpay = jo.getString("doctor_charge");
                            Constant.booConfVideoCall = true;
                            Constant.confVideoCallPay = jo.getString("doctor_charge");
                            Log.d(TAG, "Conference Video_Call Pay = " + conpay);
                        }
                    }

    if (module_name.equals("emergency_voice_call_appointment_fee")) {

                        if(jo.has("doctor_charge")){
                            emecallpay = jo.getString("doctor_charge");
                            Constant.booEmergencyVoiceCall = true;
                            Log.d(TAG, "Emergency_Voice_Call Pay = " + emecallpay);
                        }

                    }

    if (module_name.equals("emergency_video_call_appointment_fee")) {

                        if(jo.has("doctor_charge")){
                            emevidpay = jo.getString("doctor_charge");
                            Constant.booEmergencyVideoCall = true;
                            Log.d(TAG, "Emergency_Video_Call Pay = " + emevidpay);
                        }

                    }

    if (module_name.equals("emergency_video_call_consultation")) {

                        if(jo.has("doctor_charge")){
                            emevidconpay = jo.getString("doctor_charge");
                            Log.d(TAG, "Emergency_Video_Call_Consultation Pay = " + emevidconpay);
                        }
                    }
                }
                }

                // The mode flags take priority over typist, checked in this order; the typist
                // branches run only when none of the three flags is set.
                if (booVideoPubnub) { //FOR EMERGENCY DOCTOR

                    // emevidpay is passed as it stands and can be null if no emergency video entry
                    // was returned.
                    new CreatingRoom(context, token_key, token_secret, account_id, doctor_id, doctorEmail, "", "", emevidpay, videoListener, null).execute();

                } else if (booInitial) { //FOR DEFAULT

                    new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", true, "tele").execute();

                } else if (booAllow) { //FOR VIDEO CALL

                    new GetTimeStamp(true, transaction_id, date, slot, token, ts, type, status, apt_id, booVidType).execute();

                } else if ((typist.equalsIgnoreCase("appointment") || typist.equalsIgnoreCase("vaccination")) && pay != null) {

                    // When Constant.datee is null this branch does nothing. The dialog stays up
                    // and neither flag is reset.
                    if(Constant.datee!=null){

                    Constant.progressDialogDismiss(progressDialog, activity);
                    Constant.progressDialogDismiss(progressDialog, context);

                    // Appending "" turns a missing preference into the literal text "null", which
                    // is why the later checks look for "null" inside tAmount rather than comparing
                    // to null. That text is not parsed: it reads as NaN, which passes no amount
                    // comparison, so the "null" checks below are reached instead of a
                    // NumberFormatException that nothing here catches.
                    java.lang.String subscription = Constant.datee.getString("subscription", null)+"";
                    tAmount = Constant.datee.getString("amount", null)+"";
                    Float fPaySetting = Float.parseFloat(pay);
                    Float fAmount = tAmount.contains("null") ? Float.NaN : Float.parseFloat(tAmount);

                                                                          Log.d(TAG, "Amount - "+fAmount+" , Subscription - "+subscription);

                    // This is the no-charge path. Subscription "0" always qualifies. Otherwise the
                    // charge must be written as a zero and not exceed the balance: pay "0.00" with
                    // amount "5" gives 0.0 <= 5.0, so the popup opens without a payment step.
                    if (subscription.contentEquals("0")
                        || ((pay.equalsIgnoreCase("0.0") || pay.equalsIgnoreCase("0") || pay.equalsIgnoreCase("0.00")) && (fPaySetting <= fAmount))) {

                    showConfirmPopup(start, end, false, conpay);

                }else
                {
                    // Only subscription "1" or "2" reaches the paid check. Any other value ends
                    // here after the dialog has already been dismissed.
                    if (subscription.contentEquals("1") || subscription.contentEquals("2")) {

                    if (tAmount.contains("null") || tAmount == null || pay == null) {
                        Direct_Appoint.this.booAllowTwo = false;
                        setTextToast(getResources().getString(R.string.tryagain));
                    } else {

                        Log.d(TAG, "" + tAmount + " - Amount, Appointment Call - " + pay);

                        if (Constant.greaterBalanceValidation(tAmount, pay)) {

                        // The branch was entered on pay alone, so for vaccination vacPay is null
                        // when no "vaccination" entry carried a doctor_charge.
                        if (typist.equalsIgnoreCase("appointment")) {
                        showConfirmPaymentPopup(start, pay,conpay);
                        } else {

                        if (typist.equalsIgnoreCase("vaccination")){

                            showConfirmPaymentPopup(start, vacPay,conpay);
                        }

                        }

                        } else {
                        booAllowTwo = false;
                        Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                        }

                    }

                    }

                    }
                }
                } else if (typist.equalsIgnoreCase("voice_call")&& voicepay!=null){

                    if(Constant.datee!=null){
                    Constant.progressDialogDismiss(progressDialog,activity);
                    Constant.progressDialogDismiss(progressDialog,context);

                    java.lang.String subscriptionVoice = Constant.datee.getString("subscription", null)+"";

                    tAmount = Constant.datee.getString("amount", null)+"";

                    Float fPaySetting = Float.parseFloat(voicepay);
                    Float fAmount = tAmount.contains("null") ? Float.NaN : Float.parseFloat(tAmount);

                    // A zero voice charge books at once through PatientBlockToken, using the
                    // activity's startTime and endTime rather than this task's start and end.
                    if ((voicepay.equalsIgnoreCase("0.0") || voicepay.equalsIgnoreCase("0") || voicepay.equalsIgnoreCase("0.00"))
                        && (fPaySetting <= fAmount)) {
                        booAllowTwo = false;

                        if (startTime != null && endTime != null) {
                        new PatientBlockToken(startTime, endTime, false, null, conpay).execute();
                        } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                        }

                    } else {
                        // Unlike the appointment branch, subscription "0" still goes through the
                        // balance check here when the charge is not zero.
                        if (subscriptionVoice.contentEquals("0") || subscriptionVoice.contentEquals("1") || subscriptionVoice.contentEquals("2")) {

                        booAllowTwo = false;

                        if (tAmount.contains("null") || tAmount == null || voicepay == null) {
                            setTextToast(getResources().getString(R.string.tryagain));
                        } else {

                            if (Constant.greaterBalanceValidation(tAmount, voicepay)) {

                            showConfirmPaymentPopup(start, voicepay,conpay);

                            } else {
                            booAllowTwo = false;
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                            }

                        }

                        }}

                }} else if (typist.equalsIgnoreCase("video_call")&& vidpay!=null){

                    if(Constant.datee!=null){
                    Constant.progressDialogDismiss(progressDialog,activity);
                    Constant.progressDialogDismiss(progressDialog,context);

                    java.lang.String subscriptionVideo = Constant.datee.getString("subscription", null)+"";

                    tAmount = Constant.datee.getString("amount", null)+"";

                    Float fPaySetting = Float.parseFloat(vidpay);
                    Float fAmount = tAmount.contains("null") ? Float.NaN : Float.parseFloat(tAmount);

                    if ((vidpay.equalsIgnoreCase("0.0") || vidpay.equalsIgnoreCase("0") || vidpay.equalsIgnoreCase("0.00"))
                        && (fPaySetting <= fAmount)) {
                        booAllowTwo = false;

                        if (startTime != null && endTime != null) {
                        new PatientBlockToken(startTime, endTime, false, null, conpay).execute();
                        } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                        }

                    } else {
                        if (subscriptionVideo.contentEquals("0") || subscriptionVideo.contentEquals("1") || subscriptionVideo.contentEquals("2")) {

                        if (tAmount.contains("null") || tAmount == null || vidpay == null) {
                            booAllowTwo = false;
                            setTextToast(getResources().getString(R.string.tryagain));
                        } else {

                            if (Constant.greaterBalanceValidation(tAmount, vidpay)) {

                            showConfirmPaymentPopup(start, vidpay,conpay);

                            } else {
                            booAllowTwo = false;
                            Constant.progressDialogDismiss(progressDialog,context);
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                            }

                        }

                        }}

                }} else if (typist.equalsIgnoreCase("video-conf")&& conpay!=null){

                    if(Constant.datee!=null){
                    Constant.progressDialogDismiss(progressDialog,activity);
                    Constant.progressDialogDismiss(progressDialog,context);

                    java.lang.String subscriptionConf = Constant.datee.getString("subscription", null)+"";

                    tAmount = Constant.datee.getString("amount", null)+"";

                    Float fPaySetting = Float.parseFloat(conpay);
                    Float fAmount = tAmount.contains("null") ? Float.NaN : Float.parseFloat(tAmount);

                    if ((conpay.equalsIgnoreCase("0.0") || conpay.equalsIgnoreCase("0") || conpay.equalsIgnoreCase("0.00"))
                        && (fPaySetting <= fAmount)) {
                        booAllowTwo = false;

                        if (startTime != null && endTime != null) {
                        new PatientBlockToken(startTime, endTime, false, null, conpay).execute();
                        } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                        }

                    } else {
                        if (subscriptionConf.contentEquals("0") || subscriptionConf.contentEquals("1") || subscriptionConf.contentEquals("2")) {

                        if (tAmount.contains("null") || tAmount == null || conpay == null) {
                            booAllowTwo = false;
                            Constant.progressDialogDismiss(progressDialog,context);
                            setTextToast(getResources().getString(R.string.tryagain));
                        } else {

                            if (Constant.greaterBalanceValidation(tAmount, conpay)) {

                            showConfirmPaymentPopup(start, vidpay,conpay);

                            } else {
                            booAllowTwo = false;
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                            }

                        }

                        }}

                }} else if (typist.equalsIgnoreCase("emergency_voice_call")&&
                                        emecallpay!=null){

                    //SHOW ALERT
                    booAllowTwo = false;
                    Constant.progressDialogDismiss(progressDialog,activity);
                    Constant.progressDialogDismiss(progressDialog,context);
                    // The emergency voice path has no subscription or balance check here. The
                    // charge goes straight to emergencyVoiceValidate.
                    emergencyVoiceValidate(emecallpay);

                }else if (typist.equalsIgnoreCase("emergency_video_call")&&
                                    emevidpay!=null){

                    booAllowTwo = false;
                    //START EMERGENCY CALL
                    new BookEmergencyVideoCall(context, progressDialog, token_key, token_secret, account_id, doctor_id,null,
                            bookEmergencyVideoCallAptListener).execute();

                } else {

                    // Reached when typist matches no case or its charge was missing. Both flags
                    // are cleared so the flow can start again.
                    booAllowOne = false;
                    booAllowTwo = false;
                    Constant.progressDialogDismiss(progressDialog,context);
                }

            } else if (jsonArray.length() == 0) {

                // An empty settings list still loads the default schedule, and in video call mode
                // it shows the cancel popup instead of a payment step.
                if (booInitial){ //FOR DEFAULT

                                    new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", true, "tele").execute();

                            } else if (booAllow){ //FOR VIDEO CALL

                Constant.progressDialogDismiss(progressDialog,context);

                                                        Log.d(TAG, "ONE - POPUP");

                showCancelPopup(false,transaction_id,date,slot,token,ts,type,status,apt_id,booVidType);

                } else {

                booAllowOne = false;
                booAllowTwo = false;
                Constant.progressDialogDismiss(progressDialog,context);

                }

            }

            } else {
            setTextToast(getResources().getString(R.string.tryagain));
            booAllowOne = false;
            booAllowTwo = false;
            Constant.progressDialogDismiss(progressDialog,context);
            }

        } catch (JSONException e) {
            // Any malformed entry abandons the whole response. Both flags are cleared and the
            // dialog is dismissed.
            Log.e(TAG, ""+e.getMessage());

            booAllowOne = false;
            booAllowTwo = false;
            Constant.progressDialogDismiss(progressDialog,context);

        }

        } else {
        // A null response is handled like a failed one, but without the retry toast.
        booAllowOne = false;
        booAllowTwo = false;
        Constant.progressDialogDismiss(progressDialog,context);
        }

    }
}

    /**
     * Fetches server time, then compares it with the booked slot and ts to decide which cancel
     * popup, if any, to show.
     */
    public class GetTimeStamp extends AsyncTask<String, String, String> {
        boolean booVidType=false, booAllow=false;
        String ts=null, token=null, slot=null, date=null, type=null, transaction_id=null, status=null, apt_id=null;

       public GetTimeStamp(boolean show, String trans_id, String dt, String slots, String tkn, String tms, String
               typ, String stats, String apts_id, boolean vidType) {
           booAllow=show;
           transaction_id=trans_id;
           date=dt;
           ts=tms;
           slot=slots;
           token=tkn;
           type=typ;
           status=stats;
           apt_id=apts_id;
           booVidType=vidType;
        }
        
        @Override
        protected String doInBackground(String... arg0) {
            String resp = null;
            try {
                OAuthConsumer consumer=new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                 String url = Constant.digitalAddre88 + "helyxonapi/cloud/cal.php";
                    HttpPost post = new HttpPost(url);

                    Log.i(TAG, "Get Time Stamp API = "+url);
                consumer.setTokenWithSecret(token_key, token_secret);
                   consumer.sign(post);
                HttpResponse response = new DefaultHttpClient().execute(post);
                resp = EntityUtils.toString(response.getEntity());
                   Log.i(TAG, "Get Time Stamp Status Code = "+response.getStatusLine().getStatusCode());
               
            }catch(IOException e){
                 Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                // A failed request clears booAllowOne. resp stays null, so onPostExecute falls
                // back to the device clock.
                booAllowOne=false;
            }catch(OAuthMessageSignerException e){
                 Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowOne=false;
            }catch (OAuthExpectationFailedException e) {
                 Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowOne=false;
            }catch(OAuthCommunicationException e){
                 Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowOne=false;
            }
            return resp;
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            java.util.Date networkStamp=null;
            try {
                // With no server reply, the device clock stands in for server time so the checks
                // below still run.
                if(result==null){
                    Constant.progressDialogDismiss(progressDialog, context);
                    networkStamp=new java.util.Date();
                }else if(result!=null){
                    Log.i(TAG, "Get Time Stamp Output = "+result.toString());
                    // Strips quotes and brackets so a JSON array reply like ["dd-MM-yyyy
                    // HH:mm:ss"] becomes the bare dd-MM-yyyy HH:mm:ss text the next parser
                    // expects.
                    String dateString2 = result.replace("\"","").replace("[","").replace("]","");
                    // No time zone is set on this parser, so the server time is read in the device
                    // default zone, while ts and slot below are read as GMT.
                    networkStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).parse(dateString2);
                    Log.d(TAG, "Network Date1 Format = "+networkStamp);
                }

                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                // ts and slot must be non-null and in yyyy-MM-dd HH:mm:ss form. Any other form
                // throws ParseException, which clears booAllowOne below.
                java.util.Date d2 = format.parse(ts);
                java.util.Date d3 = format.parse(slot);
                Log.d(TAG, "Network Date5 Format = "+d3);
                
                
                Constant.progressDialogDismiss(progressDialog, context);
                Log.d(TAG, "Network Date2 Format = "+d2);
                    // Order matters. The slot check gates everything, booAllow gates both popups,
                    // and the cancel window is tried only when calculateAge fails.
                    if(calculatePassed(networkStamp, d3)){
                        if(booAllow){
                            if(calculateAge(d2, networkStamp)){
                                Log.d(TAG, "TWO - POPUP");
                                showCancelPopup(true, transaction_id, date, slot, token, ts, type, status, apt_id, booVidType);
                                
                            }else{
                                // Cancellation is offered only up to two hours before the slot
                                SimpleDateFormat format1 = new SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                format1.setTimeZone(TimeZone.getTimeZone("GMT"));
                                // Rewrites slot into ISO form, "yyyy-MM-dd HH:mm:ss" to
                                // "yyyy-MM-ddTHH:mm:ssZ", and parses it in GMT, giving the same
                                // instant as d3.
                                java.util.Date d5 = format1.parse(slot.replace(" ", "T")+"Z");
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(d5);
                                // Moves the slot back two hours. A 10:00:00 slot gives d4 =
                                // 08:00:00 on the same day.
                                cal.add(Calendar.HOUR, -2);
                                java.util.Date d4 = cal.getTime();
                                Log.d(TAG, "Network Date2 Format = "+d2);
                                Log.d(TAG, "Network Date3 Format = "+d4);
                                if(calculateCancel(d4, networkStamp)){
                                    Log.d(TAG, "THREE - POPUP");
                                    showCancelPopup(false, transaction_id, date, slot, token, ts, type, status, apt_id, booVidType);
                                }else{
                                    booAllowOne=false;
                                }
                            }
                        }
                    }else{
                        booAllowOne=false;
                    }
            } catch (ParseException e) {
                booAllowOne=false;
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
}

    /**
     * Books an emergency voice call. On success it either starts a debit or shows a result popup,
     * depending on booAllow.
     */
    public class BookEmergencyVoiceCall extends AsyncTask<String, String, String> {
        boolean booAllow=false;
        String emergencyPay=null;

        public BookEmergencyVoiceCall(boolean allow, String pay) {
            booAllow=allow;
            emergencyPay=pay;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // context must be an Activity, or the cast throws. The dialog is shown only if it
            // exists, isn't already up and the activity isn't finishing.
            if(progressDialog!=null && !progressDialog.isShowing() && !((Activity) context).isFinishing())
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String resp = null;
            try {
                OAuthConsumer consumer=new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);

                JSONObject jsonObj=new JSONObject();
                jsonObj.put("appt_type", "emergency_voice_call");
                jsonObj.put("doctor_id", doctor_id);
                Log.i(TAG, "Book Emergency VoiceCall Input = "+jsonObj.toString());

                HttpPost httppost = new HttpPost(Constant.digitalAddress+"accounts/"+account_id+"/payment/emergency_voicecall/create/");
                Log.i(TAG, "Book Emergency VoiceCall API = "+Constant.digitalAddress+"accounts/"+account_id+"/payment/emergency_voicecall/create/");
                httppost.setHeader("response_format", "application/json");
                StringEntity se = new StringEntity(jsonObj.toString());
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                httppost.setEntity(se);
                consumer.sign(httppost);

                HttpResponse httpResponse = new DefaultHttpClient().execute(httppost);
                resp = EntityUtils.toString(httpResponse.getEntity());
                Log.i(TAG, "Book Emergency VoiceCall Status Code = "+httpResponse.getStatusLine().getStatusCode());
            } catch (IOException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, ""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                Log.i(TAG, "Response from Emergency Call = "+result);
                // A reply is rejected if it is exactly "<h4>", contains "error" (case-sensitive),
                // is empty, or contains "permission denied" in any case.
                if(!result.contentEquals("<h4>") && !result.contains("error") && result.length()!=0
                        && !result.toLowerCase().contains("permission denied")){
                    try {
                        JSONObject jsonResultObj=new JSONObject(result);
                        if(jsonResultObj.has("status")){
                            // status is compared as text, so only the exact strings "1" and "0"
                            // are handled. Any other value shows no popup.
                            if(jsonResultObj.getString("status").contentEquals("1")){
                                if(jsonResultObj.has("Emergency Call")
                                        && jsonResultObj.getString("Emergency Call").contains("Booking Confirmed")){
                                    boolean allow=booAllow;
                                    if(allow){
                                        // Unix time in whole seconds. For example, 1234567 ms
                                        // gives "1234".
                                        String timeStamp=Long.valueOf(System.currentTimeMillis()/1000L).toString();
                                        if(jsonResultObj.has("appointment_id")){
                                            String code=Constant.generateCode(16, 2);
                                            // The debit is started only when booAllow is set and
                                            // the reply carries appointment_id. The dialog is left
                                            // for that task to close.
                                            new GetDebitMoney("", emergencyPay, "", timeStamp, "", code, "", "", "", "",
                                                    jsonResultObj.getString("appointment_id"), "").execute(new String[0]);
                                        }
                                    }else{
                                        showMessagePopup("success", allow, emergencyPay, "",
                                                jsonResultObj.getString("appointment_id"), false);
                                        Constant.progressDialogDismiss(progressDialog, context);
                                    }
                                }
                                if(jsonResultObj.has("message")){
                                    showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
                                    Constant.progressDialogDismiss(progressDialog, context);
                                }
                            }else if(jsonResultObj.getString("status").contentEquals("0")){
                                if(jsonResultObj.has("message")){
                                    if(!jsonResultObj.getString("message").equalsIgnoreCase("null")){
                                        // org.json returns a JSON null as the text "null", so that
                                        // literal is treated as absent. The reply time is passed
                                        // on with the true flag only when a real value is there.
                                        if(jsonResultObj.has("available_time_in_utc")){
                                            if(!jsonResultObj.getString("available_time_in_utc").equalsIgnoreCase("null")){
                                                showMessagePopup("message", booAllow, emergencyPay,
                                                        jsonResultObj.getString("message"),
                                                        jsonResultObj.getString("available_time_in_utc"), true);
                                                Constant.progressDialogDismiss(progressDialog, context);
                                            }else{
                                                showMessagePopup("message", booAllow, emergencyPay,
                                                        jsonResultObj.getString("message"), "", false);
                                                Constant.progressDialogDismiss(progressDialog, context);
                                            }
                                        }else{
                                            showMessagePopup("message", booAllow, emergencyPay,
                                                    jsonResultObj.getString("message"), "", false);
                                            Constant.progressDialogDismiss(progressDialog, context);
                                        }
                                    }else{
                                        showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
                                        Constant.progressDialogDismiss(progressDialog, context);
                                    }
                                }else{
                                    showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
                                    Constant.progressDialogDismiss(progressDialog, context);
                                }
                            }
                        }else{
                            showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    }catch (JSONException e) {
                        Log.e(TAG, ""+e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }else{
                    showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
}

    /**
     * Binds appointment rows that are grouped by year, month and day, with type icons, report time
     * and click actions.
     */
    public class AptAdapter extends RecyclerView.Adapter<AptAdapter.MyViewHolder> {

        private List<AptLogger> logList;
        Activity act;

        public AptAdapter(Activity act,List<AptLogger> logList) {
            this.act = act;
            this.logList = logList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_apt, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final AptLogger album = logList.get(position);
            // Holders are recycled, so both icons are hidden first. Each branch below then shows
            // only what its row needs.
            holder.iv_apttype.setVisibility(View.GONE);
            holder.iv_complaint.setVisibility(View.GONE);

            //Year
            holder.rl_year.setBackgroundColor(getResources().getColor(R.color.year1));
            holder.tv_dateyear.setBackgroundColor(getResources().getColor(R.color.year1));

            // An empty year leaves the cell blank and paints its top line in the cell colour,
            // hiding the line, so the row reads as part of the year above. Month and day below
            // follow the same rule.
            if (album.getYear().length() > 0)
            {
                holder.tv_dateyear.setText(album.getYear());
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.view_yeartop.setBackgroundColor(getResources().getColor(R.color.black));
            }
            else if (album.getYear().length() == 0)
            {
                holder.tv_dateyear.setText("");
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.view_yeartop.setBackgroundColor(getResources().getColor(R.color.year1));
            }

            holder.rl_day.setBackgroundColor(getResources().getColor(R.color.day1));
            holder.tv_dateday.setBackgroundColor(getResources().getColor(R.color.day1));

            if (album.getDay().length() > 0)
            {
                holder.tv_dateday.setText(album.getDay());
                holder.view_sno.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_status.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_type.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_3d.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_report.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_daytop.setBackgroundColor(getResources().getColor(R.color.black));
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);

            }
            else if (album.getDay().length() == 0)
            {
                holder.tv_dateday.setText("");
                holder.view_sno.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_status.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_type.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_3d.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_report.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_daytop.setBackgroundColor(getResources().getColor(R.color.day1));
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);
            }

            holder.rl_month.setBackgroundColor(getResources().getColor(R.color.month1));
            holder.tv_datemonth.setBackgroundColor(getResources().getColor(R.color.month1));

            if (album.getMonth().length() > 0)
            {
                holder.tv_datemonth.setText(album.getMonth());
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.view_monthtop.setBackgroundColor(getResources().getColor(R.color.black));
            }
            else if (album.getMonth().length() == 0)
            {
                holder.tv_datemonth.setText("");
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.view_monthtop.setBackgroundColor(getResources().getColor(R.color.month1));
            }

            // The serial column shows the appointment token, not the list position.
            holder.tv_sno.setText(album.getToken());
            holder.tv_status.setText(album.getStatus());

            Log.d("complaintsget",album.getComplaint());

            // The dialog asks to update when the row already has complaint text, and to add
            // otherwise.
            final String finalMessage = album.getComplaint().length() > 0 ? "Do you want to update complaints?" : "Do you want to add complaints?";

            if(album.getType().equalsIgnoreCase("appointment"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_history);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("voice_call"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_voicecall);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("video_call"))
            {
                // Video calls pick their icon from video_type: "0" gets the single-call icon and
                // "1" the conference icon.
                if (album.getVideo_type().contentEquals("0"))
                {
                    holder.iv_apttype.setBackgroundResource(R.drawable.apt_v);

                }
                else if (album.getVideo_type().contentEquals("1"))
                {
                    holder.iv_apttype.setBackgroundResource(R.drawable.conference_call);

                }

                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("vaccination"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_vaccination);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("emergency_video_call"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_evc);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("emergency_voice_call"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_ev);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("consultation"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_consultation);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tv_type.setText(album.getType());
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.iv_apttype.setVisibility(View.GONE);
            }
            // An empty complaint shows the uncompleted marker even when the complaint type is "1".
            if (album.getComplaintType().contentEquals("0") || album.getComplaint().length()==0)
            {
                holder.iv_3dtype.setBackgroundResource(R.drawable.uncompcolor);
            }
            else if (album.getComplaintType().contentEquals("1"))
            {
                holder.iv_3dtype.setBackgroundResource(R.drawable.compcolor);

            }

            SimpleDateFormat sdf = new SimpleDateFormat("hh a");
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.ENGLISH);
            // 'Z' is a quoted literal in the pattern, so it carries no zone. The GMT zone set here
            // is what makes the slot read as UTC. sdf and sdfTime keep the device zone, so the
            // shown time is local.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            // For these doctors the report time is shown as given
            if (doctorEmail.contentEquals("doctor.one@clinic.example"))
            {
                holder.tv_report.setText(album.getReportTime());
            }
            else if(doctorEmail.contentEquals("doctor.two@clinic.example") ||
                    doctorEmail.contentEquals("doctor.three@clinic.example"))
            {
                holder.tv_report.setText(album.getReportTime());
            }
            else
            {
                try {
                    // The slot comes as "yyyy-MM-dd HH:mm:ss". Appending "Z" and turning the space
                    // into "T" makes it match the pattern of format. Every space is replaced, so
                    // the slot must hold exactly one.
                    String sDate = album.getSlot()+"Z";
                    sDate = sDate.replace(" ", "T");

                    final Date date = format.parse(sDate);
                    String time;
                    SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mma");
                    // Calls show the slot's own local time with minutes. This check is
                    // case-sensitive, unlike the icon choice above, so "Video_Call" gets the call
                    // icon but the quarter-to-hour report time.
                    if (album.getType().contentEquals("voice_call") || album.getType().contentEquals("video_call"))
                    {
                        time = sdfTime.format(date);
                    }
                    else
                    {
                        // Report at quarter to the hour before the slot
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.HOUR_OF_DAY, -1);
                        time = sdf.format(calendar.getTime());
                        // "hh a" yields the hour and AM/PM, e.g. "09 AM", and replacing the space
                        // gives "09:45AM". A 10:00 slot therefore shows 09:45AM, and so does a
                        // 10:30 slot, because the slot's minutes are dropped.
                        time = time.replace(" ", ":45");
                    }

                    holder.tv_report.setText(time);
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }

            // Today and tomorrow are built once per bind, as "dd-MMM-yyyy" in the default locale.
            // The click handlers compare album.getDate() with them as plain text, so that date
            // must use the same pattern and month names. A row bound before midnight keeps the old
            // pair until it is bound again.
            Calendar cal =Calendar.getInstance();
            SimpleDateFormat formatter3 = new SimpleDateFormat("dd-MMM-yyyy");

            final String currentday = formatter3.format(cal.getTime());

            Calendar calendarNextDay =Calendar.getInstance();
            SimpleDateFormat formatterNext = new SimpleDateFormat("dd-MMM-yyyy");
            calendarNextDay.add(Calendar.DATE, 1);
            final String nextday = formatterNext.format(calendarNextDay.getTime());

            holder.iv_apttype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Call rows react only when conference video calls are enabled, and only for
                    // today or tomorrow.
                    if (Constant.booConfVideoCall) {
                        String date = album.getDate();

                        Log.d(TAG,"today = " + currentday + ", tomorrow = " + nextday + " , current =  " + date);

                        Log.d(TAG,"Type Video = " + album.getVideo_type() + ", 2 = " + album.getType());

                        if (date.contentEquals(currentday) || date.contentEquals(nextday)) {
                            // A conference row reopens its call with type "list" and result code
                            // 3435. A plain video call with video_type "0" goes to the same screen
                            // with type "create" and code 3221. The two conditions exclude each
                            // other, so one tap starts at most one screen.
                            if (album.getVideo_type().contentEquals("1")) {
                                Intent intent = new Intent(Direct_Appoint.this, AddConferencecall.class);
                                intent.putExtra("type", "list");
                                intent.putExtra("pay", Constant.confVideoCallPay);
                                intent.putExtra("id", album.getApt_id());
                                intent.putExtra("transactionId", album.getTransaction_id());
                                startActivityForResult(intent, 3435);
                            }
                            if (album.getType().contentEquals("video_call") && album.getVideo_type().contentEquals("0")) {
                                //Create call appointment
                                Intent intent = new Intent(Direct_Appoint.this, AddConferencecall.class);
                                intent.putExtra("type", "create");
                                intent.putExtra("pay", Constant.confVideoCallPay);
                                intent.putExtra("id", album.getApt_id());
                                intent.putExtra("transactionId", album.getTransaction_id());
                                startActivityForResult(intent, 3221);
                            }
                        }
                    }
                }
            });

            holder.iv_3dtype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelled, vaccination and closed rows ignore this tap. Only confirmed rows
                    // for today or tomorrow whose complaint type is "0" or "1" open the complaint
                    // dialog.
                    if (album.getStatus().toLowerCase().equals("cancelled"))
                    {

                    }
                    else if (album.getType().toLowerCase().equalsIgnoreCase("vaccination"))
                    {

                    }
                    else if (album.getStatus().toLowerCase().equals("confirmed"))
                    {
                        String date = album.getDate();

                        if (date.contentEquals(currentday) || date.contentEquals(nextday)) {
                            if (album.getComplaintType().contentEquals("0")) {

                                // The complaint of the tapped row is kept in static fields for the
                                // dialog to read. Each tap overwrites the previous row's values.
                                showcomplaint = album.getComplaint();
                                showcomplaintId = album.getComplaintId();
                                complaintpresent = album.getComplaintpresent();
                                showDialog(false, album.getApt_id(), "consult", finalMessage);

                            } else if (album.getComplaintType().contentEquals("1")) {

                                showcomplaint = album.getComplaint();
                                showcomplaintId = album.getComplaintId();
                                complaintpresent = album.getComplaintpresent();
                                showDialog(false, album.getApt_id(), "consult", finalMessage);

                            }
                        }

                    }
                    else if (album.getStatus().toLowerCase().equals("closed"))
                    {

                    }
                }
            });

            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String date = album.getDate();

                    if (date.contentEquals(currentday) || date.contentEquals(nextday))
                    {

                        // A confirmed row for today or tomorrow needs a connection. Offline taps
                        // only show the toast, whatever the status.
                        if (album.getStatus().contentEquals("confirmed") && Constant.isConnnectInternet(Direct_Appoint.context))
                        {
                            Log.d(TAG,"Cancel = " + booAllowOne);

                            // The flag is raised before the request starts, so further taps on any
                            // row start no second lookup while it stays raised.
                            if (!booAllowOne) {
                                booAllowOne = true;
                                Log.d(TAG, "Transaction id  - " + album.getTransaction_id() + ", type - " + album.getType());

                                // A video_type of "1" marks a conference call. The flag and the
                                // "video-conf" type below are both sent to the payment lookup.
                                boolean booVideoConf = album.getVideo_type().toString().contentEquals("1") ? true : false;
                                String type = album.getType();

                                if (album.getVideo_type().contentEquals("1"))
                                    type = "video-conf";

                                new GetInitialPayments(token_key, token_secret, account_id, doctorEmail, album.getTransaction_id(), true, album.getDate(), type, album.getTs(), album.getSlot(), album.getToken(), album.getStatus(), album.getApt_id(), booVideoConf).execute();
                            }
                        }
                        else if(!Constant.isConnnectInternet(Direct_Appoint.context))
                        {
                            setTextToast(getResources().getString(R.string.nointernet));
                        }
                        else if(album.getStatus().equalsIgnoreCase("closed"))
                        {
                            Log.d(TAG,"Prescription Status = " + album.getPrescription_status() + ", Token No = " + album.getToken());
                            Intent in = new Intent(context, ConsultationScreen.class);
                            in.putExtra("a_id", album.getApt_id());
                            in.putExtra("dr_id", album.getDoctor_id());
                            in.putExtra("Prescription_status", album.getPrescription_status());
                            in.putExtra("closed", "0");
                            startActivity(in);
                        }
                    }
                    else
                    {
                        //Consultation screen
                        if(album.getStatus().equalsIgnoreCase("closed"))
                        {
                            Log.d(TAG,"Prescription Status = " + album.getPrescription_status() + ", Token No = " + album.getToken());
                            Intent in = new Intent(context, ConsultationScreen.class);
                            in.putExtra("a_id", album.getApt_id());
                            in.putExtra("dr_id", album.getDoctor_id());
                            in.putExtra("Prescription_status", album.getPrescription_status());
                            in.putExtra("closed", "0");
                            startActivity(in);
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the list passed to the constructor, which is held, not copied.
            return logList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_sno,tv_dateyear,tv_datemonth,tv_dateday,tv_type,tv_status,tv_report;
            public View view_yeartop;
            public View view_monthtop;
            public View view_daytop;
            public View view_sno;
            public View view_report;
            public View view_status;
            public View view_type;
            public View view_3d;
            public RelativeLayout rl_year;
            public RelativeLayout rl_month;
            public RelativeLayout rl_day;
            public ImageView iv_apttype;
            public ImageView iv_complaint;
            public ImageView iv_3dtype;
            public LinearLayout ll_parent;

            public MyViewHolder(View view) {
                super(view);

                ll_parent = (LinearLayout)view.findViewById(R.id.ll_ap);
                tv_sno = (TextView) view.findViewById(R.id.tv_apsno);
                tv_dateyear = (TextView) view.findViewById(R.id.tv_apdateyear);
                rl_year = (RelativeLayout) view.findViewById(R.id.rl_apdateyear);
                view_yeartop = (View)view.findViewById(R.id.view_apdateyeartop);
                tv_datemonth = (TextView) view.findViewById(R.id.tv_apdatemonth);
                rl_month = (RelativeLayout) view.findViewById(R.id.rl_apdatemonth);
                view_monthtop = (View)view.findViewById(R.id.view_apdatemonthtop);
                tv_dateday = (TextView) view.findViewById(R.id.tv_apdateday);
                rl_day = (RelativeLayout) view.findViewById(R.id.rl_apdateday);
                view_daytop = (View)view.findViewById(R.id.view_apdatedaytop);
                tv_type = (TextView) view.findViewById(R.id.tv_aptype);
                tv_status = (TextView) view.findViewById(R.id.tv_apstatus);
                tv_report = (TextView) view.findViewById(R.id.tv_apreport);
                view_sno = (View)view.findViewById(R.id.view_apsno);
                view_report = (View)view.findViewById(R.id.view_apreport);
                view_status = (View)view.findViewById(R.id.view_apstatus);
                view_type = (View)view.findViewById(R.id.view_aptype);
                view_3d = (View)view.findViewById(R.id.view_3dtype);
                iv_apttype = (ImageView) view.findViewById(R.id.iv_aptype);
                iv_complaint = (ImageView) view.findViewById(R.id.iv_complaint);
                iv_3dtype = (ImageView) view.findViewById(R.id.iv_3dtype);

            }
}
}

    /**
     * Loads one day's appointment slots for doctor_id into the Constant today or tomorrow lists.
     * booAllow picks which pair is filled.
     */
    public class getDateSchedule extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        java.lang.String date = null, type = null, canceltype = null, aptType = null;
        boolean booAllow = false, booShowAppointmentSelection = false, boo_progress, boo_add, booCancel = false;
        java.lang.String transaction_id = null, apt_id = null;

        public getDateSchedule(java.lang.String inputDate, boolean booIsTodayItem, java.lang.String doctorid, boolean booIsDelete, java.lang.String cancelappointmentType, boolean boProgress, boolean booReschedule, java.lang.String transactionId, java.lang.String appId, boolean booChangeAppType, java.lang.String appointmenttype) {
            date = inputDate;
            booAllow = booIsTodayItem;
            type = doctorid;
            boo_progress = boProgress;
            boo_add = booReschedule;
            transaction_id = transactionId;
            apt_id = appId;
            canceltype = cancelappointmentType;
            booCancel = booIsDelete;
            booShowAppointmentSelection = booChangeAppType;
            aptType = appointmenttype;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // context is cast to Activity, so it must hold one. The dialog is not shown over a
            // finishing activity.
            if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... param) {

            java.lang.String result = null;
            try {
                java.util.List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // type holds the constructor's doctorid argument and is read as an appointment
                // kind. The three call kinds map to "tele", and vaccination and appointment map to
                // "online". Any other value keeps the aptType passed in. The doctor_id sent to the
                // server is always the activity field.
                if (type.contentEquals("voice_call") || type.contentEquals("video_call") || type.contentEquals("video-conf")) {
                    aptType = "tele";
                } else if (type.contentEquals("vaccination") || type.contentEquals("appointment")) {
                    aptType = "online";
                }
                nameValuePairs.add(new BasicNameValuePair("appt_type", aptType));
                nameValuePairs.add(new BasicNameValuePair("doctor_id", "" + doctor_id));
                if (booAllow) {
                    nameValuePairs.add(new BasicNameValuePair("appt_date", date));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("appt_date", date));
                }
                java.lang.String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
                // The shared consumer takes the token before signing. Signing folds the query
                // string into the signature, so the URL must be complete before sign is called.
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpGet request = new HttpGet(Constant.digitalAddress + "accounts/" + account_id + "/doctor/appointment/list/public/token/?" + paramString);
                request.setHeader("response_format", "application/json");

                Log.d(TAG, "GetDateSchedule API = " + Constant.digitalAddress + "accounts/" + account_id + "/doctor/appointment/list/public/token/?" + paramString);
                consumer.sign(request);
                org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(request);
                // The body is returned whatever the status code. Failures are recognised by
                // content in onPostExecute.
                result = EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                // On any failure result stays null, so onPostExecute takes the null branch and
                // dismisses the dialog again.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            // Response from Webservice
            if (result != null) {
                try {
                    Log.d(TAG, "reschedule = " + result);
                    // Error replies are recognised by substring, not by status code. "h4" catches
                    // an HTML error page and "error" catches a JSON error. The next request starts
                    // before the error body is parsed. So a body that holds "error" but is not
                    // JSON still chains, then ends in the JSONException handler.
                    if (result.contains("h4") || result.contains("error")) {
                        // A failed today request clears the today lists and moves on to nextDate.
                        // A failed later request clears the tomorrow lists and ends the chain with
                        // CancelListAppointment.
                        if (booAllow) {
                            Log.d(TAG, "E-12");
                            Constant.todayLocArray = new ArrayList<java.lang.String>();
                            Constant.todayAppArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();
                            booAllow = false;
                            new getDateSchedule(nextDate, false, typist, booCancel, canceltype, boo_progress, boo_add, transaction_id, apt_id, booShowAppointmentSelection, aptType)
                                    .execute();
                        } else {
                            Constant.tomorrowLocArray = new ArrayList<java.lang.String>();
                            Constant.tomorrowAppArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();
                            new CancelListAppointment(type, boo_progress, boo_add, transaction_id, apt_id)
                                    .execute();
                        }
                        if (result.contains("error")) {
                            Constant.AptError = false;
                            JSONObject jsonobject = new JSONObject(result);
                            if (jsonobject.has("error")) {
                                if (jsonobject.getString("error").contains("availability")) {
                                    // AptError is reset on every "error" reply. It is set only
                                    // when the error text mentions "availability".
                                    Constant.AptError = true;
                                }
                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                        }
                        return;
                    } else if (booAllow) {
                        Constant.todayAppArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();
                        Constant.todayLocArray = new ArrayList<java.lang.String>();
                    } else {
                        Constant.tomorrowAppArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();
                        Constant.tomorrowLocArray = new ArrayList<java.lang.String>();
                    }

                    JSONObject jsonobject = new JSONObject(result);
                    // slot_count is stored only when it is exactly "0". Any other count leaves
                    // slotCntToday or slotCntTmr unchanged.
                    if (jsonobject.has("slot_count") && !jsonobject.getString("slot_count").equalsIgnoreCase("null")) {
                        if (jsonobject.getString("slot_count").contentEquals("0")) {
                            if (booAllow) {
                                Constant.slotCntToday = Integer.parseInt(jsonobject.getString("slot_count"));
                            } else {
                                Constant.slotCntTmr = Integer.parseInt(jsonobject.getString("slot_count"));
                            }
                            if (jsonobject.has("message") && !jsonobject.getString("message").contentEquals("null")) {
                                if (booAllow) {
                                    Constant.aptTodayMessage = jsonobject.getString("message");
                                    Log.d(TAG, "Msg = " + Constant.aptTodayMessage);
                                } else {
                                    Constant.aptTmrMessage = jsonobject.getString("message");
                                }
                            }
                        }
                    }
                    // Repeats the message read above, so the message is stored whatever slot_count
                    // holds.
                    if (jsonobject.has("message") && !jsonobject.getString("message").contentEquals("null")) {
                        if (booAllow) {
                            Constant.aptTodayMessage = jsonobject.getString("message");
                            Log.d(TAG, "Msg = " + Constant.aptTodayMessage);
                        } else {
                            Constant.aptTmrMessage = jsonobject.getString("message");
                        }
                    }

                    if (jsonobject.has("tele_advance_session_time")) {
                        sessionTime = jsonobject.getString("tele_advance_session_time");
                        Log.d(TAG, "Tele Session Time = " + sessionTime);
                    }
                    // When both keys are present, the in-person value wins because it is read
                    // last. With neither, sessionTime keeps its earlier value, which is "0" at
                    // start.
                    if (jsonobject.has("inperson_advance_session_time")) {
                        sessionTime = jsonobject.getString("inperson_advance_session_time");
                        Log.d(TAG, "Inperson Session Time = " + sessionTime);
                    }
                    // An empty availability array (no free slot left that day) stores nothing and
                    // goes on to nextShcedule like any other reply.
                    if (jsonobject.has("availability")) {
                        JSONArray jsonarray = jsonobject.getJSONArray("availability");
                        if (jsonarray.length() > 0) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                jsonobject = jsonarray.getJSONObject(i);
                                // Entries missing token, slot or location are skipped rather than
                                // stored with blanks.
                                if (jsonobject.has("token") && jsonobject.has("slot") && jsonobject.has("location")) {
                                    HashMap<java.lang.String, java.lang.String> map = new HashMap<java.lang.String, java.lang.String>();
                                    map.put("token", "" + jsonobject.getString("token"));
                                    java.lang.String slot = jsonobject.getString("slot");
                                    // The server slot has a space between date and time and no
                                    // zone, e.g. "2000-01-01 09:30:00". Appending "Z" and swapping
                                    // the space for "T" gives "2000-01-01T09:30:00Z", which this
                                    // pattern parses as GMT. The map stores this rewritten string
                                    // under "slot", not the raw one.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                    slot = slot + "Z";
                                    slot = slot.replace(" ", "T");
                                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    Date date1 = dateFormat.parse(slot);
                                    // inputParser has no time zone set, so the time is shown in
                                    // the device's zone. For example, 09:30 GMT becomes "15:00" on
                                    // a device at GMT+05:30.
                                    java.lang.String appointmentTime = inputParser.format(date1);
                                    map.put("slot", "" + slot);
                                    map.put("time", "" + appointmentTime);
                                    java.lang.String location = jsonobject.getString("location");
                                    // getString yields the text "null" for a JSON null, and that
                                    // text becomes an empty location. Empty locations never enter
                                    // the location lists.
                                    if (location.contentEquals("null")) {
                                        location = "";
                                    } else {
                                        location = "" + jsonobject.getString("location");
                                    }
                                    map.put("location", location);
                                    if (booAllow) {
                                        Constant.todayAppArray.add(map);
                                        if (location.length() > 0) {
                                            Constant.todayLocArray.add(location);
                                        }
                                    } else {
                                        Constant.tomorrowAppArray.add(map);
                                        if (location.length() > 0) {
                                            Constant.tomorrowLocArray.add(location);
                                        }
                                    }
                                }
                            }
                        }
                        nextShcedule(booAllow, booCancel, canceltype, boo_progress, boo_add, transaction_id, apt_id, booShowAppointmentSelection, aptType, progressDialog);
                    } else {
                        nextShcedule(booAllow, booCancel, canceltype, boo_progress, boo_add, transaction_id, apt_id, booShowAppointmentSelection, aptType, progressDialog);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }

        }
}

    // Cancel Confirmation
    public class CancelConfirmation extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {
        /**
         * Cancels one booked slot on the server, removes its calendar event and reloads today's
         * schedule.
         */
        java.lang.String type = null, status = null, slot = null, tokenNumber = null;
        java.lang.String appDate = null;
        boolean booAdd = false;
        java.lang.String transaction_id = null, apt_id = null;

        public CancelConfirmation(java.lang.String appointment_type, java.lang.String appointmentStatus, java.lang.String appointmentTime, java.lang.String appointmentToken, java.lang.String appointmentDate, boolean IsAdd, java.lang.String transactionId, java.lang.String appId) {
            type = appointment_type;
            status = appointmentStatus;
            slot = appointmentTime;
            tokenNumber = appointmentToken;
            appDate = appointmentDate;
            booAdd = IsAdd;
            transaction_id = transactionId;
            apt_id = appId;

        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... param) {

            java.lang.String result = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                HttpPost request = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/doctor/appointment/cancel/public/token/");
                JSONObject parent = new JSONObject();
                parent.put("token", tokenNumber);
                // Same conversion as the schedule list: "2000-01-01 09:30:00" is sent as
                // "2000-01-01T09:30:00Z".
                parent.put("appt_datetime", (slot + "Z").replace(" ", "T"));
                parent.put("appt_type", type);
                parent.put("doctor_id", doctor_id);
                Log.i(TAG, "Cancel Confirmation Input = " + parent.toString());
                StringEntity input = new StringEntity(parent.toString());
                input.setContentType(new BasicHeader("Content-Type", "application/json"));
                request.setEntity(input);

                consumer.setTokenWithSecret(token_key, token_secret);
                consumer.sign(request);

                org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(request);
                result = EntityUtils.toString(response.getEntity());
                Log.i(TAG, "Cancel Confirmation Status Code = " + response.getStatusLine().getStatusCode());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            // Response from Webservice
            if (result != null) {
                Log.i(TAG, "Cancel Confirmation Output = " + result.toString());
                // Any reply holding "<h4>" or the text "error" ends in the retry toast without
                // being parsed.
                if (result.contains("<h4>") || result.contains("error")) {
                    setTextToast(getResources().getString(R.string.tryagain));
                    Constant.progressDialogDismiss(progressDialog, context);
                } else {
                    try {
                        JSONObject jsonobject = new JSONObject(result);
                        if (jsonobject.has("token") || jsonobject.has("status")) {
                            if (jsonobject.has("status")) {
                                setTextToast("" + jsonobject.getString("status"));
                                // Remove the matching booked event from the device calendar
                                Cursor cursor = getContentResolver().query(CONTENT_URI, null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    do {
                                        java.lang.String eventIdTimestamp = cursor.getString(cursor.getColumnIndex("dtstart"));
                                        // appDate must use the same "dd-MMM-yyyy" form, e.g.
                                        // "05-Mar-2000", with month names in the device locale.
                                        // dtstart is in milliseconds and is converted in the
                                        // device's zone.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(Long.parseLong(eventIdTimestamp));
                                        java.lang.String eventDate = dateFormat.format(cal.getTime());
                                        if (appDate.contentEquals(eventDate)) {
                                            java.lang.String description = cursor.getString(cursor.getColumnIndex("description"));
                                            java.lang.String title = cursor.getString(cursor.getColumnIndex("title"));
                                            // An event matches only with a non-null description
                                            // and either a booked phrase in the description or one
                                            // of the listed titles.
                                            if (description != null && (description.contains("Your appointment has been booked") || title.contentEquals("Dr. Appointment") || description.contains("Your Voice_call appointment has been booked") || title.contentEquals("Dr. Vaccination") || description.contains("Your Vaccination appointment has been booked") || title.contentEquals("Dr. Video_call") || description.contains("Your Video_call appointment has been booked") || title.contentEquals("Dr. Voice_call") || description.contains("Your Voice_call appointment has been booked"))) {
                                                try {
                                                    java.lang.String eventId = cursor.getString(cursor.getColumnIndex("_id"));
                                                    // A non-numeric id is logged and the loop still
                                                    // ends, so no later event is tried.
                                                    Uri eventUri = ContentUris.withAppendedId(CONTENT_URI, Integer.parseInt(eventId));
                                                    getContentResolver().delete(eventUri, null, null);
                                                } catch (NumberFormatException e) {
                                                    Log.e(TAG, "" + e.getMessage());
                                                }
                                                // Only the first matching event on that date is
                                                // deleted.
                                                break;
                                            }
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }

                            // After a cancel, today's schedule is reloaded with the cancel flag
                            // and the cancelled type. This starts the same today-then-nextDate
                            // chain.
                            new getDateSchedule(currentDate, true, typist, true, type, true, booAdd, transaction_id, apt_id, false, "online").execute();
                        } else if (jsonobject.has("error")) {

                            setTextToast("" + jsonobject.getString("error"));
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    } catch (SecurityException e) {
                        Log.e(TAG, "" + e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }

        }
}

    /*
    --------------------------------------------------------------------------------------------
                To Check the Parent wallet account amount
    --------------------------------------------------------------------------------------------
     */
    public class BabyAccount extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        /**
         * Stays 0 when the request fails before any response arrives, so onPostExecute then skips
         * all parsing.
         */
        int statusCode = 0;

        @Override
        protected java.lang.String doInBackground(java.lang.String... strings) {

            java.lang.String result = null;

            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

                java.lang.String url = Constant.paymentAddress + "account.php";

                HttpPost httpPost = new HttpPost(url);

                Log.d(TAG, "BabyAccount API = " + url);

                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httpPost.addHeader("Content-type", "multipart/form-data");

                JSONObject jsonObject = new JSONObject();

                // Both null and the literal text "null" become an empty string. These are instance
                // fields, so the cleaned values also persist for later use.
                if (username == null) {
                    username = "";
                }
                if (username.contentEquals("null")) {
                    username = "";
                }

                if (dname == null) {
                    dname = "";
                }
                if (dname.contentEquals("null")) {
                    dname = "";
                }

                if (tel_number == null) {
                    tel_number = "";
                }
                if (tel_number.contentEquals("null")) {
                    tel_number = "";
                }

                if (doctorEmail == null) {
                    doctorEmail = "";
                }
                if (doctorEmail.contentEquals("null")) {
                    doctorEmail = "";
                }

                jsonObject.put("uname", username);
                jsonObject.put("umobile", tel_number);
                jsonObject.put("dname", dname);
                jsonObject.put("demail", doctorEmail);
                jsonObject.put("reftype", 0);

                // mrId is put unchecked; org.json drops the key when the value is null, so "mrid"
                // is then absent from the body.
                jsonObject.put("mrid", mrId);

                StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
                Log.d(TAG, "BabyAccount Input = " + jsonObject.toString());
                stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

                httpPost.setEntity(stringEntity);

                // Signing must come after the URL, headers and entity are set, so the signature is
                // computed over the request as sent.
                consumer.sign(httpPost);

                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

                HttpResponse httpResponse = defaultHttpClient.execute(httpPost);

                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "BabyAccount StatusCode = " + statusCode);

                // The body is read whatever the status; onPostExecute only trusts it when the
                // status is 200.
                result = EntityUtils.toString(httpResponse.getEntity());
                Log.d(TAG, "BabyAccount Output = " + result);

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                // On any failure the result stays null, so onPostExecute does nothing and the
                // dialog is closed here instead.
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }

            return result;
        }

        @Override
        protected void onPostExecute(java.lang.String s) {
            super.onPostExecute(s);

            // Only a 200 with a body is parsed; otherwise showAppointment is never reached.
            if (s != null && statusCode == 200) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray walletArray = jsonObject.getJSONArray("wallet");

                    for (int i = 0; i < walletArray.length(); i++) {

                        JSONObject walletObject = walletArray.getJSONObject(i);

                        java.lang.String success = walletObject.getString("success");

                        if (success.contentEquals("1")) {

                            JSONArray responseArray = walletObject.getJSONArray("response");

                            // Each entry overwrites tAmount and the saved "amount", so the last
                            // one wins. For totals "50" then "75", "75" is kept.
                            for (int l = 0; l < responseArray.length(); l++) {

                                JSONObject responseObject = responseArray.getJSONObject(l);

                                tAmount = responseObject.getString("total");

                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("amount", tAmount).commit();
                            }
                            // Runs once per wallet entry whose success is "1", using that entry's
                            // last total.
                            Constant.amountUpdate(activity.getApplicationContext(), null, tAmount, account_id);
                        }
                    }
                    // Reached even when no wallet entry succeeded, but skipped if the JSON fails
                    // to parse.
                    showAppointment();
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
}
}
