package com.lorverio.ivitalsdk.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * GATT link to a blood pressure monitor. Its frames on Const.UUID_CHARACTER_RECEIVE: {0x01, cuff pressure
 * mmHg (high, low byte), heartbeat flag} during a reading, sent on as ACTION_DATA_STATUS
 * (EXTRA_AIRPRESURE_STATUS, EXTRA_HEARTRATE_STATUS); {0x02, systolic (high, low), diastolic (high, low), pulse}
 * for the result, sent on as ACTION_SPO2_DATA_AVAILABLE (EXTRA_SYSTOLIC, EXTRA_DIASTOLIC, EXTRA_PULSE).
 */
public class BluetoothLeBPService extends GattLinkService {

    public static int mConnectionState = 0;

    public BluetoothLeBPService() {
        super("com.lorverio.bp.bluetooth.le.");
    }

    public class LocalBinder extends Binder {
        public BluetoothLeBPService getService() {
            return BluetoothLeBPService.this;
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
        if (v[0] == 0x01 && v.length >= 4) {
            broadcast("ACTION_DATA_STATUS", "EXTRA_AIRPRESURE_STATUS", String.valueOf(((v[1] & 0xff) << 8) | (v[2] & 0xff)),
                    "EXTRA_HEARTRATE_STATUS", String.valueOf(v[3] & 0xff));
        } else if (v[0] == 0x02 && v.length >= 6) {
            broadcast("ACTION_SPO2_DATA_AVAILABLE", "EXTRA_SYSTOLIC", String.valueOf(((v[1] & 0xff) << 8) | (v[2] & 0xff)),
                    "EXTRA_DIASTOLIC", String.valueOf(((v[3] & 0xff) << 8) | (v[4] & 0xff)), "EXTRA_PULSE", String.valueOf(v[5] & 0xff));
        }
    }
}
