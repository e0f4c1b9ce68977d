/*
 * Keeps one GATT connection to the thermometer in the static mBluetoothGatt. It broadcasts the
 * connection state and readings, each action under the thermy prefix and limited to this app's
 * package. Callers bind, call initialize, then connect; the callback starts service discovery once
 * connected. Readings are decoded by BluetoothLetempService.temperature and always sent in Celsius
 * with two decimals, without the temp_scale conversion the other thermometer service applies.
 */
package com.lorverio.ivitalsdk.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Locale;
import java.util.UUID;

/**
 * GATT link to the Thermy thermometer (service 8 of BleController): its Health Thermometer
 * measurements are reported as com.example.bluetooth.le.thermy.ACTION_DATA_AVAILABLE. RX_SERVICE_UUID
 * and TX_CHAR_UUID are the command channel HomeActivity sets the thermometer's clock on.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeThermytempService extends Service {

    private static final String P = "com.example.bluetooth.le.thermy.";
    /**
     * Reuses BluetoothLetempService's UUIDs, so both thermometers share one command-channel
     * definition.
     */
    public static final UUID RX_SERVICE_UUID = BluetoothLetempService.RX_SERVICE_UUID;
    public static final UUID TX_CHAR_UUID = BluetoothLetempService.TX_CHAR_UUID;

    public static int mConnectionState = 0;
    public static boolean enableOffline, disableOffline, sync, enableHTIndication;
    /**
     * Package-private and static, replaced on each connect, so disconnect works without a bound
     * instance.
     */
    static BluetoothGatt mBluetoothGatt;
    private BluetoothAdapter mBluetoothAdapter;

    public class LocalBinder extends Binder {
        public BluetoothLeThermytempService getService() {
            return BluetoothLeThermytempService.this;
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

    private void broadcast(String action, String value) {
        Intent intent = new Intent(P + action).setPackage(getPackageName());
        // A null value sends the action with no extra, as the connection-state broadcasts do.
        if (value != null) intent.putExtra(P + "EXTRA_DATA", value);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                broadcast("ACTION_GATT_CONNECTED", null);
                // Discovery starts right after connecting. The services are usable only after
                // ACTION_GATT_SERVICES_DISCOVERED.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                broadcast("ACTION_GATT_DISCONNECTED", null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is silent: no broadcast is sent.
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            byte[] v = ch.getValue();
            // The value needs a flags byte plus the 4-byte FLOAT that temperature reads; other
            // characteristics and shorter values are ignored. Example: bytes 0x00, 0x42, 0x0E,
            // 0x00, 0xFE give mantissa 3650 and exponent -2, sent as 36.50. If flag bit 0 is set,
            // the value is converted from Fahrenheit first.
            if (UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID.equals(ch.getUuid()) && v.length >= 5)
                broadcast("ACTION_DATA_AVAILABLE", String.format(Locale.ENGLISH, "%.2f", BluetoothLetempService.temperature(v)));
        }
    };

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
}
