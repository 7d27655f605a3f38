/*
 * Keeps the list, the settled index selected and a pixel offset for the drag in progress; an item
 * is drawn at the middle plus its distance from selected in item heights plus offset. Moves change
 * only offset, clamped to the list ends, and report the item under the middle line through
 * selecting. Up or cancel folds the offset into selected, resets it to 0 and reports endSelect.
 * setData and setDefault reset the drag without calling the listener.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A wheel of text items: dragging moves the items, and letting go settles on the item nearest
 * the middle line, which is then reported through OnSelectListener.endSelect.
 */
public class ScrollerNumberPicker extends View {
    /**
     * Rows shown when the height is not fixed: 5 rows of 40dp make a 200dp wheel.
     */
    private static final int SHOW_COUNT = 5;
    private final ArrayList<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int itemHeight;
    private int selected;
    /**
     * Pixels dragged since the last settle; a positive value moves the items down, so lower
     * indexes come to the middle.
     */
    private float offset;
    private float lastY;
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setData(ArrayList<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Keeps the selection if it is still in range, otherwise the first item; an empty list
        // also gets 0, for which getSelectedText gives "".
        if (selected >= data.size()) {
            selected = 0;
        }
        offset = 0;
        invalidate();
    }

    /** Selects the item at this index without reporting it; an index out of the list is ignored. */
    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public int getListSize() {
        return data.size();
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return selected < data.size() ? data.get(selected) : "";
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact height from the parent is used; wrap_content or a maximum still gets
        // SHOW_COUNT rows.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : itemHeight * SHOW_COUNT;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /** The index the middle line is on, with the current drag. */
    private int indexAtMiddle() {
        // Rounds the drag to whole items, e.g. itemHeight 120, offset -170, selected 2: 170 / 120
        // = 1.42 rounds to 1, giving index 3, then clamped to the list; on an empty list it gives
        // 0, which nothing reads.
        int index = selected + Math.round(-offset / itemHeight);
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, linePaint);
        canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, linePaint);
        int current = indexAtMiddle();
        for (int i = 0; i < data.size(); i++) {
            float y = middle + (i - selected) * itemHeight + offset;
            // Items more than one row past either edge are skipped; the rest may be partly
            // clipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == current ? Color.BLACK : Color.GRAY);
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches without scrolling, which keeps data.get below from ever seeing an empty
        // list.
        if (data.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // No dragging past the first or the last item.
                offset = Math.max(-(data.size() - 1 - selected) * itemHeight, Math.min(selected * itemHeight, offset));
                if (onSelectListener != null) {
                    onSelectListener.selecting(indexAtMiddle(), data.get(indexAtMiddle()));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the nearest item; the rows jump there at once, with no animation.
                selected = indexAtMiddle();
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                break;
        }
        return true;
    }

    /**
     * id is an index into the list given to setData.
     */
    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
