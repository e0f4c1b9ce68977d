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
        Direct_Appoint screen = Robolectric.buildActivity(Direct_Appoint.class, start).setup().get();
        waitFor("the category chooser", () -> inLatestDialog(R.id.choose_btnconsult) != null);
        return screen;
    }

    /** The first hour button that holds a free slot (its bucket filled, so a tap books). */
    static TextView freeHour(Direct_Appoint screen) {
        int[] hours = {R.id.cnt_btnemone, R.id.cnt_btnemtwo, R.id.cnt_btnemthree, R.id.cnt_btnemfour, R.id.cnt_btnemfive, R.id.cnt_btnemsix,
                R.id.cnt_btnmone, R.id.cnt_btnmtwo, R.id.cnt_btnmthree, R.id.cnt_btnmfour, R.id.cnt_btnmfive, R.id.cnt_btnmsix,
                R.id.cnt_btnaone, R.id.cnt_btnatwo, R.id.cnt_btnathree, R.id.cnt_btnafour, R.id.cnt_btnafive, R.id.cnt_btnasix,
                R.id.cnt_btneone, R.id.cnt_btnetwo, R.id.cnt_btnethree, R.id.cnt_btnefour, R.id.cnt_btnefive, R.id.cnt_btnesix};
        for (int id : hours) {
            TextView hour = screen.findViewById(id);
            if (hour.isEnabled() && hour.getVisibility() == View.VISIBLE) return hour;
        }
        return null;
    }

    static long count(String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    static JSONArray appointments() {
        return server.db.optJSONArray("appointments");
    }

    @Test
    public void freeInPersonSlotIsBookedAndListed() throws Exception {
        Direct_Appoint screen = open();
        inLatestDialog(R.id.choose_btnconsult).performClick();
        waitFor("today's and tomorrow's slots", () -> count("GET /accounts/mr1001@babycare.example/doctor/appointment/list/public/") == 2);
        waitFor("a free hour", () -> freeHour(screen) != null);
        freeHour(screen).performClick();
        waitFor("the booking confirmation", () -> inLatestDialog(R.id.dialog_ok) != null);
        inLatestDialog(R.id.dialog_ok).performClick();
        waitFor("the booked appointment", () -> appointments() != null && appointments().length() == 1);
        JSONObject booked = appointments().getJSONObject(0);
        assertEquals("appointment", booked.getString("type"));
        assertEquals("confirmed", booked.getString("status"));
        assertEquals("mr1001@babycare.example", booked.getString("account_id"));
        RecyclerView list = screen.findViewById(R.id.recycler_viewapt);
        waitFor("the own appointments list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }
}
