/*
 * Checks two banner cards on the home page that come from the child's records, finding each by
 * type with Session.banner and tapping a view inside it. The discharge test signs in normally and
 * inspects the intent for the PDF screen. The visit test first creates today's closed visit
 * through ConsultationTest.closedVisit and then builds the home screen directly. Afterwards every
 * appointment, complaint and chat row of the account is removed, so later tests see no visit
 * today.
 */
package com.lorverio.babycare.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorverio.babycare.Appointment.ConsultationTest;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.FCM.Multimedia_Activity;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Prescription.Pdf_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's banners made from the child's data: the discharge card, and today's closed visit. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannersTest {

    @Test
    public void dischargeCardOpensItsPdf() throws Exception {
        MainActivity main = Session.signIn();
        Session.banner(main, "dischargecard").findViewById(R.id.adcard_discharge).performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(Pdf_Activity.class.getName(), pdf.getComponent().getClassName());
        // The URL is the discharge address constant followed by discharge_, the record number and
        // .pdf.
        assertEquals(Constant.pdfDischargeAddress + "discharge_MR1001.pdf", pdf.getStringExtra("url"));
        assertNull("no visit today, no thanks card", Session.banner(main, "thanks"));
    }

    /** The visit booked today and closed by the doctor after the complaint was added asks for feedback and offers the next visit. */
    @Test
    public void closedVisitOfTodayAsksForFeedbackAndOffersTheNextVisit() throws Exception {
        try {
            JSONObject visit = ConsultationTest.closedVisit();
            // Built directly after closedVisit, without a new sign-in, so the home screen loads
            // with the visit just created.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Session.settle();
            Session.banner(main, "feedback").findViewById(R.id.adcard_feedback_rating).performClick();
            Intent feedback = shadowOf(main).getNextStartedActivity();
            assertEquals(Multimedia_Activity.class.getName(), feedback.getComponent().getClassName());
            // The feedback screen gets type "3" together with the visit's own id and type.
            assertEquals("3", feedback.getStringExtra("type"));
            assertEquals(visit.getString("id"), feedback.getStringExtra("appointment_id"));
            assertEquals("emergency_video_call", feedback.getStringExtra("appointment_type"));
            Session.banner(main, "thanks").findViewById(R.id.adcard_thanks_tvapt).performClick();
            assertEquals(Direct_Appoint.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Clears these three lists of the account's rows whether or not an assertion failed.
            for (String name : new String[]{"appointments", "appointment_complaints", "chat_messages"}) {
                JSONArray all = Session.server().list(name);
                for (int i = all.length() - 1; i >= 0; i--) {
                    JSONObject o = all.getJSONObject(i);
                    // Rows name the account either as account_id or as account; the fallback reads
                    // account when account_id is missing, and the backward loop keeps indexes
                    // valid during removal.
                    if ("mr1001@babycare.example".equals(o.optString("account_id", o.optString("account")))) all.remove(i);
                }
            }
        }
    }
}
