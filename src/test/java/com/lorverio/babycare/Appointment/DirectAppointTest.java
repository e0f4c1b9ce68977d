/*
 * Tests the appointment screen against the stub server, and also holds the helpers that the other
 * appointment, reminder and consultation tests call. Every wait goes through waitFor, which idles
 * the main looper in 100 ms steps until a condition holds. Dialog views are reached through
 * inLatestDialog, and screens started for a result through nextScreen, which confirms popups along
 * the way. The static server field is set by open(), and count, booked and doctorSays read it, so
 * open() must run first. The @After hooks reset the wallet and drop bookings that othersBookToday
 * seeded.
 */
package com.lorverio.babycare.Appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Main.MainActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The appointment screen from the home tile, against the replacement server: category choice, slots, booking and cancelling; the body map's region menus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class DirectAppointTest {
    /**
     * Set by open(); count, booked, row-independent lookups and doctorSays read it, so they need
     * open() to have run in the current test.
     */
    static StubServer server;

    /**
     * Resets the wallet total on the shared server to "0" after every test, since some tests raise
     * it to 500.
     */
    @After
    public void seededWallet() throws Exception {
        wallet().put("total", "0");
    }

    /** The other child's vaccinations in every hour of today with doctor 11, so that no in-person slot of today is left. */
    static final java.util.List<JSONObject> othersToday = new java.util.ArrayList<>();

    /** Takes them off the server again before anything else is booked, so that its ids (count + 1) stay unique. */
    @After
    public void noOtherBookingsToday() throws Exception {
        // contains compares by identity here, because JSONObject does not override equals; walking
        // backwards keeps the remaining indexes valid while removing.
        JSONArray appointments = Server.start().list("appointments");
        for (int i = appointments.length() - 1; i >= 0; i--)
            if (othersToday.contains(appointments.get(i))) appointments.remove(i);
        // Cleared so that a later test does not try to remove objects it never added.
        othersToday.clear();
    }

    static void othersBookToday() throws Exception {
        JSONArray appointments = Server.start().list("appointments");
        // Adds one vaccination per hour, 24 in all, each with the next count-based id and tokens 1
        // to 24. For example, hour 9 gets token 10 and the slot today at 09:00:00.
        for (int hour = 0; hour < 24; hour++) {
            JSONObject other = new JSONObject().put("id", String.valueOf(appointments.length() + 1)).put("account_id", "mr1002@babycare.example")
                    .put("with_doctor_id", "11").put("type", "vaccination").put("status", "confirmed").put("token", String.valueOf(hour + 1))
                    .put("item.slot", java.time.LocalDate.now() + String.format(" %02d:00:00", hour));
            appointments.put(other);
            othersToday.add(other);
        }
    }

    public static JSONObject wallet() throws Exception {
        // The signed-in child's wallet record on the server; callers change its total in place
        // through the returned object.
        return Server.start().find("wallets", "mrid", "MR1001");
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds, each with 100 ms of looper time plus a 20 ms real sleep for
        // background threads, which is about 30 s of looper time. The condition is checked once
        // more afterwards, and the test fails with the given description if it still does not
        // hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    public static View inLatestDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown, when the latest one is no longer showing, or
        // when it lacks the view.
        return d != null && d.isShowing() ? d.findViewById(id) : null;
    }

    /** Signs in, taps the home tile "Appointment" and waits for the category chooser. */
    public static Direct_Appoint open() throws Exception {
        MainActivity main = Session.signIn();
        server = Session.server();
        // Registers the calendar provider before the screen opens, so calendar writes during
        // booking reach its tables.
        CalendarProvider.setUpPhone();
        ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(0).performClick();
        Direct_Appoint screen = Session.next(main, Direct_Appoint.class);
        // The chooser counts as up once its consult button is found in the latest showing dialog.
        waitFor("the category chooser", () -> inLatestDialog(R.id.choose_btnconsult) != null);
        return screen;
    }

    /**
     * The request line the stub server logs for each load of the doctor's slot list; counting it
     * tells when a fresh list has arrived.
     */
    static final String LIST = "GET /accounts/mr1001@babycare.example/doctor/appointment/list/public/";

    /** Picks a category in the chooser, waits for the slots and shows tomorrow's (all of it still to come). */
    public static void choose(Direct_Appoint screen, int category) throws InterruptedException {
        // Takes the number of slot list loads before the tap; the wait below needs exactly one
        // more.
        long lists = count(LIST);
        inLatestDialog(category).performClick();
        if (category == R.id.choose_btnvideocall) {
            // the doctor takes conference calls: the screen asks for participants first; "no" books a plain video call
            ShadowActivity.IntentForResult ask = nextScreen(screen);
            AddConferencecall conference = Robolectric.buildActivity(AddConferencecall.class, ask.intent).setup().get();
            conference.findViewById(R.id.conf_btnno).performClick();
            shadowOf(screen).receiveResult(ask.intent, shadowOf(conference).getResultCode(), shadowOf(conference).getResultIntent());
        }
        waitFor("today's and tomorrow's slots", () -> count(LIST) == lists + 1);
        screen.findViewById(R.id.cnt_llone2).performClick();
    }

    /** Opens the screen, chooses a voice call and taps its first free hour. */
    static Direct_Appoint voiceCallAtAFreeHour() throws Exception {
        Direct_Appoint screen = open();
        choose(screen, R.id.choose_btnvoicecall);
        waitFor("a free hour", () -> freeHour(screen) != null);
        freeHour(screen).performClick();
        return screen;
    }

    /** The first hour button that holds a free slot (its bucket filled, so a tap books). */
    public static TextView freeHour(Direct_Appoint screen) {
        // Holds 24 buttons in four groups of six; the first one in this array that is enabled,
        // visible and lettered white is returned.
        int[] hours = {R.id.cnt_btnemone, R.id.cnt_btnemtwo, R.id.cnt_btnemthree, R.id.cnt_btnemfour, R.id.cnt_btnemfive, R.id.cnt_btnemsix,
                R.id.cnt_btnmone, R.id.cnt_btnmtwo, R.id.cnt_btnmthree, R.id.cnt_btnmfour, R.id.cnt_btnmfive, R.id.cnt_btnmsix,
                R.id.cnt_btnaone, R.id.cnt_btnatwo, R.id.cnt_btnathree, R.id.cnt_btnafour, R.id.cnt_btnafive, R.id.cnt_btnasix,
                R.id.cnt_btneone, R.id.cnt_btnetwo, R.id.cnt_btnethree, R.id.cnt_btnefour, R.id.cnt_btnefive, R.id.cnt_btnesix};
        for (int id : hours) {
            TextView hour = screen.findViewById(id);
            // a filled bucket's button is enabled and lettered white (the layout letters them black)
            if (hour.isEnabled() && hour.getVisibility() == View.VISIBLE && hour.getCurrentTextColor() == android.graphics.Color.WHITE) return hour;
        }
        return null;
    }

    static long count(String request) {
        // Counts the logged requests equal to the given line exactly, so other paths or accounts
        // are not counted.
        return server.requests().stream().filter(request::equals).count();
    }

    /** The latest confirmed appointment of that type of the signed-in child, or null. */
    public static JSONObject booked(String type) {
        // Reads the server's data directly. A missing list starts the loop at -1, so it does not
        // run; otherwise scanning backwards returns the most recently added match.
        JSONArray all = server.db.optJSONArray("appointments");
        for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--)
            if (all.optJSONObject(i).optString("type").equals(type) && all.optJSONObject(i).optString("status").equals("confirmed")) return all.optJSONObject(i);
        return null;
    }

    /** The row of the own appointments list that shows this appointment (its token, status and type icon). */
    public static View row(Direct_Appoint screen, JSONObject appointment, int icon) {
        RecyclerView list = screen.findViewById(R.id.recycler_viewapt);
        // A row matches only when its token, its status text and the resource its type icon was
        // created from all agree.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = Session.row(list, i);
            if (((TextView) row.findViewById(R.id.tv_apsno)).getText().toString().equals(appointment.optString("token"))
                    && ((TextView) row.findViewById(R.id.tv_apstatus)).getText().toString().equals(appointment.optString("status"))
                    && shadowOf(row.findViewById(R.id.iv_aptype).getBackground()).getCreatedFromResId() == icon) return row;
        }
        return null;
    }

    @Test
    public void freeInPersonSlotIsBookedAndListed() throws Exception {
        // today is fully booked (its list comes back empty): tomorrow's slots and the own list still load
        othersBookToday();
        Direct_Appoint screen = open();
        choose(screen, R.id.choose_btnconsult);
        // Removes the seeded bookings as soon as the slot list has loaded, so the booking below
        // gets a fresh count-based id and the @After hook finds nothing left.
        noOtherBookingsToday();
        waitFor("a free hour", () -> freeHour(screen) != null);
        freeHour(screen).performClick();
        waitFor("the booking confirmation", () -> inLatestDialog(R.id.dialog_ok) != null);
        inLatestDialog(R.id.dialog_ok).performClick();
        waitFor("the booked appointment", () -> booked("appointment") != null);
        JSONObject booked = booked("appointment");
        assertEquals("mr1001@babycare.example", booked.getString("account_id"));
        waitFor("the own appointments list", () -> row(screen, booked, R.drawable.apt_history) != null);
        // the slot (UTC, on the hour) is listed with its reporting time, 15 minutes before it
        java.time.Instant slot = java.time.LocalDateTime.parse(booked.getString("item.slot").replace(' ', 'T')).toInstant(java.time.ZoneOffset.UTC);
        // Formats in the default time zone as hh:mma; with a UTC zone, a 10:00 slot shows as
        // 09:45AM.
        assertEquals(new java.text.SimpleDateFormat("hh:mma").format(java.util.Date.from(slot.minusSeconds(15 * 60))),
                ((TextView) row(screen, booked, R.drawable.apt_history).findViewById(R.id.tv_apreport)).getText().toString());
    }

    @Test
    public void paidCallWithTheSeededZeroBalanceOffersTheRefillAndBooksNothing() throws Exception {
        // a voice call with doctor 11 costs 200; the wallet holds 0
        Direct_Appoint screen = voiceCallAtAFreeHour();
        // With 0 in the wallet, the refill dialog appears instead of the fee confirmation, and no
        // voice call is confirmed on the server.
        waitFor("the refill dialog", () -> inLatestDialog(R.id.dialogrefill_Recharge) != null);
        assertNull(booked("voice_call"));
    }

    @Test
    public void ownPaidVoiceCallIsCancelledAndItsFeeRefunded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        // Keeps the live wallet record, so its total can be read after the app changes it.
        JSONObject wallet = wallet().put("total", "500");
        Direct_Appoint screen = voiceCallAtAFreeHour();
        waitFor("the fee to confirm", () -> inLatestDialog(R.id.dialog_ok) != null);
        inLatestDialog(R.id.dialog_ok).performClick();
        waitFor("the paid booking in the calendar", () -> booked("voice_call") != null && events() == 1);
        JSONObject call = booked("voice_call");
        // 500 minus the 200 fee leaves 300.
        assertEquals(300, wallet.getDouble("total"), 0);

        waitFor("the booked call in the list", () -> row(screen, call, R.drawable.apt_voicecall) != null);
        row(screen, call, R.drawable.apt_voicecall).findViewById(R.id.ll_ap).performClick();
        String question = screen.getString(R.string.appointcancel);
        // Accepts the dialog only when its text starts with the cancel question, since other
        // dialogs use the same content id.
        waitFor("the cancel question", () -> inLatestDialog(R.id.dialog_content) != null
                && ((TextView) inLatestDialog(R.id.dialog_content)).getText().toString().startsWith(question));
        inLatestDialog(R.id.dialog_ok).performClick();
        waitFor("the refund's invoice", () -> server.find("appointment_invoices", "appt_type", "cancelrefund") != null);
        // The refund brings the total back from 300 to 500, and the calendar event added at
        // booking is gone.
        assertEquals(500, wallet.getDouble("total"), 0);
        assertEquals("voice_call", server.find("appointment_invoices", "appt_type", "cancelrefund").getString("category"));
        assertEquals("cancelled", call.getString("status"));
        assertEquals(0, events());
        String refunded = screen.getString(R.string.refundwallet);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t ->
                refunded.equals(((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString())));
    }

    @Test
    public void voiceCallWhoseInvoiceIsRefusedGetsItsFeeBack() throws Exception {
        JSONObject wallet = wallet().put("total", "500");
        Direct_Appoint screen = voiceCallAtAFreeHour();
        waitFor("the fee to confirm", () -> inLatestDialog(R.id.dialog_ok) != null);
        // the app's requests run one at a time: the slot's hold lapses once it is booked, before the fee's invoice is
        // raised, so the server refuses that invoice
        java.util.List<Runnable> held = new java.util.concurrent.CopyOnWriteArrayList<>();
        JSONObject earlier = booked("voice_call"); // the other tests' calls and invoices stay on the server
        // Counts the invoice requests before the tap; the wait below expects exactly one more.
        long invoices = count("POST /accounts/mr1001@babycare.example/payment/raise/invoice/");
        // From here on, each background task is parked in held instead of running, so the test can
        // run the tasks one at a time on its own thread.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        inLatestDialog(R.id.dialog_ok).performClick();
        // Runs parked tasks one by one until booked returns a different object, which means a new
        // voice call has been confirmed; the comparison is by identity.
        while (booked("voice_call") == earlier) {
            waitFor("the next request", () -> !held.isEmpty());
            Thread request = new Thread(held.remove(0));
            request.start();
            request.join();
        }
        // Putting status "released" on the new booking before the invoice task runs is what makes
        // the server refuse that invoice.
        booked("voice_call").put("status", "released");
        // Restores normal execution, and hands the tasks still parked to the thread pool.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);
        String failed = screen.getString(R.string.transactionfailed);
        // Waits for exactly one more invoice request, the total back at 500 and the failure toast
        // together.
        waitFor("the refund after the refused invoice", () -> count("POST /accounts/mr1001@babycare.example/payment/raise/invoice/") == invoices + 1
                && wallet.optDouble("total") == 500 && shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t ->
                failed.equals(((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString())));
        // The progress dialog must not be left showing after the failure.
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void eachBodyRegionOffersItsOwnParts() {
        Lifelogbody body = Robolectric.buildActivity(Lifelogbody.class).setup().get();
        body.findViewById(R.id.lin_lefthead).performClick();
        assertEquals("[Head, Face, Neck]", titles(ShadowPopupMenu.getLatestPopupMenu()));
        body.findViewById(R.id.lin_leftleg).performClick();
        assertEquals("[Groin, Hip, Thigh, Knee, Leg, Ankle, Foot]", titles(ShadowPopupMenu.getLatestPopupMenu()));
    }

    static String titles(android.widget.PopupMenu popup) {
        // Joined by List.toString, which gives "[a, b]" with a comma and a space.
        java.util.List<CharSequence> titles = new java.util.ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) titles.add(popup.getMenu().getItem(i).getTitle());
        return titles.toString();
    }

    static int events() {
        // Counts all rows of the calendar provider's events table; try-with-resources closes the
        // cursor.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(android.net.Uri.parse("content://com.android.calendar/events"), null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Runs the main looper and the background tasks for a while. */
    static void settle() throws InterruptedException {
        // Ten rounds of 100 ms looper time and a 20 ms sleep, one second of looper time in all.
        for (int j = 0; j < 10; j++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The activity the screen started for a result next, confirming each popup on the way. */
    public static ShadowActivity.IntentForResult nextScreen(Direct_Appoint screen) throws InterruptedException {
        // Runs up to 30 rounds of settle. Each round takes the next started-for-result entry and
        // returns it if it has a component and a non-negative request code; entries failing that
        // check are consumed. Otherwise the round clicks the first visible OK button of the latest
        // dialog. Returns null if no entry qualifies.
        for (int i = 0; i < 30; i++) {
            settle();
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.requestCode >= 0) return next;
            for (int ok : new int[]{R.id.dialog_ok, R.id.pdialog_ok})
                if (inLatestDialog(ok) != null && inLatestDialog(ok).getVisibility() == View.VISIBLE) {
                    inLatestDialog(ok).performClick();
                    break;
                }
        }
        return null;
    }

    @Test
    public void emergencyVideoCallIsBookedAndTheDoctorsPickOpensTheRoom() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        Direct_Appoint screen = open();
        inLatestDialog(R.id.choose_btnevideocall).performClick();
        ShadowActivity.IntentForResult complaints = nextScreen(screen);
        assertEquals("com.lorverio.complaint.MHLifelogbody", complaints.intent.getComponent().getClassName());
        // 900 is the complaint picker's request code, and the emergency call is already confirmed
        // on the server by the time the picker opens.
        assertEquals(900, complaints.requestCode);
        assertNotNull(booked("emergency_video_call"));

        // The doctor's "pick" message makes the screen start the room screen with request code
        // 1551.
        doctorSays("pick");
        ShadowActivity.IntentForResult room = nextScreen(screen);
        assertEquals("com.lorverio.babycare.videoroom.RoomActivity", room.intent.getComponent().getClassName());
        assertEquals(1551, room.requestCode);
        // Looks up the server's video_rooms record by the s_id extra; its room name must equal the
        // room id extra.
        JSONObject opened = server.find("video_rooms", "s_id", room.intent.getStringExtra("s_id"));
        assertEquals(opened.getString("room_name"), room.intent.getStringExtra("EXTRA_ROOMID"));
        assertEquals("emergency_video_call_consultation", room.intent.getStringExtra("type"));
        // Ends the screen's subscription so that its listening stops with the test.
        screen.unSubscribe();
    }

    /** The doctor's message on the child's call channel, through the PubNub relay. */
    public static void doctorSays(String message) throws Exception {
        // Uses nanoTime as the timestamp, so each message differs from the previous one.
        JSONObject m = new JSONObject().put("mr_number", "MR1001").put("message", message).put("timestamp", String.valueOf(System.nanoTime()));
        // Publishes with a plain HTTP GET to the stub server's publish path, and opening the
        // stream is what sends it. The channel embeds the account with @ encoded as %40, and the
        // JSON is URL-encoded with + turned into %20 so that spaces arrive as spaces.
        new java.net.URL(server.url() + "publish/pub/sub/0/videocall_mr1001%40babycare.example/0/"
                + java.net.URLEncoder.encode(m.toString(), "UTF-8").replace("+", "%20") + "?uuid=doctor").openStream().close();
    }
}
