/*
 * Opens the country code screen directly with an appointment id of "7", types a number and
 * confirms. It then waits for the stub server's "notifiers" list to gain one record with that id,
 * the child's record number and the typed digits, and for the screen to close.
 */
package com.lorverio.babycare.Appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;
import com.lorverio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An alternate number for an appointment's call is saved on the server (nothing in the app opens this screen; it runs in the signed-in session). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class AlternateNumberTest {

    @Test
    public void alternateNumberIsSavedForTheAppointment() throws Exception {
        MainActivity main = Session.signIn();
        StubServer server = Session.server();
        // Counts the existing records first, so the new one is found at index saved whatever
        // earlier tests left on the server.
        int saved = server.list("notifiers").length();
        CountrycodePicker screen = Robolectric.buildActivity(CountrycodePicker.class, new Intent(main, CountrycodePicker.class).putExtra("aptId", "7")).setup().get();
        ((EditText) screen.findViewById(R.id.ccp_etphone)).setText("9876501234");
        screen.findViewById(R.id.ccp_btnyes).performClick();
        DirectAppointTest.waitFor("the saved number", () -> server.list("notifiers").length() == saved + 1);
        JSONObject number = server.list("notifiers").getJSONObject(saved);
        assertEquals("7", number.getString("app_id"));
        assertEquals("MR1001", number.getString("mr_number"));
        // Only the suffix is checked, so any prefix the screen stores before the typed digits
        // still passes.
        assertTrue(number.getString("alternative_number").endsWith("9876501234"));
        DirectAppointTest.waitFor("the screen to close", screen::isFinishing);
    }
}
