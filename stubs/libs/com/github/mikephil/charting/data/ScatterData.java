/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): only the members this project calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class ScatterData extends ChartData<IDataSet> {

    public ScatterData(IDataSet... dataSets) {
        super(dataSets);
    }
}
