/*
 * Registers a new child through the refer-code screen against the test server. The refer code and
 * phone number are entered, the OTP is read from the server and submitted, and the child's details
 * are filled in. The credentials the screen returns are then given to the login screen, which is
 * expected to log in with them.
 */
package com.lorverio.babycare.Login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.lorverio.babycare.R;
import com.lorverio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Refer-code registration of a new child, whose credentials the login screen then logs in with. */
@RunWith(RobolectricTestRunner.class)
public class RefercodeTest {

    /**
     * Types text into the EditText with the given id.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registeredChildIsLoggedInByTheLoginScreen() throws Exception {
        StubServer server = Server.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", "")).setup().get();
        // The tap starts RefercodeActivity for a result; the test builds that screen itself.
        login.findViewById(R.id.login_tvrefercode).performClick();
        RefercodeActivity refer = Robolectric.buildActivity(RefercodeActivity.class).setup().get();
        type(refer, R.id.rcode_etrefercode, "SUN2026");
        type(refer, R.id.rcode_etphno, "9000012345");
        refer.findViewById(R.id.rcode_btnsend).performClick();
        ViewFlipper pages = refer.findViewById(R.id.rcode_vf);
        // Page 1 of the flipper is the OTP page.
        Server.until(() -> pages.getDisplayedChild() == 1);
        // For a new registration the server keys the OTP by the phone number.
        type(refer, R.id.rcode_etotp, server.find("otps", "key", "9000012345").getString("otp"));
        refer.findViewById(R.id.rcode_btnsubmit).performClick();
        // After the OTP is accepted the flipper jumps to page 3, the details form.
        Server.until(() -> pages.getDisplayedChild() == 3);

        type(refer, R.id.rcode_eteditablefn, "Diya");
        type(refer, R.id.rcode_eteditableln, "Menon");
        ((Button) refer.findViewById(R.id.rcode_btneditabledob)).setText("15-03-2024");
        ((RadioButton) refer.findViewById(R.id.rcode_rbeditablefemale)).setChecked(true);
        type(refer, R.id.rcode_eteditablefph, "9000012345");
        refer.findViewById(R.id.rcode_btnregister).performClick();
        Server.until(refer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refer).getResultCode());
        Intent credentials = shadowOf(refer).getResultIntent();
        // The password is the birth date as year, month and day: "15-03-2024" becomes "20240315".
        assertEquals("20240315", credentials.getStringExtra("password"));

        // The credentials are returned to the login screen with the intent it had started, so it
        // can log in by itself.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, credentials);
        ((CheckBox) login.findViewById(R.id.login_cbpp)).setChecked(true);
        Server.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(WelcomeHome_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The MR number kept in "datefun" equals the username the registration returned.
        assertEquals(credentials.getStringExtra("username"), login.getSharedPreferences("datefun", 0).getString("mr_number", null));
    }
}
