/*
 * Title bar variant with an editable search field, a label area with a remove control and an image
 * option button, inflated from its own layout. initView reuses the inherited title and option
 * views under narrower types. The layout must therefore hold an EditText with the title id and an
 * ImageView with the option id.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;

public class TitleBarOfGoodsList extends TitleBarWithOption {
    private TextView label;
    private View labelLayout;
    private View remove;
    private EditText search;
    private ImageView option;

    public TitleBarOfGoodsList(@NonNull Context context) {
        super(context);
    }

    public EditText getSearch() {
        return search;
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        labelLayout = findViewById(R.id.layout);
        label = findViewById(R.id.label);
        remove = findViewById(R.id.remove);

        // These casts fail at construction if the layout's views have other types.
        search = (EditText)title;
        option = (ImageView)super.option;
    }

    public void setLabel(String label) {
        // An empty label hides the whole label area rather than showing blank text.
        if (StringUtil.isNotEmpty(label)){
            this.label.setText(label);
            labelLayout.setVisibility(VISIBLE);
        } else
            labelLayout.setVisibility(GONE);
    }

    public void setOption(int resId) {
        // A resource id of 0 hides the option button; any other id shows it with that image.
        if (resId != 0) {
            option.setImageResource(resId);
            option.setVisibility(VISIBLE);
        }
        else option.setVisibility(GONE);
    }

    public void setRemoveListener(OnClickListener removeListener) {
        remove.setOnClickListener(removeListener);
    }

    public TitleBarOfGoodsList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarOfGoodsList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.title_bar_goods_list;
    }
}
