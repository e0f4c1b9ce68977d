/* Stand-in for ExoPlayer (not served by the registry): DefaultDataSourceFactory, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public final Context context;
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter meter) {
        this.context = context;
        this.userAgent = userAgent;
    }
}
