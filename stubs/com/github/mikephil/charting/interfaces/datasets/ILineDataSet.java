/* Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API): only the members the app calls; draws nothing. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    String getLabel();
}
