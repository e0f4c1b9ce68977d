/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): only the members this project calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Range, labels and limit lines of one axis. Unset bounds follow the data. */
public class AxisBase extends ComponentBase {

    /** The label positions of the last drawing. */
    public float[] mEntries = new float[0];
    public int mEntryCount;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private IAxisValueFormatter formatter;
    private Float axisMinimum, axisMaximum;
    private int labelCount = 6;
    private float granularity;
    private boolean drawGridLines = true;
    private int gridColor = 0xFFC0C0C0;
    private float gridLineWidth = 1f;

    public void addLimitLine(LimitLine l) {
        limitLines.add(l);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        formatter = f;
    }

    /** The label of position mEntries[index]. */
    public String getFormattedLabel(int index) {
        float value = mEntries[index];
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf(Math.round(value * 10) / 10f);
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    /** Labels at least this far apart, on its multiples (0: evenly over the range). */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** Where the labels go between min and max (labelCount spread evenly, or granularity steps), into mEntries. */
    public void computeAxis(float min, float max) {
        float step = (max - min) / (Math.max(2, labelCount) - 1);
        float first = min;
        if (granularity > 0 && step < granularity) {
            step = granularity;
            first = (float) Math.ceil(min / step) * step;
        }
        List<Float> at = new ArrayList<>();
        for (float x = first; x <= max + step / 1000; x += step) at.add(x);
        mEntries = new float[at.size()];
        for (int i = 0; i < mEntries.length; i++) mEntries[i] = at.get(i);
        mEntryCount = mEntries.length;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
    }
}
