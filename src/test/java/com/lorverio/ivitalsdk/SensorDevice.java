package com.lorverio.ivitalsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for a sensor (a device is not rebuilt): a paired Bluetooth LE device that Robolectric's
 * Bluetooth shadows expose to the app. Once the app has opened a GATT link to it, connect() answers
 * the link with the device's services, and send() notifies a characteristic with the bytes the real
 * sensor would send, so that everything the dashboard shows is computed by the app from those bytes.
 * bindServices() lets the app's BLE services bind as on a device (Robolectric hands out no binders)
 * and starts the Picasso provider (Robolectric starts no providers).
 */
public class SensorDevice {

    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final String[] SERVICES = {"BluetoothLeSpoService", "BluetoothLetempService", "BluetoothLeBPService",
            "BluetoothLeBGMService", "BluetoothLeMCBPService", "BluetoothLeOmronBPService", "BluetoothLeACCGlucoService",
            "BluetoothLeECGService", "BluetoothLeThermytempService"};

    public final BluetoothDevice device;
    private final BluetoothGattService[] services;

    /** A paired device with the given name and address offering these services (uuid, characteristic uuids...). */
    public SensorDevice(String name, String address, UUID[]... services) {
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices() == null ? Set.of() : adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        this.services = new BluetoothGattService[services.length];
        for (int i = 0; i < services.length; i++) {
            this.services[i] = new BluetoothGattService(services[i][0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int c = 1; c < services[i].length; c++) {
                BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(services[i][c],
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
                ch.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
                this.services[i].addCharacteristic(ch);
            }
        }
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The app's latest GATT link to this device (null before it connects). */
    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    /** Accepts the app's link: connected, then the services are discovered. */
    public void connect() {
        BluetoothGatt gatt = gatt();
        for (BluetoothGattService s : services) shadowOf(gatt).addDiscoverableService(s);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Drops the link, as when the sensor goes out of range. */
    public void disconnect() {
        BluetoothGatt gatt = gatt();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The device notifies a characteristic with a value. */
    public void send(UUID characteristic, byte[] value) {
        BluetoothGatt gatt = gatt();
        for (BluetoothGattService s : services) {
            BluetoothGattCharacteristic ch = s.getCharacteristic(characteristic);
            if (ch != null) {
                ch.setValue(value);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
            }
        }
    }

    /** Lets the app's BLE services bind: each returns its own binder; one without a binder is not connected. */
    public static void bindServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        for (String name : SERVICES) {
            Class<? extends Service> cls = Class.forName("com.lorverio.ivitalsdk.ble." + name).asSubclass(Service.class);
            Intent intent = new Intent(app, cls);
            ComponentName cn = new ComponentName(app, cls);
            IBinder binder = Robolectric.setupService(cls).onBind(intent);
            if (binder == null) shadowOf(app).declareComponentUnbindable(cn);
            else shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, binder);
        }
    }
}
