/* Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API): only the members the app calls; draws nothing. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
}
