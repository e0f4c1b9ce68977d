package com.lorverio.ivitalsdk.ble.acgluco;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.welie.blessed.BluetoothCentralManager;
import com.welie.blessed.BluetoothCentralManagerCallback;
import com.welie.blessed.BluetoothPeripheral;
import com.welie.blessed.BluetoothPeripheralCallback;
import com.welie.blessed.GattStatus;
import com.welie.blessed.HciStatus;

import java.util.UUID;

/**
 * Reads the paired blood pressure and glucose meters (bonded devices named "BLESmart_..." or
 * "meter+..."): connects each, subscribes to its measurements and broadcasts every reading as
 * "blessed.measurement.bloodpressure" / "blessed.measurement.glucose" with the measurement in
 * "&lt;action&gt;.extra" and the meter's address in "blessed.measurement.peripheral". A meter that
 * drops the link is connected again.
 */
@SuppressLint("MissingPermission")
public class BluetoothHandler {

    static final UUID BLP_SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    static final UUID BLP_MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    static final UUID GLUCOSE_SERVICE = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");
    static final UUID GLUCOSE_MEASUREMENT = UUID.fromString("00002a18-0000-1000-8000-00805f9b34fb");

    private static BluetoothHandler instance;
    private final Context context;
    private final BluetoothCentralManager central;

    private final BluetoothPeripheralCallback peripheralCallback = new BluetoothPeripheralCallback() {
        @Override
        public void onServicesDiscovered(BluetoothPeripheral peripheral) {
            for (UUID[] m : new UUID[][]{{BLP_SERVICE, BLP_MEASUREMENT}, {GLUCOSE_SERVICE, GLUCOSE_MEASUREMENT}}) {
                BluetoothGattCharacteristic ch = peripheral.getCharacteristic(m[0], m[1]);
                if (ch != null) peripheral.setNotify(ch, true);
            }
        }

        @Override
        public void onCharacteristicUpdate(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic ch, GattStatus status) {
            if (status != GattStatus.SUCCESS) return;
            String action = BLP_MEASUREMENT.equals(ch.getUuid()) ? "blessed.measurement.bloodpressure"
                    : GLUCOSE_MEASUREMENT.equals(ch.getUuid()) ? "blessed.measurement.glucose" : null;
            if (action == null) return;
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            intent.putExtra(action + ".extra", action.endsWith("bloodpressure") ? new BloodPressureMeasurement(value) : new GlucoseMeasurement(value));
            intent.putExtra("blessed.measurement.peripheral", peripheral.getAddress());
            context.sendBroadcast(intent);
        }
    };

    private BluetoothHandler(Context context) {
        this.context = context;
        central = new BluetoothCentralManager(context, new BluetoothCentralManagerCallback() {
            @Override
            public void onDisconnectedPeripheral(BluetoothPeripheral peripheral, HciStatus status) {
                central.connectPeripheral(peripheral, peripheralCallback);
            }
        }, new Handler(Looper.getMainLooper()));
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) return;
        for (BluetoothDevice d : adapter.getBondedDevices()) {
            String name = d.getName() == null ? "" : d.getName();
            if (name.startsWith("BLESmart_") || name.startsWith("meter+"))
                central.connectPeripheral(central.getPeripheral(d.getAddress()), peripheralCallback);
        }
    }

    public static synchronized BluetoothHandler getInstance(Context context) {
        if (instance == null) instance = new BluetoothHandler(context.getApplicationContext());
        return instance;
    }
}
