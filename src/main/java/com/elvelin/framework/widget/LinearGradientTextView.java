/*
 * Sets a horizontal gradient shader on the text paint at each draw, so the colours span whatever
 * width the view has at that moment.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text is drawn with a left-to-right gradient of the colours given to setColors.
 */
public class LinearGradientTextView extends AppCompatTextView {
    private int[] colors;

    public LinearGradientTextView(Context context) {
        super(context);
    }

    public LinearGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // With no colours, or before layout when the width is still 0, the shader is cleared and
        // the plain text colour shows; null positions spread the colours evenly, e.g. three
        // colours sit at 0, half and the full width.
        getPaint().setShader(colors != null && getWidth() > 0
                ? new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP) : null);
        super.onDraw(canvas);
    }
}
