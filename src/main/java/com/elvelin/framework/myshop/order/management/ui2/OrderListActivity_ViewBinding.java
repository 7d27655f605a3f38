/*
 * ButterKnife view binding for OrderListActivity. The constructor finds each required view in
 * source, stores it in the activity's fields, and attaches click listeners that call the
 * activity's tab1–tab6 and onFinish methods. unbind undoes this in reverse: it nulls the
 * activity's fields, detaches the listeners through the view references this class kept, and drops
 * target. After unbind, a second call throws. The private view fields exist so listeners can still
 * be removed after the activity's own fields have been cleared.
 */
package com.elvelin.framework.myshop.order.management.ui2;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class OrderListActivity_ViewBinding<T extends OrderListActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind. unbind uses a null here to detect a repeated
   * call.
   */
  protected T target;

  private View tab1View;

  private View tab2View;

  private View tab3View;

  private View tab4View;

  private View tab5View;

  private View tab6View;

  private View closeView;

  @UiThread
  public OrderListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the layout lacks the id. The description string names the
    // field or method in that error message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'tab1'");
    target.tab1 = view;
    tab1View = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so a fast double tap does not call tab1 twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'tab2'");
    target.tab2 = view;
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab2();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'tab3'");
    target.tab3 = view;
    tab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab3();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab4, "field 'tab4' and method 'tab4'");
    target.tab4 = view;
    tab4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab4();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab5, "field 'tab5' and method 'tab5'");
    target.tab5 = view;
    tab5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab5();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab6, "field 'tab6' and method 'tab6'");
    target.tab6 = view;
    tab6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab6();
      }
    });
    // Indicators only get fields and no listeners, so no private copy is kept for them.
    target.indicator1 = Utils.findRequiredView(source, R.id.indicator1, "field 'indicator1'");
    target.indicator2 = Utils.findRequiredView(source, R.id.indicator2, "field 'indicator2'");
    target.indicator3 = Utils.findRequiredView(source, R.id.indicator3, "field 'indicator3'");
    target.indicator4 = Utils.findRequiredView(source, R.id.indicator4, "field 'indicator4'");
    target.indicator5 = Utils.findRequiredView(source, R.id.indicator5, "field 'indicator5'");
    target.indicator6 = Utils.findRequiredView(source, R.id.indicator6, "field 'indicator6'");
    // The close view has no field on the activity, only the onFinish method, so closeView is the
    // only reference that lets unbind detach its listener.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the views
    // already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.tab4 = null;
    target.tab5 = null;
    target.tab6 = null;
    target.indicator1 = null;
    target.indicator2 = null;
    target.indicator3 = null;
    target.indicator4 = null;
    target.indicator5 = null;
    target.indicator6 = null;

    // Listeners are removed through the saved references because the activity's tab fields were
    // just set to null above.
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
    tab4View.setOnClickListener(null);
    tab4View = null;
    tab5View.setOnClickListener(null);
    tab5View = null;
    tab6View.setOnClickListener(null);
    tab6View = null;
    closeView.setOnClickListener(null);
    closeView = null;

    // Clearing target last makes any later unbind fail at the guard.
    this.target = null;
  }
}
