/*
 * Sets up a call in onCreate in a fixed order. It reads the extras, puts audio into communication
 * mode with the chosen route, and creates the microphone and camera tracks. It then shows the
 * camera on the primary tile and connects with those tracks. From then on the room listener drives
 * the screen: a connect starts VideoService and shows the room name. Every disconnect, whether
 * from the end button, back or the room itself, runs endCall, which undoes the audio setup and
 * finishes.
 */
package com.lorverio.babycare.videoroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.Room;
import com.twilio.video.Video;
import com.twilio.video.VideoDimensions;
import com.twilio.video.VideoFormat;

import java.util.Collections;

import dagger.android.AndroidInjection;

/**
 * The video call screen. Joins the room named by EXTRA_ROOMID with the access token, publishes the
 * microphone and camera, and ends with RESULT_OK when the call is hung up or the room closes;
 * without a room or token it returns RESULT_CANCELED at once. The audio route and camera come from
 * Constant.videoSpeaker ("0" speaker, "1" wired headset, "2" Bluetooth) and Constant.booVideoCamera
 * (true for the back camera), as the landing page set them.
 */
public class RoomActivity extends Activity {
    String TAG = "Result";
    private Room room;
    private LocalAudioTrack localAudioTrack;
    private LocalVideoTrack localVideoTrack;
    private CameraCapturerCompat cameraCapturer;
    private ParticipantController participantController;
    private TextView tv_status;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        String roomName = getIntent().getStringExtra("EXTRA_ROOMID");
        String accessToken = getIntent().getStringExtra("access_token");
        Log.d(TAG, "Room " + roomName + ", type " + getIntent().getStringExtra("type") + ", s_id " + getIntent().getStringExtra("s_id"));
        // The check comes before any setup, so an early exit leaves audio and tracks untouched.
        // The room field stays null, which onDestroy allows for.
        if (roomName == null || accessToken == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        tv_status = (TextView) findViewById(R.id.room_status);
        ParticipantPrimaryView primaryView = (ParticipantPrimaryView) findViewById(R.id.room_primary_video);
        participantController = new ParticipantController((LinearLayout) findViewById(R.id.room_thumbnails), primaryView);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Speakerphone is on only for "0". Both "1" and "2" leave it off, and "2" also starts a
        // Bluetooth SCO link, which endCall stops.
        audioManager.setSpeakerphoneOn(Constant.videoSpeaker.contentEquals("0"));
        if (Constant.videoSpeaker.contentEquals("2")) {
            audioManager.startBluetoothSco();
        }

        localAudioTrack = LocalAudioTrack.create(this, true, "microphone");
        cameraCapturer = new CameraCapturerCompat(this, Constant.booVideoCamera
                ? CameraCapturerCompat.Source.BACK_CAMERA : CameraCapturerCompat.Source.FRONT_CAMERA);
        // VGA at 30 frames per second. The null checks below and in endCall let the call go on
        // with audio only when no video track exists.
        localVideoTrack = LocalVideoTrack.create(this, true, cameraCapturer,
                new VideoFormat(VideoDimensions.VGA_VIDEO_DIMENSIONS, 30), "camera");
        // The local preview appears before connecting, so the camera shows while the room is still
        // joining.
        renderLocal();

        tv_status.setText(getString(R.string.room_connecting));
        ConnectOptions options = new ConnectOptions.Builder(accessToken)
                .roomName(roomName)
                .audioTracks(Collections.singletonList(localAudioTrack))
                .videoTracks(localVideoTrack == null ? Collections.<LocalVideoTrack>emptyList() : Collections.singletonList(localVideoTrack))
                .build();
        // The returned room is kept for the end button, back press and onDestroy, which all
        // disconnect it. onDisconnected then does the cleanup.
        room = Video.connect(this, options, new Room.Listener() {
            @Override
            public void onConnected(Room room) {
                tv_status.setText(room.getName());
                Intent service = new Intent(RoomActivity.this, VideoService.class);
                // The service starts only after a successful connect; endCall stops it.
                startService(service);
            }

            @Override
            public void onDisconnected(Room room, Exception e) {
                endCall();
            }
        });

        findViewById(R.id.room_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                room.disconnect();
            }
        });
        findViewById(R.id.room_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraCapturer.switchCamera();
                // Rendering again updates the mirror flag: the front camera is mirrored and the
                // back one is not.
                renderLocal();
            }
        });
    }

    private void renderLocal() {
        participantController.renderAsPrimary("", getString(R.string.room_you), localVideoTrack, false,
                cameraCapturer.getCameraSource() == CameraCapturerCompat.Source.FRONT_CAMERA);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly. It disconnects, and onDisconnected runs endCall, so the
        // result and cleanup always take one path.
        room.disconnect();
    }

    /**
     * Releases the tracks and the audio route, stops the foreground service and returns RESULT_OK.
     */
    private void endCall() {
        stopService(new Intent(this, VideoService.class));
        localAudioTrack.release();
        if (localVideoTrack != null) {
            localVideoTrack.release();
        }
        // These undo the audio route that onCreate set: SCO off, speaker off, normal mode.
        audioManager.stopBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early finish when extras were missing and no room was ever
        // made.
        if (room != null) {
            room.disconnect();
        }
        super.onDestroy();
    }
}
