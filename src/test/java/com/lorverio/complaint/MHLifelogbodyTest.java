package com.lorverio.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;

import com.lorverio.complaint.localrepository.LoginDataBaseAdapter;
import com.lorverio.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.function.BooleanSupplier;

/** The chief-complaint picker as an appointment opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MHLifelogbodyTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer().start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void pick(PopupMenu menu, String title) {
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void bodyAreaCategoryAndIllnessBecomeASavedComplaint() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MHLifelogbody.class)
                .putExtra("username", "parent").putExtra("password", "secret")
                .putExtra("token", "tok").putExtra("tokensecret", "sec")
                .putExtra("patemail", "parent%40example.com").putExtra("baseaddress", server.url())
                .putExtra("dremail", "doctor1@clinic.example").putExtra("drid", "1")
                .putExtra("appointmentId", "77").putExtra("complaints", "").putExtra("complaintid", "")
                .putExtra("complaintpresent", "0");
        Activity activity = Robolectric.buildActivity(MHLifelogbody.class, intent).setup().get();
        LoginDataBaseAdapter cache = new LoginDataBaseAdapter(activity).open();
        waitFor(() -> cache.getMasterPartscount() == 7);

        activity.findViewById(R.id.lin_lefthead).performClick();
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu categories = ShadowPopupMenu.getLatestPopupMenu();
        pick(categories, "Pain");
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != categories);
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Ache");

        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        JSONArray saved = server.list("appointment_complaints");
        assertEquals(1, saved.length());
        assertEquals("77", saved.getJSONObject(0).getString("appointment_id"));
        assertEquals("Right Front Pain  Ache", saved.getJSONObject(0).getString("name"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
