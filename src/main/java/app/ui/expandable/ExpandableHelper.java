/*
 * Tracks a widget's expanded flag and a component id hint, saves and restores both through a
 * Bundle, and tells a CoordinatorLayout parent whenever the expanded state changes so dependent
 * views can react.
 */
package app.ui.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableHelper {
    public boolean expanded = false;
    public int expandedComponentIdHint = 0;
    public final View view;

    public ExpandableHelper(ExpandableWidget expandableWidget) {
        // The widget must also be a View; otherwise this cast throws ClassCastException.
        this.view = (View) expandableWidget;
    }

    public final void notifyParentOfChange() {
        ViewParent parent = this.view.getParent();
        // Parents other than CoordinatorLayout get no notification.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(Bundle bundle) {
        // Missing keys restore as collapsed with hint 0; only a restored expanded state notifies
        // the parent.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyParentOfChange();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public boolean setExpanded(boolean z) {
        // Returns false and skips the notification when nothing changes, so callers can tell
        // whether the state moved.
        if (this.expanded == z) {
            return false;
        }
        this.expanded = z;
        notifyParentOfChange();
        return true;
    }

    public void setExpandedComponentIdHint(int i) {
        this.expandedComponentIdHint = i;
    }
}
