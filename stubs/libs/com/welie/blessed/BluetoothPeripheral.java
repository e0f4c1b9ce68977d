/*
 * Stand-in for com.welie.blessed (blessed-android, not served by Maven Central): the members this
 * project calls, written from its callers over android.bluetooth. Not the library.
 */
package com.welie.blessed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** One remote device: its GATT link, and the GATT events handed on to the peripheral callback. */
@SuppressLint("MissingPermission")
public class BluetoothPeripheral {

    static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final BluetoothCentralManager central;
    private final BluetoothDevice device;
    private final Set<BluetoothGattCharacteristic> notifying = new HashSet<>();
    private BluetoothPeripheralCallback callback;
    private BluetoothGatt gatt;

    BluetoothPeripheral(BluetoothCentralManager central, BluetoothDevice device) {
        this.central = central;
        this.device = device;
    }

    public String getName() {
        String name = device.getName();
        return name == null ? "" : name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    private void post(Runnable r) {
        central.handler.post(r);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                post(() -> central.callback.onConnectedPeripheral(BluetoothPeripheral.this));
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifying.clear();
                post(() -> central.callback.onDisconnectedPeripheral(BluetoothPeripheral.this, status == 0 ? HciStatus.SUCCESS : HciStatus.ERROR));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(() -> callback.onServicesDiscovered(BluetoothPeripheral.this));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            final byte[] value = d.getValue();
            post(() -> {
                callback.onDescriptorWrite(BluetoothPeripheral.this, value, d, GattStatus.of(status));
                if (CCC_DESCRIPTOR.equals(d.getUuid()))
                    callback.onNotificationStateUpdate(BluetoothPeripheral.this, d.getCharacteristic(), GattStatus.of(status));
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final byte[] value = ch.getValue();
            post(() -> callback.onCharacteristicWrite(BluetoothPeripheral.this, value, ch, GattStatus.of(status)));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            final byte[] value = ch.getValue();
            post(() -> callback.onCharacteristicUpdate(BluetoothPeripheral.this, value, ch, GattStatus.SUCCESS));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            post(() -> callback.onMtuChanged(BluetoothPeripheral.this, mtu, GattStatus.of(status)));
        }
    };

    void connect(BluetoothPeripheralCallback peripheralCallback) {
        callback = peripheralCallback;
        if (gatt != null) gatt.close();
        gatt = device.connectGatt(central.context, false, gattCallback);
        if (gatt == null) post(() -> central.callback.onConnectionFailed(this, HciStatus.ERROR));
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    /** Switches notifications (or indications, where the characteristic only indicates) on or off. */
    public boolean setNotify(BluetoothGattCharacteristic ch, boolean enable) {
        if (gatt == null || !gatt.setCharacteristicNotification(ch, enable)) return false;
        if (enable) notifying.add(ch);
        else notifying.remove(ch);
        BluetoothGattDescriptor d = ch.getDescriptor(CCC_DESCRIPTOR);
        if (d == null) {
            post(() -> callback.onNotificationStateUpdate(this, ch, GattStatus.SUCCESS));
            return true;
        }
        boolean indicate = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        d.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(d);
    }

    public boolean isNotifying(BluetoothGattCharacteristic ch) {
        return notifying.contains(ch);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic ch, byte[] value, WriteType type) {
        if (gatt == null || ch == null) return false;
        ch.setWriteType(type.value);
        ch.setValue(value);
        // Android's GATT runs one operation at a time, so this call (like the descriptor write in
        // setNotify) returns false while an earlier write is still pending; blessed-android queues
        // such commands and runs them one after another, which this stub does not do.
        return gatt.writeCharacteristic(ch);
    }

    public boolean writeCharacteristic(UUID service, UUID characteristic, byte[] value, WriteType type) {
        return writeCharacteristic(getCharacteristic(service, characteristic), value, type);
    }

    public void cancelConnection() {
        if (gatt != null) gatt.disconnect();
    }
}
