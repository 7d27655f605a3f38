/*
 * A package-private View with no behaviour of its own; the three constructors forward to View, so
 * it can be built in code or inflated from layouts.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

class StatusBarView extends View {

	public StatusBarView(Context context) {
		super(context);
	}

	public StatusBarView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
