/*
 * Collects the settings for a BLE sensor that is reached through the 16-bit service 0xFFE0, with
 * characteristic 0xFFE1 named for notify and 0xFFE2 named for write. The final strings are keys
 * for broadcast actions and intent extras. The non-final statics hold live state such as
 * connection and scan flags, the looked-up characteristics, advertisement data and byte codes.
 * Every field is static, so the whole process shares one copy. The non-final values, the byte
 * codes included, can be reassigned by any caller.
 */
package com.lorverio.ivitalsdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class SensorConstant {
    public static boolean isConnected = false;
    public static boolean isScanning = false;
    public static boolean isConnectedtrue = false;
    /**
     * Both characteristics start as null and stay null until other code assigns them.
     */
    public static BluetoothGattCharacteristic mCharFFE1;
    public static BluetoothGattCharacteristic mCharFFE2;


    /**
     * All three UUIDs place a 16-bit value into the Bluetooth base UUID
     * 0000xxxx-0000-1000-8000-00805f9b34fb.
     */
    public static final UUID NOTIFY_LEVEL_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID FFE0_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_LEVEL_CHARACTERISTIC = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final String ACTION_LOCAL_RECEIVER = "com.vgs.localreceiver";
    public static final String EXTRA_DEVICE_NAME = "com.lorverio.fevermonitor.fevermonitor.EXTRA_DEVICE_NAME";
    public static final String EXTRA_DATA = "com.lorverio.fevermonitor.fevermonitor.EXTRA_DATA";
    public static final String EXTRA_DATA_UUID = "com.lorverio.fevermonitor.fevermonitor.EXTRA_DATA_UUID";
    public static final String EXTRA_CONNECTION_STATUS = "com.lorverio.fevermonitor.fevermonitor.EXTRA_CONNECTION_STATUS";
    public static final String EXTRA_HOME_REACHED_THRESHOLD_ALERT_WITH_ALARM = "com.lorverio.fevermonitor.fevermonitor.EXTRA_HOME_REACHED_THRESHOLD_ALERT_WITH_ALARM";
    public static final String EXTRA_TEMPERATURE_LEVEL = "com.lorverio.fevermonitor.fevermonitor.EXTRA_TEMPERATURE_LEVEL";
    public static final String EXTRA_SIGNAL_STRENGTH = "com.lorverio.fevermonitor.fevermonitor.EXTRA_SIGNAL_STRENGTH";
    public static final String EXTRA_BATTERY_LEVEL = "com.lorverio.fevermonitor.fevermonitor.EXTRA_BATTERY_LEVEL";
    public static final String EXTRA_BEFORE_CONNECTING_STATUS = "com.lorverio.fevermonitor.fevermonitor.EXTRA_BEFORE_CONNECTING_STATUS";
    public static boolean isneedFahrenheit = false;
    public static final String EXTRA_ALERT_ONE_DEGREE_MESSAGE = "com.lorverio.fevermonitor.fevermonitor.EXTRA_ALERT_ONE_DEGREE_MESSAGE";
    /**
     * Both strings start as the literal text EMPTY, not as null.
     */
    public static String ADVERTISEMENT_DATA = "EMPTY";
    public static String ADVERTISEMENT_DATA_TIME_STAMP = "EMPTY";
    public static final String EXTRA_ALERT_NOTIFY_STATUS = "com.lorverio.fevermonitor.fevermonitor.EXTRA_ALERT_NOTIFY_STATUS";
    public static final String EXTRA_HIGH_TEMPERATURE_REACH_GCM_PUSH = "com.lorverio.fevermonitor.fevermonitor.EXTRA_HIGH_TEMPERATURE_REACH_GCM_PUSH";
    public static final String EXTRA_HOME_SCREEN_TEXT_ALERT = "com.lorverio.fevermonitor.fevermonitor.EXTRA_HOME_SCREEN_TEXT_ALERT";
    public static final String EXTRA_HOME_SCREEN_TEXT_COLOR_CODE = "com.lorverio.fevermonitor.fevermonitor.EXTRA_HOME_SCREEN_TEXT_COLOR_CODE";
    public static final String EXTRA_OFFLINE_DATA_MESSAGE = "com.lorverio.fevermonitor.fevermonitor.EXTRA_OFFLINE_DATA_MESSAGE";
    public static final String EXTRA_OFFLINE_DATA_STATUS = "com.lorverio.fevermonitor.fevermonitor.EXTRA_OFFLINE_DATA_STATUS";
    public static final String EXTRA_TOAST_MESSAGE = "com.lorverio.fevermonitor.fevermonitor.EXTRA_TOAST_MESSAGE";
    /**
     * Null until assigned. DATA_MODE starts at 0 as an unassigned static byte.
     */
    public static byte[] ADVERTISEMENT_DATA_BYTE;
    public static byte DATA_MODE;
    public static byte NO_OF_ADVERTISEMENT = 0;
    public static byte ACK_SUCCESS_CODE = 14;
    public static byte ACK_SUCCESS_CODE_NEW = 11;
    public static byte ACK_READ_SUCCESS_CODE = 80;
    public static byte ACK_READ_SUCCESS_CODE1 = 20;
    /**
     * Java bytes are signed, so values above 127 appear as negatives. Here -128 is 0x80 unsigned,
     * -119 is 0x89 and -73 is 0xB7. Any comparison with received bytes must use the same signed
     * form.
     */
    public static byte ACK_READ_SUCCESS_CODE2 = -128;
    public static byte ACK_READ_SUCCESS_CODE3 = -119;

    public static byte ACK_READ_SUCCESS_CODE1NEW = 17;
    public static byte ACK_READ_SUCCESS_CODE2NEW = -128;
    public static byte ACK_READ_SUCCESS_CODE3NEW = -73;
    public static byte ACK_ANOTHER_SUCCESS_CODE = 20;
    public static byte ACK_ANOTHER_SUCCESS_CODE_NEW = 17;
    /**
     * The disable triple 20, 5, 0 and the offline-enable triple 20, 5, 1 further down share their
     * first two bytes and differ only in the last.
     */
    public static byte Disable_ACK_VALUE1 = 20;
    public static byte Disable_ACK_VALUE2 = 5;
    public static byte Disable_ACK_VALUE3 = 0;
    public static byte RESET_ACK_VALUE1 = 20;
    public static byte RESET_ACK_VALUE2 = 39;

    public static byte ENABLE_OFFLINE_MODE_SUCCESS_CODE1 = 20;
    public static byte ENABLE_OFFLINE_MODE_SUCCESS_CODE2 = 5;
    public static byte ENABLE_OFFLINE_MODE_SUCCESS_CODE3 = 1;
}
