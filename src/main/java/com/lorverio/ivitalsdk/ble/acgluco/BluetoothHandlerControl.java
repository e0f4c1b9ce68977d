/*
 * Holds a single BLESSED central built lazily on the application context, with callbacks on the
 * main thread; its callback overrides nothing, so callers work through the public field.
 */
package com.lorverio.ivitalsdk.ble.acgluco;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welie.blessed.BluetoothCentralManager;
import com.welie.blessed.BluetoothCentralManagerCallback;

/** The one central through which the meter pairing screen reaches a meter by its address. */
public class BluetoothHandlerControl {

    private static BluetoothHandlerControl instance;
    public final BluetoothCentralManager central;

    private BluetoothHandlerControl(Context context) {
        central = new BluetoothCentralManager(context, new BluetoothCentralManagerCallback() {
        }, new Handler(Looper.getMainLooper()));
    }

    public static synchronized BluetoothHandlerControl getInstance(Context context) {
        // The context is used only on the first call; later calls ignore it.
        if (instance == null) instance = new BluetoothHandlerControl(context.getApplicationContext());
        return instance;
    }
}
