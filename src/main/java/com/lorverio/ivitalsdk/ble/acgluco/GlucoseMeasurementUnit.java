package com.lorverio.ivitalsdk.ble.acgluco;

/** Unit of a glucose concentration as the meter sends it. */
public enum GlucoseMeasurementUnit {
    MiligramPerDeciliter, MmolPerLiter
}
