/*
 * Shows a child's milestone history fetched from a server, lets the user add or update milestones
 * through AddMilestone, and lets them view and delete the pictures stored for one milestone.
 * onCreate reads the session values from shared preferences and works out the child's age. When a
 * connection is present it starts GetMilestoneList, which keeps the active catalogue items in
 * Constant.getTotalList and then starts GetMilestone to build the history rows for
 * MilestoneAdapter. Tapping a row's thumbnail runs GetPicture, which fills MyImageAdapter;
 * deleting goes through confirmDelete and DeletePicture, then fetches the pictures again. A
 * ViewFlipper switches between the list (0), help (1), pictures (2) and offline (3) pages, and the
 * static fields carry state into the static tasks.
 */
package com.lorverio.babycare.Milestone;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.MilestoneImageLogger;
import com.lorverio.babycare.AdapterLogger.MilestoneLogger;
import com.lorverio.babycare.Media.ImageView_Activity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;
import com.lorverio.mhdb.Table.LabReportTable;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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

public class MilestoneActivity extends Activity  implements NetworkChangeReceiver.NetworkChangeMilestone {

    /**
     * Static so that GetPicture, DeletePicture and MyImageAdapter, which are static nested classes
     * with no outer instance, can reach the screen; both are assigned in onCreate, so those
     * classes must not run before it.
     */
    public static Activity activity;
    public static Context context;
    NetworkChangeReceiver networkChangeReceiver;
    public static ImageView iv_help;
    SwippeableRelativeLayout rl_layout;
    GestureDetector mGestureDetector;
    ArrayList<HashMap<String, String>> getList = new ArrayList<>();
    private static final int INTENT_REQUEST_SENT_MILESTONE = 189;
    /**
     * Session values copied from the "datefun" preferences in onCreate. Each is built as "" +
     * value, so a missing key yields the text "null" rather than a null reference, and that text
     * goes straight into the request URLs.
     */
    static String TAG="Result",recordId,username,doctorEmail,refillStng,tAmount,path,docpath,accountId,token,token_secret;
    /**
     * The adapters, lists, flipper, dialog and message views are static so the static picture
     * tasks can update the same widgets that onCreate found.
     */
    static MilestoneAdapter adapter;
    static MyImageAdapter adapterImage;
    static RecyclerView recyclerView;
    static RecyclerView recyclerViewImage;
    public static ViewFlipper vf;
    static ProgressDialog progressDialog;
    public static TextView tv_imageCollection;
    static TextView tv_msg;
    TextView tv_addbutton;
    LabReportTable tt_lr;
    ConnectionDetector cd = null;
    /**
     * The year, month and day parts of the previous history row, used by GetMilestone to show a
     * date part only when it changes. They are reset to null before each pass.
     */
    static String days = null, months = null, years = null;
    /**
     * The flipper child as text ("0" list, "1" help, "2" pictures), kept up to date beside every
     * setDisplayedChild call so onNetworkChangeMilestone can return to the same page.
     */
    static String displayChild = "0";
    public static String flashingStar = null;
    public static String subscription = null;
    public static String doctor_id = null;
    public static String mrId = null, dob = null;
    public static String yearAge = "", dayAge = "", monthAge = "";
    Bitmap bitmapBaby;
    Bitmap bitmapDoctor;
    /**
     * Runs parallel to albumImageList, holding the same pictures as maps. MyImageAdapter takes its
     * item count from albumImageList but reads image, id, sno and type from this list by position,
     * so GetPicture must fill both in the same order.
     */
    public static ArrayList<HashMap<String,String>> getImage = new ArrayList<>();
    static List<MilestoneLogger> albumList = new ArrayList<>();
    static List<MilestoneImageLogger> albumImageList = new ArrayList<>();
    /**
     * The three server type codes that GetMilestoneList maps to "1", "2" and "3". type keeps the
     * mapped value of the last catalogue entry that matched a code, and it is sent to AddMilestone
     * as "labtype".
     */
    public static  String type1= "TDSC", type2= "LEST", type3= "NHS", type= "1";
    public ImageInternalFetcher mImageFetcher;

    @Override
    protected void onDestroy() {
        // Frees the two avatar bitmaps and nulls them, then closes the shared progress dialog so
        // it does not outlive the window it belongs to.
        super.onDestroy();
        if(bitmapBaby!=null)
        {
            bitmapBaby.recycle();
            bitmapBaby=null;
        }
        if(bitmapDoctor!=null)
        {
            bitmapDoctor.recycle();
            bitmapDoctor=null;
        }
        Constant.progressDialogDismiss(progressDialog,context);
    }

    @Override
    public void onBackPressed() {

        // Back first leaves the help page (1) or the picture page (2) and returns to the list.
        // Only from the list (or the offline page) does it close the screen. The back arrow in
        // onCreate repeats the same three cases.
        if(vf.getDisplayedChild() == 1)
        {
            vf.setDisplayedChild(0);
            displayChild="0";
            iv_help.setVisibility(View.VISIBLE);
        }
        else if(vf.getDisplayedChild() == 2)
        {
            // Leaving the picture page fetches the history again, so the rows are rebuilt from the
            // server after any pictures were deleted there.
            new GetMilestone().execute();
            vf.setDisplayedChild(0);
            displayChild="0";
            iv_help.setVisibility(View.VISIBLE);
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestone);
        activity = this;
        context = this;
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd = new ConnectionDetector(getApplicationContext());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Constant.addScreenView(activity, analytics, "Investigation Screen");
        // Resets the stored "pushcount" to "0" and commits it before reading the session keys from
        // the same preferences.
        Constant.datee = this.getSharedPreferences("datefun", MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("pushcount", "0");
        Constant.datecom.commit();
        token = ""+Constant.datee.getString("token", null);
    token_secret = ""+Constant.datee.getString("tokenSecret", null);
         recordId = ""+ Constant.datee.getString("recordId", null);
         username = "" + Constant.datee.getString("fullname", null);
         accountId = "" + Constant.datee.getString("accountId", null);
         doctorEmail = "" + Constant.datee.getString("doctorId", null);
         refillStng= ""+Constant.datee.getString("refill",null);
         tAmount= ""+Constant.datee.getString("amount",null);
         path=""+Constant.datee.getString("path",null);
        docpath=""+Constant.datee.getString("docpath",null);
        flashingStar = "" + Constant.datee.getString("flashingstar", null);
        subscription = "" + Constant.datee.getString("subscription", null);
        doctor_id = "" + Constant.datee.getString("doctor_id", null);
        mrId = "" + Constant.datee.getString("mr_number", null);
        dob = "" + Constant.datee.getString("bday", null);
        // booMilestone starts false and is set only when the birth date parses and the age test
        // passes. It controls whether the add button shows and whether tapping a row opens the
        // update form.
        Constant.booMilestone = false;
        try {
            if(dob != null) {
                // The birth date must be in dd-MM-yyyy form, for example "15-03-2022". A
                // ParseException is only logged, which leaves booMilestone false.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date dateOfBirth = sdf.parse(dob);
                yearAge = Constant.calculateNumber(dateOfBirth);
                monthAge = Constant.calculateAgeinMonths(dateOfBirth);
                dayAge = Constant.calculateAgeinDays(dateOfBirth);
                // dayAge comes back as text and is parsed to compare it with the limit below. For
                // example, "1000" enables adding and editing, while "1300" leaves both off.
                int days = Integer.parseInt(dayAge);

                // Milestones can only be added while the child is younger than 1245 days
                Log.d(TAG, 1245+" > "+days);
                if (1245 > days)
                    Constant.booMilestone = true;

                Log.d(TAG, "YEAR = " + yearAge + ", Month = " + monthAge + ", Days = " + dayAge + ", status = " + Constant.booMilestone);
            }

        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }

        // The fetcher is created with this activity and a size argument of 500.
        mImageFetcher = new ImageInternalFetcher(this, 500);
        BadgeUtils.clearBadge(this);

        tt_lr = new LabReportTable(context);
        CircleImageView iv_child = findViewById(R.id.stone_civchild);
        iv_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MilestoneActivity.this, User_ProfileActivity.class);
                intent.putExtra("type", "activity");
                startActivity(intent);

            }
        });

        // Loads the child's and the doctor's avatars from the stored paths into the two circle
        // views. Tapping them opens the user and doctor profiles.
        Constant.showPath(path,context, (CircleImageView) findViewById(R.id.stone_civchild),bitmapBaby);
        Constant.showDoctor(docpath,context, (CircleImageView) findViewById(R.id.stone_civdoc),bitmapDoctor);
        CircleImageView doctor = findViewById(R.id.stone_civdoc);

        doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MilestoneActivity.this, Doctor_ProfileActivity.class);
                startActivity(intent);
            }
        });

        ImageView back=findViewById(R.id.stone_btnback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This listener reads vf only when it is clicked, so the assignment of vf a few
                // lines further down is already in place by then.
                if(vf.getDisplayedChild() == 1)
                {
                    vf.setDisplayedChild(0);
                    displayChild="0";
                    iv_help.setVisibility(View.VISIBLE);
                }
                else if(vf.getDisplayedChild() == 2)
                {
                    new GetMilestone().execute();
                    vf.setDisplayedChild(0);
                    displayChild="0";
                    iv_help.setVisibility(View.VISIBLE);
                }
                else {

                    finish();
                }
            }
        });
        // The list page is shown first and displayChild is set to match, so a later network change
        // restores the list.
        vf = findViewById(R.id.stone_vf);
        vf.setDisplayedChild(0);
        displayChild="0";

        iv_help = findViewById(R.id.stone_ivinfo);
        tv_msg = findViewById(R.id.stone_tvmessage);
        tv_addbutton = findViewById(R.id.stone_btnaddmile);
        tv_imageCollection=findViewById(R.id.stonecollection_tvmessage);

        // INVISIBLE rather than GONE keeps the button's space in the layout when adding is not
        // allowed.
        if(Constant.booMilestone)
            tv_addbutton.setVisibility(View.VISIBLE);
        else
            tv_addbutton.setVisibility(View.INVISIBLE);

        tv_addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding needs a connection. Without one, only a toast is shown. The result comes
                // back to onActivityResult under request code 189.
                if(Constant.isConnnectInternet(context))
                {
                    Intent intent=new Intent(MilestoneActivity.this,AddMilestone.class);
                    intent.putExtra("type","add");
                    intent.putExtra("labtype",type);
                    startActivityForResult(intent,INTENT_REQUEST_SENT_MILESTONE);
                }
                else
                    Constant.setTextToast(getResources().getString(R.string.nointernet),MilestoneActivity.activity);
            }
        });

        // The help icon switches to the help page and hides itself. The back handlers show it
        // again when they return to the list.
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                vf.setDisplayedChild(1);
                displayChild="1";
                iv_help.setVisibility(View.INVISIBLE);
            }
        });

        // The help text is an HTML string resource. LinkMovementMethod makes its anchors
        // clickable, and Linkify also turns any plain URLs, emails or numbers in it into links.
        Spanned spanned = Html.fromHtml(getString(R.string.helpinvestigation));
        TextView tv_help = findViewById(R.id.stone_tvhelp);
        tv_help.setText(spanned);
        tv_help.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(tv_help, Linkify.ALL);


        Log.d(TAG,"RecordId = "+recordId);

        tv_msg = findViewById(R.id.stone_tvmessage);
        recyclerView=findViewById(R.id.stone_rv);
        recyclerViewImage=findViewById(R.id.stonecollection_rv);
        // A GridLayoutManager with a span count of 1 lays items out as a single-column list, both
        // here and for the picture collection below.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView.LayoutManager layoutManagerImage = new GridLayoutManager(context, 1);
        recyclerViewImage.setLayoutManager(layoutManagerImage);
        recyclerViewImage.setItemAnimator(new DefaultItemAnimator());

        rl_layout = findViewById(R.id.stone_rlnavy);
        // The swipe handlers treat Constant.position as this screen's index in Constant.homelist.
        // A right swipe opens the card before it and a left swipe the card after it.
        Constant.SwipePosition("milestone");
        mGestureDetector = new GestureDetector(activity, new CustomGestureListener(rl_layout) {
            @Override
            public boolean onSwipeRight() {

                // A right swipe needs a position above 0, so from the first card nothing happens.
                // From position 3 it opens card 2.
                if (Constant.homelist.size() > 0 && Constant.position > 0 && (Constant.homelist.size() >= Constant.position - 1) && (Constant.homelist.size() > Constant.position - 1))
                    Constant.SwipteNextActivity(Constant.homelist.get(Constant.position-1).getCardName(), MilestoneActivity.this);
                return false;
            }

            @Override
            public boolean onSwipeLeft() {

                // With 5 cards, a left swipe from position 3 opens card 4, while from position 4
                // the test 5 > 5 fails and nothing opens.
                if (Constant.homelist.size() > 0 && Constant.homelist.size() > Constant.position + 1)
                    Constant.SwipteNextActivity(Constant.homelist.get(Constant.position + 1).getCardName(), MilestoneActivity.this);
                return false;
            }

            @Override
            public boolean onTouch() {
                return false;
            }
        });
        rl_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returns false when the detector consumed the event, so the layout's own touch
                // handling runs only for events the detector ignored.
                boolean retVal = !mGestureDetector.onTouchEvent(event);
                return retVal;
            }
        });
        rl_layout.setGestureDetector(mGestureDetector);

        // The one dialog instance that every task shows and dismisses through Constant helpers.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
        // This local detector hides the field cd for the rest of onCreate. The field, built from
        // the application context, is the one the offline retry button uses.
        ConnectionDetector cd = new ConnectionDetector(context);
        // Offline, only a message is shown and nothing is fetched. Online, the catalogue is
        // fetched first, and its task starts the history fetch itself.
        if (!cd.isConnectingToInternet()) {

            tv_msg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tv_msg.setText(getResources().getString(R.string.nointernet));
        } else {

            tv_msg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
           new GetMilestoneList().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case INTENT_REQUEST_SENT_MILESTONE:
            {
                // A saved or updated milestone reloads the catalogue and, through it, the history.
                if (resultCode == RESULT_OK)
                {
                    new GetMilestoneList().execute();
                }
                break;
            }

        }
    }

    /**
     * Binds each history row: item title, status, comments, a thumbnail and a three-column date
     * header. Empty date parts are coloured like their column so they blend in, and present parts
     * get a black top strip.
     */
    public class MilestoneAdapter extends RecyclerView.Adapter<MilestoneAdapter.MyViewHolder> {

        Activity activity;
        List<MilestoneLogger> logList;
        String username;

       public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_status,tv_title,tv_comments;
            TextView tv_dateyear,tv_datemonth,tv_dateday;
            View view_daytop,view_monthtop,view_yeartop;
            RelativeLayout rl_month, rl_day, rl_year;
            View view_rl;
            LinearLayout ll_parent;
            ImageView iv_show;

            public MyViewHolder(View view) {
                super(view);
                iv_show = view.findViewById(R.id.cardstone_thumbnail);
                ll_parent = view.findViewById(R.id.cardstone_llfive);
                tv_status = view.findViewById(R.id.cardstone_status);
                tv_title = view.findViewById(R.id.cardstone_title);
                tv_comments = view.findViewById(R.id.cardstone_comments);
                tv_dateyear=itemView.findViewById(R.id.cardstone_dateyear);
                view_yeartop=itemView.findViewById(R.id.cardstone_viewyear);
                tv_datemonth=itemView.findViewById(R.id.cardstone_datemonth);
                view_monthtop=itemView.findViewById(R.id.cardstone_viewmonth);
                tv_dateday=itemView.findViewById(R.id.cardstone_dateday);
                view_daytop=itemView.findViewById(R.id.cardstone_viewday);
                rl_month=itemView.findViewById(R.id.cardstone_rlmonth);
                rl_year=itemView.findViewById(R.id.cardstone_rlyear);
                rl_day=itemView.findViewById(R.id.cardstone_rlday);
                view_rl=itemView.findViewById(R.id.cardstone_view);
            }
        }

        /**
         * Keeps the passed list by reference, so rows that GetMilestone adds after setAdapter
         * appear once notifyDataSetChanged is called.
         */
        public MilestoneAdapter(Activity activity, List<MilestoneLogger> logList, String username) {
            this.activity = activity;
            this.logList = logList;
            Log.d(TAG, "LOGLIST -" + logList.size());
            this.username = username;
        }

        @Override
        public MilestoneAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_milestone, parent, false);
            return new MilestoneAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MilestoneAdapter.MyViewHolder holder, final int position) {

            // Holders are never recycled, so each bind works on a fresh card and no listener or
            // colour from another row carries over.
            holder.setIsRecyclable(false);
            final MilestoneLogger album = logList.get(position);

            holder.tv_title.setText(album.getItem());
            holder.tv_status.setText(Html.fromHtml("<b>" + getResources().getString(R.string.status) + ": <b>") + album.getstatus());
            holder.tv_comments.setText(Html.fromHtml("<b>" + getResources().getString(R.string.commentswo) + ": <b>") + album.getComments());

            // Each column's background is reset on every bind. Only the text and the colour of the
            // top strip depend on whether the date part is empty.
            holder.rl_year.setBackgroundColor(context.getResources().getColor(R.color.year1));
            holder.tv_dateyear.setBackgroundColor(context.getResources().getColor(R.color.year1));
            if (album.getYear().length() == 0) {

                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.tv_dateyear.setText("");
                holder.view_yeartop.setBackgroundColor(context.getResources().getColor(R.color.year1));
            }
            else if (album.getYear().length() > 0) {
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.tv_dateyear.setText(album.getYear());
                holder.view_yeartop.setBackgroundColor(context.getResources().getColor(R.color.black));
            }

            holder.rl_month.setBackgroundColor(context.getResources().getColor(R.color.month1));
            holder.tv_datemonth.setBackgroundColor(context.getResources().getColor(R.color.month1));
            if (album.getMonth().length() == 0) {
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.view_monthtop.setBackgroundColor(context.getResources().getColor(R.color.month1));
                holder.tv_datemonth.setText("");

            }
            else if (album.getMonth().length() > 0) {
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.tv_datemonth.setText(album.getMonth());
                holder.view_monthtop.setBackgroundColor(context.getResources().getColor(R.color.black));
            }


            holder.rl_day.setBackgroundColor(context.getResources().getColor(R.color.day1));
            holder.tv_dateday.setBackgroundColor(context.getResources().getColor(R.color.day1));
            if (album.getDay().length() == 0) {
                holder.tv_dateday.setText("");
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);
                holder.view_daytop.setBackgroundColor(context.getResources().getColor(R.color.day1));
                // The divider beside the day column turns black only on rows that start a new day,
                // marking where each date group begins.
                holder.view_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            else if (album.getDay().length() > 0) {

                holder.tv_dateday.setText(album.getDay());
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);
                holder.view_daytop.setBackgroundColor(context.getResources().getColor(R.color.black));
                holder.view_rl.setBackgroundColor(context.getResources().getColor(R.color.black));
            }

            // Picasso loads the thumbnail from Constant.imageAddress followed by the row's
            // latest_image path.
            String image = album.getLatest_image();
            Picasso.get().load(Constant.imageAddress + image).into(holder.iv_show);

            holder.iv_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picture page opens only when latest_image contains "img". It is fetched
                    // by the row's sno and type.
                    if(album.getLatest_image().contains("img"))
                        new GetPicture(album.getsno(),album.getType()).execute();
                }
            });

            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing is allowed only while booMilestone is true. The row's item text is
                    // looked up in the active catalogue, and when several entries match, the index
                    // of the last match becomes the spinner position: matches at 2 and 5 give 5.
                    if(Constant.booMilestone) {
                        int spinnerPosition = 0;
                        boolean booItem = false;
                        for (int i = 0; i < Constant.getTotalList.size(); i++) {

                            if (Constant.getTotalList.get(i).get("item").contentEquals(album.getItem())) {
                                booItem = true;
                                spinnerPosition = i;
                            }
                        }
                        // A row whose item is no longer in the active catalogue cannot be edited
                        // and only shows a toast. Otherwise the form opens in update mode with the
                        // row's values and sno, and it reports back under the same request code as
                        // adding.
                        if (booItem) {
                            Intent intent = new Intent(MilestoneActivity.this, AddMilestone.class);
                            intent.putExtra("type", "update");
                            intent.putExtra("labtype", type);
                            intent.putExtra("comment", "" + album.getComments());
                            intent.putExtra("date", "" + album.getDate());
                            intent.putExtra("status", "" + album.getstatus());
                            intent.putExtra("spinneitem", "" + album.getItem());
                            intent.putExtra("sno", "" + album.getsno());
                            intent.putExtra("spinner", spinnerPosition);
                            intent.putExtra("position", position);
                            startActivityForResult(intent, INTENT_REQUEST_SENT_MILESTONE);
                        } else {
                            Constant.setTextToast(album.getId() + " is not availablet from doctor list", MilestoneActivity.this);

                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return logList.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids and view types are both the position itself. Every row therefore has its
            // own view type and never shares views with another position.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Fetches the patient's milestone history with an OAuth-signed GET and turns it into grouped
     * rows for MilestoneAdapter. It is started by GetMilestoneList and by leaving the picture
     * page, and it does not show the dialog itself.
     */
    public class GetMilestone extends AsyncTask<String, String, String> {

        int statusCode = 0;

        @Override
        protected String doInBackground(String... strings) {

            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                // The history is scoped by the account id in the path and the stored doctor email
                // in the query string.
                String milestoneAddress = Constant.digitalAddress + "accounts/" + accountId + "/milestone/patient/history/?doctor_email=" + doctorEmail;

                Log.d(TAG, "Get Milestone API = " + milestoneAddress);
                HttpGet httpGet = new HttpGet(milestoneAddress);
                httpGet.setHeader("response_format", "application/json");
                // Signing must come after the URL and headers are set and before execute, because
                // the signature covers the request as it stands.
                consumer.sign(httpGet);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);
                // The status is kept in a field because onPostExecute needs it and only receives
                // the body.
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "Get Milestone Statuscode = " + statusCode);
                return EntityUtils.toString(httpResponse.getEntity());

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                // On any network or signing failure, the dialog is dismissed and null is returned,
                // and onPostExecute then does nothing.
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

            if (result != null) {

                try {
                    Log.d(TAG, "Get Milestone Output = " + result);
                    if(statusCode==200)
                    {
                        // Only a 200 response whose body does not contain the text "error" is
                        // parsed as a JSON array of history entries. An empty array shows the "no
                        // milestone" message.
                        if(!result.contains("error"))
                        {
                            JSONArray jsonArray=new JSONArray(result);
                            if(jsonArray.length()==0) {

                                Constant.progressDialogDismiss(progressDialog, context);
                                tv_msg.setText(context.getResources().getString(R.string.nomilestone));
                                tv_msg.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            else
                            {
                                // Each entry is first copied into a map in Constant.getMilestone.
                                // The nested "age" object supplies years and months, and getString
                                // throws JSONException if any key is missing, which ends parsing.
                                Constant.getMilestone = new ArrayList<>();

                                Log.d(TAG, "Array Count = " + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject JsonObject=jsonArray.getJSONObject(i);
                                    String sno=JsonObject.getString("sno");
                                    String item=JsonObject.getString("item");
                                    String comments=JsonObject.getString("comments");
                                    String status=JsonObject.getString("status");
                                    String date=JsonObject.getString("date");
                                    String id=JsonObject.getString("id");
                                    String tracker_id=JsonObject.getString("tracker_id");
                                    String type=JsonObject.getString("type");
                                    String doctor_approval_status=JsonObject.getString("doctor_approval_status");
                                    String latest_image=JsonObject.getString("latest_image");

                                    JSONObject ageJsonObject=JsonObject.getJSONObject("age");
                                    String years=ageJsonObject.getString("years");
                                    String months=ageJsonObject.getString("months");

                                    HashMap<String,String> map=new HashMap<>();
                                    map.put("sno",sno);
                                    map.put("item",item);
                                    map.put("comments",comments);
                                    map.put("status",status);
                                    map.put("date",date);
                                    map.put("id",id);
                                    map.put("tracker_id",tracker_id);
                                    map.put("type",type);
                                    map.put("doctor_approval_status",doctor_approval_status);
                                    map.put("latest_image",latest_image);
                                    map.put("age",years);
                                    map.put("months",months);
                                    Constant.getMilestone.add(map);
                                }
                                    Log.d(TAG, "Array Count = " + Constant.getMilestone.size());
                                    // A new list and a new adapter are set before the rows are
                                    // built. The adapter holds this same list, so the
                                    // notifyDataSetChanged further down shows the added rows.
                                    albumList = new ArrayList<>();
                                    adapter = new MilestoneAdapter(activity,albumList,username);
                                    recyclerView.setAdapter(adapter);

                                if(Constant.getMilestone.size()>0)
                                {
                                    tv_msg.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    days = null;
                                    months = null;
                                    years = null;
                                    // The dates are split as day-month-year. For rows dated
                                    // 05-03-2023, 05-03-2023, 12-03-2023 and 02-01-2022 in that
                                    // order, the headers become 2023/03/05, then all empty, then
                                    // only day 12, then 2022/01/02, because a new year clears the
                                    // stored month and day.
                                    for (int i = 0; i < Constant.getMilestone.size(); i++) {

                                        String sno=Constant.getMilestone.get(i).get("sno");
                                        String item=Constant.getMilestone.get(i).get("item");
                                        String comments=Constant.getMilestone.get(i).get("comments");
                                        String status=Constant.getMilestone.get(i).get("status");
                                        String date=Constant.getMilestone.get(i).get("date");
                                        String id=Constant.getMilestone.get(i).get("id");
                                        String tracker_id=Constant.getMilestone.get(i).get("tracker_id");
                                        String type=Constant.getMilestone.get(i).get("type");
                                        String age=Constant.getMilestone.get(i).get("age");
                                        String agemonth=Constant.getMilestone.get(i).get("months");
                                        String doctor_approval_status=Constant.getMilestone.get(i).get("doctor_approval_status");
                                        String latest_image=Constant.getMilestone.get(i).get("latest_image");

                                        // Only show year/month/day when it differs from the previous entry
                                        String datedata[] = date.split("-");
                                        String dayd = null, monthd = null, yeard = null;
                                        // If a date does not split into exactly three parts, all
                                        // three header values are passed as null and the stored
                                        // parts stay as they were.
                                        if (datedata.length == 3) {
                                            if (years == null) {
                                                years = datedata[2].toString().trim();
                                                yeard = years;
                                            } else if (years.contentEquals(datedata[2].toString())) {
                                                years = datedata[2].toString().trim();
                                                yeard = "";
                                            } else if (!years.contentEquals(datedata[2].toString())) {
                                                months = null;
                                                days = null;
                                                years = datedata[2].toString().trim();
                                                yeard = years;
                                            }
                                            if (months == null) {
                                                months = datedata[1].toString().trim();
                                                monthd = months;
                                            } else if (months.contentEquals(datedata[1].toString())) {
                                                months = datedata[1].toString().trim();
                                                monthd = "";
                                            } else if (!months.contentEquals(datedata[1].toString())) {
                                                days = null;
                                                months = datedata[1].toString().trim();
                                                monthd = months;
                                            }

                                            if (days == null) {
                                                days = datedata[0].toString().trim();
                                                dayd = days;
                                            } else if (days.contentEquals(datedata[0].toString())) {
                                                days = datedata[0].toString().trim();
                                                dayd = "";
                                            } else if (days.contentEquals(datedata[0].toString())) {
                                                dayd = null;
                                            } else {
                                                days = datedata[0].toString().trim();
                                                dayd = days;
                                            }
                                        }
                                        MilestoneLogger md = null;
                                        md = new MilestoneLogger(sno,item,comments,status,date,id,tracker_id,type,age,agemonth,doctor_approval_status,latest_image,yeard,monthd,dayd);
                                        albumList.add(md);
                                    }



                                }
                                if(Constant.getMilestone.size()==0)
                                {
                                    tv_msg.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    tv_msg.setText(getResources().getString(R.string.nomilestone));
                                    Constant.progressDialogDismiss(progressDialog, context);
                                }
                                else
                                {
                                    // Reached once the rows are built. The adapter is refreshed
                                    // and the dialog closed.
                                    adapter.notifyDataSetChanged();
                                    Constant.progressDialogDismiss(progressDialog, context);

                                }
                            }
                        }
                        else
                        {
                            // A 200 body that contains "error" is shown the same way as an empty
                            // history.
                            Constant.progressDialogDismiss(progressDialog,context);
                            tv_msg.setText(context.getResources().getString(R.string.nomilestone));
                            tv_msg.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Any status other than 200 only closes the dialog and leaves the list as
                        // it was.
                        Constant.progressDialogDismiss(progressDialog,context);

                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            }
        }
    }

    /**
     * Fetches the milestone catalogue and keeps its active items in Constant.getTotalList. The row
     * editor looks items up in that list, and the history is fetched only when the list is not
     * empty.
     */
    public class GetMilestoneList extends AsyncTask<String, String, String> {

        int statusCode = 0;

        @Override
        protected String doInBackground(String... strings) {

            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                String milestoneAddress = Constant.digitalAddress + "accounts/" + accountId + "/milestone/list/?doctor_email=" + doctorEmail;

                Log.d(TAG, "Get Milestone List API = " + milestoneAddress);
                HttpGet httpGet = new HttpGet(milestoneAddress);
                httpGet.setHeader("response_format", "application/json");
                consumer.sign(httpGet);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "Get Milestone List Statuscode = " + statusCode);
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

            if (result != null) {

                try {
                    Log.d(TAG, "Get Milestone List Output = " + result);
                    if(statusCode==200) {
                            // Both lists are replaced only on a 200 response. On any other status,
                            // Constant.getTotalList is left untouched and the check below uses its
                            // earlier content.
                            getList = new ArrayList<>();
                            Constant.getTotalList = new ArrayList<>();
                            JSONObject jsonobject = new JSONObject(result);

                            JSONArray jsonarray = jsonobject.getJSONArray("milestones");

                            ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
                            for (int i = 0; i < jsonarray.length(); i++) {

                                HashMap<String, String> map = new HashMap<>();
                                JSONObject e1 = jsonarray.getJSONObject(i);
                                String id = e1.getString("id");
                                String sno = e1.getString("sno");
                                String start = e1.getString("start");
                                String end = e1.getString("end");
                                String item = e1.getString("item");
                                String type = e1.getString("type");
                                String active = e1.getString("active");
                                String video_guide = e1.getString("video_guide");
                                String question = e1.getString("question");

                                map.put("start", start);
                                map.put("end", end);

                                // "enddays" holds start times 30 as float text. For example, a
                                // start of "6" stores "180.0", and a start that is not a number
                                // throws NumberFormatException.
                                Float f = Float.parseFloat(start) * 30;
                                map.put("enddays", f + "");
                                Log.d(TAG, "FLOAT = " + f );

                                // TDSC, LEST and NHS map to "1", "2" and "3". Any other code
                                // leaves the map without a "type" key and the static type
                                // unchanged.
                                if (type.contentEquals(type1)) {
                                    map.put("type", "1");
                                    MilestoneActivity.type = "1";
                                } else if (type.contentEquals(type2)) {
                                    map.put("type", "2");
                                    MilestoneActivity.type = "2";
                                } else if (type.contentEquals(type3)) {
                                    map.put("type", "3");
                                    MilestoneActivity.type = "3";
                                }
                                map.put("id", id);
                                map.put("sno", sno);
                                map.put("item", item);
                                map.put("video_guide", video_guide);
                                map.put("active", active);
                                map.put("question", question);
                                    // Only entries whose active flag equals "true", in any letter
                                    // case, go into the catalogue. Inactive ones are parsed and
                                    // then dropped.
                                    if(active.equalsIgnoreCase("true"))
                                        Constant.getTotalList.add(map);
                                }
                        }
                    // A non-empty catalogue triggers the history fetch. An empty one shows the "no
                    // milestone" message without fetching any history.
                    if (Constant.getTotalList.size() > 0) {
                        new GetMilestone().execute();

                        tv_msg.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {

                        tv_msg.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        tv_msg.setText(getResources().getString(R.string.nomilestone));
                    }
                    } catch(JSONException e){
                        // A malformed catalogue is only printed. The message and list visibility
                        // stay as onCreate set them.
                        e.printStackTrace();
                    }
                }
            }
        }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is registered only while the
        // screen is visible.
        unregisterReceiver(networkChangeReceiver);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver was built with this activity and reports connectivity broadcasts back
        // through onNetworkChangeMilestone.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onNetworkChangeMilestone(boolean isConnected) {
        Log.e(TAG, "E -Status: " + isConnected);

        // When the connection returns, the activity is recreated and the flipper is set to the
        // page recorded in displayChild ("0", "1" or "2").
        if(isConnected)
        {
            recreate();
            if(displayChild.contentEquals("0")==true)
            {
                vf.setDisplayedChild(0);
                displayChild="0";
            }
            else if(displayChild.contentEquals("1")==true)
            {
                vf.setDisplayedChild(1);
                displayChild="1";
            }
            else if(displayChild.contentEquals("2")==true)
            {
                vf.setDisplayedChild(2);
                displayChild="2";
            }
        }
        else
        {
            // When the connection is lost, the offline page (3) is shown, and its retry button
            // checks the connection again. It repeats the reconnect steps if the connection is
            // back, or stays on page 3 if not.
            Button internet_btn = findViewById(R.id.internet_btn);
            internet_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(cd.isConnectingToInternet())
                    {
                        recreate();
                        if(displayChild.contentEquals("0")==true)
                        {
                            vf.setDisplayedChild(0);
                            displayChild="0";
                        }
                        else if(displayChild.contentEquals("1")==true)
                        {
                            vf.setDisplayedChild(1);
                            displayChild="1";
                        }
                        else if(displayChild.contentEquals("2")==true)
                        {
                            vf.setDisplayedChild(2);
                            displayChild="2";
                        }
                    }
                    else
                    {
                        vf.setDisplayedChild(3);
                    }
                }
            });
            vf.setDisplayedChild(3);
        }
    }

    /**
     * Fetches the pictures stored for one milestone, identified by sno and type, and shows them on
     * the picture page. It is static, so it works only through the static widgets and session
     * fields.
     */
    public static class GetPicture extends AsyncTask<String, String, String> {

        int statusCode = 0;
        String sno="",type="";
        public GetPicture(String sno,String type)
        {
            this.sno=sno;
            this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed on every path of onPostExecute, or by the catch
            // blocks when the request fails.
            Constant.progressDialogShow(progressDialog, context);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                // Unlike the history call, this request adds the milestone's type and sno as query
                // parameters.
                String pictureAddress = Constant.digitalAddress + "accounts/" + accountId + "/milestone/get/picture/?doctor_email="+doctorEmail+"&type="+type+"&sno="+sno;

                Log.d(TAG, "Get Milestone Picture API = " + pictureAddress);
                HttpGet httpGet = new HttpGet(pictureAddress);
                httpGet.setHeader("response_format", "application/json");
                consumer.sign(httpGet);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "Get Milestone Picture Statuscode = " + statusCode);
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
            if (result != null) {

                try {
                    Log.d(TAG, "Get Milestone Picture Output = " + result);
                    // Both picture lists are emptied before the status is checked, so a failed
                    // fetch leaves MyImageAdapter's lists empty.
                    getImage = new ArrayList<>();
                    albumImageList=new ArrayList<>();
                    if(statusCode==200)
                    {

                        JSONObject jsonObject=new JSONObject(result);
                        Log.d(TAG, "Get Milestone Picture = " + jsonObject.getString("status"));
                        // Pictures are read only when the JSON "status" is "1". The "data" array
                        // supplies an id and an image path for each picture.
                        if(jsonObject.getString("status").contentEquals("1")==true) {

                            JSONArray jsonArray=jsonObject.getJSONArray("data");

                            // An empty "data" array only closes the dialog. The flipper stays on
                            // the list and no adapter is set.
                            if(jsonArray.length()==0) {

                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                            else
                            {
                                Log.d(TAG, "Array Count = " + jsonArray.length());
                                // Each picture is added to getImage and to albumImageList in the
                                // same step, so index i refers to the same picture in both lists.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject JsonObject=jsonArray.getJSONObject(i);

                                    String id=JsonObject.getString("id");
                                    String image=JsonObject.getString("image");


                                    HashMap<String,String> map=new HashMap<>();
                                    Log.d(TAG,"id = "+id);
                                    Log.d(TAG,"image = "+image);

                                    map.put("id",id);
                                    map.put("image",image);
                                    map.put("sno",sno);
                                    map.put("type",type);
                                    getImage.add(map);

                                    MilestoneImageLogger mil = new MilestoneImageLogger();
                                    mil.setId(id);
                                    mil.setImage(image);
                                    mil.setSno(sno);
                                    mil.setType(type);
                                    albumImageList.add(mil);
                                }
                                if(albumImageList.size()==0)
                                {

                                    vf.setDisplayedChild(2);
                                    displayChild="2";
                                    iv_help.setVisibility(View.INVISIBLE);
                                    adapterImage = new MyImageAdapter(activity,albumImageList);
                                    recyclerViewImage.setAdapter(adapterImage);
                                    adapterImage.notifyDataSetChanged();
                                    recyclerViewImage.setVisibility(View.GONE);
                                    tv_imageCollection.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    // A new adapter is set for every fetch, and then the picture
                                    // page is shown with the help icon hidden.
                                    adapterImage = new MyImageAdapter(activity,albumImageList);
                                    recyclerViewImage.setAdapter(adapterImage);
                                    recyclerViewImage.setVisibility(View.VISIBLE);
                                    tv_imageCollection.setVisibility(View.GONE);
                                    vf.setDisplayedChild(2);
                                    displayChild="2";
                                    iv_help.setVisibility(View.INVISIBLE);
                                }
                                adapterImage.notifyDataSetChanged();
                                Constant.progressDialogDismiss(progressDialog, context);
                            }

                        }
                        else {

                            // A status other than "1" shows the empty-collection message and hides
                            // the list, but does not switch the flipper page.
                            iv_help.setVisibility(View.INVISIBLE);
                            recyclerViewImage.setVisibility(View.GONE);
                            tv_imageCollection.setVisibility(View.VISIBLE);
                            Constant.progressDialogDismiss(progressDialog,context);
                        }

                    }
                    else
                    {
                        // A non-200 response and a JSON error end the same way as a status other
                        // than "1".
                        iv_help.setVisibility(View.INVISIBLE);
                        recyclerViewImage.setVisibility(View.GONE);
                        tv_imageCollection.setVisibility(View.VISIBLE);
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    iv_help.setVisibility(View.INVISIBLE);
                    recyclerViewImage.setVisibility(View.GONE);
                    tv_imageCollection.setVisibility(View.VISIBLE);
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            }
        }
    }

    /**
     * Shows the fetched pictures as thumbnails with a delete button each. The count comes from
     * albumImageList, while the paths and ids come from getImage at the same position.
     */
    public static class MyImageAdapter extends RecyclerView.Adapter<MyImageAdapter.MyViewHolder> {

        private Activity activity;
        private List<MilestoneImageLogger> albumImageList;

        public MyImageAdapter(Activity activity, List<MilestoneImageLogger> albumImageList) {
            this.activity = activity;
            this.albumImageList = albumImageList;
        }

       public static class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv_milestone;
            public Button btn_delete;

            public MyViewHolder(View view) {

                super(view);
                iv_milestone = view.findViewById(R.id.stoneimg_image);
                btn_delete = view.findViewById(R.id.stoneimg_delete);
            }
        }

        @Override
        public MyImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_stonecollection, parent, false);
            return new MyImageAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyImageAdapter.MyViewHolder holder, final int position) {
            holder.iv_milestone.setTag(new Integer(position));

            // getAdapterPosition is used to index both lists. The click handlers call it again
            // when tapped, so they act on the row as it is positioned at that time.
            MilestoneImageLogger mil = albumImageList.get(holder.getAdapterPosition());
            Log.d(TAG,position+", PATIENT COVER = "+getImage.get(holder.getAdapterPosition()).get("image"));
            Log.d(TAG,position+", PATIENT sno = "+getImage.get(holder.getAdapterPosition()).get("sno"));
            Log.d(TAG,position+", PATIENT sno = "+getImage.get(holder.getAdapterPosition()).get("id"));
            Picasso.get().load(Constant.imageAddress+getImage.get(holder.getAdapterPosition()).get("image")).into(holder.iv_milestone);

            holder.iv_milestone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the static context to open the full-screen viewer with the image path
                    // in "iv" and an empty "file" extra.
                    Intent imageIntent = new Intent(context, ImageView_Activity.class);
                    imageIntent.putExtra("iv", getImage.get(holder.getAdapterPosition()).get("image"));
                    imageIntent.putExtra("file", "");
                    context.startActivity(imageIntent);
                }
            });
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting first asks for confirmation. The picture's id selects what to
                    // delete, and sno and type are kept so the collection can be fetched again
                    // afterwards.
                    confirmDelete(activity, getImage.get(holder.getAdapterPosition()).get("id"),getImage.get(holder.getAdapterPosition()).get("sno"),getImage.get(holder.getAdapterPosition()).get("type"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return albumImageList.size();
        }
    }

    /**
     * Deletes one picture by id with an OAuth-signed POST. If that succeeds, it runs GetPicture
     * for the same milestone so the picture page shows what remains.
     */
    public static class DeletePicture extends AsyncTask<String, String, String> {

        int statusCode = 0;
        String id="",sno="",type="";
        public DeletePicture(String id,String sno,String type)
        {
            this.id=id;
            this.sno=sno;
            this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constant.progressDialogShow(progressDialog, context);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                // The picture id goes in a JSON body, {"id": ...}, not in the URL.
                String url = Constant.digitalAddress + "accounts/" + accountId + "/milestone/delete/picture/";
                Log.d(TAG, "Dlete Picture  Api = " + url);
                HttpPost httpPost = new HttpPost(url);
                httpPost.addHeader("Content-Type", "application/json");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                StringEntity se = new StringEntity(jsonObject.toString());
                Log.d(TAG, "Dlete Picture Input = " + jsonObject);
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                consumer.sign(httpPost);
                HttpClient httpClient = new DefaultHttpClient();
                httpPost.setEntity(se);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "Dlete Picture Status Code = " + httpResponse.getStatusLine().getStatusCode());
                // The response is read as UTF-8, line by line, and the lines are joined without
                // separators before being parsed as JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
                String line = null;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (ClientProtocolException e) {

                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            catch (IOException e) {

                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            catch (JSONException e) {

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
                    if(statusCode==200)
                    {
                        JSONObject jsonObject=new JSONObject(result);

                        // On success, the server's message is shown as a toast. The dialog stays
                        // open because the GetPicture started here shows it again and closes it
                        // when done.
                        if(jsonObject.getString("status").contentEquals("1")==true) {

                            Constant.setTextToast(jsonObject.getString("message"),activity);
                            new GetPicture(sno,type).execute();
                        }
                        else
                        {
                            // A failed delete only closes the dialog, and the pictures on screen
                            // stay as they were.
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    }
                    else
                    {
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
     * Asks before deleting a picture. The dialog is built only for an activity that exists and is
     * not finishing, and that is checked again just before it is shown.
     */
    public static void confirmDelete(final Activity activity, final String id, final String sno, final String type) {

        if(activity!=null&&!activity.isFinishing())
        {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            // Reuses the registration dialog layout. The amount text is hidden, the "later" button
            // is relabelled Cancel and the "recharge" button is relabelled Yes.
            dialog.setContentView(R.layout.altdialog_registration);
            TextView tv_des = dialog.findViewById(R.id.dialogreg_content);
            tv_des.setText(activity.getResources().getString(R.string.picturedelete));
            final TextView tv_amount = dialog.findViewById(R.id.dialogreg_amount);
            final Button btn_recharge = dialog.findViewById(R.id.dialogreg_Recharge);
            final Button btn_later = dialog.findViewById(R.id.dialogreg_Rechargelatter);
            Button btn_cancel = dialog.findViewById(R.id.dialogreg_cancel);
            tv_amount.setVisibility(View.GONE);
            btn_later.setText(activity.getResources().getString(R.string.cancel));
            btn_recharge.setText(activity.getResources().getString(R.string.yes));

            btn_later.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    dialog.dismiss();
                }
            });
            // Yes starts the delete and then closes the dialog. The two other buttons only close
            // it.
            btn_recharge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    new DeletePicture(id,sno,type).execute();
                    dialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            if(activity!=null&&!activity.isFinishing())
                dialog.show();
        }
    }

}
