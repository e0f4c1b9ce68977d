package com.lorverio.babycare.LifeLogComplaint;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.LifeLogList;
import com.lorverio.babycare.AdapterLogger.Parent;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Chat.Chat_Activity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.RecyclerViewPositionHelper;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner adapters and AsyncTasks are non-static, so each reads and writes this activity's
 * fields directly. None of them receives its own copy of the lists or session values.
 */
public class LifeLogActivity extends Activity {

    /**
     * Both context and activity are set to this activity in onCreate. Dialogs, toasts and the grid
     * adapter need a Context, and the keyboard helper needs an Activity.
     */
    Context context;
    Activity activity;

    /**
     * Rebuilt on each call to complaintOptions, which fills it from category and Images.
     */
    ArrayList<ItemData> listitems = new ArrayList<>();
    RecyclerView recyclerViewCompliantOptions;
    RecyclerViewPositionHelper recycleViewCOHelper;

    /**
     * category and Images are parallel arrays: entry i of each makes option card i. The click
     * handler in COAdapter acts on positions 0, 1 and 2, so Save, Appointment and Chat must keep
     * this order.
     */
    String[] category = {"Save", "Appointment", "Chat"};
    int[] Images = {R.drawable.life_mail, R.drawable.life_apt, R.drawable.life_chat};

    ViewFlipper vf;

    /**
     * Holds the profile picture when it is decoded from a local file. onDestroy recycles it.
     */
    Bitmap bitmapBaby;

    TextView tv_llcomplaints, tv_lifeloglist;
    RecyclerView rv_complaints;
    GridView gridView;

    /**
     * Each map has the keys "complaint_type" and "question" and is filled by
     * getLifeLogQListuestions. New rows are appended; nothing here clears the list first.
     */
    ArrayList<HashMap<String, String>> questionArray = new ArrayList<>();
    /**
     * Model behind the ailment grid, rebuilt by addLifeLogQuestions. saveLifeLog sends the items
     * whose select flag is set.
     */
    ArrayList<LifeLogList> llList = new ArrayList<LifeLogList>();


    ImageView iv_help;
    SwippeableRelativeLayout rl_layout;

    /**
     * Each map holds the "id", "ailment" and "active" values of one active item from the server.
     * The names here are matched, ignoring case, to find category ids when complaints are posted.
     */
    ArrayList<HashMap<String, String>> ailmentArray = new ArrayList<>();

    //Simple Date Format
    SimpleDateFormat sp = new SimpleDateFormat("dd MMM yyyy HH:mm:ss aa", Locale.US);
    /**
     * Uses the default locale. Its output is only split on "-" and compared with other output from
     * this same format, so the language of the month text does not matter.
     */
    SimpleDateFormat editFormat = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * History rows built by getComplaintsLifeLog. bookAppointment reads the rows whose selected
     * flag is set.
     */
    ArrayList<Parent> complaintParent = new ArrayList<Parent>();

    GestureDetector mGestureDetector;


    /**
     * days, months and years hold the date parts of the previous entry during the grouping pass in
     * getComplaintsLifeLog. They are reset to null before each pass and after it.
     */
    String days = null;
    String months = null;
    String years = null;

    /**
     * Each session value is read as "" + getString(key, null), so a missing key becomes the text
     * "null". The checks against "null" elsewhere in this class rely on that.
     */
    String token = null;
    String token_secret = null;
    String recordId = null;
    String doctorEmail = null;
    String account_id = null;
    /**
     * Set once account_id has been URL-decoded. This keeps the decode in getComplaintsLifeLog and
     * addPostComplaints from running twice on the same value.
     */
    private boolean accountIdDecoded = false;
    String tAmount = null;
    String refillStng = null;

    String path = null;
    String docpath = null;


    /**
     * Re-read from preferences each time saveLifeLog or bookAppointment runs.
     */
    public String flashingStar = null;

    String TAG = "Result";

    /**
     * Number of ticked grid items. booSave is true while this is at least 1.
     */
    int count = 0;
    /**
     * Number of selected history rows. booApt is true while this is at least 1. It is reset to 0
     * whenever a new history adapter is built.
     */
    int aptCount = 0;
    /**
     * While booSave or booApt is set, the matching card is drawn with its dark image and blink
     * color, and tapping that card runs its action. A tap does nothing while the flag is clear.
     */
    boolean booSave = false;
    boolean booApt = false;

    /**
     * Index of the question shown in the question dialog. questionRise sets it back to 0 each time
     * an item is ticked.
     */
    int addCount = 0;

    /**
     * Shown before the request chain starts. It is dismissed when the history finishes loading or
     * when any step of the chain fails.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onDestroy() {
        // The bitmap is recycled and the progress dialog dismissed here, so neither outlives the
        // activity's window.
        super.onDestroy();
        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }
        Constant.progressDialogDismiss(progressDialog, context);
    }

    @Override
    public void onBackPressed() {

        // Child 1 of the ViewFlipper is the help page. Back returns from it to child 0 and shows
        // the help icon again; from child 0 it closes the activity. The back arrow's listener does
        // the same.
        if (vf.getDisplayedChild() == 1) {
            vf.setDisplayedChild(0);
            iv_help.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifelog);

        context = this;
        activity = this;

        // Reports this screen to Firebase Analytics under the name "Lifelog Screen".
        Constant.addScreenView(this, FirebaseAnalytics.getInstance(this), "Lifelog Screen");


        // Constant.datee and Constant.datecom are static, so this replaces the shared preference
        // handles. The "pushcount" value is reset to "0" with a synchronous commit before the app
        // badge is cleared.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("pushcount", "0");
        Constant.datecom.commit();
        BadgeUtils.clearBadge(LifeLogActivity.this);


        // A missing token or secret becomes the text "null". It is still used to sign every
        // request this class makes.
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        account_id = "" + Constant.datee.getString("accountId", null);
        recordId = "" + Constant.datee.getString("recordId", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);
        path = "" + Constant.datee.getString("path", null);
        docpath = "" + Constant.datee.getString("docpath", null);

        // This calls the class's own no-argument findViewById, not Activity.findViewById(int). It
        // wires every view and starts the first request.
        findViewById();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called once from onCreate. It sets up the two avatars, the help page, the option strip and
     * its arrows, the data load and the swipe handling, in that order.
     */
    private void findViewById() {

        iv_help = (ImageView) findViewById(R.id.lifelog_ivinfo);
        vf = (ViewFlipper) findViewById(R.id.vf_lifelog);
        vf.setDisplayedChild(0);

        CircleImageView civ_user = (CircleImageView) findViewById(R.id.lifelog_civuser);
        civ_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(LifeLogActivity.this, User_ProfileActivity.class);
                mintent.putExtra("type", "activity");
                startActivity(mintent);
            }
        });

        ImageView btnback = (ImageView) findViewById(R.id.lifelog_btnback);
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (vf.getDisplayedChild() == 1) {

                    vf.setDisplayedChild(0);
                    iv_help.setVisibility(View.VISIBLE);

                } else {
                    finish();
                }
            }
        });


        // A path that is neither "empty" nor the "null" placeholder is treated in one of two ways.
        // If it contains "http" or "img_", it is a server image: a bare name gets
        // Constant.imageAddress in front, and a full URL is first reduced by Constant.getPath and
        // then prefixed. Any other path is treated as a file on the device.
        if (!path.contentEquals("empty") && !path.contentEquals("null")) {

            if (path.contains("http") || path.contains("img_")) {

                if (!path.contains("http")) {
                    path = Constant.imageAddress + path;
                } else {
                    path = Constant.imageAddress + Constant.getPath(path);
                }

                Log.d(TAG, "IMAGE URL PROFILE " + path);

                // Picasso loads the image off the main thread and scales it to 312 by 312 pixels
                // before putting it into the avatar.
                Picasso.get().load(path)
                        .resize(312, 312).into((CircleImageView) findViewById(R.id.lifelog_civuser));

            } else {

                // The local file is decoded only if it exists, at a requested size of 100 by 100.
                // If it is missing, the avatar keeps its layout image.
                if (new File(path).exists()) {
                    bitmapBaby = Constant.decodeBitmapPath(path, 100, 100);
                    ((CircleImageView) findViewById(R.id.lifelog_civuser)).setImageBitmap(bitmapBaby);
                }
            }
        }

        // The doctor's picture follows the same rules as the user's, but a full URL is reduced
        // with Constant.getCover. There is no local-file branch, so any other path leaves the
        // layout image in place.
        if (!docpath.contentEquals("empty") && !docpath.contentEquals("null")) {

            if (docpath.contains("http") || docpath.contains("img_")) {

                if (!docpath.contains("http")) {
                    docpath = Constant.imageAddress + docpath;
                } else {
                    docpath = Constant.imageAddress + Constant.getCover(docpath);
                }
                Log.d(TAG, "IMAGE URL PROFILE " + docpath);

                Picasso.get().load(docpath)
                        .resize(312, 312).into((CircleImageView) findViewById(R.id.lifelog_civdoc));
            }
        }


        ((CircleImageView) findViewById(R.id.lifelog_civdoc)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(LifeLogActivity.this, Doctor_ProfileActivity.class);
                startActivity(mintent);
            }

        });


        // The help text is stored as HTML in resources. Html.fromHtml turns its markup into styled
        // spans before it is shown.
        Spanned text = Html.fromHtml(getString(R.string.helplifelog));
        TextView tv_help = (TextView) findViewById(R.id.lifelog_tvhelp);
        tv_help.setText(text);
        // LinkMovementMethod lets the links in the help text be tapped. Linkify adds web and phone
        // links to the text the view holds.
        tv_help.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(tv_help, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        // The help icon flips to the help page and hides itself. Back and the back arrow undo both
        // changes.
        iv_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                vf.setDisplayedChild(1);
                iv_help.setVisibility(View.INVISIBLE);

            }
        });

        // The RecyclerView must be assigned before complaintOptions runs. That method also creates
        // recycleViewCOHelper, which the two arrow buttons below depend on.
        recyclerViewCompliantOptions = findViewById(R.id.lifelog_rvoptions);

        complaintOptions();

        Button btn_nexttron = findViewById(R.id.lifelog_btnnext);
        btn_nexttron.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Scrolls to the card just after the last fully visible one. For example, with
                // cards 0 and 1 fully visible it scrolls to card 2. The target is also stored in
                // Constant.lifelogPosition.
                if (recycleViewCOHelper.findLastCompletelyVisibleItemPosition() != category.length) {

                    Constant.lifelogPosition = recycleViewCOHelper.findLastCompletelyVisibleItemPosition() + 1;
                    recyclerViewCompliantOptions.scrollToPosition(Constant.lifelogPosition);
                }
            }
        });

        Button btn_previustron = findViewById(R.id.lifelog_btnprevious);
        btn_previustron.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Scrolls back only when the first fully visible card is past index 0. For
                // example, a first visible index of 2 scrolls to card 1.
                if (recycleViewCOHelper.findFirstCompletelyVisibleItemPosition() > 0) {

                    Constant.lifelogPosition = recycleViewCOHelper.findFirstCompletelyVisibleItemPosition() - 1;
                    recyclerViewCompliantOptions.scrollToPosition(Constant.lifelogPosition);
                }

            }

        });

        tv_llcomplaints = (TextView) findViewById(R.id.lifelog_tvcomplaintlist);
        rv_complaints = (RecyclerView) findViewById(R.id.lifelog_rvcomplaintlist);

        gridView = (GridView) findViewById(R.id.lifelog_gvlifeloglist);

        tv_lifeloglist = (TextView) findViewById(R.id.lifelog_tvlifeloglist);

        // Offline, only the no-internet message is shown and no request starts, so the grid and
        // the history stay empty. Online, the progress dialog is shown and getListLifeLog starts
        // the chain that ends in the history list.
        if (!new ConnectionDetector(context).isConnectingToInternet()) {

            tv_lifeloglist.setVisibility(View.VISIBLE);
            tv_lifeloglist.setText(getResources().getString(R.string.nointernet));
        } else {

            tv_lifeloglist.setVisibility(View.GONE);
            progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
            progressDialog.show();
            new getListLifeLog().execute();
        }

        //Swipe

        rl_layout = (SwippeableRelativeLayout) findViewById(R.id.lifelog_rlnavy);

        Constant.SwipePosition("LifeLog");

        // A left swipe opens the card after Constant.position in Constant.homelist, passing its
        // card name to Constant.SwipteNextActivity. For example, position 2 in a list of 5 opens
        // entry 3, and nothing happens at the last entry. Each callback returns false.
        mGestureDetector = new GestureDetector(activity, new CustomGestureListener(rl_layout) {

            @Override
            public boolean onTouch() {
                return false;
            }

            @Override
            public boolean onSwipeLeft() {

                if(Constant.homelist.size()>0){

                    if(Constant.homelist.size()>(Constant.position+1)){

                        Constant.SwipteNextActivity(Constant.homelist.get((Constant.position+1)).getCardName(),LifeLogActivity.this);

                    }   }
                return false;
            }



            @Override
            public boolean onSwipeRight() {

                // A right swipe opens the card before Constant.position in Constant.homelist, if
                // there is one.
                if(Constant.homelist.size()>0){

                    if((Constant.position-1)>=0){

                        if(Constant.homelist.size() >(Constant.position-1)){

                            Constant.SwipteNextActivity(Constant.homelist.get((Constant.position-1)).getCardName(),LifeLogActivity.this);

                        }
                    }
                }

                return false;
            }
        });


        // The listener reports the event as consumed exactly when the gesture detector did not
        // handle it.
        rl_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !mGestureDetector.onTouchEvent(event);
            }
        });

        // The layout is also given the same detector, so it and the touch listener share one
        // gesture state.
        rl_layout.setGestureDetector(mGestureDetector);


    }

    /**
     * Rebuilds the three cards and attaches a new COAdapter. Each call is how a change to booSave
     * or booApt becomes visible, so every place that flips a flag calls this afterwards. It then
     * scrolls back to Constant.position, keeping the strip on the card last tapped.
     */
    public void complaintOptions() {

        listitems = new ArrayList<LifeLogActivity.ItemData>();

        for (int i = 0; i < category.length; i++) {
            ItemData item = new ItemData();
            item.setCardName(category[i]);
            item.setImageResourceId(Images[i]);

            listitems.add(item);
        }


        recyclerViewCompliantOptions.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        // The adapter is attached only when there is at least one card.
        boolean isAdapterSet = listitems.size() > 0 ? true : false;
        isAdapterSet &= recyclerViewCompliantOptions != null ? true : false;
        if (isAdapterSet) {
            recyclerViewCompliantOptions.setAdapter(new COAdapter(listitems));
        }

        recyclerViewCompliantOptions.setLayoutManager(layoutManager);

        // The instance helper answers the arrow buttons' visibility queries. The static
        // createHelper call is made on the same view.
        recycleViewCOHelper = new RecyclerViewPositionHelper(recyclerViewCompliantOptions);
        RecyclerViewPositionHelper.createHelper(recyclerViewCompliantOptions);
        recyclerViewCompliantOptions.scrollToPosition(Constant.position);

    }

    /**
     * One option card: the label shown and the drawable used when the card is not highlighted.
     */
    public class ItemData {

        String cardName;
        int imageResourceId;

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public void setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
        }
    }

    /**
     * Binds the option cards. The Save and Appointment cards switch between their normal and dark
     * images according to booSave and booApt. The Chat card always keeps its own image.
     */
    public class COAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private ArrayList<ItemData> list;

        public COAdapter(ArrayList<ItemData> Data) {
            list = Data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_items, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder,
                                     final int position) {
            holder.titleTextView.setText(list.get(position).getCardName());
            holder.coverImageView.setImageResource(list.get(position)
                    .getImageResourceId());

            // The dark image and blink color apply only while the flag is set. Otherwise the
            // card's own image and black text are restored, so a recycled holder does not keep a
            // stale highlight.
            if (list.get(position).getCardName().contentEquals("Save") && booSave) {

                holder.coverImageView.setImageResource(R.drawable.life_save_dark);
                holder.titleTextView.setTextColor(getResources().getColor(R.color.blinkcolor));

            } else if (list.get(position).getCardName().contentEquals("Save")) {
                holder.coverImageView.setImageResource(list.get(position)
                        .getImageResourceId());
                holder.titleTextView.setTextColor(getResources().getColor(R.color.black));
            }

            if (list.get(position).getCardName().contentEquals("Appointment") && booApt) {

                holder.coverImageView.setImageResource(R.drawable.life_apt_dark);
                holder.titleTextView.setTextColor(getResources().getColor(R.color.blinkcolor));

            } else if (list.get(position).getCardName().contentEquals("Appointment")) {
                holder.coverImageView.setImageResource(list.get(position)
                        .getImageResourceId());
                holder.titleTextView.setTextColor(getResources().getColor(R.color.black));
            }

            holder.linearLayoutView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Positions follow the category order. Each tap stores the index in
                    // Constant.position, so complaintOptions scrolls back to this card.
                    if (position == 0) {

                        Constant.position = 0;

                        // The flag is cleared and the strip redrawn before saving. So the card
                        // returns to its normal look even when saveLifeLog stops at the balance
                        // check or finds nothing selected.
                        if (booSave) {

                            booSave = false;
                            complaintOptions();
                            saveLifeLog();
                        }

                    } else if (position == 1) {

                        Constant.position = 1;

                        // The Appointment card behaves like the Save card, but it runs
                        // bookAppointment using the selected history rows.
                        if (booApt) {
                            booApt = false;
                            complaintOptions();
                            bookAppointment();
                        }

                    } else if (position == 2) {

                        // Chat opens on every tap, with no flag needed. The extras "chat" = "1"
                        // and an empty "nextact" are passed on.
                        Constant.position = 2;
                        Intent mintent = new Intent(context, Chat_Activity.class);
                        mintent.putExtra("chat", "1");
                        mintent.putExtra("nextact", "");
                        startActivity(mintent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }



    /**
     * Holds the title, icon and clickable container of one option card inflated from
     * recycle_items.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ImageView coverImageView;
        public LinearLayout linearLayoutView;

        public MyViewHolder(View view) {
            super(view);

            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            coverImageView = (ImageView) view.findViewById(R.id.coverImageView);
            linearLayoutView = view.findViewById(R.id.hmdr_item);
        }
    }



    /**
     * First step of the load chain: it fetches the account's active ailment items and then starts
     * the next request.
     */
    public class getListLifeLog extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {

            // The query is filter=active plus the doctor's email, URL-encoded as UTF-8 and
            // appended after "?". The GET is signed with OAuth 1 using the stored token and
            // secret. account_id has not been decoded yet at this point, so it is used exactly as
            // stored.
            try {

                List<NameValuePair> parms = new ArrayList<NameValuePair>();
                parms.add(new BasicNameValuePair("filter", "active"));
                parms.add(new BasicNameValuePair("doctor_email", doctorEmail));

                String paramString = URLEncodedUtils.format(parms, "utf-8");

                Log.d(TAG, "list of lifelog input = " + paramString);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                HttpGet request = new HttpGet(Constant.digitalAddress + "accounts/" + account_id + "/lifelog/items/list/mobile/?" + paramString);
                request.setHeader("response_format", "application/json");
                consumer.sign(request);
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);
                String data = EntityUtils.toString(response.getEntity());
                return data;

            } catch (IOException e) {
                // Every caught failure logs the message, dismisses the progress dialog and returns
                // null. onPostExecute then does nothing, so the chain stops here.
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

                    // A body containing "h4" or "error" anywhere counts as a failed reply. Like an
                    // empty array, it shows the no-items message and goes straight to the history
                    // request, so the question list is not fetched and the grid is not built.
                    if (!result.contains("h4") && !result.contains("error")) {

                        Log.d(TAG, "List of LifeLog Items = " + result);

                        JSONArray itemArray = new JSONArray(result);

                        if (itemArray.length() == 0) {

                            gridView.setVisibility(View.GONE);
                            tv_lifeloglist.setVisibility(View.VISIBLE);
                            tv_lifeloglist.setText(getResources().getString(R.string.nolife));
                            new getComplaintsLifeLog().execute();

                        } else if (itemArray.length() > 0) {

                            gridView.setVisibility(View.VISIBLE);
                            tv_lifeloglist.setVisibility(View.GONE);
                            // ailmentArray is replaced rather than appended to. Each item must
                            // have "id", "ailment" and "active"; a missing key throws
                            // JSONException, which dismisses the dialog and stops the chain.
                            ailmentArray = new ArrayList<HashMap<String, String>>();

                            for (int i = 0; i < itemArray.length(); i++) {

                                HashMap<String, String> ailmentHash = new HashMap<>();
                                JSONObject arrayObject = itemArray.getJSONObject(i);

                                String id = arrayObject.getString("id");
                                String ailemnt = arrayObject.getString("ailment");
                                String active = arrayObject.getString("active");

                                ailmentHash.put("id", id);
                                ailmentHash.put("ailment", "" + ailemnt);
                                ailmentHash.put("active", "" + active);

                                ailmentArray.add(ailmentHash);
                            }
                            // The question list is fetched only after ailmentArray is complete,
                            // because addLifeLogQuestions matches questions against it.
                            new getLifeLogQListuestions().execute();
                        }
                    } else {

                        gridView.setVisibility(View.GONE);
                        tv_lifeloglist.setVisibility(View.VISIBLE);
                        tv_lifeloglist.setText(getResources().getString(R.string.nolife));
                        new getComplaintsLifeLog().execute();

                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (android.net.ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }



    /**
     * Second step of the load chain: it fetches the question text for each complaint type and then
     * builds the grid.
     */
    public class getLifeLogQListuestions extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {

            try {

                // Sends the account email, user type "patient", type "all" and the doctor's email
                // as a signed GET query. Failures dismiss the dialog and return null, which ends
                // the chain.
                List<NameValuePair> parms = new ArrayList<NameValuePair>();
                parms.add(new BasicNameValuePair("account_email", account_id));
                parms.add(new BasicNameValuePair("user_type", "patient"));
                parms.add(new BasicNameValuePair("type", "all"));
                parms.add(new BasicNameValuePair("doctor_email", doctorEmail));



                String paramString = URLEncodedUtils.format(parms, "utf-8");

                Log.d(TAG, "List of questions input = " + paramString);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                HttpGet request = new HttpGet(Constant.digitalAddress + "accounts/" + account_id + "/complaint/question/list/?" + paramString);
                request.setHeader("response_format", "application/json");
                consumer.sign(request);
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);
                String data = EntityUtils.toString(response.getEntity());
                return data;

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

                    // Every parsed reply reaches addLifeLogQuestions: an error body, an empty
                    // array, or a list of questions. Only a null body or a JSON failure stops the
                    // chain.
                    if (!result.contains("h4") && !result.contains("error")) {

                        Log.d(TAG, "life log Questions = " + result.toString());

                        JSONArray itemArray = new JSONArray(result);

                        if (itemArray.length() == 0) {

                            addLifeLogQuestions();

                        } else {

                            for (int i = 0; i < itemArray.length(); i++) {

                                HashMap<String, String> questionHash = new HashMap<>();
                                JSONObject arrayObject = itemArray.getJSONObject(i);

                                // The server's "questions" value is stored under the key
                                // "question". complaint_type is kept as sent, and
                                // addLifeLogQuestions compares it case-sensitively with a
                                // lowercased ailment name.
                                String complaint = arrayObject.getString("complaint_type");
                                String question = arrayObject.getString("questions");

                                Log.d(TAG, question);
                                Log.d(TAG, complaint);

                                questionHash.put("complaint_type", complaint);
                                questionHash.put("question", question);

                                questionArray.add(questionHash);
                            }
                            addLifeLogQuestions();
                        }

                    } else {

                        addLifeLogQuestions();
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (android.net.ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }



    /**
     * Last step of the load chain: it fetches the account's lifelog entries and builds the
     * date-grouped history list.
     */
    public class getComplaintsLifeLog extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {

            try {

                // The body is {"life_log_entry":{"user_type":"patient","doctor_email":...}}.
                // Unlike the add requests, its StringEntity is built without an explicit charset.
                JSONObject complain = new JSONObject();
                complain.put("user_type", "patient");
                complain.put("doctor_email", doctorEmail);

                JSONObject complaints = new JSONObject();
                complaints.put("life_log_entry", complain);

                // Decoding replaces account_id itself, once, so every later request uses the
                // decoded form. The decode also turns a '+' into a space.
                if (!accountIdDecoded) {
                    account_id = URLDecoder.decode(account_id, "UTF-8");
                    accountIdDecoded = true;
                }

                // The URL uses account_id after the one-time decode above. URLDecoder can throw
                // UnsupportedEncodingException, which is an IOException and is caught below.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                HttpPost request = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/lifelog/v2/entry/list/");
                Log.d(TAG, "List of complaint input = " + complaints.toString());
                StringEntity se = new StringEntity(complaints.toString());
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                request.setEntity(se);
                consumer.setTokenWithSecret(token, token_secret);
                consumer.sign(request);
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse rp = client.execute(request);
                String result = EntityUtils.toString(rp.getEntity());
                return result;

            } catch (IOException e) {
                // Failures dismiss the progress dialog and return null, so the history keeps
                // whatever it showed before.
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
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {

                Log.d(TAG, " List of Complaints LifeLog = " + result);

                try {
                    // A plain text replace turns every quoted "question" and "answer" in the body
                    // into "questions" and "answers". It applies to keys and values alike, before
                    // any parsing.
                    String data = result.replace("\"question\"", "\"questions\"").replace("\"answer\"", "\"answers\"");

                    JSONObject objectUser = new JSONObject(data);

                    // An empty object, or one with an "error" or "<h4>" key, shows the no-entries
                    // message and ends the load.
                    if (objectUser.length() == 0) {

                        tv_llcomplaints.setVisibility(View.VISIBLE);
                        rv_complaints.setVisibility(View.GONE);
                        tv_llcomplaints.setText(R.string.lifelogcomplaint);
                        Constant.progressDialogDismiss(progressDialog, context);

                    } else if (objectUser.has("error") || objectUser.has("<h4>")) {

                        tv_llcomplaints.setVisibility(View.VISIBLE);
                        rv_complaints.setVisibility(View.GONE);
                        tv_llcomplaints.setText(R.string.lifelogcomplaint);
                        Constant.progressDialogDismiss(progressDialog, context);

                    } else {

                        // "entries" is read as text and parsed again as an array. getString
                        // returns an array value as its JSON text.
                        String obj = objectUser.getString("entries");
                        Log.d(TAG, "" + obj);

                        JSONArray scheduleArray = new JSONArray(obj);
                        Log.d(TAG, scheduleArray.toString());

                        if (scheduleArray.length() > 0) {

                            complaintParent = new ArrayList<Parent>();
                            days = null;
                            months = null;
                            years = null;

                            for (int i = 0; i < scheduleArray.length(); i++) {

                                JSONObject objnew = scheduleArray.getJSONObject(i);
                                String content = objnew.getString("data");
                                String status = objnew.getString("status");
                                String date = objnew.getString("date");

                                // A literal 'Z' is appended so the pattern can end in 'Z'. The
                                // server's time is then read as GMT and formatted in the device's
                                // default time zone with Locale.US. A date that fails to parse
                                // here is outside the inner try, so it reaches the outer
                                // ParseException catch and stops the whole list.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                                date += "Z";
                                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Date date_obj = dateFormat.parse(date);
                                String df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss a", Locale.US).format(date_obj);


                                String entryId = objnew.getString("entry_id");

                                JSONArray jarray = new JSONArray(content);

                                String ailmentDetails = "";
                                String ailment = "";
                                // Complaint names are joined with "," and their details with
                                // "##,". For example, two items fever/D1 and cold/D2 give
                                // "fever,cold" and "D1##,D2". bookAppointment splits both strings
                                // back by position, so the two must keep the same order.
                                for (int j = 0; j < jarray.length(); j++) {

                                    JSONObject obj1 = jarray.getJSONObject(j);

                                    if (j == 0) {
                                        ailmentDetails = obj1.getString("details");
                                        ailment = obj1.getString("complaint");
                                    } else {

                                        ailmentDetails += "##," + obj1.getString("details");
                                        ailment += "," + obj1.getString("complaint");

                                        Log.d(TAG, ailment);
                                    }
                                }

                                Log.d(TAG, ailment);
                                Log.d(TAG, entryId);
                                Log.d(TAG, content);
                                Log.d(TAG, df);

                                if (date != null) {

                                    try {

                                        // The display string df is parsed back with sp, which uses
                                        // Locale.US like df, and then reformatted with
                                        // editFormat. If it does not parse, the ParseException is
                                        // caught just below and only this entry is left out of
                                        // complaintParent.
                                        Date dd = sp.parse("" + df);

                                        String eDate = "" + editFormat.format(dd);

                                        String day = null;
                                        String month = null;
                                        String year = null;

                                        // The grouping shows a date part only when it differs from
                                        // the previous entry. A new year clears the stored month
                                        // and day, and a new month clears the day, so the lower
                                        // levels reappear. For example, days 05, 05 and 07 of one
                                        // month give the first row year, month and "05", blank
                                        // parts for the second row, and only "07" for the third.
                                        if (eDate != null && eDate.trim().length() > 0 && !eDate.contains("null") && eDate.contains("-")) {
                                            String[] parts = eDate.split("-");

                                            if (parts.length == 3) {

                                                if (years == null) {

                                                    years = parts[2].toString().trim();
                                                    year = years;

                                                } else if (years.contentEquals(parts[2].toString())) {

                                                    years = parts[2].toString().trim();
                                                    year = "";
                                                } else if (!years.contentEquals(parts[2].toString())) {

                                                    months = null;
                                                    days = null;

                                                    years = parts[2].toString().trim();
                                                    year = years;
                                                }

                                                if (months == null) {

                                                    months = parts[1].toString().trim();
                                                    month = months;
                                                } else if (months.contentEquals(parts[1].toString())) {

                                                    months = parts[1].toString().trim();
                                                    month = "";
                                                } else if (!months.contentEquals(parts[1].toString())) {

                                                    days = null;
                                                    months = parts[1].toString().trim();
                                                    month = months;
                                                }

                                                if (days == null) {

                                                    days = parts[0].toString().trim();
                                                    day = days;

                                                } else if (days.contentEquals(parts[0].toString())) {

                                                    days = parts[0].toString().trim();
                                                    day = "";

                                                } else if (!days.contentEquals(parts[0].toString())) {

                                                    days = parts[0].toString().trim();
                                                    day = days;
                                                }
                                            }

                                            // Each entry becomes one unselected history row. The
                                            // ailment text is passed through
                                            // Constant.firstLetterCaps, and the joined details are
                                            // kept as the item id for bookAppointment.
                                            Parent parent = new Parent();
                                            parent.setobservation(content);
                                            parent.setStatus(status);
                                            parent.setDate(df);
                                            parent.setItemId(ailmentDetails);
                                            parent.setAilment(Constant.firstLetterCaps(ailment));
                                            parent.setSelected(false);
                                            parent.setMonth(month);
                                            parent.setYear(year);
                                            parent.setDay(day);

                                            complaintParent.add(parent);
                                        }
                                    } catch (java.text.ParseException e) {

                                        Log.e(TAG, "" + e.getMessage());
                                    }
                                }
                            }
                        }

                        // An empty entries array shows the no-entries message. Otherwise a new
                        // adapter replaces the old one, so every row starts unselected, and
                        // aptCount is reset to match.
                        if (scheduleArray.length() == 0) {

                            tv_llcomplaints.setVisibility(View.VISIBLE);
                            rv_complaints.setVisibility(View.GONE);
                            tv_llcomplaints.setText(R.string.lifelogcomplaint);

                        } else {

                            tv_llcomplaints.setVisibility(View.GONE);
                            rv_complaints.setVisibility(View.VISIBLE);

                            //Intializing
                            days = null;
                            months = null;
                            years = null;

                            aptCount = 0;

                            GridLayoutManager lLayout = new GridLayoutManager(context, 1);

                            rv_complaints.setLayoutManager(lLayout);
                            rv_complaints.setItemAnimator(new DefaultItemAnimator());
                            LifeLogHistoryAdapter rcAdapter = new LifeLogHistoryAdapter(context, complaintParent);
                            rv_complaints.setAdapter(rcAdapter);
                            rcAdapter.notifyDataSetChanged();
                        }

                        // The progress dialog is dismissed here when the chain completes normally.
                        Constant.progressDialogDismiss(progressDialog, context);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }



    /**
     * Lists history rows in one column. It has a date column, up to six ailment slots with icons,
     * and a status checkbox; tapping a row selects it for an appointment.
     */
    public class LifeLogHistoryAdapter extends RecyclerView.Adapter<LifeLogHistoryAdapter.MyViewHolder> {


        Context context;
        ArrayList<Parent> parents;

        /**
         * Holds the date labels, the dividers, the six ailment slots and the checkbox of one
         * history row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            View view, view_ll, view_day, view_month, view_year, view_cb;

            TextView tv_day, tv_month, tv_year;
            TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six;
            ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six;

            RelativeLayout rl_one, rl_two, rl_three, rl_four, rl_five, rl_six;
            RelativeLayout rl_month, rl_year, rl_day;

            HorizontalScrollView hori_sv;

            LinearLayout ll_parent;

            CheckBox cb_status;

            public MyViewHolder(View view) {
                super(view);

                this.view = view;

                ll_parent = view.findViewById(R.id.cardllh_parent);

                view_ll = view.findViewById(R.id.cardllh_viewailment);
                view_day = view.findViewById(R.id.cardllh_viewday);
                view_month = view.findViewById(R.id.cardllh_viewmonth);
                view_year = view.findViewById(R.id.cardllh_viewyear);
                view_cb = view.findViewById(R.id.cardllh_viewcb);

                cb_status = view.findViewById(R.id.cardllh_cb);

                hori_sv = view.findViewById(R.id.cardllh_viewhsv);

                tv_day = view.findViewById(R.id.cardllh_dateday);
                tv_month = view.findViewById(R.id.cardllh_datemonth);
                tv_year = view.findViewById(R.id.cardllh_dateyear);

                tv_one = view.findViewById(R.id.cardllh_tvone);
                tv_two = view.findViewById(R.id.cardllh_tvtwo);
                tv_three = view.findViewById(R.id.cardllh_tvthree);
                tv_four = view.findViewById(R.id.cardllh_tvfour);
                tv_five = view.findViewById(R.id.cardllh_tvfive);
                tv_six = view.findViewById(R.id.cardllh_tvsix);

                iv_one = view.findViewById(R.id.cardllh_ivone);
                iv_two = view.findViewById(R.id.cardllh_ivtwo);
                iv_three = view.findViewById(R.id.cardllh_ivthree);
                iv_four = view.findViewById(R.id.cardllh_ivfour);
                iv_five = view.findViewById(R.id.cardllh_ivfive);
                iv_six = view.findViewById(R.id.cardllh_ivsix);

                rl_one = view.findViewById(R.id.cardllh_rlailmentone);
                rl_two = view.findViewById(R.id.cardllh_rlailmenttwo);
                rl_three = view.findViewById(R.id.cardllh_rlailmentthree);
                rl_four = view.findViewById(R.id.cardllh_rlailmentfour);
                rl_five = view.findViewById(R.id.cardllh_rlailmentfive);
                rl_six = view.findViewById(R.id.cardllh_rlailmentsix);
                rl_month = view.findViewById(R.id.cardllh_rlmonth);
                rl_year = view.findViewById(R.id.cardllh_rlyear);
                rl_day = view.findViewById(R.id.cardllh_rlday);

            }
        }


        public LifeLogHistoryAdapter(Context context, ArrayList<Parent> parents) {

            this.context = context;
            this.parents = parents;
        }

        @Override
        public LifeLogHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_lifeloghistory, parent, false);

            return new LifeLogHistoryAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final Parent parent = parents.get(position);

            // The full date is written first, but it is replaced further down by the day part or
            // by "". So tv_day ends up showing only the grouped day.
            holder.tv_day.setText(parent.getDate());

            // A status of "open" leaves the box unchecked; any other status checks it.
            if (parent.getStatus().contentEquals("open")) {

                holder.cb_status.setChecked(false);
            } else {
                holder.cb_status.setChecked(true);
            }

            holder.ll_parent.setBackgroundColor(parent.getSelected() ? getResources().getColor(R.color.gray)
                    : Color.WHITE);

            // Each of these listeners toggles the row through getSelected. It reads
            // parent.getSelected() when the tap happens, not when the row was bound.
            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.hori_sv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.rl_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.rl_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.rl_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.iv_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });

            holder.iv_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelected(holder.ll_parent, position, parent.getSelected());
                }
            });
            // A row that starts a new year shows the year with a black divider. Otherwise the
            // divider takes the same year1 color as its background, so the column looks
            // continuous.
            holder.rl_year.setBackgroundColor(getResources().getColor(R.color.year1));
            if (parent.getYear().length() > 0) {
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.view_year.setVisibility(View.VISIBLE);
                holder.tv_year.setText(parent.getYear());
                holder.view_year.setBackgroundColor(getResources().getColor(R.color.black));

            } else if (parent.getYear().length() == 0) {

                holder.tv_year.setVisibility(View.VISIBLE);
                holder.view_year.setVisibility(View.VISIBLE);
                holder.tv_year.setText("");
                holder.view_year.setBackgroundColor(getResources().getColor(R.color.year1));
            }

            // The month column follows the same rule as the year, using the month1 color.
            holder.rl_month.setBackgroundColor(getResources().getColor(R.color.month1));

            if (parent.getMonth().length() > 0) {
                holder.tv_month.setVisibility(View.VISIBLE);
                holder.view_month.setVisibility(View.VISIBLE);
                holder.tv_month.setText(parent.getMonth());
                holder.view_month.setBackgroundColor(getResources().getColor(R.color.black));

            } else if (parent.getMonth().length() == 0) {

                holder.tv_month.setVisibility(View.VISIBLE);
                holder.view_month.setVisibility(View.VISIBLE);
                holder.tv_month.setText("");
                holder.view_month.setBackgroundColor(getResources().getColor(R.color.month1));
            }

            holder.rl_day.setBackgroundColor(getResources().getColor(R.color.day1));

            // A row that starts a new day also gets black dividers across the ailment and checkbox
            // columns. Rows within the same day get white dividers there.
            if (parent.getDay().length() > 0) {

                holder.tv_day.setText(parent.getDay());
                holder.tv_day.setVisibility(View.VISIBLE);
                holder.view_day.setVisibility(View.VISIBLE);
                holder.view_day.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_ll.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_cb.setBackgroundColor(getResources().getColor(R.color.black));

            } else if (parent.getDay().length() == 0) {
                holder.tv_day.setText("");
                holder.tv_day.setVisibility(View.VISIBLE);
                holder.view_day.setVisibility(View.VISIBLE);
                holder.view_day.setBackgroundColor(getResources().getColor(R.color.day1));
                holder.view_ll.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_cb.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // The ailment text is split on "," and the first one to six names fill that many
            // slots; the rest are hidden. With a single name, the whole string is used without the
            // split.
            String strLen[] = parent.getAilment().split(",");

            if (strLen.length == 1) {

                holder.rl_one.setVisibility(View.VISIBLE);
                holder.rl_two.setVisibility(View.GONE);
                holder.rl_three.setVisibility(View.GONE);
                holder.rl_four.setVisibility(View.GONE);
                holder.rl_five.setVisibility(View.GONE);
                holder.rl_six.setVisibility(View.GONE);
                holder.tv_one.setText(Constant.firstLetterCaps(parent.getAilment().trim()));

                setTextAilment(holder.iv_one, parent.getAilment());

            } else if (strLen.length == 2) {

                holder.rl_one.setVisibility(View.VISIBLE);
                holder.rl_two.setVisibility(View.VISIBLE);
                holder.rl_three.setVisibility(View.GONE);
                holder.rl_four.setVisibility(View.GONE);
                holder.rl_five.setVisibility(View.GONE);
                holder.rl_six.setVisibility(View.GONE);
                holder.tv_one.setText(Constant.firstLetterCaps(strLen[0].toString().trim()));
                holder.tv_two.setText(Constant.firstLetterCaps(strLen[1].toString().trim()));

                setTextAilment(holder.iv_one, strLen[0].toString().trim());
                setTextAilment(holder.iv_two, strLen[1].toString().trim());

            } else if (strLen.length == 3) {

                holder.rl_one.setVisibility(View.VISIBLE);
                holder.rl_two.setVisibility(View.VISIBLE);
                holder.rl_three.setVisibility(View.VISIBLE);
                holder.rl_four.setVisibility(View.GONE);
                holder.rl_five.setVisibility(View.GONE);
                holder.rl_six.setVisibility(View.GONE);
                holder.tv_one.setText(Constant.firstLetterCaps(strLen[0].toString().trim()));
                holder.tv_two.setText(Constant.firstLetterCaps(strLen[1].toString().trim()));
                holder.tv_three.setText(Constant.firstLetterCaps(strLen[2].toString().trim()));

                setTextAilment(holder.iv_one, strLen[0].toString().trim());
                setTextAilment(holder.iv_two, strLen[1].toString().trim());
                setTextAilment(holder.iv_three, strLen[2].toString().trim());

            } else if (strLen.length == 4) {

                holder.rl_one.setVisibility(View.VISIBLE);
                holder.rl_two.setVisibility(View.VISIBLE);
                holder.rl_three.setVisibility(View.VISIBLE);
                holder.rl_four.setVisibility(View.VISIBLE);
                holder.rl_five.setVisibility(View.GONE);
                holder.rl_six.setVisibility(View.GONE);
                holder.tv_one.setText(Constant.firstLetterCaps(strLen[0].toString().trim()));
                holder.tv_two.setText(Constant.firstLetterCaps(strLen[1].toString().trim()));
                holder.tv_three.setText(Constant.firstLetterCaps(strLen[2].toString().trim()));
                holder.tv_four.setText(Constant.firstLetterCaps(strLen[3].toString().trim()));

                setTextAilment(holder.iv_one, strLen[0].toString().trim());
                setTextAilment(holder.iv_two, strLen[1].toString().trim());
                setTextAilment(holder.iv_three, strLen[2].toString().trim());
                setTextAilment(holder.iv_four, strLen[3].toString().trim());

            } else if (strLen.length == 5) {

                holder.rl_one.setVisibility(View.VISIBLE);
                holder.rl_two.setVisibility(View.VISIBLE);
                holder.rl_three.setVisibility(View.VISIBLE);
                holder.rl_four.setVisibility(View.VISIBLE);
                holder.rl_five.setVisibility(View.VISIBLE);
                holder.rl_six.setVisibility(View.GONE);
                holder.tv_one.setText(Constant.firstLetterCaps(strLen[0].toString().trim()));
                holder.tv_two.setText(Constant.firstLetterCaps(strLen[1].toString().trim()));
                holder.tv_three.setText(Constant.firstLetterCaps(strLen[2].toString().trim()));
                holder.tv_four.setText(Constant.firstLetterCaps(strLen[3].toString().trim()));
                holder.tv_five.setText(Constant.firstLetterCaps(strLen[4].toString().trim()));

                setTextAilment(holder.iv_one, strLen[0].toString().trim());
                setTextAilment(holder.iv_two, strLen[1].toString().trim());
                setTextAilment(holder.iv_three, strLen[2].toString().trim());
                setTextAilment(holder.iv_four, strLen[3].toString().trim());
                setTextAilment(holder.iv_five, strLen[4].toString().trim());

            } else if (strLen.length == 6) {

                holder.rl_one.setVisibility(View.VISIBLE);
                holder.rl_two.setVisibility(View.VISIBLE);
                holder.rl_three.setVisibility(View.VISIBLE);
                holder.rl_four.setVisibility(View.VISIBLE);
                holder.rl_five.setVisibility(View.VISIBLE);
                holder.rl_six.setVisibility(View.VISIBLE);
                holder.tv_one.setText(Constant.firstLetterCaps(strLen[0].toString().trim()));
                holder.tv_two.setText(Constant.firstLetterCaps(strLen[1].toString().trim()));
                holder.tv_three.setText(Constant.firstLetterCaps(strLen[2].toString().trim()));
                holder.tv_four.setText(Constant.firstLetterCaps(strLen[3].toString().trim()));
                holder.tv_five.setText(Constant.firstLetterCaps(strLen[4].toString().trim()));
                holder.tv_six.setText(Constant.firstLetterCaps(strLen[5].toString().trim()));

                setTextAilment(holder.iv_one, strLen[0].toString().trim().toLowerCase());
                setTextAilment(holder.iv_two, strLen[1].toString().trim().toLowerCase());
                setTextAilment(holder.iv_three, strLen[2].toString().trim().toLowerCase());
                setTextAilment(holder.iv_four, strLen[3].toString().trim().toLowerCase());
                setTextAilment(holder.iv_five, strLen[4].toString().trim().toLowerCase());
                setTextAilment(holder.iv_six, strLen[5].toString().trim().toLowerCase());
            }


        }

        /**
         * Toggles one row and keeps aptCount equal to the number of selected rows. For example,
         * selecting two rows gives 1 and then 2 and redraws the strip each time. Deselecting one
         * leaves 1 with no redraw, and deselecting the other gives 0, clears booApt and redraws.
         */
        private void getSelected(LinearLayout ll_parent, int position, boolean selected) {

            if (selected) {

                if (aptCount > 0) {
                    aptCount--;
                }

                if (aptCount == 0) {
                    booApt = false;
                    complaintOptions();
                }

                parents.get(position).setSelected(false);
                ll_parent.setBackgroundColor(Color.WHITE);

            } else {

                aptCount++;

                if (1 <= aptCount) {
                    booApt = true;
                    complaintOptions();
                }

                parents.get(position).setSelected(true);
                ll_parent.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        }

        /**
         * This matches the names in any case. Any other text gets the "others" icon.
         */
        private void setTextAilment(ImageView iv_one, String text) {
            // Lowercasing first lets "Fever" and "FEVER" both match "fever". The match is exact,
            // so "leg pain" and "pain" are separate cases, and extra inner spaces fall through to
            // the last branch.
            text = text.toLowerCase();

            if (text.contentEquals("fever")) {
                iv_one.setBackgroundResource(R.drawable.fever);

            } else if (text.contentEquals("cold")) {
                iv_one.setBackgroundResource(R.drawable.cold);

            } else if (text.contentEquals("cough")) {
                iv_one.setBackgroundResource(R.drawable.cough);

            } else if (text.contentEquals("motion")) {
                iv_one.setBackgroundResource(R.drawable.motion);

            } else if (text.contentEquals("urine")) {
                iv_one.setBackgroundResource(R.drawable.urine);

            } else if (text.contentEquals("vomiting")) {
                iv_one.setBackgroundResource(R.drawable.vomit);

            } else if (text.contentEquals("constipation")) {
                iv_one.setBackgroundResource(R.drawable.conti);

            } else if (text.contentEquals("swelling")) {
                iv_one.setBackgroundResource(R.drawable.swelling);

            } else if (text.contentEquals("dental")) {
                iv_one.setBackgroundResource(R.drawable.dental);

            } else if (text.contentEquals("mouth")) {
                iv_one.setBackgroundResource(R.drawable.mouth);

            } else if (text.contentEquals("tongue")) {
                iv_one.setBackgroundResource(R.drawable.tongue);

            } else if (text.contentEquals("decreased appetite")) {
                iv_one.setBackgroundResource(R.drawable.appetite);

            } else if (text.contentEquals("stomach")) {
                iv_one.setBackgroundResource(R.drawable.stomach);

            } else if (text.contentEquals("teeth problem")) {
                iv_one.setBackgroundResource(R.drawable.teeth);

            } else if (text.contentEquals("neck")) {
                iv_one.setBackgroundResource(R.drawable.neck);

            } else if (text.contentEquals("leg pain")) {
                iv_one.setBackgroundResource(R.drawable.leg);

            } else if (text.contentEquals("pain")) {
                iv_one.setBackgroundResource(R.drawable.pain);

            } else if (text.contentEquals("fits")) {
                iv_one.setBackgroundResource(R.drawable.fits);

            } else if (text.contentEquals("skin")) {
                iv_one.setBackgroundResource(R.drawable.skin);

            } else {
                iv_one.setBackgroundResource(R.drawable.others);
            }

        }

        @Override
        public int getItemCount() {
            return parents.size();
        }

    }


    /**
     * Shows llList as a grid of ailment tiles. Ticking a tile marks it for Save and may open its
     * question dialog.
     */
    public class GridViewAdapter extends ArrayAdapter<LifeLogList> {

        private Context context;
        private int layoutResourceId;
        private List<LifeLogList> logList;

        public GridViewAdapter(Context context, int layoutResourceId, ArrayList<LifeLogList> logList) {

            super(context, layoutResourceId, logList);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.logList = logList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            final LifeLogList album = logList.get(position);

            // New views get a ViewHolder stored as their tag. Recycled views return it, so the
            // child views are looked up only once per view.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();

                holder.tv_lifelog = (TextView) convertView.findViewById(R.id.llgrid_tv);
                holder.iv_lifelog = (ImageView) convertView.findViewById(R.id.llgrid_iv);
                holder.cb_lifelog = (CheckBox) convertView.findViewById(R.id.llgrid_cb);
                holder.iv_cb = convertView.findViewById(R.id.LLgrid_ivcb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_lifelog.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            // Uses this class's firstLetterCaps on the trimmed name. It throws if the trimmed name
            // is empty.
            String text = firstLetterCaps(album.getAilment().trim());

            holder.tv_lifelog.setText(text);

            // The match is case-sensitive, but addLifeLogQuestions has already capitalized each
            // name. For example, a server name "LEG PAIN" is stored as "Leg pain" and matches
            // here.
            if (album.getAilment().contentEquals("Fever")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.fever);

            } else if (album.getAilment().contentEquals("Cold")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.cold);

            } else if (album.getAilment().contentEquals("Cough")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.cough);

            } else if (album.getAilment().contentEquals("Motion")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.motion);

            } else if (album.getAilment().contentEquals("Urine")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.urine);

            } else if (album.getAilment().contentEquals("Vomiting")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.vomit);

            } else if (album.getAilment().contentEquals("Constipation")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.conti);

            } else if (album.getAilment().contentEquals("Swelling")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.swelling);

            } else if (album.getAilment().contentEquals("Dental")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.dental);

            } else if (album.getAilment().contentEquals("Mouth")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.mouth);

            } else if (album.getAilment().contentEquals("Tongue")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.tongue);

            } else if (album.getAilment().contentEquals("Decreased appetite")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.appetite);

            } else if (album.getAilment().contentEquals("Stomach")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.stomach);

            } else if (album.getAilment().contentEquals("Teeth problem")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.teeth);

            } else if (album.getAilment().contentEquals("Neck")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.neck);

            } else if (album.getAilment().contentEquals("Leg pain")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.leg);

            } else if (album.getAilment().contentEquals("Pain")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.pain);

            } else if (album.getAilment().contentEquals("Fits")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.fits);

            } else if (album.getAilment().contentEquals("Skin")) {
                holder.iv_lifelog.setBackgroundResource(R.drawable.skin);

            } else {
                holder.iv_lifelog.setBackgroundResource(R.drawable.others);
            }

            // The checkbox and tick icon follow the item's select flag on every bind. A recycled
            // view therefore shows the state of its current item.
            holder.cb_lifelog.setChecked(album.getSelect());

            if (album.getSelect()) {

                holder.iv_cb.setVisibility(View.VISIBLE);
            } else {

                holder.iv_cb.setVisibility(View.GONE);
            }

            // The position kept in the checkbox tag is how questionRise finds the item in logList.
            // It is refreshed on every bind.
            holder.cb_lifelog.setTag(position);

            final ViewHolder finalHolder = holder;
            // The icon, label and checkbox all run questionRise, so any of them toggles the tile.
            holder.iv_lifelog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionRise(album, finalHolder);

                }
            });

            holder.tv_lifelog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionRise(album, finalHolder);
                }
            });

            holder.cb_lifelog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionRise(album, finalHolder);

                }
            });

            return convertView;
        }

        /**
         * Toggles one grid item and keeps count equal to the number of ticked items. booSave is
         * set at 1 and cleared at 0, and each of those changes redraws the option strip. Ticking
         * an item that has questions also opens the question dialog.
         */
        private void questionRise(final LifeLogList album, ViewHolder holder) {

            Integer pos = (Integer) holder.cb_lifelog.getTag();

            if (album.getSelect()) {

                logList.get(pos).setSelect(false);

                // The count never drops below 0. Clearing booSave and redrawing happen only when
                // the last ticked item is unticked.
                if (count > 0) {
                    count--;
                }

                if (count == 0) {

                    booSave = false;
                    complaintOptions();
                }

                holder.cb_lifelog.setChecked(false);
                holder.iv_cb.setVisibility(View.GONE);

            } else {

                count++;

                if (1 <= count) {

                    booSave = true;
                    complaintOptions();
                }

                logList.get(pos).setSelect(true);

                holder.cb_lifelog.setChecked(true);
                holder.iv_cb.setVisibility(View.VISIBLE);
                // Every tick starts the dialog at the first question.
                addCount = 0;

                if (album.getQuestion()) {

                    // Each entry of the item's question JSON array needs a "question" key;
                    // "answer" is optional and defaults to "". A parse error leaves the list
                    // partly filled or empty and is only logged.
                    final ArrayList<HashMap<String, String>> answerArray = new ArrayList<>();

                    try {

                        JSONArray jsonArray = new JSONArray(album.getCatquestion());

                        for (int i = 0; i < jsonArray.length(); i++) {

                            HashMap<String, String> answerHash = new HashMap<>();

                            JSONObject arrayObject = jsonArray.getJSONObject(i);
                            answerHash.put("question", arrayObject.getString("question"));

                            Log.d(TAG, arrayObject.getString("question"));

                            if (arrayObject.has("answer")) {

                                answerHash.put("answer", "" + arrayObject.getString("answer"));
                            } else {

                                answerHash.put("answer", "");
                            }
                            answerArray.add(answerHash);
                        }

                    } catch (JSONException e) {

                        Log.e(TAG, "" + e.getMessage());
                    }

                    // A dialog needs a live window and at least one question, so none is built or
                    // shown once the activity is finishing or when no question was read.
                    if (!answerArray.isEmpty() && context != null && !((Activity) context).isFinishing()) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dialog cannot be cancelled by back or an outside tap. Only Cancel
                        // and Add More close it, and Cancel drops any edits made in this dialog,
                        // since answerArray is written back to the item only on Add More.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContentView(R.layout.altdialog_question);

                        final TextView txt_content = (TextView) dialog.findViewById(R.id.dialogques_tvcontent);
                        final EditText etv_amount = (EditText) dialog.findViewById(R.id.dialogques_etvrecharge);

                        final Button btn_one = (Button) dialog.findViewById(R.id.dialogques_btnone);
                        final Button btn_two = (Button) dialog.findViewById(R.id.dialogques_btntwo);
                        final Button btn_three = (Button) dialog.findViewById(R.id.dialogques_btnthree);

                        Button btn_cancel = (Button) dialog.findViewById(R.id.dialogques_btncancel);

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        // Previous starts disabled because the dialog opens at index 0.
                        btn_one.setEnabled(false);

                        txt_content.setText(answerArray.get(addCount).get("question"));
                        etv_amount.setText(answerArray.get(addCount).get("answer"));

                        // With a single question, Skip is disabled and the third button starts as
                        // Add More. The first press of it stores the answer.
                        if (answerArray.size() == 1) {

                            btn_two.setEnabled(false);
                            btn_three.setText(getResources().getString(R.string.addmore));
                        }

                        // Previous stores the field's text into the current slot, then moves back
                        // one and shows that question and answer. For example, with three
                        // questions at index 2, one press goes to 1 and keeps Previous enabled,
                        // and a second press goes to 0 and disables it. After Previous, Skip is
                        // disabled and the third button reads Next again.
                        btn_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Log.d(TAG, addCount + " Previous");
                                if (addCount < answerArray.size()) {

                                    btn_two.setText(getResources().getString(R.string.skip));
                                    btn_two.setEnabled(false);
                                    btn_three.setText(getResources().getString(R.string.next));

                                    HashMap<String, String> answerHash = new HashMap<>();

                                    // An answer that reads "null" is blanked before it is stored.
                                    if (etv_amount.getText().toString().contentEquals("null")) {
                                        etv_amount.setText("");
                                    }

                                    answerHash.put("answer", etv_amount.getText().toString());
                                    answerHash.put("question", answerArray.get(addCount).get("question"));

                                    answerArray.set(addCount, answerHash);

                                    if (addCount >= 1) {

                                        btn_one.setEnabled(true);

                                        addCount = addCount - 1;

                                        etv_amount.setText(answerArray.get(addCount).get("answer"));
                                        txt_content.setText(answerArray.get(addCount).get("question"));

                                        if (addCount == 0) {

                                            btn_one.setEnabled(false);
                                        }

                                    } else {

                                        btn_one.setEnabled(false);
                                    }

                                } else {

                                    addCount = addCount - 1;
                                }
                            }
                        });

                        // Skip acts only while its label is exactly "Skip". It stores the field's
                        // text, exactly as Next does, and moves forward one question.
                        btn_two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Log.d(TAG, addCount + " Skip");

                                if (btn_two.getText().toString().contentEquals("Skip")) {

                                    HashMap<String, String> answerHash = new HashMap<>();

                                    if (etv_amount.getText().toString().contentEquals("null")) {
                                        etv_amount.setText("");
                                    }

                                    answerHash.put("answer", etv_amount.getText().toString());
                                    answerHash.put("question", answerArray.get(addCount).get("question"));

                                    answerArray.set(addCount, answerHash);

                                    if (answerArray.size() <= addCount) {

                                        btn_two.setEnabled(false);
                                        btn_three.setText(getResources().getString(R.string.addmore));

                                    } else {

                                        addCount = addCount + 1;

                                        if (addCount < answerArray.size()) {

                                            etv_amount.setText(answerArray.get(addCount).get("answer"));
                                            txt_content.setText(answerArray.get(addCount).get("question"));

                                            // On reaching the last question, Skip is disabled and
                                            // the third button becomes Add More. For example, with
                                            // three questions a move from 1 to 2 makes this
                                            // change.
                                            if ((answerArray.size() - 1) <= addCount) {

                                                btn_two.setEnabled(false);
                                                btn_three.setText(getResources().getString(R.string.addmore));

                                            }

                                        } else {

                                            btn_two.setEnabled(false);
                                            btn_three.setText(getResources().getString(R.string.addmore));
                                        }
                                    }
                                }

                                // After each press, Previous is enabled exactly when the dialog is
                                // past the first question.
                                if (addCount >= 1) {

                                    btn_one.setEnabled(true);
                                } else {
                                    btn_one.setEnabled(false);
                                }
                            }
                        });

                        // The third button's action depends on its label text. "Next" stores the
                        // answer and advances; "Add More" stores the answer, saves all answers and
                        // closes the dialog. Any other label only updates Previous, so the addmore
                        // and next string resources must read exactly "Add More" and "Next".
                        btn_three.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Log.d(TAG, addCount + " Next");

                                if (btn_three.getText().toString().contentEquals("Next")) {

                                    HashMap<String, String> answerHash = new HashMap<>();

                                    if (etv_amount.getText().toString().contentEquals("null")) {
                                        etv_amount.setText("");
                                    }

                                    answerHash.put("answer", etv_amount.getText().toString());
                                    answerHash.put("question", answerArray.get(addCount).get("question"));

                                    answerArray.set(addCount, answerHash);

                                    // For example, with two questions at index 0, Next stores
                                    // answer 0 and moves to 1. Since 1 is then the last index,
                                    // Skip is disabled and the label becomes Add More.
                                    if (answerArray.size() <= addCount) {

                                        btn_two.setEnabled(false);
                                        btn_three.setText(getResources().getString(R.string.addmore));

                                    } else {

                                        addCount = addCount + 1;

                                        if (addCount < answerArray.size()) {

                                            etv_amount.setText(answerArray.get(addCount).get("answer"));
                                            txt_content.setText(answerArray.get(addCount).get("question"));

                                            if ((answerArray.size() - 1) <= addCount) {

                                                btn_two.setEnabled(false);
                                                btn_three.setText(getResources().getString(R.string.addmore));

                                            }

                                        } else {

                                            btn_two.setEnabled(false);
                                            btn_three.setText(getResources().getString(R.string.addmore));
                                        }
                                    }

                                } else if (btn_three.getText().toString().contentEquals("Add More")) {
                                    // The answer in the field is kept first, as Next keeps it.
                                    if (addCount < answerArray.size()) answerArray.get(addCount).put("answer", etv_amount.getText().toString());

                                    try {

                                        // All question and answer pairs are written as a JSON
                                        // array of {"answer","question"} objects. The text is
                                        // stored on the item, and saveLifeLog later parses it into
                                        // the entry's details.
                                        JSONArray ailmentArray = new JSONArray();

                                        for (int i = 0; i < answerArray.size(); i++) {

                                            JSONObject object = new JSONObject();
                                            object.put("answer", answerArray.get(i).get("answer"));
                                            object.put("question", answerArray.get(i).get("question"));

                                            ailmentArray.put(i, object);

                                        }

                                        Log.d(TAG, ailmentArray.toString());

                                        logList.get(pos).setCatquestion(ailmentArray.toString());
                                        album.setCatquestion(ailmentArray.toString());

                                    } catch (JSONException e) {

                                        Log.e(TAG, "" + e.getMessage());
                                    }

                                    // The keyboard is hidden before the dialog closes, so it does
                                    // not stay over the activity.
                                    Constant.hideSoftKeyboard(activity, v);
                                    dialog.dismiss();
                                }

                                if (addCount >= 1) {

                                    btn_one.setEnabled(true);

                                } else {

                                    btn_one.setEnabled(false);
                                }
                            }
                        });

                        // The finishing state is checked again before showing, because it can
                        // change after the dialog is built.
                        if (context != null && !((Activity) context).isFinishing()) {
                            // showing the dialog
                            dialog.show();
                        }
                    }
                }
            }
        }

        /**
         * Cached child views of one grid tile, kept in the view's tag.
         */
        public class ViewHolder {

            TextView tv_lifelog;
            ImageView iv_lifelog;
            CheckBox cb_lifelog;
            ImageView iv_cb;
        }
    }


    /**
     * Posts the selected grid items as new lifelog entries. It then offers to turn the saved items
     * into a complaint and book with the doctor.
     */
    public class addLifeLogEntries extends AsyncTask<String, String, String> {

        JSONObject object;

        public addLifeLogEntries(JSONObject object) {

            this.object = object;
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {

                // The given object is sent as a signed POST with a UTF-8 JSON body. Failures are
                // only logged and return null, so nothing changes on screen.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                HttpPost request = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/lifelog/v2/entry/add/");
                Log.d(TAG, "Add lifelog list input = " + object);
                StringEntity se = new StringEntity(object.toString(), "UTF-8");
                se.setContentType(new BasicHeader("Content-Type",
                        "application/json"));


                request.setEntity(se);
                consumer.setTokenWithSecret(token, token_secret);
                consumer.sign(request);

                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse rp = client.execute(request);

                String result = EntityUtils.toString(rp.getEntity());
                return result;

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

            if (result != null) {


                Log.d(TAG, "Add LifeLog List = " + result);

                try {

                    // An "error" or "h4" anywhere in the reply shows the no-entries text and a
                    // try-again toast. addLifeLogQuestions then rebuilds the grid, which clears
                    // every tick and reloads the history.
                    if (result.contains("error") || result.contains("h4")) {

                        tv_llcomplaints.setVisibility(View.VISIBLE);
                        rv_complaints.setVisibility(View.GONE);
                        addLifeLogQuestions();
                        setTextToast(getResources().getString(R.string.tryagain));

                    } else {

                        // The same quoted "question"/"answer" rename as the history load is
                        // applied here. The details forwarded to the complaint request therefore
                        // carry "questions" and "answers" keys.
                        result = result.replace("\"question\"", "\"questions\"").replace("\"answer\"", "\"answers\"");

                        Log.d(TAG, result.toString());

                        JSONObject complaintObject = new JSONObject(result);

                        if (complaintObject.length() == 0) {

                            tv_llcomplaints.setVisibility(View.VISIBLE);
                            rv_complaints.setVisibility(View.GONE);
                            addLifeLogQuestions();

                        } else {

                            // Each "log_items" entry becomes one issue. Its "log_item" name
                            // becomes complaint_type, its "details" array is copied, and days and
                            // inDaysType are left empty.
                            JSONArray arrayLog = complaintObject.getJSONArray("log_items");


                            final JSONArray smplain = new JSONArray();

                            for (int i = 0; i < arrayLog.length(); i++) {


                                JSONObject object = arrayLog.getJSONObject(i);
                                String ailment = object.getString("log_item");

                                String complaintId = "";

                                // The category id is found by a server ailment name, in any
                                // case. It stays "" when none matches.
                                for (int j = 0; j < ailmentArray.size(); j++) {

                                    if (ailmentArray.get(j).get("ailment").equalsIgnoreCase(ailment)) {

                                        complaintId = ailmentArray.get(j).get("id");
                                        break;
                                    }
                                }

                                JSONObject feel = new JSONObject();

                                feel.put("days", "");
                                feel.put("inDaysType", "");
                                feel.put("category_id", complaintId);
                                feel.put("complaint_type", ailment);
                                feel.put("details", object.getJSONArray("details"));

                                smplain.put(i, feel);

                            }

                            Log.d(TAG, " smplain" + smplain);

                            // The booking question is shown only while the activity is alive. Both
                            // the close button and Later rebuild the grid; Yes posts the issues
                            // through addPostComplaints without rebuilding it.
                            if ((context != null) && !((Activity) context).isFinishing()) {

                                final Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.popup_dialog);
                                TextView text = (TextView) dialog.findViewById(R.id.dialog_content);
                                Button ok = (Button) dialog.findViewById(R.id.dialog_close);
                                ok.setVisibility(View.VISIBLE);
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addLifeLogQuestions();
                                        dialog.dismiss();
                                    }
                                });
                                text.setText(getResources().getString(R.string.book));


                                Button getCancel = (Button) dialog.findViewById(R.id.pdialog_cancel);
                                getCancel.setText(getResources().getString(R.string.later));
                                getCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addLifeLogQuestions();
                                        dialog.dismiss();
                                    }
                                });

                                Button getOK = (Button) dialog.findViewById(R.id.pdialog_ok);
                                getOK.setText(getResources().getString(R.string.yes));
                                getOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new addPostComplaints(smplain).execute();
                                        dialog.dismiss();
                                    }
                                });

                                if ((context != null) && !((Activity) context).isFinishing()) {
                                    dialog.show();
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
     * Result of fromStringToJSON: the parsed value, or null, plus whether it is an array.
     */
    public static class JSON {
        public Object obj = null;
        public boolean isJsonArray = false;

        JSON(Object obj, boolean isJsonArray) {
            this.obj = obj;
            this.isJsonArray = isJsonArray;
        }
    }

    /**
     * Tries a JSON array first and then an object; every error is caught and logged. For example,
     * "[]" gives an empty array with isJsonArray true, "{}" gives an empty object with the flag
     * false, and a null or malformed string fails both attempts and leaves obj null.
     */
    public static JSON fromStringToJSON(final String jsonSting) {
        Object obj = null;

        boolean isJsonArray = false;

        try {
            obj = new JSONArray(jsonSting);
            Log.d("JSON", ((JSONArray) obj).toString());

            isJsonArray = true;
        } catch (Throwable t) {
            Log.e("JSON", "Malformed JSON: \"" + jsonSting + "\"");
        }

        if (obj == null) {
            try {
                obj = new JSONObject(jsonSting);
                Log.d("JSON", ((JSONObject) obj).toString());

            } catch (Throwable t) {
                Log.e("JSON", "Malformed JSON: \"" + jsonSting + "\"");
            }
        }
        return new JSON(obj, isJsonArray);
    }




    /**
     * Sends every ticked grid item as a lifelog entry, unless the stored balance is missing or
     * low.
     */
    private void saveLifeLog() {

        flashingStar = "" + Constant.datee.getString("flashingstar", null);

        // A missing amount reads "null" and only shows a try-again toast. If
        // Constant.checkLowBalance reports a low balance, the refill dialog opens, with one of two
        // messages depending on whether the refill setting is "true".
        if (!tAmount.contains("null") && tAmount != null) {

            if (Constant.checkLowBalance(tAmount)) {

                if (refillStng.contentEquals("true")) {

                    Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), activity, false);

                } else {

                    Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                }

            } else {


                try {

                    Log.d(TAG, " SAVE LIFELOG ");

                    JSONArray ailmentArray = new JSONArray();

                    int condition = 0;

                    // Each ticked item becomes {"issue": lowercased name, "details": answers}. The
                    // answers come from the item's question JSON when it parses as an array; an
                    // object, bad text or no text gives an empty array. condition counts the
                    // ticked items and is also the next index, so entries stay contiguous.
                    for (int i = 0; i < llList.size(); i++) {

                        if (llList.get(i).getSelect()) {


                            JSONObject object = new JSONObject();

                            object.put("issue", llList.get(i).getAilment().toLowerCase());

                            String ques = llList.get(i).getCatquestion();

                            JSON json = fromStringToJSON(ques);

                            if (json.obj != null) {

                                if (json.isJsonArray) {

                                    JSONArray jsonArray = (JSONArray) json.obj;
                                    Log.d(TAG, "ARRAY = " + jsonArray.toString());
                                    object.put("details", jsonArray);
                                } else {
                                    object.put("details", new JSONArray());
                                }

                            } else {

                                object.put("details", new JSONArray());
                            }


                            ailmentArray.put(condition, object);

                            condition++;
                        }
                    }

                    // Nothing is sent when no item is ticked. The body wraps the entries with the
                    // doctor's email and user type under "life_log_entry", next to
                    // "account_email". Offline, only a toast is shown.
                    if (condition > 0) {

                        Log.d(TAG, " ARRAY " + ailmentArray.toString());

                        JSONObject ailObj = new JSONObject();
                        ailObj.put("doctor_email", doctorEmail);
                        ailObj.put("user_type", "patient");
                        ailObj.put("entries", ailmentArray);

                        JSONObject ailComplaint = new JSONObject();
                        ailComplaint.put("account_email", account_id);
                        ailComplaint.put("life_log_entry", ailObj);

                        Log.d(TAG, "Complains =  " + ailComplaint.toString());

                        if (!new ConnectionDetector(context).isConnectingToInternet()) {

                            setTextToast(getResources().getString(R.string.nointernet));
                        } else {

                            new addLifeLogEntries(ailComplaint).execute();
                        }
                    }

                } catch (JSONException e) {

                    Log.e(TAG, "" + e.getMessage());
                }
            }

        } else {

            setTextToast(getResources().getString(R.string.tryagain));
        }
    }

    /**
     * Turns the selected history rows into a simple complaint for booking, behind the same balance
     * and amount checks as saveLifeLog.
     */
    private void bookAppointment() {

        flashingStar = "" + Constant.datee.getString("flashingstar", null);

        if (!tAmount.contains("null") && tAmount != null) {

            if (Constant.checkLowBalance(tAmount)) {

                if (refillStng.contentEquals("true")) {

                    Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), activity, false);

                } else {

                    Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                }

            } else {


                ArrayList<String> list = new ArrayList<String>();


                // Collects every ailment name from the selected rows by splitting on ",". After
                // the HashSet removes repeats, the list follows the set's iteration order, not the
                // row order.
                for (int j = 0; j < complaintParent.size(); j++) {

                    if (complaintParent.get(j).getSelected()) {
                        String ailment = complaintParent.get(j).getAilment().toString();
                        String[] parts = ailment.split(",");

                        for (int k = 0; k < parts.length; k++) {
                            list.add(parts[k]);
                        }
                    }
                }

                // Drop duplicate ailments
                HashSet<String> unique = new HashSet<String>();
                unique.addAll(list);

                list.clear();
                list.addAll(unique);

                try {

                    JSONArray complaintArray = new JSONArray();

                    for (int i = 0; i < list.size(); i++) {

                        String ailment = list.get(i);
                        Log.d(TAG, ailment);

                        String getItemId = null;
                        // Every row is scanned, so when a name appears in more than one selected
                        // row, the details of the last such row win. For example, "Fever" selected
                        // in rows 0 and 3 takes the details from row 3. If no selected row has the
                        // name, getItemId stays null.
                        for (int j = 0; j < complaintParent.size(); j++) {

                            Log.d(TAG, complaintParent.get(j).getItemId());
                            String Ailment = complaintParent.get(j).getAilment().toString();
                            String[] ailmentValue = Ailment.split(",");

                            String AilmentId = complaintParent.get(j).getItemId().toString();
                            // ailmentValue[k] and ailmentId[k] describe the same complaint because
                            // both lists were built by the same loop in getComplaintsLifeLog.
                            String[] ailmentId = AilmentId.split("##,");

                            int condition = -1;
                            for (int k = 0; k < ailmentValue.length; k++) {

                                if (ailmentValue[k].contentEquals(ailment)) {

                                    condition = k;
                                    break;
                                }
                            }

                            // The details at that index of a selected row become getItemId.
                            if (complaintParent.get(j).getSelected() && condition >= 0 && condition < ailmentId.length) {
                                getItemId = ailmentId[condition];
                            }
                        }

                        Log.d(TAG, getItemId);

                        String ailId = "";
                        // The category id is matched by name, in any case, with the ailment names
                        // from the active-items list. It stays "" when none matches.
                        for (int j = 0; j < ailmentArray.size(); j++) {


                            if (ailmentArray.get(j).get("ailment").equalsIgnoreCase(ailment)) {

                                ailId = ailmentArray.get(j).get("id");
                                break;
                            }
                        }

                        Log.d(TAG, ailment);
                        Log.d(TAG, ailId);


                        // days and inDaysType are sent empty. category_id stays "" when no active
                        // item has this name.
                        JSONObject complaintObject = new JSONObject();

                        complaintObject.put("days", "");
                        complaintObject.put("inDaysType", "");
                        complaintObject.put("category_id", ailId);
                        complaintObject.put("complaint_type", ailment);

                        // Details text that parses as an array or an object is sent as it is. A
                        // null or unreadable string leaves out the "details" key for that
                        // complaint.
                        JSON json = fromStringToJSON(getItemId);

                        if (json.obj != null) {

                            if (json.isJsonArray) {

                                JSONArray jsonArray = (JSONArray) json.obj;
                                Log.d(TAG, "ARRAY = " + jsonArray.toString());
                                complaintObject.put("details", jsonArray);
                            } else {
                                JSONObject jsonObject = (JSONObject) json.obj;
                                complaintObject.put("details", jsonObject);
                                Log.d(TAG, "OBJECT = " + jsonObject.toString());
                            }

                        }
                        complaintArray.put(i, complaintObject);
                    }

                    Log.d(TAG, "book " + complaintArray.toString());
                    new addPostComplaints(complaintArray).execute();

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }

        } else {

            setTextToast(getResources().getString(R.string.tryagain));
        }
    }



    /**
     * Rebuilds the grid from ailmentArray with every item unticked and count back at 0. It then
     * reloads the history, whose new adapter also clears row selections.
     */
    private void addLifeLogQuestions() {

        llList = new ArrayList<LifeLogList>();
        count = 0;

        for (int i = 0; i < ailmentArray.size(); i++) {

            String question = "";
            boolean list = false;

            // A question matches when complaint_type equals the lowercased ailment name,
            // case-sensitively. For example, "Fever" matches "fever" but not "Fever". The loop
            // does not stop at a match, so the last matching question wins.
            for (int j = 0; j < questionArray.size(); j++) {

                if (ailmentArray.get(i).get("ailment").toLowerCase().contentEquals(questionArray.get(j).get("complaint_type"))) {

                    question = questionArray.get(j).get("question");
                    list = true;

                }
            }

            // The display name is trimmed and capitalized by firstLetterCaps. list records whether
            // a question was found; the matched question text is passed on with it.
            LifeLogList lifeLogList = new LifeLogList(ailmentArray.get(i).get("id"), ailmentArray.get(i).get("active"),
                    firstLetterCaps(ailmentArray.get(i).get("ailment").trim()),false, list, question,"");

            llList.add(lifeLogList);

        }

        GridViewAdapter gridAdapter = new GridViewAdapter(LifeLogActivity.this, R.layout.grid_item_layout, llList);
        gridView.setAdapter(gridAdapter);

        new getComplaintsLifeLog().execute();
    }

    /**
     * Shows text in the popup_toast layout, centered vertically, for the short duration.
     */
    private void setTextToast(String text) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView name = (TextView) layout.findViewById(R.id.toast_content);
        name.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }



    /**
     * Posts ailments as a simple complaint. On success it opens Direct_Appoint for the new
     * complaint and closes this screen.
     */
    public class addPostComplaints extends AsyncTask<String, String, String> {

        JSONArray itemArray;

        public addPostComplaints(JSONArray itemArray) {
            this.itemArray = itemArray;
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {


                // Decoding replaces account_id itself, once, so every later request uses the
                // decoded form. The decode also turns a '+' into a space.
                if (!accountIdDecoded) {
                    account_id = URLDecoder.decode(account_id, "UTF-8");
                    accountIdDecoded = true;
                }

                // The body is {"account_email", "simple_complaint": {...}}. The medicine,
                // temperature, unit and other-information fields are sent empty, and the issues
                // array is passed in by the caller.
                JSONObject complaint = new JSONObject();

                complaint.put("user_type", "patient");
                complaint.put("medicine_given", "");
                complaint.put("temperature", "");
                complaint.put("unit", "");
                complaint.put("other_information", "");
                complaint.put("doctor_email", doctorEmail);
                complaint.put("issues", itemArray);

                JSONObject complaints = new JSONObject();

                complaints.put("account_email", account_id);
                complaints.put("simple_complaint", complaint);

                Log.d(TAG, complaints.toString());


                Log.d(TAG, "Post Complaints input = " + complaints);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                HttpPost request = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/complaint/simple/add/");

                Log.d(TAG, "" + complaints.toString());

                StringEntity se = new StringEntity(complaints.toString(), "UTF-8");
                se.setContentType(new BasicHeader("Content-Type",
                        "application/json"));

                request.setEntity(se);
                consumer.setTokenWithSecret(token, token_secret);
                consumer.sign(request);

                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse rp = client.execute(request);

                String result = EntityUtils.toString(rp.getEntity());
                return result;

            } catch (IOException e) {

                // Failures are only logged and return null, so nothing happens on screen.
                Log.e(TAG, "" + e.getMessage());

            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (JSONException e) {

                Log.e(TAG, "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {

                Log.d(TAG, "Add Complaints = " + result);

                try {

                    JSONObject objUser = new JSONObject(result);

                    // An empty reply is ignored. An "error" or "h4" key is shown as a toast.
                    // Otherwise "complaint" must hold an "id"; if it is missing, a JSONException
                    // is logged and the screen stays as it is.
                    if (objUser.length() != 0) {

                        if (objUser.has("error")) {

                            setTextToast("" + objUser.getString("error"));

                        } else if (objUser.has("h4")) {

                            setTextToast("" + objUser.getString("h4"));

                        } else {

                            String objCompalints = objUser.getJSONObject("complaint").getString("id");
                            Log.d(TAG, "COMPLAINT = " + objCompalints);

                            if (objCompalints != null) {

                                setTextToast(getResources().getString(R.string.successcomplaint));

                                // The new complaint id is passed to Direct_Appoint, with empty
                                // "type" and "act". Finishing removes this screen, so back does
                                // not return to it.
                                Intent mintent = new Intent(LifeLogActivity.this, Direct_Appoint.class);
                                mintent.putExtra("id", objCompalints);
                                mintent.putExtra("type", "");
                                mintent.putExtra("act", "");
                                startActivity(mintent);
                                finish();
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
     * Upper-cases the first character and lower-cases the rest. For example, "fEVER" becomes
     * "Fever", "leg PAIN" becomes "Leg pain", and "x" becomes "X". An empty string makes
     * substring(0, 1) throw, and callers trim before calling.
     */
    public String firstLetterCaps(String data) {
        String firstLetter = data.substring(0, 1).toUpperCase();
        String restLetters = data.substring(1).toLowerCase();
        return firstLetter + restLetters;
    }
}
