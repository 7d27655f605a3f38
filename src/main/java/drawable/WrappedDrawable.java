/*
 * Forwards drawing, sizing, state, tint, hotspot and visibility calls to one inner drawable held
 * in a public field, and registers itself as that drawable's callback. Invalidate and schedule
 * requests from the inner drawable are re-raised on the wrapper, so they reach whatever callback
 * the wrapper itself has. Subclasses get a drawable that behaves like its child while still being
 * a separate object. Almost every override dereferences the field without a null check, so a child
 * must be set before the wrapper is drawn or configured.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class WrappedDrawable extends Drawable implements Drawable.Callback {
    /**
     * Assigning this field directly skips the callback bookkeeping in setDrawable, so the old
     * child would keep calling back into the wrapper and the new child would not.
     */
    public Drawable wrappedDrawable;

    public WrappedDrawable(Drawable wrappedDrawable) {
        setDrawable(wrappedDrawable);
    }

    /**
     * Detaches the previous child's callback before attaching the new one, so only the current
     * child can invalidate or schedule through the wrapper. A null argument is accepted and leaves
     * no child.
     */
    public void setDrawable(Drawable wrappedDrawable) {
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setCallback(null);
        }

        this.wrappedDrawable = wrappedDrawable;

        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setCallback(this);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        wrappedDrawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return wrappedDrawable.getChangingConfigurations();
    }

    @Override
    @Nullable
    public Drawable getCurrent() {
        return wrappedDrawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrappedDrawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrappedDrawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        return wrappedDrawable.getPadding(padding);
    }

    @Override
    @NonNull
    public int[] getState() {
        return wrappedDrawable.getState();
    }

    @Override
    @Nullable
    public Region getTransparentRegion() {
        return wrappedDrawable.getTransparentRegion();
    }

    /**
     * Any invalidation from the child becomes an invalidation of the wrapper, so the view hosting
     * the wrapper redraws. The who argument is ignored.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        // The auto-mirror, hotspot and tint calls go through DrawableCompat, which deals with API
        // levels where the plain Drawable method is missing.
        return DrawableCompat.isAutoMirrored(wrappedDrawable);
    }

    @Override
    public boolean isStateful() {
        return wrappedDrawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        wrappedDrawable.jumpToCurrentState();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Keeps the child's bounds equal to the wrapper's. Drawable.setBounds calls this whenever
        // the wrapper's bounds change.
        wrappedDrawable.setBounds(bounds);
    }

    @Override
    public boolean onLevelChange(int level) {
        // The child's result is returned, so Drawable.setLevel redraws the wrapper only when the
        // child reports a visual change.
        return wrappedDrawable.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // The runnable is scheduled on the wrapper's own callback, as if the wrapper had asked for
        // it.
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(wrappedDrawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorfilter) {
        wrappedDrawable.setColorFilter(colorfilter);
    }

    @Override
    public void setDither(boolean dither) {
        wrappedDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(wrappedDrawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(wrappedDrawable, left, top, right, bottom);
    }

    @Override
    public boolean setState(@NonNull int[] stateSet) {
        // super.setState is not called, so the state set lives only in the child, and getState
        // above reads it back from the child.
        return wrappedDrawable.setState(stateSet);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(wrappedDrawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(wrappedDrawable, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(wrappedDrawable, tintMode);
    }

    /**
     * Because | does not short-circuit, the child's setVisible is always called. The result is
     * true when either this drawable or the child reports a change.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) | wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }
}
