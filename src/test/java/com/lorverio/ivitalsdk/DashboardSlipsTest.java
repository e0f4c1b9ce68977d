package com.lorverio.ivitalsdk;

import static com.lorverio.ivitalsdk.HomeJobsTest.connectOximeter;
import static com.lorverio.ivitalsdk.HomeJobsTest.csv;
import static com.lorverio.ivitalsdk.HomeJobsTest.enter;
import static com.lorverio.ivitalsdk.HomeJobsTest.home;
import static com.lorverio.ivitalsdk.HomeJobsTest.message;
import static com.lorverio.ivitalsdk.HomeJobsTest.press;
import static com.lorverio.ivitalsdk.HomeJobsTest.settle;
import static com.lorverio.ivitalsdk.HomeJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.lorverio.ivitalsdk.data.Const;
import com.lorverio.ivitalsdk.graph.LineGraphActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;

/** Slips of the dashboard seen in use, each from the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceFrameShadow.class)
public class DashboardSlipsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HomeJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        HomeJobsTest.stopServer();
    }

    @Before
    public void phone() throws Exception {
        SensorDevice.setUpPhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

    @Test
    public void refusedGlucoseValueIsNotShownOnTheTile() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rel_bgm).performClick();
        settle();
        enter(R.id.et_sugarreading, "36.2");
        assertEquals("Please enter valid value", String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_sugarreading)).getError()));
        assertEquals("-", text(home, R.id.tv_bgm));
    }

    @Test
    public void bloodPressureEnteredByHandIsShownOnThePortraitTile() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rl_bp).performClick();
        settle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_sys)).setText("118");
        ((EditText) d.findViewById(R.id.et_dia)).setText("76");
        ((EditText) d.findViewById(R.id.et_hr)).setText("70");
        d.findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("118", text(home, R.id.txt_systolic));
        assertEquals("76", text(home, R.id.txt_diastolic));
    }

    @Test
    public void patientsAgeCountsOnlyWholeMonths() throws Exception {
        // the splash's patient was born at 1629936000 (26-08-2021); a month is whole once its day of the month is reached
        Period age = Period.between(java.time.Instant.ofEpochSecond(1629936000).atZone(java.time.ZoneId.systemDefault()).toLocalDate(), LocalDate.now());
        String header = text(home(), R.id.txt_babyname);
        assertTrue(header, header.contains(" / " + age.getYears() + " Y " + age.getMonths() + " M "));
    }

    @Test
    public void graphOfReadingsRunsFromTheOldestWithEachReadingsTime() throws Exception {
        HomeActivity home = home();
        SensorDevice oximeter = connectOximeter(home);
        for (int spo2 = 94; spo2 <= 96; spo2++) {
            oximeter.send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, (byte) spo2, 72, 25, 0x01, 0x6F, 16});
            settle();
            Thread.sleep(1000); // the log keeps one reading a second

        }
        shadowOf(home).clickMenuItem(R.id.datarecord);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_spo2).performClick();
        FileManager files = Robolectric.buildActivity(FileManager.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = files.findViewById(R.id.rv_filelist);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_filelist).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent parsed = null;
        for (int i = 0; i < 100 && (parsed = shadowOf(files).getNextStartedActivity()) == null; i++) settle();
        FileCsvParsedList rows = Robolectric.buildActivity(FileCsvParsedList.class, parsed).setup().get();
        rows.findViewById(R.id.graph_btn).performClick();
        LineGraphActivity graph = Robolectric.buildActivity(LineGraphActivity.class, shadowOf(rows).getNextStartedActivity()).setup().get();
        LineChart chart = graph.findViewById(R.id.chart1);
        for (int i = 0; i < 100 && chart.getData() == null; i++) settle();
        float[] drawn = new float[3];
        for (int i = 0; i < 3; i++) drawn[i] = chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
        assertArrayEquals(new float[]{94, 95, 96}, drawn, 0f);
        chart.layout(0, 0, 1000, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)));
        XAxis x = chart.getXAxis();
        assertEquals(3, x.mEntryCount);
        for (int i = 0; i < 3; i++) assertEquals(chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getData().toString(), x.getFormattedLabel(i));
    }

    @Test
    public void joiningACallTheDoctorAllowedOpensTheCallAsAllowed() throws Exception {
        home().findViewById(R.id.rbtn_videocall).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        HomeJobsTest.server.find("appointments", "account_id", "patient.two@account.example").put("allow_status", "1");
        HomeActivity home = home();
        assertEquals("Doctor is ready please join!!", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("allowtojoin"));
    }
}
