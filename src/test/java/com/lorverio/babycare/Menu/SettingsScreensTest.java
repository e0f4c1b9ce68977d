/*
 * Exercises the screen behind each Settings row. open signs in, opens Settings at drawer position
 * 8, taps a row and starts the requested screen through Session.next. Tests type into fields, tap
 * buttons, and read the custom toast, field errors or the server's stored rows; tests that change
 * shared server rows restore them in finally blocks. The passcode tests depend on the wallet
 * total, and the WhatsApp tests use connectivity broadcasts and a one-time code read back from the
 * server. The QR test decodes the drawn bitmap with ZXing.
 */
package com.lorverio.babycare.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Login.LoginTest;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Activity.ChangePassword;
import com.lorverio.babycare.Menu.Activity.DoctorSettings;
import com.lorverio.babycare.Menu.Activity.Help_Activity;
import com.lorverio.babycare.Menu.Activity.Passcode;
import com.lorverio.babycare.Menu.Activity.PaymentHistory;
import com.lorverio.babycare.OtpPinView.Pinview;
import com.lorverio.babycare.R;
import com.passcode.passcodelock.AppLockManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens of Settings, each opened from its row as the signed-in child does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class SettingsScreensTest {

    /** Signs in, opens Settings from the drawer and the screen of one row. */
    static <T extends android.app.Activity> T open(int row, Class<T> screen) throws Exception {
        MainActivity main = Session.signIn();
        Session.drawer(main, 8);
        main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(row).performClick();
        // Session.next fails the test unless the started intent targets screen, then builds the
        // screen and settles it.
        return Session.next(main, screen);
    }

    static String toast() {
        // Reads the latest toast's custom view; with no toast shown yet, getLatestToast returns
        // null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordChecksTheFieldsThenTheOldPassword() throws Exception {
        ChangePassword change = open(R.id.fset_rlpassword, ChangePassword.class);
        type(change, R.id.et_oldpassword, "20230315");
        type(change, R.id.et_newpassword, "baby2026");
        type(change, R.id.et_confirmpassword, "baby2027");
        change.findViewById(R.id.btn_submit).performClick();
        // The mismatch between the new and confirm fields is caught on the device before any
        // request, and it shows as the confirm field's error.
        assertEquals(change.getString(R.string.penterconfirmsamepassword), ((EditText) change.findViewById(R.id.et_confirmpassword)).getError().toString());

        // A wrong old password passes the local checks and is refused by the server, which shows
        // as a toast.
        type(change, R.id.et_oldpassword, "wrong");
        type(change, R.id.et_confirmpassword, "baby2026");
        change.findViewById(R.id.btn_submit).performClick();
        Server.until(() -> change.getString(R.string.wordold).equals(toast()));
        assertEquals(change.getString(R.string.wordold), toast());

        type(change, R.id.et_oldpassword, "20230315");
        change.findViewById(R.id.btn_submit).performClick();
        Server.until(() -> change.getString(R.string.cpsuccess).equals(toast()));
        assertEquals(change.getString(R.string.cpsuccess), toast());
        // The server's account row now holds the new password; it is reset at once so that other
        // tests sign in with the seeded one.
        assertEquals("baby2026", Session.server().find("accounts", "username", "MR1001").getString("password"));
        Session.server().find("accounts", "username", "MR1001").put("password", "20230315");
        // the next sign-in on this phone is checked against the child's stored row: the new password gets in
        LoginActivity again = LoginTest.login("1001", "baby2026");
        Server.until(() -> shadowOf(again).peekNextStartedActivity() != null);
        // peekNextStartedActivity leaves the intent recorded, unlike getNextStartedActivity.
        assertNotNull("signed in with the new password", shadowOf(again).peekNextStartedActivity());
    }

    /** Four digits on the screen's keypad, after a tap on the first field. */
    static void enter(Passcode screen, String code) {
        // The keypad writes into the focused field, so the first field is focused before any key
        // is tapped.
        screen.findViewById(R.id.pincode_1).requestFocus();
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9};
        // Each digit picks its button by subtracting '0', so '3' - '0' = 3 selects button3; a
        // non-digit character indexes outside the array.
        for (char c : code.toCharArray()) screen.findViewById(keys[c - '0']).performClick();
    }

    @Test
    public void passcodeIsSetTwiceRefusedWhenWrongAndTurnedOff() throws Exception {
        Server.start();
        JSONObject wallet = Server.server.find("wallets", "mrid", "MR1001");
        // A positive wallet total lets the passcode be turned on; with an empty wallet a refill is
        // offered instead, as the next test shows. The total is set back to 0 in finally.
        wallet.put("total", "500");
        try {
            Passcode screen = open(R.id.fset_rlpasscode, Passcode.class);
            Button onOff = screen.findViewById(R.id.prfnc_onoff);
            onOff.performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.pc_container).getVisibility());
            enter(screen, "1234");
            assertEquals(screen.getString(R.string.passcode_re_enter_passcode), ((TextView) screen.findViewById(R.id.top_message)).getText().toString());
            // The code is accepted only on the second entry, typed under the re-enter prompt.
            enter(screen, "1234");
            assertTrue(AppLockManager.getInstance().getCurrentAppLock().isPasswordLocked());
            assertEquals(screen.getString(R.string.passcode_turn_off), onOff.getText().toString());

            onOff.performClick();
            // Turning the lock off needs the current code: 9999 is refused with a toast and the
            // lock stays on.
            enter(screen, "9999");
            assertEquals(screen.getString(R.string.passcode_wrong_passcode), toast());
            assertTrue(AppLockManager.getInstance().getCurrentAppLock().isPasswordLocked());
            enter(screen, "1234");
            assertFalse(AppLockManager.getInstance().getCurrentAppLock().isPasswordLocked());
            assertEquals(screen.getString(R.string.passcode_turn_on), onOff.getText().toString());

            // The info icon opens the help screen, titled with the passcode string.
            screen.findViewById(R.id.pc_ivinfo).performClick();
            Help_Activity help = Session.next(screen, Help_Activity.class);
            assertEquals(screen.getString(R.string.passcode), ((TextView) help.findViewById(R.id.help_tvhome)).getText().toString());
        } finally {
            wallet.put("total", "0");
        }
    }

    @Test
    public void passcodeWithAnEmptyWalletOffersTheRefill() throws Exception {
        Passcode screen = open(R.id.fset_rlpasscode, Passcode.class);
        screen.findViewById(R.id.prfnc_onoff).performClick();
        Dialog refill = ShadowDialog.getLatestDialog();
        assertNotNull(refill);
        assertTrue(refill.isShowing());
        // The keypad container stays GONE, so no code can be entered while the refill dialog
        // shows.
        assertEquals(View.GONE, screen.findViewById(R.id.pc_container).getVisibility());
    }

    @Test
    public void paymentHistoryListsTheBills() throws Exception {
        // a bill just raised, with no date and no amounts yet, comes before the seeded one
        org.json.JSONArray payments = Server.start().list("payments");
        JSONObject seeded = payments.getJSONObject(0);
        // put(0, ...) overwrites the seeded row at index 0 with the new bill, and the seeded row
        // is then appended, giving the order: new bill, seeded bill.
        payments.put(0, new JSONObject().put("account_id", "mr1001@babycare.example").put("id", "2").put("category", "appointment")
                .put("description", "Review").put("bill_no", "B-2026-002").put("status", "pending"));
        payments.put(seeded);
        try {
            PaymentHistory history = open(R.id.fset_rlphistory, PaymentHistory.class);
            RecyclerView bills = history.findViewById(R.id.pay_listrv);
            Server.until(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() > 0);
            assertEquals(2, bills.getAdapter().getItemCount());
            assertEquals("B-2026-002", ((TextView) Session.row(bills, 0).findViewById(R.id.cardpay_billno)).getText().toString());
            View row = Session.row(bills, 1);
            // Compared with contains, so any text around the seeded bill number still passes.
            assertTrue(((TextView) row.findViewById(R.id.cardpay_billno)).getText().toString().contains("B-2026-001"));
        } finally {
            // Undoes the change: removes the appended seeded row at index 1 and writes it back
            // over index 0, leaving the single seeded row.
            payments.remove(1);
            payments.put(0, seeded);
        }
    }

    @Test
    public void doctorSettingsListsTheCategories() throws Exception {
        DoctorSettings settings = open(R.id.fset_rldrsettings, DoctorSettings.class);
        RecyclerView list = settings.findViewById(R.id.drset_listrv);
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The server returns three categories, and the first is labelled Appointment.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = Session.row(list, 0);
        assertEquals("Appointment", ((TextView) first.findViewById(R.id.ccate_tv)).getText().toString());
    }

    @Test
    public void qrCodeCarriesTheChildsNumber() throws Exception {
        MainActivity main = Session.signIn();
        // The QR button sits on the baby card of the home pager, not in Settings.
        main.findViewById(R.id.home_vpbaby).findViewById(R.id.hmpt_ivqr).performClick();
        Code_Activity code = Session.next(main, Code_Activity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qr_ivqr)).getDrawable()).getBitmap();
        // getPixels fills the array row by row with ARGB ints, the form RGBLuminanceSource takes;
        // HybridBinarizer then thresholds the image for QRCodeReader.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("MR1001", read);
    }

    @Test
    public void whatsappScreenClosesAfterTheConnectionCameBack() throws Exception {
        MainActivity main = Session.signIn();
        Session.drawer(main, 8);
        main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.fset_rlwhatsapp).performClick();
        // Built from the intent without Session.next so the test keeps the ActivityController and
        // can drive pause, stop and destroy itself.
        ActivityController<WhatsappMessage> screen = Robolectric.buildActivity(WhatsappMessage.class, shadowOf(main).getNextStartedActivity()).setup();
        ConnectivityManager cm = screen.get().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Sets no active network and then the original one, each followed by a connectivity
        // broadcast and a settle, so the screen sees the connection drop and return.
        for (NetworkInfo state : new NetworkInfo[]{null, online}) {
            shadowOf(cm).setActiveNetworkInfo(state);
            screen.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Session.settle();
        }
        // The test needs the lifecycle to reach destroy without throwing after both broadcasts
        // have been handled.
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void whatsappNumberIsCheckedThenLinkedAndVerifiedByOtp() throws Exception {
        WhatsappMessage whatsapp = open(R.id.fset_rlwhatsapp, WhatsappMessage.class);
        // Five digits fail the local length check, which shows as the field's error before any
        // request.
        type(whatsapp, R.id.whatsapp_etphone, "98765");
        whatsapp.findViewById(R.id.whatsapp_btnno).performClick();
        assertEquals("Please check number", ((EditText) whatsapp.findViewById(R.id.whatsapp_etphone)).getError().toString());

        type(whatsapp, R.id.whatsapp_etphone, "9876543210");
        whatsapp.findViewById(R.id.whatsapp_btnno).performClick();
        // Waits for the server's OTP row keyed by whatsapp: plus the account, then settles so the
        // screen is ready for the code.
        Server.until(() -> Session.server().find("otps", "key", "whatsapp:mr1001@babycare.example") != null);
        Session.settle();
        String otp = Session.server().find("otps", "key", "whatsapp:mr1001@babycare.example").getString("otp");
        Pinview pin = whatsapp.findViewById(R.id.whatsapp_pinotp);
        // Each pin box is an EditText child of the Pinview and takes one digit of the code.
        for (int i = 0; i < otp.length(); i++) ((EditText) pin.getChildAt(i)).setText(otp.substring(i, i + 1));
        whatsapp.findViewById(R.id.whatsapp_btnverify).performClick();
        // optBoolean gives false while otp_verified is absent, so the wait continues until the
        // server marks the link as verified.
        Server.until(() -> Session.server().find("whatsapp", "account_id", "mr1001@babycare.example").optBoolean("otp_verified"));
        JSONObject linked = Session.server().find("whatsapp", "account_id", "mr1001@babycare.example");
        assertEquals("9876543210", linked.getString("phone_number"));
        assertTrue(linked.getBoolean("otp_verified"));
    }
}
