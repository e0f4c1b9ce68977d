/*
 * Shows the signed-in account's doctor profile in a scrolling fragment, filled from the local
 * "dr_profile" table. onCreateView reads the account, token and doctor keys from the "datefun"
 * shared preferences, opens a DBManager and fills the screen once from what is already stored.
 * When online it also starts GetDoctorId, whose completion callback runs setValues again on the
 * same view so newly stored data appears. setValues finds the row by a key built from the stored
 * doctor email prefix and doctor id, copies its fields into the views and writes several of them
 * back to the preferences, or hides the scroll view when no row matches. The two bitmap fields are
 * recycled in onDestroy.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Async.Profile.GetDoctorId;
import com.lorverio.babycare.Async.Profile.GetDoctorProfile;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.ExpandableTextView;
import com.lorverio.mhdb.DBManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorProfile extends Fragment {

    Context context;
    DBManager dbManager;
    /**
     * Handed to the Constant image helpers in setValues and recycled in onDestroy when non-null.
     */
    Bitmap bitmapNew,bitmapCover;
    CircleImageView iv_doc;
    ImageView imageViewProfile;
    /**
     * Screen width in pixels from the default display, passed to showDoctorCover when the banner
     * image is drawn.
     */
    int width;
    ScrollView sv_doctorprofile;
    String TAG = "Result";
    /**
     * Host activity captured in onAttach and used as the Context, window manager source and intent
     * origin; it is only set when the attached context is an Activity, and onCreateView relies on
     * it being non-null.
     */
    FragmentActivity listener;
    ProgressDialog progressDialog;
    /**
     * Filled in onCreateView by concatenating the preference value with "", so a missing key
     * becomes the text "null" rather than null.
     */
    String doctor_id = null, token =null, token_secret = null, account_id = null,doctorEmail= null;
    /**
     * Passed to GetDoctorId; on completion it re-runs setValues so the screen shows whatever the
     * task stored in the database.
     */
    GetDoctorProfile.DrActivityMenuListener<String> callbackDrMenuActivity;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixel memory; nulling the field afterwards keeps a second
        // onDestroy from recycling it again.
        if (null != bitmapNew) {
            bitmapNew.recycle();
            bitmapNew = null;
        }
        if (null != bitmapCover) {
            bitmapCover.recycle();
            bitmapCover = null;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast assumes the hosting Activity is a FragmentActivity; any other Activity type
        // would throw ClassCastException here.
        if (activity instanceof Activity){
            listener = (FragmentActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Constant.addScreenView(listener, MainActivity.firebaseAnalytics, "Doctor Profile Menu Screen");
        context=listener;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        listener.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        final View  view =inflater.inflate(R.layout.doctor_profile,null);
        // Constant.datee is a shared static preferences handle; setValues reads it and writes back
        // through it, so it must be set before setValues runs.
        Constant.datee = listener.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // The same dialog instance is handed to GetDoctorId, which can show it while the profile
        // is fetched.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        Log.d(TAG,"DB Open");
        // The opened DBManager is shared by setValues and the GetDoctorId task.
        dbManager= new DBManager(context);
        dbManager.open();
        account_id=""+Constant.datee.getString("accountId", null);
        token=""+Constant.datee.getString("token", null);
        token_secret=""+Constant.datee.getString("tokenSecret", null);
        doctorEmail= Constant.datee.getString("doctorId", null)+"";
        doctor_id=""+ Constant.datee.getString("doctor_id",null);

        // When the "doctorId" key is absent doctorEmail is "null" and the three rows keep their
        // layout visibility; otherwise the email and both phone rows are shown only for a fixed
        // set of account values, each listed in plain and URL-encoded form where %40 stands for @.
        if(Constant.datee!=null && Constant.datee.contains("doctorId")) {
            if (doctorEmail.contentEquals("doctor.one@clinic.example") ||
                    doctorEmail.contentEquals("doctor.one%40clinic.example")||
                    doctorEmail.contentEquals("doctor.two@clinic.example")||
                    doctorEmail.contentEquals("doctor.two%40clinic.example")) {
                ((LinearLayout) view.findViewById(R.id.df_llemail)).setVisibility(View.VISIBLE);
                ((LinearLayout) view.findViewById(R.id.df_llno1)).setVisibility(View.VISIBLE);
                ((LinearLayout) view.findViewById(R.id.df_llno2)).setVisibility(View.VISIBLE);
            } else{
                ((LinearLayout) view.findViewById(R.id.df_llemail)).setVisibility(View.GONE);
                ((LinearLayout) view.findViewById(R.id.df_llno1)).setVisibility(View.GONE);
                ((LinearLayout) view.findViewById(R.id.df_llno2)).setVisibility(View.GONE);
            }
        }

        iv_doc=view.findViewById(R.id.df_pf);
        imageViewProfile=view.findViewById(R.id.df_ivcover);

        sv_doctorprofile=view.findViewById(R.id.df_sv);

        ((Button)view.findViewById(R.id.df_apt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Direct_Appoint is opened with empty "type" and "act" extras.
                Intent in = new Intent(listener, Direct_Appoint.class);
                in.putExtra("type", "");
                in.putExtra("act", "");
                startActivity(in);
            }
        });

        ((RelativeLayout)view.findViewById(R.id.df_rlnavy)).setVisibility(View.GONE);

        callbackDrMenuActivity = new GetDoctorProfile.DrActivityMenuListener<String>() {
            @Override
            public void onDrActivityMenuComplete(String result) {
                setValues(view);
            }
        };

        // Offline the screen shows only local data; online it also starts GetDoctorId, whose
        // callback calls setValues a second time.
        if (!Constant.isConnnectInternet(context)) {
            setValues(view);
        } else {
            // Made visible before setValues, which hides it again if no matching row is stored
            // yet.
            sv_doctorprofile.setVisibility(View.VISIBLE);
            setValues(view);
            new GetDoctorId(context, token, token_secret, account_id, doctor_id, progressDialog, callbackDrMenuActivity, dbManager).execute();
        }

        return view;
    }

    private void setValues(View view) {
        // The lookup key is the part of doctorEmail before the first "@" followed by doctor_id:
        // prefix "p" with id "12" gives "p12"; a value without "@" is used whole, so two missing
        // keys give "nullnull".
        String DrId = doctorEmail.split("@")[0] + doctor_id;
        String[] columnSelect = {"dr_sid"};
        String[] whereCondition = {DrId};
        // Matches DrId against the dr_sid column; each record is a HashMap of column name to
        // value, and only the first one is shown.
        ArrayList records = dbManager.getRecordsWithWhereCondition("dr_profile", columnSelect, null, whereCondition);
        if (records.size() != 0) {
            sv_doctorprofile.setVisibility(View.VISIBLE);

            ((TextView)view.findViewById(R.id.df_tvname)).setText("" + ((HashMap<String, String>) records.get(0)).get("dr_name"));
            ((TextView)view.findViewById(R.id.df_tvregno)).setText("" + ((HashMap<String, String>) records.get(0)).get("reg_number"));
            ((TextView)view.findViewById(R.id.df_tvspecial)).setText("" + ((HashMap<String, String>) records.get(0)).get("speciality"));
            // A stored email equal to "null" in any letter case is shown as blank.
            if(((HashMap<String, String>) records.get(0)).get("email_id").toLowerCase().contentEquals("null")){
                ((TextView)view.findViewById(R.id.df_tvemail)).setText("");
            } else {
                ((TextView)view.findViewById(R.id.df_tvemail)).setText("" + ((HashMap<String, String>) records.get(0)).get("email_id"));
            }
            ((TextView)view.findViewById(R.id.df_tvdegree)).setText("" + ((HashMap<String, String>) records.get(0)).get("degree"));
            ((TextView)view.findViewById(R.id.df_tvcontact)).setText("" + ((HashMap<String, String>) records.get(0)).get("telephone_1"));
            ((TextView)view.findViewById(R.id.df_tvcontact2)).setText("" + ((HashMap<String, String>) records.get(0)).get("telephone_2"));
            ((TextView)view.findViewById(R.id.df_tvaddress)).setText("" + ((HashMap<String, String>) records.get(0)).get("address"));
            ((TextView)view.findViewById(R.id.df_tvcity)).setText("" + Constant.firstLetterCaps(((HashMap<String, String>) records.get(0)).get("city")));
            ((TextView)view.findViewById(R.id.df_tvstate)).setText("" + ((HashMap<String, String>) records.get(0)).get("state"));
            ((TextView)view.findViewById(R.id.df_tvpincode)).setText("" + ((HashMap<String, String>) records.get(0)).get("pincode"));
            ((ExpandableTextView)view.findViewById(R.id.df_tvbio)).setText("" + ((HashMap<String, String>) records.get(0)).get("biography"));

            ((ExpandableTextView)view.findViewById(R.id.df_tvsummary)).setText("" + ((HashMap<String, String>) records.get(0)).get("summary"));
            ((ExpandableTextView)view.findViewById(R.id.df_tvvision)).setText("" + ((HashMap<String, String>) records.get(0)).get("vision"));
            ((ExpandableTextView)view.findViewById(R.id.df_tvmission)).setText("" + ((HashMap<String, String>) records.get(0)).get("mission"));

            // Images are drawn only when a local file path is recorded; otherwise the layout's
            // default image stays.
            if (((HashMap<String, String>) records.get(0)).get("profile_image_local_path") != null) {
                Constant.showDoctor(((HashMap<String, String>) records.get(0)).get("profile_image_local_path"),context,(CircleImageView)view.findViewById(R.id.df_pf),bitmapNew);
            }

            if (((HashMap<String, String>) records.get(0)).get("profile_banner_image_local_path") != null) {
                Constant.showDoctorCover(((HashMap<String, String>) records.get(0)).get("profile_banner_image_local_path"),context,(ImageView)view.findViewById(R.id.df_ivcover),bitmapCover, width);
            }
            Log.d(TAG, "Values updated to screen");

            // Each put below is committed synchronously on its own, so other screens read these
            // preference values as soon as this returns.
            if (Constant.datee != null) {
                Constant.datecom = Constant.datee.edit();

                // Missing phone numbers are saved as "" so later readers never get a stale number
                // from an earlier doctor.
                if (((HashMap<String, String>) records.get(0)).get("telephone_1") != null) {
                    Constant.datecom.putString("dcontactno1", ((HashMap<String, String>) records.get(0)).get("telephone_1")).commit();
                }else {
                    Constant.datecom.putString("dcontactno1", "").commit();
                }

                if (((HashMap<String, String>) records.get(0)).get("telephone_2") != null) {
                    Constant.datecom.putString("dcontactno2", ((HashMap<String, String>) records.get(0)).get("telephone_2")).commit();
                }else {
                    Constant.datecom.putString("dcontactno2", "").commit();
                }

                if (((HashMap<String, String>) records.get(0)).get("profile_image_local_path") != null) {
                    // docpath is updated only for paths containing "img_"; any other path leaves
                    // the previous value in place.
                    if (((HashMap<String, String>) records.get(0)).get("profile_image_local_path").contains("img_")) {
                        Constant.datecom.putString("docpath", ((HashMap<String, String>) records.get(0)).get("profile_image_local_path")).commit();
                    }
                }

                if (((HashMap<String, String>) records.get(0)).get("dr_name") != null) {
                    Constant.datecom.putString("dname", ((HashMap<String, String>) records.get(0)).get("dr_name")).commit();
                }else {
                    Constant.datecom.putString("dname", "").commit();
                }

                // The hospital name is saved only when it is non-empty and does not contain "null"
                // in any case; otherwise "" is saved.
                if ((((HashMap<String, String>) records.get(0)).get("hospital_name") != null) && (((HashMap<String, String>) records.get(0)).get("hospital_name").length()>0)
                        && (!(((HashMap<String, String>) records.get(0)).get("hospital_name").toLowerCase()).contains("null"))) {
                    Constant.datecom.putString("hospital_name", ((HashMap<String, String>) records.get(0)).get("hospital_name")).commit();
                }else {
                    Constant.datecom.putString("hospital_name", "").commit();
                }

                // This overwrites the doctor_id and doctorId keys that onCreateView reads, so the
                // next open builds its lookup key from the row's dr_id and dr_accountid.
                if (((HashMap<String, String>) records.get(0)).get("dr_id") != null) {
                    Constant.datecom.putString("doctor_id", ((HashMap<String, String>) records.get(0)).get("dr_id")).commit();
                }else {
                    Constant.datecom.putString("doctor_id", "").commit();
                }

                if (((HashMap<String, String>) records.get(0)).get("dr_accountid") != null) {
                    Constant.datecom.putString("doctorId", ((HashMap<String, String>) records.get(0)).get("dr_accountid")).commit();
                }else {
                    Constant.datecom.putString("doctorId", "").commit();
                }
            }

        } else {
            // No stored profile for this key: the whole profile area is hidden.
            sv_doctorprofile.setVisibility(View.GONE);
        }
    }
}
