/*
 * Pins the current group's header above the rows and forwards group expansion to the adapter. The
 * view registers itself as its own scroll listener. On every scroll and layout,
 * configureHeaderView finds the group of the first visible row, asks the adapter for the header
 * state, and sets the header's position. dispatchDraw then paints the header over the rows. The
 * header is never added as a child, so this class measures, lays out and draws it by hand.
 */
package com.elvelin.framework.activity.quotation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表：当前分组的头部固定在顶部（由 HeaderAdapter 配置），下一个分组上来时把它顶上去；
 * 展开一个分组时通知适配器去取该组的商品。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * The adapter given to setAdapter must implement this interface, because setAdapter casts it.
     */
    public interface HeaderAdapter {
        /** 0: 不显示固定头部, 1: 显示, 2: 被下一组顶上去 */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * This view always passes 255 as alpha.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);

        void onGroupExpand(int groupPosition);
    }

    private View header;
    private boolean headerVisible;
    private HeaderAdapter adapter;
    /**
     * Holds the outside scroll listener. This view is itself the registered one, and calling
     * setOnScrollListener from outside would replace it and stop header updates.
     */
    private OnScrollListener scrollListener2;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered here so onScroll can reposition the header on every scroll.
        super.setOnScrollListener(this);
        // Another setOnGroupExpandListener call elsewhere would replace this forwarding to the
        // adapter.
        setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (adapter != null) adapter.onGroupExpand(groupPosition);
            }
        });
    }

    public void setHeaderView(View view) {
        header = view;
        // Layout params must be set because measureChild reads them from the header.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    public void setOnScrollListener2(OnScrollListener listener) {
        scrollListener2 = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter expandableListAdapter) {
        super.setAdapter(expandableListAdapter);
        // Throws ClassCastException when the adapter does not also implement HeaderAdapter.
        adapter = (HeaderAdapter) expandableListAdapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header is not a child, so it is measured here after the list, using the list's own
        // specs.
        if (header != null) measureChild(header, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can move rows without a scroll, so the header is placed again here.
        configureHeaderView(getFirstVisiblePosition());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn after the rows so it covers them, and only when the last
        // configureHeaderView made it visible.
        if (headerVisible) drawChild(canvas, header, getDrawingTime());
    }

    private void configureHeaderView(int firstVisiblePosition) {
        // Converts the flat list position into a packed group/child value. The group is negative
        // when the position maps to no group.
        long position = getExpandableListPosition(firstVisiblePosition);
        int group = getPackedPositionGroup(position);
        int child = getPackedPositionChild(position);
        if (header == null || adapter == null || group < 0 || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        int state = adapter.getHeaderState(group, child);
        if (state == 0) {
            headerVisible = false;
            return;
        }
        // The header keeps its measured height, and only its top edge moves.
        int height = header.getMeasuredHeight();
        int y = 0;
        // Example: with header height 60 and the first row's bottom at 40, y is 40 - 60 = -20, so
        // the header sits 20 px above the top, pushed up. In state 1, y stays 0.
        if (state == 2 && getChildAt(0) != null && getChildAt(0).getBottom() < height) {
            y = getChildAt(0).getBottom() - height;
        }
        adapter.configureHeader(header, group, child, 255);
        // The header spans its measured width from the left edge.
        header.layout(0, y, header.getMeasuredWidth(), y + height);
        headerVisible = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener2 != null) scrollListener2.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is updated before the outside listener is told of the scroll.
        configureHeaderView(firstVisibleItem);
        if (scrollListener2 != null) scrollListener2.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
