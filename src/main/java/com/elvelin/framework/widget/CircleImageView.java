/*
 * Draws its image clipped to a circle inset from the view edges, over a slightly larger white disc
 * that shows as a thin ring around it.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    Paint paint;
    public PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    Path path;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CircleImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    public void init() {
        this.mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, 3);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        // -1 as an ARGB int is opaque white, used for both the ring and the fill under the image.
        this.paint.setColor(-1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: a 100×100 view gives 97×97, so the circle is centred at 48.5 with radius 48.5
        // and the ring radius is 50.
        float measuredHeight = ((float) getMeasuredHeight()) - 3.0f;
        float measuredWidth = ((float) getMeasuredWidth()) - 3.0f;
        // Allocated once and rebuilt from the current size on every draw.
        if (this.path == null) {
            this.path = new Path();
        }
        this.path.reset();
        this.path.addCircle(measuredWidth / 2.0f, measuredHeight / 2.0f, (float) Math.min((double) (measuredWidth / 2.0f), ((double) measuredHeight) / 2.0d), Path.Direction.CCW);
        this.path.close();
        // White ring behind the clipped image
        canvas.drawCircle(measuredWidth / 2.0f, measuredHeight / 2.0f, Math.min(measuredWidth / 2.0f, measuredHeight / 2.0f) + 1.5f, this.paint);
        // Restoring to this count at the end removes the clip, so drawing after onDraw is not cut
        // to the circle.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.setDrawFilter(this.mPaintFlagsDrawFilter);
        canvas.clipPath(this.path);
        canvas.setDrawFilter(this.mPaintFlagsDrawFilter);
        // Fills the clipped circle white first, so transparent parts of the image show white
        // instead of the background.
        canvas.drawColor(-1);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
