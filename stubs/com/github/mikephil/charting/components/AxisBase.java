/* Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API): only the members the app calls; draws nothing. */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    protected int axisLineColor;
    protected int gridColor;
    protected boolean drawGridLines = true;

    public void setAxisLineColor(int color) { axisLineColor = color; }
    public void setGridColor(int color) { gridColor = color; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    /** Minified no-argument call of the app (NewGoodsDetailActivity): which real method it was is undecidable (minified-names.md); kept under its minified name, doing nothing. */
    public void h() { }
}
