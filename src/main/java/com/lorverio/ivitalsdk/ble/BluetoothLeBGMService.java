package com.lorverio.ivitalsdk.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Locale;

/**
 * GATT link to a glucose meter. Its frames on Const.UUID_CHARACTER_RECEIVE: {0x01, seconds} counting down
 * (ACTION_COUNTDOWN, EXTRA_COUNTDOWN), {0x02} strip ready for blood (ACTION_TAKE_BLOOD), {0x03, code} an error
 * (ACTION_ERROR), {0x04, mg/dL (high, low byte)} the result (ACTION_BGM_DATA_AVAILABLE, EXTRA_MGDL and EXTRA_MMOL
 * at 18.0182 mg/dL per mmol/L).
 */
public class BluetoothLeBGMService extends GattLinkService {

    public static int mConnectionState = 0;

    public BluetoothLeBGMService() {
        super("com.lorverio.bgm.bluetooth.le.");
    }

    public class LocalBinder extends Binder {
        public BluetoothLeBGMService getService() {
            return BluetoothLeBGMService.this;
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
        if (v[0] == 0x01 && v.length >= 2) {
            broadcast("ACTION_COUNTDOWN", "EXTRA_COUNTDOWN", String.valueOf(v[1] & 0xff));
        } else if (v[0] == 0x02) {
            broadcast("ACTION_TAKE_BLOOD");
        } else if (v[0] == 0x03) {
            broadcast("ACTION_ERROR");
        } else if (v[0] == 0x04 && v.length >= 3) {
            int mgdl = ((v[1] & 0xff) << 8) | (v[2] & 0xff);
            broadcast("ACTION_BGM_DATA_AVAILABLE", "EXTRA_MGDL", String.valueOf(mgdl),
                    "EXTRA_MMOL", String.format(Locale.ENGLISH, "%.1f", mgdl / 18.0182f));
        }
    }
}
