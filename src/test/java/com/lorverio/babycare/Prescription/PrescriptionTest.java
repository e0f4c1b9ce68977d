package com.lorverio.babycare.Prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Payment.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Consultations: the visit history from the server, and the low-balance check before a visit's detail. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

    static Prescription_Activity consultations(String balance) throws Exception {
        Session.logIn(balance, "0");
        return Robolectric.buildActivity(Prescription_Activity.class).setup().get();
    }

    @Test
    public void visitDetailOpensOnlyWithWalletMoney() throws Exception {
        Prescription_Activity screen = consultations("0");
        Session.firstRow((RecyclerView) screen.findViewById(R.id.consult_listrvnormal)).findViewById(R.id.cardconsult_tv).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefill_content));
        assertNull(shadowOf(screen).getNextStartedActivity());

        Prescription_Activity paid = consultations("500");
        Session.firstRow((RecyclerView) paid.findViewById(R.id.consult_listrvnormal)).findViewById(R.id.cardconsult_tv).performClick();
        Intent detail = shadowOf(paid).getNextStartedActivity();
        assertEquals(PrescriptionLandscape_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("id"));
    }
}
