/*
 * Stand-in for com.welie.blessed (blessed-android, not served by Maven Central): the members this
 * project calls, written from its callers over android.bluetooth. Not the library.
 */
package com.welie.blessed;

/** Why a scan failed. */
public enum ScanFailure {
    SCAN_FAILED_ALREADY_STARTED, SCAN_FAILED_INTERNAL_ERROR
}
