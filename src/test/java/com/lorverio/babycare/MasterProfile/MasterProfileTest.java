/*
 * Registers a parent from the master profile, opened from the drawer, against the test server.
 * signInWithPlan sets a plan and signs in, and register() fills the form and polls until the
 * server holds the parent. child() scans the server's children, and the @After method resets the
 * plan, Diya's record name and both wallet totals. The tests cover the name check and the boy's
 * re-registration under the parent, the subscription screen shown without a plan, and a second
 * child added through its own login. The last test also covers the renaming after a screen turn
 * and each child keeping its own balance.
 */
package com.lorverio.babycare.MasterProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;
import com.lorverio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The parent's registration from the drawer's master profile, with the code's own field checks, then a second child. */
@RunWith(RobolectricTestRunner.class)
public class MasterProfileTest {

    /** Signs in the seeded child with a plan (the registration is behind it). */
    public static MainActivity signInWithPlan() throws Exception {
        // The plan is switched on before signing in.
        Session.subscribe(true);
        return Session.signIn();
    }

    /** Opens the master profile from the home screen's drawer. */
    public static Master_ProfileActivity master(MainActivity main) throws Exception {
        // Drawer entry 3 opens the master profile.
        Session.drawer(main, 3);
        return Session.next(main, Master_ProfileActivity.class);
    }

    /** The server's record of a child under a parent, or null. */
    public static JSONObject child(String pid, String mrid) throws Exception {
        // Scans the whole collection and keeps the last match; it stays null when none matches.
        // The list is fetched again on each pass.
        JSONObject child = null;
        for (int i = 0; i < Session.server().list("children").length(); i++) {
            JSONObject c = Session.server().list("children").getJSONObject(i);
            if (c.getString("parent_id").equals(pid) && c.getString("child_id").equals(mrid)) child = c;
        }
        return child;
    }

    /** Registers the parent Ravi Kumar as the mother and waits for the server to hold the parent. */
    public static JSONObject register(Master_ProfileActivity master) throws Exception {
        ((EditText) master.findViewById(R.id.master_edtname)).setText("Ravi Kumar");
        ((EditText) master.findViewById(R.id.master_edtemail)).setText("ravi@mail.example");
        ((EditText) master.findViewById(R.id.master_etph)).setText("9876543210");
        ((RadioButton) master.findViewById(R.id.master_rbmother)).setChecked(true);
        master.findViewById(R.id.master_btnregister).performClick();
        // A one-element array lets the lambda below set the id it read.
        String[] oid = {null};
        Server.until(() -> {
            // Read again on every poll, because the id reaches "datefun" only after the server
            // answers; until then it is "".
            oid[0] = master.getSharedPreferences("datefun", 0).getString("p_OOID", "");
            JSONObject p = Session.server().find("parents", "p_OOID", oid[0]);
            // A row whose email is still JSON null reads as the text "null" and keeps the loop
            // going.
            return p != null && !"null".equals(p.optString("parent_email"));
        });
        // Looked up again with the final id, so the caller gets the row as it is now.
        return Session.server().find("parents", "p_OOID", oid[0]);
    }

    @After
    public void noPlan() throws Exception {
        // Undoes what the tests change: the plan, Diya's given name (renamed in the last test) and
        // both wallet totals, which are set to "0".
        Session.subscribe(false);
        Session.server().find("records", "record_id", "1002").getJSONObject("profile").put("name_given", "Diya");
        Session.server().find("wallets", "mrid", "MR1001").put("total", "0");
        Session.server().find("wallets", "mrid", "MR1002").put("total", "0");
    }

    @Test
    public void parentRegistersAfterTheNameCheckAndIsStored() throws Exception {
        MainActivity main = signInWithPlan();
        Master_ProfileActivity master = master(main);
        EditText name = master.findViewById(R.id.master_edtname);
        // "Ra" fails the screen's name check, so the error is set and nothing is sent.
        name.setText("Ra");
        master.findViewById(R.id.master_btnregister).performClick();
        assertEquals(master.getString(R.string.nameshouldbe), name.getError().toString());

        JSONObject parent = register(master);
        assertNotNull(parent);
        assertEquals("Ravi Kumar", parent.getString("parent_name"));
        assertEquals("ravi@mail.example", parent.getString("parent_email"));
        // The check uses endsWith, so the stored mobile may have something before the ten digits.
        assertTrue(parent.getString("parent_mobile").endsWith("9876543210"));

        // Back home, the boy's profile registers him again under the parent, still a boy ("0", the app's code)
        Server.until(() -> shadowOf(master).peekNextStartedActivity() != null);
        // Registration goes on to the add-child screen, and its back button returns home.
        Session.next(master, AddNewChildActivity.class).findViewById(R.id.addchild_btnback).performClick();
        // Tapping the child's logo opens the profile, which registers him under the parent.
        main.findViewById(R.id.home_vpbaby).findViewById(R.id.hmpt_ivlogo).performClick();
        Session.next(main, com.lorverio.babycare.Profile.User_ProfileActivity.class);
        Session.settle();
        assertEquals("0", child(parent.getString("p_OOID"), "MR1001").getString("gender"));
    }

    @Test
    public void withoutAPlanRegistrationOpensTheSubscriptionScreenAndStoresNothing() throws Exception {
        // No plan is set here, since the @After method turns it off.
        MainActivity main = Session.signIn();
        Session.drawer(main, 3);
        Master_ProfileActivity master = Session.next(main, Master_ProfileActivity.class);
        int parents = Session.server().list("parents").length();
        ((EditText) master.findViewById(R.id.master_edtname)).setText("Ravi Kumar");
        master.findViewById(R.id.master_btnregister).performClick();
        android.content.Intent plan = shadowOf(master).getNextStartedActivity();
        assertEquals(com.lorverio.babycare.Menu.Subscription_Activity.class.getName(), plan.getComponent().getClassName());
        // The subscription screen is told the reason, "addpatient".
        assertEquals("addpatient", plan.getStringExtra("type"));
        Session.settle();
        // Compared after settling, so a late save would still be counted.
        assertEquals(parents, Session.server().list("parents").length());
    }

    @Test
    public void registeredParentAddsASecondChildThroughItsLoginAndSeesItListed() throws Exception {
        // Aarav's wallet holds 100, Diya's 50
        StubServer server = Server.start();
        server.find("wallets", "mrid", "MR1001").put("total", "100");
        server.find("wallets", "mrid", "MR1002").put("total", "50");
        MainActivity main = signInWithPlan();
        Master_ProfileActivity master = master(main);
        String pid = register(master).getString("p_OOID");
        Server.until(() -> shadowOf(master).peekNextStartedActivity() != null);
        // The controller is kept so the screen can be turned later.
        ActivityController<AddNewChildActivity> screen = Robolectric.buildActivity(AddNewChildActivity.class, shadowOf(master).getNextStartedActivity()).setup();
        AddNewChildActivity children = screen.get();
        RecyclerView list = children.findViewById(R.id.addchild_rvlist);
        // The list first fills with two rows; row 1 carries the add button used below.
        Server.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // The add button starts LoginActivity for a result.
        Session.row(list, 1).findViewById(R.id.hmpts_tvadd).performClick();
        ShadowActivity.IntentForResult add = shadowOf(children).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), add.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, add.intent).setup().get();
        EditText user = login.findViewById(R.id.et_lusername);
        login.findViewById(R.id.btn_llogin).performClick();
        // An empty name is refused on the field before any request is made.
        assertEquals(login.getString(R.string.penteruser), user.getError().toString());

        user.setText("1002");
        ((EditText) login.findViewById(R.id.et_lpassword)).setText("20240601");
        ((CheckBox) login.findViewById(R.id.login_cbpp)).setChecked(true);
        login.findViewById(R.id.btn_llogin).performClick();
        // Logging in for a child to add finishes the login screen with RESULT_OK instead of
        // opening home.
        Server.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject child = child(pid, "MR1002");
        assertNotNull("the child reached the server", child);
        assertEquals("mr1002@babycare.example", child.getString("accountid"));
        assertEquals("Diya Kumar", child.getString("child_name"));

        // The OK result is handed back by hand, and the screen then reloads to three rows.
        shadowOf(children).receiveResult(add.intent, Activity.RESULT_OK, null);
        Server.until(() -> list.getAdapter().getItemCount() == 3);
        String names = "";
        // Only the first two rows are read; their order is not checked.
        for (int i = 0; i < 2; i++) names += ((TextView) Session.row(list, i).findViewById(R.id.hmpts_tvname)).getText() + ";";
        assertTrue(names, names.contains("Diya") && names.contains("Aarav"));

        // The clinic corrects her name; turning the phone makes the list again, whose refresh walks every child
        Session.server().find("records", "record_id", "1002").getJSONObject("profile").put("name_given", "Dia");
        // The new qualifier makes configurationChange recreate the activity.
        RuntimeEnvironment.setQualifiers("+land");
        // The recreated activity has a new list view, so it is looked up again.
        RecyclerView turned = screen.configurationChange().get().findViewById(R.id.addchild_rvlist);
        // The check on "Dia " with its trailing space keeps the old "Diya Kumar" from matching.
        Server.until(() -> turned.getAdapter().getItemCount() == 3 && String.valueOf(((TextView) Session.row(turned, 1).findViewById(R.id.hmpts_tvname)).getText()).startsWith("Dia "));
        // The refresh also wrote the new name to the child's server row.
        assertEquals("Dia Kumar", child(pid, "MR1002").getString("child_name"));
        assertEquals("Dia Kumar", ((TextView) Session.row(turned, 1).findViewById(R.id.hmpts_tvname)).getText().toString());

        // Choosing Dia leaves Aarav his own balance: the children's screen opened again from the drawer, Aarav chosen, home shows his 100
        Session.row(turned, 1).findViewById(R.id.hmpts_rlcontainer).performClick();
        Session.drawer(main, 3);
        AddNewChildActivity again = Session.next(main, AddNewChildActivity.class);
        // Row 0 is Aarav, chosen after Diya.
        Session.row(again.findViewById(R.id.addchild_rvlist), 0).findViewById(R.id.hmpts_rlcontainer).performClick();
        Session.drawer(main, 1);
        // The "expiry" banner shows the rs string followed by Aarav's 100, not Diya's 50.
        assertEquals(main.getString(R.string.rs) + "100", ((TextView) Session.banner(main, "expiry").findViewById(R.id.adcard_mh_tvwallet)).getText().toString());
    }
}
