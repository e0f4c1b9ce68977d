package com.lorverio.babycare.videoroom;

import android.widget.LinearLayout;

import com.twilio.video.LocalVideoTrack;

/**
 * Puts a participant's video track on the primary tile; thumbnails holds the other tiles.
 */
public class ParticipantController {
    private final LinearLayout thumbnails;
    private final ParticipantPrimaryView primaryView;

    public ParticipantController(LinearLayout thumbnails, ParticipantPrimaryView primaryView) {
        this.thumbnails = thumbnails;
        this.primaryView = primaryView;
    }

    /**
     * With no track the tile shows the participant's stub instead of video.
     */
    public void renderAsPrimary(String sid, String identity, LocalVideoTrack videoTrack, boolean muted, boolean mirror) {
        primaryView.setIdentity(identity);
        primaryView.setMuted(muted);
        primaryView.setMirror(mirror);
        primaryView.setState(videoTrack == null ? ParticipantView.State.NO_VIDEO : ParticipantView.State.VIDEO);
        if (videoTrack != null) {
            videoTrack.addSink(primaryView);
        }
    }
}
