/*
 * Shows and edits a patient's allergy records in four categories (food, drug, environment, others)
 * against a remote profile service. onCreate reads the account and auth values from the "datefun"
 * shared preferences, wires the widgets and fetches every allergy. showResult parses the reply
 * into four static lists of maps, keeping only active rows, and showListView fills the
 * RecyclerView for the category held in allergyType. Tab buttons stash the half-typed name and
 * reaction of the tab being left, restore those of the new tab, then refetch. Add or update, and
 * delete through showDialog, post JSON to one create endpoint, and a successful post triggers a
 * refetch whose display clears the current tab's form. The per-category id and flag fields decide
 * whether the next post is an add or an update.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.AllergyLogger;
import com.lorverio.babycare.Async.Util.GetAsyncTask;
import com.lorverio.babycare.Async.Util.PostAsyncTask;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single activity holds both the entry form and the card list. allergyType is the key of the
 * visible tab ("food", "drug", "environment" or "others"), drives nearly every branch below and
 * starts as "food".
 */
public class AllergyActivity extends Activity {
    Context context;
    ViewFlipper viewFlipper;
    Button btn_allergyClose, btn_allergyAdd, btn_allergyCancel, btn_allergyfood,
            btn_allergydrug, btn_allergyenvironment, btn_allergyothers;
    EditText et_name, et_reaction;
    TextView tv_namecount, tv_reactioncount, tv_message;
    ImageView iv_drview;
    RecyclerView recyclerView;
    AllergyAdapter adapter;
    Activity activity;
    List<AllergyLogger> aptList;
    ProgressDialog progressDialog;
    /**
     * The session values are filled in onCreate by prefixing the stored preference with an empty
     * string. A missing key therefore yields the text "null" rather than a Java null, and that
     * text is what lands in URLs and request bodies.
     */
    String TAG = "Result", token = null, token_secret = null, account_id = null,
            recordId = null, mrNumber = null, doctorEmail = "", allergyType = null;
    /**
     * Per-tab stash of unsaved form text. A tab button writes the outgoing tab's fields here and
     * loads the incoming tab's pair into the EditTexts. Every stash starts empty, so the first
     * visit to a tab shows blank fields.
     */
    String foodName = "", foodReaction = "", environmentName = "",
            environmentReaction = "", otherName = "", otherReaction = "",
            drugName = "", drugReaction = "";
    /**
     * Per-tab edit mode. A flag is set by a card's edit button in that tab and makes the add
     * button read as update when the tab is shown. It is cleared by cancel, or by a reload whose
     * task name is not View.
     */
    boolean boofood = false, boodrug = false,
            booenvironment = false, booothers = false;
    /**
     * Server id of the record being edited in each tab. A non-null id makes the add button send
     * "Update Allergy" with that id; null means a plain add.
     */
    String foodId = null, drugId = null, environmentId = null, othersId = null;
    /**
     * These lists are static, so they outlive this instance and are visible to any other code that
     * reads them. showResult replaces each one with a new list on a successful parse instead of
     * clearing it in place.
     */
    public static ArrayList<HashMap<String, String>> foodList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> othersList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> environmentList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> drugList = new ArrayList<HashMap<String, String>>();

    /**
     * Built from the application context in onCreate and used by the four tab buttons. The add
     * button creates its own detector instead.
     */
    ConnectionDetector cd = null;

    @Override
    public void onBackPressed() {
        // Back does the same as the close button: it finishes the activity with no prompt, and
        // stashed text is discarded.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allergy);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Constant.addScreenView(this, firebaseAnalytics, "Allergy and Others");
        context = this;
        activity = this;
        cd = new ConnectionDetector(getApplicationContext());
        // One progress dialog is created here and handed to every get and post task started later.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
        // Constant.datee and Constant.datecom are static fields assigned here. This class only
        // reads preferences through datee.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();

        account_id = "" + Constant.datee.getString("accountId", null);
        token = "" + Constant.datee.getString("token", null);
        recordId = "" + Constant.datee.getString("recordId", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        mrNumber = "" + Constant.datee.getString("mr_number", null);
        // doctorEmail goes into every GET query string and every POST body as doctor_email.
        doctorEmail = "" + Constant.datee.getString("doctorId", null);


        viewFlipper = (ViewFlipper) findViewById(R.id.allergy_vf);
        btn_allergyClose = (Button) findViewById(R.id.allergy_btnclose);
        btn_allergyAdd = (Button) findViewById(R.id.allergy_btnadd);
        btn_allergyCancel = (Button) findViewById(R.id.allergy_btncancel);
        btn_allergyfood = (Button) findViewById(R.id.allergy_btnfood);
        btn_allergydrug = (Button) findViewById(R.id.allergy_btndrug);
        btn_allergyenvironment = (Button) findViewById(R.id.allergy_btnenvironment);
        btn_allergyothers = (Button) findViewById(R.id.allergy_btnothers);
        et_name = (EditText) findViewById(R.id.allergy_etname);
        et_reaction = (EditText) findViewById(R.id.allergy_etreaction);
        iv_drview = (ImageView) findViewById(R.id.allergy_ivdoctor);
        recyclerView = (RecyclerView) findViewById(R.id.allergy_rv);
        // With nested scrolling disabled, the RecyclerView does not dispatch nested scroll events
        // to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        tv_message = (TextView) findViewById(R.id.allergy_tvmsg);
        tv_namecount = (TextView) findViewById(R.id.allergy_tvnamecount);
        tv_reactioncount = (TextView) findViewById(R.id.allergy_tvreactioncount);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining-character counter for the name: 60 minus the current length, so 12
                // typed characters show 48. It is recomputed after every change, including the
                // setText calls made by tab switches, edits and resets.
                int count = (60 - s.length());
                tv_namecount.setText("" + count);

            }
        });

        et_reaction.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter for the reaction with a budget of 120, so 30 characters show 90.
                int count = (120 - s.length());
                tv_reactioncount.setText("" + count);

            }
        });

        // Food is the default tab. Its button gets the selected background and the other three the
        // unselected one, matching the initial load, whose display uses allergyType.
        allergyType = "food";
        btn_allergyfood.setBackgroundResource(R.drawable.buttonselector);
        btn_allergydrug.setBackgroundResource(R.drawable.home_edit_selector);
        btn_allergyenvironment.setBackgroundResource(R.drawable.home_edit_selector);
        btn_allergyothers.setBackgroundResource(R.drawable.home_edit_selector);

        // Listener for tab refreshes. Tab buttons start their GET with the task name "View", and
        // this callback forwards the reported task name to showResult so that showListView can
        // keep the form text. Replies other than 200 are dropped and the list stays as it was.
        getAsyncTaskNameListener = new GetAsyncTask.GetAsyncTaskNameListener<String>() {
            @Override
            public void onGetTaskAsyncTaskListener(String result, int statusCode, String taskName) {
                if (statusCode == 200) {
                    showResult(result, taskName);
                }
            }
        };

        btn_allergyfood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (cd.isConnectingToInternet()) {
                    // Highlight food and dim the other tabs. The add button label follows food's
                    // own edit flag, so a tab left in the middle of an edit still shows update
                    // when revisited.
                    btn_allergyfood.setBackgroundResource(R.drawable.buttonselector);
                    btn_allergydrug.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergyenvironment.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergyothers.setBackgroundResource(R.drawable.home_edit_selector);
                    if (boofood == true) {
                        btn_allergyAdd.setText(getResources().getString(R.string.btnupdate));
                    } else {
                        btn_allergyAdd.setText(getResources().getString(R.string.add));
                    }

                    // keep the unsaved input of the tab being left
                    if (allergyType.contentEquals("food")) {
                        foodName = et_name.getText().toString();
                        foodReaction = et_reaction.getText().toString();
                    } else if (allergyType.contentEquals("drug")) {
                        drugName = et_name.getText().toString();
                        drugReaction = et_reaction.getText().toString();

                    } else if (allergyType.contentEquals("environment")) {
                        environmentName = et_name.getText().toString();
                        environmentReaction = et_reaction.getText().toString();


                    } else if (allergyType.contentEquals("others")) {
                        otherName = et_name.getText().toString();
                        otherReaction = et_reaction.getText().toString();


                    }
                    // Food's stash is loaded only after the outgoing tab was saved above.
                    // allergyType is switched afterwards because that save branch keys on its old
                    // value; assigning it first would file the text under the wrong category.
                    et_name.setText(foodName);
                    et_reaction.setText(foodReaction);

                    int pos1 = foodName.length();
                    // Put the cursor at the end of the restored text. The length comes from the
                    // string just set, so the position is always in range.
                    et_name.setSelection(pos1);

                    int pos2 = foodReaction.length();
                    et_reaction.setSelection(pos2);


                    allergyType = "food";
                    // A second connectivity check through Constant, separate from the detector
                    // above. The GET returns all four categories, and showResult rebuilds every
                    // list before showing the one for the new tab.
                    if (!Constant.isConnnectInternet(context)) {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                    } else {
                        // The URL is the account's allergy read path under
                        // Constant.digitalAddress, with doctor_email appended to the query as is.
                        String digi = Constant.digitalAddress + "accounts/" + account_id + "/profile/get/allergywithreaction/?" +
                                "doctor_email=" + doctorEmail;
                        new GetAsyncTask(context, progressDialog, token, token_secret, digi, "View", getAsyncTaskNameListener).execute();

                    }
                } else {
                    // When the detector reports no connection, nothing changes: the highlighted
                    // tab, the form and allergyType all stay as they were.
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });

        // The drug tab runs the same stash, restore and refetch steps as the food tab, using
        // drugName, drugReaction and boodrug.
        btn_allergydrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (cd.isConnectingToInternet()) {
                    btn_allergyfood.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergydrug.setBackgroundResource(R.drawable.buttonselector);
                    btn_allergyenvironment.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergyothers.setBackgroundResource(R.drawable.home_edit_selector);
                    if (boodrug == true) {
                        btn_allergyAdd.setText(getResources().getString(R.string.btnupdate));
                    } else {
                        btn_allergyAdd.setText(getResources().getString(R.string.add));
                    }

                    // The stash again keys on the old allergyType. For example, leaving
                    // environment writes the form into environmentName and environmentReaction
                    // before the drug values replace it.
                    if (allergyType.contentEquals("food")) {
                        foodName = et_name.getText().toString();
                        foodReaction = et_reaction.getText().toString();
                    } else if (allergyType.contentEquals("drug")) {
                        drugName = et_name.getText().toString();
                        drugReaction = et_reaction.getText().toString();

                    } else if (allergyType.contentEquals("environment")) {
                        environmentName = et_name.getText().toString();
                        environmentReaction = et_reaction.getText().toString();


                    } else if (allergyType.contentEquals("others")) {
                        otherName = et_name.getText().toString();
                        otherReaction = et_reaction.getText().toString();


                    }
                    et_name.setText(drugName);

                    int pos2 = drugName.length();
                    et_name.setSelection(pos2);

                    et_reaction.setText(drugReaction);

                    int pos1 = drugReaction.length();
                    et_reaction.setSelection(pos1);

                    // allergyType becomes "drug" only after the restore, so the refetch's
                    // showListView draws the drug list.
                    allergyType = "drug";
                    if (!Constant.isConnnectInternet(context)) {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                    } else {
                        String digi = Constant.digitalAddress + "accounts/" + account_id + "/profile/get/allergywithreaction/?" +
                                "doctor_email=" + doctorEmail;
                        new GetAsyncTask(context, progressDialog, token, token_secret, digi, "View", getAsyncTaskNameListener).execute();
                    }
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });

        // The environment tab follows the same steps, with environmentName, environmentReaction
        // and booenvironment.
        btn_allergyenvironment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (cd.isConnectingToInternet()) {

                    btn_allergyfood.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergydrug.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergyenvironment.setBackgroundResource(R.drawable.buttonselector);
                    btn_allergyothers.setBackgroundResource(R.drawable.home_edit_selector);
                    if (booenvironment == true) {
                        btn_allergyAdd.setText(getResources().getString(R.string.btnupdate));
                    } else {
                        btn_allergyAdd.setText(getResources().getString(R.string.add));
                    }

                    if (allergyType.contentEquals("food")) {
                        foodName = et_name.getText().toString();
                        foodReaction = et_reaction.getText().toString();
                    } else if (allergyType.contentEquals("drug")) {
                        drugName = et_name.getText().toString();
                        drugReaction = et_reaction.getText().toString();

                    } else if (allergyType.contentEquals("environment")) {
                        environmentName = et_name.getText().toString();
                        environmentReaction = et_reaction.getText().toString();


                    } else if (allergyType.contentEquals("others")) {
                        otherName = et_name.getText().toString();
                        otherReaction = et_reaction.getText().toString();


                    }
                    // Restores environment's stash, then sets the cursors to the ends of the
                    // restored strings.
                    et_name.setText(environmentName);

                    int pos2 = environmentName.length();
                    et_name.setSelection(pos2);
                    et_reaction.setText(environmentReaction);
                    int pos3 = environmentReaction.length();
                    et_reaction.setSelection(pos3);
                    allergyType = "environment";
                    if (!Constant.isConnnectInternet(context)) {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                    } else {
                        String digi = Constant.digitalAddress + "accounts/" + account_id + "/profile/get/allergywithreaction/?" +
                                "doctor_email=" + doctorEmail;
                        new GetAsyncTask(context, progressDialog, token, token_secret, digi, "View", getAsyncTaskNameListener).execute();


                    }
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }

            }
        });

        // The others tab follows the same steps, with otherName, otherReaction and booothers.
        btn_allergyothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (cd.isConnectingToInternet()) {
                    btn_allergyfood.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergydrug.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergyenvironment.setBackgroundResource(R.drawable.home_edit_selector);
                    btn_allergyothers.setBackgroundResource(R.drawable.buttonselector);
                    if (booothers == true) {
                        btn_allergyAdd.setText(getResources().getString(R.string.btnupdate));
                    } else {
                        btn_allergyAdd.setText(getResources().getString(R.string.add));
                    }

                    if (allergyType.contentEquals("food")) {
                        foodName = et_name.getText().toString();
                        foodReaction = et_reaction.getText().toString();
                    } else if (allergyType.contentEquals("drug")) {
                        drugName = et_name.getText().toString();
                        drugReaction = et_reaction.getText().toString();

                    } else if (allergyType.contentEquals("environment")) {
                        environmentName = et_name.getText().toString();
                        environmentReaction = et_reaction.getText().toString();


                    } else if (allergyType.contentEquals("others")) {
                        otherName = et_name.getText().toString();
                        otherReaction = et_reaction.getText().toString();


                    }
                    et_name.setText(otherName);
                    int pos2 = otherName.length();
                    et_name.setSelection(pos2);
                    et_reaction.setText(otherReaction);
                    int pos1 = otherReaction.length();
                    et_reaction.setSelection(pos1);
                    // Set last so that the stash above used the previous tab's key.
                    allergyType = "others";
                    if (!Constant.isConnnectInternet(context)) {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                    } else {
                        String digi = Constant.digitalAddress + "accounts/" + account_id + "/profile/get/allergywithreaction/?" +
                                "doctor_email=" + doctorEmail;
                        new GetAsyncTask(context, progressDialog, token, token_secret, digi, "View", getAsyncTaskNameListener).execute();
                    }
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        });

        // Close finishes the activity without saving the form or the stashes.
        btn_allergyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Shared by add, update and delete posts. On status 200 with a body, it refetches with the
        // "Get Allergy" task and the unnamed listener, whose empty task name makes showListView
        // wipe the visible tab's form and edit state. Any other outcome leaves the form untouched
        // so the user can try again.
        onPostAsyncTaskListener = new PostAsyncTask.PostAsyncTaskListener<String>() {
            @Override
            public void onPostAsyncTaskListener(String result, String postRequestType, int statusCode) {

                if (statusCode == 200 && result != null) {
                    String digi = Constant.digitalAddress + "accounts/" + account_id + "/profile/get/allergywithreaction/?" +
                            "doctor_email=" + doctorEmail;
                    new GetAsyncTask(context, progressDialog, token, token_secret, digi, "Get Allergy", getAsyncTaskListener).execute();
                }
            }
        };

        // Cancel leaves edit mode for the first flag it finds set, checking food, drug, others,
        // then environment regardless of the visible tab. It clears that category's stash and id
        // and empties the EditTexts. When no flag is set, it closes the activity.
        btn_allergyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Constant.hideSoftKeyboard(AllergyActivity.this, arg0);
                if (boofood == true) {
                    foodName = "";
                    foodReaction = "";
                    et_name.setText(foodName);
                    et_reaction.setText(foodReaction);
                    boofood = false;
                    foodId = null;
                    btn_allergyAdd.setText(getResources().getString(R.string.add));
                } else if (boodrug == true) {
                    drugName = "";
                    drugReaction = "";
                    et_name.setText(drugName);
                    et_reaction.setText(drugReaction);
                    boodrug = false;
                    drugId = null;
                    btn_allergyAdd.setText(getResources().getString(R.string.add));
                } else if (booothers == true) {
                    otherName = "";
                    otherReaction = "";
                    et_name.setText(otherName);
                    et_reaction.setText(otherReaction);
                    booothers = false;
                    othersId = null;
                    btn_allergyAdd.setText(getResources().getString(R.string.add));
                } else if (booenvironment == true) {
                    environmentName = "";
                    environmentReaction = "";
                    et_name.setText(environmentName);
                    et_reaction.setText(environmentReaction);
                    booenvironment = false;
                    environmentId = null;
                    btn_allergyAdd.setText(getResources().getString(R.string.add));
                } else {
                    finish();
                }
            }
        });

        // Checks run in order: connectivity, then an empty name, then an empty reaction. Only the
        // first failing check shows its toast and nothing is posted.
        btn_allergyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Constant.hideSoftKeyboard(AllergyActivity.this, arg0);
                ConnectionDetector cd = new ConnectionDetector(context);
                if (!cd.isConnectingToInternet()) {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                } else if (et_name.getText().toString().length() == 0) {
                    Constant.setTextToast(getResources().getString(R.string.allergyenter), activity);
                } else if (et_reaction.getText().toString().length() == 0) {
                    Constant.setTextToast(getResources().getString(R.string.allergyreaction), activity);
                } else {
                    try {
                        String name = null, postReq = null;
                        JSONObject jobj = null;
                        jobj = new JSONObject();
                        // All four categories post to the same create endpoint, and only the
                        // request label and the id differ. For example, food with foodId set sends
                        // "Update Allergy" with "id" in the item, while food without an id sends
                        // "Add Allergy" and no id.
                        if (allergyType.contentEquals("food")) {
                            if (foodId != null) {
                                name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                                postReq = "Update Allergy";
                                jobj.put("id", foodId);
                            } else {
                                name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                                postReq = "Add Allergy";
                            }
                        } else if (allergyType.contentEquals("drug")) {
                            if (drugId != null) {
                                name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                                postReq = "Update Allergy";
                                jobj.put("id", drugId);
                            } else {
                                name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                                postReq = "Add Allergy";
                            }
                        } else if (allergyType.contentEquals("environment")) {
                            if (environmentId != null) {
                                name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                                postReq = "Update Allergy";
                                jobj.put("id", environmentId);
                            } else {
                                name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                                postReq = "Add Allergy";
                            }
                        } else if (allergyType.contentEquals("others")) {
                            if (othersId != null) {
                                name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                                postReq = "Update Allergy";
                                jobj.put("id", othersId);
                            } else {
                                name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                                postReq = "Add Allergy";
                            }
                        }

                        // The body is {"doctor_email": ..., "data": [item]}, where the item
                        // carries an optional id plus name, category and reaction. The category is
                        // the allergyType key itself, such as "drug".
                        JSONObject jobject = new JSONObject();
                        jobject.put("doctor_email", doctorEmail);
                        jobj.put("name", et_name.getText().toString());
                        jobj.put("category", allergyType);
                        jobj.put("reaction", et_reaction.getText().toString());

                        JSONArray jarry = new JSONArray();
                        jarry.put(0, jobj);
                        jobject.put("data", jarry);
                        Log.d(TAG, postReq + " API = " + name);
                        Log.d(TAG, postReq + " Input = " + jobject.toString());

                        // The form is not cleared here. Clearing happens in showListView once the
                        // refetch after a successful post returns.
                        new PostAsyncTask(context, progressDialog, token, token_secret, name,
                                postReq, jobject, onPostAsyncTaskListener, null).execute();


                    } catch (JSONException e) {
                        // A JSON error means nothing is posted; the stack trace is only printed.
                        e.printStackTrace();
                    }

                }
            }
        });

        // Listener for the initial load and for loads after posts. Passing an empty task name
        // makes showListView treat these as non-View calls and reset the visible tab's form and
        // edit state.
        getAsyncTaskListener = new GetAsyncTask.GetAsyncTaskListener<String>() {
            @Override
            public void onGetAsyncTaskListener(String result, int statusCode) {
                if (statusCode == 200) {
                    showResult(result, "");
                }
            }
        };

        // The initial load runs once per onCreate. Offline, it only shows a toast, and
        // showListView is not called, so the list and message views keep their layout state.
        if (!Constant.isConnnectInternet(context)) {
            Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
        } else {
            String digi = Constant.digitalAddress + "accounts/" + account_id + "/profile/get/allergywithreaction/?" +
                    "doctor_email=" + doctorEmail;
            new GetAsyncTask(context, progressDialog, token, token_secret, digi, "Get Allergy", getAsyncTaskListener).execute();
        }
    }

    /**
     * These listeners are static and assigned in onCreate, so a later instance of this activity
     * overwrites them for tasks started after that. Each anonymous listener refers to the instance
     * that created it.
     */
    public static GetAsyncTask.GetAsyncTaskListener<String> getAsyncTaskListener;
    public static GetAsyncTask.GetAsyncTaskNameListener<String> getAsyncTaskNameListener;
    public static PostAsyncTask.PostAsyncTaskListener<String> onPostAsyncTaskListener;

    /**
     * Expects a reply like {"status": "1", "data": [{"food": [...], "others": [...],
     * "environment": [...], "drug": [...]}]}; only data[0] is read. Any other status leaves the
     * four lists as they were, and showListView still runs, so the current tab is redrawn from the
     * previous data.
     */
    private void showResult(String result, String Name) {
        String status = null;

        try {
            JSONObject jobj = new JSONObject(result);
            status = jobj.getString("status");
            if (status.contentEquals("1")) {

                JSONArray jarray = jobj.getJSONArray("data");
                JSONObject record = jarray.getJSONObject(0);

                JSONArray foodArray = record.getJSONArray("food");
                JSONArray othersArray = record.getJSONArray("others");
                JSONArray environmentArray = record.getJSONArray("environment");
                JSONArray drugArray = record.getJSONArray("drug");
                // The lists are replaced only after all four arrays were found, so a missing
                // category key throws earlier and keeps the old lists. A malformed item in a later
                // loop leaves the lists partly refilled.
                foodList = new ArrayList<HashMap<String, String>>();
                othersList = new ArrayList<HashMap<String, String>>();
                environmentList = new ArrayList<HashMap<String, String>>();
                drugList = new ArrayList<HashMap<String, String>>();
                // Each item is copied into a map keyed by its JSON field names, and getString
                // throws if any of the six fields is absent. Only rows whose is_active is exactly
                // "1" are kept. For example, an item posted earlier with is_active 0 is read but
                // not added, which is how deleted records drop out of the list.
                for (int i = 0; i < foodArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject jo = foodArray.getJSONObject(i);
                    String id = jo.getString("id");
                    String is_active = jo.getString("is_active");
                    String NAME = jo.getString("name");
                    String category = jo.getString("category");
                    String reaction = jo.getString("reaction");
                    String doctor_read_status = jo.getString("doctor_read_status");
                    map.put("id", id);
                    map.put("is_active", is_active);
                    map.put("category", category);
                    map.put("reaction", reaction);
                    map.put("doctor_read_status", doctor_read_status);
                    map.put("name", NAME);
                    if (is_active.contentEquals("1")) {
                        foodList.add(map);
                    }
                }

                // Same copy and filter for others, then environment and drug below.
                for (int i = 0; i < othersArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject jo = othersArray.getJSONObject(i);
                    String id = jo.getString("id");
                    String is_active = jo.getString("is_active");
                    String NAME = jo.getString("name");
                    String category = jo.getString("category");
                    String reaction = jo.getString("reaction");
                    String doctor_read_status = jo.getString("doctor_read_status");
                    map.put("id", id);
                    map.put("is_active", is_active);
                    map.put("category", category);
                    map.put("reaction", reaction);
                    map.put("doctor_read_status", doctor_read_status);
                    map.put("name", NAME);
                    if (is_active.contentEquals("1")) {
                        othersList.add(map);
                    }
                }

                for (int i = 0; i < environmentArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject jo = environmentArray.getJSONObject(i);
                    String id = jo.getString("id");
                    String is_active = jo.getString("is_active");
                    String NAME = jo.getString("name");
                    String category = jo.getString("category");
                    String reaction = jo.getString("reaction");
                    String doctor_read_status = jo.getString("doctor_read_status");
                    map.put("id", id);
                    map.put("is_active", is_active);
                    map.put("category", category);
                    map.put("reaction", reaction);
                    map.put("doctor_read_status", doctor_read_status);
                    map.put("name", NAME);
                    if (is_active.contentEquals("1")) {
                        environmentList.add(map);
                    }
                }

                for (int i = 0; i < drugArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject jo = drugArray.getJSONObject(i);
                    String id = jo.getString("id");
                    String is_active = jo.getString("is_active");
                    String NAME = jo.getString("name");
                    String category = jo.getString("category");
                    String reaction = jo.getString("reaction");
                    String doctor_read_status = jo.getString("doctor_read_status");
                    map.put("id", id);
                    map.put("is_active", is_active);
                    map.put("category", category);
                    map.put("reaction", reaction);
                    map.put("doctor_read_status", doctor_read_status);
                    map.put("name", NAME);
                    if (is_active.contentEquals("1")) {
                        drugList.add(map);
                    }
                }

                // Logs the active count per category after filtering.
                Log.d(TAG, "SIZE FOOD = " + foodList.size() + ", others = " + othersList.size() +
                        ", drug = " + drugList.size() + ", environment = " + environmentList.size());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs even after a parse failure or a non-"1" status, so the form reset for non-View
        // tasks still happens.
        showListView(allergyType, Name);
    }

    /**
     * Confirmation step for a delete. Yes posts the prepared body as "Delete Allergy" to the
     * create endpoint with the shared post listener and then dismisses; No and the close button
     * only dismiss. Both finishing checks skip the dialog when the activity is finishing.
     */
    private void showDialog(String meg, final JSONObject jobject) {
        if (context != null && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key and outside taps do not dismiss it; only its buttons
            // do.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.popup_dialog);
            TextView textView = (TextView) dialog.findViewById(R.id.dialog_content);
            textView.setText(meg);
            Button btn = (Button) dialog.findViewById(R.id.pdialog_cancel);
            btn.setText(getResources().getString(R.string.no));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            Button btn_close = (Button) dialog.findViewById(R.id.dialog_close);
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            Button btn_ok = (Button) dialog.findViewById(R.id.pdialog_ok);
            btn_ok.setText(getResources().getString(R.string.yes));
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String postReq = "Delete Allergy";
                    String name = Constant.digitalAddress + "accounts/" + account_id + "/profile/create/allergywithreaction/";
                    // A successful delete goes through onPostAsyncTaskListener, which reloads and
                    // clears the visible tab's form like any save.
                    new PostAsyncTask(context, progressDialog, token, token_secret, name,
                            postReq, jobject, onPostAsyncTaskListener, null).execute();

                    dialog.dismiss();
                }
            });

            if (context != null && !((Activity) context).isFinishing()) {
                dialog.show();
            }

        }
    }

    /**
     * Rebuilds the card list for category cata from the matching static list, while task decides
     * whether the form survives. A new adapter and layout manager are created on every call rather
     * than updating the previous adapter.
     */
    private void showListView(String cata, String task) {
        aptList = new ArrayList<>();
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

        // a plain tab switch keeps the input; after a save or delete it is cleared
        if (!task.contentEquals("View")) {
            // The reset covers only the category being shown. For example, saving a drug while
            // food holds stashed text clears drug's stash, id and flag but leaves food's
            // untouched.
            if (cata.contentEquals("food")) {
                foodName = "";
                foodReaction = "";
                et_name.setText(foodName);
                et_reaction.setText(foodReaction);
                boofood = false;
                foodId = null;
                btn_allergyAdd.setText(getResources().getString(R.string.add));
            } else if (cata.contentEquals("drug")) {
                drugName = "";
                drugReaction = "";
                et_name.setText(drugName);
                et_reaction.setText(drugReaction);
                boodrug = false;
                drugId = null;
                btn_allergyAdd.setText(getResources().getString(R.string.add));
            } else if (cata.contentEquals("others")) {
                otherName = "";
                otherReaction = "";
                et_name.setText(otherName);
                et_reaction.setText(otherReaction);
                booothers = false;
                othersId = null;
                btn_allergyAdd.setText(getResources().getString(R.string.add));
            } else if (cata.contentEquals("environment")) {
                environmentName = "";
                environmentReaction = "";
                et_name.setText(environmentName);
                et_reaction.setText(environmentReaction);
                booenvironment = false;
                environmentId = null;
                btn_allergyAdd.setText(getResources().getString(R.string.add));
            }
        }

        // Picks the static list for the category, so the display always reflects the most recent
        // successful parse.
        if (cata.contentEquals("food")) {
            arrayList = foodList;
        } else if (cata.contentEquals("drug")) {
            arrayList = drugList;
        } else if (cata.contentEquals("others")) {
            arrayList = othersList;
        } else if (cata.contentEquals("environment")) {
            arrayList = environmentList;
        }
        Log.d(TAG, "Total FOOD = " + arrayList.size());

        // An empty category hides the list and shows that category's "no allergy" message in its
        // place.
        if (arrayList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
            if (cata.contentEquals("food")) {
                tv_message.setText(getResources().getString(R.string.nofoodallergy));
            } else if (cata.contentEquals("drug")) {
                tv_message.setText(getResources().getString(R.string.nodrugallergy));
            } else if (cata.contentEquals("others")) {
                tv_message.setText(getResources().getString(R.string.noothersallergy));
            } else if (cata.contentEquals("environment")) {
                tv_message.setText(getResources().getString(R.string.noenvironmentallergy));
            }
        } else {
            // Each map becomes an AllergyLogger in the order name, reaction, category,
            // doctor_read_status, is_active, id. The list order is the server order after
            // filtering.
            aptList = new ArrayList<>();
            recyclerView.setVisibility(View.VISIBLE);
            tv_message.setVisibility(View.GONE);
            for (int i = 0; i < arrayList.size(); i++) {

                String name = arrayList.get(i).get("name");
                String reaction = arrayList.get(i).get("reaction");
                String category = arrayList.get(i).get("category");
                String doctor_read_status = arrayList.get(i).get("doctor_read_status");
                String is_active = arrayList.get(i).get("is_active");
                String id = arrayList.get(i).get("id");

                AllergyLogger alloDe = new AllergyLogger(name, reaction, category, doctor_read_status, is_active, id);
                aptList.add(alloDe);

            }
        }

        // A GridLayoutManager with a span count of 1 lays the cards out as a single column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AllergyAdapter(activity, aptList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * An inner, non-static class, so its click handlers write the activity's form, flags and ids
     * directly. It binds AllergyLogger items to card_allergy views, and logList is the same list
     * object showListView passes in.
     */
    public class AllergyAdapter extends RecyclerView.Adapter<AllergyAdapter.MyViewHolder> {
        Button btn_delete;
        Button btn_edit;
        Activity act;
        List<AllergyLogger> logList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_sno, tv_name, tv_reaction;

            Button btn_edit, btn_delete, btn_drview;


            /**
             * Looks up the serial, name and reaction texts and the edit, delete and doctor-read
             * buttons once per inflated card.
             */
            public MyViewHolder(View view) {

                super(view);
                tv_sno = (TextView) view.findViewById(R.id.allergycard_tvsno);
                tv_name = (TextView) view.findViewById(R.id.allergycard_tvname);
                tv_reaction = (TextView) view.findViewById(R.id.allergycard_tvreaction);
                btn_edit = (Button) view.findViewById(R.id.allergycard_btnedit);
                btn_delete = (Button) view.findViewById(R.id.allergycard_btndelete);
                btn_drview = (Button) view.findViewById(R.id.allergycard_btndrview);

            }


        }

        public AllergyAdapter(Activity act, List<AllergyLogger> logList) {
            this.act = act;
            this.logList = logList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates card_allergy without attaching it, as RecyclerView attaches the view
            // itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_allergy, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final AllergyLogger album = logList.get(position);

            holder.tv_name.setText(album.getName());
            holder.tv_reaction.setText(album.getReaction());
            // The serial number is position + 1, so the first card shows 1.
            holder.tv_sno.setText("" + (position + 1));

            // Doctor-read indicator: "0" shows the gray background and "1" the orange one. Other
            // values leave the background as it was, which for a recycled holder may come from an
            // earlier item.
            if (album.getdoctor_read_status().contentEquals("0")) {
                holder.btn_drview.setBackgroundResource(R.drawable.dr_gray);
            } else if (album.getdoctor_read_status().contentEquals("1")) {
                holder.btn_drview.setBackgroundResource(R.drawable.dr_orange);
            }


            // Edit loads the card into the form under the current tab and records its id, so the
            // next add press posts "Update Allergy" for that id. Text already in the form is
            // overwritten without being stashed.
            holder.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (Constant.isConnnectInternet(context)) {
                        if (allergyType.contentEquals("food")) {
                            boofood = true;
                            foodId = album.getId();
                        } else if (allergyType.contentEquals("drug")) {
                            boodrug = true;
                            drugId = album.getId();
                        } else if (allergyType.contentEquals("environment")) {
                            booenvironment = true;
                            environmentId = album.getId();
                        } else if (allergyType.contentEquals("others")) {
                            booothers = true;
                            othersId = album.getId();
                        }
                        // The text is set before the selection, so the end positions are valid for
                        // the new content.
                        et_reaction.setText("" + album.getReaction());
                        et_name.setText("" + album.getName());
                        int pos1 = album.getName().length();
                        et_name.setSelection(pos1);

                        int pos2 = album.getReaction().length();
                        et_reaction.setSelection(pos2);

                        btn_allergyAdd.setText(getResources().getString(R.string.btnupdate));
                    } else {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                    }
                }
            });

            // The request body is built here, but nothing is sent until the dialog's yes button.
            // The card's own category is used, not allergyType.
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Constant.isConnnectInternet(context)) {

                        try {
                            // deletion is sent as an update with is_active = 0
                            JSONObject jobject = new JSONObject();
                            jobject.put("doctor_email", doctorEmail);
                            JSONObject jobj = new JSONObject();
                            jobj.put("id", album.getId());
                            jobj.put("is_active", 0);
                            jobj.put("name", album.getName());
                            jobj.put("category", album.getCategory());
                            jobj.put("reaction", album.getReaction());
                            JSONArray jarry = new JSONArray();
                            jarry.put(0, jobj);
                            jobject.put("data", jarry);
                            showDialog("Are you sure, Do you want to delete " + album.getName() + "?", jobject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the list given to this adapter, which showListView supplies fresh
            // on every redraw.
            return logList.size();
        }


    }


    /**
     * These lifecycle overrides only defer to the superclass and add no work.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
