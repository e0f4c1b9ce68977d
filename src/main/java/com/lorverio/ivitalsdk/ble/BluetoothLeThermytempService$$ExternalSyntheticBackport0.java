/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.lorverio.ivitalsdk.ble;

public final class BluetoothLeThermytempService$$ExternalSyntheticBackport0 {
}
