/*
 * Drives the app's patient screens under Robolectric against the test server: each flow starts on
 * the dashboard built by HomeJobsTest.home(), then clicks real views and types into them. When a
 * screen launches the next one, the test builds that activity from the launched intent and checks
 * what the flow wrote to shared preferences, the server rows and the dashboard views. The lookup
 * helper depends on order: the logout must be confirmed before the header is clicked for the phone
 * lookup to be the screen that opens.
 */
package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Patients: phone lookup, choosing one, registering one, deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class PatientsTest extends ServerTest {

    /**
     * Fetched once per test instance; the assertions read back the keys the activities write, such
     * as patreg, patname, patid and gen.
     */
    private final SharedPreferenceManager prefs = Injection.getSharedPreference();

    /** Logout forgets the signed-in patient; the dashboard's header then opens the phone lookup. */
    private static PhoneNumberActivity lookup(HomeActivity home) throws Exception {
        home.findViewById(R.id.logout_rel).performClick();
        // Confirms the dialog the logout click raises, before the header is clicked.
        HomeJobsTest.press(DialogInterface.BUTTON_POSITIVE);
        home.findViewById(R.id.rel_babydetail).performClick();
        // Returns the activity the header click started, so the caller can drive its views.
        return HomeJobsTest.open(PhoneNumberActivity.class);
    }

    @Test
    public void dashboardHeaderLeadsToThePhoneLookupWhosePatientIsPicked() throws Exception {
        PhoneNumberActivity lookup = lookup(HomeJobsTest.home());
        EditText phone = lookup.findViewById(R.id.ret_phone);
        // Five digits fail validation, which sets an error on the field instead of starting
        // another screen.
        phone.setText("98765");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        assertEquals("Please enter valid phone number!!", String.valueOf(phone.getError()));

        // Ten digits with a dash pass the check, and the matching patient leads to the users list
        // with one entry in Constant.mUsersList.
        phone.setText("98765-43210");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        Intent next = nextScreen(lookup);
        assertEquals(UsersList.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Constant.mUsersList.size());

        // Built from the intent the lookup launched, so the list receives the same extras.
        UsersList list = Robolectric.buildActivity(UsersList.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_userslist);
        // Measuring and laying out give the RecyclerView a size so the first row's view holder
        // exists; without layout, findViewHolderForAdapterPosition would have no holder to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_user).performClick();
        assertTrue(prefs.getBoolean("patreg"));
        assertEquals("Meera Rao", prefs.getString("patname"));
        assertEquals("MR00042", prefs.getString("patid"));
        // Gender is stored as a string code, "1" for this patient and "0" for the male patient
        // registered in the next test.
        assertEquals("1", prefs.getString("gen"));
        assertEquals("15-07-1990", prefs.getString("patdate"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void unknownPhoneLeadsToRegistrationWhichStoresTheNewPatient() throws Exception {
        // the phone is registered with the clinic's access code, which the logout forgets
        HomeActivity home = HomeJobsTest.home();
        // waitFor polls until the registration activity finishes, as the registration result
        // arrives later.
        waitFor(HomeJobsTest.registerDevice(home, "AC1001")::isFinishing);
        PhoneNumberActivity lookup = lookup(home);
        ((EditText) lookup.findViewById(R.id.ret_phone)).setText("9000012345");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        Intent next = nextScreen(lookup);
        assertEquals(RegisterPatient.class.getName(), next.getComponent().getClassName());

        RegisterPatient form = Robolectric.buildActivity(RegisterPatient.class, next).setup().get();
        assertEquals("9000012345", ((EditText) form.findViewById(R.id.et_patphone)).getText().toString());
        ((EditText) form.findViewById(R.id.et_patname)).setText("Arun Das");
        EditText dob = form.findViewById(R.id.et_patdob);
        // 31-02-2001 fits the dd-MM-yyyy shape but is not a real date, so saving is refused with
        // the format error.
        dob.setText("31-02-2001");
        form.findViewById(R.id.rb_male).performClick();
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter the date of birth as dd-MM-yyyy", String.valueOf(dob.getError()));

        // 03-02-2001 is day 3 of month 2, which the server row stores as 2001-02-03, as asserted
        // below.
        dob.setText("03-02-2001");
        form.findViewById(R.id.btn_save).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Arun Das", prefs.getString("patname"));
        assertEquals("0", prefs.getString("gen"));
        assertEquals("MR00102", prefs.getString("patid"));
        assertEquals("2001-02-03", server.find("ivital_patients", "mr_number", "MR00102").getString("bday"));

        // remote monitoring asks for the code again and registers the new patient under it: follow-up asks the clinic
        waitFor(HomeJobsTest.registerDevice(home, "AC1001")::isFinishing);
        // The second registration writes the access code into the new patient's account_id on the
        // server.
        assertEquals("AC1001", server.find("ivital_patients", "mr_number", "MR00102").getString("account_id"));
        home.findViewById(R.id.rbtn_followup).performClick();
        // The toast appears only after the follow-up answer comes back, so the test waits for it
        // rather than checking once.
        waitFor(() -> "Please try again!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingThePatientClearsItAndTheDashboardAsksForOne() throws Exception {
        HomeActivity home = HomeJobsTest.home();
        // A long press on the header opens a popup menu; settle lets it show before the popup is
        // read.
        home.findViewById(R.id.rel_babydetail).performLongClick();
        HomeJobsTest.settle();
        // the header's long-press menu holds "Delete"
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        AlertActivity alert = HomeJobsTest.open(AlertActivity.class);
        // After the delete is confirmed, the header falls back to the add-patient prompt and hides
        // the name view.
        alert.findViewById(R.id.btndelete).performClick();
        assertFalse(prefs.getBoolean("patreg"));
        assertEquals("", prefs.getString("patname"));
        assertEquals(home.getString(R.string.add_patient), HomeJobsTest.text(home, R.id.txt_babyagegender));
        assertEquals(View.GONE, home.findViewById(R.id.txt_babyname).getVisibility());
    }
}
