/*
 * Starts the app through the splash and clicks each drawer row in turn, checking which screen each
 * row starts. The share row is checked by its chooser action and the send action it wraps. Logout
 * is then confirmed through its dialog, and the stored "patreg" flag must read false.
 */
package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorverio.ivitalsdk.injection.Injection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard's drawer: each row opens its screen, and logout forgets the patient. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class DrawerTest extends ServerTest {

    private HomeActivity home;

    /**
     * Clicks one row and polls until the dashboard has started something. It returns the target
     * class name or, for an intent with no component, its action followed by the action of the
     * intent carried in EXTRA_INTENT, as a chooser has.
     */
    private String opened(int row) throws Exception {
        home.findViewById(row).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent it found back out of the wait.
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        return next[0].getComponent() != null ? next[0].getComponent().getClassName()
                : next[0].getAction() + " " + next[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction();
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutForgetsThePatient() throws Exception {
        // The empty while loop that follows drains the activities that start-up already queued, so
        // the first opened() call sees only the settings row's intent.
        home = HomeJobsTest.home();
        while (shadowOf(home).getNextStartedActivity() != null) ;

        assertEquals(SettingMain.class.getName(), opened(R.id.settings_rel));
        assertEquals(Shopview.class.getName(), opened(R.id.products_rel));
        assertEquals(VitalDatarecord.class.getName(), opened(R.id.data_rel));
        assertEquals(DeviceMaintenance.class.getName(), opened(R.id.connected_rel));
        assertEquals(Aboutusscreen.class.getName(), opened(R.id.aboutus_rel));
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, opened(R.id.share_rel));

        home.findViewById(R.id.logout_rel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout work is posted to the main looper by the dialog click, so the looper is idled
        // before the flag is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(Injection.getSharedPreference().getBoolean("patreg"));
    }
}
