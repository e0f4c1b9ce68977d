/*
 * Gathers the shared pieces of a BLE link that uses the standard Battery and Health Thermometer
 * services: Bluetooth SIG UUIDs, broadcast action and extra keys, mutable session and UI state,
 * and builders for command payloads. getIntervalData parses a minute count given as text and picks
 * one of the fixed getXminsData arrays, each a big-endian millisecond value. getReadCommandRequest
 * builds a 20-byte request whose fourth byte is the given index minus one. Each builder returns a
 * newly allocated array on every call, so a caller may change its copy without affecting later
 * calls. All fields are static and shared across the process.
 */
package com.lorverio.ivitalsdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class UartConstant {

    /**
     * Both start as null and hold characteristics that other code assigns. Being static, a stored
     * value stays until it is overwritten.
     */
    public static BluetoothGattCharacteristic mHTCharacteristic;
    public static BluetoothGattCharacteristic mBatteryCharacteritsic;
    // UUIDs for Bluetooth Services
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2A19 is the standard Battery Level characteristic, which belongs to the Battery service
     * 0x180F declared above.
     */
    public static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2A1C is the standard Temperature Measurement characteristic of the Health Thermometer
     * service. The uppercase hex makes no difference, because UUID.fromString parses hex digits
     * without regard to case.
     */
    public static final UUID HT_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A1C-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the Client Characteristic Configuration descriptor. A client writes to it to turn
     * notifications or indications on for a characteristic.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 0x1809 is the standard Health Thermometer service that holds the measurement characteristic
     * above.
     */
    public static final UUID HT_SERVICE_UUID = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");

    /**
     * These action strings differ from the ECG service's ACTION_GATT values even where the
     * constant names match. A receiver registered for one set does not get the other.
     */
    public static final String ACTION_GATT_CONNECTED = "com.lorverio.fevermonitor.fevermonitor.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.lorverio.fevermonitor.fevermonitor.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.lorverio.fevermonitor.fevermonitor.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.lorverio.fevermonitor.fevermonitor.ACTION_DATA_AVAILABLE";
    public static final String ACTION_SIGNAL_STRENGHT = "com.lorverio.fevermonitor.fevermonitor.ACTION_SIGNAL_STRENGHT";
    public static final String EXTRA_DATA = "com.lorverio.fevermonitor.fevermonitor.EXTRA_DATA";
    public static final String EXTRA_DATA_UUID = "com.lorverio.fevermonitor.fevermonitor.EXTRA_DATA_UUID";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.lorverio.fevermonitor.fevermonitor.DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * Block counters start at 1, and currentRecord stays null until assigned.
     */
    public static int block = 1;
    public static byte[] currentRecord;
    public static int NUMBER_OF_BLOCK = 1;
    public static boolean isScreenOff = false;
    public static boolean isSetEnable = false;
    public static boolean isSetDisable = false;
    public static boolean isClicked = false;
    /**
     * Starts at 0 until a signal strength value is stored.
     */
    public static int rssis = 0;
    /**
     * These are the default selections. getIntervalData parses its argument with Integer.parseInt,
     * so a label such as 5Mins cannot be passed to it directly: it would throw
     * NumberFormatException.
     */
    public static int selectInterval = 60;
    public static String selectItem = "5Mins";
    public static String isConnectedText = "Click or Shake";

    // Interval in minutes as big-endian milliseconds; null for unsupported intervals
    public static byte[] getIntervalData(String interval) {
        // Worked example: "15" parses to 15, selects get15minsData and returns 00 0D BB A0, which
        // is 900000 ms.
        byte[] bytes = null;

        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text. There
        // is no case for 1 even though get1minsData exists, so "1" comes back as null.
        switch (Integer.parseInt(interval)) {
            case 5:
                bytes = get5minsData();
                break;
            case 15:
                bytes = get15minsData();
                break;

            case 30:
                bytes = get30minsData();
                break;

            case 45:
                bytes = get45minsData();
                break;

            case 60:
                bytes = get60minsData();
                break;

        }

        // The array comes straight from the chosen helper, which allocates it on this call, so the
        // caller owns it.
        return bytes;
    }

    /**
     * This one is three bytes long, not four like the other helpers. 0x00EA60 is 60000 ms, one
     * minute, and getIntervalData never returns it.
     */
    public static byte[] get1minsData() {
        byte[] minutes_1 = new byte[]{0x00, (byte) 0xEA, 0x60};
        return minutes_1;
    }

    /**
     * 0x000493E0 = 4 * 65536 + 0x93E0 (37856) = 300000 ms, which is five minutes.
     */
    public static byte[] get5minsData() {
        byte[] minutes_5 = new byte[]{0x00, 0x04, (byte) 0x93, (byte) 0xE0};
        return minutes_5;
    }

    /**
     * 0x000DBBA0 = 13 * 65536 + 48032 = 900000 ms, which is fifteen minutes.
     */
    public static byte[] get15minsData() {
        byte[] mins15 = new byte[]{0x00, 0x0D, (byte) 0xBB, (byte) 0xA0};
        return mins15;
    }

    /**
     * 0x001B7740 = 27 * 65536 + 30528 = 1800000 ms, which is thirty minutes.
     */
    public static byte[] get30minsData() {
        byte[] mins30 = new byte[]{0x00, 0x1B, 0x77, 0x40};
        return mins30;
    }

    /**
     * 0x002932E0 = 41 * 65536 + 13024 = 2700000 ms, which is forty-five minutes.
     */
    public static byte[] get45minsData() {
        byte[] mins45 = new byte[]{0x00, 0x29, 0x32, (byte) 0xE0};
        return mins45;
    }

    /**
     * 0x0036EE80 = 54 * 65536 + 61056 = 3600000 ms, which is sixty minutes. Every value fits in
     * three significant bytes, so the leading byte is 0x00 in all four-byte helpers.
     */
    public static byte[] get60minsData() {
        byte[] mins60 = new byte[]{0x00, 0x36, (byte) 0xEE, (byte) 0x80};
        return mins60;
    }

    /**
     * Builds a 20-byte command for indexes 1 to 56. Bytes 0 to 2 are 20, 36, 2, byte 3 is
     * serverIndex minus 1, and bytes 4 to 19 stay zero. For example, index 1 gives 20, 36, 2, 0
     * and index 56 gives 20, 36, 2, 55. Any other index, including zero, negatives and anything
     * above 56, returns the zero-filled array made before the switch.
     */
    public static byte[] getReadCommandRequest(int serverIndex) {
        // This is the default result: when serverIndex matches no case, this zero-filled array is
        // returned unchanged.
        byte[] serverMsg = new byte[20];
        // Each case allocates its own array again. Java zero-fills new arrays, so only the four
        // leading bytes need setting.
        switch (serverIndex) {
            case 1:
                serverMsg = new byte[20];
                // The first three bytes are identical in every case; only byte 3 varies.
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                // Byte 3 is zero-based. Case 1 writes 0, so the value sent is always one less than
                // serverIndex.
                serverMsg[3] = 0;

                break;
            case 2:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 1;
                break;
            case 3:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 2;
                break;
            case 4:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 3;
                break;
            case 5:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 4;
                break;
            case 6:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 5;
                break;
            case 7:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 6;
                break;
            case 8:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 7;
                break;
            case 9:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 8;
                break;
            case 10:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 9;
                break;
            case 11:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 10;
                break;
            case 12:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 11;
                break;
            case 13:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 12;
                break;
            case 14:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 13;
                break;
            case 15:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 14;
                break;
            case 16:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 15;
                break;
            case 17:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 16;
                break;
            case 18:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 17;
                break;
            case 19:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 18;
                break;
            case 20:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 19;
                break;

            // From case 21 onward the pattern continues unchanged: byte 3 = serverIndex - 1.
            case 21:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 20;
                break;
            case 22:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 21;
                break;
            case 23:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 22;
                break;
            case 24:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 23;
                break;
            case 25:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 24;
                break;
            case 26:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 25;
                break;
            case 27:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 26;
                break;
            case 28:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 27;
                break;
            case 29:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 28;
                break;
            case 30:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 29;
                break;
            case 31:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 30;
                break;
            case 32:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 31;
                break;



            // Case 33 writes 32, still following the same offset of one.
            case 33:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 32;
                break;
            case 34:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 33;
                break;
            case 35:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 34;
                break;
            case 36:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 35;
                break;
            case 37:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 36;
                break;
            case 38:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 37;
                break;

            case 39:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 38;
                break;
            case 40:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 39;
                break;
            case 41:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 40;
                break;
            case 42:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 41;
                break;
            case 43:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 42;
                break;
            case 44:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 43;
                break;

            // Case 45 writes 44. The largest value written, 55 in case 56, fits in a signed byte,
            // so no cast is needed anywhere in this switch.
            case 45:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 44;
                break;
            case 46:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 45;
                break;
            case 47:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 46;
                break;
            case 48:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 47;
                break;
            case 49:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 48;
                break;
            case 50:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 49;
                break;
            case 51:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 50;
                break;
            case 52:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 51;
                break;
            case 53:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 52;
                break;
            case 54:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 53;
                break;
            case 55:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 54;
                break;
            case 56:
                serverMsg = new byte[20];
                serverMsg[0] = 20;
                serverMsg[1] = 36;
                serverMsg[2] = 2;
                serverMsg[3] = 55;
                // Case 56 is the last. An index of 57 or more matches nothing and keeps the
                // default array.
                break;
        }
        // The result is either the matching case's fresh array or the untouched default, so it is
        // never null and always 20 bytes long.
        return serverMsg;
    }
}
