/*
 * Starts the splash screen as the launcher would. splash() grants every permission it asks for,
 * advances the clock and returns the screen it opens. next() builds a screen, taps one view and
 * returns what that starts. The tests check the first run through welcome and intro pages to
 * login, a later start that goes straight to login, and a signed-in start.
 */
package com.lorverio.babycare.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lorverio.babycare.Land.Introactivity;
import com.lorverio.babycare.Land.WelcomeActivity;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Login.WelcomeHome_Activity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/** The splash as the launcher starts it: permissions, then the first-run pages or the signed-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** Starts the splash, grants what it asks for and returns the screen it opens. */
    static Intent splash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The last permission request the splash made.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // One grant for each permission asked, e.g. three requested give three PERMISSION_GRANTED
        // entries.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Robolectric shows no permission dialog, so the answer is delivered by calling the
        // callback directly.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Moves the main looper's clock 800 ms so a start the splash posted with a delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Builds screen, taps the view with id click and returns the activity that tap started.
     */
    static Intent next(Class<? extends Activity> screen, int click) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(click).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartGoesThroughWelcomeAndIntroToLoginThenStraightToLogin() {
        assertEquals(WelcomeActivity.class.getName(), splash().getComponent().getClassName());
        assertEquals(Introactivity.class.getName(), next(WelcomeActivity.class, R.id.welcome_btnnext).getComponent().getClassName());
        Intent login = next(Introactivity.class, R.id.wc_tvstart);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The intro hands "auto" set to true to the login screen.
        assertTrue(login.getBooleanExtra("auto", false));
        // A second splash in the same test skips the welcome and intro pages and opens login.
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void signedInClinicChildStartsAtTheClinicWelcome() throws Exception {
        // Signing in first makes the splash open the clinic welcome instead.
        Session.signIn();
        assertEquals(WelcomeHome_Activity.class.getName(), splash().getComponent().getClassName());
    }
}
