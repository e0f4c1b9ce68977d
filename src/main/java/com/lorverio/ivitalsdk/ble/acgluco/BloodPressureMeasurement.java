package com.lorverio.ivitalsdk.ble.acgluco;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A Blood Pressure Measurement value (Bluetooth characteristic 2A35): flags; systolic, diastolic and
 * mean pressure as SFLOAT (kPa when flag bit 0 is set, shown here in mmHg); a time stamp (bit 1) and
 * a pulse rate (bit 2). A reading without time stamp is dated now.
 */
public class BloodPressureMeasurement implements Serializable {

    public Float systolic, diastolic, meanArterialPressure, pulseRate;
    public Date timestamp;

    public BloodPressureMeasurement(byte[] value) {
        int flags = value[0];
        float scale = (flags & 1) != 0 ? 7.50062f : 1f;
        systolic = sfloat(value, 1) * scale;
        diastolic = sfloat(value, 3) * scale;
        meanArterialPressure = sfloat(value, 5) * scale;
        int i = 7;
        timestamp = new Date();
        if ((flags & 2) != 0) {
            timestamp = dateTime(value, i);
            i += 7;
        }
        if ((flags & 4) != 0) pulseRate = sfloat(value, i);
    }

    /** An IEEE-11073 16-bit SFLOAT (little endian): 12-bit mantissa, 4-bit exponent. */
    static float sfloat(byte[] v, int i) {
        int raw = (v[i] & 0xff) | ((v[i + 1] & 0xff) << 8);
        int mantissa = raw & 0x0fff;
        int exponent = raw >> 12;
        if (mantissa >= 0x0800) mantissa -= 0x1000;
        if (exponent >= 0x8) exponent -= 0x10;
        return (float) (mantissa * Math.pow(10, exponent));
    }

    /** A Date Time value: year (LE), month, day, hours, minutes, seconds. */
    static Date dateTime(byte[] v, int i) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((v[i] & 0xff) | ((v[i + 1] & 0xff) << 8), v[i + 2] - 1, v[i + 3], v[i + 4], v[i + 5], v[i + 6]);
        return c.getTime();
    }
}
