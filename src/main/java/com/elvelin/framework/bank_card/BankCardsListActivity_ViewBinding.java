/*
 * Binds the add button, refresh layout and list into a BankCardsListActivity and routes add and
 * close clicks to its methods through debouncing listeners. unbind nulls the three fields and
 * detaches both listeners. It can run once; a second call throws.
 */
package com.elvelin.framework.bank_card;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class BankCardsListActivity_ViewBinding<T extends BankCardsListActivity> implements Unbinder {
  protected T target;

  private View addView;

  private View closeView;

  @UiThread
  public BankCardsListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // add is both a field, whose visibility the activity toggles, and a click target.
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'add'");
    target.add = view;
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The activity has no field for close, so closeView is kept here only so that unbind can clear
    // its listener.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls target as its last step, so a second call stops here instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.add = null;
    target.refresh = null;
    target.rv = null;

    addView.setOnClickListener(null);
    addView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
