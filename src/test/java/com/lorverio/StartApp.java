package com.lorverio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: starts the replacement server, runs -Dstart.activity as the launcher would and follows
 * the app from screen to screen, printing each screen's class and visible texts and saving a PNG of
 * the last one in target/screenshots. Options: -Dstart.input=id=text,… (typed where the view is
 * shown), -Dstart.clicks=id1,id2 (clicked in turn, in the latest dialog or the screen),
 * -Dstart.steps=N (screens followed, default 12), -Dstart.application=class (the Application, given to
 * Robolectric's config by {@link Configs}). Permissions that a screen asks for are granted. Without
 * -Dstart.activity it does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static StubServer server;

    /** Robolectric's global config (META-INF/services): the Application of -Dstart.application, if given. */
    public static class Configs implements GlobalConfigProvider {
        @Override
        public Config get() {
            Config.Builder config = new Config.Builder();
            try {
                if (System.getProperty("start.application") != null) {
                    config.setApplication(Class.forName(System.getProperty("start.application")).asSubclass(Application.class));
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            return config.build();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("start.activity") != null) {
            server = new StubServer().start(0);
            System.setProperty("lorverio.server", server.url());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void run() throws Exception {
        String start = System.getProperty("start.activity");
        if (start == null) return;
        List<String> inputs = list("start.input"), clicks = list("start.clicks");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), start);
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class), launch).setup());
        Activity shown = null;
        ShadowActivity.PermissionsRequest answered = null;
        int steps = Integer.getInteger("start.steps", 12);
        for (int step = 0; step < steps && !stack.isEmpty(); step++) {
            Activity activity = stack.peek().get();
            settle(activity);
            if (activity != shown) {
                print(activity);
                shown = activity;
            }
            type(activity, inputs);
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                int[] granted = new int[asked.requestedPermissions.length];
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                settle(activity);
            }
            Intent next = started(shadow);
            if (next == null && activity.isFinishing() && stack.size() > 1) {
                stack.pop();
                Activity parent = stack.peek().get();
                ShadowActivity.IntentForResult asked2 = shadowOf(parent).getNextStartedActivityForResult();
                if (asked2 != null) {
                    shadowOf(parent).receiveResult(asked2.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                continue;
            }
            if (next == null && !clicks.isEmpty()) {
                click(activity, clicks.remove(0));
                for (int i = 0; i < 10 && shadow.peekNextStartedActivity() == null && !activity.isFinishing(); i++) {
                    settle(activity);
                }
                next = started(shadow);
            }
            if (next == null) {
                if (clicks.isEmpty()) break;
                shown = null;
                continue;
            }
            if (activity.isFinishing()) stack.pop();
            stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup());
        }
        if (shown != null) screenshot(shown);
    }

    /** The next screen started (requests without a screen, such as the permission dialog's, are passed over). */
    static Intent started(ShadowActivity shadow) {
        Intent next = shadow.getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadow.getNextStartedActivity();
        return next;
    }

    static List<String> list(String property) {
        List<String> l = new ArrayList<>();
        for (String s : System.getProperty(property, "").split(",")) if (!s.isEmpty()) l.add(s);
        return l;
    }

    /** Lets the screen's timers, background tasks and their results run. */
    static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
        }
    }

    static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return v != null ? v : activity.findViewById(id);
    }

    static void type(Activity activity, List<String> inputs) {
        for (int i = 0; i < inputs.size(); i++) {
            String[] kv = inputs.get(i).split("=", 2);
            View v = find(activity, kv[0]);
            if (v instanceof EditText && v.isShown()) {
                ((EditText) v).setText(kv[1]);
                System.out.println("  typed " + kv[0] + " = " + kv[1]);
                inputs.remove(i--);
            }
        }
    }

    static void click(Activity activity, String name) {
        View v = find(activity, name);
        System.out.println("  click " + name + (v == null ? " (not on this screen)" : ""));
        if (v != null) v.performClick();
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            texts(dialog.getWindow().getDecorView());
        }
    }

    static void texts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText) t = "[" + ((EditText) v).getHint() + "]";
            if (t != null && t.toString().trim().length() > 0) System.out.println("  " + t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }

    static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
