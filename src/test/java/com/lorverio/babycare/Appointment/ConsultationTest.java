package com.lorverio.babycare.Appointment;

import static com.lorverio.babycare.Appointment.DirectAppointTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Immunisation.ImmunisationTest;
import com.lorverio.babycare.LabReports.LabReportsTest;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;
import com.lorverio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** A closed appointment's consultation, from its row on the appointment screen: the complaint and the doctor's note, a message and a gallery picture sent and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class ConsultationTest {
    static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    StubServer server;
    JSONObject closed;

    /** The child's visit to doctor 11 three days ago for "Fever", closed by the doctor with a note, opened from its row. */
    ConsultationScreen open() throws Exception {
        server = Server.start();
        LocalDateTime at = LocalDateTime.now(ZoneOffset.UTC).minusDays(3).withHour(10).withMinute(15).withSecond(0);
        closed = new JSONObject().put("id", String.valueOf(server.list("appointments").length() + 1)).put("account_id", "mr1001@babycare.example")
                .put("with_doctor_id", "11").put("type", "appointment").put("status", "closed").put("token", "7").put("item.slot", at.format(SLOT))
                .put("transaction_id", "").put("prescription_status", "1").put("created_at", at.minusDays(1).format(SLOT)).put("complaint", "1")
                .put("complaint_details", new JSONArray().put(new JSONObject().put("id", "5").put("complaint_type", "Fever").put("active", "true")))
                .put("video_conf", "0").put("video_conf_details", "null");
        server.list("appointments").put(closed);
        server.list("chat_messages").put(new JSONObject().put("account_id", "mr1001@babycare.example").put("appointment_id", closed.getString("id"))
                .put("message", "Give her plenty of fluids").put("message_type", "message").put("sender", "doctor1@clinic.example")
                .put("dr_name", "Dr. Meera Iyer").put("dr_id", "11").put("date", at.plusMinutes(20).format(SLOT)));
        Direct_Appoint appointments = DirectAppointTest.open();
        RecyclerView list = appointments.findViewById(R.id.recycler_viewapt);
        waitFor("the closed visit in the list", () -> row(list) != null);
        row(list).findViewById(R.id.ll_ap).performClick();
        ConsultationScreen screen = Session.next(appointments, ConsultationScreen.class);
        assertEquals(closed.getString("id"), screen.getIntent().getStringExtra("a_id"));
        return screen;
    }

    View row(RecyclerView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = Session.row(list, i);
            if (((TextView) row.findViewById(R.id.tv_apstatus)).getText().toString().equals("closed")) return row;
        }
        return null;
    }

    static String text(ListView thread, int position, int id) {
        return ((TextView) thread.getAdapter().getView(position, null, thread).findViewById(id)).getText().toString();
    }

    @After
    public void noClosedVisit() throws Exception {
        for (String name : new String[]{"appointments", "chat_messages"}) {
            JSONArray all = server.list(name);
            for (int i = all.length() - 1; i >= 0; i--)
                if ("mr1001@babycare.example".equals(all.getJSONObject(i).optString("account_id"))) all.remove(i);
        }
    }

    @Test
    public void threadListsTheComplaintAndTheDoctorsNoteAndTheSentMessage() throws Exception {
        ConsultationScreen screen = open();
        ListView thread = screen.findViewById(R.id.consultpage_list);
        waitFor("the thread", () -> thread.getAdapter().getCount() == 3);
        assertTrue(text(thread, 0, R.id.chat_tvmsg).matches("\\d\\d-\\w{3},\\d{4}"));
        assertEquals("Fever", text(thread, 1, R.id.chat_tvmsg));
        assertEquals("Dr. Meera Iyer", text(thread, 2, R.id.chat_tvdrname));
        assertEquals("Give her plenty of fluids", text(thread, 2, R.id.chat_tvmsg));

        int stored = server.list("chat_messages").length();
        screen.findViewById(R.id.consultpage_send).performClick();
        assertEquals(screen.getString(R.string.entermsg), ImmunisationTest.toast());

        ((EditText) screen.findViewById(R.id.consultpage_message)).setText("Thank you, doctor");
        screen.findViewById(R.id.consultpage_send).performClick();
        // today's date row, then the message
        waitFor("the sent message in the thread", () -> thread.getAdapter().getCount() == 5);
        JSONObject sent = server.list("chat_messages").getJSONObject(stored);
        assertEquals(closed.getString("id"), sent.getString("appointment_id"));
        assertEquals("11", sent.getString("dr_id"));
        assertEquals("Thank you, doctor", text(thread, 4, R.id.chat_tvmsg));
        assertEquals("", ((EditText) screen.findViewById(R.id.consultpage_message)).getText().toString());
    }

    @Test
    public void galleryPictureIsUploadedAndShownInTheThread() throws Exception {
        ConsultationScreen screen = open();
        ListView thread = screen.findViewById(R.id.consultpage_list);
        waitFor("the thread", () -> thread.getAdapter().getCount() == 3);
        File picture = new File(screen.getFilesDir(), "rash.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LabReportsTest.Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(LabReportsTest.Gallery.class, MediaStore.AUTHORITY);

        screen.findViewById(R.id.consultpage_attach).performClick();
        AlertDialog album = ShadowAlertDialog.getLatestAlertDialog();
        album.getListView().performItemClick(null, 0, 0);
        album.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picture in the thread", () -> thread.getAdapter().getCount() == 5);
        String name = server.list("chat_messages").getJSONObject(server.list("chat_messages").length() - 1).getString("message");
        assertTrue(name, name.startsWith("img_") && name.endsWith("rash.jpg"));
        View row = thread.getAdapter().getView(4, null, thread);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_ivimg).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chat_tvmsg).getVisibility());
    }
}
