/*
 * Lists the patient records that UserlistFetching put in the shared Constant.mUsersList, and lets
 * the user pick one or register a new patient. The adapter reads that static list directly for its
 * count and each row, so the list must be filled before this screen opens. Picking a row writes
 * the patient's details to shared preferences, asks HomeActivity to refresh its patient data and
 * image, and finishes. The add controls open RegisterPatient with the forwarded phone, and a
 * successful registration result also finishes this screen.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.ivitalsdk.textview.Reculartextview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UsersList extends BaseActivity implements View.OnClickListener {

    private static RecyclerView.Adapter mAdapter;
    private static RecyclerView.LayoutManager linearLayoutManager;
    private RecyclerView rvUsersList;
    private ImageView ivAddNew;
    private RelativeLayout rlAddNew;
    /**
     * Static so the static adapter's row click handler can finish the current screen. onCreate
     * sets it before any row is bound.
     */
    private static Activity activity;
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userslist_main);
        activity = this;
        findViewbyid();
        declaration();
    }
    private void findViewbyid() {
        rvUsersList = (RecyclerView) findViewById(R.id.rv_userslist);
        ivAddNew = (ImageView) findViewById(R.id.iv_addnew);
        rlAddNew = (RelativeLayout) findViewById(R.id.rl_addnew);

    }

    private void declaration() {
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with a phone entry. It is kept only to forward to
        // RegisterPatient.
        phone = extras.getString("phone");
        linearLayoutManager = new LinearLayoutManager(activity);
        rvUsersList.setLayoutManager(linearLayoutManager);
        mAdapter = new UsersListadapter();
        rvUsersList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        rvUsersList.refreshDrawableState();

        ivAddNew.setOnClickListener(this);
        rlAddNew.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The add icon and the add row do the same thing: they open RegisterPatient with request
        // code 111 and the forwarded phone, and this list stays open behind it.
        if (v == ivAddNew) {
            Intent intent = new Intent(activity, RegisterPatient.class);
            intent.putExtra("phone",phone);
            activity.startActivityForResult(intent, 111);
        } else if(v == rlAddNew) {
            Intent intent = new Intent(activity, RegisterPatient.class);
            intent.putExtra("phone",phone);
            activity.startActivityForResult(intent, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 111 closes the list. A cancelled registration brings
        // the user back to it.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            activity.finish();
        }
    }

    /**
     * Holds no data of its own. Every count and row comes from Constant.mUsersList when it is
     * asked for, so changes to that list reach the screen through a notify call on this adapter.
     */
    private static class UsersListadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public UsersListadapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            View v = null;
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.useritem_main, parent, false);
                vh = new MyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // getItemViewType returns 1 for every position, so every holder takes this case.
            switch (holder.getItemViewType()) {
                case 1:
                    Log.d("Homescreen_position", String.valueOf(position));
                    final MyViewHolder holder1 = (MyViewHolder) holder;
                    final String name = Constant.mUsersList.get(position).getName();
                    final String mrid = Constant.mUsersList.get(position).getMrid();
                    final String gen = Constant.mUsersList.get(position).getGender();
                    String dob = Constant.mUsersList.get(position).getDob();
                    Constant.mUsersList.get(position).getPhonenumber();

                    final String recordid = Constant.mUsersList.get(position).getRecordid();
                    final String email = Constant.mUsersList.get(position).getUseremail();


                    // Dates arrive as yyyy-MM-dd and are split into day, month and year strings.
                    // These are rejoined as dd-MM-yyyy for display and storage.
                    SimpleDateFormat formatin = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat formatinday = new SimpleDateFormat("dd");
                    SimpleDateFormat formatinmonth = new SimpleDateFormat("MM");
                    SimpleDateFormat formatinyear = new SimpleDateFormat("yyyy");


                    final String gender;
                    // Gender is coded as "1" only for female in any letter case; male and every
                    // other value become "0". For example, "Female" lowercases to female and gives
                    // "1".
                    if (gen.toLowerCase().equals("male")) {
                        gender = "0";
                    } else if (gen.toLowerCase().equals("female")) {
                        gender = "1";
                    } else {
                        gender = "0";
                    }

                    Date selecteddatein = null;
                    try {
                        selecteddatein = formatin.parse(dob);

                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.d("vale_txt", String.valueOf(e));
                        // Without a usable date of birth the row shows only what is known and
                        // cannot be selected.
                        holder1.rtvName.setText(name);
                        holder1.rtvMrid.setText(mrid + " / " + gen);
                        // Clearing the listener matters because holders are recycled. Without it,
                        // a listener left from an earlier row would still fire here.
                        holder1.rlUser.setOnClickListener(null);
                        return;
                    }

                    final String finalDaymonth = formatinday.format(selecteddatein);
                    final String finalMonthmonth = formatinmonth.format(selecteddatein);
                    final String finalYearmonth = formatinyear.format(selecteddatein);

                    Calendar calendar = Constant.dateToCalendar(selecteddatein);

                    String ageInYears = Constant.calculateAge(calendar);
                    final String finaldob = finalDaymonth + "-" + finalMonthmonth + "-" + finalYearmonth;

                    holder1.rtvName.setText(name);
                    // The second line reads mrid / dd-MM-yyyy / age / gender. For example, a dob
                    // of 1990-07-15 shows 15-07-1990, with the age from Constant.calculateAge in
                    // the third slot.
                    holder1.rtvMrid.setText(mrid + " / " + finaldob + " / " + ageInYears + " / " + gen);

                    holder1.rlUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The time suffix has no effect because SimpleDateFormat.parse reads
                            // only as far as the dd-MM-yyyy pattern needs. The date therefore
                            // resolves to midnight in the device's default time zone.
                            String checkdobformat = finaldob+" 00:00:00";
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Date date1 = null;
                            try {
                                date1 = dateFormat.parse(checkdobformat);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // date of birth stored as epoch seconds
                            String dateString = String.valueOf(date1.getTime() / 1000);
                            SharedPreferenceManager sharedPreference = Injection.getSharedPreference();
                            // Every key is overwritten, and patuhid, bedno and caretaker are set
                            // to empty strings, so nothing from a previously selected patient
                            // stays in them.
                            sharedPreference.put("patreg", true);
                            sharedPreference.put("patname", name);
                            sharedPreference.put("patdob", String.valueOf(dateString));
                            sharedPreference.put("patid", mrid);
                            sharedPreference.put("gen", gender);
                            sharedPreference.put("patdate", finaldob);
                            sharedPreference.put("patuhid", "");
                            sharedPreference.put("bedno", "");
                            sharedPreference.put("caretaker", "");
                            sharedPreference.put("accountemail", email);
                            sharedPreference.put("recordid", recordid);

                            // The preferences are all written before these static HomeActivity
                            // calls run, and the screen finishes only after both calls return.
                            HomeActivity.UpdatePatientData();
                            HomeActivity.updateProfileImage();
                            activity.finish();
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }


        @Override
        public int getItemCount() {
            Log.d("psize", String.valueOf(Constant.mUsersList.size()));
            return Constant.mUsersList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rlUser;
            public Reculartextview rtvName, rtvMrid;
            public MyViewHolder(View view) {
                super(view);
                rlUser = (RelativeLayout) view.findViewById(R.id.rl_user);
                rtvName = (Reculartextview) view.findViewById(R.id.rtv_name);
                rtvMrid = (Reculartextview) view.findViewById(R.id.rtv_mrid);
            }
        }
    }
}
