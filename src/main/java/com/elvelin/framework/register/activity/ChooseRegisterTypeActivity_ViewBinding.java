/*
 * Binds the choose-register-type layout to its activity by attaching a click listener to each of
 * the close, company and natural-person views, each calling the matching activity method. It keeps
 * every wired view in a field so unbind can detach the listener later. The constructor must run on
 * the UI thread after the layout is inflated. unbind clears the listeners and the target, and a
 * second call throws.
 */
package com.elvelin.framework.register.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class ChooseRegisterTypeActivity_ViewBinding<T extends ChooseRegisterTypeActivity> implements Unbinder {
  protected T target;

  private View closeView;

  private View companyRegisterView;

  private View naturalPersonRegisterView;

  @UiThread
  public ChooseRegisterTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the text names the bound method so
    // the error message shows which binding failed.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // DebouncingOnClickListener ignores further taps until its posted re-enable runs, so a quick
    // double tap doesn't start a registration screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.company_resgister, "method 'companyRegister'");
    companyRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.companyRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.natural_person_register, "method 'naturalPersonRegister'");
    naturalPersonRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.naturalPersonRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, because the last step below clears it; this guard
    // makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    closeView.setOnClickListener(null);
    closeView = null;
    companyRegisterView.setOnClickListener(null);
    companyRegisterView = null;
    naturalPersonRegisterView.setOnClickListener(null);
    naturalPersonRegisterView = null;

    this.target = null;
  }
}
