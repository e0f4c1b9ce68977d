package com.lorverio.ivitalsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The pleth waveform area of the dashboard layout; the samples are drawn by Wave and WavePleth. */
public class WaveformView extends View {

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
