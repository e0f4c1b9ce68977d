/* Stand-in for ExoPlayer (not served by the registry): DefaultTrackSelector, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory factory) {
    }
}
