package com.lorverio.babycare.videoroom;

import android.content.Context;

import com.twilio.video.VideoCapturer;

/**
 * The local camera as a video source, front or back, switchable during a call.
 */
public class CameraCapturerCompat implements VideoCapturer {
    public enum Source {FRONT_CAMERA, BACK_CAMERA}

    private Source cameraSource;

    public CameraCapturerCompat(Context context, Source cameraSource) {
        this.cameraSource = cameraSource;
    }

    public Source getCameraSource() {
        return cameraSource;
    }

    public void switchCamera() {
        cameraSource = cameraSource == Source.FRONT_CAMERA ? Source.BACK_CAMERA : Source.FRONT_CAMERA;
    }
}
