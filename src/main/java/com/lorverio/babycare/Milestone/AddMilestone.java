/*
 * Activity for recording or editing one developmental milestone of a child: the user picks a
 * milestone from a spinner, a date, one of three status radio buttons, a comment and pictures, and
 * the entry is posted to the server. onCreate reads account and child data from the "datefun"
 * shared preferences, works out the child's age, fills the spinner through getSpinnerSelection,
 * and chooses add mode or update mode from the "type" intent extra. Pictures are uploaded as soon
 * as they are picked (onActivityResult), fetched back by GetPicture, shown by MyAddImageAdapter
 * and removed through confirmDelete and DeletePicture. addMilestone sends the form through
 * PostMilestone, whose listener closes the screen with RESULT_OK. State is shared with other
 * screens through static Constant fields such as getTotalList, getMilestone, selectedImages and
 * arrayAttachIdList.
 */
package com.lorverio.babycare.Milestone;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.MilestoneImageLogger;
import com.lorverio.babycare.Async.Milestone.PostMilestone;
import com.lorverio.babycare.LabReports.ImagePickerActivity;
import com.lorverio.babycare.Media.ImageView_Activity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.mhdb.Table.LabReportTable;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import nl.changer.polypicker.Config;
import nl.changer.polypicker.utils.ImageInternalFetcher;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own date and time listener, so both pickers are created with this instance
 * and their picks arrive in onDateSet and onTimeSet, which write the result into the button texts.
 */
public class AddMilestone extends Activity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    Context context;
    ProgressDialog progressDialog;
    EditText et_comments;
    DatePickerDialog datepicker;
    TimePickerDialog timepicker;
    Button btn_choosedate, btn_choosetime, btn_chooseimage, btn_add, btn_cancel;
    TextView tv_imagestone, tv_count, tv_spinnerseleted, tv_age, tv_startmonth, tv_endmonth;
    LinearLayout ll_imagestone;
    Bitmap bitmapBaby, bitmapDoctor;
    RadioGroup radioGroup;
    Spinner spinner;
    Activity activity;
    RadioButton rb_yes, rb_notyet, rb_sometimes;

    /**
     * Replaced with a new instance each time GetPicture loads pictures; it takes its item count
     * from the list it was built with but reads image data from getImage.
     */
    MyAddImageAdapter adapterImage;
    RecyclerView recyclerViewCenter;
    /**
     * Called by PostMilestone when an add or update of the survey finishes; it closes the screen.
     */
    PostMilestone.PostMilestoneStatusListener<String> setPostMilestoneStatusListener;
    /**
     * Called by PostMilestone after pictures are uploaded; on success it reloads the picture
     * strip.
     */
    PostMilestone.PostAddPictureMilestoneOrderStatusListener<String> setPostAddPictureMilestoneOrderStatusListener;
    String username;
    /**
     * Filled in onCreate from shared preferences; each value is built by concatenation with "", so
     * a missing key gives the text "null" rather than a Java null.
     */
    String token = null, token_secret = null, recordId = null, TAG = "Result", accountId = null, doctorEmail = null, path = null, docpath = null,
            tAmount = null, refillStng = null, flashingStar = null, subscription = null, doctor_id = null, mrId = null, dob = null;
    /**
     * Age values computed by Constant from the birth date; dayAge stays "" when no age was
     * computed, and getSpinnerSelection then offers no milestones.
     */
    String yearAge = "", dayAge = "", monthAge = "";
    LabReportTable tt_lr;

    /**
     * Pictures attached to the current milestone, refilled only by GetPicture; the Add button
     * refuses to submit while it is empty.
     */
    List<MilestoneImageLogger> albumImageList = new ArrayList<MilestoneImageLogger>();
    Date dateOfBirth;
    /**
     * false means adding a new milestone entry, true means updating the entry at milestonPosition
     * in Constant.getMilestone.
     */
    boolean booAddUpdate = false;
    /**
     * Set from the "labtype" extra in add mode; the picture upload listener reloads pictures only
     * while it is non-null.
     */
    String type = "1";
    /**
     * Text copy of the ViewFlipper child shown: "0" for the form, "1" for the help page.
     */
    String displayChild = "0";
    /**
     * Index into Constant.getMilestone of the entry being edited, taken from the "position" extra;
     * used only in update mode by addMilestone and onActivityResult.
     */
    int milestonPosition = 0;
    ViewFlipper vf;
    ImageView iv_help;

    AlgorithmAdapter algorithmAdapter;

    ImageInternalFetcher mImageFetcher;
    /**
     * Request code passed to the image picker and matched in onActivityResult.
     */
    private final int INTENT_REQUEST_GET_IMAGES = 188;

    ArrayList<AlgorithmItem> algorithmItems;
    /**
     * getList holds the milestones the spinner offers, with getList entry i shown at spinner
     * position i + 1 because position 0 is a prompt; getImage holds the loaded pictures in the
     * same order as albumImageList.
     */
    ArrayList<HashMap<String, String>> getList = new ArrayList<HashMap<String, String>>(), getImage = new ArrayList<HashMap<String, String>>();

    NetworkChangeReceiver networkChangeReceiver;
    ConnectionDetector cd = null;


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the two photo bitmaps before the activity goes away and sets the fields to null
        // so they are not used again.
        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }
        if (bitmapDoctor != null) {
            bitmapDoctor.recycle();
            bitmapDoctor = null;
        }

        // Closes the shared progress dialog so it does not outlive the activity.
        Constant.progressDialogDismiss(progressDialog, context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmilestone);

        activity = AddMilestone.this;
        context = activity;

        cd = new ConnectionDetector(getApplicationContext());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AddMilestone.this);
        Constant.addScreenView(activity, mFirebaseAnalytics, "Investigation Screen");

        // The preference editor is stored in Constant for other screens; "pushcount" is reset to
        // "0" with commit, which writes synchronously before the values below are read.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("pushcount", "0");
        Constant.datecom.commit();

        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        recordId = "" + Constant.datee.getString("recordId", null);
        username = "" + Constant.datee.getString("fullname", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);
        path = "" + Constant.datee.getString("path", null);
        docpath = "" + Constant.datee.getString("docpath", null);
        flashingStar = "" + Constant.datee.getString("flashingstar", null);
        subscription = "" + Constant.datee.getString("subscription", null);
        doctor_id = "" + Constant.datee.getString("doctor_id", null);
        mrId = "" + Constant.datee.getString("mr_number", null);
        // Here the "" is appended after the read, with the same effect: an absent birthday becomes
        // the text "null".
        dob = Constant.datee.getString("bday", null) + "";

        // One progress dialog is created here and shown or dismissed by every task in this class.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        try {
            if (dob != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // The birthday is stored as day-month-year digits; the three Constant helpers then
                // derive the age as year, month and day counts, all kept as strings.
                dateOfBirth = dateFormat.parse(dob);

                yearAge = Constant.calculateNumber(dateOfBirth);
                monthAge = Constant.calculateAgeinMonths(dateOfBirth);
                dayAge = Constant.calculateAgeinDays(dateOfBirth);

                // dayAge must be a whole number here; parsing is needed for the comparison below.
                int daysAge = Integer.parseInt(dayAge);
                int milestoneHideDays = 1245;

                Log.d(TAG, milestoneHideDays + " > " + daysAge);
                // For example a child 400 days old gives 1245 > 400, so Constant.booMilestone
                // becomes true; at 1245 days or more the flag is left unchanged.
                if (milestoneHideDays > daysAge) {
                    Constant.booMilestone = true;
                }
                Log.d(TAG, "YEAR = " + yearAge + ", Month = " + monthAge + ", Days = " + dayAge);
            }
        } catch (ParseException ex) {
            Log.e(TAG, ex.getMessage());
        }

        Calendar calendar = Calendar.getInstance();
        Calendar calendarMin = Calendar.getInstance();

        // The pickers are fragment dialogs shown through getFragmentManager, which this code uses
        // only on HONEYCOMB and later; the instances found here are replaced by the new ones
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datepicker = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
            timepicker = (TimePickerDialog) getFragmentManager().findFragmentByTag("Timepickerdialog");
        }

        // The date picker opens on today's date; its allowed range is set later, depending on the
        // mode.
        datepicker = DatePickerDialog.newInstance(AddMilestone.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        String bday = "";
        // An empty birthday shows "-" as the age; otherwise the age text comes from
        // Constant.calculateAge and the birth date becomes the earliest selectable day.
        if (dob.length() == 0) {
            bday = "-";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                if (dob != null) {
                    dateOfBirth = sdf.parse(dob);
                    bday = Constant.calculateAge(dateOfBirth);
                    // calendarMin starts as today and is moved to the birth date, so in add mode
                    // the picker allows birth date through today.
                    calendarMin.setTime(dateOfBirth);
                }
            } catch (ParseException e1) {
                Log.e("dateConverionsEx", "" + e1.getMessage());
            }
        }

        Log.d(TAG, "Age = " + dob);

        // The final true makes the time picker use a 24-hour clock; onTimeSet formats the result
        // as HH:mm.
        timepicker = TimePickerDialog.newInstance(AddMilestone.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        mImageFetcher = new ImageInternalFetcher(this, 500);

        // Clears the app badge count when this screen opens, matching the "pushcount" reset above.
        BadgeUtils.clearBadge(AddMilestone.this);

        tt_lr = new LabReportTable(context);

        CircleImageView civ_baby = (CircleImageView) findViewById(R.id.addstone_civchild);
        civ_baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "type" extra "activity" tells the profile screen how it was opened.
                Intent in = new Intent(AddMilestone.this, User_ProfileActivity.class);
                in.putExtra("type", "activity");
                startActivity(in);
            }
        });
        // Loads the child and doctor photos from the stored paths into the two round image views,
        // passing the bitmap fields that onDestroy later recycles.
        Constant.showPath(path, context, (CircleImageView) findViewById(R.id.addstone_civchild), bitmapBaby);
        Constant.showDoctor(docpath, context, (CircleImageView) findViewById(R.id.addstone_civdoc), bitmapDoctor);
        CircleImageView civdocpath = (CircleImageView) findViewById(R.id.addstone_civdoc);
        civdocpath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddMilestone.this, Doctor_ProfileActivity.class);
                startActivity(intent);
            }
        });

        ImageView iv_back = (ImageView) findViewById(R.id.addstone_btnback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the help page (child 1) or child 2 returns to the form and shows the
                // help icon again; back on the form closes the activity.
                if (vf.getDisplayedChild() == 1) {
                    vf.setDisplayedChild(0);
                    displayChild = "0";
                    iv_help.setVisibility(View.VISIBLE);
                } else if (vf.getDisplayedChild() == 2) {
                    vf.setDisplayedChild(0);
                    displayChild = "0";
                    iv_help.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }

            }
        });

        vf = (ViewFlipper) findViewById(R.id.addstone_vf);
        // Starts on the form page; the help icon switches to page 1.
        vf.setDisplayedChild(0);
        displayChild = "0";
        iv_help = (ImageView) findViewById(R.id.addstone_ivinfo);

        btn_add = (Button) findViewById(R.id.addstone_btnadd);
        btn_cancel = (Button) findViewById(R.id.addstone_btncancel);
        btn_chooseimage = (Button) findViewById(R.id.addstone_btnimageupload);
        btn_choosedate = (Button) findViewById(R.id.addstone_btndate);
        btn_choosetime = (Button) findViewById(R.id.addstone_btntime);

        tv_imagestone = (TextView) findViewById(R.id.addstone_tvimage);
        ll_imagestone = (LinearLayout) findViewById(R.id.addstone_lladdimage);
        et_comments = (EditText) findViewById(R.id.addstone_etcomments);
        tv_count = (TextView) findViewById(R.id.addstone_tvcount);
        spinner = (Spinner) findViewById(R.id.addstone_milestone);
        tv_spinnerseleted = (TextView) findViewById(R.id.addstone_tvselectedmilestone);
        tv_age = (TextView) findViewById(R.id.addstone_babyage);

        rb_yes = (RadioButton) findViewById(R.id.addstone_yes);
        rb_notyet = (RadioButton) findViewById(R.id.addstone_notyet);
        rb_sometimes = (RadioButton) findViewById(R.id.addstone_sometimes);
        radioGroup = (RadioGroup) findViewById(R.id.addstone_choosestatus);
        tv_startmonth = (TextView) findViewById(R.id.addstone_tvstartmonth);
        tv_endmonth = (TextView) findViewById(R.id.addstone_tvendmonth);
        recyclerViewCenter = (RecyclerView) findViewById(R.id.addstone_recyclecenter);

        // In add mode the spinner is visible and the fixed milestone text is hidden; update mode
        // swaps them so the milestone cannot be changed.
        tv_spinnerseleted.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        spinner.setSelection(0);

        tv_age.setText(getResources().getString(R.string.babyage) + " " + bday);
        // Must run after dayAge is computed and the spinner is found, because it filters
        // milestones by age and sets the spinner's adapter.
        getSpinnerSelection();

        // Without a "type" extra neither branch runs: the screen stays in add mode with type "1"
        // and the date picker has no range limits.
        if (getIntent().hasExtra("type")) {
            if (getIntent().getStringExtra("type").contentEquals("add")) {
                booAddUpdate = false;
                type = getIntent().getStringExtra("labtype");
                btn_add.setText(getResources().getString(R.string.add));
                tv_imagestone.setVisibility(View.VISIBLE);
                recyclerViewCenter.setVisibility(View.GONE);
                ll_imagestone.setVisibility(View.GONE);
                // Starts with empty static picture selections so ids from an earlier screen are
                // not uploaded with this milestone.
                Constant.selectedImages = new HashSet<>();
                Constant.arrayAttachIdList = new ArrayList<String>();
                // In add mode only dates from the child's birth date up to today can be picked.
                datepicker.setMinDate(calendarMin);
                datepicker.setMaxDate(calendar);
            } else {
                booAddUpdate = true;
                String labtype = getIntent().getStringExtra("labtype");
                // In update mode the entry's data comes from the intent extras, and position
                // points into Constant.getMilestone.
                milestonPosition = getIntent().getIntExtra("position", 0);
                String strComments = getIntent().getStringExtra("comment");
                String strDate = getIntent().getStringExtra("date");
                String strStatus = getIntent().getStringExtra("status");
                String strSpinneritem = getIntent().getStringExtra("spinneitem");
                String strSno = getIntent().getStringExtra("sno");
                // "spinner" is the milestone's index in Constant.getTotalList; its start and end
                // are shown below.
                int intSpinner = getIntent().getIntExtra("spinner", 0);

                et_comments.setText(strComments);
                btn_add.setText(getResources().getString(R.string.stoneupdate));

                try {
                    // The server date in day, English month abbreviation and year form is reparsed
                    // and shown as dd-MM-yyyy digits, the form addMilestone expects when it reads
                    // the button text back.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Date trackerDate = dateFormat.parse(strDate);
                    String date = displayFormat.format(trackerDate);

                    btn_choosedate.setText(date);
                    calendar = Calendar.getInstance();
                    calendar.setTime(trackerDate);
                    Calendar calendars = Calendar.getInstance();

                    // The cast works because this activity implements OnDateSetListener; the
                    // picker opens on the stored date.
                    datepicker = DatePickerDialog.newInstance(
                            (DatePickerDialog.OnDateSetListener) context,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    datepicker.setMaxDate(calendars);
                    // The same calendar is reset only after its year, month and day were read for
                    // the picker, so the picker still opens on the stored date while the earliest
                    // allowed year becomes 1900.
                    calendar.set(1900, 0, 1);
                    datepicker.setMinDate(calendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The status is matched case-insensitively; any other value leaves all three radio
                // buttons unchecked, and the Add check then asks for a status.
                if (strStatus.equalsIgnoreCase("yes")) {
                    rb_yes.setChecked(true);
                } else if (strStatus.equalsIgnoreCase("not yet")) {
                    rb_notyet.setChecked(true);
                } else if (strStatus.equalsIgnoreCase("sometimes")) {
                    rb_sometimes.setChecked(true);
                }

                // intSpinner indexes the full list Constant.getTotalList, not the age-filtered
                // getList, so the start and end come from the master list.
                tv_startmonth.setText(Constant.getTotalList.get(intSpinner).get("start"));
                tv_endmonth.setText(Constant.getTotalList.get(intSpinner).get("end"));

                tv_spinnerseleted.setVisibility(View.VISIBLE);
                tv_spinnerseleted.setText(strSpinneritem);
                spinner.setVisibility(View.GONE);

                // The counter shows characters left out of 150; for example a 40-character comment
                // shows 110, and a longer one shows a negative number.
                int count = 150 - strComments.length();
                tv_count.setText(count + "");
                // Loads the pictures already stored for this entry, which also fills
                // albumImageList so the Add check for pictures passes.
                new GetPicture(strSno, labtype).execute();
            }
        }

        et_comments.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Recomputed after each edit, so the counter follows typed, pasted and
                // programmatic text alike.
                int count = 150 - s.length();
                tv_count.setText(count + "");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the help page and hides the help icon until the back button returns
                // to the form.
                vf.setDisplayedChild(1);
                displayChild = "1";
                iv_help.setVisibility(View.INVISIBLE);
            }
        });

        // The help text is an HTML string resource; LinkMovementMethod makes its links tappable
        // and Linkify also turns plain web addresses and phone numbers into links.
        Spanned sp = Html.fromHtml(getString(R.string.helpinvestigation));

        TextView tv = (TextView) findViewById(R.id.addstone_tvhelp);
        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        Linkify.addLinks(tv, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);


        Log.d(TAG, "RecordId = " + recordId);
        albumImageList = new ArrayList<>();

        // The adapter starts with an empty list; GetPicture later builds a new adapter around the
        // list it fills.
        adapterImage = new MyAddImageAdapter(activity, albumImageList);
        recyclerViewCenter.setAdapter(adapterImage);

        setPostMilestoneStatusListener = new PostMilestone.PostMilestoneStatusListener<String>() {
            @Override
            public void onSetPostMilestoneStatusListener(String statuscode, String status, int mainStatus) {
                // The status arguments are not checked: any completion dismisses the dialog and
                // closes the screen with RESULT_OK.
                Constant.progressDialogDismiss(progressDialog, context);
                setResult(RESULT_OK);
                finish();
            }
        };

        setPostAddPictureMilestoneOrderStatusListener = new PostMilestone.PostAddPictureMilestoneOrderStatusListener<String>() {
            @Override
            public void onPostAddPictureMilestoneOrderStatusListene(String statuscode, String status, int mainStatus) {
                Log.d(TAG, "10");
                // Reloads only when the upload returned 200; the listener's first two arguments
                // are passed to GetPicture as the sno and type of the milestone.
                if (type != null) {
                    Log.d(TAG, "12");
                    if (mainStatus == 200) {
                        Log.d(TAG, "13");
                        new GetPicture(statuscode, status).execute();
                    }
                }
            }
        };

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                AlgorithmItem clickedItem = (AlgorithmItem) parent.getItemAtPosition(position);
                String clickedCountryName = clickedItem.getAlgorithmName();

                Log.d(TAG, "NAME = " + clickedCountryName);

                // Position 0 is the "Select Milestone" prompt, so choosing it clears the month
                // range, status, comment, date and pictures and hides the picture strip.
                if (position == 0) {
                    tv_startmonth.setText("");
                    tv_endmonth.setText("");
                    btn_add.setText(getResources().getString(R.string.add));
                    radioGroup.clearCheck();
                    et_comments.setText("");
                    btn_choosedate.setText("");
                    Constant.selectedImages = new HashSet<>();
                    Constant.arrayAttachIdList = new ArrayList<String>();
                    albumImageList = new ArrayList<>();
                    recyclerViewCenter.removeAllViews();
                    adapterImage.notifyDataSetChanged();
                    tv_imagestone.setVisibility(View.VISIBLE);
                    recyclerViewCenter.setVisibility(View.GONE);

                } else {
                    boolean boo = false;
                    int k = 0;

                    // Searches the recorded milestones for one whose name matches the chosen item,
                    // ignoring case and surrounding spaces; if several match, k ends on the last
                    // one.
                    for (int i = 0; i < Constant.getMilestone.size(); i++) {
                        Log.d(TAG, "Spinner = " + spinner.getSelectedItem().toString());
                        Log.d(TAG, "List = " + Constant.getMilestone.get(i).get("item"));
                        if (clickedCountryName.trim().equalsIgnoreCase(Constant.getMilestone.get(i).get("item").trim())) {
                            Log.d(TAG, "List equal= " + Constant.getMilestone.get(i).get("item"));
                            Log.d(TAG, "List = " + Constant.getMilestone.get(i).get("date"));
                            Log.d(TAG, i + "List = " + Constant.getMilestone.get(i).get("status"));
                            boo = true;
                            k = i;
                        }
                    }

                    Log.d(TAG, k + "getList = " + (position -1));
                    Log.d(TAG, Constant.getMilestone.size() + ", getList = " + getList.size());


                    // Spinner positions are one ahead of getList because of the prompt; for
                    // example position 3 reads getList entry 2.
                    tv_startmonth.setText(getList.get(position - 1).get("start"));
                    tv_endmonth.setText(getList.get(position - 1).get("end"));

                    Log.d(TAG, "boolean = " + boo);

                    // A recorded entry was found, so the form is filled from it and the button
                    // reads as an update.
                    if (boo) {
                        btn_add.setText(getResources().getString(R.string.stoneupdate));
                        et_comments.setText(Constant.getMilestone.get(k).get("comments"));

                        String strDate = Constant.getMilestone.get(k).get("date");

                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Date trackerDate = dateFormat.parse(strDate);
                            String date = displayFormat.format(trackerDate);

                            btn_choosedate.setText(date);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String strStatus = Constant.getMilestone.get(k).get("status");

                        if (strStatus.equalsIgnoreCase("yes")) {
                            rb_yes.setChecked(true);
                        } else if (strStatus.equalsIgnoreCase("not yet")) {
                            rb_notyet.setChecked(true);
                        } else if (strStatus.equalsIgnoreCase("sometimes")) {
                            rb_sometimes.setChecked(true);
                        }

                        // Loads the pictures stored under the recorded entry's own sno and type.
                        new GetPicture(Constant.getMilestone.get(k).get("sno"), Constant.getMilestone.get(k).get("type")).execute();

                    } else {

                        // A milestone not yet recorded: the form is cleared for a new entry and
                        // any pictures already stored for that sno and type are fetched.
                        new GetPicture(getList.get(position - 1).get("sno"), getList.get(position - 1).get("type")).execute();

                        btn_add.setText(getResources().getString(R.string.add));
                        radioGroup.clearCheck();
                        Constant.selectedImages = new HashSet<>();
                        Constant.arrayAttachIdList = new ArrayList<String>();
                        albumImageList = new ArrayList<>();
                        recyclerViewCenter.removeAllViews();
                        adapterImage.notifyDataSetChanged();
                        tv_imagestone.setVisibility(View.VISIBLE);
                        recyclerViewCenter.setVisibility(View.GONE);
                        ll_imagestone.setVisibility(View.VISIBLE);
                        et_comments.setText("");
                        btn_choosedate.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_chooseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous selection before the picker opens, so onActivityResult
                // uploads only the ids picked this time.
                Constant.selectedImages = new HashSet<>();
                Constant.arrayAttachIdList = new ArrayList<String>();


                Constant.hideSoftKeyboard(activity, view);

                Intent i = new Intent(activity, ImagePickerActivity.class);


                // The picker reads its colors from this static config, so it is set before the
                // picker starts.
                ImagePickerActivity.setConfig(new Config.Builder()
                        .setTabBackgroundColor(R.color.white)
                        .setTabSelectionIndicatorColor(R.color.blue)
                        .setCameraButtonColor(R.color.green)
                        .build());

                i.putExtra("DocId", "id");
                i.putExtra("imageId", "imageId");
                i.putExtra("type", "vacy");

                // Started on this activity with INTENT_REQUEST_GET_IMAGES, so the result comes
                // back to onActivityResult here.
                activity.startActivityForResult(i, INTENT_REQUEST_GET_IMAGES);

            }
        });

        btn_choosetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker is only shown on HONEYCOMB and later, the same versions on which
                // the pickers were looked up by tag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    timepicker.show(getFragmentManager(), "Timepickerdialog");
                }
            }
        });

        btn_choosedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datepicker.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failing check and shows its toast; only when all
                // pass is addMilestone called.
                Constant.hideSoftKeyboard(activity, v);
                String strComments = et_comments.getText().toString();

                Log.d(TAG, "booAddUpdate = " + booAddUpdate);

                // Update mode skips the spinner check because the spinner is hidden and the
                // milestone is fixed by the intent.
                if (booAddUpdate) {
                    if (!Constant.isConnnectInternet(context)) {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                    } else if (albumImageList.size() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.selectpicture), AddMilestone.this);
                    } else if (btn_choosedate.length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.selectdate), AddMilestone.this);
                    } else if (!(rb_notyet.isChecked()) && !(rb_sometimes.isChecked()) && !(rb_yes.isChecked())) {
                        Constant.setTextToast(getResources().getString(R.string.babystatus), AddMilestone.this);
                    } else if (strComments.length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.milecomments), AddMilestone.this);
                    } else {
                        addMilestone();
                    }
                } else {


                    if (!Constant.isConnnectInternet(context)) {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                    } else if (spinner.getSelectedItemPosition() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.selectmile), AddMilestone.this);
                    } else if (albumImageList.size() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.selectpicture), AddMilestone.this);
                    } else if (btn_choosedate.length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.selectdate), AddMilestone.this);
                    } else if (!(rb_notyet.isChecked()) && !(rb_sometimes.isChecked()) && !(rb_yes.isChecked())) {
                        Constant.setTextToast(getResources().getString(R.string.babystatus), AddMilestone.this);
                    } else if (strComments.length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.milecomments), AddMilestone.this);
                    } else {
                        addMilestone();
                    }
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, hence the + 1, and no zero padding is added; for example day
        // 5 and monthOfYear 2 give "5-3-" followed by the year, which the dd-MM-yyyy parser in
        // addMilestone still reads.
        btn_choosedate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Pads hours and minutes to two digits; for example 9 and 5 give "09:05". The seconds
        // argument is not used.
        String hour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
        String min = minute < 10 ? "0" + minute : minute + "";
        String time = hour + ":" + min;
        btn_choosetime.setText(time);
    }

    /**
     * Builds the survey JSON from the form and posts it, to the add endpoint in add mode or the
     * update endpoint in update mode; success is handled by setPostMilestoneStatusListener.
     */
    private void addMilestone() {
        int count_one = 0;
        String strRadio = "";

        // Maps the checked radio button to the status text the server receives; callers have
        // already made sure one is checked.
        if (rb_yes.isChecked()) {
            strRadio = "Yes";
        } else if (rb_notyet.isChecked()) {
            strRadio = "Not Yet";
        } else if (rb_sometimes.isChecked()) {
            strRadio = "Sometimes";
        }

        if (!booAddUpdate) {
            boolean boo = false;

            // Checks by exact, case-sensitive name whether the selected milestone is already
            // recorded; if it is, nothing is posted and no message is shown.
            for (int i = 0; i < Constant.getMilestone.size(); i++) {
                Log.d(TAG, "Spinner = " + spinner.getSelectedItem().toString());
                Log.d(TAG, "List = " + Constant.getMilestone.get(i).get("item"));
                if (spinner.getSelectedItem().toString().contentEquals(Constant.getMilestone.get(i).get("item"))) {
                    boo = true;
                }
            }

            if (!boo) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("doctor_email", doctorEmail);

                    // Converts the button text from dd-MM-yyyy to yyyy-MM-dd for the server.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date trackerDate = dateFormat.parse(btn_choosedate.getText().toString());
                    String date = displayFormat.format(trackerDate);

                    jsonObject.put("date", date);
                    jsonObject.put("age", monthAge);
                    // type and sno come from the getList entry behind the selected spinner
                    // position, one below that position because of the prompt, and are sent as
                    // numbers.
                    jsonObject.put("type", Integer.parseInt(getList.get(spinner.getSelectedItemPosition() - 1).get("type")));

                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("sno", Integer.parseInt(getList.get(spinner.getSelectedItemPosition() - 1).get("sno")));
                    jsonObject1.put("milestone", getList.get(spinner.getSelectedItemPosition() - 1).get("item"));
                    jsonObject1.put("reported_by_parents", true);
                    jsonObject1.put("comments", et_comments.getText().toString());
                    jsonObject1.put("status", strRadio);

                    JSONArray jsonArray = new JSONArray();
                    // count_one is 0, so the "milestone" array holds exactly one object.
                    jsonArray.put(count_one, jsonObject1);
                    jsonObject.put("milestone", jsonArray);

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }

                final String addurl = Constant.digitalAddress + "accounts/" + accountId + "/milestone/survey/add/";
                final String input = jsonObject + "";

                Log.d(TAG, "ADD SURVEY = " + addurl);
                Log.d(TAG, "ADD SURVEY input =  " + input);

                // The empty strings fill PostMilestone's sno and type parameters, which only the
                // picture upload in onActivityResult sets; this call gets the survey listener and
                // no picture listener.
                new PostMilestone(context, "Add", token, token_secret, accountId, "", "", addurl, input, progressDialog, setPostMilestoneStatusListener, null).execute();

            }
        } else {
            JSONObject jsonObject = new JSONObject();

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date trackerDate = dateFormat.parse(btn_choosedate.getText().toString());
                String date = displayFormat.format(trackerDate);

                Log.d(TAG, "TRACKER ID = " + Constant.getMilestone.get(milestonPosition).get("tracker_id"));

                // In update mode the entry is identified by tracker_id and the milestone item by
                // "id", both taken from the entry at milestonPosition; patient_email carries
                // accountId.
                jsonObject.put("patient_email", accountId);
                jsonObject.put("tracker_id", Constant.getMilestone.get(milestonPosition).get("tracker_id"));
                jsonObject.put("doctor_email", doctorEmail);
                jsonObject.put("date", date);
                jsonObject.put("age", monthAge);
                jsonObject.put("type", Integer.parseInt(Constant.getMilestone.get(milestonPosition).get("type")));

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("id", Constant.getMilestone.get(milestonPosition).get("id"));
                jsonObject1.put("reported_by_parents", true);
                jsonObject1.put("comments", et_comments.getText().toString());
                jsonObject1.put("status", strRadio);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(count_one, jsonObject1);
                jsonObject.put("milestone", jsonArray);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }

            final String addurl = Constant.digitalAddress + "accounts/" + accountId + "/milestone/survey/update/";

            Log.d(TAG, "Update SURVEY = " + addurl);
            Log.d(TAG, "Update SURVEY input =  " + jsonObject.toString());

            new PostMilestone(context, "update", token, token_secret, accountId, "", "", addurl, jsonObject.toString(), progressDialog, setPostMilestoneStatusListener, null).execute();
        }
    }

    /**
     * Rebuilds getList and the spinner. A milestone is offered only if its "enddays" is no greater
     * than the child's age in days. For example, at 400 days one ending at 365 is listed and one
     * ending at 540 is not. When dayAge is "" no milestone is offered.
     */
    private void getSpinnerSelection() {
        getList = new ArrayList<HashMap<String, String>>();

        // The dayAge check in the loop condition skips the whole loop when no age was computed,
        // leaving getList empty.
        for (int i = 0; dayAge.length() > 0 && i < Constant.getTotalList.size(); i++) {
            Float girlAge = Float.parseFloat(dayAge);
            Log.d(TAG, girlAge + ", " + Constant.getTotalList.get(i).get("enddays"));

            // Keeps milestones whose "enddays" is no greater than the child's age in days; both
            // values are parsed as floats.
            if (Float.parseFloat(Constant.getTotalList.get(i).get("enddays")) <= girlAge) {
                boolean boo = false;
                HashMap<String, String> hash = new HashMap<String, String>();

                String start = Constant.getTotalList.get(i).get("start");
                String end = Constant.getTotalList.get(i).get("end");
                String id = Constant.getTotalList.get(i).get("id");
                String sno = Constant.getTotalList.get(i).get("sno");
                String item = Constant.getTotalList.get(i).get("item");
                String video_guide = Constant.getTotalList.get(i).get("video_guide");
                String question = Constant.getTotalList.get(i).get("question");
                String active = Constant.getTotalList.get(i).get("active");
                String enddays = Constant.getTotalList.get(i).get("enddays");
                String type = Constant.getTotalList.get(i).get("type");

                hash.put("start", start);
                hash.put("end", end);
                hash.put("id", id);
                hash.put("sno", sno);
                hash.put("item", item);
                hash.put("video_guide", video_guide);
                hash.put("active", active);
                hash.put("question", question);
                hash.put("enddays", enddays);
                hash.put("type", type);

                // Skip milestones that are already recorded
                for (int j = 0; j < Constant.getMilestone.size(); j++) {
                    // Milestones are matched by sno text exactly; any recorded entry with the same
                    // sno removes the item from the list.
                    if (Constant.getMilestone.get(j).get("sno").contentEquals(sno)) {
                        boo = true;
                    }
                }

                if (!boo) {
                    getList.add(hash);
                }
            }
        }

        algorithmItems = new ArrayList<>();

        // The prompt is added first, which is why spinner position i + 1 maps to getList entry i
        // throughout the class.
        algorithmItems.add(new AlgorithmItem("Select Milestone"));
        for (int i = 0; i < getList.size(); i++) {
            algorithmItems.add(new AlgorithmItem(getList.get(i).get("item")));
        }

        Log.d(TAG, "getTotalList.size  = " + Constant.getTotalList.size());
        Log.d(TAG, "getList.size  = " + getList.size());

        algorithmAdapter = new AlgorithmAdapter(context, algorithmItems);
        spinner.setAdapter(algorithmAdapter);

        // Closes the progress dialog because this method can run while it is shown.
        Constant.progressDialogDismiss(progressDialog, context);

    }

    /**
     * Asks the user to confirm deleting one picture, identified by id, and passes sno and type on
     * so the strip can be reloaded after deletion; nothing happens if the activity is null or
     * finishing.
     */
    public void confirmDelete(final Activity activity, final String id, final String sno, final String type) {
        if (activity != null && !(activity.isFinishing())) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // Touching outside the dialog cancels it, the same as the two cancel buttons.
            dialog.setCanceledOnTouchOutside(true);
            // Reuses a generic dialog layout: the amount line is hidden and two buttons are
            // relabeled as cancel and yes.
            dialog.setContentView(R.layout.altdialog_registration);
            TextView textsplwhats = (TextView) dialog.findViewById(R.id.dialogreg_content);
            textsplwhats.setText(activity.getResources().getString(R.string.picturedelete));
            TextView cardregisteramount = (TextView) dialog.findViewById(R.id.dialogreg_amount);
            cardregisteramount.setVisibility(View.GONE);
            Button btnrechargecard = (Button) dialog.findViewById(R.id.dialogreg_Recharge);
            Button btnrechargelater = (Button) dialog.findViewById(R.id.dialogreg_Rechargelatter);
            Button btnrechargecancel = (Button) dialog.findViewById(R.id.dialogreg_cancel);
            btnrechargelater.setText(activity.getResources().getString(R.string.cancel));
            btnrechargecard.setText(activity.getResources().getString(R.string.yes));
            btnrechargelater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Yes starts the delete task and closes the dialog at once; the task shows the
            // progress dialog while it runs.
            btnrechargecard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DeletePicture(id, sno, type).execute();
                    dialog.dismiss();
                }
            });
            btnrechargecancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Checked again just before showing, since a dialog cannot be shown for a finishing
            // activity.
            if (activity != null && !(activity.isFinishing())) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Runs only for the image picker request when the user confirmed a selection; the picked
        // images are uploaded right away, before the form itself is saved.
        if (requestCode == INTENT_REQUEST_GET_IMAGES && resultCode == RESULT_OK) {
            JSONObject jsonObject = new JSONObject();

            Log.d(TAG, "booAddUpdate = " + booAddUpdate);
            try {
                // In update mode sno and type come from the edited entry; in add mode from the
                // getList entry behind the selected spinner position.
                if (booAddUpdate) {
                    jsonObject.put("sno", Integer.parseInt(Constant.getMilestone.get(milestonPosition).get("sno")));
                    jsonObject.put("type", Integer.parseInt(Constant.getMilestone.get(milestonPosition).get("type")));
                    jsonObject.put("doctor_email", "" + doctorEmail);

                    JSONArray jsonArray = new JSONArray();
                    // Copies the ids in Constant.arrayAttachIdList into the "image" array in
                    // iteration order; both branches of the if do the same, so each id lands at
                    // the next index from 0.
                    Iterator<String> itr = Constant.arrayAttachIdList.iterator();
                    String str;
                    int i = 0;
                    while (itr.hasNext()) {
                        str = itr.next();
                        if (i == 0) {
                            jsonArray.put(i, str);
                            i = i + 1;
                        } else {
                            jsonArray.put(i, str);
                            i = i + 1;
                        }
                    }

                    jsonObject.put("image", jsonArray);

                    final String inputurl = Constant.digitalAddress + "accounts/" + accountId + "/milestone/add/picture/";
                    final String input = jsonObject + "";

                    // Passes sno and type separately so the picture listener can reload this
                    // milestone's pictures; the survey listener is null for uploads.
                    new PostMilestone(context, "Add Picture", token, token_secret, accountId, Constant.getMilestone.get(milestonPosition).get("sno"), Constant.getMilestone.get(milestonPosition).get("type"), inputurl, input, progressDialog, null, setPostAddPictureMilestoneOrderStatusListener).execute();

                } else {
                    Log.d(TAG, "SPINNER = " + spinner.getSelectedItemPosition() + " GETLIST = " + getList.size());
                    // The spinner position is reduced by one to skip the prompt; for example
                    // position 2 uses getList entry 1.
                    jsonObject.put("sno", Integer.parseInt(getList.get(spinner.getSelectedItemPosition() - 1).get("sno")));
                    jsonObject.put("type", Integer.parseInt(getList.get(spinner.getSelectedItemPosition() - 1).get("type")));
                    jsonObject.put("doctor_email", "" + doctorEmail);

                    JSONArray jsonArray = new JSONArray();
                    Iterator<String> itr = Constant.arrayAttachIdList.iterator();
                    String str;
                    int i = 0;
                    while (itr.hasNext()) {
                        str = itr.next();
                        if (i == 0) {
                            jsonArray.put(i, str);
                            i = i + 1;
                        } else {
                            jsonArray.put(i, str);
                            i = i + 1;
                        }
                    }

                    jsonObject.put("image", jsonArray);

                    final String inputurl = Constant.digitalAddress + "accounts/" + accountId + "/milestone/add/picture/";
                    final String input = jsonObject + "";

                    new PostMilestone(context, "Add Picture", token, token_secret, accountId, getList.get(spinner.getSelectedItemPosition() - 1).get("sno"), getList.get(spinner.getSelectedItemPosition() - 1).get("type"), inputurl, input, progressDialog, null, setPostAddPictureMilestoneOrderStatusListener).execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onStop() {
        // Only calls the superclass; this screen does no work of its own on stop or start.
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Spinner adapter that shows each AlgorithmItem's name with the same row layout in both the
     * closed spinner and its drop-down list.
     */
    public class AlgorithmAdapter extends ArrayAdapter<AlgorithmItem> {

        public AlgorithmAdapter(Context context, ArrayList<AlgorithmItem> algorithmItemArrayList) {
            // Resource 0 is passed because initView inflates the row layout itself.
            super(context, 0, algorithmItemArrayList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return initView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return initView(position, convertView, parent);
        }

        private View initView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when one is given and inflates a new one only when
            // convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.algorithm_spinner, parent, false);
            }

            TextView tv_algorithmName = (TextView) convertView.findViewById(R.id.text_view);

            AlgorithmItem currentAlgorithmItem = getItem(position);

            if (currentAlgorithmItem != null) {
                tv_algorithmName.setText(currentAlgorithmItem.getAlgorithmName());
            }
            return convertView;
        }
    }

    /**
     * Spinner entry holding only a display name; the spinner listener compares this name with
     * recorded milestone names.
     */
    public class AlgorithmItem {

        private String algorithmName;

        public AlgorithmItem(String algorithmName) {
            this.algorithmName = algorithmName;
        }

        public String getAlgorithmName() {
            return algorithmName;
        }
    }

    /**
     * Deletes one stored picture by id on a background thread and, on success, reloads the
     * pictures of the given sno and type.
     */
    public class DeletePicture extends AsyncTask<String, String, String> {

        int statusCode = 0;

        String id = "", sno = "", type = "";

        public DeletePicture(String id, String sno, String type) {
            this.id = id;
            this.sno = sno;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog; on success it stays up until the follow-up
            // GetPicture dismisses it.
            Constant.progressDialogShow(progressDialog, context);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Requests are signed with OAuth using the app's consumer key and secret together
                // with the user's token and token secret from preferences.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                        "YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                HttpClient httpclient = new DefaultHttpClient();

                final String addurl = Constant.digitalAddress + "accounts/" + accountId + "/milestone/delete/picture/";
                Log.d(TAG, "Dlete Picture  Api = " + addurl);
                // POST to the account's delete-picture endpoint with a JSON body holding only the
                // picture id.
                HttpPost httppost = new HttpPost(addurl);
                httppost.addHeader("Content-Type", "application/json");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);

                StringEntity se = new StringEntity(jsonObject.toString());

                Log.d(TAG, "Dlete Picture Input = " + jsonObject);

                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                // The request is signed before the body is attached.
                consumer.sign(httppost);

                httppost.setEntity(se);
                HttpResponse response = httpclient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();

                Log.d(TAG, "Dlete Picture Status Code = " + response.getStatusLine().getStatusCode());

                // Reads the response body as UTF-8 and joins its lines without line breaks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }

                return builder.toString();
            } catch (ClientProtocolException e) {
                // Each failure logs the message and returns null, so onPostExecute does nothing
                // further.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    Log.d(TAG, "Dlete Picture Output = " + result);

                    // Success needs both HTTP 200 and a JSON "status" of "1"; then the server
                    // message is shown and the pictures are reloaded, otherwise the dialog is
                    // closed.
                    if (statusCode == 200) {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("status").contentEquals("1")) {
                            Constant.setTextToast(object.getString("message"), activity);
                            new GetPicture(sno, type).execute();
                        } else {
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }

    /**
     * Fetches the pictures stored for one milestone sno and type and rebuilds the picture strip;
     * used after opening, selecting, uploading and deleting.
     */
    public class GetPicture extends AsyncTask<String, String, String> {
        int statusCode = 0;

        /**
         * Sent in the query string and copied into every loaded picture so its delete button knows
         * which milestone to reload.
         */
        String snos = "", types = "";

        public GetPicture(String snos, String types) {
            this.snos = snos;
            this.types = types;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constant.progressDialogShow(progressDialog, context);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                        "YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                // GET with doctor_email, type and sno as query parameters, signed the same way as
                // the delete request.
                final String url = Constant.digitalAddress + "accounts/" + accountId + "/milestone/get/picture/?doctor_email=" + doctorEmail + "&type=" + types + "&sno=" + snos;

                Log.d(TAG, "Get Milestone Picture API = " + url);

                HttpGet httpGet = new HttpGet(url);
                // Asks for a JSON response through a custom header.
                httpGet.setHeader("response_format", "application/json");
                consumer.sign(httpGet);
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                statusCode = httpResponse.getStatusLine().getStatusCode();

                Log.d(TAG, "Get Milestone Picture Statuscode = " + statusCode);

                // Reads the body with the entity's charset; the status code is kept for
                // onPostExecute.
                return EntityUtils.toString(httpResponse.getEntity());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result means the request failed; the UI is left unchanged.
            if (result != null) {
                try {
                    Log.d(TAG, "Add Get Milestone Picture Output = " + result);

                    // Both lists are replaced before parsing, so after a failed or empty load they
                    // are empty and the Add check for pictures fails.
                    getImage = new ArrayList<HashMap<String, String>>();

                    albumImageList = new ArrayList<>();

                    if (statusCode == 200) {
                        JSONObject jsonObject = new JSONObject(result);
                        Log.d(TAG, "Get Milestone Picture = " + jsonObject.getString("status"));
                        if (jsonObject.getString("status").contentEquals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty "data" array hides the strip and shows the placeholder
                            // text.
                            if (jsonArray.length() == 0) {
                                ll_imagestone.setVisibility(View.VISIBLE);
                                recyclerViewCenter.setVisibility(View.GONE);
                                tv_imagestone.setVisibility(View.VISIBLE);
                                Constant.progressDialogDismiss(progressDialog, context);
                            } else {
                                Log.d(TAG, "Array Count = " + jsonArray.length());
                                // Each item is added to getImage and albumImageList at the same
                                // index, which the adapter depends on because it counts one list
                                // and reads the other.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                                    String id = jsonObjectData.getString("id");
                                    String image = jsonObjectData.getString("image");

                                    HashMap<String, String> hash = new HashMap<String, String>();
                                    Log.d(TAG, "id = " + id);
                                    Log.d(TAG, "image = " + image);
                                    hash.put("id", id);
                                    hash.put("image", image);
                                    hash.put("sno", snos);
                                    hash.put("type", types);

                                    getImage.add(hash);

                                    MilestoneImageLogger milestoneImageLogger = new MilestoneImageLogger();
                                    milestoneImageLogger.setId(id);
                                    milestoneImageLogger.setImage(image);
                                    milestoneImageLogger.setSno(snos);
                                    milestoneImageLogger.setType(types);

                                    albumImageList.add(milestoneImageLogger);
                                }
                                Constant.progressDialogDismiss(progressDialog, context);
                                // A new adapter is built around the newly filled list because the
                                // old adapter still holds the list it was given earlier.
                                adapterImage = new MyAddImageAdapter(activity, albumImageList);
                                recyclerViewCenter.setAdapter(adapterImage);
                                // Pictures are laid out in one horizontal row.
                                recyclerViewCenter.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

                                ll_imagestone.setVisibility(View.VISIBLE);
                                recyclerViewCenter.setVisibility(View.VISIBLE);
                                tv_imagestone.setVisibility(View.GONE);

                                adapterImage.notifyDataSetChanged();
                            }
                        } else {
                            // A "status" other than "1", a non-200 code or bad JSON all show the
                            // placeholder and close the dialog.
                            ll_imagestone.setVisibility(View.VISIBLE);
                            recyclerViewCenter.setVisibility(View.GONE);
                            tv_imagestone.setVisibility(View.VISIBLE);
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    } else {
                        ll_imagestone.setVisibility(View.VISIBLE);
                        recyclerViewCenter.setVisibility(View.GONE);
                        tv_imagestone.setVisibility(View.VISIBLE);
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    ll_imagestone.setVisibility(View.VISIBLE);
                    recyclerViewCenter.setVisibility(View.GONE);
                    tv_imagestone.setVisibility(View.VISIBLE);
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }

    /**
     * Shows the loaded pictures in the horizontal strip; tapping a picture opens it full screen
     * and its button asks to delete it.
     */
    public class MyAddImageAdapter extends RecyclerView.Adapter<MyAddImageAdapter.MyViewHolder> {

        /**
         * The adapter's own reference, used only for the item count; picture data is read from the
         * activity's getImage at the same position.
         */
        private List<MilestoneImageLogger> albumImageList;
        private Activity activity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv_milestone;
            public Button btn_delete;

            public MyViewHolder(View view) {
                super(view);
                iv_milestone = (ImageView) view.findViewById(R.id.stoneimg_image);
                btn_delete = (Button) view.findViewById(R.id.stoneimg_delete);

            }
        }

        public MyAddImageAdapter(Activity activity, List<MilestoneImageLogger> albumList) {
            this.activity = activity;
            this.albumImageList = albumList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_stoneimage, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // The tag records the position the view was bound for.
            holder.iv_milestone.setTag(new Integer(position));

            // getAdapterPosition is read when the row is bound and again inside each click, so
            // clicks use the row's current position.
            final MilestoneImageLogger milestoneImageLogger = albumImageList.get(holder.getAdapterPosition());

            Log.d(TAG, position + ", PATIENT COVER = " + getImage.get(holder.getAdapterPosition()).get("image"));
            Log.d(TAG, position + ", PATIENT sno = " + getImage.get(holder.getAdapterPosition()).get("sno"));
            Log.d(TAG, position + ", PATIENT sno = " + getImage.get(holder.getAdapterPosition()).get("id"));
            Log.d(TAG, position + ", PATIENT sno = " + getImage.get(holder.getAdapterPosition()).get("type"));

            // The stored image value is a path appended to Constant.imageAddress and loaded by
            // Picasso into the row.
            Picasso.get().load(Constant.imageAddress + getImage.get(holder.getAdapterPosition()).get("image")).into(holder.iv_milestone);

            holder.iv_milestone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(context, ImageView_Activity.class);
                    // Opens the full-screen viewer with the stored path and an empty "file" extra.
                    in.putExtra("iv", getImage.get(holder.getAdapterPosition()).get("image"));
                    in.putExtra("file", "");
                    context.startActivity(in);
                }
            });

            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, position + ", PATIENT COVER = " + getImage.get(holder.getAdapterPosition()).get("image"));
                    Log.d(TAG, position + ", PATIENT sno = " + getImage.get(holder.getAdapterPosition()).get("sno"));
                    Log.d(TAG, position + ", PATIENT sno = " + getImage.get(holder.getAdapterPosition()).get("id"));
                    Log.d(TAG, position + ", PATIENT sno = " + getImage.get(holder.getAdapterPosition()).get("type"));

                    // Passes the picture id for deletion and its sno and type for the reload
                    // afterwards.
                    confirmDelete(activity, getImage.get(holder.getAdapterPosition()).get("id"), getImage.get(holder.getAdapterPosition()).get("sno"), getImage.get(holder.getAdapterPosition()).get("type"));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the adapter's own list, which GetPicture fills alongside
            // getImage.
            return albumImageList.size();
        }
    }
}
