/*
 * Drives the video-call flow under Robolectric with ApplicationMH as the application.
 * MyFirebaseMessagingService handles a data push while the keyguard is locked and posts a
 * notification, whose content intent opens Videocall_LandingPage. pushedCall builds that whole
 * path, and started() scans the page's recorded starts for the next explicit start-for-result. The
 * tests cover the preview waiting on camera and microphone permissions, the network label from
 * Wi-Fi RSSI or GSM strength, joining RoomActivity and hanging up, per-push access tokens, and a
 * push without a token.
 */
package com.lorverio.babycare.videoroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorverio.babycare.FCM.MyFirebaseMessagingService;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

/** The pre-call page, opened by the doctor's "joined the video_call" push on the locked phone, and the video room it joins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class VideoRoomTest {

    /** Signs in, locks the phone, receives the doctor's push and opens its notification. */
    private static Videocall_LandingPage pushedCall(String accessToken) throws Exception {
        // Each call signs in again, so the second pushedCall in
        // aLaterCallAfterSigningInAgainOpensWithItsOwnToken starts from a fresh sign-in.
        Session.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The keyguard reports locked, so the service handles the push as one arriving on a locked
        // phone.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        RemoteMessage.Builder push = new RemoteMessage.Builder("app").addData("title", "Video call")
                .addData("message", "Dr. Meera Iyer joined the video_call").addData("roomId", "room_RM1")
                .addData("videoType", "video_call_consultation").addData("sId", "RM1");
        // The token goes under the key "accessTeken" only when non-null, so pushedCall(null) sends
        // a push that lacks the key entirely.
        if (accessToken != null) push.addData("accessTeken", accessToken);
        // setupService creates the service through its lifecycle before onMessageReceived is
        // called on it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push.build());
        // The newest notification is taken, because an earlier pushedCall in the same test may
        // have posted one already.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The pending intent's saved Intent builds the page the same way tapping the notification
        // would launch it.
        Intent open = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(Videocall_LandingPage.class, open).setup().get();
    }

    /** The next screen the page started for a result. */
    private static ShadowActivity.IntentForResult started(Activity page) {
        ShadowActivity.IntentForResult next;
        // Robolectric records plain startActivity calls with request code −1, and implicit intents
        // have no component. Both are skipped, so the loop returns the first explicit
        // start-for-result, or null once the queue is empty.
        do next = shadowOf(page).getNextStartedActivityForResult(); while (next != null && (next.requestCode < 0 || next.intent.getComponent() == null));
        return next;
    }

    @Test
    public void thePreviewStartsOnceTheCameraAndMicrophoneAreAllowed() throws Exception {
        Videocall_LandingPage page = pushedCall("token_RM1");
        View preview = page.findViewById(R.id.vcl_primary_video).findViewById(R.id.participant_video);
        // Before permissions are granted, the participant preview must not be visible.
        assertNotEquals(View.VISIBLE, preview.getVisibility());
        // The page asks for its permissions itself when it starts, and the test grants exactly
        // what was asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every entry. It is
        // delivered under the page's own request code.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(View.VISIBLE, preview.getVisibility());
    }

    @Test
    public void aStrongWifiSignalIsShownAsGood() throws Exception {
        // The Wi-Fi info is installed before pushedCall so the page sees it when it opens. An RSSI
        // of −40 dBm must read "Good".
        WifiInfo strong = ShadowWifiInfo.newInstance();
        shadowOf(strong).setRssi(-40);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(strong);
        Videocall_LandingPage page = pushedCall("token_RM1");
        assertEquals("Good", ((TextView) page.findViewById(R.id.vcl_btnnetwork)).getText().toString());
    }

    @Test
    public void aMobileSignalOnABandsEdgeTakesTheBandAbove() throws Exception {
        Videocall_LandingPage page = pushedCall("token_RM1");
        TextView label = page.findViewById(R.id.vcl_btnnetwork);
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE);
        // GSM ASU 3, 20 and 30, each after the band below it (the phone reports each as its dBm)
        for (String[] edge : new String[][]{{"3", "Weak"}, {"20", "Average"}, {"30", "Good"}}) {
            // GSM ASU converts to dBm as 2 × ASU − 113: ASU 3 gives −107, 20 gives −73 and 30
            // gives −53. Each edge value must land in the band above it, so ASU 20 reads
            // "Average", not "Weak".
            int dBm = Integer.parseInt(edge[0]) * 2 - 113;
            // Only the GSM entry carries a value, with bit error rate 0 and timing advance
            // Integer.MAX_VALUE (unavailable). The other technologies use defaults.
            shadowOf(phone).setSignalStrength(new android.telephony.SignalStrength(new android.telephony.CellSignalStrengthCdma(),
                    new android.telephony.CellSignalStrengthGsm(dBm, 0, Integer.MAX_VALUE), new android.telephony.CellSignalStrengthWcdma(),
                    new android.telephony.CellSignalStrengthTdscdma(), new android.telephony.CellSignalStrengthLte(), new android.telephony.CellSignalStrengthNr()));
            // The label is read after each update without reopening the page, so it must follow
            // signal changes while the page is shown.
            assertEquals("ASU " + edge[0], edge[1], label.getText().toString());
        }
    }

    @Test
    public void joinOpensTheRoomOnceWithTheCameraAndHangingUpEndsTheCall() throws Exception {
        Videocall_LandingPage page = pushedCall("token_RM1");
        // Both permissions are granted before the click, so joining needs no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        page.findViewById(R.id.vcl_joinnow).performClick();
        // The second click must not start a second room; the later started(page) returning null
        // proves only one start was recorded.
        page.findViewById(R.id.vcl_joinnow).performClick();
        ShadowActivity.IntentForResult join = started(page);
        assertEquals(RoomActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals(55, join.requestCode);
        assertNull(started(page));

        // The room is built from the same intent the page sent, which carries the room id and
        // token from the push.
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, join.intent).setup().get();
        // Idling the main looper runs the posted work, so the status text, video view and service
        // start are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("room_RM1", ((TextView) room.findViewById(R.id.room_status)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.participant_video).getVisibility());
        // Joining starts VideoService, and hanging up must later stop that same service.
        assertEquals(VideoService.class.getName(), shadowOf(room).getNextStartedService().getComponent().getClassName());

        // The end button must finish the room with RESULT_OK and stop VideoService.
        room.findViewById(R.id.room_end).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
        assertEquals(VideoService.class.getName(), shadowOf(room).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not pass results between activities on its own. The room's result is
        // handed to the page by hand, and the page must then finish with RESULT_OK too.
        shadowOf(page).receiveResult(join.intent, shadowOf(room).getResultCode(), shadowOf(room).getResultIntent());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aLaterCallAfterSigningInAgainOpensWithItsOwnToken() throws Exception {
        pushedCall("token_RM1");
        // The first page is left open. The second push, after a new sign-in, must carry token_RM2
        // in the page intent's access_token extra, not the earlier token.
        assertEquals("token_RM2", pushedCall("token_RM2").getIntent().getStringExtra("access_token"));
    }

    @Test
    public void pushWithoutAnAccessTokenOpensNoRoom() throws Exception {
        Videocall_LandingPage page = pushedCall(null);
        page.findViewById(R.id.vcl_joinnow).performClick();
        // Without a token the page still starts the room. The room must then finish at once with
        // RESULT_CANCELED and never start VideoService.
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, started(page).intent).setup().get();
        assertTrue(room.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(room).getResultCode());
        assertNull(shadowOf(room).getNextStartedService());
    }
}
