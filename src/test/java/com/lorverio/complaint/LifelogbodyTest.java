/*
 * Opens Lifelogbody directly against the shared test Server. Saving with no complaint must show a
 * toast. The test then picks a body area, a category and an illness from popup menus and saves.
 * Picks go through MHLifelogbodyTest.pick, and Server.until waits for the asynchronous
 * master-parts load and for each popup to appear.
 */
package com.lorverio.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupMenu;

import com.lorverio.babycare.Login.Server;
import com.lorverio.complaint.localrepository.LoginDataBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The service picker variant (nothing in the tree starts it): a saved pick comes back as the result; an empty save is refused. */
@RunWith(RobolectricTestRunner.class)
public class LifelogbodyTest {

    @Test
    public void pickedComplaintIsReturnedAndAnEmptySaveAsksForOne() throws Exception {
        // The test server is started before the activity opens.
        Server.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lifelogbody.class)
                .putExtra("dremail", "doctor1@clinic.example").putExtra("drid", "11").putExtra("token", "t1001")
                .putExtra("appointmentId", "31").putExtra("complaints", "").putExtra("devmode", "0");
        Activity activity = Robolectric.buildActivity(Lifelogbody.class, intent).setup().get();
        activity.findViewById(R.id.btn_save).performClick();
        // The complaints extra is empty, so nothing is picked yet and the save is refused with
        // this toast.
        assertEquals("Please select complaint!!", ShadowToast.getTextOfLatestToast());

        LoginDataBaseAdapter cache = new LoginDataBaseAdapter(activity).open();
        // Waits until the local cache holds at least one body part before tapping the head area.
        Server.until(() -> cache.getMasterPartscount() > 0);
        activity.findViewById(R.id.lin_lefthead).performClick();
        Server.until(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu categories = ShadowPopupMenu.getLatestPopupMenu();
        MHLifelogbodyTest.pick(categories, "Pain");
        // Picking a category opens a second popup. Waiting until the latest popup is a different
        // object keeps the next pick from landing on the first menu again.
        Server.until(() -> ShadowPopupMenu.getLatestPopupMenu() != categories);
        MHLifelogbodyTest.pick(ShadowPopupMenu.getLatestPopupMenu(), "Ache");

        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("31", shadowOf(activity).getResultIntent().getStringExtra("appointmentId"));
        // The result joins area, category and illness; the assertion requires exactly two spaces
        // before Ache.
        assertEquals("Right Front Pain  Ache", shadowOf(activity).getResultIntent().getStringExtra("complaints"));
    }
}
