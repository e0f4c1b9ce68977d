/*
 * getInstance returns null until onCreate has stored this object. onCreate then reads the
 * lorverio.server system property and, when it is set, rewrites the server addresses in both this
 * module's Constant and babycare's. clearApplicationData and deleteFile remove stored files.
 * onActivityStarted and onActivityStopped keep a weak reference to the foreground activity, while
 * mCurrentActivity changes only through its setter.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.lorverio.videoconsultation.App;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The application class. It installs MultiDex, keeps the application instance
 * and tracks the activity in the foreground.
 */
public class Application extends App implements android.app.Application.ActivityLifecycleCallbacks {

    public static final String TAG = Application.class.getSimpleName();
    private static Application INSTANCE;
    private Activity mCurrentActivity = null;

    public static Application getInstance() {
        return INSTANCE;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        useServer(System.getProperty("lorverio.server"));
    }

    /**
     * With the setting lorverio.server (e.g. http://127.0.0.1:8099/) every server address in Constant
     * keeps its path but goes to that server (so do babycare's, see below); without it the code's own addresses stay.
     */
    static void useServer(String server) {
        if (server == null || server.isEmpty()) return;
        // Every trailing slash is stripped, so a value ending in two slashes loses both and the
        // slash that starts the kept path is not doubled.
        String base = server.replaceAll("/+$", "");
        // getFields lists only public fields, including inherited ones, so non-public constants
        // are never rewritten.
        for (java.lang.reflect.Field f : Constant.class.getFields()) {
            try {
                if (f.getType() == String.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())
                        && f.get(null) != null && ((String) f.get(null)).matches("https?://.*"))
                    f.set(null, ((String) f.get(null)).replaceFirst("^https?://[^/]+", base));
            } catch (IllegalAccessException e) {
                // a final address keeps its value
            }
        }
        // the drawer's survey opens babycare's survey screen, which calls babycare's addresses
        com.lorverio.babycare.Utilities.Constant.useServer(server);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    public void clearApplicationData() {
        File cache = getCacheDir();
        // The cache directory's parent is the app's private data directory, so its children are
        // the top-level stored folders.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
    }

    public static boolean deleteFile(final File file) {
        if (file == null) {
            return true;
        }
        // Directories are emptied recursively but not removed themselves. The result is true only
        // if every file inside was deleted.
        if (file.isDirectory()) {
            final String[] children = file.list();
            boolean success = true;
            for (int i = 0; i < children.length; i++) {
                // The recursive call is evaluated before success, so every child is still
                // attempted after an earlier failure.
                if (deleteFile(new File(file, children[i])) && success) {
                    success = true;
                } else {
                    success = false;
                }
            }
            return success;
        } else {
            return file.delete();
        }
    }

    public static WeakReference<Activity> foregroundActivityRef;

    @Override
    public void onActivityStarted(Activity activity) {
        foregroundActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When one activity replaces another, the new one starts before the old one stops. The
        // reference is therefore cleared only if it still points at the activity that is stopping.
        if (foregroundActivityRef != null && foregroundActivityRef.get() == activity) {
            foregroundActivityRef = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
