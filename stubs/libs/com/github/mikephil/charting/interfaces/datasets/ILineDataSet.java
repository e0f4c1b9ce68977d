/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): only the members this project calls. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {

    boolean isDrawCirclesEnabled();

    boolean isDrawFilledEnabled();

    float getLineWidth();

    float getCircleRadius();
}
