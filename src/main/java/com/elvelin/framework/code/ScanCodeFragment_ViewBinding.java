/*
 * Assigns ScanCodeFragment's surfaceView field from the layout, cast to SurfaceView, and clears it
 * again on unbind.
 */
package com.elvelin.framework.code;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class ScanCodeFragment_ViewBinding<T extends ScanCodeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ScanCodeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with an exception naming 'surfaceView' if R.id.surfaceView is missing or is not a
    // SurfaceView.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.surfaceView = null;

    this.target = null;
  }
}
