/* Stand-in for ExoPlayer (not served by the registry): AdaptiveTrackSelection, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {
    public static class Factory implements TrackSelection.Factory {
        public Factory(DefaultBandwidthMeter meter) {
        }
    }
}
