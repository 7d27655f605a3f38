/* Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API): only the members the app calls; draws nothing. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float max = Float.NaN, min = Float.NaN;

    public void setPosition(YAxisLabelPosition pos) { position = pos; }
    public void setAxisMaxValue(float max) { this.max = max; }
    public void setAxisMinValue(float min) { this.min = min; }
    /** Minified boolean call of the app (NewGoodsDetailActivity): which real setter it was is undecidable (minified-names.md); kept under its minified name, doing nothing. */
    public void a(boolean enabled) { }
}
