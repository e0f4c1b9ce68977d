package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Patients: phone lookup, choosing one, registering one, deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class PatientsTest extends ServerTest {

    private final SharedPreferenceManager prefs = Injection.getSharedPreference();

    @Test
    public void dashboardHeaderLeadsToThePhoneLookupWhosePatientIsPicked() throws Exception {
        SensorDevice.setUpPhone();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("patname", "")
                .putExtra("patid", "").putExtra("token", "t").putExtra("token_secret", "s")).setup().get();
        prefs.put("patreg", false);
        home.findViewById(R.id.rel_babydetail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = nextScreen(home);
        while (opened.getComponent() == null || !PhoneNumberActivity.class.getName().equals(opened.getComponent().getClassName()))
            opened = nextScreen(home);
        PhoneNumberActivity lookup = Robolectric.buildActivity(PhoneNumberActivity.class, opened).setup().get();
        EditText phone = lookup.findViewById(R.id.ret_phone);
        phone.setText("98765");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        assertEquals("Please enter valid phone number!!", String.valueOf(phone.getError()));

        phone.setText("98765-43210");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        Intent next = nextScreen(lookup);
        assertEquals(UsersList.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Constant.mUsersList.size());

        UsersList list = Robolectric.buildActivity(UsersList.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_userslist);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_user).performClick();
        assertTrue(prefs.getBoolean("patreg"));
        assertEquals("Meera Rao", prefs.getString("patname"));
        assertEquals("MR00042", prefs.getString("patid"));
        assertEquals("1", prefs.getString("gen"));
        assertEquals("15-07-1990", prefs.getString("patdate"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void unknownPhoneLeadsToRegistrationWhichStoresTheNewPatient() throws Exception {
        PhoneNumberActivity lookup = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        ((EditText) lookup.findViewById(R.id.ret_phone)).setText("9000012345");
        lookup.findViewById(R.id.rbtn_submit).performClick();
        Intent next = nextScreen(lookup);
        assertEquals(RegisterPatient.class.getName(), next.getComponent().getClassName());

        RegisterPatient form = Robolectric.buildActivity(RegisterPatient.class, next).setup().get();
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
