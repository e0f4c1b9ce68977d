/*
 * Opens the dashboard and lets a FeverWatch thermometer advertise 37.2 °C until the dashboard
 * shows a temperature. It then taps the drawer's survey row and follows the started screen into
 * the symptom survey. The test answers the first of six questions and submits. It then checks the
 * document the server filed for record 2002, and that the survey chart's second data set holds the
 * advertised temperature. Each wait runs the main looper through waitFor, because the app's
 * network work finishes on real threads.
 */
package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.lorverio.ivitalsdk.Symptoms.Symptoms_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The drawer's survey row: the patient's record is looked up, then the symptom survey takes today's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceFrameShadow.class)
public class SurveyTest extends ServerTest {

    @Test
    public void surveyRowOpensTheSurveyOfThePatientsRecord() throws Exception {
        HomeActivity home = HomeJobsTest.home();
        // with remote monitoring on, the dashboard sends the cloud the temperature its auto scan hears advertised
        HomeJobsTest.switchRemoteMonitoringOn(home);
        SensorDevice.Thermometer thermometer = new SensorDevice.Thermometer("00:11:22:33:44:D9");
        // Re-advertises with the current time every 100 ms of looper clock, at most 150 times,
        // until the temperature field no longer reads "-".
        for (int i = 0; i < 150 && HomeJobsTest.text(home, R.id.txt_temp).equals("-"); i++) {
            thermometer.advertise(System.currentTimeMillis() / 1000, 37.2f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Screens started earlier were drained just above, so nextScreen returns the one this
        // click starts.
        home.findViewById(R.id.survey_rel).performClick();
        Intent opens = nextScreen(home);
        assertEquals(Symptoms_Activity.class.getName(), opens.getComponent().getClassName());
        assertEquals("menu", opens.getStringExtra("type"));

        Symptoms_Activity survey = Robolectric.buildActivity(Symptoms_Activity.class, opens).setup().get();
        LinearLayout questions = survey.findViewById(com.lorverio.babycare.R.id.symptoms_llquestions);
        waitFor(() -> questions.getChildCount() == 6);
        ((CheckBox) questions.getChildAt(0)).setChecked(true);
        survey.findViewById(com.lorverio.babycare.R.id.symptoms_btnsubmit).performClick();
        ListView days = survey.findViewById(com.lorverio.babycare.R.id.symptoms_lvhistory);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1);
        JSONObject filed = server.find("documents", "record_id", "2002");
        // One yes out of six questions is 1/6 = 16.67 %, which is filed as "16.7".
        assertEquals("16.7", filed.getString("percentage"));
        assertEquals("yes", filed.getJSONObject("answers").getString("Fever"));
        LineChart chart = survey.findViewById(com.lorverio.babycare.R.id.symptoms_chart);
        waitFor(() -> chart.getData().getDataSetCount() == 2);
        assertEquals(37.2f, chart.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0.01f);
    }
}
