package com.lorverio.ivitalsdk.ble;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the FeverWatch advertisement: hex text of the scan record, its UTC time stamp (seconds since 1970 in
 * 8 hex digits) and its temperature (tenths of a degree Celsius in 3 hex digits).
 */
public class ScanUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String byteArrayToHexString1(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    /** The time stamp as UTC "yyyy-MM-dd HH:mm:ss". */
    public static String getAdvTimestamp(String hex) {
        SimpleDateFormat utc = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date(Long.parseLong(hex, 16) * 1000L));
    }

    /**
     * A UTC "yyyy-MM-dd HH:mm:ss" time in this device's zone as "dd-MM-yyyy hh:mm:ss a", the form its callers
     * parse (the callers pass 8 as length; the whole date and time is always given).
     */
    public static String convertUTCtimetoLocalTime(String utcTime, int length) {
        SimpleDateFormat utc = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(utc.parse(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }

    /** Degrees Celsius with one decimal. */
    public static String getAdvTemperature(String hex) {
        return String.format(Locale.ENGLISH, "%.1f", Integer.parseInt(hex, 16) / 10f);
    }
}
