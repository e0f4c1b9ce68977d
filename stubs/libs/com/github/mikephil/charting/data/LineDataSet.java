/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): only the members this project calls. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f, circleRadius = 4f;
    private boolean drawCircles = true, drawFilled;
    private int fillColor;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Dash settings, circle color and hole, fill drawable and cubic intensity are all ignored in
     * this stub.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
    }

    public void setCircleColor(int color) {
    }

    /**
     * Kept as given, while MPAndroidChart converts it from dp to pixels and clamps it.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillDrawable(Drawable drawable) {
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setCubicIntensity(float intensity) {
    }
}
