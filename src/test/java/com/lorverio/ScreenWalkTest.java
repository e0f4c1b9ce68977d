package com.lorverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.SplashScreenActivity;
import com.lorverio.babycare.R;
import com.lorverio.ivitalsdk.Application;
import com.lorverio.ivitalsdk.HomeJobsTest;
import com.lorverio.ivitalsdk.SurfaceFrameShadow;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Each app on a phone of 360 x 740 dp, walked by touch from its start: on every screen reached (and each dialog
 * a touch opens), every view of the app's own that shows has a size when it holds something, lies on the screen
 * (scrolled to, where it scrolls) and, where it takes clicks, gets a touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    final Set<String> faults = new LinkedHashSet<>();
    Dialog checkedDialog;

    @Test
    public void babycareFromTheSplashTheHomeTilesAndTheDrawer() throws Exception {
        Server.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Activity welcome = next();
        touch(welcome, R.id.welcome_btnnext);
        Activity intro = next();
        touch(intro, R.id.wc_tvstart);
        Activity login = next();
        ((EditText) login.findViewById(R.id.et_lusername)).setText("1001");
        ((EditText) login.findViewById(R.id.et_lpassword)).setText("20230315");
        touch(login, R.id.login_cbpp);
        touch(login, R.id.btn_llogin);
        Activity clinic = next();
        touch(clinic, R.id.welcomehome_tvname);
        Activity main = next();
        for (int id : new int[]{R.id.hmpt_ivlogo, R.id.hmpt_ivqr, R.id.hmpt_tvadd, R.id.home_llvideo, R.id.home_llvoice}) {
            touch(main, id);
            Activity opened = opened(1);
            if (opened != null) opened.finish();
        }
        ViewGroup tiles = main.findViewById(R.id.home_lltiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            touch(main, tiles.getChildAt(i));
            next().finish();
        }
        RecyclerView drawer = main.findViewById(R.id.main_drawerlist);
        for (int row = 2; row < drawer.getAdapter().getItemCount() - 1; row++) {
            openDrawer(main, main.findViewById(R.id.action_bar), (View) drawer.getParent());
            drawer.scrollToPosition(row);
            settle();
            touch(main, drawer.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_menucontent));
            Activity opened = opened(1);
            if (opened != null) opened.finish();
            else check(main);
        }
        assertEquals("", String.join("\n", faults));
    }

    @Test
    @Config(application = Application.class, shadows = SurfaceFrameShadow.class)
    public void iVitalFromTheSplashTheDashboardAndItsDrawer() throws Exception {
        new HomeJobsTest().bind();
        Robolectric.buildActivity(com.lorverio.ivitalsdk.SplashScreenActivity.class).setup();
        Activity home = next();
        for (int id : new int[]{R.id.rel_babydetail, R.id.rl_temp, R.id.rel_bp, R.id.rel_bgm, R.id.rbtn_followup}) {
            touch(home, id);
            Activity opened = opened(1);
            if (opened != null) opened.finish();
        }
        for (int row : new int[]{R.id.data_rel, R.id.settings_rel, R.id.file_rel, R.id.connected_rel, R.id.aboutus_rel,
                R.id.report_rel, R.id.survey_rel}) {
            openDrawer(home, home.findViewById(R.id.toolbar), home.findViewById(R.id.fragment_navigation_drawer));
            touch(home, row);
            Activity opened = opened(1);
            if (opened != null) opened.finish();
        }
        HomeJobsTest.closeDashboards();
        HomeJobsTest.stopServer();
        assertEquals("", String.join("\n", faults));
    }

    /** The screen that the last step opened. */
    Activity next() throws Exception {
        Activity screen = opened(40);
        assertNotNull("a screen was opened", screen);
        return screen;
    }

    /** The screen started (requests without a screen aside) within a few seconds, opened as the phone does and checked. */
    Activity opened(int waits) throws Exception {
        Intent intent = null;
        for (int i = 0; i < waits && intent == null; i++) {
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && intent.getComponent() == null) ;
            if (intent == null) settle();
        }
        if (intent == null) return null;
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // the iVital dashboard is closed at the walk's end, as the system closes a screen left behind
        if (controller.get() instanceof com.lorverio.ivitalsdk.HomeActivity) HomeJobsTest.opened.add(
                (org.robolectric.android.controller.ActivityController<com.lorverio.ivitalsdk.HomeActivity>) controller);
        Activity screen = controller.get();
        settle();
        check(screen);
        return screen;
    }

    /** Opens the drawer with the bar's navigation button, unless it is open, and checks what the drawer shows. */
    void openDrawer(Activity screen, Toolbar bar, View drawer) throws Exception {
        if (!((DrawerLayout) drawer.getParent()).isDrawerOpen(drawer)) {
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof ImageButton) touch(screen, bar.getChildAt(i));
            }
        }
        check(screen.getClass().getSimpleName() + " drawer", screen.getWindow().getDecorView(), drawer);
    }

    void touch(Activity screen, int id) throws Exception {
        View v = screen.findViewById(id);
        assertNotNull(screen.getResources().getResourceEntryName(id), v);
        touch(screen, v);
    }

    /** A finger on the middle of the view (scrolled to first); then the dialog it opens, if any, is checked. */
    void touch(Activity screen, View v) throws Exception {
        Rect r = new Rect();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        v.getGlobalVisibleRect(r);
        if (!reached(v.getRootView(), v, r)) {
            faults.add(screen.getClass().getSimpleName() + ": " + (v.getId() != View.NO_ID
                    ? v.getResources().getResourceEntryName(v.getId()) : ((TextView) v).getText()) + " is not reached by a touch");
        }
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        settle();
        // the frames the phone draws, which run the views' animations (a drawer sliding open or shut)
        View window = screen.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            window.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != checkedDialog) {
            checkedDialog = dialog;
            check(screen.getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView(), dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
    }

    void check(Activity screen) {
        View root = screen.getWindow().getDecorView();
        check(screen.getClass().getSimpleName(), root, root);
    }

    /** The view and those inside it: 0 px, off the screen, or a touch at its middle that goes elsewhere. */
    void check(String screen, View root, View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f) {
            String name = screen + ": " + v.getResources().getResourceEntryName(v.getId());
            Rect r = new Rect();
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                if (holdsSomething(v)) faults.add(name + " is 0 px");
            } else if (!inList(v)) {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                if (!v.getGlobalVisibleRect(r) || r.width() * 2 < Math.min(v.getWidth(), root.getWidth())
                        || r.height() * 2 < Math.min(v.getHeight(), root.getHeight())) {
                    faults.add(name + " is off the screen");
                } else if (v.isClickable() && v.isEnabled() && !reached(root, v, r)) {
                    faults.add(name + " is not reached by a touch");
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(screen, root, ((ViewGroup) v).getChildAt(i));
        }
    }

    /** A text, a picture, a coloured bar, a view drawn by its own code, or a group that holds one. */
    static boolean holdsSomething(View v) {
        if (v instanceof TextView) return ((TextView) v).length() > 0 || ((TextView) v).getHint() != null;
        if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && holdsSomething(child)) return true;
            }
            return false;
        }
        return v.getClass() != View.class || v.getBackground() != null;
    }

    /** In a list or a pager, rows and pages out of view are scrolled to by the list itself. */
    static boolean inList(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof RecyclerView || p instanceof AbsListView || p instanceof ViewPager) return true;
        }
        return false;
    }

    /**
     * Whether a touch at the middle of r goes to v: v is on the window's chain of touch targets after the down
     * (or a passing Snackbar message holds it).
     */
    static boolean reached(View root, View v, Rect r) {
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
            View at = root;
            while (at != v && at instanceof ViewGroup && first.get(at) != null) {
                Object target = first.get(at);
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                at = (View) child.get(target);
            }
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, r.exactCenterX(), r.exactCenterY(), 0));
            return at == v || at instanceof Snackbar.SnackbarLayout;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
