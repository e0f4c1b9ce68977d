/*
 * Shows one shop product: its name, HTML description, price and main image come from the launching
 * intent's extras, and a horizontal strip shows its extra images. The user can set a quantity from
 * 1 to 10, then either add or update this product in the server cart through a POST, or buy it
 * now, which writes the order line into Constant.lines and opens the address screen. Network
 * replies are chained by name through two listeners: Detail goes on to Cart, Quantity goes on to
 * Cart, and a successful Add or Update goes on to Quantity. Session values come from the "datefun"
 * preferences, and the cart id is shared through Constant.tempId. A connectivity receiver is
 * registered in onStart and unregistered in onStop, and the flipper switches between the content
 * (child 0) and an offline view (child 1).
 */
package com.lorverio.babycare.Eshop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.EImage;
import com.lorverio.babycare.AdapterLogger.ProductsModel;
import com.lorverio.babycare.Async.Shop.ItemList;
import com.lorverio.babycare.Async.Shop.PostItem;
import com.lorverio.babycare.Media.ImageView_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edetails_Activity extends Activity implements NetworkChangeReceiver.NetworkChangeEdetails{
    /**
     * One dialog is shared by every request this screen starts, and it is dismissed from the list
     * callback.
     */
    ProgressDialog progressDialog;
    Context context;
    Activity activity;
    ViewFlipper viewFlipper;
    ConnectionDetector cd = null ;
    /**
     * The session fields below are filled from preferences in onCreate. They are built by string
     * concatenation, so a missing key becomes the text "null" rather than Java null.
     */
    String mrId = null;
    String balance = null;
    String doctorId = null;
    String drAccountId = null;
    String token = null;
    String tokenSecret = null;
    String accountId = null;
    String TAG = "Result";
    String timestamp = null;
    /**
     * Holds the quantity most recently reported by the server for this product, from either the
     * Detail or the Cart reply.
     */
    String productQuantity = null;
    TextView tv_Desc, tv_name, tv_price, tv_order;
    Button btn_detailminus, btn_detailplus, btn_buynow;
    EditText et_socialRooms;
    RelativeLayout add_cart;
    TextView add_tvcart, tv_quantity, tv_wishlist;

    ImageView  iv_product;

    String productName = null;
    String productDesc = null;
    String productPrice = null;
    String productImage = null;
    String productId = null;
    /**
     * Id of this product's row in the server cart, taken from the Cart Api reply. It is sent as
     * "id" only when the button reads "Update Cart".
     */
    String updateId = null;
    String vendorName = null;

    /**
     * Backing list for ImageShowAdapter. The adapter keeps this same reference, so items must be
     * added to this list, not to a new one.
     */
    List<EImage> albumImageList = new ArrayList<EImage>();
    ArrayList<String> imageString = new ArrayList<String>();
    RecyclerView recyclerViewCenter;
    ImageShowAdapter adapterImage;
    NetworkChangeReceiver networkChangeReceiver;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    public Edetails_Activity() {
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edetails);

        activity = this;
        context = this;

        // The receiver is given this activity so it can call onNetworkChangeEdetails. It is
        // registered only in onStart.
        networkChangeReceiver = new NetworkChangeReceiver(this);

        productName = getIntent().getStringExtra("productName");
        productImage = getIntent().getStringExtra("productImage");
        productId = getIntent().getStringExtra("productId");
        productPrice = getIntent().getStringExtra("productPrice");
        productDesc = getIntent().getStringExtra("productDesc");
        vendorName = getIntent().getStringExtra("vendorName");
        imageString = getIntent().getStringArrayListExtra("imageArray");

        cd = new ConnectionDetector(getApplicationContext());

        //GET DATA

        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);

        // "" + value turns an absent preference into the string "null". These fields are therefore
        // never Java null and are put into URLs and request bodies as-is.
        token = "" + Constant.datee.getString("token", null);
        tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        doctorId = "" + Constant.datee.getString("doctor_id", null);
        drAccountId = "" + Constant.datee.getString("doctorId", null);
        balance = "" + Constant.datee.getString("amount", null);
        mrId = "" + Constant.datee.getString("mr_number", null);
        timestamp = "" + Constant.datee.getString("timestamp", null);
        Log.d(TAG, "accountId = " + accountId + ", doctorId = " + doctorId + ", drAccoutId = " + drAccountId + ", balance = "+balance + ", mrId = " + mrId + ", timestamp = " + timestamp);


        // Created once and passed to every ItemList and PostItem below, so all requests share a
        // single progress dialog.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        ImageView iv_cart = findViewById(R.id.shopdetail_ivcart);
        iv_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent(context, ProductList_Activity.class);
                // Request codes 101, 102, 103 and 100 (buy now) are handled in onActivityResult.
                // An RESULT_OK reply on any of them closes this screen too.
                startActivityForResult(n, 101);
            }
        });

        ImageView iv_wishlist = findViewById(R.id.shopdetail_ivwishlist);
        iv_wishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent(context, WishList_Activity.class);
                startActivityForResult(n, 103);
            }
        });

        ImageView iv_orderlist = findViewById(R.id.shopdetail_ivorderlist);
        iv_orderlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent(context, OrderList_Activity.class);
                // Passes the order counter exactly as shown in its badge, as text, which the
                // Quantity Api reply may have updated.
                n.putExtra("count",tv_order.getText().toString());
                startActivityForResult(n, 102);

            }
        });

        ImageView iv_back = findViewById(R.id.shopdetail_btnback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        tv_name = findViewById(R.id.shopdetail_tvheader);
        tv_Desc = findViewById(R.id.shopdetail_tvdetails);
        tv_price = findViewById(R.id.shopdetail_tvprice);

        et_socialRooms = findViewById(R.id.shopdetail_etquantity);
        btn_detailminus = findViewById(R.id.shopdetail_btnminus);
        btn_detailplus = findViewById(R.id.shopdetail_btnplus);
        add_cart = findViewById(R.id.shopdetail_rlcart);
        btn_buynow = findViewById(R.id.shopdetail_btnbuynow);
        add_tvcart = findViewById(R.id.shopdetail_tvaddcart);
        tv_quantity = findViewById(R.id.shopdetail_tvaddcarthdr);
        tv_order = findViewById(R.id.shopdetail_tvorderlist);
        tv_wishlist = findViewById(R.id.shopdetail_tvwishlist);
        iv_product = findViewById(R.id.shopdetail_detailiv);
        recyclerViewCenter = findViewById(R.id.shopdetail_recycleview);

        viewFlipper = findViewById(R.id.shopdetail_viewflipper);
        // Child 0 holds the product content and child 1 the offline view with its retry button.
        viewFlipper.setDisplayedChild(0);

        // Each image URL from the "imageArray" extra is wrapped in an EImage so the adapter can
        // bind it.
        for(String eImage : imageString){
            EImage myImage = new EImage();
            myImage.setImage(eImage);
            albumImageList.add(myImage);
        }

        adapterImage = new ImageShowAdapter(activity, albumImageList);
        recyclerViewCenter.setAdapter(adapterImage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCenter.setLayoutManager(layoutManager);

        tv_name.setText(productName);
        // The description is rendered as HTML, so markup sent by the server shows as formatting
        // rather than as tags.
        tv_Desc.setText(Html.fromHtml(productDesc));
        tv_price.setText("Rs."+productPrice);
        // Quantity starts at 1. The Detail or Cart reply can overwrite it with the quantity
        // already in the cart.
        et_socialRooms.setText("1");
        Picasso.get().load(productImage).into(iv_product);

        iv_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop productimageview", "Eshop ProductImageView");
                Intent in = new Intent(context, ImageView_Activity.class);
                in.putExtra("iv", productImage);
                in.putExtra("file", "");
                context.startActivity(in);
            }
        });


        btn_detailplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop productincrease", "Eshop ProductIncrease");
                // An empty field counts as 1. At 9 it becomes 10; at 10 it stays 10.
                int quantity = currentQuantity();
                if(quantity<10){
                    et_socialRooms.setText(""+(quantity+1));
                }
            }
        });

        btn_detailminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop productdecrease", "Eshop ProductDecrease");
                // With the field at 2 this gives 1. At 1 it stays 1, and an empty field counts as
                // 1, so the button does nothing there.
                int quantity = currentQuantity();
                if(quantity>1){
                    et_socialRooms.setText(""+(quantity-1));
                }
            }
        });

        btn_buynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clearing the shared cart id marks this as a direct purchase, separate from
                    // the server cart.
                    Constant.tempId = null;
                    Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop buynow", "Eshop Buynow");
                    Intent in = new Intent(getApplicationContext(), Address_Details.class);

                    // Total is unit price times quantity. For example, price "250" with quantity 3
                    // gives 750.0, so the extra "amount" is "750.0" and the label ends with
                    // "Rs.750.0".
                    Double amount = (Double.parseDouble(productPrice)*currentQuantity());
                    in.putExtra("amount", String.valueOf(amount));
                    in.putExtra("amounttext",  getResources().getString(R.string.totalamount)+" : Rs."+amount);

                    // Replaces any previous shared order lines with a single line for this
                    // product. The address screen reads it from Constant.
                    Constant.lines = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("product_id", productId);
                    obj.put("quantity", currentQuantity());
                    Constant.lines.put(0, obj);

                    // Request code 100. If the purchase flow returns RESULT_OK, this screen also
                    // finishes with RESULT_OK.
                    startActivityForResult(in, 100);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop adcart", "Eshop Adcart");
                    JSONObject obj = new JSONObject();
                    obj.put("account_email", accountId);
                    obj.put("patient_email", accountId);

                    // Constant.tempId is set from the last Cart Api reply. When it is null,
                    // Android's JSONObject.put drops the key, so the field is left out of the
                    // body.
                    obj.put("temporary_cart_id", Constant.tempId);

                    // doctor_id is sent as an integer parsed from the stored preference text.
                    obj.put("doctor_id", Integer.parseInt(doctorId));
                    obj.put("payment_status", "pending");

                    JSONObject productOBJ = new JSONObject();
                    String action;
                    int cartStauts = 0;
                    // The mode is picked from the exact label text. Only "Update Cart" sends
                    // status 1 and the stored row id; any other label sends status 0 as a new add.
                    if (add_tvcart.getText().toString().contentEquals("Add to Cart")) {
                        cartStauts = 0;
                        action = "Add Cart";
                    } else if (add_tvcart.getText().toString().contentEquals("Update Cart")) {
                        //Update Cart
                        cartStauts = 1;
                        action = "Update Cart";
                        productOBJ.put("id", updateId);
                    } else {
                        cartStauts = 0;
                        action = "Add Cart";
                    }

                    obj.put("cart_create_or_update_status", cartStauts);

                    productOBJ.put("product_id", productId);
                    productOBJ.put("product_quantity", currentQuantity());
                    productOBJ.put("is_active", true);
                    productOBJ.put("product_name", productName);
                    productOBJ.put("product_image", productImage);
                    productOBJ.put("vendor_name", vendorName);
                    productOBJ.put("product_unit_price", Double.parseDouble(productPrice));

                    JSONArray ticketArray = new JSONArray();
                    // The array is attached before it is filled. JSONObject keeps a reference to
                    // it, so the product put into it next still appears in the body.
                    obj.put("product", ticketArray);
                    ticketArray.put(0, productOBJ);

                    String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/save/eceshop/patient/cartproducts/";

                    // The action name ("Add Cart" or "Update Cart") travels with the request and
                    // comes back as postName, which is how postListener tells the replies apart.
                    PostItem postQuantity = new PostItem(context, progressDialog, 0, action, null, url, token, tokenSecret, obj, postListener);
                    postQuantity.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Assigned before the requests at the end of onCreate are started, which need this
        // listener. Only replies with code 200 and a non-null body are handled, and they are
        // routed by the substring in listName.
        callbackListener = new ItemList.ItemListAsyncListener<String>() {
            @Override
            public void onItemListAsyncListener(String listId, int listIndex, int responseCode, String listName, String response, ProgressDialog dialog, ArrayList<ProductsModel> categoryArray) {
                if (responseCode == 200 && response != null) {
                    try {
                        if (listName.contains("Quantity Api")) {

                            JSONObject responseObj = new JSONObject(response);
                            // On success the three header badges show the cart, wishlist and
                            // ordered counts. The Cart request that follows is sent whatever the
                            // success flag was.
                            if (responseObj.getString("success").contentEquals("1")) {
                                JSONObject productObj = responseObj.getJSONObject("message");
                                tv_quantity.setText(productObj.getString("cart_quantity"));
                                tv_wishlist.setText(productObj.getString("wishlist_quantity"));
                                tv_order.setText(productObj.getString("ordered_quantity"));
                            }

                            String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/patient/cartproducts/?account_email=" + drAccountId + "&patient_email=" + accountId;
                            ItemList itemList = new ItemList(listId, listIndex, context, progressDialog, "Cart Api", categoryArray, url, token, tokenSecret, callbackListener);
                            itemList.execute();
                        } else if (listName.contains("Cart Api")) {

                            JSONObject responseObj = new JSONObject(response);
                            if (responseObj.getString("success").contentEquals("1")) {
                                // Stores the server's temporary cart id for later add and update
                                // POSTs, and for buy now to clear.
                                Constant.tempId = responseObj.getDouble("temporary_cart_id");
                                JSONArray productArray = responseObj.getJSONArray("data");
                                // Finds the cart row for this product by the key "prodcut_id",
                                // spelled as the server sends it. If several rows match, the last
                                // one sets updateId and the quantity.
                                for (int i = 0; i < productArray.length(); i++) {
                                    JSONObject obj = productArray.getJSONObject(i);
                                    if (productId.contentEquals(obj.getString("prodcut_id"))) {
                                        updateId = obj.getString("id");
                                        productQuantity = obj.getString("product_quantity");
                                        et_socialRooms.setText(productQuantity);
                                        Log.d(TAG, "ID = " + updateId);
                                    }
                                }
                            }

                        } else if (listName.contains("Detail Api")) {


                            JSONObject jsonObject = new JSONObject(response);
                            // Success means the product is already in the cart: the quantity field
                            // takes the cart quantity and the button becomes "Update Cart".
                            // Otherwise the button offers "Add to Cart".
                            if (jsonObject.getString("success").contentEquals("1")) {
                                JSONObject obj = jsonObject.getJSONObject("message");
                                productQuantity = obj.getString("product_quantity");
                                et_socialRooms.setText(productQuantity);
                                add_tvcart.setText(activity.getResources().getString(R.string.updatecart));
                            } else {
                                add_tvcart.setText(activity.getResources().getString(R.string.addtocart));
                            }

                            // The Cart request always follows the Detail reply, so updateId and
                            // tempId get filled in either case.
                            String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/patient/cartproducts/?account_email=" + drAccountId + "&patient_email=" + accountId;
                            ItemList itemList = new ItemList(listId, listIndex, context, progressDialog, "Cart Api", categoryArray, url, token, tokenSecret, callbackListener);
                            itemList.execute();
                        }

                        // The dialog is dismissed after each handled reply. It stays open if the
                        // code is not 200, the body is null, or JSON parsing fails.
                        Constant.progressDialogDismiss(progressDialog, activity);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // For both actions, only a "status" containing "1" shows the success toast. After that the
        // label stays "Update Cart", so the next tap sends an update.
        postListener = new PostItem.PostListener<String>() {
            @Override
            public void onPostListener(int responseCode, String postName, int postIndex, String response, ProgressDialog dialog, ArrayList<ProductsModel> categoryArray) {
                if (postName.contains("Add Cart")) {
                    try {
                        if(responseCode == 200 && response != null){
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("status");
                            if(status.contains("1")){
                                Constant.setTextToast(activity.getResources().getString(R.string.cartsuccess), activity);
                                add_tvcart.setText(activity.getResources().getString(R.string.updatecart));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (postName.contains("Update Cart")) {
                    if(responseCode == 200 && response != null){
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("status");
                            if(status.contains("1")){
                                Constant.setTextToast(activity.getResources().getString(R.string.cartupdatesuccess), activity);
                                add_tvcart.setText(activity.getResources().getString(R.string.updatecart));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Exact names are used here. After any Add or Update reply, whatever its code, the
                // counters are fetched again, and through Quantity that chains to Cart, which
                // fills updateId after a first add.
                if (postName.contentEquals("Add Cart") || postName.contentEquals("Update Cart")) {
                    String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/product/quantity/?patient_email=" + accountId;
                    ItemList itemList = new ItemList("0", 0, context, dialog, "Quantity Api", categoryArray, url, token, tokenSecret, callbackListener);
                    itemList.execute();
                }
            }
        };

        // Two independent GETs start together, Detail and Quantity, and each later triggers a Cart
        // request. When offline, only a toast is shown and the label keeps its layout default.
        if (cd.isConnectingToInternet()) {
            String url = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/particular/cartproduct/?product_id=" + productId + "&patient_email=" + accountId;

            ItemList itemList = new ItemList("0", 0, context, progressDialog, "Detail Api", null, url, token, tokenSecret, callbackListener);
            itemList.execute();

            String url1 = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshop/product/quantity/?patient_email=" + accountId;
            ItemList itemList1 = new ItemList("0", 0, context, progressDialog, "Quantity Api", null, url1, token, tokenSecret, callbackListener);
            itemList1.execute();
        } else {
            Constant.setTextToast(getResources().getString(R.string.nointernet), context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view under the name "Eshop Details" each time the screen comes to the
        // front.
        Constant.addScreenView(activity, firebaseAnalytics,"Eshop Details");
        Constant.screenview(this,firebaseAnalytics,"Eshop Details", "Edetails_Activity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the four request codes has the same handling: a RESULT_OK from the child closes
        // this screen with RESULT_OK, passing the result back to this screen's caller.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Reads the quantity field, treating an empty field as 1. For example, "3" gives 3 and ""
     * gives 1. The buttons keep the value between 1 and 10, but the server reply can set any
     * value.
     */
    private int currentQuantity() {
        String text = et_socialRooms.getText().toString();
        return text.isEmpty() ? 1 : Integer.parseInt(text);
    }

    /**
     * Both listeners are assigned in onCreate and read by the anonymous classes and by new
     * requests, including the chained ones.
     */
    ItemList.ItemListAsyncListener<String> callbackListener;

    PostItem.PostListener<String> postListener;

    /**
     * Inner, non-static adapter. It uses the outer activity's context, TAG and firebaseAnalytics.
     * Each row loads one image URL with Picasso, and a tap opens that image full screen.
     */
    public class ImageShowAdapter extends RecyclerView.Adapter<ImageShowAdapter.MyViewHolder> {

        private Activity activity;
        private List<EImage> albumImageList;

        public ImageShowAdapter(Activity activity, List<EImage> albumImageList) {
            this.activity = activity;
            this.albumImageList = albumImageList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView eimg_image;
            public MyViewHolder(View view) {
                super(view);
                eimg_image = view.findViewById(R.id.eimg_image);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_edetails, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            holder.eimg_image.setTag(new Integer(position));

            // The item is read through getAdapterPosition rather than the bind-time index, so it
            // matches the holder's current place in the list.
            EImage eImage = albumImageList.get(holder.getAdapterPosition());

            Log.d(TAG, "" + position+", PATIENT COVER = " + eImage.getImage());

            Picasso.get().load(eImage.getImage()).into(holder.eimg_image);

            holder.eimg_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constant.addEshopEvent(activity, firebaseAnalytics, "click", "eshop productimageview", "Eshop ProductImageView");
                    // The index is read at tap time, so it follows the holder's current position
                    // even if the list has shifted since binding.
                    int index = holder.getAdapterPosition();

                    Intent in = new Intent(context, ImageView_Activity.class);
                    in.putExtra("iv", albumImageList.get(index).getImage());
                    // An empty "file" extra is sent with the image URL, the same as for the main
                    // product image.
                    in.putExtra("file", "");
                    context.startActivity(in);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count follows the shared albumImageList, so it matches the number of URLs in
            // "imageArray".
            return albumImageList.size();
        }
    }

    @Override
    public void onNetworkChangeEdetails(boolean isConnected) {
        Log.e(TAG, "E -Status: " + isConnected);
        if (isConnected) {
            viewFlipper.setDisplayedChild(0);
            recreate();
        } else {
            Button btnRetry = findViewById(R.id.internet_btn);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry checks connectivity itself: it reloads only if a connection is now
                    // found, otherwise it keeps the offline view showing.
                    if(cd.isConnectingToInternet()){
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
        // Matches the registration in onStart, so the receiver is registered only while the screen
        // is started and is registered only once at a time.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listens for the system connectivity broadcast that drives onNetworkChangeEdetails
        // through the receiver built in onCreate.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, intentFilter);
    }
}
