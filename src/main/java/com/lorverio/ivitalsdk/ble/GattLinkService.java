/*
 * Subclasses give the name prefix and the two hooks; initialize() must succeed before connect()
 * can work. connect() records state 1 and opens the link with the shared callback; the callback
 * records state 2 or 0, announces each change and starts service discovery as soon as the link is
 * up. After ACTION_GATT_SERVICES_DISCOVERED a caller reads getSupportedGattServices() and
 * subscribes through setCharacteristicNotifications(). The descriptor write that follows completes
 * in onDescriptorWrite, and from then on values arrive through onCharacteristicChanged.
 */
package com.lorverio.ivitalsdk.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.UUID;

/**
 * The GATT link the blood pressure and glucose services share: connect, discover, enable notifications
 * (then ACTION_DEVICE_READY) and hand each notification to received(); events go out as broadcasts named
 * prefix + action, extras prefix + name, where BleController listens.
 */
@SuppressLint("MissingPermission")
public abstract class GattLinkService extends Service {

    /**
     * The Client Characteristic Configuration descriptor: writing it tells the peer to start or
     * stop notifying, which setCharacteristicNotification alone does not do.
     */
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Put before every action and extra key, so each subclass's broadcasts have their own names.
     */
    private final String prefix;
    private BluetoothAdapter adapter;
    /**
     * Null until the first connect(), and replaced by each later one.
     */
    protected BluetoothGatt gatt;

    protected GattLinkService(String prefix) {
        this.prefix = prefix;
    }

    /** Keeps the subclass's static connection state: 0 down, 1 connecting, 2 up. */
    protected abstract void state(int state);

    /** One notification of the device. */
    protected abstract void received(byte[] value);

    /**
     * False when the system gives no Bluetooth manager or adapter; connect() then returns false.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    protected void broadcast(String action, String... extras) {
        Intent intent = new Intent(prefix + action).setPackage(getPackageName());
        // Extras are read as name and value pairs; a trailing name without a value is skipped, so
        // ("A", "x", "B") adds only prefix+"A" = "x".
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(prefix + extras[i], extras[i + 1]);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The state is recorded before the event goes out, and discovery starts at once so
                // ACTION_GATT_SERVICES_DISCOVERED can follow.
                state(2);
                broadcast("ACTION_GATT_CONNECTED");
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                state(0);
                broadcast("ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Only a successful discovery is announced; on failure nothing is broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast("ACTION_GATT_SERVICES_DISCOVERED");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // Any successful descriptor write counts as ready, including one that turns
            // notifications off.
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast("ACTION_DEVICE_READY");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            byte[] v = ch.getValue();
            // Null or empty values are dropped, so received() always gets at least one byte.
            if (v != null && v.length > 0) received(v);
        }
    };

    public boolean connect(String address) {
        if (adapter == null || address == null) return false;
        // Any earlier link is closed first, so only one GATT client is held at a time.
        if (gatt != null) gatt.close();
        state(1);
        // autoConnect is false, so this is a direct connection attempt; a null result makes
        // connect() return false.
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
        return gatt != null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null before connect(); the list is only filled once discovery has finished.
        return gatt == null ? null : gatt.getServices();
    }

    public void setCharacteristicNotifications(BluetoothGattCharacteristic ch, boolean enabled) {
        if (gatt == null || ch == null) return;
        gatt.setCharacteristicNotification(ch, enabled);
        // Without this descriptor, notifications are routed locally but nothing is written, so no
        // ACTION_DEVICE_READY follows.
        BluetoothGattDescriptor d = ch.getDescriptor(CCC);
        if (d != null) {
            d.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(d);
        }
    }
}
