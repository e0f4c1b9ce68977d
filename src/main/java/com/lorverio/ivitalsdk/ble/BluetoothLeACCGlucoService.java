/*
 * Turns each notification value from the meter into one broadcast limited to this app's package.
 * If GlucoseMeasurement parses the value, it goes out as an extra. If the constructor throws a
 * RuntimeException, the action switches to a connection error. Connection handling sits in
 * GattLinkService, which reports state changes through state().
 */
package com.lorverio.ivitalsdk.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorverio.ivitalsdk.ble.acgluco.GlucoseMeasurement;

/**
 * GATT link to a standard Glucose-profile meter (Accu-Chek): each Glucose Measurement notification (0x2A18)
 * goes out as com.lorverio.BGM.bluetooth.le.ACTION_MEASUREMENT_DATA_AVAILABLE with the GlucoseMeasurement
 * under com.lorverio.bgm.bluetooth.le.EXTRA_MEASUREMENT; an unreadable one as ACTION_MEASUREMENT_CONNECTION_ERROR.
 */
public class BluetoothLeACCGlucoService extends GattLinkService {

    /**
     * The action prefix uses uppercase BGM, while the extra key and the prefix given to the
     * superclass use lowercase bgm. Receivers must match each one exactly.
     */
    private static final String MEASUREMENT = "com.lorverio.BGM.bluetooth.le.";
    /**
     * Static, so other classes can read the latest state without binding. It holds whatever value
     * GattLinkService last passed to state().
     */
    public static int mConnectionState = 0;

    public BluetoothLeACCGlucoService() {
        super("com.lorverio.bgm.bluetooth.le.");
    }

    public class LocalBinder extends Binder {
        public BluetoothLeACCGlucoService getService() {
            return BluetoothLeACCGlucoService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void state(int state) {
        mConnectionState = state;
    }

    @Override
    protected void received(byte[] v) {
        Intent intent = new Intent().setPackage(getPackageName());
        try {
            intent.setAction(MEASUREMENT + "ACTION_MEASUREMENT_DATA_AVAILABLE");
            intent.putExtra("com.lorverio.bgm.bluetooth.le.EXTRA_MEASUREMENT", new GlucoseMeasurement(v));
        } catch (RuntimeException e) {
            intent.setAction(MEASUREMENT + "ACTION_MEASUREMENT_CONNECTION_ERROR");
        }
        sendBroadcast(intent);
    }
}
