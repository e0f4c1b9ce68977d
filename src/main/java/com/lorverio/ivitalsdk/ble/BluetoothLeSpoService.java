/*
 * Owns one GATT connection to the oximeter, held in the static mBluetoothGatt, and turns its
 * notifications into broadcasts limited to this app's package. Callers bind, call initialize, then
 * connect. The GATT callback announces the connection and starts service discovery; the caller
 * then enables the receive characteristic with setCharacteristicNotification. Each notification
 * value goes through received, which picks a frame layout by its first byte; any other value is
 * broadcast as text.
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
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.Locale;

/**
 * GATT link to the pulse oximeter (service 0 of BleController). Its notifications on
 * Const.UUID_CHARACTER_RECEIVE carry two frames:
 * vitals {0x81, SpO2 %, pulse bpm, PI x10, temperature C x10 (high, low byte), respiration rpm}, sent
 * on as ACTION_SPO2_DATA_AVAILABLE (the bytes, for DataParser), ACTION_OXISPO_DATA_AVAILABLE
 * ("spo2/:/bpm/:/pi/:/temp/:/rr") and ACTION_OXIRPM_DATA_AVAILABLE (rpm); and pleth {0x82, bar,
 * 4 spare bytes, then 7 pairs of amplitude and time}, sent on as ACTION_PULSE_DATA_AVAILABLE.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeSpoService extends Service {

    private static final String P = "com.lorverio.bluetooth.le.";
    /**
     * The standard Client Characteristic Configuration descriptor. Writing it tells the device to
     * start or stop sending notifications.
     */
    private static final java.util.UUID CCC = java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static int mConnectionState = 0;
    /**
     * Static and public, and replaced on every connect, so there is one oximeter link at a time
     * and disconnect needs no instance.
     */
    public static BluetoothGatt mBluetoothGatt;
    private BluetoothAdapter mBluetoothAdapter;

    public class LocalBinder extends Binder {
        public BluetoothLeSpoService getService() {
            return BluetoothLeSpoService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * Each extra is keyed with the same prefix as its action. A byte array or a String value is
     * attached; a null value sends the action alone.
     */
    private void broadcast(String action, String extra, Object value) {
        Intent intent = new Intent(P + action).setPackage(getPackageName());
        if (value instanceof byte[]) intent.putExtra(P + extra, (byte[]) value);
        else if (value != null) intent.putExtra(P + extra, (String) value);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                broadcast("ACTION_GATT_CONNECTED", null, null);
                // Discovery starts right after connecting. Characteristics are usable only after
                // ACTION_GATT_SERVICES_DISCOVERED.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                broadcast("ACTION_GATT_DISCONNECTED", null, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is silent: no broadcast is sent.
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast("ACTION_GATT_SERVICES_DISCOVERED", null, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            received(ch.getValue());
        }
    };

    private void received(byte[] v) {
        // Drops null or empty values, so the v[0] checks below never read past the end.
        if (v == null || v.length == 0) return;
        // The length check ensures bytes 1 to 6 exist before they are read.
        if (v[0] == (byte) 0x81 && v.length >= 7) {
            // PI is one unsigned byte in tenths, so byte 45 becomes 4.5.
            String pi = String.format(Locale.ENGLISH, "%.1f", (v[3] & 0xff) / 10f);
            // Temperature is two big-endian bytes in tenths: 0x01 and 0x6D give 365, shown as
            // 36.5.
            String temp = String.format(Locale.ENGLISH, "%.1f", (((v[4] & 0xff) << 8) | (v[5] & 0xff)) / 10f);
            String rr = String.valueOf(v[6] & 0xff);
            broadcast("ACTION_SPO2_DATA_AVAILABLE", "EXTRA_DATA", v);
            // Example of the joined text: 98/:/72/:/4.5/:/36.5/:/16 for SpO2 98, pulse 72, PI 4.5,
            // temperature 36.5 and respiration 16.
            broadcast("ACTION_OXISPO_DATA_AVAILABLE", "EXTRA_OXI_DATA", (v[1] & 0xff) + "/:/" + (v[2] & 0xff) + "/:/" + pi + "/:/" + temp + "/:/" + rr);
            broadcast("ACTION_OXIRPM_DATA_AVAILABLE", "EXTRA_RPM_DATA", rr);
        } else if (v[0] == (byte) 0x82 && v.length >= 20) {
            Intent intent = new Intent(P + "ACTION_PULSE_DATA_AVAILABLE").setPackage(getPackageName());
            intent.putExtra(P + "EXTRA_PULSE_DATA", v);
            intent.putExtra(P + "EXTRA_PGRAPH_DATA", v);
            sendBroadcast(intent);
        } else {
            // Unknown frames are decoded with the platform's default charset.
            broadcast("ACTION_DATA_AVAILABLE", "EXTRA_DATA", new String(v));
        }
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) return false;
        // The previous client is closed before a new one is made, so repeated connects do not
        // leave old clients open.
        if (mBluetoothGatt != null) mBluetoothGatt.close();
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        // connectGatt returns at once. The result of the attempt arrives later in
        // onConnectionStateChange.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, callback);
        return mBluetoothGatt != null;
    }

    public static void disconnect() {
        // Only asks the device to disconnect; the client stays open until the next connect closes
        // it.
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic ch, boolean enabled) {
        if (mBluetoothGatt == null || ch == null) return;
        // Both the local flag and the descriptor write are needed before values arrive. A
        // characteristic without the descriptor gets only the local flag.
        mBluetoothGatt.setCharacteristicNotification(ch, enabled);
        BluetoothGattDescriptor d = ch.getDescriptor(CCC);
        if (d != null) {
            d.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(d);
        }
    }

    public void write(BluetoothGattCharacteristic ch, byte[] value) {
        if (mBluetoothGatt == null || ch == null) return;
        ch.setValue(value);
        // The write completes asynchronously, and this class does not report its result.
        mBluetoothGatt.writeCharacteristic(ch);
    }
}
