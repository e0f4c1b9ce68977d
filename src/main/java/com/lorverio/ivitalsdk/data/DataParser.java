package com.lorverio.ivitalsdk.data;

/**
 * Reads the oximeter's vitals frames {0x81, SpO2 %, pulse bpm, PI x10, ...} (see
 * ble.BluetoothLeSpoService) from the bytes it is given, which may split or join frames, and reports
 * each complete one. Nothing is reported before start().
 */
public class DataParser {

    public interface onPackageReceivedListener {
        void onOxiParamsChanged(OxiParams params);
    }

    public static class OxiParams {
        private final int spo2, pulseRate;
        private final float pi;

        OxiParams(int spo2, int pulseRate, float pi) {
            this.spo2 = spo2;
            this.pulseRate = pulseRate;
            this.pi = pi;
        }

        public int getSpoVal() {
            return spo2;
        }

        public int getBbpmVal() {
            return pulseRate;
        }

        public float getPi() {
            return pi;
        }
    }

    static final int FRAME = 7;
    private final onPackageReceivedListener listener;
    private final byte[] frame = new byte[FRAME];
    private int filled = -1;
    private boolean started;

    public DataParser(onPackageReceivedListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
    }


    public synchronized void add(byte[] bytes) {
        for (byte b : bytes) {
            if (b == (byte) 0x81) filled = 0;
            if (filled < 0) continue;
            frame[filled++] = b;
            if (filled == FRAME) {
                filled = -1;
                if (started) listener.onOxiParamsChanged(new OxiParams(frame[1] & 0xff, frame[2] & 0xff, (frame[3] & 0xff) / 10f));
            }
        }
    }
}
