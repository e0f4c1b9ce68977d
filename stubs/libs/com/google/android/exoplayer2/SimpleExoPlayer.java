/* Stand-in for ExoPlayer (not served by the registry): SimpleExoPlayer, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer media;
    private SurfaceHolder display;
    private VideoRendererEventListener videoListener;
    private boolean playWhenReady, prepared;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoListener = listener;
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        display = holder;
        if (media != null) media.setDisplay(holder);
    }

    /**
     * Uses only the source's URI, playing it through a new android.media.MediaPlayer after
     * releasing the previous one.
     */
    public void prepare(MediaSource source) {
        release();
        prepared = false;
        media = new MediaPlayer();
        media.setDisplay(display);
        media.setOnPreparedListener(mp -> {
            prepared = true;
            state(STATE_READY);
            if (playWhenReady) mp.start();
        });
        // Reports rotation 0 and pixel ratio 1, whatever the video has.
        media.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (videoListener != null) videoListener.onVideoSizeChanged(w, h, 0, 1f);
        });
        media.setOnCompletionListener(mp -> state(STATE_ENDED));
        media.setOnErrorListener((mp, what, extra) -> {
            for (EventListener l : new ArrayList<>(listeners)) l.onPlayerError(new ExoPlaybackException(new Exception("media error " + what)));
            return true;
        });
        try {
            media.setDataSource(context, source.getUri());
            state(STATE_BUFFERING);
            media.prepareAsync();
        } catch (Exception e) {
            for (EventListener l : new ArrayList<>(listeners)) l.onPlayerError(new ExoPlaybackException(e));
        }
    }

    private void state(int state) {
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (media != null && prepared) {
            if (play) media.start();
            else if (media.isPlaying()) media.pause();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        return media != null && prepared ? media.getCurrentPosition() : 0;
    }

    /**
     * onSeekProcessed fires at once, even with no prepared media, while ExoPlayer reports it only
     * after the seek is done.
     */
    public void seekTo(long positionMs) {
        if (media != null && prepared) media.seekTo((int) Math.max(0, positionMs));
        for (EventListener l : new ArrayList<>(listeners)) l.onSeekProcessed();
    }

    /**
     * The window index is ignored.
     */
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    public void stop() {
        if (media != null && prepared) media.stop();
        prepared = false;
        state(STATE_IDLE);
    }

    public void release() {
        if (media != null) media.release();
        media = null;
        prepared = false;
    }
}
