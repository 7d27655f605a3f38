/*
 * Abstract title bar that adds an option view, looked up by id after the base views. Every
 * subclass layout must contain a view with the option id.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.vip.R;

public abstract class TitleBarWithOption extends TitleBar {

    protected View option;

    public TitleBarWithOption(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);

        option = findViewById(R.id.option);
    }

    /**
     * Replaces any click handler a subclass attached in initView.
     */
    public void setOptionListener(OnClickListener optionListener) {
        option.setOnClickListener(optionListener);
    }

    public TitleBarWithOption(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarWithOption(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
