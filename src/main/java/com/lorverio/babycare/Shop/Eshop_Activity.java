/*
 * Sets up an e-shop screen: onCreate reads the stored session from the "datefun" preferences into
 * string fields, starts four GetEshopList requests that share one listener, then assembles JSON
 * bodies for cart, product list, order, payment, clinic, doctor and delivery-address calls.
 * Request parameters all come from those fields, so the preference reads must run before any
 * request or body is built. Each listener is an anonymous class with an empty callback, and each
 * JSON body mixes fixed sample values with the stored account email, doctor id or mr number.
 */
package com.lorverio.babycare.Shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.lorverio.babycare.Async.Eshop.GetEshopList;
import com.lorverio.babycare.Async.Eshop.PostEshop;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Eshop_Activity extends Activity {

    /**
     * Both fields point at this same activity once onCreate runs and stay null before that.
     */
    Context context = null;
    Activity activity = null;
    /**
     * doctorEmail is filled from the "doctorId" preference key, while doctorId comes from
     * "doctor_id"; keep the two reads distinct when editing them.
     */
    String token = null, token_secret = null, accountId = null, doctorEmail = null, doctorName = null;
    String doctorId = null;
    String recordId = null;
    /**
     * Holds the stored "mr_number" value, sent as mrNumber in the cart, order and delivery-address
     * bodies.
     */
    String mrId = null;
    ProgressDialog progressDialog = null;


    /**
     * Callback fields must be assigned before a task is built with them, because the task
     * constructor receives whatever reference the field holds at that moment, null included.
     */
    GetEshopList.GetEshopListListener<String> setGetEshopListListener = null;
    PostEshop.SaveProductListStatusListener<String> setSaveProductListStatusListener = null;
    PostEshop.AddProductStatusListener<String> setAddProductStatusListener = null;
    PostEshop.PostEshopPaymentOrderStatusListener<String> setPostEshopPaymentOrderStatusListener = null;
    PostEshop.PostEshopPaymentStatusListener<String> setPostEshopPaymentStatusListener = null;
    PostEshop.ClinicCheckStatusListener<String> setClinicCheckStatusListener = null;
    PostEshop.DoctorCheckStatusListener<String> setDoctorCheckStatusListener = null;
    PostEshop.DoctorEshopCreatetatusListener<String> setDoctorEshopCreateStatusListener = null;
    PostEshop.CreateDeliveryAddressStatusListener<String> setCreateDeliveryAddressStatusListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eshop);

        context = Eshop_Activity.this;
        activity = Eshop_Activity.this;

        // Constant.datee is a static field, so this replaces whatever preferences object other
        // code stored there with the private "datefun" file.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // Prefixing "" turns an absent key into the text "null", so these fields are never null
        // afterwards; e.g. a missing "token" makes token equal "null", which is then passed to
        // every request.
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        recordId = "" + Constant.datee.getString("recordId", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        doctorName = "" + Constant.datee.getString("dname", null);
        doctorId = "" + Constant.datee.getString("doctor_id", null);
       mrId = "" + Constant.datee.getString("mr_number", null);
        // The dialog is built with the localized "please wait" text; the still-null field is
        // passed in and the returned dialog is what is kept.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        // This one listener goes to all four GetEshopList tasks below, and its callback receives
        // only the result text and status code, with no request name to tell the four replies
        // apart.
        setGetEshopListListener = new GetEshopList.GetEshopListListener<String>() {
            @Override
            public void onGetEshopListListener(String result, int statusCode) {

            }
        };

        List<NameValuePair> mEshopGetList = new ArrayList<NameValuePair>();
        mEshopGetList.add(new BasicNameValuePair("account_email", accountId));
        mEshopGetList.add(new BasicNameValuePair("doctor_id", doctorId));
        String eshoplist = URLEncodedUtils.format(mEshopGetList,
                "utf-8");

        // The second argument names the request and the fifth is the query built above; each task
        // is executed right after it is built, before the next one is constructed.
        GetEshopList task = new GetEshopList(context, "GetEshopList", token, token_secret,
                accountId, "/eshop/doctor/prefered/product/", eshoplist,
                setGetEshopListListener);
        task.execute();

        List<NameValuePair> mgetPreferedProductList = new ArrayList<NameValuePair>();
        mgetPreferedProductList.add(new BasicNameValuePair("account_email", accountId));
        mgetPreferedProductList.add(new BasicNameValuePair("doctor_id", doctorId));
        String Prefeeredlist = URLEncodedUtils.format(mgetPreferedProductList,
                "utf-8");

        // Same parameters as the first request, sent to the preferred-product path under the name
        // GetPreferredProduct.
        GetEshopList task1 = new GetEshopList(context, "GetPreferredProduct", token, token_secret,
                accountId, "/geteshopppreferedproduct/", Prefeeredlist,
                setGetEshopListListener);
        task1.execute();

        List<NameValuePair> mgetyyProductList = new ArrayList<NameValuePair>();
        mgetyyProductList.add(new BasicNameValuePair("account_email", accountId));
        // The account email is sent twice, as account_email and patient_email, so the cart is
        // requested for the logged-in account acting as patient.
        mgetyyProductList.add(new BasicNameValuePair("patient_email", accountId));
        String Productlist = URLEncodedUtils.format(mgetyyProductList,
                "utf-8");

        GetEshopList task2 = new GetEshopList(context, "GetProductCardDetails", token, token_secret,
                accountId, "/eshop/patient/cart/list/", Productlist,
                setGetEshopListListener);
        task2.execute();

        List<NameValuePair> mgetDeliveryAddressList = new ArrayList<NameValuePair>();
        mgetDeliveryAddressList.add(new BasicNameValuePair("account_email", accountId));
        // Same account/patient pairing as the cart query, aimed at the delivery-address path.
        mgetDeliveryAddressList.add(new BasicNameValuePair("patient_email", accountId));
        String deliveryList = URLEncodedUtils.format(mgetDeliveryAddressList,
                "utf-8");

        GetEshopList task3 = new GetEshopList(context, "GetDeliveryAddress", token, token_secret,
                accountId, "/eshop/doctor/delivery/get/", deliveryList,
                setGetEshopListListener);
        task3.execute();


        // These listeners take the request name as a second argument, unlike the list listener;
        // each callback body is empty.
        setSaveProductListStatusListener = new PostEshop.SaveProductListStatusListener<String>() {
            @Override
            public void onSetSaveProductListStatusListener(String result, String RequestName, int statusCode) {

            }
        };

        setAddProductStatusListener = new PostEshop.AddProductStatusListener<String>() {
            @Override
            public void onSetAddProductStatusListener(String result, String RequestName, int statusCode) {

            }
        };
        setPostEshopPaymentOrderStatusListener = new PostEshop.PostEshopPaymentOrderStatusListener<String>() {
            @Override
            public void onSetPostEshopPaymentOrderStatusListener(String result, String RequestName, int statusCode) {

            }
        };
        setPostEshopPaymentStatusListener = new PostEshop.PostEshopPaymentStatusListener<String>() {
            @Override
            public void onSetPostEshopPaymentStatusListener(String result, String RequestName, int statusCode) {

            }
        };
        setClinicCheckStatusListener = new PostEshop.ClinicCheckStatusListener<String>() {
            @Override
            public void onSetClinicCheckStatusListener(String result, String RequestName, int statusCode) {

            }
        };
        setDoctorCheckStatusListener = new PostEshop.DoctorCheckStatusListener<String>() {
            @Override
            public void onSetDoctorCheckStatusListener(String result, String RequestName, int statusCode) {

            }
        };

        setDoctorEshopCreateStatusListener = new PostEshop.DoctorEshopCreatetatusListener<String>() {
            @Override
            public void onSetDoctorEshopCreateStatusListener(String result, String RequestName, int statusCode) {

            }
        };
        setCreateDeliveryAddressStatusListener = new PostEshop.CreateDeliveryAddressStatusListener<String>() {
            @Override
            public void onSetCreateDeliveryAddressStatusListener(String result, String RequestName, int statusCode) {

            }
        };


        // Add product to cart
        JSONObject jsonParams = new JSONObject();

        // JSONObject.put throws JSONException only for invalid input such as a non-finite double;
        // on failure the trace is printed and jsonParams keeps the keys added before the failing
        // put.
        try {
            jsonParams.put("orderValue", 145.0);
            jsonParams.put("mrNumber", "" + mrId);

            JSONObject jsonObject1 = new JSONObject();

            // quantity is a JSON number while productId and product_price are strings, giving
            // {"quantity":1,"productId":"1617094383925","product_price":"100"}.
            jsonObject1.put("quantity", 1);
            jsonObject1.put("productId", "1617094383925");
            jsonObject1.put("product_price", "100");

            JSONArray jsonArr = new JSONArray();
            jsonArr.put(0, jsonObject1);

            // Concatenating with "" stores the array's JSON text as a string value, so orderItems
            // is sent as an escaped string like "[{\"quantity\":1,...}]" rather than as a nested
            // array.
            jsonParams.put("orderItems", "" + jsonArr);
            jsonParams.put("account_email", "" + accountId);
            jsonParams.put("patient_email", "" + accountId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each address variable takes the value Constant.digitalAddress has when onCreate runs;
        // all eight read that same field.
        String addProductAddress = Constant.digitalAddress;
        jsonParams.toString();


        /// Eshop SaveUserProductList

        JSONObject jsonParams1 = new JSONObject();

        try {
            JSONObject jsonObject1 = new JSONObject();

            // status is the number 1, and data holds this one-item list as JSON text, in the same
            // string form as orderItems.
            jsonObject1.put("status", 1);
            jsonObject1.put("product_id", "1617094383925");

            JSONArray jsonArr = new JSONArray();
            jsonArr.put(0, jsonObject1);
            jsonParams1.put("data", "" + jsonArr);


            jsonParams1.put("account_email", "" + accountId);
            jsonParams1.put("doctor_id", "" + doctorId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String saveProductListAddress = Constant.digitalAddress;
        jsonParams.toString();

        // Eshop Order PlaceOrder

        JSONObject jsonParams2 = new JSONObject();

        try {
            jsonParams2.put("orderValue", 145.0);
            jsonParams2.put("mrNumber", "" + mrId);

            JSONObject jsonObject1 = new JSONObject();

            jsonObject1.put("quantity", 1);
            // Order items here carry only quantity and productId, with no product_price as in the
            // cart body.
            jsonObject1.put("productId", "" + "1617094383925");

            JSONArray jsonArr = new JSONArray();
            jsonArr.put(0, jsonObject1);
            jsonParams2.put("orderItems", "" + jsonArr);
            jsonParams2.put("patient_email", "" + accountId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String placeOrderAddress = Constant.digitalAddress;
        jsonParams2.toString();


        // Eshop Order Payment

        JSONObject jsonParams3 = new JSONObject();

        try {
            // Every payment field, amount included, is sent as a string, and orderId is a fixed
            // value rather than one taken from the place-order body above.
            jsonParams3.put("orderId", "" + "1619581556705");
            jsonParams3.put("paymentMethod", "" + "Net Banking");
            jsonParams3.put("paymentReferenceId", "" + "31231");
            jsonParams3.put("paymentAmount", "" + "500");
            jsonParams3.put("account_email", "" + accountId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String orderPaymentAddress = Constant.digitalAddress;
        jsonParams3.toString();


        // create Clinic
        JSONObject jsonParams4 = new JSONObject();
        try {

            jsonParams4.put("clinicName", "" + "HF");
            jsonParams4.put("address", "" + "abasdas asd as sdas sadc");
            jsonParams4.put("account_email", "" + accountId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String createClinicAddress = Constant.digitalAddress;
        jsonParams4.toString();


        ///Get Doctor
        JSONObject jsonParams5 = new JSONObject();
        try {

            // clinicId is put as a number, so the body reads {"clinicId":112,...} without quotes
            // around it.
            jsonParams5.put("clinicId", 112);
            jsonParams5.put("account_email", "" + accountId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String getDoctorAddress = Constant.digitalAddress;
        jsonParams4.toString();


        /// create Doctor


        JSONObject jsonParams6 = new JSONObject();
        try {

            jsonParams6.put("firstName", "" + "abc");
            jsonParams6.put("lastName", "" + "xyz");
            jsonParams6.put("phoneNo", "" + "1234567891");
            jsonParams6.put("emailId", "" + "doctor@mail.example");
            // clinicId is numeric while every other doctor field, phone number and pincode
            // included, is a string.
            jsonParams6.put("clinicId", 113);
            jsonParams6.put("address1", "" + "address1");
            jsonParams6.put("address2", "" + "address2");
            jsonParams6.put("city", "" + "MA");
            jsonParams6.put("state", "" + "TN");
            jsonParams6.put("country", "" + "IN");
            jsonParams6.put("pincode", "" + "456465");
            jsonParams6.put("gst", "" + "GS46545465465465");
            jsonParams6.put("pan", "" + "ANLP9809");
            jsonParams6.put("account_email", "" + accountId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String createDoctorAddress = Constant.digitalAddress;
        jsonParams6.toString();


        ///create Delivery Address
        JSONObject jsonParams7 = new JSONObject();
        try {

            // mrNumber comes from the stored mr_number; doctorId below is the number 113, and the
            // account email fills both account_email and patient_email.
            jsonParams7.put("mrNumber", "" + mrId);
            jsonParams7.put("firstName", "" + "abc");
            jsonParams7.put("lastName", "" + "xyz");
            jsonParams7.put("phoneNo", "" + "1234567891");
            jsonParams7.put("emailId", "" + "doctor@mail.example");
            jsonParams7.put("doctorId", 113);
            jsonParams7.put("address1", "" + "address1");
            jsonParams7.put("address2", "" + "address2");
            jsonParams7.put("city", "" + "MA");
            jsonParams7.put("state", "" + "TN");
            jsonParams7.put("country", "" + "IN");
            jsonParams7.put("pincode", "" + "456465");
            jsonParams7.put("account_email", "" + accountId);
            jsonParams7.put("patient_email", "" + accountId);

        } catch (JSONException e) {
            // The exception is caught, so a failed put leaves jsonParams7 partly filled but
            // onCreate still runs to its end.
            e.printStackTrace();
        }
        String createDeliveryAddress = Constant.digitalAddress;
        jsonParams7.toString();


    }


}
