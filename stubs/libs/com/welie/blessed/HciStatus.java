/*
 * Stand-in for com.welie.blessed (blessed-android, not served by Maven Central): the members this
 * project calls, written from its callers over android.bluetooth. Not the library.
 */
package com.welie.blessed;

/** Outcome of a connection change. */
public enum HciStatus {
    SUCCESS, ERROR
}
