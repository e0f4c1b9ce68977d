/*
 * Robolectric tests of the e-shop, opened from the notification of a type "15" push. They cover
 * search, the wishlist, product detail, the cart, checkout, and orders, and check the records the
 * stub server stores through Session.server(). shop() unwraps the notification's content intent
 * and waits for a catalogue of 3 products. row() lays out a RecyclerView and finds a row by the
 * start of its text. toast() reads the custom toast's text. The checkout test edits the wallet and
 * the orders list on the server and restores both in a finally block.
 */
package com.lorverio.babycare.Eshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorverio.babycare.FCM.MyFirebaseMessagingService;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.Payment.Wallet;
import com.lorverio.babycare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The e-shop from its push message: catalogue, search, wishlist, cart, checkout behind the wallet check, orders. */
@RunWith(RobolectricTestRunner.class)
public class EshopTest {

    /**
     * The child's account, matched against patient_email when looking up orders.
     */
    static final String CHILD = "mr1001@babycare.example";

    /** The catalogue as the shop push's notification opens it. */
    static E_Activity shop() throws Exception {
        // The push is delivered straight to onMessageReceived on a service built by Robolectric.
        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "15").addData("message", "New for your baby").build());
        NotificationManager nm = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification and unwraps its PendingIntent through the shadow
        // into the Intent it would start.
        Intent opens = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(E_Activity.class.getName(), opens.getComponent().getClassName());
        E_Activity shop = Robolectric.buildActivity(E_Activity.class, opens).setup().get();
        RecyclerView catalogue = shop.findViewById(R.id.shop_rv);
        // Returns only after the catalogue has loaded all 3 products, so callers can look up rows
        // right away.
        Server.until(() -> catalogue.getAdapter().getItemCount() == 3);
        return shop;
    }

    /** The row of a laid-out list whose text view {@code id} reads {@code text}. */
    static View row(RecyclerView list, int id, String text) {
        // A RecyclerView has child views only after measure and layout, and only for rows that
        // fit. The exact 1080 by 6000 size gives room for the short lists in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching on a prefix lets the tests find numbered titles such as "1. Baby Lotion".
            // The first matching row wins.
            if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().startsWith(text)) return list.getChildAt(i);
        }
        // A missing row fails the test, so a call to row() on its own also works as an assertion.
        throw new AssertionError("no row " + text);
    }

    static String toast() {
        // Reads the toast_content view of the latest toast only, so the toast being checked must
        // be the most recent one.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void catalogueSearchWishlistAndCartAreKeptByTheShop() throws Exception {
        Session.signIn();
        E_Activity shop = shop();
        RecyclerView catalogue = shop.findViewById(R.id.shop_rv);
        ((EditText) shop.findViewById(R.id.shop_llmultitext)).setText("bottle");
        Server.until(() -> catalogue.getAdapter().getItemCount() == 1);
        row(catalogue, R.id.card_ecomhead, "Feeding Bottle").findViewById(R.id.card_ecomaddfavourite).performClick();
        // The heart tap opens a confirm dialog. Its dialogreg_Recharge button stores product 12 in
        // the wishlist.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogreg_Recharge).performClick();
        Server.until(() -> Session.server().find("wishlist", "product_id", "12") != null);
        assertNotNull(Session.server().find("wishlist", "product_id", "12"));
        // The close icon clears the search, and the full catalogue of 3 comes back.
        shop.findViewById(R.id.shop_ivclosedr).performClick();
        assertEquals(3, catalogue.getAdapter().getItemCount());

        row(catalogue, R.id.card_ecomhead, "Teether").findViewById(R.id.card_ecomrl).performClick();
        // An out-of-stock product shows a toast and starts no detail screen.
        assertEquals("Not in Stock", toast());
        assertNull(shadowOf(shop).getNextStartedActivity());
        row(catalogue, R.id.card_ecomhead, "Baby Lotion").findViewById(R.id.card_ecomrl).performClick();
        Edetails_Activity detail = Session.next(shop, Edetails_Activity.class);
        ((EditText) detail.findViewById(R.id.shopdetail_etquantity)).setText(""); // a cleared quantity counts as 1
        // The cleared quantity counts as 1 and plus raises it to 2, which is what the cart record
        // stores.
        detail.findViewById(R.id.shopdetail_btnplus).performClick();
        detail.findViewById(R.id.shopdetail_rlcart).performClick();
        // The cart record is keyed by "prodcut_id", the field name as the server stores it.
        Server.until(() -> Session.server().find("cart", "prodcut_id", "11") != null);
        assertEquals("2", Session.server().find("cart", "prodcut_id", "11").getString("product_quantity"));

        detail.findViewById(R.id.shopdetail_ivcart).performClick();
        ProductList_Activity cart = Session.next(detail, ProductList_Activity.class);
        RecyclerView lines = cart.findViewById(R.id.cart_rv);
        Server.until(() -> lines.getAdapter().getItemCount() == 1);
        View line = row(lines, R.id.cc_title, "Baby Lotion");
        ((EditText) line.findViewById(R.id.cc_etquantity)).setText(""); // a cleared quantity keeps the line's own
        // The cleared field keeps the line's 2, so plus makes it 3 on the server.
        line.findViewById(R.id.cc_btnplus).performClick();
        Server.until(() -> "3".equals(Session.server().find("cart", "prodcut_id", "11").optString("product_quantity")));
        cart.findViewById(R.id.cart_btnpay).performClick();
        Address_Details checkout = Session.next(cart, Address_Details.class);
        // 750.0 matches three units at 250 each, the same 250 the checkout test sees taken from
        // the wallet for one unit.
        assertEquals("750.0", checkout.getIntent().getStringExtra("amount"));
        // The cart list's rows are still laid out, so the delete button is reached the same way,
        // and the server record disappears.
        row(lines, R.id.cc_title, "Baby Lotion").findViewById(R.id.cc_btndelete).performClick();
        Server.until(() -> Session.server().find("cart", "prodcut_id", "11") == null);
        assertNull(Session.server().find("cart", "prodcut_id", "11"));

        shop.findViewById(R.id.shop_ivwishlist).performClick();
        WishList_Activity wishes = Session.next(shop, WishList_Activity.class);
        RecyclerView wished = wishes.findViewById(R.id.wish_rv);
        Server.until(() -> wished.getAdapter().getItemCount() == 1);
        // Deleting from the wishlist asks for confirmation through the same dialogreg_Recharge
        // button.
        row(wished, R.id.wishlist_title, "Feeding Bottle").findViewById(R.id.wishlist_btndelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogreg_Recharge).performClick();
        Server.until(() -> Session.server().find("wishlist", "product_id", "12") == null);
        assertNull(Session.server().find("wishlist", "product_id", "12"));
    }

    @Test
    public void checkoutPaysFromTheWalletOnlyWhenItCoversTheOrder() throws Exception {
        // The main activity is kept so the wallet tile can be opened later in the test.
        MainActivity main = Session.signIn();
        E_Activity shop = shop();
        row(shop.findViewById(R.id.shop_rv), R.id.card_ecomhead, "Baby Lotion").findViewById(R.id.card_ecomrl).performClick();
        Edetails_Activity detail = Session.next(shop, Edetails_Activity.class);
        // Buy now skips the cart and goes straight to the address screen for a single unit.
        detail.findViewById(R.id.shopdetail_btnbuynow).performClick();
        Address_Details checkout = Session.next(detail, Address_Details.class);

        // Saving an empty form is rejected with the pfname message.
        checkout.findViewById(R.id.addr_btnsave).performClick();
        assertEquals(checkout.getString(R.string.pfname), toast());
        // Fields and values are paired by index, so both arrays must keep the same order and
        // length.
        int[] fields = {R.id.addr_etfname, R.id.addr_etlname, R.id.addr_etph, R.id.addr_etemail, R.id.addr_etaddress1,
                R.id.addr_etaddress2, R.id.addr_etcity, R.id.addr_etpincode, R.id.addr_etstate, R.id.addr_etcountry};
        String[] values = {"Anita", "Kumar", "9876543210", "anita@example.org", "12 Lake Road", "Near the park", "Chennai",
                "600001", "Tamil Nadu", "India"};
        for (int i = 0; i < fields.length; i++) ((EditText) checkout.findViewById(fields[i])).setText(values[i]);
        checkout.findViewById(R.id.addr_btnsave).performClick();
        RecyclerView addresses = checkout.findViewById(R.id.addr_rv);
        Server.until(() -> addresses.getAdapter().getItemCount() == 1);
        assertEquals("12 Lake Road", Session.server().find("addresses", "first_name", "Anita").getString("address1"));
        Session.settle();
        // The saved address has to be selected before paying.
        row(addresses, R.id.adlist_name, "Anita").findViewById(R.id.adlist_check).performClick();

        checkout.findViewById(R.id.addr_btnpay).performClick();
        // With the wallet at 0, paying shows the refill dialog and creates no order.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefill_content));
        assertNull(Session.server().find("orders", "patient_email", CHILD));

        // The wallet record is edited directly in the server store, and the finally block sets it
        // back to 0.
        JSONObject wallet = Session.server().find("wallets", "mrid", "MR1001");
        wallet.put("total", "600");
        try {
            ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(5).performClick();
            Wallet balance = Session.next(main, Wallet.class);
            Server.until(() -> "600".equals(((TextView) balance.findViewById(R.id.wall_tvtwo2)).getText().toString()));
            checkout.findViewById(R.id.addr_btnpay).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogreg_Recharge).performClick();
            // String.valueOf turns a missing order into "null", so polling does not throw before
            // the order exists.
            Server.until(() -> String.valueOf(Session.server().find("orders", "patient_email", CHILD)).contains("\"status\":\"completed\""));
            assertEquals("completed", Session.server().find("orders", "patient_email", CHILD).getString("status"));
            // 600 minus the lotion's 250 leaves 350.0 in the wallet record.
            assertEquals("350.0", wallet.getString("total"));
            // After payment a dialog with dialog_ok appears, and confirming it opens the order
            // list.
            Server.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            OrderList_Activity orders = Session.next(checkout, OrderList_Activity.class);
            RecyclerView list = orders.findViewById(R.id.order_rv);
            Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            row(list, R.id.card_ordername, "1. Baby Lotion").findViewById(R.id.card_viewdetails).performClick();
            OrderNotes_Activity notes = Session.next(orders, OrderNotes_Activity.class);
            RecyclerView noted = notes.findViewById(R.id.ordernotes_rv);
            Server.until(() -> noted.getAdapter() != null && noted.getAdapter().getItemCount() == 1);
            // row() throws if the note is missing, so this call alone checks for the first order
            // note.
            row(noted, R.id.card_ordernote_note, "1. Status : Order placed");
        } finally {
            // Runs even if an assertion fails, restoring the wallet to 0 and removing the first
            // entry of orders so later tests see the seeded state.
            wallet.put("total", "0");
            Session.server().list("orders").remove(0);
        }
    }
}
