/*
 * Paints a translucent shade over the whole view except for a centered hole. onMeasure rebuilds
 * the path for the current size, and onDraw only fills it.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CodeView extends View {

    private Path path;
    private Paint paint;

    public CodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        path = new Path();
        paint = new Paint();

        // The color's alpha is below full, so content under the view stays visible through the
        // shade.
        paint.setColor(0x77000000);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Outer rectangle clockwise, inner centered square counter-clockwise, leaving a hole in the middle
        path.reset();
        path.addRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Path.Direction.CW);
        // The hole's side is 90% of the width on both axes, so the hole is square. For a 200x300
        // view it spans x 10–190 and y 60–240.
        float size = getMeasuredWidth() * 0.9f;
        float offsetX = (getMeasuredWidth() - size) / 2;
        float offsetY = (getMeasuredHeight() - size) / 2;
        path.addRect(offsetX, offsetY, getMeasuredWidth() - offsetX, getMeasuredHeight() - offsetY, Path.Direction.CCW);
    }
}
