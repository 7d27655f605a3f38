/*
 * Wires CloudSignDocFragment's views from its inflated layout: four view fields are looked up by
 * id, and the close view is both stored and made to route taps to onFinish. unbind undoes all of
 * this and may run only once.
 */
package com.elvelin.framework.cloud_sign.sign_doc;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class CloudSignDocFragment_ViewBinding<T extends CloudSignDocFragment> implements Unbinder {
  protected T target;

  private View viewClose;

  @UiThread
  public CloudSignDocFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception quoting this description if the layout has no
    // R.id.close view.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onFinish'");
    target.close = view;
    viewClose = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run onFinish
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
    target.tabLayout = Utils.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.unSignTab = Utils.findRequiredView(source, R.id.unSignTab, "field 'unSignTab'");
    target.signedTab = Utils.findRequiredView(source, R.id.signedTab, "field 'signedTab'");
    target.flag = Utils.findRequiredView(source, R.id.flag, "field 'flag'");
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.close = null;
    target.tabLayout = null;
    target.unSignTab = null;
    target.signedTab = null;
    target.flag = null;

    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
