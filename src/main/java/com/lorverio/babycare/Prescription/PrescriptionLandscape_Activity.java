/*
 * Shows one consultation's prescription in landscape. onCreate reads the consultation id from the
 * intent and the OAuth tokens, account id and image paths from the datefun preferences, then
 * starts DetailConsultation if the device is online. That task signs a GET for the prescription
 * detail. Its onPostExecute fills the follow-up, advice and diagnosis views and builds one
 * PresLogger per medicine for the LandConsultation list adapter. A NetworkChangeReceiver,
 * registered in onStart and unregistered in onStop, calls onNetworkChangePrescriptionLand. That
 * callback flips the ViewFlipper between content (child 0) and an offline view (child 1), and
 * recreates the activity once the connection returns.
 */
package com.lorverio.babycare.Prescription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.lorverio.babycare.AdapterLogger.PresLogger;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Implements the prescription-land network callback so the receiver created in onCreate can report
 * connectivity changes back to this screen.
 */
public class PrescriptionLandscape_Activity extends Activity implements NetworkChangeReceiver.NetworkChangePrescriptionLand {
    LandConsultation detail_adapter;
    RecyclerView rv_consultation;
    TextView tv_advice, tv_follow, tv_diagno;
    RelativeLayout sv_tv;

    /**
     * Filled in onCreate from shared preferences and read by DetailConsultation on its background
     * thread to build and sign the request.
     */
    String token = null, token_secret = null, account_id = null, doctorEmail = null, docpath = null, path = null;
    String TAG = "Result";
    /**
     * Rows for the prescription table; onPostExecute replaces it with a fresh list on each
     * successful parse before handing it to a new adapter.
     */
    ArrayList<PresLogger> consultArray = new ArrayList<PresLogger>();
    String consultId = null,tAmount=null;
    /**
     * One consumer serves the whole activity; each fetch sets the stored token and secret on it
     * just before signing.
     */
    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");

    Activity activity;
    Context context;

    NetworkChangeReceiver networkChangeReceiver;

    ConnectionDetector cd = null;

    /**
     * Child 0 is displayed while content is available and child 1 while the device is offline.
     */
    ViewFlipper viewFlipper;

    /**
     * Released in onDestroy; either may still be null there, so each release is guarded.
     */
    Bitmap bitmapBaby, bitmapDoctor;

    // destroying the bitmap
    @Override
    protected void onDestroy() {
        // recycling the used bitmaps
        super.onDestroy();
        // Recycling frees the pixel memory, and clearing the field afterwards keeps later code
        // from touching a recycled bitmap.
        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }
        if (bitmapDoctor != null) {
            bitmapDoctor.recycle();
            bitmapDoctor = null;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescriptionlandscape);
        context = this;
        activity = this;
        // The receiver keeps this activity as its callback target; it is only registered between
        // onStart and onStop.
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd=new ConnectionDetector(getApplicationContext());

        // Firebase Analytics
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Constant.addScreenView(PrescriptionLandscape_Activity.this, firebaseAnalytics, "Consultation Detail Screen");

        // id
        consultId = getIntent().getStringExtra("id");

        // tokens
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // Concatenating with an empty string turns a missing preference (null) into the
        // four-letter text null, so none of these fields is ever Java null after this.
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        account_id = "" + Constant.datee.getString("accountId", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        tAmount = "" + Constant.datee.getString("amount", null);
        path = "" + Constant.datee.getString("path", null);
        docpath = "" + Constant.datee.getString("docpath", null);
        Log.d(TAG, "RecordId - " + account_id);

        // Loads the child and doctor pictures from the stored paths into the two circular views;
        // tapping either opens the matching profile screen.
        Constant.showPath(path, context, (CircleImageView) findViewById(R.id.consult_civlandchild), bitmapBaby);
        Constant.showDoctor(docpath, context, (CircleImageView) findViewById(R.id.consult_civlanddoc), bitmapDoctor);

        ((CircleImageView) findViewById(R.id.consult_civlandchild)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrescriptionLandscape_Activity.this, User_ProfileActivity.class);
                // Only the user profile screen receives the type extra; the doctor profile is
                // started without extras.
                i.putExtra("type", "activity");
                startActivity(i);
            }
        });

        ((CircleImageView) findViewById(R.id.consult_civlanddoc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrescriptionLandscape_Activity.this, Doctor_ProfileActivity.class);
                startActivity(i);
            }
        });

        ((ImageView) findViewById(R.id.consult_btnlandback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_consultation = (RecyclerView) findViewById(R.id.consult_listlandrv);
        sv_tv = (RelativeLayout) findViewById(R.id.consult_sv);

        tv_advice = (TextView) findViewById(R.id.consult_landtvadvice);
        tv_diagno = (TextView) findViewById(R.id.consult_landtvdiagno);
        tv_follow = (TextView) findViewById(R.id.consult_landtvfollow);

        viewFlipper = (ViewFlipper) findViewById(R.id.consult_viewflipper);
        // Starts on the content page; the offline page is shown only through the network callback.
        viewFlipper.setDisplayedChild(0);
        // When offline, no request is made and the list stays unfilled until the callback
        // recreates the activity after the connection returns.
        if (cd.isConnectingToInternet()){
            rv_consultation.setVisibility(View.VISIBLE);
            new DetailConsultation(consultId).execute();
        }
    }


    // SHOWING THE POP UP MESSAGE FROM A COMMON FUNCTON
    private void setTextToast(String tastxt) {
        // Inflates the custom popup_toast layout, puts the message into its toast_content view and
        // shows it as a short toast centred vertically.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(tastxt);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    // ====================================================================================
    //USED TO GET THE DETAIL PRESCRIPTION
    public class DetailConsultation extends AsyncTask<String, String, String> {

        /**
         * Consultation id sent as the overview_id query parameter.
         */
        String overview_Id = null;

        public DetailConsultation(String id) {
            overview_Id = id;
        }

        @Override
        protected String doInBackground(String... aurl) {
            String res = null;
            try {
                // Sent as doctor_id next to overview_id; URLEncodedUtils percent-encodes both
                // values and joins the pairs with an ampersand.
                String slcted_doc_id = Constant.getSelectedDoctorId(activity);
                List<NameValuePair> qparams = new ArrayList<NameValuePair>();
                qparams.add(new BasicNameValuePair("overview_id", overview_Id));
                qparams.add(new BasicNameValuePair("doctor_id", slcted_doc_id));
                String paramString = URLEncodedUtils.format(qparams, "utf-8");
                // The token and secret must be on the consumer before sign is called, since
                // signing uses them.
                consumer.setTokenWithSecret(token, token_secret);

                // For account_id 42, overview id 7 and doctor id 3 this gives digitalAddress
                // followed by
                // accounts/42/doctor/op_review/report/prescription/detail/?overview_id=7&doctor_id=3.
                String finalUrl = Constant.digitalAddress + "accounts/" + account_id + "/doctor/" + "op_review/" + "report/prescription/" + "detail/?" + paramString;
                HttpGet httpget = new HttpGet(finalUrl);
                Log.d(TAG, "Simple Prescription API =" + finalUrl);

                // Asks the server for a JSON body through a custom header.
                httpget.setHeader("response_format", "application/json");
                consumer.sign(httpget);
                HttpClient defaultHttpClient = new DefaultHttpClient();
                // A new client is created for each request; execute blocks until the response
                // arrives, which is why this runs in doInBackground.
                HttpResponse response = defaultHttpClient.execute(httpget);
                HttpEntity entity = response.getEntity();
                // Reads the whole body as one string; any caught network or signing failure is
                // logged and leaves res null.
                res = EntityUtils.toString(entity);
                Log.d(TAG, "Simple Prescription Output =" + res);
            }
            catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return res;
        }

        /**
         * Runs on the main thread, so it can update views directly; a null response means the
         * fetch failed and nothing on screen changes.
         */
        protected void onPostExecute(String response1) {
            super.onPostExecute(response1);
            if (response1 != null) {
                try {
                    Log.d(TAG, response1.toString());
                    JSONObject jObject = new JSONObject(response1);
                    // An empty object, an error key or an <h4> key leaves the screen unchanged.
                    if (jObject.length() == 0 || jObject.has("error") || jObject.has("<h4>")) {
                    }
                    else {
                        JSONObject detailed_prescription = jObject.getJSONObject("detailed_prescription");
                        // The three follow-up checks run in order and the last match wins; each
                        // rejects empty values and the text null that getString returns for a JSON
                        // null. With text Revisit and date D1 the view ends as D1, Revisit; with
                        // only the date it shows D1; with only the text it shows Revisit.
                        if (detailed_prescription.getString("follow_up_text") != null && detailed_prescription.getString("follow_up_text").toString().length() > 0 && !detailed_prescription.getString("follow_up_text").contains("null")) {
                            tv_follow.setText(detailed_prescription.getString("follow_up_text"));
                        }
                        if (detailed_prescription.getString("follow_up_date") != null && detailed_prescription.getString("follow_up_date").toString().length() > 0 && !detailed_prescription.getString("follow_up_date").contains("null")) {
                            tv_follow.setText(detailed_prescription.getString("follow_up_date"));
                        }
                        if (detailed_prescription.getString("follow_up_date") != null && detailed_prescription.getString("follow_up_text") != null
                                && detailed_prescription.getString("follow_up_date").toString().length() > 0 && detailed_prescription.getString("follow_up_text").toString().length() > 0 &&
                                !detailed_prescription.getString("follow_up_text").contains("null") && !detailed_prescription.getString("follow_up_date").contains("null")) {
                            tv_follow.setText(detailed_prescription.getString("follow_up_date") + ", " + detailed_prescription.getString("follow_up_text"));
                        }
                        // Advice is read from its own nested object, while diagnosis is read
                        // straight from detailed_prescription.
                        JSONObject advice = detailed_prescription.getJSONObject("advice");
                        // A value that is exactly <br> is shown blank; otherwise newlines and <br>
                        // tags both become the platform line separator, so Rest<br>Fluids shows on
                        // two lines.
                        if (advice.getString("advice").contentEquals("<br>")) {
                            tv_advice.setText("");
                        }
                        else {
                            tv_advice.setText(advice.getString("advice").replace("\n", System.getProperty("line.separator")).replace("<br>", System.getProperty("line.separator")));
                        }
                        if (detailed_prescription.getString("diagnosis").contentEquals("<br>")) {
                            tv_diagno.setText("");
                        }
                        else {
                            tv_diagno.setText(detailed_prescription.getString("diagnosis").replace("\n", System.getProperty("line.separator")).replace("<br>", System.getProperty("line.separator")));
                        }
                        // A missing prescription key or the text null leaves consultArray as it
                        // was, so on first load the adapter receives the empty initial list and
                        // shows no rows.
                        if (detailed_prescription.has("prescription") && !detailed_prescription.getString("prescription").contentEquals("null")) {
                            JSONArray jsonArray = detailed_prescription.getJSONArray("prescription");
                            // A fresh list means a repeated fetch replaces the rows instead of
                            // adding to them.
                            consultArray = new ArrayList<PresLogger>();
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(k);

                                // Only formulation, brand, strength, dose option and duration type
                                // are blanked when they read null; the other fields are used as
                                // returned.
                                String str_frm = jsonObject.getString("formulation");
                                if (str_frm.contentEquals("null")) {
                                    str_frm = "";
                                }

                                String str_bnd = jsonObject.getString("brand");
                                if (str_bnd.contentEquals("null")) {
                                    str_bnd = "";
                                }

                                String str_str = jsonObject.getString("strength");
                                if (str_str.contentEquals("null")) {
                                    str_str = "";
                                }

                                String str_gnr = jsonObject.getString("generic");
                                String str_dose = jsonObject.getString("dose");
                                String str_dse_pt = jsonObject.getString("dose_option");
                                if (str_dse_pt.contentEquals("null")) {
                                    str_dse_pt = "";
                                }
                                String str_freq = jsonObject.getString("frequency");
                                String str_route = jsonObject.getString("route");
                                String str_dur = jsonObject.getString("duration");
                                String str_dur_typ = jsonObject.getString("duration_type");
                                // When null, duration type becomes a single space rather than an
                                // empty string.
                                if (str_dur_typ.contentEquals("null")) {
                                    str_dur_typ = " ";
                                }
                                String str_qty = jsonObject.getString("quantity");
                                String str_mini_qty = jsonObject.getString("minimum_buyable_qty");
                                String str_ins = jsonObject.getString("special_instruction");
                                String str_admn = jsonObject.getString("when");

                                // Formulation F, brand B, generic G and strength S give the label
                                // F. B-G (S), and a blanked brand gives F. -G (S). Dose 5 with
                                // option ml gives 5 ml, and duration 3 with type days gives 3
                                // days.
                                PresLogger presLogger = new PresLogger(str_frm + ". " + str_bnd + "-" + str_gnr + " (" + str_str + ")", str_dose + " " + str_dse_pt, str_route, str_freq, str_dur + " " + str_dur_typ, str_qty, str_admn, str_ins, str_mini_qty);
                                consultArray.add(presLogger);
                            }
                        }
                        // A new adapter is attached after every successful parse, so the list
                        // always shows the latest consultArray.
                        detail_adapter = new LandConsultation(context, consultArray);
                        // A grid with span count 1 lays the rows out as a single vertical column.
                        RecyclerView.LayoutManager group2 = new GridLayoutManager(context, 1);
                        rv_consultation.setLayoutManager(group2);
                        rv_consultation.setItemAnimator(new DefaultItemAnimator());
                        rv_consultation.setAdapter(detail_adapter);
                    }
                }
                catch (JSONException e) {
                    // A missing key or a type mismatch stops the parse here; views already set
                    // earlier in this pass keep their new text.
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }
    // END OF DetailConsultation ASYNC CLASS TO GET THE DATA
    // ====================================================================================


    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart so the receiver is registered only while the
        // activity is started; unregistering a receiver that is not registered throws.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers for connectivity broadcasts on every start, matching the unregister in onStop.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onNetworkChangePrescriptionLand(boolean status) {
        Log.e(TAG, "E -Status: " + status);
        // When the connection returns, recreate reruns onCreate, which fetches the prescription
        // again.
        if (status) {
            viewFlipper.setDisplayedChild(0);
            recreate();
        }
        else {
            // The retry button's listener is set on every offline callback, replacing any earlier
            // one.
            Button btn_try = (Button) findViewById(R.id.internet_btn);
            btn_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rechecks connectivity on each tap: recreates when online, otherwise stays on
                    // the offline page.
                    if (cd.isConnectingToInternet()) {
                        viewFlipper.setDisplayedChild(0);
                        recreate();
                    }
                    else {
                        viewFlipper.setDisplayedChild(1);
                    }
                }
            });
            viewFlipper.setDisplayedChild(1);
        }
    }


    // ===========================================================================================
    // THIS ADAPTER IS USED TO DISPLAY THE PRESCRIPTION IN LANDSCAPE MODE
    public class LandConsultation extends RecyclerView.Adapter<LandConsultation.MyViewHolder> {
        /**
         * Keeps the list reference it was given and reads it during binding, so rows reflect that
         * list's contents at bind time.
         */
        ArrayList<PresLogger> presArray;
        Context context;

        public LandConsultation(Context c, ArrayList<PresLogger> presLoggerArray) {
            this.context = c;
            this.presArray = presLoggerArray;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches each row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_landprescription, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            PresLogger presLogger = presArray.get(position);
            holder.tv_duration.setText(presLogger.getDuration());
            holder.tv_frequency.setText(presLogger.getFrequency());
            holder.tv_dose.setText(presLogger.getDose());
            holder.tv_generic.setText(presLogger.getGeneric());
            // Serial numbers are 1-based: the row at position 0 shows 1.
            holder.tv_sno.setText(String.valueOf(position + 1));
            holder.tv_admin.setText(presLogger.getAdmin());
            holder.tv_bf.setText(presLogger.getbf());
            holder.tv_inst.setText(presLogger.getIns());
            holder.tv_buy.setText(presLogger.getBuy());
            holder.tv_total.setText(presLogger.getTotal());
        }

        @Override
        public int getItemCount() {
            // Row count follows the list size, so an empty list renders no rows.
            return presArray.size();
        }

        /**
         * Caches the ten text views of one card_landprescription row so binding does not repeat
         * the lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_sno, tv_generic, tv_dose, tv_bf, tv_admin, tv_duration, tv_frequency, tv_inst, tv_total, tv_buy;

            public MyViewHolder(View view) {
                super(view);
                tv_generic = (TextView) view.findViewById(R.id.cardland_generic);
                tv_total = (TextView) view.findViewById(R.id.cardland_total);
                tv_dose = (TextView) view.findViewById(R.id.cardland_dose);
                tv_frequency = (TextView) view.findViewById(R.id.cardland_frequency);
                tv_duration = (TextView) view.findViewById(R.id.cardland_duration);
                tv_bf = (TextView) view.findViewById(R.id.cardland_bf);
                tv_sno = (TextView) view.findViewById(R.id.cardland_sno);
                tv_admin = (TextView) view.findViewById(R.id.cardland_admin);
                tv_inst = (TextView) view.findViewById(R.id.cardland_ins);
                tv_buy = (TextView) view.findViewById(R.id.cardland_buy);
            }
        }
    }
    // END OF THE LandConsultation ADAPTER
    // ===========================================================================================
}
