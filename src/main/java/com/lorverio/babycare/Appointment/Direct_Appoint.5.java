package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import com.lorverio.babycare.Alarm.LocalNotifications;
import com.lorverio.babycare.Alarm.NotificationVO;
import com.lorverio.babycare.Async.Call.VideoCallStatus;
import com.lorverio.babycare.Async.VideoCall.EndingVideoCall;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.videoroom.RoomActivity;
import com.lorverio.complaint.MHLifelogbody;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles booking and joining video consultations. It listens on PubNub for doctor replies matched
 * by mrId and answers each with a call, a cancel popup or a reminder.
 */
@SuppressWarnings("deprecation")
public class Direct_Appoint extends Activity implements
        NetworkChangeReceiver.NetworkChangeAppointment {

    AppCompatDialog videoProgressDialog;
    ProgressDialog progressDialog;
    java.lang.String currentDate = null;
    java.lang.String doctorEmail = null;
    java.lang.String account_id = null;
    java.lang.String username = null;
    java.lang.String mrId = null;
    java.lang.String timestamp = null;
    java.lang.String gender = null;
    java.lang.String age = null;
    java.lang.String doctor_id = null;
    public static java.lang.String typist = "";

    VideoCallStatus.AppointmentEmergencyListener<java.lang.String> onAppointmentEmergencyListener;
    public List<java.lang.String> PUBSUB_CHANNEL = null;
    public static java.lang.String channelPat;
    public static java.lang.String channelDoc;
    java.lang.String token_key = null;
    java.lang.String token_secret = null;
    private static java.lang.String showcomplaint = "";
    private static java.lang.String showcomplaintId = "";
    private static java.lang.String complaintpresent = "";


    java.lang.String videoRoomName = null, videoAccessToken = null, videoId = null;
    private Dialog connectDialog = null;
    public static Context context;
    public static PubNub mPubnub_DataStream = null;
    static java.lang.String TAG = "Result";


    /**
     * Does no background work. It exists so that onPostExecute, which AsyncTask runs on the main
     * thread, can show the connecting dialog when started from a PubNub callback.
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
}
