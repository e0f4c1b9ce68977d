/*
 * Plain stand-in for ExoPlayer (not served by Maven Central; a media player engine is not rebuilt):
 * only the members the app calls, keeping the player state so that the app's screens run.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
