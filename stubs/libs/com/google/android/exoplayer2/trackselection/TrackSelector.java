/* Stand-in for ExoPlayer (not served by the registry): TrackSelector, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
