/*
 * Drives the app's Firebase messaging service with two data messages and checks what the phone
 * shows. The first arrives on an unlocked phone and must post one notification and a toast with
 * its text. The second arrives while the keyguard is locked and must start the call screen with
 * its text in the "msg" extra. The main looper is idled after each message so that posted work
 * runs before the checks.
 */
package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Push: a message becomes a notification; "doctor is now available" on a locked phone rings the call screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class)
public class PushTest {

    /**
     * Builds a data-only message with the given text in the "message" field, a fixed title and
     * type "1".
     */
    private static RemoteMessage message(String text) {
        return new RemoteMessage.Builder("ivital@fcm.example").addData("title", "iVital+").addData("message", text).addData("type", "1").build();
    }

    @Test
    public void messageIsNotifiedAndDoctorAvailableRingsWhenLocked() {
        Context app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("Your report is ready"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Your report is ready", ShadowToast.getTextOfLatestToast());

        // The keyguard is locked before the second message so that the same service instance is
        // exercised on the locked-phone path.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        service.onMessageReceived(message("Doctor is now available"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("Doctor is now available", ring.getStringExtra("msg"));
    }
}
