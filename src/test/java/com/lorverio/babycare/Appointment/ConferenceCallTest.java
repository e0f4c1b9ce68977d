package com.lorverio.babycare.Appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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

/** The conference participants of a booked video call: listed, edited and removed on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class ConferenceCallTest {
    StubServer server;
    String address;

    @Before
    public void loggedInWithTwoParticipants() throws Exception {
        server = new StubServer().start(0);
        address = Constant.digitalAddress;
        Constant.digitalAddress = server.url();
        Constant.datee = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("datefun", Context.MODE_PRIVATE).edit()
                .putString("accountId", "mr1001@babycare.example").putString("token", "t1001").putString("tokenSecret", "s1001")
                .putString("doctor_id", "11").putString("tel_number", "9876543210").commit();
        String[][] participants = {{"1", "Ravi Kumar", "9876500001"}, {"2", "Priya Kumar", "9876500002"}};
        for (String[] p : participants)
            server.list("conferences").put(new JSONObject().put("id", p[0]).put("app_id", "7").put("status", "1")
                    .put("conf_name", p[1]).put("conf_phone_no", p[2]).put("conf_email", "").put("country_code", "+91"));
    }

    @After
    public void stop() {
        Constant.digitalAddress = address;
        server.stop();
    }

    @Test
    public void participantsAreListedEditedAndRemoved() throws Exception {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), AddConferencecall.class)
                .putExtra("type", "list").putExtra("id", "7").putExtra("transactionId", "T1");
        AddConferencecall screen = Robolectric.buildActivity(AddConferencecall.class, list).setup().get();
        RecyclerView rows = screen.findViewById(R.id.conf_his_rv);
        DirectAppointTest.waitFor("the participants", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.conf_ivedit).performClick();
        ((EditText) screen.findViewById(R.id.conf_etname)).setText("Ravi K");
        screen.findViewById(R.id.conf_btnyes).performClick();
        DirectAppointTest.waitFor("the edit on the server", () -> "Ravi K".equals(server.find("conferences", "id", "1").optString("conf_name")));

        rows.getChildAt(1).findViewById(R.id.conf_ivdelete).performClick();
        DirectAppointTest.inLatestDialog(R.id.pdialog_ok).performClick();
        DirectAppointTest.waitFor("the removal on the server", () -> "0".equals(server.find("conferences", "id", "2").optString("status")));
    }
}
