/*
 * Title bar whose option slot holds text: it reuses the option title bar layout, narrows the
 * inherited option view to a TextView once initView has run, and shows the option only when text
 * is supplied, hiding it otherwise.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;

public class TitleBarWithTextOption extends TitleBarWithOption {

    /**
     * Shadows the parent's option field with a typed reference; it is null until initView runs, so
     * setOption must not be called before that.
     */
    private TextView option;

    public TitleBarWithTextOption(@NonNull Context context) {
        super(context);
    }

    public TitleBarWithTextOption(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarWithTextOption(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.title_bar_with_option;
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        // The cast requires the layout's option view to be a TextView; any other view type throws
        // ClassCastException here.
        this.option = (TextView) super.option;
    }

    public void setOption(int res) {
        // A resource id of 0 means no text, so the option is hidden with GONE rather than shown
        // empty.
        if (res != 0) {
            option.setText(res);
            option.setVisibility(View.VISIBLE);
        } else {
            option.setVisibility(View.GONE);
        }
    }

    public void setOption(String str) {
        // Null or empty strings hide the option the same way a zero resource id does.
        if (StringUtil.isNotEmpty(str)) {
            option.setText(str);
            option.setVisibility(View.VISIBLE);
        } else {
            option.setVisibility(View.GONE);
        }
    }
}
