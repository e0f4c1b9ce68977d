/* Stand-in for ExoPlayer (not served by the registry): DefaultLoadControl, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
