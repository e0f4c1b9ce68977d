/*
 * Fires the reminder receiver directly and follows the notification it posts, then answers the
 * survey and checks the filed document, the day list, the chart and the home card's share. With a
 * subscription the notification opens the survey; without one it opens the home screen. After each
 * test the subscription is switched off and the child's filed documents are removed, so the next
 * test starts with no answers.
 */
package com.lorverio.babycare.Symptoms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lorverio.babycare.Appointment.Vcallfifteenminsremain;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The survey reminder of a subscribed child opens the symptom survey; today's answers go to the record and the home card. */
@RunWith(RobolectricTestRunner.class)
public class SymptomsTest {

    static Intent reminded() {
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is called with the survey category and the title and text a reminder
        // carries.
        new Vcallfifteenminsremain().onReceive(app, new Intent().putExtra("category", "survey").putExtra("title", "Survey")
                .putExtra("text", "How is Aarav today?"));
        // The survey reminder is read from notification id 5; the saved intent behind its pending
        // intent tells which screen a tap opens.
        return shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5).contentIntent).getSavedIntent();
    }

    @After
    public void noPlanNoAnswers() throws Exception {
        Session.subscribe(false);
        JSONArray documents = Session.server().list("documents");
        // Removing from the end keeps the indices of entries not yet visited unchanged.
        for (int i = documents.length() - 1; i >= 0; i--) if ("1001".equals(documents.getJSONObject(i).optString("record_id"))) documents.remove(i);
    }

    @Test
    public void answersOfTodayAreFiledAndTheHomeCardShowsTheirShare() throws Exception {
        Session.subscribe(true);
        MainActivity main = Session.signIn();
        Intent opens = reminded();
        assertEquals(Symptoms_Activity.class.getName(), opens.getComponent().getClassName());
        Symptoms_Activity survey = Robolectric.buildActivity(Symptoms_Activity.class, opens).setup().get();
        LinearLayout questions = survey.findViewById(R.id.symptoms_llquestions);
        // The questions load asynchronously; the test waits until all eight are shown.
        Server.until(() -> questions.getChildCount() == 8);
        assertEquals(survey.getString(R.string.survey_since, "01-Dec-2026"), ((TextView) survey.findViewById(R.id.symptoms_tvstart)).getText().toString());

        ((CheckBox) questions.getChildAt(0)).setChecked(true);
        ((CheckBox) questions.getChildAt(1)).setChecked(true);
        // Two of eight questions ticked gives 2 / 8 = 25.0 percent, the share the day list, the
        // chart and the home card all show.
        survey.findViewById(R.id.symptoms_btnsubmit).performClick();
        ListView days = survey.findViewById(R.id.symptoms_lvhistory);
        Server.until(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1);
        // The expected day label uses today's date in dd-MMM-yyyy form.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
        assertEquals(survey.getString(R.string.survey_day, today, "25.0"), days.getAdapter().getItem(0));
        LineChart chart = survey.findViewById(R.id.symptoms_chart);
        assertEquals(25f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        JSONObject filed = Session.server().find("documents", "record_id", "1001");
        // Ticked questions are filed as yes and unticked ones as no.
        assertEquals("yes", filed.getJSONObject("answers").getString("Cough"));
        assertEquals("no", filed.getJSONObject("answers").getString("Rash"));

        // A new home activity reads the filed answers for its card.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.settle();
        ViewGroup corona = Session.banner(home, "corona").findViewById(R.id.adcard_llcorona);
        assertEquals("25.0%", ((TextView) corona.findViewById(R.id.adcard_corona_tvtoday)).getText().toString());
        TextView yesterday = corona.findViewById(R.id.adcard_corona_tvtmr);
        assertEquals("Yesterday", ((TextView) corona.getChildAt(corona.indexOfChild(yesterday) - 1)).getText().toString());
        // No answers were filed for the day before, so the Yesterday value stays empty.
        assertEquals("", yesterday.getText().toString());
    }

    @Test
    public void withoutAPlanTheReminderOpensTheHomeScreen() throws Exception {
        Session.signIn();
        // Without a subscription the same reminder's tap goes to the home screen.
        assertEquals(MainActivity.class.getName(), reminded().getComponent().getClassName());
    }
}
