/*
 * The charts attach this marker view, and the charting library calls refreshContent with the
 * highlighted entry before drawing it.
 */
package com.lorverio.ivitalsdk.graph;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.lorverio.ivitalsdk.R;

/**
 * The chart's marker: the selected entry's value with its label (the entry's data), in the layout's tvContent.
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    /**
     * Text set here lasts only until the next refreshContent overwrites it.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // A y of 120.0 with data "10:30" shows "120.0 (10:30)", and with no data just "120.0".
        // super runs after setText so the library measures the new text.
        tvContent.setText(e.getData() != null ? e.getY() + " (" + e.getData() + ")" : String.valueOf(e.getY()));
        super.refreshContent(e, highlight);
    }
}
