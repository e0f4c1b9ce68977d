/*
 * Shows a surgical patient's follow-up days: a header with patient and surgery details read from
 * shared preferences, seven fixed day tiles, and a list of days returned by the server. On every
 * resume, getFollowUpDatas posts the access code and patient id. It stores each returned day's
 * fill flag, raw entry and date in preferences under "day<n>" keys, rebuilds
 * Constant.mFollowupDaysList and recolors the tiles. When it is started from the chart menu item,
 * it then opens Surgerygraphactivity with every day's readings. Views, the activity and the
 * reading lists are static so the static nested task and adapter can reach them, which means they
 * always belong to the instance created last. Tapping a tile or a list row opens
 * SurgeryQuestionsList for that day.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.model.FollowupDaysModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so all seven day tiles share one handler, onClick, which tells them
 * apart by object identity.
 */
public class SurgeryFollowupDays extends BaseActivity implements View.OnClickListener{


    /**
     * Empty, so every appendLog entry in this class starts directly with the text that follows,
     * for example "-<time>-postsurgdetailstatus - 200".
     */
    private static final String TAG = "";
    /**
     * Set in onCreate and used by the static task and adapter as the context for intents, toasts
     * and the progress dialog.
     */
    private static Activity activity;
    private static RelativeLayout rlDay1,rlDay2,rlDay3,rlDay4,rlDay5,rlDay6,rlDay7;
    private static TextView tvDate1,tvDate2,tvDate3,tvDate4,tvDate5,tvDate6,tvDate7;
    private static RecyclerView rvFollowupDays;
    private static RecyclerView.LayoutManager linearLayoutManager;
    private static RecyclerView.Adapter mAdapter;
    /**
     * Read once in onCreate and passed as the "surgerytype" extra by every intent this class
     * starts.
     */
    private static int surgeryType;
    public static ArrayList<String> tempTime;
    /**
     * Parallel per-day lists: index k of each list belongs to the same follow-up day, so every
     * branch that fills them adds one entry to each list.
     */
    public static ArrayList<Float> tempData,spoData,rrData,spoTime,rrTime;
    private TextView tvPatientDetails;
    private Toolbar mToolbar;
    private TextView tvPatientDetail;

    private TextView  tvTreatingDr, tvSurgeon,tvDischargedon,tvSurgeryName;


    /**
     * The order matters: views are looked up before declaration attaches the adapter, and the
     * toolbar is styled before setSupportActionBar. No data is fetched here; onResume, which runs
     * after onCreate, starts the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.postsurgeryfollowupdays_main);

        activity= SurgeryFollowupDays.this;

        findviewbyid();

        declaration();

        mToolbar.setNavigationIcon(R.drawable.back_btn);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        mToolbar.setTitle("Clinical Pathway Days");

        String pat_gender;
        String patname;
        String patid;
        String pat_age;
        String patuhid;

        // Gender code "0" maps to Male and "1" to Female; any other stored value leaves the gender
        // blank in the header.
        String gender_value = Injection.getSharedPreference().getString("gen");

        String dobs = Injection.getSharedPreference().getString("patdob");

        if (gender_value.equals("0")) {
            pat_gender = "Male";
        } else if (gender_value.equals("1")) {
            pat_gender = "Female";
        } else {
            pat_gender = "";
        }

        String dob;

        // The stored birth date must parse as a long for epochToDateString; an empty value skips
        // the conversion and leaves dob empty.
        if(dobs.length()!=0) {

            dob = epochToDateString(Long.parseLong(dobs), "dd-MM-yyyy");

        }else{

            dob="";
        }

        Log.d("values12",dob);

        // The formatted date is parsed back and split into zero-padded day, month and four-digit
        // year strings, which are the three arguments getAge takes.
        SimpleDateFormat source = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dateonly = new SimpleDateFormat("dd");
        SimpleDateFormat monthonly = new SimpleDateFormat("MM");
        SimpleDateFormat yearonly = new SimpleDateFormat("yyyy");

        Date date = null;
        // An empty dob fails to parse, so date stays null and all three parts below become empty
        // strings.
        try {
            date = source.parse(dob);
        } catch (ParseException e) {
            e.printStackTrace();

            Log.d("vale_txt", String.valueOf(e));
        }


        String resultdate = date != null ? dateonly.format(date) : "";
        String resultmonth = date != null ? monthonly.format(date) : "";
        String resultyear = date != null ? yearonly.format(date) : "";

        String agecalculator;
        try {
            Log.d("agecalculator12", resultdate + "-" + resultmonth + "-" + resultyear);

            // Any exception from getAge leaves the age blank instead of stopping the screen from
            // opening.
            agecalculator = String.valueOf(getAge(resultdate, resultmonth, resultyear));
        }catch (Exception e){

            agecalculator = "";
        }

        patname = Injection.getSharedPreference().getString("patname");
        patid = Injection.getSharedPreference().getString("patid");
        pat_age = agecalculator;
        Constant.bed_no = Injection.getSharedPreference().getString("bedno");
        patuhid = Injection.getSharedPreference().getString("patuhid");

        // The patient fields are copied into Constant; Constant.patid is the value later sent as
        // "mrn" in every follow-up request.
        Constant.patname = patname;
        Constant.patid = patid;
        Constant.pat_age = pat_age;
        Constant.pat_gender = pat_gender;
        Constant.patuhid = patuhid;

        // Example: a patient with no stored birth date or gender shows as "name /  / id /  /
        // uhid", because blank fields still keep their separators.
        String patdetail = patname + " / " + pat_age + " / " + patid + " / " + pat_gender + " / " + patuhid;

        tvPatientDetail.setText(patdetail);



        String treatingdr = Injection.getSharedPreference().getString("treatingdr");
        String surgeondr = Injection.getSharedPreference().getString("surgeon");
        // Codes 0 to 3 select a label below; any other value leaves the surgery-name view as the
        // layout defines it.
        surgeryType = Injection.getSharedPreference().getInt("surgerytype");
        String strdischargedon = Injection.getSharedPreference().getString("dischargedon");

        tvTreatingDr.setText("Treating Doctor : "+treatingdr);
        tvSurgeon.setText("Surgeon Doctor : "+surgeondr);
        tvDischargedon.setText("Discharged On   : "+strdischargedon);

        if(surgeryType == 0) {
            tvSurgeryName.setText("Surgery for           : Cardiac");
        }else if(surgeryType == 1) {
            tvSurgeryName.setText("Surgery for           : Gastric");
        }else if(surgeryType == 2) {
            tvSurgeryName.setText("Surgery for           : Liver");
        }else if(surgeryType == 3) {
            tvSurgeryName.setText("Surgery for           : Renal");
        }

        setSupportActionBar(mToolbar);

        // The back arrow only finishes this screen and returns to the one below it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }

        });


    }


    /**
     * Inflates the menu that holds the chart item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.graphnew_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The chart item sends the same request as onResume but with type 1, so the task opens the
     * graph screen once loading ends. For every item, the result of super is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.chart) {
            try {
                JSONObject jsonreq = new JSONObject();
                jsonreq.put("code", Injection.getSharedPreference().getString("acode"));

                jsonreq.put("mrn", Constant.patid);

                showProgressbar(activity, "Please Wait!!", 0);

                new getFollowUpDatas(jsonreq,1).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs every time the screen comes back, including after SurgeryQuestionsList closes, so the
     * tiles and list are reloaded from the server each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Injection.getSharedPreference().getInt("surgerytype");
        Injection.getSharedPreference().getString("dischargedon");

        // Logs the stored day count that getAllDatas uses as its upper bound.
        Log.d("followupcurrent",String.valueOf(Injection.getSharedPreference().getInt("currentfollowupdate")));

        JSONObject jsonobj = new JSONObject();

        try {
            jsonobj.put("code", Injection.getSharedPreference().getString("acode"));
            jsonobj.put("mrn", Constant.patid);

            showProgressbar(activity, "Please Wait!!", 0);
            // Type 0 refreshes only the tiles and list; it does not open the graph.
            new getFollowUpDatas(jsonobj,0).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Must run after findviewbyid, which assigns rvFollowupDays. The adapter reads
     * Constant.mFollowupDaysList at bind time, so it shows whatever that list holds until the task
     * replaces it and notifies.
     */
    private void declaration() {

        linearLayoutManager = new LinearLayoutManager(activity);
        rvFollowupDays.setLayoutManager((LinearLayoutManager)linearLayoutManager);
        mAdapter = new FollowupDaysadapter();
        rvFollowupDays.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        rvFollowupDays.refreshDrawableState();

    }

    /**
     * Assigns the static view fields that the static task later updates, so these views belong to
     * the most recently created instance.
     */
    private void findviewbyid() {
        rvFollowupDays=(RecyclerView)findViewById(R.id.rv_followupdays);
        tvPatientDetail = findViewById(R.id.tv_patientdetail);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        tvDate1=(TextView) findViewById(R.id.tv_date1);
        tvDate2=(TextView) findViewById(R.id.tv_date2);
        tvDate3=(TextView) findViewById(R.id.tv_date3);
        tvDate4=(TextView) findViewById(R.id.tv_date4);
        tvDate5=(TextView) findViewById(R.id.tv_date5);
        tvDate6=(TextView) findViewById(R.id.tv_date6);
        tvDate7=(TextView) findViewById(R.id.tv_date7);

        rlDay1=(RelativeLayout)findViewById(R.id.rl_day1);
        rlDay2=(RelativeLayout)findViewById(R.id.rl_day2);
        rlDay3=(RelativeLayout)findViewById(R.id.rl_day3);
        rlDay4=(RelativeLayout)findViewById(R.id.rl_day4);
        rlDay5=(RelativeLayout)findViewById(R.id.rl_day5);
        rlDay6=(RelativeLayout)findViewById(R.id.rl_day6);
        rlDay7=(RelativeLayout)findViewById(R.id.rl_day7);
        // Every tile routes its clicks to this activity's onClick.
        for (View tile : new View[]{rlDay1, rlDay2, rlDay3, rlDay4, rlDay5, rlDay6, rlDay7}) tile.setOnClickListener(this);

        // All tiles start gray; a successful response turns the filled days green.
        rlDay1.setBackgroundResource(R.drawable.btn_graybg);
        rlDay2.setBackgroundResource(R.drawable.btn_graybg);
        rlDay3.setBackgroundResource(R.drawable.btn_graybg);
        rlDay4.setBackgroundResource(R.drawable.btn_graybg);
        rlDay5.setBackgroundResource(R.drawable.btn_graybg);
        rlDay6.setBackgroundResource(R.drawable.btn_graybg);
        rlDay7.setBackgroundResource(R.drawable.btn_graybg);

        // Looks up the same view id as tvPatientDetail.
        tvPatientDetails=(TextView)findViewById(R.id.tv_patientdetail);

        tvTreatingDr=(TextView)findViewById(R.id.tv_treatingdr);
        tvSurgeon=(TextView)findViewById(R.id.tv_surgeon);
        tvDischargedon=(TextView)findViewById(R.id.tv_dischargedon);
        tvSurgeryName=(TextView)findViewById(R.id.tv_surgeryfor);

    }

    /**
     * Fill flags and dates are read from preferences at tap time, so each tap uses the values the
     * last successful response wrote. If a "0" response arrived, it left earlier values in place.
     * The "drnotes" extra is always empty from here.
     */
    @Override
    public void onClick(View v) {

        int day1 = Injection.getSharedPreference().getInt("day1");

        int day2 = Injection.getSharedPreference().getInt("day2");
        int day3 = Injection.getSharedPreference().getInt("day3");
        int day4 = Injection.getSharedPreference().getInt("day4");
        int day5 = Injection.getSharedPreference().getInt("day5");
        int day6 = Injection.getSharedPreference().getInt("day6");
        int day7 = Injection.getSharedPreference().getInt("day7");

        String day1date = Injection.getSharedPreference().getString("day1date");
        String day2date = Injection.getSharedPreference().getString("day2date");
        String day3date = Injection.getSharedPreference().getString("day3date");
        String day4date = Injection.getSharedPreference().getString("day4date");
        String day5date = Injection.getSharedPreference().getString("day5date");
        String day6date = Injection.getSharedPreference().getString("day6date");
        String day7date = Injection.getSharedPreference().getString("day7date");

        // Example: after a response whose entry with followup_visit 3 contains "data", tapping
        // rlDay3 sends day 3, filled 1 and the stored day3 date.
        if(v==rlDay1){

            Intent surgerygraph= new Intent(activity,SurgeryQuestionsList.class);
            surgerygraph.putExtra("surgerytype", surgeryType);
            surgerygraph.putExtra("day", 1);
            surgerygraph.putExtra("filled", day1);
            surgerygraph.putExtra("followupdate", day1date);
            surgerygraph.putExtra("drnotes","");
            startActivity(surgerygraph);

        }else if(v==rlDay2){

            Intent surgerygraph= new Intent(activity,SurgeryQuestionsList.class);
            surgerygraph.putExtra("surgerytype", surgeryType);
            surgerygraph.putExtra("day", 2);
            surgerygraph.putExtra("filled", day2);
            surgerygraph.putExtra("followupdate", day2date);
            surgerygraph.putExtra("drnotes","");
            startActivity(surgerygraph);

        }else if(v==rlDay3){

            Intent surgerygraph= new Intent(activity,SurgeryQuestionsList.class);
            surgerygraph.putExtra("surgerytype", surgeryType);
            surgerygraph.putExtra("day", 3);
            surgerygraph.putExtra("filled", day3);
            surgerygraph.putExtra("followupdate", day3date);
            surgerygraph.putExtra("drnotes","");
            startActivity(surgerygraph);

        }else if(v==rlDay4){

            Intent surgerygraph= new Intent(activity,SurgeryQuestionsList.class);
            surgerygraph.putExtra("surgerytype", surgeryType);
            surgerygraph.putExtra("day", 4);
            surgerygraph.putExtra("filled", day4);
            surgerygraph.putExtra("followupdate", day4date);
            surgerygraph.putExtra("drnotes","");
            startActivity(surgerygraph);

        }else if(v==rlDay5){

            Intent surgerygraph= new Intent(activity,SurgeryQuestionsList.class);
            surgerygraph.putExtra("surgerytype", surgeryType);
            surgerygraph.putExtra("day", 5);
            surgerygraph.putExtra("filled", day5);
            surgerygraph.putExtra("followupdate", day5date);
            surgerygraph.putExtra("drnotes","");
            startActivity(surgerygraph);

        }else if(v==rlDay6){

            Intent surgerygraph= new Intent(activity,SurgeryQuestionsList.class);
            surgerygraph.putExtra("surgerytype", surgeryType);
            surgerygraph.putExtra("day", 6);
            surgerygraph.putExtra("filled", day6);
            surgerygraph.putExtra("followupdate", day6date);
            surgerygraph.putExtra("drnotes","");
            startActivity(surgerygraph);

        }else if(v==rlDay7){

            Intent surgerygraph= new Intent(activity,SurgeryQuestionsList.class);
            surgerygraph.putExtra("surgerytype", surgeryType);
            surgerygraph.putExtra("day", 7);
            surgerygraph.putExtra("filled", day7);
            surgerygraph.putExtra("followupdate", day7date);
            surgerygraph.putExtra("drnotes","");
            startActivity(surgerygraph);

        }

    }

    /**
     * Rebuilds all six reading lists from preferences rather than from the network. It takes
     * "currentfollowupdate" as the count n and reads days 1 to n; a count of 0 leaves the lists
     * empty and starts nothing.
     */
    private static void getAllDatas(int surgerytype){

        tempData = new ArrayList<Float>();
        spoData = new ArrayList<Float>();
        rrData = new ArrayList<Float>();
        tempTime = new ArrayList<String>();

        spoTime = new ArrayList<Float>();
        rrTime = new ArrayList<Float>();

        int currentfollowpdate = Injection.getSharedPreference().getInt("currentfollowupdate");

        String outputdateFormat = "dd/MMM HH:mm:ss";

        if(currentfollowpdate != 0){
            JSONArray alldataarray = new JSONArray();
            for(int i=1;i<=currentfollowpdate;i++){

                // An unfilled day is stored as an empty string, which fails JSON parsing. That day
                // then adds nothing to any list or to alldataarray, so later days shift down one
                // position.
                String finaldata = Injection.getSharedPreference().getString("day"+i+"data");

                Log.d("datas "+i,finaldata);

                try {
                    JSONObject jsonObject = new JSONObject(finaldata);

                    String temp = jsonObject.getString("temp");
                    String spo2 = jsonObject.getString("spo2");
                    String rpm = jsonObject.getString("rpm");

                    String time = "";

                    if (jsonObject.has("time")) {

                        time = jsonObject.getString("time");
                    }else{

                        time = "";
                    }

                    if(time.length()!=0) {

                        // Converts a 12-hour time with AM/PM to 24-hour output without the year;
                        // for example, a time part "02:30:15 PM" becomes "14:30:15". If parsing
                        // fails, an empty string is still added so the lists stay aligned.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");

                        String times = "";
                        try {
                            Date date = sdf.parse(time);
                            System.out.println(date);

                            SimpleDateFormat sdfSource2 = new SimpleDateFormat(outputdateFormat);
                            times = sdfSource2.format(date);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        tempTime.add(times);
                    }else{

                        tempTime.add("");
                    }

                    // An empty reading is stored as 0 so every list gains exactly one entry for
                    // this day.
                    if (temp.length() != 0) {
                        tempData.add(Float.parseFloat(temp));
                    } else {
                        tempData.add(Float.parseFloat("0"));
                    }

                    if (spo2.length() != 0) {
                        spoData.add(Float.parseFloat(spo2));
                    } else {
                        spoData.add(Float.parseFloat("0"));
                    }

                    if (rpm.length() != 0) {
                        rrData.add(Float.parseFloat(rpm));
                    } else {
                        rrData.add(Float.parseFloat("0"));
                    }


                    JSONArray datas = jsonObject.getJSONArray("data");

                    // Putting at the current length appends, so each day's "data" array keeps its
                    // day order.
                    alldataarray.put(alldataarray.length(), datas);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The launch sits inside the loop but outside the try, so the graph opens on the
                // last iteration even if that day's entry failed to parse.
                if(i==currentfollowpdate) {
                    Intent surgerygraph = new Intent(activity, Surgerygraphactivity.class);
                    surgerygraph.putExtra("surgerytype", surgerytype);
                    surgerygraph.putExtra("array", alldataarray.toString());
                    activity.startActivity(surgerygraph);
                }
            }


        }

    }

    /**
     * The String params are ignored; the request body comes from the constructor. Type 0 refreshes
     * the screen, and type 1 refreshes it and then opens the graph. It is created and executed on
     * the UI thread here, which matters because the constructor resets shared static lists.
     */
    public static class getFollowUpDatas extends AsyncTask<String, Void, String> {

        JSONObject jsonreq;
        int type = -1;

        JSONArray alldataarray = new JSONArray();

        public getFollowUpDatas(JSONObject jsonobj, int i) {


            // Resets four of the shared lists so each request rebuilds them from this response;
            // spoTime and rrTime are only replaced by getAllDatas.
            tempData = new ArrayList<Float>();
            spoData = new ArrayList<Float>();
            rrData = new ArrayList<Float>();
            tempTime = new ArrayList<String>();

            type = i;

            jsonreq = jsonobj;

            // Collects one array per returned day, in response order, for the graph screen.
            alldataarray = new JSONArray();

            appendLog(TAG + "getsurgdetailreq - " + jsonreq.toString());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the JSON body to Constant.getSurgDatas with a 60-second connect timeout (60000
         * ms). It blocks on the background thread and reads the body only when the status is 200.
         */
        @Override
        protected String doInBackground(String... params) {

            String responseStr = null;

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
                HttpPost getRequest = new HttpPost(Constant.getSurgDatas);
                getRequest.setHeader("Content-Type", "application/json");

                StringEntity input = new StringEntity(jsonreq.toString());
                getRequest.setEntity(input);


                HttpResponse response = httpClient.execute(getRequest);

                Log.d("postsurgdetailreq", jsonreq.toString());

                appendLog(TAG + "-" + getCurrentTime() + "-postsurgdetailrequrl - " + jsonreq.toString()
                        + Constant.getSurgDatas);


                Log.d("postsurgdetailstatus", String.valueOf(response.getStatusLine().getStatusCode()));

                appendLog(TAG + "-" + getCurrentTime() + "-postsurgdetailstatus - "
                        + String.valueOf(response.getStatusLine().getStatusCode()));


                if (response.getStatusLine().getStatusCode() == 200) {

                    responseStr = EntityUtils.toString(response.getEntity());

                    Log.d("postsurgdetailres", responseStr.toString());

                    appendLog(TAG + "-" + getCurrentTime() + "-postsurgdetailres - " + responseStr.toString());

                }

            } catch (Exception e) {

                // Any exception hides the progress dialog, logs the message and falls through to
                // return null.
                hideProgressbar();

                appendLog(TAG + "-" + getCurrentTime() + "-publishserverrequestexception - " + e.getMessage());

            }

            return responseStr;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            hideProgressbar();

            // doInBackground returns null on any status other than 200 or on an exception, so
            // only the progress dialog is hidden in those cases.
            if (result != null && result.length() != 0) {

                try {


                    hideProgressbar();
                    JSONObject jsonobj = new JSONObject(result);

                    // A response without "success" ends silently once the dialog is hidden.
                    if (!jsonobj.has("success")) {
                        return;
                    }

                    String success = jsonobj.getString("success");

                    // The list is replaced and the adapter notified before the success check, so
                    // the list empties even when the server answers "0".
                    Constant.mFollowupDaysList = new ArrayList<>();
                    mAdapter.notifyDataSetChanged();

                    // "0" means no follow-up data: a toast is shown and all tiles turn gray, but
                    // the stored "day<n>" preferences are left as they were.
                    if (success.equals("0")) {

                        hideProgressbar();

                        Toast.makeText(activity, "No Data Exist!!", Toast.LENGTH_SHORT).show();

                        rlDay1.setBackgroundResource(R.drawable.btn_graybg);
                        rlDay2.setBackgroundResource(R.drawable.btn_graybg);
                        rlDay3.setBackgroundResource(R.drawable.btn_graybg);
                        rlDay4.setBackgroundResource(R.drawable.btn_graybg);
                        rlDay5.setBackgroundResource(R.drawable.btn_graybg);
                        rlDay6.setBackgroundResource(R.drawable.btn_graybg);
                        rlDay7.setBackgroundResource(R.drawable.btn_graybg);

                        return;
                    }

                    // Any success value other than "0" or "1" is ignored after the list has been
                    // cleared.
                    if (!success.equals("1")) {
                        return;
                    }


                    if (!jsonobj.has("data")) {
                        return;
                    }

                    JSONArray data = jsonobj.getJSONArray("data");


                    // Each element is one follow-up day; whether it has a "data" key decides if it
                    // counts as filled.
                    for (int i = 0; i < data.length(); i++) {

                        FollowupDaysModel model = new FollowupDaysModel();

                        // A failure on one day is logged and the remaining days are still processed
                        try {

                            JSONObject jsonobj1 = data.getJSONObject(i);

                            if (jsonobj1.has("data")) {

                                int followupvisit = jsonobj1.getInt("followup_visit");

                                String followupdate = jsonobj1.getString("date");

                                // Example: an entry with followup_visit 3 writes day3 = 1,
                                // day3data = the whole entry as JSON text, and day3date = its
                                // date.
                                Injection.getSharedPreference().put("day" + followupvisit + "", 1);

                                Injection.getSharedPreference().put("day" + followupvisit + "data", jsonobj1.toString());
                                Injection.getSharedPreference().put("day" + followupvisit + "date", followupdate);

                                model.setDay("Day " + followupvisit);
                                model.setDate(followupdate);
                                model.setData(jsonobj1.toString());
                                model.setVisited(1);

                                // The model is added before the readings are parsed, so a day with
                                // unreadable readings still appears in the list.
                                Constant.mFollowupDaysList.add(model);

                                // Uses the same empty-to-zero rule as getAllDatas, but keeps the
                                // time exactly as received instead of reformatting it.
                                try {
                                    String temp = jsonobj1.getString("temp");
                                    String spo2 = jsonobj1.getString("spo2");
                                    String rpm = jsonobj1.getString("rpm");

                                    String time = "";

                                    if (jsonobj1.has("time")) {

                                        time = jsonobj1.getString("time");
                                    }else{

                                        time = "";
                                    }

                                    if(time.length()!=0) {

                                        tempTime.add(time);
                                    }else{

                                        tempTime.add("");
                                    }

                                    if (temp.length() != 0) {
                                        tempData.add(Float.parseFloat(temp));
                                    } else {
                                        tempData.add(Float.parseFloat("0"));
                                    }

                                    if (spo2.length() != 0) {
                                        spoData.add(Float.parseFloat(spo2));
                                    } else {
                                        spoData.add(Float.parseFloat("0"));
                                    }

                                    if (rpm.length() != 0) {
                                        rrData.add(Float.parseFloat(rpm));
                                    } else {
                                        rrData.add(Float.parseFloat("0"));
                                    }

                                    JSONArray datas = jsonobj1.getJSONArray("data");

                                    // Appended in response order, so position k matches the k-th
                                    // returned day.
                                    alldataarray.put(alldataarray.length(), datas);

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                hideProgressbar();



                            } else {

                                // An unfilled day is stored with flag 0 and empty data.
                                // Placeholder zeros, an empty time and an empty array keep the
                                // four lists and alldataarray aligned with the response.
                                int followupvisit = jsonobj1.getInt("followup_visit");

                                String followupdate = jsonobj1.getString("date");

                                Injection.getSharedPreference().put("day" + followupvisit + "", 0);

                                Injection.getSharedPreference().put("day" + followupvisit + "data", "");
                                Injection.getSharedPreference().put("day" + followupvisit + "date", followupdate);

                                model.setDay("Day " + followupvisit);
                                model.setDate(followupdate);
                                model.setData("");
                                model.setVisited(0);

                                Constant.mFollowupDaysList.add(model);

                                tempTime.add("");

                                tempData.add(Float.parseFloat("0"));
                                spoData.add(Float.parseFloat("0"));
                                rrData.add(Float.parseFloat("0"));

                                JSONArray datas = new JSONArray();

                                alldataarray.put(alldataarray.length(), datas);

                                hideProgressbar();


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            hideProgressbar();
                        }

                        // Runs once, after the last entry, and sits outside the per-entry try, so
                        // it runs even if that entry failed. If the data array is empty, it never
                        // runs: the tiles and dates keep their previous state and no graph opens.
                        if (i == data.length() - 1) {

                            mAdapter.notifyDataSetChanged();


                            // Days missing from this response still return whatever values were
                            // stored earlier.
                            int day1 = Injection.getSharedPreference().getInt("day1");

                            int day2 = Injection.getSharedPreference().getInt("day2");
                            int day3 = Injection.getSharedPreference().getInt("day3");
                            int day4 = Injection.getSharedPreference().getInt("day4");
                            int day5 = Injection.getSharedPreference().getInt("day5");
                            int day6 = Injection.getSharedPreference().getInt("day6");
                            int day7 = Injection.getSharedPreference().getInt("day7");

                            String day1date = Injection.getSharedPreference().getString("day1date");

                            String day2date = Injection.getSharedPreference().getString("day2date");
                            String day3date = Injection.getSharedPreference().getString("day3date");
                            String day4date = Injection.getSharedPreference().getString("day4date");
                            String day5date = Injection.getSharedPreference().getString("day5date");
                            String day6date = Injection.getSharedPreference().getString("day6date");
                            String day7date = Injection.getSharedPreference().getString("day7date");

                            // Only days 1 to 7 have tiles; higher followup_visit values appear in
                            // the list and in preferences but on no tile.
                            tvDate1.setText(day1date);
                            tvDate2.setText(day2date);
                            tvDate3.setText(day3date);
                            tvDate4.setText(day4date);
                            tvDate5.setText(day5date);
                            tvDate6.setText(day6date);
                            tvDate7.setText(day7date);

                            hideProgressbar();

                            Log.d("followupcurrentdone", "Days Status : " + day1 + " , " + day2 + " , " + day3 + " , " + day4 + " , " + day5 + " , " + day6 + " , " + day7);

                            // A stored flag of 1 turns the tile green; 0 or any other value turns
                            // it gray.
                            if (day1 == 1) {

                                rlDay1.setBackgroundResource(R.drawable.btn_greenbg);

                            } else {

                                rlDay1.setBackgroundResource(R.drawable.btn_graybg);
                            }

                            if (day2== 1) {

                                rlDay2.setBackgroundResource(R.drawable.btn_greenbg);

                            } else {

                                rlDay2.setBackgroundResource(R.drawable.btn_graybg);
                            }


                            if (day3== 1) {

                                rlDay3.setBackgroundResource(R.drawable.btn_greenbg);

                            } else {

                                rlDay3.setBackgroundResource(R.drawable.btn_graybg);
                            }

                            if (day4== 1) {

                                rlDay4.setBackgroundResource(R.drawable.btn_greenbg);

                            } else {

                                rlDay4.setBackgroundResource(R.drawable.btn_graybg);
                            }


                            if (day5 == 1) {

                                rlDay5.setBackgroundResource(R.drawable.btn_greenbg);

                            } else {

                                rlDay5.setBackgroundResource(R.drawable.btn_graybg);
                            }

                            if (day6== 1) {

                                rlDay6.setBackgroundResource(R.drawable.btn_greenbg);

                            } else {

                                rlDay6.setBackgroundResource(R.drawable.btn_graybg);
                            }


                            if (day7== 1) {

                                rlDay7.setBackgroundResource(R.drawable.btn_greenbg);

                            } else {

                                rlDay7.setBackgroundResource(R.drawable.btn_graybg);
                            }

                            // Type 1 comes only from the chart menu item, so a normal resume never
                            // opens the graph.
                            if (type == 1) {
                                Intent surgerygraph = new Intent(activity, Surgerygraphactivity.class);
                                surgerygraph.putExtra("surgerytype", surgeryType);
                                surgerygraph.putExtra("array", alldataarray.toString());
                                activity.startActivity(surgerygraph);
                            }
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                    hideProgressbar();
                }
            }


        }
    }

    /**
     * Renders Constant.mFollowupDaysList with a single row layout; its size is read on every
     * layout, so replacing the list requires a notify call.
     */
    private static class FollowupDaysadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public FollowupDaysadapter() {
        }

        /**
         * Always 1, so the type check in onBindViewHolder always passes.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemandmsg) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.followupdays_item, parent, false);

            return new MyViewHolder(v);

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {

            if (genericHolder.getItemViewType() == 1) {

                Log.d("Homescreen_position", String.valueOf(position));

                final MyViewHolder holder = (MyViewHolder) genericHolder;

                // The position indexes the shared list directly, so the list must not change size
                // without notifyDataSetChanged.
                final String date = Constant.mFollowupDaysList.get(position).getDate();
                final String day = Constant.mFollowupDaysList.get(position).getDay();
                final String data = Constant.mFollowupDaysList.get(position).getData();
                final int filled = Constant.mFollowupDaysList.get(position).getVisited();

                Log.d("datefollowuped",day+" - "+date);

                holder.tvDays.setText(day+" - ");
                holder.tvDate.setText(date);

                // Uses the same green and gray rule as the fixed tiles, driven by the model's
                // visited flag.
                if(filled == 1){

                    holder.rlDay.setBackgroundResource(R.drawable.btn_greenbg);

                }else{

                    holder.rlDay.setBackgroundResource(R.drawable.btn_graybg);
                }


                // The "day" extra is position + 1, not followup_visit, so it names the right day
                // only when the response lists days in order starting at 1. Unlike the tiles, the
                // row also passes the day's raw JSON as "datas".
                holder.rlDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent surgerygraph= new Intent(activity,SurgeryQuestionsList.class);
                        surgerygraph.putExtra("surgerytype", surgeryType);
                        surgerygraph.putExtra("day", position+1);
                        surgerygraph.putExtra("filled", filled);
                        surgerygraph.putExtra("followupdate", date);
                        surgerygraph.putExtra("drnotes","");
                        surgerygraph.putExtra("datas",data);
                        activity.startActivity(surgerygraph);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return Constant.mFollowupDaysList.size();
        }

        /**
         * Holds the row container, which takes the click, and the day and date text views from
         * followupdays_item.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout rlDay;
            public TextView tvDays;
            public TextView tvDate;


            public MyViewHolder(View view) {
                super(view);

                rlDay = (RelativeLayout) view.findViewById(R.id.rl_day);
                tvDate = (TextView) view.findViewById(R.id.tv_date);
                tvDays = (TextView) view.findViewById(R.id.tv_day);


            }
        }

    }
}
