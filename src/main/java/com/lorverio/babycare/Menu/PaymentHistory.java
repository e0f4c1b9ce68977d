/*
 * Shows a patient's payment history as a one-column list grouped under year, month and day
 * headings. onAttach stores the host activity in a static field, and onCreateView reads account
 * and OAuth token values from the "datefun" shared preferences, builds the list and, when a
 * connection is available, starts getPaymentHistory. That task runs a signed GET on a background
 * thread, then on the main thread parses the JSON array into PaymentLogger rows, giving a row a
 * year, month or day only where that part differs from the row before it. PaymentAdapter binds
 * each row and paints the heading cells, and all of these classes share the static fields declared
 * here.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistory extends Fragment {

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay even though it does nothing.
     */
    public PaymentHistory(){}

    /**
     * Host activity, set in onAttach. onCreateView uses it as the context and PaymentAdapter reads
     * colors through it, so it must be set before either runs; being static, it is shared by every
     * instance and replaced on each attach.
     */
    static FragmentActivity listener;

    static Context context;
    static String TAG = "Result";

    /**
     * Filled from shared preferences in onCreateView. Each value is built as "" plus the stored
     * string, so a missing key yields the text null rather than a null reference.
     */
    static String timestamp, account_id, recordId, token, token_secret, mrNumber, sha;

    static RecyclerView recyclerView;
    static PaymentAdapter adapter;
    static RelativeLayout rl_view;
    static TextView tv_msg;

    /**
     * One consumer shared by every request; doInBackground puts the token and secret on it before
     * signing, so that they take part in the signature.
     */
    static OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
            "CONSUMER_KEY", "CONSUMER_SECRET");
    /**
     * Formats parsed bill dates as day, month abbreviation and year joined by "-", which the loop
     * later splits apart; it uses the device's default locale and time zone.
     */
    static DateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * Rows for the adapter. onCreateView and onPostExecute each replace it with a new list and
     * hand that same instance to a new adapter, so rows added afterwards are seen by that adapter.
     */
    static ArrayList<PaymentLogger> paymentList = new ArrayList<>();
    /**
     * Date parts of the previous row, kept across iterations of the parsing loop to decide which
     * heading parts a row shows; cleared to null before each parse.
     */
    static String days = null, months = null, years = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, and the cast requires it to be a FragmentActivity.
        if (context instanceof Activity){
            listener =(FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, null);
        Constant.addScreenView(listener, MainActivity.firebaseAnalytics, "PaymentHistory Screen");
        context = listener;

        // All account values come from the "datefun" preferences file, which is held in the shared
        // Constant.datee field.
        Constant.datee = context.getSharedPreferences("datefun",
                Context.MODE_PRIVATE);

        timestamp = ""+ Constant.datee.getString("timestamp",
                null);

        account_id = ""+ Constant.datee.getString("accountId",
                null);

        recordId = ""+ Constant.datee.getString("recordId", null);

        token = ""+ Constant.datee.getString("token", null);

        token_secret = ""+ Constant.datee.getString("tokenSecret", null);
        mrNumber = ""+ Constant.datee.getString("mr_number", null);
        // The hash input is mrNumber followed directly by timestamp with no separator; if hashing
        // throws, the exception is logged and sha keeps whatever value it already held.
        String data = mrNumber+""+timestamp;
        try {
            sha = Constant.SHA1(data);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, ""+e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, ""+e.getMessage());
        }

        recyclerView = (RecyclerView)view.findViewById(R.id.pay_listrv);
        rl_view = (RelativeLayout)view.findViewById(R.id.rl_payview);

        tv_msg = (TextView)view.findViewById(R.id.pay_listtv);

        // A grid with one column lays the rows out as a plain vertical list.
        GridLayoutManager lLayout = new GridLayoutManager(context, 1);

        recyclerView.setLayoutManager(lLayout);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // A fresh list and adapter are made each time the view is created, so rows from an earlier
        // visit are not shown, and the adapter is set again so the view uses the new one.
        paymentList = new ArrayList<>();
        adapter = new PaymentAdapter(context, paymentList);
        recyclerView.setAdapter(adapter);

        // With no connection, the message view with its layout text replaces the list and no
        // request is made; otherwise the list is shown and the fetch starts.
        if(!Constant.isConnnectInternet(context)){
            tv_msg.setVisibility(View.VISIBLE);
            rl_view.setVisibility(View.GONE);
        }
        else{
            tv_msg.setVisibility(View.GONE);
            rl_view.setVisibility(View.VISIBLE);
            new getPaymentHistory().execute();
        }
        return view;
    }

    /**
     * Fetches the history off the main thread, then fills the list in onPostExecute, which runs on
     * the main thread where views may be touched.
     */
    public class getPaymentHistory extends AsyncTask<String, String, String> {

        protected void onPreExecute(){
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try{
                consumer.setTokenWithSecret(token, token_secret);
                // The URL is Constant.digitalAddress, then accounts/, the stored account_id, and
                // /payment/history/patient/.
                String payment_url = Constant.digitalAddress+"accounts/"+account_id+"/payment/history/patient/";

                HttpGet request = new HttpGet(payment_url);
                // Signing adds the OAuth authorization to the request, so it must come after the
                // token is set and before execute.
                consumer.sign(request);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(request);
                // The whole response body is returned as text whatever the HTTP status; error
                // pages are sorted out in onPostExecute.
                return EntityUtils.toString(httpResponse.getEntity());
            }
            catch (IOException e){
                Log.e(TAG, ""+e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, ""+e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, ""+e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, ""+e.getMessage());
            }
            // Any caught failure returns null, and onPostExecute then changes nothing, so the list
            // area stays visible and empty.
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            if(file_url!=null) {
                try {
                    // A body counts as having no records if it contains an <h4> tag or the text
                    // error anywhere, or if it is nothing but brackets; for example "[]" becomes
                    // "" once the brackets are removed and shows the no-history message.
                    if (file_url.contains("<h4>") ||
                            file_url.contains("error") ||
                            file_url.replace("[", "").replace("]", "").length() == 0) {
                        //show no record msg
                        tv_msg.setText(context.getResources().getString(R.string.nopaymenthistory));
                        tv_msg.setVisibility(View.VISIBLE);
                        rl_view.setVisibility(View.GONE);
                    } else {
                        Log.d(TAG, "Payment History = " + file_url.toString());

                        tv_msg.setVisibility(View.GONE);
                        rl_view.setVisibility(View.VISIBLE);

                        // The list and adapter are replaced again, so a second task that completes
                        // does not add to the first task's rows.
                        paymentList = new ArrayList<>();
                        adapter = new PaymentAdapter(context, paymentList);
                        recyclerView.setAdapter(adapter);

                        JSONArray jsonArray = new JSONArray(file_url);

                        // These are declared outside the loop and cleared for each record, so a
                        // field that is absent from a record stays empty.
                        String bill_no = "", fee_pending = "", status = "", payment_status = "", doctor_charges = "", bill_date = "",
                                category = "", description = "", payment_date = "", pay_mode = "", fee_paid = "", payment_id = "";
                        // Clearing the previous-row date parts makes the first dated row of this
                        // response show its full year, month and day.
                        years = null;
                        months = null;
                        days = null;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Category has its own rule: a missing key leaves it empty, but the
                            // text null becomes the label Payment Raise.
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            // bill_date is not among these resets, so a record without a usable
                            // bill_date reuses the previous record's formatted date and groups as
                            // the same day.
                            bill_no = fee_pending = status = payment_status = doctor_charges = "";
                            category = description = payment_date = pay_mode = fee_paid = payment_id = "";

                            // Fields holding "null" stay empty
                            if (object1.has("category"))
                                category = object1.getString("category").contentEquals("null") ? "Payment Raise" : object1.getString("category");
                            if (object1.has("description") && !object1.getString("description").contentEquals("null"))
                                description = object1.getString("description");
                            if (object1.has("bill_no") && !object1.getString("bill_no").contentEquals("null"))
                                bill_no = object1.getString("bill_no");
                            if (object1.has("doctor_charges") && !object1.getString("doctor_charges").contentEquals("null"))
                                doctor_charges = object1.getString("doctor_charges");
                            // The minus sign is stripped, so "-150.00" becomes "150.00" and the
                            // pending amount always shows as a positive value.
                            if (object1.has("fee_pending") && !object1.getString("fee_pending").contentEquals("null"))
                                fee_pending = object1.getString("fee_pending").replace("-", "");
                            if (object1.has("payment_mode") && !object1.getString("payment_mode").contentEquals("null"))
                                pay_mode = object1.getString("payment_mode");
                            if (object1.has("payment_date") && !object1.getString("payment_date").contentEquals("null"))
                                payment_date = object1.getString("payment_date");

                            if (object1.has("id") && !object1.getString("id").contentEquals("null"))
                                payment_id = object1.getString("id");
                            if (object1.has("fee_paid") && !object1.getString("fee_paid").contentEquals("null"))
                                fee_paid = object1.getString("fee_paid");
                            // The server time has no zone, so Z is appended to match the pattern's
                            // literal Z and the text is read as GMT; it is then formatted in the
                            // device's zone, which can shift the day shown. Text in any other
                            // shape throws ParseException and ends parsing of the whole response.
                            if (object1.has("bill_date") && !object1.getString("bill_date").contentEquals("null")) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                                String billDate = object1.getString("bill_date")+"Z";
                                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                                java.util.Date date = format.parse(billDate);

                                bill_date = inputFormat.format(date);
                            }
                            if (object1.has("status") && !object1.getString("status").contentEquals("null"))
                                status = object1.getString("status");
                            if (object1.has("payment_status") && !object1.getString("payment_status").contentEquals("null"))
                                payment_status = object1.getString("payment_status");

                            // For a refund with payment_status 1, the fee is the pending amount if
                            // it is non-zero, else the doctor charges, else 0.00. For example,
                            // fee_pending "0.00" with doctor_charges "-75.5" gives "75.50".
                            if (status.contentEquals("refund")) {// For refund
                                Log.d(TAG, "Refund Status = " + payment_status);
                                if (payment_status.contentEquals("1")) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("bill", bill_no);
                                    fee_pending = fee_pending.replace("-", "");
                                    doctor_charges = doctor_charges.replace("-", "");
                                    if (fee_pending.isEmpty() || fee_pending.equals("0.00") || fee_pending.equals("0") || fee_pending.equals("0.0") || fee_pending.contentEquals("null")) {
                                        if (doctor_charges.isEmpty() || doctor_charges.equals("0.00") || doctor_charges.equals("0") || doctor_charges.equals("0.0") || doctor_charges.contentEquals("null")) {
                                            map.put("fee", String.format("%.02f", Double.parseDouble("0.0")));
                                        } else {
                                            map.put("fee", String.format("%.02f", Double.parseDouble(doctor_charges)));
                                        }
                                    } else {
                                        map.put("fee", String.format("%.02f", Double.parseDouble(fee_pending)));
                                    }
                                    map.put("category", category);

                                }
                            }

                            // Only the first record of each year, month and day shows its date part
                            String bill_date_array[] = bill_date.split("-");
                            String year = "", month = "", day = "";
                            // Until a record carries a bill_date, bill_date is "" and splits into
                            // one part, so year, month and day stay empty.
                            if (bill_date_array.length == 3) {

                                // The first dated row shows its year, a repeat of the stored year
                                // shows a blank, and a new year shows and also clears the stored
                                // month and day, so both of those show on that row.
                                if (years == null) {
                                    years = bill_date_array[2].toString().trim();
                                    year = years;
                                } else if (years.contentEquals(bill_date_array[2].toString())) {
                                    years = bill_date_array[2].toString().trim();
                                    year = "";
                                } else if (!years.contentEquals(bill_date_array[2].toString())) {
                                    months = null;
                                    days = null;
                                    years = bill_date_array[2].toString().trim();
                                    year = years;
                                }

                                // Month follows the same rules, and a new month clears the stored
                                // day, so day 12 in one month followed by day 12 in the next still
                                // shows 12 twice.
                                if (months == null) {
                                    months = bill_date_array[1].toString().trim();
                                    month = months;
                                } else if (months.contentEquals(bill_date_array[1].toString())) {
                                    months = bill_date_array[1].toString().trim();
                                    month = "";
                                } else if (!months.contentEquals(bill_date_array[1].toString())) {
                                    days = null;
                                    months = bill_date_array[1].toString().trim();
                                    month = months;
                                }

                                // Within a month, a day shows only when it differs from the
                                // previous row's day, so consecutive days 12, 12 and 14 show as
                                // 12, blank and 14.
                                if (days == null) {
                                    days = bill_date_array[0].toString().trim();
                                    day = days;
                                } else if (days.contentEquals(bill_date_array[0].toString())) {
                                    days = bill_date_array[0].toString().trim();
                                    day = "";
                                } else if (days.contentEquals(bill_date_array[0].toString())) {
                                    day = null;
                                } else {
                                    days = bill_date_array[0].toString().trim();
                                    day = days;
                                }
                            }

                            if(!fee_pending.contentEquals("null")) {
                                PaymentLogger list = new PaymentLogger(doctor_charges, payment_id, bill_no, pay_mode, fee_paid, category, fee_pending, bill_date, description, payment_date, status, year, month, day);
                                paymentList.add(list);
                            }
                        }

                        // Rows are added to the list silently inside the loop, and this single
                        // call then redraws the whole list.
                        adapter.notifyDataSetChanged();
                    }
                }catch(JSONException e){
                    Log.e(TAG, ""+e.getMessage());
                } catch (ParseException e) {
                    Log.e(TAG, ""+e.getMessage());
                }
            }
        }
    }

    /**
     * Binds PaymentLogger rows to card_payment items. It is static, so it holds no reference to a
     * fragment instance, but it reads colors through the static listener and so depends on
     * onAttach having run.
     */
    public static class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MyViewHolder> {

        Context context;
        ArrayList<PaymentLogger> logger;

        public PaymentAdapter(Context context, ArrayList<PaymentLogger> logger) {
            this.context = context;
            this.logger = logger;
        }

        /**
         * Holds an item's views, looked up once when the item is created so that binding does not
         * repeat findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_billno, tv_charge, tv_pending, tv_status, tv_dateyear, tv_datemonth, tv_dateday;
            public LinearLayout ll_parent;
            public View view_all, view_yeartop, view_monthtop, view_daytop;
            public RelativeLayout rl_year, rl_month, rl_day;
            public MyViewHolder(View view) {
                super(view);
                tv_billno = (TextView) view.findViewById(R.id.cardpay_billno);
                tv_charge = (TextView) view.findViewById(R.id.cardpay_charge);
                tv_pending = (TextView) view.findViewById(R.id.cardpay_pending);
                tv_status = (TextView) view.findViewById(R.id.cardpay_status);
                ll_parent = (LinearLayout)view.findViewById(R.id.cardpay_llparent);

                view_all = (View)view.findViewById(R.id.cardpay_viewall);
                tv_dateyear = (TextView) view.findViewById(R.id.cardpay_dateyear);
                view_yeartop = (View)view.findViewById(R.id.cardpay_viewyear);
                rl_year = (RelativeLayout)view.findViewById(R.id.cardpay_rlyear);
                tv_datemonth = (TextView) view.findViewById(R.id.cardpay_datemonth);
                view_monthtop = (View)view.findViewById(R.id.cardpay_viewmonth);
                rl_month = (RelativeLayout)view.findViewById(R.id.cardpay_rlmonth);
                tv_dateday = (TextView) view.findViewById(R.id.cardpay_dateday);
                view_daytop = (View)view.findViewById(R.id.cardpay_viewday);
                rl_day = (RelativeLayout)view.findViewById(R.id.cardpay_rlday);

            }
        }

        @Override
        public PaymentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_payment, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            PaymentLogger log = logger.get(position);
            Log.d(TAG, log.getBill_date());Log.d(TAG, log.getFee_pending());Log.d(TAG, log.getBill_no());
            Log.d(TAG, log.getDoctor_charges());
            // Both amounts must be numeric text or empty. They are shown with two decimals, so
            // "150" becomes "150.00", and an empty amount stays empty.
            holder.tv_pending.setText(log.getFee_pending().length() == 0 ? "" : String.format("%.02f", Double.parseDouble(log.getFee_pending())));
            holder.tv_charge.setText(log.getDoctor_charges().length() == 0 ? "" : String.format("%.02f", Double.parseDouble(log.getDoctor_charges())));
            holder.tv_billno.setText(log.getBill_no());
            holder.tv_status.setText(log.getStatus());

            // Items are recycled, so each branch sets text, visibility and colors again. A blank
            // year keeps its cell but paints its top rule in the cell color so the rule
            // disappears, while a shown year gets a black rule that marks the start of a group.
            holder.rl_year.setBackgroundColor(listener.getResources().getColor(R.color.year1));
            holder.tv_dateyear.setBackgroundColor(listener.getResources().getColor(R.color.year1));
            if(log.getYear().length()>0){
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.tv_dateyear.setText(log.getYear());
                holder.view_yeartop.setBackgroundColor(listener.getResources().getColor(R.color.black));
            }else if(log.getYear().length()==0){
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.tv_dateyear.setText("");
                holder.view_yeartop.setBackgroundColor(listener.getResources().getColor(R.color.year1));
            }

            holder.rl_month.setBackgroundColor(listener.getResources().getColor(R.color.month1));
            holder.tv_datemonth.setBackgroundColor(listener.getResources().getColor(R.color.month1));
            if(log.getMonth().length()>0){
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.view_monthtop.setBackgroundColor(listener.getResources().getColor(R.color.black));
                holder.tv_datemonth.setText(log.getMonth());
            }else if(log.getMonth().length()==0){
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.tv_datemonth.setText("");
                holder.view_monthtop.setBackgroundColor(listener.getResources().getColor(R.color.month1));
            }

            // Day follows the same pattern, and it also paints view_all black on a row that starts
            // a new day and white on a row that continues one.
            holder.rl_day.setBackgroundColor(listener.getResources().getColor(R.color.day1));
            holder.tv_dateday.setBackgroundColor(listener.getResources().getColor(R.color.day1));
            if(log.getDay().length()>0){
                holder.tv_dateday.setText(log.getDay());
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);
                holder.view_daytop.setBackgroundColor(listener.getResources().getColor(R.color.black));
                holder.view_all.setBackgroundColor(listener.getResources().getColor(R.color.black));
            }else if(log.getDay().length()==0){
                holder.tv_dateday.setText("");
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);
                holder.view_daytop.setBackgroundColor(listener.getResources().getColor(R.color.day1));
                holder.view_all.setBackgroundColor(listener.getResources().getColor(R.color.white));
            }

            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


        }

        /**
         * Counts the list given to the constructor, which is the same list instance that
         * onPostExecute fills.
         */
        public int getItemCount() {
            return logger.size();
        }
    }
}
