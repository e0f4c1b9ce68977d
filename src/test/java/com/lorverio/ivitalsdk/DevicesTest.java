package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Devices: a glucose meter paired in AddDevice is listed by DeviceMaintenance, which removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class DevicesTest {

    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void pairedMeterIsListedAndRemoved() throws Exception {
        SensorDevice.setUpPhone();
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("patname", "Meera Rao").putExtra("patid", "MR00042")
                .putExtra("patgender", "1").putExtra("patdob", "648000000").putExtra("token", "t").putExtra("token_secret", "s")).setup();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice meter = adapter.getRemoteDevice(MAC);
        shadowOf(meter).setName("meter+0042");

        AddDevice add = Robolectric.buildActivity(AddDevice.class, new Intent().putExtra("type", 0)).setup().get();
        add.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(meter).setBondState(BluetoothDevice.BOND_BONDED);
        add.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new DataBaseAdapter(RuntimeEnvironment.getApplication()).open().getdeviceexist(MAC) > 0);

        DeviceMaintenance paired = Robolectric.buildActivity(DeviceMaintenance.class).setup().get();
        RecyclerView list = paired.findViewById(R.id.list_devices);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("LORVERIO BGM", Constant.devicelist.get(0).get("devname"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rel_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new DataBaseAdapter(RuntimeEnvironment.getApplication()).open().getdeviceexist(MAC));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
