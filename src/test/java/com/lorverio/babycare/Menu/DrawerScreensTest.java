/*
 * Signs in the seeded child through Session, clicks one drawer row by position and checks either
 * the fragment that lands in main_container or the screen it starts. Some tests first edit the
 * replacement server's shared JSON rows and put them back in finally blocks, because those rows
 * outlive each test. Lists are read by binding rows through their adapters with Session.row.
 * Waiting is done with Session.settle or by handing Server.until a condition on the screen. The
 * static helpers fetch the shown fragment, read a TextView's text, lay out a list and search a
 * view tree for its first RecyclerView.
 */
package com.lorverio.babycare.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Activity.ChangePassword;
import com.lorverio.babycare.Menu.Activity.DoctorSelect_Activity;
import com.lorverio.babycare.Menu.Activity.DoctorSettings;
import com.lorverio.babycare.Menu.Activity.Passcode;
import com.lorverio.babycare.Menu.Activity.PaymentHistory;
import com.lorverio.babycare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's screens of the signed-in child, each opened from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Each drawer click replaces this fragment, so it is looked up again after every click instead
     * of being kept.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if root has
     * no view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list at an exact 1080 by 4000 pixels so its children get positions
     * before they are read.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void myProfileShowsTheChildFromTheServer() throws Exception {
        MainActivity main = Session.signIn();
        // the clinic corrects the child's sex after the sign-in: the profile shows the server's
        JSONObject child = Session.server().find("records", "record_id", "1001").getJSONObject("profile");
        try {
            child.put("gender", "female");
            // Position 4 opens the profile; Session.drawer binds that drawer row, clicks it and
            // settles.
            Session.drawer(main, 4);
            View profile = shown(main).getView();
            assertTrue(shown(main) instanceof BabyProfile);
            assertTrue(text(profile, R.id.bp_tvbasicnm).contains("Aarav"));
            // trim() allows whitespace around the record number in the label.
            assertEquals("MR1001", text(profile, R.id.bp_tvbasicmrno).trim());
            assertEquals("female", text(profile, R.id.bp_tvbasicsex));
        } finally {
            // Restores the seeded value even when an assertion failed, because the profile row is
            // shared with later tests.
            child.put("gender", "male");
        }
    }

    @Test
    public void doctorProfileShowsTheChildsDoctor() throws Exception {
        MainActivity main = Session.signIn();
        Session.drawer(main, 5);
        assertTrue(shown(main) instanceof DoctorProfile);
        assertTrue(text(shown(main).getView(), R.id.df_tvname).contains("Meera Iyer"));
        // the server's profile of the doctor (registration number, which the login's list lacks) replaces the cached one
        com.lorverio.babycare.Login.Server.until(() -> text(shown(main).getView(), R.id.df_tvregno).equals("TN-REG-1"));
        assertEquals("TN-REG-1", text(shown(main).getView(), R.id.df_tvregno));
        // the clinic changes the doctor's registration: opened again, the profile shows it (the stored row is updated)
        JSONObject doctor = Session.server().find("doctors", "doctor_id", "11");
        try {
            doctor.put("reg_no", "TN-REG-11");
            // Opening row 5 again makes a new fetch, so the changed reg_no shows without
            // restarting the app.
            Session.drawer(main, 5);
            com.lorverio.babycare.Login.Server.until(() -> text(shown(main).getView(), R.id.df_tvregno).equals("TN-REG-11"));
            assertEquals("TN-REG-11", text(shown(main).getView(), R.id.df_tvregno));
        } finally {
            doctor.put("reg_no", "TN-REG-1");
        }
    }

    @Test
    public void inboxListsMessagesAndDeletesOneFromItsPage() throws Exception {
        // ten older messages of the clinic beside the two seeded: the first sync stores all twelve, the list shows ten
        JSONArray inbox = com.lorverio.babycare.Login.Server.start().list("inbox");
        // Ids 50 to 59 mark the added messages so the finally block can find and remove just
        // those; timestamps rise by one per message.
        for (int i = 0; i < 10; i++) {
            inbox.put(new JSONObject().put("account_id", "mr1001@babycare.example").put("id", "" + (50 + i)).put("title", "Sunrise Children's Clinic")
                    .put("content", "Reminder " + i).put("short", "Reminder").put("timestamp", "" + (1767000000000L + i)));
        }
        try {
            MainActivity main = Session.signIn();
            Session.drawer(main, 2);
            RecyclerView list = null;
            // Retries up to 40 settles until the list exists and holds ten rows, searching the
            // view tree again each round because the list may not be there in the first rounds.
            for (int i = 0; i < 40 && (list == null || list.getAdapter().getItemCount() < 10); i++) {
                Session.settle();
                list = findRecycler(shown(main).getView());
            }
            assertEquals(10, list.getAdapter().getItemCount());
            // pulled up at the end of the list, it shows the other two
            View page = shown(main).getView();
            // The page gets an exact size and layout before the touches, so the list's parent has
            // bounds for the gesture at x = 500.
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 1080, 40000);
            // A drag from y = 1000 up to 600 in three steps, then a release, sent to the list's
            // parent rather than to the list.
            for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
                ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 500, touch[1], 0));
            }
            // Copied into an effectively final local because the lambda cannot capture list, which
            // the loop above reassigns.
            RecyclerView shownList = list;
            com.lorverio.babycare.Login.Server.until(() -> shownList.getAdapter().getItemCount() == 12);
            assertEquals(12, list.getAdapter().getItemCount());
            // Row 0 is bound fresh through the adapter; its sender text identifies the seeded
            // message that the details screen then deletes.
            View newest = Session.row(list, 0);
            assertEquals("Dr. Meera Iyer", text(newest, R.id.noty_tvsender));
            newest.performClick();
            Inbox_details details = Session.next(main, Inbox_details.class);
            assertEquals("The growth report looks fine. Keep the feeding routine.", text(details.getWindow().getDecorView(), R.id.inbox_tvcontent));
            details.findViewById(R.id.inbox_btndelete).performClick();
            // The delete asks for confirmation in a dialog. Its OK button sends the delete, after
            // which the details screen finishes with RESULT_OK.
            ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
            Session.settle();
            assertTrue(details.isFinishing());
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(details).getResultCode());
            // The message with id 2 is gone from the server's list, not only from the screen.
            assertNull(Session.server().find("inbox", "id", "2"));
        } finally {
            // Walks backward so that each removal does not shift rows still to be checked. getInt
            // parses the string ids, and only ids 50 to 59 are removed.
            for (int i = inbox.length() - 1; i >= 0; i--) if (inbox.getJSONObject(i).getInt("id") >= 50 && inbox.getJSONObject(i).getInt("id") < 60) inbox.remove(i);
        }
    }

    /**
     * Depth-first search returning the first RecyclerView in child order, or null when the tree
     * has none; v itself is checked first, so a list passed in is returned as it is.
     */
    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void rateCardShowsTheDoctorsCharges() throws Exception {
        MainActivity main = Session.signIn();
        Session.drawer(main, 6);
        View card = shown(main).getView();
        // The prefix comes from R.string.rs, so the expected text follows that resource; 250 and
        // 200 are the doctor's seeded charges.
        assertEquals(main.getString(R.string.rs) + "250", text(card, R.id.rc_tvvideo));
        assertEquals(main.getString(R.string.rs) + "200", text(card, R.id.rc_tvvc));
    }

    @Test
    public void aboutUsLoadsTheBundledPageAndShowsTheVersion() throws Exception {
        MainActivity main = Session.signIn();
        Session.drawer(main, 9);
        WebView page = shown(main).getView().findViewById(R.id.wv_aboutus);
        assertEquals("file:///android_asset/aboutus.html", shadowOf(page).getLastLoadedUrl());
        // tv_versionname is a static field of MainActivity, read directly rather than through the
        // fragment's view.
        assertEquals("Current Version is 1.0", MainActivity.tv_versionname.getText().toString());
    }

    @Test
    public void settingsOpensEachScreenForItsResult() throws Exception {
        MainActivity main = Session.signIn();
        Session.drawer(main, 8);
        View settings = shown(main).getView();
        // Laid out at 1080 by 1920 so that getHeight reports real heights; a row that is GONE or
        // has zero height fails the check in the loop.
        settings.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        settings.layout(0, 0, 1080, 1920);
        int[] rows = {R.id.fset_rlphistory, R.id.fset_rlpassword, R.id.fset_rlpasscode, R.id.fset_rldrsettings, R.id.fset_rlwhatsapp};
        Class<?>[] screens = {PaymentHistory.class, ChangePassword.class, Passcode.class, DoctorSettings.class, WhatsappMessage.class};
        int[] names = {R.string.paymenthistory, R.string.changepassword, R.string.passcode, R.string.doctorsettings, R.string.whatsappnumber};
        for (int i = 0; i < rows.length; i++) {
            // each row shows the name of its screen
            assertTrue(settings.findViewById(rows[i]).getHeight() > 0);
            // Each row must be a ViewGroup whose first child is its label TextView, or the casts
            // fail.
            assertEquals(main.getString(names[i]), ((TextView) ((android.view.ViewGroup) settings.findViewById(rows[i])).getChildAt(0)).getText().toString());
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivityForResult consumes the recorded start, so each pass sees only
            // the screen started by its own click.
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            // Request codes follow row order from 118: payment history 118, password 119, passcode
            // 120, doctor settings 121, WhatsApp 122.
            assertEquals(118 + i, started.requestCode);
        }
    }

    @Test
    public void buyingAPlanWithAnEmptyWalletOffersTheRefill() throws Exception {
        MainActivity main = Session.signIn();
        Session.drawer(main, 7);
        Subscription_Activity buy = Session.next(main, Subscription_Activity.class);
        RecyclerView plans = buy.findViewById(R.id.susbscription_rv);
        // Waits up to 20 settles for the plans adapter to be set, then binds the first plan's row
        // and taps its subscribe button.
        for (int i = 0; i < 20 && plans.getAdapter() == null; i++) Session.settle();
        Session.row(plans, 0).findViewById(R.id.subcribe_nowbtn).performClick();
        Dialog offer = null;
        // The dialog may appear only after the screen's background call answers; getLatestDialog
        // stays null until a dialog has been shown.
        for (int i = 0; i < 20 && offer == null; i++) {
            Session.settle();
            offer = ShadowDialog.getLatestDialog();
        }
        assertNotNull(offer);
        assertEquals(buy.getString(R.string.wallet_message), ((TextView) offer.findViewById(R.id.dialog_content)).getText().toString());
        // No subscription row is written for the account when the wallet cannot pay.
        assertNull(Session.server().find("subscriptions", "account_id", "mr1001@babycare.example"));
    }

    @Test
    public void withoutPreferredDoctorsTheClinicsDoctorsAreOfferedUnticked() throws Exception {
        JSONArray preferred = com.lorverio.babycare.Login.Server.start().list("prefer_doctors");
        // Takes out the seeded preferred-doctor row so the child has none; finally appends it back
        // at the end rather than at index 0.
        JSONObject seeded = (JSONObject) preferred.remove(0);
        try {
            MainActivity main = Session.signIn();
            main.findViewById(R.id.home_vpdoctor).findViewById(R.id.hmdr_drbtnadd).performClick();
            DoctorSelect_Activity select = Session.next(main, DoctorSelect_Activity.class);
            RecyclerView doctors = select.findViewById(R.id.ds_recyclerview);
            Session.settle();
            // Two doctors are offered even without preferences, and the first is unticked.
            assertEquals(2, doctors.getAdapter().getItemCount());
            assertFalse(((android.widget.CheckBox) Session.row(doctors, 0).findViewById(R.id.dccard_cb)).isChecked());
        } finally {
            preferred.put(seeded);
        }
    }

    @Test
    public void preferredDoctorsNeedOneTickAndAreSaved() throws Exception {
        // the clinic's preferred doctors of the child (the server's seed): both of them
        MainActivity main = Session.signIn();
        main.findViewById(R.id.home_vpdoctor).findViewById(R.id.hmdr_drbtnadd).performClick();
        DoctorSelect_Activity select = Session.next(main, DoctorSelect_Activity.class);
        RecyclerView doctors = select.findViewById(R.id.ds_recyclerview);
        com.lorverio.babycare.Login.Server.until(() -> doctors.getAdapter().getItemCount() == 2);
        android.widget.CheckBox first = Session.row(doctors, 0).findViewById(R.id.dccard_cb), second = Session.row(doctors, 1).findViewById(R.id.dccard_cb);
        // With the seed in place, both doctors come ticked.
        assertTrue(first.isChecked() && second.isChecked());
        first.setChecked(false);
        second.setChecked(false);
        select.findViewById(R.id.ds_btnsave).performClick();
        // Saving with no box ticked is refused, and the refusal shows in the custom toast's
        // toast_content text.
        assertEquals("Please select any one Doctor", ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_content)).getText().toString());
        ((android.widget.CheckBox) Session.row(doctors, 1).findViewById(R.id.dccard_cb)).setChecked(true);
        select.findViewById(R.id.ds_btnsave).performClick();
        // Only the ticked doctor's id, 12, is saved for the account; optString returns an empty
        // string while the field is missing, so the wait does not throw on it.
        com.lorverio.babycare.Login.Server.until(() -> "12".equals(Session.server().find("prefer_doctors", "account_id", "mr1001@babycare.example").optString("prefer_doctor")));
        assertEquals("12", Session.server().find("prefer_doctors", "account_id", "mr1001@babycare.example").getString("prefer_doctor"));
    }
}
