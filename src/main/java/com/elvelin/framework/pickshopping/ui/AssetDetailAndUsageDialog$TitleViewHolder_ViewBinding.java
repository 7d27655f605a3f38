/*
 * Connects a TitleViewHolder to its row view. The constructor looks up the name and info TextViews
 * by id in the source view and assigns them, failing if either is absent or of another type, and
 * unbind clears both fields.
 */
package com.elvelin.framework.pickshopping.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AssetDetailAndUsageDialog$TitleViewHolder_ViewBinding<T extends AssetDetailAndUsageDialog.TitleViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AssetDetailAndUsageDialog$TitleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.info = null;

    this.target = null;
  }
}
