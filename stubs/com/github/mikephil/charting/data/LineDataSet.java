/* Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API): only the members the app calls; draws nothing. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Keeps the given entries, label and style; unlike the library, the style setters change no
 * drawing.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private float valueTextSize = 17f;
    private int valueTextColor, color;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> entries, String label) { this.entries = entries; this.label = label; }
    public String getLabel() { return label; }
    public List<Entry> getYVals() { return entries; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setColor(int color) { this.color = color; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
