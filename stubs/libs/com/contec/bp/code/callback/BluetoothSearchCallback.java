/*
 * Stand-in for the Contec blood pressure SDK (a vendor jar no registry serves): the members this
 * project calls, written from its callers. The ABPM device itself is not rebuilt: a search reports the
 * paired "NIBP01" recorders, and a download from one fails with code 1, as with no recorder in reach.
 */
package com.contec.bp.code.callback;

import com.contec.bp.code.base.ContecDevice;

/** What a search reports. */
public interface BluetoothSearchCallback {
    void onSearchError(int errorCode);

    void onContecDeviceFound(ContecDevice device);

    void onSearchComplete();
}
