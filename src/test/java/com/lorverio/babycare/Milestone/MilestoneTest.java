package com.lorverio.babycare.Milestone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorverio.babycare.Payment.Session;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Milestones: adding is offered only while the child is younger than 1245 days. */
@RunWith(RobolectricTestRunner.class)
public class MilestoneTest {

    static MilestoneActivity milestones(long ageInDays) throws Exception {
        Session.logIn("0", "0");
        String birthday = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - ageInDays * 86400000L));
        Constant.datee.edit().putString("bday", birthday).commit();
        return Robolectric.buildActivity(MilestoneActivity.class).setup().get();
    }

    @Test
    public void youngChildAddsAMilestoneAndAnOlderOneCannot() throws Exception {
        MilestoneActivity young = milestones(200);
        View add = young.findViewById(R.id.stone_btnaddmile);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent next = shadowOf(young).getNextStartedActivity();
        assertEquals(AddMilestone.class.getName(), next.getComponent().getClassName());
        assertEquals("add", next.getStringExtra("type"));

        MilestoneActivity older = milestones(1300);
        assertEquals(View.INVISIBLE, older.findViewById(R.id.stone_btnaddmile).getVisibility());
    }
}
