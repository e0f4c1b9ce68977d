/*
 * Shows one banner card, choosing which of its prepared sections to reveal from the type string of
 * a BannerData and filling that section from the data's JSON text or its image file and URL. The
 * data travels through the argument bundle built by newInstance, is read back in onCreate, and is
 * used by onCreateView, which inflates the card once and keeps it in a field so later calls reuse
 * it. Taps on the card or its buttons start other screens, and the host activity captured in
 * onAttach is the context for them. The follow-up countdown, the other timer fields and the player
 * are stopped or released in onDestroy, and an OnFragmentInteractionListener, when set, hears
 * about creation and resume.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Chat.Chat_Activity;
import com.lorverio.babycare.Eshop.E_Activity;
import com.lorverio.babycare.FCM.Multimedia_Activity;
import com.lorverio.babycare.GrowthChart.GrowthChart_Activity;
import com.lorverio.babycare.Immunisation.Immunisation_Activity;
import com.lorverio.babycare.LabReports.ViewLabReports;
import com.lorverio.babycare.LifeLogComplaint.LifeLogActivity;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.MakeRefer.RefercodeGenerator;
import com.lorverio.babycare.MasterProfile.Master_ProfileActivity;
import com.lorverio.babycare.Media.ImageView_Activity;
import com.lorverio.babycare.Media.VideoPlayer_Activity;
import com.lorverio.babycare.Media.Web_Activity;
import com.lorverio.babycare.Milestone.MilestoneActivity;
import com.lorverio.babycare.Payment.Wallet;
import com.lorverio.babycare.Prescription.Pdf_Activity;
import com.lorverio.babycare.Prescription.Prescription_Activity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework calls onAttach, then onCreate, then onCreateView, so listener and mData are both
 * set before the card is built.
 */
public class BannerFragment extends Fragment {

    /**
     * Log tag shared by every Log call in this class.
     */
    private String TAG = "Result";
    /**
     * iv holds the static image or video thumbnail that Picasso loads. iv_play is the overlay that
     * is shown only for type "1" cards.
     */
    private ImageView iv,iv_play;//image URL
    /**
     * Display width in pixels, read in onCreateView. Picasso resizes to half of it, so a 1080
     * pixel wide screen gives a 540 pixel wide image.
     */
    private int width = 0;
    /**
     * Cached root of the card. Once it is non-null, onCreateView skips inflation and returns this
     * same view, so the lookups and click listeners set on the first build stay in force.
     */
    private View view = null;
    /**
     * Bundle key under which newInstance stores the BannerData and onCreate reads it back.
     */
    private final static String ARG_DATA = "data";
    /**
     * Card content read from the arguments in onCreate. When it is null, no type branch runs and
     * the inflated layout keeps its XML visibilities.
     */
    private BannerData mData;
    /**
     * Told about creation and resume only when non-null, and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Host activity stored in onAttach. It is the context for resources, intents, the player and
     * Picasso sizing, and onCreateView builds nothing while it is null.
     */
    private FragmentActivity listener;
    /**
     * Section containers. Each type branch makes one visible and sets the others to GONE.
     */
    private RelativeLayout rl_iv,rl_apt,rl_arrival,rl_thanks,rl_feedback,rl_followup;
    private ImageView iv_appointment,iv_arrival,iv_followup;
    private TextView tv_aptbefore,tv_apttimer,tv_arrivaltimer,tv_followuptimer,tv_aptreschedule,tv_arrivalappointement,tv_thanksappointment,tv_followupappointment;
    private TextView tv_aptcontent,tv_arrivalcontent,tv_followupcontent,tv_feedbackthanks,tv_aptconfirmed,tv_thanksinfo,tv_thankschat;
    private ProgressBar progressbar_appointment,progressBar_arrival,progressBar_followup;
    private SimpleExoPlayer player;
    private SimpleExoPlayerView simpleExoPlayerView;
    private RelativeLayout rl_dischargecard;//discharge card
    /**
     * Countdown spans in milliseconds, defaulting to one minute (60000 ms). The follow-up branch
     * replaces total with the span from the last appointment to the follow-up, and current with
     * the span from now to the follow-up.
     */
    private long totalCountInMilliSeconds = 1 * 60000,currentCountInMilliSeconds = 1 * 60000;
    /**
     * Used only to format dates in log messages, with a 12-hour clock and an AM/PM marker.
     */
    private SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yyyy hh-mm-ss a");
    /**
     * Only cancelled in onDestroy; nothing in this class schedules work on it.
     */
    private Timer timer = null;
    private TextView tv_aptappointment;
    /**
     * Only the follow-up timer is created in this class. All three are cancelled in onDestroy, so
     * that ticks stop writing to views that are going away.
     */
    private CountDownTimer countDownTimer_arrival,countDownTimer_appointment,countDownTimer_followup;
    private ImageView rb_feedback;
    private LinearLayout ll_cardvaccine,ll_cardmilestone,ll_cardexpiry,ll_cardcorona;
    private TextView tv_followup,tv_vaccine,tv_growth,tv_milestone,tv_subscription,tv_wallet,tv_today,tv_tmr;
    /**
     * Day-month-year with a numeric month. Used to parse the last appointment date, Next_Vaccine
     * and Subscription_Expiry.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Display format with an abbreviated month name in the default locale, used for every date
     * shown on the cards.
     */
    SimpleDateFormat sdf_month = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Year-month-day, used for follow-up dates, both when parsing them and when building today's
     * date string for comparison.
     */
    SimpleDateFormat sdf_reverse = new SimpleDateFormat("yyyy-MM-dd");//Server date format

    /**
     * The framework recreates fragments through this no-argument constructor, so all card content
     * must travel in the arguments bundle instead.
     */
    public BannerFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the data as a Parcelable under ARG_DATA before returning the fragment, so it survives
     * recreation and is available by the time onCreate runs.
     */
    public static Fragment newInstance(BannerData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_DATA, data);
        Fragment fragment = new BannerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Builds the card on the first call after attach, then on every call detaches the cached view
     * and returns it. Any exception thrown while building is logged, and whatever view was
     * inflated by that point is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, and the fragment manager would throw when adding a view
        // that still sits in an old container. Detaching it first lets the cached card be reused.
        if(view != null){
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }

        // Inflation happens once, and only when the host activity is known, because every lookup
        // below needs it. A call made before attach returns null.
        if(view == null && listener !=null) {
            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                // Screen width is read from the host's default display metrics, which gives the
                // full pixel width used for image sizing.
                listener.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                width = displaymetrics.widthPixels;

                // Falls back to the activity's inflater if the framework passed none.
                inflater = inflater != null ? inflater : getActivity().getLayoutInflater();
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                view = inflater.inflate(R.layout.card_banner, container, false);
                // Root of the card. Its click listener below routes image and video cards.
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.card_rlbanner);
                iv = (ImageView) view.findViewById(R.id.card_ivbanner);//image
                rl_iv = (RelativeLayout)view.findViewById(R.id.card_rliv);
                iv_play = (ImageView)view.findViewById(R.id.card_ivplay);
                rl_apt = (RelativeLayout) view.findViewById(R.id.adcard_appointment_rlapt);
                tv_aptconfirmed = (TextView) view.findViewById(R.id.adcard_appointment_tvconfirmed);
                tv_aptbefore = (TextView) view.findViewById(R.id.adcard_appointment_tvbefore);
                tv_aptcontent = (TextView) view.findViewById(R.id.adcard_appointment_tvcontent);
                tv_aptappointment = (TextView) view.findViewById(R.id.adcard_appointment_tvappointment);
                tv_aptreschedule = (TextView) view.findViewById(R.id.adcard_appointment_tvreschedule);
                tv_apttimer = (TextView) view.findViewById(R.id.adcard_appointment_tvtimer);
                iv_appointment = (ImageView) view.findViewById(R.id.adcard_appointment_ivtype);
                progressbar_appointment = (ProgressBar) view.findViewById(R.id.adcard_appointment_progressbar);
                rl_arrival = (RelativeLayout) view.findViewById(R.id.adcard_arrival_rl);
                tv_arrivaltimer = (TextView) view.findViewById(R.id.adcard_arrival_tvtimer);
                tv_arrivalcontent = (TextView) view.findViewById(R.id.adcard_arrival_tvcontent);
                tv_arrivalappointement = (TextView) view.findViewById(R.id.adcard_arrival_tvappointment);
                iv_arrival = (ImageView) view.findViewById(R.id.adcard_arrival_ivtype);
                progressBar_arrival = (ProgressBar) view.findViewById(R.id.adcard_arrival_progressbar);
                rl_feedback = (RelativeLayout) view.findViewById(R.id.adcard_feedback_rl);
                rb_feedback = (ImageView) view.findViewById(R.id.adcard_feedback_rating);
                tv_feedbackthanks = (TextView) view.findViewById(R.id.adcard_feedback_tv);
                rl_thanks = (RelativeLayout) view.findViewById(R.id.adcard_thanks_rl);
                tv_thanksappointment = (TextView) view.findViewById(R.id.adcard_thanks_tvapt);
                tv_thankschat = (TextView) view.findViewById(R.id.adcard_thanks_tvchat);
                tv_thanksinfo = (TextView) view.findViewById(R.id.adcard_thanks_tv);
                rl_followup = (RelativeLayout) view.findViewById(R.id.adcard_followup_rl);
                tv_followuptimer = (TextView) view.findViewById(R.id.adcard_followup_tvtimer);
                tv_followupcontent = (TextView) view.findViewById(R.id.adcard_followup_tvcontent);
                tv_followupappointment = (TextView) view.findViewById(R.id.adcard_followup_tvappointment);
                iv_followup = (ImageView) view.findViewById(R.id.adcard_followup_ivtype);
                progressBar_followup = (ProgressBar) view.findViewById(R.id.adcard_followup_progressbar);
                ll_cardvaccine = (LinearLayout)view.findViewById(R.id.adcard_llvaccine);//layout vaccine
                tv_followup = (TextView)view.findViewById(R.id.adcard_followup_tvdate);
                tv_vaccine = (TextView)view.findViewById(R.id.adcard_vaccine_tvdate);
                ll_cardcorona = (LinearLayout)view.findViewById(R.id.adcard_llcorona);//corona layout
                tv_today = (TextView)view.findViewById(R.id.adcard_corona_tvtoday);
                tv_tmr = (TextView)view.findViewById(R.id.adcard_corona_tvtmr);
                ll_cardmilestone = (LinearLayout)view.findViewById(R.id.adcard_llmilestone);//growth and milestone layout
                tv_growth = (TextView)view.findViewById(R.id.adcard_growth_tvdate);
                tv_milestone = (TextView)view.findViewById(R.id.adcard_milestone_tvdate);
                ll_cardexpiry = (LinearLayout)view.findViewById(R.id.adcard_llexpiry);//expiry layout
                tv_subscription = (TextView)view.findViewById(R.id.adcard_expiry_tvdate);
                tv_wallet = (TextView)view.findViewById(R.id.adcard_mh_tvwallet);
                rl_dischargecard = (RelativeLayout)view.findViewById(R.id.adcard_discharge);

                // The bandwidth meter feeds adaptive track selection, and the resulting selector
                // configures the player, which is then bound to the exo view from the layout. Both
                // are hidden in every type branch, and the player is released in onDetach and
                // onDestroy.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);
                new DefaultLoadControl();
                player = ExoPlayerFactory.newSimpleInstance(listener, trackSelector);
                simpleExoPlayerView = new SimpleExoPlayerView(listener);
                // The view from the inflated layout replaces the one constructed on the line
                // above, so the player is bound to the on-screen view.
                simpleExoPlayerView = (SimpleExoPlayerView) view.findViewById(R.id.card_exobanner);
                simpleExoPlayerView.requestFocus();
                simpleExoPlayerView.setRepeatToggleModes(2);
                simpleExoPlayerView.setPlayer(player);
                simpleExoPlayerView.setKeepScreenOn(true);

                DefaultBandwidthMeter bandwidthMeter_ = new DefaultBandwidthMeter();
                new DefaultDataSourceFactory(listener, Util.getUserAgent(listener, "exoplayer2example"), bandwidthMeter_);
                new DefaultExtractorsFactory();

                // One try covers every branch, so a JSON, date or number error is logged below
                // while the visibilities already set stay in place.
                try {
                    // Types are matched with exact, case-sensitive contentEquals. A type not
                    // listed here leaves every section at its layout default.
                    if(mData != null){
                        // Follow-up card. It shows the follow-up section only, with a day
                        // countdown to the follow-up date and an icon for the appointment type.
                        if(mData.type.contentEquals("followup")){
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.VISIBLE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);
                            tv_followupcontent.setText(getResources().getString(R.string.followupdate));
                            tv_followupappointment.setText(getResources().getString(R.string.appointmentvisit));
                            //Using data
                            JSONObject jsonObject = new JSONObject(mData.data);
                            // Both dates default to the empty string when their key is missing or
                            // holds no value.
                            String followupdate = "",commondate = "";
                            //followupdate
                            if(jsonObject.has("followup_date")){
                                // A JSON null read with getString comes back as the text null, so
                                // that text and an empty string are both treated as absent.
                                if(!jsonObject.getString("followup_date").contentEquals("null") && jsonObject.getString("followup_date").length() > 0){
                                    followupdate = jsonObject.getString("followup_date");
                                }
                            }
                            //last appointmentdate
                            if(jsonObject.has("last_appointment_date")){
                                if(!jsonObject.getString("last_appointment_date").contentEquals("null") && jsonObject.getString("last_appointment_date").length() > 0){
                                    commondate = jsonObject.getString("last_appointment_date");
                                }
                            }

                            //Using Followup date - calculation
                            if(followupdate != null){
                                try{
                                    // Today's date in year-month-day form is compared as text, so
                                    // a follow-up due today shows the today label and starts no
                                    // countdown.
                                    if(followupdate.contentEquals(sdf_reverse.format(new Date()).toString())){
                                        tv_followuptimer.setText(listener.getString(R.string.today));
                                    }else{
                                        // The follow-up date is parsed as year-month-day and the
                                        // last appointment date as day-month-year, so the server
                                        // is expected to send them in those two forms. An empty
                                        // commondate makes sdf.parse throw ParseException, which
                                        // skips the countdown.
                                        Date d_followup = sdf_reverse.parse(followupdate);//followup date
                                        Date c_date_followup = new Date(System.currentTimeMillis());
                                        Date s_followup = sdf.parse(commondate);

                                        Log.d(TAG,"start date followup = "+sdfs.format(s_followup));
                                        Log.d(TAG,"end date followup = "+sdfs.format(d_followup));

                                        // Both results are treated as minute counts: they are
                                        // multiplied by 60000 below to get milliseconds.
                                        long current_minute = Constant.getTime(c_date_followup,d_followup,"minute");
                                        long start_minute = Constant.getTime(s_followup,d_followup,"minute");

                                        Log.d(TAG,"start hour count down timer - "+start_minute);
                                        Log.d(TAG,"current hour count down timer - "+current_minute);
                                        // The sign is checked through the decimal text, so the
                                        // countdown starts only when both counts are zero or
                                        // positive. If the follow-up has already passed, or the
                                        // last appointment falls after it, the timer text keeps
                                        // its layout default.
                                        if(!String.valueOf(current_minute).contains("-") && !String.valueOf(start_minute).contains("-")){
                                            // Example: 2880 minutes left is 2880 × 60 × 1000 =
                                            // 172,800,000 ms.
                                            currentCountInMilliSeconds = current_minute * 60L * 1000L;
                                            totalCountInMilliSeconds = start_minute * 60L * 1000L;

                                            // The bar is measured in seconds and starts full. A
                                            // total of 10080 minutes (seven days) gives a max and
                                            // a progress of 604,800.
                                            progressBar_followup.setMax((int) (totalCountInMilliSeconds / 1000));
                                            progressBar_followup.setProgress((int) (totalCountInMilliSeconds / 1000));

                                            // Counts down from the remaining time, with onTick
                                            // called about once a second on the main thread. The
                                            // countdown lasts only while the fragment lives,
                                            // because onDestroy cancels it.
                                            countDownTimer_followup =  new CountDownTimer(currentCountInMilliSeconds,1000){
                                                @Override
                                                public void onTick(long milliSecUntilDone) {
                                                    // Whole days remaining plus one. With 172,800,000 ms
                                                    // left, the division gives 2 and the text is "3".
                                                    String s = dayTimeFormatter(milliSecUntilDone);
                                                    Log.d(TAG,s+"- Days");
                                                    tv_followuptimer.setText(s+"day");

                                                    if(s.contentEquals("0")){
                                                        tv_followuptimer.setText(listener.getString(R.string.today));
                                                    }else {
                                                        // The singular suffix is chosen from the starting
                                                        // minute count captured when the timer was built,
                                                        // not from the days value s.
                                                        if(current_minute == 1){
                                                            tv_followuptimer.setText(s+"day");
                                                        }else {
                                                            tv_followuptimer.setText(s+"days");
                                                        }
                                                    }
                                                    // The bar falls as the countdown runs. With 3600
                                                    // seconds left, the progress is 3600 against the max
                                                    // set above.
                                                    progressBar_followup.setProgress((int) (milliSecUntilDone/1000));
                                                }

                                                @Override
                                                public void onFinish() {
                                                    // When the countdown ends, the bar is reset to full.
                                                    progressBar_followup.setMax((int) (totalCountInMilliSeconds /1000));
                                                    progressBar_followup.setProgress((int) (totalCountInMilliSeconds/1000));
                                                }
                                            }.start();
                                            countDownTimer_followup.start();
                                        }
                                    }
                                }catch (ParseException ex){
                                    // Only ParseException is caught here. A JSON error from the
                                    // lookups that follow still reaches the outer catch.
                                    Log.e(TAG,""+ex.getMessage());
                                }
                            }
                            //image
                            if(jsonObject.has("appointment_type")){
                                if(!jsonObject.getString("appointment_type").contentEquals("null") && jsonObject.getString("appointment_type").length() > 0){
                                    String appointment_type = jsonObject.getString("appointment_type");
                                    if(appointment_type.equalsIgnoreCase("appointment")){
                                        iv_followup.setBackgroundResource(R.drawable.apt_inperson_ad);
                                    }else if(appointment_type.equalsIgnoreCase("vaccination")){
                                        iv_followup.setBackgroundResource(R.drawable.apt_vacy);
                                    }else if(appointment_type.equalsIgnoreCase("video_call")){
                                        iv_followup.setBackgroundResource(R.drawable.apt_vid);
                                    }else if(appointment_type.equalsIgnoreCase("voice_call")){
                                        iv_followup.setBackgroundResource(R.drawable.apt_voice);
                                    }else if(appointment_type.equalsIgnoreCase("emergency_voice_call")){
                                        iv_followup.setBackgroundResource(R.drawable.apt_voice_emer);
                                    }else if(appointment_type.equalsIgnoreCase("emergency_video_call")){
                                        iv_followup.setBackgroundResource(R.drawable.apt_vid_emer);
                                    }else {
                                        iv_followup.setBackgroundResource(R.drawable.apt_inperson_ad);
                                    }
                                }else {
                                    iv_followup.setBackgroundResource(R.drawable.apt_inperson_ad);
                                }
                            }else {
                                iv_followup.setBackgroundResource(R.drawable.apt_inperson_ad);
                            }
                        }else if(mData.type.contentEquals("corona")){
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.VISIBLE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(mData.data);
                            if(jsonObject.has("today")){
                                if(!jsonObject.getString("today").contentEquals("null") && jsonObject.getString("today").length() > 0){
                                    // The text is set before parsing, so a non-numeric value still
                                    // shows with a % suffix while Float.parseFloat throws
                                    // NumberFormatException into the catch below, and the
                                    // yesterday value is then never filled.
                                    tv_today.setText(jsonObject.getString("today")+"%");
                                    Float number_one = Float.parseFloat(jsonObject.getString("today"));
                                    // Bands: 0 to 23.8 is green, above that up to 72 is dark
                                    // yellow, and above that up to 100 is red. The shared edges
                                    // 23.8 and 72 land in the lower band because those checks come
                                    // first, so 50 is dark yellow and 72 is dark yellow. A value
                                    // below 0 or above 100 keeps the layout colour.
                                    if((0.0f <= number_one) && number_one <= 23.8f){//green
                                        tv_today.setTextColor(listener.getResources().getColor(R.color.green));
                                    }else if((23.8f <= number_one) && number_one <= 72){
                                        tv_today.setTextColor(listener.getResources().getColor(R.color.yellowdark));
                                    }else if((72f <= number_one) && number_one <= 100.0f){//red
                                        tv_today.setTextColor(listener.getResources().getColor(R.color.red));
                                    }
                                }
                            }
                            // The yesterday key fills tv_tmr, using the same three colour bands as
                            // today.
                            if(jsonObject.has("yesterday")){
                                if(!jsonObject.getString("yesterday").contentEquals("null") && jsonObject.getString("yesterday").length() > 0){
                                    tv_tmr.setText(jsonObject.getString("yesterday")+"%");
                                    Float number_one = Float.parseFloat(jsonObject.getString("yesterday"));
                                    if((0.0f <= number_one) && number_one <= 23.8f){//green
                                        tv_tmr.setTextColor(listener.getResources().getColor(R.color.green));
                                    }else if((23.8f <= number_one) && number_one <= 72){
                                        tv_tmr.setTextColor(listener.getResources().getColor(R.color.yellowdark));
                                    }else if((72.0f <= number_one) && number_one <= 100.0f){//red
                                        tv_tmr.setTextColor(listener.getResources().getColor(R.color.red));
                                    }
                                }
                            }

                        }else if(mData.type.contentEquals("vaccine")){
                            ll_cardvaccine.setVisibility(View.VISIBLE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);

                            JSONObject j_nextvisitdata = new JSONObject(mData.data);
                            if(j_nextvisitdata.has("Next_Followup")){
                                if(!j_nextvisitdata.getString("Next_Followup").contentEquals("null") && j_nextvisitdata.getString("Next_Followup").length() > 0){
                                    // The check ignores case, so any follow-up value containing
                                    // sos shows the SOS label in place of a date.
                                    if(j_nextvisitdata.getString("Next_Followup").toLowerCase().contains("sos")){
                                        tv_followup.setText("SOS");
                                    }else {
                                        // show the follow-up date until two days after it has passed
                                        Date d_nextfollowup = sdf_reverse.parse(j_nextvisitdata.getString("Next_Followup"));
                                        // The cutoff is midnight two days after the follow-up day
                                        // D, so the date shows on days D and D+1 and becomes a
                                        // dash from D+2 on. A value that does not parse as
                                        // year-month-day throws into the outer catch.
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(d_nextfollowup);
                                        c.add(Calendar.DATE, 2);
                                        Date d_e = new Date(c.getTimeInMillis());
                                        if(new Date().before(d_e)){
                                            tv_followup.setText(sdf_month.format(d_nextfollowup));
                                        }else {
                                            tv_followup.setText("-");
                                        }
                                    }
                                }else {
                                    tv_followup.setText("-");
                                }
                            }else {
                                tv_followup.setText("-");
                            }
                            if(j_nextvisitdata.has("Next_Vaccine")){
                                if(!j_nextvisitdata.getString("Next_Vaccine").contentEquals("null") && j_nextvisitdata.getString("Next_Vaccine").length() > 0){
                                    // Next_Vaccine is parsed as day-month-year, unlike
                                    // Next_Followup, and is shown with its month name and no
                                    // expiry window.
                                    Date d_nextvaccine = sdf.parse(j_nextvisitdata.getString("Next_Vaccine"));
                                    tv_vaccine.setText(sdf_month.format(d_nextvaccine));
                                }else {
                                    tv_vaccine.setText("-");
                                }
                            }else {
                                tv_vaccine.setText("-");
                            }
                        }else if(mData.type.contentEquals("dischargecard")) {
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.VISIBLE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);

                        } else if(mData.type.contentEquals("milestone")){
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.VISIBLE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);

                            JSONObject j_data = new JSONObject(mData.data);
                            if(j_data.has("Next_Growth")){
                                if(!j_data.getString("Next_Growth").contentEquals("null") && j_data.getString("Next_Growth").length() > 0){
                                    tv_growth.setText(j_data.getString("Next_Growth"));
                                }else {
                                    tv_growth.setText("-");
                                }
                            }else {
                                tv_growth.setText("-");
                            }

                            if(j_data.has("Next_Milestone")){
                                if(!j_data.getString("Next_Milestone").contentEquals("null") && j_data.getString("Next_Milestone").length() > 0){
                                    tv_milestone.setText(j_data.getString("Next_Milestone"));
                                }else {
                                    tv_milestone.setText("-");
                                }
                            }else {
                                tv_milestone.setText("-");
                            }
                        }else if(mData.type.contentEquals("expiry")){
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.VISIBLE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);

                            JSONObject j_data = new JSONObject(mData.data);
                            if(j_data.has("Subscription_Expiry")){//subscription expiry
                                if(!j_data.getString("Subscription_Expiry").contentEquals("null") && j_data.getString("Subscription_Expiry").length() > 0){
                                    // The expiry date is parsed as day-month-year and shown with
                                    // its month name, and an unparsable value throws into the
                                    // outer catch.
                                    Date d_nextvaccine = sdf.parse(j_data.getString("Subscription_Expiry"));
                                    tv_subscription.setText(sdf_month.format(d_nextvaccine));
                                }else {
                                    tv_subscription.setText("-");
                                }
                            }else {
                                tv_subscription.setText("-");
                            }
                            if(j_data.has("Wallet_Balance")){//wallet balance
                                if(!j_data.getString("Wallet_Balance").contentEquals("null") && j_data.getString("Wallet_Balance").length() > 0){
                                    // The balance text is placed after the currency string
                                    // resource with no formatting. A missing or empty balance
                                    // shows that prefix followed by 0.
                                    tv_wallet.setText(listener.getResources().getString(R.string.rs)+j_data.getString("Wallet_Balance"));
                                }else {
                                    tv_wallet.setText(listener.getResources().getString(R.string.rs)+"0");
                                }
                            }else {
                                tv_wallet.setText(listener.getResources().getString(R.string.rs)+"0");
                            }
                        }else if(mData.type.contentEquals("thanks")){
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.VISIBLE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);
                            JSONObject d1 = new JSONObject(mData.data);

                            //chat_available(yes / no) , video_available(yes / no), voice_available(yes / no)
                            String chat_available = "",vdo_available = "",voice_available = "";
                            if(d1.has("chat_available")){
                                if(!d1.getString("chat_available").contentEquals("null") && d1.getString("chat_available").length() > 0){
                                    chat_available = d1.getString("chat_available");
                                }
                            }
                            if(d1.has("video_available")){
                                if(!d1.getString("video_available").contentEquals("null") && d1.getString("video_available").length() > 0){
                                    vdo_available = d1.getString("video_available");
                                }
                            }
                            if(d1.has("voice_available")){
                                if(!d1.getString("voice_available").contentEquals("null") && d1.getString("voice_available").length() > 0){
                                    voice_available = d1.getString("voice_available");
                                }
                            }

                            // The chat button is visible only when chat_available is yes. Any
                            // other value, including an empty one, hides it.
                            if(chat_available.length() > 0 && !chat_available.toLowerCase().contentEquals("null")){
                                if(chat_available.toLowerCase().contentEquals("yes")){
                                    tv_thankschat.setVisibility(View.VISIBLE);
                                }else{
                                    tv_thankschat.setVisibility(View.GONE);
                                }
                            }else{
                                tv_thankschat.setVisibility(View.GONE);
                            }

                            // The label is built from the appointment text, plus the call text and
                            // the video and/or voice words when available. With video yes and
                            // voice no it reads appointment, call, video. With both yes the two
                            // words are joined by a slash.
                            if(vdo_available.length() > 0 && !vdo_available.toLowerCase().contentEquals("null")){
                                if(voice_available.length() > 0 && !voice_available.toLowerCase().contentEquals("null")) {
                                    if(vdo_available.toLowerCase().contentEquals("yes") && voice_available.toLowerCase().contentEquals("yes")){
                                        tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt)+" "+
                                                getResources().getString(R.string.feedback_call)+" "+
                                                getResources().getString(R.string.feedback_video)+"/"+
                                                getResources().getString(R.string.feedback_voice));
                                    }else if(vdo_available.toLowerCase().contentEquals("yes")){
                                        tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt)+" "+
                                                getResources().getString(R.string.feedback_call)+" "+
                                                getResources().getString(R.string.feedback_video));
                                    }else if(voice_available.toLowerCase().contentEquals("yes")){
                                        tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt)+" "+
                                                getResources().getString(R.string.feedback_call)+" "+
                                                getResources().getString(R.string.feedback_voice));
                                    }else{
                                        tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt));
                                    }
                                }else {//vdo only available
                                    if(vdo_available.toLowerCase().contentEquals("yes")){
                                        tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt)+" "+
                                                getResources().getString(R.string.feedback_call)+" "+
                                                getResources().getString(R.string.feedback_video));
                                    }else{
                                        tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt));
                                    }
                                }
                            }else{//if video not available
                                // Without a video flag only the voice flag matters. With no flags
                                // at all, only the appointment text is shown.
                                if(voice_available.length() > 0 && !voice_available.toLowerCase().contentEquals("null")) {
                                    if(voice_available.toLowerCase().contentEquals("yes")){
                                        tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt)+" "+
                                                getResources().getString(R.string.feedback_call)+" "+
                                                getResources().getString(R.string.feedback_voice));
                                    }else{
                                        tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt));
                                    }
                                }else {//Only appointment
                                    tv_thanksappointment.setText(getResources().getString(R.string.feedback_apt));
                                }
                            }

                        }else if(mData.type.contentEquals("dischargecard")){
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.VISIBLE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);
                            JSONObject d1 = new JSONObject(mData.data);
                            String appointment_id = null;
                            String appointment_type = null;
                            if(d1.has("last_appointment_id")){
                                if(!d1.getString("last_appointment_id").contentEquals("null") && d1.getString("last_appointment_id").length() > 0){
                                    appointment_id = d1.getString("last_appointment_id");
                                }
                            }
                            if(d1.has("last_appointment_type")){
                                if(!d1.getString("last_appointment_type").contentEquals("null") && d1.getString("last_appointment_type").length() > 0){
                                    appointment_type = d1.getString("last_appointment_type");
                                }
                            }
                        }else if(mData.type.contentEquals("feedback")){
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.VISIBLE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.GONE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);
                            JSONObject d1 = new JSONObject(mData.data);
                            String appointment_id = null;
                            String appointment_type = null;
                            if(d1.has("last_appointment_id")){
                                if(!d1.getString("last_appointment_id").contentEquals("null") && d1.getString("last_appointment_id").length() > 0){
                                    appointment_id = d1.getString("last_appointment_id");
                                }
                            }
                            if(d1.has("last_appointment_type")){
                                if(!d1.getString("last_appointment_type").contentEquals("null") && d1.getString("last_appointment_type").length() > 0){
                                    appointment_type = d1.getString("last_appointment_type");
                                }
                            }
                        }else if(mData.type.contentEquals("0")){//Image
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            rl_iv.setVisibility(View.VISIBLE);
                            iv_play.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.GONE);
                            File file = new File(mData.file);
                            Log.d(TAG,  mData.file + " Image Name file");
                            if(file.exists()){
                                Log.d(TAG,  mData.file + " = Image existx");
                                Picasso.get()
                                        .load(file)
                                        .resize(width/2, listener.getResources().getDimensionPixelSize(R.dimen.image_cover))
                                        .into(iv);
                            }else{
                                Log.d(TAG,  mData.file + " = Not Image existx");
                                Log.d(TAG, mData.url + " Image Name url");
                                String iv_url = mData.url;
                                Log.d(TAG,"IMAGE URL PROFILE "+iv_url);
                                Picasso.get()
                                        .load(iv_url)
                                        .resize(width/2, listener.getResources().getDimensionPixelSize(R.dimen.image_cover))
                                        .into(iv);
                            }

                        }else if(mData.type.contentEquals("1")){//Video
                            ll_cardvaccine.setVisibility(View.GONE);
                            ll_cardmilestone.setVisibility(View.GONE);
                            ll_cardexpiry.setVisibility(View.GONE);
                            ll_cardcorona.setVisibility(View.GONE);
                            rl_dischargecard.setVisibility(View.GONE);
                            rl_apt.setVisibility(View.GONE);
                            rl_arrival.setVisibility(View.GONE);
                            rl_thanks.setVisibility(View.GONE);
                            rl_feedback.setVisibility(View.GONE);
                            rl_followup.setVisibility(View.GONE);
                            rl_iv.setVisibility(View.VISIBLE);
                            iv.setVisibility(View.VISIBLE);
                            iv_play.setVisibility(View.VISIBLE);
                            simpleExoPlayerView.setVisibility(View.GONE);
                            File file = new File(mData.file);
                            Log.d(TAG,  mData.file + " Image Name file");
                            if(file.exists()){
                                Log.d(TAG,  mData.file + " = Image existx");
                                Picasso.get()
                                        .load(file)
                                        .resize(width/2, listener.getResources().getDimensionPixelSize(R.dimen.image_cover))
                                        .into(iv);

                            }else{

                                Log.d(TAG,  mData.file + " = Not Image existx");
                                Log.d(TAG, mData.url + " Image Name url");
                                String iv_url = mData.url;
                                Log.d(TAG,"IMAGE URL PROFILE "+iv_url);
                                Picasso.get()
                                        .load(iv_url)
                                        .resize(width/2, listener.getResources().getDimensionPixelSize(R.dimen.image_cover))
                                        .into(iv);
                            }
                        }
                    }
                }catch (NumberFormatException nfe){
                    Log.e(TAG,nfe.getMessage()+" ");
                }catch (Exception exception){
                    Log.e(TAG,exception.getMessage()+" ");
                }

                //Image Clicked
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(mData.type.contentEquals("0")){//image
                            // The elink checks run in order: app routing first, then web
                            // addresses, then package names, then the full-screen image. A link
                            // containing both http and com. therefore opens the web screen.
                            if(mData.elink.toLowerCase().contentEquals("app")){
                                //Controller(Route)
                                Intent intent = null;
                                // Internal screen codes. Both 0 and 23 open the main screen, 1 and
                                // 3 open the wallet, and 2 and 10 open chat. An unknown code
                                // leaves intent null, so nothing starts.
                                String o_type = mData.otype;
                                if(o_type.contentEquals("0")){
                                    intent = new Intent(listener, MainActivity.class);
                                }else if(o_type.contentEquals("1")){
                                    intent = new Intent(listener, Wallet.class);
                                    intent.putExtra("type", "home");//menu home
                                }else if(o_type.contentEquals("2")){
                                    intent = new Intent(listener, Chat_Activity.class);
                                    intent.putExtra("chat", "1");
                                }else if(o_type.contentEquals("3")){
                                    intent = new Intent(listener, Wallet.class);
                                    intent.putExtra("type", "home");//menu home page
                                }else if(o_type.contentEquals("10")){
                                    intent = new Intent(listener, Chat_Activity.class);
                                    intent.putExtra("chat", "1");
                                }else if(o_type.contentEquals("11")){
                                    intent = new Intent(listener, Direct_Appoint.class);
                                    // The empty type and act extras are the same ones the
                                    // reschedule, follow-up and thanks buttons send to this
                                    // screen.
                                    intent.putExtra("type", "");
                                    intent.putExtra("act", "");
                                }else if(o_type.contentEquals("12")){
                                    intent = new Intent(listener, User_ProfileActivity.class);
                                    intent.putExtra("type", "activity");
                                }else if(o_type.contentEquals("13")){
                                    intent = new Intent(listener, LifeLogActivity.class);
                                }else if(o_type.contentEquals("14")){
                                    intent = new Intent(listener, Immunisation_Activity.class);
                                }else if(o_type.contentEquals("15")){
                                    intent = new Intent(listener, E_Activity.class);
                                }else if(o_type.contentEquals("16")){
                                    intent = new Intent(listener, GrowthChart_Activity.class);
                                }else if(o_type.contentEquals("17")){
                                    intent = new Intent(listener, Master_ProfileActivity.class);
                                }else if(o_type.contentEquals("18")){
                                    intent = new Intent(listener, Prescription_Activity.class);
                                }else if(o_type.contentEquals("19")){
                                    intent = new Intent(listener, ViewLabReports.class);
                                }else if(o_type.contentEquals("20")){
                                    intent = new Intent(listener, RefercodeGenerator.class);
                                }else if(o_type.contentEquals("21")){
                                    intent = new Intent(listener, Multimedia_Activity.class);
                                    intent.putExtra("type","0");
                                    intent.putExtra("id","");
                                }else if(o_type.contentEquals("22")){
                                    intent = new Intent(listener, Multimedia_Activity.class);
                                    intent.putExtra("type","1");
                                }else if(o_type.contentEquals("23")){
                                    intent = new Intent(listener, MainActivity.class);
                                }else if(o_type.contentEquals("24")){
                                    intent = new Intent(listener, Subscription_Activity.class);
                                    intent.putExtra("type", "menu");
                                }else if(o_type.contentEquals("25")){
                                    intent = new Intent(listener, MilestoneActivity.class);
                                }

                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }else if(mData.elink.contains("http") || mData.elink.contains("https")){//Url
                                // The whole elink is passed to the web screen as its url extra.
                                Intent intent = new Intent(listener, Web_Activity.class);
                                intent.putExtra("url", mData.elink);
                                startActivity(intent);
                            }else if(mData.elink.contains("com.")){
                                //elink = package name
                                if(appInstalledOrNot(mData.elink.trim())){
                                    Intent i = listener.getPackageManager().getLaunchIntentForPackage(mData.elink.trim());
                                    startActivity(i);
                                }else {
                                    // Tries to open the application in Play Store app
                                    String package_name = mData.elink;
                                    try{
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+package_name)));
                                    }//Opens the application in browser instead
                                    catch (ActivityNotFoundException ex) {
                                        // The activity lookup fails when no store app is
                                        // installed, and the store page then opens in the browser.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
                                    }
                                }
                            }else{
                                // Only a url containing img_ opens the full-screen image. Both the
                                // url and the local file path are passed so the viewer can choose
                                // between them.
                                if(mData.url.contains("img_")) {
                                    String imageView = mData.url.toString();
                                    Log.d(TAG, "ImageView = " + imageView);
                                    Intent intent = new Intent(listener, ImageView_Activity.class);
                                    intent.putExtra("iv", imageView);
                                    intent.putExtra("file",mData.file);
                                    startActivity(intent);
                                }
                            }
                        }else if(mData.type.contentEquals("1")){//Video
                            Log.d(TAG,"Url = "+mData.url+ " Mp4 = "+mData.elink);
                            // Only a link containing .mp4 starts the player. The empty file extra
                            // together with the vid link tells it to stream from the link.
                            if(mData.elink.contains(".mp4")){
                                Intent intent = new Intent(listener, VideoPlayer_Activity.class);
                                intent.putExtra("file","");
                                intent.putExtra("vid",mData.elink);
                                startActivity(intent);
                            }
                        }
                    }
                });

                // Opens the discharge PDF, whose address is the base in
                // Constant.pdfDischargeAddress followed by the dischargepdf name. If the key is
                // absent, pdfName stays null and string concatenation appends the text null.
                rl_dischargecard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            String pdfName = null;
                            JSONObject jsonObject = new JSONObject(mData.data);

                            if(jsonObject.has("dischargepdf")){
                                if(!jsonObject.getString("dischargepdf").contentEquals("null") && jsonObject.getString("dischargepdf").length() > 0){
                                    pdfName = jsonObject.getString("dischargepdf");
                                }
                            }
                            Log.d(TAG,"Discharge card = "+pdfName);
                            Intent intent = new Intent(listener, Pdf_Activity.class);
                            intent.putExtra("url", Constant.pdfDischargeAddress + pdfName);
                            listener.startActivity(intent);
                        }catch (JSONException ex){
                            Log.e(TAG,""+ex.getMessage());
                        }
                    }
                });

                // Opens the booking screen with the same empty extras as app route 11.
                tv_aptreschedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(listener, Direct_Appoint.class);
                        intent.putExtra("type", "");
                        intent.putExtra("act", "");
                        listener.startActivity(intent);
                    }
                });

                // The follow-up card's appointment button opens the same booking screen with the
                // same empty extras.
                tv_followupappointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(listener, Direct_Appoint.class);
                        intent.putExtra("type", "");
                        intent.putExtra("act", "");
                        listener.startActivity(intent);
                    }
                });

                // The thanks card's appointment label opens the booking screen with the same empty
                // extras.
                tv_thanksappointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(listener, Direct_Appoint.class);
                        intent.putExtra("type","");
                        intent.putExtra("act","");
                        listener.startActivity(intent);
                    }
                });

                // Opens chat with the same extra as app routes 2 and 10.
                tv_thankschat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(listener, Chat_Activity.class);
                        intent.putExtra("chat", "1");
                        listener.startActivity(intent);
                    }
                });

                // Opens the multimedia screen in mode 3 with the last appointment's id and type. A
                // key that is missing, empty or null text is passed as a null extra.
                rb_feedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //last_appointment_id, last_appointment_type
                        try{
                            JSONObject d1 = new JSONObject(mData.data);
                            String appointment_id = null;
                            String appointment_type = null;
                            if(d1.has("last_appointment_id")){
                                if(!d1.getString("last_appointment_id").contentEquals("null") && d1.getString("last_appointment_id").length() > 0){
                                    appointment_id = d1.getString("last_appointment_id");
                                }
                            }
                            if(d1.has("last_appointment_type")){
                                if(!d1.getString("last_appointment_type").contentEquals("null") && d1.getString("last_appointment_type").length() > 0){
                                    appointment_type = d1.getString("last_appointment_type");
                                }
                            }
                            Intent intent = new Intent(listener, Multimedia_Activity.class);
                            intent.putExtra("type","3");
                            intent.putExtra("appointment_id",appointment_id);
                            intent.putExtra("appointment_type",appointment_type);
                            listener.startActivity(intent);
                        }catch (JSONException ex){
                            Log.e(TAG,""+ex.getMessage());
                        }
                    }
                });
            } catch(StackOverflowError ex){
                Log.e(TAG,""+ex.getMessage());
            }catch(Exception ex){
                Log.e(TAG,""+ex.getMessage());
            }
        }
        // Runs on every call, including reuse of the cached view, so the host may hear about the
        // same card more than once.
        if (mListener != null)
            mListener.onFragmentCreated(this);
        // Either the cached card, or null when the host activity was not attached at the first
        // call.
        return view;
    }

    /**
     * Reports whether the package is installed. getPackageInfo throws NameNotFoundException for an
     * unknown package, which maps to false, and the result is also false when no host activity is
     * attached.
     */
    private boolean appInstalledOrNot(String uri) {
        if(listener != null){
            PackageManager packageManager = listener.getPackageManager();
            boolean app_installed;
            try {
                packageManager.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
                app_installed = true;
            }
            catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed ;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Removes the cached card from its container so onCreateView can add it again.
        // Only this card is removed; other children of that container stay.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        // The superclass call comes after the card is removed from its container.
        super.onDestroyView();
    }

    /**
     * Reads the card content before onCreateView needs it. Without arguments, mData stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mData = (BannerData) getArguments().getParcelable(ARG_DATA);
        }
    }

    /**
     * Returns the stored data, or null if none was passed.
     */
    public BannerData getData() {
        return mData != null ? mData : null;
    }

    /**
     * Tells the listener, when one is set, that this card is on screen again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mListener != null)
            mListener.onFragmentResumed(this);
    }

    /**
     * Only an Activity context is kept, and the cast expects it to be a FragmentActivity, which
     * the androidx fragment host provides.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            listener =(FragmentActivity) context;
        }
    }

    /**
     * Clears the listener and releases the player's codecs and buffers. The player field itself is
     * kept.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if(player != null)
            player.release();
    }

    /**
     * Releases the player and cancels every timer that was created, so that no tick updates the
     * views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player != null)
            player.release();
        if(countDownTimer_arrival != null){
            countDownTimer_arrival.cancel();
            Log.d(TAG,"countDownTimer_arrival CANCEL");
        }
        if(countDownTimer_appointment != null){
            countDownTimer_appointment.cancel();
            Log.d(TAG,"countDownTimer_appointment CANCEL");
        }
        if(countDownTimer_followup != null){
            countDownTimer_followup.cancel();
            Log.d(TAG,"countDownTimer_followup CANCEL");
        }
        if(timer != null){
            timer.cancel();
            Log.d(TAG,"TIMER CANCEL");
        }
    }

    /**
     * Whole hours as two digits: 5,400,000 ms is 1 hour and gives "01".
     */
    private String hmsTimeFormatter(long milliSeconds){
        String hms = String.format("%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds)) ;
        return hms;
    }

    /**
     * Whole minutes with at least two digits: 5,400,000 ms is 90 minutes and gives "90".
     */
    private String minuteTimeFormatter(long milliSeconds){
        String hms = String.format("%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds));
        return hms;
    }

    /**
     * Whole days in the span plus one, with 86,400,000 ms per day. 90,000,000 ms gives 1 + 1 =
     * "2", and 0 ms gives "1".
     */
    private String dayTimeFormatter(long milliSeconds){
        return String.valueOf((int) (milliSeconds / 86400000L) + 1);
    }
    /**
     * Tints the drawable with DrawableCompat on Lollipop and later, and falls back to an SRC_IN
     * colour filter on older releases.
     */
    private void setRatingStarColor(Drawable drawable, int color)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Callbacks for the host. onFragmentCreated follows every onCreateView, onFragmentResumed
     * follows every onResume, and onFragmentInteraction takes a card position.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(int position);
        void onFragmentCreated(BannerFragment fragment);
        void onFragmentResumed(BannerFragment fragment);
    }
}
