/*
 * Stand-in for the passcode lock library (not served by any registry): the app's lock, keeping the
 * code in private preferences. A null or empty code clears it.
 */
package com.passcode.passcodelock;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLock {
    private static final String KEY = "passcode";
    private final SharedPreferences prefs;

    AppLock(Context context) {
        prefs = context.getSharedPreferences("passcodelock", Context.MODE_PRIVATE);
    }

    public void setPassword(String password) {
        if (password == null || password.isEmpty()) {
            prefs.edit().remove(KEY).commit();
        } else {
            prefs.edit().putString(KEY, password).commit();
        }
    }

    public boolean verifyPassword(String password) {
        String stored = prefs.getString(KEY, null);
        return stored != null && stored.equals(password);
    }

    public boolean isPasswordLocked() {
        return prefs.contains(KEY);
    }
}
