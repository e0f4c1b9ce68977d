package com.lorverio.babycare.Immunisation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Payment.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Immunisation: the schedule and its counters from the server, and marking a due vaccine not required. */
@RunWith(RobolectricTestRunner.class)
public class ImmunisationTest {

    @Test
    public void scheduleCountsAndADueVaccineMarkedNotRequired() throws Exception {
        Session.logIn("0", "0");
        Immunisation_Activity screen = Robolectric.buildActivity(Immunisation_Activity.class).setup().get();
        RecyclerView schedule = screen.findViewById(R.id.rv_vacy);
        Session.firstRow(schedule);
        Server.until(() -> ((TextView) screen.findViewById(R.id.vacy_tvpercentage)).getText().length() > 0);
        assertEquals("1", ((TextView) screen.findViewById(R.id.vacy_tvgiven)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.vacy_tvtotal)).getText().toString());

        View due = null;
        for (int i = 0; i < schedule.getChildCount(); i++) {
            TextView name = schedule.getChildAt(i).findViewById(R.id.cardvacy_tvname);
            if (name.getText().toString().equals("OPV 1")) due = schedule.getChildAt(i);
        }
        due.findViewById(R.id.cardvacy_parent).performClick();
        screen.findViewById(R.id.vacy_btnnotrequired).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
        Server.until(() -> "Deferred".equals(Server.server.find("vaccinations", "sno", "2").optString("status")));
        assertEquals("Deferred", Server.server.find("vaccinations", "sno", "2").optString("status"));
    }
}
