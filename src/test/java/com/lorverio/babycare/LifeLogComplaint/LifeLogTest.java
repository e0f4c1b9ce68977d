/*
 * Drives the life-log screen from the home tiles against the test server. signInWithBalance writes
 * a total into the MR1001 wallet on the server, then waits until the Wallet screen has copied it
 * into the "datefun" preferences. pickAndSave clicks the matching grid item, answers the
 * temperature question if one is given, and taps the first option card. Each test compares server
 * collection counts taken before the action with those after it. seededBalance keeps the server's
 * first total so the @After method can write it back.
 */
package com.lorverio.babycare.LifeLogComplaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Immunisation.ImmunisationTest;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.Payment.Wallet;
import com.lorverio.babycare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Life log from the home tile: an active item picked and its question answered, saved as an entry and booked as a complaint; an empty wallet is asked to refill. */
@RunWith(RobolectricTestRunner.class)
public class LifeLogTest {

    /**
     * Set only while still null, so it keeps the total the server had before any seeding in this
     * class; restoreBalance writes it back.
     */
    static String seededBalance;

    /** Signs in with {@code balance} in the child's wallet on the server, read by the wallet screen as the app does. */
    static MainActivity signInWithBalance(String balance) throws Exception {
        JSONObject wallet = Server.start().find("wallets", "mrid", "MR1001");
        // A second call leaves the field alone, so a restore after several seedings still brings
        // back the first total rather than a test's value.
        if (seededBalance == null) seededBalance = wallet.getString("total");
        wallet.put("total", balance);
        MainActivity main = Session.signIn();
        Wallet screen = ImmunisationTest.tile(main, "Wallet", Wallet.class);
        // The default "" never equals a seeded value, so the loop keeps polling until "amount"
        // holds exactly that string, e.g. "500". Server.until stops after 400 rounds without
        // failing, so a missed match only shows up in later assertions.
        Server.until(() -> balance.equals(screen.getSharedPreferences("datefun", 0).getString("amount", "")));
        // Only the wallet screen is closed; the returned main activity is where pickAndSave taps
        // the next tile.
        screen.finish();
        return main;
    }

    @After
    public void restore() throws Exception {
        // Runs after every test; when no seeding happened, seededBalance is still null and nothing
        // is written.
        restoreBalance();
    }

    static void restoreBalance() throws Exception {
        if (seededBalance != null) Session.server().find("wallets", "mrid", "MR1001").put("total", seededBalance);
    }

    /** Opens the life log from its tile, picks {@code item} (answering its question, if it has one) and taps the Save card. */
    static LifeLogActivity pickAndSave(MainActivity main, String item, String answer) throws Exception {
        LifeLogActivity log = ImmunisationTest.tile(main, "LifeLog", LifeLogActivity.class);
        GridView items = log.findViewById(R.id.lifelog_gvlifeloglist);
        // The grid is filled once the server answers, so the loop below waits until it holds
        // exactly four items.
        Server.until(() -> items.getAdapter() != null && items.getAdapter().getCount() == 4);
        // Each item's view comes fresh from getView with no view to recycle, so a click only
        // reaches the app if the adapter sets its listener there. Every item whose label equals
        // item is clicked, not just the first.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            TextView name = items.getAdapter().getView(i, null, items).findViewById(R.id.llgrid_tv);
            if (name.getText().toString().equals(item)) name.performClick();
        }
        // Lets the work started by the click finish before the dialog is looked up.
        Session.settle();
        // A null answer means the item asks no question, as with Cold in the refill test, so no
        // dialog is read.
        if (answer != null) {
            Dialog question = ShadowDialog.getLatestDialog();
            // The question text is asserted, so this helper only suits items that ask for a
            // temperature, such as Fever.
            assertEquals("How high is the temperature?", ((TextView) question.findViewById(R.id.dialogques_tvcontent)).getText().toString());
            ((EditText) question.findViewById(R.id.dialogques_etvrecharge)).setText(answer);
            // Button three submits the typed answer.
            question.findViewById(R.id.dialogques_btnthree).performClick();
        }
        // Row 0 of the options list is the Save card.
        Session.row((RecyclerView) log.findViewById(R.id.lifelog_rvoptions), 0).findViewById(R.id.hmdr_item).performClick();
        return log;
    }

    /**
     * The size of a server collection, compared before and after an action.
     */
    static int count(String collection) {
        return Session.server().list(collection).length();
    }

    @Test
    public void savedEntryIsBookedAsAComplaint() throws Exception {
        // A balance of 500 keeps the save from being stopped by the refill dialog.
        MainActivity main = signInWithBalance("500");
        int entries = count("lifelog_entries"), complaints = count("simple_complaints");
        LifeLogActivity log = pickAndSave(main, "Fever", "39.2");
        // Waits for both the new entry and the confirmation dialog that carries pdialog_ok.
        Server.until(() -> count("lifelog_entries") > entries && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok) != null);
        JSONArray saved = Session.server().list("lifelog_entries");
        // The newest entry is the last one in the list, and its first data item is the picked
        // item.
        JSONObject fever = saved.getJSONObject(saved.length() - 1).getJSONArray("data").getJSONObject(0);
        // The grid shows "Fever", but the entry holds the lower-case "fever".
        assertEquals("fever", fever.getString("complaint"));
        assertEquals("39.2", fever.getJSONArray("details").getJSONObject(0).getString("answer"));

        // "book now?" yes: the saved item goes out as a simple complaint, then the appointment screen opens with it
        ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
        // The booking counts as done once a new complaint exists and the log screen is finishing.
        Server.until(() -> count("simple_complaints") > complaints && log.isFinishing());
        JSONArray all = Session.server().list("simple_complaints");
        JSONObject issue = all.getJSONObject(all.length() - 1).getJSONArray("issues").getJSONObject(0);
        assertEquals("fever", issue.getString("complaint_type"));
        // The booked issue carries category id "1".
        assertEquals("1", issue.getString("category_id"));
        // Session.next gives the appointment screen that the finishing log started.
        Activity appointment = Session.next(log, Direct_Appoint.class);
        assertNotNull(appointment.getIntent().getStringExtra("id"));
    }

    @Test
    public void emptyWalletAsksForARefillAndSavesNothing() throws Exception {
        // No balance is seeded, so the wallet holds whatever the server has, which this test
        // expects to be empty.
        MainActivity main = Session.signIn();
        int entries = count("lifelog_entries");
        pickAndSave(main, "Cold", null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefill_content));
        // Checked right after the dialog appears, with no wait: the entry count must be unchanged.
        assertEquals(entries, count("lifelog_entries"));
    }
}
