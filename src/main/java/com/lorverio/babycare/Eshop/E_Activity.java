/*
 * Shows a two-column grid of approved shop products fetched page by page from a signed HTTP API,
 * with text search, favourite toggling and cart, wishlist and order counters. When online,
 * onCreate leads into closeMark, which resets the list and posts a customer record. On success
 * that post requests the wishlist ids, and the wishlist reply then requests the current product
 * page, so each product is flagged as a favourite if its id is in wishArray. Further pages are
 * requested by pull-to-refresh or by scrolling to the bottom while no search is active, and typing
 * runs SearchList, which swaps in an adapter over its own result list. The handlers share
 * Constant.productsList, Constant.currentPage and Constant.pageCount, the static mAdapter,
 * wishArray and the booSearch flag, while onResume refreshes the counters and the connectivity
 * receiver is registered in onStart and removed in onStop.
 */
package com.lorverio.babycare.Eshop;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.ProductsModel;
import com.lorverio.babycare.Async.Shop.ItemList;
import com.lorverio.babycare.Async.Shop.PostItem;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URLEncoder;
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

public class E_Activity extends Activity implements NetworkChangeReceiver.NetworkChangeE {

    /**
     * Both activity and context are set to this same instance in onCreate.
     */
    Activity activity;
    /**
     * Set true by onTextChanged on every edit, and set false when the text becomes empty, the
     * close icon is tapped, a child activity returns, or the screen resumes. While it is true,
     * paging is skipped and search replies replace the adapter.
     */
    boolean booSearch = false;
    Context context;
    EditText et_search;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Assigned in onCreate and checked before the refresh, scroll and startup requests.
     */
    ConnectionDetector cd = null;
    /**
     * The session values are read from preferences in onCreate, and the product values are filled
     * from the tapped card just before the details screen is launched.
     */
    String id = null, productName = null, productDesc = null, productPrice = null, productImage = null, productId = null,
            vendarName = null, mrId = null, balance = null, doctorId = null, drAccountId = null, token = null,
            tokenSecret = null, accountId = null;
    String TAG = "Result", timestamp = null;
    /**
     * Product ids from the most recent wishlist reply. Each product parsed from a page or search
     * reply is flagged as a favourite when its id appears here.
     */
    ArrayList<String> wishArray = new ArrayList<String>();
    ImageView iv_search, iv_close;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * rv, mAdapter and linearLayoutManager are static, so they hold whatever the last onCreate,
     * closeMark or search reply assigned, across instances.
     */
    public static RecyclerView rv;
    ScrollView sv;
    TextView tv_quantity, tv_wishlist, tv_order, tv_data;
    public static ProductsAdapter mAdapter;
    public static GridLayoutManager linearLayoutManager;
    SwipeRefreshLayout swipeContainer;
    NetworkChangeReceiver networkChangeReceiver;
    /**
     * Child 0 holds the normal content and child 1 is shown while the network is reported as lost.
     */
    ViewFlipper viewFlipper;

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult.
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        activity = E_Activity.this;
        context = E_Activity.this;
        // Paging restarts at page 1 of an assumed single page until a product reply supplies
        // total_pages.
        Constant.pageCount = 1;
        Constant.currentPage = 1;
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd = new ConnectionDetector(getApplicationContext());
        Constant.datee = getSharedPreferences("datefun", MODE_PRIVATE);
        // Concatenating with "" turns a missing preference, read as Java null, into the
        // four-letter text "null", so the URL building below never meets a null reference.
        token = "" + Constant.datee.getString("token", null);
        tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        doctorId = "" + Constant.datee.getString("doctor_id", null);
        drAccountId = "" + Constant.datee.getString("doctorId", null);
        balance = "" + Constant.datee.getString("amount", null);
        mrId = "" + Constant.datee.getString("mr_number", null);
        timestamp = "" + Constant.datee.getString("timestamp", null);
        Log.d(TAG, "accountId = " + accountId +
                ", doctorId = " + doctorId + ", drAccoutId = " + drAccountId + ", balance = " + balance + ", mrId = " + mrId + ", timestamp = " + timestamp);
        // One dialog instance is shared by every request started from this screen.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
        ImageView iv_add = findViewById(R.id.shop_ivcart);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductList_Activity.class);
                // Request codes 101 to 104 come back through onActivityResult, where RESULT_OK
                // resets the search and shows the full list.
                startActivityForResult(intent, 101);
            }
        });
        ImageView iv_wish = findViewById(R.id.shop_ivwishlist);
        iv_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WishList_Activity.class);
                startActivityForResult(intent, 103);
            }
        });
        ImageView iv_order = findViewById(R.id.shop_ivorderlist);
        iv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderList_Activity.class);
                // Passes the order counter exactly as it is displayed, as text.
                intent.putExtra("count", tv_order.getText().toString());
                startActivityForResult(intent, 102);
            }
        });
        ImageView shop_btnback = findViewById(R.id.shop_btnback);
        shop_btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search = findViewById(R.id.shop_llmultitext);
        rv = findViewById(R.id.shop_rv);
        rv.setFocusable(false);
        sv = findViewById(R.id.shop_sv);
        progressBar = findViewById(R.id.shop_pb);
        swipeContainer = findViewById(R.id.shop_swipeContainer);
        tv_quantity = findViewById(R.id.shop_tvaddcart);
        tv_order = findViewById(R.id.shop_tvorderlist);
        tv_wishlist = findViewById(R.id.shop_tvwishlist);
        tv_data = findViewById(R.id.shop_tvdata);
        iv_search = findViewById(R.id.shop_ivsearchdr);
        iv_close = findViewById(R.id.shop_ivclosedr);
        viewFlipper = findViewById(R.id.shop_viewflipper);
        viewFlipper.setDisplayedChild(0);
        progressBar.setVisibility(View.GONE);
        // The list and the first adapter share one ArrayList, so products appended later appear
        // once the adapter is notified.
        Constant.productsList = new ArrayList<>();
        // Paging here is driven by the ScrollView listener and the swipe refresh, not by the
        // RecyclerView's own scrolling.
        rv.setNestedScrollingEnabled(false);
        rv.removeAllViews();
        rv.setHasFixedSize(false);
        // Two columns, vertical, not reversed.
        linearLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        mAdapter = new ProductsAdapter(activity, Constant.productsList);
        rv.setAdapter(mAdapter);
        // Each edit calls onTextChanged before afterTextChanged, so booSearch is already true when
        // afterTextChanged decides whether to search. Clearing the text programmatically also
        // passes through here and ends on the empty-text branch.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onText = " + s);
                booSearch = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "onbefore = " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "onafter = " + s + " length = " + s.length());
                // Empty text restores the full product list into whichever adapter is current,
                // which may be a search adapter, and resets the search icons.
                if (s.length() == 0) {
                    mAdapter.updateProduct(Constant.productsList);
                    iv_search.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The grid is only re-shown when the full list holds something; otherwise the
                    // no-data state is left as it was.
                    if (Constant.productsList.size() > 0) {
                        swipeContainer.setVisibility(View.VISIBLE);
                        tv_data.setVisibility(View.GONE);
                    }
                    booSearch = false;
                } else {
                    Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop searchproduct", "Eshop SearchProduct");
                    // Every non-empty change starts its own SearchList request.
                    if (booSearch) {
                        filter(s.toString());
                        Log.d(TAG, "SEARCH START");
                    } else {
                        Log.d(TAG, "SEARCH STOP");
                    }
                    progressBar.setVisibility(View.GONE);
                    iv_search.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Single handler for every ItemList reply, chosen by testing apiType with contains. Only a
        // 200 status with a non-null body is processed; any other reply does nothing here.
        callbackListener = new ItemList.ItemListAsyncListener<String>() {

            @Override
            public void onItemListAsyncListener(String successStatus, int pos, int statusCode, String apiType, String resultList, ProgressDialog dialog, ArrayList<ProductsModel> showList) {
                if (statusCode == 200 && resultList != null) {
                    try {
                        // Appends one page of products to Constant.productsList.
                        if (apiType.contains("Item List")) {
                            JSONObject jobj = new JSONObject(resultList);
                            if (jobj.getString("success").contentEquals("1")) {
                                // For example, total_pages "3" while currentPage is 1 leaves two
                                // more pages that the refresh and scroll handlers may request.
                                Constant.pageCount = Integer.parseInt(jobj.getString("total_pages"));
                                JSONArray jproducts = jobj.getJSONArray("products");
                                for (int i = 0; i < jproducts.length(); i++) {
                                    JSONObject jobList = jproducts.getJSONObject(i);
                                    String title = jobList.getString("product_name");
                                    String id = jobList.getString("id");
                                    String image = jobList.getString("image_link");
                                    String store_name = jobList.getString("store_name");
                                    String priceregular = jobList.getString("product_price");
                                    String desc = jobList.getString("product_discription");
                                    String permalink = jobList.getString("permalink");
                                    String vendorId = jobList.getString("vendor_id");
                                    String productId = jobList.getString("product_id");
                                    String slug = jobList.getString("product_slug");
                                    String category = jobList.getString("category");
                                    // getBoolean throws when is_active is missing or not a
                                    // boolean. The outer catch then ends the loop, products
                                    // already appended stay in the list, and the rest of the page
                                    // is skipped.
                                    Boolean isActive = jobList.getBoolean("is_active");
                                    boolean boowishpresent = false;
                                    // Linear scan of the wishlist ids that stops at the first
                                    // match.
                                    for (String cId : wishArray
                                    ) {
                                        if (cId.contentEquals(productId)) {
                                            boowishpresent = true;
                                        }
                                        if (boowishpresent) {
                                            break;
                                        }
                                    }
                                    Log.d(TAG, "Wish List Size =" + boowishpresent + ", product_id " + productId);
                                    ProductsModel pm = new ProductsModel();
                                    pm.setBoowish(boowishpresent);
                                    pm.setId(id);
                                    pm.setName(title);
                                    pm.setImage(image);
                                    pm.setStoreName(store_name);
                                    pm.setPriceregular(priceregular);
                                    pm.setDescription(desc);
                                    pm.setShortdescription(desc);
                                    pm.setPermalink(permalink);
                                    pm.setProductid(productId);
                                    pm.setVendorid(vendorId);
                                    pm.setCategory(category);
                                    pm.setSlug(slug);
                                    pm.setisActive(isActive);
                                    // Pages are appended, never replaced, so the list grows by one
                                    // page per reply.
                                    Constant.productsList.add(pm);
                                    Log.d(TAG, "Title = " + title);
                                }
                            }
                            // Runs even when success is not "1", so a failed page still ends the
                            // refresh spinner and updates the visibility below.
                            swipeContainer.setRefreshing(false);
                            Log.d(TAG, "Product size = " + Constant.productsList.size());
                            if (Constant.productsList.size() == 0) {
                                progressBar.setVisibility(View.GONE);
                                swipeContainer.setVisibility(View.GONE);
                                tv_data.setVisibility(View.VISIBLE);
                            } else {
                                swipeContainer.setVisibility(View.VISIBLE);
                                tv_data.setVisibility(View.GONE);
                                // The bottom progress bar stays visible while more pages remain.
                                if (Constant.currentPage < Constant.pageCount) {
                                    progressBar.setVisibility(View.VISIBLE);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                }
                                mAdapter.updateProduct(Constant.productsList);
                                // Scrolls to the newest item; for example, after a second page
                                // brings the list to 20 items it scrolls to index 19.
                                linearLayoutManager.scrollToPosition(Constant.productsList.size() - 1);
                            }
                        } else if (apiType.contains("Quantity Api")) {
                            JSONObject jobj = new JSONObject(resultList);
                            if (jobj.getString("success").contentEquals("1")) {
                                JSONObject jmesge = jobj.getJSONObject("message");
                                tv_quantity.setText(jmesge.getString("cart_quantity"));
                                tv_wishlist.setText(jmesge.getString("wishlist_quantity"));
                                tv_order.setText(jmesge.getString("ordered_quantity"));
                            }
                        } else if (apiType.contains("WishList Api")) {
                            try {
                                // Cleared before parsing, so the ids from this reply replace the
                                // old set rather than adding to it.
                                wishArray.clear();
                                JSONObject jobj = new JSONObject(resultList);
                                if (jobj.getString("success").contentEquals("1")) {
                                    JSONArray jproducts = jobj.getJSONArray("wishlist products");
                                    for (int i = 0; i < jproducts.length(); i++) {
                                        JSONObject jobList = jproducts.getJSONObject(i);
                                        String productId = jobList.getString("product_id");
                                        wishArray.add(productId);
                                    }
                                }
                                Log.d(TAG, "Wish List Size 2=" + wishArray.size());
                                Log.d(TAG, "Refresh  3 = " + Constant.currentPage + " , " + Constant.pageCount);
                                // The startup chain reaches this branch through CreatePatient,
                                // whose request passes "0" as its first argument; that path loads
                                // the current product page. Other values come from adding a
                                // favourite and mark the row at pos instead.
                                if (successStatus.contentEquals("0")) {
                                    Log.d(TAG, "Item List - 3");
                                    new ItemList("1", pos, context, progressDialog, "Item List", null,
                                            Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/approvedproduct/details" +
                                                    "/?doctor_account=" + drAccountId + "&status=0&page_number=" + Constant.currentPage, token,
                                            tokenSecret, callbackListener).execute();
                                } else {
                                    // A fresh model is built with the favourite flag set, and the
                                    // same object goes into showList and into the matching
                                    // Constant.productsList entry, so the flag agrees in the
                                    // displayed list and in the full list.
                                    ProductsModel pm = new ProductsModel();
                                    pm.setBoowish(true);
                                    pm.setId(showList.get(pos).getId());
                                    pm.setName(showList.get(pos).getName());
                                    pm.setImage(showList.get(pos).getImage());
                                    pm.setStoreName(showList.get(pos).getStore_name());
                                    pm.setPriceregular(showList.get(pos).getPriceregular());
                                    pm.setDescription(showList.get(pos).getDescription());
                                    pm.setShortdescription(showList.get(pos).getShortdescription());
                                    pm.setPermalink(showList.get(pos).getPermalink());
                                    pm.setProductid(showList.get(pos).getProductid());
                                    pm.setVendorid(showList.get(pos).getVendorid());
                                    pm.setCategory(showList.get(pos).getCategory());
                                    pm.setSlug(showList.get(pos).getSlug());
                                    pm.setisActive(showList.get(pos).getisActive());
                                    int fvalue = -1;
                                    // The loop does not stop at the first hit, so fvalue ends on
                                    // the last index whose product id matches. It stays -1 when
                                    // nothing matches.
                                    for (int i = 0; i < Constant.productsList.size(); i++) {
                                        if (showList.get(pos).getProductid().contentEquals(Constant.productsList.get(i).getProductid())) {
                                            fvalue = i;
                                        }
                                    }
                                    // When no search adapter is active, showList is the same list
                                    // as Constant.productsList, so both writes hit one list.
                                    showList.set(pos, pm);
                                    if (fvalue >= 0) {
                                        Constant.productsList.set(fvalue, pm);
                                    }
                                    // Only the current adapter is redrawn.
                                    mAdapter.notifyDataSetChanged();
                                    String URL = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/product/quantity/" +
                                            "?patient_email=" + accountId;
                                    // Refreshes the counters after the favourite was added.
                                    new ItemList("2", pos, context, progressDialog, "Quantity Api", showList, URL, token, tokenSecret, callbackListener).execute();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after any branch finishes without a JSON error; a parse error
                        // skips the dismiss.
                        Constant.progressDialogDismiss(progressDialog, activity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Pull-to-refresh requests the next page rather than reloading. For example, currentPage 1
        // with pageCount 3 moves to page 2, and when all pages are loaded the spinner simply
        // stops.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!cd.isConnectingToInternet()) {
                    swipeContainer.setRefreshing(false);
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                } else {
                    Log.d(TAG, "Refresh  4 = " + Constant.currentPage + " , " + Constant.pageCount);
                    if (!booSearch) {
                        if (Constant.currentPage < Constant.pageCount) {
                            Constant.currentPage++;
                            swipeContainer.setRefreshing(true);
                            Log.d(TAG, "Item List - 4");
                            new ItemList("1", 0, context, progressDialog, "Item List", null,
                                    Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/approvedproduct/details" +
                                            "/?doctor_account=" + drAccountId + "&status=0&page_number=" + Constant.currentPage, token,
                                    tokenSecret, callbackListener).execute();
                        } else {
                            swipeContainer.setRefreshing(false);
                        }
                    }
                }
            }
        });
        // Fires on every scroll change, so while offline every scroll movement shows the toast
        // again.
        sv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!cd.isConnectingToInternet()) {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                } else {
                    // diff is the distance between the bottom of the last child and the bottom of
                    // the visible area. For example, bottom 2400 with height 800 and scrollY 1600
                    // gives 0, while scrollY 1500 gives 100.
                    View view = sv.getChildAt(sv.getChildCount() - 1);
                    int diff = view.getBottom() - (sv.getHeight() + sv.getScrollY());
                    // scrolled to the bottom: load the next page
                    if (diff == 0) {
                        Log.d(TAG, "Refresh 5 = " + Constant.currentPage + " , " + Constant.pageCount);
                        if (!booSearch) {
                            if (Constant.currentPage < Constant.pageCount) {
                                // currentPage is advanced before the request, so the URL asks for
                                // the new page.
                                Constant.currentPage++;
                                Log.d(TAG, "Item List - 5");
                                // The label has a trailing space, but the handler tests it with
                                // contains("Item List"), so it still reaches the product branch.
                                new ItemList("1", 0, context, progressDialog, "Item List ", null,
                                        Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/approvedproduct/details" +
                                                "/?doctor_account=" + drAccountId + "&status=0&page_number=" + Constant.currentPage, token,
                                        tokenSecret, callbackListener).execute();
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
        // Handles PostItem replies, choosing the branch by testing the request label passed as
        // Url.
        postListener = new PostItem.PostListener<String>() {
            @Override
            public void onPostListener(int statusCode, String Url, int pos, String resultList, ProgressDialog dialog, ArrayList<ProductsModel> showList) {
                if (Url.contains("Add to favourite")) {
                    if (statusCode == 200) {
                        try {
                            if (resultList != null) {
                                JSONObject jobj = new JSONObject(resultList);
                                // The add reply is judged by its status field with contains, while
                                // the delete reply below is judged by success with an exact match.
                                if (jobj.getString("status").contains("1")) {
                                    Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop addfavourites", "Eshop AddFavourites");
                                    Constant.setTextToast(activity.getResources().getString(R.string.favouritesuccessfully), activity);
                                    String URL = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshopwishlist/products/" +
                                            "?patient_email=" + accountId;
                                    // Passing "3" sends the wishlist reply down its row-update
                                    // path, which then also refreshes the counters.
                                    new ItemList("3", pos, context, dialog, "WishList Api", showList, URL, token, tokenSecret, callbackListener).execute();
                                } else if (jobj.getString("status").contains("0")) {
                                    Constant.setTextToast(jobj.getString("message"), activity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Url.contains("Delete Wishlist")) {
                    if (statusCode == 200) {
                        if (resultList != null) {
                            Log.d(TAG, "Wish List Size 0 = " + wishArray.size() + ", position = " + pos);
                            // The id is removed from wishArray on any 200 reply with a body,
                            // before success is checked. remove(Object) drops only the first equal
                            // String.
                            wishArray.remove(showList.get(pos).getProductid());
                            try {
                                JSONObject jobj = new JSONObject(resultList);
                                if (jobj.getString("success").contentEquals("1")) {
                                    Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop removefavourites", "Eshop RemoveFavourites");
                                    Constant.setTextToast(activity.getResources().getString(R.string.favouriteremoved), activity);
                                    // Mirrors the add path: a copied model with the favourite flag
                                    // cleared replaces the row in showList and in the matching
                                    // full-list entry.
                                    ProductsModel pm = new ProductsModel();
                                    pm.setBoowish(false);
                                    pm.setId(showList.get(pos).getId());
                                    pm.setName(showList.get(pos).getName());
                                    pm.setImage(showList.get(pos).getImage());
                                    pm.setStoreName(showList.get(pos).getStore_name());
                                    pm.setPriceregular(showList.get(pos).getPriceregular());
                                    pm.setDescription(showList.get(pos).getDescription());
                                    pm.setShortdescription(showList.get(pos).getShortdescription());
                                    pm.setPermalink(showList.get(pos).getPermalink());
                                    pm.setProductid(showList.get(pos).getProductid());
                                    pm.setVendorid(showList.get(pos).getVendorid());
                                    pm.setCategory(showList.get(pos).getCategory());
                                    pm.setSlug(showList.get(pos).getSlug());
                                    pm.setisActive(showList.get(pos).getisActive());
                                    // As in the add path, the loop keeps the last matching index,
                                    // and -1 means the full list has no such product.
                                    int fvalue = -1;
                                    for (int i = 0; i < Constant.productsList.size(); i++) {
                                        if (showList.get(pos).getProductid().contentEquals(Constant.productsList.get(i).getProductid())) {
                                            fvalue = i;
                                        }
                                    }
                                    showList.set(pos, pm);
                                    if (fvalue >= 0) {
                                        Constant.productsList.set(fvalue, pm);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                Log.d(TAG, "Wish List Size = " + wishArray.size());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Constant.progressDialogDismiss(dialog, context);
                            }
                        }
                    }
                }
                // Counters are requested after every delete reply, whatever its status code or
                // outcome. Adds get their counters through the wishlist branch instead.
                if (Url.contains("Delete Wishlist")) {
                    String URL = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/product/quantity/" +
                            "?patient_email=" + accountId;
                    new ItemList("2", 0, context, dialog, "Quantity Api", showList, URL, token, tokenSecret, callbackListener).execute();
                }
            }
        };
        // Clearing the text also fires the watcher, which restores the full list a second time and
        // sets booSearch false.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CLOSED");
                Constant.hideSoftKeyboard(activity, v);
                mAdapter.updateProduct(Constant.productsList);
                et_search.setText("");
                iv_search.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.GONE);
                sv.fullScroll(View.FOCUS_UP);
                sv.smoothScrollTo(0, 0);
                booSearch = false;
            }
        });
        // Only an online start runs the customer, wishlist and product chain; offline shows the
        // no-internet text in place of the grid.
        if (cd.isConnectingToInternet()) {
            closeMark();
        } else {
            progressBar.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.GONE);
            tv_data.setVisibility(View.VISIBLE);
            tv_data.setText(activity.getResources().getString(R.string.nointernet));
            Constant.setTextToast(getResources().getString(R.string.nointernet), context);
        }
    }

    public void filter(String text) {
        // No debounce: each call issues a new GET with the given text.
        new SearchList("Search Item", text, token, tokenSecret).execute();
    }

    /**
     * Resets the list, adapter, paging and search box before posting, so the first page that
     * arrives lands in an empty list. The page itself is requested only after the customer post
     * and then the wishlist reply succeed.
     */
    private void closeMark() {
        Log.d(TAG, "New LIST");
        Constant.productsList = new ArrayList<>();
        mAdapter = new ProductsAdapter(activity, Constant.productsList);
        rv.setAdapter(mAdapter);
        Constant.pageCount = 1;
        Constant.currentPage = 1;
        et_search.setText("");
        iv_search.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        try {
            JSONObject jobj = new JSONObject();
            // The doctor_email key carries the value read from the doctorId preference, and
            // patient_email carries accountId.
            jobj.put("doctor_email", drAccountId);
            jobj.put("patient_email", accountId);
            String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/create/customer/";
            new CreatePatient(context, progressDialog, "Create Patient", url, token, tokenSecret, jobj).execute();
        } catch (JSONException e) {
            // put only throws for non-finite numbers, and every value here is a String.
            Log.d(TAG, "" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from these codes resets the search UI and scrolls to the top; booSearch
        // is cleared whatever the result.
        if (((requestCode == 100) || (requestCode == 101) || (requestCode == 102) || (requestCode == 103) || (requestCode == 104)) &&
                resultCode == Activity.RESULT_OK) {
            mAdapter.updateProduct(Constant.productsList);
            et_search.setText("");
            iv_search.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            sv.fullScroll(View.FOCUS_UP);
            sv.smoothScrollTo(0, 0);
        }
        booSearch = false;
    }

    /**
     * Both listeners are assigned in onCreate before any request that uses them is started.
     */
    ItemList.ItemListAsyncListener<String> callbackListener;
    PostItem.PostListener<String> postListener;

    /**
     * Confirmation dialog for adding ("add") or removing ("delete") a favourite for the row at pos
     * of showList. Any other msg leaves the layout's text, and Confirm then sends nothing and only
     * closes the dialog.
     */
    public void showPopup(final Activity context, final String msg, final int pos, final ArrayList<ProductsModel> showList) {
        if (context != null) {
            if (!context.isFinishing()) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.altdialog_registration);
                TextView tvcontent = dialog.findViewById(R.id.dialogreg_content);
                if (msg.contentEquals("add")) {
                    String str = context.getResources().getString(R.string.wishlistfavour);
                    tvcontent.setText(str);
                } else if (msg.contentEquals("delete")) {
                    String str = context.getResources().getString(R.string.wishlistdelete);
                    tvcontent.setText(str);
                }
                final TextView tv_amount = dialog.findViewById(R.id.dialogreg_amount);
                tv_amount.setVisibility(View.GONE);
                Button btn_upload = dialog.findViewById(R.id.dialogreg_Recharge);
                Button btn_later = dialog.findViewById(R.id.dialogreg_Rechargelatter);
                Button btn_cancel = dialog.findViewById(R.id.dialogreg_cancel);
                // Both the relabelled later button and btn_cancel only dismiss.
                btn_later.setText("Cancel");
                btn_upload.setText("Confirm");
                btn_later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = new JSONObject();
                        try {
                            if (msg.contentEquals("add")) {
                                // The image field holds a JSON array of URLs, and only its first
                                // entry is sent as image_link. If the field is not a JSON array,
                                // JSONException skips the request and the dialog still closes.
                                String mission = showList.get(pos).getImage();
                                JSONArray mi_arr = new JSONArray(mission);
                                json.put("account_email", accountId);
                                json.put("patient_email", accountId);
                                json.put("doctor_account", drAccountId);
                                // The "" + prefixes store every value as a string, so is_active is
                                // sent as "true" or "false".
                                json.put("with_doctor_id", "" + doctorId);
                                json.put("customer_id", "");
                                json.put("vendor_id", "" + showList.get(pos).getVendorid());
                                json.put("store_name", "" + showList.get(pos).getStore_name());
                                json.put("product_id", "" + showList.get(pos).getProductid());
                                json.put("product_name", "" + showList.get(pos).getName());
                                json.put("product_slug", "" + showList.get(pos).getSlug());
                                json.put("is_active", "" + showList.get(pos).getisActive());
                                json.put("category", "" + showList.get(pos).getCategory());
                                json.put("permalink", showList.get(pos).getPermalink());
                                json.put("image_link", mi_arr.get(0));
                                json.put("product_price", "" + showList.get(pos).getPriceregular());
                                json.put("product_added_date", "");
                                json.put("product_discription", "" + showList.get(pos).getDescription());
                                String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/save/eceshopwishlist/products/";
                                new PostItem(E_Activity.this.context, progressDialog, pos, "Add to favourite", showList, url, token, tokenSecret, json, postListener).execute();
                            } else if (msg.contentEquals("delete")) {
                                // Integer.parseInt needs a numeric product id, and a
                                // NumberFormatException is not handled by the JSONException catch
                                // below. The id is sent inside a one-element array.
                                int productId = Integer.parseInt(showList.get(pos).getProductid());
                                json.put("account_email", accountId);
                                json.put("patient_email", accountId);
                                JSONArray mi_arr = new JSONArray();
                                mi_arr.put(productId);
                                json.put("product_id", mi_arr);
                                String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/delete/eceshopwishlist/products/";
                                new PostItem(E_Activity.this.context, progressDialog, pos, "Delete Wishlist", showList, url, token, tokenSecret, json, postListener).execute();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed whether or not a request was started.
                        dialog.dismiss();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // isFinishing is checked again right before show.
                if (context != null) {
                    if (!context.isFinishing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        booSearch = false;
        Constant.addScreenView(activity, firebaseAnalytics, "Eshop Screen");
        Constant.screenview(activity, firebaseAnalytics, "Eshop Screen", "E_Activity");
        String URL = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/product/quantity/" +
                "?patient_email=" + accountId;
        new ItemList("21", 0, context, progressDialog, "Quantity Api", null, URL, token, tokenSecret, callbackListener).execute();
    }

    @Override
    public void onNetworkChangeE(boolean isConnected) {
        Log.e(TAG, "E -Status: " + isConnected);
        if (isConnected) {
            viewFlipper.setDisplayedChild(0);
            recreate();
        } else {
            Button bt = findViewById(R.id.internet_btn);
            bt.setOnClickListener(new View.OnClickListener() {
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
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Inner class, so its click handlers can call showPopup and startActivityForResult on this
     * activity. It keeps the list it is given by reference, and whoever mutates that list must
     * notify it.
     */
    public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {

        private ArrayList<ProductsModel> adapterlist;
        private Activity activity;

        class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name, tv_desc, tv_price, tv_favourite;
            public ImageView iv_product;
            public RelativeLayout rl_card;

            public MyViewHolder(View view) {
                super(view);
                iv_product = view.findViewById(R.id.card_ecomiv);
                tv_name = view.findViewById(R.id.card_ecomhead);
                tv_desc = view.findViewById(R.id.card_ecomdesc);
                tv_price = view.findViewById(R.id.card_ecomprice);
                tv_favourite = view.findViewById(R.id.card_ecomaddfavourite);
                rl_card = view.findViewById(R.id.card_ecomrl);
            }
        }

        public ProductsAdapter(Activity activity, ArrayList<ProductsModel> adapterlist) {
            this.activity = activity;
            this.adapterlist = adapterlist;
        }

        /**
         * Replaces the backing list reference and redraws the whole grid.
         */
        public void updateProduct(ArrayList<ProductsModel> adapterlist) {
            this.adapterlist = adapterlist;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ecom_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            ProductsModel pm = adapterlist.get(position);
            String name = pm.getName();
            String desc = pm.getDescription();
            String image = pm.getImage();
            String priceregular = pm.getPriceregular();
            holder.tv_name.setText(name);
            if (desc != null) {
                // Descriptions are rendered as HTML; a null description leaves the text view
                // untouched.
                holder.tv_desc.setText(Html.fromHtml(desc));
            }
            holder.tv_price.setText("Rs." + priceregular);
            // image is a JSON array string and Picasso loads its first URL; any parse or load
            // error is only logged.
            try {
                JSONArray mi_array = new JSONArray(image);
                Picasso.get().load(mi_array.get(0).toString()).into(holder.iv_product);
            } catch (Exception e) {
                Log.d("exc", e.getMessage());
            }
            boolean boowish = pm.getBoowish();
            // The label reflects the favourite flag and decides whether a tap offers add or
            // delete.
            if (boowish) {
                holder.tv_favourite.setText(activity.getResources().getString(R.string.removefavourite));
            } else {
                holder.tv_favourite.setText(activity.getResources().getString(R.string.addtofavourite));
            }
            holder.tv_favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so rows shifted since binding still
                    // resolve to the right item.
                    int position = holder.getAdapterPosition();
                    if (!adapterlist.get(position).getBoowish()) {
                        showPopup(activity, "add", position, adapterlist);
                    } else {
                        showPopup(activity, "delete", position, adapterlist);
                    }
                }
            });
            holder.rl_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    productDesc = adapterlist.get(position).getDescription();
                    // A case-insensitive match of "not in stock" or "no stock" in the description
                    // blocks the details screen and shows a toast instead.
                    if (!productDesc.toLowerCase().contains("not in stock") && !productDesc.toLowerCase().contains("no stock")) {
                        id = adapterlist.get(position).getId();
                        productDesc = adapterlist.get(position).getDescription();
                        productPrice = adapterlist.get(position).getPriceregular();
                        String image = adapterlist.get(position).getImage();
                        productName = adapterlist.get(position).getName();
                        productId = adapterlist.get(position).getProductid();
                        vendarName = adapterlist.get(position).getStore_name();
                        // The gallery always gets at least three entries when a URL exists. One
                        // URL [a] becomes [a, a, a], two URLs [a, b] become [a, b, a], and three
                        // or more are copied as they are. An empty array throws at get(0) and
                        // leaves imageArray empty.
                        ArrayList<String> imageArray = new ArrayList<>();
                        try {
                            JSONArray mi_array = new JSONArray(image);
                            productImage = mi_array.get(0).toString();
                            if (mi_array.length() == 1) {
                                imageArray.add(0, mi_array.get(0).toString());
                                imageArray.add(1, mi_array.get(0).toString());
                                imageArray.add(2, mi_array.get(0).toString());
                            } else if (mi_array.length() == 2) {
                                imageArray.add(0, mi_array.get(0).toString());
                                imageArray.add(1, mi_array.get(1).toString());
                                imageArray.add(2, mi_array.get(0).toString());
                            } else if (mi_array.length() >= 3) {
                                for (int i = 0; i < mi_array.length(); i++) {
                                    imageArray.add(i, mi_array.get(i).toString());
                                }
                            }
                            Log.d(TAG, "ImageSize = " + imageArray.size());
                        } catch (Exception e) {
                            Log.d("exc", e.getMessage());
                        }
                        Intent intent = new Intent(context, Edetails_Activity.class);
                        intent.putExtra("productName", productName);
                        intent.putExtra("productImage", productImage);
                        intent.putExtra("productId", productId);
                        intent.putExtra("productPrice", productPrice);
                        intent.putExtra("productDesc", productDesc);
                        intent.putExtra("vendorName", vendarName);
                        intent.putStringArrayListExtra("imageArray", imageArray);
                        // Request code 104 returns through onActivityResult.
                        startActivityForResult(intent, 104);
                    } else {
                        Constant.setTextToast("Not in Stock", activity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapterlist.size();
        }
    }

    /**
     * Product search request. It differs from the paged product request by sending product_name
     * and status=1 instead of page_number and status=0, and its results go into a new list rather
     * than Constant.productsList.
     */
    public class SearchList extends AsyncTask<String, String, String> {

        String TAG = "Result";
        int statusCode = 0;
        String token_key = null, token_secret = null, searchText = null, apiType = null;

        public SearchList(String type, String value, String key, String secret) {
            apiType = type;
            searchText = value;
            token_key = key;
            token_secret = secret;
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpResponse response = null;
            String serverResponse = null;
            try {
                // URL-encodes the text, for example "baby oil" becomes "baby+oil".
                String data = URLEncoder.encode(searchText, "utf-8");
                String qry = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/approvedproduct/details" +
                        "/?doctor_account=" + drAccountId + "&product_name=" + data + "&status=1";
                // Signs the GET with OAuth 1.0 using the consumer pair and the user's token and
                // secret from preferences.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpGet get = new HttpGet(qry);
                Log.d(TAG, apiType + "  API = " + qry);
                get.setHeader("response_format", "application/json");
                consumer.sign(get);
                // A new DefaultHttpClient is made for each request.
                response = new DefaultHttpClient().execute(get);
                statusCode = response.getStatusLine().getStatusCode();
                serverResponse = EntityUtils.toString(response.getEntity());
                Log.d(TAG, apiType + " StatusCode = " + statusCode);
                Log.d(TAG, apiType + " Output = " + serverResponse);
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
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a 200 reply with a body is parsed; the parsing repeats the product branch of
            // callbackListener, including the wishlist flag.
            if (statusCode == 200) {
                if (s != null) {
                    ArrayList<ProductsModel> showList = new ArrayList<>();
                    try {
                        JSONObject jobj = new JSONObject(s);
                        if (jobj.getString("success").contentEquals("1")) {
                            JSONArray jproducts = jobj.getJSONArray("products");
                            for (int i = 0; i < jproducts.length(); i++) {
                                JSONObject jobList = jproducts.getJSONObject(i);
                                String title = jobList.getString("product_name");
                                String id = jobList.getString("id");
                                String image = jobList.getString("image_link");
                                String store_name = jobList.getString("store_name");
                                String priceregular = jobList.getString("product_price");
                                String desc = jobList.getString("product_discription");
                                String permalink = jobList.getString("permalink");
                                String vendorId = jobList.getString("vendor_id");
                                String productId = jobList.getString("product_id");
                                String slug = jobList.getString("product_slug");
                                String category = jobList.getString("category");
                                Boolean isActive = jobList.getBoolean("is_active");
                                boolean boowishpresent = false;
                                for (String cId : wishArray
                                ) {
                                    if (cId.contentEquals(productId)) {
                                        boowishpresent = true;
                                    }
                                    if (boowishpresent) {
                                        break;
                                    }
                                }
                                Log.d(TAG, "Wish List Size =" + boowishpresent + ", product_id " + productId);
                                ProductsModel pm = new ProductsModel();
                                pm.setBoowish(boowishpresent);
                                pm.setId(id);
                                pm.setName(title);
                                pm.setImage(image);
                                pm.setStoreName(store_name);
                                pm.setPriceregular(priceregular);
                                pm.setDescription(desc);
                                pm.setShortdescription(desc);
                                pm.setPermalink(permalink);
                                pm.setProductid(productId);
                                pm.setVendorid(vendorId);
                                pm.setCategory(category);
                                pm.setSlug(slug);
                                pm.setisActive(isActive);
                                showList.add(pm);
                                Log.d(TAG, "Title = " + title);
                            }
                        }
                        // Stops any running pull-to-refresh spinner, even though search does not
                        // start one.
                        swipeContainer.setRefreshing(false);
                        Log.d(TAG, "Product size = " + Constant.productsList.size() + ", " + showList.size());
                        // An empty search result hides the grid and shows the no-data text while a
                        // search is still running. The previous results are kept in the adapter.
                        if (showList.size() == 0) {
                            if (booSearch) {
                                swipeContainer.setVisibility(View.GONE);
                                tv_data.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            swipeContainer.setVisibility(View.VISIBLE);
                            tv_data.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // booSearch is checked again at reply time, so results that arrive
                            // after the search was cleared are dropped.
                            if (booSearch) {
                                Log.d(TAG, "boosearch = " + booSearch);
                                // From here mAdapter refers to this search adapter, so favourite
                                // changes edit showList and the matching entry of
                                // Constant.productsList.
                                mAdapter = new ProductsAdapter(activity, showList);
                                rv.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                Log.d(TAG, "CHANGED");
                            } else {
                                Log.d(TAG, "boosearch = " + booSearch);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posts the JSON body to create the customer record. A success of "1" starts the wishlist
     * request that leads to the first product page.
     */
    public class CreatePatient extends AsyncTask<String, String, String> {
        String TAG = "Result";
        int statusCode = 0;
        String token_key = null, token_secret = null, api = null, type = null;
        /**
         * These fields shadow the activity's context and progressDialog inside this task.
         */
        Context context;
        ProgressDialog progressDialog;
        JSONObject json;

        public CreatePatient(Context con, ProgressDialog dialog, String type_name, String API, String token, String secret,
                             JSONObject input) {
            context = con;
            progressDialog = dialog;
            type = type_name;
            api = API;
            token_key = token;
            token_secret = secret;
            json = input;
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpResponse response = null;
            String serverResponse = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpPost post = new HttpPost(api);
                Log.d(TAG, type + " API = " + api);
                post.setHeader("response_format", "application/json");
                // Sends the JSON as the body with an application/json content type and signs the
                // request after the entity is set.
                StringEntity entity = new StringEntity(json.toString());
                Log.d(TAG, type + " Input = " + json.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(entity);
                consumer.sign(post);
                response = new DefaultHttpClient().execute(post);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, type + " Status Code = " + statusCode);
                serverResponse = EntityUtils.toString(response.getEntity());
                Log.d(TAG, type + " Output = " + serverResponse);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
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
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (statusCode == 200) {
                if (s != null) {
                    try {
                        JSONObject jobj = new JSONObject(s);
                        if (jobj.getString("success").contentEquals("1")) {
                            // A fresh list is installed, and the wishlist reply refills it.
                            wishArray = new ArrayList<String>();
                            String URL = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshopwishlist/products/" +
                                    "?patient_email=" + accountId;
                            // "0" is the value the wishlist branch of callbackListener tests to go
                            // on and load the product page; the null list is not read on that
                            // path.
                            new ItemList("0", 0, context, progressDialog, "WishList Api", null, URL, token, tokenSecret, callbackListener).execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
