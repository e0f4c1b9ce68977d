/*
 * Builds the home screen each time its view is created, reading the child, doctor and home rows
 * through MainActivity.dbManager and turning them into pagers and tiles. The "accountId"
 * preference picks the doctor account and the home row. Banners arrive in two stages: the local
 * ones are collected before the banner pager's adapter is set, and addServerBanners later appends
 * to that same list from network callbacks and notifies the adapter. Constant.homelist and the
 * static cover and emergency views are replaced on every view creation.
 */
package com.lorverio.babycare.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorverio.babycare.Async.Appoint.InternetTimeStamp;
import com.lorverio.babycare.Async.Appoint.LatestAppointment;
import com.lorverio.babycare.Async.Patient.DischargeCard;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The home page: the children's cards, the doctors' cards, the banners (from the home row: next visit,
 * vaccine, growth, milestone, plan expiry and wallet, the survey's share of symptoms; from the server: the
 * discharge card and today's latest appointment), the service tiles of Constant.homelist and the emergency
 * voice and video buttons.
 */
public class HomePage extends Fragment {

    /**
     * Static and overwritten on each onCreateView, so they always point at the most recently
     * created home view.
     */
    public static View ll_video_emergency, ll_voice_emergency;
    public static ImageView ivCover;

    /** Service tiles: the card name (as Constant.SwipteNextActivity knows it) and its screen. */
    static final String[][] CARDS = {{"Appointment", "Appointment.Direct_Appoint"},
            {"Immunisation", "Immunisation.Immunisation_Activity"}, {"Investigation", "LabReports.ViewLabReports"},
            {"LifeLog", "LifeLogComplaint.LifeLogActivity"},
            {"Prescription and Clarification", "Prescription.Prescription_Activity"}, {"Wallet", "Payment.Wallet"},
            {"e-Shop", "Shop.Shop_Activity"}, {"milestone", "Milestone.MilestoneActivity"}};

    /**
     * The order matters here: drAccountId comes out of the child loop before the doctor query, and
     * the banner list must exist before its adapter and addServerBanners share it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ivCover = view.findViewById(R.id.home_ivcover);
        ll_video_emergency = view.findViewById(R.id.home_llvideo);
        ll_voice_emergency = view.findViewById(R.id.home_llvoice);
        // A missing preference gives the text "null" rather than null, so the comparisons below
        // never see null.
        String accountId = "" + Constant.datee.getString("accountId", null);

        ArrayList<Babies> babies = new ArrayList<>();
        ArrayList<HashMap<String, String>> children = MainActivity.dbManager.getAllRecords("baby_profile");
        String drAccountId = "";
        // Every child gets a card, but drAccountId comes from the child whose account_id matches.
        // If several match, the last one wins, and if none do it stays "".
        for (int i = 0; i < children.size(); i++) {
            HashMap<String, String> c = children.get(i);
            if (accountId.contentEquals("" + c.get("account_id"))) {
                drAccountId = "" + c.get("dr_accountid");
            }
            // The boolean is true only for the final row, so exactly one card is marked last.
            babies.add(new Babies(c.get("first_name") + " " + c.get("last_name"), c.get("gender"), c.get("dob"),
                    c.get("mr_number"), c.get("profile"), c.get("cover"), c.get("token_key"), c.get("token_secret"),
                    c.get("p_ooid"), c.get("account_id"), c.get("dr_accountid"), c.get("refill_string"), c.get("record_id"),
                    c.get("amount"), c.get("flashing_star"), i == children.size() - 1, c.get("dr_name"), c.get("phone_no"),
                    c.get("timestamp"), c.get("subscription"), "", c.get("profile_percent")));
        }
        ((ViewPager) view.findViewById(R.id.home_vpbaby)).setAdapter(new BabySlideAdapter(babies, getActivity()));

        ArrayList<Doctors> doctors = new ArrayList<>();
        // Only doctors of the matched child's doctor account are read. With drAccountId left as
        // "", the query looks for rows with that empty value.
        ArrayList<HashMap<String, String>> rows = MainActivity.dbManager.getRecordsWithWhereCondition("dr_profile",
                new String[]{"dr_accountid"}, null, new String[]{drAccountId});
        for (int i = 0; i < rows.size(); i++) {
            HashMap<String, String> d = rows.get(i);
            doctors.add(new Doctors(false, false, d.get("dr_name"), "", d.get("speciality"), d.get("degree"),
                    d.get("hospital_name"), d.get("email_id"), d.get("telephone_1"), d.get("telephone_2"), "", "", "", "",
                    "", "", "", "", d.get("profile_image_local_path"), d.get("dr_id"), d.get("dr_name"), "",
                    d.get("dr_name"), d.get("profile_banner_image_local_path"), i == rows.size() - 1, drAccountId));
        }
        // With no doctor rows the doctor pager gets no adapter at all.
        if (doctors.size() > 0) {
            ((ViewPager) view.findViewById(R.id.home_vpdoctor)).setAdapter(new DoctorSlideAdapter(getActivity(), doctors, getActivity()));
        }

        final ArrayList<BannerData> banners = new ArrayList<>();
        ArrayList<HashMap<String, String>> home = MainActivity.dbManager.getRecordsWithWhereCondition("home_table_patient",
                new String[]{"account_id"}, null, new String[]{accountId});
        String nextFollowup = "";
        // Only the first home row is used. With no row there are no local banners, and
        // nextFollowup stays "", which filled rejects, so no follow-up banner is added later
        // either.
        if (home.size() > 0) {
            HashMap<String, String> h = home.get(0);
            nextFollowup = "" + h.get("next_followup");
            try {
                // Local banners keep this order: vaccine, milestone, expiry, and then corona when
                // present. The wallet balance comes from the "amount" preference, not from the
                // row.
                banners.add(banner("vaccine", new JSONObject().put("Next_Followup", "" + h.get("next_followup"))
                        .put("Next_Vaccine", "" + h.get("next_vaccine"))));
                banners.add(banner("milestone", new JSONObject().put("Next_Growth", "" + h.get("next_growth"))
                        .put("Next_Milestone", "" + h.get("next_milestone"))));
                banners.add(banner("expiry", new JSONObject().put("Subscription_Expiry", "" + h.get("subscriptiondate"))
                        .put("Wallet_Balance", "" + Constant.datee.getString("amount", ""))));
                // the symptom survey's share of symptoms today and yesterday, once the survey has been opened
                if (filled(h.get("survey_today")) || filled(h.get("survey_yesterday"))) {
                    // filled rejects null, "" and "null", so a survey that was never opened adds
                    // no banner.
                    banners.add(banner("corona", new JSONObject().put("today", "" + h.get("survey_today"))
                            .put("yesterday", "" + h.get("survey_yesterday"))));
                }
            } catch (JSONException e) {
                // One failure drops every local banner built so far rather than leaving a partial
                // set.
                banners.clear();
            }
        }
        // The adapter reads the shared banners list on every call, so items appended later by the
        // server callbacks show up after notifyDataSetChanged raises getCount.
        final FragmentStatePagerAdapter bannerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BannerFragment.newInstance(banners.get(position));
            }

            @Override
            public int getCount() {
                return banners.size();
            }
        };
        ((CustomViewPager) view.findViewById(R.id.home_vpbanner)).setAdapter(bannerAdapter);
        // Runs after the adapter is set, so server banners always follow the local ones. Discharge
        // and appointment banners land in whichever order their responses arrive.
        addServerBanners(banners, bannerAdapter, nextFollowup);

        // Cleared first so that recreating the view does not pile up duplicate cards.
        Constant.homelist.clear();
        LinearLayout tiles = view.findViewById(R.id.home_lltiles);
        // Each CARDS entry adds one HomeCard and one tile in the same order, so homelist positions
        // match the tiles.
        for (final String[] card : CARDS) {
            Constant.homelist.add(new Constant.HomeCard(card[0]));
            TextView tile = (TextView) inflater.inflate(R.layout.home_tile, tiles, false);
            tile.setText(card[0]);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.SwipePosition(card[0]);
                    // The class name is the package plus the entry's second part, so "Wallet"
                    // opens com.lorverio.babycare.Payment.Wallet.
                    startActivity(new Intent().setClassName(getActivity(), "com.lorverio.babycare." + card[1]));
                }
            });
            tiles.addView(tile);
        }
        ll_video_emergency.setOnClickListener(emergency("emergency_video_call"));
        ll_voice_emergency.setOnClickListener(emergency("emergency_voice_call"));
        return view;
    }

    /**
     * For example, "sos" is filled, while null, "" and "null" are not.
     */
    static boolean filled(String value) {
        return value != null && value.length() > 0 && !value.contentEquals("null");
    }

    /**
     * The banners of the child's server data: the discharge card's PDF (DischargeCard), and from today's latest
     * appointment (InternetTimeStamp, then LatestAppointment) the thanks and feedback cards once it is closed and
     * the follow-up card when the home row names a follow-up date.
     */
    void addServerBanners(final ArrayList<BannerData> banners, final FragmentStatePagerAdapter adapter, final String nextFollowup) {
        final String token = "" + Constant.datee.getString("token", null), secret = "" + Constant.datee.getString("tokenSecret", null),
                accountId = "" + Constant.datee.getString("accountId", null), mrNumber = "" + Constant.datee.getString("mr_number", null);
        // Offline, no server banner is ever added for this view, and nothing retries later.
        if (!Constant.isConnnectInternet(getActivity())) {
            return;
        }
        new DischargeCard(getActivity(), token, secret, accountId, null, mrNumber, "" + Constant.datee.getString("doctorId", null), "", "",
                new DischargeCard.GetHomeDischargeCardListener<String>() {
                    @Override
                    public void onGetHomeDischargeCardListener(String result, int statusCode, String mrid, String doctoremail,
                                                               String yesterdayweight, String todayweight) {
                        try {
                            JSONObject card = new JSONObject(result);
                            // A banner needs HTTP 200, a "status" of "1" and a fragment still
                            // attached. Any parse failure is only logged.
                            if (statusCode == 200 && card.optString("status").contentEquals("1") && isAdded()) {
                                banners.add(banner("dischargecard", new JSONObject().put("dischargepdf", card.getString("dischargepdf"))));
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException | NullPointerException e) {
                            android.util.Log.e("Result", "" + e.getMessage());
                        }
                    }
                }).execute();
        // The Locale.US formatter gives ASCII digits such as "yyyy-MM-dd" whatever the device
        // language.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        new InternetTimeStamp(getActivity(), token, secret, accountId, today, "", mrNumber, null,
                new LatestAppointment.LatestAppointmentListener<String>() {
                    @Override
                    public void onLatestAppointmentListener(String output, int statusCode, Date startDate) {
                        try {
                            JSONObject latest = null;
                            // Only the first array element's "details" are read.
                            JSONArray details = new JSONArray(output).getJSONObject(0).getJSONArray("details");
                            for (int i = 0; i < details.length(); i++) {
                                // Keeps the greatest "slot" by string order, which matches time
                                // order for zero-padded yyyy-MM-dd text: month "05" beats "04" at
                                // the first differing digit.
                                if (latest == null || details.getJSONObject(i).getString("slot").compareTo(latest.getString("slot")) > 0) {
                                    latest = details.getJSONObject(i);
                                }
                            }
                            // Checked after parsing but before touching banners, so a response
                            // that comes back after the fragment is detached changes nothing.
                            if (!isAdded()) {
                                return;
                            }
                            // parse reads only the leading yyyy-MM-dd part of the slot, which is
                            // then rewritten as dd-MM-yyyy. With no details, the date and type
                            // stay "".
                            String date = latest == null ? "" : new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(
                                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(latest.getString("slot")));
                            String type = latest == null ? "" : latest.getString("type");
                            // A follow-up containing "sos" in any case gets no banner. Otherwise
                            // the banner is added even with no appointment, carrying empty date
                            // and type.
                            if (filled(nextFollowup) && !nextFollowup.toLowerCase().contains("sos")) {
                                banners.add(banner("followup", new JSONObject().put("followup_date", nextFollowup)
                                        .put("last_appointment_date", date).put("appointment_type", type)));
                            }
                            // The thanks and feedback banners are added together, and only for a
                            // "closed" status in any letter case.
                            if (latest != null && latest.getString("status").equalsIgnoreCase("closed")) {
                                banners.add(banner("thanks", new JSONObject()));
                                banners.add(banner("feedback", new JSONObject().put("last_appointment_id", latest.getString("id"))
                                        .put("last_appointment_type", type)));
                            }
                            // Notifies even when nothing was added.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException | ParseException | NullPointerException e) {
                            android.util.Log.e("Result", "" + e.getMessage());
                        }
                    }
                }).execute();
    }

    /**
     * Only the type and the JSON text vary, and the other five arguments are empty strings.
     */
    static BannerData banner(String type, JSONObject data) {
        return new BannerData(type, "", "", "", "", data.toString(), "");
    }

    /**
     * Puts the same call string under both "type" and "act" and opens Direct_Appoint with it.
     */
    View.OnClickListener emergency(final String call) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(getActivity(), "com.lorverio.babycare.Appointment.Direct_Appoint");
                intent.putExtra("type", call);
                intent.putExtra("act", call);
                startActivity(intent);
            }
        };
    }
}
