package com.lorverio.babycare.Appointment;

import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lorverio.babycare.Async.VideoCall.CreatingAsyncTaskListener;
import com.lorverio.babycare.Async.VideoCall.CreatingRoom;
import com.lorverio.babycare.Async.VideoCall.EndingVideoCall;
import com.lorverio.babycare.Chat.DateTimeUtil;
import com.lorverio.babycare.Payment.Wallet;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.DenyDialog;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen for booking or starting an appointment with a doctor. Many fields are static, so the last
 * created instance's values are the ones the static showPopup and other callers see.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {

    public static java.lang.String actTitle = "";
    public static Activity activity;
    public static java.lang.String channelName;
    public static java.lang.String channelPat;
    public static Context context;
    public static java.lang.String typist = "";
    public static CreatingAsyncTaskListener<java.lang.String> videoListener;
    public static PubNub mPubnub_DataStream = null;
    java.lang.String currentDate = null;
    LinearLayout ll_viewschedule;
    java.lang.String doctorEmail = null, account_id = null, username = null;
    ProgressDialog progressDialog;
    static java.lang.String TAG = "Result";
    java.lang.String selectDay = "Today", mrId = null, gender = null, age = null,
            token_key = null, token_secret = null, doctor_id = null, videoId = null;
    boolean booCreate = false, booAllowType = false;
    ArrayList<java.lang.String> aryPermission = new ArrayList<>();
    TextView tv_msg,tv_apttype;
    ImageView iv_apttype;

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
            ActivityCompat.requestPermissions(activity, new java.lang.String[]{RECORD_AUDIO, MODIFY_AUDIO_SETTINGS}, 420);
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

            ActivityCompat.requestPermissions(activity, new java.lang.String[]{RECORD_AUDIO, MODIFY_AUDIO_SETTINGS}, 520);
        } else {
            videoEmergencyPermissionEnabled();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, java.lang.String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 420: {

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
            case 520: {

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

    public static Dialog videoDialog = null;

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

    AppCompatDialog videoProgressDialog;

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
}
