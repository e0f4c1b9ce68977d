package com.lorverio.babycare.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.babycare.Appointment.ConsultationTest;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Appointment.Vcallfifteenminsremain;
import com.lorverio.babycare.FCM.Multimedia_Activity;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Prescription.Pdf_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Symptoms.Symptoms_Activity;
import com.lorverio.babycare.Utilities.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page's banners made from the child's data: the discharge card, today's closed visit and today's survey. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannersTest {

    @Test
    public void dischargeCardOpensItsPdf() throws Exception {
        MainActivity main = Session.signIn();
        Session.banner(main, "dischargecard").findViewById(R.id.adcard_discharge).performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(Pdf_Activity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(Constant.pdfDischargeAddress + "discharge_MR1001.pdf", pdf.getStringExtra("url"));
        assertNull("no visit today, no thanks card", Session.banner(main, "thanks"));
    }

    /**
     * Today's cards: the visit booked today and closed by the doctor after the complaint was added asks for feedback and
     * offers the next visit; the survey answered today shows its share under "Today", and under "Yesterday" the
     * yesterday share (none: nothing was answered yesterday).
     */
    @Test
    public void todaysClosedVisitAndSurveyMakeTheirCards() throws Exception {
        Session.subscribe(true);
        try {
            JSONObject visit = ConsultationTest.closedVisit();
            Context app = RuntimeEnvironment.getApplication();
            new Vcallfifteenminsremain().onReceive(app, new Intent().putExtra("category", "survey").putExtra("title", "Survey").putExtra("text", "How is Aarav today?"));
            Intent opens = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5).contentIntent).getSavedIntent();
            Symptoms_Activity survey = Robolectric.buildActivity(Symptoms_Activity.class, opens).setup().get();
            LinearLayout questions = survey.findViewById(R.id.symptoms_llquestions);
            Server.until(() -> questions.getChildCount() == 8);
            ((CheckBox) questions.getChildAt(0)).setChecked(true);
            survey.findViewById(R.id.symptoms_btnsubmit).performClick();
            ListView days = survey.findViewById(R.id.symptoms_lvhistory);
            Server.until(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Session.settle();
            Session.banner(main, "feedback").findViewById(R.id.adcard_feedback_rating).performClick();
            Intent feedback = shadowOf(main).getNextStartedActivity();
            assertEquals(Multimedia_Activity.class.getName(), feedback.getComponent().getClassName());
            assertEquals("3", feedback.getStringExtra("type"));
            assertEquals(visit.getString("id"), feedback.getStringExtra("appointment_id"));
            assertEquals("emergency_video_call", feedback.getStringExtra("appointment_type"));
            Session.banner(main, "thanks").findViewById(R.id.adcard_thanks_tvapt).performClick();
            assertEquals(Direct_Appoint.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            ViewGroup corona = Session.banner(main, "corona").findViewById(R.id.adcard_llcorona);
            TextView yesterday = corona.findViewById(R.id.adcard_corona_tvtmr);
            assertEquals("12.5%", ((TextView) corona.findViewById(R.id.adcard_corona_tvtoday)).getText().toString());
            assertEquals("Yesterday", ((TextView) corona.getChildAt(corona.indexOfChild(yesterday) - 1)).getText().toString());
            assertEquals("", yesterday.getText().toString());
        } finally {
            Session.subscribe(false);
            for (String name : new String[]{"appointments", "appointment_complaints", "chat_messages", "documents"}) {
                JSONArray all = Session.server().list(name);
                for (int i = all.length() - 1; i >= 0; i--) {
                    JSONObject o = all.getJSONObject(i);
                    if ("mr1001@babycare.example".equals(o.optString("account_id", o.optString("account"))) || "1001".equals(o.optString("record_id"))) all.remove(i);
                }
            }
        }
    }
}
