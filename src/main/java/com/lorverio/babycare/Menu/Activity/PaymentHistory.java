/*
 * Shows a patient's payment history as a single-column list of cards. onCreate reads the account,
 * record and OAuth token values from the "datefun" preferences into static fields. If the
 * connectivity check passes, it starts getPaymentHistory. That task signs and sends a GET request
 * on a background thread, then on the main thread parses the JSON array into PaymentLogger
 * entries. Each entry keeps its year, month and day label only where it differs from the entry
 * before it. PaymentAdapter draws these labels as a date column, so entries with the same date
 * read as one group.
 */
package com.lorverio.babycare.Menu.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.AdapterLogger.PaymentLogger;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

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

public class PaymentHistory extends Activity {

    /**
     * Static so the nested adapter and the task can reach the context, views and values that
     * onCreate sets; each onCreate replaces them.
     */
    static Context context;
    static RecyclerView recyclerView;
    static PaymentAdapter adapter;
    ImageView iv_help;
    static TextView tv_msg;
    /**
     * Filled from preferences in onCreate. token and token_secret are set on the consumer before
     * each request, and account_id becomes part of the request path.
     */
    static String timestamp, account_id, recordId, mrNumber, sha, token, token_secret;
    /**
     * One consumer is shared by every request, and doInBackground sets the current token pair on
     * it before signing.
     */
    static OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    /**
     * Formats parsed bill dates as day, month and year joined by dashes; the split on "-" further
     * down relies on that shape. It uses the device's default locale and time zone, so the month
     * text can change with the device settings.
     */
    static DateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy");

    static ArrayList<PaymentLogger> paymentList = new ArrayList<>();
    /**
     * Hold the year, month and day of the previous entry while the list is built. A null value
     * means the next entry must show its own value.
     */
    static String days = null, months = null, years = null;
    static RelativeLayout rl_view;
    static String TAG = "Result";

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK before finishing, just as the on-screen back button does.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_payment);
        context = PaymentHistory.this;

        // Report screen view to analytics
        Constant.addScreenView(PaymentHistory.this, MainActivity.firebaseAnalytics, "PaymentHistory Screen");


        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // Concatenating with "" turns a missing preference into the text "null" instead of a null
        // reference. A missing account id therefore appears in the request path as "null".
        timestamp = "" + Constant.datee.getString("timestamp", null);
        account_id = "" + Constant.datee.getString("accountId", null);
        recordId = "" + Constant.datee.getString("recordId", null);
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        mrNumber = "" + Constant.datee.getString("mr_number", null);
        String strHash = mrNumber + timestamp;

        try {
            // SHA-1 of the mr number followed by the timestamp. Either exception is only logged,
            // which leaves sha at whatever value it held before.
            sha = Constant.SHA1(strHash);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        recyclerView = (RecyclerView) findViewById(R.id.pay_listrv);
        rl_view = (RelativeLayout) findViewById(R.id.rl_payview);
        tv_msg = (TextView) findViewById(R.id.pay_listtv);
        ((Button) findViewById(R.id.payhis_btnback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }


        });
        iv_help = (ImageView) findViewById(R.id.payhis_ivinfo);
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen with "Payment History" passed under the "html" extra.
                Intent intent = new Intent(PaymentHistory.this, Help_Activity.class);
                intent.putExtra("html", "Payment History");
                startActivity(intent);
            }
        });
        // A grid with a single span lays out one card per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter keeps this list reference, not a copy, so rows added to the list show up
        // once the adapter is notified.
        paymentList = new ArrayList<>();
        adapter = new PaymentAdapter(context, paymentList);
        recyclerView.setAdapter(adapter);
        // When offline, only the message is shown and no request is made. When online, the list
        // area is shown and the task is started; it runs after onCreate returns.
        if (!Constant.isConnnectInternet(context)) {
            tv_msg.setVisibility(View.VISIBLE);
            rl_view.setVisibility(View.GONE);
        } else {
            tv_msg.setVisibility(View.GONE);
            rl_view.setVisibility(View.VISIBLE);
            new getPaymentHistory().execute();
        }
    }

    /**
     * Binds PaymentLogger entries to card_payment views, reading from the list it was built with.
     */
    public static class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MyViewHolder> {
        ArrayList<PaymentLogger> logger;
        Context context;

        public PaymentAdapter(Context context, ArrayList<PaymentLogger> list) {
            this.context = context;
            this.logger = list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_dateday, tv_datemonth, tv_dateyear, tv_billno, tv_pending, tv_status, tv_charge;
            public RelativeLayout rl_day, rl_month, rl_year;
            public View view_yeartop, view_monthtop, view_daytop, view_all;
            public LinearLayout ll_parent;

            /**
             * Looks up each card view once per holder, so binding does not search the view tree
             * again.
             */
            public MyViewHolder(View view) {
                super(view);
                tv_billno = (TextView) view.findViewById(R.id.cardpay_billno);
                tv_charge = (TextView) view.findViewById(R.id.cardpay_charge);
                tv_pending = (TextView) view.findViewById(R.id.cardpay_pending);
                tv_status = (TextView) view.findViewById(R.id.cardpay_status);
                ll_parent = (LinearLayout) view.findViewById(R.id.cardpay_llparent);
                view_all = (View) view.findViewById(R.id.cardpay_viewall);
                tv_dateyear = (TextView) view.findViewById(R.id.cardpay_dateyear);
                view_yeartop = (View) view.findViewById(R.id.cardpay_viewyear);
                rl_year = (RelativeLayout) view.findViewById(R.id.cardpay_rlyear);
                tv_datemonth = (TextView) view.findViewById(R.id.cardpay_datemonth);
                view_monthtop = (View) view.findViewById(R.id.cardpay_viewmonth);
                rl_month = (RelativeLayout) view.findViewById(R.id.cardpay_rlmonth);
                tv_dateday = (TextView) view.findViewById(R.id.cardpay_dateday);
                view_daytop = (View) view.findViewById(R.id.cardpay_viewday);
                rl_day = (RelativeLayout) view.findViewById(R.id.cardpay_rlday);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; passing the
            // parent still applies its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_payment, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            PaymentLogger pay = logger.get(position);
            Log.d(TAG, pay.getBill_date());
            Log.d(TAG, pay.getFee_pending());
            Log.d(TAG, pay.getBill_no());
            Log.d(TAG, pay.getDoctor_charges());
            // Amounts are shown with two decimals, so "250" becomes "250.00". An empty amount
            // stays empty; any other text must parse as a double.
            holder.tv_pending.setText(pay.getFee_pending().isEmpty() ? "" : String.format("%.02f", Double.parseDouble(pay.getFee_pending())));
            holder.tv_charge.setText(pay.getDoctor_charges().isEmpty() ? "" : String.format("%.02f", Double.parseDouble(pay.getDoctor_charges())));
            holder.tv_billno.setText(pay.getBill_no());
            holder.tv_status.setText(pay.getStatus());

            holder.rl_year.setBackgroundColor(context.getResources().getColor(R.color.year1));
            holder.tv_dateyear.setBackgroundColor(context.getResources().getColor(R.color.year1));
            // A non-empty year starts a new year group, so the year is written with a black
            // divider above it. An empty year keeps the cell visible, with the divider in the
            // cell's own color, so the column reads as one unbroken block.
            if (pay.getYear().length() > 0) {
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.tv_dateyear.setText(pay.getYear());
                holder.view_yeartop.setBackgroundColor(context.getResources().getColor(R.color.black));
            } else if (pay.getYear().length() == 0) {
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.tv_dateyear.setText("");
                holder.view_yeartop.setBackgroundColor(context.getResources().getColor(R.color.year1));
            }
            holder.rl_month.setBackgroundColor(context.getResources().getColor(R.color.month1));
            holder.tv_datemonth.setBackgroundColor(context.getResources().getColor(R.color.month1));
            // Same rule for the month: a new month gets a black divider, and a repeated month gets
            // a blank cell in the month1 color.
            if (pay.getMonth().length() > 0) {
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.view_monthtop.setBackgroundColor(context.getResources().getColor(R.color.black));
                holder.tv_datemonth.setText(pay.getMonth());
            } else if (pay.getMonth().length() == 0) {
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.tv_datemonth.setText("");
                holder.view_monthtop.setBackgroundColor(context.getResources().getColor(R.color.month1));
            }

            holder.rl_day.setBackgroundColor(context.getResources().getColor(R.color.day1));
            holder.tv_dateday.setBackgroundColor(context.getResources().getColor(R.color.day1));

            // A day that starts a new day group also turns view_all black. A repeated day turns it
            // white and blanks its cell.
            if (pay.getDay().length() > 0) {
                holder.tv_dateday.setText(pay.getDay());
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);
                holder.view_daytop.setBackgroundColor(context.getResources().getColor(R.color.black));
                holder.view_all.setBackgroundColor(context.getResources().getColor(R.color.black));

            } else if (pay.getDay().length() == 0) {
                holder.tv_dateday.setText("");
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);
                holder.view_daytop.setBackgroundColor(context.getResources().getColor(R.color.day1));
                holder.view_all.setBackgroundColor(context.getResources().getColor(R.color.white));
            }


            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list the adapter was built with, so rows the task adds are counted after
            // a notify.
            return logger.size();
        }
    }

    /**
     * Reads its input from the activity's static fields instead of parameters, and execute() is
     * called with none. doInBackground returns the raw body, and onPostExecute parses it on the
     * main thread.
     */
    public class getPaymentHistory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sets the stored token pair before signing, because the consumer is static and
                // shared.
                consumer.setTokenWithSecret(token, token_secret);
                HttpGet gethistory = new
                        HttpGet(Constant.digitalAddress + "accounts/" + account_id + "/payment/history/patient/");
                // Signing adds the OAuth authorization to the request before it is sent.
                consumer.sign(gethistory);
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(gethistory);
                // The body is returned whatever the HTTP status, so error pages reach
                // onPostExecute as text and are screened there.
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
            // Any failure yields null. onPostExecute then changes nothing, leaving the list area
            // visible and empty, as onCreate set it.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            SimpleDateFormat sdf;
            if (s != null) {
                try {
                    // The response counts as empty if it contains an <h4> tag, the word "error"
                    // anywhere in the body, or nothing once brackets are removed. For example,
                    // "[]" becomes "" and shows the no-history message.
                    if (s.contains("<h4>") || s.contains("error") || s.replace("[", "").replace("]", "").length() == 0) {
                        tv_msg.setText(context.getResources().getString(R.string.nopaymenthistory));
                        tv_msg.setVisibility(View.VISIBLE);
                        rl_view.setVisibility(View.GONE);
                    } else {
                        Log.d(TAG, "Payment History = " + s.toString());
                        tv_msg.setVisibility(View.GONE);
                        rl_view.setVisibility(View.VISIBLE);
                        // A new list and adapter replace the ones from onCreate, which drops rows
                        // from any earlier run.
                        paymentList = new ArrayList<>();
                        adapter = new PaymentAdapter(context, paymentList);
                        recyclerView.setAdapter(adapter);
                        // A body that is not a JSON array throws JSONException, which is logged
                        // below. The list area then stays shown but empty.
                        JSONArray array = new JSONArray(s);
                        // bill_date is not cleared for each object, so an object without a usable
                        // bill_date reuses the previous object's date.
                        String bill_date = "";
                        // Clearing these makes the first entry show its full year, month and day.
                        years = null;
                        months = null;
                        days = null;
                        // These are declared outside the loop and cleared for each object, so a
                        // field that is absent or null in one object stays empty.
                        String id = "";
                        String bill_no = "";
                        String payment_mode = "";
                        String fee_paid = "";
                        String category = "";
                        String fee_pending = "";
                        String description = "";
                        String payment_date = "";
                        String status = "";
                        String payment_status = "";
                        String doctor_charges = "";
                        for (int m = 0; m < array.length(); m++) {
                            JSONObject object = array.getJSONObject(m);
                            id = bill_no = payment_mode = fee_paid = category = fee_pending = "";
                            description = payment_date = status = payment_status = doctor_charges = "";
                            if (object.has("category")) {
                                // For a JSON null, org.json's getString returns the text "null",
                                // so this check treats a null value like an absent one. A null
                                // category becomes "Payment Raise", while an absent category stays
                                // empty.
                                if (!object.getString("category").contentEquals("null")) {
                                    category = object.getString("category");
                                } else {
                                    category = "Payment Raise";
                                }
                            }
                            if (object.has("description")) {
                                if (!object.getString("description").contentEquals("null")) {
                                    description = object.getString("description");
                                }
                            }

                            if (object.has("bill_no")) {
                                if (!object.getString("bill_no").contentEquals("null")) {
                                    bill_no = object.getString("bill_no");
                                }
                            }

                            if (object.has("doctor_charges")) {
                                if (!object.getString("doctor_charges").contentEquals("null")) {
                                    doctor_charges = object.getString("doctor_charges");
                                }
                            }
                            if (object.has("fee_pending")) {
                                if (!object.getString("fee_pending").contentEquals("null")) {
                                    // Minus signs are removed, so "-250" is kept as "250" and the
                                    // adapter shows "250.00".
                                    fee_pending = object.getString("fee_pending").replace("-", "");
                                }
                            }
                            if (object.has("payment_mode")) {
                                if (!object.getString("payment_mode").contentEquals("null")) {
                                    payment_mode = object.getString("payment_mode");
                                }
                            }
                            if (object.has("payment_date")) {
                                if (!object.getString("payment_date").contentEquals("null")) {
                                    payment_date = object.getString("payment_date");
                                }
                            }
                            if (object.has("id")) {
                                if (!object.getString("id").contentEquals("null")) {
                                    id = object.getString("id");
                                }
                            }
                            if (object.has("fee_paid")) {
                                if (!object.getString("fee_paid").contentEquals("null")) {
                                    fee_paid = object.getString("fee_paid");
                                }
                            }
                            if (object.has("bill_date")) {
                                if (!object.getString("bill_date").contentEquals("null")) {
                                    // Appending "Z" fills the pattern's literal Z, and the text is
                                    // read as GMT. A value without the milliseconds part throws
                                    // ParseException, which ends the whole loop and skips
                                    // notifyDataSetChanged.
                                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                                    String strDate = object.getString("bill_date") + "Z";
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    Date date = sdf.parse(strDate);
                                    // Converting to the default time zone can move the displayed
                                    // day away from the GMT day near midnight.
                                    bill_date = inputFormat.format(date);
                                }
                            }

                            if (object.has("status")) {
                                if (!object.getString("status").contentEquals("null")) {
                                    status = object.getString("status");
                                }
                            }

                            if (object.has("payment_status")) {
                                if (!object.getString("payment_status").contentEquals("null")) {
                                    payment_status = object.getString("payment_status");
                                }
                            }

                            if (status.contentEquals("refund")) {
                                Log.d(TAG, "Refund Status = " + payment_status);
                                if (payment_status.contentEquals("1")) {
                                    HashMap<String, String> refund = new HashMap<>();
                                    refund.put("bill", bill_no);
                                    fee_pending = fee_pending.replace("-", "");
                                    doctor_charges = doctor_charges.replace("-", "");
                                    // Refund amount: pending fee if non-zero, otherwise doctor charges
                                    String fee = "0.0";
                                    if (!fee_pending.isEmpty() && !fee_pending.equals("0.00") && !fee_pending.equals("0") && !fee_pending.equals("0.0") && !fee_pending.contentEquals("null")) {
                                        fee = fee_pending;
                                    } else if (!doctor_charges.isEmpty() && !doctor_charges.equals("0.00") && !doctor_charges.equals("0") && !doctor_charges.equals("0.0") && !doctor_charges.contentEquals("null")) {
                                        fee = doctor_charges;
                                    }
                                    refund.put("fee", String.format("%.02f", Double.parseDouble(fee)));
                                    refund.put("category", category);
                                }
                            }
                            String[] dateSplit;


                            // The display date splits into day, abbreviated month and year. If no
                            // bill_date was ever set, the split of "" yields one part, and all
                            // three are empty.
                            dateSplit = bill_date.split("-");
                            // d, m1 and y are the labels stored in this entry; an empty label
                            // means "same as the entry above".
                            String d, m1, y;
                            // Year, month and day are only shown when they change from the previous entry
                            if (dateSplit.length == 3) {
                                // A change of year resets months and days. The first entry of a
                                // new year therefore shows its month and day even when they match
                                // the previous entry.
                                if (years == null) {
                                    years = dateSplit[2].toString().trim();
                                    y = years;
                                } else if (years.contentEquals(dateSplit[2].toString())) {
                                    years = dateSplit[2].toString().trim();
                                    y = "";
                                } else if (!years.contentEquals(dateSplit[2].toString())) {
                                    months = null;
                                    days = null;
                                    years = dateSplit[2].toString().trim();
                                    y = years;
                                } else {
                                    y = null;
                                }

                                // A change of month resets days, so the first entry of a new month
                                // always shows its day.
                                if (months == null) {
                                    months = dateSplit[1].toString().trim();
                                    m1 = months;
                                } else if (months.contentEquals(dateSplit[1].toString())) {
                                    months = dateSplit[1].toString().trim();
                                    m1 = "";
                                } else if (!months.contentEquals(dateSplit[1].toString())) {
                                    days = null;
                                    months = dateSplit[1].toString().trim();
                                    m1 = months;
                                } else {
                                    m1 = null;
                                }

                                // A day matching the previous one gets a blank label; any other
                                // day is shown and becomes the new comparison value.
                                if (days == null) {
                                    days = dateSplit[0].toString().trim();
                                    d = days;

                                } else if (days.contentEquals(dateSplit[0].toString())) {
                                    days = dateSplit[0].toString().trim();
                                    d = "";
                                } else if (days.contentEquals(dateSplit[0].toString())) {
                                    d = null;
                                } else {
                                    days = dateSplit[0].toString().trim();
                                    d = days;
                                }

                            } else {
                                // Without a three-part date, no labels are stored, and years,
                                // months and days keep their values for the next entry.
                                y = "";
                                m1 = "";
                                d = "";
                            }
                            if (!fee_pending.contentEquals("null")) {
                                // Arguments follow the constructor's order, with doctor_charges
                                // first and the year, month and day labels last.
                                PaymentLogger logger = new PaymentLogger(doctor_charges, id, bill_no, payment_mode, fee_paid, category, fee_pending, bill_date, description, payment_date, status, y, m1, d);
                                paymentList.add(logger);
                            }
                        }
                        // A single notify after the loop redraws all rows at once.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }

}
