/*
 * Shows a patient's social-history form and lets the user load, edit and save it against a remote
 * account API. onCreate reads the account id and the OAuth token pair from shared preferences,
 * then findViewById binds the views, wires the buttons, locks every input and starts
 * GetSocialHistory. GetSocialHistory fills the form from the server's social_history object. Edit
 * unlocks the inputs, and Save posts them through AddSocialHistory or UpdateSocialHistory. A write
 * whose reply passes the "h4" check runs GetSocialHistory again, which relocks the form. The click
 * handlers and the three tasks share account_id, accountIdDecoded, specifyGetSize and
 * specifyRecordId.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.MyRadioGroup;

import java.io.IOException;
import java.net.URLDecoder;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form's views, the credentials and the load/save state as instance fields, so the inner
 * AsyncTask classes can read and change them directly.
 */
public class SocialActivity extends Activity {

    /**
     * Set to this activity in onCreate and passed to Toast and Constant.setTextToast as their
     * context.
     */
    Context context;
    ConnectionDetector cd;
    /**
     * Log tag shared by every Log call in the activity and its inner tasks.
     */
    String TAG = "Result";
    /**
     * Free-text inputs for distance, people count, problem reaching hospital and room count. Save
     * reads them as entered, and GetSocialHistory writes the stored values back into them.
     */
    EditText et_socialDistance,et_socialPeople,et_socialPrevent,et_socialRooms;
    /**
     * The four plus/minus buttons step the people and room counts. Close, Edit and Save drive the
     * view/edit cycle: Edit and Save swap visibility, so only one of them is shown at a time.
     */
    Button btn_socialpeopleminus,btn_socialpeoplepulse,btn_socialroompulse,btn_socialroomminus,btn_socialclose,btn_socialedit,btn_socialsave;
    /**
     * The Empty button of each four-option question is checked only by GetSocialHistory, when the
     * stored answer matches none of the three named ones. Save never reads it, so that question is
     * sent as an empty string.
     */
    RadioButton rb_socialToiletNo,rb_socialToiletYes,rb_socialToiletKnow,rb_socialToiletEmpty;
    RadioButton rb_socialWaterYes,rb_socialWaterNo,rb_socialWaterKnow,rb_socialWaterEmpty;
    RadioButton rb_socialRoadYes,rb_socialRoadNo,rb_socialRoadKnow,rb_socialRoadEmpty;
    /**
     * The smoker question's third option is Maybe rather than Don't know, so its stored value is
     * "maybe", not "dontknow".
     */
    RadioButton rb_socialSmokerYes,rb_socialSmokerNo,rb_socialSmokerMaybe,rb_socialSmokeEmpty;
    /**
     * Only two choices, with no Empty button. An unknown stored value leaves both buttons as they
     * were.
     */
    RadioButton rb_socialHouseYes,rb_socialHouseNo;
    /**
     * Save sends each spinner's selected item text, lowercased. GetSocialHistory picks a spinner
     * position from the stored text, so a position only matches if the spinner entries stay in the
     * order those branches assume.
     */
    Spinner sp_socialDistance,sp_socialPollution,sp_socialtransport,sp_socialCooking;
    /**
     * Each four-option question has two MyRadioGroup views. EnableAllSocial and DisableAllSocial
     * walk the children of both, so a button placed in either one is locked and unlocked with the
     * rest.
     */
    MyRadioGroup rg_socialWater,rg_socialWater1,rg_socialSmoker,rg_socialSmoker1;
    MyRadioGroup rg_socialToilet,rg_socialToilet1,rg_socialRoad,rg_socialRoad1;
    /**
     * The house question uses a plain RadioGroup, which is walked the same way as the others.
     */
    RadioGroup rg_socialHouse;

    /**
     * token and token_secret sign every request. account_id is used both in the request path and
     * in the JSON email fields. specifyRecordId holds the id of the last loaded record, and Save
     * sends it only when updating.
     */
    String token = null,token_secret = null,specifyRecordId = null,account_id = null;
    /**
     * Set only by GetSocialHistory. It is 1 once a non-empty record has been read, so Save updates
     * that record. It is 0 otherwise, so Save adds a new one.
     */
    int specifyGetSize = 0;
    /**
     * Guards the one-time URL decoding of account_id. Whichever task runs first decodes the id and
     * sets this flag, and later tasks use the decoded value as it is.
     */
    private boolean accountIdDecoded = false;

    ViewFlipper viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById looks up any view in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_socialhistory);

        // Logs a screen view with Firebase Analytics under this screen's name.
        Constant.addScreenView(this, FirebaseAnalytics.getInstance(this), "Social History Screen");

        context = this;
        cd = new ConnectionDetector(getApplicationContext());

        // Stores the private "datefun" preferences in the shared static Constant.datee field, then
        // reads the account id and token pair from it.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // The id may arrive URL-encoded. The background tasks decode it once before building URLs
        // and request bodies.
        account_id = ""+Constant.datee.getString("accountId", null);
        token = ""+Constant.datee.getString("token", null);
        token_secret = ""+Constant.datee.getString("tokenSecret", null);

        Log.d(TAG,"account_id - "+account_id);

        // Must come after the three preference reads, because it starts GetSocialHistory, which
        // reads account_id, token and token_secret on its worker thread.
        findViewById();
    }

    /**
     * Takes no arguments, so the findViewById(int) calls inside it resolve to Activity's own
     * lookup, not to this method. It binds the views, attaches the listeners, locks the form and
     * starts the first load, in that order.
     */
    private void findViewById() {
        viewFlipper = (ViewFlipper) findViewById(R.id.social_vf);
        btn_socialclose = (Button) findViewById(R.id.bp_socialclose);
        btn_socialedit = (Button) findViewById(R.id.bp_socialedit);
        btn_socialsave = (Button) findViewById(R.id.bp_socialsave);

        btn_socialpeopleminus = (Button) findViewById(R.id.bp_btnsocialpeopleminus);
        btn_socialpeoplepulse = (Button) findViewById(R.id.bp_btnsocialpeopleplus);
        btn_socialroomminus = (Button) findViewById(R.id.bp_btnsocialroomminus);
        btn_socialroompulse = (Button) findViewById(R.id.bp_btnsocialroompulse);

        et_socialDistance = (EditText) findViewById(R.id.bp_etsocialdistance);
        et_socialPeople = (EditText) findViewById(R.id.bp_etsocialpeople);
        et_socialPrevent = (EditText) findViewById(R.id.bp_etsocialproblem);
        et_socialRooms = (EditText) findViewById(R.id.bp_etsocialooom);

        sp_socialCooking = (Spinner) findViewById(R.id.bp_spsocialcooking);
        sp_socialDistance = (Spinner) findViewById(R.id.bp_spsocialdistance);
        sp_socialPollution = (Spinner) findViewById(R.id.bp_spsocialpollution);
        sp_socialtransport = (Spinner) findViewById(R.id.bp_spsocialtransportation);

        rg_socialHouse = (RadioGroup) findViewById(R.id.bp_rgsocialhouse);

        rg_socialRoad = (MyRadioGroup) findViewById(R.id.bp_rgsocialroad);
        rg_socialRoad1 = (MyRadioGroup) findViewById(R.id.bp_rgsocialroad1);
        rg_socialSmoker = (MyRadioGroup) findViewById(R.id.bp_rgsocialsmoke);
        rg_socialSmoker1 = (MyRadioGroup) findViewById(R.id.bp_rgsocialsmoke1);
        rg_socialToilet = (MyRadioGroup) findViewById(R.id.bp_rgsocialtoilet);
        rg_socialToilet1 = (MyRadioGroup) findViewById(R.id.bp_rgsocialtoilet1);
        rg_socialWater = (MyRadioGroup) findViewById(R.id.bp_rgsocialwater);
        rg_socialWater1 = (MyRadioGroup) findViewById(R.id.bp_rgsocialwater1);

        rb_socialHouseYes = (RadioButton) findViewById(R.id.bp_rbsocialkhouse);
        rb_socialHouseNo = (RadioButton) findViewById(R.id.bp_rbsocialphouse);

        rb_socialRoadNo = (RadioButton) findViewById(R.id.bp_rbsocialroadno);
        rb_socialRoadYes = (RadioButton) findViewById(R.id.bp_rbsocialroadyes);
        rb_socialRoadKnow = (RadioButton) findViewById(R.id.bp_rbsocialroadknow);
        rb_socialRoadEmpty = (RadioButton) findViewById(R.id.bp_rbsocialroadempty);
        rb_socialSmokerNo = (RadioButton) findViewById(R.id.bp_rbsocialsmokeno);
        rb_socialSmokerYes = (RadioButton) findViewById(R.id.bp_rbsocialsmokeyes);
        rb_socialSmokeEmpty = (RadioButton) findViewById(R.id.bp_rbsocialsmokeempty);
        rb_socialSmokerMaybe = (RadioButton) findViewById(R.id.bp_rbsocialsmokemaybe);
        rb_socialWaterNo = (RadioButton) findViewById(R.id.bp_rbsocialwaterno);
        rb_socialWaterYes = (RadioButton) findViewById(R.id.bp_rbsocialwateryes);
        rb_socialWaterKnow = (RadioButton) findViewById(R.id.bp_rbsocialwaterknow);
        rb_socialWaterEmpty= (RadioButton) findViewById(R.id.bp_rbsocialwaterempty);
        rb_socialToiletNo= (RadioButton) findViewById(R.id.bp_rbsocialtoiletno);
        rb_socialToiletYes= (RadioButton) findViewById(R.id.bp_rbsocialtoiletyes);
        rb_socialToiletKnow= (RadioButton) findViewById(R.id.bp_rbsocialtoiletknow);
        rb_socialToiletEmpty= (RadioButton) findViewById(R.id.bp_rbsocialtoiletempty);

        // Only the road Yes and No buttons hide the soft keyboard when clicked. The other radio
        // buttons get no listener here.
        rb_socialRoadNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(SocialActivity.this,v);
            }
        });

        // Same behaviour as the road No button: the clicked view is passed to
        // Constant.hideSoftKeyboard with this activity.
        rb_socialRoadYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(SocialActivity.this,v);
            }
        });

        // Keeps the value at most 99, so pressing plus at 99 leaves 99 and 5 becomes 6. An empty
        // field counts as 0.
        btn_socialroompulse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = 0;
                value = et_socialRooms.getText().length() == 0 ? 0 : Integer.valueOf(et_socialRooms.getText().toString());
                if (value < 99) {
                    et_socialRooms.setText("" + (value + 1));
                }
            }
        });

        // Same cap as the rooms plus button, applied to the people field: 98 becomes 99, and 99
        // stays 99.
        btn_socialpeoplepulse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = 0;
                value = et_socialPeople.getText().length() == 0 ? 0 : Integer.valueOf(et_socialPeople.getText().toString());
                if (value < 99) {
                    et_socialPeople.setText("" + (value + 1));
                }
            }
        });

        // Keeps the value at least 1, so pressing minus at 1 leaves 1 and 5 becomes 4. An empty
        // field counts as 0.
        btn_socialroomminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = 0;
                value = et_socialRooms.getText().length() == 0 ? 0 : Integer.valueOf(et_socialRooms.getText().toString());
                if (value > 1) {
                    et_socialRooms.setText("" + (value - 1));
                }
            }
        });

        // Same floor as the rooms minus button, applied to the people field: 2 becomes 1, 1 stays
        // 1, and an empty field (read as 0) is left unchanged.
        btn_socialpeopleminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = 0;
                value = et_socialPeople.getText().length() == 0 ? 0 : Integer.valueOf(et_socialPeople.getText().toString());
                if (value > 1) {
                    et_socialPeople.setText("" + (value - 1));
                }
            }
        });

        // Locks every input before the fetch, so nothing can be typed while the stored record
        // loads. Only the Edit handler unlocks them again.
        DisableAllSocial();

        // Clears both count fields so that, if no record is returned, they start empty. A first
        // plus press then gives 1.
        et_socialPeople.setText("");
        et_socialRooms.setText("");
        // The network call runs on AsyncTask's worker thread. The form is filled later in
        // onPostExecute on the main thread.
        new GetSocialHistory().execute();

        // Returns RESULT_OK to the caller whether or not anything was saved, then closes the
        // screen.
        btn_socialclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // Unlocks the form only when Constant.isConnnectInternet reports a connection. It then
        // hides Edit and shows Save. When offline, the form stays locked and a no-internet toast
        // is shown.
        btn_socialedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constant.isConnnectInternet(getApplicationContext())) {
                    EnableAllSocial();
                    btn_socialedit.setVisibility(View.GONE);
                    btn_socialsave.setVisibility(View.VISIBLE);
                } else {
                    Constant.setTextToast(""+getResources().getString(R.string.nointernet),context);
                }
            }
        });

        // Save reads every input, turns it into the strings the server stores, and starts either
        // the add or the update task. Nothing is checked for completeness: blank fields and
        // unanswered questions are sent as empty strings.
        btn_socialsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constant.isConnnectInternet(getApplicationContext())) {
                    JSONObject j_obj = null;
                    try {
                        String prevent = "",people = "",rooms = "",distance = "";
                        String distanceunit = "",stove = "",pollution = "",transport = "";
                        String toilet = "",house = "",water = "",road = "",smoker = "";

                        prevent = et_socialPrevent.getText().toString();
                        people = et_socialPeople.getText().toString();
                        rooms = et_socialRooms.getText().toString();
                        distance = et_socialDistance.getText().toString();
                        // getSelectedItem().toString() is the shown text. Lowercasing it makes,
                        // for example, "Own Vehicle" become "own vehicle", the form
                        // GetSocialHistory compares against. The distance unit gets no placeholder
                        // check below and is sent as shown.
                        distanceunit = sp_socialDistance.getSelectedItem().toString().toLowerCase();
                        stove = sp_socialCooking.getSelectedItem().toString().toLowerCase();
                        pollution = sp_socialPollution.getSelectedItem().toString().toLowerCase();
                        transport = sp_socialtransport.getSelectedItem().toString().toLowerCase();

                        // A spinner still on its "select option" item is sent as an empty string
                        // for stove, transport and pollution.
                        if(stove.contentEquals("select option"))
                            stove = "";

                        if(transport.contentEquals("select option"))
                            transport = "";

                        if(pollution.contentEquals("select option"))
                            pollution = "";

                        Log.d(TAG,"Selection "+pollution+transport+stove);

                        // Yes, No and Don't know map to "true", "false" and "dontknow". An
                        // unanswered question sends an empty string.
                        if (rb_socialToiletYes.isChecked())
                            toilet = "true";
                        else if (rb_socialToiletNo.isChecked())
                            toilet = "false";
                        else if (rb_socialToiletKnow.isChecked())
                            toilet = "dontknow";
                        else
                            toilet = "";

                        // Same true/false/dontknow mapping as the toilet question, read from the
                        // water buttons.
                        if (rb_socialWaterYes.isChecked())
                            water = "true";
                        else if (rb_socialWaterNo.isChecked())
                            water = "false";
                        else if (rb_socialWaterKnow.isChecked())
                            water = "dontknow";
                        else
                            water = "";

                        // Same true/false/dontknow mapping, read from the road buttons.
                        if (rb_socialRoadYes.isChecked())
                            road = "true";
                        else if (rb_socialRoadNo.isChecked())
                            road = "false";
                        else if (rb_socialRoadKnow.isChecked())
                            road = "dontknow";
                        else
                            road = "";

                        // The house Yes button stores "kutcha house" and the No button "pucca
                        // house". GetSocialHistory maps these two strings back to the same
                        // buttons, so both sides must change together.
                        if (rb_socialHouseYes.isChecked())
                            house = "kutcha house";
                        else if (rb_socialHouseNo.isChecked())
                            house = "pucca house";
                        else
                            house = "";

                        // Smoker's third sent value is "maybe".
                        if (rb_socialSmokerYes.isChecked())
                            smoker = "true";
                        else if (rb_socialSmokerNo.isChecked())
                            smoker = "false";
                        else if(rb_socialSmokerMaybe.isChecked())
                            smoker = "maybe";
                        else
                            smoker = "";

                        // The record body. The people, rooms and distance values go out as JSON
                        // strings, not numbers, exactly as typed. patient_email carries the same
                        // account id that appears in the URL.
                        j_obj = new JSONObject();
                        j_obj.put("patient_email", account_id);
                        j_obj.put("house_type", house);
                        j_obj.put("number_of_people", people);
                        j_obj.put("number_of_rooms", rooms);
                        j_obj.put("smokers", smoker);
                        j_obj.put("stove_type", stove);
                        j_obj.put("distance", distance);
                        j_obj.put("distance_units", distanceunit);
                        j_obj.put("transportation", transport);
                        j_obj.put("problem_coming_to_hospital", prevent);
                        j_obj.put("house_on_main_road", road);
                        j_obj.put("drinking_water_available", water);
                        j_obj.put("toilet_available", toilet);
                        j_obj.put("pollution", pollution);
                        Log.d(TAG,"INPUT SOCIAL ADD & Update = "+j_obj);

                        // With no loaded record (specifyGetSize 0), the body is wrapped and sent
                        // to the add endpoint. Otherwise the loaded record's id is added and the
                        // body goes to the update endpoint. The wrapper fields are the same in
                        // both cases.
                        if(specifyGetSize == 0) {
                            JSONObject jsonaddsocial = new JSONObject();
                            jsonaddsocial.put("account_email", account_id);
                            jsonaddsocial.put("user_type", "patient");
                            jsonaddsocial.put("social_history", j_obj);
                            Log.d(TAG, "ADD SOCIAL");
                            new AddSocialHistory(jsonaddsocial).execute();
                        } else {
                            // Ties the update to the record GetSocialHistory last read. This value
                            // is only set by a load that found a non-empty record.
                            j_obj.put("id", specifyRecordId);
                            JSONObject jsonaddsocial = new JSONObject();
                            jsonaddsocial.put("account_email", account_id);
                            jsonaddsocial.put("user_type", "patient");
                            jsonaddsocial.put("social_history", j_obj);
                            Log.d(TAG,"UPDATE SOCIAL");
                            new UpdateSocialHistory(jsonaddsocial).execute();
                        }
                    } catch (JSONException e) {
                    }
                }else
                {
                    // Offline saves leave the form unlocked with Save still showing, so the user
                    // can retry once connected.
                    Constant.setTextToast(""+getResources().getString(R.string.nointernet),context);
                }
            }
        });
    }

    /**
     * Unlocks every input. It must cover the same views as DisableAllSocial, so a new input added
     * to the form belongs in both methods.
     */
    private void EnableAllSocial() {
        btn_socialpeopleminus.setEnabled(true);
        btn_socialpeoplepulse.setEnabled(true);
        btn_socialroomminus.setEnabled(true);
        btn_socialroompulse.setEnabled(true);
        et_socialRooms.setEnabled(true);
        et_socialPrevent.setEnabled(true);
        et_socialDistance.setEnabled(true);
        et_socialPeople.setEnabled(true);
        sp_socialCooking.setEnabled(true);
        sp_socialtransport.setEnabled(true);
        sp_socialPollution.setEnabled(true);
        sp_socialDistance.setEnabled(true);

        // Enabling a RadioGroup does not change its children, so each radio button in each group
        // is enabled one by one.
        for (int i = 0; i < rg_socialWater.getChildCount(); i++)
            rg_socialWater.getChildAt(i).setEnabled(true);
        for (int i = 0; i < rg_socialWater1.getChildCount(); i++)
            rg_socialWater1.getChildAt(i).setEnabled(true);

        for (int i = 0; i < rg_socialRoad.getChildCount(); i++)
            rg_socialRoad.getChildAt(i).setEnabled(true);
        for (int i = 0; i < rg_socialRoad1.getChildCount(); i++)
            rg_socialRoad1.getChildAt(i).setEnabled(true);

        for (int i = 0; i < rg_socialToilet.getChildCount(); i++)
            rg_socialToilet.getChildAt(i).setEnabled(true);
        for (int i = 0; i < rg_socialToilet1.getChildCount(); i++)
            rg_socialToilet1.getChildAt(i).setEnabled(true);

        for (int i = 0; i < rg_socialSmoker.getChildCount(); i++)
            rg_socialSmoker.getChildAt(i).setEnabled(true);
        for (int i = 0; i < rg_socialSmoker1.getChildCount(); i++)
            rg_socialSmoker1.getChildAt(i).setEnabled(true);

        for (int i = 0; i < rg_socialHouse.getChildCount(); i++)
            rg_socialHouse.getChildAt(i).setEnabled(true);
    }

    /**
     * Locks every input. It runs before the first load and again after every reply
     * GetSocialHistory parses, which is how a successful save returns the form to view mode.
     */
    private void DisableAllSocial() {
        btn_socialpeopleminus.setEnabled(false);
        btn_socialpeoplepulse.setEnabled(false);
        btn_socialroomminus.setEnabled(false);
        btn_socialroompulse.setEnabled(false);
        et_socialRooms.setEnabled(false);
        et_socialPrevent.setEnabled(false);
        et_socialDistance.setEnabled(false);
        et_socialPeople.setEnabled(false);
        sp_socialCooking.setEnabled(false);
        sp_socialtransport.setEnabled(false);
        sp_socialPollution.setEnabled(false);
        sp_socialDistance.setEnabled(false);

        // Disabling a group does not reach its children, so each button is disabled separately, in
        // the same group order as EnableAllSocial.
        for (int i = 0; i < rg_socialWater.getChildCount(); i++)
            rg_socialWater.getChildAt(i).setEnabled(false);
        for (int i = 0; i < rg_socialWater1.getChildCount(); i++)
            rg_socialWater1.getChildAt(i).setEnabled(false);
        for (int i = 0; i < rg_socialRoad.getChildCount(); i++)
            rg_socialRoad.getChildAt(i).setEnabled(false);
        for (int i = 0; i < rg_socialRoad1.getChildCount(); i++)
            rg_socialRoad1.getChildAt(i).setEnabled(false);
        for (int i = 0; i < rg_socialToilet.getChildCount(); i++)
            rg_socialToilet.getChildAt(i).setEnabled(false);
        for (int i = 0; i < rg_socialToilet1.getChildCount(); i++)
            rg_socialToilet1.getChildAt(i).setEnabled(false);
        for (int i = 0; i < rg_socialSmoker.getChildCount(); i++)
            rg_socialSmoker.getChildAt(i).setEnabled(false);
        for (int i = 0; i < rg_socialSmoker1.getChildCount(); i++)
            rg_socialSmoker1.getChildAt(i).setEnabled(false);
        for (int i = 0; i < rg_socialHouse.getChildCount(); i++)
            rg_socialHouse.getChildAt(i).setEnabled(false);
    }

    /**
     * Shows the message in the popup_toast layout, centred vertically. The tasks use it for their
     * try-again message, while the click handlers use Constant.setTextToast instead.
     */
    private void setTextToast(String string) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the toast layout, passing the view found by toast_layout_root as the root, then
        // sets the message on its toast_content text view.
        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(string);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(1000);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Posts the Save body to the account's social_history add endpoint with an OAuth-signed
     * request. The result decides whether the form is reloaded.
     */
    public class AddSocialHistory extends AsyncTask<String, String, String> {

        /**
         * The full request body built by the Save handler. It is sent as it is, with no changes in
         * the task.
         */
        public JSONObject json = null;

        public AddSocialHistory(JSONObject json) {
            this.json = json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the response body as text, or null if any caught I/O or OAuth signing exception
         * occurred.
         */
        @Override
        protected String doInBackground(String... args) {
            String res = null;
            try {
                // The decoded id is written back to the shared field once. Later tasks reuse
                // that value without decoding it again.
                if (!accountIdDecoded) {
                    account_id = URLDecoder.decode(account_id, "UTF-8");
                    accountIdDecoded = true;
                }
                // A new consumer is built for each request from the literal key and secret, then
                // given the user's token pair.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                // The request path embeds the decoded account id, so the decoding step above must
                // run first.
                String add_url = Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/social_history/add/";
                HttpPost post = new HttpPost(add_url);
                // The JSON body is sent as UTF-8 with an application/json content type set on the
                // entity.
                final StringEntity se = new StringEntity(json.toString(), "UTF-8");
                Log.d(TAG, "Add SocialHistory Api  = " + add_url);
                Log.d(TAG, "Add SocialHistory Input = " + json.toString());
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(se);
                // sign adds the OAuth authorization to the request using the token pair, so
                // setTokenWithSecret must come before it.
                consumer.setTokenWithSecret(token, token_secret);
                consumer.sign(post);
                final HttpClient httpClient = new DefaultHttpClient();
                // Runs synchronously on the worker thread. A new DefaultHttpClient is created for
                // every call.
                final HttpResponse response = httpClient.execute(post);
                // The status code is not checked here. onPostExecute judges the reply by its body
                // text alone.
                res = EntityUtils.toString(response.getEntity());

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (res != null) {
                Log.d(TAG, "Add SocialHistory Output = " + res);
                if (res.contains("h4")) {
                    setTextToast(getResources().getString(R.string.tryagain));
                } else {
                    new GetSocialHistory().execute();
                }
            }
        }
    }

    /**
     * Same flow as AddSocialHistory, but sends to the update endpoint. The body includes the
     * loaded record's id, so the server can match the record.
     */
    public class UpdateSocialHistory extends AsyncTask<String, String, String> {

        /**
         * The Save body with the "id" field already set by the Save handler.
         */
        JSONObject json = null;

        public UpdateSocialHistory(JSONObject json) {
            this.json = json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String res = null;
            try {
                Log.d(TAG, "AccId  = " + account_id);
                // Decodes account_id only if no earlier task has done so, and marks it decoded so
                // later tasks skip this step.
                if (!accountIdDecoded) {
                    account_id = URLDecoder.decode(account_id, "UTF-8");
                    accountIdDecoded = true;
                }
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                // Update endpoint for the same account path used by add and get.
                String add_url = Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/social_history/update/";
                HttpPost post = new HttpPost(add_url);
                final StringEntity se = new StringEntity(json.toString(), "UTF-8");
                Log.d(TAG, "Update SocialHistory API = " + add_url);
                Log.d(TAG, "Update SocialHistory Input = " + json.toString());
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(se);
                consumer.setTokenWithSecret(token, token_secret);
                consumer.sign(post);
                final HttpClient httpClient = new DefaultHttpClient();
                final HttpResponse response = httpClient.execute(post);
                res = EntityUtils.toString(response.getEntity());

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (res != null) {
                Log.d(TAG, "Update SocialHistory Output =" + res);
                if (res.contains("h4")) {
                    setTextToast(getResources().getString(R.string.tryagain));
                } else {
                    new GetSocialHistory().execute();
                }
            }
        }
    }

    /**
     * Fetches the stored social history and copies it into the form. It also sets specifyGetSize
     * and specifyRecordId, which decide how the next Save is sent.
     */
    public class GetSocialHistory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String res = null;
            try {
                Log.d(TAG, "AccId  = " + account_id);
                if (!accountIdDecoded) {
                    account_id = URLDecoder.decode(account_id, "UTF-8");
                    accountIdDecoded = true;
                }
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                String urlpost = Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/social_history/get/";
                HttpPost post = new HttpPost(urlpost);
                // The get request sends the account id three times: as account_email, as
                // patient_email, and inside the URL path.
                JSONObject json = new JSONObject();

                json.put("account_email", account_id);
                json.put("user_type", "patient");
                json.put("patient_email", account_id);

                Log.d(TAG, "Get SocialHistory API = " + urlpost);
                Log.d(TAG, "Get SocialHistory Input = " + json.toString());
                StringEntity se = new StringEntity(json.toString());
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(se);
                consumer.setTokenWithSecret(token, token_secret);
                // Signed the same way as the add and update requests, with the token pair set
                // first.
                consumer.sign(post);
                final HttpClient httpClient = new DefaultHttpClient();
                final HttpResponse response = httpClient.execute(post);
                res = EntityUtils.toString(response.getEntity());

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
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (res != null) {
                Log.d(TAG, "Get SocialHistory Output = " + res);
                if (res.contains("h4")) {
                    setTextToast(getResources().getString(R.string.tryagain));
                } else {
                    try {
                        JSONObject js = new JSONObject(res);
                        // Three cases mean no record was found: the key is missing, its text is
                        // one character or shorter, or it is an object with no keys. Each one sets
                        // specifyGetSize to 0, so the next Save adds.
                        if (js.has("social_history")) {
                            Log.d(TAG, "social history =" + js.getString("social_history"));
                            // getString turns the value into text. For example, "{}" has length 2,
                            // so it passes this test, then becomes an object with no keys and
                            // reaches the branch that sets specifyGetSize to 0.
                            if (js.getString("social_history").length() > 1) {
                                JSONObject getjs = js.getJSONObject("social_history");
                                if (getjs.length() > 0) {
                                    // From here on, Save sends an update instead of an add.
                                    specifyGetSize = 1;
                                    Log.d(TAG,"Never Specified");
                                    String stove = "", rooms = "", house = "",transport = "",distance = "";
                                    String dunits = "",road = "",water = "",people = "",toilet = "";
                                    String prevent = "",smoke = "",poll = "";

                                    // Stove, house, transport, units, the three yes/no answers,
                                    // smokers and pollution are lowercased, so stored text in any
                                    // case matches the lowercase strings below. Rooms, people,
                                    // distance and the problem text are kept as they are.
                                    stove = getjs.getString("stove_type");
                                    stove = stove.toLowerCase();
                                    rooms = getjs.getString("number_of_rooms");
                                    house = getjs.getString("house_type");
                                    house = house.toLowerCase();
                                    // Kept for the next Save, which sends it as "id" in the update
                                    // body.
                                    specifyRecordId = getjs.getString("id");

                                    transport = getjs.getString("transportation");
                                    transport = transport.toLowerCase();
                                    distance = getjs.getString("distance");
                                    dunits = getjs.getString("distance_units");
                                    dunits = dunits.toLowerCase();
                                    road = getjs.getString("house_on_main_road");
                                    road = road.toLowerCase();
                                    water = getjs.getString("drinking_water_available");
                                    water = water.toLowerCase();
                                    people = getjs.getString("number_of_people");
                                    toilet = getjs.getString("toilet_available");
                                    toilet = toilet.toLowerCase();
                                    prevent = getjs.getString("problem_coming_to_hospital");
                                    smoke = getjs.getString("smokers");
                                    smoke = smoke.toLowerCase();
                                    poll = getjs.getString("pollution");
                                    poll = poll.toLowerCase();

                                    // Maps stove text to a spinner position: gas 1, kerosine 2,
                                    // firewood 3, others 4. Any other value, including an empty
                                    // string, selects position 0.
                                    if(stove.contentEquals("gas"))
                                        sp_socialCooking.setSelection(1);
                                    else if(stove.contentEquals("kerosine"))
                                        sp_socialCooking.setSelection(2);
                                    else if(stove.contentEquals("firewood"))
                                        sp_socialCooking.setSelection(3);
                                    else if(stove.contentEquals("others"))
                                        sp_socialCooking.setSelection(4);
                                    else
                                        sp_socialCooking.setSelection(0);

                                    // Only "km" (position 0) and "miles" (position 1) are
                                    // recognised. Any other unit leaves the spinner on its current
                                    // selection.
                                    if(dunits.contentEquals("km"))
                                        sp_socialDistance.setSelection(0);
                                    else if(dunits.contentEquals("miles"))
                                        sp_socialDistance.setSelection(1);

                                    // Public transport selects position 1 and own vehicle position
                                    // 2. Any other value selects position 0.
                                    if(transport.contentEquals("public transport"))
                                        sp_socialtransport.setSelection(1);
                                    else if(transport.contentEquals("own vehicle"))
                                        sp_socialtransport.setSelection(2);
                                    else
                                        sp_socialtransport.setSelection(0);

                                    // The five pollution levels map to positions 1 to 5 in order,
                                    // from good to hazardous. Anything else selects position 0.
                                    if(poll.contentEquals("good"))
                                        sp_socialPollution.setSelection(1);
                                    else if(poll.contentEquals("moderate"))
                                        sp_socialPollution.setSelection(2);
                                    else if(poll.contentEquals("unhealthy"))
                                        sp_socialPollution.setSelection(3);
                                    else if(poll.contentEquals("very unhealthy"))
                                        sp_socialPollution.setSelection(4);
                                    else if(poll.contentEquals("hazardous"))
                                        sp_socialPollution.setSelection(5);
                                    else
                                        sp_socialPollution.setSelection(0);

                                    // On Android, org.json's getString returns the text "null" for
                                    // a JSON null, so that text is shown as an empty field
                                    // instead.
                                    if(people.contentEquals("null"))
                                        et_socialPeople.setText("");
                                    else
                                        et_socialPeople.setText(""+people);
                                    if(rooms.contentEquals("null"))
                                        et_socialRooms.setText("");
                                    else
                                        et_socialRooms.setText(""+rooms);
                                    if(prevent.contentEquals("null"))
                                        et_socialPrevent.setText("");
                                    else
                                        et_socialPrevent.setText(""+prevent);
                                    if(distance.contentEquals("null"))
                                        et_socialDistance.setText("");
                                    else
                                        et_socialDistance.setText(""+distance);

                                    // Only the two known house strings change the buttons. Any
                                    // other value leaves both as they were before this load.
                                    if (house.contentEquals("kutcha house")) {
                                        rb_socialHouseNo.setChecked(false);
                                        rb_socialHouseYes.setChecked(true);
                                    } else if (house.contentEquals("pucca house")) {
                                        rb_socialHouseNo.setChecked(true);
                                        rb_socialHouseYes.setChecked(false);
                                    }

                                    // Each branch sets all four smoker buttons explicitly, so
                                    // exactly one ends up checked. Anything other than false, true
                                    // or maybe checks the Empty button.
                                    if (smoke.contentEquals("false")) {
                                        rb_socialSmokerNo.setChecked(true);
                                        rb_socialSmokerYes.setChecked(false);
                                        rb_socialSmokerMaybe.setChecked(false);
                                        rb_socialSmokeEmpty.setChecked(false);
                                    } else if (smoke.contentEquals("true")) {
                                        rb_socialSmokerNo.setChecked(false);
                                        rb_socialSmokerYes.setChecked(true);
                                        rb_socialSmokerMaybe.setChecked(false);
                                        rb_socialSmokeEmpty.setChecked(false);
                                    } else if (smoke.contentEquals("maybe")) {
                                        rb_socialSmokerNo.setChecked(false);
                                        rb_socialSmokerYes.setChecked(false);
                                        rb_socialSmokerMaybe.setChecked(true);
                                        rb_socialSmokeEmpty.setChecked(false);
                                    } else {
                                        rb_socialSmokerNo.setChecked(false);
                                        rb_socialSmokerYes.setChecked(false);
                                        rb_socialSmokerMaybe.setChecked(false);
                                        rb_socialSmokeEmpty.setChecked(true);
                                    }

                                    // Same four-way mapping as the smoker question, with
                                    // "dontknow" in place of "maybe".
                                    if (toilet.contentEquals("false")) {
                                        rb_socialToiletNo.setChecked(true);
                                        rb_socialToiletYes.setChecked(false);
                                        rb_socialToiletKnow.setChecked(false);
                                        rb_socialToiletEmpty.setChecked(false);
                                    } else if (toilet.contentEquals("true")) {
                                        rb_socialToiletNo.setChecked(false);
                                        rb_socialToiletYes.setChecked(true);
                                        rb_socialToiletKnow.setChecked(false);
                                        rb_socialToiletEmpty.setChecked(false);
                                    } else if (toilet.contentEquals("dontknow")) {
                                        rb_socialToiletNo.setChecked(false);
                                        rb_socialToiletYes.setChecked(false);
                                        rb_socialToiletKnow.setChecked(true);
                                        rb_socialToiletEmpty.setChecked(false);
                                    } else {
                                        rb_socialToiletNo.setChecked(false);
                                        rb_socialToiletYes.setChecked(false);
                                        rb_socialToiletKnow.setChecked(false);
                                        rb_socialToiletEmpty.setChecked(true);
                                    }

                                    // Same mapping for drinking water. An unknown or empty value
                                    // checks the water Empty button.
                                    if (water.contentEquals("false")) {
                                        rb_socialWaterNo.setChecked(true);
                                        rb_socialWaterYes.setChecked(false);
                                        rb_socialWaterKnow.setChecked(false);
                                        rb_socialWaterEmpty.setChecked(false);
                                    } else if (water.contentEquals("true")) {
                                        rb_socialWaterNo.setChecked(false);
                                        rb_socialWaterYes.setChecked(true);
                                        rb_socialWaterKnow.setChecked(false);
                                        rb_socialWaterEmpty.setChecked(false);
                                    } else if (water.contentEquals("dontknow")) {
                                        rb_socialWaterNo.setChecked(false);
                                        rb_socialWaterYes.setChecked(false);
                                        rb_socialWaterKnow.setChecked(true);
                                        rb_socialWaterEmpty.setChecked(false);
                                    } else {
                                        rb_socialWaterNo.setChecked(false);
                                        rb_socialWaterYes.setChecked(false);
                                        rb_socialWaterKnow.setChecked(false);
                                        rb_socialWaterEmpty.setChecked(true);
                                    }

                                    // Same mapping for the main road question. An unknown or empty
                                    // value checks the road Empty button.
                                    if (road.contentEquals("false")) {
                                        rb_socialRoadNo.setChecked(true);
                                        rb_socialRoadYes.setChecked(false);
                                        rb_socialRoadKnow.setChecked(false);
                                        rb_socialRoadEmpty.setChecked(false);
                                    } else if (road.contentEquals("true")) {
                                        rb_socialRoadNo.setChecked(false);
                                        rb_socialRoadYes.setChecked(true);
                                        rb_socialRoadKnow.setChecked(false);
                                        rb_socialRoadEmpty.setChecked(false);
                                    } else if (road.contentEquals("dontknow")) {
                                        rb_socialRoadNo.setChecked(false);
                                        rb_socialRoadYes.setChecked(false);
                                        rb_socialRoadKnow.setChecked(true);
                                        rb_socialRoadEmpty.setChecked(false);
                                    } else {
                                        rb_socialRoadNo.setChecked(false);
                                        rb_socialRoadYes.setChecked(false);
                                        rb_socialRoadKnow.setChecked(false);
                                        rb_socialRoadEmpty.setChecked(true);
                                    }
                                } else {
                                    Log.d(TAG,"Diasable Activate - 1");
                                    specifyGetSize = 0;
                                }
                            } else {
                                Log.d(TAG,"Disable Activate - 2");
                                specifyGetSize = 0;
                            }
                        } else {
                            Log.d(TAG,"Disable Activate - 3");
                            specifyGetSize = 0;
                        }
                        // Runs whether or not a record was found, so every parsed reply ends in
                        // view mode with Edit showing. A JSONException thrown above skips this
                        // step.
                        DisableAllSocial();
                        btn_socialedit.setVisibility(View.VISIBLE);
                        btn_socialsave.setVisibility(View.GONE);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    /**
     * Only calls through to super. No extra work is done when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only calls through to super. No extra work is done when the screen starts.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

}
