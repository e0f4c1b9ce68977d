/*
 * Stand-in for the Contec blood pressure SDK (a vendor jar no registry serves): the members this
 * project calls, written from its callers. The ABPM device itself is not rebuilt: a search reports the
 * paired "NIBP01" recorders, and a download from one fails with code 1, as with no recorder in reach.
 */
package com.contec.bp.code.connect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.contec.bp.code.base.ContecDevice;
import com.contec.bp.code.callback.BluetoothSearchCallback;
import com.contec.bp.code.callback.CommunicateCallback;

/** Finds the paired recorders and (here) fails each download. */
@SuppressLint("MissingPermission")
public class ContecSdk {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean searching;

    public void init(String key, boolean log) {
    }

    public void startBluetoothSearch(final BluetoothSearchCallback callback, int timeoutMs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onSearchError(1);
            return;
        }
        searching = true;
        for (BluetoothDevice d : adapter.getBondedDevices()) {
            if (searching && d.getName() != null && d.getName().startsWith("NIBP01"))
                callback.onContecDeviceFound(new ContecDevice(d.getName(), new byte[0]));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searching) {
                    searching = false;
                    callback.onSearchComplete();
                }
            }
        }, timeoutMs);
    }

    public void stopBluetoothSearch() {
        searching = false;
    }

    public void startCommunicate(Context context, ContecDevice device, final CommunicateCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCommunicateFailed(1);
            }
        });
    }

    public void stopCommunicate() {
    }
}
