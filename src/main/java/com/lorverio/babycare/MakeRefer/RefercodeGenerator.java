/*
 * Shows the phone's contacts in a searchable list and, when one is tapped, asks a server for a
 * referral code for that number, then opens the system share chooser with a message holding the
 * code and the doctor's name, address and phone. onCreate loads the user and doctor details from
 * the "datefun" preferences into fields, sets up both profile images, a help page in a ViewFlipper
 * and swipe navigation, then reads contacts once READ_CONTACTS is held. readContacts fills the
 * list that ContactsAdapter shows and, if no doctor address is stored, starts GetDoctorProfile to
 * fetch and save it. A tap goes through shareReferCode, which checks the connection and the user's
 * own number before running GetRefundMoney.
 */
package com.lorverio.babycare.MakeRefer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.DenyDialog;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner classes read this activity's fields directly, so they rely on onCreate having filled
 * them first.
 */
public class RefercodeGenerator extends Activity {

    /**
     * Each is read from preferences with a "" prefix, so a missing key becomes the text "null"
     * rather than null. tel_number is the user's own number, compared against a tapped contact's
     * number.
     */
    String doctorEmail, mrId, tel_number = "", drName = null;
    Context context;
    Activity activity;
    String TAG = "Result";
    RecyclerView recyclerView;
    TextView tv_msg;
    ContactsAdapter adapter;
    /**
     * Shared by reference with ContactsAdapter: readContacts appends here, and the adapter sees
     * the new rows after notifyDataSetChanged.
     */
    ArrayList<Contact> contactList = new ArrayList<>();
    RelativeLayout rl_view;
    /**
     * Child 0 is the main content and child 1 the help text; the back key and the back button both
     * return from 1 to 0.
     */
    ViewFlipper vf;
    ImageView iv_help;
    /**
     * Area whose touches feed mGestureDetector for left and right swipes.
     */
    SwippeableRelativeLayout rl_layout;

    /**
     * Set only when the user image comes from a local file; recycled in onDestroy.
     */
    Bitmap baby_bitmap;

    GestureDetector mGestureDetector;
    EditText et_search;

    /**
     * Static, so the values outlive one instance and are reloaded on each onCreate; the inner
     * tasks read them when building requests and the share message.
     */
    static String d_telnumber, account_id, token, token_secret, timestamp, path, docpath, address;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the decoded local image's pixel memory, and the field is cleared so the recycled
        // bitmap is not reused.
        if (baby_bitmap != null) {
            baby_bitmap.recycle();
            baby_bitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When the help page is showing, back returns to the list and restores the help icon
        // instead of closing the screen.
        if (vf.getDisplayedChild() == 1) {
            vf.setDisplayedChild(0);
            iv_help.setVisibility(View.VISIBLE);
        } else {

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refergenerator);

        //Clear Badge Count
        BadgeUtils.clearBadge(this);

        // Both refer to this activity and serve as the Context for listeners, toasts and the
        // adapter.
        context = this;
        activity = this;

        // Constant.datee is shared, and GetDoctorProfile writes back to the same preferences.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);

        // With the "" prefix a missing key reads as "null"; for example an absent "path" gives
        // "null", which the image checks below skip, just like the value "empty".
        doctorEmail = "" + Constant.datee.getString("doctorId", null);
        mrId = "" + Constant.datee.getString("mr_number", null);
        tel_number = "" + Constant.datee.getString("tel_number", null);
        drName = "" + Constant.datee.getString("dname", null);
        account_id = "" + Constant.datee.getString("accountId", null);
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        address = "" + Constant.datee.getString("dAddress", null);

        // The doctor's phone and address appear in the share message; GetDoctorProfile can save
        // newer values under these keys.
        d_telnumber = "" + Constant.datee.getString("dcontactno1", null);
        path = "" + Constant.datee.getString("path", null);
        timestamp = "" + Constant.datee.getString("timestamp", null);
        docpath = "" + Constant.datee.getString("docpath", null);
        address = "" + Constant.datee.getString("dAddress", null);

        vf = findViewById(R.id.rgen_vf);
        iv_help = findViewById(R.id.rgen_ivinfo);
        rl_layout = findViewById(R.id.rgen_rlnavy);

        CircleImageView profileImageView = findViewById(R.id.rgen_civchild);

        // Tapping the child image opens the user profile with the extra type set to "activity".
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefercodeGenerator.this, User_ProfileActivity.class);
                intent.putExtra("type", "activity");
                startActivity(intent);
            }
        });

        //IMAGE SETTING FOR USER
        if (!path.contentEquals("empty") && !path.contentEquals("null")) {

            // A value with "img_" but no "http" is appended to Constant.imageAddress, so
            // "img_12.jpg" becomes Constant.imageAddress + "img_12.jpg"; a value with "http" is
            // first passed through Constant.getPath and the result appended.
            if (path.contains("http") || path.contains("img_")) {
                if (!path.contains("http")) {
                    path = Constant.imageAddress + path;
                } else {
                    path = Constant.imageAddress + Constant.getPath(path);
                }

                Log.d(TAG, "IMAGE URL PROFILE " + path);
                Picasso.get()
                        .load(path)
                        .resize(312, 312)
                        .into(((CircleImageView) findViewById(R.id.rgen_civchild)));

            } else {

                // Any other value is treated as a local file path and, only if the file exists,
                // passed to Constant.decodeBitmapPath with 100 and 100.
                File file = new File(path);
                if (file.exists()) {
                    baby_bitmap = Constant.decodeBitmapPath(path, 100, 100);

                    ((CircleImageView) findViewById(R.id.rgen_civchild)).setImageBitmap(baby_bitmap);
                }
            }
        }

        //IMAGE SETTING FOR DOCTOR
        if (!docpath.contentEquals("empty") && !docpath.contentEquals("null")) {

            // Same rule as the user image, except an "http" value goes through Constant.getCover;
            // a local path is not loaded for the doctor.
            if (docpath.contains("http") || docpath.contains("img_")) {
                if (!docpath.contains("http")) {
                    docpath = Constant.imageAddress + docpath;
                } else {
                    docpath = Constant.imageAddress + Constant.getCover(docpath);
                }
                Log.d(TAG, "IMAGE URL PROFILE " + docpath);
                Picasso.get()
                        .load(docpath)
                        .resize(312, 312)
                        .into(((CircleImageView) findViewById(R.id.rgen_civdoc)));
            }
        }

        ((CircleImageView) findViewById(R.id.rgen_civdoc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefercodeGenerator.this, Doctor_ProfileActivity.class);
                startActivity(intent);
            }
        });

        ((ImageView) findViewById(R.id.rgen_btnback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed so the on-screen back button behaves the same as the back
                // key.
                if (vf.getDisplayedChild() == 1) {
                    iv_help.setVisibility(View.VISIBLE);
                    vf.setDisplayedChild(0);
                } else
                    finish();
            }
        });

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon stays hidden while help is shown and is made visible again whenever the
                // flipper returns to child 0.
                iv_help.setVisibility(View.INVISIBLE);
                vf.setDisplayedChild(1);
            }
        });

        // The helpeshop string is HTML; fromHtml turns it into styled text that keeps its links.
        Spanned contents = Html.fromHtml(getString(R.string.helpeshop));

        TextView tvVisit = (TextView) findViewById(R.id.rgen_tvhelp);

        tvVisit.setText(contents);
        tvVisit.setMovementMethod(LinkMovementMethod.getInstance());

        // Linkify adds phone and web links to the view's copy of the
        // help text. LinkMovementMethod makes those links tappable.
        Linkify.addLinks(tvVisit, Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);

        // Right swipe reads the entry of Constant.homelist at Constant.position - 1 and left swipe
        // the one at position + 1, passing that entry's card name to Constant.SwipteNextActivity;
        // both handlers return false.
        mGestureDetector = new GestureDetector(activity, new CustomGestureListener(rl_layout) {
            @Override
            public boolean onSwipeRight() {
                // The card read is the one before the current position, at index position - 1,
                // which the checks keep inside the list.
                if (Constant.homelist.size() > 0 && Constant.position - 1 >= 0 && Constant.homelist.size() > Constant.position - 1) {
                    String name = Constant.homelist.get(Constant.position - 1).getCardName();

                    Constant.SwipteNextActivity(name, RefercodeGenerator.this);
                }
                return false;
            }

            @Override
            public boolean onSwipeLeft() {
                // The size check keeps position + 1 in range: with 5 entries and position 4, index
                // 5 is not below 5, so nothing happens.
                if (Constant.homelist.size() > 0 && Constant.homelist.size() > Constant.position + 1) {
                    String name = Constant.homelist.get(Constant.position + 1).getCardName();

                    Constant.SwipteNextActivity(name, RefercodeGenerator.this);
                }
                return false;
            }

            @Override
            public boolean onTouch() {
                return false;
            }
        });

        //Call the touch listener
        rl_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the inverse of the detector's result, so the listener reports the event
                // as handled only when the detector did not use it.
                return !mGestureDetector.onTouchEvent(event);
            }
        });

        rl_layout.setGestureDetector(mGestureDetector);

        recyclerView = (RecyclerView) findViewById(R.id.clist_rv);
        rl_view = (RelativeLayout) findViewById(R.id.clist_rl);
        tv_msg = (TextView) findViewById(R.id.clist_tv);
        et_search = (EditText) findViewById(R.id.clist_etsearch);


        // One span per row, so the grid lays out like a vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter must exist before readContacts runs, because readContacts adds to
        // contactList and calls adapter.notifyDataSetChanged.
        contactList = new ArrayList<>();
        adapter = new ContactsAdapter(context, contactList);
        recyclerView.setAdapter(adapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            //Check your permission to read contacts from phone

            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 112 is matched in onRequestPermissionsResult, which reads contacts
                // once access is granted; until then the list stays empty.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        112);


            } else {

                readContacts();
            }

        } else {
            // Pre-Marshmallow
            readContacts();
        }

        // listening to search text
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                Log.d(TAG, cs.toString());
                // Each edit reruns the filter with the whole current text; an empty box restores
                // the full list.
                adapter.getFilter().filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs the same filter again once the edit is applied, with the same text.
                adapter.getFilter().filter(arg0.toString());
            }
        });
    }

    /**
     * Shows a short toast, centred vertically, built from the popup_toast layout with the message
     * in its toast_content view.
     */
    private void setTextToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Handles a tapped contact. Without a connection it shows the no-internet text in place of the
     * list and sends nothing; otherwise it shows the list again and starts the referral request
     * unless the number is the user's own.
     */
    private void shareReferCode(String rPhone, String name) {
        ConnectionDetector detector = new ConnectionDetector(context);

        if (!detector.isConnectingToInternet()) {
            tv_msg.setText(getResources().getString(R.string.nointernet));
            tv_msg.setVisibility(View.VISIBLE);
            rl_view.setVisibility(View.GONE);
        } else {
            tv_msg.setText("");
            tv_msg.setVisibility(View.GONE);
            rl_view.setVisibility(View.VISIBLE);

            //Check if user is tying to Refer his own account.
            //Do not allow this
            if (!rPhone.contentEquals(tel_number)) {
                // Numbers are compared exactly as stored, before the space and "+91" removal done
                // in the request, so they must match character for character.
                new GetRefundMoney(rPhone, name).execute();
            } else {
                setTextToast(getResources().getString(R.string.tryph));
            }
        }
    }


    /**
     * The share chooser's result, under request code 110, arrives here and is only passed to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server for a referral code for one contact and, on success, opens a share chooser
     * with a message carrying that code; a new task is built and executed for each tap.
     */
    public class GetRefundMoney extends AsyncTask<String, String, String> {

        /**
         * sha is the Hash header value; it stays null if hashing throws, and the error is only
         * logged.
         */
        String sha = null, name = null, rPhone = null;

        public GetRefundMoney(String rPhone, String name) {
            this.rPhone = rPhone;
            this.name = name;

            // The hash input is the user's record number followed by the stored timestamp, both as
            // read from preferences, including any "null" text.
            String in = mrId + timestamp;

            try {
                sha = Constant.SHA1(in);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Request body: mode 1 with the doctor's id and name, the user's number and the
                // referred contact's number.
                JSONObject json = new JSONObject();
                json.put("mode", 1);
                json.put("dremail", doctorEmail);
                json.put("dname", drName);
                // Spaces and every "+91" are removed before sending, so "+91 98765 43210" becomes
                // "9876543210"; the same is done to the referred number.
                json.put("umobile", tel_number.replace(" ", "").replace("+91", "").trim());
                json.put("rmobile", rPhone.replace(" ", "").replace("+91", "").trim());


                Log.d(TAG, json.toString());


                // Signed with consumer credentials only; no token is set, unlike GetDoctorProfile.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");


                HttpPost post = new HttpPost(Constant.paymentAddress + "refer.php");

                post.setHeader("response_format", "application/json");

                post.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                post.setHeader("Hash", sha);


                StringEntity postEntity = new StringEntity(json.toString(), HTTP.UTF_8);

                postEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(postEntity);


                // Adds the OAuth signature to the prepared request just before it is sent.
                consumer.sign(post);

                org.apache.http.client.HttpClient client = new DefaultHttpClient();
                org.apache.http.HttpResponse response = client.execute(post);
                // The body is returned whatever the HTTP status; any of the caught exceptions
                // gives null, which onPostExecute ignores.
                String result = EntityUtils.toString(response.getEntity());


                return result;

            } catch (IOException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result means the request failed, and the user sees nothing.
            if (result != null) {
                Log.d(TAG, "Refer a Friend = " + result.toString());

                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // Expects a "wallet" array; a missing key throws JSONException, which is
                    // logged. Each entry is handled by its keys: rcode with success "1" shares
                    // that code, users with success "1" shares every user's rcode, and message
                    // with success "0" shows the message as a toast.
                    JSONArray jSon = jsonResult.getJSONArray("wallet");
                    if (jSon.length() > 0) {
                        for (int i = 0; i < jSon.length(); i++) {

                            JSONObject jsonObject = jSon.getJSONObject(i);
                            if (jsonObject.has("rcode") && jsonObject.has("success")) {

                                if (jsonObject.getString("success").contentEquals("1")) {
                                    Log.d(TAG, "Rcode  User = " + jsonObject.getString("success") + " - " + jsonObject.getString("rcode"));
                                    String rcode = jsonObject.getString("rcode");
                                    // The contact's name, the doctor's name, address and phone,
                                    // and the code are placed into fixed text; a missing
                                    // preference shows up literally, for example "Address :
                                    // null.".
                                    String msg = "Hi " + name + "\n I'm using this App for my Kid.\n This has made my life easier with " + drName + ".\nAddress : " + address + ".\n" + "Phone No : " + d_telnumber + ".\n \n Thought of sharing the benefit with you. .\n\nDownload My+health using link: (https://tinyurl.com/MyPlusHealth)\n\nUse this unique code: " + rcode + "\n For benefits in login page.";

                                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Referral Code for My+Health");
                                    intent.setType("text/plain");
                                    // Request code 110 reaches onActivityResult, which does
                                    // nothing more with it.
                                    startActivityForResult(Intent.createChooser(intent, "Share Refercode with..."), 110);

                                }
                            } else if (jsonObject.has("users") && jsonObject.has("success")) {
                                if (jsonObject.getString("success").contentEquals("1")) {
                                    // One share chooser is started per entry in the users array,
                                    // each with that entry's rcode.
                                    JSONArray array = jsonObject.getJSONArray("users");

                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject obj = array.getJSONObject(j);

                                        Log.d(TAG, "Rcode Refer = " + obj.getString("rcode"));
                                        String rcode = obj.getString("rcode");
                                        String msg = "Hi " + name + "\n I'm using this App for my Kid.\n This has made my life easier with " + drName + ".\nAddress : " + address + ".\n" + "Phone No : " + d_telnumber + ".\n \n Thought of sharing the benefit with you. .\n\nDownload My+health using link: (https://tinyurl.com/MyPlusHealth)\n\nUse this unique code: " + rcode + "\n For benefits in login page.";

                                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                        intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Referral Code for My+Health");
                                        intent.setType("text/plain");
                                        startActivityForResult(Intent.createChooser(intent, "Share Refercode with..."), 110);

                                    }
                                }
                            } else if (jsonObject.has("message") && jsonObject.has("success")) {
                                // Server-side refusals come as success "0" with a message, which
                                // is shown to the user as is.
                                if (jsonObject.getString("success").contentEquals("0")) {
                                    setTextToast("" + jsonObject.getString("message"));
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A parse error stops handling of the remaining wallet entries; shares already
                    // started stay open.
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }

    /**
     * Loads each device contact that has a display name and at least one number, sorts them by
     * name, cleans the numbers and appends them to contactList for the adapter. Afterwards,
     * whether or not contacts were read, it starts GetDoctorProfile when no usable doctor address
     * is stored. A SecurityException from missing permission is logged and skips straight to the
     * address check.
     */
    public void readContacts() {

        ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();

        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("......Contact Details.....");
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);


            // An empty contacts table leaves the list unchanged and skips the sort and refresh.
            if (cursor.getCount() > 0) {
                String phoneNumber = "";
                while (cursor.moveToNext()) {
                    // a contact without a number must not inherit the previous contact's number
                    phoneNumber = "";

                    // Rows missing an id, a name or the has-phone flag are skipped entirely.
                    if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)) != null &&
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) != null &&
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) != null) {

                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String uri_pic = "";
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)) != null)
                            uri_pic = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                        // HAS_PHONE_NUMBER is "1" or "0"; only contacts with a number get the
                        // per-contact phone query.
                        int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber > 0) {
                            System.out.println("name : " + name + ", ID : " + contactId);
                            stringBuffer.append("\n Contact Name:" + name);
                            // getting Phone numbers using Contact ID using Cursor
                            Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{contactId}, null);
                            // When a contact has several numbers, each row overwrites the last, so
                            // only the final row's number is kept.
                            while (phoneCursor.moveToNext()) {
                                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                                stringBuffer.append("\n Phone number:" + phoneNumber);
                                System.out.println("phone" + phoneNumber);
                            }
                            phoneCursor.close();
                        }


                        // Decoding failures here are logged and do not drop the contact; the list
                        // keeps the URI string, not this bitmap.
                        if (uri_pic != null && uri_pic.toLowerCase().length() > 0) {
                            System.out.println(Uri.parse(uri_pic));
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(uri_pic));
                                stringBuffer.append("\n Image in Bitmap:" + bitmap);
                                System.out.println(bitmap);

                            } catch (FileNotFoundException e) {
                                Log.e(TAG, "" + e.getMessage());
                            } catch (IOException e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                        // Only contacts with a non-empty name and number are added; the map keeps
                        // name, phone and photo URI, and the URI may be empty.
                        if (name != null && phoneNumber != null) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();

                            if (name.length() > 0 && phoneNumber.length() > 0) {
                                hashMap.put("name", name);
                                hashMap.put("phone", phoneNumber);
                                hashMap.put("image", uri_pic);
                                contacts.add(hashMap);
                            }
                        }
                    }
                }

                // String.compareTo orders by character code, so uppercase initials come first:
                // "Zoe" sorts before "adam".
                Collections.sort(contacts, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                        return o1.get("name").compareTo(o2.get("name"));
                    }
                });


                for (int ij = 0; ij < contacts.size(); ij++) {
                    // Numbers lose surrounding whitespace, dashes, brackets and spaces: "(987)
                    // 654-3210" becomes "9876543210". A leading "+" stays, and the request later
                    // strips "+91".
                    Contact c = new Contact(contacts.get(ij).get("name"), contacts.get(ij).get("phone").trim().replace("-", "").replace("(", "").replace(")", "").replace(" ", ""), contacts.get(ij).get("image"));
                    contactList.add(c);
                }
                // refreshing recycler view
                adapter.notifyDataSetChanged();
                Log.d(TAG, "SIZE = " + contactList.size());
            }
        } catch (SecurityException se) {
            Log.e(TAG, "" + se.getMessage());
        }

        String did = Constant.getSelectedDoctorId(this);

        // address was built with a "" prefix, so a missing preference reads as "null"; that text
        // in any case, or an empty string, triggers a fetch, while a real address skips it.
        if (address != null) {
            Log.d(TAG, "aDDRESS - " + address);
            if (address.length() == 0 || address.toLowerCase().contentEquals("null")) {
                Log.d(TAG, "aDDRESS IF");
                new GetDoctorProfile(did).execute();
            }
        } else {
            Log.d(TAG, "aDDRESS ELSE");
            new GetDoctorProfile(did).execute();
        }
    }


    /**
     * Handles only request code 112. A grant re-checks the permission and reads contacts; a denial
     * or an empty result, as when the request is cancelled, shows DenyDialog with the
     * dialogreadsms text.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 112) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    readContacts();
                }
            } else {
                DenyDialog.DenyDialog(getResources().getString(R.string.dialogreadsms), RefercodeGenerator.this);
            }
        }
    }

    /**
     * Shows contactListFiltered; both lists start as the same object, and filtering swaps in
     * either a new list or contactList again.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> implements Filterable {

        Context context;
        ArrayList<Contact> contactList;
        ArrayList<Contact> contactListFiltered;

        public ContactsAdapter(Context context, ArrayList<Contact> contactList) {
            this.contactList = contactList;
            this.contactListFiltered = contactList;
            this.context = context;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is made on each call; per the Filter class, performFiltering runs off
            // the main thread and publishResults on it.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    // Empty text restores the full list.
                    if (charString.isEmpty()) {
                        contactListFiltered = contactList;
                    } else {
                        ArrayList<Contact> filteredList = new ArrayList<>();
                        for (Contact row : contactList) {

                            // Names match case-insensitively, while phones must contain the typed
                            // text exactly: "98" matches "9876543210", and "ann" matches "Anna".
                            if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getPhone().contains(charSequence)) {
                                filteredList.add(row);
                            }
                        }

                        contactListFiltered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = contactListFiltered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces the visible list and redraws every row.
                    contactListFiltered = (ArrayList<Contact>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }


        /**
         * Holds the photo, label and row views of one contacts_list_item.
         */
        public class ContactViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView mImage;
            private TextView mLabel;
            private LinearLayout relativeLayout;

            public ContactViewHolder(View view) {
                super(view);
                mImage = (RoundedImageView) view.findViewById(R.id.rounded_iv_profile);
                mLabel = (TextView) view.findViewById(R.id.tv_label);
                relativeLayout = (LinearLayout) view.findViewById(R.id.rl_layout);
            }
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_list_item, parent, false);

            return new ContactViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, int position) {

            // The position indexes the filtered list, the same list getItemCount counts.
            final Contact contact = contactListFiltered.get(position);
            holder.mLabel.setText(contact.getName());

            Log.d(TAG, contact.getBitmap() + " - bitmap ");
            // The photo URI is loaded only when non-null, longer than one character and not
            // containing "null"; otherwise no image request is made for this row.
            if (contact.getBitmap() != null && !contact.getBitmap().toLowerCase().contains("null") && contact.getBitmap().length() > 1) {

                Picasso.get().load(contact.getBitmap())
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .into(holder.mImage);
            }

            // The row, photo and label all share the same action, so a tap anywhere on the item
            // refers that contact.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareReferCode(contact.getPhone(), contact.getName());
                }
            });

            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareReferCode(contact.getPhone(), contact.getName());
                }
            });

            holder.mLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareReferCode(contact.getPhone(), contact.getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counting the filtered list makes the row count follow the search.
            return contactListFiltered.size();
        }
    }

    /**
     * Holds one list row; bitmap holds the contact's photo URI as a string, possibly empty, not an
     * image.
     */
    public class Contact {
        public String name;
        public String phone;
        public String bitmap;


        public Contact(String name, String phone, String bitmap) {
            this.phone = phone;
            this.name = name;
            this.bitmap = bitmap;
        }


        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setBitmap(String bitmap) {
            this.bitmap = bitmap;
        }

        public String getBitmap() {
            return bitmap;
        }

        public void setName(String canonical_name) {
            this.name = canonical_name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Fetches the selected doctor's profile and saves the doctor's contact numbers and address to
     * the shared preferences for later share messages.
     */
    public class GetDoctorProfile extends AsyncTask<String, String, String> {

        String doctor_id = null;

        public GetDoctorProfile(String did) {
            this.doctor_id = did;
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                // Unlike GetRefundMoney, this request is signed with the user's stored token and
                // secret.
                consumer.setTokenWithSecret(token, token_secret);

                // The account id goes into the URL path; the body is a "profile" object holding
                // doctor_email and doctor_id.
                HttpPost post = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/mobile/get/");
                Log.i(TAG, "Get Doctor Profile  API = " + Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/mobile/get/");


                post.setHeader("response_format", "application/json");


                JSONObject profile = new JSONObject();
                profile.put("doctor_email", doctorEmail);
                profile.put("doctor_id", doctor_id);


                JSONObject json = new JSONObject();
                json.put("profile", profile);

                StringEntity postEntity = new StringEntity(json.toString());
                Log.i(TAG, "Get Doctor Profile Input = " + json.toString());

                postEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(postEntity);


                consumer.sign(post);

                org.apache.http.client.HttpClient client = new DefaultHttpClient();
                org.apache.http.HttpResponse response = client.execute(post);
                Log.i(TAG, "Get Doctor Profile Status Code = " + response.getStatusLine().getStatusCode());

                // The body is returned whatever the status code, which is only logged; any of the
                // caught exceptions gives null.
                String result = EntityUtils.toString(response.getEntity());

                return result;

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.i(TAG, "Get Doctor Profile Response = " + result.toString());
                try {

                    JSONObject jSon = new JSONObject(result);
                    // Parsing happens first, so a non-JSON body throws and is logged. A parsed
                    // body is used only if its text has neither "error" nor "<h4>" and the object
                    // is not empty.
                    if (!result.contains("error") && !result.contains("<h4>") && jSon.length() != 0) {

                        // A missing "address" throws here, before anything is saved, so no numbers
                        // are stored either.
                        String doctor_address = jSon.getString("address");

                        // Writes happen only when onCreate has set Constant.datee;
                        // Constant.datecom is the editor for it.
                        if (Constant.datee != null) {
                            String contactNum = "";
                            Constant.datecom = Constant.datee.edit();

                            if (jSon.has("contact_number_1")) {
                                // A missing key skips this write and keeps the value saved before.
                                contactNum = "" + jSon.getString("contact_number_1");

                                if (contactNum != null) {
                                    // commit writes synchronously, on the main thread, after each
                                    // put.
                                    Constant.datecom.putString("dcontactno1", contactNum).commit();
                                } else {
                                    Constant.datecom.putString("dcontactno1", "").commit();
                                }
                            }

                            if (jSon.has("contact_number_2")) {
                                contactNum = "" + jSon.getString("contact_number_2");

                                if (contactNum != null) {
                                    Constant.datecom.putString("dcontactno2", contactNum).commit();
                                } else {
                                    Constant.datecom.putString("dcontactno2", "").commit();
                                }
                            }

                            // The new address reaches this screen's fields only when onCreate next
                            // reads preferences; a share made now still uses the values loaded
                            // earlier.
                            Constant.datecom.putString("dAddress", "" + doctor_address).commit();
                        }

                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }
}
