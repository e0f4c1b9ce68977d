/*
 * Keeps process-wide state for three ECG lead channels in static fields, so every instance of the
 * service and any other class read and write the same lists, arrays and indices. onStartCommand
 * sets the buffer sizes, allocates the sample arrays and resets the indices. Returning
 * START_STICKY asks the system to recreate the service after it is killed. Binding yields no
 * binder, because onBind returns null, and broadcastUpdate sends intents that carry only an
 * action.
 */
package com.lorverio.ivitalsdk.ble;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothLeECGService extends Service {
    public String TAG = "Service";
    public static List<Double> leads1 = new ArrayList<>();
    public static List<Double> leads2 = new ArrayList<>();
    public static List<Double> leads3 = new ArrayList<>();
    public static int mDifferentSize = 0;
    public static int mGraphPos = 0;
    public static String lead1data = "";
    public static String lead2data = "";
    public static String lead3data = "";
    public static final String ACTION_GATT_CONNECTED = "com.lorverio.bluetooth.le.ecg.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.lorverio.bluetooth.le.ecg.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.lorverio.bluetooth.le.ecg.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.lorverio.bluetooth.le.ecg.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_LEAD1_DATA = "com.lorverio.bluetooth.le.ecg.EXTRA_LEAD1_DATA";
    public static final String EXTRA_LEAD2_DATA = "com.lorverio.bluetooth.le.ecg.EXTRA_LEAD2_DATA";
    public static final String EXTRA_LEAD3_DATA = "com.lorverio.bluetooth.le.ecg.EXTRA_LEAD3_DATA";
    /**
     * Its string value ends in ACTION_ECG_DATA_AVAILABLE, and that text is what a receiver's
     * filter has to match.
     */
    public static final String ACTION_SPO2_DATA_AVAILABLE = "com.lorverio.bluetooth.le.ecg.ACTION_ECG_DATA_AVAILABLE";
    /**
     * Holds one of the three STATE_ values. As an unassigned static int it starts at 0, which
     * equals STATE_DISCONNECTED.
     */
    public static int mConnectionState;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static int mLoadDataSize;
    public static int mBufferSize;
    public static double[] mData1Buffer;
    public static double[] mData2Buffer;
    public static double[] mData3Buffer;
    public static int mDataBufferIndex;
    public static int mDataIndex;
    private static TimerTask mTt1;
    private static Timer mTimer1;
    private static Handler mTimerHandler = new Handler();
    private static boolean isFirstTime = true;

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // 122 * 2 gives 244 samples per buffer, and the load size below is twice that, 488. Both
        // values are recomputed on every start command.
        mBufferSize = 122 * 2;
        // Every start command allocates fresh 30000-slot arrays and resets both indices to 0.
        // These fields are static, so samples held from an earlier start are dropped for every
        // reader.
        mData1Buffer = new double[30000];
        mData2Buffer = new double[30000];
        mData3Buffer = new double[30000];
        mDataBufferIndex = 0;
        mLoadDataSize = mBufferSize * 2;

        mDataIndex = 0;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public BluetoothLeECGService getService() {
            return BluetoothLeECGService.this;
        }
    }

    /**
     * Always reports success and does not use the activity.
     */
    public boolean initialize(Activity activity) {
        return true;
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
