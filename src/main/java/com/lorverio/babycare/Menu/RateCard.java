/*
 * Shows a doctor's charge for each service and the subscription plans on offer, on one screen.
 * onCreateView reads stored credentials, binds the rows and, when a connection is present, starts
 * a Ratecard request that reports back through onratecardListener. That handler reveals a row for
 * each recognised module and then calls callSubscriptionList, whose reply reaches
 * subcriptionListener, which loads the plans into SubscriptiontAdapter. The second request is only
 * started from inside the first one's callback, so both listeners must be assigned before the
 * first request begins, and onCreateView does this. One static progress dialog is handed to both
 * requests.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.AdapterLogger.subscriptionLogger;
import com.lorverio.babycare.Async.Payment.Ratecard;
import com.lorverio.babycare.Async.Payment.RatecardListener;
import com.lorverio.babycare.Async.Subscription.SubscriptionList;
import com.lorverio.babycare.Async.Subscription.SubscriptionRatecardListener;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateCard extends Fragment
{
    /**
     * Host activity, captured in onAttach and used as the Context for preferences, the dialog,
     * analytics and the adapter. It is only set when the attaching context is an Activity.
     */
    FragmentActivity listener;
    /**
     * Price labels, one per service row. Each shows the currency string followed by the charge
     * from the matching module in the rate-card reply.
     */
    TextView tv_appointment,tv_chat,tv_registration,tv_subscribtion,tv_video,tv_ivrs,tv_website,tv_consult,tv_confvideocall,tv_voice,tv_evideo,tv_evoice,
            tv_videoconsult,tv_voiceconsult,tv_evideoconsult,tv_evoiceconsult,tv_susbcriptionplan,tv_message;
    /**
     * Row containers for the price labels. A row is only made visible when the reply contains its
     * module; rows that are never matched keep the visibility the layout gives them.
     */
    LinearLayout ll_appointment,ll_chat,ll_registration,ll_ivrs,ll_website,ll_subscribtion,ll_video,ll_consult,ll_voice,ll_evideo,ll_evoice,
            ll_videoconsult,ll_evideoconsult,ll_voiceconsult,ll_evoiceconsult,ll_confvideocall;
    /**
     * Static, so every RateCard instance shares one dialog. onCreateView replaces it on each run,
     * and it is passed to both network requests.
     */
    public static ProgressDialog progressDialog;
    Context context;
    String token = null;String token_secret = null;String account_id = null;String doctorEmail = null;
    /**
     * Raw plan maps from the subscription reply, read by the keys name, amount, id, product_code,
     * duration_in_days and is_active.
     */
    ArrayList<HashMap<String,String>> productList = new ArrayList<>();
    /**
     * Backing list for the adapter. The adapter stores this same reference rather than a copy, so
     * entries added here appear after the next notify.
     */
    ArrayList<subscriptionLogger> aptList;
    SubscriptiontAdapter adapter;
    RecyclerView recyclerView;
    ScrollView sv_ratecard;
    String TAG = "Result";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // Keeps the activity for onCreateView, which runs after attachment.
            this.listener =(FragmentActivity) context;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Records a screen view under the name "Rate Card Screen".
        Constant.addScreenView(this.listener, MainActivity.firebaseAnalytics,"Rate Card Screen");

        this.context = listener;
        // Inflated without a parent; the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_ratecard, null);
        Constant.datee = listener.getSharedPreferences("datefun", 0);
        // Prefixing "" turns a missing preference (null) into the text "null", so none of these
        // four fields is null after this point.
        token = ""+Constant.datee.getString("token",null);
        token_secret = ""+Constant.datee.getString("tokenSecret",null);
        account_id = ""+Constant.datee.getString("accountId", null);
        doctorEmail = ""+Constant.datee.getString("doctorId", null);
        // Builds the shared dialog with the please-wait text and replaces the static field.
        progressDialog = Constant.initializeProgressbar(progressDialog, context,context.getResources().getString(R.string.pleasewait));

        ll_appointment = (LinearLayout) v.findViewById(R.id.rc_llapt);
        ll_chat = (LinearLayout) v.findViewById(R.id.rc_llchat);
        ll_consult = (LinearLayout) v.findViewById(R.id.rc_llconsult);
        ll_subscribtion = (LinearLayout)v.findViewById(R.id.rc_llsub);
        ll_video = (LinearLayout)v.findViewById(R.id.rc_llvideo);
        ll_videoconsult = (LinearLayout)v.findViewById(R.id.rc_llvideoconsult);
        ll_evideo = (LinearLayout)v.findViewById(R.id.rc_llevideo);
        ll_evideoconsult = (LinearLayout)v.findViewById(R.id.rc_llevideoconsult);
        ll_voice = (LinearLayout)v.findViewById(R.id.rc_llvc);
        ll_voiceconsult = (LinearLayout)v.findViewById(R.id.rc_llvcconsult);
        ll_evoice = (LinearLayout)v.findViewById(R.id.rc_llevc);
        ll_evoiceconsult = (LinearLayout)v.findViewById(R.id.rc_llevconsult);
        ll_registration = (LinearLayout)v.findViewById(R.id.rc_llregistration);
        ll_ivrs = (LinearLayout)v.findViewById(R.id.rc_llivrs);
        ll_website = (LinearLayout)v.findViewById(R.id.rc_llwebsite);
        ll_confvideocall = (LinearLayout)v.findViewById(R.id.rc_llvideoconf);

        tv_appointment = (TextView)v.findViewById(R.id.rc_tvapt);
        tv_chat = (TextView)v.findViewById(R.id.rc_tvchat);
        tv_consult = (TextView)v.findViewById(R.id.rc_tvconsult);
        tv_subscribtion = (TextView)v.findViewById(R.id.rc_tvsub);
        tv_video = (TextView)v.findViewById(R.id.rc_tvvideo);
        tv_videoconsult = (TextView)v.findViewById(R.id.rc_tvvideoconsult);
        tv_evideo = (TextView)v.findViewById(R.id.rc_tvevideo);
        tv_evideoconsult = (TextView)v.findViewById(R.id.rc_tvevideoconsult);
        tv_evoice = (TextView)v.findViewById(R.id.rc_tvevc);
        tv_evoiceconsult = (TextView)v.findViewById(R.id.rc_tvevcconsult);
        tv_voice = (TextView)v.findViewById(R.id.rc_tvvc);
        tv_voiceconsult = (TextView)v.findViewById(R.id.rc_tvvcconsult);
        tv_ivrs = (TextView)v.findViewById(R.id.rc_tvivrs);
        tv_website = (TextView)v.findViewById(R.id.rc_tvwebsite);
        tv_registration = (TextView)v.findViewById(R.id.rc_tvregistration);
        tv_confvideocall = (TextView)v.findViewById(R.id.rc_tvvideoconference);
        tv_message = (TextView)v.findViewById(R.id.ratecard_tvmessage);
        tv_susbcriptionplan = (TextView)v.findViewById(R.id.rc_tvtitle);
        sv_ratecard = (ScrollView) v.findViewById(R.id.ratecard_scrollview);

        recyclerView = (RecyclerView)v.findViewById(R.id.susbscription_rvratecard);
        // Starts empty, so the plan list shows no rows until the subscription reply arrives.
        aptList = new ArrayList<>();
        adapter = new SubscriptiontAdapter(listener,aptList);

        // A grid with one span lays the plans out as a single vertical column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context,1);
        recyclerView.setLayoutManager(mLayoutManager);
        getResources();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The plan title stays hidden until at least one plan arrives.
        tv_susbcriptionplan.setVisibility(View.GONE);
        // Receives the subscription reply. It is assigned here, before the rate-card request
        // starts, so callSubscriptionList never runs with it unset.
        subcriptionListener = new SubscriptionRatecardListener<String>() {
            @Override
            public void onSubscriptionRatecardCompleteListener(String result, ArrayList<HashMap<String, String>> prodcutionlist, ProgressDialog progressDialog) {
                Log.d(TAG,"prodcutionlist = "+prodcutionlist.size());
                Log.d(TAG,"result = "+result);
                // With zero plans, the title stays hidden and only the dialog is dismissed.
                if (prodcutionlist.size()!=0){
                    tv_susbcriptionplan.setVisibility(View.VISIBLE);
                    productList = prodcutionlist;
                    // A fresh list and adapter on every reply mean that a repeated reply replaces
                    // the shown plans instead of appending to them.
                    aptList = new ArrayList<>();
                    adapter = new SubscriptiontAdapter(listener,aptList);
                    for (int i = 0; i <productList.size() ; i++) {
                        // Builds one row per map, so a reply with 3 maps gives 3 rows. A key
                        // missing from a map is passed on as null.
                        subscriptionLogger sl = new subscriptionLogger(productList.get(i).get("name"),productList.get(i).get("amount"),productList.get(i).get("id"),
                                productList.get(i).get("product_code"),productList.get(i).get("duration_in_days"),productList.get(i).get("is_active"));
                        aptList.add(sl);
                    }
                    // Swaps in the new adapter, which already holds the filled list.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Dismisses the dialog that the subscription request handed back with its
                    // result.
                    Constant.progressDialogDismiss(progressDialog,listener);
                    Log.d(TAG,"recycler view = "+aptList.size());
                }else{
                    tv_susbcriptionplan.setVisibility(View.GONE);
                    Constant.progressDialogDismiss(progressDialog,listener);
                }
            }
        };
        // Receives the rate-card reply. Every branch ends by requesting the subscription list, so
        // the plans load whether or not the charges could be read.
        onratecardListener = new RatecardListener<String>() {
            @Override
            public void onRatecardListener(int statuscode, String result, ProgressDialog dialog) {
                // Any status other than 200 skips parsing and goes straight to the plan request.
                if (statuscode == 200){
                    if (result!=null){
                        Log.i(TAG,"Ratecard Output = "+result);

                        try {
                            // The reply must be a top-level JSON array. An object or malformed
                            // text throws JSONException, which is handled below.
                            JSONArray responseArray = new JSONArray(result);
                            if (responseArray.length()>0){
                                for (int index = 0; index < responseArray.length(); index++){
                                    JSONObject object = responseArray.getJSONObject(index);
                                    // Entries that lack either key are skipped. A module name
                                    // matching none of the branches below changes nothing, and
                                    // when a module appears twice the later entry's charge
                                    // overwrites the earlier one.
                                    if (object.has("module") && object.has("doctor_charge")) {
                                        if (object.getString("module").equals("appointment")) {
                                            // replace strips every hyphen, so "-250" becomes
                                            // "250", and the label then reads as the currency
                                            // string followed by 250.
                                            String appointment = object.getString("doctor_charge").replace("-", "");
                                            ll_appointment.setVisibility(View.VISIBLE);
                                            tv_appointment.setText(getResources().getString(R.string.rs) + appointment);
                                        }
                                        if (object.getString("module").equals("consultation")) {
                                            String consult = object.getString("doctor_charge").replace("-", "");
                                            ll_consult.setVisibility(View.VISIBLE);
                                            tv_consult.setText(getResources().getString(R.string.rs) + consult);
                                        }
                                        if (object.getString("module").equals("chat")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            ll_chat.setVisibility(View.VISIBLE);
                                            tv_chat.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        if (object.getString("module").equals("ivrs")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            ll_ivrs.setVisibility(View.VISIBLE);
                                            tv_ivrs.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        if (object.getString("module").equals("website")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            ll_website.setVisibility(View.VISIBLE);
                                            tv_website.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        if (object.getString("module").equals("registration_fee")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            ll_registration.setVisibility(View.VISIBLE);
                                            tv_registration.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        // Emergency voice call has two modules: this appointment
                                        // fee fills ll_evoice, while "emergency_voice_call" below
                                        // fills ll_evoiceconsult.
                                        if (object.getString("module").equals("emergency_voice_call_appointment_fee")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"eVoiceCall = "+charge);
                                            ll_evoice.setVisibility(View.VISIBLE);
                                            tv_evoice.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        if (object.getString("module").equals("emergency_voice_call")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"eVoiceCallConsult = "+charge);
                                            ll_evoiceconsult.setVisibility(View.VISIBLE);
                                            tv_evoiceconsult.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        // The plain voice modules split the same way: the
                                        // appointment fee fills ll_voice and "voice_call" fills
                                        // ll_voiceconsult.
                                        if (object.getString("module").equals("voice_call_appointment_fee")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"voice_call = "+charge);
                                            ll_voice.setVisibility(View.VISIBLE);
                                            tv_voice.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        if (object.getString("module").equals("voice_call")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"voice_call_consult = "+charge);
                                            ll_voiceconsult.setVisibility(View.VISIBLE);
                                            tv_voiceconsult.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        // The video modules split likewise: the appointment fee
                                        // fills ll_video and "video_call_consultation" fills
                                        // ll_videoconsult.
                                        if (object.getString("module").equals("video_call_appointment_fee")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"video_call = "+charge);
                                            ll_video.setVisibility(View.VISIBLE);
                                            tv_video.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        if (object.getString("module").equals("video_call_consultation")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"video_call_consult = "+charge);
                                            ll_videoconsult.setVisibility(View.VISIBLE);
                                            tv_videoconsult.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        // Emergency video follows the same pattern, with the
                                        // appointment fee filling ll_evideo and the consultation
                                        // filling ll_evideoconsult.
                                        if (object.getString("module").equals("emergency_video_call_appointment_fee")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"eVideoCall = "+charge);
                                            ll_evideo.setVisibility(View.VISIBLE);
                                            tv_evideo.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        if (object.getString("module").equals("emergency_video_call_consultation")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"video_call_consult = "+charge);
                                            ll_evideoconsult.setVisibility(View.VISIBLE);
                                            tv_evideoconsult.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                        // The conference charge has a single module and row.
                                        if (object.getString("module").equals("video_call_conference")) {
                                            String charge = object.getString("doctor_charge").replace("-", "");
                                            Log.d(TAG,"video_call_conference = "+charge);
                                            ll_confvideocall.setVisibility(View.VISIBLE);
                                            tv_confvideocall.setText(getResources().getString(R.string.rs) + charge);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // When parsing stops partway, the rows already filled stay visible and
                            // the plans are still requested.
                            callSubscriptionList();
                            Log.e(TAG,""+e.getMessage());
                        }catch (IllegalStateException se){
                            callSubscriptionList();
                            Log.e(TAG,""+se.getMessage());
                        }
                        // Runs once the loop ends, so the plans are requested only after every
                        // charge row has been handled.
                        callSubscriptionList();
                    }else {
                        // A 200 status with no body skips parsing and still moves on to the plans.
                        callSubscriptionList();
                    }
                }else {
                    callSubscriptionList();
                }
            }
        };
        // Without a connection, only the message is shown and no request is started.
        if (Constant.isConnnectInternet(context)) {
            tv_message.setVisibility(View.GONE);
            sv_ratecard.setVisibility(View.VISIBLE);
            // The token fields hold at least the text "null", so these checks pass them. The
            // request only starts when the dialog and the rate-card listener also exist.
            if (context!=null && progressDialog!=null && token!=null && token_secret!=null && doctorEmail!= null && account_id!=null
                    && onratecardListener!= null) {
                // Starts the rate-card request with the stored credentials. The reply reaches
                // onratecardListener, defined above.
                new Ratecard(listener, progressDialog,token,token_secret,doctorEmail,account_id, onratecardListener).execute();
            }
        }else {
            tv_message.setVisibility(View.VISIBLE);
            sv_ratecard.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * These field initializers run at construction, before onCreateView assigns both listeners.
     */
    SubscriptionRatecardListener<String> subcriptionListener = null;
    RatecardListener<String> onratecardListener= null;

    /////////////calling subcription list////////////
    private void callSubscriptionList() {
        // Only the credentials, account and dialog are checked. The listener passed on is the one
        // onCreateView assigned.
        if (token!=null && token_secret!=null && account_id!= null && progressDialog!= null) {
            // Starts the plan request. Its reply reaches subcriptionListener, which fills the
            // adapter.
            new SubscriptionList(context, token,token_secret,account_id, progressDialog, subcriptionListener).execute();
        }
    }

    ////////////////adapter//////////////////////////
    public class SubscriptiontAdapter extends RecyclerView.Adapter<SubscriptiontAdapter.MyViewHolder>{
        Activity act;
        /**
         * Shared with the fragment's aptList, so adding to that list is enough for new rows to
         * appear after a notify.
         */
        private List<subscriptionLogger> logList;
        public class MyViewHolder extends RecyclerView.ViewHolder{
            TextView tv_id,tv_day,tv_pay;

            /**
             * Looks up the three labels once per row view, so recycled rows reuse them when
             * rebound.
             */
            public MyViewHolder(View view) {
                super(view);
                tv_id=(TextView)view.findViewById(R.id.subscriberc_tvid);
                tv_day=(TextView)view.findViewById(R.id.subscriberc_tvday);
                tv_pay=(TextView)view.findViewById(R.id.subscriberc_tvamount);
            }
        }
        public SubscriptiontAdapter(Activity a, List<subscriptionLogger> logList){
            this.act = a;
            this.logList = logList;
        }

        @Override
        public SubscriptiontAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout parameters, but not attached, because
            // RecyclerView attaches the item itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_ratecardsubscription, parent, false);
            return new SubscriptiontAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SubscriptiontAdapter.MyViewHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1.
            subscriptionLogger log = logList.get(position);
            holder.tv_id.setText(""+log.getName());
            // The days are joined directly to "Days", so a duration of 30 reads "30Days".
            holder.tv_day.setText(log.getDays()+"Days") ;
            // Uses the enclosing fragment's resources for the currency string, so binding relies
            // on the fragment being attached.
            holder.tv_pay.setText(getResources().getString(R.string.rs)+log.getAmount());
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows, which is how the plan section looks before the reply
            // arrives.
            return logList.size();
        }
    }//////////adpater
}
