/*
 * Stand-in for com.welie.blessed (blessed-android, not served by Maven Central): the members this
 * project calls, written from its callers over android.bluetooth. Not the library.
 */
package com.welie.blessed;

/** Outcome of a GATT operation. */
public enum GattStatus {
    SUCCESS, FAILURE;

    static GattStatus of(int status) {
        return status == 0 ? SUCCESS : FAILURE;
    }
}
