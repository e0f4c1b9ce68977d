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

import java.util.Locale;
import java.util.UUID;

/**
 * GATT link to the FeverWatch thermometer (service 1 of BleController): the Health Thermometer
 * service (UartConstant.HT_*) and the Battery service. A temperature measurement (flags, then an
 * IEEE-11073 32-bit FLOAT) goes out as ACTION_DATA_AVAILABLE with the degrees Celsius as text, a
 * battery level as ACTION_BAT_DATA_AVAILABLE. The static flags are the operation the controller asks
 * for next (offline data, sync, reset, battery read).
 */
@SuppressLint("MissingPermission")
public class BluetoothLetempService extends Service {

    public static int mConnectionState = 0;
    public static int block = 1;
    public static boolean enableOffline, disableOffline, sync, reset, readBattery, enableHTIndication;
    static BluetoothGatt mBluetoothGatt;
    private BluetoothAdapter mBluetoothAdapter;

    public class LocalBinder extends Binder {
        public BluetoothLetempService getService() {
            return BluetoothLetempService.this;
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

    private void broadcast(String action, String extra, String value) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        if (extra != null) intent.putExtra(extra, value);
        sendBroadcast(intent);
    }

    /** The temperature of a Temperature Measurement value, degrees Celsius. */
    static float temperature(byte[] v) {
        int mantissa = (v[1] & 0xff) | ((v[2] & 0xff) << 8) | (v[3] << 16);
        float t = (float) (mantissa * Math.pow(10, v[4]));
        return (v[0] & 1) != 0 ? (t - 32) * 5 / 9 : t;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = 2;
                broadcast("com.example.bluetooth.le.ACTION_GATT_CONNECTED", null, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = 0;
                broadcast("com.example.bluetooth.temp.ACTION_GATT_DISCONNECTED", null, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", null, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            byte[] v = ch.getValue();
            if (UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID.equals(ch.getUuid()) && v.length >= 5)
                broadcast("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", "com.example.bluetooth.le.EXTRA_DATA", String.format(Locale.ENGLISH, "%.2f", temperature(v)));
            else if (UartConstant.BATTERY_LEVEL_CHARACTERISTIC.equals(ch.getUuid()) && v.length >= 1)
                broadcast("com.example.bluetooth.le.ACTION_BAT_DATA_AVAILABLE", "com.example.bluetooth.le.EXTRABAT_DATA", String.valueOf(v[0] & 0xff));
        }
    };

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) return false;
        if (mBluetoothGatt != null) mBluetoothGatt.close();
        mConnectionState = 1;
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, callback);
        return mBluetoothGatt != null;
    }

    public static void disconnect() {
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
    }

    private static void notify(UUID service, UUID characteristic) {
        BluetoothGattService s = mBluetoothGatt == null ? null : mBluetoothGatt.getService(service);
        BluetoothGattCharacteristic ch = s == null ? null : s.getCharacteristic(characteristic);
        if (ch == null) return;
        mBluetoothGatt.setCharacteristicNotification(ch, true);
        BluetoothGattDescriptor d = ch.getDescriptor(UartConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
        if (d != null) {
            d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            mBluetoothGatt.writeDescriptor(d);
        }
    }

    /** Switches on the temperature indications and battery notifications. */
    public static void enableTXNotification() {
        enableHTIndication = true;
        notify(UartConstant.HT_SERVICE_UUID, UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID);
        notify(UartConstant.BATTERY_SERVICE, UartConstant.BATTERY_LEVEL_CHARACTERISTIC);
    }

    /** Ends the running operation; with disconnect true, the link too. */
    public static void stopfwoperation(boolean disconnect) {
        enableOffline = disableOffline = sync = reset = readBattery = enableHTIndication = false;
        if (disconnect) disconnect();
    }

    /** Writes a command to the thermometer's measurement characteristic. */
    public void writeRXCharacteristic(byte[] value) {
        BluetoothGattService s = mBluetoothGatt == null ? null : mBluetoothGatt.getService(UartConstant.HT_SERVICE_UUID);
        BluetoothGattCharacteristic ch = s == null ? null : s.getCharacteristic(UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID);
        if (ch == null) return;
        ch.setValue(value);
        mBluetoothGatt.writeCharacteristic(ch);
    }
}
