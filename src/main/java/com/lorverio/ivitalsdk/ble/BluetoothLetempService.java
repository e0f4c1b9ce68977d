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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.HomeActivity;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * GATT link to the FeverWatch thermometer (service 1 of BleController): the Health Thermometer
 * service (UartConstant.HT_*) and the Battery service for live readings, and the UART command
 * channel (RX_SERVICE_UUID: commands written to RX_CHAR_UUID, answers notified on TX_CHAR_UUID).
 * A temperature measurement (flags, then an IEEE-11073 32-bit FLOAT) goes out as
 * ACTION_DATA_AVAILABLE in the scale the app shows (pref temp_scale), a battery level as
 * ACTION_BAT_DATA_AVAILABLE. The static flags are the operation the controller asks for next, run
 * once enableTXNotification has switched the notifications on: reset clears the device's stored
 * readings (command 0x14 0x27, answered with the same two bytes); enableOffline reads them block by
 * block (UartConstant.getReadCommandRequest(block), answered 0x11 0x80 index, the reading's epoch
 * seconds in 4 bytes and its hundredths of a degree Celsius in 2 bytes, least significant first; a
 * zero time is an empty block), fills Constant.offlinedatalist and runs HomeActivity.SyncOperation.
 */
@SuppressLint("MissingPermission")
public class BluetoothLetempService extends Service {

    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final byte[] RESET = {SensorConstant.RESET_ACK_VALUE1, SensorConstant.RESET_ACK_VALUE2};
    /** Blocks the read command serves (UartConstant.getReadCommandRequest 1 to 56). */
    private static final int BLOCKS = 56;
    private static final UUID[][] NOTIFIED = {{RX_SERVICE_UUID, TX_CHAR_UUID},
            {UartConstant.HT_SERVICE_UUID, UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID},
            {UartConstant.BATTERY_SERVICE, UartConstant.BATTERY_LEVEL_CHARACTERISTIC}};

    public static int mConnectionState = 0;
    public static int block = 1;
    public static boolean enableOffline, disableOffline, sync, reset, readBattery, enableHTIndication;
    static BluetoothGatt mBluetoothGatt;
    private static int nextNotified = -1;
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
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                broadcast("com.example.bluetooth.le.ACTION_GATT_CONNECTED", null, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                broadcast("com.example.bluetooth.temp.ACTION_GATT_DISCONNECTED", null, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", null, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (nextNotified >= 0) notifyFrom(nextNotified);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            byte[] v = ch.getValue();
            if (UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID.equals(ch.getUuid()) && v.length >= 5) {
                float t = temperature(v);
                if (Injection.getSharedPreference().getBoolean("temp_scale")) t = t * 9 / 5 + 32;
                broadcast("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", "com.example.bluetooth.le.EXTRA_DATA", String.format(Locale.ENGLISH, "%.2f", t));
            } else if (UartConstant.BATTERY_LEVEL_CHARACTERISTIC.equals(ch.getUuid()) && v.length >= 1) {
                broadcast("com.example.bluetooth.le.ACTION_BAT_DATA_AVAILABLE", "com.example.bluetooth.le.EXTRABAT_DATA", String.valueOf(v[0] & 0xff));
            } else if (TX_CHAR_UUID.equals(ch.getUuid())) {
                answered(v);
            }
        }
    };

    /** An answer on the command channel. */
    private static void answered(byte[] v) {
        if (v.length >= 9 && v[0] == BleController.ACK_READ_SUCCESS_CODE1NEW && v[1] == BleController.ACK_READ_SUCCESS_CODE2NEW && sync) {
            long epoch = (v[3] & 0xffL) | (v[4] & 0xffL) << 8 | (v[5] & 0xffL) << 16 | (v[6] & 0xffL) << 24;
            if (epoch != 0) {
                HashMap<String, String> reading = new HashMap<>();
                reading.put("datetime", BaseActivity.getCurrentTime(epoch * 1000));
                reading.put("temperature", String.format(Locale.ENGLISH, "%.2f", ((v[7] & 0xff) | v[8] << 8) / 100f));
                Constant.offlinedatalist.add(reading);
                HomeActivity.updateProgress(block);
            }
            if (epoch != 0 && block < BLOCKS) {
                writeCommand(UartConstant.getReadCommandRequest(++block));
            } else {
                sync = false;
                new Handler(Looper.getMainLooper()).post(() -> new HomeActivity.SyncOperation().execute());
            }
        } else if (v.length >= 2 && v[0] == RESET[0] && v[1] == RESET[1]) {
            reset = false;
        }
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) return false;
        if (mBluetoothGatt != null) mBluetoothGatt.close();
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, callback);
        return mBluetoothGatt != null;
    }

    public static void disconnect() {
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
    }

    private static BluetoothGattCharacteristic characteristic(UUID service, UUID characteristic) {
        BluetoothGattService s = mBluetoothGatt == null ? null : mBluetoothGatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    /**
     * Switches on the notifications of NOTIFIED from index i, one descriptor at a time (the next on
     * its onDescriptorWrite), then runs the operation the flags ask for.
     */
    private static void notifyFrom(int i) {
        for (; i < NOTIFIED.length; i++) {
            BluetoothGattCharacteristic ch = characteristic(NOTIFIED[i][0], NOTIFIED[i][1]);
            BluetoothGattDescriptor d = ch == null ? null : ch.getDescriptor(UartConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
            if (d == null) continue;
            mBluetoothGatt.setCharacteristicNotification(ch, true);
            d.setValue(i == 1 ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            nextNotified = i + 1;
            if (mBluetoothGatt.writeDescriptor(d)) return;
        }
        nextNotified = -1;
        if (reset) {
            writeCommand(RESET);
        } else if (enableOffline && Constant.isSyncAllow) {
            enableOffline = false;
            sync = true;
            HomeActivity.showSyncProgress(BLOCKS);
            writeCommand(UartConstant.getReadCommandRequest(block));
        }
    }

    /**
     * Switches on the command answers, the temperature indications and battery notifications, then
     * runs the operation the flags ask for.
     */
    public static void enableTXNotification() {
        enableHTIndication = true;
        notifyFrom(0);
    }

    /** Ends the running operation; with disconnect true, the link too. */
    public static void stopfwoperation(boolean disconnect) {
        enableOffline = disableOffline = sync = reset = readBattery = enableHTIndication = false;
        if (disconnect) disconnect();
    }

    private static void writeCommand(byte[] value) {
        BluetoothGattCharacteristic ch = characteristic(RX_SERVICE_UUID, RX_CHAR_UUID);
        if (ch == null) return;
        ch.setValue(value);
        mBluetoothGatt.writeCharacteristic(ch);
    }

    /** Writes a command to the thermometer's command channel. */
    public void writeRXCharacteristic(byte[] value) {
        writeCommand(value);
    }
}
