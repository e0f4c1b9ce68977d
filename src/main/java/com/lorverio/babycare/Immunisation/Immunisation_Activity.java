/*
 * Shows a child's vaccination schedule from a server and lets the user record a dose as given or
 * mark it not required. onCreate reads the session from the "datefun" preferences, wires the views
 * and, when online, starts GetVaccineHistory, which builds date-sorted rows for CalendarAdapter
 * and the summary counts, then starts GetAdherenceeHistory. Tapping a row flips the ViewFlipper to
 * an edit page, or to a details page filled by GetAdministrationDetails for given doses. Saving
 * runs setVaccination, which posts through updateImmunisation and postImmunization; a successful
 * update reloads the history. Fields such as sno, duedate, brandList and the two mode flags carry
 * the tapped row's state to the save handlers.
 */
package com.lorverio.babycare.Immunisation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.BrandLogger;
import com.lorverio.babycare.AdapterLogger.VacyLogger;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.LabReports.ImagePickerActivity;
import com.lorverio.babycare.Media.ImageView_Activity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.ExpandableTextView;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import nl.changer.polypicker.Config;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnDateSetListener, so a day picked in dpd arrives in onDateSet and is
 * written into btn_donedate. Every picker built in this class passes this activity, directly or
 * through the context cast, as that listener.
 */
public class Immunisation_Activity extends Activity implements DatePickerDialog.OnDateSetListener {
    /**
     * The five counters on the summary panel are reset to zero in onCreate and rewritten after
     * each history load. tv_brandname is different: it holds the brand tapped in the brand grid,
     * and the save handler reads its text to decide whether a brand was chosen.
     */
    TextView tv_percentage, tv_overdue, tv_given, tv_nextdue, tv_total, tv_brandname;
    /**
     * Its progress is the whole-number percentage of past-due vaccines whose status is Done, set
     * at the end of GetVaccineHistory; 0 when none are Done.
     */
    ProgressBar progressbar;
    /**
     * Fed every touch on rl_layout; its listener turns horizontal swipes into moves to the
     * neighbouring entries of Constant.homelist.
     */
    GestureDetector mGestureDetector;
    RelativeLayout rl_batch;
    /**
     * iv_batch previews the image attached on the edit page; iv_adminbatch shows the stored image
     * on the details page and, once getShowImage is set, opens it full screen on tap.
     */
    ImageView iv_batch, iv_adminbatch;
    /**
     * ll_attach and ll_comments are toggled as a pair so only one is visible; the brand rows and
     * the two panels are all hidden together when the not-required dialog is answered.
     */
    LinearLayout ll_attach, ll_comments, ll_brandname, ll_branddate, ll_brandbatch, ll_admincomments, ll_adminimage;
    ScrollView scrollView, sv_nextdue;
    TextView tv_batch, tv_vaccine;
    EditText et_comments;
    ViewFlipper viewFlipper;
    /**
     * btn_donedate doubles as storage: its text is the chosen date as d-M-yyyy, and an empty text
     * blocks saving. btn_vacyvacydue is only revealed by setDueDate.
     */
    Button btn_text, btn_vaccinationattach, btn_donedate, btn_vacyvacydue, btn_save;
    /**
     * Replaced by a new instance on each edit-row click so the picker opens on that row's given
     * date; onResume re-registers the listener on whichever instance is current.
     */
    DatePickerDialog dpd;
    ImageView iv_help;
    CircleImageView civ_doc;
    CircleImageView civ_profile;
    Context context;
    Activity activity;
    Button btn_doneself, btn_notrequired;
    Button btn_imageupload;
    Button btn_vacyapt;
    /**
     * Set by the row click: true when the opened vaccine has no given date yet, false when the
     * edit page is prefilled with one.
     */
    boolean booAdd = false;
    GridView brandGridView;
    /**
     * Built by the row click from the row's comma-separated brand names before the edit page is
     * shown; an empty list lets save skip the brand check, a non-empty one requires a choice in
     * tv_brandname.
     */
    ArrayList<BrandLogger> brandList;
    /**
     * Replaced by a fresh adapter on every history load, so clicks and bindings always see the
     * current aptList.
     */
    CalendarAdapter adapter;
    RecyclerView vacyRecyclerView;
    List<VacyLogger> aptList;
    BrandAdapter brandAdapter;
    /**
     * Recycled and cleared in onDestroy when they are non-null; the profile images themselves are
     * loaded by Constant.showPath and Constant.showDoctor.
     */
    Bitmap bitmapBaby, bitmapDoctor;
    /**
     * Copied from the tapped row in the click handler. setVaccination sends sno and parses
     * duedate, which is in dd-MM-yyyy, so these must be set before any save.
     */
    String sno = "", id = "", age = "", duedate = "", site = "";
    /**
     * Rows of the next-due panel; GetVaccineHistory reveals them progressively as more next-due
     * names are filled, two name slots per row.
     */
    LinearLayout ll_one, ll_two, ll_three, ll_four, ll_five, ll_six, ll_seven, ll_zero;
    /**
     * Up to fourteen name slots for vaccines due on the next upcoming date; names beyond the
     * fourteenth are not shown.
     */
    TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight, tv_nine, tv_ten, tv_eleven, tv_twelve, tv_thirteen, tv_fourteen;
    String TAG = "Result";
    SwippeableRelativeLayout rl_layout;

    ProgressDialog progressDialog;
    /**
     * sp is the server's date format and editFormat the display format; values are parsed with one
     * and formatted with the other throughout, e.g. "2024-03-07" becomes "07-03-2024".
     */
    SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Session values read in onCreate. Each is built as "" + value, so a missing preference key
     * becomes the four-letter text "null" rather than a null reference.
     */
    String account_email, token_secret, token = null, doctorEmail, dob, path, docpath, tAmount, refillStng, getShowImage;
    /**
     * Set after account_email has been URL-decoded by one of the post tasks, so the shared field
     * is decoded at most once; decoding a string that contains '%' a second time would change it
     * again.
     */
    private boolean accountEmailDecoded = false;
    /**
     * Stays null when the stored birthday does not parse; calculatefromdob then falls back to a
     * zero-day age.
     */
    Date dateOfBirth = null;


    /**
     * Indexes into arrayHashMap of the vaccines sharing the next upcoming due date.
     */
    ArrayList<Integer> listArray = new ArrayList<>();
    /**
     * Indexes into arrayHashMap of vaccines whose due date is today or earlier; the denominator of
     * the progress bar.
     */
    ArrayList<Integer> dueArray = new ArrayList<>();
    /**
     * The part of dueArray whose status is Done; overdue count is dueArray minus this.
     */
    ArrayList<Integer> givenArray = new ArrayList<>();
    /**
     * Filled for future vaccines already marked Done, with the row position in dateArray rather
     * than the map index.
     */
    ArrayList<Integer> futureArray = new ArrayList<>();
    /**
     * Drug names due on the next upcoming date and not yet Done; CalendarAdapter labels matching
     * rows "Next Due", so it must be filled before the rows are bound.
     */
    ArrayList<String> nextdueArray = new ArrayList<>();
    /**
     * One map of string fields per vaccine, with due dates in dd-MM-yyyy; sorted by DateSorter and
     * indexed by the "position" values stored in dateArray.
     */
    ArrayList<HashMap<String, String>> arrayHashMap = new ArrayList<HashMap<String, String>>();
    /**
     * Group trackers for the year, month and day columns while rows are built; reset to null
     * before and after each build so a reload starts fresh.
     */
    String days, months, years;
    /**
     * Request code for ImagePickerActivity; onActivityResult reacts only to this code with
     * RESULT_OK.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 185;
    /**
     * Relative image path, either returned by the picker or taken from the opened row; it is sent
     * as image_url in image mode and prefixed with Constant.imageAddress for display.
     */
    String getimageAttach;

    /**
     * Read by the save handler: true means comments mode, where comments are required and sent;
     * false means image mode, where image_url is sent instead.
     */
    boolean boovaccinationAttach;
    TextView tv_adminvaccinename, tv_admingivendate, tv_adminduedate, tv_adminbrandname;
    ExpandableTextView tv_admincomments, tv_admincomposite, tv_admindependency;
    /**
     * Text copy of the ViewFlipper child index: "0" list, "1" edit page, "2" help, "3" given-dose
     * details.
     */
    String displayChild = "0";
    /**
     * True after the user chose not required; save then reopens the confirmation dialog instead of
     * sending anything.
     */
    boolean boodonenot = false;
    ConnectionDetector cd = null;

    @Override
    public void onBackPressed() {

        // Pages 1, 2 and 3 all return to the list; only the help page restores the help icon,
        // because opening help is what hid it.
        if (viewFlipper.getDisplayedChild() == 2) {
            viewFlipper.setDisplayedChild(0);
            displayChild = "0";
            iv_help.setVisibility(View.VISIBLE);
        } else if (viewFlipper.getDisplayedChild() == 3) {
            viewFlipper.setDisplayedChild(0);
            displayChild = "0";
        } else if (viewFlipper.getDisplayedChild() == 1) {
            viewFlipper.setDisplayedChild(0);
            displayChild = "0";
        } else if (viewFlipper.getDisplayedChild() == 0) {
            // From the list page, back closes the screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are recycled after super.onDestroy so their pixel memory is released as soon as
        // the screen is gone.
        super.onDestroy();
        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }
        if (bitmapDoctor != null) {
            bitmapDoctor.recycle();
            bitmapDoctor = null;
        }
        // Dismissed here so a dialog still showing from a running request is not left attached to
        // a destroyed window.
        Constant.progressDialogDismiss(progressDialog, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_vaccination holds the ViewFlipper with the list, edit, help and details pages
        // used below.
        setContentView(R.layout.activity_vaccination);
        context = Immunisation_Activity.this;
        activity = Immunisation_Activity.this;
        cd = new ConnectionDetector(context.getApplicationContext());

        Constant.addScreenView(Immunisation_Activity.this, FirebaseAnalytics.getInstance(Immunisation_Activity.this), "Immunisation Screen");
        // reset the push notification count
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // The edit is committed at once so the stored notification count reads "0" while this
        // screen is open.
        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("pushcount", "0");
        Constant.datecom.commit();

        // Clears the launcher badge to match the count just reset.
        BadgeUtils.clearBadge(Immunisation_Activity.this);
        // Only this key is checked for null and trimmed, so a missing account id yields an empty
        // string rather than "null".
        if (Constant.datee.getString("accountId", null) != null) {
            account_email = "" + Constant.datee.getString("accountId", null).trim();
        } else {
            account_email = "";
        }
        // Token and secret sign every request below through the OAuth consumer; a missing key
        // gives the text "null".
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);

        doctorEmail = "" + Constant.datee.getString("doctorId", null);

        // bday is never null after the concatenation, so the check below always passes and a
        // missing key reaches parse as "null", which throws and leaves dateOfBirth null.
        String bday = "" + Constant.datee.getString("bday", null);

        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);

        path = "" + Constant.datee.getString("path", null);
        docpath = "" + Constant.datee.getString("docpath", null);

        // The birthday is stored as dd-MM-yyyy and sent as yyyy-MM-dd; "05-03-2024" becomes dob
        // "2024-03-05".
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat editedFormater = new SimpleDateFormat("yyyy-MM-dd");
        if (bday != null) {
            try {

                dateOfBirth = curFormater.parse(bday);
                dob = "" + editedFormater.format(dateOfBirth);

                Log.d(TAG, "" + dob);

            } catch (ParseException e) {
                Log.e("dateConverionsEx", "" + e.getMessage());
            }
        }

        // Loads the child's and doctor's avatars from the stored image paths.
        Constant.showPath(path,context, ((CircleImageView) findViewById(R.id.vacy_user)), bitmapBaby);
        Constant.showDoctor(docpath,context, ((CircleImageView) findViewById(R.id.vacy_doc)), bitmapDoctor);

        viewFlipper = (ViewFlipper) findViewById(R.id.vacy_vf);
        iv_help = (ImageView) findViewById(R.id.vacy_ivinfo);
        tv_overdue = (TextView) findViewById(R.id.vacy_tvoverdue);
        tv_given = (TextView) findViewById(R.id.vacy_tvgiven);
        tv_total = (TextView) findViewById(R.id.vacy_tvtotal);
        tv_nextdue = (TextView) findViewById(R.id.vacy_tvnextdue);
        tv_percentage = (TextView) findViewById(R.id.vacy_tvpercentage);
        progressbar = (ProgressBar) findViewById(R.id.vacy_progressbar);
        btn_text = (Button) findViewById(R.id.vacy_btntext);
        btn_vaccinationattach = (Button) findViewById(R.id.vacy_chooseimage);
        ll_comments = (LinearLayout) findViewById(R.id.vacy_llcomments);
        scrollView = (ScrollView) findViewById(R.id.vacy_sv);
        ll_brandbatch = (LinearLayout) findViewById(R.id.vacy_lladminbatch);
        ll_brandname = (LinearLayout) findViewById(R.id.vacy_lladminbrandname);
        ll_branddate = (LinearLayout) findViewById(R.id.vacy_lladmindate);
        tv_brandname = (TextView) findViewById(R.id.vacy_brandnameselection);
        sv_nextdue = (ScrollView) findViewById(R.id.vacy_svnextdues);
        // Adds the overscroll bounce to the main list and the next-due scroll views.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        OverScrollDecoratorHelper.setUpOverScroll(sv_nextdue);
        ll_attach = (LinearLayout) findViewById(R.id.vacy_llattach);
        tv_batch = (TextView) findViewById(R.id.vacu_tvbatchimage);
        rl_batch = (RelativeLayout) findViewById(R.id.vacy_rlbatchimage);
        iv_batch = (ImageView) findViewById(R.id.vacy_ivbatchimage);
        // The edit page starts with the placeholder text visible and the image preview hidden
        // until an image is picked or loaded.
        tv_batch.setVisibility(View.VISIBLE);
        rl_batch.setVisibility(View.GONE);
        iv_adminbatch = (ImageView) findViewById(R.id.vacyadmin_ivbatchimage);
        tv_adminvaccinename = (TextView) findViewById(R.id.vacyadmin_vacyname);
        tv_admingivendate = (TextView) findViewById(R.id.vacyadmin_givendate);
        tv_adminduedate = (TextView) findViewById(R.id.vacyadmin_duedate);
        tv_adminbrandname = (TextView) findViewById(R.id.vacyadmin_brandname);
        tv_admincomments = (ExpandableTextView) findViewById(R.id.vacyadmin_comments);
        tv_admincomposite = (ExpandableTextView) findViewById(R.id.vacyadmin_composite);
        tv_admindependency = (ExpandableTextView) findViewById(R.id.vacyadmin_dependency);
        ll_admincomments = (LinearLayout) findViewById(R.id.vacyadmin_llcomments);
        ll_adminimage = (LinearLayout) findViewById(R.id.vacyadmin_llimages);

        // boovaccinationAttach is still false here, so the first branch runs and the page opens
        // with the comments panel showing.
        if (!boovaccinationAttach) {
            btn_text.setTextColor(getResources().getColor(R.color.white));
            btn_text.setBackgroundResource(R.drawable.prescription_leftborder);
            btn_vaccinationattach.setTextColor(getResources().getColor(R.color.btn_color));
            btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
            ll_attach.setVisibility(View.GONE);
            ll_comments.setVisibility(View.VISIBLE);
        } else if (boovaccinationAttach) {
            btn_text.setTextColor(getResources().getColor(R.color.btn_color));
            btn_text.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
            btn_vaccinationattach.setTextColor(getResources().getColor(R.color.white));
            btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightborder);
            ll_attach.setVisibility(View.VISIBLE);
            ll_comments.setVisibility(View.GONE);
        }

        // Switches the edit page to comments mode and re-applies the 1900-01-01 to today limits to
        // the current picker.
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar maxSelect = Calendar.getInstance();
                Calendar minSelect = Calendar.getInstance();

                // dpd is assigned later in onCreate, before any click can reach this handler, so
                // it is non-null here.
                dpd.setMaxDate(maxSelect);
                minSelect.set(1900, 0, 1);
                dpd.setMinDate(minSelect);

                // True selects comments mode for the save handler.
                boovaccinationAttach = true;
                btn_text.setBackgroundResource(R.drawable.prescription_leftborder);
                btn_text.setTextColor(getResources().getColor(R.color.white));
                btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
                btn_vaccinationattach.setTextColor(getResources().getColor(R.color.btn_color));
                ll_attach.setVisibility(View.GONE);
                ll_comments.setVisibility(View.VISIBLE);
            }
        });

        // Switches the edit page to image mode, showing the attach panel; save then sends
        // image_url instead of comments.
        btn_vaccinationattach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar maxSelect = Calendar.getInstance();
                Calendar minSelect = Calendar.getInstance();

                dpd.setMaxDate(maxSelect);
                minSelect.set(1900, 0, 1);
                dpd.setMinDate(minSelect);

                // False selects image mode for the save handler.
                boovaccinationAttach = false;
                btn_text.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
                btn_text.setTextColor(getResources().getColor(R.color.btn_color));
                btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightborder);
                btn_vaccinationattach.setTextColor(getResources().getColor(R.color.white));
                ll_attach.setVisibility(View.VISIBLE);
                ll_comments.setVisibility(View.GONE);
            }
        });

        // Opens the help page (child 2) and hides the icon, which the back paths restore.
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setDisplayedChild(2);
                displayChild = "2";
                Log.e(TAG, "E -Status:4 " + displayChild);
                iv_help.setVisibility(View.INVISIBLE);
            }
        });

        // Linkify adds web and phone links to the text the view holds, and LinkMovementMethod
        // makes them tappable.
        Spanned result = Html.fromHtml(this.getString(R.string.helpimmunisation));
        // The help text comes from an HTML string resource; its links are made tappable below.
        TextView tv_web = (TextView) findViewById(R.id.vacy_tvhelp);
        tv_web.setText(result);
        tv_web.setMovementMethod(LinkMovementMethod.getInstance());

        Linkify.addLinks(tv_web, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);


        // Today's date, used as the picker's initial selection.
        Calendar calendar = Calendar.getInstance();
        Calendar minSelect = Calendar.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");

        }
        // The picker opens on today and reports picks to this activity through onDateSet.
        dpd = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        minSelect.set(1900, 0, 1);

        // The two avatar views; tapping them opens the user or doctor profile.
        civ_doc = (CircleImageView) findViewById(R.id.vacy_doc);
        civ_profile = (CircleImageView) findViewById(R.id.vacy_user);

        et_comments = (EditText) findViewById(R.id.et_vacycomments);
        tv_vaccine = (TextView) findViewById(R.id.tv_vacyname);
        btn_notrequired = (Button) findViewById(R.id.vacy_btnnotrequired);
        btn_save = (Button) findViewById(R.id.btn_vacysave);
        btn_donedate = (Button) findViewById(R.id.btn_vacydonedate);
        btn_doneself = (Button) findViewById(R.id.vacy_btndone);
        btn_imageupload = (Button) findViewById(R.id.vacy_btnimageupload);
        tv_one = (TextView) findViewById(R.id.tv_vacyone);
        tv_two = (TextView) findViewById(R.id.tv_vacytwo);
        tv_three = (TextView) findViewById(R.id.tv_vacythree);
        tv_four = (TextView) findViewById(R.id.tv_vacyfour);
        tv_five = (TextView) findViewById(R.id.tv_vacyfive);
        tv_six = (TextView) findViewById(R.id.tv_vacysix);
        tv_seven = (TextView) findViewById(R.id.tv_vacyseven);

        tv_eight = (TextView) findViewById(R.id.tv_vacyeight);
        tv_nine = (TextView) findViewById(R.id.tv_vacynine);
        tv_ten = (TextView) findViewById(R.id.tv_vacyten);
        tv_eleven = (TextView) findViewById(R.id.tv_vacyeleven);
        tv_twelve = (TextView) findViewById(R.id.tv_vacytwelve);
        tv_thirteen = (TextView) findViewById(R.id.tv_vacythirteen);
        tv_fourteen = (TextView) findViewById(R.id.tv_vacyfourteen);


        // All next-due rows and the appointment and due-date buttons start hidden; the history
        // load decides which to show.
        ll_zero = (LinearLayout) findViewById(R.id.ll_vacyzero);
        ll_one = (LinearLayout) findViewById(R.id.ll_vacyone);
        ll_two = (LinearLayout) findViewById(R.id.ll_vacytwo);
        ll_three = (LinearLayout) findViewById(R.id.ll_vacythree);
        ll_four = (LinearLayout) findViewById(R.id.ll_vacyfour);
        ll_five = (LinearLayout) findViewById(R.id.ll_vacyfive);
        ll_six = (LinearLayout) findViewById(R.id.ll_vacysix);
        ll_seven = (LinearLayout) findViewById(R.id.ll_vacyseven);

        btn_vacyapt = (Button) findViewById(R.id.btn_vacyvacyapt);
        btn_vacyvacydue = (Button) findViewById(R.id.btn_vacyvacyduedate);

        btn_vacyvacydue.setVisibility(View.GONE);
        btn_vacyapt.setVisibility(View.GONE);

        ll_four.setVisibility(View.GONE);
        ll_five.setVisibility(View.GONE);
        ll_six.setVisibility(View.GONE);
        ll_seven.setVisibility(View.GONE);
        ll_three.setVisibility(View.GONE);
        ll_one.setVisibility(View.GONE);
        ll_two.setVisibility(View.GONE);
        ll_zero.setVisibility(View.GONE);

        // boodonenot starts false, so "done" is styled as the active choice.
        if (!boodonenot) {
            btn_doneself.setTextColor(getResources().getColor(R.color.white));
            btn_doneself.setBackgroundResource(R.drawable.prescription_leftborder);
            btn_notrequired.setTextColor(getResources().getColor(R.color.btn_color));
            btn_notrequired.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
        } else {
            btn_doneself.setTextColor(getResources().getColor(R.color.btn_color));
            btn_doneself.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
            btn_notrequired.setTextColor(getResources().getColor(R.color.white));
            btn_notrequired.setBackgroundResource(R.drawable.prescription_rightborder);
        }

        // Choosing "done" brings back the brand, date and grid sections that the not-required
        // dialog hides, and clears the not-required flag.
        btn_doneself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_brandbatch.setVisibility(View.VISIBLE);
                ll_branddate.setVisibility(View.VISIBLE);
                ll_brandname.setVisibility(View.VISIBLE);
                brandGridView.setVisibility(View.VISIBLE);

                // The panel follows the mode flag: image mode (false) shows the attach panel,
                // comments mode (true) shows the comments panel.
                if (!boovaccinationAttach) {

                    btn_text.setTextColor(getResources().getColor(R.color.btn_color));
                    btn_text.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
                    btn_vaccinationattach.setTextColor(getResources().getColor(R.color.white));
                    btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightborder);
                    ll_attach.setVisibility(View.VISIBLE);
                    ll_comments.setVisibility(View.GONE);
                } else if (boovaccinationAttach) {

                    btn_text.setTextColor(getResources().getColor(R.color.white));
                    btn_text.setBackgroundResource(R.drawable.prescription_leftborder);
                    btn_vaccinationattach.setTextColor(getResources().getColor(R.color.btn_color));
                    btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
                    ll_attach.setVisibility(View.GONE);
                    ll_comments.setVisibility(View.VISIBLE);
                }

                // Clearing the flag lets save validate and post the given dose instead of
                // reopening the dialog.
                boodonenot = false;

                btn_doneself.setBackgroundResource(R.drawable.prescription_leftborder);
                btn_doneself.setTextColor(getResources().getColor(R.color.white));
                btn_notrequired.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
                btn_notrequired.setTextColor(getResources().getColor(R.color.btn_color));


            }
        });

        // Marks the choice as not required and asks for confirmation; nothing is sent until Yes is
        // pressed.
        btn_notrequired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.hideSoftKeyboard(Immunisation_Activity.this,v);

                boodonenot = true;

                btn_doneself.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
                btn_doneself.setTextColor(getResources().getColor(R.color.btn_color));
                btn_notrequired.setBackgroundResource(R.drawable.prescription_rightborder);
                btn_notrequired.setTextColor(getResources().getColor(R.color.white));

                showDialog();
            }
        });


        // Opens the image picker limited to one image; the chosen path comes back in
        // onActivityResult with INTENT_REQUEST_GET_IMAGES.
        btn_imageupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.hideSoftKeyboard(activity,v);

                Intent intent = new Intent(activity, ImagePickerActivity.class);
                Config config = new Config.Builder()
                        .setTabBackgroundColor(R.color.white)
                        .setTabSelectionIndicatorColor(R.color.blue)
                        .setCameraButtonColor(R.color.green)
                        .setSelectionLimit(1)
                        .build();
                ImagePickerActivity.setConfig(config);
                intent.putExtra("DocId", "id");
                intent.putExtra("imageId", "imageId");
                intent.putExtra("type", "vacy");
                activity.startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
            }
        });

        // Opens appointment booking for immunisation, but only when a connection is available.
        btn_vacyapt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Constant.isConnnectInternet(context)) {
                    setTextToast(getResources().getString(R.string.nointernet));
                } else {

                    Intent intent = new Intent(Immunisation_Activity.this, Direct_Appoint.class);
                    intent.putExtra("type", "");
                    intent.putExtra("act", "");
                    intent.putExtra("videotype", "Immunisation");
                    startActivityForResult(intent, 101);
                }
            }
        });

        // Shows the current picker; onDateSet writes the result into btn_donedate.
        btn_donedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        // Validates the edit page and saves. Offline shows a toast; a not-required choice reopens
        // the dialog. Comments mode needs a date, a brand when brands are offered, and comments,
        // then calls setVaccination(true, true). Image mode needs a date and, when offered, a
        // brand, then calls setVaccination(false, true); an attached image is not required.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constant.hideSoftKeyboard(Immunisation_Activity.this,v);

                if (!Constant.isConnnectInternet(context)) {
                    setTextToast(getResources().getString(R.string.nointernet));
                } else {

                    if (boodonenot) {
                        showDialog();
                    } else if (boovaccinationAttach) {

                        if (btn_donedate.getText().length() == 0) {
                            setTextToast(getResources().getString(R.string.selectadmindate));
                        } else if (brandList.size() == 0) {
                            if (et_comments.getText().length() == 0) {
                                setTextToast(getResources().getString(R.string.vacycomments));
                            } else {
                                setVaccination(true, true);
                            }
                        } else if (brandList.size() > 0) {

                            if (tv_brandname.getText().length() == 0) {
                                setTextToast(getResources().getString(R.string.selectbrandname));
                            } else if (et_comments.getText().length() == 0) {
                                setTextToast(getResources().getString(R.string.vacycomments));
                            } else {
                                setVaccination(true, true);
                            }
                        }

                    } else if (!boovaccinationAttach) {

                        if (btn_donedate.getText().length() == 0) {
                            setTextToast(getResources().getString(R.string.selectadmindate));
                        } else if (brandList.size() == 0) {
                            setVaccination(false, true);
                        } else if (brandList.size() > 0) {

                            if (tv_brandname.getText().length() == 0) {
                                setTextToast(getResources().getString(R.string.selectbrandname));
                            } else {
                                setVaccination(false, true);
                            }
                        }
                    }
                }
            }
        });

        // A one-column grid in a scroll view; nested scrolling is turned off so the outer scroll
        // view drives the list.
        vacyRecyclerView = (RecyclerView) findViewById(R.id.rv_vacy);
        vacyRecyclerView.setNestedScrollingEnabled(false);
        aptList = new ArrayList<>();
        // Starts with an empty list; GetVaccineHistory replaces the adapter once data arrives.
        adapter = new CalendarAdapter(activity, aptList);
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(context, 1);
        vacyRecyclerView.setLayoutManager(mLayoutManager2);
        vacyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        vacyRecyclerView.setAdapter(adapter);

        brandGridView = (GridView) findViewById(R.id.vacy_gridview);


        // Opens the user profile with type "activity".
        civ_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Immunisation_Activity.this, User_ProfileActivity.class);
                intent.putExtra("type", "activity");
                startActivity(intent);

            }
        });

        civ_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Immunisation_Activity.this, Doctor_ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Mirrors onBackPressed, except that displayChild is not reset here.
        ImageView btn_back = (ImageView) findViewById(R.id.vacy_btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewFlipper.getDisplayedChild() == 2) {
                    viewFlipper.setDisplayedChild(0);
                    iv_help.setVisibility(View.VISIBLE);
                } else
                if (viewFlipper.getDisplayedChild() == 3) {
                    viewFlipper.setDisplayedChild(0);
                } else if (viewFlipper.getDisplayedChild() == 1) {
                    viewFlipper.setDisplayedChild(0);
                } else if (viewFlipper.getDisplayedChild() == 0) {
                    finish();
                }
            }
        });

        // The swipe handlers use Constant.position as this screen's index in Constant.homelist.
        rl_layout = (SwippeableRelativeLayout) findViewById(R.id.vacy_rlnavy);
        Constant.SwipePosition("Immunisation");
        mGestureDetector = new GestureDetector(activity, new CustomGestureListener(rl_layout) {
            @Override
            public boolean onSwipeRight() {
                // A right swipe opens the previous card; with five cards and position 2 it opens
                // index 1, and at position 0 nothing happens.
                if (Constant.homelist.size() > 0) {
                    if (Constant.position > 0 && Constant.homelist.size() > Constant.position-1){
                        Constant.SwipteNextActivity(Constant.homelist.get(Constant.position-1).getCardName(), Immunisation_Activity.this);
                    }
                }
                return false;
            }

            @Override
            public boolean onSwipeLeft() {
                // A left swipe opens the next card; at position 4 of five cards there is no index
                // 5, so nothing happens.
                if (Constant.homelist.size() > 0) {
                    if (Constant.homelist.size() > Constant.position+1){
                        Constant.SwipteNextActivity(Constant.homelist.get(Constant.position+1).getCardName(), Immunisation_Activity.this);
                    }
                }
                return false;
            }

            @Override
            public boolean onTouch() {
                return false;
            }
        });

        rl_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the detector; the listener reports the event as consumed
                // only when the detector does not.
                return !mGestureDetector.onTouchEvent(event);
            }
        });

        rl_layout.setGestureDetector(mGestureDetector);


        // Counters start at zero so an offline screen, where no load runs, shows zeros.
        tv_nextdue.setText("0");
        tv_percentage.setText("0%");
        tv_given.setText("0");
        tv_overdue.setText("0");
        tv_total.setText("0");
        progressbar.setProgress(0);

        // The list and counters are loaded only when online; the progress dialog is dismissed by
        // GetVaccineHistory on success or failure.
        if (Constant.isConnnectInternet(context)) {
            viewFlipper.setVisibility(View.VISIBLE);

            progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
            progressDialog.show();
            new GetVaccineHistory().execute();
        }

        iv_adminbatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getShowImage is set only after a details load found an image, so a tap before
                // that does nothing.
                if (getShowImage != null){

                    Intent intentImage = new Intent(Immunisation_Activity.this, ImageView_Activity.class);
                    intentImage.putExtra("iv", getShowImage);
                    intentImage.putExtra("file", "");
                    startActivity(intentImage);
                }
            }
        });
    }

    /**
     * Confirms the not-required choice in a non-cancelable dialog, so only its buttons close it.
     * No and close hide the brand, date, attach and comment sections but leave boodonenot true;
     * Yes sends the vaccine as not required. The finishing checks keep the dialog from being shown
     * on a closing activity.
     */
    private void showDialog() {
        if (context != null) {
            if (!((Activity) context).isFinishing()) {


                final Dialog dialog = new Dialog(context);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setCancelable(false);

                dialog.setContentView(R.layout.popup_dialog);

                TextView dialog_content = (TextView) dialog.findViewById(R.id.dialog_content);
                dialog_content.setText(getResources().getString(R.string.notrequired));

                Button pdialog_cancel = (Button) dialog.findViewById(R.id.pdialog_cancel);
                pdialog_cancel.setText(getResources().getString(R.string.no));
                // Declining leaves the form collapsed; pressing done restores it.
                pdialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ll_brandbatch.setVisibility(View.GONE);
                        ll_branddate.setVisibility(View.GONE);
                        ll_brandname.setVisibility(View.GONE);
                        ll_attach.setVisibility(View.GONE);
                        ll_comments.setVisibility(View.GONE);
                        brandGridView.setVisibility(View.GONE);


                        dialog.dismiss();
                    }
                });


                Button dialog_close = (Button) dialog.findViewById(R.id.dialog_close);
                dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ll_brandbatch.setVisibility(View.GONE);
                        ll_branddate.setVisibility(View.GONE);
                        ll_brandname.setVisibility(View.GONE);
                        ll_attach.setVisibility(View.GONE);
                        ll_comments.setVisibility(View.GONE);
                        brandGridView.setVisibility(View.GONE);

                        dialog.dismiss();
                    }
                });

                Button pdialog_ok = (Button) dialog.findViewById(R.id.pdialog_ok);
                pdialog_ok.setText(getResources().getString(R.string.yes));
                // Yes posts the not-required status; the list reloads when the server reports
                // success.
                pdialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // mark the vaccine as not required
                        setVaccination(true, false);

                        dialog.dismiss();

                    }
                });

                // Checked again right before showing because the activity may have started
                // finishing while the dialog was built.
                if (context != null) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }

            }
        }
    }

    /**
     * Builds and posts the update for the opened vaccine. bDate true records a given dose and show
     * picks comments (true) or image_url (false); bDate false records not required. For given
     * doses a second request posts the composite record. Any date or JSON error logs and sends
     * nothing.
     */
    private void setVaccination(boolean show, boolean bDate) {

        JSONObject jobject = new JSONObject();

        try {

            String getDonedate = "";
            // The button holds d-M-yyyy, which the dd-MM-yyyy parser still accepts: "7-3-2024"
            // becomes "2024-03-07". With no date chosen, today is sent.
            if (btn_donedate.getText().toString().length() > 0) {
                Date tempDate = editFormat.parse(btn_donedate.getText().toString().trim());
                getDonedate = sp.format(tempDate);
            } else {
                getDonedate = sp.format(new Date());
            }
            Log.d(TAG, getDonedate);

            // duedate comes from the row click in dd-MM-yyyy; the history load gives every row a
            // due date, defaulting to today, so this parse has input.
            Date newdate = editFormat.parse(duedate);
            String dueDate1 = sp.format(newdate);


            jobject.put("account_email", account_email);
            jobject.put("s_no", sno);

            if (bDate) {
                // History maps this status, in either of its two spellings, back to "Done".
                jobject.put("status", "adminsitrated-1");
                jobject.put("due_date", dueDate1);
                jobject.put("date_given", getDonedate);
                // Empty when no brand was offered or chosen; the save handler guarantees a choice
                // when brands exist.
                jobject.put("brand_name", tv_brandname.getText().toString().trim());
                if (show) {
                    jobject.put("comments", et_comments.getText().toString().trim());
                } else {
                    // Image mode sends the picked or existing path; no comments key is added.
                    jobject.put("image_url", getimageAttach);
                }
            } else {

                // The server's "deferred" status is shown by the history load as "Not Required",
                // which closes the row to further edits.
                jobject.put("status", "Deferred");
                jobject.put("comments", "");
                jobject.put("due_date", dueDate1);
            }
            jobject.put("doctor_email", doctorEmail);

            String api = "";
            api = Constant.digitalAddress + "accounts/" + account_email + "/vaccination/vaccine/status/update/";
            Log.d(TAG, show + " input = " + jobject.toString());
            Log.d(TAG, " api = " + api);
            // Its success reply returns to the list and reloads the history.
            new updateImmunisation(jobject, api, false, 0, "").execute();


            if (bDate) {

                // The composite record links the master vaccine with an empty list of
                // sub-vaccines, using the same dates as the update.
                JSONObject jobject2 = new JSONObject();

                jobject2.put("patient_email", account_email);
                jobject2.put("master_vaccine_sno", sno);
                jobject2.put("sub_vaccine_sno", new JSONArray());
                jobject2.put("date_given", getDonedate);
                jobject2.put("due_date", dueDate1);


                String api2 = Constant.digitalAddress + "accounts/" + account_email + "/vaccination/compoiste/vaccine/";


                new postImmunization(jobject2, api2).execute();
            }

        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (ParseException e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dpd may be a different instance than the one first created, so the listener is set again
        // each time the screen resumes.
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, and no zero padding is added: 7 March 2024 becomes
        // "7-3-2024".
        btn_donedate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
    }

    /**
     * Shows text in a custom toast layout, centred vertically, for a short duration.
     */
    private void setTextToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView tv_text = (TextView) layout.findViewById(R.id.toast_content);
        tv_text.setText(text);


        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Binds one schedule row per VacyLogger; row clicks open the edit or details page and set the
     * shared edit-page state.
     */
    public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MyViewHolder> {
        private List<VacyLogger> logList;
        Activity act;

        public CalendarAdapter(Activity act, List<VacyLogger> logList) {
            this.act = act;
            this.logList = logList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_vacy, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {


            // Rows are read from logList, the aptList passed in when the adapter was built.
            final VacyLogger album = logList.get(position);

            holder.tv_name.setText(album.getDrug_name());

            // An empty status means nothing was recorded, so one is derived from the due date and
            // nextdueArray.
            if (album.getStatus().length() == 0) {
                try {
                    // Current Date
                    Date dNow = new Date();
                    SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy");

                    // The due date parses to its midnight, so a due date of today is "after"
                    // already and first gets "Over Due"; the next check then relabels it "Next
                    // Due" if its drug is in nextdueArray. Example: at 14:00 on 10-03-2024, due
                    // "10-03-2024" gives "Over Due", then "Next Due" if listed.
                    if (dNow.after(ft.parse("" + album.getDue_date()))) {

                        holder.tv_status.setText("Over Due");

                        if (ft.format(dNow).contentEquals(album.getDue_date())) {
                            for (String s : nextdueArray) {
                                Log.d(TAG, "status = " + s);
                                if (album.getDrug_name().contentEquals(s)) {
                                    holder.tv_status.setText("Next Due");
                                }
                            }
                        }

                    } else {
                        // Future doses are "Not Due" unless their drug name is among the next-due
                        // names.
                        holder.tv_status.setText("Not Due");
                        for (String s : nextdueArray) {
                            Log.d(TAG, "status = " + s);
                            if (album.getDrug_name().contentEquals(s)) {
                                holder.tv_status.setText("Next Due");
                            }
                        }
                    }
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                }

            } else {
                // Recorded statuses are already mapped by the history load to Done, Deferred, Not
                // Required, Not Given or the raw text.
                holder.tv_status.setText(album.getStatus());
            }
            // date_given arrives as yyyy-MM-dd and is shown as dd-MM-yyyy; an empty date shows
            // "-".
            if (album.getDate_given().length() == 0) {
                holder.tv_doneat.setText("-");
            } else {
                try {
                    Date dCurrent = sp.parse("" + album.getDate_given());

                    holder.tv_doneat.setText("" + editFormat.format(dCurrent));
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                }

            }

            // Colours are reset on every bind because views are recycled and would otherwise keep
            // another row's styling.
            holder.rl_year.setBackgroundColor(getResources().getColor(R.color.year1));
            holder.tv_year.setBackgroundColor(getResources().getColor(R.color.year1));
            // The year label is set only on the first row of a year; later rows get an empty label
            // and a divider in the background colour so the group looks merged.
            if (album.getYear().length() > 0) {
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.view_year.setVisibility(View.VISIBLE);
                holder.tv_year.setText(album.getYear());
                holder.view_year.setBackgroundColor(getResources().getColor(R.color.black));
            } else if (album.getYear().length() == 0) {
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.view_year.setVisibility(View.VISIBLE);
                holder.tv_year.setText("");
                holder.view_year.setBackgroundColor(getResources().getColor(R.color.year1));
            }

            holder.rl_month.setBackgroundColor(getResources().getColor(R.color.month1));
            holder.tv_month.setBackgroundColor(getResources().getColor(R.color.month1));
            if (album.getMonth().length() > 0) {

                holder.tv_month.setVisibility(View.VISIBLE);
                holder.view_month.setVisibility(View.VISIBLE);
                String month = album.getMonth();
                // The month number is turned into display text by Constant.setMonth.
                String getMonth = Constant.setMonth(month);

                holder.tv_month.setText(getMonth);
                holder.view_month.setBackgroundColor(getResources().getColor(R.color.black));
            } else if (album.getMonth().length() == 0) {
                holder.tv_month.setVisibility(View.VISIBLE);
                holder.view_month.setVisibility(View.VISIBLE);
                holder.tv_month.setText("");
                holder.view_month.setBackgroundColor(getResources().getColor(R.color.month1));
            }

            holder.rl_day.setBackgroundColor(getResources().getColor(R.color.day1));
            holder.tv_day.setBackgroundColor(getResources().getColor(R.color.day1));
            // A day label marks the start of a new date group, so the name, given-date and status
            // dividers turn black; within a group they stay white.
            if (album.getDay().length() > 0) {
                holder.tv_day.setText(album.getDay());
                holder.tv_day.setVisibility(View.VISIBLE);
                holder.view_day.setVisibility(View.VISIBLE);
                holder.view_day.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_name.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_doneat.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_status.setBackgroundColor(getResources().getColor(R.color.black));


            } else if (album.getDay().length() == 0) {
                holder.tv_day.setText("");
                holder.tv_day.setVisibility(View.VISIBLE);
                holder.view_day.setVisibility(View.VISIBLE);
                holder.view_day.setBackgroundColor(getResources().getColor(R.color.day1));
                holder.view_name.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_doneat.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_status.setBackgroundColor(getResources().getColor(R.color.white));

            }

            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "click = " + album.getStatus());

                    // Rows marked Not Required cannot be opened.
                    if (!album.getStatus().trim().equalsIgnoreCase("Not Required")) {

                        if (album.getStatus().trim().equalsIgnoreCase("Done")) {

                            // Done rows open the details page (child 3) and fetch its contents.
                            viewFlipper.setDisplayedChild(3);
                            displayChild = "3";
                            Log.e(TAG, "E -Status:3 " + displayChild);

                            new GetAdministrationDetails(album.getSno()).execute();

                            String getDependency = album.getDependency();
                            // Example: a dependency of "+28" becomes " In Next 28 days"; empty or
                            // "null" clears the label.
                            if (getDependency.length() > 0 && !getDependency.equalsIgnoreCase("null")) {
                                getDependency = getDependency.replace("+", " In Next ") + " days";
                                tv_admindependency.setText(getDependency);
                            } else {
                                tv_admindependency.setText("");
                            }

                        } else {

                            // Any other row opens the edit page with a new picker limited to
                            // 1900-01-01 through today.
                            Calendar maxSelect = Calendar.getInstance();
                            Calendar minSelect = Calendar.getInstance();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
                            }
                            dpd = DatePickerDialog.newInstance(
                                    (DatePickerDialog.OnDateSetListener) context,
                                    maxSelect.get(Calendar.YEAR),
                                    maxSelect.get(Calendar.MONTH),
                                    maxSelect.get(Calendar.DAY_OF_MONTH)
                            );
                            minSelect.set(1900, 0, 1);
                            dpd.setMinDate(minSelect);
                            dpd.setMaxDate(maxSelect);

                            // Clears the form before it is filled from this row.
                            tv_vaccine.setText("");
                            et_comments.setText("");
                            btn_donedate.setText("");
                            tv_brandname.setText("");

                            booAdd = false;

                            viewFlipper.setDisplayedChild(1);
                            displayChild = "1";
                            Log.e(TAG, "E -Status:2 " + displayChild);
                            // sno and duedate are what setVaccination later sends and parses.
                            age = album.getAge();
                            id = album.getId();
                            sno = album.getSno();

                            age = album.getAge();
                            id = album.getId();
                            sno = album.getSno();

                            site = album.getSite();


                            duedate = album.getDue_date();
                            String brandName = album.getBrand_name().trim();
                            if (album.getDrug_name().length() > 0) {
                                tv_vaccine.setText(album.getDrug_name());
                            }
                            // With an existing given date, the button is prefilled and a new
                            // picker opens on that date, still capped at today by the limits
                            // applied after it.
                            if (album.getDate_given().length() > 0) {

                                booAdd = false;

                                try {
                                    Date dCurrent = sp.parse("" + album.getDate_given());

                                    btn_donedate.setText("" + editFormat.format(dCurrent));

                                    Calendar maxSelectDate = Calendar.getInstance();
                                    String maxDate = "" + editFormat.format(dCurrent);
                                    try {
                                        maxSelectDate.setTime(editFormat.parse(maxDate));

                                        dpd = DatePickerDialog.newInstance(
                                                (DatePickerDialog.OnDateSetListener) context,
                                                maxSelectDate.get(Calendar.YEAR),
                                                maxSelectDate.get(Calendar.MONTH),
                                                maxSelectDate.get(Calendar.DAY_OF_MONTH)
                                        );

                                    } catch (ParseException e) {
                                        Log.e(TAG, "" + e.getMessage());
                                    }

                                    dpd.setMaxDate(maxSelect);
                                    minSelect.set(1900, 0, 1);
                                    dpd.setMinDate(minSelect);
                                } catch (ParseException e) {
                                    Log.e(TAG, "" + e.getMessage());
                                }
                            } else {
                                // No given date yet; the form starts empty.
                                booAdd = true;
                            }

                            // Brand names are split on commas into one grid button each; "A,B"
                            // gives two buttons, and spaces after commas are kept in the names.
                            if (brandName.length() > 0) {
                                brandGridView.setVisibility(View.VISIBLE);
                                ll_brandname.setVisibility(View.VISIBLE);
                                Log.d(TAG, "Current brand = " + brandName);
                                String[] getBrand = brandName.split(",");

                                brandList = new ArrayList<BrandLogger>();
                                for (int i = 0; i < getBrand.length; i++) {

                                    BrandLogger brandLogger = new BrandLogger(getBrand[i]);
                                    brandList.add(brandLogger);
                                }
                                Log.d(TAG, "Current brand size = " + brandList.size());
                                brandAdapter = new BrandAdapter(activity, brandList);
                                brandGridView.setAdapter(brandAdapter);
                                brandAdapter.notifyDataSetChanged();
                            } else {
                                // An empty list makes save skip the brand check.
                                brandList = new ArrayList<BrandLogger>();
                                brandGridView.setVisibility(View.GONE);
                                ll_brandname.setVisibility(View.GONE);
                            }

                            // Existing comments win over an existing image; the chosen branch also
                            // sets the preview and getimageAttach.
                            if (album.getComments().length() > 0) {
                                Log.d(TAG, "1");

                                et_comments.setText(album.getComments());
                                btn_text.setTextColor(getResources().getColor(R.color.white));
                                btn_text.setBackgroundResource(R.drawable.prescription_leftborder);
                                btn_vaccinationattach.setTextColor(getResources().getColor(R.color.btn_color));
                                btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
                                ll_attach.setVisibility(View.GONE);
                                ll_comments.setVisibility(View.VISIBLE);
                                tv_batch.setVisibility(View.VISIBLE);
                                rl_batch.setVisibility(View.GONE);
                                boovaccinationAttach = true;
                                getimageAttach = "";
                                iv_batch.setBackgroundResource(0);
                            } else if (album.getImage().length() > 0) {
                                Log.d(TAG, "image = " + album.getImage());
                                // The stored path is relative and is prefixed with
                                // Constant.imageAddress.
                                Picasso.get().
                                        load(Constant.imageAddress + album.getImage()).
                                        into(iv_batch);

                                btn_text.setTextColor(getResources().getColor(R.color.btn_color));
                                btn_text.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
                                btn_vaccinationattach.setTextColor(getResources().getColor(R.color.white));
                                btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightborder);

                                ll_attach.setVisibility(View.VISIBLE);
                                ll_comments.setVisibility(View.GONE);
                                tv_batch.setVisibility(View.GONE);
                                rl_batch.setVisibility(View.VISIBLE);
                                getimageAttach = "" + album.getImage();
                                boovaccinationAttach = false;

                            } else {
                                Log.d(TAG, "0");
                                et_comments.setText("");
                                btn_text.setTextColor(getResources().getColor(R.color.white));
                                btn_text.setBackgroundResource(R.drawable.prescription_leftborder);
                                btn_vaccinationattach.setTextColor(getResources().getColor(R.color.btn_color));
                                btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
                                ll_attach.setVisibility(View.GONE);
                                ll_comments.setVisibility(View.VISIBLE);
                                tv_batch.setVisibility(View.VISIBLE);
                                rl_batch.setVisibility(View.GONE);
                                boovaccinationAttach = true;
                                iv_batch.setBackgroundResource(0);
                                getimageAttach = "";
                            }

                            // Whichever branch ran, the brand and date sections are shown and the
                            // page ends in comments mode with boovaccinationAttach true; the image
                            // preview state set above is kept.
                            ll_brandbatch.setVisibility(View.VISIBLE);
                            ll_branddate.setVisibility(View.VISIBLE);
                            ll_brandname.setVisibility(View.VISIBLE);
                            brandGridView.setVisibility(View.VISIBLE);

                            boovaccinationAttach = true;
                            btn_text.setBackgroundResource(R.drawable.prescription_leftborder);
                            btn_text.setTextColor(getResources().getColor(R.color.white));
                            btn_vaccinationattach.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
                            btn_vaccinationattach.setTextColor(getResources().getColor(R.color.btn_color));

                            ll_attach.setVisibility(View.GONE);
                            ll_comments.setVisibility(View.VISIBLE);


                            // A new edit starts with "done" selected, so save validates the form
                            // instead of reopening the dialog.
                            boodonenot = false;

                            btn_doneself.setBackgroundResource(R.drawable.prescription_leftborder);
                            btn_doneself.setTextColor(getResources().getColor(R.color.white));
                            btn_notrequired.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
                            btn_notrequired.setTextColor(getResources().getColor(R.color.btn_color));
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the list given to this adapter.
            return logList.size();
        }

        /**
         * Caches the row's views; every field is assigned again in onBindViewHolder because rows
         * are reused.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name, tv_status, tv_doneat;
            public TextView tv_day, tv_month, tv_year;
            public View view_day, view_month, view_year, view_doneat, view_name, view_status;
            public LinearLayout ll_parent;
            public RelativeLayout rl_day, rl_month, rl_year;

            public MyViewHolder(View view) {
                super(view);
                ll_parent = (LinearLayout) view.findViewById(R.id.cardvacy_parent);
                tv_name = (TextView) view.findViewById(R.id.cardvacy_tvname);
                tv_status = (TextView) view.findViewById(R.id.cardvacy_tvstatus);
                tv_doneat = (TextView) view.findViewById(R.id.cardvacy_tvdoneat);
                tv_day = (TextView) view.findViewById(R.id.cardvacy_tvday);
                tv_month = (TextView) view.findViewById(R.id.cardvacy_tvmonth);
                tv_year = (TextView) view.findViewById(R.id.cardvacy_tvyear);
                view_day = (View) view.findViewById(R.id.cardvacy_viewday);
                view_month = (View) view.findViewById(R.id.cardvacy_viewmonth);
                view_year = (View) view.findViewById(R.id.cardvacy_viewyear);
                view_doneat = (View) view.findViewById(R.id.cardvacy_viewdoneat);
                view_name = (View) view.findViewById(R.id.cardvacy_viewname);
                view_status = (View) view.findViewById(R.id.cardvacy_viewstatus);
                rl_day = (RelativeLayout) view.findViewById(R.id.cardvacy_rlday);
                rl_month = (RelativeLayout) view.findViewById(R.id.cardvacy_rlmonth);
                rl_year = (RelativeLayout) view.findViewById(R.id.cardvacy_rlyear);

            }
        }


    }

    /*
     * Get Vaccine Administration Details
     */
    public class GetAdministrationDetails extends AsyncTask<String, String, String> {
        /**
         * Serial number of the given dose whose details page is being filled.
         */
        String sno = null;

        public GetAdministrationDetails(String sno) {
            this.sno = sno;
        }

        @Override
        protected String doInBackground(String... core) {

            try {

                List<NameValuePair> nvp = new ArrayList<NameValuePair>();

                // the serial number may come as a decimal, send it rounded
                if (sno.contains(".")) {
                    // Math.round on the float: "12.0" is sent as 12, "3.5" as 4.
                    int x = Math.round((Float.valueOf(sno)).floatValue());
                    nvp.add(new BasicNameValuePair("sno", "" + x));
                } else {
                    nvp.add(new BasicNameValuePair("sno", sno));
                }

                nvp.add(new BasicNameValuePair("patient_email", account_email));
                // The query parameters are form-encoded as UTF-8 before being appended to the URL.
                String p = URLEncodedUtils.format(nvp, "utf-8");
                Log.d(TAG, "GetAdministrationDetails Input = " + p);

                // Requests are signed with the consumer credentials and the stored token pair.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                String api = Constant.digitalAddress +
                        "accounts/" +
                        account_email +
                        "/vaccination/vaccination/details/?" +
                        p;


                HttpGet getRequest = new HttpGet(api);

                Log.d(TAG, "Get Administration Details API = " + Constant.digitalAddress +
                        "accounts/" +
                        account_email +
                        "/vaccination/vaccination/details/?" +
                        p);
                getRequest.setHeader("response_format", "application/json");
                // Signing comes after the URL and headers are set.
                consumer.sign(getRequest);

                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(getRequest);

                // The body is read whatever the status code, which is only logged.
                String result = EntityUtils.toString(response.getEntity());

                Log.d(TAG, "Get Administration Details Status Code " + response.getStatusLine().getStatusCode());
                return result;

            } catch (IOException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.d(TAG, "Get Administration Details Response" + result);


                // Bodies containing "<h4>" or "error" are treated as failures and only dismiss the
                // progress dialog.
                if (!result.contains("<h4>")) {
                    if (!result.contains("error")) {
                        try {
                            JSONObject details = new JSONObject(result);

                            // Only a success value of "1" fills the page; with several master
                            // entries, the last one's values remain.
                            if (details.getString("success").contentEquals("1")) {

                                JSONArray master_vaccineArray = details.getJSONArray("master_vaccine");

                                for (int i = 0; i < master_vaccineArray.length(); i++) {

                                    JSONObject c = master_vaccineArray.getJSONObject(i);

                                    tv_adminbrandname.setText(c.getString("brand_name"));
                                    String getDate = c.getString("date_given");

                                    // Dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy;
                                    // empty or the text "null" blanks the field.
                                    if (getDate.length() > 0 && !getDate.equalsIgnoreCase("null")) {
                                        Date tempDate = sp.parse(getDate);
                                        getDate = editFormat.format(tempDate);
                                        tv_admingivendate.setText(getDate);
                                    } else {
                                        tv_admingivendate.setText("");
                                    }

                                    String getdueDate = c.getString("due_date");

                                    if (getdueDate.length() > 0 && !getdueDate.equalsIgnoreCase("null")) {
                                        Date tempDate = sp.parse(getdueDate);
                                        getdueDate = editFormat.format(tempDate);
                                        tv_adminduedate.setText(getdueDate);
                                    } else {
                                        tv_adminduedate.setText("");
                                    }

                                    tv_adminvaccinename.setText(c.getString("drug_name"));

                                    String imageURL = c.getString("image");
                                    String getComments = c.getString("comments");

                                    // Comments take priority over an image; an image path is kept
                                    // in getShowImage so tapping the image can open it full
                                    // screen.
                                    if (getComments.length() > 0 && !getComments.equalsIgnoreCase("null")) {

                                        tv_admincomments.setText(getComments);

                                        ll_admincomments.setVisibility(View.VISIBLE);
                                        ll_adminimage.setVisibility(View.GONE);
                                        iv_adminbatch.setBackgroundResource(0);
                                    } else if (imageURL.length() > 0 && !imageURL.equalsIgnoreCase("null")) {

                                        tv_admincomments.setText("");
                                        ll_admincomments.setVisibility(View.GONE);
                                        ll_adminimage.setVisibility(View.VISIBLE);

                                        String rs = "" + Constant.imageAddress + imageURL;

                                        Picasso.get().
                                                load(rs).
                                                into(iv_adminbatch);

                                        getShowImage = imageURL;
                                    } else {
                                        ll_admincomments.setVisibility(View.GONE);
                                        ll_adminimage.setVisibility(View.GONE);

                                    }

                                }
                                // Sub-vaccine names are joined with newlines: ["A", "B"] gives
                                // "A\nB"; an empty array clears the field.
                                JSONArray subvaccineArray = details.getJSONArray("sub_vaccine");

                                String drugName = "";
                                for (int s = 0; s < subvaccineArray.length(); s++) {

                                    JSONObject cc = subvaccineArray.getJSONObject(s);

                                    String getName = cc.getString("drug_name");

                                    if (s == 0) {
                                        drugName = getName;
                                    } else {
                                        drugName = drugName + "\n" + getName;
                                    }
                                    Log.d(TAG, "drugname = " + drugName);
                                }

                                tv_admincomposite.setText("" + drugName);
                            }

                        } catch (JSONException e) {
                            // Parse errors stop the fill part-way; fields already set keep their
                            // values.
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }

    /**
     * Feeds the brand grid with one button per BrandLogger; tapping a button selects that brand.
     */
    public class BrandAdapter extends ArrayAdapter<BrandLogger> {
        Activity act;
        private List<BrandLogger> logList;

        public BrandAdapter(Activity act, List<BrandLogger> logList) {
            // Resource 0 is passed because getView inflates card_brand itself.
            super(context, 0, logList);
            this.act = act;
            this.logList = logList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so the button text and click listener are set again for
            // each position.
            if (convertView == null) {
                // If there's no view to re-use, inflate a brand new view for row
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.card_brand, parent, false);
            }
            // Lookup view for data population

            final BrandLogger c = getItem(position);

            Button tvName = (Button) convertView.findViewById(R.id.card_brandname);
            tvName.setText(c.getBrand_name());

            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The save handler reads this text to check a brand was chosen.
                    tv_brandname.setText(c.getBrand_name());
                }
            });
            // Return the completed view to render on screen
            return convertView;
        }
    }

    /**
     * Fetches server totals after each history load and overwrites the percentage text and the
     * given and total counts; the progress bar keeps the value computed locally.
     */
    public class GetAdherenceeHistory extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... core) {

            try {

                List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                // Only the patient email is sent, form-encoded.
                nvp.add(new BasicNameValuePair("patient_email", account_email));
                String p = URLEncodedUtils.format(nvp, "utf-8");
                Log.d(TAG, "GetAdherenceeHistory Input = " + p);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

                consumer.setTokenWithSecret(token, token_secret);

                String api = Constant.digitalAddress +
                        "accounts/" +
                        account_email +
                        "/vaccination/vaccine/adherence/data/?" +
                        p;


                HttpGet getRequest = new HttpGet(api);
                Log.d(TAG, "GetAdherenceeHistory API = " + Constant.digitalAddress +
                        "accounts/" +
                        account_email +
                        "/vaccination/vaccine/adherence/data/?" +
                        p);
                getRequest.setHeader("response_format", "application/json");
                consumer.sign(getRequest);

                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(getRequest);

                String result = EntityUtils.toString(response.getEntity());

                Log.d(TAG, "GetAdherenceeHistory Status Code " + response.getStatusLine().getStatusCode());
                return result;

            } catch (IOException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.d(TAG, "GetAdherenceeHistory Response = " + result.toString());


                // Bodies with "<h4>" or "error" are ignored apart from dismissing the progress
                // dialog.
                if (!result.contains("<h4>")) {
                    if (!result.contains("error")) {
                        try {
                            JSONObject overallvaccineArray = new JSONObject(result);

                            // The counts are applied only when success is "1". Example: total
                            // "20", done "12", percentage "60" show as 20, 12 and "60%".
                            if (overallvaccineArray.has("success")) {
                                if (overallvaccineArray.getString("success").contentEquals("1")) {

                                    String total_vaccine = overallvaccineArray.getString("total_vaccine");
                                    String done_vaccine = overallvaccineArray.getString("done_vaccine");
                                    String adherence_percentage = overallvaccineArray.getString("adherence_percentage");


                                    tv_percentage.setText(adherence_percentage + "%");
                                    tv_given.setText(done_vaccine);
                                    tv_total.setText(total_vaccine);

                                }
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
        }
    }

    /*
     * Get vaccine History
     */
    public class GetVaccineHistory extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... core) {

            try {

                List<NameValuePair> nvp = new ArrayList<NameValuePair>();

                // dob is the yyyy-MM-dd birthday from onCreate and may be null when the stored
                // birthday did not parse.
                nvp.add(new BasicNameValuePair("doctor_email", doctorEmail));
                nvp.add(new BasicNameValuePair("account_email", account_email));
                nvp.add(new BasicNameValuePair("dob", dob));
                nvp.add(new BasicNameValuePair("user_type", "patient"));


                String p = URLEncodedUtils.format(nvp, "utf-8");
                Log.i(TAG, "Get Vaccine History Input = " + p);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

                consumer.setTokenWithSecret(token, token_secret);

                // The account email appears both in the path and as a parameter.
                String api = Constant.digitalAddress +
                        "accounts/" +
                        account_email +
                        "/vaccination/calendar/?" +
                        p;


                HttpGet getRequest = new HttpGet(api);

                Log.i(TAG, "Get Vaccine History API = " + Constant.digitalAddress +
                        "accounts/" +
                        account_email +
                        "/vaccination/calendar/?" +
                        p);
                getRequest.setHeader("response_format", "application/json");
                consumer.sign(getRequest);

                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(getRequest);

                String result = EntityUtils.toString(response.getEntity());

                Log.i(TAG, "Get Vaccine History Status Code " + response.getStatusLine().getStatusCode());
                return result;

            } catch (IOException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e("TAG", "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.i(TAG, "Get Vaccine History Response" + result.toString());


                // Bodies containing "<h4>" or "error" are treated as failures.
                if (!result.contains("<h4>")) {
                    if (!result.contains("error")) {
                        try {
                            // The response is a JSON array with one object per vaccine.
                            JSONArray vaccineArray = new JSONArray(result);

                            aptList = new ArrayList<VacyLogger>();
                            ArrayList<String> dateArray = new ArrayList<>();
                            ArrayList<String> arrayDate = new ArrayList<>();

                            arrayHashMap = new ArrayList<HashMap<String, String>>();


                            // Read back to front; the sort below fixes the final order anyway.
                            for (int i = vaccineArray.length() - 1; i >= 0; i--) {

                                JSONObject c = vaccineArray.getJSONObject(i);

                                // Each field is optional: a missing key or the text "null" becomes
                                // an empty string.
                                String age_in_days = "";
                                if (c.has("age_in_days")) {
                                    age_in_days = c.getString("age_in_days").toString().trim();
                                    if (age_in_days.contentEquals("null")) {
                                        age_in_days = "";
                                    }

                                }
                                String due_date = "";
                                if (c.has("due_date")) {
                                    due_date = c.getString("due_date").toString().trim();
                                    if (due_date.contentEquals("null")) {
                                        due_date = "";
                                    }

                                }
                                String batch_id = "";
                                if (c.has("batch_id")) {
                                    batch_id = c.getString("batch_id").toString().trim();
                                    if (batch_id.contentEquals("null")) {
                                        batch_id = "";
                                    }

                                }
                                String status = "";
                                String getDateGiven = "";
                                // Status mapping: "administrated-1" or "adminsitrated-1" become
                                // Done, "rescheduled" becomes Deferred, "deferred" becomes Not
                                // Required, other values are kept. An empty status becomes "Not
                                // Given" when the raw date_given text is not empty.
                                if (c.has("status")) {

                                    if (c.has("date_given")) {
                                        getDateGiven = c.getString("date_given").trim();
                                    }

                                    status = c.getString("status").toString().trim();
                                    if (status.contentEquals("null")) {
                                        status = "";
                                    } else if (status.equalsIgnoreCase("administrated-1") || status.equalsIgnoreCase("adminsitrated-1")) {
                                        status = "Done";
                                    } else if (status.equalsIgnoreCase("rescheduled")) {
                                        status = "Deferred";
                                    } else if (status.equalsIgnoreCase("deferred")) {
                                        status = "Not Required";
                                    } else {
                                        if (getDateGiven != null) {
                                            if (status.length() == 0 && getDateGiven.length() > 0) {
                                                status = "Not Given";
                                            }
                                        }
                                    }

                                }
                                String id = "";
                                if (c.has("id")) {
                                    id = c.getString("id").toString().trim();
                                    if (id.contentEquals("null")) {
                                        id = "";
                                    }

                                }

                                String site = "";
                                if (c.has("site")) {
                                    site = c.getString("site").toString().trim();
                                    if (site.contentEquals("null")) {
                                        site = "";
                                    }

                                }

                                String brandname = "";
                                if (c.has("brand_name")) {
                                    brandname = c.getString("brand_name").toString().trim();
                                    if (brandname.contentEquals("null")) {
                                        brandname = "";
                                    }

                                }
                                String comments = "";
                                if (c.has("comments")) {
                                    comments = c.getString("comments").toString().trim();
                                    if (comments.contentEquals("null")) {
                                        comments = "";
                                    }

                                }

                                // date_given is read again here with "null" turned into an empty
                                // string; this value is the one stored.
                                if (c.has("date_given")) {
                                    getDateGiven = c.getString("date_given").toString().trim();
                                    if (getDateGiven.contentEquals("null")) {
                                        getDateGiven = "";
                                    }

                                }
                                String drug_name = "";
                                if (c.has("drug_name")) {
                                    drug_name = c.getString("drug_name").toString().trim();
                                    if (drug_name.contentEquals("null")) {
                                        drug_name = "";
                                    }

                                }

                                String sno = "";
                                if (c.has("sno")) {
                                    sno = c.getString("sno").toString().trim();
                                    if (sno.contentEquals("null")) {
                                        sno = "";
                                    }

                                }
                                String done_At = "";
                                if (c.has("done_at")) {
                                    done_At = c.getString("done_at").toString().trim();
                                    if (done_At.contentEquals("null")) {
                                        done_At = "";
                                    }

                                }
                                if (c.has("done_at")) {
                                    done_At = c.getString("done_at").toString().trim();
                                    if (done_At.contentEquals("null")) {
                                        done_At = "";
                                    }

                                }

                                String dependency = "";
                                if (c.has("dependency")) {
                                    dependency = c.getString("dependency").toString().trim();
                                    if (dependency.contentEquals("null")) {
                                        dependency = "";
                                    }

                                }

                                HashMap<String, String> map1 = new HashMap<>();
                                map1.put("age_in_days", age_in_days);

                                // Due dates are converted to dd-MM-yyyy; a missing one becomes
                                // today, so every row has a date that DateSorter and
                                // setVaccination can parse.
                                if (due_date.length() > 0) {

                                    Date newdate = sp.parse("" + due_date);
                                    map1.put("due_date", editFormat.format(newdate));
                                } else {

                                    map1.put("due_date", editFormat.format(new Date()));
                                }
                                map1.put("batch_id", batch_id);
                                map1.put("status", status);
                                map1.put("sno", sno);
                                map1.put("drug_name", drug_name);
                                map1.put("date_given", getDateGiven);

                                map1.put("comments", comments);
                                map1.put("brand_name", brandname);
                                map1.put("id", id);
                                map1.put("site", site);
                                map1.put("done_at", done_At);
                                map1.put("dependency", dependency);
                                // The image field is left empty for every row built here.
                                map1.put("image", "");
                                arrayHashMap.add(map1);

                                Log.d(TAG, "" + drug_name + ", brandname = " + brandname);

                                Log.d(TAG, "" + drug_name + ", status = " + status + " , date_given = " + getDateGiven + ", comments = " + comments + ", image = ");
                            }

                            Log.d(TAG, "" + arrayHashMap.size());
                            Log.d(TAG, "SIZE = " + vaccineArray.length());

                            // DateSorter puts later dates first, and the loop below walks from the
                            // end, so rows are added earliest first.
                            Collections.sort(arrayHashMap, new DateSorter());

                            // Cleared so grouping starts fresh on every reload.
                            days = null;
                            months = null;
                            years = null;

                            for (int i = arrayHashMap.size() - 1; i >= 0; i--) {

                                String age_in_days = arrayHashMap.get(i).get("age_in_days");
                                String due_date = arrayHashMap.get(i).get("due_date");
                                String batch_id = arrayHashMap.get(i).get("batch_id");
                                String status = arrayHashMap.get(i).get("status");
                                String sno = arrayHashMap.get(i).get("sno");
                                String drug_name = arrayHashMap.get(i).get("drug_name");
                                String date_given = arrayHashMap.get(i).get("date_given");
                                String comments = arrayHashMap.get(i).get("comments");
                                String brand_name = arrayHashMap.get(i).get("brand_name");
                                String id = arrayHashMap.get(i).get("id");
                                String site = arrayHashMap.get(i).get("site");
                                String done_At = arrayHashMap.get(i).get("done_at");
                                String image = arrayHashMap.get(i).get("image");
                                String dependency = arrayHashMap.get(i).get("dependency");

                                // dd-MM-yyyy splits into day, month and year; a date without three
                                // parts gets no group labels.
                                String[] arraySpilt = due_date.split("-");

                                // a year, month or day is shown only on the first row of its group
                                String showYear = null;
                                String showMonth = null;
                                String showDay = null;

                                if (arraySpilt.length == 3) {

                                    // A new year resets month and day so they show again. Rows
                                    // 01-02-2024, 15-02-2024, 15-02-2024, 01-01-2025 give years
                                    // 2024, "", "", 2025; months 02, "", "", 01; days 01, 15, "",
                                    // 01.
                                    if (years == null) {
                                        years = arraySpilt[2].toString().trim();
                                        showYear = years;
                                    } else {
                                        if (years.contentEquals(arraySpilt[2].toString())) {
                                            years = arraySpilt[2].toString().trim();
                                            showYear = "";
                                        } else if (!years.contentEquals(arraySpilt[2].toString())) {
                                            months = null;
                                            days = null;
                                            years = arraySpilt[2].toString().trim();
                                            showYear = years;
                                        }
                                    }

                                    // A new month clears only the day tracker; the year keeps its
                                    // own check.
                                    if (months == null) {
                                        months = arraySpilt[1].toString().trim();
                                        showMonth = months;
                                    } else {
                                        if (months.contentEquals(arraySpilt[1].toString())) {
                                            months = arraySpilt[1].toString().trim();
                                            showMonth = "";
                                        } else if (!months.contentEquals(arraySpilt[1].toString())) {
                                            days = null;
                                            months = arraySpilt[1].toString().trim();
                                            showMonth = months;
                                        }
                                    }

                                    if (days == null) {
                                        days = arraySpilt[0].toString().trim();
                                        showDay = days;
                                    } else {
                                        if (days.contentEquals(arraySpilt[0].toString())) {
                                            days = arraySpilt[0].toString().trim();
                                            showDay = "";
                                        } else if (days.contentEquals(arraySpilt[0].toString())) {
                                            showDay = null;
                                        } else {
                                            days = arraySpilt[0].toString().trim();
                                            showDay = days;
                                        }
                                    }

                                }

                                // showYear, showMonth and showDay become the row's year, month and
                                // day labels in CalendarAdapter.
                                VacyLogger album = new VacyLogger(dependency, image, age_in_days, due_date, batch_id, status, sno, drug_name, date_given, comments, brand_name, id, site, done_At, showYear, showMonth, showDay);
                                aptList.add(album);
                                arrayDate.add("" + due_date);


                                // Because i counts down while rows are added earliest first, index
                                // l in dateArray matches adapter position l, while "position"
                                // holds the arrayHashMap index.
                                JSONObject obj5 = new JSONObject();
                                obj5.put("date", due_date);
                                obj5.put("position", String.valueOf(i));
                                dateArray.add(obj5.toString());


                            }

                            days = null;
                            months = null;
                            years = null;
                            // A new layout manager and adapter show the rebuilt list.
                            final GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
                            vacyRecyclerView.setLayoutManager(mLayoutManager);
                            vacyRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            adapter = new CalendarAdapter(activity, aptList);
                            vacyRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // Reset so a reload with no upcoming vaccine shows zero.
                            tv_nextdue.setText("0");


                            // Cleared so counts from an earlier load are not added again.
                            listArray = new ArrayList<>();
                            dueArray = new ArrayList<>();
                            givenArray = new ArrayList<>();
                            futureArray = new ArrayList<>();
                            nextdueArray = new ArrayList<>();
                            // Finds the first row, earliest first, whose due date is today or
                            // later; it scrolls there, decides the appointment button, lists its
                            // not-Done vaccines, then stops at the break.
                            for (int l = 0; l < dateArray.size(); l++) {

                                // Current Date
                                Date dNow = new Date();
                                SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy");

                                JSONObject obj = new JSONObject(dateArray.get(l));


                                Date newdate2 = ft.parse(obj.getString("date"));


                                Log.d(TAG, dateArray.get(l) + "-" + ft.format(dNow));
                                // Today's rows parse to midnight, before now, so they are matched
                                // by comparing the formatted text.
                                if (newdate2.after(dNow) || obj.getString("date").contentEquals(ft.format(dNow))) {

                                    vacyRecyclerView.scrollToPosition(l);

                                    // due is the child's age in days on the due date; day is the
                                    // number of whole days between now and that date, without
                                    // sign.
                                    int due = calculatefromdob(ft.parse(obj.getString("date")));

                                    int day = calculatefromdatetodate(ft.parse(obj.getString("date")));

                                    // Appointment windows: age 2-99 days shows within 7 days,
                                    // 182-559 within 13, over 730 within 29. Example: born
                                    // 01-01-2024, due 10-02-2024 (age 40), at noon on 05-02-2024
                                    // day is 4, so it shows. Other ages leave the button hidden.
                                    if (1 < due && due < 100) {
                                        if (day < 8) {
                                            btn_vacyapt.setVisibility(View.VISIBLE);
                                            ll_three.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_vacyapt.setVisibility(View.GONE);
                                            ll_three.setVisibility(View.GONE);
                                        }
                                    }
                                    if (181 < due && due < 560) {
                                        if (day < 14) {
                                            btn_vacyapt.setVisibility(View.VISIBLE);
                                            ll_three.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_vacyapt.setVisibility(View.GONE);
                                            ll_three.setVisibility(View.GONE);
                                        }
                                    }
                                    if (730 < due) {
                                        if (day < 30) {
                                            btn_vacyapt.setVisibility(View.VISIBLE);
                                            ll_three.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_vacyapt.setVisibility(View.GONE);
                                            ll_three.setVisibility(View.GONE);
                                        }
                                    }

                                    // Collects every vaccine whose due date text equals this date.
                                    for (int k = 0; k < arrayHashMap.size(); k++) {
                                        String due_dates = arrayHashMap.get(k).get("due_date");

                                        Log.d(TAG, "Duredate = " + due_dates);
                                        Log.d(TAG, "DUE " + obj.getString("date"));
                                        if (due_dates.contentEquals(obj.getString("date"))) {

                                            listArray.add(k);
                                        }
                                    }
                                    Log.d(TAG, "DUE " + listArray.size());

                                    if (listArray.size() == 0) {
                                        ll_three.setVisibility(View.GONE);
                                    }
                                    // m counts not-Done vaccines placed; slot m+1 gets the name
                                    // and tv_nextdue becomes m+1. Rows open in pairs: ll_zero for
                                    // slots 1-2, then ll_one, ll_two, ll_four, ll_five, ll_six and
                                    // ll_seven. Done vaccines are skipped without using a slot.
                                    int m = 0;
                                    for (Iterator<Integer> it = listArray.iterator(); it.hasNext(); ) {
                                        Integer value = it.next();


                                        if (m == 0) {

                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_one.setText(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("1");

                                                tv_one.setVisibility(View.VISIBLE);
                                                tv_two.setVisibility(View.GONE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.GONE);
                                                ll_four.setVisibility(View.GONE);
                                                ll_two.setVisibility(View.GONE);
                                                ll_one.setVisibility(View.GONE);
                                                ll_zero.setVisibility(View.VISIBLE);

                                                m = m + 1;
                                            }

                                        } else if (m == 1) {

                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_two.setText(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("2");


                                                tv_one.setVisibility(View.VISIBLE);
                                                tv_two.setVisibility(View.VISIBLE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.GONE);
                                                ll_four.setVisibility(View.GONE);
                                                ll_two.setVisibility(View.GONE);
                                                ll_one.setVisibility(View.GONE);
                                                ll_zero.setVisibility(View.VISIBLE);

                                                m = m + 1;
                                            }

                                        } else if (m == 2) {

                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("3");
                                                tv_three.setText(arrayHashMap.get(value).get("drug_name"));

                                                tv_one.setVisibility(View.VISIBLE);
                                                tv_two.setVisibility(View.VISIBLE);
                                                tv_three.setVisibility(View.VISIBLE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.GONE);
                                                ll_four.setVisibility(View.GONE);
                                                ll_two.setVisibility(View.GONE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);

                                                m = m + 1;
                                            }

                                        } else if (m == 3) {
                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("4");
                                                tv_four.setText(arrayHashMap.get(value).get("drug_name"));


                                                tv_four.setVisibility(View.VISIBLE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.GONE);
                                                ll_four.setVisibility(View.GONE);
                                                ll_two.setVisibility(View.GONE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);

                                                m = m + 1;
                                            }

                                        } else if (m == 4) {

                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("5");
                                                tv_five.setText(arrayHashMap.get(value).get("drug_name"));


                                                tv_five.setVisibility(View.VISIBLE);
                                                tv_six.setVisibility(View.GONE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.GONE);
                                                ll_four.setVisibility(View.GONE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);

                                                m = m + 1;
                                            }

                                        } else if (m == 5) {

                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("6");
                                                tv_six.setText(arrayHashMap.get(value).get("drug_name"));


                                                tv_six.setVisibility(View.VISIBLE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.GONE);
                                                ll_four.setVisibility(View.GONE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);

                                                m = m + 1;
                                            }

                                        } else if (m == 6) {

                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("7");
                                                tv_seven.setText(arrayHashMap.get(value).get("drug_name"));

                                                tv_seven.setVisibility(View.VISIBLE);
                                                tv_eight.setVisibility(View.GONE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.GONE);
                                                ll_four.setVisibility(View.VISIBLE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);
                                                m = m + 1;
                                            }

                                        } else if (m == 7) {
                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("8");
                                                tv_eight.setText(arrayHashMap.get(value).get("drug_name"));

                                                tv_eight.setVisibility(View.VISIBLE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.GONE);
                                                ll_four.setVisibility(View.VISIBLE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);
                                                m = m + 1;
                                            }

                                        } else if (m == 8) {
                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("9");
                                                tv_nine.setText(arrayHashMap.get(value).get("drug_name"));
                                                tv_nine.setVisibility(View.VISIBLE);
                                                tv_ten.setVisibility(View.GONE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.VISIBLE);
                                                ll_four.setVisibility(View.VISIBLE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);
                                                m = m + 1;
                                            }

                                        } else if (m == 9) {
                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("10");
                                                tv_ten.setText(arrayHashMap.get(value).get("drug_name"));

                                                tv_ten.setVisibility(View.VISIBLE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.GONE);
                                                ll_five.setVisibility(View.VISIBLE);
                                                ll_four.setVisibility(View.VISIBLE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);
                                                m = m + 1;
                                            }

                                        } else if (m == 10) {
                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("11");
                                                tv_eleven.setText(arrayHashMap.get(value).get("drug_name"));

                                                tv_eleven.setVisibility(View.VISIBLE);
                                                tv_twelve.setVisibility(View.GONE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.VISIBLE);
                                                ll_five.setVisibility(View.VISIBLE);
                                                ll_four.setVisibility(View.VISIBLE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);
                                                m = m + 1;
                                            }

                                        } else if (m == 11) {
                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("12");
                                                tv_twelve.setText(arrayHashMap.get(value).get("drug_name"));

                                                tv_twelve.setVisibility(View.VISIBLE);
                                                ll_seven.setVisibility(View.GONE);
                                                ll_six.setVisibility(View.VISIBLE);
                                                ll_five.setVisibility(View.VISIBLE);
                                                ll_four.setVisibility(View.VISIBLE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);
                                                m = m + 1;
                                            }

                                        } else if (m == 12) {
                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("13");
                                                tv_thirteen.setText(arrayHashMap.get(value).get("drug_name"));

                                                tv_thirteen.setVisibility(View.VISIBLE);
                                                tv_fourteen.setVisibility(View.GONE);

                                                ll_seven.setVisibility(View.VISIBLE);
                                                ll_six.setVisibility(View.VISIBLE);
                                                ll_five.setVisibility(View.VISIBLE);
                                                ll_four.setVisibility(View.VISIBLE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);
                                                m = m + 1;
                                            }

                                        } else if (m == 13) {
                                            if (!arrayHashMap.get(value).get("status").contentEquals("Done")) {
                                                nextdueArray.add(arrayHashMap.get(value).get("drug_name"));
                                                tv_nextdue.setText("14");
                                                tv_fourteen.setText(arrayHashMap.get(value).get("drug_name"));

                                                tv_fourteen.setVisibility(View.VISIBLE);
                                                ll_seven.setVisibility(View.VISIBLE);
                                                ll_six.setVisibility(View.VISIBLE);
                                                ll_five.setVisibility(View.VISIBLE);
                                                ll_four.setVisibility(View.VISIBLE);
                                                ll_two.setVisibility(View.VISIBLE);
                                                ll_one.setVisibility(View.VISIBLE);
                                                ll_zero.setVisibility(View.VISIBLE);
                                                m = m + 1;
                                            }

                                        }

                                    }
                                    // Only the earliest upcoming date is counted as next due.
                                    break;
                                }
                            }

                            // Second pass: every date up to and including today counts as due.
                            for (int l = 0; l < dateArray.size(); l++) {

                                // Current Date
                                Date dNow = new Date();
                                SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy");


                                JSONObject obj = new JSONObject(dateArray.get(l));
                                int getposition = Integer.parseInt(obj.getString("position"));

                                // A due date of today counts here as well as in the next-due pass
                                // above.
                                if (dNow.after(ft.parse(obj.getString("date"))) || obj.getString("date").contentEquals(ft.format(dNow))) {

                                    Log.d(TAG, arrayHashMap.get(getposition).get("status") + ", after = " + ft.format(dNow) + dateArray.get(l));
                                    dueArray.add(getposition);
                                } else {

                                    if (arrayHashMap.get(getposition).get("status").trim().contentEquals("Done")) {
                                        Log.d(TAG, "Done = " + arrayHashMap.get(getposition).get("status") + " , " + l + ", before = " + ft.format(dNow) + dateArray.get(l));
                                        futureArray.add(l);
                                    }
                                }
                            }

                            // Only Done counts as given, so Deferred or Not Required rows that are
                            // past due count as overdue.
                            for (Integer value : dueArray) {

                                if (arrayHashMap.get(value).get("status").trim().contentEquals("Done")) {
                                    givenArray.add(value);
                                }
                            }

                            // Example: 10 due and 7 Done show 3 overdue.
                            tv_overdue.setText((dueArray.size() - givenArray.size()) + "");


                            // Progress truncates to a whole percentage: 2 of 3 gives 66; the
                            // percentage text itself comes from the adherence request.
                            if (givenArray.size() == 0) {
                                tv_percentage.setText("0%");
                                progressbar.setProgress(0);
                            } else {
                                double gives = Double.parseDouble("" + givenArray.size());
                                double dues = Double.parseDouble("" + dueArray.size());

                                double getpercentage = ((gives / dues) * 100);
                                int x = (int) getpercentage;

                                progressbar.setProgress(x);

                            }
                            // The adherence request runs only after a successful parse.
                            Constant.progressDialogDismiss(progressDialog, context);
                            new GetAdherenceeHistory().execute();

                        } catch (JSONException e) {
                            // A parse error dismisses the dialog and skips the adherence request;
                            // rows added so far stay in the list.
                            Log.e("TAG", "" + e.getMessage());
                            Constant.progressDialogDismiss(progressDialog, context);
                        } catch (ParseException e) {
                            Log.e("TAG", "" + e.getMessage());
                            Constant.progressDialogDismiss(progressDialog, context);
                        }

                    } else {
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }

    /**
     * Orders arrayHashMap entries by due_date (dd-MM-yyyy) with the latest first; "01-02-2024"
     * sorts before "15-01-2024". A missing date compares as equal.
     */
    public class DateSorter implements Comparator {
        @Override
        public int compare(Object t1, Object t2) {
            String date1 = (String) ((HashMap) t1).get("due_date");
            String date2 = (String) ((HashMap) t2).get("due_date");

            if (date2 != null && date1 != null) {
                // Joda parsing throws on a malformed date; the history load gives every entry a
                // formatted date.
                DateTimeFormatter format = DateTimeFormat.forPattern("dd-MM-yyyy");

                DateTime dateTime1 = format.parseDateTime(date1);
                DateTime dateTime2 = format.parseDateTime(date2);


                if (dateTime1.isAfter(dateTime2)) {
                    return -1;
                } else if (dateTime1.isBefore(dateTime2)) {
                    return 1;
                }

                return 0;
            }
            return 0;
        }
    }

    /**
     * Orders dd-MM-yyyy strings earliest first; an unparseable string compares as equal.
     */
    class StringDateComparator implements Comparator<String> {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");


        @Override
        public int compare(String lhs, String rhs) {
            try {
                return dateFormat.parse(lhs).compareTo(dateFormat.parse(rhs));
            } catch (ParseException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return 0;
        }
    }

    /**
     * Shows btn_vacyvacydue with today's or tomorrow's date when the entry's given date falls on
     * either; an empty or bad date only logs.
     */
    private void setDueDate(int pos) {

        try {
            if (arrayHashMap.get(pos).get("date_given").length() >= 0) {
                // date_given is in yyyy-MM-dd and is compared after conversion to dd-MM-yyyy.
                Date date1 = sp.parse(arrayHashMap.get(pos).get("date_given") + "");

                String date = "" + editFormat.format(date1);

                // Current Date
                Calendar c = Calendar.getInstance();
                Date todaysDate = c.getTime();

                // Tomorrow's date
                c.add(Calendar.DAY_OF_YEAR, 1);
                Date tomorrowsDate = c.getTime();

                String today = editFormat.format(todaysDate);
                String tomorrow = editFormat.format(tomorrowsDate);

                if (today.contentEquals(date)) {
                    btn_vacyvacydue.setText(today);
                    btn_vacyvacydue.setVisibility(View.VISIBLE);
                } else if (tomorrow.contentEquals(date)) {
                    btn_vacyvacydue.setText(tomorrow);
                    btn_vacyvacydue.setVisibility(View.VISIBLE);
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }


    // true when the given date lies in the future
    public static boolean calculateAge(Date date1) {
        // Differences are truncated to whole days, so a date under a day ahead gives 0 and false.
        // Example: now at 10:00 with a date tomorrow at 09:00 is 23 hours, 0 days.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        long ms1 = cal1.getTimeInMillis();
        long ms2 = cal2.getTimeInMillis();
        long diff = ms2-ms1;
        long age = diff/(24 * 60 * 60 * 1000);
        boolean containsChar = String.valueOf(age).contains("-");
        return containsChar;
    }

    /**
     * Returns whole days from date1 to now as text, positive for past dates: five days ago gives
     * "5", three days ahead gives "-3".
     */
    public static String calculateDay(Date date1) {

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        long ms1 = cal1.getTimeInMillis();
        long ms2 = cal2.getTimeInMillis();

        String days = String.valueOf((ms2 - ms1)/(24 * 60 * 60 * 1000));

        return  days;

    }

    /**
     * Whole days between now and date1 without sign, taken by dropping the minus sign; 3 days
     * ahead and 3 days ago both give 3.
     */
    public Integer calculatefromdatetodate(Date date1) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        long ms1 = cal1.getTimeInMillis();
        long ms2 = cal2.getTimeInMillis();

        String days = String.valueOf((ms2 - ms1)/(24 * 60 * 60 * 1000));

        days = days.replace("-","");
        return Integer.parseInt(days);

    }

    /**
     * Returns the baby's age in days on date1, counted from dateOfBirth and truncated; it is
     * negative when date1 is before birth. It returns 0 when dateOfBirth is null, which happens
     * when the stored bday did not parse. Example: born 01-01-2024 with date 10-02-2024 gives 40.
     */
    public Integer calculatefromdob(Date date1) {

        // With dateOfBirth null, both calendars hold date1, so the age is 0.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(dateOfBirth != null ? dateOfBirth : date1);
        cal2.setTime(date1);

        long ms1 = cal1.getTimeInMillis();
        long ms2 = cal2.getTimeInMillis();
        long dat = (ms2 - ms1)/(24 * 60 * 60 * 1000);

        return  Integer.parseInt(String.valueOf(dat));

    }

    /**
     * Age in days divided by 30 with integer division: 95 days gives 3. It requires dateOfBirth to
     * be set.
     */
    public Integer calculatefrommonth(Date date1) {

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(dateOfBirth);
        cal2.setTime(date1);

        long ms1 = cal1.getTimeInMillis();
        long ms2 = cal2.getTimeInMillis();
        long dat = (ms2 - ms1)/(24 * 60 * 60 * 1000);

        return  Integer.parseInt(String.valueOf(dat))/30;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns a relative path under "image"; the preview replaces the placeholder
        // and loads from Constant.imageAddress.
        if (requestCode == INTENT_REQUEST_GET_IMAGES && resultCode == Activity.RESULT_OK) {
            getimageAttach = data.getStringExtra("image");
            Log.d(TAG, "Image = " + getimageAttach);

            tv_batch.setVisibility(View.GONE);
            rl_batch.setVisibility(View.VISIBLE);
            Picasso.get().
                    load(Constant.imageAddress + getimageAttach).
                    into(iv_batch);

        }
    }


    /**
     * Posts a JSON body to the given address with OAuth signing; its reply is only parsed and
     * logged, while the list reload is driven by updateImmunisation.
     */
    public class postImmunization extends AsyncTask<String, String, String> {
        JSONObject json;
        String api;

        public postImmunization(JSONObject jobject, String api) {
            this.json = jobject;
            this.api = api;
        }

        @Override
        protected String doInBackground(String... core) {

            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                // Decodes the shared account_email once for later use; the address passed in was
                // built before this step.
                if (!accountEmailDecoded) {
                    account_email = URLDecoder.decode(account_email, "UTF-8");
                    accountEmailDecoded = true;
                }


                Log.d(TAG, " Vaccine Post Update API = " + api);
                HttpPost postRequest = new HttpPost(api);


                Log.d(TAG, " Vaccine Post Update Input = " + json.toString());
                // The body is sent as a JSON string with an explicit Content-Type.
                StringEntity input = new StringEntity(json.toString());

                input.setContentType(new BasicHeader("Content-Type", "application/json"));
                postRequest.setEntity(input);

                consumer.sign(postRequest);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(postRequest);


                Log.d(TAG, " Vaccine Post Update Status Code = " + response.getStatusLine().getStatusCode());
                return EntityUtils.toString(response.getEntity());

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (null != result) {

                Log.d(TAG, " Vaccine Post Update Response = " + result);

                try {
                    // A body that is not JSON only logs the parse error.
                    JSONObject jresult = new JSONObject(result);
                    if (jresult.length() != 0) {
                        if (!jresult.has("error")) {
                            if (!jresult.has("h4")) {

                                if (jresult.has("success")) {
                                    jresult.getString("success").contentEquals("1");
                                }

                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }

    /**
     * Posts the status update built by setVaccination; on a success reply it returns to the list
     * and reloads the history.
     */
    public class updateImmunisation extends AsyncTask<String, String, String> {
        JSONObject json;
        String api, date;
        boolean booAdd = false;
        int add = 0;

        public updateImmunisation(JSONObject jobject, String api, boolean b, int add, String date) {
            this.json = jobject;
            this.api = api;
            this.booAdd = b;
            this.add = add;
            this.date = date;
        }

        @Override
        protected String doInBackground(String... core) {

            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                // The same once-only decode as in postImmunization, sharing the flag.
                if (!accountEmailDecoded) {
                    account_email = URLDecoder.decode(account_email, "UTF-8");
                    accountEmailDecoded = true;
                }

                HttpPost postRequest = new HttpPost(api);


                Log.d(TAG, "" + json.toString());
                StringEntity input = new StringEntity(json.toString());

                input.setContentType(new BasicHeader("Content-Type", "application/json"));
                postRequest.setEntity(input);

                // Signing covers the request only after the body is attached.
                consumer.sign(postRequest);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(postRequest);


                return EntityUtils.toString(response.getEntity());

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (null != result) {

                Log.d(TAG, " Vaccine Update  = " + result);

                try {
                    JSONObject jresult = new JSONObject(result);
                    if (jresult.length() != 0) {
                        if (!jresult.has("error")) {
                            if (!jresult.has("h4")) {

                                if (jresult.has("success")) {
                                    // Only a success value of "1" returns to the list (child 0)
                                    // and reloads, which also refreshes the counters.
                                    if (jresult.getString("success").contentEquals("1")) {
                                        viewFlipper.setDisplayedChild(0);
                                        displayChild = "0";
                                        new GetVaccineHistory().execute();
                                    }
                                }

                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
