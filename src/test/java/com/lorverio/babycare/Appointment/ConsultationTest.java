/*
 * Builds a closed visit end to end, then checks the consultation thread that its row opens.
 * closedVisit books an emergency video call, saves one head complaint in the picker, and returns
 * the picker's result to the appointment screen. It then closes the booking on the stub server and
 * adds a doctor's chat message. open() starts the server, calls closedVisit and taps the closed
 * row. The tests read the thread through its adapter, send text or a gallery picture, and find the
 * new record at the end of the server's chat list.
 */
package com.lorverio.babycare.Appointment;

import static com.lorverio.babycare.Appointment.DirectAppointTest.inLatestDialog;
import static com.lorverio.babycare.Appointment.DirectAppointTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Immunisation.ImmunisationTest;
import com.lorverio.babycare.LabReports.LabReportsTest;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;
import com.lorverio.complaint.MHLifelogbody;
import com.lorverio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

/** A closed appointment's consultation, from its row on the appointment screen: the complaint and the doctor's note, a message and a gallery picture sent and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class ConsultationTest {
    StubServer server;
    JSONObject closed;

    /**
     * Signs in and books an emergency video call from the appointment screen (today, at once), answers "Do you want to
     * add complaints?" with Yes and saves the head's Swelling → Lump in the picker; then the doctor, on the server,
     * closes the visit and writes a note. Returns the visit.
     */
    public static JSONObject closedVisit() throws Exception {
        // Grants the audio and calendar permissions up front, so the booking and call steps do not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        Direct_Appoint screen = DirectAppointTest.open();
        inLatestDialog(R.id.choose_btnevideocall).performClick();
        // Follows the screen to the activity it starts for a result, confirming popups on the way;
        // here that is the complaint picker.
        ShadowActivity.IntentForResult asked = DirectAppointTest.nextScreen(screen);
        // The picker is built by hand from the captured Intent, because Robolectric does not
        // launch started activities on its own.
        MHLifelogbody picker = Robolectric.buildActivity(MHLifelogbody.class, asked.intent).setup().get();
        com.lorverio.complaint.localrepository.LoginDataBaseAdapter parts = new com.lorverio.complaint.localrepository.LoginDataBaseAdapter(picker).open();
        // Waits for the picker's local database to hold all seven body parts before a region is
        // tapped.
        waitFor("the body parts", () -> parts.getMasterPartscount() == 7);
        picker.findViewById(R.id.lin_lefthead).performClick();
        waitFor("the head's categories", () -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu categories = ShadowPopupMenu.getLatestPopupMenu();
        pick(categories, "Swelling");
        // The second menu is told apart from the first by instance, since both come from
        // getLatestPopupMenu.
        waitFor("the swelling's kinds", () -> ShadowPopupMenu.getLatestPopupMenu() != categories);
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Lump");
        picker.findViewById(R.id.btn_save).performClick();
        waitFor("the saved message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Complaints saved successfully".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns the picker's result code and data to the appointment screen under the same
        // Intent that started the picker, as if the picker had finished.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Closes the visit by editing the server's stored record in place; booked returns the live
        // object from the server's list.
        JSONObject visit = DirectAppointTest.booked("emergency_video_call").put("status", "closed");
        // The message carries the visit's id, doctor id and slot, so the thread of that visit
        // lists it as the doctor's note.
        Session.server().list("chat_messages").put(new JSONObject().put("account_id", "mr1001@babycare.example").put("appointment_id", visit.getString("id"))
                .put("message", "Give her plenty of fluids").put("message_type", "message").put("sender", "doctor1@clinic.example")
                .put("dr_name", "Dr. Meera Iyer").put("dr_id", visit.getString("with_doctor_id")).put("date", visit.getString("item.slot")));
        return visit;
    }

    static void pick(PopupMenu menu, String title) {
        // Clicks every item whose title matches exactly, through the listener the shadow recorded;
        // if nothing matches, nothing happens.
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
    }

    /** The closed visit, opened from its row when the child comes back to the appointment screen. */
    ConsultationScreen open() throws Exception {
        // Keeps the server for the @After hook, which edits its lists.
        server = Server.start();
        closed = closedVisit();
        Direct_Appoint appointments = DirectAppointTest.open();
        RecyclerView list = appointments.findViewById(R.id.recycler_viewapt);
        // A row matches when its status text reads "closed", and the first such row is used.
        waitFor("the closed visit in the list", () -> row(list) != null);
        row(list).findViewById(R.id.ll_ap).performClick();
        ConsultationScreen screen = Session.next(appointments, ConsultationScreen.class);
        // The consultation screen must receive the visit's id as its "a_id" extra.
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

    /**
     * Builds the row at that position straight from the adapter, with no recycled view, so it
     * works without the list being laid out.
     */
    static String text(ListView thread, int position, int id) {
        return ((TextView) thread.getAdapter().getView(position, null, thread).findViewById(id)).getText().toString();
    }

    @After
    public void noClosedVisit() throws Exception {
        // Removes this account's records from the three lists, walking backwards so a removal does
        // not shift the indexes still to check. The optString fallback also matches records keyed
        // by "account" instead of "account_id".
        for (String name : new String[]{"appointments", "chat_messages", "appointment_complaints"}) {
            JSONArray all = server.list(name);
            for (int i = all.length() - 1; i >= 0; i--)
                if ("mr1001@babycare.example".equals(all.getJSONObject(i).optString("account_id", all.getJSONObject(i).optString("account")))) all.remove(i);
        }
    }

    @Test
    public void threadListsTheComplaintAndTheDoctorsNoteAndTheSentMessage() throws Exception {
        ConsultationScreen screen = open();
        ListView thread = screen.findViewById(R.id.consultpage_list);
        // Three rows are expected: a date header, the saved complaint and the doctor's note.
        waitFor("the thread", () -> thread.getAdapter().getCount() == 3);
        // The header reads as a two-digit day, a dash, a three-letter month, a comma and a
        // four-digit year.
        assertTrue(text(thread, 0, R.id.chat_tvmsg).matches("\\d\\d-\\w{3},\\d{4}"));
        assertEquals("Right Front Swelling  Lump", text(thread, 1, R.id.chat_tvmsg));
        assertEquals("Dr. Meera Iyer", text(thread, 2, R.id.chat_tvdrname));
        assertEquals("Give her plenty of fluids", text(thread, 2, R.id.chat_tvmsg));

        // The list's size before sending is the index the sent message will take.
        int stored = server.list("chat_messages").length();
        screen.findViewById(R.id.consultpage_send).performClick();
        // An empty message is refused with a toast.
        assertEquals(screen.getString(R.string.entermsg), ImmunisationTest.toast());

        ((EditText) screen.findViewById(R.id.consultpage_message)).setText("Thank you, doctor");
        screen.findViewById(R.id.consultpage_send).performClick();
        waitFor("the sent message in the thread", () -> thread.getAdapter().getCount() == 4);
        JSONObject sent = server.list("chat_messages").getJSONObject(stored);
        assertEquals(closed.getString("id"), sent.getString("appointment_id"));
        assertEquals("11", sent.getString("dr_id"));
        assertEquals("Thank you, doctor", text(thread, 3, R.id.chat_tvmsg));
        assertEquals("", ((EditText) screen.findViewById(R.id.consultpage_message)).getText().toString());
    }

    @Test
    public void galleryPictureIsUploadedAndShownInTheThread() throws Exception {
        ConsultationScreen screen = open();
        ListView thread = screen.findViewById(R.id.consultpage_list);
        waitFor("the thread", () -> thread.getAdapter().getCount() == 3);
        File picture = new File(screen.getFilesDir(), "rash.jpg");
        // Creates the picture file that the gallery provider will hand back.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LabReportsTest.Gallery.picture = picture.getPath();
        // Registers the gallery provider under the media store authority, so the app's image query
        // returns this file.
        Robolectric.setupContentProvider(LabReportsTest.Gallery.class, MediaStore.AUTHORITY);

        screen.findViewById(R.id.consultpage_attach).performClick();
        AlertDialog album = ShadowAlertDialog.getLatestAlertDialog();
        // Selects the dialog's first list choice and then confirms with the positive button.
        album.getListView().performItemClick(null, 0, 0);
        album.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picture in the thread", () -> thread.getAdapter().getCount() == 4);
        // The last stored chat message holds the uploaded file's name, which must begin with img_
        // and end with the local file's name.
        String name = server.list("chat_messages").getJSONObject(server.list("chat_messages").length() - 1).getString("message");
        assertTrue(name, name.startsWith("img_") && name.endsWith("rash.jpg"));
        // An image row shows the picture view and hides the text view.
        View row = thread.getAdapter().getView(3, null, thread);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_ivimg).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chat_tvmsg).getVisibility());
    }
}
