/*
 * Lets the user pick preferred doctors from a checkbox list, then saves that choice to the server
 * or, when offline, to shared preferences and the local patient table. onCreate reads credentials
 * and the stored comma-separated preferred ids from the "datefun" preferences. It then builds the
 * list either from the local dr_profile table or from a server fetch, whose listener chains into a
 * preferred-list request before the rows are built. Save joins the checked ids and sends them once
 * per patient in Constant.patientList, one request after another, then reloads the preferred list,
 * caches it and finishes. The caller gets its result as a "type" extra of "finish" or "data".
 */
package com.lorverio.babycare.Menu.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Async.Doctor.GetDoctorList;
import com.lorverio.babycare.Async.Doctor.GetDoctorPreferedList;
import com.lorverio.babycare.Async.Doctor.PreferedDoctorAppointment;
import com.lorverio.babycare.Async.Doctor.SetDoctorPreferedList;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.Menu.Doctors;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorSelect_Activity extends Activity {
    /**
     * Starts as this and is set again in onCreate; the dialogs and listeners cast it to Activity
     * to check isFinishing, so it must stay an Activity.
     */
    Context context = this;
    /**
     * Static, so any class can reach it and each new instance replaces it. onCreate opens it on
     * the application context before any listener or updateSaveSurvey can read the patient or
     * doctor tables.
     */
    public static DBManager dbManager;
    Activity activity;
    ImageView iv_close, iv_search;
    EditText et_search;
    ProgressDialog progressDialog;
    MultiAutoCompleteTextView multiAutoCompleteTextView;
    /**
     * Feeds the auto-complete box, which onCreate hides with GONE. It is rebuilt each time the
     * doctor rows are rebuilt, from the same doctorsList.
     */
    DoctorsAdapter randomArray;
    /**
     * Replaced whenever doctorsList is rebuilt (server path and local path), so callbacks read
     * this field each time rather than holding an earlier instance.
     */
    CustomAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The full list of rows. The search box filters from it and Save reads the checked flags from
     * it; filtered views share the same Doctors objects, so a check made in a filtered view still
     * shows here.
     */
    List<Doctors> doctorsList = new ArrayList<>();
    /**
     * Taken from the launching intent: "add" shows the back arrow, and "main" makes Back ask for
     * confirmation before leaving.
     */
    String type = null;
    Button btn_save;
    int width;
    /**
     * Passed to Constant.showDoctor by DoctorsAdapter and released in onDestroy.
     */
    Bitmap bitmap;
    ViewFlipper vf;
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // recycle frees the pixel memory held by the bitmap; clearing the field stops a second
        // recycle or a later draw of a recycled bitmap.
        if(bitmap!=null){
            bitmap.recycle();
            bitmap=null;
        }
    }


    @Override
    public void onBackPressed() {
        // For the "main" entry the user must confirm through the exit dialog; any other type
        // returns RESULT_OK with type "finish" at once.
        if (type.contentEquals("main")) {
            showDialog(true);
        }else{
            Intent intent = new Intent();
            intent.putExtra("type", "finish");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows the shared popup layout in two modes: booSave true asks to exit and its OK button
     * finishes with type "finish"; false shows the deselect message and OK only closes the dialog.
     * Cancel and the close button dismiss in both modes.
     */
    private void showDialog(final boolean booSave){
        // A dialog is built only while the activity is alive; showing one over a finishing
        // activity would attach it to a window that is going away.
        if (context != null && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so Back or a tap outside cannot close it; only the three buttons do.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.popup_dialog);
            TextView tv_content = dialog.findViewById(R.id.dialog_content);
            if(booSave) {
                tv_content.setText(getResources().getString(R.string.exit));
            }else{
                tv_content.setText(getResources().getString(R.string.dr_deselect));
            }
            Button pdialog_cancel = (Button) dialog.findViewById(R.id.pdialog_cancel);
            pdialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            Button dialog_close = (Button) dialog.findViewById(R.id.dialog_close);
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button pdialog_ok = (Button) dialog.findViewById(R.id.pdialog_ok);
            pdialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // booSave here is the method parameter, not the field of the same name that
                    // guards saving.
                    if(booSave) {
                        Intent intent = new Intent();
                        intent.putExtra("type", "finish");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
            // Checked again right before show, in case the activity began finishing while the
            // dialog was being built.
            if (context != null && !((Activity) context).isFinishing())
                dialog.show();
        }

    }
    /**
     * Ids of doctors that have an appointment, appended by getPreferedDoctorAppointmentListener.
     * In rows built from the server answer, a doctor whose id is in here gets a disabled checkbox.
     * Entries are only ever added, so an id can repeat; that does not change the match test.
     */
    ArrayList<String> appointmentList = new ArrayList<>();
    /**
     * Read from the "doctorId" preference. It filters dr_profile rows by dr_accountid, gives the
     * sid key, and is passed to GetDoctorList and to every Doctors row.
     */
    String doctorEmail = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorselect);
        // Set before anything else uses them, because the listeners built below capture context
        // and activity for dialogs, adapters and toasts.
        context = this;
        activity = this;
        cd = new ConnectionDetector(this);
        // onBackPressed and the back-arrow check below call contentEquals on this extra, so the
        // launching intent is expected to carry "type".
        type = getIntent().getStringExtra("type");

        multiAutoCompleteTextView = (MultiAutoCompleteTextView) findViewById(R.id.ds_llmultitext);
        // The auto-complete box is kept but hidden; searching goes through et_search and filter
        // instead.
        multiAutoCompleteTextView.setVisibility(View.GONE);
        if (type.contentEquals("add"))
            ((ImageView) findViewById(R.id.ds_ivback)).setVisibility(View.VISIBLE);
        else
            ((ImageView) findViewById(R.id.ds_ivback)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.ds_ivback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow, shown only for type "add", returns "finish" without saving
                // anything.
                Intent intent = new Intent();
                intent.putExtra("type", "finish");

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        multiAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                Doctors doctors = (Doctors) obj;
            }
        });
        // Constant.datee is a static handle that the listeners and updateSaveSurvey also read and
        // write, so it has to be assigned before the reads below and before any async task is
        // started.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        this.width = width;
        // One progress dialog is made here and handed to every async task; the listeners close it
        // through Constant.progressDialogDismiss on each path that ends a request chain.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
        // Appending "" turns a missing preference (null) into the text "null", so these fields are
        // never null. Later checks compare against "null" for that reason.
        token_key = Constant.datee.getString("token", null) + "";
        token_secret = Constant.datee.getString("tokenSecret", null) + "";
        account_id = Constant.datee.getString("accountId", null) + "";
        doctorEmail = Constant.datee.getString("doctorId", null) + "";

        // For example "7,12" splits into {"7","12"}. If the key is absent the value is "null" and
        // preferDoctor stays the empty array, so every row starts unchecked.
        doctorSelected = Constant.datee.getString("prefer_doctor", null) + "";

        if (!doctorSelected.toLowerCase().contentEquals("null") && doctorSelected.length() != 0) {
            preferDoctor = doctorSelected.split(",");
        }
        et_search = findViewById(R.id.ds_etmultitext);
        iv_search = findViewById(R.id.ds_ivsearchdr);
        iv_close = findViewById(R.id.ds_ivclosedr);
        recyclerView = findViewById(R.id.ds_recyclerview);
        btn_save = findViewById(R.id.ds_btnsave);
        // Save works only with a connection at click time; offline it shows a toast, even though
        // updateSaveSurvey also has an offline branch.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.isConnnectInternet(context)) {
                    updateSaveSurvey();
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });
        // Clearing the text also fires the TextWatcher with an empty string; the explicit calls
        // here set the icons and the full list regardless.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(activity, v);
                et_search.setText("");

                iv_close.setVisibility(View.GONE);
                iv_search.setVisibility(View.VISIBLE);
                // Puts the adapter back on the full doctorsList after a filtered view.
                adapter.updateProduct(doctorsList);
            }
        });
        // The adapter keeps a reference to this very list, so rows added to doctorsList appear
        // after notifyDataSetChanged. Both load paths swap in a new list and a new adapter
        // together.
        doctorsList = new ArrayList<>();
        adapter = new CustomAdapter(doctorsList, activity);
        // A span count of 1 lays the doctors out as a single column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Opened before the load decision further down, which counts and queries tables straight
        // away.
        dbManager = new DBManager(getApplicationContext());
        dbManager.open();
        // All three callbacks apply the same rule. beforeTextChanged sees the text as it was
        // before the edit, so it briefly filters by the old query; onTextChanged and
        // afterTextChanged then apply the new text, and afterTextChanged decides the final view.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d(TAG, "onbefore");
                if (charSequence.length() == 0){
                    adapter.updateProduct(doctorsList);
                    iv_search.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                }
                else{
                    filter(charSequence.toString());
                    iv_search.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "onbefore = " + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d(TAG, "onText");
                if (charSequence.length() == 0){
                    adapter.updateProduct(doctorsList);
                    iv_search.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                }
                else{
                    filter(charSequence.toString());
                    iv_search.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                }

                Log.d(TAG, "onText = " + charSequence);
            }

            @Override

            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "onafter = " + editable);
                // Empty text restores the full list and shows the search icon; any other text
                // filters by display name and shows the close icon.
                if (editable.length() == 0){
                    adapter.updateProduct(doctorsList);
                    iv_search.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                }
                else{
                    filter(editable.toString());
                    iv_search.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });
        // Handles the save answer when there is no patient list. Any answer ends the in-flight
        // save guard; a 200 without "error" moves on to the next request, while other answers just
        // close the progress dialog.
        setDoctorPreferedListStatusListener = new SetDoctorPreferedList.SetDoctorPreferedListStatusListener<String>() {
            @Override
            public void onSetDoctorPreferedListStatusListener(String result, int statusCode, boolean boolFinish) {

                Log.d(TAG, "Set Doctor List Status Listener Result = " + result + ", " + statusCode);
                booSave = false;
                if (statusCode == 200) {
                    // Errors are detected by the substring "error" anywhere in the body, not by
                    // parsing it.
                    if (result.contains("error")) {
                        Constant.progressDialogDismiss(progressDialog, context);
                    } else {
                        // boolFinish is true when the save came from the Save button: the
                        // preferred list is re-read and the screen finishes. It is false for the
                        // pending upload in onCreate: the doctor list is refreshed and the screen
                        // stays open.
                        if (boolFinish) {
                            new GetDoctorPreferedList(boolFinish, context, token_key, token_secret, account_id, getDoctorSelectedPreferedListStatusListener).execute();
                        } else {
                            new GetDoctorList(true, context, "Dr", token_key, token_secret, account_id, doctorEmail, progressDialog, getDoctorListStatusListener, dbManager).execute();
                        }
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        };
        // Saves one patient at a time. count is the index just sent; on success the next patient
        // is sent the same json, and after the last one the same follow-up as the single-patient
        // path runs once.
        setMultiPatientPreferedListStatusListener = new SetDoctorPreferedList.SetMultiPatientPreferedListStatusListener<String>() {
            @Override
            public void onSetMultiPatientPreferedListStatusListener(String result, int statusCode, int count, boolean boolFinish, String json) {
                Log.d(TAG, "SetDoctorPreferedListStatusListener Result = " + result + ", " + statusCode);
                if (statusCode == 200) {

                    if (result.contains("error")) {
                        booSave = false;
                        Constant.progressDialogDismiss(progressDialog, context);
                    } else {
                        // With 3 patients: the answer for index 0 gives count1 1 and sends index
                        // 1, then 2 sends index 2, then count1 3 equals the size and triggers the
                        // follow-up fetch.
                        int count1 = count + 1;
                        if (count1 < Constant.patientList.size()) {
                            String token_key1 = Constant.patientList.get(count1).get("token");
                            String token_secret1 = Constant.patientList.get(count1).get("token_secret");
                            String account_id1 = Constant.patientList.get(count1).get("account_id");
                            // The single-patient listener is passed as null so each answer returns
                            // here with its index.
                            new SetDoctorPreferedList(boolFinish, context, "Dr", token_key1, token_secret1, account_id1, json, progressDialog, null, setMultiPatientPreferedListStatusListener, count1).execute();
                        }
                        if(count1 == Constant.patientList.size()){
                            if (boolFinish) {
                                new GetDoctorPreferedList(boolFinish, context, token_key, token_secret, account_id, getDoctorSelectedPreferedListStatusListener).execute();
                            } else {
                                new GetDoctorList(true, context, "Dr", token_key, token_secret, account_id, doctorEmail, progressDialog, getDoctorListStatusListener, dbManager).execute();
                            }
                        }

                    }
                } else {
                    booSave = false;
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        };
        // Handles the re-read preferred list after a save. It writes the ids into the local
        // patient rows and the preferences, closes the progress dialog, and finishes with type
        // "data" when boolFinish is set.
        getDoctorSelectedPreferedListStatusListener = new GetDoctorPreferedList.GetDoctorPreferedListStatusListener<String>() {
            @Override
            public void onGetDoctorPreferedListStatusListener(String result, int statusCode, boolean boolFinish) {
                Log.d(TAG, "GetDoctorPreferedList Result = " + result);
                if (statusCode == 200) {
                    if (result != null) {
                        try {
                            if (result.contains("error")) {
                                Constant.progressDialogDismiss(progressDialog, context);
                                Log.d(TAG, " Error Occurs");
                            } else {
                                // The body is parsed as a JSON array of objects; a parse failure
                                // is caught below and only printed, so the progress dialog stays
                                // up.
                                JSONArray mainobj = new JSONArray(String.valueOf(result.toString()));
                                for (int i = 0; i < mainobj.length(); i++) {
                                    JSONObject jObject = mainobj.getJSONObject(i);
                                    // With org.json, getString throws JSONException when the key
                                    // is missing rather than returning null, so a missing key ends
                                    // in the catch below.
                                    if (jObject.getString("prefer_doctor") != null) {
                                        String prefer_doctor = jObject.getString("prefer_doctor");
                                        /** Multiprofile UPDATE **/
                                        if (Constant.patientList.size() > 0) {
                                            for (int k = 0; k < Constant.patientList.size(); k++) {
                                                String sid = Constant.patientList.get(k).get("account_id");
                                                /* To update preferdoctor on sqlite database  */
                                                if (dbManager.isValuePresentInTable("home_table_patient", "account_id", sid)) {
                                                    Log.d(TagName.TAG, "Multiprofile PROFILE  with internet");
                                                    HashMap<String, String> queryValues = new HashMap<>();
                                                    queryValues.put("doctorlist", prefer_doctor);
                                                    if (docCount > 1)
                                                        queryValues.put("doctorlistupdate", "false");
                                                    String columnNames[] = {"account_id"};
                                                    String separators[] = {"AND"};
                                                    String columnValues[] = {sid};
                                                    // Updates home_table_patient rows whose account_id
                                                    // equals sid with the values in queryValues.
                                                    dbManager.updateTable("home_table_patient", queryValues, columnNames, null, columnValues);
                                                }
                                            }
                                        } else {
                                            // With no patient list, only the current account's row
                                            // is updated, and doctorlistupdate is always set to
                                            // "false" because the server now holds the list.
                                            if (dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id)) {
                                                Log.d(TagName.TAG, "PROFILE UPDATED with internet single patient");
                                                HashMap<String, String> queryValues = new HashMap<>();
                                                queryValues.put("doctorlist", prefer_doctor);
                                                queryValues.put("doctorlistupdate", "false");
                                                String columnNames[] = {"account_id"};
                                                String separators[] = {"AND"};
                                                String columnValues[] = {account_id};
                                                dbManager.updateTable("home_table_patient", queryValues, columnNames, null, columnValues);
                                            }
                                        }


                                        // The first id becomes "doctor_id": for "7,12" that is
                                        // "7". An empty prefer_doctor splits into one empty
                                        // string, so doctor_id is stored as "".
                                        String preferDoc[] = prefer_doctor.split(",");
                                        if (Constant.datee != null) {
                                            Log.d(TAG, "prefer doctor 1  = " + prefer_doctor);
                                            Constant.datecom = Constant.datee.edit();
                                            // Each put is committed at once, so the stored list is
                                            // readable by the next screen even if finish follows
                                            // immediately.
                                            Constant.datecom.putString("prefer_doctor", prefer_doctor).commit();
                                            Constant.datecom.putString("doctor_id", "" + preferDoc[0]).commit();
                                        }
                                        Log.d(TAG, "prefer doctor 2 = " + prefer_doctor);
                                        Log.d(TAG, "prefer doctor id = " + preferDoc[0]);
                                        // The dialog is closed for every array entry that holds
                                        // prefer_doctor, and the finish below can run on the first
                                        // such entry.
                                        Constant.progressDialogDismiss(progressDialog, context);
                                        if (boolFinish) {
                                            Intent intent = new Intent();
                                            intent.putExtra("type", "data");
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }

                                    }

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // Builds the rows from a server doctor list together with the server's preferred ids. Both
        // the list and the adapter are replaced, so rows from the local table shown earlier are
        // dropped.
        getDoctorSelectedPreferedListStartListener = new GetDoctorPreferedList.GetDoctorPreferedListStartListener<String>() {
            @Override
            public void onGetDoctorPreferedListStartListener(String data, String asynchronus_tag, int statusCode, boolean boolFinish) {
                if (statusCode == 200) {
                    if (data != null) {
                        try {
                            // The progress dialog is closed before parsing, so a parse failure
                            // leaves no spinner up.
                            Constant.progressDialogDismiss(progressDialog, context);
                            JSONObject mainobj = new JSONObject(asynchronus_tag);
                            // data is the server's preferred-doctor answer: the ids it names are
                            // the preferred ones from here on.
                            JSONArray preferred = new JSONArray(data);
                            if (preferred.length() > 0 && preferred.getJSONObject(0).optString("prefer_doctor").length() > 0) {
                                preferDoctor = preferred.getJSONObject(0).getString("prefer_doctor").split(",");
                            }
                            // asynchronus_tag is read as an object whose "doctors" array holds
                            // entries with a "success" flag and a "doctor_list" array.
                            JSONArray inner = mainobj.getJSONArray("doctors");
                            // A fresh list and a fresh adapter keep rows from an earlier load from
                            // mixing with this one.
                            doctorsList = new ArrayList<>();
                            adapter = new CustomAdapter(doctorsList, activity);
                            recyclerView.setAdapter(adapter);
                            for (int i = 0; i < inner.length(); i++) {

                                JSONObject job = inner.getJSONObject(i);
                                // Only entries whose success is the text "1" add rows; others are
                                // skipped silently.
                                String result = job.getString("success");
                                if (result.contentEquals("1")) {
                                    JSONArray doctorlist = job.getJSONArray("doctor_list");
                                    for (int j = 0; j < doctorlist.length(); j++) {
                                        JSONObject jsonObject = doctorlist.getJSONObject(j);
                                        String name = jsonObject.getString("name");
                                        String doctor_id = jsonObject.getString("doctor_id");
                                        String fullname = jsonObject.getString("fullname");
                                        String role = jsonObject.getString("role");
                                        String mobile = jsonObject.getString("mobile");

                                        String profile = jsonObject.getString("avatar");
                                        String banner = jsonObject.getString("cover_art");
                                        // display_name is trimmed because the search filter and
                                        // the auto-complete match against it.
                                        String displayname = jsonObject.getString("display_name").trim();
                                        String speciality = jsonObject.getString("speciality");
                                        // This local doctorEmail hides the field of the same name,
                                        // so the activity's value is reached below as
                                        // DoctorSelect_Activity.this.doctorEmail.
                                        String doctorEmail = jsonObject.getString("doctor_email");
                                        Log.d(TAG, "LIST = " + name + ", " + doctor_id + ", " + fullname + ", " + displayname + ", " + mobile + ", " + role + ", " + doctorEmail);

                                        // boolAppointment starts true and becomes false if the id
                                        // is in appointmentList; it becomes the row's enabled
                                        // flag, so such a checkbox can't be changed.
                                        Boolean boolAppointment = true;
                                        Iterator itr = appointmentList.iterator();
                                        while (itr.hasNext()) {
                                            String str = (String) itr.next();
                                            Log.d(TAG, "Doctor = " + str);
                                            if (str.contentEquals(doctor_id)) {
                                                boolAppointment = false;
                                                Log.d(TAG, "Doctor id = " + str);
                                            }
                                        }
                                        Log.d(TAG, "Doctor boolean = " + boolAppointment);
                                        // With no preferred id known, every doctor is added
                                        // unchecked. Each doctor is added as checked when its id
                                        // matches an entry, and unchecked otherwise.
                                        if (preferDoctor.length > 0) {
                                            Boolean boolchecked = false;
                                            for (String strdoc : preferDoctor) {

                                                if (strdoc.contentEquals(doctor_id)) {
                                                    boolchecked = true;
                                                    // The first two arguments are the enabled flag and
                                                    // the checked flag that onBindViewHolder applies to
                                                    // the checkbox.
                                                    Doctors doctors = new Doctors(boolAppointment, true, name, "", speciality, "", "", doctorEmail, mobile, "", "", "", "", "", "", "", "", "", profile, doctor_id, fullname, role, displayname, banner, false, DoctorSelect_Activity.this.doctorEmail);
                                                    doctorsList.add(doctors);

                                                }
                                            }
                                            if (!boolchecked) {
                                                Doctors doctors = new Doctors(boolAppointment, false, name, "", speciality, "", "", doctorEmail, mobile, "", "", "", "", "", "", "", "", "", profile, doctor_id, fullname, role, displayname, banner, false, DoctorSelect_Activity.this.doctorEmail);
                                                doctorsList.add(doctors);

                                            }
                                        } else {
                                            Doctors doctors = new Doctors(boolAppointment, false, name, "", speciality, "", "", doctorEmail, mobile, "", "", "", "", "", "", "", "", "", profile, doctor_id, fullname, role, displayname, banner, false, DoctorSelect_Activity.this.doctorEmail);
                                            doctorsList.add(doctors);
                                        }
                                    }

                                }
                                // Runs once per entry in the doctors array, after that entry's
                                // doctors are added, so rows appear entry by entry.
                                adapter.notifyDataSetChanged();
                                // The auto-complete adapter is rebuilt over doctorsList after each
                                // entry, so it covers the doctors added so far.
                                randomArray = new DoctorsAdapter(DoctorSelect_Activity.this, R.layout.spinner_item, R.id.spinneritem, doctorsList);
                                multiAutoCompleteTextView.setAdapter(randomArray);
                                multiAutoCompleteTextView.setThreshold(1);
                                multiAutoCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        };
        // Handles a doctor-list download. A usable body is passed on to a preferred-list request
        // whose start listener builds the rows; a null body or a status other than 200 closes the
        // dialog and, when boofinish is set, shows a retry toast and finishes.
        getDoctorListStatusListener = new GetDoctorList.GetDoctorListStatusListener<String>() {
            @Override
            public void onGetDoctorListStatusListener(String result, int statusCode, boolean boolFinish) {
                if (statusCode == 200) {
                    if (result != null) {
                        if (result.contains("error")) {
                            Constant.progressDialogDismiss(progressDialog, context);
                            Log.d(TAG, " Error Occurs");
                        } else {
                            // boolFinish and the list body are handed on to the preferred-list
                            // request.
                            new GetDoctorPreferedList(boolFinish, result, context, token_key, token_secret, account_id, getDoctorSelectedPreferedListStartListener).execute();
                        }
                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                        // boofinish is true only when no doctor rows could be shown from the local
                        // table, so a failed download has nothing to show and the screen closes.
                        if (boofinish) {

                            Constant.setTextToast(getResources().getString(R.string.tryagain), DoctorSelect_Activity.this);
                            finish();
                        }
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                    if (boofinish) {
                        Constant.setTextToast(getResources().getString(R.string.tryagain), DoctorSelect_Activity.this);
                        finish();
                    }
                }
            }
        };
        // Collects doctor ids from an appointment answer into appointmentList, only for a non-null
        // body with status 200. A parse error is logged and keeps any ids already added.
        getPreferedDoctorAppointmentListener = new PreferedDoctorAppointment.PreferedDoctorAppointmentListener<String>() {
            @Override
            public void onPreferedDoctorAppointmentListener(String result, int statusCode) {
                if (result != null) {

                    Log.d(TAG, "PreferedDoctorAppointment Output = " + result);
                    if (statusCode == 200) {
                        try {
                            JSONArray mainobj = new JSONArray(result);

                            for (int i = 0; i < mainobj.length(); i++) {
                                JSONObject json = mainobj.getJSONObject(i);
                                String doctor_id = json.getString("doctor_id");
                                appointmentList.add(doctor_id);
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "" + e.getMessage());
                        }
                    }
                }
            }
        };
        APIConstant.printDoctorProfile(dbManager);
        // The number of stored doctor profiles decides the load path: zero means the list must
        // come from the server.
        docCount = dbManager.getCount("dr_profile");
        // The part of doctorEmail before the first "@" plus "1"; a value with no "@", such as
        // "abc", gives "abc1". This key is looked up in dr_profile.dr_sid.
        String sid = doctorEmail.split("@")[0] + "1";
        Log.d(TagName.TAG, sid + "Dr = " + dbManager.isValuePresentInTable("dr_profile", "dr_sid", sid));
        vf = (ViewFlipper) findViewById(R.id.ds_vf);
        recyclerView.setVisibility(View.VISIBLE);
        // With no local profiles, the list is downloaded if online; offline, the list view is
        // hidden and nothing else is shown.
        if (docCount == 0) {
            if (Constant.isConnnectInternet(context)) {
                // boofinish true makes a failed download close the screen, since there are no
                // local rows to fall back on.
                boofinish = true;
                new GetDoctorList(true, context, "Main", token_key, token_secret, account_id, doctorEmail, progressDialog, getDoctorListStatusListener, dbManager).execute();
            } else{
                recyclerView.setVisibility(View.GONE);
            }
        } else {

            // Reads the saved doctor list and the upload-pending flag from the current account's
            // patient row, if that row exists.
            if (dbManager.getCount("home_table_patient") > 0) {
                if (dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id)) {
                    String columnNames[] = {"account_id"};
                    String columnValues[] = {account_id};
                    ArrayList<HashMap<String, String>> listValues = dbManager.getRecordsWithWhereCondition("home_table_patient", columnNames, null, columnValues);
                    if (listValues.size() > 0) {
                        // Appending "" gives the text "null" for a missing column, which the next
                        // check treats as no saved list.
                        saveSelected2 = listValues.get(0).get("doctorlist") + "";
                        boodbprefer = listValues.get(0).get("doctorlistupdate") + "";
                        if (saveSelected2.toLowerCase().contentEquals("null") || saveSelected2.length() == 0) {
                            // With no saved list in the table, the ids from the preferences are
                            // used for the check marks.
                            preferdbdoctor = preferDoctor;
                        } else {
                            preferdbdoctor = saveSelected2.split(",");
                        }
                    }
                }
            }
            Log.d(TAG, "Selected Doc list = " + saveSelected2);
            Log.d(TAG, "Selected Doc boolean  = " + boodbprefer);
            Log.d(TagName.TAG, "Dr VALUE IS PRESENT OR NOT = " + dbManager.isValuePresentInTable("dr_profile", "dr_sid", sid));
            // Local rows are shown only when a profile with the sid key exists; otherwise the list
            // is downloaded with boofinish set.
            if (dbManager.isValuePresentInTable("dr_profile", "dr_sid", sid)) {
                String columnNames[] = {"dr_accountid"};
                String columnValues[] = {doctorEmail};
                // Every dr_profile row whose dr_accountid equals doctorEmail becomes a row.
                ArrayList<HashMap<String, String>> listValues = dbManager.getRecordsWithWhereCondition("dr_profile", columnNames, null, columnValues);
                doctorsList = new ArrayList<>();
                adapter = new CustomAdapter(doctorsList, activity);
                recyclerView.setAdapter(adapter);
                // Rows built from the local table are always enabled (first argument true), since
                // appointment ids are not checked here.
                for (int i = 0; i < listValues.size(); i++) {
                    String name = listValues.get(i).get("dr_name");
                    String doctor_id = listValues.get(i).get("dr_id");
                    String fullname = listValues.get(i).get("dr_name");
                    String role = listValues.get(i).get("degree");
                    String mobile = listValues.get(i).get("telephone_1");

                    // The profile and banner are local file paths, which onBindViewHolder loads
                    // from disk when the file exists.
                    String profile = listValues.get(i).get("profile_image_local_path");
                    String banner = listValues.get(i).get("profile_banner_image_local_path");
                    String displayname = listValues.get(i).get("dr_name");
                    String speciality = listValues.get(i).get("speciality");
                    String doctorEmail = listValues.get(i).get("email_id");
                    Log.d(TAG, "LIST = " + name + ", " + doctor_id + ", " + fullname + ", " + displayname + ", " + mobile + ", " + role + ", " + doctorEmail);

                    // Same check-mark rule as the server path, using the ids from the patient row
                    // or the preferences.
                    if (preferdbdoctor.length > 0) {
                        Boolean boolchecked = false;
                        for (String strdoc : preferdbdoctor) {

                            if (strdoc.contentEquals(doctor_id)) {
                                boolchecked = true;
                                Doctors doctors = new Doctors(true, true, name, "", speciality, "", "", doctorEmail, mobile, "", "", "", "", "", "", "", "", "", profile, doctor_id, fullname, role, displayname, banner, false, this.doctorEmail);
                                doctorsList.add(doctors);

                            }
                        }
                        if (!boolchecked) {
                            Doctors doctors = new Doctors(true, false, name, "", speciality, "", "", doctorEmail, mobile, "", "", "", "", "", "", "", "", "", profile, doctor_id, fullname, role, displayname, banner, false, this.doctorEmail);
                            doctorsList.add(doctors);

                        }
                    } else {
                        Doctors doctors = new Doctors(true, false, name, "", speciality, "", "", doctorEmail, mobile, "", "", "", "", "", "", "", "", "", profile, doctor_id, fullname, role, displayname, banner, false, this.doctorEmail);
                        doctorsList.add(doctors);
                    }
                }
                adapter.notifyDataSetChanged();
                randomArray = new DoctorsAdapter(DoctorSelect_Activity.this, R.layout.spinner_item, R.id.spinneritem, doctorsList);
                multiAutoCompleteTextView.setAdapter(randomArray);
                multiAutoCompleteTextView.setThreshold(1);
                multiAutoCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                // "true" means a selection was saved offline and has not been uploaded yet; when
                // online it is sent first, with boolFinish false, so the screen stays open and
                // then refreshes the list.
                if (boodbprefer.contentEquals("true")) {
                    if (Constant.isConnnectInternet(context)) {
                        if (Constant.patientList.size() > 0) {
                            if (Constant.patientList.size() > 0) {
                                String token_key1 = Constant.patientList.get(0).get("token");
                                String token_secret1 = Constant.patientList.get(0).get("token_secret");
                                String account_id1 = Constant.patientList.get(0).get("account_id");
                                // Starts the patient chain at index 0 with the saved list; the
                                // multi-patient listener sends the rest.
                                new SetDoctorPreferedList(false, context, "Dr", token_key1, token_secret1, account_id1, saveSelected2, progressDialog, null, setMultiPatientPreferedListStatusListener, 0).execute();
                            }
                        } else {
                            new SetDoctorPreferedList(false, context, "Dr", token_key, token_secret, account_id, saveSelected2, progressDialog, setDoctorPreferedListStatusListener, null, 0).execute();
                        }
                    }
                } else {
                    // With nothing pending, the local rows stay shown while a fresh list is
                    // fetched; boofinish stays false, so a failure keeps the screen open.
                    if (Constant.isConnnectInternet(context))
                        new GetDoctorList(true, context, "Dr", token_key, token_secret, account_id, doctorEmail, progressDialog, getDoctorListStatusListener, dbManager).execute();
                }
            } else {
                // No local profile with the sid key: the list is downloaded when online. Offline,
                // the empty list stays shown.
                if (Constant.isConnnectInternet(context)) {
                    boofinish = true;
                    new GetDoctorList(true, context, "Dr", token_key, token_secret, account_id, doctorEmail, progressDialog, getDoctorListStatusListener, dbManager).execute();

                }
            }
        }

    }

    /**
     * Raw "prefer_doctor" preference text, "null" when absent.
     */
    String doctorSelected = null;
    /**
     * Empty by default so the length checks during row building work before any ids are known.
     */
    String[] preferDoctor = {};

    /**
     * Ids from the patient row in the local table, or the preference ids when that row has none.
     */
    String[] preferdbdoctor = {};
    /**
     * The doctorlist column of the current account's patient row, and the list uploaded when an
     * offline save is pending.
     */
    String saveSelected2 = null;
    /**
     * Defaults to "false" so the contentEquals test in onCreate works when no patient row was
     * found.
     */
    String boodbprefer = "false";

    /**
     * Count of dr_profile rows, set in onCreate; above 1 it lets saves and refreshes write the
     * doctorlistupdate flag.
     */
    int docCount = 0;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Same as the exit mode of showDialog(boolean): confirming returns type "finish" and closes
     * the screen.
     */
    private void showDialog() {
        if (context != null && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.popup_dialog);
            TextView tv_content = dialog.findViewById(R.id.dialog_content);
            tv_content.setText(getResources().getString(R.string.exit));
            Button pdialog_cancel = (Button) dialog.findViewById(R.id.pdialog_cancel);
            pdialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button dialog_close = (Button) dialog.findViewById(R.id.dialog_close);
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button pdialog_ok = (Button) dialog.findViewById(R.id.pdialog_ok);
            pdialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("type", "finish");

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            if (context != null && !((Activity) context).isFinishing())
                dialog.show();
        }

    }

    /**
     * Case-insensitive substring match on display names over the full doctorsList; for example
     * "ped" matches "Pediatrics Ward". The matches form a new list that holds the same Doctors
     * objects, so checking a filtered row marks the object that Save reads.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        ArrayList<Doctors> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (Doctors s : doctorsList) {
            //if the existing elements contains the search input
            if (s.getDisplayname().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }
        // The adapter now points at the filtered list until the text is cleared or updateProduct
        // gets doctorsList back.
        adapter.updateProduct(filterdNames);
    }

    /*******
     * ArrayAdapter Code with filter
     *******/
    public class DoctorsAdapter extends ArrayAdapter<Doctors> {
        /**
         * Suggestion adapter for the auto-complete box; it keeps the list it was given and a copy
         * to search.
         */
        private Activity context;
        int resource, resourceitem;
        private List<Doctors> doctorlist, tempItems;
        private List<Doctors> suggestions;

        /**
         * The superclass gets the outer activity field, not the context argument, so the instance
         * must be built after onCreate has set activity.
         */
        public DoctorsAdapter(final DoctorSelect_Activity context, final int resource, final int resourceitem, List<Doctors> objects) {
            super(activity, resource, resourceitem, objects);
            this.context = context;
            doctorlist = objects;
            this.resource = resource;
            this.resourceitem = resourceitem;
            // tempItems is a copy taken here, so suggestions search the doctors as they were when
            // this adapter was built.
            tempItems = new ArrayList<>(doctorlist);
            suggestions = new ArrayList<>();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Always inflates card_doctorselect; the resource ids passed to the constructor
                // are used only by the superclass.
                v = inflater.inflate(R.layout.card_doctorselect, parent, false);
            }
            Doctors doctors = doctorlist.get(position);
            if (doctors != null) {
                TextView tv_name = (TextView) v.findViewById(R.id.dccard_tvname);
                TextView tv_speciality = (TextView) v.findViewById(R.id.dccard_tvspeciality);
                final CircleImageView cirlce_iv = (CircleImageView) v.findViewById(R.id.dccard_ivlogo);
                final CheckBox checkbox = (CheckBox) v.findViewById(R.id.dccard_cb);
                tv_name.setText("" + doctors.getDisplayname());
                tv_speciality.setText("" + doctors.getSpeciality());
                // Suggestions show name, speciality and picture; the checkbox is hidden because
                // picking happens in the main list.
                checkbox.setVisibility(View.GONE);
                String docprofile = "" + doctors.getProfile();
                if (docprofile != null) {
                    // Image loading is left to Constant.showDoctor with the activity's bitmap
                    // field.
                    Constant.showDoctor(docprofile, context, cirlce_iv, bitmap);
                }
            }


            return v;
        }

        @Override
        public Filter getFilter() {
            // Returning nameFilter makes the box match on display names instead of the default
            // toString.
            return nameFilter;
        }

        Filter nameFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A picked suggestion inserts the doctor's display name as the token.
                String str = ((Doctors) resultValue).getDisplayname();
                return str;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Same case-insensitive substring rule as filter; a null constraint returns empty
                // results with count 0.
                if (constraint != null) {
                    suggestions.clear();
                    for (Doctors doctors : tempItems) {
                        if (doctors.getDisplayname().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(doctors);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<Doctors> filterList = (ArrayList<Doctors>) results.values;
                // Contents change only when something matched; with no match the previous
                // suggestions stay in the adapter.
                if (results != null && results.count > 0) {
                    clear();
                    for (Doctors doctors : filterList) {
                        add(doctors);
                        notifyDataSetChanged();
                    }
                }
            }
        };

    }


    /**
     * CustomAdapter Code
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

        String TAG = "Result";
        private Activity context;
        private List<Doctors> doctorlist;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name, tv_speciality;
            public CircleImageView cirlce_iv;
            public CheckBox checkbox;
            public RelativeLayout dccard_rlcontainer;

            public MyViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.dccard_tvname);
                tv_speciality = (TextView) view.findViewById(R.id.dccard_tvspeciality);
                cirlce_iv = (CircleImageView) view.findViewById(R.id.dccard_ivlogo);
                checkbox = (CheckBox) view.findViewById(R.id.dccard_cb);
                dccard_rlcontainer = (RelativeLayout) view.findViewById(R.id.dccard_rlcontainer);

            }
        }

        /**
         * Stores the given list reference, not a copy; updateProduct swaps which list is shown.
         */
        public CustomAdapter(List<Doctors> doctorlist, Activity context) {
            this.context = context;
            this.doctorlist = doctorlist;
        }


        /**
         * Used for both filtered lists and the full list; it repaints every row.
         */
        public void updateProduct(List<Doctors> products) {
            doctorlist = products;
            notifyDataSetChanged();
        }

        @Override
        public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_doctorselect, parent, false);

            return new CustomAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                // album is the row at this position in the list shown now, which may be a filtered
                // list.
                final Doctors album = doctorlist.get(position);
                holder.tv_name.setText("" + album.getDisplayname());
                holder.tv_speciality.setText("" + album.getSpeciality());
                // The old listener is removed before setChecked; otherwise a recycled holder's
                // listener from an earlier position would write this row's state into that other
                // doctor.
                holder.checkbox.setOnCheckedChangeListener(null);
                holder.checkbox.setChecked(album.getchecked());
                // getBooDisable true means the checkbox is enabled: server rows for doctors with
                // an appointment are false, local rows are always true.
                holder.checkbox.setEnabled(album.getBooDisable());
                holder.checkbox.setClickable(true);
                Log.d(TAG, "Doctor disable = " + album.getBooDisable());

                // The position is stored on the checkbox as its tag for later lookup.
                holder.checkbox.setTag(position);
                holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The size guard covers a list swapped to a shorter filtered one before
                        // the callback runs.
                        if (doctorlist.size() > position)
                            doctorlist.get(position).setChecked(isChecked);
                    }
                });
                // Tapping a row or checkbox whose checkbox is disabled shows the deselect message;
                // its OK button only closes the dialog.
                holder.dccard_rlcontainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!album.getBooDisable()) {
                            showDialog(false);
                        }
                    }
                });
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!album.getBooDisable()) {
                            showDialog(false);
                        }
                    }
                });

                String docprofile = "" + album.getProfile();
                // "empty" and "null" (the text from concatenating a null) mean no picture, and the
                // view keeps whatever it showed.
                if (docprofile != null && !docprofile.contentEquals("empty") && !docprofile.contentEquals("null")) {
                    // A value with "http" or "img_" is loaded over the network. A bare image name
                    // gets Constant.imageAddress in front; a full URL is turned into
                    // Constant.imageAddress plus the part returned by Constant.getPath.
                    if (docprofile.contains("http") || docprofile.contains("img_")) {
                        String profileurl = "";
                        if (!docprofile.contains("http")) {
                            profileurl = Constant.imageAddress + docprofile;
                        } else {
                            profileurl = Constant.imageAddress + Constant.getPath(docprofile);
                        }
                        Log.d(TAG, "IMAGE URL PROFILE " + profileurl);
                        // Picasso loads in the background and resizes to 312 by 312 pixels before
                        // setting the image.
                        Picasso.get().load(profileurl).resize(312, 312).into(holder.cirlce_iv);
                    } else {
                        // Any other value is taken as a local file path and decoded to about 100
                        // by 100 only when the file exists.
                        File imgFile = new File(docprofile);
                        if (imgFile.exists()) {
                            Bitmap myBitmap = Constant.decodeBitmapPath(docprofile, 100, 100);

                            holder.cirlce_iv.setImageBitmap(myBitmap);

                        }
                    }
                }
            } catch (IllegalStateException e) {

            }
        }

        @Override
        public int getItemCount() {
            // Counts the list shown now, which is the filtered one while a search is active.
            return doctorlist.size();
        }

    }


    /**
     * Filled in onCreate from preferences; always non-null text, "null" when a key is absent.
     */
    String token_key = null, token_secret = null, account_id = null;
    String TAG = "Result";
    String saveSelected = null;

    /**
     * Joins the checked doctor ids in list order, then stores them locally when offline or sends
     * them to the server when online. The first checked id becomes the single preferred doctor_id.
     */
    private void updateSaveSurvey() {
        saveSelected = "";
        String preferred_doc = null;
        Boolean boolfirst = false;
        // For rows with ids 7 (checked), 9 (unchecked) and 12 (checked): saveSelected becomes
        // "7,12" and preferred_doc "7".
        for (int i = 0; i < doctorsList.size(); i++) {
            Log.d(TAG, "LIST = " + i + " - " + doctorsList.get(i).getchecked());
            if (doctorsList.get(i).getchecked()) {
                if (!boolfirst) {
                    boolfirst = true;
                    saveSelected = doctorsList.get(i).getDoctorid();
                    preferred_doc = doctorsList.get(i).getDoctorid();
                    Log.d(TAG, "1 - " + doctorsList.get(i).getDoctorid());
                } else {
                    saveSelected = saveSelected + "," + doctorsList.get(i).getDoctorid();
                    Log.d(TAG, "2 - " + doctorsList.get(i).getDoctorid());
                }
            }
        }
        Log.d(TAG, "select = " + saveSelected);
        // Nothing checked leaves saveSelected empty; the user is told to pick one and nothing is
        // saved.
        if (saveSelected.length() == 0) {
            Constant.setTextToast("Please select any one Doctor", this);
        } else {
            // Offline: the choice goes to the preferences and the patient rows, marked for upload
            // when more than one doctor profile exists, and onCreate's pending-upload branch sends
            // it on a later start.
            if (!Constant.isConnnectInternet(context)) {
                /* Save locally when there is no internet connection */
                Constant.datecom = Constant.datee.edit();
                Constant.datecom.putString("prefer_doctor", saveSelected).commit();
                Constant.datecom.putString("doctor_id", "" + preferred_doc).commit();
                // Every patient in Constant.patientList that has a local row gets the same list;
                // without a patient list only the current account's row is written.
                if (Constant.patientList.size() > 0) {
                    Log.d(TagName.TAG, "List PROFILE UPDATED");
                    for (int i = 0; i < Constant.patientList.size(); i++) {
                        String sid = Constant.patientList.get(i).get("account_id");
                        if (dbManager.isValuePresentInTable("home_table_patient", "account_id", sid)) {
                            Log.d(TagName.TAG, "Multiprofile PROFILE UPDATED");
                            HashMap<String, String> queryValues = new HashMap<>();
                            queryValues.put("doctorlist", saveSelected);
                            // The pending flag is written only when docCount is above 1; otherwise
                            // the column keeps its earlier value.
                            if (docCount > 1)
                                queryValues.put("doctorlistupdate", "true");
                            String columnNames[] = {"account_id"};
                            String separators[] = {"AND"};
                            String columnValues[] = {sid};
                            dbManager.updateTable("home_table_patient", queryValues, columnNames, null, columnValues);

                        }
                    }
                } else {
                    if (dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id)) {
                        Log.d(TagName.TAG, "PROFILE UPDATED");
                        HashMap<String, String> queryValues = new HashMap<>();
                        queryValues.put("doctorlist", saveSelected);
                        if (docCount > 1)
                            queryValues.put("doctorlistupdate", "true");
                        String columnNames[] = {"account_id"};
                        String separators[] = {"AND"};
                        String columnValues[] = {account_id};
                        dbManager.updateTable("home_table_patient", queryValues, columnNames, null, columnValues);
                    }
                }
                // The caller gets "data" right after the local save, without waiting for any
                // server step.
                Intent intent = new Intent();
                intent.putExtra("type", "data");

                setResult(Activity.RESULT_OK, intent);
                finish();

            } else {


                // booSave blocks a second Save tap from starting another request while one is in
                // flight. The save status listeners set it back to false when the request ends.
                if (!booSave) {
                    booSave = true;
                    // Several patients: only the first is sent here, with boolFinish true; the
                    // multi-patient listener sends the rest, then re-reads the list and finishes.
                    if (Constant.patientList.size() > 0) {
                        if (Constant.patientList.size() > 0) {
                            String token_key1 = Constant.patientList.get(0).get("token");
                            String token_secret1 = Constant.patientList.get(0).get("token_secret");
                            String account_id1 = Constant.patientList.get(0).get("account_id");
                            new SetDoctorPreferedList(true, context, "Dr", token_key1, token_secret1, account_id1, saveSelected, progressDialog, null, setMultiPatientPreferedListStatusListener, 0).execute();
                        }
                    } else {
                        // One patient: the single-patient listener gets the answer and re-reads
                        // the preferred list before finishing.
                        new SetDoctorPreferedList(true, context, "Dr", token_key, token_secret, account_id, saveSelected, progressDialog, setDoctorPreferedListStatusListener, null, 0).execute();
                    }
                }
            }
        }
    }

    /**
     * Guard for the online save, checked and set in updateSaveSurvey.
     */
    Boolean booSave = false;
    /**
     * These listeners are public static and are assigned again in each onCreate, so they always
     * refer to the most recently created instance.
     */
    public static SetDoctorPreferedList.SetDoctorPreferedListStatusListener<String> setDoctorPreferedListStatusListener;
    public static SetDoctorPreferedList.SetMultiPatientPreferedListStatusListener<String> setMultiPatientPreferedListStatusListener;
    public static PreferedDoctorAppointment.PreferedDoctorAppointmentListener<String> getPreferedDoctorAppointmentListener;
    public static GetDoctorPreferedList.GetDoctorPreferedListStartListener<String> getDoctorSelectedPreferedListStartListener;
    public static GetDoctorPreferedList.GetDoctorPreferedListStatusListener<String> getDoctorSelectedPreferedListStatusListener;
    /**
     * An instance field, unlike the static listeners above, assigned in onCreate before any
     * GetDoctorList is started.
     */
    GetDoctorList.GetDoctorListStatusListener<String> getDoctorListStatusListener;
    /**
     * Set before a download when there are no local rows to show; a failed download then shows a
     * retry toast and finishes.
     */
    Boolean boofinish = false;
    ConnectionDetector cd = null;
}
