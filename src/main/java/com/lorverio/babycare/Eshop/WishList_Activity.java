/*
 * Shows the signed-in user's e-shop wishlist in a two-column grid and lets the user open a
 * product's details or remove it from the list. onCreate reads the OAuth token, token secret and
 * account id from preferences. When online, it starts GetWishList, which fetches the list with a
 * signed GET and fills wishListAddress, the same list WishListAdapter reads. A removal goes from a
 * card's delete button through showPopup's confirmation to DeleteWishlist, which posts a signed
 * request and on success clears the list, unmarks the product in Constant.productsList and runs
 * GetWishList again. A connectivity receiver, registered in onStart and unregistered in onStop,
 * drives onNetworkChangeWishList, which switches the ViewFlipper between the content page and an
 * offline page.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.ProductsModel;
import com.lorverio.babycare.AdapterLogger.WishListLogger;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishList_Activity extends Activity implements NetworkChangeReceiver.NetworkChangeWishList{
    /**
     * Set in onCreate to a WishListAdapter over wishListAddress, and notified after each fetch.
     */
    RecyclerView.Adapter mAdapter;
    Activity activity;
    GridLayoutManager linearLayoutManager;
    /**
     * Backing list shared by reference with the adapter. GetWishList appends to it and
     * DeleteWishlist clears it, so it must remain the same object once the adapter has been built.
     */
    ArrayList<WishListLogger> wishListAddress = new ArrayList<>();
    /**
     * token, tokenSecret and accountId are read once in onCreate and used by both network tasks.
     * accountId fills the account path segment and also every email field of the requests.
     */
    String TAG = "Result", token = null, tokenSecret = null, accountId = null;
    RecyclerView rv_address;
    TextView tv_data;
    ImageView btn_back;
    Context context;
    ConnectionDetector cd = null;
    NetworkChangeReceiver networkChangeReceiver;
    /**
     * Child 0 is the content page and child 1 the offline page holding the retry button used in
     * onNetworkChangeWishList.
     */
    ViewFlipper viewFlipper;
    FirebaseAnalytics firebaseAnalytics;

    /**
     * Shared spinner: DeleteWishlist shows it. It is then dismissed by DeleteWishlist when removal
     * fails, or by the follow-up GetWishList when removal succeeds.
     */
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Matches the toolbar back button, so the caller receives RESULT_OK whichever way the
        // screen is closed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        activity = WishList_Activity.this;
        context = WishList_Activity.this;

        // The receiver is given this activity, which implements its NetworkChangeWishList
        // callback.
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd= new ConnectionDetector(getApplicationContext());
        viewFlipper = findViewById(R.id.wish_viewflipper);
        // Start on the content page; connectivity loss later flips to child 1.
        viewFlipper.setDisplayedChild(0);

        firebaseAnalytics = FirebaseAnalytics.getInstance(WishList_Activity.this);
        // The initialized dialog is kept in the field so both tasks can show and dismiss the same
        // instance.
        progressDialog = Constant.initializeProgressbar(progressDialog,context,context.getResources().getString(R.string.pleasewait));

        // Stored in the static Constant.datee field, so any code reading that field uses this same
        // "datefun" preferences file.
        Constant.datee  =getSharedPreferences("datefun", Context.MODE_PRIVATE);

        // Concatenating with an empty string turns a missing preference into the text "null"
        // instead of a null reference, so these three fields are never null.
        token = "" + Constant.datee.getString("token", null);
        tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = "" + Constant.datee.getString("accountId", null);

        rv_address = (RecyclerView)findViewById(R.id.wish_rv);
        tv_data = (TextView) findViewById(R.id.wish_tvaddressdata);
        btn_back =(ImageView)findViewById(R.id.wish_btnback);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        rv_address.setNestedScrollingEnabled(false);
        rv_address.removeAllViews();
        rv_address.setHasFixedSize(false);
        // Two columns, vertical scrolling, not reversed.
        linearLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        rv_address.setLayoutManager(linearLayoutManager);
        rv_address.setAdapter(mAdapter);
        // A fresh list is created before the adapter so the adapter and the fetch task hold this
        // exact instance.
        wishListAddress = new ArrayList<>();

        mAdapter = new WishListAdapter(activity, wishListAddress);
        rv_address.setAdapter(mAdapter);

        cd= new ConnectionDetector(getApplicationContext());
        // Only fetch when online; otherwise the text view replaces the grid with the no-internet
        // message and no request is made.
        if(cd.isConnectingToInternet()) {
            tv_data.setVisibility(View.GONE);
            rv_address.setVisibility(View.VISIBLE);
            new GetWishList().execute();
        } else {
            tv_data.setVisibility(View.VISIBLE);
            rv_address.setVisibility(View.GONE);
            tv_data.setText(activity.getResources().getString(R.string.nointernet));
        }

    }

    /**
     * Fetches the wishlist on a background thread and fills the shared list on the UI thread. It
     * never shows the progress dialog itself, only dismisses it. That dismissal closes the dialog
     * DeleteWishlist left open before re-running this task.
     */
    public class GetWishList extends AsyncTask<String, String, String> {

        /**
         * HTTP status of the response; stays 0 when the request fails before any response arrives.
         */
        int statusCode = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {

            String output = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                // Signs as the signed-in user, using the token pair read from preferences in
                // onCreate.
                consumer.setTokenWithSecret(token, tokenSecret);

                // accountId appears twice: as the account path segment and as the patient_email
                // query value.
                HttpGet request = new HttpGet(Constant.digitalAddress + "accounts/"+accountId+"/eceshop/get/eceshopwishlist/products/?patient_email="+accountId);
                Log.d(TAG, "GetWishList API = " + Constant.digitalAddress + "accounts/"+accountId+"/eceshop/get/eceshopwishlist/products/?patient_email="+accountId);
                request.setHeader("response_format", "application/json");
                // Signing attaches the OAuth authorization to this request object, so it has to
                // happen before execute.
                consumer.sign(request);

                HttpResponse response = new DefaultHttpClient().execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                // The body is read whatever the status code, so error responses also reach
                // onPostExecute as text and are parsed there.
                output = EntityUtils.toString(response.getEntity());

                Log.d(TAG, "GetWishList Status Code = " + statusCode);
                Log.d(TAG, "GetWishList Output = " + output);

            } catch (IOException e) {
                // When any of these exceptions is caught, output stays null and onPostExecute only
                // dismisses the dialog.
                Log.e(TAG, "" + e.getMessage());

            } catch (OAuthMessageSignerException e) {
                e.printStackTrace();
            } catch (OAuthExpectationFailedException e) {
                e.printStackTrace();
            } catch (OAuthCommunicationException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);

            if (output != null) {

                try {
                    JSONObject jsono = new JSONObject(output);

                    // "success" is compared as text: "0" shows the empty-wishlist message and "1"
                    // parses the products. Any other value leaves the views as they are, apart
                    // from the dialog dismissal below.
                    if (jsono.getString("success").contentEquals("0")) {
                        tv_data.setText(activity.getResources().getString(R.string.nowishlist));
                        tv_data.setVisibility(View.VISIBLE);
                        rv_address.setVisibility(View.GONE);
                    } else if (jsono.getString("success").contentEquals("1")) {
                        // Each entry must carry all six fields. getString throws JSONException on
                        // a missing one, which stops the loop and jumps to the catch; items added
                        // before that stay in the list.
                        JSONArray jsonarray = jsono.getJSONArray("wishlist products");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsono_cart = jsonarray.getJSONObject(i);
                            String pname = jsono_cart.getString("product_name");
                            String pprice = jsono_cart.getString("product_price");
                            String pimage = jsono_cart.getString("image_link");
                            String prdid = jsono_cart.getString("product_id");
                            String pdesc = jsono_cart.getString("product_discription");
                            String store_name = jsono_cart.getString("store_name");
                            WishListLogger logger = new WishListLogger();
                            logger.setproductId(prdid);
                            logger.setDesc(pdesc);
                            logger.setStorename(store_name);
                            logger.setimage(pimage);
                            logger.setName(pname);
                            logger.setPriceregular(pprice);
                            // Appends rather than replaces, so callers must clear the list before
                            // re-running this task to avoid duplicate cards, as DeleteWishlist
                            // does.
                            wishListAddress.add(logger);
                        }
                        // A success of "1" with an empty array still shows the empty-wishlist
                        // message rather than a blank grid.
                        if (wishListAddress.size() == 0) {
                            tv_data.setText(activity.getResources().getString(R.string.nowishlist));
                            tv_data.setVisibility(View.VISIBLE);
                            rv_address.setVisibility(View.GONE);
                        } else {
                            tv_data.setVisibility(View.GONE);
                            rv_address.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "WISH lIST = " + wishListAddress.size());
                    // A single notification after the loop redraws the grid once for the whole
                    // batch.
                    mAdapter.notifyDataSetChanged();
                    }
                    // On the refresh after a delete, this call closes the dialog DeleteWishlist
                    // opened.
                    Constant.progressDialogDismiss(progressDialog,context);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constant.progressDialogDismiss(progressDialog,context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog,context);
            }
        }
    }

    /**
     * Binds each wishlist item to a card with name, price and image. A tap on the card opens the
     * product details, and the delete button starts the removal confirmation.
     */
    public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.MyViewHolder> {
        private Activity activity;

        private ArrayList<WishListLogger> wishListAddress;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name, tv_price;
            public Button btn_delete;
            public ImageView imageView;
            public RelativeLayout rl_parent;

            public MyViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.wishlist_title);
                tv_price = (TextView) view.findViewById(R.id.wishlist_tvprice);
                imageView = (ImageView) view.findViewById(R.id.wishlist_iv);
                btn_delete = (Button) view.findViewById(R.id.wishlist_btndelete);
                rl_parent = (RelativeLayout) view.findViewById(R.id.wishlist_rl);
            }
        }

        /**
         * Keeps the caller's list by reference, so items added or cleared by the tasks appear once
         * notifyDataSetChanged is called.
         */
        public WishListAdapter(Activity activities, ArrayList<WishListLogger> wishListAddress) {
            this.activity = activities;

            this.wishListAddress = wishListAddress;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_wishlist, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Reads the holder's current adapter position and uses it for the lookup and for the
            // click handlers below.
            final int pos = holder.getAdapterPosition();
            final WishListLogger album = wishListAddress.get(pos);
            Log.d(TAG,"size = "+wishListAddress.size());
            holder.tv_name.setText(album.getName());
            // The raw price string gets an "Rs." prefix, e.g. "450" is shown as "Rs.450".
            holder.tv_price.setText("Rs." + album.getPriceregular());

            // The image link is either a single URL or a JSON array of URLs
            if (album.getimage().contains("[")) {
                // Only the first URL of an array is loaded, e.g. ["a.jpg","b.jpg"] displays a.jpg.
                // A malformed array is logged and the image view is left as it was.
                try {
                    JSONArray jsonarray = new JSONArray(album.getimage());
                    Picasso.get()
                            .load(jsonarray.get(0).toString())
                            .into(holder.imageView);
                } catch (Exception e) {
                    Log.d("exc", e.getMessage());
                }
            } else {
                Picasso.get()
                        .load(album.getimage())
                        .into(holder.imageView);
            }

            // A tap records an analytics event and opens Edetails_Activity with this item's fields
            // passed as extras.
            holder.rl_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Firebase Analytics
                    Constant.addEshopEvent(activity,firebaseAnalytics,"click","show wishlist","Show Wishlist");

                    String pdesc = album.getDesc();
                    String pprice = album.getPriceregular();
                    String pimage = album.getimage();
                    String pname = album.getName();
                    String prdid = album.getproductId();
                    String store_name = album.getStorename();

                    Intent intent = new Intent(context, Edetails_Activity.class);
                    intent.putExtra("productName", pname);
                    intent.putExtra("productImage", pimage);
                    intent.putExtra("productId", prdid);
                    intent.putExtra("productPrice",pprice);
                    intent.putExtra("productDesc",pdesc);
                    intent.putExtra("vendorName",store_name);

                    // The details screen takes an image list, and a wishlist item has one image
                    // field, so that same link fills positions 0, 1 and 2.
                    ArrayList<String> data = new ArrayList<String>();
                    data.add(0, pimage);
                    data.add(1, pimage);
                    data.add(2, pimage);
                    intent.putStringArrayListExtra("imageArray", data);

                    Log.d(TAG, data.size() + ", productName = " + pname + "localImage = " + pimage + "productId = " + prdid + "productPrice = " + pprice + "productDesc = " + pdesc + "vendarName = " + store_name);


                    // Request code 104 marks this launch when the details screen returns a result.
                    startActivityForResult(intent, 104);

                }
            });

            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored id must be integer text: Integer.parseInt turns "57" into 57 but
                    // throws NumberFormatException for "57a", so no dialog appears then.
                    showPopup(activity, Integer.parseInt(album.getproductId()));

                }
            });

        }


        @Override
        public int getItemCount() {
            // Counts the shared list, so the grid shows exactly what the last fetch appended.
            return wishListAddress.size();
        }

        @Override
        public long getItemId(int position) {

            // Item ids are simply the list positions.
            return position;
        }

        @Override
        public int getItemViewType(int position) {

            // Returning the position gives every row its own view type, so RecyclerView only
            // reuses a holder for the same position.
            return position;
        }


    }

    /**
     * Asks the user to confirm removing one product; only the Confirm button starts
     * DeleteWishlist. Nothing happens when the activity is null or already finishing.
     */
    public void showPopup(final Activity activity, final int productId) {
        if (activity != null) {
            if (!activity.isFinishing()) {

                final android.app.Dialog dialog = new android.app.Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                // Reuses a registration dialog layout: the amount line is hidden and two buttons
                // are relabelled Cancel and Confirm. Cancel and the third button both just close
                // the dialog.
                dialog.setContentView(R.layout.altdialog_registration);

                TextView dialogreg_content = (TextView) dialog.findViewById(R.id.dialogreg_content);
                dialogreg_content.setText(activity.getResources().getString(R.string.wishlistdelete));
                TextView dialogreg_amount = (TextView) dialog.findViewById(R.id.dialogreg_amount);
                dialogreg_amount.setVisibility(View.GONE);
                Button dialogreg_Recharge = (Button) dialog.findViewById(R.id.dialogreg_Recharge);
                Button dialogreg_Rechargelatter = (Button) dialog.findViewById(R.id.dialogreg_Rechargelatter);
                Button dialogreg_cancel = (Button) dialog.findViewById(R.id.dialogreg_cancel);
                dialogreg_Rechargelatter.setText("Cancel");
                dialogreg_Recharge.setText("Confirm");
                dialogreg_Rechargelatter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialogreg_Recharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Request body for product 57: account_email and patient_email both
                            // set to accountId, and product_id sent as the one-element array [57].
                            JSONObject jsono = new JSONObject();
                            jsono.put("account_email", accountId);
                            jsono.put("patient_email", accountId);
                            JSONArray array = new JSONArray();
                            array.put(productId);
                            jsono.put("product_id", array);

                            String api = Constant.digitalAddress + "accounts/"+accountId+"/eceshop/delete/eceshopwishlist/products/";
                            // The id is also passed as text so DeleteWishlist can match it against
                            // product ids in Constant.productsList.
                            new DeleteWishlist(context, progressDialog, "Delete WishList",  String.valueOf(productId), api, token, tokenSecret, jsono).execute();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes as soon as the task starts, and the task reports the
                        // outcome through the spinner and a toast.
                        dialog.dismiss();
                    }
                });
                dialogreg_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Checked again right before showing, so the dialog is only shown while the
                // activity is still alive.
                if (activity != null && !activity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }


    /**
     * Posts a removal request and, on success, refreshes local state. Besides its own copies of
     * the context, dialog and tokens, it uses the outer activity, firebaseAnalytics and
     * wishListAddress.
     */
    public class DeleteWishlist extends AsyncTask<String, String, String> {
        Context context;
        ProgressDialog progressDialog;
        int statusCode = 0;
        String token_key = null, token_secret = null, api = null, type = null, productId = null;
        JSONObject json;
        String TAG = "Result";

        public DeleteWishlist(Context context, ProgressDialog progressDialog, String type, String productId, String api, String token_key, String token_secret, JSONObject json) {
            this.context = context;
            this.progressDialog = progressDialog;
            this.type = type;
            this.productId = productId;
            this.api = api;
            this.token_key = token_key;
            this.token_secret = token_secret;
            this.json = json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The context must be an Activity because of this cast. The dialog is shown only when
            // it is not already showing and the activity is not finishing.
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... urls) {

            String output = null;
            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);

                HttpPost request = new HttpPost(api);
                Log.d(TAG, type + " API = " + api);
                request.setHeader("response_format", "application/json");
                // The JSON built in showPopup becomes the POST body with an application/json
                // content type.
                StringEntity params = new StringEntity(json.toString());

                Log.d(TAG, type + " Input = " + json.toString());
                params.setContentType(new BasicHeader("Content-Type", "application/json"));
                request.setEntity(params);

                // Signing comes after the entity is set and before execute, so the request that is
                // sent carries the OAuth authorization.
                consumer.sign(request);

                HttpResponse response = new DefaultHttpClient().execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, type + " Status Code = " + statusCode);
                output = EntityUtils.toString(response.getEntity());
                Log.d(TAG, type + " Output = " + output);

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                // On each failure the dialog is dismissed here and output stays null. statusCode
                // then stays 0, so onPostExecute takes its outer else branch.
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
            return output;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);

            // State only changes on a 200 response whose "success" is "1"; every other outcome
            // just dismisses the dialog.
            if (statusCode == 200) {
                if (output != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(output);
                        if (jsonObject.getString("success").contentEquals("1")) {
                            // Logs the delete event only after the server confirms the removal.
                            Constant.addEshopEvent(activity,firebaseAnalytics,"click","delete wishlist","Delete Wishlist");

                            // Cleared because the GetWishList started below appends, and the
                            // rebuilt list would otherwise repeat every remaining item.
                            wishListAddress.clear();

                            // Unmark the removed product in the shared product list
                            for (int i = 0; i < Constant.productsList.size(); i++) {
                                // Every entry whose product id matches is replaced, not just the
                                // first one, because the loop runs over the whole list.
                                if (productId.contentEquals(Constant.productsList.get(i).getProductid())) {
                                    // A new model copies each field from the old entry and sets
                                    // the wish flag to false, so anything reading
                                    // Constant.productsList sees the product as no longer wished.
                                    ProductsModel  model = new ProductsModel ();
                                    model.setBoowish(false);
                                    model.setId(Constant.productsList.get(i).getId());
                                    model.setName(Constant.productsList.get(i).getName());
                                    model.setImage(Constant.productsList.get(i).getImage());
                                    model.setStoreName(Constant.productsList.get(i).getStore_name());
                                    model.setPriceregular(Constant.productsList.get(i).getPriceregular());
                                    model.setDescription(Constant.productsList.get(i).getDescription());
                                    model.setShortdescription(Constant.productsList.get(i).getShortdescription());
                                    model.setPermalink(Constant.productsList.get(i).getPermalink());
                                    model.setProductid(Constant.productsList.get(i).getProductid());
                                    model.setVendorid(Constant.productsList.get(i).getVendorid());
                                    model.setCategory(Constant.productsList.get(i).getCategory());
                                    model.setSlug(Constant.productsList.get(i).getSlug());
                                    model.setisActive(Constant.productsList.get(i).getisActive());
                                    Constant.productsList.set(i, model);
                                    // E_Activity's static adapter is only notified when it exists;
                                    // a null adapter is skipped.
                                    if(E_Activity.mAdapter!=null) {
                                        E_Activity.mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            // The refresh's onPostExecute dismisses the progress dialog, which is
                            // why this success path has no dismiss call of its own.
                            new GetWishList().execute();
                            Constant.setTextToast(activity.getResources().getString(R.string.favouriteremoved), activity);

                        } else {
                            Constant.progressDialogDismiss(progressDialog,context);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constant.progressDialogDismiss(progressDialog,context);
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog,context);

                }
            } else {
                Constant.progressDialogDismiss(progressDialog,context);
            }

        }

    }


    @Override
    public void onNetworkChangeWishList(boolean isConnected) {
        Log.e(TAG,"E -Status: "+isConnected);
        if(isConnected){
            viewFlipper.setDisplayedChild(0);
            recreate();
        }
        else{
            Button retry = (Button) findViewById(R.id.internet_btn);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cd.isConnectingToInternet()){
                        viewFlipper.setDisplayedChild(0);
                        recreate();
                    }
                    else
                        viewFlipper.setDisplayedChild(1);
                }
            });
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Firebase Analytics - Screen View
        Constant.addScreenView(activity,firebaseAnalytics,"Eshop WishList");
        // A second screen-view report with the class name added, sent on every resume.
        Constant.screenview(activity,firebaseAnalytics,"Eshop WishList","WishList_Activity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so each stop unregisters the receiver
        // registered at the matching start.
        unregisterReceiver(networkChangeReceiver);
    }


    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for connectivity changes only between onStart and onStop; the receiver holds
        // this activity as its listener.
        registerReceiver(networkChangeReceiver, intentFilter);
    }
}
