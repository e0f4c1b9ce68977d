/* Stand-in for ExoPlayer (not served by the registry): DefaultExtractorsFactory, only the members the apps call; plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
