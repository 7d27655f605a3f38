/*
 * Connects a CloudSignChangePhoneActivity to its layout. The constructor looks up the five input
 * fields and two text buttons by id and stores them in the activity's fields. It also routes taps
 * on get_code, action and close to the activity's getCode, action and close methods through
 * debouncing click listeners. unbind reverses this by nulling those fields and removing the
 * listeners, and it works only once per binding.
 */
package com.elvelin.framework.cloud_sign;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class CloudSignChangePhoneActivity_ViewBinding<T extends CloudSignChangePhoneActivity> implements Unbinder {
  protected T target;

  /**
   * The three views are held here only so that unbind can remove their click listeners.
   */
  private View viewGetCode;

  private View viewAction;

  /**
   * close has no matching field on the activity, so this is the only reference left for detaching
   * its listener.
   */
  private View viewClose;

  @UiThread
  public CloudSignChangePhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.new_phone = Utils.findRequiredViewAsType(source, R.id.new_phone, "field 'new_phone'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    // findRequiredView throws, naming the field and method, when source lacks the id, so a layout
    // without get_code cannot be bound.
    view = Utils.findRequiredView(source, R.id.get_code, "field 'getCode' and method 'getCode'");
    target.getCode = Utils.castView(view, R.id.get_code, "field 'getCode'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'action'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    viewAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.action();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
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
    T target = this.target;
    // A second call finds the target already cleared and throws instead of touching views that are
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.id = null;
    target.phone = null;
    target.new_phone = null;
    target.code = null;
    target.getCode = null;
    target.action = null;

    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewAction.setOnClickListener(null);
    viewAction = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    // Clearing the target last is what marks this binding as spent for the check above.
    this.target = null;
  }
}
