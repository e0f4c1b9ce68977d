/*
 * Holds the journey helpers the other test classes call, along with the dashboard's own tests.
 * Before each test, a StubServer starts on a free port, its URL goes to the lorverio.server
 * property and to Application.useServer, and SensorDevice.setUpPhone runs. After each test, every
 * dashboard opened through dashboard() is destroyed and the server stopped. Helpers start the app
 * from the splash, connect simulated devices from the scan menu, open the last started screen of a
 * class, and hand results back, and most end with settle() so posted work gets to run. The tests
 * check shown values, the CSV logs under the app's documents folder, and the rows the server
 * recorded.
 */
package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import com.lorverio.ivitalsdk.data.Const;
import com.lorverio.ivitalsdk.graph.LineGraphActivity;
import com.lorverio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceFrameShadow.class)
public class HomeJobsTest {

    /**
     * Static so the static helpers and other test classes can reach it; startServer replaces it
     * for each test.
     */
    static StubServer server;

    /**
     * Port 0 lets the server take any free port; the URL it ends up with is published through the
     * lorverio.server property.
     */
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("lorverio.server", server.url());
    }

    public static void stopServer() {
        server.stop();
        // The property is cleared so nothing after this test is pointed at the stopped server.
        System.clearProperty("lorverio.server");
    }

    /** Each test: a phone of its own and the seeded server (a clinic registers a patient once). */
    @Before
    public void bind() throws Exception {
        startServer();
        // Runs after startServer, because it needs the URL of the server just started.
        Application.useServer(server.url());
        SensorDevice.setUpPhone();
    }

    @After
    public void unbind() {
        // Dashboards are destroyed first, while the server is still running.
        closeDashboards();
        stopServer();
    }

    /** The dashboards a test opened; each is closed at the test's end, as the system closes a screen left behind. */
    public static final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    /**
     * Every dashboard built here is recorded, so closeDashboards can destroy it after the test.
     */
    static HomeActivity dashboard(Intent next) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        opened.add(home);
        return home.get();
    }

    public static void closeDashboards() {
        // Controllers already destroyed, such as the one a test tears down itself, are skipped so
        // none is destroyed twice.
        for (ActivityController<HomeActivity> home : opened) if (!home.get().isDestroyed()) home.pause().stop().destroy();
        // The static list is cleared so it doesn't carry controllers into the next test.
        opened.clear();
    }

    /**
     * Runs thirty rounds of advancing the paused main looper by 100 ms and sleeping 20 ms of real
     * time. That gives 3 s of looper time and at least 600 ms of wall time, so delays posted up to
     * about 3 s fire and background threads get time to post back.
     */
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
        // The splash must have started exactly the dashboard, carrying the login token "ivt00001".
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ivt00001", next.getStringExtra("token"));
        dashboard(next);
        settle();
        // Returns the controller just recorded, so callers can drive the dashboard's lifecycle.
        return opened.get(opened.size() - 1);
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The list of the latest device dialog picks its first device. */
    static void pickFirstDevice() throws Exception {
        // The device list is found by its "devices" tag inside the latest dialog's content view.
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).findViewWithTag("devices");
        // Clicks position 0 with no view, which picks the first device listed.
        list.performItemClick(null, 0, 0);
        settle();
    }

    /** The user scans from the menu and picks the thermometer advertising there, which then accepts the link. */
    static SensorDevice.Thermometer connectThermometer(HomeActivity home, String address, float temperature) throws Exception {
        SensorDevice.Thermometer thermometer = new SensorDevice.Thermometer(address);
        shadowOf(home).clickMenuItem(R.id.scan);
        settle();
        // Advertises the current time in epoch seconds along with the temperature.
        thermometer.advertise(System.currentTimeMillis() / 1000, temperature);
        settle();
        pickFirstDevice();
        // The link is accepted only after the pick, since the app connects once the user has
        // chosen the device.
        thermometer.connect();
        settle();
        return thermometer;
    }

    /** The user scans from the menu and picks the oximeter, which then accepts the link. */
    static SensorDevice connectOximeter(HomeActivity home) throws Exception {
        SensorDevice oximeter = new SensorDevice("MEDXING-SpO2", "00:11:22:33:44:55",
                new UUID[]{Const.UUID_SERVICE_DATA, Const.UUID_CHARACTER_RECEIVE, Const.UUID_MODIFY_BT_NAME});
        shadowOf(home).clickMenuItem(R.id.scan);
        settle();
        oximeter.advertise();
        settle();
        pickFirstDevice();
        oximeter.connect();
        settle();
        return oximeter;
    }

    /** The screen last opened (permission requests aside), started as the phone would. */
    static <T extends Activity> T open(Class<T> screen) throws Exception {
        Intent next;
        // Drains the application's queue of started activities, skipping entries with no
        // component, such as permission requests, and entries of other classes. Skipped entries
        // are consumed, so a later open() cannot find them.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                // The first match is built and set up as the phone would start it, then settled.
                T opened = Robolectric.buildActivity(screen, next).setup().get();
                settle();
                return opened;
            }
        }
        // The queue ran out without a start of the wanted class.
        throw new AssertionError(screen.getName() + " was not opened");
    }

    /** A screen that was started for a result has ended: its parent gets the result. */
    static void ended(Activity parent, Activity child) throws Exception {
        ServerTest.waitFor(child::isFinishing);
        // Passes the child's own start intent, result code and result data to the parent, as the
        // system does when a screen started for a result ends.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The menu's settings, then the settings of one row (0 temperature ... 5 blood pressure). */
    static Settings settings(HomeActivity home, int row) throws Exception {
        shadowOf(home).clickMenuItem(R.id.settings);
        SettingMain main = open(SettingMain.class);
        ListView rows = main.findViewById(R.id.lv_settings);
        // The row serves as both the clicked position and its id.
        rows.performItemClick(null, row, row);
        return open(Settings.class);
    }

    /** The remote monitoring button asks for the clinic's access code first; the user registers the phone with it. */
    static AccesscodeRegister registerDevice(HomeActivity home, String code) throws Exception {
        home.findViewById(R.id.rbtn_remotemonitoring).performClick();
        settle();
        // On a phone not yet registered, the first press shows this prompt; its positive button
        // opens AccesscodeRegister.
        assertEquals("Please register this device with the clinic's access code", message());
        press(AlertDialog.BUTTON_POSITIVE);
        AccesscodeRegister register = open(AccesscodeRegister.class);
        ((EditText) register.findViewById(R.id.edt_accesscode)).setText(code);
        register.findViewById(R.id.btn_register).performClick();
        settle();
        return register;
    }

    /** With the phone registered, the remote monitoring button opens the patient, where monitoring is switched on. */
    static void switchRemoteMonitoringOn(HomeActivity home) throws Exception {
        // The register screen finishes once the code is accepted; only then does the same button
        // open EditPatient.
        ServerTest.waitFor(registerDevice(home, "AC1001")::isFinishing);
        home.findViewById(R.id.rbtn_remotemonitoring).performClick();
        EditPatient patient = open(EditPatient.class);
        EditText phone = patient.findViewById(R.id.et_patphone);
        // The patient's fields are filled asynchronously from the server, so the test waits until
        // the phone number appears.
        ServerTest.waitFor(() -> phone.length() > 0);
        assertEquals("5550100001", phone.getText().toString());
        assertEquals("26-08-2021", ((EditText) patient.findViewById(R.id.et_patdob)).getText().toString());
        ((Switch) patient.findViewById(R.id.sw_remotemonitor)).setChecked(true);
        patient.findViewById(R.id.btn_save).performClick();
        // Saving finishes EditPatient, and its result is passed to the dashboard.
        ended(home, patient);
    }

    /**
     * The oximeter frame several tests send; the dashboard shows it as 97, 72 and 16.
     */
    static final byte[] FRAME = {(byte) 0x81, 97, 72, 25, 0x01, 0x6F, 16};

    @Test
    public void scanConnectsTheOximeterWhoseReadingsAreShownAndLogged() throws Exception {
        HomeActivity home = home();
        connectOximeter(home).send(Const.UUID_CHARACTER_RECEIVE, FRAME);
        settle();
        assertEquals("97", text(home, R.id.txt_spo));
        assertEquals("72", text(home, R.id.txt_bpm));
        assertEquals("16", text(home, R.id.txt_rpm));
        // The ROX text follows the formula given in the alarm test's comment: 97 / (16 * 21) * 100
        // = 28.87.
        assertEquals("ROX : 28.87 %", text(home, R.id.txt_rox));
        // The log is passed as the failure message, so a failing check prints what was written.
        assertTrue(csv("SPODatas"), csv("SPODatas").contains("\"97\""));
        assertTrue(csv("BPMDatas"), csv("BPMDatas").contains("\"72\""));
    }

    @Test
    public void aMonitorSwitchedOffInSettingsIsNotConnectedAndItsMessageLeadsBackThere() throws Exception {
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.settings);
        ((Switch) open(SettingMain.class).findViewById(R.id.sw_spomonitor)).setChecked(false);
        SensorDevice oximeter = new SensorDevice("MEDXING-SpO2", "00:11:22:33:44:55", new UUID[]{Const.UUID_SERVICE_DATA});
        shadowOf(home).clickMenuItem(R.id.scan);
        settle();
        oximeter.advertise();
        settle();
        pickFirstDevice();
        // No GATT connection was made to the oximeter that was picked.
        assertEquals(null, oximeter.gatt());
        assertEquals("Please Enable SPO2 Monitor in Settings", message());
        press(AlertDialog.BUTTON_POSITIVE);
        // The message's positive button leads back to the main settings, where the switch is still
        // off.
        assertTrue(!((Switch) open(SettingMain.class).findViewById(R.id.sw_spomonitor)).isChecked());
    }

    @Test
    public void temperatureIsShownInTheScaleAndWithTheOffsetSetInSettings() throws Exception {
        Settings temperature = settings(home(), 0);
        ((Switch) temperature.findViewById(R.id.sw_tempscale)).setChecked(true);
        ((Spinner) temperature.findViewById(R.id.sp_offset)).setSelection(39);
        ((Switch) temperature.findViewById(R.id.sw_escalation)).setChecked(true);
        ((EditText) temperature.findViewById(R.id.et_escalationsec)).setText("0.001");
        temperature.findViewById(R.id.btn_save).performClick();
        // A second dashboard is started after the save, and the values checked below are read from
        // it.
        HomeActivity home = home();
        SensorDevice oximeter = connectOximeter(home);
        oximeter.send(Const.UUID_CHARACTER_RECEIVE, FRAME);
        settle();
        assertEquals("98.96", text(home, R.id.txt_temp));
        assertEquals("+0.9", text(home, R.id.txt_offset));
        assertEquals("Temperature (°F)", text(home, R.id.temp_scale));
        // the temperature alarm (on, after 1 ms) holds the °F reading against the limits in °F (82.4-104): none is raised
        settle();
        // Looks at every dialog shown, so an alarm that was raised and then hidden still counts.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            String alarm = shown instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) shown).getMessage()) : "";
            assertTrue(alarm, !alarm.startsWith("Temperature"));
        }
        // 41.0 °C (106.7 °F) while the delay is 0 s: the wait ends before its first look at the clock, as one
        // that misses its millisecond does; at 1 ms again, the next such reading still raises the alarm
        for (String delay : new String[]{"0", "0.001"}) {
            // Each pass reopens the temperature settings, saves one delay, then sends the hot
            // reading.
            Settings again = settings(home, 0);
            ((EditText) again.findViewById(R.id.et_escalationsec)).setText(delay);
            again.findViewById(R.id.btn_save).performClick();
            oximeter.send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, 97, 72, 25, 0x01, (byte) 0x9A, 16});
            settle();
        }
        // Collects the messages of all alert dialogs shown, so the check passes if either pass
        // raised the alarm.
        List<String> alarms = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof AlertDialog) alarms.add(String.valueOf(shadowOf((AlertDialog) shown).getMessage()));
        assertTrue(alarms.toString(), alarms.contains("Temperature value is too High!!"));
    }

    /**
     * Clicks a button of the latest dialog, which must be an AlertDialog or the cast fails, and
     * then settles.
     */
    static void press(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    static String message() {
        // String.valueOf turns a missing message into "null" instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void videoCallIsBookedThenJoinedOnceTheDoctorLetsThePatientIn() throws Exception {
        // This first dashboard is used only to book the call.
        home().findViewById(R.id.rbtn_videocall).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Booking Confirmed", message());
        JSONObject booked = server.find("appointments", "account_id", "patient.two@account.example");
        assertEquals("video_call", booked.getString("type"));
        // The found appointment is marked as allowed before the app starts again, and the new
        // start shows the join prompt.
        booked.put("allow_status", "1");
        HomeActivity home = home();
        assertEquals("Doctor is ready please join!!", message());
        press(AlertDialog.BUTTON_POSITIVE);
        // The call screen is started for a result, with the patient's MR number and the join flag.
        Intent call = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(com.lorverio.videoconsultation.MainActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("MR00001", call.getStringExtra("username"));
        assertEquals("1", call.getStringExtra("allowtojoin"));
    }

    /** Types a reading into the latest dialog's field and saves it. */
    static void enter(int field, String value) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(field)).setText(value);
        d.findViewById(R.id.btn_save).performClick();
        settle();
    }

    @Test
    public void glucoseIsEnteredInTheUnitOfTheSettingsAndUploaded() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rel_bgm).performClick();
        settle();
        // In mmol/L, 40 is refused with a field error and the dashboard keeps "-".
        enter(R.id.et_sugarreading, "40");
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.et_sugarreading);
        assertEquals("Please enter valid value", String.valueOf(field.getError()));
        assertEquals("-", text(home, R.id.tv_bgm));
        enter(R.id.et_sugarreading, "6.5");
        assertEquals("6.5", text(home, R.id.tv_bgm));
        assertEquals("mmol/L", text(home, R.id.tv_bgmunit));
        assertTrue(server.list("ivital_vitalsigns").toString().contains("117.12"));

        // Row 4's switch changes the glucose unit to mg/dL.
        Settings glucose = settings(home, 4);
        ((Switch) glucose.findViewById(R.id.sw_bgmunit)).setChecked(true);
        glucose.findViewById(R.id.btn_save).performClick();
        home.findViewById(R.id.rel_bgm).performClick();
        settle();
        // In mg/dL, 30 is refused while 117 is accepted and shown.
        enter(R.id.et_sugarreading, "30");
        assertEquals("Please enter valid value", String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_sugarreading)).getError()));
        enter(R.id.et_sugarreading, "117");
        assertEquals("117", text(home, R.id.tv_bgm));
        assertEquals("mg/dL", text(home, R.id.tv_bgmunit));
    }

    /** The CSV log of one kind of reading: the text of the files in its folder. */
    static String csv(String folder) throws Exception {
        // Each kind of reading has its own folder under the app's external documents directory.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "My+Health/ivital/Datas/" + folder);
        StringBuilder all = new StringBuilder();
        File[] files = dir.listFiles();
        // listFiles returns null when the folder doesn't exist, which yields an empty string;
        // files are joined in the order listFiles returns them.
        if (files != null) for (File f : files) all.append(new String(Files.readAllBytes(f.toPath())));
        return all.toString();
    }

    @Test
    public void bloodPressureIsEnteredByHandAsksForMissingValuesAndIsSaved() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rl_bp).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_sys)).setText("120");
        // Saving with only the systolic value set is refused with the diastolic toast, which ends
        // in a space.
        d.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter Diastolic value!! ", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_dia)).setText("80");
        ((EditText) d.findViewById(R.id.et_hr)).setText("72");
        // taken yesterday at 08:00, as picked with the dialog's date and time buttons
        java.time.LocalDateTime taken = java.time.LocalDate.now().minusDays(1).atTime(8, 0);
        d.findViewById(R.id.btn_date).performClick();
        settle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(taken.getYear(), taken.getMonthValue() - 1, taken.getDayOfMonth());
        press(AlertDialog.BUTTON_POSITIVE);
        d.findViewById(R.id.btn_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        d.findViewById(R.id.btn_save).performClick();
        settle();
        // The picked local time becomes epoch milliseconds in the system zone, the moment both
        // checks below expect.
        long millis = taken.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The log row pairs the time, as getCurrentTime formats it, with "systolic/diastolic/heart
        // rate".
        assertTrue(csv("BPDatas"), csv("BPDatas").contains("\"" + com.lorverio.ivitalsdk.base.BaseActivity.getCurrentTime(millis) + "\",\"120/80/72\""));
        assertEquals("120", text(home, R.id.txt_systolic));
        assertEquals("80", text(home, R.id.txt_diastolic));
        assertTrue(server.list("ivital_vitalsigns").toString().contains("120"));
        // Instant.toString prints seconds but drops a zero fraction; a time picked at 08:00 has
        // zero milliseconds, so ".000" is put before the Z to match the uploaded timestamp.
        assertTrue(server.list("ivital_vitalsigns").toString(), server.list("ivital_vitalsigns").toString().contains(java.time.Instant.ofEpochMilli(millis).toString().replace("Z", ".000Z")));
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
    public void aPhoneWithNoLocationFixYetIsOfferedTheLocationSettingsOnceRegistered() throws Exception {
        HomeActivity home = home();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Leaves the GPS provider with no last known location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        AccesscodeRegister register = registerDevice(home, "AC1001");
        // The prompt appears only after the registration.
        ServerTest.waitFor(() -> "GPS is not enabled. Do you want to go to settings menu?".equals(message()));
        while (shadowOf(register).getNextStartedActivity() != null) ;
        press(AlertDialog.BUTTON_POSITIVE);
        // The activities queued before the press were drained, so this is the one the positive
        // button started.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertNotNull("the location settings were not opened", next);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }

    @Test
    public void remoteMonitoringIsSwitchedOnWithTheClinicsAccessCodeAndSendsEachReading() throws Exception {
        HomeActivity home = home();
        // A wrong code shows the toast and leaves the register screen open.
        AccesscodeRegister wrong = registerDevice(home, "NOSUCH");
        ServerTest.waitFor(() -> "Invalid access code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!wrong.isFinishing());

        switchRemoteMonitoringOn(home);
        assertEquals("AC1001", server.find("ivital_devices", "c_code", "AC1001").getString("c_code"));
        // The seeded patient is now tied to the clinic's code and has remote monitoring on.
        assertEquals("AC1001", server.find("ivital_patients", "mr_number", "MR00001").getString("account_id"));
        assertEquals(true, server.find("ivital_patients", "mr_number", "MR00001").getBoolean("remote_monitor"));
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.rbtn_videocall).getVisibility());

        // Uses values different from FRAME, so the vitals row sent for this reading can be found
        // by its o2 value of 96.
        connectOximeter(home).send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, 96, 70, 25, 0x01, 0x6F, 15});
        settle();
        JSONObject sent = server.find("ivital_vitals", "o2", "96");
        assertNotNull(server.list("ivital_vitals").toString(), sent);
        assertEquals("70", sent.getString("bpm"));
        assertEquals("15", sent.getString("rr"));
        assertEquals("AC1001", sent.getString("code"));
    }

    /** The pulse waves the background relay sent on the clinic's hub channel (the dashboard sends its own on another). */
    static List<JSONObject> relayWaves() {
        // Keeps the "d" payloads of the messages on the hub channel "receive_hub_data_ac1001" that
        // carry a plethysmograph.
        List<JSONObject> waves = new ArrayList<>();
        for (int i = 0; i < server.list("pubnub_messages").length(); i++) {
            JSONObject m = server.list("pubnub_messages").optJSONObject(i);
            if ("receive_hub_data_ac1001".equals(m.optString("c")) && m.optJSONObject("d").has("plethysmograph")) waves.add(m.optJSONObject("d"));
        }
        return waves;
    }

    /** The receivers and service bindings that the background relay holds. */
    static int relayHolds() {
        int n = 0;
        // Class names starting with ForegroundScanService's name also cover its inner and
        // anonymous classes, whose names continue after a "$".
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.getBroadcastReceiver().getClass().getName().startsWith(ForegroundScanService.class.getName())) n++;
        for (android.content.ServiceConnection c : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())
            if (c.getClass().getName().startsWith(ForegroundScanService.class.getName())) n++;
        return n;
    }

    /** The background relay as the system restarts it (no helper called, a null intent) sends the pulse wave; its Stop action ends it and its work. */
    @Test
    public void backgroundRelayRestartedBySystemSendsThePulseWaveAndStopsFromItsNotification() throws Exception {
        HomeActivity home = home();
        switchRemoteMonitoringOn(home);
        // Only created, with no start intent.
        ServiceController<ForegroundScanService> relay = Robolectric.buildService(ForegroundScanService.class).create();
        // A null intent is how the system restarts a sticky service; the start id is 1.
        relay.get().onStartCommand(null, 0, 1);
        SensorDevice oximeter = connectOximeter(home);
        oximeter.send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x82, 9, 0, 0, 0, 0, 10, 1, 20, 2, 30, 3, 40, 4, 50, 5, 60, 6, 70, 7});
        ServerTest.waitFor(() -> !relayWaves().isEmpty());
        // The relay forwards this frame's wave as "10,20,30,40,50,60,70".
        assertEquals("10,20,30,40,50,60,70", relayWaves().get(0).getString("plethysmograph"));
        // scanning every eight seconds, it holds its reading receiver, its scan receiver once and its oximeter binding
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(3, relayHolds());
        ServerTest.waitFor(() -> server.find("pubnub_presence", "uuid", "receive_hub_data_ac1001") != null);

        // The stop action is the first action of the last foreground notification; its
        // PendingIntent holds the intent that is replayed here.
        Intent stop = shadowOf(shadowOf(relay.get()).getLastForegroundNotification().actions[0].actionIntent).getSavedIntent();
        // Replays the stop intent as start command 2.
        relay.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(relay.get()).isStoppedBySelf());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        relay.destroy();
        // After the destroy, no service was started again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(0, relayHolds());
        ServerTest.waitFor(() -> server.find("pubnub_presence", "uuid", "receive_hub_data_ac1001") == null);
        // once stopped it neither sends, nor keeps the CPU awake, nor scans again
        SensorDevice.adapter().cancelDiscovery();
        oximeter.send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x82, 9, 0, 0, 0, 0, 11, 1, 21, 2, 31, 3, 41, 4, 51, 5, 61, 6, 71, 7});
        // Three settles give about 9 s of looper time for a stray send or scan to appear.
        for (int i = 0; i < 3; i++) settle();
        assertEquals(1, relayWaves().size());
        assertTrue(!org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(!SensorDevice.adapter().isDiscovering());
    }

    @Test
    public void dataChartListsTheSpo2ReadingsUploadedInTheRangeAndDrawsTheSpo2Graph() throws Exception {
        HomeActivity home = home();
        switchRemoteMonitoringOn(home);
        SensorDevice oximeter = connectOximeter(home);
        for (byte[] reading : new byte[][]{{96, 72, 16}, {93, 88, 21}, {98, 64, 14}}) {
            oximeter.send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, reading[0], reading[1], 25, 0x01, 0x6F, reading[2]});
            settle();
        }
        // Home ⋮ → Data chart → today's range (as the dialog opens) → Report (the user allowed its files) → SpO2
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The dialog opened from the Data chart menu item offers the report, and the report offers
        // SpO2.
        shadowOf(home).clickMenuItem(R.id.datachart);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_spo2).performClick();
        settle();
        FileCsvParsedList rows = open(FileCsvParsedList.class);
        RecyclerView list = FilesTest.laidOut(rows.findViewById(R.id.graph_datelist));
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            listed.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(android.R.id.text2)).getText().toString());
        // Sorted, because the order of the rows is not checked.
        Collections.sort(listed);
        assertEquals(Arrays.asList("93", "96", "98"), listed);

        rows.findViewById(R.id.graph_btn).performClick();
        LineGraphActivity graph = open(LineGraphActivity.class);
        assertEquals("SpO2 Graph", ((TextView) graph.findViewById(R.id.graphtype)).getText().toString());
        LineChart line = graph.findViewById(R.id.chart1);
        ServerTest.waitFor(() -> line.getData() != null);
        assertEquals(3, line.getData().getEntryCount());
        // No SpO2 limits are saved in this test, and the graph's lines sit at 100 and 50.
        assertEquals(100f, line.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        assertEquals(50f, line.getAxisLeft().getLimitLines().get(1).getLimit(), 0f);
    }

    @Test
    public void offlineTheSplashOpensTheDashboardOfTheStoredPatient() throws Exception {
        // The first start stores the patient that the offline start then shows.
        home();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the phone is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = dashboard(next);
        settle();
        String header = text(home, R.id.txt_babyname);
        assertTrue(header, header.startsWith("Alex") && header.endsWith("Male"));
        assertEquals("MR00001", text(home, R.id.txt_babyid));
    }

    @Test
    public void lowSpo2RaisesTheAlarmAndTextsTheChosenDoctor() throws Exception {
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.settings);
        SettingMain main = open(SettingMain.class);
        // Adds two doctors through Doctorregister, each result passed back to the main settings.
        for (String[] doctor : new String[][]{{"Dr. Rao", "rao@clinic.example", "5550100007"}, {"Dr. Carter", "carter@clinic.example", "5550100000"}}) {
            main.findViewById(R.id.btn_adddoctor).performClick();
            Doctorregister add = open(Doctorregister.class);
            ((EditText) add.findViewById(R.id.edt_dr_name)).setText(doctor[0]);
            ((EditText) add.findViewById(R.id.edt_dr_mail)).setText(doctor[1]);
            ((EditText) add.findViewById(R.id.edt_dr_phone)).setText(doctor[2]);
            add.findViewById(R.id.btn_save).performClick();
            ended(main, add);
        }
        ListView doctors = main.findViewById(R.id.lv_doctors);
        assertEquals(2, doctors.getCount());
        // The first doctor added is checked by default, and the click then picks the second.
        assertEquals(0, doctors.getCheckedItemPosition());
        doctors.performItemClick(null, 1, 1);

        Settings spo2 = settings(home, 1);
        ((EditText) spo2.findViewById(R.id.et_min)).setText("90");
        ((Switch) spo2.findViewById(R.id.sw_escalation)).setChecked(true);
        ((EditText) spo2.findViewById(R.id.et_escalationsec)).setText("0");
        // SpO2 minimum 90 with escalation on and a delay of 0.
        spo2.findViewById(R.id.btn_save).performClick();
        Settings rox = settings(home, 4);
        ((Switch) rox.findViewById(R.id.sw_roxalert)).setChecked(true);
        ((EditText) rox.findViewById(R.id.et_severrox)).setText("30");
        ((EditText) rox.findViewById(R.id.et_veryseverrox)).setText("20");
        // Row 4 also holds the ROX alert, with severe below 30 and very severe below 20.
        rox.findViewById(R.id.btn_save).performClick();
        home = home();
        SensorDevice oximeter = connectOximeter(home);
        // An SpO2 of 85 is below the minimum of 90.
        oximeter.send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, 85, 72, 25, 0x01, 0x6F, 16});
        settle();
        assertTrue(server.list("sms").toString(), server.list("sms").toString().contains("Oxygen Saturation Breach at 85 % for MR00001"));
        // the ROX index falls with it: 85 / (16 * 21) * 100 = 25.3 % (severe below 30)
        assertTrue(server.list("sms").toString(), server.list("sms").toString().contains("ROX Breach at 25.3 % for MR00001"));
        // The text went to the picked doctor's phone, sent as "HELYXN".
        assertEquals("5550100000", server.find("sms", "sender", "HELYXN").getString("phone"));
        home.findViewById(R.id.data_rel).performClick();
        settle();
        // The data record carries the picked doctor's name in its "drname" extra.
        assertEquals("Dr. Carter", open(VitalDatarecord.class).getIntent().getStringExtra("drname"));

        // the disconnect alert is on: when the oximeter drops (a minute on) or the FeverWatch drops, the doctor is texted in plain words
        assertTrue(((Switch) main.findViewById(R.id.sw_disconnect)).isChecked());
        oximeter.disconnect();
        // One minute of looper time passes after the oximeter drops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ServerTest.waitFor(() -> server.list("sms").toString().contains("OXY2"));
        String sms = server.list("sms").getJSONObject(server.list("sms").length() - 1).getString("text");
        assertTrue(sms, sms.startsWith("Dear Sir, \n  *Critical* \n Patient : ") && sms.contains("Please check immediately.\n Help : "));
        SensorDevice.Thermometer feverWatch = connectThermometer(home, "00:11:22:33:44:A6", 37.3f);
        feverWatch.disconnect();
        ServerTest.waitFor(() -> server.list("sms").toString().contains("Fever"));
        sms = server.list("sms").getJSONObject(server.list("sms").length() - 1).getString("text");
        assertTrue(sms, sms.contains(" Fever Watch Disconnected from iVital App. @ "));
    }

    /** Live threads named so (timers' threads are "Timer-"), or with "" those sleeping in a loop of the dashboard's own (its chart feed). */
    static long threads(String name) {
        // A non-empty name matches live threads by that prefix. An empty name matches threads
        // whose stacks hold both a frame of a HomeActivity inner class and a sleep call.
        return Thread.getAllStackTraces().entrySet().stream().filter(t -> !name.isEmpty() ? t.getKey().getName().startsWith(name)
                : Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(HomeActivity.class.getName() + "$"))
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("sleep"))).count();
    }

    /** Coming back to the dashboard keeps one chart feed, a glucose meter's readings share one Bluetooth central, and closing it stops its timers. */
    @Test
    public void theDashboardLeavesNoFeedTimerOrCentralBehind() throws Exception {
        // The standard Bluetooth glucose service and glucose measurement characteristic UUIDs.
        UUID service = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb"), measurement = UUID.fromString("00002a18-0000-1000-8000-00805f9b34fb");
        SensorDevice meter = new SensorDevice("meter+0042", "00:11:22:33:44:C1", new UUID[]{service, measurement});
        // Timers already alive from earlier work are counted first, so only the dashboard's own
        // are checked at the end.
        long timers = threads("Timer-");
        ActivityController<HomeActivity> home = start();
        long feeds = threads("");
        // Two pause and resume cycles must leave the number of feed threads unchanged.
        home.pause().resume().pause().resume();
        settle();
        assertEquals(feeds, threads(""));

        meter.connect();
        settle();
        List<Object> centrals = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // 110 mg/dL (SFLOAT 110e-5 kg/L), taken 17-12-2026 08:00
            meter.send(measurement, new byte[]{0x02, (byte) i, 0, (byte) 0xEA, 0x07, 12, 17, 8, 0, 0, 0x6E, (byte) 0xB0, 0x11});
            settle();
            // The static central is captured after each reading, so the two can be compared.
            centrals.add(HomeActivity.central);
        }
        assertEquals("6.1", text(home.get(), R.id.tv_bgm));
        assertSame(centrals.get(0), centrals.get(1));

        // After the dashboard is destroyed, the Timer threads must drop back to the earlier count.
        home.pause().stop().destroy();
        ServerTest.waitFor(() -> threads("Timer-") <= timers);
    }

    @Test
    public void splashLogsInOnlineAndOpensTheDashboard() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // the Bluetooth permission dialog pauses and resumes the splash: the dashboard still opens once
        splash.pause().resume();
        settle();
        List<Intent> dashboards = new ArrayList<>();
        // Drains every intent the splash started and keeps only those for the dashboard.
        for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && HomeActivity.class.getName().equals(next.getComponent().getClassName())) dashboards.add(next);
        assertEquals(1, dashboards.size());
        HomeActivity home = dashboard(dashboards.get(0));
        settle();
        String header = ((TextView) home.findViewById(R.id.txt_babyname)).getText().toString();
        assertTrue(header, header.startsWith("Alex") && header.endsWith("Male"));
        // the patient was born at 1629936000 (26-08-2021); a month is whole once its day of the month is reached
        java.time.Period age = java.time.Period.between(java.time.Instant.ofEpochSecond(1629936000).atZone(java.time.ZoneId.systemDefault()).toLocalDate(), java.time.LocalDate.now());
        assertTrue(header, header.contains(" / " + age.getYears() + " Y " + age.getMonths() + " M "));
    }
}
