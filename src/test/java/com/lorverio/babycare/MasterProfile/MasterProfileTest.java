package com.lorverio.babycare.MasterProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parent's registration from the drawer's master profile, with the code's own field checks. */
@RunWith(RobolectricTestRunner.class)
public class MasterProfileTest {

    @Test
    public void parentRegistersAfterTheNameCheckAndIsStored() throws Exception {
        Session.subscribe(true);
        MainActivity main = Session.signIn();
        Session.drawer(main, 3);
        Master_ProfileActivity master = Session.next(main, Master_ProfileActivity.class);
        EditText name = master.findViewById(R.id.master_edtname);
        name.setText("Ra");
        master.findViewById(R.id.master_btnregister).performClick();
        assertEquals(master.getString(R.string.nameshouldbe), name.getError().toString());

        name.setText("Ravi Kumar");
        ((EditText) master.findViewById(R.id.master_edtemail)).setText("ravi@mail.example");
        ((EditText) master.findViewById(R.id.master_etph)).setText("9876543210");
        ((RadioButton) master.findViewById(R.id.master_rbmother)).setChecked(true);
        master.findViewById(R.id.master_btnregister).performClick();
        Server.until(() -> Session.server().find("parents", "parent_name", "Ravi Kumar") != null
                && !"null".equals(Session.server().find("parents", "parent_name", "Ravi Kumar").optString("parent_email")));
        JSONObject parent = Session.server().find("parents", "parent_name", "Ravi Kumar");
        assertNotNull(parent);
        assertEquals("ravi@mail.example", parent.getString("parent_email"));
        assertTrue(parent.getString("parent_mobile").endsWith("9876543210"));
        assertEquals(parent.getString("p_OOID"), master.getSharedPreferences("datefun", 0).getString("p_OOID", null));
        Session.subscribe(false);
    }
}
