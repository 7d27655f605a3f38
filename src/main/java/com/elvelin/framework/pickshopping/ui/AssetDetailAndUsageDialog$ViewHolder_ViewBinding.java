/*
 * Connects a usage-row ViewHolder to its view. The constructor looks up the info TextView and the
 * usage EditText by id and assigns them, failing if either is absent or of another type, and
 * unbind clears both fields.
 */
package com.elvelin.framework.pickshopping.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AssetDetailAndUsageDialog$ViewHolder_ViewBinding<T extends AssetDetailAndUsageDialog.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AssetDetailAndUsageDialog$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.usage = Utils.findRequiredViewAsType(source, R.id.usage, "field 'usage'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.info = null;
    target.usage = null;

    this.target = null;
  }
}
