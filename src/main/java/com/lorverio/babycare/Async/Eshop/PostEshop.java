/*
 * Sends one OAuth-signed HTTP POST with a JSON body to a caller-supplied URL, showing a progress
 * dialog while it runs. It then reports the request label, response body and status code to one of
 * eight listener slots. Each of the two constructors fills four of those slots and leaves the
 * other four null. onPostExecute checks the slots in a fixed order and calls only the first
 * non-null one. The dialog is shown in onPreExecute, and this class dismisses it only when an
 * exception is caught. On success it stays up after this class finishes.
 */
package com.lorverio.babycare.Async.Eshop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PostEshop extends AsyncTask<String, String, String> {

    /**
     * Set in doInBackground from the response and read in onPostExecute; stays 0 if no response
     * was received.
     */
    int statusCode = 0;

    /**
     * api is the complete request URL and is used unchanged; account_id is stored but not added to
     * the URL.
     */
    String TAG = "Result", type = null, token_key = null, token_secret = null, api = null, account_id = null, json = null;

    /**
     * Must be non-null, because onPreExecute calls isShowing on it without a check.
     */
    ProgressDialog progressDialog;

    /**
     * Must be an Activity, because onPreExecute casts it to check isFinishing.
     */
    Context context;

    /**
     * Each listener interface has one callback that receives the same three things: the type
     * label, the response body (null on failure) and the status code.
     */
    public interface PostEshopPaymentStatusListener<T> {
        void onSetPostEshopPaymentStatusListener(T type, T result, int statusCode);
    }

    PostEshopPaymentStatusListener<String> setPostEshopPaymentStatusListener;

    public interface PostEshopPaymentOrderStatusListener<T> {
        void onSetPostEshopPaymentOrderStatusListener(T type, T result, int statusCode);
    }

    PostEshopPaymentOrderStatusListener<String> setPostEshopPaymentOrderStatusListener;

    public interface AddProductStatusListener<T> {
        void onSetAddProductStatusListener(T type, T result, int statusCode);
    }

    AddProductStatusListener<String> setAddProductStatusListener;

    public interface SaveProductListStatusListener<T> {
        void onSetSaveProductListStatusListener(T type, T result, int statusCode);
    }

    SaveProductListStatusListener<String> setSaveProductListStatusListener;

    public interface ClinicCheckStatusListener<T> {
        void onSetClinicCheckStatusListener(T type, T result, int statusCode);
    }

    ClinicCheckStatusListener<String> setClinicCheckStatusListener;

    public interface DoctorCheckStatusListener<T> {
        void onSetDoctorCheckStatusListener(T type, T result, int statusCode);
    }

    DoctorCheckStatusListener<String> setDoctorCheckStatusListener;

    public interface DoctorEshopCreatetatusListener<T> {
        void onSetDoctorEshopCreateStatusListener(T type, T result, int statusCode);
    }

    DoctorEshopCreatetatusListener<String> setDoctorEshopCreateStatusListener;

    public interface CreateDeliveryAddressStatusListener<T> {
        void onSetCreateDeliveryAddressStatusListener(T type, T result, int statusCode);
    }

    CreateDeliveryAddressStatusListener<String> setCreateDeliveryAddressStatusListener;

    /**
     * Fills the payment, payment-order, add-product and save-product-list slots; any of them may
     * be null, and the clinic, doctor and delivery slots stay null.
     */
    public PostEshop(Context context, String type, String token_key, String token_secret, String account_id, String api, String json, ProgressDialog progressDialog, AddProductStatusListener<String> addProductStatusListener, SaveProductListStatusListener<String> saveProductListStatusListener, PostEshopPaymentStatusListener<String> setPostEshopPaymentStatusListener, PostEshopPaymentOrderStatusListener<String> setPostEshopPaymentOrderStatusListener) {
        this.context = context;
        this.type = type;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.api = api;
        this.json = json;
        this.progressDialog = progressDialog;
        this.setAddProductStatusListener = addProductStatusListener;
        this.setSaveProductListStatusListener = saveProductListStatusListener;
        this.setPostEshopPaymentStatusListener = setPostEshopPaymentStatusListener;
        this.setPostEshopPaymentOrderStatusListener = setPostEshopPaymentOrderStatusListener;
    }

    /**
     * Fills the clinic-check, doctor-check, doctor-create and delivery-address slots; the four
     * product and payment slots stay null.
     */
    public PostEshop(Context context, String type, String token_key, String token_secret, String account_id, String api, String json, ProgressDialog progressDialog, ClinicCheckStatusListener<String> onSetClinicCheckStatusListener, DoctorCheckStatusListener<String> setDoctorCheckStatusListener, DoctorEshopCreatetatusListener<String> setDoctorEshopCreateStatusListener, CreateDeliveryAddressStatusListener<String> setCreateDeliveryAddressStatusListener) {
        this.context = context;
        this.type = type;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.api = api;
        this.json = json;
        this.progressDialog = progressDialog;
        this.setClinicCheckStatusListener = onSetClinicCheckStatusListener;
        this.setDoctorCheckStatusListener = setDoctorCheckStatusListener;
        this.setDoctorEshopCreateStatusListener = setDoctorEshopCreateStatusListener;
        this.setCreateDeliveryAddressStatusListener = setCreateDeliveryAddressStatusListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Skips show when the dialog is already visible, and when the Activity is finishing and
        // its window may be going away.
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }

    }

    @Override
    protected String doInBackground(String... params) {

        String res = null;

        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer.setTokenWithSecret(token_key, token_secret);

            String APIString = api;
            // The URL comes straight from the caller, unlike a path built from account_id.
            HttpPost request = new HttpPost(APIString);

            Log.d(TAG, "PostEshop " + type + " API = " + APIString);

            request.setHeader("response_format", "application/json");

            // The JSON text is encoded as UTF-8 for the request body.
            StringEntity se = new StringEntity(json, HTTP.UTF_8);

            Log.d(TAG, "PostEshop " + type + " Input = " + json);

            // This sets the body's Content-Type; the response_format header set above is a
            // separate header.
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            request.setEntity(se);

            // Signing comes after the URL, headers and entity are all set, so it covers the
            // finished request just before it is sent.
            consumer.sign(request);

            HttpClient client = new DefaultHttpClient();

            HttpResponse response = client.execute(request);

            statusCode = response.getStatusLine().getStatusCode();

            Log.d(TAG, "PostEshop " + type + " Status Code = " + statusCode);

            // The body is read for every status, so a listener can see the server's error text as
            // well as success output.
            res = EntityUtils.toString(response.getEntity());

            Log.d(TAG, "PostEshop " + type + " Output = " + res);

        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            // On each caught exception the dialog is closed here through Constant's helper; on
            // success it is left open after this class finishes.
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
        // Null after any caught exception, which the chosen listener receives as its result.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);
        // Fixed priority: payment, payment order, add product, save product list, clinic, doctor,
        // doctor create, then delivery address. If several slots are set, only the first non-null
        // one is called; if none are, nothing happens.
        if (setPostEshopPaymentStatusListener != null) {
            setPostEshopPaymentStatusListener.onSetPostEshopPaymentStatusListener(type, res, statusCode);
        } else if (setPostEshopPaymentOrderStatusListener != null) {
            setPostEshopPaymentOrderStatusListener.onSetPostEshopPaymentOrderStatusListener(type, res, statusCode);
        } else if (setAddProductStatusListener != null) {
            setAddProductStatusListener.onSetAddProductStatusListener(type, res, statusCode);
        } else if (setSaveProductListStatusListener != null) {
            setSaveProductListStatusListener.onSetSaveProductListStatusListener(type, res, statusCode);
        } else if (setClinicCheckStatusListener != null) {
            setClinicCheckStatusListener.onSetClinicCheckStatusListener(type, res, statusCode);
        } else if (setDoctorCheckStatusListener != null) {
            setDoctorCheckStatusListener.onSetDoctorCheckStatusListener(type, res, statusCode);
        } else if (setDoctorEshopCreateStatusListener != null) {
            setDoctorEshopCreateStatusListener.onSetDoctorEshopCreateStatusListener(type, res, statusCode);
        } else if (setCreateDeliveryAddressStatusListener != null) {
            setCreateDeliveryAddressStatusListener.onSetCreateDeliveryAddressStatusListener(type, res, statusCode);
        }
    }
}
