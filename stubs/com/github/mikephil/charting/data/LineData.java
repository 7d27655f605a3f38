/* Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API): only the members the app calls; draws nothing. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final String[] xVals;
    private final List<ILineDataSet> dataSets;

    public LineData(String[] xVals, List<ILineDataSet> dataSets) { this.xVals = xVals; this.dataSets = dataSets; }
    public String[] getXVals() { return xVals; }
    public List<ILineDataSet> getDataSets() { return dataSets; }
}
