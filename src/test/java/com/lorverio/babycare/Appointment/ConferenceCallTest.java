/*
 * Seeds the stub server with a confirmed conference video call due now and two active
 * participants, opens the appointment screen, and taps the call row's type icon to reach the
 * participant screen. It then renames the first participant and deletes the second through a
 * confirmation dialog. Each change is checked by polling the server's "conferences" list: an edit
 * shows up as the new name, and a removal as status "0" on the record rather than a removed
 * record.
 */
package com.lorverio.babycare.Appointment;

import static com.lorverio.babycare.Appointment.DirectAppointTest.waitFor;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;
import com.lorverio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** The conference participants of a booked video call, from its row on the appointment screen: listed, edited and removed on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class ConferenceCallTest {

    @Test
    public void participantsAreListedEditedAndRemoved() throws Exception {
        // the child's conference video call with doctor 11 now, booked earlier with two participants
        StubServer server = Server.start();
        // The new id is the list's size plus one, the count-based scheme the other tests keep
        // unique by removing what they add.
        String id = String.valueOf(server.list("appointments").length() + 1);
        // The slot is the current UTC time in the server's "yyyy-MM-dd HH:mm:ss" form, so the call
        // is due at once; the row lookup below expects the conference call icon for it.
        JSONObject call = new JSONObject().put("id", id).put("account_id", "mr1001@babycare.example").put("with_doctor_id", "11")
                .put("type", "video_call").put("status", "confirmed").put("token", "30").put("item.slot", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("transaction_id", "T" + id).put("prescription_status", "0").put("created_at", LocalDate.now(ZoneOffset.UTC) + " 00:00:00")
                .put("complaint", "0").put("video_conf", "1").put("video_conf_details", new JSONObject().put("bill_no", "B" + id));
        server.list("appointments").put(call);
        String[][] participants = {{"Ravi Kumar", "9876500001"}, {"Priya Kumar", "9876500002"}};
        // Each participant gets the next count-based id in its own list and status "1"; the
        // removal is later detected by that status becoming "0".
        for (String[] p : participants)
            server.list("conferences").put(new JSONObject().put("id", String.valueOf(server.list("conferences").length() + 1)).put("app_id", id)
                    .put("status", "1").put("conf_name", p[0]).put("conf_phone_no", p[1]).put("conf_email", "").put("country_code", "+91"));

        Direct_Appoint appointments = DirectAppointTest.open();
        waitFor("the call in the list", () -> DirectAppointTest.row(appointments, call, R.drawable.conference_call) != null);
        DirectAppointTest.row(appointments, call, R.drawable.conference_call).findViewById(R.id.iv_aptype).performClick();
        AddConferencecall screen = Session.next(appointments, AddConferencecall.class);
        RecyclerView rows = screen.findViewById(R.id.conf_his_rv);
        waitFor("the participants", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        // Measures and lays out the list by hand so its first rows exist as child views; without
        // this, getChildAt returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.conf_ivedit).performClick();
        ((EditText) screen.findViewById(R.id.conf_etname)).setText("Ravi K");
        screen.findViewById(R.id.conf_btnyes).performClick();
        waitFor("the edit on the server", () -> server.find("conferences", "conf_name", "Ravi K") != null);

        // Index 1 is the second seeded participant, whose phone number the removal check looks up.
        rows.getChildAt(1).findViewById(R.id.conf_ivdelete).performClick();
        DirectAppointTest.inLatestDialog(R.id.pdialog_ok).performClick();
        waitFor("the removal on the server", () -> "0".equals(server.find("conferences", "conf_phone_no", "9876500002").optString("status")));
    }
}
