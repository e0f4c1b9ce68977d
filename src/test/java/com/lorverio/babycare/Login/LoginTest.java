/*
 * Drives LoginActivity against the test server. login() fills the name and password, ticks the
 * terms box, taps login and returns at once. Tests then poll with Server.until for a started
 * activity or a dialog. The checks cover the session values kept in "datefun", what remember-me
 * stores, the result handed back by the terms page, and the screen's error messages.
 */
package com.lorverio.babycare.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.babycare.Land.Terms_Activity;
import com.lorverio.babycare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Login of the seeded account against the replacement server, and the code's own messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server, or reuses it, and points the app at it before each test.
        Server.start();
    }

    public static LoginActivity login(String user, String password) {
        // Each call builds a new login screen with an empty "type" extra.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", "")).setup().get();
        ((EditText) login.findViewById(R.id.et_lusername)).setText(user);
        ((EditText) login.findViewById(R.id.et_lpassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_cbpp)).setChecked(true);
        // The login work runs in the background, so callers must wait for its result.
        login.findViewById(R.id.btn_llogin).performClick();
        return login;
    }

    @Test
    public void seededChildLogsInToItsClinicWelcome() throws Exception {
        LoginActivity login = login("1001", "20230315");
        // Peek leaves the intent queued so the next line can still take it.
        Server.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(WelcomeHome_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences session = login.getSharedPreferences("datefun", 0);
        assertEquals("mr1001@babycare.example", session.getString("accountId", null));
        assertEquals("MR1001", session.getString("mr_number", null));
        assertEquals("doctor1@clinic.example", session.getString("doctorId", null));
        assertEquals("Dr. Meera Iyer", session.getString("dname", null));

        // remember-me (ticked by default) keeps the name for the next login, but not the password
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("20230315"));
        // A new login screen shows the remembered name and an empty password field.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", "")).setup().get();
        assertEquals("1001", ((EditText) next.findViewById(R.id.et_lusername)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.et_lpassword)).getText().toString());
    }

    @Test
    public void termsAgreedOnTheirPageTickTheLoginBox() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", "")).setup().get();
        // Tapping the terms text starts Terms_Activity for a result.
        login.findViewById(R.id.login_tvpp).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Terms_Activity terms = Robolectric.buildActivity(Terms_Activity.class, asked.intent).setup().get();
        terms.findViewById(R.id.terms_btnagree).performClick();
        // Robolectric does not pass results between activities that were built separately, so the
        // terms screen's code and intent are handed to the login screen by hand.
        shadowOf(login).receiveResult(asked.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        assertTrue(((CheckBox) login.findViewById(R.id.login_cbpp)).isChecked());
    }

    @Test
    public void wrongPasswordAndEmptyNameGiveTheirMessages() throws Exception {
        // One digit off the seeded password "20230315".
        LoginActivity login = login("1001", "20230316");
        Server.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.passwordfails), ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // A failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        // once the child has signed in on this phone, the password is checked against its stored row
        LoginActivity signedIn = login("1001", "20230315");
        // Waits for the successful login so the child's row is stored on this phone before the
        // next attempt.
        Server.until(() -> shadowOf(signedIn).peekNextStartedActivity() != null);
        login("1001", "20230316");
        // Waits for a dialog other than the first one, because the first one still counts as the
        // latest dialog.
        Server.until(() -> ShadowDialog.getLatestDialog() != dialog);
        // The second failure shows the correctpassword text, a different resource from the
        // passwordfails text shown the first time.
        assertEquals(login.getString(R.string.correctpassword),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());

        LoginActivity empty = login("", "20230315");
        // The empty-name check sets an error on the field right away, so no wait is needed.
        assertEquals(empty.getString(R.string.penteruser), ((EditText) empty.findViewById(R.id.et_lusername)).getError().toString());
    }
}
