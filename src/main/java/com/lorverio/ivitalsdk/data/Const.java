package com.lorverio.ivitalsdk.data;

import java.util.UUID;

/**
 * GATT UUIDs of the serial-style sensors (oximeter, blood pressure and glucose meters): the data service, its
 * notifying receive characteristic and the characteristic that renames the device.
 */
public class Const {

    public static final UUID UUID_SERVICE_DATA = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    public static final UUID UUID_CHARACTER_RECEIVE = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    public static final UUID UUID_MODIFY_BT_NAME = UUID.fromString("00005343-0000-1000-8000-00805f9b34fb");
}
