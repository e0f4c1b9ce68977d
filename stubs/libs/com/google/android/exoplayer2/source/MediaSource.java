/* Stand-in for ExoPlayer (not served by the registry): MediaSource, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
