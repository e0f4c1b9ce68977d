/*
 * Drives the signed-in app's reminder and push paths under Robolectric, then checks what it posts
 * and schedules through the shadowed notification and alarm managers. One test passes a data
 * message straight to the messaging service's receive method and checks the posted notification's
 * target and the stored inbox row. The other two go through DirectAppointTest's screen helpers,
 * wait for alarms to appear, and then fire a captured alarm Intent by calling the receiver's
 * onReceive directly. They then inspect the notification that results, reading it through the
 * helpers below from shared Robolectric state.
 */
package com.lorverio.babycare.Alarm;

import static com.lorverio.babycare.Appointment.DirectAppointTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Appointment.DirectAppointTest;
import com.lorverio.babycare.Appointment.Vcallfifteenminsremain;
import com.lorverio.babycare.FCM.MyFirebaseMessagingService;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;
import com.lorverio.mhdb.Table.NotificationTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Push messages, the doctor's "call later" reminders and the booked call's reminder, as the signed-in app receives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class RemindersAndPushTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts the wallet's total back to "0" on the shared stub server after every test, because the
     * booked call test raises it to 500.
     */
    @After
    public void seededWallet() throws Exception {
        DirectAppointTest.wallet().put("total", "0");
    }

    private List<Notification> posted() {
        // Lists every notification posted in this application so far; callers fetch it again after
        // each action rather than keeping the list.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification n) {
        // Reads back the Intent that tapping the notification would start, through the shadow of
        // its content PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> receiver) {
        // Keeps only the alarms whose PendingIntent targets the given receiver, matched by the
        // component's fully qualified class name. It sorts them by trigger time, so index 0 is the
        // earliest.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .sorted(Comparator.comparingLong(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs)).collect(Collectors.toList());
    }

    @Test
    public void appointmentPushOpensTheAppointmentScreenAndStaysInTheInbox() throws Exception {
        Session.signIn();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Calls the receive method directly with a data-only message, skipping any delivery; the
        // assertions below check where a "type" of "11" leads and that the text reaches the inbox.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Appointment").addData("type", "11")
                .addData("message", "Your appointment is tomorrow").build());
        assertEquals(1, posted().size());
        assertEquals(Direct_Appoint.class.getName(), opens(posted().get(0)).getComponent().getClassName());
        // Creates the table helper against the application before its static count query is used;
        // exactly one Inbox row must hold the pushed text.
        new NotificationTable(app);
        assertEquals(1, NotificationTable.getCount("select * from Inbox where content = 'Your appointment is tomorrow'"));
    }

    @Test
    public void doctorsCallLaterSetsOneReminderEachThatOpensTheCallWhenDue() throws Exception {
        // Grants the audio permissions up front, so the video call flow does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Direct_Appoint screen = DirectAppointTest.open();
        DirectAppointTest.inLatestDialog(R.id.choose_btnevideocall).performClick();
        // Request code 900 is the complaint picker that the emergency call flow opens, which
        // DirectAppointTest's emergency test also asserts.
        assertEquals(900, DirectAppointTest.nextScreen(screen).requestCode);
        // Takes the time before the doctor's messages, so each trigger is checked as an offset
        // from it with one minute of tolerance: 15 minutes is 900 000 ms and 1 hour is 3 600 000
        // ms.
        long now = System.currentTimeMillis();
        DirectAppointTest.doctorSays("call after 15 mins");
        DirectAppointTest.doctorSays("call after 1 hour");
        waitFor("both reminders", () -> alarms(BootRescheduleReceiver.class).size() == 2);
        // Ends the screen's listening for doctor messages once both alarms exist, before they are
        // inspected.
        screen.unSubscribe();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms(BootRescheduleReceiver.class);
        assertEquals(now + 900_000, set.get(0).getTriggerAtMs(), 60_000);
        assertEquals(now + 3_600_000, set.get(1).getTriggerAtMs(), 60_000);

        List<Notification> before = posted();
        // Fires the earlier, 15-minute alarm by handing its saved Intent to a new receiver instead
        // of advancing the clock. The reminder it posts is the notification missing from the
        // snapshot taken just before.
        new BootRescheduleReceiver().onReceive(app, shadowOf(set.get(0).operation).getSavedIntent());
        Intent call = opens(posted().stream().filter(n -> !before.contains(n)).findFirst().get());
        assertEquals(MainActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("emergencyvideocall", call.getStringExtra("videotype"));
    }

    @Test
    public void bookedVideoCallIsRemindedTenMinutesBefore() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
        DirectAppointTest.wallet().put("total", "500");
        Direct_Appoint screen = DirectAppointTest.open();
        DirectAppointTest.choose(screen, R.id.choose_btnvideocall);
        waitFor("a free hour", () -> DirectAppointTest.freeHour(screen) != null);
        DirectAppointTest.freeHour(screen).performClick();
        waitFor("the fee to confirm", () -> DirectAppointTest.inLatestDialog(R.id.dialog_ok) != null);
        DirectAppointTest.inLatestDialog(R.id.dialog_ok).performClick();
        // Waits until the server holds the confirmed video call and exactly one alarm targets the
        // reminder receiver.
        waitFor("the call's reminder", () -> DirectAppointTest.booked("video_call") != null && alarms(Vcallfifteenminsremain.class).size() == 1);
        JSONObject call = DirectAppointTest.booked("video_call");
        // The slot is stored in UTC without an offset, so it is parsed as a LocalDateTime and
        // pinned to UTC. For example, a 10:00:00 slot must give a trigger at 09:50:00, 600 000 ms
        // earlier.
        long slot = LocalDateTime.parse(call.getString("item.slot"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toInstant(ZoneOffset.UTC).toEpochMilli();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(Vcallfifteenminsremain.class).get(0);
        assertEquals(slot - 600_000, alarm.getTriggerAtMs());

        new Vcallfifteenminsremain().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        // Expects the receiver to post the reminder under notification id 5; any other id leaves
        // this lookup null and the next line fails.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals(MainActivity.class.getName(), opens(reminder).getComponent().getClassName());
    }
}
