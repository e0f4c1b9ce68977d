/*
 * The constructor registers one receiver on the activity and hands the controller to the listener,
 * and close() must unregister it. The receiver turns adapter and device broadcasts into listener
 * calls. Two pieces of state link calls to later broadcasts: the device passed to pair(), which is
 * tracked until its bonding ends, and a flag that starts discovery once Bluetooth has finished
 * turning on.
 */
package com.lorverio.ivitalsdk.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Classic Bluetooth discovery and pairing for one activity: its broadcasts are handed on to the listener.
 */
public class BluetoothController implements AutoCloseable {

    /**
     * The activity the receiver is registered on and unregistered from.
     */
    private final Activity context;
    private final BluetoothAdapter bluetooth;
    private final BluetoothDiscoveryDeviceListener listener;
    /**
     * Set by pair() and cleared by a bond-state change once this device is no longer bonding.
     */
    private BluetoothDevice boundingDevice;
    /**
     * Set by turnOnBluetoothAndScheduleDiscovery() and cleared when ACTION_STATE_CHANGED reports
     * STATE_ON.
     */
    private boolean bluetoothDiscoveryScheduled;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                listener.onDeviceDiscovered((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                listener.onDeviceDiscoveryStarted();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                listener.onDeviceDiscoveryEnd();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Every bond change, including one for another device, reaches the listener; the
                // tracked device is cleared once its own state is bonded or none.
                listener.onDevicePairingEnded();
                if (getPairingDeviceStatus() != BluetoothDevice.BOND_BONDING) boundingDevice = null;
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives ERROR, which matches neither branch.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    listener.onBluetoothTurningOn();
                } else if (state == BluetoothAdapter.STATE_ON && bluetoothDiscoveryScheduled) {
                    // Cleared before starting, so a later STATE_ON does not start a second
                    // discovery.
                    bluetoothDiscoveryScheduled = false;
                    startDiscovery();
                }
                // Told on every adapter state change, including turning on and off.
                listener.onBluetoothStatusChanged();
            }
        }
    };

    public BluetoothController(Activity context, BluetoothAdapter adapter, BluetoothDiscoveryDeviceListener listener) {
        this.context = context;
        this.bluetooth = adapter;
        this.listener = listener;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        listener.setBluetoothController(this);
    }

    public boolean isBluetoothEnabled() {
        return bluetooth != null && bluetooth.isEnabled();
    }

    public void turnOnBluetoothAndScheduleDiscovery() {
        bluetoothDiscoveryScheduled = true;
        // enable() works asynchronously; discovery starts when the receiver sees STATE_ON.
        if (bluetooth != null) bluetooth.enable();
    }

    public boolean isDiscovering() {
        return bluetooth != null && bluetooth.isDiscovering();
    }

    public void startDiscovery() {
        if (bluetooth == null) return;
        // A running discovery is cancelled so that it starts over.
        if (bluetooth.isDiscovering()) bluetooth.cancelDiscovery();
        bluetooth.startDiscovery();
    }

    public void cancelDiscovery() {
        if (bluetooth != null) {
            bluetooth.cancelDiscovery();
            // The listener is told at once, without waiting for ACTION_DISCOVERY_FINISHED.
            listener.onDeviceDiscoveryEnd();
        }
    }

    public boolean pair(BluetoothDevice device) {
        // Discovery is cancelled before bonding starts.
        if (bluetooth != null && bluetooth.isDiscovering()) bluetooth.cancelDiscovery();
        boundingDevice = device;
        // Returns createBond's result: false when bonding could not be started.
        return device.createBond();
    }

    public boolean isAlreadyPaired(BluetoothDevice device) {
        return bluetooth != null && bluetooth.getBondedDevices().contains(device);
    }

    public boolean isPairingInProgress() {
        return boundingDevice != null;
    }

    public BluetoothDevice getBoundingDevice() {
        return boundingDevice;
    }

    public int getPairingDeviceStatus() {
        // BOND_NONE when no pairing is tracked.
        if (boundingDevice == null) return BluetoothDevice.BOND_NONE;
        return boundingDevice.getBondState();
    }

    public static String getDeviceName(BluetoothDevice device) {
        String name = device.getName();
        return name != null ? name : device.getAddress();
    }

    @Override
    public void close() {
        // Unregisters the receiver registered in the constructor, so it belongs before the
        // activity is destroyed.
        context.unregisterReceiver(receiver);
    }
}
