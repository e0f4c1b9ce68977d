/* Stand-in for ExoPlayer (not served by the registry): Util, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
