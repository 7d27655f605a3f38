/*
 * Binds the add-card screen's views into fields of a BankCardsAddActivity and routes clicks on
 * four views to its selectLoc, confirm, close and selectBank methods. unbind reverses this. The
 * constructor looks up each view by id under the given root, and Utils throws at once if a
 * required view is missing. The four clickable views are kept in private fields so that unbind can
 * detach their listeners. The binding is used once: unbind clears target, so a second call throws.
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

public class BankCardsAddActivity_ViewBinding<T extends BankCardsAddActivity> implements Unbinder {
  protected T target;

  private View bankLocTabView;

  private View confirmView;

  private View closeView;

  private View bankTabView;

  @UiThread
  public BankCardsAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.bank = Utils.findRequiredViewAsType(source, R.id.bank, "field 'bank'", TextView.class);
    target.bankCardNO = Utils.findRequiredViewAsType(source, R.id.bank_card, "field 'bankCardNO'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bank_loc_tab, "field 'bankLocTab' and method 'selectLoc'");
    target.bankLocTab = view;
    bankLocTabView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run selectLoc
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLoc();
      }
    });
    target.bankLoc = Utils.findRequiredViewAsType(source, R.id.bank_loc, "field 'bankLoc'", TextView.class);
    // The same view is both the confirm field, cast to TextView, and the target for the confirm
    // click.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // close and bank_tab are bound only for clicks and the activity has no field for them, so
    // their views are held only here.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_tab, "method 'selectBank'");
    bankTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBank();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls target as its last step, so a repeat call stops here before touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.bank = null;
    target.bankCardNO = null;
    target.bankLocTab = null;
    target.bankLoc = null;
    target.confirm = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listeners capture target and would otherwise keep the activity reachable from the views.
    bankLocTabView.setOnClickListener(null);
    bankLocTabView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    bankTabView.setOnClickListener(null);
    bankTabView = null;

    this.target = null;
  }
}
