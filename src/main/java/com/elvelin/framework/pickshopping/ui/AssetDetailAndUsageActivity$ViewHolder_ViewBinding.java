/*
 * Connects a usage row's holder to its layout. The constructor finds the required info TextView
 * and usage EditText in the source view and assigns them to the target's fields. unbind nulls them
 * and the target, so calling unbind twice throws IllegalStateException.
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

public class AssetDetailAndUsageActivity$ViewHolder_ViewBinding<T extends AssetDetailAndUsageActivity.ViewHolder> implements Unbinder {
	protected T target;

	@UiThread
	public AssetDetailAndUsageActivity$ViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
		target.usage = Utils.findRequiredViewAsType(source, R.id.usage, "field 'usage'", EditText.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.info = null;
		target.usage = null;

		this.target = null;
	}
}
