/*
 * Runs ECELifelogbody against a StubServer that holds one saved complaint, removes that
 * complaint's chip, types a new entry and saves. removeAndType starts the server and points
 * Constant at it before the activity opens. It then waits on both the server's request log and the
 * main looper, and checks that the server's complaint list ends up empty. stop() shuts the server
 * down after each test. The two tests check what the result intent carries.
 */
package com.lorverio.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorverio.complaint.tagview.ChiefComplaintTagView;
import com.lorverio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service variant of the picker: a removed saved complaint is deleted, the new one returned. */
@RunWith(RobolectricTestRunner.class)
public class ECELifelogbodyTest {

    private StubServer server;

    @After
    public void stop() {
        // server is assigned only inside removeAndType, which both tests call, so it is set by the
        // time this runs.
        server.stop();
    }

    /** Opens the picker on the saved complaint "Head Pain", removes its tag, types {@code typed} and saves. */
    private Activity removeAndType(String typed) throws Exception {
        // Port 0 lets the stub pick a free port. useServer has to run before the activity starts
        // so its requests reach this server.
        server = new StubServer().start(0);
        Constant.useServer(server.url());
        // The single saved row, id 5 for appointment 9, matches the complaintid and appointmentId
        // extras below.
        server.list("appointment_complaints").put(new JSONObject().put("id", "5").put("appointment_id", "9").put("name", "Head Pain"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECELifelogbody.class)
                .putExtra("dremail", "doctor1@clinic.example").putExtra("drid", "1").putExtra("token", "tok")
                .putExtra("appointmentId", "9").putExtra("complaints", "Head Pain").putExtra("complaintid", "5")
                .putExtra("complaintpresent", "1").putExtra("devmode", "0");
        Activity activity = Robolectric.buildActivity(ECELifelogbody.class, intent).setup().get();
        // The master list is fetched asynchronously. Polling the request log for up to 500 × 10 ms
        // (5 s) waits for the request, and idling the looper then delivers the response to the UI.
        for (int i = 0; i < 500 && !server.requests().contains("GET /service/getcomplaintmaster/"); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();

        // editText is static on ChiefComplaintTagView, so the tag view is reached through its
        // parent. The chips sit two levels under the tag view's first child.
        ViewGroup tagView = (ViewGroup) ChiefComplaintTagView.editText.getParent();
        ViewGroup chips = (ViewGroup) ((ViewGroup) tagView.getChildAt(0)).getChildAt(0);
        // Exactly one chip shows the saved complaint, and clicking it removes that tag.
        assertEquals(1, chips.getChildCount());
        chips.getChildAt(0).performClick();
        // The trailing # ends the typed entry; the result carries the text without it, for example
        // "Cough".
        ChiefComplaintTagView.editText.setText(typed);

        activity.findViewById(R.id.btn_save).performClick();
        // Saving involves a server round trip, so the loop alternates idling the looper with
        // sleeping until the activity finishes or about 5 s pass.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, server.list("appointment_complaints").length());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void removedComplaintIsDeletedAndTheTypedOneReturned() throws Exception {
        Intent result = shadowOf(removeAndType("Cough#")).getResultIntent();
        assertEquals("Cough", result.getStringExtra("complaints"));
        // Besides the text, the result flags update as true.
        assertTrue(result.getBooleanExtra("update", false));
    }

    /** The saved complaint, removed and typed again, is deleted on the server and so returned to be added anew. */
    @Test
    public void removedComplaintTypedAgainIsReturnedAsNew() throws Exception {
        assertEquals("Head Pain", shadowOf(removeAndType("Head Pain#")).getResultIntent().getStringExtra("complaints"));
    }
}
