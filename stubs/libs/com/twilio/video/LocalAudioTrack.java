/* Stand-in for Twilio Video's LocalAudioTrack (the SDK is native and can't run here): the microphone track, by name. */
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {
    final String name;
    boolean released;

    LocalAudioTrack(String name) {
        this.name = name;
    }

    public static LocalAudioTrack create(Context context, boolean enabled, String name) {
        return new LocalAudioTrack(name);
    }

    public void release() {
        released = true;
    }
}
