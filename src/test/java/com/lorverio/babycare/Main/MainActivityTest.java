/*
 * Checks the main screen after a real login of the seeded child. @Before logs in, takes the
 * welcome screen's start, builds MainActivity directly and idles the looper so the pagers and
 * lists are laid out. The tests read the child and doctor cards, tap a service tile, start
 * MainActivity with emergency-call extras, and log out from the drawer.
 */
package com.lorverio.babycare.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Login.LoginTest;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen after the seeded login: the child's and doctors' cards, and logout from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity main;

    @Before
    public void logIn() throws Exception {
        Server.start();
        LoginActivity login = LoginTest.login("1001", "20230315");
        Server.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Takes the started welcome screen off the queue; the test never opens that screen.
        shadowOf(login).getNextStartedActivity();
        // Built with "forcequit" set to true.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("forcequit", true)).setup().get();
        // Runs the posted main-thread work so the pagers' cards exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheChildAndTheClinicsDoctors() {
        assertEquals("Aarav Kumar", text(main.findViewById(R.id.home_vpbaby), R.id.hmpt_tvname));
        assertEquals("MR1001", text(main.findViewById(R.id.home_vpbaby), R.id.hmpt_tvid));
        androidx.viewpager.widget.ViewPager doctors = main.findViewById(R.id.home_vpdoctor);
        // The clinic has two doctors.
        assertEquals(2, doctors.getAdapter().getCount());
        // the "+" that adds doctors is on the last card only
        String plus = "";
        // Walks the pager's attached pages. With two pages, both are attached under a ViewPager's
        // default limit of one offscreen page.
        for (int i = 0; i < doctors.getChildCount(); i++) {
            // The names of every card with a visible "+" are joined, so two visible buttons would
            // give a joined string and fail the check.
            if (doctors.getChildAt(i).findViewById(R.id.hmdr_drbtnadd).getVisibility() == View.VISIBLE) plus += text(doctors.getChildAt(i), R.id.hmdr_drtvname);
        }
        assertEquals("Dr. Arjun Rao", plus);
    }

    @Test
    public void serviceTileOpensItsScreenAndEmergencyCallExtrasReachTheAppointment() {
        android.view.ViewGroup tiles = main.findViewById(R.id.home_lltiles);
        // Tile 5 opens the Wallet screen.
        tiles.getChildAt(5).performClick();
        assertEquals("com.lorverio.babycare.Payment.Wallet", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tapped tile's index is also kept in Constant.position.
        assertEquals(5, com.lorverio.babycare.Utilities.Constant.position);

        MainActivity called = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "emergency_video_call")
                .putExtra("act", "emergency_video_call").putExtra("videotype", "emergencyvideocall")).setup().get();
        // With these extras the activity starts Direct_Appoint and passes "videotype" on to it.
        Intent appointment = shadowOf(called).getNextStartedActivity();
        assertEquals("com.lorverio.babycare.Appointment.Direct_Appoint", appointment.getComponent().getClassName());
        assertEquals("emergencyvideocall", appointment.getStringExtra("videotype"));
    }

    @Test
    public void logoutFromTheDrawerGoesBackToLogin() {
        RecyclerView drawer = main.findViewById(R.id.main_drawerlist);
        // Scrolling makes position 10 get a view holder; without it,
        // findViewHolderForAdapterPosition can return null.
        drawer.scrollToPosition(10);
        // Lays out the list after the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        TextView logout = drawer.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tv_menucontent);
        assertEquals(main.getString(R.string.logout), logout.getText().toString());
        logout.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with "type" set to "logout".
        assertEquals("logout", next.getStringExtra("type"));
        // Logout removes accountId from "datefun".
        assertFalse(main.getSharedPreferences("datefun", 0).contains("accountId"));
    }
}
