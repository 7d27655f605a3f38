/*
 * Wires CloudSignDocListFragment's views: the refresh widget, list, filter view and two text
 * labels go into its fields, and the tab1 and tab2 views, which get no field, forward taps to its
 * type and date methods. unbind clears all of this and throws if called twice.
 */
package com.elvelin.framework.cloud_sign.sign_doc;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class CloudSignDocListFragment_ViewBinding<T extends CloudSignDocListFragment> implements Unbinder {
  protected T target;

  private View viewTab1;

  private View viewTab2;

  @UiThread
  public CloudSignDocListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The AsType lookups also cast the view, and they fail with the quoted description if the
    // layout lacks the id or the view has another class.
    target.mSwipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.myself_swipe_refresh_widget, "field 'mSwipeRefreshWidget'", SwipeRefreshLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.filter = Utils.findRequiredView(source, R.id.filter, "field 'filter'");
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // This view is kept only so unbind can detach its listener, since the fragment has no field
    // for it.
    view = Utils.findRequiredView(source, R.id.tab1, "method 'type'");
    viewTab1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.type();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "method 'date'");
    viewTab2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.date();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshWidget = null;
    target.lv = null;
    target.filter = null;
    target.type = null;
    target.date = null;

    // Listeners are removed before the references are dropped, so after unbind the tab views no
    // longer call into the fragment.
    viewTab1.setOnClickListener(null);
    viewTab1 = null;
    viewTab2.setOnClickListener(null);
    viewTab2 = null;

    this.target = null;
  }
}
