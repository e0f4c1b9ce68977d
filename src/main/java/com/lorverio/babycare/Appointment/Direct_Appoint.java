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

public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
    Bitmap bitmapBaby, bitmapDoctor;
    public static Activity activity = null;
    public static Context context = null;
    public static String actTitle = "";
    public static String typist = "";
    TextView tv_apttype, tv_today,tv_tomorrow;
    ImageView iv_apttype, iv_help;
    SwippeableRelativeLayout rl_layout;
    ViewFlipper vf;
    RecyclerView recyclerView;
    List<AptLogger> aptList;
    ProgressDialog progressDialog;
    AptAdapter adapter;
    Spinner spinnerToday,spinnerTomorrow;
    ArrayAdapter<String> spinnerArrayAdapterToday, spinnerArrayAdapterTomorrow;
    TextView a_one, a_two, a_three, a_four, a_five, a_six, e_one,e_two,e_three,e_four,e_five,e_six,
        m_one, m_two,m_three,m_four,m_five,m_six;
    TextView tv_msg;
    LinearLayout ll_viewschedule,ll_today,ll_tomorrow;
    TextView tv_todaymonth, tv_tomorrowmonth,spinnerTextView;
    TextView em_one, em_two, em_three, em_four, em_five, em_six;
    String devId;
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
    SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.US);
    String currentDate = null;
    String nextDate= null;
    String currentHour = null;
    Date currentTime = null;
    //*****Calendar Integration********
    private int CALENDAR_ID = -1;
    String doctorEmail = null;
    String account_id = null;
    String username = null;
    String regId = null;

    /**
     * Events table of the Android calendar content provider.
     */
    static final Uri CONTENT_URI = Uri.parse("content://com.android.calendar/events");
    static String TAG = "Result";

    private static final int READ_CALENDAR_LOG = 109;

    private static String showcomplaint = "", showcomplaintId = "", complaintpresent = "";

    GestureDetector mGestureDetector;
    ArrayList<HashMap<String, String>> arrayMain = new ArrayList<>();
    String startTime = null, endTime = null;
    /**
     * The day selector starts on today.
     */
    String selectDay = "Today";
    /**
     * The quoted 'Z' is written as a plain letter and does no zone conversion. Times are formatted
     * in the default time zone unless one is set on this formatter.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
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
    ArrayList<HashMap<String,String>> currentArray = new ArrayList<>();
    boolean todaySlotAvailable = false, tomorrowSlotAvailable = false, available = false;
    String gettimeslot = null,days=null,months=null,years=null;
    boolean booAllowOne = false, booAllowTwo = false;
    private String slot_Id="",aptId="";
    private String reportTime="";
    NetworkChangeReceiver networkChangeReceiver;
    String videoRoomName = null,videoAccessToken = null,videoId = null;
    String conName = "",conEmail  ="",conPhone = "",conCountry = "";
    boolean booAllowType = false,booReturn = false;
    /**
     * Static, so the filtered slot lists are shared by every instance and survive this activity.
     * onDestroy() does not clear them.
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
    public static CallAvailablity.CallAptAvailablityListener<String> callAptAvailablity;
    VideoCallStatus.AppointmentEmergencyListener<String> onAppointmentEmergencyListener;
    private Dialog confirmDialog = null;
    private Dialog chooseDialog = null;
    private Dialog bookDialog = null;
    private Dialog popupDialog = null;
    private Dialog payDialog = null;
    private Dialog tokenDialog = null;
    private Dialog cancelDialog = null;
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


}
