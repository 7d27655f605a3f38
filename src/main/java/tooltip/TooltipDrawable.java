/*
 * Draws a Material tooltip bubble: a filled shape, optionally with an arrow on its bottom edge,
 * and centered text. `create` builds the drawable and then applies styled attributes. `attachTo`
 * records an anchor view's screen x and visible window frame and re-reads them on every layout
 * change. `draw` uses that state to shift the bubble horizontally into the frame while the arrow
 * edge is offset the opposite way. `setAnimationProgress` drives scale and text fade, and text
 * size and width come from the TextDrawableHelper.
 */
package tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.shape.MaterialShapeDrawable;

import com.google.android.material.R;

import com.google.android.material.animation.AnimationUtils;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearance;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MarkerEdgeTreatment;
import com.google.android.material.shape.OffsetEdgeTreatment;

public class TooltipDrawable extends MaterialShapeDrawable implements TextDrawableHelper.TextDrawableDelegate {

  public static final int DEFAULT_STYLE_RES = R.style.Widget_MaterialComponents_Tooltip;
  public static final int DEFAULT_STYLE_ATTR = R.attr.tooltipStyle;

  @NonNull public final Context context;
  @NonNull public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
  /**
   * Created with this drawable as its delegate, so text size changes reported by the helper arrive
   * in `onTextSizeChange`.
   */
  @NonNull public final TextDrawableHelper textDrawableHelper = new TextDrawableHelper(this);

  /**
   * Only stores the new anchor x and frame; it does not invalidate, so the new offset shows on the
   * next draw or bounds change.
   */
  public final View.OnLayoutChangeListener layoutChangeListener =
      new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(
            View view,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
          updateAnchorPosition(view);
        }
      };

  public int padding;
  public int minWidth;
  public int minHeight;
  public int layoutMargin;

  public final Rect displayFrame = new Rect();

  public boolean showMarker;
  /**
   * Set from a dimension resource in `applyAttributes` and forced to 0 when the marker is off,
   * which also makes the vertical draw offset 0.
   */
  public int arrowSize;
  public CharSequence text;
  /**
   * Screen x of the anchor view's left edge, used by `getHorizontalOffset`.
   */
  public int anchorX;
  public float scaleX = 1f;
  public float scaleY = 1f;
  // Scale pivot as a fraction of the bounds; starts at the center.
  public final float pivotX = .5f;
  public float pivotY = .5f;
  public float alphaFraction = 1f;

  @NonNull
  public static TooltipDrawable create(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TooltipDrawable tooltipDrawable = new TooltipDrawable(context, attrs, defStyleAttr, defStyleRes);
    tooltipDrawable.applyAttributes(attrs, defStyleAttr, defStyleRes);
    return tooltipDrawable;
  }

  public TooltipDrawable(Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    textDrawableHelper.getTextPaint().density = context.getResources().getDisplayMetrics().density;
    // Center alignment makes the x passed to `drawText` the middle of the text, which is why
    // `drawTextContent` uses `bounds.centerX()`.
    textDrawableHelper.getTextPaint().setTextAlign(Paint.Align.CENTER);
  }

  private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.Tooltip, defStyleAttr, defStyleRes);
    arrowSize = context.getResources().getDimensionPixelSize(R.dimen.mtrl_tooltip_arrowSize);

    showMarker = a.getBoolean(R.styleable.Tooltip_showMarker, true);
    if (showMarker) {
      // The arrow edge depends on the current bounds, which may still be empty here;
      // `onBoundsChange` rebuilds it once real bounds are set.
      setShapeAppearanceModel(
          getShapeAppearanceModel().toBuilder().setBottomEdge(createArrowEdge()).build());
    } else {
      arrowSize = 0;
    }

    // Setup text.
    setText(a.getText(R.styleable.Tooltip_android_text));

    TextAppearance textAppearance =
        MaterialResources.getTextAppearance(context, a, R.styleable.Tooltip_android_textAppearance);
    // An explicit text color replaces the appearance's color, but only when a text appearance was
    // found; otherwise the color is ignored.
    if (textAppearance != null && a.hasValue(R.styleable.Tooltip_android_textColor)) {
      textAppearance.setTextColor(
          MaterialResources.getColorStateList(
              context, a, R.styleable.Tooltip_android_textColor));
    }
    setTextAppearance(textAppearance);

    int onBackgroundColor =
        MaterialColors.getColor(
            context, R.attr.colorOnBackground, TooltipDrawable.class.getCanonicalName());
    // The fallback fill composites colorOnBackground at alpha 153 over colorBackground at alpha
    // 229 (out of 255). It is used only when no backgroundTint attribute is given.
    int tooltipBackgroundColor =
        MaterialColors.layer(
            ColorUtils.setAlphaComponent(
                MaterialColors.getColor(
                    context,
                    android.R.attr.colorBackground,
                    TooltipDrawable.class.getCanonicalName()),
                229),
            ColorUtils.setAlphaComponent(onBackgroundColor, 153));
    setFillColor(ColorStateList.valueOf(a.getColor(R.styleable.Tooltip_backgroundTint, tooltipBackgroundColor)));
    int tooltipSurfaceColor =
        MaterialColors.getColor(
            context, R.attr.colorSurface, TooltipDrawable.class.getCanonicalName());

    setStrokeColor(ColorStateList.valueOf(tooltipSurfaceColor));
    padding = a.getDimensionPixelSize(R.styleable.Tooltip_android_padding, 0);
    minWidth = a.getDimensionPixelSize(R.styleable.Tooltip_android_minWidth, 0);
    minHeight = a.getDimensionPixelSize(R.styleable.Tooltip_android_minHeight, 0);
    layoutMargin = a.getDimensionPixelSize(R.styleable.Tooltip_android_layout_margin, 0);
    // Recycled after the last read; the TypedArray must not be used after this.
    a.recycle();
  }

  /**
   * A null view is ignored. The position is read right away, so the offset is valid before the
   * first layout change, and the listener keeps it current until `detachFrom`.
   */
  public void attachTo(View view) {
    if (view == null) {
      return;
    }

    updateAnchorPosition(view);
    view.addOnLayoutChangeListener(layoutChangeListener);
  }

  /**
   * `alphaFraction` stays 0 until the progress reaches .19, then rises linearly to 1 at 1. For
   * example, a progress of .595 gives (.595 − .19) / .81 = .5. Scale follows the progress
   * directly.
   */
  public void setAnimationProgress(float value) {
    // Scale around a pivot below the tooltip's vertical center.
    pivotY = 1.2f;
    scaleX = value;
    scaleY = value;
    alphaFraction = AnimationUtils.lerp(0F, 1F, .19F, 1f, value);
    invalidateSelf();
  }

  public void setText(CharSequence text) {
    // `TextUtils.equals` compares content and treats two nulls as equal, so setting the same text
    // skips remeasuring and redrawing.
    if (!TextUtils.equals(this.text, text)) {
      this.text = text;
      // Marks the cached width stale, so the next `getTextWidth` remeasures.
      textDrawableHelper.setTextWidthDirty(true);
      invalidateSelf();
    }
  }

  public void setTextAppearance(@Nullable TextAppearance textAppearance) {
    textDrawableHelper.setTextAppearance(textAppearance, context);
  }

  public final void updateAnchorPosition(View view) {
    // Only the x coordinate is kept; the anchor's y is read but not stored.
    int[] tmp = new int[2];
    view.getLocationOnScreen(tmp);
    this.anchorX = tmp[0];
    // Fills `displayFrame` with the visible area of the anchor's window, the limits used for
    // horizontal clamping.
    view.getWindowVisibleDisplayFrame(displayFrame);
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    canvas.save();

    float offsetX = getHorizontalOffset();
    // Moves the bubble up by the amount the arrow's diagonal exceeds its side. For example, with
    // arrowSize 10 the offset is −(14.14 − 10) ≈ −4.14 pixels.
    float offsetY = (float) -(arrowSize * Math.sqrt(2.0) - arrowSize);
    // Scaling is applied before the translation, so the offset is also scaled. The pivot is the
    // bounds' horizontal center and pivotY times the height below the top edge.
    canvas.scale(
        scaleX,
        scaleY,
        getBounds().left + (getBounds().width() * pivotX),
        getBounds().top + (getBounds().height() * pivotY));
    canvas.translate(offsetX, offsetY);

    // The shape is drawn first and the text on top of it, both inside the save/restore pair, so
    // the caller's canvas state is unchanged.
    super.draw(canvas);
    drawTextContent(canvas);

    canvas.restore();
  }


  @Override
  public int getIntrinsicHeight() {
    // The height is the larger of the text size and minHeight; padding is not added vertically.
    return (int) Math.max(textDrawableHelper.getTextPaint().getTextSize(), minHeight);
  }

  @Override
  public int getIntrinsicWidth() {
    // For example, padding 8 and text width 50 give 66, but a minWidth of 80 gives 80.
    return (int) Math.max(2 * padding + getTextWidth(), minWidth);
  }


  @Override
  public void onBoundsChange(@NonNull Rect bounds) {
    super.onBoundsChange(bounds);
    // The arrow's offset and clamp depend on the bounds width and position, so the edge is rebuilt
    // whenever the bounds change.
    if (showMarker) {
      setShapeAppearanceModel(
          getShapeAppearanceModel().toBuilder().setBottomEdge(createArrowEdge()).build());
    }
  }

  @Override
  public boolean onStateChange(int[] state) {
    return super.onStateChange(state);
  }

  @Override
  public void onTextSizeChange() {
    invalidateSelf();
  }

  public final float getTextWidth() {
    // Null text measures as 0, so the intrinsic width falls back to 2 × padding or minWidth.
    if (text == null) {
      return 0;
    }

    return textDrawableHelper.getTextWidth(text.toString());
  }

  public final float getTextY(@NonNull Rect bounds) {
    // The baseline is placed so the glyphs' vertical middle sits on the bounds' center.
    return bounds.centerY() - getTextBaselineOffset();
  }

  private float getTextBaselineOffset() {
    textDrawableHelper.getTextPaint().getFontMetrics(fontMetrics);
    // Ascent is negative and descent positive. For example, ascent −20 and descent 6 give −7, so
    // the baseline lands 7 pixels below the center.
    return (fontMetrics.descent + fontMetrics.ascent) / 2.0f;
  }

  public final float getHorizontalOffset() {
    float offset = 0;
    // This branch handles a right-edge overflow. For example, a frame right of 1080, bounds right
    // 300, anchorX 800 and margin 16 give −36, shifting the bubble 36 pixels left. The result is 0
    // when neither edge overflows.
    if (displayFrame.right - getBounds().right - anchorX - layoutMargin < 0) {
      offset = displayFrame.right - getBounds().right - anchorX - layoutMargin;
    } else if (displayFrame.left - getBounds().left - anchorX + layoutMargin > 0) {
      offset = displayFrame.left - getBounds().left - anchorX + layoutMargin;
    }
    return offset;
  }

  public final EdgeTreatment createArrowEdge() {
    // The arrow is offset opposite to the bubble's shift and clamped to half the width left after
    // the arrow's base. For example, width 200 and arrowSize 10 allow ±(200 − 14.14) / 2 ≈ ±92.9.
    float edgeWidth = -getHorizontalOffset();
    float maxEdgeWidth = (float) ((getBounds().width() - arrowSize * Math.sqrt(2.0)) / 2.0f);
    edgeWidth = Math.min(Math.max(edgeWidth, -maxEdgeWidth), maxEdgeWidth);
    return new OffsetEdgeTreatment(new MarkerEdgeTreatment(arrowSize), edgeWidth);
  }

  public void detachFrom(View view) {
    if (view == null) {
      return;
    }

    view.removeOnLayoutChangeListener(layoutChangeListener);
  }

  public final void drawTextContent(Canvas canvas) {
    if (text == null) {
      return;
    }

    Rect bounds = getBounds();
    int textY = (int) getTextY(bounds);
    if (textDrawableHelper.getTextAppearance() != null) {
      // Text state and fade alpha are applied only when a text appearance is set; otherwise the
      // paint's current color and alpha are used unchanged.
      textDrawableHelper.getTextPaint().drawableState = getState();
      textDrawableHelper.updateTextPaintDrawState(context);
      textDrawableHelper.getTextPaint().setAlpha((int) (255 * alphaFraction));
    }

    canvas.drawText(text, 0, text.length(), bounds.centerX(), textY, textDrawableHelper.getTextPaint());
  }
}
