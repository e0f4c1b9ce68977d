package com.lorverio.babycare.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Appointment.Vcallfifteenminsremain;
import com.lorverio.babycare.FCM.MyFirebaseMessagingService;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.Table.NotificationModel;
import com.lorverio.mhdb.Table.NotificationTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.List;

/** Push messages, local reminders and the call reminder, as the logged-in app receives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class RemindersAndPushTest {
    Application app;

    @Before
    public void loggedIn() {
        app = RuntimeEnvironment.getApplication();
        Constant.datee = null;
        app.getSharedPreferences("datefun", Context.MODE_PRIVATE).edit().putString("accountId", "mr1001@babycare.example")
                .putString("subscription", "1").commit();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void appointmentPushOpensTheAppointmentScreenAndStaysInTheInbox() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Appointment").addData("type", "11")
                .addData("message", "Your appointment is tomorrow").build());
        assertEquals(1, posted().size());
        assertEquals(Direct_Appoint.class.getName(), opens(posted().get(0)).getComponent().getClassName());
        new NotificationTable(app);
        assertEquals(1, NotificationTable.getCount("select * from Inbox where content = 'Your appointment is tomorrow'"));
    }

    @Test
    public void localReminderFiresAsANotificationThatOpensTheVideoCall() {
        NotificationVO vo = reminder(60_000);
        LocalNotifications.schedule(vo, app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(vo.ms, alarm.getTriggerAtMs());
        new NotificationModel(app);
        assertEquals(1, NotificationModel.getCount("select * from notifications"));

        new BootRescheduleReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Intent call = opens(posted().get(0));
        assertEquals(MainActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("videocall", call.getStringExtra("videotype"));
        new NotificationModel(app);
        assertEquals(0, NotificationModel.getCount("select * from notifications"));
    }

    @Test
    public void remindersDueAtDifferentTimesKeepTheirOwnAlarms() {
        LocalNotifications.schedule(reminder(60_000), app);
        LocalNotifications.schedule(reminder(3_600_000), app);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        assertNotEquals(set.get(0).getTriggerAtMs(), set.get(1).getTriggerAtMs());
    }

    @Test
    public void bookedVideoCallIsRemindedTenMinutesBefore() {
        Direct_Appoint.context = app;
        Date start = new Date(System.currentTimeMillis() + 3_600_000);
        Direct_Appoint.setReminder(start, true, "");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(start.getTime() - 600_000, alarm.getTriggerAtMs(), 1000);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Vcallfifteenminsremain.class.getName(), fired.getComponent().getClassName());
        new Vcallfifteenminsremain().onReceive(app, fired);
        assertEquals(MainActivity.class.getName(), opens(posted().get(0)).getComponent().getClassName());
    }

    private static NotificationVO reminder(long inMs) {
        NotificationVO vo = new NotificationVO();
        vo.title = "Video Call";
        vo.textContent = "Your Video Call with Doctor starts now !!";
        vo.category = "video_call";
        vo.type = "1";
        vo.ms = System.currentTimeMillis() + inMs;
        return vo;
    }
}
