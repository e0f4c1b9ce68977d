/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): only the members this project calls. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
