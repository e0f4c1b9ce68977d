package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.lorverio.babycare.Symptoms.Symptoms_Activity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The drawer's survey row: the patient's record is looked up, then the symptom survey takes today's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceFrameShadow.class)
public class SurveyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HomeJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        HomeJobsTest.stopServer();
    }

    @Test
    public void surveyRowOpensTheSurveyOfThePatientsRecord() throws Exception {
        SensorDevice.setUpPhone();
        // a temperature reading the dashboard sent to the cloud today
        HomeJobsTest.server.list("ivital_cloud").put(new JSONObject().put("pid", "MR00001").put("dtype", "0").put("ddata", "37.2")
                .put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date())));
        HomeActivity home = HomeJobsTest.home();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.survey_rel).performClick();
        Intent opens = ServerTest.nextScreen(home);
        assertEquals(Symptoms_Activity.class.getName(), opens.getComponent().getClassName());
        assertEquals("menu", opens.getStringExtra("type"));

        Symptoms_Activity survey = Robolectric.buildActivity(Symptoms_Activity.class, opens).setup().get();
        LinearLayout questions = survey.findViewById(com.lorverio.babycare.R.id.symptoms_llquestions);
        ServerTest.waitFor(() -> questions.getChildCount() == 6);
        ((CheckBox) questions.getChildAt(0)).setChecked(true);
        survey.findViewById(com.lorverio.babycare.R.id.symptoms_btnsubmit).performClick();
        ListView days = survey.findViewById(com.lorverio.babycare.R.id.symptoms_lvhistory);
        ServerTest.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1);
        JSONObject filed = HomeJobsTest.server.find("documents", "record_id", "2002");
        assertEquals("16.7", filed.getString("percentage"));
        assertEquals("yes", filed.getJSONObject("answers").getString("Fever"));
        LineChart chart = survey.findViewById(com.lorverio.babycare.R.id.symptoms_chart);
        ServerTest.waitFor(() -> chart.getData().getDataSetCount() == 2);
        assertEquals(37.2f, chart.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0.01f);
    }
}
