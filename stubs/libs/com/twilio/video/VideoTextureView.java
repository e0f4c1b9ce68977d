/*
 * Stand-in for Twilio Video's VideoTextureView (the SDK is native and can't run here): a plain view that
 * keeps its mirror and scale settings and takes frames (the stand-in camera sends none).
 */
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public class VideoTextureView extends View implements VideoSink {
    boolean mirror;
    VideoScaleType scaleType = VideoScaleType.ASPECT_FIT;

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setVideoScaleType(VideoScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        invalidate();
    }
}
