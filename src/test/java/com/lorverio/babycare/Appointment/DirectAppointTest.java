package com.lorverio.babycare.Appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The appointment screen against the replacement server: category choice, slots, booking and cancelling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class DirectAppointTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("lorverio.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        Constant.useServer(server.url());
        Constant.datee = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("datefun", Context.MODE_PRIVATE).edit()
                .putString("accountId", "mr1001@babycare.example").putString("token", "t1001").putString("tokenSecret", "s1001")
                .putString("doctorId", "doctor1@clinic.example").putString("doctor_id", "11").putString("dname", "Dr. Meera Iyer")
                .putString("mr_number", "MR1001").putString("fullname", "Aarav Kumar").putString("clickDay", "Today")
                .putString("subscription", "1").commit();
    }

    /** Tomorrow's slots: all of the day is still to come, whatever the hour of the run. */
    static void tomorrow() {
        RuntimeEnvironment.getApplication().getSharedPreferences("datefun", Context.MODE_PRIVATE).edit().putString("clickDay", "Tomorrow").commit();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    static View inLatestDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.findViewById(id) : null;
    }

    static Direct_Appoint open() throws InterruptedException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Direct_Appoint.class).putExtra("type", "").putExtra("act", "");
        long lists = count(LIST);
        Direct_Appoint screen = Robolectric.buildActivity(Direct_Appoint.class, start).setup().get();
        waitFor("the category chooser", () -> inLatestDialog(R.id.choose_btnconsult) != null && count(LIST) == lists + 1);
        return screen;
    }

    static final String LIST = "GET /accounts/mr1001@babycare.example/doctor/appointment/list/public/";

    /** Picks a category in the chooser and waits until today's and tomorrow's slots are on the hour buttons. */
    static void choose(int category) throws InterruptedException {
        long lists = count(LIST);
        inLatestDialog(category).performClick();
        waitFor("today's and tomorrow's slots", () -> count(LIST) == lists + 1);
    }

    /** The first hour button that holds a free slot (its bucket filled, so a tap books). */
    static TextView freeHour(Direct_Appoint screen) {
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
        return server.requests().stream().filter(request::equals).count();
    }

    static JSONObject booked(String type) {
        JSONArray all = server.db.optJSONArray("appointments");
        for (int i = 0; all != null && i < all.length(); i++)
            if (all.optJSONObject(i).optString("type").equals(type)) return all.optJSONObject(i);
        return null;
    }

    @Test
    public void freeInPersonSlotIsBookedAndListed() throws Exception {
        tomorrow();
        Direct_Appoint screen = open();
        choose(R.id.choose_btnconsult);
        waitFor("a free hour", () -> freeHour(screen) != null);
        freeHour(screen).performClick();
        waitFor("the booking confirmation", () -> inLatestDialog(R.id.dialog_ok) != null);
        inLatestDialog(R.id.dialog_ok).performClick();
        waitFor("the booked appointment", () -> booked("appointment") != null);
        JSONObject booked = booked("appointment");
        assertEquals("appointment", booked.getString("type"));
        assertEquals("confirmed", booked.getString("status"));
        assertEquals("mr1001@babycare.example", booked.getString("account_id"));
        RecyclerView list = screen.findViewById(R.id.recycler_viewapt);
        waitFor("the own appointments list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void paidSlotWithTheSeededZeroBalanceOffersTheRefillAndBooksNothing() throws Exception {
        // doctor 12 charges 150 for an in-person appointment; the wallet holds 0
        RuntimeEnvironment.getApplication().getSharedPreferences("datefun", Context.MODE_PRIVATE).edit().putString("doctor_id", "12").commit();
        tomorrow();
        Direct_Appoint screen = open();
        choose(R.id.choose_btnconsult);
        waitFor("a free hour", () -> freeHour(screen) != null);
        freeHour(screen).performClick();
        waitFor("the refill dialog", () -> inLatestDialog(R.id.dialogrefill_Recharge) != null);
        JSONObject booked = booked("appointment");
        assertTrue(booked == null || !booked.getString("with_doctor_id").equals("12"));
    }

    /** Runs the main looper and the background tasks for a while. */
    static void settle() throws InterruptedException {
        for (int j = 0; j < 10; j++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The activity the screen started for a result next, confirming each popup on the way. */
    static ShadowActivity.IntentForResult nextScreen(Direct_Appoint screen) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            settle();
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) return next;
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
        assertEquals(900, complaints.requestCode);
        assertNotNull(booked("emergency_video_call"));

        // the doctor picks the call on the patient's channel, through the PubNub relay
        JSONObject pick = new JSONObject().put("mr_number", "MR1001").put("message", "pick").put("timestamp", "1");
        new java.net.URL(server.url() + "publish/pub/sub/0/videocall_mr1001%40babycare.example/0/"
                + java.net.URLEncoder.encode(pick.toString(), "UTF-8").replace("+", "%20") + "?uuid=doctor").openStream().close();
        ShadowActivity.IntentForResult room = nextScreen(screen);
        assertEquals("com.lorverio.babycare.videoroom.RoomActivity", room.intent.getComponent().getClassName());
        assertEquals(1551, room.requestCode);
        JSONObject opened = server.find("video_rooms", "s_id", room.intent.getStringExtra("s_id"));
        assertEquals(opened.getString("room_name"), room.intent.getStringExtra("EXTRA_ROOMID"));
        assertEquals("emergency_video_call_consultation", room.intent.getStringExtra("type"));
    }
}
