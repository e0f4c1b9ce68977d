package com.lorverio.babycare.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.FCM.Multimedia_Activity;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Prescription.Pdf_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The home page's banners made from the child's server data: the discharge card, and today's closed appointment. */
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

    @Test
    public void closedAppointmentOfTodayAsksForFeedbackAndOffersTheNextVisit() throws Exception {
        JSONArray appointments = Server.start().list("appointments");
        appointments.put(new JSONObject().put("id", "A900").put("account_id", "mr1001@babycare.example").put("with_doctor_id", "11")
                .put("type", "video_call").put("status", "closed").put("token", "1")
                .put("slot", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 00:00:00"));
        try {
            MainActivity main = Session.signIn();
            Session.banner(main, "feedback").findViewById(R.id.adcard_feedback_rating).performClick();
            Intent feedback = shadowOf(main).getNextStartedActivity();
            assertEquals(Multimedia_Activity.class.getName(), feedback.getComponent().getClassName());
            assertEquals("3", feedback.getStringExtra("type"));
            assertEquals("A900", feedback.getStringExtra("appointment_id"));
            assertEquals("video_call", feedback.getStringExtra("appointment_type"));

            Session.banner(main, "thanks").findViewById(R.id.adcard_thanks_tvapt).performClick();
            assertEquals(Direct_Appoint.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            appointments.remove(appointments.length() - 1);
        }
    }
}
