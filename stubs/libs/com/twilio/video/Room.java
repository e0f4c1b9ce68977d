/*
 * Stand-in for Twilio Video's Room (the SDK is native and can't run here): a room that opens at once on
 * the main thread, publishes the local tracks it was given and ends when disconnected. No other
 * participant joins.
 */
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

public class Room {
    public enum State {CONNECTING, CONNECTED, DISCONNECTED}

    public interface Listener {
        void onConnected(Room room);

        void onDisconnected(Room room, Exception e);
    }

    private final String name;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocalParticipant localParticipant;
    private State state = State.CONNECTING;

    Room(ConnectOptions options, Listener listener) {
        this.name = options.roomName;
        this.listener = listener;
        handler.post(() -> {
            if (state != State.CONNECTING) return;
            localParticipant = new LocalParticipant();
            for (LocalAudioTrack t : options.audioTracks) localParticipant.publishTrack(t);
            for (LocalVideoTrack t : options.videoTracks) localParticipant.publishTrack(t);
            state = State.CONNECTED;
            listener.onConnected(this);
        });
    }

    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) return;
        state = State.DISCONNECTED;
        handler.post(() -> listener.onDisconnected(this, null));
    }
}
