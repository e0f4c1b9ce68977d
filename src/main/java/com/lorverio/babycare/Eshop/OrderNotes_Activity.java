/*
 * Shows the status notes of one order, whose id comes from the "id" intent extra. onCreate reads
 * OAuth token values from the "datefun" preferences and, if online, runs GetOrderNotesList, a
 * signed GET whose JSON reply is parsed on the main thread into the static orderList.
 * OrderNotesAdapter reads that list directly for its count and rows. A NetworkChangeReceiver,
 * registered in onStart and unregistered in onStop, calls onNetworkChangeOrderNotes, which
 * switches the ViewFlipper between the content (child 0) and an offline panel (child 1).
 */
package com.lorverio.babycare.Eshop;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.OrderNotes;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the receiver's callback interface so connectivity broadcasts reach this screen.
 */
public class OrderNotes_Activity extends Activity implements NetworkChangeReceiver.NetworkChangeOrderNotes {
    Activity activity;
    ViewFlipper viewFlipper;
    String TAG = "Result";
    String token = null, tokenSecret = null, accountId = null, drAccountId = null;
    RecyclerView.Adapter mAdapter;
    RecyclerView rv;
    GridLayoutManager linearLayoutManager;
    TextView tv_data;
    RelativeLayout rl_contain;
    ConnectionDetector cd=null;
    /**
     * Shared by the task, which replaces it on each successful reply, and by the adapter, which
     * reads its current contents on every count and bind.
     */
    public static ArrayList<OrderNotes> orderList = new ArrayList<>();
    FirebaseAnalytics firebaseAnalytics;
    NetworkChangeReceiver networkChangeReceiver;
    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to the caller, the same as the back arrow does.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordernotes);
        activity = OrderNotes_Activity.this;
        // The receiver is built with this activity as its callback target and is registered only
        // in onStart.
        networkChangeReceiver=new NetworkChangeReceiver(this);
        viewFlipper=(ViewFlipper)findViewById(R.id.ordernotes_viewflipper);
        viewFlipper.setDisplayedChild(0);

        firebaseAnalytics=FirebaseAnalytics.getInstance(activity);
        cd=new ConnectionDetector(getApplicationContext());
        Constant.datee = getSharedPreferences("datefun", MODE_PRIVATE);

        // Appending "" turns a missing key into the text "null" rather than a null reference.
        token = Constant.datee.getString("token", null) + "";
        tokenSecret = Constant.datee.getString("tokenSecret", null) + "";
        accountId = Constant.datee.getString("accountId", null) + "";
        drAccountId = Constant.datee.getString("doctorId", null) + "";

        ((ImageView) findViewById(R.id.ordernotes_ivback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        ((TextView) findViewById(R.id.ordernotes_nvyhdr)).setText(Html.fromHtml(
                "Order Status " + "" + "(id : " + "#" + getIntent().getStringExtra("id") + ")"));
        rv = (RecyclerView) findViewById(R.id.ordernotes_rv);
        tv_data = (TextView) findViewById(R.id.ordernotes_tvdata);
        rl_contain = (RelativeLayout) findViewById(R.id.ordernotes_rlcontainer);
        rv.setNestedScrollingEnabled(false);
        rv.removeAllViews();
        rv.setHasFixedSize(false);
        // A one-span vertical grid lays out the notes as a simple list.
        linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        mAdapter = new OrderNotesAdapter(activity);
        rv.setAdapter(mAdapter);

        // The request is made only when online at creation; otherwise the no-internet message
        // replaces the list container.
        if (cd.isConnectingToInternet()) {
            // The URL carries the account id in its path and the order id as the order_id query
            // parameter.
            String serverURL = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/patient/ordernotes/?order_id=" + getIntent().getStringExtra("id");
            GetOrderNotesList getOrderNotesList = new GetOrderNotesList("Get Order Notes List ", serverURL, token, tokenSecret);
            getOrderNotesList.execute();
        } else {
            tv_data.setVisibility(View.VISIBLE);
            rl_contain.setVisibility(View.GONE);
            tv_data.setText(activity.getResources().getString(R.string.nointernet));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.addScreenView(activity, firebaseAnalytics, "Eshop OrderNotes");
        Constant.screenview(activity, firebaseAnalytics, "Eshop OrderNotes", "OrderNotes_Activity");
    }

    @Override
    public void onNetworkChangeOrderNotes(boolean isConnected) {
        Log.e(TAG, "E -Status: " + isConnected);
        if (isConnected) {
            viewFlipper.setDisplayedChild(0);
            recreate();

        } else {
            ((Button)findViewById(R.id.internet_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cd.isConnectingToInternet()) {
                        viewFlipper.setDisplayedChild(0);
                        recreate();
                    } else {
                        viewFlipper.setDisplayedChild(1);
                    }
                }
            });
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This unregistration pairs with the registration in onStart; the receiver gets broadcasts
        // only between the two calls.
        unregisterReceiver(networkChangeReceiver);
    }
    @Override
    public void onStart() {

        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }
    /**
     * doInBackground runs off the main thread and stores the HTTP status in statusCode.
     * onPostExecute then reads it on the main thread.
     */
    public class GetOrderNotesList extends AsyncTask<String, String, String> {
        String TAG = "Result";
        int statusCode = 0;
        String token_key = null;
        String token_secret = null, api = null;
        String apiType = null;

        public GetOrderNotesList(String apitype, String uri, String key, String secret) {
            apiType = apitype;
            api = uri;
            token_key = key;
            token_secret = secret;
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                // The consumer signs the request with the token and secret read from preferences.
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpGet request = new HttpGet(api);

                Log.d(TAG, apiType + "  API = " + api);


                request.setHeader("response_format", "application/json");
                // Signing must come before execute so the signature is on the request that is
                // sent.
                consumer.sign(request);
                HttpResponse response = new DefaultHttpClient().execute(request);


                statusCode = response.getStatusLine().getStatusCode();
                output = EntityUtils.toString(response.getEntity());
                Log.d(TAG, apiType + " StatusCode = " + statusCode);
                Log.d(TAG, apiType + " Output = " + output);
            } catch (IOException e1) {
                Log.e(TAG, "" + e1.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return output;
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
            // Only status 200 with a body changes the screen; any other status leaves it as it
            // was.
            switch (statusCode) {
                case 200:
                    if (o != null) {

                        JSONObject jsonObject;
                        JSONArray jsonArray;

                        try {

                            jsonObject = new JSONObject(o);

                            // A reply without a "success" key, or with a non-array "message",
                            // throws JSONException, which is caught below.
                            if (jsonObject.getString("success").contentEquals("1")) {
                                jsonArray = jsonObject.getJSONArray("message");
                            // A fresh list is built, and the adapter is told about it only after
                            // the loop ends.
                            orderList=new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    String date=jsonObject.getString("date_created");
                                    String note=jsonObject.getString("note");
                                    // Input such as a "T"-separated timestamp is reformatted as
                                    // day-month-year with 12-hour time and AM/PM marker. The
                                    // output format uses the default locale.
                                    SimpleDateFormat   sqlformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                                    SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

                                    Date sqlDate=null;
                                    // Any date text containing "null", in any letter case, is not
                                    // parsed and shows as empty. A parse failure jumps to the
                                    // catch and skips the visibility update below.
                                    if(!date.toLowerCase().contains("null")){
                                        sqlDate = sqlformat.parse(date);
                                    }


                                    OrderNotes orderNotes=new OrderNotes();
                                    if(sqlDate!=null){
                                        orderNotes.setDate(dateformat.format(sqlDate));
                                    }else{
                                        orderNotes.setDate("");
                                    }
                                   orderNotes.setNote(note);
                                   orderList.add(orderNotes);
                                }


                            } else {
                                // This replaces the list with an empty one and shows the message.
                                // The size check after it then does the same again.
                                orderList=new ArrayList<>();
                                mAdapter.notifyDataSetChanged();
                                tv_data.setVisibility(View.VISIBLE);
                                rl_contain.setVisibility(View.GONE);
                            }
                        // An empty result shows the no-data text; otherwise it shows the container
                        // and refreshes the adapter.
                        if(orderList.size()==0){
                            tv_data.setVisibility(View.VISIBLE);
                            rl_contain.setVisibility(View.GONE);
                        }else{
                            tv_data.setVisibility(View.GONE);
                            rl_contain.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }


                        } catch (JSONException | ParseException e) {
                            Log.d(TAG, "200 " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    }
    public class OrderNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity activity;


        public OrderNotesAdapter(Activity ctx) {
            this.activity = ctx;

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ordernotes, parent, false);
            RecyclerView.ViewHolder viewHolder = new ViewHolderr(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {

           ViewHolderr holder=(ViewHolderr) h;
            // Looks up the item by the holder's current adapter position; the row number below
            // uses pos.
            OrderNotes orderNotes=orderList.get(holder.getAdapterPosition());

            // Rows are numbered from 1, so pos 0 shows "1. Status :" before the note.
            holder.tv_note.setText(Html.fromHtml("<b>" + (pos+1) + ". Status : </b>" + orderNotes.getNote()));
            holder.tv_date.setText(Html.fromHtml("<b>Date : </b>" + orderNotes.getDate()));


        }


        @Override
        public int getItemCount() {
            // The count is read live from the static list, so it follows every replacement once
            // the adapter is notified.
            return orderList.size();
        }

        /**
         * Holds the note and date views of one card_ordernotes row so binding does not search the
         * layout again.
         */
        class ViewHolderr extends RecyclerView.ViewHolder {

            public TextView tv_note;

            public TextView tv_date;


            public ViewHolderr(View view) {
                super(view);
                tv_note=(TextView)view.findViewById(R.id.card_ordernote_note);
              tv_date = (TextView) view.findViewById(R.id.card_ordernote_date);
            }


        }

    }
}
