/*
 * Books an appointment through Direct_Appoint against the shared test Server, then runs
 * MHLifelogbody as that screen launches it for request 900. Helpers find a view in the newest
 * showing dialog, click popup items by title, find the first free hour button, and drive the
 * booking by pressing whichever OK dialog appears until the screen starts an activity for result.
 * noAppointments runs before and after the test to strip this account's bookings, because other
 * tests share the server. The test covers the empty-save refusal, a pick saved on the server, and
 * the appointment list reloading once the result is delivered.
 */
package com.lorverio.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Immunisation.ImmunisationTest;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.complaint.localrepository.LoginDataBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The chief-complaint picker as the appointment screen opens it after a booking (request 900), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MHLifelogbodyTest {

    /** The view {@code id} of the newest dialog on screen that holds one. */
    static View inLatestDialog(int id) {
        // Dismissed dialogs can stay in this list, so the loop goes from newest to oldest and
        // takes the first dialog that is still showing and holds the id. It returns null if none
        // does.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i).findViewById(id);
        }
        return null;
    }

    static void pick(PopupMenu menu, String title) {
        // The menu's listener is called directly with the item whose title matches exactly, as a
        // tap would do. An unknown title fails the test instead of silently doing nothing.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The first hour button of the day that holds a free slot (enabled and lettered white). */
    static TextView freeHour(Direct_Appoint screen) {
        // Hour button ids are built as cnt_btn plus a day-part prefix plus a word from one to six,
        // and are searched in this order. getIdentifier resolves them by name at run time, and
        // combinations with no matching view are skipped by the null check.
        String[] hours = {"em", "m", "a", "e"};
        for (String part : hours) {
            for (String n : new String[]{"one", "two", "three", "four", "five", "six"}) {
                TextView hour = screen.findViewById(screen.getResources().getIdentifier("cnt_btn" + part + n, "id", screen.getPackageName()));
                // All four conditions must hold, and the first match in search order is returned.
                if (hour != null && hour.isEnabled() && hour.getVisibility() == View.VISIBLE
                        && hour.getCurrentTextColor() == android.graphics.Color.WHITE) return hour;
            }
        }
        return null;
    }

    /** Books tomorrow's first free in-person slot from the home tile and answers the screen's popups until it asks for the picker. */
    static ShadowActivity.IntentForResult bookAndAddComplaints(Direct_Appoint screen) throws Exception {
        // The empty loop body is intended: the condition itself removes each recorded start, so
        // the loop drains all of them, the home tile's included. The booking loop below then sees
        // only new starts.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the home tile's own start, already handled
        }
        // Waits for the dialog that holds choose_btnconsult and presses that button.
        Server.until(() -> inLatestDialog(com.lorverio.babycare.R.id.choose_btnconsult) != null);
        inLatestDialog(com.lorverio.babycare.R.id.choose_btnconsult).performClick();
        Session.settle();
        // Choosing the day makes its hours load from the server, so the wait ends only once a free
        // hour shows.
        screen.findViewById(com.lorverio.babycare.R.id.cnt_llone2).performClick();
        Server.until(() -> freeHour(screen) != null);
        freeHour(screen).performClick();
        // Up to 30 rounds. Each round settles pending work and returns the first explicit
        // start-for-result. Failing that, it presses the first visible OK among the three dialog
        // kinds; the break limits each round to one press so the next dialog can appear.
        for (int i = 0; i < 30; i++) {
            Session.settle();
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) return next;
            for (int ok : new int[]{com.lorverio.babycare.R.id.dialog_ok, com.lorverio.babycare.R.id.dialogapt_ok, com.lorverio.babycare.R.id.pdialog_ok}) {
                if (inLatestDialog(ok) != null && inLatestDialog(ok).getVisibility() == View.VISIBLE) {
                    inLatestDialog(ok).performClick();
                    break;
                }
            }
        }
        // Thirty rounds without such a start mean the booking never reached the picker.
        throw new AssertionError("the appointment screen asked for no picker");
    }

    /** The child has no appointments on the server (other tests book on the same one). */
    @Before
    @After
    public void noAppointments() throws Exception {
        // Removing from the end keeps the remaining indexes valid. Only rows whose account_id is
        // the test account are dropped, so other accounts' bookings stay.
        JSONArray all = Server.start().list("appointments");
        for (int i = all.length() - 1; i >= 0; i--) {
            if ("mr1001@babycare.example".equals(all.getJSONObject(i).optString("account_id"))) all.remove(i);
        }
    }

    @Test
    public void bodyAreaCategoryAndIllnessBecomeTheBookedAppointmentsComplaint() throws Exception {
        Direct_Appoint appointment = ImmunisationTest.tile(Session.signIn(), "Appointment", Direct_Appoint.class);
        ShadowActivity.IntentForResult asked = bookAndAddComplaints(appointment);
        assertEquals(MHLifelogbody.class.getName(), asked.intent.getComponent().getClassName());
        // The picker is started for result with request 900. Its appointmentId extra identifies
        // the new booking and is used below to find the saved complaint.
        assertEquals(900, asked.requestCode);
        String appointmentId = asked.intent.getStringExtra("appointmentId");

        Activity activity = Robolectric.buildActivity(MHLifelogbody.class, asked.intent).setup().get();
        LoginDataBaseAdapter cache = new LoginDataBaseAdapter(activity).open();
        // The body parts are loaded into the local cache asynchronously, and seven are expected
        // once the load completes.
        Server.until(() -> cache.getMasterPartscount() == 7);
        assertEquals(7, cache.getMasterPartscount());

        // saving with nothing picked is refused with the picker's message
        activity.findViewById(R.id.btn_save).performClick();
        android.app.AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please select any complaints!!", shadowOf(refused).getMessage().toString());
        // Dismissing the refusal with its positive button leaves the picker open for the real
        // pick.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        activity.findViewById(R.id.lin_lefthead).performClick();
        Server.until(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu categories = ShadowPopupMenu.getLatestPopupMenu();
        pick(categories, "Pain");
        // As in the service variant, waiting for a new popup object keeps the illness pick off the
        // category menu.
        Server.until(() -> ShadowPopupMenu.getLatestPopupMenu() != categories);
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Ache");

        activity.findViewById(R.id.btn_save).performClick();
        // A progress dialog may show while the save is sent. The wait ends at the next alert that
        // is neither the refusal nor a progress dialog.
        Server.until(() -> ShadowAlertDialog.getLatestAlertDialog() != refused && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // The server row for this appointment must hold the joined text, with two spaces before
        // Ache.
        JSONObject saved = Session.server().find("appointment_complaints", "appointment_id", appointmentId);
        assertEquals("Right Front Pain  Ache", saved.getString("name"));

        // Confirming the alert must finish the picker with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the system hands the result back to the appointment screen, which reloads its list
        String list = "GET /accounts/mr1001@babycare.example/doctor/appointment/list/public/";
        // The number of list requests before delivery is the baseline. After the result is passed
        // to the appointment screen by hand, at least one more list request must follow.
        long lists = Session.server().requests().stream().filter(list::equals).count();
        shadowOf(appointment).receiveResult(asked.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Server.until(() -> Session.server().requests().stream().filter(list::equals).count() > lists);
        assertTrue(Session.server().requests().stream().filter(list::equals).count() > lists);
    }
}
