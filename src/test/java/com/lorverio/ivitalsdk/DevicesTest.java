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
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Devices: a glucose meter paired in AddDevice is listed by DeviceMaintenance, opens its settings and is removed;
 * blood pressure monitors paired there are linked when they advertise and their readings shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class DevicesTest extends ServerTest {

    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void pairedMeterIsListedOpensItsSettingsAndIsRemoved() throws Exception {
        // the phone is also bonded with a device whose name it has not cached
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:66")));
        HomeActivity home = HomeJobsTest.home();
        shadowOf(home).clickMenuItem(R.id.paired);
        DeviceMaintenance paired = HomeJobsTest.open(DeviceMaintenance.class);
        paired.findViewById(R.id.btn_adddevice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gluco).performClick();
        AddDevice add = HomeJobsTest.open(AddDevice.class);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice meter = adapter.getRemoteDevice(MAC);
        shadowOf(meter).setName("meter+0042");
        add.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(meter).setBondState(BluetoothDevice.BOND_BONDED);
        add.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, meter)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        HomeJobsTest.ended(paired, add);

        RecyclerView list = paired.findViewById(R.id.list_devices);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("LORVERIO BGM", Constant.devicelist.get(0).get("devname"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rel_settings).performClick();
        Settings glucose = HomeJobsTest.open(Settings.class);
        assertEquals("ROX index and glucose", glucose.getTitle().toString());
        assertEquals(View.VISIBLE, glucose.findViewById(R.id.sw_bgmunit).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rel_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new DataBaseAdapter(RuntimeEnvironment.getApplication()).open().getdeviceexist(MAC));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The first monitor asks for authentication when the app enables its readings: once the phone has bonded with it the
     * app enables them. The second advertises while the first is linked, and the first then goes: the second's link stays,
     * though it answers only as the app's request times out. The scan that links them also shows a probe's reading.
     */
    @Test
    public void pairedBloodPressureMonitorsAreLinkedWhenTheyAdvertiseAndTheirReadingsShown() throws Exception {
        HomeActivity home = HomeJobsTest.home();
        // their scan also hears a probe's 35.85 °C (bytes 0x0E 0x01)
        new SensorDevice.Probe("00:11:22:33:44:E1").advertise(0x65432105L, 35.85f);
        HomeJobsTest.settle();
        assertEquals("35.85", HomeJobsTest.text(home, R.id.txt_temp));
        SensorDevice.BloodPressureMonitor first = new SensorDevice.BloodPressureMonitor("BLEsmart_0000011600A1", "00:11:22:33:44:B1");
        SensorDevice.BloodPressureMonitor second = new SensorDevice.BloodPressureMonitor("BLEsmart_0000011600B2", "00:11:22:33:44:B2");
        for (SensorDevice monitor : new SensorDevice[]{first, second}) {
            shadowOf(home).clickMenuItem(R.id.paired);
            DeviceMaintenance paired = HomeJobsTest.open(DeviceMaintenance.class);
            paired.findViewById(R.id.btn_adddevice).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_omron).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_omranhem1).performClick();
            AddDevice add = HomeJobsTest.open(AddDevice.class);
            add.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, monitor.device));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
            HomeJobsTest.ended(paired, add);
        }

        first.advertise();
        HomeJobsTest.settle();
        first.connect();
        HomeJobsTest.settle();
        first.bond();
        HomeJobsTest.settle();
        assertTrue(first.measure(120, 80, 72));
        HomeJobsTest.settle();
        assertEquals("120", HomeJobsTest.text(home, R.id.txt_systolic));
        assertEquals("80", HomeJobsTest.text(home, R.id.txt_diastolic));

        second.bond();
        second.advertise();
        HomeJobsTest.settle();
        first.disconnect();
        HomeJobsTest.settle();
        second.connect();
        Thread.sleep(2000); // the app handles its answer only after the request's 1.5 s timeout has fired
        HomeJobsTest.settle();
        assertTrue(second.measure(135, 85, 70));
        HomeJobsTest.settle();
        assertEquals("135", HomeJobsTest.text(home, R.id.txt_systolic));
        assertTrue(HomeJobsTest.csv("BPDatas"), HomeJobsTest.csv("BPDatas").contains("\"120/80/72\"") && HomeJobsTest.csv("BPDatas").contains("\"135/85/70\""));
    }
}
