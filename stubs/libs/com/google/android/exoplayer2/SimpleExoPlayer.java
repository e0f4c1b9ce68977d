/*
 * Plain stand-in for ExoPlayer (not served by Maven Central; a media player engine is not rebuilt):
 * only the members the app calls, keeping the player state so that the app's screens run.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long position;
    private MediaSource source;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        position = 0;
        setState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, positionMs);
        for (EventListener l : new ArrayList<>(listeners)) l.onSeekProcessed();
    }

    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        source = null;
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
    }
}
