/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): only the members this project calls. */
package com.github.mikephil.charting.listener;

public class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP, LONG_PRESS
    }
}
