/*
 * Shows a user's consultation records as two switchable, date-grouped lists. One is the visit
 * history, fetched by the inner VisitHistory task with an OAuth-signed GET; the other is
 * prescription attachments, fetched by PrescriptionAttach, whose status listener parses the reply.
 * onCreate reads session values from SharedPreferences, wires the buttons and starts the
 * visit-history fetch. Each fetch shows the shared progress dialog; its result handler dismisses
 * it, restyles the toggle buttons and picks which RecyclerView or message is visible. A
 * connectivity receiver, registered in onStart and unregistered in onStop, recreates the screen or
 * flips to an offline page, and swipes move to neighbouring cards in Constant.homelist.
 */
package com.lorverio.babycare.Prescription;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.ConsultLogger;
import com.lorverio.babycare.AdapterLogger.PrescriptionLogger;
import com.lorverio.babycare.Async.Prescription.PrescriptionAttach;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.ExpandableTextView;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the NetworkChangePrescription callback so the NetworkChangeReceiver created in
 * onCreate can report connectivity changes to onNetworkChangePrescription.
 */
public class Prescription_Activity extends Activity implements NetworkChangeReceiver.NetworkChangePrescription {
    SwippeableRelativeLayout rl_layout;
    GestureDetector mGestureDetector;
    ProgressDialog progressDialog;
    NetworkChangeReceiver networkChangeReceiver;
    /**
     * Session values copied from SharedPreferences in onCreate. Each is built as "" plus the
     * stored value, so a missing preference becomes the four-letter text "null" rather than a Java
     * null. That is why tAmount is later tested with contains("null").
     */
    String token=null,token_secret=null,account_id=null,doctorEmail=null,path=null,docpath=null,tAmount=null,refillStng=null;
    Context context;
    Activity activity;
    String TAG="Result";
    RecyclerView rv_consultnormal,rv_consultattach;
    SimpleConsultant consult_adapter;
    SimplePrescription prescrip_adapter;
    ArrayList<ConsultLogger> consultArray=new ArrayList<ConsultLogger>();
    ArrayList<PrescriptionLogger> prescripArray=new ArrayList<PrescriptionLogger>();
    /**
     * Output format for every list row. The server timestamp is parsed as GMT and reformatted
     * here, and this formatter has no time zone set, so it uses the device default and the shown
     * day is the local day. Splitting its output on "-" gives day, abbreviated month and year in
     * that order, which the grouping code reads as arr[0], arr[1] and arr[2].
     */
    SimpleDateFormat inputParser = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    /**
     * Signs each VisitHistory request; the user's token and token secret from preferences are set
     * on it in doInBackground just before signing.
     */
    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY","CONSUMER_SECRET");
    ViewFlipper vf;
    ImageView iv_help;
    Button btn_prescription,btn_prescriptionAttach;
    /**
     * Records which list is active: true for prescription attachments, false for visit history.
     * The click handlers set it before a fetch starts, and the result handlers set it again
     * together with the button styling.
     */
    boolean prescriptionAttach=false;
    ConnectionDetector cd=null;
    String flashingStar;
    /**
     * Static, so it is shared by every instance of this activity; onCreate reassigns it to the
     * current layout's message view, which the result handlers fill with the no-data text.
     */
    static TextView tv_msg;

    Bitmap bitmapBaby,bitmapDoctor;

    /**
     * Receives the PrescriptionAttach result. It is assigned in onCreate before any click can
     * start that task, because the attach button passes this field's current value to the task
     * constructor.
     */
    PrescriptionAttach.PrescriptionAttachStatusListener<String> prescritionStatusListener;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmapBaby!=null){
            bitmapBaby.recycle();
            bitmapBaby=null;
        }
        if(bitmapDoctor!=null){
            bitmapDoctor.recycle();
            bitmapDoctor=null;
        }
        Constant.progressDialogDismiss(progressDialog,context);
    }

    @Override
    public void onBackPressed() {
        // Child 1 of the flipper is the page the info icon switches to. Back returns from it to
        // child 0 and restores the icon; from any other page back closes the activity. The back
        // arrow at the top repeats this logic.
        if(vf.getDisplayedChild()==1){
            vf.setDisplayedChild(0);
            iv_help.setVisibility(View.VISIBLE);
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        context=this;activity=this;
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd = new ConnectionDetector(getApplicationContext());
        Constant.addScreenView(this, FirebaseAnalytics.getInstance(this),"Consultation Screen");
        // Constant.datee holds the "datefun" preferences file. The values read here (tokens,
        // account, doctor, refill flag, amount, image paths) feed every request and click below,
        // so they are read before VisitHistory is started further down.
        Constant.datee=getSharedPreferences("datefun", Context.MODE_PRIVATE);
        token=""+Constant.datee.getString("token", null);
        token_secret=""+Constant.datee.getString("tokenSecret", null);
        account_id=""+Constant.datee.getString("accountId", null);
        doctorEmail=""+Constant.datee.getString("doctorId", null);
        refillStng=""+Constant.datee.getString("refill", null);
        tAmount=""+Constant.datee.getString("amount", null);
        path=""+Constant.datee.getString("path", null);
        docpath=""+Constant.datee.getString("docpath", null);
        Log.d(TAG,"RecordId - "+account_id);
        CircleImageView cv=(CircleImageView) findViewById(R.id.dd_user);
        // Tapping the baby avatar opens User_ProfileActivity with type "activity"; the doctor
        // avatar opens Doctor_ProfileActivity.
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Prescription_Activity.this,User_ProfileActivity.class);
                i.putExtra("type","activity");
                startActivity(i);
            }
        });
        CircleImageView cv2=(CircleImageView) findViewById(R.id.dd_doc);
        cv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Prescription_Activity.this,Doctor_ProfileActivity.class);
                startActivity(i);
            }
        });
        vf=(ViewFlipper)findViewById(R.id.consult_vf);
        iv_help=(ImageView)findViewById(R.id.dd_ivinfo);
        btn_prescription=(Button)findViewById(R.id.prescription_btnnormal);
        btn_prescriptionAttach=(Button)findViewById(R.id.prescription_btnattach);
        // A new instance starts with prescriptionAttach false, so at creation the visit-history
        // button is drawn selected (white text on the filled left border) and the attach button
        // unselected. The else branch is the mirror styling for the attach list.
        if(!prescriptionAttach){
            btn_prescription.setTextColor(getResources().getColor(R.color.white));
            btn_prescription.setBackgroundResource(R.drawable.prescription_leftborder);
            btn_prescriptionAttach.setTextColor(getResources().getColor(R.color.btn_color));
            btn_prescriptionAttach.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
        }else{
            btn_prescription.setTextColor(getResources().getColor(R.color.btn_color));
            btn_prescription.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
            btn_prescriptionAttach.setTextColor(getResources().getColor(R.color.white));
            btn_prescriptionAttach.setBackgroundResource(R.drawable.prescription_rightborder);
        }

        // Starts the attachment fetch only when Constant.isConnnectInternet returns true;
        // otherwise a no-internet toast is shown and the current list stays. The task's result
        // goes to prescritionStatusListener, which rebuilds the attach list.
        btn_prescriptionAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constant.isConnnectInternet(context)) {
                    progressDialog.show();
                    prescriptionAttach=true;
                    new PrescriptionAttach(context,token,token_secret,account_id,prescritionStatusListener).execute();
                }else{
                    Constant.setTextToast(getResources().getString(R.string.nointernet),activity);
                }
            }
        });
        // Refetches the visit history under the same connection check. The flag is set to false at
        // once, and VisitHistory's onPostExecute restyles the buttons once the reply parses.
        btn_prescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constant.isConnnectInternet(context)) {
                    progressDialog.show();
                    prescriptionAttach=false;
                    new VisitHistory().execute();
                }else{
                    Constant.setTextToast(getResources().getString(R.string.nointernet),activity);
                }
            }
        });

        // The info icon shows child 1 and hides itself; back and the back arrow make it visible
        // again.
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vf.setDisplayedChild(1);
                iv_help.setVisibility(View.INVISIBLE);
            }
        });
        ImageView iv_back=(ImageView)findViewById(R.id.dd_btnback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vf.getDisplayedChild()==1){
                    vf.setDisplayedChild(0);
                    iv_help.setVisibility(View.VISIBLE);
                }else{
                    finish();
                }
            }
        });

        // The help text is a string resource with HTML markup. LinkMovementMethod makes its link
        // spans clickable, and Linkify adds links for web addresses and phone numbers in the text.
        Spanned text = Html.fromHtml(getString(R.string.helpconsultation));
        TextView tvHelp=(TextView)findViewById(R.id.consult_tvhelp);
        tvHelp.setText(text);
        tvHelp.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(tvHelp, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        // Passes the stored baby and doctor image paths to Constant so they appear in the two
        // round avatars at the top.
        Constant.showPath(path,context,(CircleImageView) findViewById(R.id.dd_user),bitmapBaby);
        Constant.showDoctor(docpath,context,(CircleImageView)findViewById(R.id.dd_doc),bitmapDoctor);

        // Handles the PrescriptionAttach reply, and parses the body only when status is 200. A
        // JSON body with success "1" and a "message" array fills the attach list; any other
        // success value shows the no-data message. In both cases the attach button is then drawn
        // selected.
        prescritionStatusListener=new PrescriptionAttach.PrescriptionAttachStatusListener<String>() {
            @Override
            public void onPrescriptionAttachStatusListener(String stringData, int status) {
                if(status==200) {
                    Log.d(TAG, "Prescription Result = " + stringData);
                    try {
                        JSONObject jobj = new JSONObject(stringData);
                        // A new empty list and adapter are installed before the rows are read, so
                        // rows from an earlier fetch are gone even if parsing stops partway on an
                        // exception.
                        prescripArray = new ArrayList<PrescriptionLogger>();
                        prescrip_adapter = new SimplePrescription(context, prescripArray);
                        rv_consultattach.setAdapter(prescrip_adapter);
                        if (jobj.has("success")) {
                            if (jobj.getString("success").contentEquals("1")) {
                                if (jobj.has("message")) {
                                    JSONArray jarr = jobj.getJSONArray("message");
                                    // An empty message array shows the no-data text, hides both
                                    // lists and dismisses the dialog.
                                    if (jarr.length() == 0) {
                                        tv_msg.setText(getResources().getString(R.string.nodata));
                                        tv_msg.setVisibility(View.VISIBLE);
                                        rv_consultattach.setVisibility(View.GONE);
                                        rv_consultnormal.setVisibility(View.GONE);
                                        Constant.progressDialogDismiss(progressDialog, context);
                                    } else if (jarr.length() > 0) {
                                        // The previous year, month and day labels. They are local
                                        // to this reply, so grouping restarts with each fetch.
                                        String yearPresp=null,monthPresp=null,dayPresp=null;
                                        for (int i = 0; i < jarr.length(); i++) {
                                            JSONObject job = jarr.getJSONObject(i);
                                            String imgName="",notesName="",pdfName="";
                                            String date = job.getString("created_at");
                                            // getString throws JSONException when a key is
                                            // missing, which aborts the whole list. For image
                                            // and notes names a JSON null comes back as the text
                                            // "null", which passes this length check; a null PDF
                                            // field is skipped. The share button filters that
                                            // text out.
                                            if (job.getString("image_name") != null && job.getString("image_name").length() > 0) {
                                                imgName = job.getString("image_name");
                                            }
                                            if (job.getString("notes_name") != null && job.getString("notes_name").length() > 0) {
                                                notesName = job.getString("notes_name");
                                            }
                                            if (!job.isNull("attachment_pdf") && job.getString("attachment_pdf").length() > 0) {
                                                pdfName = job.getString("attachment_pdf");
                                            }
                                            Log.d(TAG,"Prescription Attach = "+date+", "+imgName+", "+notesName);
                                            // created_at carries no zone suffix. Appending "Z"
                                            // lets it match the quoted 'Z' at the end of the
                                            // pattern, and the GMT zone makes the parsed instant
                                            // UTC. Input in any other shape makes parse throw
                                            // ParseException, which ends the loop in the catch
                                            // below.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                                            date = job.getString("created_at") + "Z";
                                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                            Date date3 = sdf.parse(date);
                                            date = inputParser.format(date3);
                                            Log.d(TAG,date);
                                            String arr[]=date.split("-");
                                            if(arr.length==3){
                                                // year, month and day are shown only when they differ from the previous entry
                                                String dy=null,mn=null,yr=null;
                                                // Example: three entries in one month of one year,
                                                // with days 05, 05 and 12. The first gets yr, mn and
                                                // dy all filled, because every previous value is
                                                // null. The second matches all three and gets "",
                                                // "", "". The third matches year and month but not
                                                // day, so it gets "", "", "12". A changed year
                                                // resets monthPresp and dayPresp so month and day
                                                // print again, and a changed month resets dayPresp.
                                                if(yearPresp==null){
                                                    yr=arr[2].toString().trim();
                                                    yearPresp=yr;
                                                }else{
                                                    if(yearPresp.contentEquals(arr[2].toString())){
                                                        yearPresp=arr[2].toString().trim();
                                                        yr="";
                                                    }else if(!yearPresp.contentEquals(arr[2].toString())){
                                                        yr=arr[2].toString().trim();
                                                        yearPresp=yr;
                                                        Log.d(TAG,"Year = "+yearPresp);
                                                        monthPresp=null;dayPresp=null;
                                                    }
                                                }

                                                if (monthPresp == null) {
                                                    mn = arr[1].toString().trim();
                                                    monthPresp = mn;
                                                }else{
                                                    if(monthPresp.contentEquals(arr[1].toString())){
                                                        monthPresp=arr[1].toString().trim();
                                                        mn="";
                                                    }else if(!monthPresp.contentEquals(arr[1].toString())){
                                                        mn=arr[1].toString().trim();
                                                        monthPresp=mn;
                                                        dayPresp=null;
                                                    }
                                                }
                                                if (dayPresp == null) {
                                                    dy = arr[0].toString().trim();
                                                    dayPresp = dy;
                                                }else{
                                                    if(dayPresp.contentEquals(arr[0].toString())){
                                                        dayPresp=arr[0].toString().trim();
                                                        dy="";
                                                    }else if(dayPresp.contentEquals(arr[0].toString())){

                                                    }else if(!dayPresp.contentEquals(arr[0].toString())){
                                                        dy=arr[0].toString().trim();
                                                        dayPresp = dy;
                                                    }
                                                }
                                                // The row keeps the full formatted date alongside
                                                // the three labels. An empty label tells the adapter
                                                // to blend that column's divider into its
                                                // background.
                                                PrescriptionLogger ConsultLoggerI = new PrescriptionLogger(pdfName, date, imgName, notesName,yr,mn,dy);
                                                prescripArray.add(ConsultLoggerI);
                                            }else{
                                                PrescriptionLogger ConsultLoggerI = new PrescriptionLogger(pdfName, date,imgName, notesName,null,null,null);
                                                prescripArray.add(ConsultLoggerI);
                                            }
                                        }
                                        // The adapter installed above already holds this list, so
                                        // notifying it redraws with the filled rows. The attach
                                        // list is then shown, the visit list hidden and the dialog
                                        // dismissed.
                                        Log.d(TAG, prescripArray.size() + " = Adapter");
                                        prescrip_adapter.notifyDataSetChanged();
                                        rv_consultnormal.setVisibility(View.GONE);
                                        rv_consultattach.setVisibility(View.VISIBLE);
                                        tv_msg.setVisibility(View.GONE);
                                        Constant.progressDialogDismiss(progressDialog, context);
                                    }
                                    // These lines run only after the message array was read
                                    // without exception, so a failed reply keeps the previous
                                    // button styling.
                                    prescriptionAttach = true;
                                    btn_prescription.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
                                    btn_prescription.setTextColor(getResources().getColor(R.color.btn_color));
                                    btn_prescriptionAttach.setBackgroundResource(R.drawable.prescription_rightborder);
                                    btn_prescriptionAttach.setTextColor(getResources().getColor(R.color.white));
                                }
                            } else {
                                // Any success value other than "1" is treated as no data, with the
                                // attach button still drawn selected.
                                tv_msg.setText(getResources().getString(R.string.nodata));
                                tv_msg.setVisibility(View.VISIBLE);
                                rv_consultattach.setVisibility(View.GONE);
                                rv_consultnormal.setVisibility(View.GONE);
                                Constant.progressDialogDismiss(progressDialog,context);
                                prescriptionAttach = true;
                                btn_prescription.setBackgroundResource(R.drawable.prescription_leftwhiteborder);
                                btn_prescription.setTextColor(getResources().getColor(R.color.btn_color));
                                btn_prescriptionAttach.setBackgroundResource(R.drawable.prescription_rightborder);
                                btn_prescriptionAttach.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    } catch (JSONException jsonEx) {
                        // A JSONException, such as a row missing a key read with getString, is
                        // logged and the dialog dismissed.
                        Log.e(TAG, "" + jsonEx.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The status listener above reads these views only when it is called, so looking them up
        // after defining it is enough, as long as it happens before any fetch completes.
        tv_msg=(TextView)findViewById(R.id.consult_listtv);
        rv_consultattach=(RecyclerView)findViewById(R.id.consult_listrvattach);
        rv_consultnormal=(RecyclerView)findViewById(R.id.consult_listrvnormal);
        // The dialog is created here, before any click can show it and before the first fetch
        // below calls show().
        progressDialog=Constant.initializeProgressbar(progressDialog,context,context.getResources().getString(R.string.pleasewait));
        // Each list uses a one-column grid layout, which stacks rows vertically like a plain list.
        GridLayoutManager lLayout = new GridLayoutManager(context, 1);
        rv_consultnormal.setLayoutManager(lLayout);
        rv_consultnormal.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager lLayout2 = new GridLayoutManager(context, 1);
        rv_consultattach.setLayoutManager(lLayout2);
        rv_consultattach.setItemAnimator(new DefaultItemAnimator());
        // With a connection, the visit history is fetched at once. The attach list is set visible
        // until VisitHistory's result hides it again. Offline, only the no-internet message shows
        // and no fetch starts.
        if(cd.isConnectingToInternet()){
            tv_msg.setVisibility(View.GONE);
            rv_consultnormal.setVisibility(View.GONE);
            rv_consultattach.setVisibility(View.VISIBLE);
            progressDialog.show();
            new VisitHistory().execute();
        }else{
            tv_msg.setVisibility(View.VISIBLE);
            rv_consultnormal.setVisibility(View.GONE);
            rv_consultattach.setVisibility(View.GONE);
            tv_msg.setText(getResources().getString(R.string.nointernet));
        }


        rl_layout=(SwippeableRelativeLayout)findViewById(R.id.dd_rlnavy);

        // Passes this screen's card title to Constant.SwipePosition. The swipe handlers below then
        // read Constant.position and Constant.homelist.
        Constant.SwipePosition("Prescription and Clarification");
        mGestureDetector=new GestureDetector(activity,new CustomGestureListener(rl_layout) {
            @Override
            public boolean onTouch() {
                return false;
            }

            // A left swipe opens the card after Constant.position in Constant.homelist when one
            // exists. Returning false leaves the swipe unconsumed by this handler.
            @Override
            public boolean onSwipeLeft() {
                if(Constant.homelist.size()>0 ) {
                    if(Constant.homelist.size()>Constant.position+1)
                        Constant.SwipteNextActivity(Constant.homelist.get(Constant.position+1).getCardName(), Prescription_Activity.this);
                }
                return false;
            }

            // A right swipe opens the card before Constant.position, and only when position - 1 is
            // a valid index. With 5 cards and position 0, position - 1 is -1 and nothing happens;
            // with position 3, card 2 opens.
            @Override
            public boolean onSwipeRight() {
                if(Constant.homelist.size()>0 ) {
                    if( Constant.homelist.size() >= Constant.position-1) {
                        if(Constant.homelist.size()>Constant.position-1 && Constant.position-1>=0)
                            Constant.SwipteNextActivity(Constant.homelist.get(Constant.position - 1).getCardName(), Prescription_Activity.this);
                    }
                }
                return false;
            }
        });

        rl_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the gesture detector first. The listener returns the
                // opposite of the detector's result, so it reports the event consumed only when
                // the detector did not handle it.
                return !mGestureDetector.onTouchEvent(event);
            }
        });
        // The same detector is also handed to the layout itself.
        rl_layout.setGestureDetector(mGestureDetector);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uppercases the first character and lowercases the rest, so "fEVER, Cough" becomes "Fever,
     * cough". An empty string would make substring(0, 1) throw; the caller here checks for more
     * than two characters first.
     */
    public String firstLetterCaps(String data) {
        String firstLetter = data.substring(0, 1).toUpperCase();
        String restLetters = data.substring(1).toLowerCase();
        return firstLetter + restLetters;
    }

    /**
     * Adapter for the visit-history list. It reads rows from the list given to its constructor;
     * VisitHistory replaces both the list and the adapter on every successful fetch.
     */
    public class SimpleConsultant extends RecyclerView.Adapter<SimpleConsultant.MyViewHolder> {
        ArrayList<ConsultLogger> consultArray;
        Context context;

        public SimpleConsultant(Context con, ArrayList<ConsultLogger> spdArray) {
            this.context = con;
            this.consultArray = spdArray;
        }

        /**
         * Holds the views of one card_consult row. This layout is shared with SimplePrescription,
         * so each adapter sets which icons and text are visible.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv_go,iv_attach,iv_share;
            public ExpandableTextView tv_diagnosis;
            TextView tv_day,tv_month,tv_year;
            RelativeLayout rl_day,rl_month,rl_year;
            View view_ll,view_day,view_month,view_year;
            public MyViewHolder(View view) {
                super(view);
                this.iv_go = (ImageView) view.findViewById(R.id.cardconsult_ivgo);
                this.iv_share = (ImageView) view.findViewById(R.id.cardconsult_ivshare);
                this.iv_attach = (ImageView) view.findViewById(R.id.cardconsult_attach);
                this.tv_diagnosis = (ExpandableTextView) view.findViewById(R.id.cardconsult_tv);

                this.view_day = (View) view.findViewById(R.id.cardconsult_viewday);
                this.view_month = (View) view.findViewById(R.id.cardconsult_viewmonth);
                this.view_year = (View) view.findViewById(R.id.cardconsult_viewyear);
                this.view_ll=(View) view.findViewById(R.id.cardconsult_view);

                this.tv_day = (TextView)view.findViewById(R.id.cardconsult_dateday);
                this.tv_month = (TextView) view.findViewById(R.id.cardconsult_datemonth);
                this.tv_year = (TextView) view.findViewById(R.id.cardconsult_dateyear);
                this.rl_month=(RelativeLayout)view.findViewById(R.id.cardconsult_rlmonth);
                this.rl_year=(RelativeLayout)view.findViewById(R.id.cardconsult_rlyear);
                this.rl_day=(RelativeLayout)view.findViewById(R.id.cardconsult_rlday);
            }
        }

        @Override
        public SimpleConsultant.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_consult, parent, false);
            return new SimpleConsultant.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SimpleConsultant.MyViewHolder holder, final int position) {
            final ConsultLogger consult=consultArray.get(position);
            // Visit rows hide the attachment and share icons; a tap opens a detail screen instead.
            holder.iv_attach.setVisibility(View.GONE);
            holder.iv_share.setVisibility(View.GONE);
            // Complaint text longer than two characters is recased; "-" and shorter text are shown
            // as is.
            if(consult.getDiagnosis().length()>2) {
                holder.tv_diagnosis.setText(firstLetterCaps(consult.getDiagnosis()));
            }else {
                holder.tv_diagnosis.setText(consult.getDiagnosis());
            }
            // Date labels: a non-empty label gets a black divider, and an empty one (same as the
            // row above) gets a divider in its own background colour so it blends in. The view_ll
            // line turns black only on rows that start a new day and is white otherwise.
            holder.rl_year.setBackgroundColor(getResources().getColor(R.color.year1));
            if(consult.getYear().length()>0){
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.view_year.setVisibility(View.VISIBLE);
                holder.tv_year.setText(consult.getYear());
                holder.view_year.setBackgroundColor(getResources().getColor(R.color.black));
            }else if(consult.getYear().length()==0){
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.view_year.setVisibility(View.VISIBLE);
                holder.tv_year.setText("");
                holder.view_year.setBackgroundColor(getResources().getColor(R.color.year1));
            }
            holder.rl_month.setBackgroundColor(getResources().getColor(R.color.month1));
            if(consult.getMonth().length()>0){
                holder.tv_month.setVisibility(View.VISIBLE);
                holder.view_month.setVisibility(View.VISIBLE);
                holder.tv_month.setText(consult.getMonth());
                holder.view_month.setBackgroundColor(getResources().getColor(R.color.black));
            }else if(consult.getMonth().length()==0){
                holder.tv_month.setVisibility(View.VISIBLE);
                holder.view_month.setVisibility(View.VISIBLE);
                holder.tv_month.setText("");
                holder.view_month.setBackgroundColor(getResources().getColor(R.color.month1));
            }
            holder.rl_day.setBackgroundColor(getResources().getColor(R.color.day1));
            if(consult.getDay().length()>0){
                holder.tv_day.setText(consult.getDay());
                holder.tv_day.setVisibility(View.VISIBLE);
                holder.view_day.setVisibility(View.VISIBLE);
                holder.view_day.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_ll.setBackgroundColor(getResources().getColor(R.color.black));
            }else if(consult.getDay().length()==0){
                holder.tv_day.setText("");
                holder.tv_day.setVisibility(View.VISIBLE);
                holder.view_day.setVisibility(View.VISIBLE);
                holder.view_day.setBackgroundColor(getResources().getColor(R.color.day1));
                holder.view_ll.setBackgroundColor(getResources().getColor(R.color.white));
            }


            // A missing amount, stored as the text "null", shows a retry toast. When
            // Constant.checkLowBalance returns true, the refill dialog opens with one of two
            // messages, chosen by whether the refill preference is "true". Otherwise
            // PrescriptionLandscape_Activity opens with this visit's id.
            holder.tv_diagnosis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flashingStar=""+Constant.datee.getString("flashingstar",null);
                    if(tAmount.contains("null")||tAmount==null){
                        setTextToast(getResources().getString(R.string.tryagain));
                        return;
                    }
                    if(Constant.checkLowBalance(tAmount)){
                            if(refillStng.contentEquals("true")) {
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.furthermake),activity,false);
                            }else{
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.further),activity,false);
                            }
                    }else{
                        Intent i=new Intent(Prescription_Activity.this,PrescriptionLandscape_Activity.class);
                        i.putExtra("id",consult.getId());
                        startActivity(i);
                    }
                }
            });
            // The arrow repeats the text's balance check and opens the same detail screen for this
            // row's id.
            holder.iv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flashingStar=""+Constant.datee.getString("flashingstar",null);
                    if(tAmount.contains("null")||tAmount==null){
                        setTextToast(getResources().getString(R.string.tryagain));
                        return;
                    }
                    if(Constant.checkLowBalance(tAmount)){
                            if (refillStng.contentEquals("true")) {
                                Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake),activity,false);
                            } else {
                                Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further),activity,false);
                            }
                    }else{
                        Intent i=new Intent(Prescription_Activity.this,PrescriptionLandscape_Activity.class);
                        i.putExtra("id",consult.getId());
                        startActivity(i);
                    }
                }
            });
        }

        /**
         * Builds a toast from the popup_toast layout, centred vertically; used for the retry
         * message when no amount is stored.
         */
        private void setTextToast(String msg){
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.popup_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
            TextView tv=(TextView)layout.findViewById(R.id.toast_content);
            tv.setText(msg);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }

        @Override
        public int getItemCount() {
            // Counts this adapter's own list, which is the consultArray instance that existed when
            // the adapter was built.
            return consultArray.size();
        }
    }

    /**
     * Adapter for prescription attachments; its rows come from the list the status listener
     * creates together with it.
     */
    public class SimplePrescription extends RecyclerView.Adapter<SimplePrescription.MyViewHolder> {
        ArrayList<PrescriptionLogger> prescriptionArray;
        Context context;

        public SimplePrescription(Context con, ArrayList<PrescriptionLogger> spdArray) {
            this.context = con;
            this.prescriptionArray = spdArray;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv_go,iv_attach,iv_share;
            public ExpandableTextView tv_diagnosis;
            TextView tv_day,tv_month,tv_year;
            RelativeLayout rl_day,rl_month,rl_year;
            View view_ll,view_day,view_month,view_year;
            public MyViewHolder(View view) {
                super(view);
                this.iv_go = (ImageView) view.findViewById(R.id.cardconsult_ivgo);
                this.iv_share = (ImageView) view.findViewById(R.id.cardconsult_ivshare);
                this.iv_attach = (ImageView) view.findViewById(R.id.cardconsult_attach);
                this.tv_diagnosis = (ExpandableTextView) view.findViewById(R.id.cardconsult_tv);

                this.view_day = (View) view.findViewById(R.id.cardconsult_viewday);
                this.view_month = (View) view.findViewById(R.id.cardconsult_viewmonth);
                this.view_year = (View) view.findViewById(R.id.cardconsult_viewyear);
                this.view_ll=(View)view.findViewById(R.id.cardconsult_view);

                this.tv_day = (TextView)view.findViewById(R.id.cardconsult_dateday);
                this.tv_month = (TextView) view.findViewById(R.id.cardconsult_datemonth);
                this.tv_year = (TextView) view.findViewById(R.id.cardconsult_dateyear);
                this.rl_month=(RelativeLayout)view.findViewById(R.id.cardconsult_rlmonth);
                this.rl_year=(RelativeLayout)view.findViewById(R.id.cardconsult_rlyear);
                this.rl_day=(RelativeLayout)view.findViewById(R.id.cardconsult_rlday);
            }
        }

        @Override
        public SimplePrescription.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_consult, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final PrescriptionLogger consult=prescriptionArray.get(position);
            // Attachment rows have no text, so the text view is hidden and the attach and share
            // icons are shown.
            holder.iv_attach.setVisibility(View.VISIBLE);
            holder.iv_share.setVisibility(View.VISIBLE);
            holder.tv_diagnosis.setVisibility(View.GONE);
            holder.rl_year.setBackgroundColor(getResources().getColor(R.color.year1));
            // Label and divider colouring follows the same rules as the visit adapter.
            if(consult.getYear().length()>0){
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.view_year.setVisibility(View.VISIBLE);
                holder.tv_year.setText(consult.getYear());
                holder.view_year.setBackgroundColor(getResources().getColor(R.color.black));
            }else if(consult.getYear().length()==0){
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.view_year.setVisibility(View.VISIBLE);
                holder.tv_year.setText("");
                holder.view_year.setBackgroundColor(getResources().getColor(R.color.year1));
            }
            holder.rl_month.setBackgroundColor(getResources().getColor(R.color.month1));
            if(consult.getMonth().length()>0){
                holder.tv_month.setVisibility(View.VISIBLE);
                holder.view_month.setVisibility(View.VISIBLE);
                holder.tv_month.setText(consult.getMonth());
                holder.view_month.setBackgroundColor(getResources().getColor(R.color.black));
            }else if(consult.getMonth().length()==0){
                holder.tv_month.setVisibility(View.VISIBLE);
                holder.view_month.setVisibility(View.VISIBLE);
                holder.tv_month.setText("");
                holder.view_month.setBackgroundColor(getResources().getColor(R.color.month1));
            }
            holder.rl_day.setBackgroundColor(getResources().getColor(R.color.day1));
            if(consult.getDay().length()>0){
                holder.tv_day.setText(consult.getDay());
                holder.tv_day.setVisibility(View.VISIBLE);
                holder.view_day.setVisibility(View.VISIBLE);
                holder.view_day.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_ll.setBackgroundColor(getResources().getColor(R.color.black));
            }else if(consult.getDay().length()==0){
                holder.tv_day.setText("");
                holder.tv_day.setVisibility(View.VISIBLE);
                holder.view_day.setVisibility(View.VISIBLE);
                holder.view_day.setBackgroundColor(getResources().getColor(R.color.day1));
                holder.view_ll.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Opens the PDF when the row has one, passing its full address. Otherwise it opens the
            // image slider with the bare image and notes names. A row with neither does nothing.
            holder.iv_attach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (consult.getPdfName().length() > 0) {
                        Intent i = new Intent(Prescription_Activity.this, Pdf_Activity.class);
                        i.putExtra("url", Constant.pdfAddress + consult.getPdfName());
                        startActivity(i);
                    } else if (consult.getImageName().length() > 0) {
                        Intent i = new Intent(Prescription_Activity.this, Prescription_ImageSlider.class);
                        i.putExtra("iv", consult.getImageName());
                        i.putExtra("notes", consult.getNotesName());
                        startActivity(i);
                    }
                }
            });
            // Sharing happens only for rows with a PDF or an image name, and both branches build
            // the same list. Example: image "a.jpg", notes text "null" and PDF "b.pdf" give
            // Constant.imageAddress + "a.jpg", then ", ", then Constant.pdfAddress + "b.pdf"; the
            // notes entry is dropped because its text is "null".
            holder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //create a list of imagesUrls from arryList simple strings
                    if (consult.getPdfName().length() > 0) {
                        ArrayList<String> imagesUrls = new ArrayList<>();
                        if (consult.getImageName().length() > 0 && !consult.getImageName().toLowerCase().contentEquals("null")) {
                            imagesUrls.add(Constant.imageAddress + consult.getImageName());
                        }
                        if (consult.getNotesName().length() > 0 && !consult.getNotesName().toLowerCase().contentEquals("null")) {
                            imagesUrls.add(Constant.imageAddress + consult.getNotesName());
                        }
                        if (consult.getPdfName().length() > 0 && !consult.getPdfName().toLowerCase().contentEquals("null")) {
                            imagesUrls.add(Constant.pdfAddress + consult.getPdfName());
                        }

                        //convert list to a comma-separated string
                        String imagesUrlsStr = "";
                        // Joins the entries with ", " and no trailing separator, so entries a, b
                        // and c become "a, b, c".
                        for (int i = 0; i < imagesUrls.size(); i++) {
                            if (i == 0)
                                imagesUrlsStr = imagesUrls.get(i);
                            else
                                imagesUrlsStr += ", " + imagesUrls.get(i);
                        }
                        // The joined addresses are sent as plain text through the system chooser,
                        // so the receiving app gets links rather than files.
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Prescription Attachments");
                        i.putExtra(android.content.Intent.EXTRA_TEXT, imagesUrlsStr);
                        startActivity(Intent.createChooser(i, "Share Prescription to.."));
                    } else if (consult.getImageName().length() > 0) {
                        ArrayList<String> imagesUrls = new ArrayList<>();
                        if (consult.getImageName().length() > 0 && !consult.getImageName().toLowerCase().contentEquals("null")) {
                            imagesUrls.add(Constant.imageAddress + consult.getImageName());
                        }
                        if (consult.getNotesName().length() > 0 && !consult.getNotesName().toLowerCase().contentEquals("null")) {
                            imagesUrls.add(Constant.imageAddress + consult.getNotesName());
                        }
                        if (consult.getPdfName().length() > 0 && !consult.getPdfName().toLowerCase().contentEquals("null")) {
                            imagesUrls.add(Constant.pdfAddress + consult.getPdfName());
                        }

                        //convert list to a comma-separated string
                        String imagesUrlsStr = "";
                        for (int i = 0; i < imagesUrls.size(); i++) {
                            if (i == 0)
                                imagesUrlsStr = imagesUrls.get(i);
                            else
                                imagesUrlsStr += ", " + imagesUrls.get(i);
                        }
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Prescription Attachments");
                        i.putExtra(android.content.Intent.EXTRA_TEXT, imagesUrlsStr);
                        startActivity(Intent.createChooser(i, "Share Prescription to.."));
                    }
                }
            });
            // The arrow opens the attachment with the same PDF-first rule as the attach icon.
            holder.iv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "ImageView = " + consult.getImageName());
                    if (consult.getPdfName().length() > 0) {
                        Intent i = new Intent(Prescription_Activity.this, Pdf_Activity.class);
                        i.putExtra("url", Constant.pdfAddress + consult.getPdfName());
                        startActivity(i);
                    } else if (consult.getImageName().length() > 0) {
                        Intent i = new Intent(Prescription_Activity.this, Prescription_ImageSlider.class);
                        i.putExtra("iv", consult.getImageName());
                        i.putExtra("notes", consult.getNotesName());
                        startActivity(i);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the activity's prescripArray, not the adapter's own field. The status
            // listener passes that same new list to the adapter it creates, so both refer to one
            // list.
            return prescripArray.size();
        }
    }

    /**
     * Fetches the visit history off the main thread and rebuilds the visit list in onPostExecute.
     * It reads the activity's token fields, account id and doctor email directly, so onCreate must
     * have loaded them before execute().
     */
    public class VisitHistory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The doctor email is URL-encoded as the only query parameter, so an "@" becomes
                // "%40".
                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("doctor_email", doctorEmail));
                String paramString = URLEncodedUtils.format(postParams, "utf-8");
                // The token pair is set on the shared consumer right before sign(). OAuth 1.0
                // signing covers the query parameters, so the full URL is built into the request
                // before signing.
                consumer.setTokenWithSecret(token, token_secret);
                HttpGet request = new HttpGet(Constant.digitalAddress + "accounts/" + account_id + "/doctor/op_review/visit_history/mobile/?" + paramString);
                Log.d(TAG, "AAPI = " + Constant.digitalAddress + "accounts/" + account_id + "/doctor/op_review/visit_history/mobile/?" + paramString);
                // A custom header asks the server for a JSON reply.
                request.setHeader("response_format", "application/json");
                consumer.sign(request);
                HttpClient client = new DefaultHttpClient();
                // A new DefaultHttpClient is made per call. The whole body is read into a string
                // and returned without checking the HTTP status, so error bodies reach
                // onPostExecute too.
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                String result = null;
                result = EntityUtils.toString(entity);
                return result;
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);

            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);
            if (result1 != null) {
                try {
                    Log.d(TAG,"Op_Review = "+result1);
                    JSONObject jobj=new JSONObject(result1);
                    // An empty JSON object means no visits. Otherwise the reply must contain a
                    // "visit_history" array; if it is absent, a JSONException goes to the catch
                    // below.
                    if(jobj.length()==0){
                        tv_msg.setText(getResources().getString(R.string.nodata));
                        tv_msg.setVisibility(View.VISIBLE);
                        rv_consultattach.setVisibility(View.GONE);
                        rv_consultnormal.setVisibility(View.GONE);
                        Constant.progressDialogDismiss(progressDialog,context);
                    }else{
                        Log.d(TAG, result1.toString());
                        JSONArray jarr = jobj.getJSONArray("visit_history");
                        Log.d(TAG, jarr.toString());
                        if (jarr.length() == 0) {
                            tv_msg.setText(getResources().getString(R.string.nodata));
                            tv_msg.setVisibility(View.VISIBLE);
                            rv_consultattach.setVisibility(View.GONE);
                            rv_consultnormal.setVisibility(View.GONE);
                            Constant.progressDialogDismiss(progressDialog,context);
                        }else {
                            // The list still held by the previous adapter is emptied before a new
                            // list and adapter replace both.
                            if (consultArray != null) {
                                consultArray.clear();
                            }
                            consultArray = new ArrayList<ConsultLogger>();
                            consult_adapter = new SimpleConsultant(context, consultArray);
                            rv_consultnormal.setAdapter(consult_adapter);
                            Log.d(TAG, jarr.length() + "");
                            String yearPresp=null,monthPresp=null,dayPresp=null;
                            for (int i = 0; i < jarr.length(); i++) {
                                Log.d(TAG, "-" + i);
                                JSONObject job = jarr.getJSONObject(i);
                                Log.d(TAG, job.toString());
                                String complaint;
                                // "complaint" is read as text and re-parsed as a JSON array, whose
                                // complaint_category values are joined with ", "; two entries,
                                // Fever and Cough, give "Fever, Cough". A missing key gives "",
                                // and the text "null" (a JSON null read by getString) becomes "-"
                                // below.
                                if(job.has("complaint")) {
                                    String str=job.getString("complaint");
                                    Log.d(TAG,str.toString());
                                    if(!str.contentEquals("null")) {
                                        JSONArray jarrr = new JSONArray(str);
                                        complaint="";
                                        for (int j=0; j<jarrr.length();j++){
                                            JSONObject jobbb=jarrr.getJSONObject(j);
                                            Log.d(TAG,jobbb.toString());
                                            if(j==0){
                                                complaint=jobbb.getString("complaint_category");
                                            }else{
                                                complaint=complaint+", "+jobbb.getString("complaint_category");
                                            }
                                        }
                                    }else{
                                        complaint="null";
                                    }
                                }else{
                                    complaint="";
                                }
                                Log.d(TAG,complaint+"-");

                                if(complaint.contentEquals("null")){
                                    complaint="-";
                                }

                                // Each row must carry "id" and "date"; a missing one throws
                                // JSONException and ends the loop.
                                String id = job.getString("id");

                                String dateFinal="";
                                // Same timestamp handling as the attachment list: "Z" is appended,
                                // the value is parsed as GMT and formatted in local time as
                                // dd-MMM-yyyy.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                                String date = job.getString("date")+"Z";
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Date date3=sdf.parse(date);
                                dateFinal = inputParser.format(date3);
                                Log.d(TAG,dateFinal);
                                Log.d(TAG, id);
                                String arr[]=dateFinal.split("-");
                                if(arr.length==3){
                                    // year, month and day are shown only when they differ from the previous entry
                                    String dy=null,mn=null,yr=null;
                                    // Grouping follows the attachment list's rules: a changed year
                                    // clears the remembered month and day, and a changed month
                                    // clears the day.
                                    if(yearPresp==null){
                                        yr=arr[2].toString().trim();
                                        yearPresp=yr;
                                    }else{
                                        if(yearPresp.contentEquals(arr[2].toString())){
                                            yearPresp=arr[2].toString().trim();
                                            yr="";
                                        }else if(!yearPresp.contentEquals(arr[2].toString())){
                                            yr=arr[2].toString().trim();
                                            yearPresp=yr;
                                            monthPresp=null;dayPresp=null;
                                        }
                                    }

                                    if (monthPresp == null) {
                                        mn = arr[1].toString().trim();
                                        monthPresp = mn;
                                    }else{
                                        if(monthPresp.contentEquals(arr[1].toString())){
                                            monthPresp=arr[1].toString().trim();
                                            mn="";
                                        }else if(!monthPresp.contentEquals(arr[1].toString())){
                                            mn=arr[1].toString().trim();
                                            monthPresp=mn;
                                            dayPresp=null;
                                        }
                                    }
                                    if (dayPresp == null) {
                                        dy = arr[0].toString().trim();
                                        dayPresp = dy;
                                    }else{
                                        if(dayPresp.contentEquals(arr[0].toString())){
                                            dayPresp=arr[0].toString().trim();
                                            dy="";
                                        }else if(dayPresp.contentEquals(arr[0].toString())){

                                        }else if(!dayPresp.contentEquals(arr[0].toString())){
                                            dy=arr[0].toString().trim();
                                            dayPresp = dy;
                                        }
                                    }
                                    // The id is kept so a tap on the row can open its detail
                                    // screen.
                                    ConsultLogger ConsultLoggerI = new ConsultLogger(id, dateFinal, complaint,yr,mn,dy);
                                    consultArray.add(ConsultLoggerI);
                                }else{
                                    ConsultLogger ConsultLoggerI = new ConsultLogger(id, dateFinal, complaint,null,null,null);
                                    consultArray.add(ConsultLoggerI);
                                }
                            }
                            Log.d(TAG, consultArray.size() + " = Adapter");
                            // The adapter attached above is notified; the visit list is shown and
                            // the attach list and message hidden.
                            consult_adapter.notifyDataSetChanged();
                            rv_consultnormal.setVisibility(View.VISIBLE);
                            rv_consultattach.setVisibility(View.GONE);
                            tv_msg.setVisibility(View.GONE);
                            Constant.progressDialogDismiss(progressDialog,context);
                        }
                    }
                    // Reached after any successfully parsed reply, including an empty one, so the
                    // visit button is then drawn selected. A JSON or date failure skips this and
                    // keeps the earlier styling.
                    prescriptionAttach = false;
                    btn_prescription.setBackgroundResource(R.drawable.prescription_leftborder);
                    btn_prescription.setTextColor(getResources().getColor(R.color.white));
                    btn_prescriptionAttach.setBackgroundResource(R.drawable.prescription_rightwhiteborder);
                    btn_prescriptionAttach.setTextColor(getResources().getColor(R.color.btn_color));
                } catch (JSONException jsonEx) {
                    // Either failure is logged and the dialog dismissed.
                    Log.e(TAG, "" + jsonEx.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        this.unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for the framework's connectivity-change broadcast only while the activity is
        // started.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    public void onNetworkChangePrescription(boolean status) {
        Log.e(TAG, "E -" + "Status: " + status);
        // When connectivity returns, the screen shows child 0 and the activity is recreated, which
        // runs onCreate again and refetches the visit history. When it is lost, child 2 is shown
        // and internet_btn gets a handler. That handler rechecks the connection and either
        // recreates the activity or stays on child 2.
        if(status){
            vf.setDisplayedChild(0);
            Prescription_Activity.this.recreate();
        }else{
            Button btn=(Button)findViewById(R.id.internet_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cd.isConnectingToInternet()) {
                        vf.setDisplayedChild(0);
                        Prescription_Activity.this.recreate();
                    }else{
                        vf.setDisplayedChild(2);
                    }
                }
            });
            vf.setDisplayedChild(2);
        }
    }
}
