package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.lorverio.ivitalsdk.data.Const;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceFrameShadow.class)
public class HomeJobsTest {

    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("lorverio.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("lorverio.server");
    }

    @org.junit.Before
    public void bind() throws Exception {
        SensorDevice.setUpPhone();
    }

    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The app from its start: the splash logs in and opens the dashboard. */
    static HomeActivity home() throws Exception {
        return start().get();
    }

    static ActivityController<HomeActivity> start() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ivt00001", next.getStringExtra("token"));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        settle();
        return home;
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The user scans from the menu and picks the oximeter, which then accepts the link. */
    static SensorDevice connectOximeter(HomeActivity home) throws Exception {
        SensorDevice oximeter = new SensorDevice("MEDXING-SpO2", "00:11:22:33:44:55",
                new UUID[]{Const.UUID_SERVICE_DATA, Const.UUID_CHARACTER_RECEIVE, Const.UUID_MODIFY_BT_NAME});
        shadowOf(home).clickMenuItem(R.id.scan);
        settle();
        oximeter.advertise();
        settle();
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).findViewWithTag("devices");
        list.performItemClick(null, 0, 0);
        settle();
        oximeter.connect();
        settle();
        return oximeter;
    }

    @Test
    public void scanConnectsTheOximeterAndTheDashboardShowsItsReadings() throws Exception {
        HomeActivity home = home();
        connectOximeter(home).send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, 97, 72, 25, 0x01, 0x6F, 16});
        settle();
        assertEquals("97", text(home, R.id.txt_spo));
        assertEquals("72", text(home, R.id.txt_bpm));
        assertEquals("16", text(home, R.id.txt_rpm));
        assertEquals("ROX : 28.87 %", text(home, R.id.txt_rox));
    }

    @Test
    public void temperatureIsShownInTheChosenScaleWithItsOffset() throws Exception {
        Injection.getSharedPreference().put("temp_scale", true);
        Injection.getSharedPreference().put("offsetf", 39);
        HomeActivity home = home();
        connectOximeter(home).send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, 97, 72, 25, 0x01, 0x6F, 16});
        settle();
        assertEquals("98.96", text(home, R.id.txt_temp));
        assertEquals("+0.9", text(home, R.id.txt_offset));
        assertEquals("Temperature (°F)", text(home, R.id.temp_scale));
    }

    static void press(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    static String message() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void videoCallIsBookedThenJoinedOnceTheDoctorLetsThePatientIn() throws Exception {
        home().findViewById(R.id.rbtn_videocall).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Booking Confirmed", message());
        JSONObject booked = server.find("appointments", "account_id", "patient.two@account.example");
        assertEquals("video_call", booked.getString("type"));
        booked.put("allow_status", "1");
        HomeActivity home = home();
        assertEquals("Doctor is ready please join!!", message());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent call = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(com.lorverio.videoconsultation.MainActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("MR00001", call.getStringExtra("username"));
    }

    /** Types a reading into the latest dialog's field and saves it. */
    static void enter(int field, String value) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(field)).setText(value);
        d.findViewById(R.id.btn_save).performClick();
        settle();
    }

    @Test
    public void glucoseIsEnteredInMmolOrMgdlAndUploaded() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rel_bgm).performClick();
        settle();
        enter(R.id.et_sugarreading, "40");
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.et_sugarreading);
        assertEquals("Please enter valid value", String.valueOf(field.getError()));
        enter(R.id.et_sugarreading, "6.5");
        assertEquals("6.5", text(home, R.id.tv_bgm));
        assertEquals("mmol/L", text(home, R.id.tv_bgmunit));
        assertTrue(server.list("ivital_vitalsigns").toString().contains("117.12"));

        Injection.getSharedPreference().put("BGMUnit", true);
        home.findViewById(R.id.rel_bgm).performClick();
        settle();
        enter(R.id.et_sugarreading, "30");
        assertEquals("Please enter valid value", String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_sugarreading)).getError()));
        enter(R.id.et_sugarreading, "117");
        assertEquals("117", text(home, R.id.tv_bgm));
        assertEquals("mg/dL", text(home, R.id.tv_bgmunit));
    }

    /** The CSV log of one kind of reading: the text of the files in its folder. */
    static String csv(String folder) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "My+Health/ivital/Datas/" + folder);
        StringBuilder all = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) all.append(new String(Files.readAllBytes(f.toPath())));
        return all.toString();
    }

    @Test
    public void oximeterReadingsAreLoggedToTheirCsvFiles() throws Exception {
        HomeActivity home = home();
        connectOximeter(home).send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, 95, 80, 25, 0x01, 0x6F, 18});
        settle();
        assertTrue(csv("SPODatas"), csv("SPODatas").contains("\"95\""));
        assertTrue(csv("BPMDatas"), csv("BPMDatas").contains("\"80\""));
    }

    @Test
    public void bloodPressureIsEnteredByHandAsksForMissingValuesAndIsSaved() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rl_bp).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_sys)).setText("120");
        d.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter Diastolic value!! ", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_dia)).setText("80");
        ((EditText) d.findViewById(R.id.et_hr)).setText("72");
        d.findViewById(R.id.btn_save).performClick();
        settle();
        assertTrue(csv("BPDatas"), csv("BPDatas").contains("120/80/72"));
        assertTrue(server.list("ivital_vitalsigns").toString().contains("120"));
    }

    @Test
    public void backAsksBeforeTheAppExits() throws Exception {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals("Are you sure you want to exit?", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void remoteMonitoringSendsEachReadingToTheServer() throws Exception {
        Injection.getSharedPreference().put("acode", "HUB42");
        HomeActivity home = home();
        connectOximeter(home).send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, 96, 70, 25, 0x01, 0x6F, 15});
        settle();
        JSONObject sent = server.find("ivital_vitals", "o2", "96");
        assertNotNull(server.list("ivital_vitals").toString(), sent);
        assertEquals("70", sent.getString("bpm"));
        assertEquals("15", sent.getString("rr"));
        assertEquals("HUB42", sent.getString("code"));
    }

    @Test
    public void offlineTheSplashOpensTheDashboardOfTheStoredPatient() throws Exception {
        Injection.getSharedPreference().put("patname", "Meera");
        Injection.getSharedPreference().put("patid", "MR00042");
        Injection.getSharedPreference().put("gen", "1");
        Injection.getSharedPreference().put("patdob", "647913600");
        Injection.getSharedPreference().put("patdate", "15-07-1990 00:00:00");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        String header = text(home, R.id.txt_babyname);
        assertTrue(header, header.startsWith("Meera") && header.endsWith("Female"));
        assertEquals("MR00042", text(home, R.id.txt_babyid));
    }

    @Test
    public void followUpOpensTheDaysOfAnEnrolledPatientOnly() throws Exception {
        Injection.getSharedPreference().put("acode", "HUB42");
        HomeActivity home = home();
        home.findViewById(R.id.rbtn_followup).performClick();
        settle();
        assertEquals("Please try again!!", ShadowToast.getTextOfLatestToast());
        server.list("postdischarge").put(new JSONObject().put("code", "HUB42").put("mrn", "MR00001").put("enrolled_date", "2026-12-01")
                .put("surgeon", "Dr. Rao").put("treating_doctor", "Dr. Carter").put("discharge_date", "2026-12-10")
                .put("surgery_name", "Cardiac").put("discharge_id", "7"));
        home.findViewById(R.id.rbtn_followup).performClick();
        settle();
        Intent days = shadowOf(home).getNextStartedActivity();
        assertEquals(SurgeryFollowupDays.class.getName(), days.getComponent().getClassName());
        assertEquals(0, days.getIntExtra("surgerytype", -1));
    }

    @Test
    public void lowSpo2RaisesTheAlarmAndTextsTheDoctor() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lorverio.ivitalsdk", 0).edit().putBoolean("spoescalation", true)
                .putInt("spoescalationsec", 0).putFloat("spomin", 90).putString("slctdrno", "5550100000").commit();
        HomeActivity home = home();
        connectOximeter(home).send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, 85, 72, 25, 0x01, 0x6F, 16});
        settle();
        assertTrue(server.list("sms").toString(), server.list("sms").toString().contains("Oxygen Saturation Breach at 85 % for MR00001"));
        assertEquals("5550100000", server.find("sms", "sender", "HELYXN").getString("phone"));
    }

    @Test
    public void splashLogsInOnlineAndOpensTheDashboard() throws Exception {
        HomeActivity home = home();
        String header = ((TextView) home.findViewById(R.id.txt_babyname)).getText().toString();
        assertTrue(header, header.startsWith("Alex") && header.endsWith("Male"));
    }
}
