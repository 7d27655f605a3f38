/*
 * Title bar whose title view serves as a search field, read and written through getSearchContent
 * and setSearchContent; only its layout differs from the parent.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.vip.R;

public class TitleBarOfSearch extends TitleBarWithTextOption {

    public TitleBarOfSearch(@NonNull Context context) {
        super(context);
    }

    public String getSearchContent() {
        // Returns the raw text, untrimmed and possibly empty.
        return title.getText().toString();
    }

    public void setSearchContent(String content) {
        title.setText(content);
    }

    public TitleBarOfSearch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarOfSearch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.title_bar_of_searach;
    }
}
