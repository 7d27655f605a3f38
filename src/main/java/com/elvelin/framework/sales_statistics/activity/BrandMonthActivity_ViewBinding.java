/*
 * Butter Knife view binding for BrandMonthActivity. The constructor looks up the three annotated
 * views in the source view, assigns them to the activity's fields, and routes taps on the close
 * view to close(). unbind reverses this by clearing the fields and the click listener.
 */
package com.elvelin.framework.sales_statistics.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class BrandMonthActivity_ViewBinding<T extends BrandMonthActivity> implements Unbinder {
  /**
   * Remains set until unbind; a null value means the bindings have already been cleared.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View closeView;

  @UiThread
  public BrandMonthActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.brandNameText = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brandNameText'", TextView.class);
    target.filterMonthText = Utils.findRequiredViewAsType(source, R.id.filter_month, "field 'filterMonthText'", TextView.class);
    target.mainRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mainRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // Butter Knife's debouncing listener drops taps that repeat before the previous one is
    // handled, so one burst of taps calls close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first one set target to null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.brandNameText = null;
    target.filterMonthText = null;
    target.mainRecycleView = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
