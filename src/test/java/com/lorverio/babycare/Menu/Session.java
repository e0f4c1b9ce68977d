package com.lorverio.babycare.Menu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Login.LoginTest;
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
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            if (p.name.startsWith("com.squareup.picasso")) Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
        }
        LoginActivity login = LoginTest.login("1001", "20230315");
        Server.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertNotNull("signed in", shadowOf(login).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** The seeded child's plan in the replacement server, bought by the test itself (none by default). */
    public static void subscribe(boolean on) throws Exception {
        org.json.JSONArray plans = Server.start().list("subscriptions");
        for (int i = plans.length() - 1; i >= 0; i--) plans.remove(i);
        if (on) plans.put(new org.json.JSONObject().put("account_id", "mr1001@babycare.example"));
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

    /** Clicks the drawer row at {@code position} (1 = Home, 2 = Inbox, … 9 = About us). */
    public static void drawer(MainActivity main, int position) throws Exception {
        RecyclerView list = main.findViewById(R.id.main_drawerlist);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.findViewById(R.id.tv_menucontent).performClick();
        settle();
    }

    /** Row {@code position} of a list, bound by its adapter as the list does on screen. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The home page's banner card of a kind ("corona", "dischargecard", ...), paged to as the user swipes, or null. */
    public static View banner(MainActivity main, String type) throws InterruptedException {
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.home_vpbanner);
        androidx.fragment.app.Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof BannerFragment && f.getView() != null && type.equals(((BannerFragment) f).getData().type)) return f.getView();
            }
        }
        return null;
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
