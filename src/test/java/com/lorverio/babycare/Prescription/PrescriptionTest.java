/*
 * Drives the consultations screen under Robolectric against the in-process server. open clicks the
 * fifth home tile, and filled waits until a list's adapter has rows. The first test shows that
 * with a zero balance a visit opens a dialog and no activity, and that after the total is raised
 * to 500 and the wallet screen has loaded it, the same visit opens its detail. The second test
 * opens the two attachments, an image set in the slider and a PDF in a web view, and shares the
 * image attachment's addresses.
 */
package com.lorverio.babycare.Prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.Payment.Wallet;
import com.lorverio.babycare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Consultations from the home tile: visit history behind the low-balance check, detail, attachments. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

    static Prescription_Activity open(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(4).performClick();
        return Session.next(main, Prescription_Activity.class);
    }

    /**
     * Waits for the adapter as well as for rows, since the adapter is set only once the server
     * answers.
     */
    static RecyclerView filled(RecyclerView list) throws InterruptedException {
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void visitDetailOpensOnlyOnceTheWalletHasMoney() throws Exception {
        MainActivity main = Session.signIn();
        Prescription_Activity screen = open(main);
        Session.row(filled(screen.findViewById(R.id.consult_listrvnormal)), 0).findViewById(R.id.cardconsult_tv).performClick();
        // With no money the visit shows this dialog instead of opening the detail.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefill_content));
        assertNull(shadowOf(screen).getNextStartedActivity());

        JSONObject wallet = Session.server().find("wallets", "mrid", "MR1001");
        wallet.put("total", "500");
        try {
            ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(5).performClick();
            Wallet balance = Session.next(main, Wallet.class);
            Server.until(() -> "500".equals(((TextView) balance.findViewById(R.id.wall_tvtwo2)).getText().toString()));
            Prescription_Activity paid = open(main);
            Session.row(filled(paid.findViewById(R.id.consult_listrvnormal)), 0).findViewById(R.id.cardconsult_tv).performClick();
            PrescriptionLandscape_Activity detail = Session.next(paid, PrescriptionLandscape_Activity.class);
            Server.until(() -> ((TextView) detail.findViewById(R.id.consult_landtvdiagno)).length() > 0);
            assertEquals("Viral fever", ((TextView) detail.findViewById(R.id.consult_landtvdiagno)).getText().toString());
            assertEquals("Plenty of fluids", ((TextView) detail.findViewById(R.id.consult_landtvadvice)).getText().toString());
        } finally {
            // The total is put back to 0 even if an assertion fails, since later tests expect an
            // empty wallet.
            wallet.put("total", "0");
        }
    }

    @Test
    public void attachmentsOpenTheImageSliderOrThePdfAndAreShared() throws Exception {
        Prescription_Activity screen = open(Session.signIn());
        screen.findViewById(R.id.prescription_btnattach).performClick();
        RecyclerView attachments = filled(screen.findViewById(R.id.consult_listrvattach));
        assertEquals(2, attachments.getAdapter().getItemCount());

        Session.row(attachments, 0).findViewById(R.id.cardconsult_attach).performClick();
        Prescription_ImageSlider slider = Session.next(screen, Prescription_ImageSlider.class);
        // The first attachment opens the slider with two pages.
        assertEquals(2, ((ViewPager) slider.findViewById(R.id.imageslide_viewpager)).getAdapter().getCount());

        Session.row(attachments, 1).findViewById(R.id.cardconsult_attach).performClick();
        Pdf_Activity pdf = Session.next(screen, Pdf_Activity.class);
        String loaded = shadowOf((WebView) pdf.findViewById(R.id.wv_document)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("rx_502.pdf"));

        Session.row(attachments, 0).findViewById(R.id.cardconsult_ivshare).performClick();
        // The share starts a chooser, so the real share intent is read from its EXTRA_INTENT.
        android.content.Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        // The shared text lists the attachment's two picture addresses, separated by a comma and a
        // space.
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT).matches("http.*/rx_501.jpg, http.*/notes_501.jpg"));
    }
}
