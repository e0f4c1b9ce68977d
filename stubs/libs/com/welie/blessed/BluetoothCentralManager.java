/*
 * Stand-in for com.welie.blessed (blessed-android, not served by Maven Central): the members this
 * project calls, written from its callers over android.bluetooth. Not the library.
 */
package com.welie.blessed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/** Hands out one peripheral per address and connects them, reporting to its callback on the handler. */
public class BluetoothCentralManager {

    final Context context;
    final BluetoothCentralManagerCallback callback;
    final Handler handler;
    private final BluetoothAdapter adapter;
    private final Map<String, BluetoothPeripheral> peripherals = new HashMap<>();

    public BluetoothCentralManager(Context context, BluetoothCentralManagerCallback callback, Handler handler) {
        this.context = context;
        this.callback = callback;
        this.handler = handler;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public BluetoothPeripheral getPeripheral(String address) {
        BluetoothPeripheral p = peripherals.get(address);
        if (p == null) {
            p = new BluetoothPeripheral(this, adapter.getRemoteDevice(address));
            peripherals.put(address, p);
        }
        return p;
    }

    public void connectPeripheral(BluetoothPeripheral peripheral, BluetoothPeripheralCallback peripheralCallback) {
        peripheral.connect(peripheralCallback);
    }
}
