package com.lorverio.ivitalsdk.ble.acgluco;

import java.io.Serializable;
import java.util.Date;

/**
 * A Glucose Measurement value (Bluetooth characteristic 2A18): flags, sequence number, base time,
 * an optional time offset in minutes (flag bit 0), then the concentration as SFLOAT with type and
 * sample location (bit 1) in kg/L, or mol/L when bit 2 is set; given here as mg/dL or mmol/L.
 */
public class GlucoseMeasurement implements Serializable {

    public float value;
    public GlucoseMeasurementUnit unit;
    public Date timestamp;
    public int sequenceNumber;

    public GlucoseMeasurement(byte[] v) {
        int flags = v[0];
        sequenceNumber = (v[1] & 0xff) | ((v[2] & 0xff) << 8);
        timestamp = BloodPressureMeasurement.dateTime(v, 3);
        int i = 10;
        if ((flags & 1) != 0) {
            int offset = (short) ((v[i] & 0xff) | ((v[i + 1] & 0xff) << 8));
            timestamp = new Date(timestamp.getTime() + offset * 60000L);
            i += 2;
        }
        unit = (flags & 4) != 0 ? GlucoseMeasurementUnit.MmolPerLiter : GlucoseMeasurementUnit.MiligramPerDeciliter;
        if ((flags & 2) != 0)
            value = BloodPressureMeasurement.sfloat(v, i) * (unit == GlucoseMeasurementUnit.MmolPerLiter ? 1000f : 100000f);
    }
}
