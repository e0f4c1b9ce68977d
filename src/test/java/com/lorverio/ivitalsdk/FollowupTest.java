/*
 * Walks the post-surgery follow-up against the stub server. Before enrolment, the follow-up button
 * only shows a retry toast. SurgeryFollowup checks its fields and posts the enrolment, which
 * succeeds on a retry after one attempt with the server down. After that, the follow-up button
 * opens SurgeryFollowupDays with seven days, starting the day after discharge. A day opens
 * SurgeryQuestionsList, which refuses an unanswered form and then saves yes for the first
 * question, no for the rest, and a temperature. From there the chat menu opens ConsultationScreen,
 * whose note is both stored on the server and shown in its list.
 */
package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Post-surgery follow-up: enrolment, the days, a day's questionnaire and the notes chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class FollowupTest extends ServerTest {

    /**
     * Uses exact specs, 1000 wide and 40000 tall, so the rows for all the questions get bound,
     * unlike FilesTest.laidOut's unspecified zero spec.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 40000);
        return list;
    }

    @Test
    public void enrolmentLeadsToTheDaysWhoseQuestionnaireIsSavedAndNotesAreChatted() throws Exception {
        HomeActivity home = HomeJobsTest.home();
        // Follow-up needs the phone registered and remote monitoring switched on first.
        HomeJobsTest.switchRemoteMonitoringOn(home);
        home.findViewById(R.id.rbtn_followup).performClick();
        // Before enrolment, the follow-up button answers with the retry toast.
        waitFor(() -> "Please try again!!".equals(ShadowToast.getTextOfLatestToast()));

        // nothing in the app opens the enrolment (another app enrols): it starts on its own
        SurgeryFollowup enrol = Robolectric.buildActivity(SurgeryFollowup.class).setup().get();
        enrol.findViewById(R.id.btn_continue).performClick();
        assertEquals("Please enter Treating Doctor Name", ShadowToast.getTextOfLatestToast());
        ((EditText) enrol.findViewById(R.id.et_treatingdr)).setText("Dr Iyer");
        ((EditText) enrol.findViewById(R.id.et_surgeon)).setText("Dr Bose");
        // The discharge date is set directly on the static button instead of through a picker; the
        // days below start one day after it.
        SurgeryFollowup.btnDischargedDate.setText("10-12-2026");
        enrol.findViewById(R.id.rb_cardiac).performClick();
        // the server cannot be reached at first: the user is asked to retry, and the retry enrols
        int port = server.port();
        server.stop();
        // The toast count is compared, because the retry toast of the same text was already shown
        // before enrolment.
        int toasts = ShadowToast.shownToastCount();
        enrol.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Please try again!!", ShadowToast.getTextOfLatestToast());
        server.start(port);
        enrol.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> server.list("postdischarge").length() == 1);
        assertEquals("cardiac", server.list("postdischarge").getJSONObject(0).getString("surgery_name"));
        assertEquals("AC1001", server.list("postdischarge").getJSONObject(0).getString("code"));

        home.findViewById(R.id.rbtn_followup).performClick();
        Intent[] next = new Intent[1];
        // Other started activities are skipped until the days screen appears.
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && SurgeryFollowupDays.class.getName().equals(next[0].getComponent().getClassName()));
        // The cardiac choice made above arrives as surgery type 0.
        assertEquals(0, next[0].getIntExtra("surgerytype", -1));
        SurgeryFollowupDays days = Robolectric.buildActivity(SurgeryFollowupDays.class, next[0]).setup().get();
        // The days fill the static Constant list asynchronously, so the test waits for all seven.
        waitFor(() -> Constant.mFollowupDaysList.size() == 7);
        // Discharge on the tenth makes the eleventh the first follow-up day.
        assertEquals("11-12-2026", Constant.mFollowupDaysList.get(0).getDate());
        days.findViewById(R.id.rl_day1).performClick();
        Intent questions = shadowOf(days).getNextStartedActivity();
        assertEquals(SurgeryQuestionsList.class.getName(), questions.getComponent().getClassName());
        assertEquals("11-12-2026", questions.getStringExtra("followupdate"));

        SurgeryQuestionsList form = Robolectric.buildActivity(SurgeryQuestionsList.class, questions).setup().get();
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting before any answer names the first question as missing.
        assertEquals("Please enter answer for question no. 1", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = laidOut(form.findViewById(R.id.rv_questions));
        // The list is laid out again for each row, since each click can rebind the holders; row 0
        // answers yes and every other row answers no.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
            laidOut(rows).findViewHolderForAdapterPosition(i).itemView.findViewById(i == 0 ? R.id.rb_yes : R.id.rb_no).performClick();
        ((EditText) form.findViewById(R.id.add_etfever)).setText("37.2");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form::isFinishing);
        JSONObject saved = server.list("postdischarge_followups").getJSONObject(0).getJSONObject("followup_data");
        assertEquals("37.2", saved.getString("temp"));
        // A yes answer is saved as 1 and a no answer as 0.
        assertEquals(1, saved.getJSONArray("data").getJSONObject(0).getInt("ans"));
        assertEquals(0, saved.getJSONArray("data").getJSONObject(1).getInt("ans"));

        shadowOf(form).clickMenuItem(R.id.chat);
        ConsultationScreen chat = Robolectric.buildActivity(ConsultationScreen.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.consultpage_message)).setText("Wound is clean");
        chat.findViewById(R.id.consultpage_send).performClick();
        // Waits for both the server row and the one shown list entry, so the note is known to be
        // posted and displayed.
        waitFor(() -> server.list("pd_notes").length() == 1 && ((android.widget.ListView) chat.findViewById(R.id.consultpage_list)).getCount() == 1);
        assertEquals("nurse", server.list("pd_notes").getJSONObject(0).getString("source"));
        // The chat also fetched the doctor's notes.
        assertTrue(server.requests().contains("POST /ivital/api/v1.5/PD/get_pd_doctornotes.php"));
    }
}
