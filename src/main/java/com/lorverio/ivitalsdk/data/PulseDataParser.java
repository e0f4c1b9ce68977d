package com.lorverio.ivitalsdk.data;

/**
 * Reads the oximeter's pleth frames {0x82, bar, 4 spare bytes, then 7 pairs of amplitude and time}
 * (see ble.BluetoothLeSpoService): reports the bar height and each amplitude in order. Nothing is
 * reported before start().
 */
public class PulseDataParser {

    public interface onPackageReceivedListener {
        void onPlethWaveReceived(int amplitude);

        void onBarReceived(int bar);
    }

    static final int FRAME = 20;
    private final onPackageReceivedListener listener;
    private boolean started;

    public PulseDataParser(onPackageReceivedListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
    }


    public void add(byte[] bytes) {
        if (!started || bytes.length < FRAME || bytes[0] != (byte) 0x82) return;
        listener.onBarReceived(bytes[1] & 0xff);
        for (int i = 6; i < FRAME; i += 2) listener.onPlethWaveReceived(bytes[i] & 0xff);
    }
}
