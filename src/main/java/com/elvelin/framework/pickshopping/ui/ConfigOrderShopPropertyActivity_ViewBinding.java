/*
 * Connects a ConfigOrderShopPropertyActivity to its views. The constructor looks up seven views
 * under source and assigns them to the activity's fields. It then sends clicks on back and confirm
 * to close() and confirm() through debouncing listeners. unbind() nulls those seven fields,
 * detaches both listeners and drops the target, so it works once and throws on any later call.
 */
package com.elvelin.framework.pickshopping.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class ConfigOrderShopPropertyActivity_ViewBinding<T extends ConfigOrderShopPropertyActivity>
    implements Unbinder {
  protected T target;

  private View backView;

  private View confirmView;

  @UiThread
  public ConfigOrderShopPropertyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // vad and ry are fetched as plain Views with no type check, since the activity only changes
    // their visibility.
    target.vad = Utils.findRequiredView(source, R.id.vad, "field 'vad'");
    target.radiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radiogroup'", RadioGroup.class);
    target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", RadioButton.class);
    target.view2 = Utils.findRequiredViewAsType(source, R.id.view2, "field 'view2'", RadioButton.class);
    target.ry = Utils.findRequiredView(source, R.id.ry, "field 'ry'");
    target.view3 = Utils.findRequiredViewAsType(source, R.id.view3, "field 'view3'", CheckBox.class);
    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    // The back id is wired to close(); the quoted text names that method in the failure message if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.back, "method 'close'");
    backView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.vad = null;
    target.radiogroup = null;
    target.view1 = null;
    target.view2 = null;
    target.ry = null;
    target.view3 = null;
    target.order_no = null;

    // Removing the listeners drops the anonymous listeners' hold on the target, so the views no
    // longer reference the activity.
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    // Cleared last so that the guard at the top of unbind() rejects any later call.
    this.target = null;
  }
}
