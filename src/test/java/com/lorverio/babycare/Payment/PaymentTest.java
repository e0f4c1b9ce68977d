/*
 * Drives the wallet screens under Robolectric against the in-process server, signed in as the
 * seeded account MR1001. open clicks the sixth home tile and waits for the transaction history to
 * load. The recharge test checks the amount rules, follows the confirm page into the gateway web
 * page and makes it load the failure address, so the wallet total stays 0. The other tests read
 * the pending-payment page with its support mail, and check that each visit to the wallet copies
 * the balance into the child record of a subscribed parent. Shared records changed by a test are
 * reset in finally blocks or in restore.
 */
package com.lorverio.babycare.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.MasterProfile.AddNewChildActivity;
import com.lorverio.babycare.MasterProfile.MasterProfileTest;
import com.lorverio.babycare.MasterProfile.Master_ProfileActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The wallet from its home tile: balance, recharge through the gateway stand-in (never paid), pending payments and history. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    static Wallet open() throws Exception {
        return open(Session.signIn());
    }

    /**
     * Tile index 5 is the wallet; the wait for a non-empty history ensures its server call has
     * returned before any assertion.
     */
    static Wallet open(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(5).performClick();
        Wallet wallet = Session.next(main, Wallet.class);
        RecyclerView history = wallet.findViewById(R.id.wall_viewapt);
        Server.until(() -> history.getAdapter().getItemCount() > 0);
        return wallet;
    }

    /**
     * The field is static and is never cleared, so restore writes the saved timestamp back after
     * every later test too, which puts back the same value.
     */
    static String signedIn;

    @After
    public void restore() throws Exception {
        // The account record is shared server state, so a timestamp changed by a test must be put
        // back for the tests after it.
        if (signedIn != null) Session.server().find("wallets", "mrid", "MR1001").put("timestamp", signedIn);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Toasts use a custom layout, so their text is read from its toast_content view and not
        // from the toast's own text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void rechargeGoesThroughTheGatewayAndLeavesTheWalletAsItWas() throws Exception {
        Wallet wallet = open();
        assertEquals("0", text(wallet, R.id.wall_tvtwo2));
        assertEquals(wallet.getString(R.string.lowbalance), text(wallet, R.id.wall_tvtwo1));
        // With a zero balance the wallet also shows a dialog when it opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Recharging with an empty amount is refused with a toast.
        wallet.findViewById(R.id.wall_btnreg).performClick();
        assertEquals(wallet.getString(R.string.rechargeamount), toast());
        EditText amount = wallet.findViewById(R.id.wall_tvtwo4);
        amount.setText("5");
        wallet.findViewById(R.id.wall_btnreg).performClick();
        assertEquals(wallet.getString(R.string.tenrupee), toast());
        // The field is cleared so that the two preset buttons alone make up 600.
        amount.setText("");
        wallet.findViewById(R.id.wall_btnone).performClick();
        wallet.findViewById(R.id.wall_btnthree).performClick();
        assertEquals("600", amount.getText().toString());

        wallet.findViewById(R.id.wall_btnreg).performClick();
        Payment_Details confirm = Session.next(wallet, Payment_Details.class);
        assertEquals("600", text(confirm, R.id.pd_amount));
        confirm.findViewById(R.id.pd_pay).performClick();
        Payment_Activity gateway = Session.next(confirm, Payment_Activity.class);
        String requestUrl = gateway.getIntent().getStringExtra("request_url");
        // The gateway's request address is fetched directly, and its body must name the failure
        // page.
        try (InputStream in = new URL(requestUrl).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("gateway_failure.php"));
        }
        WebView web = gateway.findViewById(R.id.rpay_wv);
        Server.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The web view loads the request address with a query string that starts with key.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(requestUrl + "?key="));
        // Handing the failure address to the web view client, as if the page had loaded it, closes
        // the gateway with RESULT_CANCELED.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(gateway.getIntent().getStringExtra("failure_url")));
        assertTrue(gateway.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gateway).getResultCode());
        // The server total is unchanged, because the failure path pays nothing.
        assertEquals("0", Session.server().find("wallets", "mrid", "MR1001").getString("total"));
    }

    @Test
    public void pendingPaymentOpensItsPageWhoseSupportMailReachesTheServer() throws Exception {
        MainActivity main = Session.signIn();
        // the account's timestamp moves on after sign-in: the history is asked for with the one the wallet reads now
        JSONObject account = Session.server().find("wallets", "mrid", "MR1001");
        signedIn = account.getString("timestamp");
        // The wallet reads this timestamp when it opens, and history rows are asked for with the
        // new value.
        account.put("timestamp", "2026-02-01 09:00:00");
        Wallet wallet = open(main);
        RecyclerView history = wallet.findViewById(R.id.wall_viewapt);
        // Rows come back in the server's order: wallet credit, then c-credit, then debit.
        assertEquals("wallet_credit", ((TextView) Session.row(history, 0).findViewById(R.id.cardwall_tvstatus)).getText().toString());
        assertEquals("c-credit", ((TextView) Session.row(history, 1).findViewById(R.id.cardwall_tvstatus)).getText().toString());
        assertEquals("debit", ((TextView) Session.row(history, 2).findViewById(R.id.cardwall_tvstatus)).getText().toString());
        Session.row(history, 0).findViewById(R.id.cardwall_llfive).performClick();
        Wallet_PendingPayment pending = Session.next(wallet, Wallet_PendingPayment.class);
        assertEquals("ORD77", text(pending, R.id.wallpending_orderid));
        assertEquals("TRK77", text(pending, R.id.wallpending_trackingid));

        pending.findViewById(R.id.wallpending_support).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosesupport_btnemail).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        // Sending with no subject is refused with a toast.
        mail.findViewById(R.id.dialogemail_btntwo).performClick();
        assertEquals(pending.getString(R.string.entersub), toast());
        ((EditText) mail.findViewById(R.id.dialogemail_etsub)).setText("Payment not credited");
        ((EditText) mail.findViewById(R.id.dialogemail_etvmsg)).setText("Please check my recharge.");
        mail.findViewById(R.id.dialogemail_btntwo).performClick();
        Server.until(() -> Session.server().list("support_mails").length() > 0);
        // The server receives the mail with the pending order's id written into the message body.
        assertTrue(Session.server().list("support_mails").getJSONObject(0).getString("message").contains("Orderid = ORD77"));
        Server.until(() -> pending.getString(R.string.mailsent).equals(toast()));
        assertEquals(pending.getString(R.string.mailsent), toast());
    }

    @Test
    public void balanceReachesTheChildRecordOfItsParentEachTimeAndKeepsItsFlashingStar() throws Exception {
        MainActivity main = MasterProfileTest.signInWithPlan();
        JSONObject wallet = Session.server().find("wallets", "mrid", "MR1001");
        try {
            Master_ProfileActivity master = MasterProfileTest.master(main);
            String pid = MasterProfileTest.register(master).getString("p_OOID");
            Server.until(() -> shadowOf(master).peekNextStartedActivity() != null);
            RecyclerView children = Session.next(master, AddNewChildActivity.class).findViewById(R.id.addchild_rvlist);
            // The list holds 2 children once the new registration is added.
            Server.until(() -> children.getAdapter().getItemCount() == 2);
            JSONObject child = MasterProfileTest.child(pid, "MR1001");
            String star = child.getString("flashing_star");
            // Two different totals show that each visit writes the balance, not only the first.
            for (String total : new String[]{"500", "600"}) {
                wallet.put("total", total);
                ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(5).performClick();
                Session.next(main, Wallet.class);
                // optString is used because the child record has no amount until the first write
                // arrives.
                Server.until(() -> total.equals(child.optString("amount")));
                Session.settle();
                assertEquals(total, child.getString("amount"));
                // The flashing star must be the same value it held before the balance was written.
                assertEquals(star, child.getString("flashing_star"));
            }
            // the children's screen opened again from the drawer still shows the parent's relation as registered (the mother)
            Session.drawer(main, 3);
            AddNewChildActivity again = Session.next(main, AddNewChildActivity.class);
            assertEquals("Parent", text(again, R.id.addchild_tvrel));
            Session.settle(); // its refresh ends within this test
        } finally {
            wallet.put("total", "0");
            // Ends the subscription that signInWithPlan started, so later tests sign in without a
            // plan.
            Session.subscribe(false);
        }
    }

    /**
     * Builds a minimal request for the web view client: only the address varies, and it is
     * reported as a main-frame GET with no redirect, no gesture and no headers.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
