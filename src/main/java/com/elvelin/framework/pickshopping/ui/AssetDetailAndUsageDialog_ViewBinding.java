/*
 * Connects an AssetDetailAndUsageDialog to the views under a source view. The constructor fills
 * the dialog's info text and content layout. It also routes clicks on the close and confirm views
 * to the dialog's close() and confirm() methods through debouncing listeners. unbind() undoes all
 * of this once, and a second call throws.
 */
package com.elvelin.framework.pickshopping.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AssetDetailAndUsageDialog_ViewBinding<T extends AssetDetailAndUsageDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can detach the click listener it attached.
   */
  private View closeView;

  private View confirmView;

  @UiThread
  public AssetDetailAndUsageDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is absent under source, so a layout
    // without one of these views stops binding at once.
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the "still bound" flag: it is cleared at the end of unbind(), so a repeat
    // call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.info = null;
    target.content = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
