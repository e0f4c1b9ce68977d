/*
 * Lets a patient pick, add, edit or delete shipping addresses held on a remote service, then pay
 * for an e-shop order from a wallet balance. A ViewFlipper switches between the address list
 * (child 0) and an entry form (child 1). The activity, the adapter and the network tasks all share
 * the address list and the selection flags on its AddressLogger items. Session ids and tokens come
 * from the "datefun" preferences in onCreate, and every request is OAuth-signed and sent through
 * Apache HttpClient inside an AsyncTask. Saving, updating or deleting an address posts JSON and
 * then reloads the list. Paying runs a fixed chain: a confirm dialog, then CreateOrder creates the
 * order, GetWalletMoneys debits the wallet, postCreate records the payment with a second
 * CreateOrder, and a final dialog closes the screen.
 */
package com.lorverio.babycare.Eshop;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.AddressLogger;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.Refill_Dialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address_Details extends Activity {
    EditText et_firstname, et_lastname, et_addr1, et_addr2, et_city, et_state, et_country, et_pincode, et_phoneno, et_email;
    Button btn_add, btn_save, btn_pay;
    ImageView btn_back;
    TextView tv_data, tv_total;
    RecyclerView rv_address;
    ViewFlipper vf;
    ConnectionDetector cd = null;
    /**
     * Used only by GetWalletMoneys, to put the current date into the debit request as
     * day-month-year.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    Activity activity;
    Context context;
    /**
     * Backing list for the adapter. onCreate replaces it once, before the adapter is built. After
     * that it is only cleared and refilled in place, because the adapter keeps the reference it
     * was given.
     */
    ArrayList<AddressLogger> arrayListAddress = new ArrayList<>();
    RecyclerView.Adapter mAdapter;
    String TAG = "Result";
    /**
     * Session values are copied from preferences in onCreate as "" + value, so a missing key
     * becomes the text "null" rather than a null reference.
     */
    String token = null, tokenSecret = null, accountId = null, mrId = null, timestamp = "";
    /**
     * amount and amounttext come from the launching Intent. balance is re-read from preferences
     * before each payment and is overwritten by GetWallet.
     */
    String amount = null, amounttext = null, balance = null;
    /**
     * orderId and suborderId stay null until a Create Order response succeeds; postCreate then
     * sends them with the payment record.
     */
    String doctorId = null, drAccountId = null, orderId = null, suborderId = null;
    SharedPreferences preferences;
    /**
     * Server number of the address being edited. It is set from the row's address_count_number
     * when Edit is tapped and sent by Update; it is 0 until then.
     */
    int addressCount = 0;
    ProgressDialog progressDialog;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Read in onCreate and sent only by GetWallet. doctorEmail and drAccountId are both read from
     * the same "doctorId" preference key.
     */
    String tel_number = null, username = null, doctorName = null, doctorEmail = null;

    @Override
    public void onBackPressed() {
        // On the list page, or on the form when there are no saved addresses to go back to, the
        // activity finishes with RESULT_OK. Otherwise the form gives way to the list, and
        // Constant.booAddress is cleared to mark the form closed.
        if (vf.getDisplayedChild() == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (vf.getDisplayedChild() == 1) {
                if (arrayListAddress.size() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    vf.setDisplayedChild(0);
                    Constant.booAddress = false;
                    Log.d(TAG,"ADD - 1");
                    btn_add.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reads the Intent extras and stored session values, wires the form, buttons and list, and
     * fetches saved addresses only if a connection is present. With no connection no fetch is made
     * here, and the list page starts empty.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingdetail);
        activity = this;
        context = this;
        cd = new ConnectionDetector(getApplicationContext());
        // amount must be a numeric string, because the Pay handler parses it with
        // Float.parseFloat. amounttext is shown as given and later stripped of colons for dialogs.
        amount = getIntent().getStringExtra("amount");
        amounttext = getIntent().getStringExtra("amounttext");

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        // Constant.datee is a static preferences handle. GetWalletMoneys and GetWallet write the
        // new balance back through it.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);

        tel_number = "" + Constant.datee.getString("tel_number", null);
        username = "" + Constant.datee.getString("fullname", null);
        doctorName = "" + Constant.datee.getString("dname", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        token = "" + Constant.datee.getString("token", null);
        tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
        accountId = "" + Constant.datee.getString("accountId", null);
        doctorId = "" + Constant.datee.getString("doctor_id", null);
        drAccountId = "" + Constant.datee.getString("doctorId", null);
        balance = "" + Constant.datee.getString("amount", null);
        // mrId and timestamp are concatenated and hashed in GetWalletMoneys for the debit
        // request's Hash header.
        mrId = "" + Constant.datee.getString("mr_number", null);
        timestamp = "" + Constant.datee.getString("timestamp", null);


        rv_address = (RecyclerView) findViewById(R.id.addr_rv);
        vf = (ViewFlipper) findViewById(R.id.addr_viewflipper);
        tv_data = (TextView) findViewById(R.id.addr_tvaddressdata);
        tv_total = (TextView) findViewById(R.id.addr_tvtotalamount);
        btn_add = (Button) findViewById(R.id.addr_btnaddnew);
        btn_back = (ImageView) findViewById(R.id.addr_btnback);
        btn_pay = (Button) findViewById(R.id.addr_btnpay);
        btn_save = (Button) findViewById(R.id.addr_btnsave);

        et_firstname = (EditText) findViewById(R.id.addr_etfname);
        et_lastname = (EditText) findViewById(R.id.addr_etlname);
        et_addr1 = (EditText) findViewById(R.id.addr_etaddress1);
        et_addr2 = (EditText) findViewById(R.id.addr_etaddress2);
        et_city = (EditText) findViewById(R.id.addr_etcity);
        et_state = (EditText) findViewById(R.id.addr_etstate);
        et_country = (EditText) findViewById(R.id.addr_etcountry);
        et_pincode = (EditText) findViewById(R.id.addr_etpincode);
        et_phoneno = (EditText) findViewById(R.id.addr_etph);
        et_email = (EditText) findViewById(R.id.addr_etemail);

        // setFilters replaces the whole filter array. These five fields therefore accept only
        // letters and spaces, and any filter declared in the layout is dropped for them. The
        // address, phone, pincode and email fields stay unfiltered.
        et_firstname.setFilters(new InputFilter[]{getEditTextFilter()});
        et_lastname.setFilters(new InputFilter[]{getEditTextFilter()});
        et_city.setFilters(new InputFilter[]{getEditTextFilter()});
        et_state.setFilters(new InputFilter[]{getEditTextFilter()});
        et_country.setFilters(new InputFilter[]{getEditTextFilter()});

        tv_total.setText(amounttext);

        // Starts on the list page. GetAddressList switches to the form if the server reports no
        // addresses.
        vf.setDisplayedChild(0);

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // Re-read from preferences instead of using the field, because a wallet debit
                    // or a GetWallet refresh may have stored a newer amount since onCreate.
                    balance = "" + Constant.datee.getString("amount", null);
                    Log.d(TAG, "BALANCE = " + balance + ", amount = " + amount);
                    // Worked case: amount "120.456" parses to about 120.456f. The "##.##" pattern
                    // with US symbols always uses a dot separator and gives "120.46". With balance
                    // "100", the shortfall a3 is 20.46, and that value goes to the refill dialog.
                    Float amo = Float.parseFloat(amount);
                    DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    String amou = format.format(amo);
                    BigDecimal a2 = new BigDecimal(amou);
                    // balance must be a plain decimal string. The text "null" from a missing key
                    // makes the BigDecimal constructor throw NumberFormatException.
                    BigDecimal a1 = new BigDecimal(balance);
                    BigDecimal a3 = a2.subtract(a1);
                    Log.d(TAG, "BALANCE = " + a3);
                    // A minus sign marks a negative wallet, which goes straight to the refill
                    // dialog without the balance check.
                    if (balance.contains("-")) {
                        Refill_Dialog.showEshopDialog(balance, String.valueOf(a3), activity);
                    } else {
                        // Constant.checkBalanceValidation decides whether balance covers amount.
                        // Only then is a selected address looked up.
                        if (Constant.checkBalanceValidation(balance, amount)) {
                            // Use the first selected address for shipping
                            boolean booSelect = false;
                            int position = 0;
                            for (int i = 0; i < arrayListAddress.size(); i++) {
                                if (arrayListAddress.get(i).getSelected()) {
                                    position = i;
                                    booSelect = true;
                                    break;
                                }
                            }
                            // The index is passed, not the address itself. showPopup reads
                            // arrayListAddress.get(position) only when Confirm is tapped.
                            if (booSelect) {
                                showPopup(activity, "confirm", "0", position);
                            } else {
                                Constant.setTextToast(activity.getResources().getString(R.string.pshipping), activity);
                            }
                        } else {
                            Refill_Dialog.showEshopDialog(balance, String.valueOf(a3), activity);
                        }
                    }
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });

        // Same decision as onBackPressed; the two must be changed together to keep back navigation
        // consistent.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vf.getDisplayedChild() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (vf.getDisplayedChild() == 1) {
                        if (arrayListAddress.size() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            vf.setDisplayedChild(0);
                            Constant.booAddress = false;
                            Log.d(TAG,"ADD - 2");
                            btn_add.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    Constant.hideSoftKeyboard(activity, v);
                    // Checks run in a fixed order and stop at the first failure, so only one toast
                    // appears. Lengths are measured on the raw text but the trimmed values are
                    // sent. For example, "ab " passes the three-character minimum and is sent as
                    // "ab".
                    if (et_firstname.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.pfname), activity);
                    } else if (et_firstname.getText().toString().length() < 3) {
                        Constant.setTextToast(getResources().getString(R.string.validfn), activity);
                    } else if (et_lastname.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.plname), activity);
                    } else if (et_lastname.getText().toString().length() < 3) {
                        Constant.setTextToast(getResources().getString(R.string.validln), activity);
                    } else if (et_phoneno.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.pph), activity);
                    } else if (et_phoneno.getText().toString().length() <= 9) {
                        Constant.setTextToast(getResources().getString(R.string.validph), activity);
                    } else if (et_email.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.eemail), activity);
                    } else if (!et_email.getText().toString().matches(emailPattern)) {
                        Constant.setTextToast(getResources().getString(R.string.vemail), activity);
                    } else if (et_addr1.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.paddress1), activity);
                    } else if (et_addr1.getText().toString().length() < 3) {
                        Constant.setTextToast(getResources().getString(R.string.validadr1), activity);
                    } else if (et_addr2.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.paddress2), activity);
                    } else if (et_addr2.getText().toString().length() < 3) {
                        Constant.setTextToast(getResources().getString(R.string.validadr2), activity);
                    } else if (et_city.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.pcity), activity);
                    } else if (et_city.getText().toString().length() < 3) {
                        Constant.setTextToast(getResources().getString(R.string.validcity), activity);
                    } else if (et_pincode.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.ppincode), activity);
                    } else if (!(et_pincode.getText().toString().length() > 5 && et_pincode.getText().toString().length() < 7)) {
                        Constant.setTextToast(getResources().getString(R.string.validpincode), activity);
                    } else if (et_state.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.pstate), activity);
                    } else if (et_state.getText().toString().length() < 3) {
                        Constant.setTextToast(getResources().getString(R.string.validstate), activity);
                    } else if (et_country.getText().toString().length() == 0) {
                        Constant.setTextToast(getResources().getString(R.string.pcountry), activity);
                    } else if (et_country.getText().toString().length() < 3) {
                        Constant.setTextToast(getResources().getString(R.string.validcountry), activity);
                    } else {
                        String firstname, lastname, addr1, addr2, city, state, country, email, phno, pincode;

                        phno = et_phoneno.getText().toString().trim();
                        email = et_email.getText().toString().trim();
                        firstname = et_firstname.getText().toString().trim();
                        lastname = et_lastname.getText().toString().trim();
                        addr1 = et_addr1.getText().toString().trim();
                        addr2 = et_addr2.getText().toString().trim();
                        city = et_city.getText().toString().trim();
                        state = et_state.getText().toString().trim();
                        pincode = et_pincode.getText().toString().trim();
                        country = et_country.getText().toString().trim();

                        try {
                            JSONObject jsonobject = new JSONObject();
                            // account_email and patient_email both carry the patient's accountId.
                            // doctor_account and with_doctor_id carry the linked doctor's values
                            // from preferences.
                            jsonobject.put("account_email", accountId);
                            jsonobject.put("patient_email", accountId);
                            jsonobject.put("doctor_account", drAccountId);
                            jsonobject.put("with_doctor_id", doctorId);
                            jsonobject.put("is_active", true);
                            jsonobject.put("mr_number", mrId);
                            jsonobject.put("first_name", firstname);
                            jsonobject.put("last_name", lastname);
                            jsonobject.put("phone_no", phno);
                            jsonobject.put("email_id", email);
                            jsonobject.put("user_id", "");
                            jsonobject.put("address1", addr1);
                            jsonobject.put("address2", addr2);
                            jsonobject.put("city", city);
                            jsonobject.put("state", state);
                            jsonobject.put("country", country);
                            jsonobject.put("pincode", pincode);

                            // The mode is chosen by the button label. freshAddress sets
                            // R.string.save and Edit sets R.string.btnupdate, so these comparisons
                            // match only if those resources read exactly "Save" and "Update". Any
                            // other label sends nothing.
                            if (btn_save.getText().toString().contentEquals("Save")) {

                                // A new address is sent with number 0 when addresses already exist
                                // and 1 when the list is empty.
                                if (arrayListAddress.size() > 0) {
                                    jsonobject.put("address_count_number", 0);
                                } else if (arrayListAddress.size() == 0) {
                                    jsonobject.put("address_count_number", 1);
                                }

                                String saveAddrApi = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/save/eceshoppatient/addressdetails/";
                                // booAllow true enables the single retry in PostAddress; Update
                                // passes false and is never retried.
                                new PostAddress(true,"Save Address", activity, saveAddrApi, token, tokenSecret, accountId, jsonobject).execute();
                            } else if (btn_save.getText().toString().contentEquals("Update")) {

                                // The edited record is identified by the number captured when its
                                // Edit button was tapped.
                                jsonobject.put("address_count_number", addressCount);

                                // Update posts to the same endpoint as Save; only
                                // address_count_number tells the two requests apart.
                                String updateAddrApi = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/save/eceshoppatient/addressdetails/";
                                new PostAddress(false,"Update Address", activity, updateAddrApi, token, tokenSecret, accountId, jsonobject).execute();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    freshAddress();
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });

        // A one-column grid, which lays the cards out as a vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        rv_address.setLayoutManager(mLayoutManager);
        rv_address.setItemAnimator(new DefaultItemAnimator());
        // Replaces the field's initial list before the adapter receives it. Every later change
        // must mutate this same list, because the adapter holds this reference.
        arrayListAddress = new ArrayList<>();
        mAdapter = new AddressAdapter(activity, arrayListAddress);
        rv_address.setAdapter(mAdapter);

        cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            // Loads the saved addresses; the result decides whether the list or an empty form is
            // shown.
            new GetAddressList().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view through two Constant helpers each time the activity resumes.
        Constant.addScreenView(activity, firebaseAnalytics, "Eshop Address");
        Constant.screenview(activity, firebaseAnalytics, "Eshop Address", "Address_Details");
    }

    /**
     * Opens the form in Save mode with all ten fields cleared and hides the Add button. It also
     * sets Constant.booAddress to mark the form open. GetAddressList calls it too when the server
     * has no addresses.
     */
    private void freshAddress() {
        btn_save.setText(activity.getResources().getString(R.string.save));
        vf.setDisplayedChild(1);
        Constant.booAddress = true;
        Log.d(TAG,"ADD - 3");
        btn_add.setVisibility(View.INVISIBLE);

        et_firstname.setText("");
        et_lastname.setText("");
        et_phoneno.setText("");
        et_email.setText("");
        et_country.setText("");
        et_city.setText("");
        et_state.setText("");
        et_pincode.setText("");
        et_addr2.setText("");
        et_addr1.setText("");
    }

    // Accepts only letters and spaces
    public static InputFilter getEditTextFilter() {
        // Follows the InputFilter contract: returning null keeps the typed or pasted text
        // unchanged, and returning a sequence replaces it. Example: pasting "Ann-Marie 2" yields
        // "AnnMarie ", because the hyphen and the digit are dropped.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(end - start);
                boolean allCharactersAreAllowed = true;
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (isCharAllowed(currentChar)) {
                        builder.append(currentChar);
                    } else {
                        allCharactersAreAllowed = false;
                    }
                }
                if (allCharactersAreAllowed) {
                    return null;
                } else {
                    // When the input carries spans, they are copied onto the filtered text so the
                    // editor keeps its span state.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return builder;
                    }
                }
            }

            // The pattern is compiled for every character. A single char matches only if it is an
            // ASCII letter or a space, so accented letters and digits are rejected.
            private boolean isCharAllowed(char c) {
                Pattern pattern = Pattern.compile("^[a-zA-Z ]+$");
                Matcher matcher = pattern.matcher(String.valueOf(c));
                return matcher.matches();
            }
        };
    }

    /**
     * Final dialog after a confirm was declined ("cancel") or a payment completed ("successful").
     * Either button dismisses it, opens the order list with request code 102 on success, and then
     * finishes this activity with RESULT_OK. A tap outside closes it without running either
     * button's code.
     */
    private void showErrorMessagePopup(final String type) {
        if (activity != null && !activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.altdialog_bookconfirm);
            TextView tv_timer = (TextView) dialog.findViewById(R.id.dialog_timer);
            tv_timer.setVisibility(View.GONE);
            TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
            // Any type other than "cancel" shows the thank-you text, with colons removed from
            // amounttext.
            if (type.contentEquals("cancel")) {
                content.setText(activity.getResources().getString(R.string.arein));
            } else {
                content.setText(activity.getResources().getString(R.string.thankyou) + " " + amounttext.replace(":", "") + " "
                        + activity.getResources().getString(R.string.ordereshop));
            }
            Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (type.contentEquals("successful")) {
                        Intent in = new Intent(context, OrderList_Activity.class);
                        startActivityForResult(in, 102);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            });
            Button btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
            btn_ok.setText(getResources().getString(R.string.ok));
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (type.contentEquals("successful")) {
                        Intent in = new Intent(context, OrderList_Activity.class);
                        startActivityForResult(in, 102);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // Checked again just before showing, so no dialog is shown on an activity that is
            // finishing.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shared two-button dialog for three types. "confirm" places the order for the address at
     * position. "delete" removes the address whose number arrives in addressCount. "balance" shows
     * addressCount as its message and finishes the activity on Confirm. This String parameter
     * hides the int field of the same name, and position is read only for "confirm".
     */
    public void showPopup(final Activity activity1, final String type, final String addressCount, final int position) {
        if (activity1 != null && !activity1.isFinishing()) {
            final Dialog dialog = new Dialog(activity1);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.altdialog_registration);
            TextView content = (TextView) dialog.findViewById(R.id.dialogreg_content);
            Button btn_check = (Button) dialog.findViewById(R.id.dialogreg_Recharge);
            Button btn_recharge = (Button) dialog.findViewById(R.id.dialogreg_Rechargelatter);
            // The two recharge buttons are relabelled to act as Confirm and Cancel for every type.
            btn_recharge.setText("Cancel");
            btn_check.setText("Confirm");

            if (type.contentEquals("balance")) {
                content.setText(addressCount);
            } else if (type.contentEquals("confirm")) {
                // Example: amounttext "Total Amount : 250" loses its colon and then its "Total
                // Amount " prefix, leaving " 250" in the sentence.
                content.setText(activity1.getResources().getString(R.string.confirmorder) + " " +
                        amounttext.replace(":", "").replace("Total Amount ", "") + ", "
                        + activity1.getResources().getString(R.string.confirmordervalued));
            } else if (type.contentEquals("delete")) {
                content.setText(activity1.getResources().getString(R.string.suredelete));
            }

            TextView tv_amount = (TextView) dialog.findViewById(R.id.dialogreg_amount);
            tv_amount.setVisibility(View.GONE);

            Button btn_cancel = (Button) dialog.findViewById(R.id.dialogreg_cancel);
            // Cancel on a confirm dialog opens the "cancel" message, whose buttons then finish the
            // activity. For delete or balance it only closes the dialog.
            btn_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (type.contentEquals("confirm")) {
                        showErrorMessagePopup("cancel");
                    }
                }
            });

            btn_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Billing and shipping are both built from the chosen address; only billing
                    // carries the email and phone.
                    if (type.contentEquals("confirm")) {
                        try {
                            JSONArray metadata = new JSONArray();

                            JSONObject billing = new JSONObject();
                            billing.put("first_name", arrayListAddress.get(position).getfirstname());
                            billing.put("last_name", arrayListAddress.get(position).getlastname());
                            billing.put("address_1", arrayListAddress.get(position).getaddress1());
                            billing.put("address_2", arrayListAddress.get(position).getaddress2());
                            billing.put("city", arrayListAddress.get(position).getcity());
                            billing.put("state", arrayListAddress.get(position).getstate());
                            billing.put("postcode", arrayListAddress.get(position).getpincode());
                            billing.put("country", arrayListAddress.get(position).getcountry());
                            billing.put("email", arrayListAddress.get(position).getemail());
                            billing.put("phone", arrayListAddress.get(position).getphoneno());

                            JSONObject shipping = new JSONObject();
                            shipping.put("first_name", arrayListAddress.get(position).getfirstname());
                            shipping.put("last_name", arrayListAddress.get(position).getlastname());
                            shipping.put("address_1", arrayListAddress.get(position).getaddress1());
                            shipping.put("address_2", arrayListAddress.get(position).getaddress2());
                            shipping.put("city", arrayListAddress.get(position).getcity());
                            shipping.put("state", arrayListAddress.get(position).getstate());
                            shipping.put("postcode", arrayListAddress.get(position).getpincode());
                            shipping.put("country", arrayListAddress.get(position).getcountry());

                            JSONObject sendTohospital = new JSONObject();
                            sendTohospital.put("account_email", drAccountId);
                            sendTohospital.put("patient_email", accountId);

                            // temporary_cart_id is sent only when Constant.tempId is set.
                            // line_items is taken as-is from Constant.lines.
                            if (Constant.tempId != null) {
                                sendTohospital.put("temporary_cart_id", Constant.tempId);
                            }
                            sendTohospital.put("note", "1");
                            sendTohospital.put("billing", billing);
                            sendTohospital.put("shipping", shipping);
                            sendTohospital.put("line_items", Constant.lines);
                            // meta_data is always sent as an empty array.
                            sendTohospital.put("meta_data", metadata);
                            sendTohospital.put("doctor_id", doctorId);

                            Log.d(TAG, "Address = " + sendTohospital);

                            String api = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/create/eceshop/patient/order/";
                            // Starts the payment chain. CreateOrder shows the shared progress
                            // dialog, which stays up until the chain completes or one step fails.
                            new CreateOrder(context, progressDialog, "Create Order", api, token, tokenSecret, sendTohospital).execute();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is dismissed even if building the JSON threw and no request
                        // was sent.
                        dialog.dismiss();
                    } else if (type.contentEquals("balance")) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    } else if (type.contentEquals("delete")) {
                        try {
                            JSONObject saveJson = new JSONObject();
                            saveJson.put("account_email", accountId);
                            saveJson.put("patient_email", accountId);

                            JSONArray jsonArray = new JSONArray();
                            // The address number is sent, as the string the row held, inside a
                            // one-element array.
                            jsonArray.put(addressCount);
                            saveJson.put("address_count_number", jsonArray);

                            String deleteApi = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/delete/eceshoppatient/addressdetails/";
                            // booAllow is false, so a delete never triggers the save retry;
                            // PostAddress still reloads the list after any parsed response.
                            new PostAddress(false, "Delete Address", activity1, deleteApi, token, tokenSecret, accountId, saveJson).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            if (activity1 != null && !activity1.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Final step of the payment chain. It records the order as paid from the wallet, using orderId
     * and suborderId from the Create Order response and the transaction number returned by the
     * wallet debit. CreateOrder handles the reply under type "Update Payment".
     */
    private void postCreate(String transid) {
        try {
            JSONObject object = new JSONObject();
            object.put("account_email", accountId);
            object.put("order_id", orderId);
            object.put("sub_order_id", suborderId);
            object.put("payment_status", "paid");
            // product_price is the Intent amount string as received, not the two-decimal value
            // used in the balance check.
            object.put("product_price", amount);
            object.put("payment_method", "wallet");
            object.put("payment_method_title", "Debit from wallet");
            object.put("set_paid", true);
            object.put("transaction_id", transid);

            Log.d(TAG, "Post Create input = " + object.toString());

            String api = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/update/eceshop/patient/orderlog/";
            new CreateOrder(context, progressDialog, "Update Payment", api, token, tokenSecret, object).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the saved addresses for accountId and rebuilds arrayListAddress. Every new item
     * starts unselected, so a reload clears any earlier selection. A network or signing failure
     * leaves output null and the screen unchanged.
     */
    public class GetAddressList extends AsyncTask<String, String, String> {
        int statusCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String output = null;
            try {
                // Signs with the consumer key pair plus the session token and secret read in
                // onCreate.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, tokenSecret);

                HttpGet httppost = new HttpGet(Constant.digitalAddress + "accounts/" + accountId
                        + "/eceshop/get/eceshoppatient/addressdetails/?patient_email=" + accountId);

                Log.d(TAG, "GetAddressList API = " + Constant.digitalAddress + "accounts/" + accountId + "/eceshop/get/eceshoppatient/addressdetails/?patient_email=" + accountId);

                httppost.setHeader("response_format", "application/json");

                // The request must be complete before signing, because consumer.sign adds the
                // OAuth Authorization header to this request.
                consumer.sign(httppost);

                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httppost);
                HttpEntity httpEntity = httpResponse.getEntity();
                statusCode = httpResponse.getStatusLine().getStatusCode();
                output = EntityUtils.toString(httpEntity);
                Log.d(TAG, "GetAddressList Status Code = " + statusCode);
                Log.d(TAG, "GetAddressList Output = " + output);

            } catch (IOException e) {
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result from a failed request changes nothing on screen; malformed JSON is
            // only logged.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // success "0" means the patient has no addresses, so the empty form opens in
                    // Save mode.
                    if (jsonObject.getString("success").contentEquals("0")) {
                        freshAddress();
                    } else if (jsonObject.getString("success").contentEquals("1")) {
                        // Cleared in place so the adapter's reference stays valid.
                        arrayListAddress.clear();

                        // getString throws JSONException on any missing key. That ends the loop
                        // and skips the view update below.
                        JSONArray jsonArray = jsonObject.getJSONArray("eceshop patient address details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            String address1 = data.getString("address1");
                            String address2 = data.getString("address2");
                            String city = data.getString("city");
                            String state = data.getString("state");
                            String country = data.getString("country");
                            String pincode = data.getString("pincode");
                            String addresscount = data.getString("address_count_number");
                            String email_id = data.getString("email_id");
                            String phone_no = data.getString("phone_no");
                            String firstname = data.getString("first_name");
                            String lastname = data.getString("last_name");

                            AddressLogger addressLogger = new AddressLogger(firstname, lastname, email_id, phone_no,
                                    addresscount, address1, address2, city, state, country, pincode, false);
                            arrayListAddress.add(addressLogger);

                            Log.d(TAG, "size of Address - " + arrayListAddress.size());
                        }

                        if (arrayListAddress.size() > 0) {
                            tv_data.setVisibility(View.GONE);
                            rv_address.setVisibility(View.VISIBLE);
                            vf.setDisplayedChild(0);
                            btn_add.setVisibility(View.VISIBLE);
                            // The adapter is notified only in this branch; an empty list goes
                            // straight to the form instead.
                            mAdapter.notifyDataSetChanged();
                        } else if (arrayListAddress.size() == 0) {
                            freshAddress();
                        }

                        // Constant.booEdit is not set in this class. When it is on, an open form
                        // (booAddress) is kept in Update mode; otherwise a blank Save form is
                        // shown, even when addresses exist.
                        if (Constant.booEdit) {
                            if (Constant.booAddress) {
                                vf.setDisplayedChild(1);
                                btn_add.setVisibility(View.INVISIBLE);
                                btn_save.setText(activity.getResources().getString(R.string.btnupdate));
                            } else {
                                freshAddress();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders each AddressLogger as a card and wires its Edit, Delete and selection controls to
     * the activity's form, dialog and flags. It works on the list passed in, which is the
     * activity's arrayListAddress, so the selection toggles made here are what the Pay handler
     * reads.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
        private Activity activity;
        private List<AddressLogger> albumImageList;
        private CheckBox lastChecked = null;
        private int lastCheckedPos = 0;

        public AddressAdapter(Activity activity, List<AddressLogger> albumImageList) {
            this.activity = activity;
            this.albumImageList = albumImageList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name, tv_address, tv_city, tv_country, tv_email, tv_phoneno;
            public Button btn_delete, btn_edit;
            public CheckBox checkBox;
            public RelativeLayout rl_parent;

            public MyViewHolder(View view) {
                super(view);
                rl_parent = view.findViewById(R.id.adlist_rlparent);
                tv_name = view.findViewById(R.id.adlist_name);
                tv_address = view.findViewById(R.id.adlist_address);
                tv_city = view.findViewById(R.id.adlist_city);
                tv_country = view.findViewById(R.id.adlist_state);
                tv_email = view.findViewById(R.id.adlist_email);
                tv_phoneno = view.findViewById(R.id.adlist_phone);
                btn_delete = view.findViewById(R.id.adlist_btnremove);
                btn_edit = view.findViewById(R.id.adlist_btnedit);
                checkBox = view.findViewById(R.id.adlist_check);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_addresslist, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // During binding this index equals position. The click handlers re-read
            // getAdapterPosition when clicked, so they act on the row's current index.
            final AddressLogger album = albumImageList.get(holder.getAdapterPosition());

            Log.d(TAG, "size = " + albumImageList.size());

            holder.tv_name.setText(album.getfirstname() + " " + album.getlastname());
            holder.tv_address.setText(album.getaddress1() + " " + album.getaddress2());
            holder.tv_city.setText(album.getcity() + " - " + album.getpincode());
            holder.tv_country.setText(album.getstate() + " " + album.getcountry());

            // Html.fromHtml renders the label from resources in bold, followed by the stored
            // email.
            String email = "<b>" + activity.getResources().getString(R.string.emailaddr) + "</b>" + album.getemail();
            holder.tv_email.setText(Html.fromHtml(email));

            String phn = "<b>" + activity.getResources().getString(R.string.phonenumber) + "</b>" + album.getphoneno();
            holder.tv_phoneno.setText(Html.fromHtml(phn));

            // Switches to the form in Update mode and fills every field from the tapped row.
            holder.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cd.isConnectingToInternet()) {
                        vf.setDisplayedChild(1);

                        Constant.booAddress = true;
                        Log.d(TAG,"ADD - 4");
                        btn_add.setVisibility(View.INVISIBLE);
                        btn_save.setText(activity.getResources().getString(R.string.btnupdate));

                        int pos = holder.getAdapterPosition();
                        et_firstname.setText(albumImageList.get(pos).getfirstname());
                        et_lastname.setText(albumImageList.get(pos).getlastname());
                        et_phoneno.setText(albumImageList.get(pos).getphoneno());
                        et_email.setText(albumImageList.get(pos).getemail());
                        et_addr1.setText(albumImageList.get(pos).getaddress1());
                        et_addr2.setText(albumImageList.get(pos).getaddress2());
                        et_city.setText(albumImageList.get(pos).getcity());
                        et_country.setText(albumImageList.get(pos).getcountry());
                        et_pincode.setText(albumImageList.get(pos).getpincode());
                        et_state.setText(albumImageList.get(pos).getstate());

                        // address_count_number must hold an integer string, or Integer.parseInt
                        // throws NumberFormatException. Update later sends this value.
                        addressCount = Integer.parseInt(albumImageList.get(pos).getaddresscount());
                    } else {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                    }
                }
            });

            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cd.isConnectingToInternet()) {
                        // Passes the row's address number as the popup's text argument and 0 as
                        // position; the delete path does not read position.
                        showPopup(AddressAdapter.this.activity, "delete", album.getaddresscount(), 0);
                    } else {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                    }
                }
            });

            // setChecked runs before the listener is set, and the listener is an OnClickListener,
            // not a change listener. Rebinding therefore never toggles the stored selection.
            holder.checkBox.setChecked(albumImageList.get(position).getSelected());
            holder.checkBox.setTag(position);
            if (position == 0) {
                if (albumImageList.get(0).getSelected()) {
                    if (holder.checkBox.isChecked()) {
                        lastChecked = holder.checkBox;
                        lastCheckedPos = 0;
                    }
                }
            }

            // Tapping the card or the checkbox flips the same selected flag, and several rows can
            // be selected at once. notifyDataSetChanged redraws every row so each checkbox matches
            // its flag.
            holder.rl_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // The else-if tests the flag again and acts the same as a plain else.
                    if (albumImageList.get(pos).getSelected()) {
                        albumImageList.get(pos).setSelected(false);
                    } else if (!albumImageList.get(pos).getSelected()) {
                        albumImageList.get(pos).setSelected(true);
                    }
                    notifyDataSetChanged();
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (albumImageList.get(pos).getSelected()) {
                        albumImageList.get(pos).setSelected(false);
                    } else if (!albumImageList.get(pos).getSelected()) {
                        albumImageList.get(pos).setSelected(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return albumImageList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position gets its own view type, and RecyclerView recycles a holder only into the
         * same view type. A card is therefore only ever rebound to the same row index.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Posts a save, update or delete body to api and reacts according to type. Save and Update
     * read the reply's "status" field, while Delete reads "success". Any parsed reply, success or
     * not, ends with a list reload.
     */
    public class PostAddress extends AsyncTask<String, String, String> {
        int statusCode = 0;
        String TAG = "Result", api = null, token_key = null, token_secret = null, account_id = null, type = null;
        JSONObject json;
        Activity activity;
        boolean booAllow = false;

        public PostAddress( boolean booAllow, String type, Activity activity, String updateAddrApi, String token, String tokenSecret, String accountId, JSONObject jsonobject) {
            this.booAllow = booAllow;
            this.type = type;
            this.activity = activity;
            this.api = updateAddrApi;
            this.token_key = token;
            this.token_secret = tokenSecret;
            this.account_id = accountId;
            this.json = jsonobject;
        }

        @Override
        protected String doInBackground(String... strings) {
            String output = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);

                HttpPost httppost = new HttpPost(api);

                Log.d(TAG, type + " API = " + api);
                httppost.setHeader("response_format", "application/json");

                // The body is the JSON text encoded as UTF-8, with an application/json content
                // type on the entity.
                StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
                Log.d(TAG, type + " Input = " + json.toString());
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                httppost.setEntity(se);

                consumer.sign(httppost);

                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httppost);
                HttpEntity httpEntity = httpResponse.getEntity();
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, type + " Status Code = " + statusCode);

                output = EntityUtils.toString(httpEntity);
                Log.d(TAG, type + " Output = " + output);

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null reply means the request failed; then there is no toast and no reload.
            if (s != null) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (type.contentEquals("Delete Address")) {
                        if (object.getString("success").contentEquals("0")) {
                            Constant.setTextToast(activity.getResources().getString(R.string.tryagain), activity);
                        } else if (object.getString("success").contentEquals("1")) {
                            Constant.setTextToast(activity.getResources().getString(R.string.successdelete), activity);
                        }
                    }

                    if (type.contentEquals("Update Address") || type.contentEquals("Save Address")) {
                        if (object.getString("status").contentEquals("0")) {
                            // Retry the save once with address_count_number 0
                            if (booAllow) {
                                // The retry rebuilds the body from the form fields as they are
                                // now, not from the first request's JSON.
                                String phno, email, firstname, lastname, addr1, addr2, city, state, pincode, country;

                                phno = et_phoneno.getText().toString().trim();
                                email = et_email.getText().toString().trim();
                                firstname = et_firstname.getText().toString().trim();
                                lastname = et_lastname.getText().toString().trim();
                                addr1 = et_addr1.getText().toString().trim();
                                addr2 = et_addr2.getText().toString().trim();
                                city = et_city.getText().toString().trim();
                                state = et_state.getText().toString().trim();
                                pincode = et_pincode.getText().toString().trim();
                                country = et_country.getText().toString().trim();

                                try {
                                    JSONObject jsonobject = new JSONObject();
                                    jsonobject.put("account_email", accountId);
                                    jsonobject.put("patient_email", accountId);
                                    jsonobject.put("doctor_account", drAccountId);
                                    jsonobject.put("with_doctor_id", doctorId);
                                    jsonobject.put("is_active", true);
                                    jsonobject.put("mr_number", mrId);
                                    jsonobject.put("first_name", firstname);
                                    jsonobject.put("last_name", lastname);
                                    jsonobject.put("phone_no", phno);
                                    jsonobject.put("email_id", email);
                                    jsonobject.put("user_id", "");
                                    jsonobject.put("address1", addr1);
                                    jsonobject.put("address2", addr2);
                                    jsonobject.put("city", city);
                                    jsonobject.put("state", state);
                                    jsonobject.put("country", country);
                                    jsonobject.put("pincode", pincode);

                                    // Only a Save is retried. The retry task gets booAllow false,
                                    // so there is at most one retry. Example: with an empty list
                                    // the first save sends 1, and if the reply has status "0", the
                                    // retry sends 0.
                                    if (btn_save.getText().toString().contentEquals("Save")) {
                                        jsonobject.put("address_count_number", 0);

                                        String saveAddrApi = Constant.digitalAddress + "accounts/" + accountId + "/eceshop/save/eceshoppatient/addressdetails/";
                                        new PostAddress(false,"Save Address", activity, saveAddrApi, token, tokenSecret, accountId, jsonobject).execute();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (object.getString("status").contentEquals("1")) {
                            if (type.contentEquals("Save Address")) {
                                Constant.setTextToast(activity.getResources().getString(R.string.successsave), activity);
                            } else if (type.contentEquals("Update Address")) {
                                Constant.setTextToast(activity.getResources().getString(R.string.successupdate), activity);
                            }
                        }
                    }
                    // Runs after every parsed reply, so a retried save reloads twice: once here
                    // and once when the retry finishes.
                    new GetAddressList().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts either the new order (type "Create Order") or the payment record (type "Update
     * Payment") and moves the payment chain forward. It shows the shared progress dialog before
     * the request and dismisses it on every failure branch. On a successful Create Order it leaves
     * the dialog showing for the wallet debit.
     */
    public class CreateOrder extends AsyncTask<String, String, String> {
        int statusCode = 0;
        String TAG = "Result", token_key = null, token_secret = null, api = null, type = null;
        JSONObject json;
        ProgressDialog progressDialog;
        Context context;

        public CreateOrder(Context context, ProgressDialog progressDialog, String type, String api, String token, String tokenSecret, JSONObject jsonobject) {
            this.context = context;
            this.progressDialog = progressDialog;
            this.type = type;
            this.api = api;
            this.token_key = token;
            this.token_secret = tokenSecret;
            this.json = jsonobject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // context is cast to Activity, so it must be one. The isShowing test stops a second
            // show when postCreate's task starts while the dialog is still up.
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String output = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpPost httppost = new HttpPost(api);
                Log.d(TAG, "CreateOrder API = " + api);
                httppost.setHeader("response_format", "application/json");
                StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
                Log.d(TAG, "CreateOrder Input = " + json.toString());
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                httppost.setEntity(se);
                consumer.sign(httppost);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httppost);
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "CreateOrder Status Code = " + statusCode);
                HttpEntity httpEntity = httpResponse.getEntity();
                output = EntityUtils.toString(httpEntity);
                Log.d(TAG, "CreateOrder Output = " + output);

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
            return output;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Any status other than 200, including 0 when the request itself failed, only
            // dismisses the progress dialog, with no message.
            if (statusCode == 200) {
                if (data != null) {
                    try {
                        if (type.contentEquals("Create Order")) {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("success").contentEquals("1")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                // The returned id and customer_id are stored in the activity
                                // fields that postCreate sends later.
                                orderId = object.getString("id");
                                suborderId = object.getString("customer_id");
                                // The bill number is "INV" plus Unix seconds; for example,
                                // 1234567890123 ms gives "INV1234567890".
                                String transid = "INV" + Long.valueOf(System.currentTimeMillis() / 1000).toString();
                                // Debits the Intent amount from the wallet under the category
                                // "E-shop".
                                new GetWalletMoneys("E-shop", transid, amount).execute();
                            } else {
                                Constant.progressDialogDismiss(progressDialog, context);
                                Constant.setTextToast(context.getResources().getString(R.string.tryagain), context);
                            }
                        } else if (type.contentEquals("Update Payment")) {
                            JSONObject object = new JSONObject(data);
                            if (object.getString("status").contentEquals("1")) {
                                Constant.progressDialogDismiss(progressDialog, context);

                                Constant.addEshopEvent(activity, firebaseAnalytics, "click", "Eshop Order Successful", "Eshop Order Successful");

                                // The success dialog opens the order list and then finishes this
                                // activity.
                                showErrorMessagePopup("successful");
                            } else {
                                Constant.progressDialogDismiss(progressDialog, context);
                                Constant.setTextToast(context.getResources().getString(R.string.tryagain), context);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }

    /**
     * Debits pay from the wallet with a Hash header and saves the returned balance to preferences.
     * If the reply reports success, it calls postCreate with the wallet's transaction number.
     */
    public class GetWalletMoneys extends AsyncTask<String, String, String> {
        String sha = null, pay = null, cate, bill_nosub = null;

        public GetWalletMoneys(String category, String bill_no, String paid) {
            this.pay = paid;
            this.bill_nosub = bill_no;
            this.cate = category;
            // Request hash: SHA-1 of patient id and stored timestamp
            String output = mrId + timestamp;
            try {
                // The hash is computed on the calling thread when the task is constructed, from
                // mrId and the timestamp read in onCreate.
                sha = Constant.SHA1(output);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                // transno uses its own Unix-seconds value taken here, so it can differ from the
                // billno built earlier in CreateOrder.
                String unixTime = Long.valueOf(System.currentTimeMillis() / 1000).toString();

                JSONObject object = new JSONObject();
                object.put("type", "1");
                object.put("amount", pay);
                object.put("timestamp", unixTime);
                object.put("message", "You order has been debited Rs." + pay + " for " + cate + " against the patient ID " + mrId + " and your transaction id is " + "INV" + unixTime);
                object.put("date", df.format(new Date()));
                object.put("billno", bill_nosub);
                object.put("transno", "INV" + unixTime);
                object.put("demail", drAccountId);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, tokenSecret);
                HttpPost httpPost = new HttpPost(Constant.paymentAddress + "transact.php");

                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httpPost.setHeader("Hash", sha);
                Log.d(TAG, object.toString() + " Get Wallet " + Constant.paymentAddress + "transact.php");
                // This entity uses StringEntity's default charset, while the bodies of the other
                // tasks are built with UTF-8.
                StringEntity se = new StringEntity(object.toString());
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(se);

                consumer.sign(httpPost);

                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpEntity);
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
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                Log.i(TAG, "Get Wallet Money = " + s.toString());
                try {
                    // A reply that contains "<h4>" or the word "error" anywhere is treated as a
                    // server error page. The chain ends there, and only the progress dialog is
                    // dismissed.
                    if (s.contains("<h4>") || s.contains("error")) {
                        Constant.progressDialogDismiss(progressDialog, context);
                        Log.e(TAG, "Server Error On GetWalletMoney");
                    } else {
                        JSONObject object = new JSONObject(s.toString());
                        JSONArray transaction_details = object.getJSONArray("wallet");

                        if (transaction_details.length() > 0) {
                            JSONObject json = transaction_details.getJSONObject(0);
                            // This local amount hides the activity's amount field. It is the new
                            // balance and is saved to preferences before success is checked, so
                            // the next Pay reads it.
                            String amount = json.getString("amount");
                            String transaction_no = json.getString("transaction_no");

                            if (Constant.datee != null) {
                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("amount", amount).commit();
                            }

                            if (json.getString("success").contentEquals("1")) {
                                // postCreate receives the wallet's transaction_no, not the locally
                                // built bill number.
                                postCreate(transaction_no);
                            } else {
                                Constant.progressDialogDismiss(progressDialog, context);
                                // optString gives an empty message when the reply has no "message"
                                // field.
                                Constant.setTextToast(json.optString("message"), context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }

    /**
     * A RESULT_OK for request code 661 refreshes the wallet balance. Every other result, including
     * request code 102 from the order list, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 661) {
                new GetWallet().execute();
            }
        }
    }

    /**
     * Fetches the patient's wallet and stores each returned total and timestamp both in
     * preferences and in balance; when several entries are returned, the last one wins.
     */
    public class GetWallet extends AsyncTask<String, String, String> {
        int statusCode = 0;

        @Override
        protected String doInBackground(String... strings) {
            String output = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uname", username);
                jsonObject.put("umobile", tel_number);
                jsonObject.put("dname", doctorName);
                jsonObject.put("demail", doctorEmail);
                jsonObject.put("mrid", mrId);
                // reftype is 1 only when the default preferences hold the exact string "true"
                // under "refertype"; a missing or different value gives 0.
                if ("true".equals(preferences.getString("refertype", null))) {
                    jsonObject.put("reftype", 1);
                } else {
                    jsonObject.put("reftype", 0);
                }

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                String walletApi = Constant.paymentAddress + "account.php";
                Log.d(TAG, "Get Wallet API = " + walletApi);
                HttpPost httppost = new HttpPost(walletApi);
                httppost.setHeader("response_format", "application/json");
                httppost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                // addHeader adds a multipart Content-type header next to the JSON content type set
                // on the entity.
                httppost.addHeader("Content-type", "multipart/form-data");
                Log.d(TAG, "Get Wallet Input = " + jsonObject.toString());
                StringEntity se = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httppost.setEntity(se);

                consumer.sign(httppost);

                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httppost);
                HttpEntity httpEntity = httpResponse.getEntity();
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "Get Wallet Status Code  = " + statusCode);
                output = EntityUtils.toString(httpEntity);
            } catch (IOException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.d(TAG, "" + e.getMessage());
            }
            return output;
        }


        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // A non-200 status or null output leaves the stored balance unchanged.
            if (statusCode == 200) {
                if (results != null) {
                    Log.d(TAG, "Get Wallet Output = " + results);
                    try {
                        JSONObject jsonObject = new JSONObject(results.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("wallet");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String success = object.getString("success");
                            // Only wallet entries whose success is "1" are read; the others are
                            // skipped.
                            if (success.contentEquals("1")) {
                                JSONArray response = object.getJSONArray("response");
                                for (int j = 0; j < response.length(); j++) {
                                    JSONObject data = response.getJSONObject(j);
                                    String time = data.getString("timestamp");
                                    balance = data.getString("total");

                                    Constant.datecom = Constant.datee.edit();
                                    Constant.datecom.putString("amount", balance).commit();
                                    // The new timestamp goes to preferences. The timestamp field
                                    // used for the debit hash was read once in onCreate and is not
                                    // updated here.
                                    Constant.datecom.putString("timestamp", time).commit();

                                    Log.d(TAG, "" + time);
                                    Log.d(TAG, "" + balance);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                }
            }
        }
    }
}
