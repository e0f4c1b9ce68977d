/* Stand-in for ExoPlayer (not served by the registry): ExoPlaybackException, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
