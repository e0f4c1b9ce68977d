/*
 * Stand-in for the passcode lock library (not served by any registry): a small working replacement
 * written from the app's calls. The app enables it once with its Application; the lock then keeps
 * the four-digit code in the app's private preferences, where it is set, checked and cleared.
 */
package com.passcode.passcodelock;

import android.app.Application;

public class AppLockManager {
    private static AppLockManager instance;
    private AppLock currentAppLock;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    /** Makes the app's lock current (called at each start); until then getCurrentAppLock() is null. */
    public void enableAppLock(Application application) {
        currentAppLock = new AppLock(application);
    }

    public AppLock getCurrentAppLock() {
        return currentAppLock;
    }
}
