package com.lorverio.babycare.Eshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Payment.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E-shop: catalogue, product detail, buy now, and the wallet check at checkout. */
@RunWith(RobolectricTestRunner.class)
public class EshopTest {

    @Test
    public void buyNowWithAnEmptyWalletAsksForARefillAndPlacesNoOrder() throws Exception {
        Session.logIn("0", "0");
        E_Activity shop = Robolectric.buildActivity(E_Activity.class).setup().get();
        RecyclerView catalogue = shop.findViewById(R.id.shop_rv);
        Server.until(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getItemCount() == 3);
        Session.firstRow(catalogue);
        android.view.View lotion = null;
        for (int i = 0; i < catalogue.getChildCount(); i++) {
            TextView name = catalogue.getChildAt(i).findViewById(R.id.card_ecomhead);
            if (name.getText().toString().equals("Baby Lotion")) lotion = catalogue.getChildAt(i);
        }
        lotion.findViewById(R.id.card_ecomrl).performClick();
        Intent product = shadowOf(shop).getNextStartedActivity();
        assertEquals(Edetails_Activity.class.getName(), product.getComponent().getClassName());

        Edetails_Activity detail = Robolectric.buildActivity(Edetails_Activity.class, product).setup().get();
        ((TextView) detail.findViewById(R.id.shopdetail_etquantity)).setText("2");
        detail.findViewById(R.id.shopdetail_btnbuynow).performClick();
        Intent checkoutIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals("500.0", checkoutIntent.getStringExtra("amount"));

        Address_Details checkout = Robolectric.buildActivity(Address_Details.class, checkoutIntent).setup().get();
        Server.until(() -> false);
        checkout.findViewById(R.id.addr_btnpay).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefill_content));
        assertNull(Server.server.find("orders", "patient_email", "mr1001@babycare.example"));
    }
}
