package com.lorverio.babycare.Menu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The seeded child signed in through the login screen, then the home screen and its drawer. */
public class Session {

    /** Signs in MR1001 as a user does and opens the home screen. */
    public static MainActivity signIn() throws Exception {
        Server.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", "")).setup().get();
        ((EditText) login.findViewById(R.id.et_lusername)).setText("1001");
        ((EditText) login.findViewById(R.id.et_lpassword)).setText("20230315");
        ((CheckBox) login.findViewById(R.id.login_cbpp)).setChecked(true);
        login.findViewById(R.id.btn_llogin).performClick();
        Server.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertNotNull("signed in", shadowOf(login).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Lets the screen's background calls answer (about a second). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    public static StubServer server() {
        return Server.server;
    }

    /** Clicks drawer row {@code row} (1 = Home, 2 = Inbox, … 9 = About us). */
    public static void drawer(MainActivity main, int row) throws Exception {
        RecyclerView list = main.findViewById(R.id.main_drawerlist);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_menucontent).performClick();
        settle();
    }

    /** Starts the screen an activity asked for, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return started;
    }
}
