package com.lorverio.babycare.LabReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Menu.Subscription_Activity;
import com.lorverio.babycare.Payment.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lab reports: the list from the server, and the subscription check before a report gets attachments. */
@RunWith(RobolectricTestRunner.class)
public class LabReportsTest {

    static ViewLabReports reports(String balance, String subscription) throws Exception {
        Session.logIn(balance, subscription);
        return Robolectric.buildActivity(ViewLabReports.class).setup().get();
    }

    @Test
    public void unsubscribedChildIsSentToSubscribe() throws Exception {
        ViewLabReports screen = reports("0", "1");
        Session.firstRow((RecyclerView) screen.findViewById(R.id.labrecycler_view)).findViewById(R.id.cardinves_tvaddreport).performClick();
        Intent subscribe = shadowOf(screen).getNextStartedActivity();
        assertEquals(Subscription_Activity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("file", subscribe.getStringExtra("type"));
    }

    @Test
    public void payPerUseWithAnEmptyWalletAsksForARefill() throws Exception {
        ViewLabReports screen = reports("0", "2");
        Session.firstRow((RecyclerView) screen.findViewById(R.id.labrecycler_view)).findViewById(R.id.cardinves_tvaddreport).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefill_content));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
