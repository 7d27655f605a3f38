/*
 * Binds a CloudSignLegalPersonManagementAct to its layout: it stores the required gridView in the
 * activity and routes taps on close to the activity's close method through a debouncing listener.
 * unbind nulls the grid field and detaches that listener, and it throws if called a second time.
 */
package com.elvelin.framework.cloud_sign;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class CloudSignLegalPersonManagementAct_ViewBinding<T extends CloudSignLegalPersonManagementAct> implements Unbinder {
  protected T target;

  private View viewClose;

  @UiThread
  public CloudSignLegalPersonManagementAct_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    // close has no field on the activity, so viewClose is the only handle unbind has for removing
    // the listener.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
