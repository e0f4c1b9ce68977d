package com.lorverio.ivitalsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorverio.ivitalsdk.Application;
import com.lorverio.ivitalsdk.Constant;

/**
 * The app's settings, kept in the preference file "com.lorverio.ivitalsdk" that other classes also
 * open directly. Absent keys read as "", false, -1 (or true for getBooleanwithtrue).
 */
public class SharedPreferenceManager {

    private static SharedPreferenceManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private SharedPreferenceManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(Constant.NAME, Context.MODE_PRIVATE);
    }

    /** The settings of the running application (babycare's Pdf_Activity reads them too, where iVital's Application isn't running). */
    public static synchronized SharedPreferenceManager getInstance() {
        Context app = Application.getInstance();
        if (app == null) {
            try {
                app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (instance == null || instance.context != app)
            instance = new SharedPreferenceManager(app);
        return instance;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanwithtrue(String key) {
        return prefs.getBoolean(key, true);
    }

    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }
}
