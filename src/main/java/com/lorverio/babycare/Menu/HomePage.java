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

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home page: the children's cards, the doctors' cards, the banners from the home row (next
 * visit, vaccine, growth, milestone, plan expiry and wallet), the service tiles of Constant.homelist
 * and the emergency voice and video buttons.
 */
public class HomePage extends Fragment {

    public static View ll_video_emergency, ll_voice_emergency;
    public static ImageView ivCover;

    /** Service tiles: the card name (as Constant.SwipteNextActivity knows it) and its screen. */
    static final String[][] CARDS = {{"Appointment", "Appointment.Direct_Appoint"},
            {"Immunisation", "Immunisation.Immunisation_Activity"}, {"Investigation", "LabReports.ViewLabReports"},
            {"LifeLog", "LifeLogComplaint.LifeLogActivity"},
            {"Prescription and Clarification", "Prescription.Prescription_Activity"}, {"Wallet", "Payment.Wallet"},
            {"e-Shop", "Shop.Shop_Activity"}, {"milestone", "Milestone.MilestoneActivity"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ivCover = view.findViewById(R.id.home_ivcover);
        ll_video_emergency = view.findViewById(R.id.home_llvideo);
        ll_voice_emergency = view.findViewById(R.id.home_llvoice);
        String accountId = "" + Constant.datee.getString("accountId", null);

        ArrayList<Babies> babies = new ArrayList<>();
        ArrayList<HashMap<String, String>> children = MainActivity.dbManager.getAllRecords("baby_profile");
        String drAccountId = "";
        for (int i = 0; i < children.size(); i++) {
            HashMap<String, String> c = children.get(i);
            if (accountId.contentEquals("" + c.get("account_id"))) {
                drAccountId = "" + c.get("dr_accountid");
            }
            babies.add(new Babies(c.get("first_name") + " " + c.get("last_name"), c.get("gender"), c.get("dob"),
                    c.get("mr_number"), c.get("profile"), c.get("cover"), c.get("token_key"), c.get("token_secret"),
                    c.get("p_ooid"), c.get("account_id"), c.get("dr_accountid"), c.get("refill_string"), c.get("record_id"),
                    c.get("amount"), c.get("flashing_star"), i == children.size() - 1, c.get("dr_name"), c.get("phone_no"),
                    c.get("timestamp"), c.get("subscription"), "", c.get("profile_percent")));
        }
        ((ViewPager) view.findViewById(R.id.home_vpbaby)).setAdapter(new BabySlideAdapter(babies, getActivity()));

        ArrayList<Doctors> doctors = new ArrayList<>();
        ArrayList<HashMap<String, String>> rows = MainActivity.dbManager.getRecordsWithWhereCondition("dr_profile",
                new String[]{"dr_accountid"}, null, new String[]{drAccountId});
        for (int i = 0; i < rows.size(); i++) {
            HashMap<String, String> d = rows.get(i);
            doctors.add(new Doctors(false, false, d.get("dr_name"), "", d.get("speciality"), d.get("degree"),
                    d.get("hospital_name"), d.get("email_id"), d.get("telephone_1"), d.get("telephone_2"), "", "", "", "",
                    "", "", "", "", d.get("profile_image_local_path"), d.get("dr_id"), d.get("dr_name"), "",
                    d.get("dr_name"), d.get("profile_banner_image_local_path"), i == rows.size() - 1, drAccountId));
        }
        if (doctors.size() > 0) {
            ((ViewPager) view.findViewById(R.id.home_vpdoctor)).setAdapter(new DoctorSlideAdapter(getActivity(), doctors, getActivity()));
        }

        final ArrayList<BannerData> banners = new ArrayList<>();
        ArrayList<HashMap<String, String>> home = MainActivity.dbManager.getRecordsWithWhereCondition("home_table_patient",
                new String[]{"account_id"}, null, new String[]{accountId});
        if (home.size() > 0) {
            HashMap<String, String> h = home.get(0);
            try {
                banners.add(banner("vaccine", new JSONObject().put("Next_Followup", "" + h.get("next_followup"))
                        .put("Next_Vaccine", "" + h.get("next_vaccine"))));
                banners.add(banner("milestone", new JSONObject().put("Next_Growth", "" + h.get("next_growth"))
                        .put("Next_Milestone", "" + h.get("next_milestone"))));
                banners.add(banner("expiry", new JSONObject().put("Subscription_Expiry", "" + h.get("subscriptiondate"))
                        .put("Wallet_Balance", "" + Constant.datee.getString("amount", ""))));
            } catch (JSONException e) {
                banners.clear();
            }
        }
        ((CustomViewPager) view.findViewById(R.id.home_vpbanner)).setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BannerFragment.newInstance(banners.get(position));
            }

            @Override
            public int getCount() {
                return banners.size();
            }
        });

        Constant.homelist.clear();
        LinearLayout tiles = view.findViewById(R.id.home_lltiles);
        for (final String[] card : CARDS) {
            Constant.homelist.add(new Constant.HomeCard(card[0]));
            TextView tile = (TextView) inflater.inflate(R.layout.home_tile, tiles, false);
            tile.setText(card[0]);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.SwipePosition(card[0]);
                    startActivity(new Intent().setClassName(getActivity(), "com.lorverio.babycare." + card[1]));
                }
            });
            tiles.addView(tile);
        }
        ll_video_emergency.setOnClickListener(emergency("emergency_video_call"));
        ll_voice_emergency.setOnClickListener(emergency("emergency_voice_call"));
        return view;
    }

    static BannerData banner(String type, JSONObject data) {
        return new BannerData(type, "", "", "", "", data.toString(), "");
    }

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
