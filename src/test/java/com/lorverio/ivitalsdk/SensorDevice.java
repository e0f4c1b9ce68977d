package com.lorverio.ivitalsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorverio.ivitalsdk.ble.BluetoothLetempService;
import com.lorverio.ivitalsdk.ble.UartConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for a sensor (a device is not rebuilt): a paired Bluetooth LE device that Robolectric's
 * Bluetooth shadows expose to the app. Once the app has opened a GATT link to it, connect() answers
 * the link with the device's services, and send() notifies a characteristic with the bytes the real
 * sensor would send, so that everything the dashboard shows is computed by the app from those bytes.
 * setUpPhone() does what a phone does and Robolectric doesn't: binds the app's services, starts its
 * providers and plays its sounds.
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

    /** The device advertises: every running scan of the app sees it. */
    public void advertise() {
        byte[] record = new byte[62];
        for (android.bluetooth.le.ScanCallback cb : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())
            cb.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new android.bluetooth.le.ScanResult(device, null, -50, System.nanoTime()));
        for (BluetoothAdapter.LeScanCallback cb : new java.util.ArrayList<>(shadowOf(adapter()).getLeScanCallbacks()))
            cb.onLeScan(device, -50, record);
    }

    /**
     * The device advertises this scan record: the app's legacy LE scans (which read the record) hear it
     * first, then its scanner callbacks. Returns how many legacy scans heard it.
     */
    public int advertise(byte[] record) {
        List<BluetoothAdapter.LeScanCallback> scans = new java.util.ArrayList<>(shadowOf(adapter()).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback cb : scans) cb.onLeScan(device, -50, record);
        for (android.bluetooth.le.ScanCallback cb : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())
            cb.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new android.bluetooth.le.ScanResult(device, null, -50, System.nanoTime()));
        return scans.size();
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

    /** Hands the link's callbacks on to the app's; a device overrides those it answers itself. */
    static class Relay extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            app.onCharacteristicChanged(g, ch);
        }
    }

    /**
     * The FeverWatch thermometer: Health Thermometer and Battery services and a command channel (commands
     * on RX, answers notified on TX). It keeps stored readings and answers the commands it is written,
     * decoding their bytes: a block read {0x14, 0x24, 0x02, index} with that stored reading {0x11, 0x80,
     * index, epoch seconds (4 bytes), hundredths of a degree Celsius (2 bytes), least significant first},
     * or a zero time past the last one; a reset {0x14, 0x27} clears them and echoes the two bytes.
     */
    public static class Thermometer extends SensorDevice {

        public final List<long[]> stored = new java.util.ArrayList<>();

        public Thermometer(String address) {
            super("LORVERIO FEVERWATCH", address,
                    new UUID[]{BluetoothLetempService.RX_SERVICE_UUID, BluetoothLetempService.RX_CHAR_UUID, BluetoothLetempService.TX_CHAR_UUID},
                    new UUID[]{UartConstant.HT_SERVICE_UUID, UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID},
                    new UUID[]{UartConstant.BATTERY_SERVICE, UartConstant.BATTERY_LEVEL_CHARACTERISTIC});
        }

        /** Keeps a reading taken at epochSeconds while no phone was linked. */
        public void store(long epochSeconds, float celsius) {
            stored.add(new long[]{epochSeconds, Math.round(celsius * 100)});
        }

        /**
         * Advertises a reading as the thermometer does: in the hex text of its record, from character 19, the
         * offline flag (characters 12-13), the UTC time in 8 hex digits (22-29), the number of stored readings
         * (30-31) and the tenths of a degree Celsius in 3 hex digits (33-35).
         */
        public int advertise(long epochSeconds, float celsius) {
            char[] hex = new char[124];
            java.util.Arrays.fill(hex, '0');
            String fields = String.format("%02X%8s%08X%02X0%03X", stored.isEmpty() ? 0 : 1, "", epochSeconds, stored.size(), Math.round(celsius * 10));
            for (int i = 0; i < fields.length(); i++) if (fields.charAt(i) != ' ') hex[19 + 12 + i] = fields.charAt(i);
            byte[] record = new byte[62];
            for (int i = 0; i < record.length; i++) record[i] = (byte) Integer.parseInt(new String(hex, 2 * i, 2), 16);
            return advertise(record);
        }

        /** Accepts the app's link, and from then on hears what the app writes. */
        @Override
        public void connect() {
            BluetoothGatt gatt = gatt();
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new Relay(app) {
                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                    app.onCharacteristicWrite(g, ch, status);
                    written(ch.getValue());
                }
            });
            super.connect();
        }

        /** Answers a command the app wrote. */
        private void written(byte[] v) {
            byte[] answer = null;
            if (v.length >= 4 && v[0] == 0x14 && v[1] == 0x24 && v[2] == 0x02) {
                long[] reading = v[3] < stored.size() ? stored.get(v[3]) : new long[2];
                answer = new byte[]{0x11, (byte) 0x80, v[3], (byte) reading[0], (byte) (reading[0] >> 8), (byte) (reading[0] >> 16),
                        (byte) (reading[0] >> 24), (byte) reading[1], (byte) (reading[1] >> 8)};
            } else if (v.length >= 2 && v[0] == 0x14 && v[1] == 0x27) {
                stored.clear();
                answer = new byte[]{0x14, 0x27};
            }
            byte[] reply = answer;
            if (reply != null) new Handler(Looper.getMainLooper()).post(() -> send(BluetoothLetempService.TX_CHAR_UUID, reply));
        }
    }

    /**
     * A blood pressure monitor (the Bluetooth Blood Pressure service): it indicates a reading {flags 0x04, systolic,
     * diastolic and mean pressure, pulse rate, each an SFLOAT of whole mmHg or beats a minute} only once the app has
     * enabled indications on the measurement's descriptor, a write it refuses with insufficient authentication until it
     * is bonded with the phone. A link the app has closed never connects; it answers the app's writes as a device does,
     * after the write call has returned.
     */
    public static class BloodPressureMonitor extends SensorDevice {

        static final UUID SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
        static final UUID MEASUREMENT = UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");
        private boolean bonded, indicating;

        public BloodPressureMonitor(String name, String address) {
            super(name, address, new UUID[]{SERVICE, MEASUREMENT});
        }

        /** The monitor and the phone bond: the phone tells its apps. */
        public void bond() {
            bonded = true;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        }

        @Override
        public void connect() {
            BluetoothGatt gatt = gatt();
            if (shadowOf(gatt).isClosed()) return;
            for (BluetoothGattService s : ((SensorDevice) this).services)
                for (BluetoothGattCharacteristic ch : s.getCharacteristics()) shadowOf(gatt).allowCharacteristicNotification(ch);
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new Relay(app) {
                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    int answer = bonded ? status : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
                    if (answer == BluetoothGatt.GATT_SUCCESS && d.getCharacteristic().getUuid().equals(MEASUREMENT))
                        indicating = java.util.Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    new Handler(Looper.getMainLooper()).post(() -> app.onDescriptorWrite(g, d, answer));
                }
            });
            super.connect();
        }

        /** Takes a reading and indicates it, if indications are on; returns whether it did. */
        public boolean measure(int systolic, int diastolic, int pulse) {
            if (!indicating) return false;
            send(MEASUREMENT, new byte[]{0x04, (byte) systolic, 0, (byte) diastolic, 0, (byte) ((systolic + 2 * diastolic) / 3), 0, (byte) pulse, 0});
            return true;
        }
    }

    /**
     * The LORVERIO probe thermometer: it advertises its reading in a full scan record (62 bytes), of which bytes 13-28 chain its
     * fields (each field the XOR of two neighbouring bytes, the last byte 0): a probe id (4 bytes), two zero
     * bytes, the epoch seconds (4 bytes) and the hundredths of a degree Celsius (2 bytes), most significant first.
     */
    public static class Probe extends SensorDevice {

        public Probe(String address) {
            super("LORVERIO", address);
        }

        public int advertise(long epochSeconds, float celsius) {
            long hundredths = Math.round(celsius * 100);
            long[] fields = {0x12, 0x34, 0x56, 0x78, 0, 0, epochSeconds >> 24, epochSeconds >> 16, epochSeconds >> 8, epochSeconds, hundredths >> 8, hundredths};
            byte[] record = new byte[62];
            for (int i = fields.length - 1; i >= 0; i--) record[13 + i] = (byte) (fields[i] ^ record[14 + i]);
            return advertise(record);
        }
    }

    /**
     * The phone around the app: its BLE services bind (each returns its own binder; one without a
     * binder is not connected), the Picasso provider runs, the app's sounds play, Bluetooth and location are on
     * (permission given, a position known).
     */
    public static void setUpPhone() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // each test is a new process: the Bluetooth controller singleton starts again with its adapter
        java.lang.reflect.Field controller = com.lorverio.ivitalsdk.ble.BleController.class.getDeclaredField("mBleController");
        controller.setAccessible(true);
        controller.set(null, null);
        com.lorverio.ivitalsdk.ble.BluetoothLeSpoService.mConnectionState = 0;
        com.lorverio.ivitalsdk.ble.BluetoothLetempService.mConnectionState = 0;
        com.lorverio.ivitalsdk.ble.BluetoothLeOmronBPService.mConnectionState = 0;
        com.lorverio.ivitalsdk.ble.BluetoothLeOmronBPService.mBluetoothGatt = null;
        // a phone with Bluetooth on, location on and its permission given
        shadowOf(adapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.0827);
        here.setLongitude(80.2707);
        shadowOf(lm).simulateLocation(here);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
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
