/*
 * Fills the fragment's four view fields from the inflated view by id when constructed, and sets
 * them back to null in unbind. Calling unbind a second time throws, because target is cleared
 * after the first call.
 */
package com.elvelin.framework.main.logistic;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class LogisticOrderListFragment_ViewBinding<T extends LogisticOrderListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LogisticOrderListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is not found in the view, so the layout must contain all
    // four ids.
    target.tabLayout = Utils.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tab1 = Utils.findRequiredView(source, R.id.tab1, "field 'tab1'");
    target.tab2 = Utils.findRequiredView(source, R.id.tab2, "field 'tab2'");
    target.flag = Utils.findRequiredView(source, R.id.flag, "field 'flag'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.tab1 = null;
    target.tab2 = null;
    target.flag = null;

    this.target = null;
  }
}
