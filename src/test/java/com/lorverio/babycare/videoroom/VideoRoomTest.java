package com.lorverio.babycare.videoroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The pre-call page and the video room, as the booked and emergency calls open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class VideoRoomTest {

    private static Intent call(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_ROOMID", "room_RM1")
                .putExtra("access_token", "token_RM1").putExtra("s_id", "RM1").putExtra("type", "video_call_consultation");
    }

    @Test
    public void roomOpensWithTheCameraInTheForegroundAndHangingUpReturnsOk() {
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, call(RoomActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("room_RM1", ((TextView) room.findViewById(R.id.room_status)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.participant_video).getVisibility());
        assertEquals(VideoService.class.getName(), shadowOf(room).getNextStartedService().getComponent().getClassName());

        room.findViewById(R.id.room_end).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
        assertEquals(VideoService.class.getName(), shadowOf(room).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void roomWithoutAnAccessTokenReturnsCanceled() {
        Intent noToken = call(RoomActivity.class).putExtra("access_token", (String) null);
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, noToken).setup().get();
        assertTrue(room.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(room).getResultCode());
        assertNull(shadowOf(room).getNextStartedService());
    }

    @Test
    public void joinOnTheLandingPageOpensTheRoomOnceAndItsEndFinishesThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Videocall_LandingPage page = Robolectric.buildActivity(Videocall_LandingPage.class, call(Videocall_LandingPage.class)).setup().get();
        page.findViewById(R.id.vcl_joinnow).performClick();
        page.findViewById(R.id.vcl_joinnow).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RoomActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(55, started.requestCode);
        assertEquals("token_RM1", started.intent.getStringExtra("access_token"));
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
