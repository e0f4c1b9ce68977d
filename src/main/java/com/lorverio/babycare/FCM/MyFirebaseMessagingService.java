/*
 * Turns Firebase Cloud Messaging data pushes and refreshed device tokens into either a device
 * re-registration call or a system notification that opens an app screen. onNewToken saves the
 * token in the "datefun" preferences, and onMessageReceived later reads it back as deviceid
 * together with the stored patient and doctor fields. onMessageReceived advances a stored push
 * counter and reads image, title, status, message and type from the data map. It then picks a
 * target Activity, or the login screen when no accountId is stored, and passes it to
 * sendNotification. sendNotification saves the push in NotificationTable and then posts it,
 * handing over to generateNotification when an image URL is present.
 */
package com.lorverio.babycare.FCM;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Chat.Chat_Activity;
import com.lorverio.babycare.Eshop.E_Activity;
import com.lorverio.babycare.GrowthChart.GrowthChart_Activity;
import com.lorverio.babycare.Immunisation.Immunisation_Activity;
import com.lorverio.babycare.LabReports.ViewLabReports;
import com.lorverio.babycare.LifeLogComplaint.LifeLogActivity;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.MasterProfile.AddNewChildActivity;
import com.lorverio.babycare.MasterProfile.Master_ProfileActivity;
import com.lorverio.babycare.Menu.Subscription_Activity;
import com.lorverio.babycare.Milestone.MilestoneActivity;
import com.lorverio.babycare.Payment.Wallet;
import com.lorverio.babycare.Prescription.Prescription_Activity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.RegisterToken;
import com.lorverio.babycare.videoroom.Videocall_LandingPage;
import com.lorverio.mhdb.Table.NotificationTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * x and imageUrl are instance fields that each onMessageReceived call overwrites before using
 * them: x from the stored counter and imageUrl from the payload.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Debug lines log under this tag, and both catch blocks log under the same literal "Result"
     * directly.
     */
    private static final String TAG = "Result";
    /**
     * Counter value of the push being handled, read from and written back to "pushcount". It is
     * passed to sendNotification, where Constant.getNotiId turns it into the notification id, the
     * PendingIntent request code and the badge value.
     */
    int x= 0;
    /**
     * Image URL of the current push, or null when the data has no "image" key. Any non-null value,
     * even an empty string, sends sendNotification down the generateNotification path.
     */
    String imageUrl =null;

    /**
     * Firebase calls this when a registration token is issued or refreshed. The token is only
     * saved locally here; it reaches the server later as deviceid when a status push starts
     * DeviceLorverioRegister.
     */
    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        sendRegistrationToServer(s);
    }
    /**
     * Writes the token to the "datefun" preferences under gcm_id; no network request is made in
     * this method.
     */
    private void sendRegistrationToServer(String token) {
        // Constant.datee and Constant.datecom are static fields of Constant, so reassigning them
        // here also changes the preferences object and editor that other code reads through
        // Constant.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom =Constant.datee.edit();
        // Each new token replaces the stored gcm_id, and that stored value is what the status
        // re-registration sends as deviceid.
        if(!(""+token).equals(Constant.datee.getString("gcm_id",null))){
            // Prefixing with "" turns a null token into the text "null", so neither the comparison
            // nor the stored value ever holds a Java null.
            Constant.datecom.putString("gcm_id",""+token);
        }
        // commit writes synchronously. When the token has not changed, the editor has nothing
        // pending and the call has no effect on the stored data.
        Constant.datecom.commit();
    }

    /**
     * Only the data map of the push is read. A push whose data map is empty advances the counter
     * and shows nothing. Firebase runs this method off the main thread, which is what lets
     * generateNotification download the image inline.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG,""+remoteMessage.getData());
        Log.d(TAG,""+remoteMessage.getData().get("message"));
        // The default title is the app name, so the later length()==0 fallbacks such as "Chat" or
        // "Lifelog" apply only when the payload sends "title" as an empty string.
        String get_title=getApplicationContext().getString(R.string.app_name);
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        // Seeds the counter with "0" on the first push, so the parse below gives 1 for that push.
        if(Constant.datee.getString("pushcount",null)==null){
            Constant.datecom.putString("pushcount", "0");
        }
        Constant.datecom.commit();

        try{
            // Worked example: a stored "4" gives x = 5, and the lines below write it back as "5".
            // A stored value that is not an integer, such as "abc", throws NumberFormatException
            // and x falls back to 1.
            x = Integer.parseInt(""+Constant.datee.getString("pushcount", null)) + 1;
        }catch (NumberFormatException e)
        {
            x = 1;
        }
        // A fresh editor is taken for this write. The counter is saved before the payload is
        // parsed, so it advances even for pushes that later show nothing or fail JSON parsing.
        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("pushcount", "" + x);
        Constant.datecom.commit();
        if(remoteMessage.getData().size()>0){
            try{
                // The data map is wrapped in a JSONObject so the checks below can use has and
                // getString. Every value arrives as a string, so type codes are compared as text.
                JSONObject message1 =new JSONObject(remoteMessage.getData());
                // imageUrl is set on every data push, so an image from an earlier push is never
                // carried over into this one.
                if(message1.has("image"))
                {
                    imageUrl= message1.getString("image");
                }else
                {
                    imageUrl=null;
                }
                // A payload title replaces the app-name default for every branch below, except
                // where a fixed title is passed: "Wallet" for a waived type-1 message, "Doctor
                // Message" for type 3, and appointment_type for type 0.
                if(message1.has("title"))
                {
                    get_title= message1.getString("title");
                }
                // a status push re-registers the device with the server
                if (message1.has("status")) {
                    // A status that is empty or the literal text "null" does nothing. Because this
                    // branch and the message branch form an if/else, a push with any status key
                    // never shows a notification, even when it also carries a message.
                    if (!message1.getString("status").contentEquals("null") && message1.getString("status").toString().length() > 0) {
                        // Unix time in whole seconds: for example 1700000000123 ms becomes the
                        // text "1700000000".
                        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                        String uniqueID = Constant.getUniquePsuedoID();
                        // Re-registration runs only when a non-empty mr_number is stored;
                        // otherwise the status push ends here with no other effect.
                        if ((Constant.datee.getString("mr_number", null) != null && Constant.datee.getString("mr_number", null).length() > 0)) {
                            String doctorId = "" + Constant.datee.getString("doctorId", null), docname = "" + Constant.datee.getString("dname", null);
                            // Each value is prefixed with "", so a preference that was never
                            // stored arrives as the text "null". The stored fathername becomes
                            // pdname, fullname becomes docnamefather, mr_number becomes pdssname,
                            // tel_number becomes pdnumber, and gcm_id (saved by onNewToken)
                            // becomes deviceid.
                            String docnamefather = "" + Constant.datee.getString("fullname", null), pdname = "" + Constant.datee.getString("fathername", null), pdssname = "" + Constant.datee.getString("mr_number", null), pdnumber = "" + Constant.datee.getString("tel_number", null), deviceid = "" + Constant.datee.getString("gcm_id", null);
                            // The constructor receives the context, the pseudo device ID, the
                            // stored profile fields, the token, the timestamp, the app's current
                            // version and the pushed status, in that order. execute() then starts
                            // the task.
                            RegisterToken.DeviceLorverioRegister device = new RegisterToken.DeviceLorverioRegister(MyFirebaseMessagingService.this, uniqueID, pdname, docnamefather, pdnumber, pdssname, docname, doctorId, deviceid, timestamp, Constant.checkApplicationCurrentVersion(MyFirebaseMessagingService.this),message1.getString("status"));
                            device.execute();
                        }
                    }
                }else if (message1.has("message") && !message1.getString("message").contentEquals("null") && message1.getString("message").toString().length() > 0){
                    // This branch is reached only when "message" exists, is not the text "null"
                    // and is not empty. Pushes with a "type" key go through the dispatch below;
                    // pushes without one go to the video-call, home or login fallback at the end.
                    if(message1.has("type")){
                        // Each branch below tests the type text with contentEquals, so "1" matches
                        // but " 1" or "01" do not. A type not listed, such as "4", falls through
                        // every branch and shows nothing.
                        Log.d(TAG,""+message1.toString()+"- type");
                        // Type 1: a logged-in user whose message contains "waived" is sent to
                        // Wallet with the fixed title "Wallet". Any other message opens
                        // MainActivity under the current title. When logged out, the login screen
                        // is opened instead.
                        if(message1.getString("type").toString().contentEquals("1")) {
                            if(message1.has("date")){
                                message1.getString("date");
                            }
                            // Login state is judged only by whether the accountId key exists, not
                            // by its value, so an empty stored accountId still counts as logged
                            // in.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (message1.getString("message").contains("waived")) {
                                    Intent goTo = new Intent(MyFirebaseMessagingService.this, Wallet.class);
                                    // Wallet receives type "push", which is the same extra used
                                    // for the waived message in type 3.
                                    goTo.putExtra("type", "push");
                                    sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, "Wallet", "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                                } else {
                                    Intent goTo = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK makes tapping the
                                    // notification clear the task MainActivity would join and
                                    // start it as that task's new root.
                                    goTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                                }
                            }else{
                                // Every logged-out branch opens LoginActivity with auto=false and
                                // an empty "type". Only type 10 also adds the clear-task flags to
                                // this intent.
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }
                        }else if(message1.getString("type").toString().contentEquals("3")) {
                            // Type 3: same routing as type 1, but the title is always "Doctor
                            // Message", even when the payload supplies its own.
                            if(message1.has("date")){
                                message1.getString("date");
                            }
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (message1.getString("message").contains("waived")) {
                                    Intent goTo = new Intent(MyFirebaseMessagingService.this, Wallet.class);
                                    goTo.putExtra("type", "push");
                                    sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, "Doctor Message", "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                                }else{
                                    Intent goto_intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
                                    goto_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    sendNotification(remoteMessage.getData().get("message"), goto_intent, x, imageUrl, "Doctor Message", "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                                }
                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, "Doctor Message", "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }
                        }else if(message1.getString("type").toString().contentEquals("0")) {
                            // Type 0: when present, appointment_type replaces the title. A
                            // logged-in user always gets MainActivity here, whatever the message
                            // text says.
                            if (message1.has("appointment_type")) {
                                get_title = "" + message1.getString("appointment_type");
                            }
                            if(message1.has("datetime")){
                                message1.getString("datetime");
                            }
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                Intent goto_intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
                                goto_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                sendNotification(remoteMessage.getData().get("message"), goto_intent, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }
                        } else if (message1.getString("type").toString().contentEquals("2")) {
                            // Type 2: a notification is built only while Constant.booAppOn is
                            // null. When it holds any value, the chat push produces no
                            // notification at all, whether or not the user is logged in.
                            if (Constant.booAppOn == null) {
                                if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                    if (get_title.length() == 0) {
                                        get_title = "Chat";
                                    }
                                Intent i1 = new Intent(MyFirebaseMessagingService.this, Chat_Activity.class);
                                // Chat_Activity receives "chat" = "1", both here and for type 10.
                                i1.putExtra("chat", "1");
                                sendNotification(remoteMessage.getData().get("message"), i1, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                                }else{
                                    Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                    goTo.putExtra("auto", false);
                                    goTo.putExtra("type","");
                                    sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                                }
                            }
                        }else if (message1.getString("type").toString().contentEquals("10")) {
                            // Type 10: same chat target and fallback title as type 2, but without
                            // the booAppOn condition, so it is always shown.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Chat";
                                }
                                Intent i1 = new Intent(MyFirebaseMessagingService.this, Chat_Activity.class);
                                i1.putExtra("chat", "1");
                                sendNotification(remoteMessage.getData().get("message"), i1, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                // This is the only logged-out branch that clears the task before
                                // opening LoginActivity.
                                goTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("11")) {
                                // Type 11: opens Direct_Appoint with empty "type" and "act"
                                // extras; "Appointment" is used only when the title is empty.
                                if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                    if (get_title.length() == 0) {
                                        get_title = "Appointment";
                                    }
                                    Intent direct = new Intent(MyFirebaseMessagingService.this, Direct_Appoint.class);
                                    direct.putExtra("type", "");
                                    direct.putExtra("act", "");
                                    sendNotification(remoteMessage.getData().get("message"), direct, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                                }else{
                                    Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                    goTo.putExtra("auto", false);
                                    goTo.putExtra("type","");
                                    sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                                }

                        }else if (message1.getString("type").toString().contentEquals("12")) {
                            // Type 12: opens User_ProfileActivity with type "activity"; "Profile"
                            // is the empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Profile";
                                }
                                Intent userprofile = new Intent(MyFirebaseMessagingService.this, User_ProfileActivity.class);
                                userprofile.putExtra("type", "activity");
                                sendNotification(remoteMessage.getData().get("message"), userprofile, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("13")) {
                            // Type 13: opens LifeLogActivity with no extras; "Lifelog" is the
                            // empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Lifelog";
                                }
                                Intent lifelog = new Intent(MyFirebaseMessagingService.this, LifeLogActivity.class);
                                sendNotification(remoteMessage.getData().get("message"), lifelog, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("14")) {
                            // Type 14: opens Immunisation_Activity with no extras; "Immunisation"
                            // is the empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Immunisation";
                                }
                                Intent imms = new Intent(MyFirebaseMessagingService.this,Immunisation_Activity.class);
                                sendNotification(remoteMessage.getData().get("message"), imms, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("15")) {
                            // Type 15: opens E_Activity with no extras; "Shop" is the empty-title
                            // fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Shop";
                                }
                                Intent eshop = new Intent(MyFirebaseMessagingService.this,E_Activity.class);
                                sendNotification(remoteMessage.getData().get("message"), eshop, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("16")) {
                            // Type 16: opens GrowthChart_Activity with no extras; "Growth Chart"
                            // is the empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Growth Chart";
                                }
                                Intent chart = new Intent(MyFirebaseMessagingService.this,GrowthChart_Activity.class);
                                sendNotification(remoteMessage.getData().get("message"), chart, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("17")) {
                            // Type 17: the stored p_OOID decides the target. An empty value opens
                            // Master_ProfileActivity; any other value opens AddNewChildActivity
                            // with type "visit". Each target has its own empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if(Constant.datee.getString("p_OOID", null).length()==0){
                                    if (get_title.length() == 0) {
                                        get_title = "Master Profile";
                                    }
                                    Intent masterProfile = new Intent(MyFirebaseMessagingService.this,Master_ProfileActivity.class);
                                    sendNotification(remoteMessage.getData().get("message"), masterProfile, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                                }else{
                                    if (get_title.length() == 0) {
                                        get_title = "Add New Child";
                                    }
                                    Intent childProfile=new Intent(MyFirebaseMessagingService.this, AddNewChildActivity.class);
                                    childProfile.putExtra("type", "visit");
                                    sendNotification(remoteMessage.getData().get("message"), childProfile, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                                }

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        } else if (message1.getString("type").toString().contentEquals("18")) {
                            // Type 18: opens Prescription_Activity with no extras; "Consultation"
                            // is the empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Consultation";
                                }
                                Intent consultation = new Intent(MyFirebaseMessagingService.this,Prescription_Activity.class);
                                sendNotification(remoteMessage.getData().get("message"), consultation, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        } else if (message1.getString("type").toString().contentEquals("19")) {
                            // Type 19: opens ViewLabReports with no extras; "Lab Report" is the
                            // empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Lab Report";
                                }
                                Intent consultation = new Intent(MyFirebaseMessagingService.this,ViewLabReports.class);
                                sendNotification(remoteMessage.getData().get("message"), consultation, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("20")) {
                            // Type 20: opens MainActivity as a fresh task, the same way a plain
                            // type-1 message does; "Refercode" is the empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Refercode";
                                }
                                Intent consultation = new Intent(MyFirebaseMessagingService.this,MainActivity.class);
                                consultation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                sendNotification(remoteMessage.getData().get("message"), consultation, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        } else if (message1.getString("type").toString().contentEquals("21")) {
                            // Type 21: opens Multimedia_Activity in mode "0" and passes the data
                            // map's "id". When the key is missing, Map.get returns null and the
                            // extra holds null.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Multimedia";
                                }
                                Intent multimedia = new Intent(MyFirebaseMessagingService.this,Multimedia_Activity.class);
                                multimedia.putExtra("type","0");
                                multimedia.putExtra("id",remoteMessage.getData().get("id"));
                                sendNotification(remoteMessage.getData().get("message"), multimedia, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("22")) {
                            // Type 22: opens Multimedia_Activity in mode "1" with no id. The
                            // fallback title "My+Health" is used literally, including the plus
                            // sign.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "My+Health";
                                }
                                Intent multimedia = new Intent(MyFirebaseMessagingService.this,Multimedia_Activity.class);
                                multimedia.putExtra("type","1");
                                sendNotification(remoteMessage.getData().get("message"), multimedia, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").toString().contentEquals("23")) {
                            // Type 23: opens Multimedia_Activity in mode "2" with the payload's
                            // vaccination value, or an empty string when there is none, so the
                            // extra is always present.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                Intent multimedia = new Intent(MyFirebaseMessagingService.this,Multimedia_Activity.class);
                                multimedia.putExtra("type","2");
                                if(message1.has("vaccination")){
                                    multimedia.putExtra("vaccination",""+message1.getString("vaccination"));
                                }else{
                                    multimedia.putExtra("vaccination","");
                                }
                                if (get_title.length() == 0) {
                                    get_title = "My+Health";
                                }
                                sendNotification(remoteMessage.getData().get("message"), multimedia, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        } else if (message1.getString("type").contentEquals("24")) {
                            // Type 24: opens Subscription_Activity with type "menu"; "Subscription
                            // Plan" is the empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Subscription Plan";
                                }
                                Intent consultation = new Intent(MyFirebaseMessagingService.this,Subscription_Activity.class);
                                consultation.putExtra("type","menu");
                                sendNotification(remoteMessage.getData().get("message"), consultation, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }

                        }else if (message1.getString("type").contentEquals("25")) {
                            // Type 25: opens MilestoneActivity with no extras; "Milestone" is the
                            // empty-title fallback.
                            if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                                if (get_title.length() == 0) {
                                    get_title = "Milestone";
                                }
                                Intent milestone = new Intent(MyFirebaseMessagingService.this,MilestoneActivity.class);
                                sendNotification(remoteMessage.getData().get("message"), milestone, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));

                            }else{
                                Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                                goTo.putExtra("auto", false);
                                goTo.putExtra("type","");
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }
                        }
                    }else{
                        // Without a type, the message is first checked for the substring "joined
                        // the video_call", before any login check. So a call push never falls back
                        // to the home or login screen; all other messages do.
                        if (remoteMessage.getData().get("message").contains("joined the video_call")) {
                            Log.d(TAG, "open Main Activity");
                            KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                            // isKeyguardLocked reports whether the lock screen is showing. When it
                            // is not, this branch ends without a notification or any other action.
                            boolean locked = myKM.isKeyguardLocked();
                            Log.d(TAG, locked ? "Device is locked" : "Device is UnLocked");
                            // the call screen is only raised through a notification while the device is locked
                            if (locked) {
                                // The four extras are copied straight from the data keys roomId,
                                // videoType, accessTeken and sId. A missing key gives a null
                                // extra.
                                Intent goTo = new Intent(getApplicationContext(), Videocall_LandingPage.class);
                                goTo.putExtra("EXTRA_ROOMID", remoteMessage.getData().get("roomId"));
                                goTo.putExtra("type", remoteMessage.getData().get("videoType"));
                                goTo.putExtra("access_token", remoteMessage.getData().get("accessTeken"));
                                goTo.putExtra("s_id", remoteMessage.getData().get("sId"));
                                sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                            }
                        }else if(Constant.datee!=null && Constant.datee.contains("accountId")) {
                            Intent goto_intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
                            goto_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            sendNotification(remoteMessage.getData().get("message"), goto_intent, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                        }else{
                            Intent goTo = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                            goTo.putExtra("auto", false);
                            goTo.putExtra("type","");
                            sendNotification(remoteMessage.getData().get("message"), goTo, x, imageUrl, get_title, "" + remoteMessage.getData().get("message"), "" + remoteMessage.getData().get("message"));
                        }
                    }
                }
            }catch (JSONException e){
                // A JSONException from reading the payload is logged and the push is dropped
                // without a notification. The counter has already been advanced by this point.
                Log.e("Result", "" + e.getMessage());
            }

        }
    }
    /**
     * messageBody is the text shown, while msg and shortMsg are saved as the record's content and
     * short fields; every caller passes the same message text for all three. A non-null url
     * selects the image path. Only NoSuchFieldError is caught, so any other runtime exception
     * leaves this method uncaught.
     */
    private void sendNotification( String messageBody, Intent intent,  int id,String url,String title,String msg,String shortMsg) {
        try{
            NotificationCompat.Builder mBuilder;
            // An empty title becomes the app name, so both the saved record and the notification
            // always have a sender.
            if (title.length()==0){
                title=getApplicationContext().getResources().getString(R.string.app_name);
            }
            // The id returned by Constant.getNotiId is used for notify, for the PendingIntent
            // request code, for the badge and for the call to generateNotification.
            int notificationId = Constant.getNotiId(id);
            Calendar calendar = Calendar.getInstance();
            // The pattern gives day, abbreviated month and year, then a 12-hour time with an AM/PM
            // marker, in the device's default locale and time zone. The same string is saved and
            // shown as the time text.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
            String strDateWithTime = simpleDateFormat.format(calendar.getTime());
            // A NotificationTable is built with the application context before the static
            // addNotification call; the instance itself is not kept.
            new NotificationTable(getApplicationContext());
            // Every push is saved with status "pending", id "0", an empty account, question and
            // answer, and the current time in milliseconds. This happens before any notification
            // is built, so the record exists even if posting it later fails.
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("sender",""+title);
            params1.put("date",""+strDateWithTime);
            params1.put("content",""+msg);
            params1.put("short",""+shortMsg);
            params1.put("status","pending");
            params1.put("id","0");
            params1.put("acc_id","");
            params1.put("question","");
            params1.put("answer","");
            params1.put("timestamp",""+String.valueOf(new Date().getTime()));
            NotificationTable.addNotification(params1);
            PendingIntent pendingIntent;
            // From Android 12 (S) every PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is added there. On every version FLAG_UPDATE_CURRENT makes a
            // PendingIntent that already exists under the same request code take the extras of
            // this intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The request code is the notification id. PendingIntents with different request
                // codes stay separate, so each notification keeps its own target and extras. When
                // two pushes map to the same id, they share one PendingIntent and the later extras
                // replace the earlier ones.
                pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else {
                pendingIntent = PendingIntent.getActivity(this, notificationId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The image of an earlier push is dropped, so a push without one shows none.
            Constant.message_bitmap = null;
            // A null url takes the text-only custom view below. Any other url, even an empty one,
            // goes to generateNotification, which posts the notification and sets the badge
            // itself.
            if(url!=null){
                generateNotification(this,title,messageBody,url,messageBody,R.drawable.noty,strDateWithTime,intent,notificationId);
            }else{
                NotificationManager notificationManager1 = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                // The noty_txt layout carries the title, time and subtitle texts;
                // generateNotification fills the same layout.
                RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.noty_txt);
                expandedView.setTextViewText(R.id.notyt_title, title);
                expandedView.setTextViewText(R.id.notyt_time, strDateWithTime);
                expandedView.setTextViewText(R.id.notyt_subtitle, messageBody);
                if (Constant.message_bitmap != null) {
                    expandedView.setImageViewBitmap(R.id.notyi_main_image_view, Constant.message_bitmap);
                }
                // From Android 8.0 (O) every notification must name a channel; here the channel id
                // is the app-name string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The click intent is set on the notyi_rlbtm area of the custom view as well
                    // as on the notification itself as its content intent.
                    expandedView.setOnClickPendingIntent(R.id.notyi_rlbtm,pendingIntent);
                    String notificationChannelId = getString(R.string.app_name);
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.oreo);
                    // The same custom view serves as both the collapsed and the expanded layout.
                    // The small and large icons both come from the oreo drawable, and the sound is
                    // the system's default notification tone.
                    mBuilder = new NotificationCompat.Builder(this, notificationChannelId)
                            .setSmallIcon(R.drawable.oreo)
                            .setContentTitle(title)
                            .setCustomContentView(expandedView)
                            .setCustomBigContentView(expandedView)
                            .setLargeIcon(bm)
                            .setSound(soundUri)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setColor(ContextCompat.getColor(this, R.color.background1))
                            .setContentIntent(pendingIntent);
                    NotificationManager notificationManager2 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        // The channel's user-visible name is the message text. Creating a channel
                        // whose id already exists keeps its importance but updates its name, so
                        // the name follows the latest push.
                        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, messageBody, importance);
                        mBuilder.setChannelId(notificationChannelId);
                        notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.background1));
                        notificationManager2.createNotificationChannel(notificationChannel);
                    }
                    // Posting with an id that is already showing replaces that notification rather
                    // than adding a new one.
                    notificationManager2.notify(notificationId, mBuilder.build());
                    mBuilder.build();
                } else {
                    // Before Android 8.0 the notification is built without a channel, then its
                    // fields are changed directly: the expanded view, a sound from the raw
                    // resource "successful", default vibration and auto-cancel.
                    Notification mBuilder1 = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.noty)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContent(expandedView)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT).build();
                    // When Constant.getBigContentView returns null, Constant.getContentView
                    // supplies the expanded view instead.
                    RemoteViews bigView = Constant.getBigContentView(this, mBuilder1);
                    if (bigView == null)
                        bigView = Constant.getContentView(this, mBuilder1);
                    mBuilder1.bigContentView = bigView;
                    mBuilder1.sound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "successful");
                    mBuilder1.defaults |= Notification.DEFAULT_VIBRATE;
                    mBuilder1.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager1.notify(notificationId, mBuilder1);
                }
                // Only the no-image path reaches this line; the image path sets the badge inside
                // generateNotification with the same id.
                BadgeUtils.setBadge(getApplicationContext(), notificationId);
            }
        }catch (NoSuchFieldError e){
            // Only NoSuchFieldError is handled here: it is logged and the notification is skipped.
            Log.e("Result",""+e.getMessage());
        }
    }
    /**
     * message is used as the notification title, falling back to the app name when null or empty.
     * message1 is the body and the channel name, date is the time text, and icon is used only as
     * the small icon before Android 8.0. sendNotification passes its title as message and
     * messageBody as message1. id serves as the notify id, the request code and the badge value.
     */
    private static void generateNotification(Context context, String message, String message1, String url, String title, int icon, String date, Intent intent, int id){
        String message2;
        int largeIconWidth;
        try {
            // Screen width in pixels is the size passed to the downloader; on a 1080-pixel-wide
            // display, for example, this is 1080.
            largeIconWidth = context.getResources().getDisplayMetrics().widthPixels;

            if (message == null || message.equals("")) {
                message2 = context.getString(R.string.app_name);
            } else {
                message2 = message;
            }
            // The image is downloaded on the current thread, sized to the screen width in pixels.
            // With a null or empty url the shared Constant.message_bitmap stays null.
            if (url != null && !url.equals("")) {
                // The result is kept in the static Constant.message_bitmap, where it stays after
                // this call until the next sendNotification resets it to null.
                Constant.message_bitmap = AirBopImageDownloader.downloadBitmap(url, largeIconWidth);
            }

            NotificationManager notificationManager1 = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // The custom view is filled here for both branches, but in the Android 8.0+ branch it
            // only receives the click intent and is not attached to the builder.
            RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.noty_txt);
            expandedView.setTextViewText(R.id.notyt_title, message2);
            expandedView.setTextViewText(R.id.notyt_time, date);
            expandedView.setTextViewText(R.id.notyt_subtitle, message1);
            if (Constant.message_bitmap != null) {
                expandedView.setImageViewBitmap(R.id.notyi_main_image_view, Constant.message_bitmap);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder mBuilder;
                PendingIntent resultPendingIntent;
                PendingIntent contentIntent;
                // Both calls use the same context, request code and intent, so the second one
                // returns the same PendingIntent as the first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    resultPendingIntent = PendingIntent.getActivity(context, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                    contentIntent = PendingIntent.getActivity(context, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                }

                expandedView.setOnClickPendingIntent(R.id.notyi_rlbtm,resultPendingIntent);
                String notificationChannelId = context.getString(R.string.app_name);
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.oreo);

                // From Android 8.0 the notification uses the standard layout with title and body
                // text, the oreo drawable as small and large icon, and the default notification
                // sound.
                mBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                        .setSmallIcon(R.drawable.oreo)
                        .setContentTitle(message2)
                        .setContentText(message1)
                        .setLargeIcon(bm)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setColor(ContextCompat.getColor(context, R.color.background1))
                        .setContentIntent(contentIntent);
                // When a bitmap is present it is shown as a big picture in the expanded
                // notification; otherwise only the title and text are shown.
                if (Constant.message_bitmap != null) {
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(Constant.message_bitmap));
                }
                NotificationManager notificationManager2 = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // As in sendNotification, the shared channel is created or renamed each time,
                    // with the body text as its name.
                    NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, message1, importance);
                    mBuilder.setChannelId(notificationChannelId);
                    notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.background1));
                    notificationManager2.createNotificationChannel(notificationChannel);
                }
                notificationManager2.notify(id, mBuilder.build());
                mBuilder.build();

            } else {
                // Before Android 8.0 this follows sendNotification's older path, but it uses the
                // icon argument as the small icon and places the downloaded image in the custom
                // view.
                Notification mBuilder1;
                PendingIntent resultPendingIntent;
                PendingIntent contentIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
                    contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    resultPendingIntent = PendingIntent.getActivity(context, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                    contentIntent = PendingIntent.getActivity(context, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                }

                if (Constant.message_bitmap != null) {
                    expandedView.setImageViewBitmap(R.id.notyi_main_image_view, Constant.message_bitmap);
                }
                expandedView.setOnClickPendingIntent(R.id.notyi_rlbtm,resultPendingIntent);

                mBuilder1 = new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setContentTitle(message2)
                        .setContent(expandedView)
                        .setContentText(message1)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT).build();
                // When Constant.getBigContentView returns null, Constant.getContentView supplies
                // the expanded view instead.
                RemoteViews bigView = Constant.getBigContentView(context, mBuilder1);
                if (bigView == null)
                    bigView = Constant.getContentView(context, mBuilder1);
                mBuilder1.bigContentView = bigView;
                // Sound, vibration and auto-cancel are set on the built Notification's fields,
                // just as in sendNotification's older path.
                mBuilder1.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "successful");
                mBuilder1.defaults |= Notification.DEFAULT_VIBRATE;
                mBuilder1.flags |= Notification.FLAG_AUTO_CANCEL;

                notificationManager1.notify(id, mBuilder1);
            }
            // The badge is set with the notification id after either branch has posted.
            BadgeUtils.setBadge(context, id);
        } catch (NoSuchFieldError e) {
            // Only NoSuchFieldError is caught; any other runtime exception, such as one from the
            // image download, passes up through sendNotification to the caller.
            Log.e("Result", "" + e.getMessage());
        }
    }
}
