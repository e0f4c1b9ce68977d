package com.lorverio.ivitalsdk.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Events of classic Bluetooth discovery and pairing, told by BluetoothController.
 */
public interface BluetoothDiscoveryDeviceListener {

    void onDeviceDiscovered(BluetoothDevice device);

    void onDeviceDiscoveryStarted();

    void onDeviceDiscoveryEnd();

    void onDevicePairingEnded();

    void onBluetoothStatusChanged();

    void onBluetoothTurningOn();

    void setBluetoothController(BluetoothController bluetoothController);
}
