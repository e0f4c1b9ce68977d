/* Stand-in for ExoPlayer (not served by the registry): TrackGroupArray, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
