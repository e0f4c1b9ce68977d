package com.lorverio.ivitalsdk;

import static com.lorverio.ivitalsdk.HomeJobsTest.connectThermometer;
import static com.lorverio.ivitalsdk.HomeJobsTest.csv;
import static com.lorverio.ivitalsdk.HomeJobsTest.home;
import static com.lorverio.ivitalsdk.HomeJobsTest.pickFirstDevice;
import static com.lorverio.ivitalsdk.HomeJobsTest.settle;
import static com.lorverio.ivitalsdk.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;

import com.lorverio.ivitalsdk.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The FeverWatch thermometer from the splash: its stored readings fetched, the dashboard's auto scan, and a reading in °F. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceFrameShadow.class)
public class ThermometerTest extends ServerTest {

    /** Lets the app's timers (up to seconds long) and background tasks run. */
    static void waitSeconds(int seconds) throws Exception {
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void storedReadingsAreFetchedOnConnectionLoggedAndClearedFromTheThermometer() throws Exception {
        HomeActivity home = home();
        SensorDevice.Thermometer thermometer = new SensorDevice.Thermometer("00:11:22:33:44:A6");
        long now = System.currentTimeMillis() / 1000;
        thermometer.store(now - 86400, 36.9f);
        thermometer.store(now - 120, 37.25f);
        thermometer.store(now - 60, 38.5f);
        shadowOf(home).clickMenuItem(R.id.scan);
        settle();
        thermometer.advertise(now, 37.3f);
        settle();
        pickFirstDevice();
        thermometer.connect();
        waitSeconds(12);
        String log = csv("FWDatas");
        assertTrue(log, log.contains("\"" + BaseActivity.getCurrentTime((now - 120) * 1000) + "\",\"37.25/99.05/"));
        assertTrue(log, log.contains("\"" + BaseActivity.getCurrentTime((now - 60) * 1000) + "\",\"38.50/101.3/"));
        // yesterday's reading went into yesterday's file, under its own header
        assertTrue(log, log.contains("\"" + BaseActivity.getCurrentTime((now - 86400) * 1000) + "\",\"36.90/98.42/"));
        assertEquals(log, 2, log.split("Date/Time").length - 1);
        assertEquals("Syncing completed!!", ShadowToast.getTextOfLatestToast());
        assertTrue(thermometer.stored.isEmpty());
    }

    @Test
    public void dashboardsAutoScanReadsTheThermometersAdvertisedTemperature() throws Exception {
        HomeActivity home = home();
        SensorDevice.Thermometer thermometer = new SensorDevice.Thermometer("00:11:22:33:44:B7");
        long time = 0;
        // it advertises every 100 ms until the dashboard's next auto scan (every 12 s) hears it
        for (int i = 0; i < 150 && text(home, R.id.txt_temp).equals("-"); i++) {
            thermometer.advertise(time = System.currentTimeMillis() / 1000, 37.6f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("37.6", text(home, R.id.txt_temp));
        assertEquals(BaseActivity.getddmmmyyyyformatdate(BaseActivity.getCurrentTime(time * 1000)), text(home, R.id.txt_time_stamp));
        // the day's first reading is logged under the header
        assertTrue(csv("FWDatas"), csv("FWDatas").contains("\",\"37.6/"));
    }

    @Test
    public void feverWatchScanAfterADisconnectReadsAProbesAdvertisedTemperature() throws Exception {
        HomeActivity home = home();
        SensorDevice.Thermometer feverWatch = connectThermometer(home, "00:11:22:33:44:D9", 37f);
        feverWatch.disconnect();
        settle();
        // a minute on the dashboard scans for the FeverWatch; a probe nearby advertises 35.85 °C (bytes 0x0E 0x01),
        // taken at a time whose last byte is below 0x10
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        long time = System.currentTimeMillis() / 1000 / 256 * 256 + 5;
        new SensorDevice.Probe("00:11:22:33:44:E1").advertise(time, 35.85f);
        settle();
        assertEquals("35.85", text(home, R.id.txt_temp));
        assertEquals(BaseActivity.getddmmmyyyyformatdate(BaseActivity.getCurrentTime(time * 1000)), text(home, R.id.txt_time_stamp));
    }

    @Test
    public void thermometerReadingIsShownAndLoggedInFahrenheitOnceThatScaleIsChosen() throws Exception {
        HomeActivity home = home();
        // a double tap on the temperature tile opens its settings, where the scale is switched to °F
        home.findViewById(R.id.rel_celc).performClick();
        home.findViewById(R.id.rel_celc).performClick();
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((Switch) settings.findViewById(R.id.sw_tempscale)).setChecked(true);
        settings.findViewById(R.id.btn_save).performClick();
        SensorDevice.Thermometer thermometer = connectThermometer(home, "00:11:22:33:44:C8", 37f);
        // 37.25 °C: mantissa 3725, exponent -2
        thermometer.send(com.lorverio.ivitalsdk.ble.UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID, new byte[]{0, (byte) 0x8D, 0x0E, 0, (byte) 0xFE});
        settle();
        assertEquals("99.05", text(home, R.id.txt_temp));
        assertTrue(csv("FWDatas"), csv("FWDatas").contains("37.25/99.05/"));
    }
}
