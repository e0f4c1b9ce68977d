/*
 * Shows the signed-in account's completed e-shop orders as a paged list of cards, fetched with
 * OAuth-signed GET requests. onCreate reads the token, secret and account ids from the "datefun"
 * shared preferences, attaches OrderAdapter to the RecyclerView, and starts a page-1 load and an
 * item-count load. GetOrderList turns each order's line items into OrderModel rows in the static
 * orderList, and records total_pages and the next page number. Scrolling to the bottom or swiping
 * requests the next page while the loading flag blocks overlapping requests. A
 * NetworkChangeReceiver, registered from onStart to onStop, switches to an offline page or
 * recreates the activity when the connection returns.
 */
package com.lorverio.babycare.Eshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.OrderModel;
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
 * Receives connectivity changes through onNetworkChangeOrderList, since onCreate passes this
 * activity to NetworkChangeReceiver as its callback.
 */
public class OrderList_Activity extends Activity implements NetworkChangeReceiver.NetworkChangeOrderList{

    GridLayoutManager linearLayoutManager;
    RecyclerView rv;
    RecyclerView.Adapter mAdapter;
    TextView tv_data,tv_count;
    Activity activity;
    Context context;
    /**
     * Shared by OrderAdapter, which reads it on every bind, and by GetOrderList, which appends to
     * it. Being static, it outlives any one activity instance, so onCreate replaces it with a new
     * list.
     */
    public static  ArrayList<OrderModel> orderList = new ArrayList<>();
    String TAG="Result";
    /**
     * Filled from shared preferences in onCreate and passed to every request, both for OAuth
     * signing and for building the URLs.
     */
    String token = null, tokenSecret = null, accountId = null, drAccountId = null;
    /**
     * orderNumber is the 1-based page to request next. totalOrder is the page count last reported
     * by the server; it starts at 1 so that page 1 passes the orderNumber <= totalOrder check.
     * lineCount numbers completed orders across all loaded pages.
     */
    int orderNumber=1,totalOrder=1,lineCount=0;
    /**
     * True from GetOrderList.onPreExecute until its onPostExecute. The scroll and swipe handlers
     * check it so that only one page request runs at a time.
     */
    boolean loading=false;
    ProgressBar progressBar;
    ScrollView sv;
    ConnectionDetector cd=null;
    SwipeRefreshLayout swipeContainer;
    ViewFlipper viewFlipper;
    FirebaseAnalytics firebaseAnalytics;
    NetworkChangeReceiver networkChangeReceiver;

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to the caller, in the same way as the back icon below.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);

        // Starts an empty list for this instance, so a recreate() reloads from scratch instead of
        // showing rows from the previous instance.
        orderList = new ArrayList<>();
        activity=this;
        context=this;
        // Created here but only registered in onStart, so network callbacks arrive only while the
        // activity is started.
        networkChangeReceiver=new NetworkChangeReceiver(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        cd=new ConnectionDetector(getApplicationContext());

        viewFlipper = findViewById(R.id.order_viewflipper);
        // Child 0 holds the order content and child 1 the offline page with the retry button, as
        // onNetworkChangeOrderList uses them.
        viewFlipper.setDisplayedChild(0);


        // Resets the order numbering so the first completed order on the first page is shown as 1
        // again.
        lineCount=0;
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // Concatenating with "" turns a missing preference into the text "null" rather than a null
        // reference before it goes into URLs and OAuth signing.
        token = "" + Constant.datee.getString("token", null);
        tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        drAccountId = "" + Constant.datee.getString("doctorId", null);

        //*******************  Back Click************************************
        ImageView iv_back = findViewById(R.id.order_ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        rv=findViewById(R.id.order_rv);
        tv_data=findViewById(R.id.order_tvdata);
        tv_count=findViewById(R.id.order_tvcount);
        sv=findViewById(R.id.order_sv);
        swipeContainer =  findViewById(R.id.order_swipeContainer);
        progressBar=findViewById(R.id.order_pb);
        progressBar.setVisibility(View.GONE);
        // The list sits inside the ScrollView, which does the scrolling, so paging is detected on
        // sv rather than on the RecyclerView.
        rv.setNestedScrollingEnabled(false);
        rv.removeAllViews();
        rv.setHasFixedSize(false);
        // A vertical grid with a span count of 1 lays the cards out as a single-column list.
        linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter reads the static orderList directly, so appending rows and calling
        // notifyDataSetChanged is enough to show them.
        mAdapter = new OrderAdapter(activity);
        rv.setAdapter(mAdapter);

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Loads the next page when the scroll view reaches its bottom
        sv.getViewTreeObserver().addOnScrollChangedListener (new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Scroll events fire repeatedly, so while offline every scroll movement shows the
                // no-internet toast.
                if(!cd.isConnectingToInternet()) {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                } else {
                    // The last child of the ScrollView holds all the content. diff is its bottom
                    // minus the bottom edge of the visible area. For example, a bottom of 2400
                    // with a height of 800 and scrollY of 1600 gives diff 0, meaning the view is
                    // scrolled fully to the end.
                    View view = sv.getChildAt(sv.getChildCount() - 1);
                    int diff = (view.getBottom() - (sv.getHeight() + sv.getScrollY()));
                    if (diff == 0 && !loading) {
                        Log.d(TAG,"Refresh = "+orderNumber+" , "+totalOrder);
                        // Pages remain while orderNumber <= totalOrder. After page 3 of 3 has
                        // loaded, orderNumber is 4, so no request is made and the spinner is
                        // hidden.
                        if (orderNumber <= totalOrder) {
                            progressBar.setVisibility(View.VISIBLE);
                            // accountId is used both as a path segment and as patient_email, and
                            // only orders with status completed are requested.
                            String API = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/patient/order/?patient_email="+accountId+"&doctor_email="+drAccountId+"&page_number="+orderNumber+"&status=completed";
                            new GetOrderList("Get Order List ",API, token, tokenSecret).execute();
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // A swipe does not clear the list or restart at page 1; it requests the next unread page,
        // just as reaching the bottom does. The spinner stops at once if a load is already running
        // or no page remains.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!cd.isConnectingToInternet()) {
                    swipeContainer.setRefreshing(false);
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                } else if (loading) {
                    swipeContainer.setRefreshing(false);
                } else {
                    if (orderNumber <= totalOrder) {
                        progressBar.setVisibility(View.VISIBLE);
                        swipeContainer.setRefreshing(true);
                        String API = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/patient/order/?patient_email="+accountId+"&doctor_email="+drAccountId+"&page_number="+orderNumber+"&status=completed";
                        new GetOrderList("Get Order List ",API, token, tokenSecret).execute();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        swipeContainer.setRefreshing(false);
                    }
                }
            }
        });

        // The first page and the item count are requested in parallel. When offline, the list area
        // is hidden and the no-internet text is shown in its place.
        if(cd.isConnectingToInternet()) {
            String API = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/patient/order/?patient_email="+accountId+"&doctor_email="+drAccountId+"&page_number="+orderNumber+"&status=completed";
            new GetOrderList("Get Order List ",API, token, tokenSecret).execute();

            String api = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/product/quantity/?patient_email="+accountId;
            new ItemCount(api, token, tokenSecret).execute();

        } else{
            progressBar.setVisibility(View.GONE);
            tv_data.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
            tv_data.setText(activity.getResources().getString(R.string.nointernet));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // To Add GA events
        Constant.addScreenView(activity,firebaseAnalytics,"Eshop OrderList");
        // Logs this screen under the name "Eshop OrderList" in Firebase Analytics each time the
        // activity resumes.
        Constant.screenview(activity,firebaseAnalytics,"Eshop OrderList","OrderList_Activity");
    }


    @Override
    public void onNetworkChangeOrderList(boolean status) {
        Log.e(TAG,"E -Status: "+status);
        if(status){
            viewFlipper.setDisplayedChild(0);
            recreate();
        } else {
            // The retry button recreates the activity only if a connection exists; otherwise it
            // keeps the offline page showing.
            Button btn_internet = findViewById(R.id.internet_btn);
            btn_internet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // Must stay paired with registerReceiver in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for the system connectivity broadcast, which is what drives
        // onNetworkChangeOrderList.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);
    }

    /**
     * Binds each OrderModel, one per order line item, to a card_orderlist card. Items of one order
     * appear in sequence under a single order header.
     */
    public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Activity activity;

        public OrderAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_orderlist, parent, false);
            return new ViewHolderr(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final ViewHolderr holder1 = (ViewHolderr) holder;
            // Uses the holder's current adapter position to pick the row from the static
            // orderList, and keeps that row for the click handlers below.
            final OrderModel album = orderList.get(holder1.getAdapterPosition());

            // The whole card and the "view details" text do the same thing: each logs an analytics
            // event and opens OrderNotes_Activity with this row's sub-order id as the "id" extra.
            holder1.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.addEshopEvent(activity,firebaseAnalytics,"click","eshop ordernotes","Eshop OrderNotes");
                    Intent intent=new Intent(activity, OrderNotes_Activity.class);
                    intent.putExtra("id",album.getsuborderId());
                    startActivity(intent);
                }
            });

            // To Show underline at bottom
            SpannableString content = new SpannableString(activity.getResources().getString(R.string.viewdetails));
            // The span covers the whole resource string, from index 0 to its length, so the entire
            // label is underlined.
            content.setSpan(new UnderlineSpan(), 0, activity.getResources().getString(R.string.viewdetails).length(), 0);
            holder1.tv_details.setText(content);
            holder1.tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.addEshopEvent(activity,firebaseAnalytics,"click","eshop ordernotes","Eshop OrderNotes");
                    Intent intent=new Intent(activity, OrderNotes_Activity.class);
                    intent.putExtra("id",album.getsuborderId());
                    startActivity(intent);
                }
            });

            // RowCount is the 1-based position of the line item within its order, so a three-item
            // order shows its items as 1., 2. and 3.
            holder1.tv_name.setText(album.getRowCount()+". "+album.getProductName());
            holder1.tv_address.setText((album.getaddress1()+" "+album.getaddress2()));
            holder1.tv_city.setText(album.getcity()+" - "+album.getpincode());
            holder1.tv_country.setText(album.getstate()+" "+album.getcountry());
            holder1.tv_phone.setText(album.getPhone());
            holder1.tv_email.setText((album.getEmail()));
            holder1.tv_shippingname.setText(album.getName());
            // Count is the running number of the completed order, and the header carries the
            // parent order id. It is shown only on row 1 of each order, so an order with three
            // items shows its header once, above the first item.
            holder1.tv_orderid.setText(album.getCount()+") "+activity.getResources().getString(R.string.orderid)+" #"+album.getorderId());
            if(album.getRowCount().contentEquals("1")){
                holder1.tv_orderid.setVisibility(View.VISIBLE);
            }else{
                holder1.tv_orderid.setVisibility(View.GONE);
            }



            // Each label is made bold through Html.fromHtml and followed by its value; price and
            // total are prefixed with "Rs.".
            holder1.tv_suborder.setText(Html.fromHtml("<b>"+activity.getResources().getString(R.string.orderid)+"</b> #"+album.getsuborderId()));
            holder1.tv_vendorname.setText(Html.fromHtml("<b>"+activity.getResources().getString(R.string.vname)+"</b> "+album.getVendorname()));
            holder1.tv_quantity.setText(Html.fromHtml("<b>"+activity.getResources().getString(R.string.quan)+"</b> "+album.getQuantity()));
            holder1.tv_price.setText(Html.fromHtml("<b>"+activity.getResources().getString(R.string.price)+"</b> Rs. "+album.getPriceregular()));
            holder1.tv_date.setText(Html.fromHtml("<b>"+activity.getResources().getString(R.string.orderdate)+"</b> "+album.getorderdate()));
            holder1.tv_total.setText(Html.fromHtml("<b>"+activity.getResources().getString(R.string.tot)+"</b> Rs. "+album.gettotal()));

        }

        @Override
        public int getItemCount() {
            // Read live from the static list, so the count follows every append made by
            // GetOrderList.
            return orderList.size();
        }

        /**
         * Looks up every field of a card once, when the holder is created, so that binding only
         * sets text, visibility and listeners.
         */
        class ViewHolderr extends RecyclerView.ViewHolder {

            public CardView cardView;
            public TextView tv_name, tv_address, tv_city, tv_country,tv_price,tv_quantity,tv_total,tv_suborder,tv_vendorname,tv_orderid,tv_date,tv_shippingname,tv_phone,tv_email,tv_details;

            public ViewHolderr(View v) {
                super(v);

                cardView = v.findViewById(R.id.card_parentcard);
                tv_name = v.findViewById(R.id.card_ordername);
                tv_address = v.findViewById(R.id.card_orderaddress);
                tv_city = v.findViewById(R.id.card_ordercity);
                tv_country = v.findViewById(R.id.card_orderstate);
                tv_quantity = v.findViewById(R.id.card_orderquantity);
                tv_total = v.findViewById(R.id.card_ordertotal);
                tv_price = v.findViewById(R.id.card_orderprice);

                tv_suborder = v.findViewById(R.id.card_suborder);
                tv_vendorname = v.findViewById(R.id.card_vendorname);
                tv_orderid = v.findViewById(R.id.card_orderid);
                tv_date = v.findViewById(R.id.card_orderdate);
                tv_shippingname = v.findViewById(R.id.card_ordershppingname);
                tv_phone = v.findViewById(R.id.card_orderphone);
                tv_email = v.findViewById(R.id.card_orderemail);
                tv_details = v.findViewById(R.id.card_viewdetails);
            }
        }
    }

    /**
     * Loads one page of orders. onPreExecute raises the loading flag, doInBackground performs the
     * signed request, and onPostExecute parses the response on the UI thread, updates the paging
     * counters and views, and refreshes the adapter.
     */
    public class GetOrderList extends AsyncTask<String, String, String> {

        String TAG="Result";
        /**
         * Stays 0 when the request throws, which makes onPostExecute skip all processing.
         */
        int statusCode=0;
        String token_key = null;
        String token_secret = null;
        String api = null;
        String apiType=null;
        /**
         * Holds the orderList reference that is current when the task is constructed. Rows are
         * appended to this list, while the size checks and the adapter read the static field.
         */
        ArrayList<OrderModel> targetList = orderList;

        public GetOrderList(String type,String api, String token_key, String token_secret){
            this.apiType=type;
            this.api = api;
            this.token_key = token_key;
            this.token_secret = token_secret;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading=true;
        }

        @Override
        protected String doInBackground(String... param) {
            String result=null;
            try {
                OAuthConsumer oAuthConsumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                oAuthConsumer.setTokenWithSecret(token_key, token_secret);
                HttpGet request = new HttpGet(api);
                Log.d(TAG, apiType+"  API = " + api);
                // Asks the server for a JSON reply. The header is set before signing, so it is
                // part of the request that gets signed.
                request.setHeader("response_format", "application/json");
                oAuthConsumer.sign(request);
                HttpResponse response = new DefaultHttpClient().execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                result=EntityUtils.toString(response.getEntity());
                Log.d(TAG,  apiType+" StatusCode = "+statusCode);
                Log.d(TAG, apiType+" Output = " + result);
            } catch (IOException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG,""+e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is cleared before the status check, so a failed response still lets the
            // next scroll or swipe try again.
            loading=false;

            // A non-200 status or a null body leaves both the list and the views untouched.
            if(statusCode==200 && result!=null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server reports success as the string "1". Any other value is treated as
                    // no data: the empty-state text is shown and the list is hidden.
                    if(jsonObject.getString("success").contentEquals("1")){
                        int i=0,j=0;
                        String email="",phone="";

                        // orderNumber advances only while it is within range, so after the last
                        // page it rests at totalOrder+1. With total_pages 2, page 1 moves it to 2,
                        // page 2 moves it to 3, and further loads are skipped.
                        totalOrder=Integer.parseInt(jsonObject.getString("total_pages"));
                        if(orderNumber<=totalOrder){
                            orderNumber=orderNumber+1;
                        }
                        Log.d(TAG,"TOTAL = "+totalOrder);

                        JSONArray jsonArray=jsonObject.getJSONArray("message");
                        for(i=0;i<jsonArray.length();i++) {
                            JSONObject obj=jsonArray.getJSONObject(i);

                            String createdDate=obj.getString("date_created");
                            String parentId=obj.getString("parent_id");
                            String id=obj.getString("id");

                            Log.d(TAG,"date 4= "+obj.getString("date_modified_gmt"));
                            Log.d(TAG,"date 6= "+obj.getString("date_completed_gmt"));
                            String status=obj.getString("status");

                            // Shipping
                            JSONObject shipping_object=obj.getJSONObject("shipping");

                            // Billing
                            JSONObject billing_object=obj.getJSONObject("billing");

                            email=billing_object.getString("email");
                            phone=billing_object.getString("phone");
                            String name_full=shipping_object.getString("first_name") +" "+ shipping_object.getString("last_name");
                            String add1=shipping_object.getString("address_1");
                            String add2=shipping_object.getString("address_2");
                            String city=shipping_object.getString("city");
                            String state=shipping_object.getString("state");
                            String country=shipping_object.getString("country");
                            String zip=shipping_object.getString("postcode");

                            JSONArray lineItemArray=obj.getJSONArray("line_items");

                            // sdf reads the server's date_created timestamp, and sdf1 reformats it
                            // as day-month-year for the cards.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                            SimpleDateFormat sdf1=new SimpleDateFormat("dd-MM-yyyy");
                            Date  d=null;
                            // Date text containing "null" in any letter case is not parsed, and
                            // the rows get an empty date. Any other text that cannot be parsed
                            // throws ParseException, which ends processing of the page in the
                            // catch below.
                            if(!createdDate.toLowerCase().contains("null")) {
                                d = sdf.parse(createdDate);
                            }

                            // Incremented once per completed order, before its items, so all items
                            // of that order share one number. It is not reset between pages, so
                            // numbering continues across pages.
                            if (status.contains("completed")){
                                lineCount=lineCount+1;
                            }

                            // Every line item becomes its own OrderModel. Shipping, billing, date
                            // and ids are copied from the enclosing order onto each of them.
                            for(j=0;j<lineItemArray.length();j++) {
                                OrderModel	model=new OrderModel();
                                JSONObject lineObject=lineItemArray.getJSONObject(j);

                                String price=lineObject.getString("price");
                                String total=lineObject.getString("total");
                                String quantity=lineObject.getString("quantity");
                                String name2=lineObject.getString("name");

                                JSONArray metaArray=null;
                                String displayValue="";
                                // The vendor name comes from the meta_data entry whose
                                // display_key, once lower-cased, equals "sold by". If several
                                // entries match, the last one wins; if none match, the vendor name
                                // is empty.
                                if(lineObject.has("meta_data")){
                                    metaArray=lineObject.getJSONArray("meta_data");
                                    for(int k=0;k<metaArray.length();k++){
                                        JSONObject meta_object=metaArray.getJSONObject(k);
                                        if(meta_object.has("display_key")) {
                                            // The vendor name is stored under the "sold by" key
                                            Log.d(TAG,""+meta_object.getString("display_key").toLowerCase());
                                            Log.d(TAG,""+meta_object.getString("display_key").toLowerCase().contentEquals("sold by"));
                                            if(meta_object.getString("display_key").toLowerCase().contentEquals("sold by")) {
                                                if(meta_object.has("display_value")) {
                                                    displayValue = meta_object.getString("display_value");
                                                }
                                            }
                                        }
                                    }
                                }
                                model.setVendorname(""+displayValue);
                                model.setCount(""+lineCount);
                                // 1-based index within the order. The adapter shows the order
                                // header only when this is "1".
                                model.setRowCount(""+(j+1));

                                model.setPhone(""+phone);
                                model.setEmail(""+email);
                                model.setProductName(""+name2);
                                model.setName(""+name_full);
                                model.setorderId(""+parentId);
                                model.setsuborderId(id);

                                model.setaddress2(""+add2);
                                model.setaddress1(""+add1);
                                model.setcity(city);
                                model.setpincode(zip);
                                model.setstate(""+state);
                                model.setcountry(""+country);

                                model.settotal(""+total);
                                model.setPriceregular(""+price);
                                model.setQuantity(""+quantity);

                                if(d!=null) {
                                    model.setorderdate(sdf1.format(d));
                                }else{
                                    model.setorderdate("");
                                }

                                // Orders of any status are parsed, but only items of orders whose
                                // status contains "completed" are added to the list.
                                if(status.contains("completed")) {
                                    targetList.add(model);
                                }
                            } // j
                        } // i
                        Log.d(TAG,"Cart size 1 = "+orderList.size());
                    } else {
                        tv_data.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                    // Stops the swipe spinner. The empty or filled state is then decided from the
                    // whole list, not just this page.
                    swipeContainer.setRefreshing(false);
                    if(orderList.size()==0){
                        tv_data.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        tv_data.setVisibility(View.GONE);
                        swipeContainer.setVisibility(View.VISIBLE);
                        // The bottom spinner stays visible while more pages remain, as a sign that
                        // scrolling will load further orders.
                        if(orderNumber<=totalOrder) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Redraws all rows, since the new rows were appended without tracking
                        // their positions.
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException | ParseException e) {
                    Log.d(TAG, "200 " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the total quantity of items the account has ordered and shows it in the header text.
     * It runs once from onCreate, alongside the first page load.
     */
    public class ItemCount extends AsyncTask<String, String, String> {

        String TAG="Result";
        int statusCode=0;
        String token_key=null,token_secret=null,api=null;

        public ItemCount(String api, String token_key, String token_secret){
            this.api=api;
            this.token_key=token_key;
            this.token_secret=token_secret;
        }

        @Override
        protected String doInBackground(String... params) {
            String result=null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key,token_secret);
                HttpGet request = new HttpGet(api);
                Log.d(TAG,"ItemCount  API = "+api);
                request.setHeader("response_format", "application/json");
                consumer.sign(request);
                HttpResponse response2 = new DefaultHttpClient().execute(request);
                statusCode=response2.getStatusLine().getStatusCode();
                result=EntityUtils.toString(response2.getEntity());
                Log.d(TAG, "ItemCount StatusCode = "+statusCode);
                Log.d(TAG, "ItemCount Output = "+result);
            } catch (IOException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG,""+e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.d(TAG,"RESULT = "+result);

            // A failed request leaves the header text as it is. The status code is not checked, so
            // any body that arrives is parsed.
            if(result==null) {
                return;
            }

            try {
                JSONObject jsonObject=new JSONObject(result);//ordered_quantity
                if(jsonObject.getString("success").contentEquals("1")){
                    JSONObject msgObject=jsonObject.getJSONObject("message");
                    // Shows the count from message.ordered_quantity between the "your orders" and
                    // "items" strings.
                    tv_count.setText(activity.getResources().getString(R.string.yourorders)+" ("+msgObject.getString("ordered_quantity")+" "+activity.getResources().getString(R.string.items)+")");
                }
            } catch (JSONException e) {
                // Malformed JSON only prints the stack trace, and the header keeps its previous
                // text.
                e.printStackTrace();
            }


        }
    }
}
