/*
 * Base class for a tile that shows one participant, either as live video or as a stub image with
 * the identity text. The constructors only copy the XML attributes for identity, state, mirror and
 * scale type into fields. After that, setBindView must receive the inflated layout root before any
 * setter runs, because the setters write straight into the child views it looks up. setState
 * switches between the video group and the stub group, and onFrame passes each incoming frame to
 * the texture view.
 */
package com.lorverio.babycare.videoroom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorverio.babycare.R;
import com.twilio.video.VideoScaleType;
import com.twilio.video.VideoTextureView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

abstract class ParticipantView extends FrameLayout implements VideoSink {

    VideoTextureView videoView;
    ImageView audioToggle;
    TextView videoIdentity;
    /**
     * Default label. initParams replaces it with an empty string when attributes are given without
     * an identity resource.
     */
    String identity= "You";
    int state = State.NO_VIDEO;
    /**
     * Stored as an ordinal index into VideoScaleType.values(), which setScaleType maps back to the
     * enum.
     */
    int scaleType = VideoScaleType.ASPECT_BALANCED.ordinal();
    boolean mirror = false;
    RelativeLayout selectedLayout;
    ImageView stubImage;
    ConstraintLayout videoLayout;
    ConstraintLayout identityBadge;
    ImageView dominantSpeakerImg;
    ImageView networkQualityLevelImg;
    TextView selectedIdentity;
    private static final VideoScaleType DEFAULT_VIDEO_SCALE_TYPE =
            VideoScaleType.ASPECT_FIT;

    /**
     * Display modes for setState. SELECTED and NO_VIDEO give the same layout.
     */
    @IntDef({State.VIDEO, State.NO_VIDEO, State.SELECTED})
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        int VIDEO = 0;
        int NO_VIDEO = 1;
        int SELECTED = 2;
    }

    public ParticipantView(Context context) {
        super(context);
        // There are no attributes here, so the field defaults above are kept.
        initParams(context, null);

    }

    public ParticipantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context, attrs);
    }

    public ParticipantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
    }


    ParticipantView(Context context,
                    AttributeSet attrs,
                    int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initParams(context, attrs);
    }

    /**
     * Each child is looked up by id. If the root has no view with one of these ids, that field
     * becomes null and a later setter using it throws NullPointerException.
     */
    public void setBindView(View root) {
        videoLayout = root.findViewById(R.id.participant_video_layout);
        identityBadge = root.findViewById(R.id.participant_badge);
        videoIdentity = root.findViewById(R.id.participant_video_identity);
        videoView = root.findViewById(R.id.participant_video);
        selectedLayout = root.findViewById(R.id.participant_selected_layout);
        stubImage = root.findViewById(R.id.participant_stub_image);
        dominantSpeakerImg = root.findViewById(R.id.dominant_speaker_img);
        networkQualityLevelImg = root.findViewById(R.id.network_quality_level_img);
        audioToggle = root.findViewById(R.id.participant_no_audio);
        selectedIdentity = root.findViewById(R.id.participant_selected_identity);
    }

    public void setIdentity(String identity) {
        Log.e("tag","indenty:"+identity);
        this.identity = identity;
        videoIdentity.setText(identity);
        selectedIdentity.setText(identity);
    }

    /**
     * Stores the mode and shows one view group while hiding the other. A value other than the
     * three constants is still stored but changes no visibility.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case State.SELECTED:
            case State.NO_VIDEO:
                videoLayout.setVisibility(GONE);
                videoIdentity.setVisibility(GONE);
                videoView.setVisibility(GONE);
                selectedLayout.setVisibility(VISIBLE);
                stubImage.setVisibility(VISIBLE);
                selectedIdentity.setVisibility(VISIBLE);
                break;
            case State.VIDEO:
                selectedLayout.setVisibility(GONE);
                stubImage.setVisibility(GONE);
                selectedIdentity.setVisibility(GONE);
                videoLayout.setVisibility(VISIBLE);
                videoIdentity.setVisibility(VISIBLE);
                videoView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        this.videoView.setMirror(mirror);
    }

    /**
     * For example, ASPECT_BALANCED.ordinal() maps back to ASPECT_BALANCED. A value outside 0 to
     * values().length - 1 throws ArrayIndexOutOfBoundsException.
     */
    void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        this.videoView.setVideoScaleType(VideoScaleType.values()[this.scaleType]);
    }

    public void setMuted(boolean muted) {
        // The no-audio icon is visible only while muted.
        audioToggle.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // As a VideoSink, this view receives frames and hands each one to the texture view for
        // rendering.
        this.videoView.onFrame(videoFrame);
    }

    /**
     * Only fields are set here; nothing reaches the child views, since they are bound later by
     * setBindView.
     */
    void initParams(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.ParticipantView, 0, 0);
            // accessing attrs by their index in R.styleable.ParticipantView
            int identityRes = a.getResourceId(0,-1);
            // A missing identity resource (-1) gives an empty label, not the "You" default.
            if(identityRes!=-1)this.identity = context.getString(identityRes);
            else this.identity = "";
            this.state = a.getInt(3, State.NO_VIDEO);
            this.mirror = a.getBoolean(1, false);
            this.scaleType = a.getInt(4, VideoScaleType.ASPECT_BALANCED.ordinal());
            // Returns the TypedArray to its pool, so it must not be read after this.
            a.recycle();
        }
    }



}
