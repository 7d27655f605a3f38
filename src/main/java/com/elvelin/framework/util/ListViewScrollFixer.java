package com.elvelin.framework.util;

import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Lets a list inside a scrolling screen scroll by itself: while a finger is on the list, its
 * parents do not take the touch over.
 */
public class ListViewScrollFixer {
    public void bind(ListView listView) {
        listView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            v.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
            return false;
        });
    }
}
