/*
 * Static access point returning the SharedPreferenceManager singleton; the private constructor
 * blocks instantiation.
 */
package com.lorverio.ivitalsdk.injection;

import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

public final class Injection {

    private Injection() {}

    public static SharedPreferenceManager getSharedPreference() {
        return SharedPreferenceManager.getInstance();
    }

}
