/*
 * Exercises static helpers and small widgets under Robolectric: Constant's server switching, the
 * wallet and time-window checks, path extraction, MyRadioGroup's exclusivity across nested rows,
 * Pinview's completion callback, CustomGestureListener's fling classification,
 * NetworkChangeReceiver's reporting, and the home-card swipe navigation. Server addresses,
 * homelist and position are static fields on Constant that no setup or teardown restores. The
 * tests that read them set them first, so they do not depend on the order the tests run in.
 */
package com.lorverio.babycare.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.OtpPinView.Pinview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared rules and widgets that the babycare screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void serverSettingRepointsEveryBaseAddressKeepingItsPath() {
        // Pointing at one address and then another checks that the second call replaces the first.
        // The expected values below contain only port 4567, with no trace of 1111.
        Constant.useServer("http://127.0.0.1:1111/");
        Constant.useServer("http://127.0.0.1:4567");
        assertEquals("http://127.0.0.1:4567/", Constant.digitalAddress);
        // Each derived address keeps its own path under the new host and port. For example,
        // helyxonapi/mh/api/v3.1/ now follows :4567/.
        assertEquals("http://127.0.0.1:4567/helyxonapi/mh/api/v3.1/", Constant.paymentAddress);
        assertEquals("http://127.0.0.1:4567/accounts/", APICalls.addressAccount);
        // The complaint module stores host and port separately: the host without a port, and the
        // port as ":4567/" with a leading colon and trailing slash. Joined, they give the same
        // base as digitalAddress.
        assertEquals("http://127.0.0.1", com.lorverio.complaint.Constant.productionmode_base);
        assertEquals(":4567/", com.lorverio.complaint.Constant.wrapperPort);
    }

    @Test
    public void walletAndTimeRules() throws Exception {
        // Balances are passed as strings. 0.50 counts as low and 10 does not, so the low threshold
        // lies above 0.50 and at or below 10.
        assertTrue(Constant.checkLowBalance("0.50"));
        assertFalse(Constant.checkLowBalance("10"));
        // 0.50 is above zero, so this check passes even though the same balance counts as low.
        assertTrue(Constant.checkZeroGreaterBalance("0.50"));
        // An equal pair of amounts passes checkBalanceValidation, while greaterBalanceValidation
        // rejects 99.5 against 100.
        assertTrue(Constant.checkBalanceValidation("100", "100"));
        assertFalse(Constant.greaterBalanceValidation("99.5", "100"));
        // The literal text "null" must make the validation return false; a NumberFormatException
        // would fail the test instead.
        assertFalse(Constant.checkBalanceValidation("null", "10"));
        // The window 05:59 to 06:59 includes 06:30 and excludes 07:00, which lies after its end.
        assertTrue(Constant.isTimeBetweenTwoTime("05:59", "06:59", "06:30"));
        assertFalse(Constant.isTimeBetweenTwoTime("05:59", "06:59", "07:00"));
        // When the start is later than the end, the window wraps past midnight: 23:00 to 01:00
        // includes 00:30.
        assertTrue(Constant.isTimeBetweenTwoTime("23:00", "01:00", "00:30"));
        // getPath is expected to keep only the text after the last slash of the URL.
        assertEquals("img_12.jpg", Constant.getPath("https://host/a/b/img_12.jpg"));
        // For the current moment, calculateNumber returns "0" as a string. This relies on the call
        // finishing within whatever unit it counts.
        assertEquals("0", Constant.calculateNumber(new java.util.Date()));
    }

    @Test
    public void nestedRadioButtonsStayExclusive() {
        // A started Activity supplies the themed context the widgets need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyRadioGroup group = new MyRadioGroup(activity);
        // Each RadioButton sits in its own LinearLayout, so neither is a direct child of the
        // group. A plain RadioGroup links only direct children; MyRadioGroup must still make these
        // two exclusive.
        LinearLayout row1 = new LinearLayout(activity), row2 = new LinearLayout(activity);
        RadioButton yes = new RadioButton(activity), no = new RadioButton(activity);
        // Explicit ids are needed because the group reports the checked button by id, and the test
        // compares that id against 12.
        yes.setId(11);
        no.setId(12);
        row1.addView(yes);
        row2.addView(no);
        group.addView(row1);
        group.addView(row2);
        // A one-element array lets the lambda store a value the test reads afterwards, since a
        // lambda can only capture effectively final locals.
        int[] checked = {0};
        group.setOnCheckedChangeListener((g, id) -> checked[0] = id);
        // Clicking yes and then no must uncheck yes. The listener's last id shows the group saw
        // the second click.
        yes.performClick();
        no.performClick();
        assertFalse(yes.isChecked());
        assertTrue(no.isChecked());
        assertEquals(12, checked[0]);
    }

    @Test
    public void pinReportsOnceAllFiveDigitsAreIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pinview pin = new Pinview(activity);
        // The initial null tells "listener never called" apart from any reported value.
        String[] entered = {null};
        pin.setPinViewEventListener((p, fromUser) -> entered[0] = p.getValue());
        // Fills boxes 0 to 3 with 1 to 4. With the fifth box still empty, the listener must not
        // fire yet.
        for (int i = 0; i < 4; i++) ((EditText) pin.getChildAt(i)).setText("" + (i + 1));
        assertEquals(null, entered[0]);
        ((EditText) pin.getChildAt(4)).setText("5");
        // The fifth digit completes the pin, and the listener reads the joined value "12345" at
        // that moment.
        assertEquals("12345", entered[0]);
        // clearValue empties the boxes, and getValue then returns an empty string rather than
        // null.
        pin.clearValue();
        assertEquals("", pin.getValue());
    }

    @Test
    public void flingsBecomeLeftAndRightSwipes() {
        // Letters are appended in call order, so the final string records both which callbacks
        // fired and their sequence.
        String[] swiped = {""};
        CustomGestureListener listener = new CustomGestureListener(null) {
            @Override
            public boolean onSwipeLeft() {
                swiped[0] += "L";
                return true;
            }

            @Override
            public boolean onSwipeRight() {
                swiped[0] += "R";
                return true;
            }
        };
        // All events share one timestamp; only the coordinates and velocities differ between the
        // three flings.
        long t = SystemClock.uptimeMillis();
        MotionEvent start = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0);
        // x falls from 300 to 50 (dx −250, dy 10) with x velocity −900, a mostly horizontal move
        // to the left, so onSwipeLeft fires.
        listener.onFling(start, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 110, 0), -900, 0);
        // x rises from 300 to 550 (dx 250, dy −10), a move to the right.
        listener.onFling(start, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 550, 90, 0), 900, 0);
        // dx is 10 and dy is 500, a vertical fling. Neither callback may fire, so the string stays
        // "LR".
        listener.onFling(start, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 310, 600, 0), 0, 900);
        assertEquals("LR", swiped[0]);
    }

    @Test
    public void connectionChangesReachTheScreenOnlyAfterAFirstLoss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.net.ConnectivityManager cm = activity.getSystemService(android.net.ConnectivityManager.class);
        StringBuilder heard = new StringBuilder();
        // The lambda records each report as "on " or "off ", in the order the reports arrive.
        NetworkChangeReceiver receiver = new NetworkChangeReceiver((NetworkChangeReceiver.NetworkChangeWallet) c -> heard.append(c ? "on " : "off "));
        android.content.Intent change = new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE");
        // The first broadcast comes while Robolectric's default network is connected. The expected
        // output starts with "off", so this report must not reach the listener.
        receiver.onReceive(activity, change);
        // With no active network, the next broadcast is a loss and is reported as "off ".
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(activity, change);
        // Restoring a connected Wi-Fi network after the loss must be reported as "on ", giving
        // "off on " in total.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        receiver.onReceive(activity, change);
        assertEquals("off on ", heard.toString());
    }

    @Test
    public void swipesOpenTheNamedHomeCardAndTrackItsPosition() {
        // homelist and position are static, so the list is cleared and refilled to fix the
        // indexes: Appointment 0, LifeLog 1, Wallet 2.
        Constant.homelist.clear();
        for (String card : new String[]{"Appointment", "LifeLog", "Wallet"}) Constant.homelist.add(new Constant.HomeCard(card));
        // SwipePosition finds the card by name and stores its index, which is 1 for LifeLog.
        Constant.SwipePosition("LifeLog");
        assertEquals(1, Constant.position);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Asking for the card after the current one (index 2, Wallet) must start the Wallet
        // screen, move position to 2 and finish the calling activity.
        Constant.SwipteNextActivity(Constant.homelist.get(Constant.position + 1).getCardName(), activity);
        assertEquals("com.lorverio.babycare.Payment.Wallet", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Constant.position);
        assertTrue(activity.isFinishing());
    }
}
