/*
 * Saves a "Cold" entry through the LifeLogTest helpers with a balance of "500" and declines the
 * booking prompt. It then picks that entry from the history list and taps the second option card.
 * The test expects a new simple_complaints record on the server and Direct_Appoint as the next
 * screen. After each test, restore puts the balance back.
 */
package com.lorverio.babycare.LifeLogComplaint;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The life log's history: a saved entry listed by date, selected and booked from the Appointment card. */
@RunWith(RobolectricTestRunner.class)
public class LifeLogActivityTest {

    @After
    public void restore() throws Exception {
        // Runs after every test, even a failing one, so the changed balance does not carry over
        // into other tests.
        LifeLogTest.restoreBalance();
    }

    /**
     * Returns null instead of throwing so it can be polled in Server.until; the adapter can still
     * be null before the history has loaded.
     */
    static View cold(RecyclerView history) {
        for (int i = 0; history.getAdapter() != null && i < history.getAdapter().getItemCount(); i++) {
            View row = Session.row(history, i);
            if (((TextView) row.findViewById(R.id.cardllh_tvone)).getText().toString().equals("Cold")) return row;
        }
        return null;
    }

    @Test
    public void historyEntryIsBookedFromTheAppointmentCard() throws Exception {
        LifeLogActivity log = LifeLogTest.pickAndSave(LifeLogTest.signInWithBalance("500"), "Cold", null);
        // Counted after the first save, so the later rise can only come from booking from the
        // history.
        int complaints = LifeLogTest.count("simple_complaints");
        Server.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_cancel) != null);
        // "book now?" later: the history reloads with the new entry
        ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_cancel).performClick();
        RecyclerView history = log.findViewById(R.id.lifelog_rvcomplaintlist);
        Server.until(() -> cold(history) != null);
        cold(history).findViewById(R.id.cardllh_parent).performClick();
        // Position 1 in the options list is the second card; the test relies on that order.
        Session.row((RecyclerView) log.findViewById(R.id.lifelog_rvoptions), 1).findViewById(R.id.hmdr_item).performClick();

        Server.until(() -> LifeLogTest.count("simple_complaints") > complaints && log.isFinishing());
        JSONArray all = Session.server().list("simple_complaints");
        // The newest record is the last one in the list; its complaint type is compared in lower
        // case.
        assertEquals("cold", all.getJSONObject(all.length() - 1).getJSONArray("issues").getJSONObject(0).getString("complaint_type").toLowerCase());
        // The booking screen must be the next activity that the log screen started.
        Session.next(log, Direct_Appoint.class);
    }
}
