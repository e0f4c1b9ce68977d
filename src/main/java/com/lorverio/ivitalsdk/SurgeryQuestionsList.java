/*
 * Runs a post-surgery follow-up questionnaire screen: it fills vital-sign fields and a list of
 * yes/no/none questions, lets the user answer and annotate each one, and posts the result as JSON.
 * Questions come either from one of four fixed string arrays chosen by the "surgerytype" extra or,
 * when the "filled" extra is 1, from a saved JSON record in the "datas" extra. All rows live in
 * the shared static list Constant.mQuestionsList. onCreate resets it, prepareQuestions fills it,
 * the nested adapter reads it and writes back every answer and keystroke, and getAllAnswers walks
 * it on submit. Submitting is refused until every question has a yes or no answer; an AsyncTask
 * then sends the request and closes the screen when the reply contains "success".
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.model.QuestionsModel;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.textview.Recularedittext;

import java.util.ArrayList;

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
 * Handles its own clicks, telling the submit button and the vitals header apart by view identity
 * in onClick.
 */
public class SurgeryQuestionsList extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for the entries the upload task writes with appendLog.
     */
    private static String TAG = "UpdateSurgery";

    private Toolbar mToolbar;
    private RecyclerView rvQuestionsList;
    private Recularbutton btnSubmit;

    /**
     * Question set for surgeryType 0; each string is shown as the row text and sent back unchanged
     * as "que", so editing it changes both the display and the stored record.
     */
    String[] cardiacquestions = {"1) Vitals Monitoring ",
            "2) Spirometry / breathing  exercise  ( 3/2 Ratio )  ",
            "3) Exercise / Walking", "4) Nutritional Status  ( As Per Doctor Advaise )",
            "5) Post Disharge Medication Intake", "6) Intake  / Output   Monitoring ",
            "7) Surgical  Site  Monitoring ( Dressing / Oozing / Colour )",
            "8) Catheter Care / Drain", "9) Sleeping Pattern &amp; Psychological Status  Monitoring ",
            "10) Sleeping Pattern Monitoring  ( Level of Activity ) ",
            "11) Monitor The Skin Condition  Chest Wound  / leg Swelling ",
            "12) Auscultate Respiratory Sound ", "13) Inspection Bowel Movement ",
            "14) Routine Blood Investigetion Post Discharge  Advaise                     Fallow up  ( INR,HB,CREAT,K+,GRBS) ",
            "15) Pain Management ", "16) Health Education &amp; queries "};

    /**
     * Shows the "drnotes" extra; the section holding it is hidden when that extra is empty.
     */
    private static TextView tvDrNotes;

    /**
     * Question set for surgeryType 1, handled the same way as the cardiac list.
     */
    String[] gastricquestions = {"1) Vitals Monitoring ", "2) Spirometry  ",
            "3) Exercise / Walking  ", "4) Nutritional Status  ( As Per Doctor Advaise ) ",
            "5) Post Disharge Medication Intake", "6) Intake  / Output   Monitaing   ",
            "7) Surgical  Site  Monitoring ( Dressing / Oozing / Colour ) ",
            "8)  Drain Monitoring  ( Colour / Quantity / Smell  ) ",
            "9) Vaccum Drain Monitoring  ", "10) Sleeping Pattern Monitoring  ( Level of Activity )  ",
            "11) Monitor The Psychological Status  ", "12) Central Venous Pressure Line Care   ",
            "13) Auscultate Respiratory Sound  ", "14) Inspection Bowel Movement  ",
            "15) Monitor The Skin Condition   ",
            "16) Routine Blood Investigetion Post Discharge  Advaise                     Fallow up  ( RFT-2  , CBC )  ",
            "17) Health Education    (  Fallow Of Care ) "};

    /**
     * Question set for surgeryType 2.
     */
    String[] liverquestions = {"1) Vitals Monitoring   ",
            "2) Spirometry   ", "3) Exercise / Walking  ", "4) Nutritional Status  ( As Per Doctor Advaise ) ",
            "5) Post Disharge Medication Intake", "6) Intake  / Output   Monitoring ",
            "7) Surgical  Site  Monitoring ( Dressing / Oozing / Colour ) ",
            "8) Colostomy Drain Monitoring  ( Colour / Quantity / Smell  ) ",
            "9) Sleeping Pattern Monitoring  ( Level of Activity ) ", "10) Monitor The Psychological Status ",
            "11) Catheter Care ", "12) Auscultate Respiratory Sound ", "13) Inspection Bowel Movement ",
            "14) Monitor The Skin Condition  ",
            "15) Routine Blood Investigetion Post Discharge  Advaise                     Fallow up  ( RFT-2  , 8 AM CORTISOL , CBC , )",
            "16) Health Education    (  Fallow Of Care )"};

    /**
     * Question set for surgeryType 3.
     */
    String[] renalquestions = {"1) Vitals Monitoring ", "2) Spirometry / breathing  exercise  ( 3/2 Ratio )  ",
            "3) Exercise / Walking", "4) Nutritional Status  ( As Per Doctor Advaise )",
            "5) Post Disharge Medication Intake", "6) Intake  / Output   Monitoring ",
            "7) Surgical  Site  Monitoring ( Dressing / Oozing / Colour )",
            "8) Colostomy Drain Monitoring  ( Colour / Quantity / Smell  ) ",
            "9) Sleeping Pattern Monitoring  ( Level of Activity )  ",
            "10) Monitor The Psychological Status  ",
            "11) Catheter Care", "12) Auscultate Respiratory Sound ", "13) Inspection Bowel Movement ",
            "14) Monitor The Skin Condition  ",
            "15) Routine Blood Investigetion Post Discharge  Advaise                     Fallow up  ( RFT-2  , 8 AM CORTISOL , CBC , ) ",
            "16) Health Education    (  Fallow Of Care )"};

    /**
     * Kept static so the static nested upload task can show Toasts on this screen and finish it.
     */
    private static Activity activity;
    private static RecyclerView.LayoutManager linearLayoutManager;
    private static RelativeLayout rlDrNotes;
    /**
     * surgeryType picks the question set (0 to 3), day is sent as "followup_visit", and filled ==
     * 1 switches prepareQuestions to restoring saved answers.
     */
    int surgeryType = -1, day = 0, filled = -1;
    private EditText etTemp, etSpO2, etRpm, etPpm;
    /**
     * followupdate is sent as both date fields and passed to the chat screen; datas holds the
     * saved record that is read when filled is 1.
     */
    private static String followupdate, datas, drnotes;
    private CheckBox cbEcg;
    private RelativeLayout rlVital;

    private LinearLayout llVital;
    private ImageView ivVitalArrow;
    private ProgressBar prgBar;
    /**
     * Rebuilt from scratch on each submit attempt, so an earlier refused attempt leaves nothing
     * behind.
     */
    private JSONArray questionsArray;

    /**
     * Static so row listeners inside the static adapter class can call notifyDataSetChanged on it.
     */
    private static RecyclerView.Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postsurgeryfollowup_main);

        // The list is static and shared, so it must be emptied before prepareQuestions appends;
        // otherwise rows from an earlier visit would stay in front of the new ones.
        Constant.mQuestionsList = new ArrayList<>();

        activity = this;

        // The launching Intent must carry extras, because getExtras() returns null when there are
        // none. getInt yields 0 for a missing key, so a missing "surgerytype" selects the cardiac
        // set.
        Bundle extras = getIntent().getExtras();
        surgeryType = extras.getInt("surgerytype");
        day = extras.getInt("day");
        filled = extras.getInt("filled");
        datas = extras.getString("datas");
        followupdate = extras.getString("followupdate");
        drnotes = extras.getString("drnotes");

        // Views must be bound before declaration, and declaration must create mAdapter before
        // prepareQuestions, which calls mAdapter.notifyDataSetChanged.
        findViewbyid();
        declaration();

        mToolbar.setNavigationIcon(R.drawable.back_btn);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle("Clinical Pathway Questions");

        // prepareQuestions hides the bar once it adds the last row. If no row is added, for
        // example a surgeryType outside 0 to 3 or an empty "data" array, the bar stays visible.
        prgBar.setVisibility(View.VISIBLE);

        prepareQuestions(surgeryType);

        setSupportActionBar(mToolbar);
        // The toolbar back arrow closes the screen without submitting.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.followupchat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The chat item opens the consultation screen for the current patient id and follow-up
        // date, with empty email and name.
        if (item.getItemId() == R.id.chat) {
            Intent i = new Intent(activity, ConsultationScreen.class);
            i.putExtra("patemail", "");
            i.putExtra("name", "");
            i.putExtra("mrno", Constant.patid);
            i.putExtra("followupdate", followupdate);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills Constant.mQuestionsList either from the saved JSON in datas (filled == 1) or from the
     * fixed array for surgeryType with every answer set to -1, meaning unanswered. The saved
     * record must hold temp, spo2, rpm, ppm, notes, sign and ecg, plus a "data" array of objects
     * with que, ans and notes. Any missing key throws JSONException, which is only printed, so
     * rows parsed before the failure remain in the list.
     */
    private void prepareQuestions(int surgeryType) {
        if (filled == 1) {
            Log.d("datas", datas);
            try {
                JSONObject jsonObject = new JSONObject(datas);
                String temp = jsonObject.getString("temp");
                String spo2 = jsonObject.getString("spo2");
                String rpm = jsonObject.getString("rpm");
                String ppm = jsonObject.getString("ppm");
                String notes = jsonObject.getString("notes");
                String sign = jsonObject.getString("sign");
                boolean ecg = jsonObject.getBoolean("ecg");

                // Saved vitals replace the field contents, so the form shows what was recorded
                // rather than the live readings.
                etTemp.setText(temp);
                etSpO2.setText(spo2);
                etRpm.setText(rpm);
                etPpm.setText(ppm);
                cbEcg.setChecked(ecg);

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    QuestionsModel quesmodel = new QuestionsModel();

                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    String que = jsonobject.getString("que");
                    int ans = jsonobject.getInt("ans");
                    String itemNotes = jsonobject.getString("notes");

                    quesmodel.setQuestion(que);
                    quesmodel.setAnswer(ans);
                    quesmodel.setNotes(itemNotes);

                    Constant.mQuestionsList.add(quesmodel);

                    // The adapter is notified once, after the last row is added. With three saved
                    // items it fires when i is 2; with zero items it never fires.
                    if (i == jsonArray.length() - 1) {
                        mAdapter.notifyDataSetChanged();
                        prgBar.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // New forms start from the latest vitals held in Constant, which the user can still
            // edit before submitting.
            etTemp.setText(Constant.temperatureF);
            etSpO2.setText(Constant.spo2);
            etRpm.setText(Constant.rpm);
            etPpm.setText(Constant.bpm);

            if (surgeryType == 0) {
                for (int i = 0; i < cardiacquestions.length; i++) {
                    QuestionsModel quesmodel = new QuestionsModel();
                    quesmodel.setQuestion(cardiacquestions[i]);
                    // -1 maps to the "none" radio button and blocks submission until the user
                    // changes it.
                    quesmodel.setAnswer(-1);

                    Constant.mQuestionsList.add(quesmodel);

                    if (i == cardiacquestions.length - 1) {
                        mAdapter.notifyDataSetChanged();
                        prgBar.setVisibility(View.GONE);
                    }
                }
            } else if (surgeryType == 1) {
                for (int i = 0; i < gastricquestions.length; i++) {
                    QuestionsModel quesmodel = new QuestionsModel();
                    quesmodel.setQuestion(gastricquestions[i]);
                    quesmodel.setAnswer(-1);

                    Constant.mQuestionsList.add(quesmodel);

                    if (i == gastricquestions.length - 1) {
                        mAdapter.notifyDataSetChanged();
                        prgBar.setVisibility(View.GONE);
                    }
                }
            } else if (surgeryType == 2) {
                for (int i = 0; i < liverquestions.length; i++) {
                    QuestionsModel quesmodel = new QuestionsModel();
                    quesmodel.setQuestion(liverquestions[i]);
                    quesmodel.setAnswer(-1);

                    Constant.mQuestionsList.add(quesmodel);

                    if (i == liverquestions.length - 1) {
                        mAdapter.notifyDataSetChanged();
                        prgBar.setVisibility(View.GONE);
                    }
                }
            } else if (surgeryType == 3) {
                for (int i = 0; i < renalquestions.length; i++) {
                    QuestionsModel quesmodel = new QuestionsModel();
                    quesmodel.setQuestion(renalquestions[i]);
                    quesmodel.setAnswer(-1);

                    Constant.mQuestionsList.add(quesmodel);

                    if (i == renalquestions.length - 1) {
                        mAdapter.notifyDataSetChanged();
                        prgBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Wires the list to an adapter that holds no data of its own and reads only
     * Constant.mQuestionsList. drnotes must be non-null here, because its length decides whether
     * the doctor-notes panel is shown.
     */
    private void declaration() {
        linearLayoutManager = new LinearLayoutManager(activity);
        rvQuestionsList.setLayoutManager(linearLayoutManager);

        mAdapter = new QuestionsListadapter();
        rvQuestionsList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        rvQuestionsList.refreshDrawableState();

        if (drnotes.length() != 0) {
            rlDrNotes.setVisibility(View.VISIBLE);
            tvDrNotes.setText(drnotes);
        } else {
            rlDrNotes.setVisibility(View.GONE);
        }

        // Both registrations route to onClick below.
        btnSubmit.setOnClickListener(this);
        rlVital.setOnClickListener(this);
    }

    /**
     * Binds every view that the other methods use, so it has to run right after setContentView.
     */
    private void findViewbyid() {
        mToolbar = findViewById(R.id.toolbar);
        rlVital = findViewById(R.id.rl_vitalclick);
        llVital = findViewById(R.id.ll_vital);
        ivVitalArrow = findViewById(R.id.iv_arrowvitals);
        etTemp = findViewById(R.id.add_etfever);
        etSpO2 = findViewById(R.id.add_etspo2);
        etRpm = findViewById(R.id.add_etrr);
        etPpm = findViewById(R.id.add_etppm);
        cbEcg = findViewById(R.id.cb_ecg);
        rlDrNotes = findViewById(R.id.rl_drnotes);
        tvDrNotes = findViewById(R.id.tv_drnotes);
        rvQuestionsList = findViewById(R.id.rv_questions);
        prgBar = findViewById(R.id.prg_bar);
        btnSubmit = findViewById(R.id.btn_submit);

    }

    /**
     * Submit starts validation and upload. The vitals header toggles the vitals panel between
     * VISIBLE and GONE and swaps the arrow icon; a panel in the INVISIBLE state is left as it is.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            getAllAnswers();
        } else if (v == rlVital) {
            if (llVital.getVisibility() == View.VISIBLE) {
                llVital.setVisibility(View.GONE);
                ivVitalArrow.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
            } else if (llVital.getVisibility() == View.GONE) {
                llVital.setVisibility(View.VISIBLE);
                ivVitalArrow.setBackgroundResource(R.drawable.back_btn);
            }
        }
    }

    /**
     * Builds the upload request from Constant.mQuestionsList in order. The first row still at -1
     * stops everything with a Toast giving its 1-based number and scrolls to it. For example, if
     * the third question is unanswered, the Toast says "question no. 3", the list scrolls to
     * position 2 and nothing is sent. An answer other than -1, 0 or 1 passes without an "ans" key.
     */
    private void getAllAnswers() {
        String que, notes;
        int answer;

        JSONObject reqobj = new JSONObject();
        questionsArray = new JSONArray();
        JSONObject quesobj;

        for (int i = 0; i < Constant.mQuestionsList.size(); i++) {
            try {
                que = Constant.mQuestionsList.get(i).getQuestion();
                answer = Constant.mQuestionsList.get(i).getAnswer();
                notes = Constant.mQuestionsList.get(i).getNotes();

                quesobj = new JSONObject();
                quesobj.put("que", que);

                if (answer == 0) {
                    quesobj.put("ans", 0);
                } else if (answer == 1) {
                    quesobj.put("ans", 1);
                } else if (answer == -1) {
                    Toast.makeText(activity, "Please enter answer for question no. " + (i + 1), Toast.LENGTH_SHORT).show();
                    rvQuestionsList.scrollToPosition(i);
                    return;
                }

                quesobj.put("notes", notes);

                // Putting at index length() appends, so array order matches question order.
                questionsArray.put(questionsArray.length(), quesobj);

                // The request is built only on the last row, so it is sent only after every
                // earlier row has passed the unanswered check.
                if (i == Constant.mQuestionsList.size() - 1) {
                    String date = followupdate;
                    reqobj.put("temp", etTemp.getText().toString());
                    reqobj.put("rpm", etRpm.getText().toString());
                    reqobj.put("spo2", etSpO2.getText().toString());
                    reqobj.put("ppm", etPpm.getText().toString());
                    reqobj.put("ecg", cbEcg.isChecked());
                    // The top-level notes and sign go out as empty strings, whatever the restored
                    // record held.
                    reqobj.put("notes", "");
                    reqobj.put("sign", "");
                    reqobj.put("followup_visit", day);
                    reqobj.put("date", date);
                    reqobj.put("time", getCurrentTimeToday());
                    reqobj.put("data", questionsArray);

                    // The account code comes from the shared-preference key "acode" and travels
                    // with the patient id (mrn) in the outer object. The form itself is nested
                    // under "followup_data".
                    String code = Injection.getSharedPreference().getString("acode");

                    JSONObject obj = new JSONObject();
                    obj.put("code", code);
                    obj.put("mrn", Constant.patid);
                    obj.put("followup_date", date);
                    obj.put("followup_data", reqobj);

                    // The progress dialog opened here is closed in the task's onPostExecute.
                    showProgressbar(activity, "Please Wait!!", 0);
                    new UpdatePostSurgeryDetails(obj).execute();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Static adapter that binds each row to the shared question list by position, and writes radio
     * choices and typed notes straight back into that list.
     */
    private static class QuestionsListadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public QuestionsListadapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.questionitem_main, parent, false);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            Log.d("Homescreen_position", String.valueOf(position));
            MyViewHolder holder = (MyViewHolder) holder1;

            // Row data is read fresh from the shared list on every bind, so after
            // notifyDataSetChanged each row shows the latest answer and notes.
            String question = Constant.mQuestionsList.get(position).getQuestion();
            int answer = Constant.mQuestionsList.get(position).getAnswer();
            String notes = Constant.mQuestionsList.get(position).getNotes();

            holder.etNotes.setText(notes);
            holder.tvQuestion.setText(question);

            // Maps the stored answer onto the radio group: 0 is "no", 1 is "yes", -1 is "none".
            // Any other value leaves the group unchanged.
            if (answer == 0) {
                //no
                holder.rgAnswer.check(R.id.rb_no);
            } else if (answer == 1) {
                //yes
                holder.rgAnswer.check(R.id.rb_yes);
            } else if (answer == -1) {
                //none
                holder.rgAnswer.check(R.id.rb_none);
            }

            // Writes the chosen button back as 1, 0 or -1 for this row's position, then rebinds
            // the whole list.
            holder.rgAnswer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (holder.rgAnswer.getCheckedRadioButtonId() == R.id.rb_yes) {
                        Constant.mQuestionsList.get(position).setAnswer(1);
                    } else if (holder.rgAnswer.getCheckedRadioButtonId() == R.id.rb_no) {
                        Constant.mQuestionsList.get(position).setAnswer(0);
                    } else if (holder.rgAnswer.getCheckedRadioButtonId() == R.id.rb_none) {
                        Constant.mQuestionsList.get(position).setAnswer(-1);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });

            holder.etNotes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stores the whole current text on each change, so the model always holds the
                    // full note rather than a single edit.
                    Constant.mQuestionsList.get(position).setNotes(String.valueOf(s));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the shared list, so rows appear only after it is
            // filled and the adapter is notified.
            Log.d("psize", String.valueOf(Constant.mQuestionsList.size()));
            return Constant.mQuestionsList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position gives every row its own view type. RecyclerView pools holders by
         * type, so a holder is only reused for the same position, and the position captured by
         * that row's listeners still points at the right list entry.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the question text, the yes/no/none group and the notes field of one row layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvQuestion;
            public RadioGroup rgAnswer;
            public Recularedittext etNotes;

            public MyViewHolder(View view) {
                super(view);
                tvQuestion = view.findViewById(R.id.tv_question);
                rgAnswer = view.findViewById(R.id.rg_answer);
                etNotes = view.findViewById(R.id.et_notes);
            }
        }
    }

    /**
     * When the activity started with request code 111 returns RESULT_OK, this screen closes as
     * well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent intent) {
        super.onActivityResult(requestCode, resultcode, intent);
        if (requestCode == 111 && resultcode == Activity.RESULT_OK) {
            activity.finish();
        }
    }

    /**
     * Posts the prepared JSON to Constant.updateSurgDatas off the main thread and reports the
     * outcome on the static activity. It is static, so it keeps no implicit reference to the
     * activity instance.
     */
    public static class UpdatePostSurgeryDetails extends AsyncTask<String, Void, String> {

        JSONObject reqObj;

        public UpdatePostSurgeryDetails(JSONObject reqObj) {
            this.reqObj = reqObj;

            appendLog(TAG + "updatesurgreq - " + getCurrentTime());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null unless the server answers 200. A thrown exception is logged and also
            // leaves it null.
            String responseString = null;
            try {
                HttpClient client = new DefaultHttpClient();
                // Limits only the connection setup to 60000 ms, which is 60 seconds.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
                HttpPost httpPost = new HttpPost(Constant.updateSurgDatas);
                httpPost.setHeader("Content-Type", "application/json");

                // The JSON text is encoded as UTF-8 to match the declared content type.
                StringEntity se = new StringEntity(reqObj.toString(), "UTF-8");
                httpPost.setEntity(se);
                HttpResponse response;
                response = client.execute(httpPost);

                Log.d("updatesurgreq", Constant.updateSurgDatas);
                appendLog(TAG + "-" + getCurrentTime() + "-updatesurgrequrl - " + Constant.updateSurgDatas);
                Log.d("updatesurgstatus", String.valueOf(response.getStatusLine().getStatusCode()));
                appendLog(TAG + "-" + getCurrentTime() + "-updatesurgstatus - " + String.valueOf(response.getStatusLine().getStatusCode()));

                // The body is read only for status 200, so any other status reaches onPostExecute
                // as null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    responseString = EntityUtils.toString(response.getEntity());
                    Log.d("updatesurgres", responseString.toString());
                    appendLog(TAG + "-" + getCurrentTime() + "-updatesurgres - " + responseString.toString());
                }
            } catch (Exception e) {
                appendLog(TAG + "-" + getCurrentTime() + "-publishserverrequestexception - " + e.getMessage());
            }
            return responseString;
        }

        /**
         * Always closes the progress dialog. A null or empty result shows no message and keeps the
         * screen open. Otherwise the word "success" anywhere in the raw body closes the screen,
         * because the check is a substring match rather than a JSON parse; any other body asks the
         * user to retry.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressbar();
            if (result != null && result.length() != 0) {
                if (result.contains("success")) {
                    Toast.makeText(activity, "Added Successfully!!", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
