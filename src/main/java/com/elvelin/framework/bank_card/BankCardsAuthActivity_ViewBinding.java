/*
 * Binds the amount and notice text views into a BankCardsAuthActivity and routes confirm and close
 * clicks to its methods through debouncing listeners. unbind nulls the fields, detaches both
 * listeners and throws if it is called twice.
 */
package com.elvelin.framework.bank_card;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class BankCardsAuthActivity_ViewBinding<T extends BankCardsAuthActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  private View closeView;

  @UiThread
  public BankCardsAuthActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", TextView.class);
    View view;
    // confirm and close are click-only bindings, and only this class holds their views, which
    // unbind needs in order to detach the listeners.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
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
    // target is nulled at the end of unbind, so a repeat call fails here rather than acting on
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.amount = null;
    target.notice = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
