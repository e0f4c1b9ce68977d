package com.lorverio.ivitalsdk.dialog;

import android.content.Context;

/** The auto scan's fallback list: the same device list as SearchDevicesDialog, fed by the auto scan. */
public abstract class ManualSearchDevicesDialog extends SearchDevicesDialog {

    public ManualSearchDevicesDialog(Context context, DeviceListAdapter adapter) {
        super(context, adapter);
    }
}
