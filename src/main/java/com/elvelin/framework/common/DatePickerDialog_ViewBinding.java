/*
 * Binds a date dialog's title text and DatePicker fields to views found under the source view, and
 * routes clicks on the close and confirm views to the target's close() and confirm() through
 * debouncing listeners. The constructor runs on the UI thread. unbind() reverses the binding by
 * clearing the fields and listeners.
 */
package com.elvelin.framework.common;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class DatePickerDialog_ViewBinding<T extends DatePickerDialog> implements Unbinder {
  protected T target;

  private View closeView;

  private View confirmView;

  @UiThread
  public DatePickerDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the id is absent or the view has a different type, so the layout must
    // contain a TextView title and a DatePicker date_picker.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.datePicker = null;

    // Listeners are detached before the references are dropped, so the views stop calling back
    // into an unbound dialog.
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
