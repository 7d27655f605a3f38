/*
 * Looks up the image row's picture view and remove button and stores them in the holder's fields.
 * Unbind nulls both fields and then the target, so a second unbind throws. No listeners are set
 * here, because the adapter attaches click handling each time it binds a row.
 */
package com.elvelin.framework.advice;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AdvicePicsAdapter$ImgItemHolder_ViewBinding<T extends AdvicePicsAdapter.ImgItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AdvicePicsAdapter$ImgItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.remove = Utils.findRequiredView(source, R.id.remove, "field 'remove'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;
    target.remove = null;

    this.target = null;
  }
}
