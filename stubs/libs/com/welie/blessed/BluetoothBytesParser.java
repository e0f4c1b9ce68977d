/*
 * Stand-in for com.welie.blessed (blessed-android, not served by Maven Central): the members this
 * project calls, written from its callers over android.bluetooth. Not the library.
 */
package com.welie.blessed;

import java.util.Calendar;

/** Builds a characteristic value; here the Current Time format (year LE, month, day, h, m, s, weekday, fractions, reason). */
public class BluetoothBytesParser {

    private byte[] value;

    public BluetoothBytesParser() {
        this(new byte[0]);
    }

    public BluetoothBytesParser(byte[] value) {
        this.value = value;
    }

    public void setCurrentTime(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        value = new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND),
                (byte) weekday, (byte) (c.get(Calendar.MILLISECOND) * 256 / 1000), 1};
    }

    public byte[] getValue() {
        return value;
    }

    /** The bytes as hex digits, two a byte. */
    public static String bytes2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
