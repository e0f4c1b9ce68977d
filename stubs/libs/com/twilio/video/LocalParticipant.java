/* Stand-in for Twilio Video's LocalParticipant: the tracks this side publishes to its room. */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class LocalParticipant {
    final List<Object> publishedTracks = new ArrayList<>();

    public boolean publishTrack(LocalVideoTrack track) {
        return track != null && !track.released && publishedTracks.add(track);
    }

    public boolean publishTrack(LocalAudioTrack track) {
        return track != null && !track.released && publishedTracks.add(track);
    }

    public boolean unpublishTrack(LocalAudioTrack track) {
        return publishedTracks.remove(track);
    }
}
