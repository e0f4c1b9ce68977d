package com.lorverio.babycare.Milestone;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lorverio.babycare.Immunisation.ImmunisationTest;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Milestones from the home tile: adding and editing are offered only while the child is younger than 1245 days. */
@RunWith(RobolectricTestRunner.class)
public class MilestoneTest {

    String seededBirthday;

    /** Signs the seeded child in with the birthday the clinic's record holds, {@code ageInDays} ago. */
    MainActivity signInAged(long ageInDays) throws Exception {
        com.lorverio.babycare.Login.Server.start();
        JSONObject profile = Session.server().find("records", "record_id", "1001").getJSONObject("profile");
        if (seededBirthday == null) seededBirthday = profile.getString("bday");
        profile.put("bday", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - ageInDays * 86400000L)));
        return Session.signIn();
    }

    @After
    public void restoreBirthday() throws Exception {
        if (seededBirthday != null) Session.server().find("records", "record_id", "1001").getJSONObject("profile").put("bday", seededBirthday);
    }

    @Test
    public void youngChildOpensTheMilestoneEditorWhichAsksForAMilestone() throws Exception {
        MilestoneActivity milestones = ImmunisationTest.tile(signInAged(200), "milestone", MilestoneActivity.class);
        View add = milestones.findViewById(R.id.stone_btnaddmile);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        AddMilestone editor = Session.next(milestones, AddMilestone.class);
        editor.findViewById(R.id.addstone_btnadd).performClick();
        assertEquals(editor.getString(R.string.selectmile), ImmunisationTest.toast());
    }

    @Test
    public void theSeededOlderChildIsNotOfferedToAdd() throws Exception {
        MilestoneActivity milestones = ImmunisationTest.tile(Session.signIn(), "milestone", MilestoneActivity.class);
        assertEquals(View.INVISIBLE, milestones.findViewById(R.id.stone_btnaddmile).getVisibility());
    }
}
