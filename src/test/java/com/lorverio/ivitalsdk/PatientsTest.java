package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Patients: phone lookup, choosing one, registering one, deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class)
public class PatientsTest extends ServerTest {

    private final SharedPreferenceManager prefs = Injection.getSharedPreference();

    @Test
    public void phoneLookupListsTheDoctorsPatient() throws Exception {
        PhoneNumberActivity lookup = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        EditText phone = lookup.findViewById(R.id.ret_phone);
        phone.setText("98765");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        assertEquals("Please enter valid phone number!!", String.valueOf(phone.getError()));

        phone.setText("98765-43210");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        ShadowActivity shadow = shadowOf(lookup);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(UsersList.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, Constant.mUsersList.size());

    }

    @Test
    public void unknownPhoneLeadsToRegistrationWhichStoresTheNewPatient() throws Exception {
        PhoneNumberActivity lookup = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        ((EditText) lookup.findViewById(R.id.ret_phone)).setText("9000012345");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(lookup).getNextStartedActivity()) != null);
        assertEquals(RegisterPatient.class.getName(), next[0].getComponent().getClassName());

        RegisterPatient form = Robolectric.buildActivity(RegisterPatient.class, next[0]).setup().get();
        assertEquals("9000012345", ((EditText) form.findViewById(R.id.et_patphone)).getText().toString());
        ((EditText) form.findViewById(R.id.et_patname)).setText("Arun Das");
        EditText dob = form.findViewById(R.id.et_patdob);
        dob.setText("31-02-2001");
        form.findViewById(R.id.rb_male).performClick();
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter the date of birth as dd-MM-yyyy", String.valueOf(dob.getError()));

        dob.setText("03-02-2001");
        form.findViewById(R.id.btn_save).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Arun Das", prefs.getString("patname"));
        assertEquals("0", prefs.getString("gen"));
        assertEquals("MR00101", prefs.getString("patid"));
        assertEquals("2001-02-03", server.find("ivital_patients", "mr_number", "MR00101").getString("bday"));
    }

    @Test
    public void deletingThePatientClearsIt() {
        prefs.put("patreg", true);
        prefs.put("patname", "Meera Rao");
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class).setup().get();
        alert.findViewById(R.id.btndelete).performClick();
        assertFalse(prefs.getBoolean("patreg"));
        assertEquals("", prefs.getString("patname"));
        assertNull(server.find("ivital_patients", "name_given", "nobody"));
    }
}
