/*
 * Lays children out left to right in rows, wrapping to a new row when the next child plus its
 * horizontal margins would pass the end padding. onMeasure measures every child unconstrained,
 * counts how many fit within maxLine rows and sizes the height to those rows. onLayout repeats the
 * same walk over the measured sizes to place the children, so the two loops must keep the same
 * wrap rule. Children past the row limit are neither counted nor placed.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Row limit: the wrap that would start row maxLine+1 stops the walk. With 0 or a negative
     * value that wrap count is never reached, so rows are unlimited.
     */
    int maxLine = Integer.MAX_VALUE;

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Number of children that fit within maxLine rows in the last measure pass. It is reset at the
     * start of each onMeasure.
     */
    private int visibleChildrenCount;

    public int getVisibleChildrenCount() {
        return visibleChildrenCount;
    }

    private List<String> getTestData() {
        List<String> testData = new ArrayList<>();
        testData.add("苹果");
        testData.add("李子");
        testData.add("桃子");
        testData.add("橙");

        return testData;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Only the layout editor preview gets these sample items; at runtime the caller adds the
        // children.
        if (isInEditMode())
            for (String content : getTestData()) {
                View child = LayoutInflater.from(getContext()).inflate(R.layout.search_item, this, false);
                ((TextView) child.findViewById(R.id.tv)).setText(content);
                addView(child);
            }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();

        int currentLeft = getPaddingStart();
        int currentTop = getPaddingTop();
        int currentLine = 0;
        int currentLineHeight = 0;
        // Positions come from the children's measured sizes, so this relies on onMeasure having
        // run for the same children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            final int measuredWidth = child.getMeasuredWidth();
            final int measuredHeight = child.getMeasuredHeight();

            int newLeft;
            int newTop;
            int newRight;
            int newBottom;
            int childMeasuredWidth;
            int childMeasuredHeight;
            // Margins shift the child's box inside its slot. Without MarginLayoutParams the slot
            // is just the measured size.
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                childMeasuredWidth = layoutParams.getMarginStart() + measuredWidth + layoutParams.getMarginEnd();
                childMeasuredHeight = layoutParams.topMargin + measuredHeight + layoutParams.bottomMargin;

                newLeft = layoutParams.getMarginStart();
                newTop = layoutParams.topMargin;
                newRight = layoutParams.getMarginStart() + measuredWidth;
                newBottom = layoutParams.topMargin + measuredHeight;
            } else {
                childMeasuredWidth = measuredWidth;
                childMeasuredHeight = measuredHeight;

                newLeft = 0;
                newTop = 0;
                newRight = measuredWidth;
                newBottom = measuredHeight;
            }
            // Wrap to the next line when the child no longer fits
            if (width - currentLeft - childMeasuredWidth - getPaddingEnd() < 0) {
                // Stops before placing this child, so it and every later child keep whatever
                // bounds they had before.
                if (++currentLine == maxLine) break;

                currentLeft = getPaddingStart();
                currentTop += currentLineHeight;
                currentLineHeight = 0;
            }

            child.layout(currentLeft + newLeft, currentTop + newTop, currentLeft + newRight, currentTop + newBottom);

            currentLeft += childMeasuredWidth;

            if (currentLineHeight < childMeasuredHeight) {
                currentLineHeight = childMeasuredHeight;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With an exact height the rows are still computed and children measured, but the height
        // set by super is kept.
        boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

        visibleChildrenCount = 0;
        int width = getMeasuredWidth();

        int currentRight = getPaddingStart();
        int currentTop = getPaddingTop();
        int currentLine = 0;
        int currentLineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured with no size limit, so each takes its natural size regardless
            // of this view's width.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();

            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                childMeasuredWidth += layoutParams.getMarginStart() + layoutParams.getMarginEnd();
                childMeasuredHeight += layoutParams.topMargin + layoutParams.bottomMargin;
            }

            if (width - currentRight - childMeasuredWidth - getPaddingEnd() < 0) {
                // Example with maxLine 2: the first wrap makes currentLine 1 and starts row two;
                // the next wrap reaches 2 and breaks.
                if (++currentLine == maxLine) break;

                currentRight = getPaddingStart();
                currentTop += currentLineHeight;
                currentLineHeight = 0;
            }
            currentRight += childMeasuredWidth;

            if (currentLineHeight < childMeasuredHeight) {
                currentLineHeight = childMeasuredHeight;
            }

            visibleChildrenCount++;
        }

        // Height spans all rows. With zero padding, width 100 and children 40x20, 40x30 and 40x20,
        // the rows are 80 and 40 wide and the height is 30 + 20 = 50, raised to the minimum height
        // if that is larger.
        if (!exactHeight)
            setMeasuredDimension(width, Math.max(getMinimumHeight(), currentTop + currentLineHeight + getPaddingBottom()));
    }
}
