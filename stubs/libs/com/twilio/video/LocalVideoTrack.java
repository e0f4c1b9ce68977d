/*
 * Stand-in for Twilio Video's LocalVideoTrack (the SDK is native and can't run here): the camera track,
 * by name, with the sinks that show it.
 */
package com.twilio.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tvi.webrtc.VideoSink;

public class LocalVideoTrack {
    final String name;
    final VideoCapturer capturer;
    final List<VideoSink> sinks = new ArrayList<>();
    boolean released;

    LocalVideoTrack(VideoCapturer capturer, String name) {
        this.capturer = capturer;
        this.name = name;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer capturer, VideoFormat format, String name) {
        return capturer == null ? null : new LocalVideoTrack(capturer, name);
    }

    public String getName() {
        return name;
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }

    public void release() {
        sinks.clear();
        released = true;
    }
}
