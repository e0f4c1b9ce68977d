/*
 * Shows the patient's e-shop cart: an OAuth-signed GET fills the shared static cartList, and a
 * single-column RecyclerView renders it with plus, minus and delete buttons per row. Each plus or
 * minus edits the local list and total first, then posts that one line to the save endpoint;
 * delete posts the line as inactive and reloads the whole cart only when the server confirms.
 * Checkout copies the cart into Constant.lines and opens Address_Details for result 103, closing
 * this screen when that returns RESULT_OK. A connectivity receiver is registered in onStart and
 * removed in onStop, and it either recreates the activity or switches the flipper to its retry
 * page.
 */
package com.lorverio.babycare.Eshop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.CartModel;
import com.lorverio.babycare.Async.Shop.PostItem;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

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

/**
 * Implements NetworkChangeProductList so the receiver built in onCreate can call back into
 * onNetworkChangeProductList.
 */
public class ProductList_Activity extends Activity implements NetworkChangeReceiver.NetworkChangeProductList {
    /**
     * Static and shared; GetCartList replaces it wholesale, and the adapter reads the field on
     * every call, so a replaced list shows up at the next notifyDataSetChanged.
     */
    public static ArrayList<CartModel> cartList = new ArrayList<>() ;
    TextView tv_data , tv_total ;
    Button btn_buynow ;
    NetworkChangeReceiver networkChangeReceiver ;
    RelativeLayout rl_bottom ;
    GridLayoutManager linearLayoutManager ;
    Activity activity ;
    FirebaseAnalytics firebaseAnalytics ;
    RecyclerView.Adapter mAdapter ;
    RecyclerView rv ;
    ViewFlipper viewFlipper ;
    Context context ;
    /**
     * Filled in onCreate from the "datefun" preferences: accountId goes in the URL path and as
     * patient_email, drAccountId (key "doctorId") goes as account_email in the GET, and doctorId
     * (key "doctor_id") is sent as an int in every post body.
     */
    String TAG = "Result" , token = null , tokenSecret = null , accountId = null , drAccountId = null , doctorId = null ;
    ConnectionDetector cd = null ;
    /**
     * Only GetCartList accumulates into this field; the plus and minus handlers sum into their own
     * local total.
     */
    float total = 0 ;
    ProgressDialog progressDialog ;
    /**
     * Used only by delete: on success it reloads the cart from the server.
     */
    PostItem.PostListListener<String> postListener ;
    /**
     * Used by plus and minus; it only dismisses the progress dialog, because the row and total are
     * already updated locally.
     */
    PostItem.PostUpdateListListener<String> postUpdateListener ;
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.activity_productlist);
        activity = this ;
        context = this ;
        // Created here but registered only in onStart, so no callbacks arrive before the activity
        // is visible.
        networkChangeReceiver = new NetworkChangeReceiver (this) ;
        viewFlipper = findViewById(R.id.cart_viewflipper);
        // Child 0 holds the cart content; child 1 is the no-internet page whose internet_btn is
        // wired in onNetworkChangeProductList.
        viewFlipper.setDisplayedChild(0);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        cd = new ConnectionDetector(getApplicationContext ());
        // One progress dialog is shared by every PostItem call this screen starts.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // Concatenating with "" turns a missing preference into the text "null", so these fields
        // are never Java null.
        token = ""+Constant.datee.getString("token", null);
        tokenSecret = ""+Constant.datee.getString("tokenSecret", null);
        accountId = ""+Constant.datee.getString("accountId", null);
        drAccountId = ""+Constant.datee.getString("doctorId", null);
        doctorId = ""+Constant.datee.getString("doctor_id", null);
        ImageView ivBack = (ImageView) findViewById (R.id.cart_ivback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        rv = (RecyclerView) findViewById(R.id.cart_rv);
        rl_bottom = findViewById(R.id.cart_rlbottom);
        tv_data = (TextView) findViewById(R.id.cart_tvdata);
        tv_total = (TextView) findViewById(R.id.cart_tvtotalamount);
        btn_buynow = (Button) findViewById(R.id.cart_btnpay);
        viewFlipper = (ViewFlipper) findViewById(R.id.cart_viewflipper);
        rv.setNestedScrollingEnabled (false) ;
        rv.removeAllViews();
        rv.setHasFixedSize (false);
        // A GridLayoutManager with a span of 1 and vertical orientation lays out one card per row,
        // like a plain list.
        linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter reads the static cartList directly, so it can be attached before any data
        // arrives; until then it reports the current list size.
        mAdapter = new CartAdapter(activity) ;
        rv.setAdapter(mAdapter);

        btn_buynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                try {
                    Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop addressdetail", "Eshop AddressDetail");
                    Intent intent = new Intent(getApplicationContext(), Address_Details.class);
                    // The amount extra strips the literal prefix "Total Amount : Rs." from the
                    // total label, e.g. "Total Amount : Rs.450.0" becomes "450.0"; that works only
                    // when R.string.totalamount renders as "Total Amount".
                    intent.putExtra("amount", tv_total.getText().toString().replace("Total Amount : Rs.", ""));
                    intent.putExtra("amounttext", tv_total.getText().toString());
                    // Rebuilt from scratch on every click with one {product_id, quantity} object
                    // per cart entry, in list order; the quantity is converted from the model's
                    // string to an int.
                    Constant.lines = new JSONArray();
                    for (int i = 0; i < cartList.size(); i++) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("product_id", cartList.get(i).getProductId());
                        jobj.put("quantity", Integer.parseInt(cartList.get(i).getQuantity()));
                        Constant.lines.put(i, jobj);
                    }

                    // Request code 103 is the one onActivityResult checks. Because this call sits
                    // inside the try, a JSONException while building the lines also stops the
                    // launch.
                    startActivityForResult(intent, 103);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Ignores the status code and result; the local quantity and total were already changed
        // before the post was sent.
        postUpdateListener = new PostItem.PostUpdateListListener<String> () {
            @Override
            public void onPostUpdateListener (int statusCode, Context context, String apiType, ProgressDialog progressDialog) {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        };

        postListener = new PostItem.PostListListener<String> () {
            @Override
            public void onPostListener (int statusCode, String apiType, String result, ProgressDialog progressDialog) {
                // Needs both HTTP 200 and a body whose "status" string contains "1"; any other
                // response is dropped with no message to the user.
                if(statusCode == 200 && result != null) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        if(jobj.getString("status").contains("1")) {
                            Constant.setTextToast(getResources().getString(R.string.cartremovesuccess), activity);
                            // A full refetch rebuilds cartList and the total from the server,
                            // which is how a deleted row leaves the screen.
                            String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/patient/cartproducts/?account_email=" + drAccountId + "&patient_email=" + accountId;
                            new GetCartList("Get Cart List ", url, token, tokenSecret).execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            }
        };

        // Fetches only when ConnectionDetector reports a connection. Otherwise the no-internet
        // text replaces the list and bottom bar, and nothing is loaded until the activity is
        // recreated.
        if (cd.isConnectingToInternet()) {
            String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/patient/cartproducts/?account_email=" + drAccountId + "&patient_email=" + accountId;
            new GetCartList("Get Cart List ", url, token, tokenSecret).execute();
        }
        else
        {
           tv_data.setVisibility(View.VISIBLE);
           rl_bottom.setVisibility(View.GONE);
           rv.setVisibility(View.GONE);
           tv_data.setText(activity.getResources().getString(R.string.nointernet));
        }

    }

    @Override
    protected void onResume() {
        super.onResume () ;
        // Logs an analytics screen view on every resume, including returns from Address_Details.
        Constant.addScreenView(activity, firebaseAnalytics, "Eshop CartList") ;
        Constant.screenview(activity, firebaseAnalytics, "Eshop CartList", "ProductList_Activity") ;
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        // A RESULT_OK under 103 means checkout finished, so the cart also closes with RESULT_OK;
        // any other result leaves the cart open.
        if (requestcode==103 && resultcode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onNetworkChangeProductList (boolean statuss) {
    Log.e (TAG , "E -Status: " + statuss) ;
        if (statuss) {
                viewFlipper.setDisplayedChild (0);
                recreate();
        } else {
                    final Button btnTryAgain = (Button) findViewById(R.id.internet_btn);
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View view) {
                            // Retry checks ConnectionDetector again instead of waiting for the
                            // next broadcast; while still offline it stays on child 1.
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

    @Override protected void onStop() {
        super.onStop() ;
        // Pairs with registerReceiver in onStart, so the receiver is registered only while the
        // activity is started.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override public void onStart() {
        super.onStart() ;
        // Listens for ConnectivityManager.CONNECTIVITY_ACTION broadcasts, which the receiver turns
        // into onNetworkChangeProductList calls.
        IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, f);
    }

    /**
     * Binds each cartList entry to a card. Its button handlers change the model and post the
     * changed line using the outer activity's credentials, progress dialog and listeners.
     */
    public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity activity ;
        public CartAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the card itself; parent is
            // passed only so the layout params come out right.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cartlist, parent, false);
            return new ViewHolderr(view);
        }

        @Override
        public void onBindViewHolder (RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder returns only ViewHolderr.
            final ViewHolderr viewHolder = (ViewHolderr) holder ;
            // These values are captured at bind time; title is reused only in the click handlers'
            // log lines.
            final String title = cartList.get (position).getName() ;
            final String imagepath = cartList.get (position).getImage() ;
            final String quantity = cartList.get (position).getQuantity() ;
            final String priceregular = cartList.get (position).getPriceregular() ;
            viewHolder.tv_name.setText (title) ;
            viewHolder.et_quantity.setText (quantity) ;
            viewHolder.tv_price.setText("Rs." + priceregular);

            try {
                // Picasso loads asynchronously. Picasso throws IllegalArgumentException for an
                // empty path, so the exception is caught and logged and the row is left without an
                // image.
                Picasso.get().load(imagepath).into(viewHolder.iv_product);
            } catch (Exception x) {
                Log.d("exc", x.getMessage());
            }
            viewHolder.btn_plus.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View view) {
                    // The position is read at click time rather than taken from the bound
                    // position, because rows can shift between binding and the click.
                    int position = viewHolder.getAdapterPosition();
                    // The quantity comes from the edit text. Text that does not parse as an
                    // integer falls back to the quantity stored in the model.
                    int qty;
                    try {
                        qty = Integer.valueOf(viewHolder.et_quantity.getText().toString());
                    } catch (NumberFormatException e) {
                        qty = Integer.parseInt(cartList.get(position).getQuantity());
                    }
                    // Quantity is capped at 10. At 10 the click does nothing and nothing is
                    // posted; at 3 it becomes 4 in the field, the model and the post.
                    if(qty < 10){
                        qty = qty + 1;
                        viewHolder.et_quantity.setText("" + qty);
                        cartList.get(position).setQuantity("" + qty);
                        // Rebinds every row, so all the quantity fields are refreshed from the
                        // models.
                        notifyDataSetChanged();
                        // The total is recomputed over the whole list, e.g. 120.0×4 plus 50.0×1
                        // gives 530.0; a price that does not parse as a float throws
                        // NumberFormatException.
                        float total = 0;
                        for (int i = 0; i < cartList.size(); i++) {
                            String price = cartList.get(i).getPriceregular();
                            String quantity = cartList.get(i).getQuantity();
                            Float z = Float.parseFloat(price);
                            Log.d(TAG, "z= " + z);
                            total = total + z * Integer.parseInt(quantity);
                            Log.d(TAG, "Title = " + title);
                            Log.d(TAG, "( z * Integer.parseInt(quantity) = " + total);
                            // The label is set on each pass, so the text left after the loop shows
                            // the full sum.
                            tv_total.setText(getResources().getString (R.string.totalamount) + " : Rs." + total);
                        }

                        try {
                            // The body carries the account fields, the temporary_cart_id stored by
                            // the last GetCartList, and a one-element "product" array describing
                            // this line with its new quantity and is_active true.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("account_email", accountId);
                            jsonObject.put("patient_email", accountId);
                            jsonObject.put("temporary_cart_id", Constant.tempId);
                            jsonObject.put("doctor_id", Integer.parseInt(doctorId));
                            jsonObject.put("payment_status", "pending");
                            JSONObject jobj1 = new JSONObject();
                            jobj1.put("id",cartList.get(position).getId());
                            jsonObject.put("cart_create_or_update_status",1);
                            jobj1.put("product_id",cartList.get(position).getProductId() );
                            jobj1.put("product_quantity", qty);
                            jobj1.put("is_active",true);
                            jobj1.put("product_name",cartList.get(position).getName());
                            jobj1.put("product_image", cartList.get(position).getImage());
                            jobj1.put("vendor_name",cartList.get(position).getVendorname());
                            jobj1.put("product_unit_price",Double.parseDouble(cartList.get(position).getPriceregular()));
                            JSONArray array = new JSONArray();
                            // org.json stores the array by reference, so the element added on the
                            // next line still appears in jsonObject.
                            jsonObject.put("product",array);
                            array.put(0,jobj1);
                            String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/save/eceshop/patient/cartproducts/";
                            // The server reply only dismisses the dialog through
                            // postUpdateListener, so a failed save leaves the local quantity
                            // changed anyway.
                            new PostItem(context, progressDialog, true, 0, "Update Cart", null, url, token, tokenSecret, jsonObject, postUpdateListener).execute();
                        } catch (JSONException e) {
                            e.printStackTrace ();
                        }

                    }
                }
            });

            viewHolder.btn_minus.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View view) {
                    // Mirrors the plus handler: text that does not parse as an integer falls back
                    // to the model's quantity.
                    int position = viewHolder.getAdapterPosition();
                    int qty;
                    try {
                        qty = Integer.valueOf (viewHolder.et_quantity.getText ().toString ()) ;
                    } catch (NumberFormatException e) {
                        qty = Integer.parseInt(cartList.get(position).getQuantity());
                    }
                    // Quantity never drops below 1 here; at 1 the click does nothing, and removal
                    // goes through the delete button.
                    if(qty > 1){
                        qty = qty - 1;
                        viewHolder.et_quantity.setText("" + qty);
                        cartList.get(position).setQuantity("" + qty);
                        notifyDataSetChanged();
                        float total = 0;
                        for (int i = 0; i < cartList.size(); i++) {
                            String price = cartList.get(i).getPriceregular();
                            String quantity = cartList.get(i).getQuantity();
                            Float z = Float.parseFloat(price);
                            Log.d(TAG, "z= " + z);
                            total = total + z * Integer.parseInt(quantity);
                            Log.d(TAG, "Title = " + title);
                            Log.d(TAG, "( z * Integer.parseInt(quantity) = " + total);
                            tv_total.setText(getResources().getString (R.string.totalamount) + " : Rs." + total);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("account_email", accountId);
                            jsonObject.put("patient_email", accountId);
                            jsonObject.put("temporary_cart_id", Constant.tempId);
                            jsonObject.put("doctor_id", Integer.parseInt(doctorId));
                            jsonObject.put("payment_status", "pending");
                            JSONObject jobj1 = new JSONObject();
                            jobj1.put("id",cartList.get(position).getId());
                            jsonObject.put("cart_create_or_update_status",1);
                            jobj1.put("product_id",cartList.get(position).getProductId() );
                            jobj1.put("product_quantity", qty);
                            jobj1.put("is_active",true);
                            jobj1.put("product_name",cartList.get(position).getName());
                            jobj1.put("product_image", cartList.get(position).getImage());
                            jobj1.put("vendor_name",cartList.get(position).getVendorname());
                            jobj1.put("product_unit_price",Double.parseDouble(cartList.get(position).getPriceregular()));
                            JSONArray array = new JSONArray();
                            jsonObject.put("product", array) ;
                            array.put(0,jobj1);
                            String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/save/eceshop/patient/cartproducts/";
                            new PostItem(context, progressDialog, true, 0, "Update Cart", null, url, token, tokenSecret, jsonObject, postUpdateListener).execute();
                        } catch (JSONException e) {
                            e.printStackTrace ();
                        }
                    }
                }
            });

            viewHolder.btn_delete.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View view) {
                    // The local list is left unchanged; the row disappears only when postListener
                    // sees status "1" and the cart is refetched.
                    Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop delete product", "Eshop Delete Product") ;
                    int position = viewHolder.getAdapterPosition();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("account_email", accountId);
                        jsonObject.put("patient_email", accountId);
                        jsonObject.put("temporary_cart_id", Constant.tempId);
                        jsonObject.put("doctor_id", Integer.parseInt(doctorId));
                        jsonObject.put("payment_status", "pending");
                        jsonObject.put("cart_create_or_update_status",1);
                        JSONObject jobj1 = new JSONObject();
                        jobj1.put("id",cartList.get(position).getId());
                        jobj1.put("product_id",cartList.get(position).getProductId() );
                        // The quantity sent is the model's current value, unchanged; only
                        // is_active differs from the update body.
                        jobj1.put("product_quantity", Integer.parseInt(cartList.get(position).getQuantity()));
                        // an inactive entry removes the product from the cart
                        jobj1.put("is_active",false);
                        jobj1.put("product_name",cartList.get(position).getName());
                        jobj1.put("product_image", cartList.get(position).getImage());
                        jobj1.put("vendor_name",cartList.get(position).getVendorname());
                        jobj1.put("product_unit_price",Double.parseDouble(cartList.get(position).getPriceregular()));
                        JSONArray array = new JSONArray();
                        jsonObject.put("product", array) ;
                        array.put(0,jobj1);
                        String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/save/eceshop/patient/cartproducts/";
                        // Uses the shorter PostItem constructor and postListener, so the result is
                        // checked and can trigger a reload.
                        new PostItem(context, progressDialog, "Cart Remove", url, token, tokenSecret, jsonObject, postListener).execute();
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the static list at call time, so it follows every replacement made by
            // GetCartList.
            return cartList.size();
        }

        /**
         * Caches the card's views once per holder so that binding does no further lookups.
         */
        class ViewHolderr extends RecyclerView.ViewHolder  {
            public TextView tv_name , tv_price ;
            public ImageView iv_product ;
            public EditText et_quantity ;
            public Button btn_plus , btn_minus , btn_delete ;
            public CardView rl_card ;

            public ViewHolderr (View v) {
                super(v);
                iv_product = (ImageView) v.findViewById(R.id.cc_thumbnail);
                tv_name = (TextView) v.findViewById(R.id.cc_title);
                et_quantity = (EditText) v.findViewById(R.id.cc_etquantity);
                btn_plus = (Button) v.findViewById(R.id.cc_btnplus);
                btn_minus = (Button) v.findViewById(R.id.cc_btnminus);
                tv_price = (TextView) v.findViewById(R.id.cc_tvprice);
                btn_delete = (Button) v.findViewById(R.id.cc_btndelete);
                rl_card = (CardView) v.findViewById(R.id.cc_rlright);
            }
        }
        private void postQuantity () {

        }

    }

    /**
     * Fetches the cart off the main thread, then updates the list, total and visibility in
     * onPostExecute on the main thread.
     */
    public class GetCartList extends AsyncTask<String,String,String> {
        String TAG = "Result" , token_key = null, token_secret = null, api = null, apiType = null ;
        /**
         * Set in the background and read in onPostExecute; it stays 0 when any caught exception
         * ends the request, so the UI update is skipped.
         */
        int statusCode  = 0 ;
        public GetCartList (String apiType, String api, String token_key, String token_secret){
            this.apiType = apiType ;
            this.api = api ;
            this.token_key = token_key ;
            this.token_secret = token_secret ;
        }
        @Override
        protected String doInBackground (String... args) {
            String returnString = null ;
            try {
                // Signpost signs the GET with a fixed consumer key and secret plus the stored
                // token pair, adding the OAuth parameters to the request before it is sent.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("chrome", "chrome");
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpGet request = new HttpGet(api);
                Log.d(TAG, apiType + "  API = " + api);
                // The header is set before signing, so it is already on the request that gets
                // signed and sent.
                request.setHeader("response_format", "application/json");
                consumer.sign(request);

                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);

                statusCode = response.getStatusLine().getStatusCode();
                // Reads the whole response body into a string; it is logged and passed to
                // onPostExecute.
                returnString = EntityUtils.toString(response.getEntity());
                Log.d(TAG, apiType + " StatusCode = " + statusCode);
                Log.d(TAG, apiType + " Output = " + returnString);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            // Null whenever an exception was caught, which onPostExecute treats as failure.
            return returnString ;
        }

        @Override
        protected void onPostExecute (String returnString) {
            super.onPostExecute(returnString);
            if (statusCode == 200 && returnString != null) {
                try {
                    JSONObject jobj = new JSONObject(returnString);
                    // Success requires "success" to equal exactly "1", stricter than the contains
                    // check used for delete.
                    if(jobj.getString("success").contentEquals("1"))
                    {
                        // Saved as a double and reused as temporary_cart_id in every later post
                        // body.
                        Constant.tempId = jobj.getDouble("temporary_cart_id");
                        JSONArray array = jobj.getJSONArray("data");
                        total = 0 ;
                        // A new list replaces the old one before parsing, and total is reset, so
                        // nothing carries over from the previous fetch. Every entry is added
                        // whatever its is_active value.
                        cartList = new ArrayList<> () ;
                        for(int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String id = object.getString("id");
                            String title = object.getString("product_name");
                            String imageurl = object.getString("product_image");
                            String priceregular = object.getString("product_unit_price");
                            // The product id is read from the "prodcut_id" key, spelled as shown.
                            String proudctId = object.getString("prodcut_id");
                            String quantity = object.getString("product_quantity");
                            String vendorname = object.getString("vendor_name");
                            boolean isActive = object.getBoolean("is_active");
                            CartModel model = new CartModel();
                            model.setName(title);
                            model.setImage(imageurl);
                            model.setPriceregular(priceregular);
                            model.setQuantity(quantity);
                            model.setProductId(proudctId);
                            model.setisActive(isActive);
                            model.setVendorname(vendorname);
                            model.setId(id);
                            cartList.add (model);
                            Float x = Float.parseFloat(priceregular);
                            Log.d(TAG, "x = " + x);
                            // Each line adds price × quantity, e.g. "250.5" and "2" add 501.0.
                            total = total + x * Integer.parseInt(quantity);
                            Log.d(TAG, "Title = " + title);
                            Log.d(TAG, "( x * Integer.parseInt(quantity) = " + total);
                        }
                        // Produces "<totalamount> : Rs.<total>", the format the checkout button
                        // strips when it builds its amount extra.
                        tv_total.setText(getResources().getString(R.string.totalamount) + " : Rs." + total);

                        Log.d(TAG, "Cart size 1 = " + cartList.size());
                    }

                    else {
                        // Hides the list on a non-success reply, but the size check below runs in
                        // both branches and decides the final visibility from whatever cartList
                        // holds.
                        tv_data.setVisibility(View.VISIBLE);
                        rl_bottom.setVisibility(View.GONE);
                        rv.setVisibility(View.GONE);
                    }
                            // An empty list shows the message view and hides the bottom bar; a
                            // non-empty one shows the list and tells the adapter to rebind.
                            if (cartList.size() == 0) {
                                tv_data.setVisibility(View.VISIBLE);
                                rl_bottom.setVisibility(View.GONE);
                                rv.setVisibility(View.GONE);
                            } else {
                                tv_data.setVisibility(View.GONE);
                                rl_bottom.setVisibility(View.VISIBLE);
                                rv.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged() ;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace ();
                        }
                    }
        }
    }
}
