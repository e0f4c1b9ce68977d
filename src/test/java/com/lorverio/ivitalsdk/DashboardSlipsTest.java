package com.lorverio.ivitalsdk;

import static com.lorverio.ivitalsdk.HomeJobsTest.csv;
import static com.lorverio.ivitalsdk.HomeJobsTest.home;
import static com.lorverio.ivitalsdk.HomeJobsTest.settle;
import static com.lorverio.ivitalsdk.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Slips of the dashboard seen in use, each from the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceFrameShadow.class)
public class DashboardSlipsTest extends ServerTest {

    @Test
    public void thermometerReadingIsShownAndLoggedInFahrenheitOnceThatScaleIsChosen() throws Exception {
        HomeActivity home = home();
        // a double tap on the temperature tile opens its settings, where the scale is switched to °F
        home.findViewById(R.id.rel_celc).performClick();
        home.findViewById(R.id.rel_celc).performClick();
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((Switch) settings.findViewById(R.id.sw_tempscale)).setChecked(true);
        settings.findViewById(R.id.btn_save).performClick();
        SensorDevice.Thermometer thermometer = new SensorDevice.Thermometer("00:11:22:33:44:C8");
        shadowOf(home).clickMenuItem(R.id.scan);
        settle();
        thermometer.advertise(System.currentTimeMillis() / 1000, 37f);
        settle();
        ThermometerTest.pickFirstDevice();
        thermometer.connect();
        settle();
        // 37.25 °C: mantissa 3725, exponent -2
        thermometer.send(com.lorverio.ivitalsdk.ble.UartConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID, new byte[]{0, (byte) 0x8D, 0x0E, 0, (byte) 0xFE});
        settle();
        assertEquals("99.05", text(home, R.id.txt_temp));
        assertTrue(csv("FWDatas"), csv("FWDatas").contains("37.25/99.05/"));
    }
}
