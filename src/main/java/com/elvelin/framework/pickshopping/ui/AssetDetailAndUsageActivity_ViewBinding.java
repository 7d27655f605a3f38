/*
 * Binds the activity's views and click handlers. The constructor finds the required info TextView
 * and content LinearLayout, then attaches debounced click listeners to the close and confirm views
 * that call the target's close() and confirm(). It keeps those two views so unbind can detach
 * their listeners, and unbind nulls every bound reference, throwing if the bindings were already
 * cleared.
 */
package com.elvelin.framework.pickshopping.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AssetDetailAndUsageActivity_ViewBinding<T extends AssetDetailAndUsageActivity> implements Unbinder {
	protected T target;

	private View closeView;

	private View confirmView;

	@UiThread
	public AssetDetailAndUsageActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
		target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
		// findRequiredView fails with the given description if this id is missing, so the layout
		// must contain both close and confirm.
		view = Utils.findRequiredView(source, R.id.close, "method 'close'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.close();
			}
		});
		view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
		confirmView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.confirm();
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.info = null;
		target.content = null;

		closeView.setOnClickListener(null);
		closeView = null;
		confirmView.setOnClickListener(null);
		confirmView = null;

		this.target = null;
	}
}
