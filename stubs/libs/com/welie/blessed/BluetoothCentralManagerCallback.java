/*
 * Stand-in for com.welie.blessed (blessed-android, not served by Maven Central): the members this
 * project calls, written from its callers over android.bluetooth. Not the library.
 */
package com.welie.blessed;

import android.bluetooth.le.ScanResult;

/** What the central reports; every method may be overridden. */
public abstract class BluetoothCentralManagerCallback {
    public void onConnectedPeripheral(BluetoothPeripheral peripheral) {
    }

    public void onConnectionFailed(BluetoothPeripheral peripheral, HciStatus status) {
    }

    public void onDisconnectedPeripheral(BluetoothPeripheral peripheral, HciStatus status) {
    }

    public void onDiscoveredPeripheral(BluetoothPeripheral peripheral, ScanResult scanResult) {
    }

    public void onBluetoothAdapterStateChanged(int state) {
    }

    public void onScanFailed(ScanFailure scanFailure) {
    }
}
