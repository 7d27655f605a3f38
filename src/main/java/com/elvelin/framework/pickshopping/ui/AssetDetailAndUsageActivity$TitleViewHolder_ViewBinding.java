/*
 * Connects a title row's holder to its layout. The constructor finds the required name and info
 * TextViews in the source view and assigns them to the target. unbind nulls those fields and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.elvelin.framework.pickshopping.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AssetDetailAndUsageActivity$TitleViewHolder_ViewBinding<T extends AssetDetailAndUsageActivity.TitleViewHolder> implements Unbinder {
	protected T target;

	@UiThread
	public AssetDetailAndUsageActivity$TitleViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.name = null;
		target.info = null;

		this.target = null;
	}
}
