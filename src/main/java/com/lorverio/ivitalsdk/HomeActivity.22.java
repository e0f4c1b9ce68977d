package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.async.DrVideoCallStatus;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks{

    public static Activity activity;
    public static ProgressDialog prgDialog;
    Date slotdates;
    SimpleDateFormat sdftime;
    Dialog dialog;
    private static MediaPlayer mCallRingPlayer = null;
    private static android.app.AlertDialog alertDialog = null;
    private static android.app.AlertDialog p2palertDialog = null;
    public static java.lang.String pat_id="";
    private static java.lang.String TAG = "HomeActivity";
    static java.lang.String token = null, token_secret = null;
    public static DrVideoCallStatus.DrVideoCallStatusListener<java.lang.String> drVideoCallStatusListener;


    private static SubscribeCallback telecallback;
    private PubNub mPubnubTele_DataStream;

    private void displayVersionMessage(java.lang.String onlineVersion , boolean cancelable){
        try {

            Log.d("onlineversion",onlineVersion);
            Log.d("currentversion",currentVersion);
            if(cancelable) {

                if (onlineVersion != null && !onlineVersion.isEmpty()) {

                    int ver = compareVersion(currentVersion, onlineVersion);

                    Log.d("version", java.lang.String.valueOf(ver));
                    if (ver != 0) {
                        new android.app.AlertDialog.Builder(HomeActivity.this)
                                .setTitle("iVital+")
                                .setMessage("New Version Available on PlayStore Please Update")
                                .setCancelable(false)
                                .setPositiveButton("UPDATE",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Uri uri = Uri.parse("market://details?id=com.lorverio.ivital");
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                try {
                                                    startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id=com.lorverio.ivital")));
                                                }
                                                finish();
                                            }
                                        })
                                .setNegativeButton("CANCEL",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        })
                                .create()
                                .show();
                    }
                }
            }
            else {
                if (onlineVersion != null && !onlineVersion.isEmpty()) {

                    int ver = compareVersion(currentVersion, onlineVersion);

                    Log.d("version", java.lang.String.valueOf(ver));
                    if (ver != 0) {
                        new android.app.AlertDialog.Builder(HomeActivity.this)
                                .setTitle("iVital+")
                                .setMessage("New Version Available on PlayStore Please Update")
                                .setPositiveButton("UPDATE",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Uri uri = Uri.parse("market://details?id=com.lorverio.ivital");
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                try {
                                                    startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id=com.lorverio.ivital")));
                                                }
                                            }
                                        })
                                .setNegativeButton("SKIP",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .create()
                                .show();
                    }
                }


            }
        }
        catch (Exception ex){
            Log.d("splashex", ex.getMessage());
        }

    }

    private java.lang.String currentVersion;

    public int compareVersion(java.lang.String v1 , java.lang.String v2){

        int i = 0;
        //Split v1 and v2
        java.lang.String [] version1v = v1.split("\\.");
        java.lang.String [] version2v = v2.split("\\.");

        while(i <version1v.length || i <version2v.length){

            //Check if i is in range for v1 and v2.

            if (i<version1v.length && i<version2v.length){
                if (Integer.parseInt(version1v[i])<Integer.parseInt(version2v[i]))
                    return -1;
                else if (Integer.parseInt(version1v[i])>Integer.parseInt(version2v[i]))
                    return 1;
            }
            else if (i<version1v.length){
                if (Integer.parseInt(version1v[i])!=0)
                    return 1;
            }
            else if (i<version2v.length){
                if (Integer.parseInt(version2v[i])!=0)
                    return -1;
            }
            i++;
        }
        return 0;
    }

    protected static void blink(View v, boolean blink) {
        new Handler();
        if(blink) {
            try {
                //Create the Animator
                Animation gofade = AnimationUtils.loadAnimation(activity, R.anim.blink);
                gofade.setRepeatCount(Animation.INFINITE); //loop it forever
                //Blink with the Animation
                v.startAnimation(gofade);
            } catch (Exception e) {
            }
        } else { //just stop the blinking
            v.clearAnimation();
            v.setVisibility(View.GONE);
        }
    }


    private JSONArray jsonArray;
    private void checkAppointmentCount(final java.lang.String response, final Date onlinedate) {

        if (response != null) {

            try {
                ArrayList<HashMap<java.lang.String, java.lang.String>> array = new ArrayList<>();
                ArrayList<HashMap<java.lang.String, java.lang.String>> tomarray = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(response);


                if(jsonArray.length() > 0){
                    for(int i = 0; i < jsonArray.length(); i++){

                        final JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if(jsonObject.has("mr_number") && jsonObject.getString("mr_number").contentEquals(pat_id)){

                            JSONArray detailsArray = jsonObject.getJSONArray("details");
                            if(detailsArray.length() == 0){

                                java.lang.String name =  Injection.getSharedPreference().getString("acode");
                                java.lang.String email =  Injection.getSharedPreference().getString("accountemail");
                                new BookAppointment(Constant.doctorid, name, email , token, token_secret).execute();
                            }
                            else{

                                for(int j = 0 ; j < detailsArray.length(); j++ ){
                                    JSONObject appointobject = detailsArray.getJSONObject(j);

                                    HashMap<java.lang.String, java.lang.String> map = new HashMap<>();
                                    map.put("status", "" + appointobject.getString("status"));
                                    map.put("token", "" + appointobject.getString("token"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                                    java.lang.String slot="";
                                    if (appointobject.has("slot")) {
                                        slot = appointobject.getString("slot")+"Z";
                                        slot = slot.replace(" ", "T");
                                    }
                                    try {
                                        slotdates = sdf.parse(slot);
                                    } catch (ParseException e) {
                                        Log.e(TAG, "" + e.getMessage());
                                        slotdates = sdf1.parse(slot);
                                    }

                                    map.put("slot", sdf.format(slotdates));
                                    java.lang.String docid="";
                                    if (appointobject.has("with_doctor_id")) {
                                        docid  = appointobject.getString("with_doctor_id");
                                    }
                                    map.put("doctor_id", "" + docid);
                                    map.put("onlinedate", "" + sdftime.format(onlinedate));
                                    if(docid.contentEquals(Constant.doctorid) && appointobject.getString("type").trim().contentEquals("video_call")){
                                        map.put("type", "Video Call");
                                        if(appointobject.getString("status").trim().contentEquals("confirmed")) {

                                            Date d =  Constant.incrementDateByOne(onlinedate);
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                            Log.d(TAG, "current Date = "+sdftime.format(onlinedate));
                                            Log.d(TAG, "check date = "+sdftime.format(slotdates));
                                            if( format.format(d).contentEquals(format.format(slotdates))){
                                                Log.d(TAG, "TOMORROW");

                                                map.put("appointmentid", appointobject.getString("id"));
                                                tomarray.add(map);
                                            }
                                            else if(format.format(onlinedate).contentEquals(format.format(slotdates))){
                                                Log.d(TAG, "TODAY");
                                                java.lang.String dmail =  Injection.getSharedPreference().getString("dmail");

                                                java.lang.String docmail = appointobject.getString("id");

                                                map.put("appointmentid", appointobject.getString("id"));

                                                array.add(map);
                                            }

                                        }
                                    }
                                    if(j == detailsArray.length() - 1){
                                        if(array.size()<1)
                                        {
                                            java.lang.String name =  Injection.getSharedPreference().getString("acode");
                                            java.lang.String email =  Injection.getSharedPreference().getString("accountemail");

                                            new BookAppointment(Constant.doctorid, name, email, token, token_secret).execute();

                                        }
                                        else {
                                            /***** Today Appointment ****/
                                            showAlert("Already you have appointment!!", activity, -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "Appointment Array Size = "+array.size()+", "+tomarray.size());
            } catch (JSONException e1) {
                Log.e(TAG, "" + e1.getMessage());
                hideProgressDialog();
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            } finally {
                hideProgressDialog();
            }
        }
    }

    private void setVideoCard(final java.lang.String response, final Date onlinedate) {

            if (response != null) {

                try {
                    ArrayList<HashMap<java.lang.String, java.lang.String>> array = new ArrayList<>();
                    ArrayList<HashMap<java.lang.String, java.lang.String>> tomarray = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);


                    if(jsonArray.length() > 0){
                        for(int i = 0; i < jsonArray.length(); i++){

                            final JSONObject jsonObject = jsonArray.getJSONObject(i);

                            if(jsonObject.has("mr_number") && jsonObject.getString("mr_number").contentEquals(pat_id)){

                                JSONArray detailsArray = jsonObject.getJSONArray("details");
                                if(detailsArray.length() == 0){

                                    java.lang.String name =  Injection.getSharedPreference().getString("accountemail");
                                    java.lang.String email =  Injection.getSharedPreference().getString("dmail");
                                    java.lang.String doctorid =  Injection.getSharedPreference().getString("doctorid");
                                    java.lang.String code =  Injection.getSharedPreference().getString("acode");
                                    token =  Injection.getSharedPreference().getString("token");
                                    token_secret =  Injection.getSharedPreference().getString("tokensecret");
                                    new P2PCallStatus(doctorid,code, name , token, token_secret, email, 0).execute();
                                }
                                else {
                                    JSONObject appointobject = detailsArray.getJSONObject(0);

                                    HashMap<java.lang.String, java.lang.String> map = new HashMap<>();
                                    map.put("status", "" + appointobject.getString("status"));
                                    map.put("token", "" + appointobject.getString("token"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    java.lang.String slot="";
                                    if (appointobject.has("slot")) {
                                         slot = appointobject.getString("slot")+"Z";
                                        slot = slot.replace(" ", "T");
                                    }
                                    try {
                                        slotdates = sdf.parse(slot);
                                    } catch (ParseException e) {
                                        Log.e(TAG, "" + e.getMessage());
                                        slotdates = sdf1.parse(slot);
                                    }

                                    map.put("slot", sdf.format(slotdates));
                                    java.lang.String docid="";
                                    if (appointobject.has("with_doctor_id")) {
                                        docid  = appointobject.getString("with_doctor_id");
                                    }
                                    map.put("doctor_id", "" + docid);
                                    map.put("onlinedate", sdftime.format(onlinedate));

                                    java.lang.String docidtime = Constant.doctorid;
                                    Log.d("doctroids", docidtime + " , " +docid );
                                    if(docid.contentEquals(docidtime) && appointobject.getString("type").trim().contentEquals("video_call")){
                                        map.put("type", "Video Call");
                                        if(appointobject.getString("status").trim().contentEquals("confirmed")) {

                                            Date d =  Constant.incrementDateByOne(onlinedate);
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                            Log.d(TAG, "current Date = "+sdftime.format(onlinedate));
                                            Log.d(TAG, "check date = "+sdftime.format(slotdates));
                                            if( format.format(d).contentEquals(format.format(slotdates))){
                                                Log.d(TAG, "TOMORROW");
                                            }
                                            else if(format.format(onlinedate).contentEquals(format.format(slotdates))){
                                                Log.d(TAG, "TODAY");
                                                java.lang.String dmail =  Injection.getSharedPreference().getString("dmail");
                                                java.lang.String docmail = appointobject.getString("id");
                                                java.lang.String email =  Injection.getSharedPreference().getString("accountemail");
                                                token =  Injection.getSharedPreference().getString("token");
                                                token_secret =  Injection.getSharedPreference().getString("tokensecret");
                                                Log.d("video call status token", "token present: " + (token != null));
                                                new DrVideoCallStatus(activity, token, token_secret, email, docidtime, dmail,
                                                        docmail, drVideoCallStatusListener).execute();
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                    Log.d(TAG, "Appointment Array Size = "+array.size()+", "+tomarray.size());
                } catch (JSONException e1) {
                    Log.e(TAG, "" + e1.getMessage());
                    hideProgressDialog();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                    hideProgressDialog();
                } finally {
                    hideProgressDialog();
                }
            }
        }

    public static void hideProgressDialog() {

        if ((BaseActivity.prgbar != null) && (BaseActivity.prgbar.isShowing())) {
            BaseActivity.prgbar.dismiss();
        }
    }

    private final void initTeleChannel(List<java.lang.String> channellist) {
        mPubnubTele_DataStream.subscribe().channels(channellist).withPresence().execute();
        mPubnubTele_DataStream.hereNow().channels(channellist).async(new PNCallback<PNHereNowResult>() {
            @Override
            public void onResponse(final PNHereNowResult result, final PNStatus status) {
                status.isError();
            }
        });
    }

    private final void initTelePubNubs(java.lang.String appid) {

        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setPublishKey(Constant.pubnub_publishkey);
        pnConfiguration.setSubscribeKey(Constant.pubnub_subscribekey);
        pnConfiguration.setUuid(appid);
        pnConfiguration.setSecure(true);


        Log.d("channelname",appid) ;

        mPubnubTele_DataStream = new PubNub(pnConfiguration);
        mPubnubTele_DataStream.subscribe().channels(Arrays.asList(appid)).execute();

        telecallback = new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
            }
            @Override
            public void message(PubNub pubnub, final PNMessageResult message) {
                try {
                    final java.lang.String dmail =  (Injection.getSharedPreference().getString("dmail"));
                    Log.d("message_tele",("message " + message.getMessage()) + " - " + dmail);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject jsonObject = new JSONObject(java.lang.String.valueOf(message.getMessage()));

                                if(jsonObject.has("message")){



                                    if(alertDialog == null){

                                        final java.lang.String finalMessage = jsonObject.getString("message");

                                        java.lang.String senderemail = "";
                                        if(jsonObject.has("sender"))
                                            senderemail = jsonObject.getString("sender");

                                        if(finalMessage.equals("cancel_ecall"))
                                        {

                                        }
                                        else if(finalMessage.equals("pick") && senderemail.equals(dmail))
                                        {

                                            if(p2palertDialog == null) {
                                                Log.d("dialogsh1", "dialogsh");
                                                showP2PVideoCallAlert("Doctor is like to connect video call please join!!", "", 1);
                                            }

                                        }
                                        else if(finalMessage.equals("cancel") && senderemail.equals(dmail))
                                        {

                                        }
                                        else if(finalMessage.equals("peer-room-ended"))
                                        {
                                            java.lang.String dmail =  Injection.getSharedPreference().getString("dmail");
                                            java.lang.String docmail = Injection.getSharedPreference().getString("doctorid");
                                            java.lang.String email =  Injection.getSharedPreference().getString("accountemail");
                                            java.lang.String id =  Injection.getSharedPreference().getString("acode");
                                            token =  Injection.getSharedPreference().getString("token");
                                            token_secret =  Injection.getSharedPreference().getString("tokensecret");
                                            if(p2palertDialog != null && p2palertDialog.isShowing()){
                                                p2palertDialog.dismiss();
                                            }
                                            if(isInternetPresent() ){
                                                new getP2PCallStatus(docmail, id, email, token, token_secret, dmail).execute();
                                            }
                                        }
                                    }
                                    else {


                                        if(p2palertDialog == null)
                                        {

                                                alertDialog.cancel();
                                                alertDialog = null;
                                                mCallRingPlayer.stop();
                                                prgDialog.show();

                                                final java.lang.String finalMessage = jsonObject.getString("message");

                                                java.lang.String senderemail = "";
                                                if(jsonObject.has("sender"))
                                                    senderemail = jsonObject.getString("sender");

                                                final java.lang.String finalSenderemail = senderemail;
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        prgDialog.dismiss();
                                                        if(finalMessage.equals("cancel_ecall"))
                                                        {

                                                        }
                                                        else if(finalMessage.equals("pick") && finalSenderemail.equals(dmail))
                                                        {

                                                            if(p2palertDialog != null && !p2palertDialog.isShowing()) {
                                                                showP2PVideoCallAlert("Doctor is like to connect video call please join!!", "",  1);
                                                                Log.d("dialogsh", "dialogsh");
                                                            }
                                                        }
                                                        else if(finalMessage.equals("cancel") && finalSenderemail.equals(dmail))
                                                        {

                                                        }
                                                        else if(finalMessage.equals("peer-room-ended"))
                                                        {
                                                            java.lang.String dmail =  Injection.getSharedPreference().getString("dmail");
                                                            java.lang.String docmail = Injection.getSharedPreference().getString("doctorid");
                                                            java.lang.String email =  Injection.getSharedPreference().getString("accountemail");
                                                            java.lang.String id =  Injection.getSharedPreference().getString("acode");
                                                            token =  Injection.getSharedPreference().getString("token");
                                                            token_secret =  Injection.getSharedPreference().getString("tokensecret");

                                                            if(isInternetPresent() ){
                                                                new getP2PCallStatus(docmail, id, email, token, token_secret, dmail).execute();
                                                            }
                                                        }
                                                    }
                                                }, 500);

                                        }


                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (org.apache.http.ParseException e) {
                    e.printStackTrace();
                    Log.d("msg", java.lang.String.valueOf(e));
                }
            }
            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                Log.d(TAG,("presence " + presence.toString()));
            }
        };

        mPubnubTele_DataStream.addListener(telecallback);
    }



}
