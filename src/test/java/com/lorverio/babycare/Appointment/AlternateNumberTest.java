package com.lorverio.babycare.Appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An alternate number for an appointment's call is saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class AlternateNumberTest {
    StubServer server;
    String address;

    @Before
    public void loggedIn() throws Exception {
        server = new StubServer().start(0);
        address = Constant.digitalAddress;
        Constant.digitalAddress = server.url();
        Constant.datee = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("datefun", Context.MODE_PRIVATE).edit()
                .putString("accountId", "mr1001@babycare.example").putString("token", "t1001").putString("tokenSecret", "s1001")
                .putString("mr_number", "MR1001").commit();
    }

    @After
    public void stop() {
        Constant.digitalAddress = address;
        server.stop();
    }

    @Test
    public void alternateNumberIsSavedForTheAppointment() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CountrycodePicker.class).putExtra("aptId", "7");
        CountrycodePicker screen = Robolectric.buildActivity(CountrycodePicker.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.ccp_etphone)).setText("9876501234");
        screen.findViewById(R.id.ccp_btnyes).performClick();
        DirectAppointTest.waitFor("the saved number", () -> server.db.optJSONArray("notifiers") != null);
        JSONObject saved = server.db.getJSONArray("notifiers").getJSONObject(0);
        assertEquals("7", saved.getString("app_id"));
        assertTrue(saved.getString("alternative_number").endsWith("9876501234"));
        DirectAppointTest.waitFor("the screen to close", screen::isFinishing);
    }
}
